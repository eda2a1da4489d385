/*
 * Shows the server's counter page inside a WebView and routes the user between screens. onCreate
 * builds the toolbar, creates the progress dialog, starts loading the page and then installs a
 * WebViewClient whose callbacks close that dialog. A load error sends the user to LoginActivity.
 * The menu methods take a MenuItem and act only when its id matches their own item. menuMonitor
 * checks connectivity through isNetworkAvailable before opening SplashcounterActivity.
 */
package net.cydatra.saksi;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Objects;

public class MonitorActivity extends AppCompatActivity {

    /**
     * Held as fields so the WebViewClient callbacks set up in onCreate can reach the view after
     * onCreate returns.
     */
    WebView webView;
    WebSettings webSettings;

    /**
     * Created in onCreate before the first showProgress call; both helpers dereference it, so
     * neither may run before that point.
     */
    private ProgressDialog progressDialog;

    /**
     * The isShowing check makes repeated calls harmless, since both the page-finished and the
     * error callbacks call this.
     */
    private void dismissProgress(){
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void showProgress(){
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * A network that is still connecting counts as available, so menuMonitor may proceed before
     * the connection is fully up.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null
        // otherwise check if we are connected
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Opens HomeActivity and finishes this screen, so Back from there doesn't return here; other
     * item ids are ignored.
     */
    public void menuHome(MenuItem item){
        int id = item.getItemId();

        if (id == R.id.menuHome){
            startActivity(new Intent(MonitorActivity.this, HomeActivity.class));
            finish();
        }
    }

    public void menuLogin(MenuItem item){
        int id = item.getItemId();

        if (id == R.id.menuLogin){
            startActivity(new Intent(MonitorActivity.this, LoginActivity.class));
            finish();
        }
    }

    /**
     * With a network, opens SplashcounterActivity and finishes this screen; without one, stays
     * here and shows the custom toast layout with the connection message, centred vertically for a
     * long duration.
     */
    @SuppressLint("SetTextI18n")
    public void menuMonitor(MenuItem item){
        int id = item.getItemId();

        if (id == R.id.menuMonitor){
            Intent intent = new Intent(MonitorActivity.this, SplashcounterActivity.class);
            if(isNetworkAvailable()) {
                startActivity(intent);
                finish();
            } else {
                LayoutInflater inflater = getLayoutInflater();
                ViewGroup container = findViewById(R.id.custom_toast_container);
                View v = inflater.inflate(R.layout.custom_toast, container);

                TextView t = v.findViewById(R.id.toast_message);
                t.setText("Periksa koneksi internet Anda!");

                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(v);
                toast.show();
            }
        }
    }

    /**
     * Replaces the default back behaviour: the user always lands on LoginActivity and this
     * activity is finished.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(MonitorActivity.this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        setContentView(R.layout.activity_monitor);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Unlike onBackPressed, the navigation button starts LoginActivity without finishing this
        // screen, so it stays in the back stack.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            }
        });

        progressDialog = new ProgressDialog(this);

        webView = findViewById(R.id.web_monitor);
        webSettings = webView.getSettings();
        webSettings.getUseWideViewPort();

        String url;

        // Every API level loads over https.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            url = "https://www.tally-app.example";
        } else {
            url = "https://www.tally-app.example";
        }

        url +=  "/counter_andro.php";

        progressDialog.setMessage("Connecting to server...");
        // The dialog stays up until onPageFinished or onReceivedError dismisses it.
        showProgress();
        webView.loadUrl(url);

        //Makes sure that links from the internet will not be opened outside the WebView.
        webView.setWebViewClient(new WebViewClient(){

            // Any further loading is halted once a page reports finished, and the dialog is closed
            // in the same step.
            @Override
            public void onPageFinished(WebView view, String url){
                webView.stopLoading();
                dismissProgress();
            }

            // This four-argument error callback reports the failure, closes the dialog and hands
            // the user to LoginActivity, finishing this screen.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                //Launch 'Login' activity when unable to connect to server
                Toast.makeText(MonitorActivity.this, "Gagal koneksi!", Toast.LENGTH_LONG).show();
                dismissProgress();
                startActivity(new Intent(MonitorActivity.this, LoginActivity.class));
                finish();
            }

        });
    }
    /**
     * Uses the menu_home resource; returning true lets the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The three known item ids are reported handled by returning true with no action here;
        // their screen changes are in menuHome, menuLogin and menuMonitor. Any other id is passed
        // to the superclass.
        switch (id) {
            case R.id.menuLogin:
                break;
            case R.id.menuMonitor:
                break;
            case R.id.menuHome:
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
