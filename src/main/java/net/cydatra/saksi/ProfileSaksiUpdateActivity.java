/*
 * Profile editor. onCreate prefills the three fields from the "data" preferences and takes the
 * user id from the "Saksi" extra. The save handler trims the fields and requires only a name, and
 * submitData posts all four values through AppController's queue. On a reply with error false, the
 * same trimmed values are written back to the preferences, so other screens show them without a
 * new sign-in, and a new ProfileSaksiActivity replaces this screen. An error reply keeps the form
 * open and shows the server's message in the warning toast.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the witness's name, email and phone. Started by ProfileSaksiActivity with the user id
 * as the "Saksi" extra; a saved change is also written to the "data" preferences.
 */
public class ProfileSaksiUpdateActivity extends AppCompatActivity {
    ProgressDialog progressDialog;
    EditText nameInput, emailInput, phoneInput;
    Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_saksi_update);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorYellow));

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);

        // The user id is read once and captured by the click handler. getStringExtra gives null
        // when the extra is absent, and that null reaches the form parameters.
        final String userid = getIntent().getStringExtra("Saksi");

        SharedPreferences preferences = getSharedPreferences("data", MODE_PRIVATE);
        nameInput = findViewById(R.id.edtNama);
        emailInput = findViewById(R.id.edtEmail);
        phoneInput = findViewById(R.id.edtHphone);
        saveButton = findViewById(R.id.btnSave);

        // The prefill comes from the local preferences, not the server, so it shows what was
        // stored at sign-in or by the last successful save.
        nameInput.setText(preferences.getString("nama", ""));
        emailInput.setText(preferences.getString("email", ""));
        phoneInput.setText(preferences.getString("hphone", ""));

        // Only the name is required; email and phone may be empty.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nama = nameInput.getText().toString().trim();
                String email = emailInput.getText().toString().trim();
                // All three values are trimmed before both the check and the post. An all-space
                // name therefore counts as empty, and surrounding spaces never reach the server.
                String hphone = phoneInput.getText().toString().trim();

                if (nama.isEmpty()) {
                    nameInput.setError("Nama harus diisi!");
                    nameInput.requestFocus();
                } else {
                    // Email and phone are not checked at all. An empty value is sent and, on
                    // success, stored as empty.
                    submitData(userid, nama, email, hphone);
                }
            }
        });
    }

    /**
     * Posts the profile. On success the three values are stored and ProfileSaksiActivity is
     * opened; on an error reply the server message is shown in the warning toast.
     */
    private void submitData(final String userid, final String nama, final String email, final String hphone) {
        progressDialog.setMessage("Mohon tunggu ...");
        showProgress();

        String url;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            url = "https://www.tally-app.example";
        } else {
            url = "https://www.tally-app.example";
        }

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url + "/androapp/saksiUpdate.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    // "message" is read before the error flag is checked, so even a successful
                    // reply without it throws and nothing is stored.
                    String message = jObj.getString("message");
                    if (!error) {
                        // The stored values are the ones that were sent, not values echoed by the
                        // server. For example, sending name "A" with an empty phone stores "A" and
                        // "".
                        SharedPreferences.Editor editor = getSharedPreferences("data", MODE_PRIVATE).edit();
                        editor.putString("nama", nama);
                        editor.putString("email", email);
                        editor.putString("hphone", hphone);
                        editor.apply();

                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        // Finishing right after the start keeps the editor from remaining on the
                        // back stack under the profile screen.
                        startActivity(new Intent(ProfileSaksiUpdateActivity.this, ProfileSaksiActivity.class));
                        finish();
                    } else {
                        // On an error reply nothing is stored, and the form stays filled for
                        // another attempt.
                        showWarning(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts and missing connections get a toast. Other Volley errors just
                // close the dialog and leave the form as it was.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "Gagal koneksi ke server", Toast.LENGTH_SHORT).show();
                }
                hideProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // "userid" comes from the intent extra, not from the preferences.
                params.put("userid", userid);
                params.put("nama", nama);
                params.put("email", email);
                params.put("hphone", hphone);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "KirimDataSaksi");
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
