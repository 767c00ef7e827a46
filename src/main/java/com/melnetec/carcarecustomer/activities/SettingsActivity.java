/*
 * Switches the app language between English and Arabic. It reads the saved language status from
 * Session to pick the back image and the checked radio button. A radio click applies the locale
 * through Constants.setLocal, saves the matching status and recreates the screen so strings load
 * under the new locale. The other handlers open the password screen or return to the main screen.
 */
package com.melnetec.carcarecustomer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.melnetec.carcarecustomer.Constants;
import com.melnetec.carcarecustomer.R;
import com.melnetec.carcarecustomer.utilits.Session;

public class SettingsActivity extends AppCompatActivity {
    ImageView imageViewBack;
    RadioButton rbArbic;
    RadioButton rbEnglish;
    int language = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        imageViewBack = findViewById(R.id.back_image_view);
        // When the saved status is Arabic, the back image is swapped for the forward-arrow
        // drawable.
        if (Session.getLanguageStatus(SettingsActivity.this).equals("Arabic")) {
            imageViewBack.setImageResource(R.drawable.ic_arrow_forward_black_24dp);
        }
        rbEnglish = findViewById(R.id.english_radio_button);
        rbArbic = findViewById(R.id.arabic_radio_button);

        // A stored status that is neither value leaves both radio buttons unchecked.
        if (Session.getLanguageStatus(SettingsActivity.this).equals("Arabic")) {
            rbArbic.setChecked(true);
        } else if (Session.getLanguageStatus(SettingsActivity.this).equals("English")) {
            rbEnglish.setChecked(true);
        }

        rbEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The locale is set and saved before refresh, so the recreated screen reads the
                // new status.
                Constants.setLocal(SettingsActivity.this, "en");
                Session.saveLanguageStatus(SettingsActivity.this, "English");
                refresh();
            }
        });

        rbArbic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.setLocal(SettingsActivity.this, "ar");
                Session.saveLanguageStatus(SettingsActivity.this, "Arabic");
                refresh();
            }
        });


    }

    /**
     * Finishing and relaunching the same intent rebuilds the screen, so the layout and strings are
     * inflated again under the locale just set.
     */
    private void refresh() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Opens the password screen, whose back button returns here.
     */
    public void changePassword(View view) {
        Intent intent = new Intent(SettingsActivity.this, ChangePasswordActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Only sets the locale; the status is not saved and the screen is not recreated, so visible
     * text stays until the next recreation.
     */
    public void setArabic(View view) {
        Constants.setLocal(SettingsActivity.this, "ar");
    }

    public void setEnglish(View view) {
        Constants.setLocal(SettingsActivity.this, "en");
    }

    /**
     * Starts a fresh MainActivity and finishes this screen, so back from there does not return
     * here.
     */
    public void back(View v) {
        Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
