/*
 * Signs a witness in. The button handler trims both fields and sends nothing while either is
 * empty; checkLogin then posts them through AppController's queue. A reply with error false is
 * copied key by key into the "data" preferences with login set to 1, and MainActivity replaces
 * this screen. HomeActivity and MainActivity check that flag, and the other screens read the
 * stored ids and names. An error reply shows the server's message in the warning toast. A network
 * failure only hides the dialog and leaves the form for another try.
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
 * Sign-in screen. A successful reply is stored in the "data" preferences, which every other
 * screen reads, and MainActivity is opened.
 */
public class LoginActivity extends AppCompatActivity {
    ProgressDialog progressDialog;
    EditText useridInput, passwordInput;
    Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_login);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);

        useridInput = findViewById(R.id.edtUserid);
        passwordInput = findViewById(R.id.edtPassword);
        loginButton = findViewById(R.id.btnLogin);

        // The first empty field gets the error and the focus, and nothing is sent.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed values are both checked and sent, so a password with leading or
                // trailing spaces goes out without them.
                String userid = useridInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();

                if (userid.isEmpty()) {
                    useridInput.setError("User ID harus diisi!");
                    useridInput.requestFocus();
                } else if (password.isEmpty()) {
                    passwordInput.setError("Password harus diisi!");
                    passwordInput.requestFocus();
                } else {
                    // Each valid tap sends a new request. While one is pending, only the progress
                    // dialog stands in front of the button, and it can be dismissed.
                    checkLogin(userid, password);
                }
            }
        });
    }

    /**
     * Posts the credentials. On success all session keys are written in one editor with
     * login = 1; on an error reply the server message is shown in the warning toast.
     */
    private void checkLogin(final String userid, final String password) {
        progressDialog.setMessage("Mohon tunggu ...");
        showProgress();

        String url;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            url = "https://www.tally-app.example";
        } else {
            url = "https://www.tally-app.example";
        }

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url + "/androapp/login.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    if (!error) {
                        // Every read below throws JSONException if its key is missing or, for
                        // zoom, is not a number. The throw comes before apply, so a partial reply
                        // stores nothing and the screen shows the error toast.
                        SharedPreferences.Editor editor = getSharedPreferences("data", MODE_PRIVATE).edit();
                        // login = 1 is the flag that HomeActivity and MainActivity check. Any
                        // other value sends the user back to this screen.
                        editor.putInt("login", 1);
                        editor.putString("userid", jObj.getString("userid"));
                        editor.putString("nama", jObj.getString("nama"));
                        editor.putString("email", jObj.getString("email"));
                        editor.putString("hphone", jObj.getString("hphone"));
                        editor.putString("tps_id", jObj.getString("tps_id"));
                        editor.putString("tps_name", jObj.getString("tps_name"));
                        editor.putString("channel_id", jObj.getString("channel_id"));
                        editor.putString("channel_name", jObj.getString("channel_name"));
                        editor.putString("kelurahan", jObj.getString("kelurahan"));
                        editor.putString("kecamatan", jObj.getString("kecamatan"));
                        editor.putString("kabupaten", jObj.getString("kabupaten"));
                        editor.putString("lat", jObj.getString("lat"));
                        editor.putString("lng", jObj.getString("lng"));
                        // Zoom is the only value not stored as a string. It is read as a double
                        // and stored as a float under "prefZoom"; for example, 15.5 in the reply
                        // becomes 15.5f.
                        editor.putFloat("prefZoom", (float) jObj.getDouble("zoom"));
                        editor.putString("admin_nama", jObj.getString("admin_nama"));
                        editor.putString("admin_hphone", jObj.getString("admin_hphone"));
                        editor.putString("admin_email", jObj.getString("admin_email"));
                        // apply writes to disk in the background but updates the in-memory
                        // preferences at once. MainActivity, started next, therefore already reads
                        // login = 1.
                        editor.apply();

                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // Finishing removes the sign-in screen from the back stack, so Back from
                        // MainActivity does not return here.
                        finish();
                    } else {
                        // An error reply must carry "message". Without it, getString throws and
                        // the generic error toast appears instead.
                        showWarning(jObj.getString("message"));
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
                // Only timeouts and missing connections are reported. Other failures, such as an
                // error status from the server, just close the dialog.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "Gagal koneksi ke server", Toast.LENGTH_SHORT).show();
                }
                hideProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userid", userid);
                params.put("password", password);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "LoginActivity");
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
        // Inflates the toast_warning layout and puts the message into its toast_message view. The
        // toast below is built by hand so it can carry that view, centred vertically.
        View layout = inflater.inflate(R.layout.toast_warning, findViewById(R.id.toast_warning_container));
        TextView toastMessage = layout.findViewById(R.id.toast_message);
        toastMessage.setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
