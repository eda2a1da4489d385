/*
 * Shows the per-candidate totals for the witness's kelurahan. onCreate sets up the toolbar, shows
 * the kelurahan name from the "data" preferences and calls loadDataDesa with that name and the
 * channel id. loadDataDesa posts both through AppController's queue. On a reply with error false,
 * it turns each element of "datadesa" into a text row for a plain ArrayAdapter on the ListView.
 * The adapter is set only on success; after any failure the list stays empty.
 */
package net.cydatra.saksi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the candidates' totals over all TPS of the witness's kelurahan, one row
 * "candidat: jumlah" each.
 */
public class DataDesaActivity extends AppCompatActivity {
    ProgressDialog progressDialog;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_datadesa);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorYellow));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        // Back opens a new MainActivity and finishes this screen, rather than only finishing.
        // MainActivity is therefore created again and rereads the preferences.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DataDesaActivity.this, MainActivity.class));
                finish();
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);

        // Missing keys read as empty strings, so without a sign-in the request goes out with an
        // empty kelurahan and channel.
        SharedPreferences preferences = getSharedPreferences("data", MODE_PRIVATE);
        String kelurahan = preferences.getString("kelurahan", "");
        String channelid = preferences.getString("channel_id", "");

        TextView desaView = findViewById(R.id.tvNamaDesa);
        desaView.setText(kelurahan);
        listView = findViewById(R.id.lvDataDesa);

        // listView must be assigned before this call, because the reply callback writes to it.
        loadDataDesa(kelurahan, channelid);
    }

    /**
     * Posts the kelurahan and channel and fills the list from the "datadesa" array.
     */
    private void loadDataDesa(final String kelurahan, final String channelid) {
        progressDialog.setMessage("Mohon tunggu ...");
        showProgress();

        String url;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            url = "https://www.tally-app.example";
        } else {
            url = "https://www.tally-app.example";
        }

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url + "/androapp/datadesa.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is hidden before parsing, so it closes even when parsing throws.
                hideProgress();
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    if (!error) {
                        JSONArray result = jObj.getJSONArray("datadesa");
                        List<String> rows = new ArrayList<>();
                        // Rows keep the server's order. For example,
                        // {"candidat":"A","jumlah":"100"} becomes "A: 100". An empty array sets an
                        // adapter with no rows and shows no toast.
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject obj = result.getJSONObject(i);
                            rows.add(obj.getString("candidat") + ": " + obj.getString("jumlah"));
                        }
                        listView.setAdapter(new ArrayAdapter<String>(DataDesaActivity.this,
                                android.R.layout.simple_list_item_1, rows));
                    } else {
                        // An error reply and a malformed reply show the same "data empty" message,
                        // so the two cases look alike on screen.
                        Toast.makeText(getApplicationContext(), "Data desa masih kosong", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Data desa masih kosong", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts and lost connections get a toast. Other Volley errors just dismiss
                // the dialog and leave the list empty.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "Gagal koneksi ke server", Toast.LENGTH_SHORT).show();
                }
                hideProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("kelurahan", kelurahan);
                // The preference key "channel_id" is posted under the form name "channelid".
                params.put("channelid", channelid);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "DataDesaActivity");
    }

    /**
     * The isShowing check keeps a second call from showing the dialog again. hideProgress mirrors
     * it, so an already closed dialog is not dismissed twice.
     */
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
}
