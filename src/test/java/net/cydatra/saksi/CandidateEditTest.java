/*
 * Tests the count-edit flow against the server set up by ServerTest. Editing a row must go through
 * DataCandidatUpdate, change the server's stored count, and reload TpsDataActivity with the new
 * value and footer. A refused count must leave the server's count unchanged and start nothing.
 * Each test signs in first so the preferences hold the ids that DataCandidatUpdate posts.
 */
package net.cydatra.saksi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class CandidateEditTest extends ServerTest {
    /**
     * Waits until the adapter holds three rows, then measures and lays out the list at 1000 by
     * 2000. Without that layout pass no view holders are bound, and
     * findViewHolderForAdapterPosition returns null.
     */
    private RecyclerView rows(Intent intent) throws Exception {
        RecyclerView rows = Robolectric.buildActivity(TpsDataActivity.class, intent).setup().get().findViewById(R.id.rvTps);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows;
    }

    @Test
    public void editingARowUpdatesTheServerAndReloads() throws Exception {
        signIn("saksi01", "rahasia01");
        rows(null).findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Edit Suara", shadowOf(dialog).getTitle());
        EditText jumlah = dialog.findViewById(R.id.edtJumlah);
        assertEquals("100", jumlah.getText().toString());
        // An empty count must be refused inside the dialog: the error is set, the dialog stays
        // open and no activity is started.
        jumlah.setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Diisi nol (0) jika kosong", jumlah.getError().toString());
        assertTrue(dialog.isShowing());
        assertNull(nextStarted());
        jumlah.setText("120");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent update = nextStarted();
        assertTrue(opened(update, DataCandidatUpdate.class));
        // Row 0 is id "101" with count 100 on the server. The typed "120" is passed on unchanged
        // as a string.
        assertEquals("101", update.getStringExtra("idData"));
        assertEquals("120", update.getStringExtra("putJumlahSuara"));
        DataCandidatUpdate activity = Robolectric.buildActivity(DataCandidatUpdate.class, update).setup().get();
        waitFor(activity::isFinishing);
        assertEquals(120, server.counts.get("101").getInt("jumlah"));
        assertEquals("Suara berhasil diupdate", toastText());
        Intent reload = nextStarted();
        assertTrue(opened(reload, TpsDataActivity.class));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, reload.getFlags());
        RecyclerView rows = rows(reload);
        TextView shown = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvJumlah);
        assertEquals("120", shown.getText().toString());
        assertEquals("200", ((TextView) rows.getRootView().findViewById(R.id.tvFooterJumlah)).getText().toString());
    }

    @Test
    public void aRefusedCountShowsTheServersMessage() throws Exception {
        signIn("saksi01", "rahasia01");
        // The intent is built by hand, so the non-numeric count reaches the server without passing
        // through the edit dialog.
        Intent intent = new Intent(app, DataCandidatUpdate.class).putExtra("idData", "101").putExtra("putJumlahSuara", "abc");
        DataCandidatUpdate activity = Robolectric.buildActivity(DataCandidatUpdate.class, intent).setup().get();
        waitFor(activity::isFinishing);
        assertEquals("Jumlah suara tidak valid", toastText());
        assertEquals(100, server.counts.get("101").getInt("jumlah"));
        // On an error reply DataCandidatUpdate finishes without starting TpsDataActivity.
        assertNull(nextStarted());
    }
}
