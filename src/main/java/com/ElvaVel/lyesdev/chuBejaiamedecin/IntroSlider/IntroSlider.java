/*
 * Builds the four-entry intro menu and shows it in a ViewPager through Adapter. The next button
 * steps forward through the pages and wraps back to the first. The list order matters because
 * Adapter chooses each button's action by position, not by the Item's title.
 */
package com.ElvaVel.lyesdev.chuBejaiamedecin.IntroSlider;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.ElvaVel.lyesdev.chuBejaiamedecin.R;

import java.util.ArrayList;

public class IntroSlider extends AppCompatActivity {
    ArrayList<Item> list_menu ;
    ViewPager viewpager ;
    Adapter adapter ;
    Button btn_suivant ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_slider);
       list_menu = new ArrayList<>();
       // The order must stay: Adapter maps position 0 to record creation, 1 to doctor login, 2 to
       // geolocation and 3 to about.
       list_menu.add(new Item(R.drawable.folder,"Ajouter Dossier medical"));
        list_menu.add(new Item(R.drawable.medcin_traitant,"Login Medecin")) ;
        list_menu.add(new Item(R.drawable.adresse,"GeoLocalisation"));
        list_menu.add(new Item(R.drawable.traitement,"A-propos"));
        adapter = new Adapter(list_menu,this) ;
        viewpager = findViewById(R.id.viewpager) ;
        viewpager.setAdapter(adapter);

        btn_suivant = findViewById(R.id.btn_suivant) ;
        btn_suivant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with 4 pages: on page 2, position becomes 3 and the pager moves there.
                // On page 3, position becomes 4, which equals the size, so the second check jumps
                // back to page 0.
                int position = viewpager.getCurrentItem() ;
                if (position<list_menu.size()){
                    position++;
                    viewpager.setCurrentItem(position);
                }

                if (position == list_menu.size()) {
                    viewpager.setCurrentItem(0) ;
                }
            }
        });


    }
}
