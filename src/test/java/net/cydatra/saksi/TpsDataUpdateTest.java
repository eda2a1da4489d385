/*
 * Checks TpsDataUpdateActivity. It fills sah, taksah and dpt from the server's current TPS record,
 * and Save sends the edited values. An accepted save shows a success toast and opens
 * TpsDataActivity, an empty field is refused locally, and a value the server refuses leaves the
 * record unchanged and shows the server's message. The last test repeats a save with SDK_INT set
 * to 20.
 */
package net.cydatra.saksi;

import static org.junit.Assert.*;

import android.os.Build;
import android.widget.EditText;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class TpsDataUpdateTest extends ServerTest {
    /**
     * Assigned by save so that tests can check the field errors after it returns.
     */
    private EditText sah, taksah, dpt;

    /**
     * Takes the values in the order sah, taksah, dpt; fewer than three arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    private TpsDataUpdateActivity save(String... values) throws Exception {
        signIn("saksi01", "rahasia01");
        TpsDataUpdateActivity activity = Robolectric.buildActivity(TpsDataUpdateActivity.class).setup().get();
        sah = activity.findViewById(R.id.edtSah);
        taksah = activity.findViewById(R.id.edtTaksah);
        dpt = activity.findViewById(R.id.edtDpt);
        // The fields are filled only after the server reply arrives, so the test waits for the
        // first one to have text.
        waitFor(() -> sah.getText().length() > 0);
        assertEquals("180 5 250", sah.getText() + " " + taksah.getText() + " " + dpt.getText());
        sah.setText(values[0]);
        taksah.setText(values[1]);
        dpt.setText(values[2]);
        activity.findViewById(R.id.btnSave).performClick();
        return activity;
    }

    @Test
    public void savingChangesTheServerAndOpensTpsData() throws Exception {
        save("200", "4", "260");
        waitFor(() -> toastText() != null);
        assertEquals("Data TPS berhasil disimpan", toastText());
        assertTrue(opened(nextStarted(), TpsDataActivity.class));
        assertEquals(200, server.tps.get("T01").getInt("sah"));
        assertEquals(4, server.tps.get("T01").getInt("taksah"));
        assertEquals(260, server.tps.get("T01").getInt("dpt"));
    }

    @Test
    public void anEmptyFieldIsRefused() throws Exception {
        save("200", " ", "260");
        // The blank taksah gets the error and the focus, and neither a dialog nor a new screen
        // follows.
        assertEquals("Diisi 0 jika kosong!", taksah.getError().toString());
        assertTrue(taksah.hasFocus());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(nextStarted());
    }

    @Test
    public void aRefusedNumberShowsTheServersMessage() throws Exception {
        save("200", "4", "-3");
        waitFor(() -> toastText() != null);
        assertEquals("Jumlah DPT tidak valid", toastText());
        // The server rejects -3 for dpt and the whole record stays as it was, sah included.
        assertEquals(250, server.tps.get("T01").getInt("dpt"));
        assertEquals(180, server.tps.get("T01").getInt("sah"));
        assertNull(nextStarted());
    }

    @Test
    public void anOldDeviceSavesOverHttpsToo() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // ReflectionHelpers writes the final static field; the finally block restores the real
        // value so that later tests see the actual SDK level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 20);
        try {
            save("200", "4", "260");
            waitFor(() -> toastText() != null);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The save must still reach the server while the older SDK level is set.
        assertEquals(200, server.tps.get("T01").getInt("sah"));
    }
}
