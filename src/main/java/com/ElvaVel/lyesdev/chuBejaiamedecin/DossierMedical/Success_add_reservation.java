/*
 * Confirms that a new medical file was stored and offers one way on: its only button opens the
 * doctor's home, Medecin, with a plain intent.
 */
package com.ElvaVel.lyesdev.chuBejaiamedecin.DossierMedical;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.ElvaVel.lyesdev.chuBejaiamedecin.Medecin.Medecin;
import com.ElvaVel.lyesdev.chuBejaiamedecin.R;

/**
 * Shown once add_dossier_medical.php has stored a file; its button leads back to Medecin.
 */
public class Success_add_reservation extends AppCompatActivity {
    FrameLayout btn_retour_medecin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_add_reservation);
        btn_retour_medecin = findViewById(R.id.btn_retour_medecin);
        btn_retour_medecin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No flags are set and this screen is not finished, so Medecin starts on top of it
                // in the same task.
                startActivity(new Intent(Success_add_reservation.this, Medecin.class));
            }
        });
    }
}
