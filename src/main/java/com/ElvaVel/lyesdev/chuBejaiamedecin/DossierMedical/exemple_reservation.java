/*
 * Gson data model for one JSON record that combines a patient's medical-file and appointment
 * values with a doctor's id, name, phone and password fields. Gson fills the package-private
 * fields by reflection from the @SerializedName keys, which here equal the field names, so parsing
 * does not go through the setters. The public getters and setters let other code read and change
 * values after parsing; none of them validates or converts anything.
 */
package com.ElvaVel.lyesdev.chuBejaiamedecin.DossierMedical;

import com.google.gson.annotations.SerializedName;

public class exemple_reservation {
    /**
     * The annotation fixes the JSON key, so a Java field can be renamed without breaking parsing,
     * but the key string itself must match the server's JSON exactly.
     */
    @SerializedName("num_dossier")
    String num_dossier ;
    @SerializedName("nom_prenoms")
    String nom_prenoms ;
    @SerializedName("date_nais")
    String date_nais ;
    @SerializedName("lieu_de_naissance")
    String lieu_de_naissance ;
    @SerializedName("adresse")
    String adresse ;
    @SerializedName("date_hospital")
    String date_hospital ;
    @SerializedName("type_de_maladie")
    String type_de_maladie ;
    @SerializedName("traitement")
    String traitement ;
    @SerializedName("medcin_traitant")
    String medcin_traitant ;
    @SerializedName("result_bio")
    String result_bio ;
    @SerializedName("masse_corpo")
    String masse_corpo ;
    @SerializedName("observations")
    String observations ;
    @SerializedName("motif")
    String motif;
    @SerializedName("date_rdv")
    String date_rdv ;
    /**
     * The phone number is read from the JSON key "tel".
     */
    @SerializedName("tel")
    String tel ;

    /**
     * A primitive int: when the JSON has no "id_medecin", the field keeps Java's default 0, and a
     * non-numeric value makes Gson's parse fail instead of yielding null.
     */
    @SerializedName("id_medecin")

    int id_medecin ;

    @SerializedName("nom_medecin")

   String nom_medecin ;

    @SerializedName("phone_medecin")

    String phone_medecin ;

    @SerializedName("pass_medecin")

    String pass_medecin ;





    /**
     * Plain accessors: values pass through unchanged, including null for any key missing from the
     * JSON.
     */
    public String getNum_dossier() {
        return num_dossier;
    }

    public void setNum_dossier(String num_dossier) {
        this.num_dossier = num_dossier;
    }

    public String getNom_prenoms() {
        return nom_prenoms;
    }

    public void setNom_prenoms(String nom_prenoms) {
        this.nom_prenoms = nom_prenoms;
    }

    public String getDate_nais() {
        return date_nais;
    }

    public void setDate_nais(String date_nais) {
        this.date_nais = date_nais;
    }

    public String getLieu_de_naissance() {
        return lieu_de_naissance;
    }

    public void setLieu_de_naissance(String lieu_de_naissance) {
        this.lieu_de_naissance = lieu_de_naissance;
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public String getDate_hospital() {
        return date_hospital;
    }

    public void setDate_hospital(String date_hospital) {
        this.date_hospital = date_hospital;
    }

    public String getType_de_maladie() {
        return type_de_maladie;
    }

    public void setType_de_maladie(String type_de_maladie) {
        this.type_de_maladie = type_de_maladie;
    }

    public String getTraitement() {
        return traitement;
    }

    public void setTraitement(String traitement) {
        this.traitement = traitement;
    }

    public String getMedcin_traitant() {
        return medcin_traitant;
    }

    public void setMedcin_traitant(String medcin_traitant) {
        this.medcin_traitant = medcin_traitant;
    }

    public String getResult_bio() {
        return result_bio;
    }

    public void setResult_bio(String result_bio) {
        this.result_bio = result_bio;
    }

    public String getMasse_corpo() {
        return masse_corpo;
    }

    public void setMasse_corpo(String masse_corpo) {
        this.masse_corpo = masse_corpo;
    }

    public String getObservations() {
        return observations;
    }

    public void setObservations(String observations) {
        this.observations = observations;
    }

    public String getMotif() {
        return motif;
    }

    public void setMotif(String motif) {
        this.motif = motif;
    }

    public String getDate_rdv() {
        return date_rdv;
    }

    public void setDate_rdv(String date_rdv) {
        this.date_rdv = date_rdv;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getNom_medecin() {
        return nom_medecin;
    }

    public void setNom_medecin(String nom_medecin) {
        this.nom_medecin = nom_medecin;
    }

    public String getPhone_medecin() {
        return phone_medecin;
    }

    public void setPhone_medecin(String phone_medecin) {
        this.phone_medecin = phone_medecin;
    }

    public String getPass_medecin() {
        return pass_medecin;
    }

    public void setPass_medecin(String pass_medecin) {
        this.pass_medecin = pass_medecin;
    }

    /**
     * Returns 0 when the JSON held no id, so 0 cannot tell "absent" from a real id of 0.
     */
    public int getId_medecin() {
        return id_medecin;
    }

    public void setId_medecin(int id_medecin) {
        this.id_medecin = id_medecin;
    }
}
