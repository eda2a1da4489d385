/*
 * Routes at launch. It reads the "login" int from the "data" preferences, where a missing key
 * counts as 0. It opens MainActivity only when the value is exactly 1, otherwise LoginActivity,
 * and then finishes so it leaves nothing on the back stack.
 */
package net.cydatra.saksi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * No screen of its own: opens MainActivity for a signed-in user (login == 1), else
 * LoginActivity, and finishes.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int login = getSharedPreferences("data", MODE_PRIVATE).getInt("login", 0);
        if (login == 1) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
