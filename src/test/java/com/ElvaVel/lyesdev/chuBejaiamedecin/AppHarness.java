package com.ElvaVel.lyesdev.chuBejaiamedecin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ElvaVel.lyesdev.chuBejaiamedecin.DossierMedical.exemple_reservation;
import com.ElvaVel.lyesdev.chuBejaiamedecin.Medecin.Medecin;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendStub;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * What the tests share: a fresh backend stand-in for each test, on the port ApiBDD.Base_url
 * was given, and the moves of a user from screen to screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    private static BackendStub backend;
    private static HttpServer failing;
    private static int port;

    @Before
    public void startBackend() throws IOException {
        stopBackend();
        backend = new BackendStub(port);
        port = backend.port();
        System.setProperty("chu.base_url", "http://127.0.0.1:" + port + "/");
    }

    private static void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
        if (failing != null) {
            failing.stop(0);
            failing = null;
        }
    }

    /** From here on each request gets this error status with no body, or with 0 finds nothing listening. */
    protected static void backendFails(int status) throws IOException {
        stopBackend();
        if (status > 0) {
            failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            failing.createContext("/", exchange -> {
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
            });
            failing.start();
        }
    }

    /** The backend as the app calls it, for the test's own setup and checks. */
    protected static ApiBDD api() {
        return new Retrofit.Builder().baseUrl(ApiBDD.Base_url)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build().create(ApiBDD.class);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs(String name) {
        return context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected static void signedIn(boolean connected) {
        prefs("Variable").edit()
                .putString("Connexion_existe", connected ? "CONNECT" : "Non_CONNECT").commit();
    }

    /** The medical files the backend holds. */
    protected static List<exemple_reservation> files() throws Exception {
        return api().get_patients().execute().body();
    }

    /** The doctor's home, reached from the launcher as a signed-in doctor reaches it. */
    protected static Medecin doctorHome() {
        signedIn(true);
        Activity home = start();
        click(home, R.id.sign_in);
        return follow(home, Medecin.class);
    }

    /** The app as a device's launcher starts it: the manifest's launcher entry, found by the package manager. */
    protected static Activity start() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context().getPackageName());
        ActivityInfo entry = context().getPackageManager().resolveActivity(main, 0).activityInfo;
        main.setClassName(entry.packageName, entry.name);
        try {
            return Robolectric.buildActivity(Class.forName(entry.name).asSubclass(Activity.class), main).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The doctor is signed out, and the next screen starts a fresh task that back can't leave. */
    protected static void assertLoggedOut(Intent next) {
        assertEquals("Non_CONNECT", prefs("Variable").getString("Connexion_existe", ""));
        assertNotEquals(0, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The screen that from started last, checked to be the one expected, and opened. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = opened(from, expected);
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The intent of the screen that from started last, checked to be the one expected. */
    protected static Intent opened(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void menu(Activity screen, int toolbar, int item) {
        ((Toolbar) screen.findViewById(toolbar)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as a device does while a reply comes. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a toast with this text, then clears the toasts so the next wait sees only new ones. */
    protected static void awaitToast(String text) {
        waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /**
     * Waits for the next screen that from starts, checked to be the one expected; its intent. A
     * permission request that the screen made names no screen, and is not waited for.
     */
    protected static Intent awaitOpened(Activity from, Class<? extends Activity> expected) {
        waitUntil(expected.getSimpleName(), () -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent() != null;
        });
        return opened(from, expected);
    }

    /** Waits for the next screen that from starts, and opens it. */
    protected static <T extends Activity> T awaitFollow(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, awaitOpened(from, expected)).setup().get();
    }

    /** The text of the Snackbar showing in the activity, or null; then lets it time out. */
    protected static String snackbar(Activity activity) {
        idle();
        TextView text = find(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text);
        String shown = text == null ? null : text.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return shown;
    }

    private static TextView find(View view, int id) {
        if (view.getId() == id && view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
