/*
 * Collects a new medical file from a form, checks it, and sends it to the server. onCreate wires
 * up the text fields, two inline date pickers for the birth and hospital dates, a shared picker
 * whose result reaches onDateSet and fills show_date, and the save button. Tapping save copies
 * every field into the matching string field. It checks that all of them are filled, that
 * show_date exists and that the phone has exactly ten characters, and then opens a confirmation
 * dialog. Confirming calls add_dossier, which posts the fifteen values through Retrofit and opens
 * the success screen, or shows a toast on any error.
 */
package com.ElvaVel.lyesdev.chuBejaiamedecin.DossierMedical;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ElvaVel.lyesdev.chuBejaiamedecin.ApiBDD;
import com.ElvaVel.lyesdev.chuBejaiamedecin.DatePickerFragment;
import com.ElvaVel.lyesdev.chuBejaiamedecin.IntroSlider.IntroSlider;
import com.ElvaVel.lyesdev.chuBejaiamedecin.R;
import com.ElvaVel.lyesdev.chuBejaiamedecin.token_exemple;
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

/**
 * Implementing DatePickerDialog.OnDateSetListener lets a picker report back to onDateSet below,
 * which is the only place show_date is assigned.
 */
public class CreerDossierMedical extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    Toolbar toolbar;
    CardView btn_reserve;
     ConstraintLayout constraintLayout;
     EditText num_dossier,nom_prenoms,telephone,lieu_de_naissance,masse_corpo,adresse,result_bio,motif
             ,type_de_maladie,medcin_traitant,traitement,observations;
    /**
     * Copies of the EditText contents, taken again on every tap of btn_reserve and read later by
     * the confirmation dialog's listener.
     */
    String num_dossier_string,nom_prenoms_string,telephone_string,lieu_de_naissance_string,masse_corpo_string,adresse_string
            ,result_bio_string,motif_string
            ,type_de_maladie_string,medcin_traitant_string,traitement_string,observations_string;

     TextView date_nais,date_hospital,show_date;
     /**
      * These stay null until the matching inline picker sets them, which is why the save check
      * tests for null before calling isEmpty.
      */
     String date_nais_string,date_hospital_string;
     List<token_exemple> list_token;

 ProgressDialog pg;
 LinearLayout view_date_naissaince;
    String shared_medecin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve);
        constraintLayout=findViewById(R.id.layout_reserve);
        view_date_naissaince=findViewById(R.id.view_date_naissaince);
        num_dossier=findViewById(R.id.num_dossier);
        nom_prenoms=findViewById(R.id.nom_prenoms);
        telephone=findViewById(R.id.telephone);
        date_nais=findViewById(R.id.date_nais);
        lieu_de_naissance=findViewById(R.id.lieu_de_naissance);
        adresse=findViewById(R.id.adresse);
        date_hospital=findViewById(R.id.date_hospital);
        type_de_maladie=findViewById(R.id.type_de_maladie);
        traitement=findViewById(R.id.traitement);
        medcin_traitant=findViewById(R.id.medcin_traitant);
        result_bio=findViewById(R.id.result_bio);
        masse_corpo=findViewById(R.id.masse_corpo);
        observations=findViewById(R.id.observations);
        motif=findViewById(R.id.motif);
        // Prefills the treating doctor with the name stored under share_user in User_share. The
        // default "" leaves the field empty, and the save check then refuses the form until a name
        // is typed.
        shared_medecin=getSharedPreferences("User_share",MODE_PRIVATE).getString("share_user","");
        medcin_traitant.setText(shared_medecin);
        btn_reserve=findViewById(R.id.btn_reserve);

       list_token=new ArrayList<token_exemple>();
        pg=new ProgressDialog(this);

        toolbar=findViewById(R.id.tool_reserve);
        toolbar.setTitle("Prescrire un Dossier medical");
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.inflateMenu(R.menu.menu_sign_in);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every menu item is consumed by returning true, but only back_to_splash acts: it
                // opens IntroSlider without finishing this screen.
                if(item.getItemId()==R.id.back_to_splash){
             CreerDossierMedical.this.startActivity(new Intent(CreerDossierMedical.this,
                                     IntroSlider.class));
                }

                return true;
            }
        });
        Button btn_select_date=findViewById(R.id.btn_select_date);
        btn_select_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the shared date picker fragment under the tag "date picker".
                DialogFragment datePicker= new DatePickerFragment();
                datePicker.show(getSupportFragmentManager(),"date picker");
            }
        });

        date_nais.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View v) {
                // The dialog opens on today's date. Calendar.MONTH is zero-based like the picker's
                // month, so it is passed unchanged.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month =calendar.get(Calendar.MONTH);
                int day =calendar.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog=new DatePickerDialog(CreerDossierMedical.this,
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // the picker's month is zero-based
                        date_nais_string=dayOfMonth+"/"+(month+1)+"/"+year;
                        // For example, picking 5 March 2020 (month 2) stores "5/3/2020" and shows
                        // it after a label; no leading zeros are added.
                        date_nais.setText("Date de Naissance : "+date_nais_string);
                    }
                },year,month,day);
                datePickerDialog.show();
            }
        });

        date_hospital.setOnClickListener(new View.OnClickListener() {
           @SuppressLint("ResourceType")
           @Override
           public void onClick(View v) {
               // Same pattern as the birth date, but the chosen date goes into
               // date_hospital_string.
               Calendar calendar = Calendar.getInstance();
               int year = calendar.get(Calendar.YEAR);
               int month =calendar.get(Calendar.MONTH);
               int day =calendar.get(Calendar.DAY_OF_MONTH);


               DatePickerDialog datePickerDialog=new DatePickerDialog(CreerDossierMedical.this,
                       android.R.style.Theme_Holo_Light_Dialog_MinWidth, new DatePickerDialog.OnDateSetListener() {
                   @Override
                   public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                       // the picker's month is zero-based
                       date_hospital_string=dayOfMonth+"/"+(month+1)+"/"+year;
                       date_hospital.setText("Date de Hospitalisation : "+date_hospital_string);
                   }
               },year,month,day);
               datePickerDialog.show();
           }
       });

        btn_reserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is read at tap time, so edits made after a failed check are picked up
                // on the next tap.
                num_dossier_string=num_dossier.getText().toString();
                nom_prenoms_string=nom_prenoms.getText().toString();
                lieu_de_naissance_string=lieu_de_naissance.getText().toString();
                adresse_string=adresse.getText().toString();
                type_de_maladie_string=type_de_maladie.getText().toString();
                traitement_string=traitement.getText().toString();
                medcin_traitant_string=medcin_traitant.getText().toString();
                result_bio_string=result_bio.getText().toString();
                masse_corpo_string=masse_corpo.getText().toString();
                observations_string=observations.getText().toString();
                motif_string=motif.getText().toString();
                telephone_string=telephone.getText().toString();


                // Every text must be non-empty, both picker dates must have been chosen, and
                // show_date must be non-null, which only happens after onDateSet has run. Spaces
                // count as content, because isEmpty does not trim.
                if(!num_dossier_string.isEmpty()&& !nom_prenoms_string.isEmpty() && date_nais_string != null && !date_nais_string.isEmpty() &&!lieu_de_naissance_string.isEmpty() &&
                        !adresse_string.isEmpty() && date_hospital_string != null && !date_hospital_string.isEmpty() &&
                        !type_de_maladie_string.isEmpty() && !traitement_string.isEmpty() && !medcin_traitant_string.isEmpty() && !result_bio_string.isEmpty()
                        && !masse_corpo_string.isEmpty() &&
                         !observations_string.isEmpty() && !motif_string.isEmpty()&& !telephone_string.isEmpty()
                        && show_date != null){
                    // The two bounds together require exactly ten characters: a 10-character entry
                    // passes, while 9 or 11 characters lead to the Snackbar.
                    if(telephone_string.length() >=10 &&telephone_string.length()<=10) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(CreerDossierMedical.this);
                        View dialog_view = getLayoutInflater().inflate(R.layout.dialogue_confirm_reservation, null);
                        // The custom layout is inflated with a null parent, so its root layout
                        // params are not applied. The dialog is built here but shown only after
                        // the button listener is set.
                        final AlertDialog confirm_dialog = alertDialog.setView(dialog_view).create();


                        TextView textView = dialog_view.findViewById(R.id.text_dialogue);
                        CardView reserve_dialogue = dialog_view.findViewById(R.id.btn_dialogue_reserve);
                        textView.setText("Veuillez confirmer pour ajouter ce dossier");
                        reserve_dialogue.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                // show_date is known to be non-null here because the outer check
                                // required it. The dialog closes so that the file is sent once.
                                confirm_dialog.dismiss();
                                // The values come from the copies taken at the last save tap. The
                                // last argument is show_date's formatted text, sent as date_rdv.
                                add_dossier(num_dossier_string,
                                        nom_prenoms_string,
                                        telephone_string,
                                        date_nais_string,
                                        lieu_de_naissance_string,
                                        adresse_string,
                                        date_hospital_string,
                                        type_de_maladie_string,
                                        traitement_string,
                                        medcin_traitant_string,
                                        result_bio_string,
                                        masse_corpo_string,
                                        observations_string,
                                        motif_string,
                                        show_date.getText().toString());

                            }
                        });

                        confirm_dialog.show();
                    }else{
                        Snackbar.make(constraintLayout,"Veuillez Verifier le Telephine",Snackbar.LENGTH_LONG).show();
                    }

                }else{
                    // Reached when any text is empty, a picker date is unset or show_date is still
                    // null.
                    Snackbar.make(constraintLayout,"Veuillez remplir tous les champs",Snackbar.LENGTH_LONG).show();
                }

            }
        });


    }

    /**
     * Sends one medical file asynchronously. The arguments go straight through, in the same order,
     * to ApiBDD.addDossierMedical, so the two parameter lists must stay aligned.
     */
    public void add_dossier(String num_dossier, String nom_prenoms, String telephone, String date_nais, String lieu_de_naissance, String adresse, String date_hospital, String type_de_maladie, String traitement, String medcin_traitant, String result_bio, String masse_corpo, String observations, String motif, String date_rdv) {

        // The last two arguments make the dialog not indeterminate and cancelable, so the user can
        // dismiss the spinner while the request keeps running.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Ajouter dossier", "En cours d'insertion....", false, true);

        // Lenient Gson accepts slightly malformed JSON in the server reply instead of failing the
        // parse.
        Gson gson = new GsonBuilder().setLenient().create();
        // A new Retrofit client is built on each call, using ApiBDD.Base_url as its base.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiBDD.Base_url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        ApiBDD apiBDD = retrofit.create(ApiBDD.class);
        Call<exemple_reservation> exemple_reservationCall = apiBDD.addDossierMedical(num_dossier, nom_prenoms, telephone,
                date_nais, lieu_de_naissance, adresse, date_hospital, type_de_maladie, traitement, medcin_traitant,
                result_bio, masse_corpo, observations, motif, date_rdv);

        // enqueue runs the request off the main thread and, on Android, delivers both callbacks on
        // the main thread, so they may touch views and dialogs.
        exemple_reservationCall.enqueue(new Callback<exemple_reservation>() {

            @Override
            public void onResponse(Call<exemple_reservation> call, Response<exemple_reservation> response) {
                if (!response.isSuccessful()) {
                    // An error status means the file was not stored: it is shown as a failure.
                    onFailure(call, new IOException("Erreur du serveur " + response.code()));
                    return;
                }
                // Only a successful status gets here, and the body is not inspected, so any
                // successful reply counts as stored.
                progressDialog.dismiss();
                CreerDossierMedical.this.startActivity(new Intent(CreerDossierMedical.this,
                        Success_add_reservation.class));
                }

            @Override
            public void onFailure(Call<exemple_reservation> call, Throwable t) {
                // Reached for network and parse errors and, through onResponse, for error
                // statuses. Each case closes the spinner and shows the same toast.
                progressDialog.dismiss();
                Toast.makeText(CreerDossierMedical.this, "Veuillez confirmer ", Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * Receives dates from pickers that report to the activity itself. It builds a Calendar for the
     * chosen day and formats it in the locale's FULL style; for example, 5 March 2020 becomes
     * "Thursday, March 5, 2020" in an English locale.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar c= Calendar.getInstance();
        c.set(Calendar.YEAR,year);
        c.set(Calendar.MONTH,month);
        c.set(Calendar.DAY_OF_MONTH,dayOfMonth);
        String currentDateString=DateFormat.getDateInstance(DateFormat.FULL).format(c.getTime());
        // show_date is looked up here rather than in onCreate, so it stays null until a date is
        // chosen, and the save check depends on that.
        show_date=findViewById(R.id.show_date);
        show_date.setText(currentDateString);
    }
}
