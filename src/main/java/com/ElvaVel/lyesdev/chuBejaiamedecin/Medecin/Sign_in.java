/*
 * Checks a doctor's name and password against the server and, on a match, records the session in
 * two preference files before opening Medecin. onCreate only makes sure both fields are filled.
 * verifier_user builds the Retrofit client and sends the pair asynchronously, and its callback
 * chooses between success, a wrong-pair message and a transport failure. The Connexion_existe flag
 * in "Variable" is the one Medecin's logout resets, and share_user in "User_share" holds the name
 * that CreerDossierMedical shows as the treating doctor.
 */
package com.ElvaVel.lyesdev.chuBejaiamedecin.Medecin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ElvaVel.lyesdev.chuBejaiamedecin.ApiBDD;
import com.ElvaVel.lyesdev.chuBejaiamedecin.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Doctor sign-in: the name the administrator gave and the password are checked by
 * login_retrofit.php. A right pair marks the app as connected and opens Medecin.
 */
public class Sign_in extends AppCompatActivity {
    EditText user_sign_in, pass_sign_in;
    Button btn_sign_in;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        user_sign_in = findViewById(R.id.user_sign_in);
        pass_sign_in = findViewById(R.id.pass_sign_in);
        btn_sign_in = findViewById(R.id.btn_sign_in);

        btn_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = user_sign_in.getText().toString();
                String pass = pass_sign_in.getText().toString();
                // If either field is empty, a toast is shown and no request is sent.
                if (user.isEmpty() || pass.isEmpty()) {
                    Toast.makeText(Sign_in.this, "Veuillez remplir tous les champs", Toast.LENGTH_LONG).show();
                } else {
                    verifier_user(user, pass);
                }
            }
        });
    }

    public void verifier_user(final String user, String pass) {
        // Lenient Gson accepts a reply that is not strict JSON; a new client is built for every
        // attempt.
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ApiBDD.Base_url)
                .addConverterFactory(GsonConverterFactory.create(gson)).build();
        ApiBDD apiBDD = retrofit.create(ApiBDD.class);

        // enqueue runs the call off the main thread and delivers both callbacks on it, so the
        // toasts and startActivity below run on the UI thread.
        apiBDD.verifier_user(user, pass).enqueue(new Callback<Login_exemple>() {
            @Override
            public void onResponse(Call<Login_exemple> call, Response<Login_exemple> response) {
                // body() is null on a non-2xx status, so a server error shows the same wrong-pair
                // toast; calling equals on the literal also covers a missing response field.
                if (response.body() != null && "success".equals(response.body().getResponse())) {
                    SharedPreferences.Editor connexion = getSharedPreferences("Variable", MODE_PRIVATE).edit();
                    connexion.putString("Connexion_existe", "CONNECT");
                    connexion.apply();
                    SharedPreferences.Editor medecin = getSharedPreferences("User_share", MODE_PRIVATE).edit();
                    medecin.putString("share_user", user);
                    medecin.apply();
                    startActivity(new Intent(Sign_in.this, Medecin.class));
                } else {
                    Toast.makeText(Sign_in.this, "Nom ou mot de passe incorrect", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Login_exemple> call, Throwable t) {
                // Only transport failures land here, such as nothing listening on the port; the
                // exception's own message is shown.
                Toast.makeText(Sign_in.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
