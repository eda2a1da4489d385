/*
 * Counts from 0 to the progress bar's maximum, then opens MonitorActivity. A background thread
 * sets the bar and posts one message every 100 ms. The handler runs on the main thread, shows the
 * progress field as a percentage and increments it, and opens MonitorActivity when that field
 * reaches the maximum.
 */
package net.cydatra.saksi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class SplashcounterActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView percentText;
    /**
     * Changed only in handleMessage, on the main thread, so it counts handled messages rather than
     * following the bar's value.
     */
    private int progress = 0;
    private Handler handler;
    private Thread background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashcounter);

        progressBar = findViewById(R.id.progress);
        percentText = findViewById(R.id.persentase);
        progressBar.setProgress(0);

        handler = new Handler() {
            @Override
            @SuppressLint("SetTextI18n")
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                percentText.setText(String.valueOf(progress) + "%");

                // With a max of 100, the loop sends 101 messages (i = 0 to 100); progress reads
                // 100 on the last one, about ten seconds after start, and that message opens
                // MonitorActivity.
                if (progress == progressBar.getMax()) {
                    Toast.makeText(getApplicationContext(), "Tunggu sebentar...", Toast.LENGTH_LONG).show();

                    startActivity(new Intent(SplashcounterActivity.this, MonitorActivity.class));
                    finish();
                }
                progress++;
            }
        };

        background = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Start lengthy operation in a background thread
                    for (int i = 0; i <= progressBar.getMax(); i++) {
                        progressBar.setProgress(i);
                        handler.sendMessage(handler.obtainMessage());
                        Thread.sleep(100);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        background.start();
    }

    /** Leaving the splash ends the count, so it opens no screen afterwards. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting ends the sleep with InterruptedException, which the thread catches before
        // it exits; removing queued messages keeps any from reaching the max check afterwards.
        background.interrupt();
        handler.removeCallbacksAndMessages(null);
    }
}
