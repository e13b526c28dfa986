/*
 * Drives the doctor's side of the app through Robolectric: sign-in against a fresh backend, the
 * home screen's buttons and logout, and the medical-file form from filling, to storage, to finding
 * the file again by its appointment day. Dates go through the real DatePickerDialogs, which are
 * updated and then confirmed with their positive button, so the activities' OnDateSetListener code
 * runs as it does on a device. Stored files are read back with files() and compared field by field
 * with what was typed.
 */
package com.ElvaVel.lyesdev.chuBejaiamedecin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElvaVel.lyesdev.chuBejaiamedecin.DossierMedical.CreerDossierMedical;
import com.ElvaVel.lyesdev.chuBejaiamedecin.DossierMedical.Success_add_reservation;
import com.ElvaVel.lyesdev.chuBejaiamedecin.DossierMedical.exemple_reservation;
import com.ElvaVel.lyesdev.chuBejaiamedecin.IntroSlider.IntroSlider;
import com.ElvaVel.lyesdev.chuBejaiamedecin.LesPatientsEtRDV.LesPatients;
import com.ElvaVel.lyesdev.chuBejaiamedecin.LesPatientsEtRDV.SearchedRDV;
import com.ElvaVel.lyesdev.chuBejaiamedecin.Medecin.Medecin;
import com.ElvaVel.lyesdev.chuBejaiamedecin.Medecin.Sign_in;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Signing in, the doctor's home and writing a new medical file. */
public class DoctorTest extends AppHarness {
    /**
     * The text DateFormat.FULL gives, in the locale the tests run under, for the appointment
     * picked with month index 2; both the sent date_rdv and Medecin's searched_date must equal it.
     */
    static final String MARCH_4 = "Wednesday, March 4, 2026";

    /**
     * Returns the form right after the tap, before the server answers; callers wait for the result
     * themselves.
     */
    private static Sign_in signIn(String name, String pass) {
        Activity home = start();
        click(home, R.id.sign_in);
        Sign_in form = follow(home, Sign_in.class);
        type(form, R.id.user_sign_in, name);
        type(form, R.id.pass_sign_in, pass);
        click(form, R.id.btn_sign_in);
        return form;
    }

