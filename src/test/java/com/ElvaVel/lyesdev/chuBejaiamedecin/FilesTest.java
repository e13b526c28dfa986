package com.ElvaVel.lyesdev.chuBejaiamedecin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ElvaVel.lyesdev.chuBejaiamedecin.DossierMedical.CreerDossierMedical;
import com.ElvaVel.lyesdev.chuBejaiamedecin.DossierMedical.DossierMedical_detail;
import com.ElvaVel.lyesdev.chuBejaiamedecin.DossierMedical.Print_dossier;
import com.ElvaVel.lyesdev.chuBejaiamedecin.DossierMedical.exemple_reservation;
import com.ElvaVel.lyesdev.chuBejaiamedecin.IntroSlider.IntroSlider;
import com.ElvaVel.lyesdev.chuBejaiamedecin.LesPatientsEtRDV.LesPatients;
import com.ElvaVel.lyesdev.chuBejaiamedecin.LesPatientsEtRDV.SearchedRDV;
import com.ElvaVel.lyesdev.chuBejaiamedecin.Medecin.Medecin;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;


/** The patients, a date's appointments, a file's detail and its print. */
public class FilesTest extends AppHarness {
    static final String[] KEYS = {"num_dossier", "nom_prenoms", "phone", "date_nais", "lieu_de_naissance", "adresse",
            "date_hospital", "type_de_maladie", "traitement", "medcin_traitant", "result_bio", "masse_corpo",
            "observations", "motif", "date_rdv"};

    /** Stores a file whose values are its number, the key and the phone's own value. */
    private static void store(String num, String phone, String date) throws Exception {
        api().addDossierMedical(num, num + " nom_prenoms", phone, num + " date_nais", num + " lieu_de_naissance",
                num + " adresse", num + " date_hospital", num + " type_de_maladie", num + " traitement",
                num + " medcin_traitant", num + " result_bio", num + " masse_corpo", num + " observations",
                num + " motif", date).execute();
    }

    private static String expected(String key, String num, String phone, String date) {
        return key.equals("num_dossier") ? num : key.equals("phone") ? phone : key.equals("date_rdv") ? date : num + " " + key;
    }

    private static void assertFile(Intent detail, String num, String phone, String date) {
        for (String key : KEYS) {
            assertEquals(key, expected(key, num, phone, date), detail.getStringExtra(key));
        }
    }

    private static <T extends Activity> LinearLayout rows(T screen, int list, int count) {
        LinearLayout rows = screen.findViewById(list);
        waitUntil(count + " rows", () -> rows.getChildCount() == count);
        return rows;
    }

    private static LesPatients patients() {
        Medecin home = doctorHome();
        click(home, R.id.btn_les_patients);
        return follow(home, LesPatients.class);
    }

