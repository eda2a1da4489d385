/*
 * Receives Firebase Cloud Messaging callbacks for the app. A new registration token is posted to
 * the server through the shared Volley queue in AppController, together with the user id stored in
 * the "data" preferences. A message with a non-empty data payload schedules MyJobService through
 * FirebaseJobDispatcher. A notification payload is only logged.
 */
package net.cydatra.saksi;

import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public MyFirebaseMessagingService() {
    }

    /**
     * Builds a job for MyJobService with the Google Play driver; the job runs later on the
     * dispatcher's schedule, not inside onMessageReceived.
     */
    private void scheduleJob() {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));

        Job.Builder builder = dispatcher.newJobBuilder();
        // the JobService that will be called
        builder.setService(MyJobService.class);
        // uniquely identifies the job
        builder.setTag("my-job-tag");

        dispatcher.schedule(builder.build());
    }

    /**
     * Posts the signed-in user's id with the token to /androapp/tokenUpdate.php.
     */
    private void sendRegistrationToServer(final String token) {
        // If no user id has been saved yet, the default empty string is posted as userid together
        // with the token.
        final String userid = getSharedPreferences("data", MODE_PRIVATE).getString("userid", "");
        String url;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            url = "https://www.tally-app.example";
        } else {
            url = "https://www.tally-app.example";
        }
        StringRequest strReq = new StringRequest(Request.Method.POST, url + "/androapp/tokenUpdate.php",
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("MyFirebaseMsgService", "Token update: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("MyFirebaseMsgService", "Token update failed: " + error);
            }
        }) {
            // Volley sends these as form fields of the POST body; token and userid are captured as
            // finals from the enclosing method.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userid", userid);
                params.put("token", token);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "TokenUpdate");
    }

    /**
     * The warning suppression covers the second getNotification call, whose result the null check
     * just before has already tested.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            // Any data payload, whatever its keys, triggers the same job; the payload contents are
            // only logged.
            scheduleJob();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    @Override
    public void onNewToken(String token) {
        // Only the arrival is logged, not the token value; the token goes straight to
        // sendRegistrationToServer.
        Log.d("MyFirebaseMsgService", "Refreshed token received");

        sendRegistrationToServer(token);

    }
}
