/*
 * Splash screen that asks the server about the installed version before anything is shown.
 * onCreate binds the views and starts the version check. On success, the layout appears, and if
 * the server flags an update, a card shows its message with either a single update button or a row
 * of buttons. Choosing a language saves it and moves on to LoginActivity. A network failure shows
 * a dialog that closes the screen. updateText cycles through a fixed list of strings on a timer.
 */
package com.melnetec.carcarecustomer.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.melnetec.carcarecustomer.Connection;
import com.melnetec.carcarecustomer.Constants;
import com.melnetec.carcarecustomer.R;
import com.melnetec.carcarecustomer.models.ApplicationVersion;
import com.melnetec.carcarecustomer.models.CarModel;
import com.melnetec.carcarecustomer.utilits.CustomDialog;
import com.melnetec.carcarecustomer.utilits.Session;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    /**
     * Index into data for updateText; it is only read and changed inside the runnable posted to
     * the UI thread.
     */
    int count = 0;
    String data[] = {"String1", "String2", "String3", "String4", "String5", "String6", "String7", "String8", "String9", "String0"};
    TextView edtAdvertising, tVUpdate, tVUpdateButton;
    ProgressDialog progressDialog;
    static String[] advertisingList = {};
    /**
     * Null until a successful version reply; updateApplication reads the download URL from it.
     */
    ApplicationVersion applicationVersion = null;
    CardView cardUpdate;
    LinearLayout linearLayoutUpdates;
    RelativeLayout splashLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        tVUpdate = findViewById(R.id.update_text_view);
        tVUpdateButton = findViewById(R.id.update_button_text_view);
        linearLayoutUpdates = findViewById(R.id.update_buttons_linear_layout);
        cardUpdate = findViewById(R.id.update_card);
        splashLayout = findViewById(R.id.splash_relative_layout);

        checkApplicationVersion();
    }
    private void checkApplicationVersion() {
        // Enqueued off the main thread; Retrofit delivers the callbacks on the main thread.
        Connection.retrofit().getApplicationsVersion(14).enqueue(new Callback<ApplicationVersion>() {
            @Override
            public void onResponse(Call<ApplicationVersion> call, Response<ApplicationVersion> response) {
                // On an error status the splash layout stays hidden and only the error dialog
                // appears.
                if (!response.isSuccessful()) {
                    CustomDialog.error(SplashActivity.this, getResources().getString(R.string.swr));
                    return;
                }
                splashLayout.setVisibility(View.VISIBLE);
                applicationVersion = response.body();
                // When isCode is true, the update card appears with the server's message.
                // Otherwise only the splash layout is revealed.
                if (applicationVersion.isCode()) {
                    cardUpdate.setVisibility(View.VISIBLE);
                    tVUpdate.setText(applicationVersion.getResponseMessage());
                    // With priority set, only the single update text button shows; otherwise the
                    // row of buttons is shown instead.
                    if (applicationVersion.isPriority()) {
                        tVUpdateButton.setVisibility(View.VISIBLE);
                    } else {
                        linearLayoutUpdates.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void onFailure(Call<ApplicationVersion> call, Throwable t) {
                // Pressing done finishes the splash, so the user leaves instead of seeing an empty
                // screen.
                new AlertDialog.Builder(SplashActivity.this)
                        .setMessage(getString(R.string.error_network))
                        .setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                finish();
                            }
                        })
                        .show();
            }
        });
    }
    public void updateApplication(View view) {
        // Opens the version URL in whatever app handles ACTION_VIEW and finishes the splash so
        // back does not return to it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(applicationVersion.getVersionURL()));
        startActivity(intent);
        finish();
    }
    public void updateApplicationLeter(View view) {
        // Hides only the card; the rest of the splash, including the language choices, stays
        // usable.
        cardUpdate.setVisibility(View.GONE);
    }
    public void updateText() {
        // A background thread sleeps 500 ms per pass and posts each text change to the UI thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                while (!isInterrupted()) {
                    try {
                        Thread.sleep(500);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Example: after data[9] is shown, count becomes 10, equals
                                // data.length and resets to 0, so the ten strings repeat every 5
                                // seconds.
                                edtAdvertising.setText(data[count]);
                                count++;
                                if (count == data.length) {
                                    count = 0;
                                }
                            }
                        });

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();

    }
    /**
     * The locale is set and saved before LoginActivity starts, so it opens in Arabic; finish keeps
     * back from returning to the splash.
     */
    public void setLocalArabic(View view) {
        Constants.setLocal(SplashActivity.this, "ar");
        Session.saveLanguageStatus(SplashActivity.this, "Arabic");
        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        finish();
    }
    /**
     * Same sequence as setLocalArabic, with "en" and "English".
     */
    public void setLocalEnglish(View view) {
        Constants.setLocal(SplashActivity.this, "en");
        Session.saveLanguageStatus(SplashActivity.this, "English");
        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        finish();
    }
    /**
     * Fetches car models for the given id. The reply body is not read: success only reveals the
     * update card.
     */
    public void getCarModel(int carModelId) {
        Connection.retrofit().getCarModelsById(carModelId).enqueue(new Callback<List<CarModel>>() {
            @Override
            public void onResponse(Call<List<CarModel>> call, Response<List<CarModel>> response) {
                if (!response.isSuccessful()) {
                    CustomDialog.error(SplashActivity.this, getResources().getString(R.string.swr));
                    return;
                }
                cardUpdate.setVisibility(View.VISIBLE);

            }
            @Override
            public void onFailure(Call<List<CarModel>> call, Throwable t) {
                // Hands the throwable to the shared network-error dialog.
                CustomDialog.errorNetwork(SplashActivity.this, t);
            }
        });
    }
}
