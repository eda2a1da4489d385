/*
 * Covers MonitorActivity's navigation. A WebView load error, the back key and the toolbar arrow
 * each lead to LoginActivity, and the options menu opens the splash counter, home and login. With
 * no active network, the monitor item shows a toast and neither starts nor finishes anything. Each
 * monitor() call builds a fresh activity, so each check sees only the intent of the activity just
 * built.
 */
package net.cydatra.saksi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class MonitorTest extends ServerTest {
    private MonitorActivity monitor() {
        return Robolectric.buildActivity(MonitorActivity.class).setup().get();
    }

    @Test
    public void aPageErrorBackAndTheArrowLeadToLogin() {
        MonitorActivity activity = monitor();
        WebView webView = activity.findViewById(R.id.web_monitor);
        // Calls the activity's own WebViewClient directly with the last loaded URL, as the WebView
        // would after a failed load.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "x", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Gagal koneksi!", toastText());
        assertTrue(opened(nextStarted(), LoginActivity.class) && activity.isFinishing());
        activity = monitor();
        activity.onBackPressed();
        assertTrue(opened(nextStarted(), LoginActivity.class) && activity.isFinishing());
        androidx.appcompat.widget.Toolbar toolbar = monitor().findViewById(R.id.toolbar);
        ArrayList<View> arrow = new ArrayList<>();
        // The up arrow has no id, so it is found by the toolbar's navigation content description;
        // the first match is the arrow view.
        toolbar.findViewsWithText(arrow, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        arrow.get(0).performClick();
        assertTrue(opened(nextStarted(), LoginActivity.class));
    }

    @Test
    public void theMenuOpensItsScreensAndMonitorNeedsANetwork() {
        MonitorActivity activity = monitor();
        activity.menuMonitor(new RoboMenuItem(R.id.menuMonitor));
        assertTrue(opened(nextStarted(), SplashcounterActivity.class) && activity.isFinishing());
        monitor().menuHome(new RoboMenuItem(R.id.menuHome));
        assertTrue(opened(nextStarted(), HomeActivity.class));
        monitor().menuLogin(new RoboMenuItem(R.id.menuLogin));
        assertTrue(opened(nextStarted(), LoginActivity.class));
        // A null active network makes the connectivity check fail for activities built after this
        // line.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity = monitor();
        activity.menuMonitor(new RoboMenuItem(R.id.menuMonitor));
        assertEquals("Periksa koneksi internet Anda!", toastText());
        // Nothing may be queued here, since the earlier checks already removed their intents.
        assertNull(nextStarted());
        assertFalse(activity.isFinishing());
    }
}
