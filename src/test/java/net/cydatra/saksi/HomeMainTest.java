/*
 * Checks launch routing. HomeActivity and MainActivity finish and open LoginActivity while the
 * "login" preference is unset, and once signIn has written it, HomeActivity forwards to
 * MainActivity instead. MainActivity is then checked to show the signed-in witness's name and TPS,
 * to start SensorService when created, and to open one screen per button.
 */
package net.cydatra.saksi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeMainTest extends ServerTest {
    @Test
    public void homeAndMainSendASignedOutUserToLogin() throws Exception {
        // Each finish is paired with the next started intent; nextStarted removes it from the
        // queue, so each later check sees only the intent of the activity just built.
        assertTrue(Robolectric.buildActivity(HomeActivity.class).setup().get().isFinishing());
        assertTrue(opened(nextStarted(), LoginActivity.class));
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
        assertTrue(opened(nextStarted(), LoginActivity.class));
        signIn("saksi01", "rahasia01");
        assertTrue(Robolectric.buildActivity(HomeActivity.class).setup().get().isFinishing());
        assertTrue(opened(nextStarted(), MainActivity.class));
    }

    @Test
    public void mainShowsTheWitnessStartsTheSensorAndOpensEachScreen() throws Exception {
        signIn("saksi01", "rahasia01");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Budi Santoso", ((TextView) main.findViewById(R.id.tvNama)).getText().toString());
        assertEquals("TPS 001, Cihapit", ((TextView) main.findViewById(R.id.tvTps)).getText().toString());
        // The service start happens during setup, before any button is clicked, so it is the first
        // started service.
        assertEquals(SensorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // buttons and screens are parallel arrays: the button at index i must open the activity at
        // the same index.
        int[] buttons = {R.id.btnProfile, R.id.btnTps, R.id.btnTpsData, R.id.btnMaps, R.id.btnDataDesa};
        Class<?>[] screens = {ProfileSaksiActivity.class, TpsProfileActivity.class, TpsDataActivity.class,
                MapsActivity.class, DataDesaActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }
}
