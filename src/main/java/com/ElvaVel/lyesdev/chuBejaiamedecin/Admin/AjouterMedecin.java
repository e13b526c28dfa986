/*
 * Form screen that lets the admin register a doctor by name, phone and password. Tapping the add
 * button shows a progress dialog first, then validates the four text fields locally. Only when
 * every check passes does it call ajouterMedecin, which posts the values to the add_medecin form
 * endpoint. The progress dialog field is shared between the click handler and the network
 * callback, so every path must dismiss it: local rejection, server error and network failure. On
 * success the admin home screen is opened again.
 */
package com.ElvaVel.lyesdev.chuBejaiamedecin.Admin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.ElvaVel.lyesdev.chuBejaiamedecin.ApiBDD;
import com.ElvaVel.lyesdev.chuBejaiamedecin.DossierMedical.exemple_reservation;
import com.ElvaVel.lyesdev.chuBejaiamedecin.R;
import com.ElvaVel.lyesdev.chuBejaiamedecin.SplachPage.SplachScreen;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AjouterMedecin extends AppCompatActivity {

    Toolbar toolbar_ajouter_medecin;
    ConstraintLayout constraint_ajouter_medecin;
    FrameLayout btn_ajouter_medecin;
    EditText nom_medecin;
    EditText phone_medecin;
    EditText pass_medecin;
    EditText confirmer_pass_medecin;
    /**
     * Created on each add tap and dismissed either by a failed validation branch or by the
     * Retrofit callback.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ajouter_medecin);
        constraint_ajouter_medecin=findViewById(R.id.constraint_ajouter_medecin);
        //start the toolbar
        toolbar_ajouter_medecin =findViewById(R.id.toolbar_ajouter_medecin);
        toolbar_ajouter_medecin.setTitle("Ajouter medecin");
        toolbar_ajouter_medecin.setTitleTextColor(Color.WHITE);
        // Both toolbar items open a new activity without finishing this one; returning true marks
        // any item click as handled.
        toolbar_ajouter_medecin.inflateMenu(R.menu.menu_medecin);
        toolbar_ajouter_medecin.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId())
                {
                    case R.id.back_menu_medecin:
                        startActivity(new Intent(AjouterMedecin.this,AcceuilAdmin.class));

                        break;
                    case R.id.log_out_menu_medecin:
                        startActivity(new Intent(AjouterMedecin.this, SplachScreen.class));
                        break;
                }
                return true;
            }
        });
        //End the toolbar
        nom_medecin=findViewById(R.id.nom_medecin);
        phone_medecin=findViewById(R.id.phone_medecin);
        pass_medecin=findViewById(R.id.pass_medecin);
        confirmer_pass_medecin=findViewById(R.id.confirmer_pass_medecin);
        btn_ajouter_medecin=findViewById(R.id.btn_ajouter_medecin);

        btn_ajouter_medecin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown before validation and cancelable, so each branch below has to dismiss it
                // itself.
                progressDialog=ProgressDialog.show(AjouterMedecin.this,"Ajouter medecin","En cours d'insertion...",false,true);
                // Checks run in a fixed order: all four fields non-empty first, then phone length,
                // then password confirmation; only the first failing rule is reported.
                if(!nom_medecin.getText().toString().isEmpty() && !phone_medecin.getText().toString().isEmpty()
                        && !pass_medecin.getText().toString().isEmpty() && !confirmer_pass_medecin.getText().toString().isEmpty())
                {
                    // The phone text must be exactly 10 characters, e.g. 0123456789 passes while a
                    // 9-character entry shows the phone error.
                    if(phone_medecin.getText().toString().length() !=10)
                    {
                        Snackbar.make(constraint_ajouter_medecin,"Veuillez verifier le Telephone",Snackbar.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }else if(!pass_medecin.getText().toString().equals(confirmer_pass_medecin.getText().toString()))
                    {
                        Snackbar.make(constraint_ajouter_medecin,"Veuillez verifier le mot de passe",Snackbar.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                    else {
                        // The confirmation text is not sent; only the name, the phone and the
                        // first password go to the server.
                        ajouterMedecin(nom_medecin.getText().toString(),phone_medecin.getText().toString()
                          ,pass_medecin.getText().toString());
                    }
                }
                else {
                    Snackbar.make(constraint_ajouter_medecin,"Veuillez remplir tous les champs",Snackbar.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        });

    }
    /**
     * Builds a fresh Retrofit client for each call and enqueues the request, so the outcome
     * arrives later on the main thread through the callback rather than being returned.
     */
    public void  ajouterMedecin(String nom,String phone,String mot_pass)
    {

        // Lenient Gson accepts reply bodies that are not strict JSON when they are parsed.
        Gson gson=new GsonBuilder().setLenient().create();
        Retrofit retrofit=new Retrofit.Builder().baseUrl(ApiBDD.Base_url)
                .addConverterFactory(GsonConverterFactory.create(gson)).build();
        ApiBDD apiBDD=retrofit.create(ApiBDD.class);

        final Call<exemple_reservation> add_medecin=apiBDD.ajouterMedecin(nom,phone,mot_pass);
        add_medecin.enqueue(new Callback<exemple_reservation>() {
            @Override
            public void onResponse(Call<exemple_reservation> call, Response<exemple_reservation> response) {
                if (!response.isSuccessful()) {
                    // An error status means the doctor was not added: it is shown as a failure.
                    onFailure(call, new IOException("Erreur du serveur " + response.code()));
                    return;
                }
                progressDialog.dismiss();
                // Success only needs a 2xx status; the parsed body is not read before returning to
                // the admin home.
                startActivity(new Intent(AjouterMedecin.this,AcceuilAdmin.class));
            }

            @Override
            public void onFailure(Call<exemple_reservation> call, Throwable t) {
                progressDialog.dismiss();
                // The exception message becomes the Snackbar text, e.g. a status of 500 shows
                // Erreur du serveur 500.
                Snackbar.make(constraint_ajouter_medecin,t.getMessage(),Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
