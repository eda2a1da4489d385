package net.cydatra.saksi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends ServerTest {
    @Test
    public void splashCountsToFullAndOpensTheCounterPage() throws Exception {
        SplashcounterActivity splash = Robolectric.buildActivity(SplashcounterActivity.class).setup().get();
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
}
