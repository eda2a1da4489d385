/*
 * Checks TpsDataActivity. After the TPS reply arrives it lists one row per candidate with its
 * count and a loaded edit icon, and it shows the totals bar. An unknown TPS id yields the
 * empty-data toast and keeps the totals bar hidden. Native graphics mode lets the test read the
 * icon's real pixels.
 */
package net.cydatra.saksi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TpsDataTest extends ServerTest {
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsRowsRoundIconsAndTotals() throws Exception {
        signIn("saksi01", "rahasia01");
        TpsDataActivity activity = Robolectric.buildActivity(TpsDataActivity.class).setup().get();
        View totals = activity.findViewById(R.id.horizontalscrollView);
        // The totals bar becomes visible only once the reply has been applied, so its visibility
        // marks the data as loaded.
        waitFor(() -> totals.getVisibility() == View.VISIBLE);
        RecyclerView rows = activity.findViewById(R.id.rvTps);
        // An explicit measure and layout binds the view holders; without it
        // findViewHolderForAdapterPosition could return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals(3, rows.getAdapter().getItemCount());
        String shown = "";
        for (int i = 0; i < 3; i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            shown += text(row, R.id.tvCandidat) + "=" + text(row, R.id.tvJumlah) + "|";
            ImageView edit = row.findViewById(R.id.imgEdit);
            waitFor(() -> {
                // Advances the looper clock by 300 ms each round so that the image loader's
                // delayed work can run.
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
                return edit.getDrawable() != null;
            });
            Bitmap icon = ((BitmapDrawable) edit.getDrawable()).getBitmap();
            // A transparent corner and an opaque centre show that the icon was cropped round:
            // pixel (0,0) is 0 while (15,15) is not.
            assertTrue(icon.getPixel(0, 0) == 0 && icon.getPixel(15, 15) != 0);
        }
        assertEquals("Paslon 01=100|Paslon 02=60|Paslon 03=20|", shown);
        // 180 is 100 + 60 + 20, the sum of the rows, and 250 equals 180 + 5 + 65; the other values
        // come from the server's TPS record.
        assertEquals("180 180 5 65 250", text(totals, R.id.tvFooterJumlah) + " " + text(totals, R.id.tvTotalSah) + " "
                + text(totals, R.id.tvTotalTaksah) + " " + text(totals, R.id.tvTotalGolput) + " " + text(totals, R.id.tvTotalDpt));
    }

    @Test
    public void anErrorReplySaysTheDataIsEmpty() throws Exception {
        // An id the server does not know makes it reply with an error instead of rows.
        signIn("saksi01", "rahasia01").edit().putString("tps_id", "T99").commit();
        TpsDataActivity activity = Robolectric.buildActivity(TpsDataActivity.class).setup().get();
        waitFor(() -> toastText() != null);
        assertEquals("Data TPS masih kosong", toastText());
        assertEquals(View.GONE, activity.findViewById(R.id.horizontalscrollView).getVisibility());
    }
}
