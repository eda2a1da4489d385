/*
 * Shows the TPS area and admin contact details stored in the "data" preferences; the fields are
 * filled only when a userid is stored. Per-item methods each check their own menu id and navigate.
 * dataDesa, myCounter and myProfile first require a network connection and otherwise show a
 * warning toast. onOptionsItemSelected returns true for the five menu ids without calling those
 * methods. The contact button opens a WhatsApp send link for the stored admin phone.
 */
package net.cydatra.saksi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Objects;

public class TpsProfileActivity extends AppCompatActivity {
    TextView kelurahanText, tpsText, kecamatanText, kabupatenText,
            adminNameText, adminPhoneText, adminEmailText;

    public void dataDesa(MenuItem item) {
        // Acts only for its own item id, so calling it with another item does nothing.
        if (item.getItemId() == R.id.dataDesa) {
            if (isNetworkConnected()) {
                startActivity(new Intent(this, DataDesaActivity.class));
                finish();
            } else {
                showWarning("Ada masalah koneksi!");
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void showWarning(String message) {
        LayoutInflater inflater = getLayoutInflater();
        // Same warning toast as in the update screen, but passing toast_warning_container as the
        // inflate root.
        View layout = inflater.inflate(R.layout.toast_warning, findViewById(R.id.toast_warning_container));
        TextView toastMessage = layout.findViewById(R.id.toast_message);
        toastMessage.setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    protected boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no active network, which gives false. A
        // connection still being set up counts as connected.
        NetworkInfo network = cm.getActiveNetworkInfo();
        return network != null && network.isConnectedOrConnecting();
    }

    public void contactAdmin() {
        SharedPreferences preferences = getSharedPreferences("data", MODE_PRIVATE);
        String userid = preferences.getString("userid", null);

        // Only runs when a userid is stored. The phone is appended to the link as stored, with no
        // formatting.
        if (userid != null) {
            final String admin_hp = preferences.getString("admin_hphone", null);

            Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + admin_hp);
            // ACTION_VIEW on the https link hands it to whichever app handles that URL.
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(sendIntent);
        }
    }

    @SuppressLint("SetTextI18n")
    public void myCounter(MenuItem item) {
        if (item.getItemId() == R.id.myCounter) {
            Intent intent = new Intent(this, TpsDataActivity.class);

            if (isNetworkConnected()) {
                startActivity(intent);
                finish();
            } else {
                showWarning("Ada masalah koneksi!");
            }
        }
    }

    public void myHomepage(MenuItem item) {
        // Unlike the other menu targets, the home page opens with no network check.
        if (item.getItemId() == R.id.myHomepage) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    public void myProfile(MenuItem item) {
        if (item.getItemId() == R.id.myProfile) {
            if (isNetworkConnected()) {
                startActivity(new Intent(this, ProfileSaksiActivity.class));
                finish();
            } else {
                showWarning("Ada masalah koneksi!");
            }
        }
    }

    public void myTps(MenuItem item) {
        if (item.getItemId() == R.id.myTps) {
            // Starts a fresh instance of this same screen and finishes the current one, which
            // reloads the fields from preferences.
            startActivity(new Intent(this, TpsProfileActivity.class));
            finish();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_tps_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity without finishing this screen, so it stays in the back
                // stack.
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });

        kelurahanText = findViewById(R.id.txtKelurahan);
        tpsText = findViewById(R.id.txtTps);
        kecamatanText = findViewById(R.id.txtKecamatan);
        kabupatenText = findViewById(R.id.txtKabupaten);
        adminNameText = findViewById(R.id.txtAdminNama);
        adminPhoneText = findViewById(R.id.txtAdminHphone);
        adminEmailText = findViewById(R.id.txtAdminEmail);

        final SharedPreferences preferences = getSharedPreferences("data", MODE_PRIVATE);
        String userid = preferences.getString("userid", null);
        // Without a stored userid the fields keep their layout defaults.
        if (userid != null) {
            String tps = preferences.getString("tps_name", "");
            // Only the TPS field gets a prefix: a tps_name of "5" shows as " TPS: 5".
            tpsText.setText(" TPS: " + tps);
            kelurahanText.setText(preferences.getString("kelurahan", null));
            kecamatanText.setText(preferences.getString("kecamatan", null));
            kabupatenText.setText(preferences.getString("kabupaten", null));
            adminNameText.setText(preferences.getString("admin_nama", null));
            adminPhoneText.setText(preferences.getString("admin_hphone", null));
            adminEmailText.setText(preferences.getString("admin_email", null));
        }

        Button kontak = findViewById(R.id.kirimPendukungwa);
        kontak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactAdmin();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_saksiarea, menu);

        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // These ids are reported as handled with no action taken here. Any other id falls through
        // to the default handling.
        if (id == R.id.myHomepage || id == R.id.myProfile || id == R.id.myCounter || id == R.id.myTps ||
                id == R.id.dataDesa) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
