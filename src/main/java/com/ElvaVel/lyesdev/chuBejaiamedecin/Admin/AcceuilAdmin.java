/*
 * Admin home screen that wires four tappable views to navigation: both image icons open the splash
 * screen, one frame opens the add-doctor form and the other opens the doctor list. Each tap starts
 * a new activity without finishing this one, so the admin home stays on the back stack under
 * whatever it opened.
 */
package com.ElvaVel.lyesdev.chuBejaiamedecin.Admin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ElvaVel.lyesdev.chuBejaiamedecin.R;
import com.ElvaVel.lyesdev.chuBejaiamedecin.SplachPage.SplachScreen;

public class AcceuilAdmin extends AppCompatActivity {

    FrameLayout btn_ajouter_medecin;
    ImageView logout_admin,back_splash_admin;
    FrameLayout btn_les_medecins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acceuil_admin);

        btn_ajouter_medecin=findViewById(R.id.btn_ajouter_medecin);
        btn_les_medecins=findViewById(R.id.btn_les_medecins);
        logout_admin=findViewById(R.id.logout_admin);
        back_splash_admin=findViewById(R.id.back_splash_admin);

        logout_admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logging out only opens the splash screen; nothing is cleared here and this
                // screen is not finished.
                startActivity(new Intent(AcceuilAdmin.this, SplachScreen.class));
            }
        });

        back_splash_admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow leads to the same splash screen as logout, so the two icons
                // behave the same.
                startActivity(new Intent(AcceuilAdmin.this, SplachScreen.class));
            }
        });
        //----------------------------------------- btn ajouter medecin----------------------------
        btn_ajouter_medecin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AcceuilAdmin.this,AjouterMedecin.class));
            }
        });
        //----------------------------------------- btn les medecins----------------------------
        btn_les_medecins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AcceuilAdmin.this,LesMedecins.class));
            }
        });
    }
}
