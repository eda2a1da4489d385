/*
 * Robolectric tests of TpsProfileActivity, each run after a sign-in. One checks that five profile
 * fields show the expected values and that the WhatsApp button starts a view intent for the
 * admin's number. The other checks the three menu handlers: with no active network, each only
 * shows the connection-error toast and starts nothing. Once the saved network is restored, each
 * starts its own activity.
 */
package net.cydatra.saksi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class TpsProfileTest extends ServerTest {
    private TpsProfileActivity open() throws Exception {
        signIn("saksi01", "rahasia01");
        // setup() takes the activity through create, start and resume, so the views the tests read
        // exist and its lifecycle work has run.
        return Robolectric.buildActivity(TpsProfileActivity.class).setup().get();
    }

    @Test
    public void showsTpsAndAdminAndContactsAdminOnWhatsApp() throws Exception {
        TpsProfileActivity activity = open();
        String shown = "";
        // Each text is followed by "|", so one assertion checks all five fields in order, and a
        // failure shows which field differs.
        for (int id : new int[] {R.id.txtTps, R.id.txtKelurahan, R.id.txtAdminNama, R.id.txtAdminHphone, R.id.txtAdminEmail}) {
            shown += ((TextView) activity.findViewById(id)).getText() + "|";
        }
        assertEquals(" TPS: 001|Cihapit|Rina Wijaya|6281311112222|rina@admin.example|", shown);
        activity.findViewById(R.id.kirimPendukungwa).performClick();
        Intent whatsApp = nextStarted();
        assertEquals(Intent.ACTION_VIEW, whatsApp.getAction());
        // The phone in the link must equal the shown admin number unchanged, with no plus sign or
        // spaces added.
        assertEquals(Uri.parse("https://api.whatsapp.com/send?phone=6281311112222"), whatsApp.getData());
    }

    @Test
    public void menuItemsNeedANetwork() throws Exception {
        TpsProfileActivity activity = open();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that it can be put back after the offline half of the
        // test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.dataDesa(new RoboMenuItem(R.id.dataDesa));
        activity.myCounter(new RoboMenuItem(R.id.myCounter));
        activity.myProfile(new RoboMenuItem(R.id.myProfile));
        assertEquals("Ada masalah koneksi!", toastText());
        // A count of three proves that every handler showed the toast, not only the last one.
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(nextStarted());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Each handler is checked right after its own call, so every started intent is matched to
        // the handler that sent it.
        activity.dataDesa(new RoboMenuItem(R.id.dataDesa));
        assertTrue(opened(nextStarted(), DataDesaActivity.class));
        activity.myCounter(new RoboMenuItem(R.id.myCounter));
        assertTrue(opened(nextStarted(), TpsDataActivity.class));
        activity.myProfile(new RoboMenuItem(R.id.myProfile));
        assertTrue(opened(nextStarted(), ProfileSaksiActivity.class));
    }
}
