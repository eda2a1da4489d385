/*
 * Checks the Firebase messaging service. A notification-only message starts no service, while a
 * message carrying data starts MyJobService, which stops itself after its start command. A new
 * token is sent to the AppServer and stored on the signed-in user.
 */
package net.cydatra.saksi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MessagingTest extends ServerTest {
    private MyFirebaseMessagingService messaging() {
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @Test
    public void onlyADataMessageRunsMyJobService() {
        // The gcm.notification keys make RemoteMessage treat the bundle as a notification with no
        // data payload.
        Bundle notification = new Bundle();
        notification.putString("gcm.notification.e", "1");
        notification.putString("gcm.notification.body", "Rekap masuk");
        messaging().onMessageReceived(new RemoteMessage(notification));
        assertNull(shadowOf(app).getNextStartedService());
        // A message built with addData has a data payload, which is the case that starts the job
        // service.
        messaging().onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").addData("k", "v").build());
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(MyJobService.class.getName(), job.getComponent().getClassName());
        assertTrue(shadowOf(Robolectric.buildService(MyJobService.class, job).create().startCommand(0, 1).get()).isStoppedBySelf());
    }

    @Test
    public void aNewTokenReachesTheServer() throws Exception {
        signIn("saksi01", "rahasia01");
        messaging().onNewToken("tok-123");
        // The upload is asynchronous, so the test waits until the server's user record carries the
        // token.
        waitFor(() -> "tok-123".equals(server.users.get("saksi01").optString("token")));
    }
}
