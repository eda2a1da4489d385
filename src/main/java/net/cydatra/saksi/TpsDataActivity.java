/*
 * Shows the vote counts for the tps stored in the "data" preferences. onCreate checks the login
 * flag, fills the header with the stored channel, desa and tps names, and calls loadTpsData.
 * loadTpsData posts the tps, saksi and channel ids to datatps.php through the AppController Volley
 * queue. The response fills the footer totals. When its error flag is false it fills the items
 * list that CandidateAdapter shows in the RecyclerView; otherwise the scroll view holding the list
 * is hidden.
 */
package net.cydatra.saksi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TpsDataActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    int loginStatus;

    private RecyclerView recyclerView;
    private CandidateAdapter adapter;
    /**
     * Cleared on each response that parses this far and then refilled, so it holds only the rows
     * of the latest response.
     */
    private List<DataDetail> items = new ArrayList<>();

    /**
     * Looks up and shows the progress bar, then queues the request; the listeners below run later,
     * once Volley delivers the response on the main thread, and both hide the bar again.
     */
    private void loadTpsData(final String tpsid, final String saksiid, final String channelid){
        progressBar=findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);

        String url;

        // The scheme follows the same rule as MonitorActivity: https on every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            url = "https://www.tally-app.example";
        } else {
            url = "https://www.tally-app.example";
        }

        url+= "/androapp/datatps.php";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Hidden first, so the bar disappears whether or not parsing succeeds.
                progressBar.setVisibility(View.GONE);
                try{
                    JSONObject jObj = new JSONObject(response);
                    // Each getBoolean, getString and getJSONArray call throws JSONException when
                    // its key is missing, which lands in the catch below with the empty-data
                    // toast.
                    final boolean error = jObj.getBoolean("error");

                    HorizontalScrollView hScrollView = findViewById(R.id.horizontalscrollView);

                    String sah = jObj.getString("sah");
                    String taksah = jObj.getString("taksah");
                    String golput = jObj.getString("golput");
                    String dpt = jObj.getString("dpt");
                    String jumlah = jObj.getString("jumlah");

                    TextView jumlahView = findViewById(R.id.tvFooterJumlah);
                    TextView sahView = findViewById(R.id.tvTotalSah);
                    TextView taksahView = findViewById(R.id.tvTotalTaksah);
                    TextView golputView = findViewById(R.id.tvTotalGolput);
                    TextView dptView = findViewById(R.id.tvTotalDpt);

                    // The totals are written before the error flag is checked, so they show even
                    // when the list is hidden.
                    jumlahView.setText(jumlah);
                    sahView.setText(sah);
                    taksahView.setText(taksah);
                    golputView.setText(golput);
                    dptView.setText(dpt);

                    // The array is read for every response, so a body without datatps goes to the
                    // catch even when error is true.
                    JSONArray result = new JSONObject(response).getJSONArray("datatps");

                    // A new adapter is attached over the items field, and the list is cleared
                    // before the rows of this response are added.
                    adapter = new CandidateAdapter(items);
                    recyclerView.setAdapter(adapter);
                    items.clear();

                    // For example, error false with a two-element datatps array shows the scroll
                    // view and adds two DataDetail rows built from each element's id, candidat and
                    // jumlah.
                    if (!error) {
                        hScrollView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject obj = result.getJSONObject(i);

                            DataDetail item = new DataDetail();

                            item.setId(obj.getString("id"));

                            item.setCandidat(obj.getString("candidat"));
                            item.setJumlah(obj.getString("jumlah"));

                            items.add(item);
                        }
                    } else {
                        hScrollView.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Data TPS masih kosong", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Data TPS masih kosong", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts and missing connections get a toast; other Volley errors just hide
                // the progress bar.
                if(error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "Gagal koneksi", Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
            }
        }) {
            // Sent as POST form fields; ids left unset in preferences are posted as empty strings.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the url
                Map<String, String> params = new HashMap<>();
                params.put("tpsid", tpsid);
                params.put("saksiid", saksiid);
                params.put("channelid", channelid);

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "TpsDataActivity");
    }

    /**
     * super.onBackPressed() runs the default back handling first. MainActivity is then started
     * with CLEAR_TOP, so if it is already in the task the activities above it are removed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_tpsdata);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.colorYellow));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);

        recyclerView = findViewById(R.id.rvTps);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        SharedPreferences sharedPref = this.getSharedPreferences("data", Context.MODE_PRIVATE);

        // Missing values fall back to 0 for the login flag and to empty strings for the ids and
        // names.
        loginStatus = sharedPref.getInt("login",0);
        String saksiid = sharedPref.getString("userid", "");
        String channelid = sharedPref.getString("channel_id", "");
        String tpsid = sharedPref.getString("tps_id", "");

        String tpsName = sharedPref.getString("tps_name", "");
        String channelName = sharedPref.getString("channel_name", "");
        String desaName = sharedPref.getString("kelurahan", "");

        // Unlike the profile screen, this check redirects to MainActivity, and no request is sent.
        if(loginStatus != 1) {
            Intent i = new Intent(TpsDataActivity.this, MainActivity.class);
            startActivity(i);
            finish();
            return;
        }

        // The request is asynchronous, so the header texts below are set before any response
        // arrives.
        loadTpsData(tpsid, saksiid, channelid);

        TextView channelView = findViewById(R.id.tvNamaChannel);
        TextView desaView = findViewById(R.id.tvNamaDesa);
        TextView tpsView = findViewById(R.id.tvNamaTps);

        channelView.setText(channelName);
        desaView.setText(desaName);
        tpsView.setText(tpsName);

        FloatingActionButton buttonUpdate = findViewById(R.id.btnEdit);
        buttonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens TpsDataUpdateActivity without extras and finishes this screen.
                Intent i = new Intent(TpsDataActivity.this, TpsDataUpdateActivity.class);
                startActivity(i);
                finish();
            }
        });

        // The navigation button goes to MainActivity and finishes this screen, like back press but
        // without CLEAR_TOP.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TpsDataActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
    }
}
