/*
 * Checks the village-totals screen. Opened from the witness profile menu, it lists one "Paslon NN:
 * count" row per candidate, with totals taken across the village's TPS as the AppServer reports
 * them. With a kelurahan the server does not know, it shows only the empty-data toast. Each test
 * signs in first so that the screen can read its preferences.
 */
package net.cydatra.saksi;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class DataDesaTest extends ServerTest {
    @Test
    public void theProfileMenuOpensTheVillageTotalsOverItsTps() throws Exception {
        signIn("saksi01", "rahasia01");
        Robolectric.buildActivity(ProfileSaksiActivity.class).setup().get().dataDesa(new RoboMenuItem(R.id.dataDesa));
        Intent intent = nextStarted();
        assertTrue(opened(intent, DataDesaActivity.class));
        ListView list = Robolectric.buildActivity(DataDesaActivity.class, intent).setup().get().findViewById(R.id.lvDataDesa);
        // The adapter is set only after the Volley reply has been delivered on the main looper, so
        // the rows are read after that point.
        waitFor(() -> list.getAdapter() != null);
        String shown = "";
        // Joins every row's text with a trailing "|" so that one assertion checks both the order
        // and the number of rows, e.g. three rows give three separators.
        for (int i = 0; i < list.getCount(); i++) shown += list.getItemAtPosition(i) + "|";
        assertEquals("Paslon 01: 150|Paslon 02: 130|Paslon 03: 50|", shown);
    }

    @Test
    public void anUnknownKelurahanSaysTheDataIsEmpty() throws Exception {
        // signIn returns the preferences, so the kelurahan is overwritten before the activity
        // reads it.
        signIn("saksi01", "rahasia01").edit().putString("kelurahan", "Nowhere").commit();
        Robolectric.buildActivity(DataDesaActivity.class).setup();
        waitFor(() -> toastText() != null);
        assertEquals("Data desa masih kosong", toastText());
    }
}
