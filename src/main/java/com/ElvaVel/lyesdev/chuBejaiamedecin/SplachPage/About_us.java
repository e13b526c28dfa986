/*
 * Shows the fixed about layout and nothing more: no listeners, state or requests.
 */
package com.ElvaVel.lyesdev.chuBejaiamedecin.SplachPage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ElvaVel.lyesdev.chuBejaiamedecin.R;

public class About_us extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }
}
