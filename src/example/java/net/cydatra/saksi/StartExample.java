/*
 * Launches the app under Robolectric and reports where the launch ends up. It starts the server
 * before building SplashcounterActivity. It then advances the main looper until some activity has
 * been started, builds that activity from the captured intent, and prints its class and the URL
 * its WebView last loaded. The server is stopped only after the printout.
 */
package net.cydatra.saksi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.AppServer;

/**
 * The start, run by `mvn -B -q -Pstart test`: starts the stand-in server and the launcher, lets the
 * splash count to its end and prints the screen reached and the URL that its WebView loads.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start();
        Robolectric.buildActivity(SplashcounterActivity.class).setup();
        Intent next = null;
        // Polls at most 600 times, 50 ms apart, which gives about 30 seconds. If nothing has
        // started by then, next is still null when it is read below.
        for (int i = 0; next == null && i < 600; i++) {
            Thread.sleep(50);
            // Runs the tasks that were queued on the main thread during the sleep. Without this
            // call, work posted there would never execute and no activity would start.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        Class<? extends Activity> reached = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(reached, next).setup().get();
        System.out.println("Screen reached: " + reached.getSimpleName());
        System.out.println("WebView loads: " + shadowOf((WebView) screen.findViewById(R.id.web_monitor)).getLastLoadedUrl());
        server.stop();
    }
}
