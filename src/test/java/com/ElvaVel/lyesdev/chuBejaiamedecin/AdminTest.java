/*
 * Drives the administrator's screens through Robolectric from the launcher entry, as a user taps
 * them, and checks both what the screens show and what the backend holds afterwards. Each test
 * begins with an empty backend, so doctor ids start at 1. api() seeds doctors or reads them back
 * directly, and backendFails swaps in a failing server or none. opened and follow take started
 * intents in the order they were started, so each click that opens a screen must be checked before
 * the next.
 */
package com.ElvaVel.lyesdev.chuBejaiamedecin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElvaVel.lyesdev.chuBejaiamedecin.Admin.AcceuilAdmin;
import com.ElvaVel.lyesdev.chuBejaiamedecin.Admin.AjouterMedecin;
import com.ElvaVel.lyesdev.chuBejaiamedecin.Admin.LesMedecins;
import com.ElvaVel.lyesdev.chuBejaiamedecin.DossierMedical.exemple_reservation;
import com.ElvaVel.lyesdev.chuBejaiamedecin.SplachPage.SplachScreen;
import com.android.internal.telephony.ISms;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.List;

/** The administrator's home, adding doctors and the doctors' list. */
public class AdminTest extends AppHarness {

    /**
     * Reaches AcceuilAdmin as a user does: the launcher screen's go_to_admin button, then the
     * started intent is built into a live activity.
     */
    private static AcceuilAdmin adminHome() {
        Activity home = start();
        click(home, R.id.go_to_admin);
        return follow(home, AcceuilAdmin.class);
    }

    /**
     * Reads the doctors list synchronously, straight from the backend, bypassing every screen.
     */
    private static List<exemple_reservation> doctors() throws Exception {
        return api().get_all_medecin().execute().body();
    }

    /**
     * Sets all four fields and submits; typing does not idle the looper, the final click does.
     */
    private static void fill(AjouterMedecin form, String name, String phone, String pass, String confirm) {
        type(form, R.id.nom_medecin, name);
        type(form, R.id.phone_medecin, phone);
        type(form, R.id.pass_medecin, pass);
        type(form, R.id.confirmer_pass_medecin, confirm);
        click(form, R.id.btn_ajouter_medecin);
    }

    @Test
    public void adminHomeOpensItsScreensAndLogsOut() {
        AcceuilAdmin admin = adminHome();
        click(admin, R.id.btn_ajouter_medecin);
        opened(admin, AjouterMedecin.class);
        click(admin, R.id.btn_les_medecins);
        opened(admin, LesMedecins.class);
        // Both logout and the back arrow lead to SplachScreen; each opened call takes the next
        // intent, so the two checks see the two starts in turn.
        click(admin, R.id.logout_admin);
        opened(admin, SplachScreen.class);
        click(admin, R.id.back_splash_admin);
        opened(admin, SplachScreen.class);
    }

