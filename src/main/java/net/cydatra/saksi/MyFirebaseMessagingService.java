package net.cydatra.saksi;

import android.util.Log;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives FCM messages. Payloads are only logged, and a job is scheduled only when data is
 * present.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public MyFirebaseMessagingService() {
    }

    /**
     * Every call schedules MyJobService under the same fixed tag, "my-job-tag".
     */
    private void scheduleJob() {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));

        Job.Builder builder = dispatcher.newJobBuilder();
        // the JobService that will be called
        builder.setService(MyJobService.class);
        // uniquely identifies the job
        builder.setTag("my-job-tag");

        dispatcher.b(builder.build());
    }

    private void sendRegistrationToServer(String token) {
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.o());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            scheduleJob();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().a());
        }

    }

    @Override
    public void q(String token) {
        String refreshedToken = token;
        // Only the fact that a token arrived goes to the log, not the token value.
        Log.d("MyFirebaseMsgService", "Refreshed token received");

        sendRegistrationToServer(refreshedToken);

    }
}
