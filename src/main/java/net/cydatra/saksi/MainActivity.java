/*
 * Home screen for a signed-in witness. onCreate first checks the "login" flag written by
 * LoginActivity and sends anyone else to sign-in before any layout is set. Otherwise it fills the
 * name and TPS labels from the "data" preferences, wires five buttons to their screens through
 * openOnClick, and starts SensorService each time it is created.
 */
package net.cydatra.saksi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Home screen of a signed-in witness: name and TPS from the "data" preferences and one button
 * for each of the other screens.
 */
public class MainActivity extends AppCompatActivity {
    int loginStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        SharedPreferences sharedPref = getSharedPreferences("data", MODE_PRIVATE);
        loginStatus = sharedPref.getInt("login", 0);

        // Only login == 1 counts as signed in; anyone else goes to LoginActivity.
        if (loginStatus != 1) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            // Returning before setContentView matters, because without the layout the view lookups
            // below would find nothing.
            return;
        }

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorYellow));

        TextView nameView = findViewById(R.id.tvNama);
        TextView tpsView = findViewById(R.id.tvTps);
        nameView.setText(sharedPref.getString("nama", ""));
        // For example, tps_name "05" and kelurahan "Kota" give "TPS 05, Kota". Missing keys leave
        // "TPS , ".
        tpsView.setText("TPS " + sharedPref.getString("tps_name", "") + ", "
                + sharedPref.getString("kelurahan", ""));

        openOnClick(R.id.btnProfile, ProfileSaksiActivity.class);
        openOnClick(R.id.btnTps, TpsProfileActivity.class);
        openOnClick(R.id.btnTpsData, TpsDataActivity.class);
        openOnClick(R.id.btnMaps, MapsActivity.class);
        openOnClick(R.id.btnDataDesa, DataDesaActivity.class);

        // Calling startService while the service is already running delivers another start request
        // rather than creating a second instance.
        startService(new Intent(this, SensorService.class));
    }

    /**
     * Makes the button with the given id open the given screen.
     */
    private void openOnClick(int buttonId, final Class<?> target) {
        Button button = findViewById(buttonId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new instance of the target on top of this screen, which stays
                // on the back stack.
                startActivity(new Intent(MainActivity.this, target));
            }
        });
    }
}
