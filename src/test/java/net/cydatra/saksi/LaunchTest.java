/*
 * Follows the splash counter, which advances on its own until its text reads "100%" and then opens
 * MonitorActivity, whose WebView loads the counter page. A second test destroys the splash part
 * way through and checks that the progress stays frozen and nothing is started afterwards.
 */
package net.cydatra.saksi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends ServerTest {
    @Test
    public void splashCountsToFullAndOpensTheCounterPage() throws Exception {
        SplashcounterActivity splash = Robolectric.buildActivity(SplashcounterActivity.class).setup().get();
        // Up to 800 rounds of 25 ms, about 20 s, running posted main-looper work between sleeps
        // and stopping as soon as the splash finishes.
        for (int i = 0; i < 800 && !splash.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("100%", ((TextView) splash.findViewById(R.id.persentase)).getText().toString());
        Intent intent = nextStarted();
        assertTrue(opened(intent, MonitorActivity.class));
        WebView webView = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get().findViewById(R.id.web_monitor);
        assertEquals("https://www.tally-app.example/counter_andro.php", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void leavingTheSplashStopsItsCount() throws Exception {
        ActivityController<SplashcounterActivity> controller = Robolectric.buildActivity(SplashcounterActivity.class).setup();
        ProgressBar bar = controller.get().findViewById(R.id.progress);
        // The count runs in real time, so this sleep lets it make some progress before teardown.
        Thread.sleep(300);
        controller.pause().stop().destroy();
        // A short pause lets any update already in flight settle before the reference value is
        // taken.
        Thread.sleep(50);
        int reached = bar.getProgress();
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        // After another 300 ms and a looper drain the value must be unchanged and no intent
        // queued, since the splash was destroyed before reaching 100%.
        assertEquals(reached, bar.getProgress());
        assertNull(nextStarted());
    }
}
