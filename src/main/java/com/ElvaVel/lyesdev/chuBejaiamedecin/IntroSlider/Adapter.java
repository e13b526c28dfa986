/*
 * Pager adapter for the intro menu. Each page is inflated from item_main, shows one Item's image
 * and title, and has a button whose action depends only on the page position. Positions 0 and 1
 * open CreerDossierMedical and Medecin when the stored connection flag equals "CONNECT", and
 * Sign_in otherwise; positions 2 and 3 open GeoLocalisation and About_us. The page view itself is
 * the key object passed between instantiateItem, isViewFromObject and destroyItem.
 */
package com.ElvaVel.lyesdev.chuBejaiamedecin.IntroSlider;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElvaVel.lyesdev.chuBejaiamedecin.DossierMedical.CreerDossierMedical;
import com.ElvaVel.lyesdev.chuBejaiamedecin.GeoLocalChu.GeoLocalisation;
import com.ElvaVel.lyesdev.chuBejaiamedecin.Medecin.Medecin;
import com.ElvaVel.lyesdev.chuBejaiamedecin.Medecin.Sign_in;
import com.ElvaVel.lyesdev.chuBejaiamedecin.R;
import com.ElvaVel.lyesdev.chuBejaiamedecin.SplachPage.About_us;

import java.util.ArrayList;

public class Adapter extends PagerAdapter {
    ArrayList<Item> list_item ;
    Context context ;

    public Adapter(ArrayList<Item> list_item, Context context) {
        this.list_item = list_item;
        this.context = context;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
         // Removing the page works because instantiateItem returned the View itself as the page
         // key.
         container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // The page count follows the list; a page at position 4 or above would be shown, but its
        // button matches no case and does nothing.
        return list_item.size() ;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity check, valid because each page's key object is its own View.
        return view ==object ;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
       // With attachToRoot false, inflate returns the page view itself, which is added to the
       // container once below and returned as the key.
       View view = LayoutInflater.from(context).inflate(R.layout.item_main,container,false) ;
        ImageView image_item = view.findViewById(R.id.image_item);
        TextView tite_item = view.findViewById(R.id.tite_item) ;
        Button entre_item = view.findViewById(R.id.entre_item) ;
        image_item.setBackgroundResource(list_item.get(position).getImage_item());
        tite_item.setText(list_item.get(position).getTitle_item());
        entre_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per page when the page is created, so the action stays tied
                // to the slot even if list contents change.
                switch (position){
                    case 0 :
                        // A missing "Connexion_existe" key reads as "", so a user who never
                        // connected goes to Sign_in; only the exact value "CONNECT" opens the
                        // record creation screen.
                        SharedPreferences shared = context.getSharedPreferences("Variable", Context.MODE_PRIVATE) ;
                        String status =shared.getString("Connexion_existe","") ;
                        if (status.equals("CONNECT")) {

                            context.startActivity(new Intent(context, CreerDossierMedical.class));
                        }else {
                            context.startActivity(new Intent(context, Sign_in.class));
                        }
                        break;

                    case 1 :
                        SharedPreferences shared2 = context.getSharedPreferences("Variable", Context.MODE_PRIVATE) ;
                        String status2 =shared2.getString("Connexion_existe","") ;

                        if (status2.equals("CONNECT")) {
                            context.startActivity(new Intent(context, Medecin.class));
                        }else {
                            context.startActivity(new Intent(context, Sign_in.class));
                        }
                        break;

                    case 2 :
                        // No connection check here, unlike positions 0 and 1.
                        context.startActivity(new Intent(context, GeoLocalisation.class));
                        break;

                    case 3 :
                        context.startActivity(new Intent(context, About_us.class));
                        break;
                }
            }
        });

       // PagerAdapter requires instantiateItem to add the page to the container itself; without
       // this the page would never appear.
       container.addView(view);

        return view ;
    }
}
