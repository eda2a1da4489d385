/*
 * Runs without a layout. onCreate reads the witness, TPS and channel ids from the "data"
 * preferences and passes them, with the row id and count from the intent, to submitData.
 * submitData posts them through AppController's shared queue. On success it shows the server's
 * message and relaunches TpsDataActivity with CLEAR_TOP. An error reply puts the message in a
 * custom warning toast. Every path, including a network failure, ends in finish().
 */
package net.cydatra.saksi;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * No screen of its own: posts one candidate's new count (extras "idData" and "putJumlahSuara",
 * sent by CandidateAdapter) and finishes. On success it reopens TpsDataActivity.
 */
public class DataCandidatUpdate extends AppCompatActivity {
    /**
     * The dialog is cancelable, so the user can dismiss it, but dismissing it does not cancel the
     * request. The reply still finishes the activity.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);

        // Missing keys read as empty strings, so without a sign-in the post goes out with empty
        // ids.
        SharedPreferences preferences = getSharedPreferences("data", MODE_PRIVATE);
        String saksiid = preferences.getString("userid", "");
        String tpsid = preferences.getString("tps_id", "");
        String channelid = preferences.getString("channel_id", "");

        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, and that value goes into the form
        // parameters unchanged.
        submitData(intent.getStringExtra("idData"), intent.getStringExtra("putJumlahSuara"),
                saksiid, tpsid, channelid);
    }

    /**
     * Posts the count. Every outcome finishes this activity.
     */
    private void submitData(final String idData, final String jumlah, final String saksiid,
                            final String tpsid, final String channelid) {
        progressDialog.setMessage("Mohon tunggu ...");
        showProgress();

        String url;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            url = "https://www.tally-app.example";
        } else {
            url = "https://www.tally-app.example";
        }

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url + "/androapp/candidatUpdate.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean and getString throw JSONException when their key is missing. A
                    // reply without "message" therefore lands in the catch even when error is
                    // false.
                    boolean error = jObj.getBoolean("error");
                    String message = jObj.getString("message");
                    if (!error) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(DataCandidatUpdate.this, TpsDataActivity.class);
                        // CLEAR_TOP brings an earlier TpsDataActivity in the task back to the top
                        // and removes the activities above it, instead of stacking a second copy.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    } else {
                        showWarning(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
                // Reached after the success branch, the error-reply branch and a parse failure
                // alike, so this activity never stays open after a reply.
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts and missing connections get a toast. Other Volley errors, such as
                // an error status from the server, close the activity silently.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "Gagal koneksi ke server", Toast.LENGTH_SHORT).show();
                }
                hideProgress();
                finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // These are the form field names. The count is sent as "jumlah" and the witness id
                // as "saksiid", not under the intent or preference keys.
                Map<String, String> params = new HashMap<>();
                params.put("idData", idData);
                params.put("jumlah", jumlah);
                params.put("saksiid", saksiid);
                params.put("tpsid", tpsid);
                params.put("channelid", channelid);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "KirimDataCandidat");
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @SuppressLint("SetTextI18n")
    private void showWarning(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_warning, findViewById(R.id.toast_warning_container));
        TextView toastMessage = layout.findViewById(R.id.toast_message);
        toastMessage.setText(message);

        // The toast is built by hand so it can carry the toast_warning view, centred vertically,
        // instead of the default text toast.
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
