/*
 * Runs the app's start menu, where each tile or button opens another screen. The sign-in and
 * reservation tiles first read a saved login flag from the private "Variable" preferences. When it
 * holds "CONNECT", they open the doctor screen or the medical-record form with a plain scene
 * transition. Otherwise they open the sign-in screen and animate the shared image and caption
 * across. The location, about and admin entries open their screens directly, and Back closes this
 * screen together with those below it.
 */
package com.ElvaVel.lyesdev.chuBejaiamedecin.SplachPage;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.transition.Slide;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElvaVel.lyesdev.chuBejaiamedecin.Admin.AcceuilAdmin;
import com.ElvaVel.lyesdev.chuBejaiamedecin.DossierMedical.CreerDossierMedical;
import com.ElvaVel.lyesdev.chuBejaiamedecin.GeoLocalChu.GeoLocalisation;
import com.ElvaVel.lyesdev.chuBejaiamedecin.Medecin.Medecin;
import com.ElvaVel.lyesdev.chuBejaiamedecin.Medecin.Sign_in;
import com.ElvaVel.lyesdev.chuBejaiamedecin.R;

public class SplachScreen extends AppCompatActivity {
    ImageView image_sign;
    FrameLayout reserve_btn, sigin_btn,about_btn,location_btn;
    TextView text_sign;
    Button go_to_admin;
    /**
     * Login flag, read again from preferences on every sign-in or reservation tap, so a login or
     * logout made on another screen takes effect on the next tap.
     */
    String Connex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splach_screen);


     /************Slide page transition *********/
        Slide slide = new Slide();
        // Slides this screen in from the left over 500 ms when it is entered through a scene
        // transition.
        slide.setSlideEdge(Gravity.LEFT);
        slide.setDuration(500);
        getWindow().setEnterTransition(slide);

        image_sign = findViewById(R.id.image_signin_shared);
        text_sign = findViewById(R.id.text_signin_shared);

        reserve_btn = findViewById(R.id.ajouter_resevation);
        sigin_btn = findViewById(R.id.sign_in);
        location_btn = findViewById(R.id.location);
        about_btn = findViewById(R.id.about_us);
        go_to_admin = findViewById(R.id.go_to_admin);

        go_to_admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the admin home with no login check.
                startActivity(new Intent(SplachScreen.this, AcceuilAdmin.class));
            }
        });

        sigin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing key yields the empty default, which fails the check below and so
                // routes to sign-in.
                Connex = getSharedPreferences("Variable",Context.MODE_PRIVATE).getString("Connexion_existe","");

                // Exact, case-sensitive match; any other stored value counts as logged out.
                if (Connex.equals("CONNECT")){
                    // No shared elements here, so only the window transitions run.
                    ActivityOptions transitionActivity = ActivityOptions.makeSceneTransitionAnimation(SplachScreen.this);
                    Intent intent = new Intent(SplachScreen.this,Medecin.class);
                    startActivity(intent,transitionActivity.toBundle());
                }else {
                    // These names must match the transition names of the matching views in the
                    // sign-in layout, or those views will not animate between the screens.
                    Pair [] pair = new Pair[2];
                    pair[0] = new Pair<View, String>(image_sign,"image_sign_shared");
                    pair[1] = new Pair<View, String>(text_sign,"text_sign_shared");

                    ActivityOptions transitionActivity = ActivityOptions.makeSceneTransitionAnimation(SplachScreen.this,pair);
                    Intent intent = new Intent(SplachScreen.this,Sign_in.class);
                    startActivity(intent,transitionActivity.toBundle());
                }

            }
        });
        reserve_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Connex = getSharedPreferences("Variable",Context.MODE_PRIVATE).getString("Connexion_existe","");
             // Same login check as the sign-in tile, but a logged-in user goes to the
             // medical-record form instead of the doctor screen.
             if (Connex.equals("CONNECT")){
                 ActivityOptions transitionActivity = ActivityOptions.makeSceneTransitionAnimation(SplachScreen.this);
                 Intent intent = new Intent(SplachScreen.this,CreerDossierMedical.class);
                 startActivity(intent,transitionActivity.toBundle());
                }else {
                 Pair [] pair = new Pair[2];
                 pair[0] = new Pair<View, String>(image_sign,"image_sign_shared");
                 pair[1] = new Pair<View, String>(text_sign,"text_sign_shared");

                 ActivityOptions transitionActivity = ActivityOptions.makeSceneTransitionAnimation(SplachScreen.this,pair);
                 Intent intent = new Intent(SplachScreen.this,Sign_in.class);
                 startActivity(intent,transitionActivity.toBundle());
             }

            }
        });

        location_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened without transition options, unlike the two login-checked tiles.
                startActivity(new Intent(SplachScreen.this,GeoLocalisation.class));
            }
        });

        about_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SplachScreen.this,About_us.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back on the start screen leaves the app, closing the screens opened before it.
        finishAffinity();
    }
}
