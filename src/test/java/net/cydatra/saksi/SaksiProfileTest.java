/*
 * Checks the witness profile. It shows userid, name, email and phone from the preferences, and
 * Edit opens ProfileSaksiUpdateActivity with the userid as the "Saksi" extra. Save sends the new
 * name so that both the server's user and the preference change before the profile is reopened. A
 * blank name is refused with a field error, and without a sign-in the profile sends the user to
 * login.
 */
package net.cydatra.saksi;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SaksiProfileTest extends ServerTest {
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsThePreferencesAndEditSavesTheName() throws Exception {
        signIn("saksi01", "rahasia01");
        Activity profile = Robolectric.buildActivity(ProfileSaksiActivity.class).setup().get();
        // The four values are joined with spaces so that one assertion checks all of them in
        // order.
        assertEquals("saksi01 Budi Santoso budi@saksi.example 081234567801", text(profile, R.id.tvUserid) + " "
                + text(profile, R.id.tvNama) + " " + text(profile, R.id.tvEmail) + " " + text(profile, R.id.tvHphone));
        profile.findViewById(R.id.btnEdit).performClick();
        Intent edit = nextStarted();
        assertTrue(opened(edit, ProfileSaksiUpdateActivity.class) && "saksi01".equals(edit.getStringExtra("Saksi")));
        final Activity update = Robolectric.buildActivity(ProfileSaksiUpdateActivity.class, edit).setup().get();
        ((EditText) update.findViewById(R.id.edtNama)).setText("Budi S");
        update.findViewById(R.id.btnSave).performClick();
        // Saving is a server round trip, so the update activity finishes only after the reply
        // arrives.
        waitFor(() -> update.isFinishing());
        assertEquals("Budi S", server.users.get("saksi01").getString("nama"));
        assertEquals("Budi S", prefs().getString("nama", null));
        Intent shown = nextStarted();
        assertTrue(opened(shown, ProfileSaksiActivity.class));
        // A fresh profile built from the started intent must show the saved name.
        assertEquals("Budi S", text(Robolectric.buildActivity(ProfileSaksiActivity.class, shown).setup().get(), R.id.tvNama));
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        signIn("saksi01", "rahasia01");
        Intent edit = new Intent(app, ProfileSaksiUpdateActivity.class).putExtra("Saksi", "saksi01");
        Activity update = Robolectric.buildActivity(ProfileSaksiUpdateActivity.class, edit).setup().get();
        EditText name = update.findViewById(R.id.edtNama);
        // A single space is refused like an empty name, so the check does not accept whitespace
        // alone.
        name.setText(" ");
        update.findViewById(R.id.btnSave).performClick();
        assertEquals("Nama harus diisi!", name.getError().toString());
        // Refused locally: no dialog is shown and no screen is started.
        assertTrue(ShadowDialog.getLatestDialog() == null && nextStarted() == null);
    }

    @Test
    public void notSignedInOpensLogin() {
        Robolectric.buildActivity(ProfileSaksiActivity.class).setup();
        assertTrue(opened(nextStarted(), LoginActivity.class));
    }
}
