/*
 * Base class for the app's tests. Before each test it starts an AppServer and registers Picasso's
 * content provider, and after each test it stops the server. Subclasses sign in by writing the
 * login reply into the "data" preferences, let Volley replies arrive with waitFor, and inspect
 * started activities and toasts through Robolectric shadows.
 */
package net.cydatra.saksi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.PicassoProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.AppServer;

/**
 * Starts the stand-in server for each test, signs in as LoginActivity leaves the preferences, and
 * waits for Volley's replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * Created fresh for every test, so data changed by one test, such as a saved name, never
     * reaches the next.
     */
    protected AppServer server;
    /**
     * The Robolectric application; its shadow records the activities and services that were
     * started.
     */
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        app = RuntimeEnvironment.getApplication();
        // the host's part: Robolectric creates no content provider of the manifest
        Robolectric.setupContentProvider(PicassoProvider.class, "net.cydatra.saksi.com.squareup.picasso");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Pairs consecutive arguments as key and value, e.g. form("userid", "a", "password", "b")
     * gives two entries. An odd count throws ArrayIndexOutOfBoundsException at the last key, and a
     * repeated key keeps the later value.
     */
    protected static Map<String, String> form(String... keysAndValues) {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return form;
    }

    /** Writes the "data" preferences from the server's login reply, as LoginActivity does. */
    protected SharedPreferences signIn(String userid, String password) throws Exception {
        // Calls the server's handler directly, without HTTP, so the reply is ready before any
        // activity starts.
        JSONObject reply = server.handle("/androapp/login.php", form("userid", userid, "password", password));
        // login is set to 1 and zoom is stored as a float, the types the activities read.
        SharedPreferences.Editor editor = prefs().edit().putInt("login", 1)
                .putFloat("prefZoom", (float) reply.getDouble("zoom"));
        for (Iterator<String> keys = reply.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every other reply field is stored as a string under its own key, so values like lat
            // keep the server's text. error is skipped, and zoom is skipped because it is already
            // stored as a float.
            if (!key.equals("error") && !key.equals("zoom")) editor.putString(key, reply.getString(key));
        }
        editor.commit();
        return prefs();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until done holds (Volley delivers its replies there), at most 10 s. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 25 ms give the 10 s limit; the condition is checked before each sleep, so
        // a condition that already holds returns at once.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a timeout fails with the message "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    protected Intent nextStarted() {
        // Returns and removes the oldest started-activity intent, or null if none is queued.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static boolean opened(Intent intent, Class<? extends Activity> screen) {
        // Checks for null first, so an empty queue compares as false instead of throwing.
        return intent != null && intent.getComponent().getClassName().equals(screen.getName());
    }

    /** The latest toast's text, plain or in the custom and warning layouts. */
    protected static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // A plain toast has no custom view, so its text comes from the shadow; otherwise it is
        // read from the toast_message view.
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.toast_message)).getText().toString();
    }
}
