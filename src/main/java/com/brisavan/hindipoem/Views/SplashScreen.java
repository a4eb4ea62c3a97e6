/*
 * Startup screen that initializes mobile ads, then fetches Utils.rssUrl through HttpManager on an
 * AsyncTask with itself as the network listener. On success it loads saved articles and, half a
 * second later, opens MainActivity and finishes. On error it swaps the progress bar for the error
 * text. With no connection it also shows a one-button dialog, while the fetch is still started;
 * listener callbacks hand UI work to the main thread through runOnUiThread.
 */
package com.brisavan.hindipoem.Views;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.brisavan.hindipoem.OnNetworkListener;
import com.brisavan.hindipoem.R;
import com.brisavan.hindipoem.Utils;
import com.brisavan.hindipoem.WordPressAmp;

public class SplashScreen extends AppCompatActivity implements OnNetworkListener {
    private static final String TAG = "SplashScreen";
    private TextView textName;
    private TextView textUrl;
    private ProgressBar progress;
    private TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        MobileAds.initialize(getApplicationContext(), "" + getResources().
                getString(R.string.admob_app_id));
        new runBackgroundData().execute();

        // Display a dialog if no network connection available
        if(!HttpManager.hasNetworkConnection(this)) {
            final NewsDialog dialog = new NewsDialog(this);
            // Null positive text hides that button, so only the OK button shows, and its listener
            // just closes the dialog.
            dialog.setupDialog(getResources().getString(R.string.no_internet_connection_dialog_title),
                    getResources().getString(R.string.no_internet_connection_dialog_description),
                    null, getResources().getString(R.string.negative_btn_text_ok));
            dialog.setNegativeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Views are looked up here, after onCreate has set the layout.
        textName = findViewById(R.id.splash_name_text);
        textUrl = findViewById(R.id.splash_link_text);
        progress = findViewById(R.id.splash_progress);
        errorText = findViewById(R.id.error);
    }

    /**
     * Callable from any thread; the text change is posted to the UI thread.
     */
    public void setTextName() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textName.setText(R.string.app_name);
            }
        });
    }

    public void setTextUrl() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textUrl.setText(R.string.txt_getting_data);
            }
        });
    }

    @Override
    public void onSuccess() {
        Log.d(TAG, "onSuccess");
        // Saved articles are loaded on the callback's thread before any UI work, so they are in
        // place when MainActivity opens.
        WordPressAmp.loadSavedArticles(getApplicationContext());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is created inside the UI runnable and so is bound to the main
                // looper; after 500 ms it starts MainActivity and finishes this screen so Back
                // does not return to it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onError(String text) {
        Log.d(TAG, "onError");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Raw AsyncTask that only starts the request off the main thread; the outcome arrives through
     * onSuccess or onError, so its own result is always null.
     */
    public class runBackgroundData extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {

            HttpManager manager = new HttpManager(SplashScreen.this);
            manager.setOnNetworkListener(SplashScreen.this);
            manager.get(Utils.rssUrl, SplashScreen.this);
            return null;
        }
    }
}