    private static void rowMenu(View row, int item) {
        row.findViewById(R.id.btn_setting).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    /** Opens the search dialog and searches; its message view. */
    private static TextView search(Activity screen, int toolbar, String number) {
        menu(screen, toolbar, R.id.chercher_reservation);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.number_phone_search)).setText(number);
        dialog.findViewById(R.id.btn_search).performClick();
        return dialog.findViewById(R.id.message_error);
    }

    @Test
    public void patientsListOpensSearchesTextsAndDeletes() throws Exception {
        store("P1", "0555000001", "d1");
        store("P2", "0555000002", "d2");
        LesPatients list = patients();
        LinearLayout rows = rows(list, R.id.list_reservation, 2);

        rows.getChildAt(1).performClick();
        assertFile(opened(list, DossierMedical_detail.class), "P2", "0555000002", "d2");

        search(list, R.id.tool_reservation, "0555000001");
        assertFile(awaitOpened(list, DossierMedical_detail.class), "P1", "0555000001", "d1");
        TextView message = search(list, R.id.tool_reservation, "0000");
        waitUntil("no match", () -> "Rien trouvé".equals(message.getText().toString()));

        IntentFilter sms = new IntentFilter(Intent.ACTION_SENDTO);
        sms.addDataScheme("smsto");
        sms.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName messages = new ComponentName("org.example.sms", "org.example.sms.Compose");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(messages);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(messages, sms);
        rowMenu(rows.getChildAt(0), R.id.send_sms_patient);
        Dialog compose = ShadowDialog.getLatestDialog();
        ((TextView) compose.findViewById(R.id.message_patient)).setText("Rendez-vous demain");
        compose.findViewById(R.id.send_message).performClick();
        Intent text = shadowOf(list).getNextStartedActivity();
        assertEquals("smsto:0555000001", text.getDataString());
        assertEquals("Rendez-vous demain", text.getStringExtra("sms_body"));

        rowMenu(rows.getChildAt(0), R.id.supprimer_patient);
        awaitFollow(list, SearchedRDV.class);
        assertEquals(1, files().size());
        assertEquals("P2", files().get(0).getNum_dossier());
    }

    @Test
    public void patientsToolbarAndAddButtonLead() {
        LesPatients list = patients();
        menu(list, R.id.tool_reservation, R.id.refresh_reservation);
        opened(list, LesPatients.class);
        click(list, R.id.fab_Add);
        opened(list, CreerDossierMedical.class);
        menu(list, R.id.tool_reservation, R.id.log_out);
        assertLoggedOut(opened(list, IntroSlider.class));
    }

    @Test
    public void dayListsOnlyItsFilesAndOpensSearchesAndDeletes() throws Exception {
        store("P1", "0555000001", DoctorTest.MARCH_4);
        store("P2", "0555000002", "Thursday, March 5, 2026");
        store("P3", "0555000003", DoctorTest.MARCH_4);
        Medecin home = doctorHome();
        DoctorTest.pickAppointment(home, R.id.btn_rdv_date, 2026, 2, 4);
        SearchedRDV day = follow(home, SearchedRDV.class);
        LinearLayout rows = rows(day, R.id.list_rdv, 2);
        assertEquals("P3", text(rows.getChildAt(1), R.id.num_dossier_view));

        rows.getChildAt(1).performClick();
        assertFile(opened(day, DossierMedical_detail.class), "P3", "0555000003", DoctorTest.MARCH_4);
        search(day, R.id.tool_rdv_sear, "P2");
        assertFile(awaitOpened(day, DossierMedical_detail.class), "P2", "0555000002", "Thursday, March 5, 2026");
        TextView message = search(day, R.id.tool_rdv_sear, "P9");
        waitUntil("no match", () -> "Reservator not found".equals(message.getText().toString()));

        rowMenu(rows.getChildAt(0), R.id.supprimer_patient);
        awaitFollow(day, Medecin.class);
        assertEquals(2, files().size());
        assertEquals("P2", files().get(0).getNum_dossier());
        menu(day, R.id.tool_rdv_sear, R.id.log_out);
        assertLoggedOut(opened(day, IntroSlider.class));
    }

    @Test
    public void failedRepliesAreShown() throws Exception {
        LesPatients list = patients();
        Medecin home = doctorHome();
        backendFails(500);
        search(list, R.id.tool_reservation, "0555000001");
        awaitToast("Erreur du serveur 500");

        DoctorTest.pickAppointment(home, R.id.btn_rdv_date, 2026, 2, 4);
        SearchedRDV day = follow(home, SearchedRDV.class);
        awaitToast("Erreur du serveur 500");
        assertEquals(View.GONE, day.findViewById(R.id.progress_rdv).getVisibility());
        search(day, R.id.tool_rdv_sear, "0555000001");
        awaitToast("Erreur du serveur 500");

        backendFails(0);
        DoctorTest.pickAppointment(home, R.id.btn_rdv_date, 2026, 2, 4);
        SearchedRDV unreachable = follow(home, SearchedRDV.class);
        waitUntil("the failure", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.GONE, unreachable.findViewById(R.id.progress_rdv).getVisibility());
    }

    private static DossierMedical_detail detail(String name) throws Exception {
        store("P1", "0555000001", "d1");
        LesPatients list = patients();
        LinearLayout rows = rows(list, R.id.list_reservation, 1);
        ((TextView) rows.getChildAt(0).findViewById(R.id.nom_prenoms_view)).setText(name);
        rows.getChildAt(0).performClick();
        return follow(list, DossierMedical_detail.class);
    }

    @Test
    public void detailShowsTheFileAndLeads() throws Exception {
        DossierMedical_detail detail = detail("P1 nom_prenoms");
        int[] views = {R.id.nom_patient, R.id.phone_patient, R.id.date_naiss_patient, R.id.lieu_de_naissance_patient,
                R.id.adresse_patient, R.id.date_hospital_patient, R.id.type_de_maladie_patient, R.id.traitement_patient,
                R.id.medcin_traitant_patient, R.id.result_bio_patient, R.id.masse_corpo_patient,
                R.id.observations_patient, R.id.motif_patient};
        for (int i = 0; i < views.length; i++) {
            assertEquals(expected(KEYS[i + 1], "P1", "0555000001", "d1"), ((TextView) detail.findViewById(views[i])).getText().toString());
        }

        menu(detail, R.id.tool_bar_reservation, R.id.call_reservator);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0555000001", dial.getDataString());
        menu(detail, R.id.tool_bar_reservation, R.id.back_to_list_reservation);
        opened(detail, LesPatients.class);
        menu(detail, R.id.tool_bar_reservation, R.id.log_out_detail);
        assertLoggedOut(opened(detail, IntroSlider.class));

        click(detail, R.id.btn_save_pdf);
        assertFile(opened(detail, Print_dossier.class), "P1", "0555000001", "d1");
    }

    @Test
    public void printShowsTheFileEscapedAndHandsItToThePrinter() throws Exception {
        DossierMedical_detail detail = detail("<b>Ali</b>");
        click(detail, R.id.btn_save_pdf);
        Print_dossier print = follow(detail, Print_dossier.class);
        String page = shadowOf((WebView) print.findViewById(R.id.webview_print)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<td>&lt;b&gt;Ali&lt;/b&gt; </td>"));
        for (String key : KEYS) {
            if (!key.equals("nom_prenoms")) {
                assertTrue(key, page.contains(expected(key, "P1", "0555000001", "d1")));
            }
        }

        // Robolectric's device has no print service: PrintManager takes the job and says so
        ShadowLog.clear();
        click(print, R.id.download_or_print);
        assertEquals("Feature android.software.print not available", ShadowLog.getLogsForTag("PrintManager").get(0).msg);
        click(print, R.id.back_to_detail);
        opened(print, LesPatients.class);
    }
}
