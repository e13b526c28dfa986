/*
 * Serves as the signed-in doctor's hub: onCreate binds four views and gives each one action. Three
 * actions start another screen and one signs out. The appointment button works in two steps: it
 * shows DatePickerFragment under the tag "date picker", and the fragment calls back into onDateSet
 * by casting its host, so this activity must keep implementing OnDateSetListener. Logout resets
 * the "Variable" preferences key that Sign_in sets.
 */
package com.ElvaVel.lyesdev.chuBejaiamedecin.Medecin;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ElvaVel.lyesdev.chuBejaiamedecin.DatePickerFragment;
import com.ElvaVel.lyesdev.chuBejaiamedecin.DossierMedical.CreerDossierMedical;
import com.ElvaVel.lyesdev.chuBejaiamedecin.IntroSlider.IntroSlider;
import com.ElvaVel.lyesdev.chuBejaiamedecin.LesPatientsEtRDV.LesPatients;
import com.ElvaVel.lyesdev.chuBejaiamedecin.LesPatientsEtRDV.SearchedRDV;
import com.ElvaVel.lyesdev.chuBejaiamedecin.R;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * The signed-in doctor's home: the patients, a new medical file, the appointments of a date
 * picked in DatePickerFragment, and logout.
 */
public class Medecin extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    FrameLayout btn_les_patients, btn_creer_dossier, btn_rdv_date;
    ImageView logout_medecin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medecin);
        btn_les_patients = findViewById(R.id.btn_les_patients);
        btn_creer_dossier = findViewById(R.id.btn_creer_dossier);
        btn_rdv_date = findViewById(R.id.btn_rdv_date);
        logout_medecin = findViewById(R.id.logout_medecin);

        btn_les_patients.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Medecin.this, LesPatients.class));
            }
        });

        btn_creer_dossier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Medecin.this, CreerDossierMedical.class));
            }
        });

        btn_rdv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment casts getActivity() to OnDateSetListener, so the picked date comes
                // back to onDateSet below; DoctorTest finds the fragment by this tag.
                new DatePickerFragment().show(getSupportFragmentManager(), "date picker");
            }
        });

        logout_medecin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is overwritten with Non_CONNECT rather than removed, which is what
                // assertLoggedOut checks; apply writes it in the background.
                SharedPreferences.Editor editor = getSharedPreferences("Variable", MODE_PRIVATE).edit();
                editor.putString("Connexion_existe", "Non_CONNECT");
                editor.apply();
                // NEW_TASK with CLEAR_TASK drops every activity of the task, this one included, so
                // back cannot return to the signed-in screens.
                startActivity(new Intent(Medecin.this, IntroSlider.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });
    }

    /**
     * Opens the picked date's appointments. The date is written as CreerDossierMedical writes
     * the date_rdv it sends, so the server's match finds that day's files.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // DatePicker months are zero-based and Calendar.set takes them the same way, so no
        // adjustment is needed: month 2 stays index 2, the third month.
        c.set(year, month, dayOfMonth);
        Intent rdv = new Intent(Medecin.this, SearchedRDV.class);
        rdv.putExtra("searched_date", DateFormat.getDateInstance(DateFormat.FULL).format(c.getTime()));
        startActivity(rdv);
    }
}
