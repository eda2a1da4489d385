/*
 * Screen for editing the valid, invalid and DPT totals of the logged-in user's TPS. onCreate
 * checks the login flag in the "data" preferences and sends the user to LoginActivity unless it
 * equals 1. It then posts the TPS, user and channel ids to datatps.php and fills the three fields
 * from the JSON reply. Save checks that each field is non-empty and posts the three values with
 * the same ids to datatpsUpdate.php. Success shows the server message and opens TpsDataActivity; a
 * server error shows a centered custom warning toast. A ProgressBar covers the initial load and a
 * ProgressDialog covers the submit, and both requests go through AppController's queue.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class TpsDataUpdateActivity extends AppCompatActivity {
    /**
     * Created in onCreate and used only by showProgress and hideProgress around submitData.
     */
    ProgressDialog progressDialog;
    EditText sahInput, taksahInput, dptInput;
    Button saveButton;
    /**
     * Logged in only when this equals 1. The default of 0 when the key is missing sends the user
     * to login.
     */
    int login;
    private ProgressBar progressBar;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, TpsDataActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_tpsdata_update);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorYellow));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        // The toolbar arrow starts TpsDataActivity without CLEAR_TOP, unlike the back button, and
        // then finishes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TpsDataUpdateActivity.this, TpsDataActivity.class);
                startActivity(intent);
                finish();
            }
        });


        progressDialog = new ProgressDialog(this);
        // Cancelable, so the user can dismiss the dialog while a submit runs. The request itself
        // keeps going and its listener still runs.
        progressDialog.setCancelable(true);

        SharedPreferences preferences = getSharedPreferences("data", MODE_PRIVATE);
        login = preferences.getInt("login", 0);
        // Missing preference values default to "". They are then posted to the server as empty
        // strings.
        final String userid = preferences.getString("userid", "");
        final String channelid = preferences.getString("channel_id", "");
        final String tpsid = preferences.getString("tps_id", "");
        final String tpsName = preferences.getString("tps_name", "");
        final String channelName = preferences.getString("channel_name", "");
        final String kelurahan = preferences.getString("kelurahan", "");

        if (login != 1) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            // return stops the rest of setup, so no request is sent and no views are wired for a
            // screen that is finishing.
            return;
        }

        // Called before the EditTexts are assigned below. This works because the reply arrives
        // asynchronously and onResponse looks up the fields by id itself.
        loadTpsData(tpsid, userid, channelid);

        // Widget Stuff
        final TextView channelText = findViewById(R.id.tvNamaChannel);
        final TextView kelurahanText = findViewById(R.id.tvNamaDesa);
        final TextView tpsText = findViewById(R.id.tvNamaTps);
        channelText.setText(channelName);
        kelurahanText.setText(kelurahan);
        tpsText.setText(tpsName);

        sahInput = findViewById(R.id.edtSah);
        taksahInput = findViewById(R.id.edtTaksah);
        dptInput = findViewById(R.id.edtDpt);
        saveButton = findViewById(R.id.btnSave);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dataSah = sahInput.getText().toString().trim();
                String dataTaksah = taksahInput.getText().toString().trim();
                String dataDpt = dptInput.getText().toString().trim();

                // Checked in order: only the first empty field gets the error and focus. Trimmed
                // values are what submitData receives.
                if (dataSah.isEmpty()) {
                    sahInput.setError("Diisi 0 jika kosong!");
                    sahInput.requestFocus();
                } else if (dataTaksah.isEmpty()) {
                    taksahInput.setError("Diisi 0 jika kosong!");
                    taksahInput.requestFocus();
                } else if (dataDpt.isEmpty()) {
                    dptInput.setError("Diisi 0 jika kosong!");
                    dptInput.requestFocus();
                } else {
                    submitData(dataSah, dataTaksah, dataDpt, userid, channelid, tpsid);
                }
            }
        });
    }

    private void hideProgress() {
        // Guarded so dismiss runs only while the dialog is shown. hideProgress is called from both
        // the success and error listeners.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The second parameter receives the stored userid and is posted under the key "saksiid".
     */
    private void loadTpsData(final String tpsid, final String saksiid, final String channelid) {
        progressBar = findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);

        String tag_json_obj = "TpsDataUpdateActivity";
        String url;

        // Every API level uses https. Both branches must name the same host.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            url = "https://www.app-server.example";
        } else {
            url = "https://www.app-server.example";
        }
        // A POST whose form body is the map returned by getParams below.
        StringRequest strReq = new StringRequest(Request.Method.POST, url + "/androapp/datatps.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonBody = new JSONObject(response);
                    // getBoolean and getString throw JSONException when a key is missing. That
                    // lands in the catch below and shows the same "empty data" toast as a
                    // server-side error.
                    boolean error = jsonBody.getBoolean("error");
                    String sah = jsonBody.getString("sah");
                    String taksah = jsonBody.getString("taksah");
                    String dpt = jsonBody.getString("dpt");

                    EditText tpsSah = findViewById(R.id.edtSah);
                    EditText tpsTaksah = findViewById(R.id.edtTaksah);
                    EditText tpsDpt = findViewById(R.id.edtDpt);

                    // The fields are filled before error is checked. On an error reply they are
                    // then overwritten with "0".
                    tpsSah.setText(sah);
                    tpsTaksah.setText(taksah);
                    tpsDpt.setText(dpt);

                    if (!error) {
                        tpsSah.setText(sah);
                        tpsTaksah.setText(taksah);
                        tpsDpt.setText(dpt);

                    } else {
                        tpsSah.setText("0");
                        tpsTaksah.setText("0");
                        tpsDpt.setText("0");
                        Toast.makeText(getApplicationContext(), "Data TPS masih kosong", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Data TPS masih kosong", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only TimeoutError and NoConnectionError show the connection toast. Any other failure just
                // hides the progress bar.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "Gagal koneksi", Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The server receives the three ids as form fields. The user id goes under
                // "saksiid".
                params.put("tpsid", tpsid);
                params.put("saksiid", saksiid);
                params.put("channelid", channelid);

                return params;
            }
        };
        // The tag names this request in AppController's queue, kept apart from the submit tag
        // "KirimDataTps".
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);

    }

    private void submitData(final String dataSah, final String dataTaksah, final String dataDpt, final String userid, final String channelid, final String tpsid) {
        progressDialog.setMessage("Please wait ...");

        String url;

        // The dialog is shown before the request is queued. Every listener path below calls
        // hideProgress, except that a failing JSON parse leaves hideProgress already called at the
        // top of onResponse.
        showProgress();
        // Same host selection as in loadTpsData.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            url = "https://www.app-server.example";
        } else {
            url = "https://www.app-server.example";
        }

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url + "/androapp/datatpsUpdate.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    // On success this screen is not finished. TpsDataActivity is started on top of
                    // it.
                    if (!error) {
                        String message = jObj.getString("message");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                        Intent tpsDataIntent = new Intent(TpsDataUpdateActivity.this, TpsDataActivity.class);
                        startActivity(tpsDataIntent);

                    } else {
                        String message = jObj.getString("message");
                        // The server's own message is shown through the custom centered toast
                        // instead of a plain Toast.
                        showWarning(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not the expected JSON shows the parser's message, for
                    // example when a key is missing.
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts and missing connections show a toast. Other Volley errors just
                // close the dialog.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "Gagal koneksi ke server", Toast.LENGTH_SHORT).show();
                }
                hideProgress();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to update url
                Map<String, String> params = new HashMap<>();
                // Field names are the form keys the update endpoint reads. The values are the
                // trimmed texts from the save handler.
                params.put("dataSah", dataSah);
                params.put("dataTaksah", dataTaksah);
                params.put("dataDpt", dataDpt);
                params.put("saksiid", userid);
                params.put("channelid", channelid);
                params.put("tpsid", tpsid);

                return params;
            }
        };
        String tag_json_obj = "KirimDataTps";
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @SuppressLint("SetTextI18n")
    private void showWarning(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_warning, findViewById(R.id.toast_container));
        TextView toastMessage = layout.findViewById(R.id.toast_message);
        toastMessage.setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
