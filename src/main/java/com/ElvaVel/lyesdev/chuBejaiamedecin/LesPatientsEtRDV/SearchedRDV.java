/*
 * Shows the reservations for the date passed in the "searched_date" extra and lets the user open,
 * delete or search them. onCreate sets up the toolbar menu and the add button, then calls
 * get_all_patients_Rdv_pour_la_date_selectio. That method fetches the date's reservations from
 * ApiBDD through Retrofit and, in its asynchronous callback, inflates one row per reservation into
 * list_reservations. Tapping a row copies its fields into extras for DossierMedical_detail, and
 * the row's settings popup passes its dossier number to delete_dossier_patient. The toolbar search
 * dialog sends a phone number to chercher_une_reservation, which opens the first match or writes
 * an error into the dialog. Retrofit delivers its callbacks on the Android main thread, so they
 * update views directly.
 */
package com.ElvaVel.lyesdev.chuBejaiamedecin.LesPatientsEtRDV;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ElvaVel.lyesdev.chuBejaiamedecin.ApiBDD;
import com.ElvaVel.lyesdev.chuBejaiamedecin.DossierMedical.CreerDossierMedical;
import com.ElvaVel.lyesdev.chuBejaiamedecin.DossierMedical.DossierMedical_detail;
import com.ElvaVel.lyesdev.chuBejaiamedecin.DossierMedical.exemple_reservation;
import com.ElvaVel.lyesdev.chuBejaiamedecin.IntroSlider.IntroSlider;
import com.ElvaVel.lyesdev.chuBejaiamedecin.Medecin.Medecin;
import com.ElvaVel.lyesdev.chuBejaiamedecin.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Keeps no reservation state of its own between screens: every list comes from the server when a
 * screen or search opens it.
 */
public class SearchedRDV extends AppCompatActivity {

    /**
     * Date string read once from the intent, shown as the toolbar title and sent unchanged to
     * getRdv. If the extra is missing it is null; the ""+ concatenation then shows the text "null"
     * as the title.
     */
    String searched_date;
    /**
     * Shown while the date's list loads; hidden both after a successful response and in onFailure,
     * so it never stays visible after the request ends.
     */
    ProgressBar progressBar;
    /**
     * Hidden only when the fetched list has at least one entry; otherwise it is left as the layout
     * defines it.
     */
    TextView empty_liste;
    /**
     * A new builder is created each time the search item is tapped, so every tap shows a fresh
     * dialog.
     */
    AlertDialog.Builder search_dialogue;
    TextView show_date;
    View View_add;
    //liste des reservations
    ArrayList<exemple_reservation> liste_de_reservation;
    /**
     * Replaced by each search response; only its first element is ever read.
     */
    ArrayList<exemple_reservation> liste_du_reservation_search;
    /**
     * Container that receives every inflated reservation row. Rows are only appended, never
     * removed.
     */
    LinearLayout list_reservations;

    /**
     * Error view of the most recently built search dialog. chercher_une_reservation writes its
     * "not found" message here. The field is assigned when the dialog is built, before its button
     * can be clicked.
     */
    TextView textView_search;


