/*
 * Fetches the patient files from the server and shows one inflated row for each. The doctor can
 * search a file by phone number, open a file's detail screen, delete a file, or hand a message to
 * an SMS app. onCreate asks for the SMS permission, wires the toolbar menu and the add button, and
 * then starts get_all_patients, whose Retrofit callback fills the row container on the main
 * thread. The search dialog's error label is kept in a field so that chercher_une_reservation's
 * callback can write into it later. Each network method builds its own Retrofit client with a
 * lenient Gson converter and reports call failures as a long Toast.
 */
package com.ElvaVel.lyesdev.chuBejaiamedecin.LesPatientsEtRDV;

import android.Manifest;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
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
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LesPatients extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Request code sent with the SEND_SMS permission request in requestSmsSendPermission.
     */
    private static final int SEND_SMS_CODE = 23;
    Toolbar toolbar;
    LinearLayout list_reservations;
    TextView empty_liste;
    /**
     * Rebuilt each time the search menu item is chosen, so every search opens a fresh dialog with
     * an empty phone field.
     */
    AlertDialog.Builder search_dialogue;
    /**
     * Holds the last full list from get_all_patients; the rows themselves are drawn from the
     * response body, not from this field.
     */
    ArrayList<exemple_reservation> liste_de_reservation;
    /**
     * Result of the last phone search; only its first entry is ever opened.
     */
    ArrayList<exemple_reservation> liste_du_reservation_search;
    View View_add;
    TextView show_date;
    /**
     * Shown and dismissed around launching the SMS app from a row's send button.
     */
    ProgressDialog prog_sms;
    ProgressBar progressBar;
    /**
     * Error label of the most recently built search dialog; it stays null until the search menu
     * item has been chosen once, and the search callback writes into it.
     */
    TextView textView_search;
    @Override
    public void onBackPressed() {
      startActivity(new Intent(this,Medecin.class));
      finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_les__reservations);

        progressBar=findViewById(R.id.progress);
        empty_liste=findViewById(R.id.empty_liste);
        ImageView fab_add=findViewById(R.id.fab_Add);

        // Asks for SEND_SMS on every creation, before the list is loaded; the request is
        // asynchronous and does not hold back the rest of onCreate.
        requestSmsSendPermission();

        toolbar=findViewById(R.id.tool_reservation);
        toolbar.setTitle("Les patients");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.inflateMenu(R.menu.menu_agent_sign_in);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.chercher_reservation:
                    // Search opens a dialog with a phone field and a button; the button passes the
                    // raw typed text, empty text included, to chercher_une_reservation, and the
                    // dialog itself stays open afterwards.
                    search_dialogue=new AlertDialog.Builder(LesPatients.this);
                    View search_view=getLayoutInflater().inflate(R.layout.recherche_dialog,null);
                    final Button btn_search=search_view.findViewById(R.id.btn_search);
                    final EditText editText_search=search_view.findViewById(R.id.number_phone_search);
                    textView_search=search_view.findViewById(R.id.message_error);
                        btn_search.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String phone_search_number=editText_search.getText().toString();
                                chercher_une_reservation(phone_search_number);
                            }
                        });

                    search_dialogue.setView(search_view);
                    search_dialogue.show();
                        break;
                    case R.id.log_out:
                        // Logging out only overwrites the "Connexion_existe" flag in the
                        // "Variable" preferences. apply() writes it asynchronously, and other
                        // stored values are kept. IntroSlider starts a new task, so back can't
                        // bring the patients back.
                        SharedPreferences sharedPreferences= getSharedPreferences("Variable", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("Connexion_existe", "Non_CONNECT");
                        editor.apply();
                        startActivity(new Intent(LesPatients.this, IntroSlider.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        break;
                    case R.id.refresh_reservation:
                        // Refresh starts a new LesPatients on top of this one, and that instance
                        // fetches the list again from the server; this instance is not finished.
                        ActivityOptions activityOptions=ActivityOptions.makeSceneTransitionAnimation(LesPatients.this);
                        startActivity(new Intent(LesPatients.this,LesPatients.class),activityOptions.toBundle());
                        break;
                }
                // Returning true marks every item, known or not, as handled.
                return true;
            }
        });
        // Both lists start empty, so neither is null before the first response arrives.
        liste_de_reservation=new ArrayList<>();
        liste_du_reservation_search=new ArrayList<>();
        list_reservations=findViewById(R.id.list_reservation);
      // The fetch starts only after the container is found, since its callback adds rows to
      // list_reservations.
      get_all_patients();


        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button opens the screen for creating a new medical file; this list is
                // not reloaded on return.
                startActivity(new Intent(LesPatients.this, CreerDossierMedical.class));
            }
        });
    }

    /**
     * Fetches all patient files and appends one reservation_exemple row per file to
     * list_reservations, without clearing rows already there. A row click opens
     * DossierMedical_detail with the row's displayed texts as extras. The row's settings icon
     * opens a popup to send an SMS or delete the file.
     */
    public void get_all_patients(){
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiBDD.Base_url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        ApiBDD apiBDD = retrofit.create(ApiBDD.class);

        Call<List<exemple_reservation>> call_fil = apiBDD.get_patients();
        call_fil.enqueue(new Callback<List<exemple_reservation>>() {
            @Override
            public void onResponse(Call<List<exemple_reservation>> call, Response<List<exemple_reservation>> response) {
                // Gson builds an ArrayList for a List type, so this cast holds; the list is
                // stored, but the loop below reads response.body() directly.
                liste_de_reservation=(ArrayList<exemple_reservation>)response.body();
                // The spinner is hidden on any HTTP reply, before the body is checked.
                progressBar.setVisibility(View.GONE);
                progressBar.setEnabled(false);
                // On an error status Retrofit gives a null body, so response.body() throws here
                // and the catch shows the exception's message as a Toast; no rows are added.
                try {
                    if(response.body().isEmpty()){
                        empty_liste.getText();
                    }
                    else {

                            // With at least one file, the empty-list label is removed from the
                            // layout.
                            empty_liste.setEnabled(false);
                            empty_liste.setVisibility(View.GONE);


                    for (int i = 0; i < response.body().size(); i++) {
                        // Each file gets its own row view; the TextViews found below are captured
                        // by that row's listeners, so every click reads that row's values.
                        View view = getLayoutInflater().inflate(R.layout.reservation_exemple, null, false);
                        TextView num_dossier_view=view.findViewById(R.id.num_dossier_view);
                        TextView nom_prenoms_view=view.findViewById(R.id.nom_prenoms_view);
                        TextView phone_view=view.findViewById(R.id.phone_view);
                        TextView date_nais_view=view.findViewById(R.id.date_nais_view);
                        TextView lieu_de_naissance_view=view.findViewById(R.id.lieu_de_naissance_view);
                        TextView adresse_view=view.findViewById(R.id.adresse_view);
                        TextView date_hospital_view=view.findViewById(R.id.date_hospital_view);
                        TextView type_de_maladie_view=view.findViewById(R.id.type_de_maladie_view);
                        TextView traitement_view=view.findViewById(R.id.traitement_view);
                        TextView medcin_traitant_view=view.findViewById(R.id.medcin_traitant_view);
                        TextView result_bio_view=view.findViewById(R.id.result_bio_view);
                        TextView masse_corpo_view=view.findViewById(R.id.masse_corpo_view);
                        TextView observations_view=view.findViewById(R.id.observations_view);
                        TextView motif_view=view.findViewById(R.id.motif_view);
                        TextView date_rdv_view=view.findViewById(R.id.date_rdv_view);

                        // The same index i picks the file for every field, and each getter result
                        // is shown as is.
                        num_dossier_view.setText(response.body().get(i).getNum_dossier());
                        nom_prenoms_view.setText(response.body().get(i).getNom_prenoms());
                        phone_view.setText(response.body().get(i).getTel());
                        date_nais_view.setText(response.body().get(i).getDate_nais());
                        lieu_de_naissance_view.setText(response.body().get(i).getLieu_de_naissance());
                        adresse_view.setText(response.body().get(i).getAdresse());
                        date_hospital_view.setText(response.body().get(i).getDate_hospital());
                        type_de_maladie_view.setText(response.body().get(i).getType_de_maladie());
                        traitement_view.setText(response.body().get(i).getTraitement());
                        medcin_traitant_view.setText(response.body().get(i).getMedcin_traitant());
                        result_bio_view.setText(response.body().get(i).getResult_bio());
                        masse_corpo_view.setText(response.body().get(i).getMasse_corpo());
                        observations_view.setText(response.body().get(i).getObservations());
                        motif_view.setText(response.body().get(i).getMotif());
                        date_rdv_view.setText(response.body().get(i).getDate_rdv());

                        // The settings icon of each row builds its popup on each click, anchored
                        // to that row's icon.
                        final ImageView btn_setting=view.findViewById(R.id.btn_setting);
                        btn_setting.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                               PopupMenu popupMenu=new PopupMenu(LesPatients.this,btn_setting );
                               popupMenu.inflate(R.menu.pop_up_menu_patient);
                               popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                   @Override
                                   public boolean onMenuItemClick(MenuItem item) {
                                       switch (item.getItemId()){
                                           case R.id.send_sms_patient:
                                               // The SMS dialog shows the patient name taken from
                                               // the row and a free text field for the message.
                                               AlertDialog.Builder alert_sms=new AlertDialog.Builder(LesPatients.this);
                                               View view_send_sms=getLayoutInflater().inflate(R.layout.sending_sms_to_patient,null);
                                               final TextView nom_patient=view_send_sms.findViewById(R.id.nom_patient);
                                               final TextView title_sms=view_send_sms.findViewById(R.id.title_sms);
                                               final EditText message_patient=view_send_sms.findViewById(R.id.message_patient);
                                               final Button send_message=view_send_sms.findViewById(R.id.send_message);
                                               nom_patient.setText("Patient : "+nom_prenoms_view.getText().toString());
                                               title_sms.setText("Envoyer SMS aux patients");
                                               send_message.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       // The progress dialog is dismissed as soon as
                                                       // startActivity returns, so it only flashes; the SMS
                                                       // itself is written and sent by the user in the
                                                       // other app.
                                                       prog_sms=ProgressDialog.show(LesPatients.this,"Envoyer SMS","En cours d'envoie..",false,true);
                                                       // ACTION_SENDTO with an smsto: URI limits the
                                                       // handlers to messaging apps, and sms_body pre-fills
                                                       // the text; the number is the one shown in the row.
                                                       Intent intent = new Intent(Intent.ACTION_SENDTO);
                                                       intent.setData(Uri.parse("smsto:"+phone_view.getText().toString()));
                                                       intent.putExtra("sms_body",message_patient.getText().toString() );
                                                       // Without a matching app nothing is launched and the
                                                       // user gets no message.
                                                       if (intent.resolveActivity(getPackageManager()) != null) {
                                                            startActivity(intent);

                                                       }
                                                        prog_sms.dismiss();

                                                   }
                                               });
                                               alert_sms.setView(view_send_sms);
                                               alert_sms.show();

                                               break;
                                           case R.id.supprimer_patient:
                                                  // Deletes by the file number shown in the row, with
                                                  // no confirmation step.
                                                  delete_dossier_patient(num_dossier_view.getText().toString());
                                               break;
                                       }
                                       return true;
                                   }
                               });

                               popupMenu.show();
                            }
                        });

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog can be cancelled and is dismissed as soon as
                                // startActivity returns.
                                ProgressDialog progressDialog=ProgressDialog.show(LesPatients.this," "+nom_prenoms_view.getText().toString(),"Veuillez patienter...",false,true);
                                ActivityOptions activityOpt=ActivityOptions.makeSceneTransitionAnimation(LesPatients.this);
                                Intent intent=new Intent(LesPatients.this,DossierMedical_detail.class);
                                // Extras carry the row's CharSequence texts under the same keys
                                // that chercher_une_reservation fills with String values.
                                intent.putExtra("num_dossier",num_dossier_view.getText());
                                intent.putExtra("nom_prenoms",nom_prenoms_view.getText());
                                intent.putExtra("phone",phone_view.getText());
                                intent.putExtra("date_nais",date_nais_view.getText());
                                intent.putExtra("lieu_de_naissance",lieu_de_naissance_view.getText());
                                intent.putExtra("adresse",adresse_view.getText());
                                intent.putExtra("date_hospital",date_hospital_view.getText());
                                intent.putExtra("type_de_maladie",type_de_maladie_view.getText());
                                intent.putExtra("traitement",traitement_view.getText());
                                intent.putExtra("medcin_traitant",medcin_traitant_view.getText());
                                intent.putExtra("result_bio",result_bio_view.getText());
                                intent.putExtra("masse_corpo",masse_corpo_view.getText());
                                intent.putExtra("observations",observations_view.getText());
                                intent.putExtra("motif",motif_view.getText());
                                intent.putExtra("date_rdv",date_rdv_view.getText());
                                startActivity(intent,activityOpt.toBundle());
                                progressDialog.dismiss();
                            }
                        });
                        // Rows are appended in the order of the response list.
                        list_reservations.addView(view);

                    }
                }
                }catch (NullPointerException ex){
                    Toast.makeText(LesPatients.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<List<exemple_reservation>> call, Throwable t) {
                // A network or conversion failure leaves the spinner showing and adds no rows.
                Toast.makeText(LesPatients.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Looks up files by phone number. It opens DossierMedical_detail for the first match, or
     * writes "Rien trouvé" in red in the search dialog's label when nothing is found. For example,
     * two files sharing one number open only the file at index 0.
     */
    public void chercher_une_reservation(String number){
        // Cancelable progress dialog, dismissed in both callbacks.
        final ProgressDialog progressDialog=ProgressDialog.show(this,"Recherche de patient","Veuillez patient...",false,true);
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiBDD.Base_url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        ApiBDD apiBDD = retrofit.create(ApiBDD.class);
        Call<List<exemple_reservation>> search = apiBDD.get_search_dossier(number);
        search.enqueue(new Callback<List<exemple_reservation>>() {
            @Override
            public void onResponse(Call<List<exemple_reservation>> call, Response<List<exemple_reservation>> response) {
                if (!response.isSuccessful()) {
                    // An error status brings no body: it is shown as a failed request.
                    onFailure(call, new IOException("Erreur du serveur " + response.code()));
                    return;
                }
                progressDialog.dismiss();
                // Same cast as in get_all_patients; Gson yields an ArrayList for the List return
                // type.
                liste_du_reservation_search=(ArrayList<exemple_reservation>)response.body();
                // An empty list keeps the search dialog open and shows the message in the label
                // saved when that dialog was built.
                if(liste_du_reservation_search.size()==0){
                    textView_search.setText("Rien trouvé");
                    textView_search.setTextColor(Color.RED);
                }
                else
                {


                    ActivityOptions activityOpt=ActivityOptions.makeSceneTransitionAnimation(LesPatients.this);
                    Intent intent=new Intent(LesPatients.this,DossierMedical_detail.class);
                    // The extras use the same keys as a row click, but hold String values taken
                    // straight from the model.
                    intent.putExtra("num_dossier",liste_du_reservation_search.get(0).getNum_dossier());
                    intent.putExtra("nom_prenoms",liste_du_reservation_search.get(0).getNom_prenoms());
                    intent.putExtra("phone",liste_du_reservation_search.get(0).getTel());
                    intent.putExtra("date_nais",liste_du_reservation_search.get(0).getDate_nais());
                    intent.putExtra("lieu_de_naissance",liste_du_reservation_search.get(0).getLieu_de_naissance());
                    intent.putExtra("adresse",liste_du_reservation_search.get(0).getAdresse());
                    intent.putExtra("date_hospital",liste_du_reservation_search.get(0).getDate_hospital());
                    intent.putExtra("type_de_maladie",liste_du_reservation_search.get(0).getType_de_maladie());
                    intent.putExtra("traitement",liste_du_reservation_search.get(0).getTraitement());
                    intent.putExtra("medcin_traitant",liste_du_reservation_search.get(0).getMedcin_traitant());
                    intent.putExtra("result_bio",liste_du_reservation_search.get(0).getResult_bio());
                    intent.putExtra("masse_corpo",liste_du_reservation_search.get(0).getMasse_corpo());
                    intent.putExtra("observations",liste_du_reservation_search.get(0).getObservations());
                    intent.putExtra("motif",liste_du_reservation_search.get(0).getMotif());
                    intent.putExtra("date_rdv",liste_du_reservation_search.get(0).getDate_rdv());
                    startActivity(intent,activityOpt.toBundle());}
            }

            @Override
            public void onFailure(Call<List<exemple_reservation>> call, Throwable t) {
                progressDialog.dismiss();
                // Shows the Throwable's message, which for an error status is the code built in
                // onResponse.
                Toast.makeText(LesPatients.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Asks the server to delete the file with the given number; the typed body of the reply is
     * never read.
     */
    public void delete_dossier_patient(String num_dossier){
        final ProgressDialog progressDialog=ProgressDialog.show(this,"Suppression de dossier ","En cours de suppression",false,true);
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiBDD.Base_url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        ApiBDD apiBDD = retrofit.create(ApiBDD.class);
        // The number is passed exactly as shown in the row.
        Call<exemple_reservation> call_fil = apiBDD.delete_dossier(num_dossier);
        call_fil.enqueue(new Callback<exemple_reservation>() {
            @Override
            public void onResponse(Call<exemple_reservation> call, Response<exemple_reservation> response) {
                // Retrofit calls onResponse for any HTTP reply, error codes included, so an error
                // code is shown as a failure and the app moves to SearchedRDV only after a delete.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("Erreur du serveur " + response.code()));
                    return;
                }
                progressDialog.dismiss();
                // The new screen is started on top of this one, so back still returns to the list
                // as it was before the delete.
                startActivity(new Intent(LesPatients.this,SearchedRDV.class));
            }

            @Override
            public void onFailure(Call<exemple_reservation> call, Throwable t) {
                // On failure the dialog closes and the list stays as it was.
                progressDialog.dismiss();
                Toast.makeText(LesPatients.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        String currentDateString = DateFormat.getDateInstance(DateFormat.FULL).format(c.getTime());
        show_date=View_add.findViewById(R.id.show_date_dialog);
        show_date.setText(currentDateString);

    }

    private void permissionCheck(String Numero,String message){
           sendSms(Numero,message);

    }

    private void sendSms(String numero,String message) {
        try{
            SmsManager sms = SmsManager.getDefault();
            ArrayList<String> parts = sms.divideMessage(message);
            sms.sendMultipartTextMessage(numero, null, parts, null, null);
            prog_sms.dismiss();
            startActivity(new Intent(LesPatients.this,LesPatients.class));
        }catch (Exception ex){
        }

    }


    private void requestSmsSendPermission(){
        if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.SEND_SMS)){


        }
        // Requests SEND_SMS each time it is called; if the permission is already granted no prompt
        // is shown, and the result comes back under SEND_SMS_CODE.
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.SEND_SMS},SEND_SMS_CODE);
    }

}
