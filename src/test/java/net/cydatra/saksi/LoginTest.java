/*
 * Drives LoginActivity through its form. Valid credentials go to the AppServer, the reply is
 * stored in the "data" preferences and MainActivity opens. A wrong password shows the server's
 * message as a toast and leaves login at 0. An empty field is refused locally with an error on
 * that field, and no screen opens.
 */
package net.cydatra.saksi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends ServerTest {
    /**
     * Fills both fields and clicks the button; any server result arrives later on the main looper,
     * so callers must wait for it.
     */
    private LoginActivity login(String userid, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtUserid)).setText(userid);
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void goodCredentialsFillThePreferencesAndOpenMain() throws Exception {
        final LoginActivity activity = login("saksi01", "rahasia01");
        waitFor(() -> activity.isFinishing());
        assertTrue(opened(nextStarted(), MainActivity.class));
        assertEquals(1, prefs().getInt("login", 0));
        assertEquals("Budi Santoso", prefs().getString("nama", null));
        assertEquals("T01", prefs().getString("tps_id", null));
        // lat is kept as the string the server sent, and zoom as a float under prefZoom, matching
        // what signIn writes.
        assertEquals("-6.903400", prefs().getString("lat", null));
        assertEquals(15f, prefs().getFloat("prefZoom", 0), 0);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        final LoginActivity activity = login("saksi01", "salah");
        waitFor(() -> toastText() != null);
        assertEquals("Password salah", toastText());
        assertTrue(!activity.isFinishing() && prefs().getInt("login", 0) == 0);
    }

    @Test
    public void anEmptyFieldIsRefused() {
        LoginActivity activity = login("saksi01", "");
        EditText password = activity.findViewById(R.id.edtPassword);
        assertEquals("Password harus diisi!", password.getError().toString());
        assertTrue(password.hasFocus());
        // The form is refused before anything is sent, so no activity was started.
        assertNull(nextStarted());
    }
}