    @Test
    public void goodFormStoresTheDoctor() throws Exception {
        AcceuilAdmin admin = adminHome();
        click(admin, R.id.btn_ajouter_medecin);
        AjouterMedecin form = follow(admin, AjouterMedecin.class);
        fill(form, "Dr Amrani", "0555123456", "secret", "secret");
        awaitFollow(form, AcceuilAdmin.class);

        List<exemple_reservation> stored = doctors();
        // One doctor with id 1 proves that a single request reached a fresh backend; the list
        // returns no password, so its getter reads null.
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).getId_medecin());
        assertEquals("Dr Amrani", stored.get(0).getNom_medecin());
        assertEquals("0555123456", stored.get(0).getPhone_medecin());
        assertEquals(null, stored.get(0).getPass_medecin());
    }

    @Test
    public void badFormsShowTheirMessageAndSendNothing() throws Exception {
        AcceuilAdmin admin = adminHome();
        click(admin, R.id.btn_ajouter_medecin);
        AjouterMedecin form = follow(admin, AjouterMedecin.class);
        // Three submissions, each with one fault: a confirmation differing only by case, a
        // nine-digit phone, an empty name. snackbar idles five seconds after reading, so each
        // message belongs to its own submission.
        fill(form, "Dr Amrani", "0555123456", "secret", "secreT");
        assertEquals("Veuillez verifier le mot de passe", snackbar(form));
        fill(form, "Dr Amrani", "055512345", "secret", "secret");
        assertEquals("Veuillez verifier le Telephone", snackbar(form));
        fill(form, "", "0555123456", "secret", "secret");
        assertEquals("Veuillez remplir tous les champs", snackbar(form));
        // Gives any request that slipped out time to reach the backend before asserting that no
        // screen started and nothing was stored.
        Thread.sleep(300);
        idle();
        assertEquals(null, shadowOf(form).getNextStartedActivity());
        assertTrue(doctors().isEmpty());
    }

    @Test
    public void failedAddIsShownAndTheFormStays() throws Exception {
        AcceuilAdmin admin = adminHome();
        click(admin, R.id.btn_ajouter_medecin);
        AjouterMedecin form = follow(admin, AjouterMedecin.class);
        // A 500 with no body must appear as its status in the snackbar; with 0 nothing listens, so
        // only the presence of a message is checked, since its text comes from the connection
        // error.
        backendFails(500);
        fill(form, "Dr Amrani", "0555123456", "secret", "secret");
        // The progress dialog closes when the request ends, so its hiding marks the reply.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil("the reply", () -> !progress.isShowing());
        assertEquals("Erreur du serveur 500", snackbar(form));

        backendFails(0);
        fill(form, "Dr Amrani", "0555123456", "secret", "secret");
        Dialog unanswered = ShadowDialog.getLatestDialog();
        waitUntil("the failure", () -> !unanswered.isShowing());
        assertNotNull(snackbar(form));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    private static LesMedecins doctorsList() {
        AcceuilAdmin admin = adminHome();
        click(admin, R.id.btn_les_medecins);
        LesMedecins list = follow(admin, LesMedecins.class);
        LinearLayout rows = list.findViewById(R.id.linear_medecin);
        // The list loads asynchronously, and rows appear only once the reply has been handled.
        waitUntil("the doctors' rows", () -> rows.getChildCount() > 0);
        return list;
    }

    /**
     * Read on every proxied call, not when the proxy is built, so a later smsService call changes
     * how the registered service answers.
     */
    private static boolean smsRefused;

    /**
     * Robolectric's device has no SMS service: give it one that answers, as a phone's does, or that
     * refuses, as one without SEND_SMS does. The device keeps the first one, which reads smsRefused.
     */
    private static void smsService(boolean refused) {
        smsRefused = refused;
        ISms service = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[]{ISms.class},
                (proxy, method, args) -> {
                    // asBinder gets a real Binder; every other method answers according to
                    // smsRefused.
                    if (method.getName().equals("asBinder")) {
                        return new Binder();
                    }
                    if (smsRefused) {
                        throw new SecurityException("SEND_SMS not granted");
                    }
                    // When allowed, int methods return 1, boolean ones false, and everything else,
                    // void included, null, so a send completes without error.
                    return method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? false : null;
                });
        ShadowServiceManager.addBinderService("isms", ISms.class, service);
    }

    /** Types the message in the row's SMS dialog and sends it. */
    private static void sendText(View row, String message) {
        // The row's SMS icon opens an AlertDialog holding the message field and the send button.
        row.findViewById(R.id.sms_medecin).performClick();
        AlertDialog sms = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) sms.findViewById(R.id.message_patient)).setText(message);
        sms.findViewById(R.id.send_message).performClick();
        idle();
    }

    @Test
    public void listShowsCallsTextsAndDeletesDoctors() throws Exception {
        api().ajouterMedecin("Dr Amrani", "0555123456", "a").execute();
        api().ajouterMedecin("Dr Belkacem", "0666123456", "b").execute();
        LesMedecins list = doctorsList();
        LinearLayout rows = list.findViewById(R.id.linear_medecin);
        assertEquals(2, rows.getChildCount());
        View second = rows.getChildAt(1);
        // Rows follow the order in which doctors were added, and the second gets id 2 on a fresh
        // backend.
        assertEquals("2", text(second, R.id.id_medecin_moule));
        assertEquals("Dr Belkacem", text(second, R.id.nom_medecin_moule));
        assertEquals("0666123456", text(second, R.id.phone_medecin_moule));

        // without CALL_PHONE the call asks for it; once granted it calls
        second.findViewById(R.id.call_medecin).performClick();
        // Without CALL_PHONE the tap only asks for it; the grant is then fed back with request
        // code 1, and the screen places the call.
        assertTrue(shadowOf(list).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.CALL_PHONE));
        shadowOf(list.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        list.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0666123456", call.getDataString());

        smsService(false);
        sendText(second, "Reunion a 10h");
        // The text goes out as a multipart send, so its parts are joined before comparing them
        // with the typed message.
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("0666123456", sent.getDestinationAddress());
        assertEquals("Reunion a 10h", String.join("", sent.getParts()));
        // After a text is sent, LesMedecins is started again.
        opened(list, LesMedecins.class);

        // Deleting the first row makes the screen restart itself; the reloaded instance must
        // settle at the one doctor left.
        rows.getChildAt(0).findViewById(R.id.delete_medecin).performClick();
        LesMedecins reloaded = awaitFollow(list, LesMedecins.class);
        List<exemple_reservation> left = doctors();
        assertEquals(1, left.size());
        assertEquals("Dr Belkacem", left.get(0).getNom_medecin());
        LinearLayout reloadedRows = reloaded.findViewById(R.id.linear_medecin);
        waitUntil("the reloaded rows", () -> reloadedRows.getChildCount() == 1);
    }

    /** Opens the doctors' list from the admin's home; the message it shows once its request has ended. */
    private static String listMessage() {
        AcceuilAdmin admin = adminHome();
        click(admin, R.id.btn_les_medecins);
        LesMedecins list = follow(admin, LesMedecins.class);
        // The progress bar goes GONE once the request ends, whatever its outcome.
        waitUntil("the reply", () -> list.findViewById(R.id.progress_medecin).getVisibility() == View.GONE);
        return snackbar(list);
    }

    @Test
    public void failedListOrTextIsShown() throws Exception {
        api().ajouterMedecin("Dr Amrani", "0555123456", "a").execute();
        LesMedecins list = doctorsList();
        // a device without SEND_SMS refuses the text
        smsService(true);
        // With sending refused, the dialog must close and a toast must report the failure.
        sendText(((LinearLayout) list.findViewById(R.id.linear_medecin)).getChildAt(0), "Reunion a 10h");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Echec de l'envoi du SMS", ShadowToast.getTextOfLatestToast());

        backendFails(500);
        assertEquals("Erreur du serveur 500", listMessage());
        // Status 0 leaves nothing listening, so the test only checks that some message appears.
        backendFails(0);
        assertNotNull(listMessage());
    }

    @Test
    public void emptyListSaysSoAndToolbarLeads() {
        AcceuilAdmin admin = adminHome();
        click(admin, R.id.btn_les_medecins);
        LesMedecins list = follow(admin, LesMedecins.class);
        // A fresh backend holds no doctors, so the test waits for the list's empty message.
        waitUntil("the empty-list message", () -> "La liste est vides".equals(snackbar(list)));

        // The toolbar's back item leads to AcceuilAdmin and its logout item to SplachScreen.
        menu(list, R.id.toolbar_les_medecins, R.id.back_menu_medecin);
        opened(list, AcceuilAdmin.class);
        menu(list, R.id.toolbar_les_medecins, R.id.log_out_menu_medecin);
        opened(list, SplachScreen.class);
    }
}
