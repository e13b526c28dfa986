package com.ElvaVel.lyesdev.chuBejaiamedecin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ElvaVel.lyesdev.chuBejaiamedecin.Admin.AcceuilAdmin;
import com.ElvaVel.lyesdev.chuBejaiamedecin.DossierMedical.CreerDossierMedical;
import com.ElvaVel.lyesdev.chuBejaiamedecin.GeoLocalChu.GeoLocalisation;
import com.ElvaVel.lyesdev.chuBejaiamedecin.IntroSlider.IntroSlider;
import com.ElvaVel.lyesdev.chuBejaiamedecin.Medecin.Medecin;
import com.ElvaVel.lyesdev.chuBejaiamedecin.Medecin.Sign_in;
import com.ElvaVel.lyesdev.chuBejaiamedecin.SplachPage.About_us;
import com.ElvaVel.lyesdev.chuBejaiamedecin.SplachPage.Call_Reservator;
import com.ElvaVel.lyesdev.chuBejaiamedecin.SplachPage.SplachScreen;

import org.junit.Test;

/** The two menus and the screens that need no server. */
public class HomeTest extends AppHarness {

    @Test
    public void homeMenuOpensEachScreen() {
        Activity home = start();
        assertEquals(SplachScreen.class, home.getClass());
        click(home, R.id.go_to_admin);
        opened(home, AcceuilAdmin.class);
        click(home, R.id.sign_in);
        opened(home, Sign_in.class);
        click(home, R.id.ajouter_resevation);
        opened(home, Sign_in.class);
        click(home, R.id.about_us);
        opened(home, About_us.class);

        signedIn(true);
        click(home, R.id.sign_in);
        opened(home, Medecin.class);
        click(home, R.id.ajouter_resevation);
        opened(home, CreerDossierMedical.class);

        signedIn(false);
        click(home, R.id.sign_in);
        opened(home, Sign_in.class);

        // back on the start screen leaves the app
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void locationHandsTheHospitalToTheMapApp() {
        Activity home = start();
        click(home, R.id.location);
        GeoLocalisation geo = follow(home, GeoLocalisation.class);

        // with no map app on the device the button starts nothing
        click(geo, R.id.btn_ouvrir_carte);
        assertEquals(null, shadowOf(geo).getNextStartedActivity());

        IntentFilter maps = new IntentFilter(Intent.ACTION_VIEW);
        maps.addDataScheme("geo");
        maps.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName mapApp = new ComponentName("org.example.maps", "org.example.maps.Map");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(mapApp);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(mapApp, maps);
        click(geo, R.id.btn_ouvrir_carte);
        Intent map = shadowOf(geo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:0,0?q=Centre hospitalier universitaire de Bejaia", android.net.Uri.decode(map.getDataString()));
    }

    /** The intro page with that title, once the pager shows it, checked to show its picture. */
    private static View page(ViewPager pager, int index, String title, int picture) {
        pager.setCurrentItem(index, false);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView pageTitle = pager.getChildAt(i).findViewById(R.id.tite_item);
            if (pageTitle.getText().toString().equals(title)) {
                View image = pager.getChildAt(i).findViewById(R.id.image_item);
                assertEquals(picture, shadowOf(image.getBackground()).getCreatedFromResId());
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + title);
    }

    @Test
    public void introMenuStepsWrapsAndOpensItsPages() {
        Medecin home = doctorHome();
        click(home, R.id.logout_medecin);
        IntroSlider intro = follow(home, IntroSlider.class);
        ViewPager pager = intro.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        for (int page = 1; page <= 3; page++) {
            click(intro, R.id.btn_suivant);
            assertEquals(page, pager.getCurrentItem());
        }
        click(intro, R.id.btn_suivant);
        assertEquals(0, pager.getCurrentItem());

        page(pager, 0, "Ajouter Dossier medical", R.drawable.folder).findViewById(R.id.entre_item).performClick();
        opened(intro, Sign_in.class);
        page(pager, 1, "Login Medecin", R.drawable.medcin_traitant).findViewById(R.id.entre_item).performClick();
        opened(intro, Sign_in.class);
        signedIn(true);
        page(pager, 0, "Ajouter Dossier medical", R.drawable.folder).findViewById(R.id.entre_item).performClick();
        opened(intro, CreerDossierMedical.class);
        page(pager, 1, "Login Medecin", R.drawable.medcin_traitant).findViewById(R.id.entre_item).performClick();
        opened(intro, Medecin.class);
        page(pager, 2, "GeoLocalisation", R.drawable.adresse).findViewById(R.id.entre_item).performClick();
        opened(intro, GeoLocalisation.class);
        page(pager, 3, "A-propos", R.drawable.traitement).findViewById(R.id.entre_item).performClick();

        About_us about = follow(intro, About_us.class);
        ViewGroup content = about.findViewById(android.R.id.content);
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("centre hospitalier universitaire de Bejaia"));
    }

    @Test
    public void callReservatorIsRegisteredAndShowsItsLayout() throws Exception {
        context().getPackageManager().getActivityInfo(new ComponentName(context(), Call_Reservator.class), 0);
        Call_Reservator screen = launch(Call_Reservator.class);
        assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
    }
}