    /**
     * updateDate alone fires no callback; the positive button delivers the date to the listener,
     * with the month still zero-based.
     */
    private static void pick(Dialog dialog, int year, int month, int day) {
        ((DatePickerDialog) dialog).updateDate(year, month, day);
        ((DatePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks a date in the DatePickerFragment that the button opens. */
    static void pickAppointment(AppCompatActivity screen, int button, int year, int month, int day) {
        click(screen, button);
        // click has idled the looper, so the fragment shown under "date picker" exists and can be
        // found by that tag.
        pick(((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("date picker")).getDialog(), year, month, day);
    }

    @Test
    public void rightPairSignsTheDoctorIn() throws Exception {
        api().ajouterMedecin("Dr Amrani", "0555123456", "secret").execute();
        Medecin home = awaitFollow(signIn("Dr Amrani", "secret"), Medecin.class);
        // A matching pair sets the connection flag and stores the name, which CreerDossierMedical
        // then shows in medcin_traitant.
        assertEquals("CONNECT", prefs("Variable").getString("Connexion_existe", ""));
        assertEquals("Dr Amrani", prefs("User_share").getString("share_user", ""));

        click(home, R.id.btn_creer_dossier);
        CreerDossierMedical form = follow(home, CreerDossierMedical.class);
        assertEquals("Dr Amrani", ((TextView) form.findViewById(R.id.medcin_traitant)).getText().toString());
    }

    @Test
    public void wrongPairOrEmptyFieldSignsNobodyIn() throws Exception {
        api().ajouterMedecin("Dr Amrani", "0555123456", "secret").execute();
        Sign_in wrong = signIn("Dr Amrani", "Secret");
        awaitToast("Nom ou mot de passe incorrect");
        assertNull(shadowOf(wrong).getNextStartedActivity());
        // The empty default proves that a wrong pair never wrote the flag.
        assertEquals("", prefs("Variable").getString("Connexion_existe", ""));

        Sign_in empty = signIn("Dr Amrani", "");
        // The empty-field toast is checked without waiting, since no request is made.
        assertEquals("Veuillez remplir tous les champs", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void doctorHomeOpensItsScreensAndLogsOut() {
        Medecin home = doctorHome();
        click(home, R.id.btn_les_patients);
        opened(home, LesPatients.class);
        click(home, R.id.btn_creer_dossier);
        opened(home, CreerDossierMedical.class);
        // Month index 2 with day 4 must yield MARCH_4 in the intent SearchedRDV receives.
        pickAppointment(home, R.id.btn_rdv_date, 2026, 2, 4);
        assertEquals(MARCH_4, opened(home, SearchedRDV.class).getStringExtra("searched_date"));
        click(home, R.id.logout_medecin);
        assertLoggedOut(opened(home, IntroSlider.class));
    }

    private static CreerDossierMedical newFile() {
        // Presets the session and the doctor's name so that the launcher screen's
        // ajouter_resevation button can open the form directly.
        signedIn(true);
        prefs("User_share").edit().putString("share_user", "Dr Amrani").commit();
        Activity home = start();
        click(home, R.id.ajouter_resevation);
        return follow(home, CreerDossierMedical.class);
    }

    /** Fills every field of the form but the appointment date, and both picker dates. */
    private static void fill(CreerDossierMedical form, String phone) {
        int[] fields = {R.id.num_dossier, R.id.nom_prenoms, R.id.lieu_de_naissance, R.id.adresse,
                R.id.type_de_maladie, R.id.traitement, R.id.result_bio, R.id.masse_corpo, R.id.observations, R.id.motif};
        for (int field : fields) {
            // Each field gets its resource entry name plus " 1", so the expected stored values can
            // be written out by name.
            type(form, field, form.getResources().getResourceEntryName(field) + " 1");
        }
        type(form, R.id.telephone, phone);
        click(form, R.id.date_nais);
        // Birth and hospital dates go through the form's own pickers; they are stored as
        // day/month/year with the zero-based month plus one, so index 0 becomes 1 and index 11
        // becomes 12.
        pick(ShadowDialog.getLatestDialog(), 1980, 0, 7);
        click(form, R.id.date_hospital);
        pick(ShadowDialog.getLatestDialog(), 2026, 11, 1);
    }

    /** A CardView button shows its white word on the buttons' colour, not on a white card. */
    private static void assertButtonColour(View card) {
        assertEquals(context().getColor(R.color.bouton), ((CardView) card).getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void confirmedFileIsStoredAndAnnounced() throws Exception {
        CreerDossierMedical form = newFile();
        fill(form, "0555000111");
        pickAppointment(form, R.id.btn_select_date, 2026, 2, 4);
        // Both the form's button and the dialog's confirm button must carry the bouton colour.
        assertButtonColour(form.findViewById(R.id.btn_reserve));
        click(form, R.id.btn_reserve);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View confirm = dialog.findViewById(R.id.btn_dialogue_reserve);
        assertButtonColour(confirm);
        confirm.performClick();
        // The dialog closes at the first tap, before the reply arrives, so it cannot send the file
        // twice.
        assertFalse("a second tap would send the file again", dialog.isShowing());
        Success_add_reservation done = awaitFollow(form, Success_add_reservation.class);

        List<exemple_reservation> stored = files();
        assertEquals(1, stored.size());
        exemple_reservation file = stored.get(0);
        String[] values = {file.getNum_dossier(), file.getNom_prenoms(), file.getTel(), file.getDate_nais(),
                file.getLieu_de_naissance(), file.getAdresse(), file.getDate_hospital(), file.getType_de_maladie(),
                file.getTraitement(), file.getMedcin_traitant(), file.getResult_bio(), file.getMasse_corpo(),
                file.getObservations(), file.getMotif(), file.getDate_rdv()};
        String[] expected = {"num_dossier 1", "nom_prenoms 1", "0555000111", "7/1/1980", "lieu_de_naissance 1",
                "adresse 1", "1/12/2026", "type_de_maladie 1", "traitement 1", "Dr Amrani", "result_bio 1",
                "masse_corpo 1", "observations 1", "motif 1", MARCH_4};
        // The values are joined with | so that a failure shows every field at once, in order.
        assertEquals(String.join("|", expected), String.join("|", values));

        click(done, R.id.btn_retour_medecin);
        Medecin home = follow(done, Medecin.class);
        // Searching the same day from Medecin must find the file just stored, which ties the two
        // date texts together.
        pickAppointment(home, R.id.btn_rdv_date, 2026, 2, 4);
        SearchedRDV day = follow(home, SearchedRDV.class);
        LinearLayout rows = day.findViewById(R.id.list_rdv);
        waitUntil("the day's file", () -> rows.getChildCount() == 1);
    }

    @Test
    public void fileTheServerRefusesIsNotAnnounced() throws Exception {
        CreerDossierMedical form = newFile();
        fill(form, "0555000111");
        pickAppointment(form, R.id.btn_select_date, 2026, 2, 4);
        // The failing server is set only after filling, so only the submit meets the 500.
        backendFails(500);
        click(form, R.id.btn_reserve);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogue_reserve).performClick();
        // With a 500 the form shows this toast, trailing space included, and starts no screen.
        awaitToast("Veuillez confirmer ");
        assertNull(shadowOf((Activity) form).getNextStartedActivity());
    }

    /**
     * Submits and reads the snackbar, which also lets it expire before the next read.
     */
    private static String snackbarAfterSubmit(CreerDossierMedical form) {
        click(form, R.id.btn_reserve);
        return snackbar(form);
    }

    @Test
    public void incompleteFileIsRefused() throws Exception {
        CreerDossierMedical form = newFile();
        fill(form, "0555000111");
        // Without an appointment date the form is refused as incomplete, as it is again later with
        // motif emptied.
        assertEquals("Veuillez remplir tous les champs", snackbarAfterSubmit(form));
        pickAppointment(form, R.id.btn_select_date, 2026, 2, 4);
        type(form, R.id.motif, "");
        assertEquals("Veuillez remplir tous les champs", snackbarAfterSubmit(form));
        type(form, R.id.motif, "motif 1");
        type(form, R.id.telephone, "055500011");
        // A nine-digit phone gets its own message, spelled as the app shows it.
        assertEquals("Veuillez Verifier le Telephine", snackbarAfterSubmit(form));
        // None of the three refused submissions reached the backend or opened a screen.
        assertTrue(files().isEmpty());
        assertNull(shadowOf((Activity) form).getNextStartedActivity());
    }
}
