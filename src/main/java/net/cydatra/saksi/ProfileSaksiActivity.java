/*
 * Shows the signed-in user's profile from the "data" shared preferences and offers navigation to
 * related screens. onCreate reads the login flag and the userid, nama, email and hphone values and
 * fills the text views. It sends the user to LoginActivity unless the flag equals 1. The edit
 * button opens ProfileSaksiUpdateActivity with the user id as the Saksi extra. Each menu method
 * acts only when the item id matches its own, and myCounter checks connectivity before opening
 * TpsDataActivity.
 */
package net.cydatra.saksi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Objects;

public class ProfileSaksiActivity extends AppCompatActivity {

    TextView userIdView, nameView, emailView, phoneView;
    /**
     * Read from the login preference with default 0, so a missing value counts as signed out.
     */
    int loginStatus;
    ProgressBar progressBar;

    public void dataDesa(MenuItem item){
        int id = item.getItemId();

        if (id == R.id.dataDesa){
            startActivity(new Intent(ProfileSaksiActivity.this, DataDesaActivity.class));
            finish();
        }
    }

    /**
     * A network that is still connecting counts as available, so myCounter can proceed before the
     * link is fully up.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null
        // otherwise check if we are connected
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * With a network, opens TpsDataActivity and finishes this screen; without one, stays here and
     * shows the custom toast layout with the connection message for a long duration.
     */
    @SuppressLint("SetTextI18n")
    public void myCounter(MenuItem item){
        int id = item.getItemId();

        if (id == R.id.myCounter){
            Intent intent = new Intent(ProfileSaksiActivity.this, TpsDataActivity.class);
            if(isNetworkAvailable()) {
                startActivity(intent);
                finish();
            } else {
                LayoutInflater inflater = getLayoutInflater();
                ViewGroup container = findViewById(R.id.custom_toast_container);
                View v = inflater.inflate(R.layout.custom_toast, container);

                TextView t = v.findViewById(R.id.toast_message);
                t.setText("Ada masalah dengan koneksi!");

                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(v);
                toast.show();
            }
        }
    }

    public void myHomepage(MenuItem item){
        int id = item.getItemId();

        if (id == R.id.myHomepage){
            startActivity(new Intent(ProfileSaksiActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * Starts a fresh instance of this same activity and finishes the current one, so the profile
     * is read from preferences again.
     */
    public void myProfile(MenuItem item){
        int id = item.getItemId();

        if (id == R.id.myProfile){
            startActivity(new Intent(ProfileSaksiActivity.this, ProfileSaksiActivity.class));
            finish();
        }
    }

    public void myTps(MenuItem item){
        int id = item.getItemId();

        if (id == R.id.myTps){
            startActivity(new Intent(ProfileSaksiActivity.this, TpsProfileActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_saksi_profile);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The navigation button opens MainActivity without finishing this screen, unlike the menu
        // methods.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });

        progressBar=findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);

        SharedPreferences sharedPref = this.getSharedPreferences("data", Context.MODE_PRIVATE);

        // Every value falls back to a default when missing: 0 for the flag, an empty string for
        // the texts.
        loginStatus = sharedPref.getInt("login",0);
        final String userid = sharedPref.getString("userid", "");
        String nama = sharedPref.getString("nama", "");
        String email = sharedPref.getString("email", "");
        String hphone = sharedPref.getString("hphone", "");

        userIdView = findViewById(R.id.tvUserid);
        nameView = findViewById(R.id.tvNama);
        emailView = findViewById(R.id.tvEmail);
        phoneView= findViewById(R.id.tvHphone);

        userIdView.setText(userid);
        nameView.setText(nama);
        if(email != null)
            emailView.setText(email);
        else
            emailView.setText(" ");

        if(hphone != null)
            phoneView.setText(hphone);
        else
            phoneView.setText(" ");

        // finish() does not stop onCreate, so the progress bar and edit button below are still set
        // up on the finishing screen.
        if(loginStatus != 1) {
            Intent i = new Intent(ProfileSaksiActivity.this, LoginActivity.class);
            startActivity(i);
            finish();
        }

        // All values above come from preferences synchronously, so the bar is hidden again before
        // onCreate returns.
        progressBar.setVisibility(View.GONE);

        FloatingActionButton buttonUpdate = findViewById(R.id.btnEdit);
        buttonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProfileSaksiActivity.this, ProfileSaksiUpdateActivity.class);
                // The user id read above is passed under the Saksi key; this screen is finished,
                // so it is created anew when opened again.
                i.putExtra("Saksi", userid);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the menu_saksiarea resource; returning true lets the menu show.
        getMenuInflater().inflate(R.menu.menu_saksiarea, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The five known ids are reported handled with no action here; their navigation is in the
        // matching public methods. Other ids go to the superclass.
        switch (id){
            case R.id.dataDesa:
                break;
            case R.id.myHomepage:
                break;
            case R.id.myProfile:
                break;
            case R.id.myTps:
                break;
            case R.id.myCounter:
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
