package com.ElvaVel.lyesdev.chuBejaiamedecin.GeoLocalChu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.ElvaVel.lyesdev.chuBejaiamedecin.R;

/**
 * Names the hospital and hands its place to the device's map app as a geo: query on its name.
 */
public class GeoLocalisation extends AppCompatActivity {
    static final String CHU = "Centre hospitalier universitaire de Bejaia";
    FrameLayout btn_ouvrir_carte;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geo_localisation);
        btn_ouvrir_carte = findViewById(R.id.btn_ouvrir_carte);
        btn_ouvrir_carte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent carte = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(CHU)));
                // Nothing is started when no map app is installed.
                if (carte.resolveActivity(getPackageManager()) != null) {
                    startActivity(carte);
                }
            }
        });
    }
}