    @Override
    public void onBackPressed() {
        // Back always opens Medecin instead of returning to the previous screen, and this
        // activity is finished so that it leaves the back stack.
        startActivity(new Intent(this,Medecin.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searched_rdv);

        // Read before the toolbar is set up because both the title and the fetch below use it.
        searched_date=getIntent().getStringExtra("searched_date");
        progressBar=findViewById(R.id.progress_rdv);
        empty_liste=findViewById(R.id.empty_liste_rdv);

        FloatingActionButton fab_add=findViewById(R.id.fab_Add);

        final Toolbar toolbar =findViewById(R.id.tool_rdv_sear);
        toolbar.setTitle(""+searched_date);
        toolbar.setTitleTextColor(Color.WHITE);
        // The switch below handles three item ids from this menu. Any other id does nothing but is
        // still reported as handled.
        toolbar.inflateMenu(R.menu.menu_agent_sign_in);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener(){
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.log_out:

                        // Logging out only overwrites "Connexion_existe" in the "Variable"
                        // preferences. apply() writes to disk asynchronously, but the in-memory
                        // value changes at once, so the next activity already reads "Non_CONNECT".
                        // IntroSlider starts a new task, so back can't bring the files back.
                        SharedPreferences sharedPreferences = getSharedPreferences("Variable", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("Connexion_existe", "Non_CONNECT");
                        editor.apply();

                        startActivity(new Intent(SearchedRDV.this, IntroSlider.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        break;

                    case R.id.chercher_reservation:

                        // The dialog is not dismissed by a search, so it stays open behind the
                        // detail screen or shows the error when nothing matches.
                        search_dialogue = new AlertDialog.Builder(SearchedRDV.this);
                        View search_view = getLayoutInflater().inflate(R.layout.recherche_dialog, null);
                        final Button btn_search = search_view.findViewById(R.id.btn_search);
                        final EditText editText_search = search_view.findViewById(R.id.number_phone_search);
                        // Reassigned for each new dialog so the search result message goes to the
                        // dialog currently shown, not an older one.
                        textView_search=search_view.findViewById(R.id.message_error);

                        btn_search.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The text is read when the button is clicked, so the search uses
                                // what is typed at that moment. An empty field is sent as an empty
                                // string.
                                String phone_search_number = editText_search.getText().toString();
                                chercher_une_reservation(phone_search_number);
                            }
                        });
                        search_dialogue.setView(search_view);
                        search_dialogue.show();
                        break;

                    case R.id.refresh_reservation:
                        // Refresh does not reload this screen: it opens LesPatients with a scene
                        // transition and leaves this activity in the back stack.
                        ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(SearchedRDV.this);
                        startActivity(new Intent(SearchedRDV.this, LesPatients.class), activityOptions.toBundle());
                        break;
                }
                // Returning true marks every clicked item as consumed, including ids the switch
                // ignores.
                return true;
            }
        });

        // Both lists start empty so they are never null before a response arrives; each response
        // replaces them rather than filling them.
        liste_de_reservation=new ArrayList<>();
        liste_du_reservation_search=new ArrayList<>();

        list_reservations=findViewById(R.id.list_rdv);

        // Called after list_reservations is found because the callback adds rows to it. It is
        // called only here, once per activity, so rows are not duplicated.
        get_all_patients_Rdv_pour_la_date_selectio(searched_date);

        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the creation screen without finishing this one, so back returns here with
                // the list as it was.
                startActivity(new Intent(SearchedRDV.this,CreerDossierMedical.class));

            }
        });
    }

    /**
     * Fetches the reservations for the given date and inflates one reservation_exemple row per
     * entry into list_reservations. The progress bar is hidden once a response or a failure
     * arrives, and empty_liste stays visible when the list is empty.
     */
    public void get_all_patients_Rdv_pour_la_date_selectio(String date){



        // A new lenient Gson and Retrofit instance is built on every call, on ApiBDD.Base_url
        // like the other screens' calls.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiBDD.Base_url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        ApiBDD apiBDD=retrofit.create(ApiBDD.class);

        // The date is passed exactly as received from the intent; any formatting the server
        // expects must already be in the extra.
        Call<List<exemple_reservation>> call_fil=apiBDD.getRdv(date);

        call_fil.enqueue(new Callback<List<exemple_reservation>>() {
            @Override
            public void onResponse(Call<List<exemple_reservation>> call, final Response<List<exemple_reservation>> response) {

                if (!response.isSuccessful()) {
                    // An error status brings no body: it is shown as a failed request.
                    onFailure(call, new IOException("Erreur du serveur " + response.code()));
                    return;
                }
                // Gson builds a declared List as an ArrayList by default, which is why this cast
                // succeeds on a parsed body.
                liste_de_reservation=(ArrayList<exemple_reservation>)response.body();

                progressBar.setVisibility(View.GONE);
                progressBar.setEnabled(false);

                // With zero entries no rows are inflated and empty_liste keeps its visibility and
                // text.
                if(liste_de_reservation.size()==0){

                    empty_liste.getText();
                }

                else {

                    empty_liste.setEnabled(false);
                    empty_liste.setVisibility(View.GONE);

                    // Each pass inflates a separate row. With a null parent the row root's layout
                    // params are not applied here; addView below gives it the container's
                    // defaults.
                    for (int i = 0; i < liste_de_reservation.size(); i++) {
                        View view = getLayoutInflater().inflate(R.layout.reservation_exemple, null, false);

                        // The views are final so the listeners below can read them. The detail and
                        // delete actions take their values from these views, not from
                        // liste_de_reservation, so each row keeps its own data even if the list
                        // field is replaced.
                        final TextView num_dossier_view=view.findViewById(R.id.num_dossier_view);
                        final TextView nom_prenoms_view=view.findViewById(R.id.nom_prenoms_view);
                        final TextView phone_view=view.findViewById(R.id.phone_view);
                        final TextView date_nais_view=view.findViewById(R.id.date_nais_view);
                        final TextView lieu_de_naissance_view=view.findViewById(R.id.lieu_de_naissance_view);
                        final TextView adresse_view=view.findViewById(R.id.adresse_view);
                        final TextView date_hospital_view=view.findViewById(R.id.date_hospital_view);
                        final TextView type_de_maladie_view=view.findViewById(R.id.type_de_maladie_view);
                        final TextView traitement_view=view.findViewById(R.id.traitement_view);
                        final TextView medcin_traitant_view=view.findViewById(R.id.medcin_traitant_view);
                        final TextView result_bio_view=view.findViewById(R.id.result_bio_view);
                        final TextView masse_corpo_view=view.findViewById(R.id.masse_corpo_view);
                        final TextView observations_view=view.findViewById(R.id.observations_view);
                        final TextView motif_view=view.findViewById(R.id.motif_view);
                        final TextView date_rdv_view=view.findViewById(R.id.date_rdv_view);

                        // TextView treats a null field as empty text, so a reservation with
                        // missing fields still gets a row, with blank entries.
                        num_dossier_view.setText(liste_de_reservation.get(i).getNum_dossier());
                        nom_prenoms_view.setText(liste_de_reservation.get(i).getNom_prenoms());
                        phone_view.setText(liste_de_reservation.get(i).getTel());
                        date_nais_view.setText(liste_de_reservation.get(i).getDate_nais());
                        lieu_de_naissance_view.setText(liste_de_reservation.get(i).getLieu_de_naissance());
                        adresse_view.setText(liste_de_reservation.get(i).getAdresse());
                        date_hospital_view.setText(liste_de_reservation.get(i).getDate_hospital());
                        type_de_maladie_view.setText(liste_de_reservation.get(i).getType_de_maladie());
                        traitement_view.setText(liste_de_reservation.get(i).getTraitement());
                        medcin_traitant_view.setText(liste_de_reservation.get(i).getMedcin_traitant());
                        result_bio_view.setText(liste_de_reservation.get(i).getResult_bio());
                        masse_corpo_view.setText(liste_de_reservation.get(i).getMasse_corpo());
                        observations_view.setText(liste_de_reservation.get(i).getObservations());
                        motif_view.setText(liste_de_reservation.get(i).getMotif());
                        date_rdv_view.setText(liste_de_reservation.get(i).getDate_rdv());

                        // Each row has its own settings button; the popup is anchored to that
                        // button so it opens next to the chosen row.
                        final ImageView btn_setting=view.findViewById(R.id.btn_setting);
                        btn_setting.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                PopupMenu popupMenu=new PopupMenu(SearchedRDV.this,btn_setting);
                                popupMenu.inflate(R.menu.pop_up_menu_patient);
                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem menuItem) {

                                        // Only the delete item is handled; other items of
                                        // pop_up_menu_patient close the popup and do nothing.
                                        switch (menuItem.getItemId()){
                                            case R.id.supprimer_patient:
                                                // The dossier number comes from this row's view, so
                                                // deleting acts on the row whose button was pressed.
                                                delete_dossier_patient(num_dossier_view.getText().toString());
                                                break;
                                        }
                                        return true;
                                    }
                                });

                                popupMenu.show();

                            }
                        });

                        // Tapping anywhere on the row opens the full record with a scene
                        // transition.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                ActivityOptions activityOpt=ActivityOptions.makeSceneTransitionAnimation(SearchedRDV.this);
                                Intent get_detail = new Intent(SearchedRDV.this, DossierMedical_detail.class);
                                // These extras are the CharSequence texts of the views, while the
                                // search path puts the getters' values. Both paths must use the
                                // same keys, because DossierMedical_detail is reached from both.
                                get_detail.putExtra("num_dossier", num_dossier_view.getText());
                                get_detail.putExtra("nom_prenoms", nom_prenoms_view.getText());
                                get_detail.putExtra("phone", phone_view.getText());
                                get_detail.putExtra("date_nais", date_nais_view.getText());
                                get_detail.putExtra("lieu_de_naissance", lieu_de_naissance_view.getText());
                                get_detail.putExtra("adresse", adresse_view.getText());
                                get_detail.putExtra("date_hospital", date_hospital_view.getText());
                                get_detail.putExtra("type_de_maladie", type_de_maladie_view.getText());
                                get_detail.putExtra("traitement", traitement_view.getText());
                                get_detail.putExtra("medcin_traitant", medcin_traitant_view.getText());
                                get_detail.putExtra("result_bio", result_bio_view.getText());
                                get_detail.putExtra("masse_corpo", masse_corpo_view.getText());
                                get_detail.putExtra("observations", observations_view.getText());
                                get_detail.putExtra("motif", motif_view.getText());
                                get_detail.putExtra("date_rdv", date_rdv_view.getText());
                                startActivity(get_detail,activityOpt.toBundle());
                            }
                        });

                        // Rows are added in the order the server returned them.
                        list_reservations.addView(view);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<exemple_reservation>> call, Throwable t) {
                // Only the progress bar and a toast change; rows already shown and empty_liste
                // stay as they were.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(SearchedRDV.this,t.getMessage(),Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Looks up reservations by the number typed in the search dialog through get_search_dossier
     * and opens the detail screen for the first match. It builds its own Gson and Retrofit
     * instances like the other two requests.
     */
    public void chercher_une_reservation(String number) {

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiBDD.Base_url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        ApiBDD apiBDD=retrofit.create(ApiBDD.class);
        // The typed number is sent as is, with no trimming or format check.
        Call<List<exemple_reservation>> search=apiBDD.get_search_dossier(number);

        search.enqueue(new Callback<List<exemple_reservation>>() {
            @Override
            public void onResponse(Call<List<exemple_reservation>> call, final Response<List<exemple_reservation>> response) {

                if (!response.isSuccessful()) {
                    // An error status brings no body: it is shown as a failed request.
                    onFailure(call, new IOException("Erreur du serveur " + response.code()));
                    return;
                }
                // The previous search result is discarded here; nothing else reads it.
                liste_du_reservation_search=(ArrayList<exemple_reservation>)response.body();

                // With no match, the red message appears inside the dialog, which stays open so
                // another number can be tried.
                if(liste_du_reservation_search.size()==0){
                    textView_search.setText("Reservator not found");
                    textView_search.setTextColor(Color.RED);

                }else {

                    // Only index 0 is used; with several matches, for example 3, the other 2 are
                    // ignored.
                    ActivityOptions activityOpt=ActivityOptions.makeSceneTransitionAnimation(SearchedRDV.this);
                    Intent get_detail = new Intent(SearchedRDV.this, DossierMedical_detail.class);
                    // Same extra keys as the row click above, so DossierMedical_detail reads a
                    // search result and a tapped row the same way.
                    get_detail.putExtra("num_dossier", liste_du_reservation_search.get(0).getNum_dossier());
                    get_detail.putExtra("nom_prenoms", liste_du_reservation_search.get(0).getNom_prenoms());
                    get_detail.putExtra("phone", liste_du_reservation_search.get(0).getTel());
                    get_detail.putExtra("date_nais", liste_du_reservation_search.get(0).getDate_nais());
                    get_detail.putExtra("lieu_de_naissance", liste_du_reservation_search.get(0).getLieu_de_naissance());
                    get_detail.putExtra("adresse", liste_du_reservation_search.get(0).getAdresse());
                    get_detail.putExtra("date_hospital", liste_du_reservation_search.get(0).getDate_hospital());
                    get_detail.putExtra("type_de_maladie", liste_du_reservation_search.get(0).getType_de_maladie());
                    get_detail.putExtra("traitement", liste_du_reservation_search.get(0).getTraitement());
                    get_detail.putExtra("medcin_traitant", liste_du_reservation_search.get(0).getMedcin_traitant());
                    get_detail.putExtra("result_bio", liste_du_reservation_search.get(0).getResult_bio());
                    get_detail.putExtra("masse_corpo", liste_du_reservation_search.get(0).getMasse_corpo());
                    get_detail.putExtra("observations", liste_du_reservation_search.get(0).getObservations());
                    get_detail.putExtra("motif", liste_du_reservation_search.get(0).getMotif());
                    get_detail.putExtra("date_rdv", liste_du_reservation_search.get(0).getDate_rdv());
                    startActivity(get_detail,activityOpt.toBundle());

                }
            }

            @Override
            public void onFailure(Call<List<exemple_reservation>> call, Throwable t) {
                // A failed search only shows a toast; the dialog's message view is left unchanged.
                Toast.makeText(SearchedRDV.this,t.getMessage(),Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Sends a delete request for the dossier number and shows a progress dialog while it runs. On
     * a reply the dialog is dismissed, and Medecin is opened once the server has deleted it.
     */
    public void delete_dossier_patient(String num_dossier){

        // The arguments are title, message, indeterminate=false and cancelable=true. The user can
        // cancel the dialog with back, but the request keeps running and its callback still starts
        // Medecin on success.
        final ProgressDialog progressDialog=ProgressDialog.show(SearchedRDV.this,"Suppression de dossier ","En cours de suppression",false,true);

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiBDD.Base_url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        ApiBDD apiBDD=retrofit.create(ApiBDD.class);

        // The parsed reservation in the reply is never read; only the HTTP status decides what
        // happens next.
        Call<exemple_reservation> call_fil=apiBDD.delete_dossier(num_dossier);
        call_fil.enqueue(new Callback<exemple_reservation>() {
            @Override
            public void onResponse(Call<exemple_reservation> call, Response<exemple_reservation> response) {


                // onResponse also fires for non-2xx HTTP statuses; those are shown as a failure,
                // and Medecin is opened only after a delete.
                if (!response.isSuccessful()) {
                    // Routed through this callback's own onFailure so the progress dialog is
                    // dismissed and the status code is toasted, for example "Erreur du serveur
                    // 500".
                    onFailure(call, new IOException("Erreur du serveur " + response.code()));
                    return;
                }
                progressDialog.dismiss();
                // Medecin is started without finishing this activity, so going back leads to this
                // list as it was fetched, still showing the deleted row.
                startActivity(new Intent(SearchedRDV.this,Medecin.class));

            }

            @Override
            public void onFailure(Call<exemple_reservation> call, Throwable t) {
                // Dismissed here as well as in onResponse, so the dialog closes whether the
                // request succeeds, returns an error status or fails.
                progressDialog.dismiss();
                Toast.makeText(SearchedRDV.this,t.getMessage(),Toast.LENGTH_LONG).show();
            }
        });
    }

}
