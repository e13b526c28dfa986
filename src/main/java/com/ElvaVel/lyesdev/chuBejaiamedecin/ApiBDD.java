/*
 * Retrofit service interface describing the backend endpoints the app calls; each method returns a
 * Call that the caller enqueues. Base_url comes from a system property with a fixed default.
 * Because interface fields are implicitly static final, that property is read only once, when the
 * interface is initialised. Retrofit resolves each relative path, such as add_medecin.php, against
 * that base. Methods marked FormUrlEncoded send their Field values as a form-encoded POST body,
 * while the GET methods carry any arguments in the query string, e.g. getRdv adds Searched_date.
 */
package com.ElvaVel.lyesdev.chuBejaiamedecin;

import com.ElvaVel.lyesdev.chuBejaiamedecin.DossierMedical.exemple_reservation;
import com.ElvaVel.lyesdev.chuBejaiamedecin.Medecin.Login_exemple;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each method returns an unexecuted Call; the screens shown run it with enqueue, so replies arrive
 * through callbacks.
 */
public  interface  ApiBDD {

    // The backend's address; the setting chu.base_url points the app at another server.
    String Base_url=System.getProperty("chu.base_url", "https://api.hospital-app.example");

    /**
     * Posts fifteen text fields for a medical record; every value, dates included, is sent as a
     * string.
     */
    @FormUrlEncoded
    @POST("add_dossier_medical.php")
    Call<exemple_reservation> addDossierMedical(@Field("num_dossier") String num_dossier,
                                                @Field("nom_prenoms") String nom_prenoms,
                                                @Field("telephone") String telephone,
                                                @Field("date_nais") String date_nais,
                                                @Field("lieu_de_naissance") String lieu_de_naissance,
                                                @Field("adresse") String adresse,
                                                @Field("date_hospital") String date_hospital,
                                                @Field("type_de_maladie") String type_de_maladie,
                                                @Field("traitement") String traitement,
                                                @Field("medcin_traitant") String medcin_traitant,
                                                @Field("result_bio") String result_bio,
                                                @Field("masse_corpo") String masse_corpo,
                                                @Field("observations") String observations,
                                                @Field("motif") String motif,
                                                @Field("date_rdv") String date_rdv);

    //get all medecin
    @GET("get_medecins.php")
    Call<List<exemple_reservation>> get_all_medecin();

    //get the appointment throw date
    @GET("get_rdv_date_x.php")
    Call<List<exemple_reservation>> getRdv(@Query("Searched_date") String searched_date);

    //detect user in login
    @FormUrlEncoded
    @POST("login_retrofit.php")
    Call<Login_exemple> verifier_user(@Field("user") String user,
                                      @Field("pass") String pass);

    //search a dossier by its file number
    @FormUrlEncoded
    @POST("search_dossier.php")
    Call<List<exemple_reservation>> get_search_dossier(@Field("file_number") String file_number);

    /**
     * Deletes a record by posting its file number under the num_dossier field name.
     */
    @FormUrlEncoded
    @POST("supprimer_dossier.php")
    Call<exemple_reservation> delete_dossier(@Field("num_dossier") String file_number);

    /**
     * Fetches all patients with a plain GET and no parameters, parsed as a list.
     */
    @GET("get_patients.php")
    Call<List<exemple_reservation>> get_patients();

    //ajouter medecin
    @FormUrlEncoded
    @POST("add_medecin.php")
    Call<exemple_reservation> ajouterMedecin(@Field("nom_medecin") String nom_medecin,
                                             @Field("phone_medecin") String phone_medecin,
                                             @Field("pass_medecin") String pass_medecin);

    //supprimer_medecin
    @FormUrlEncoded
    @POST("supprimer_medecin.php")
    Call<exemple_reservation> delete_medecin(@Field("id_medecin") String file_number);


}
