package com.melnetec.carcarecustomer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import java.util.Locale;

public class Constants {

    /**
     * Remembers whether the current push token has been sent to the server.
     */
    public static void setFireBaseTokenStatus(Context context, boolean sent) {
        // Kept in its own "FIREBASE" file, apart from the "SESSION" preferences that Session uses.
        context.getSharedPreferences("FIREBASE", Context.MODE_PRIVATE).edit().putBoolean("TOKEN_SENT", sent).apply();
    }

    /**
     * Applies the language ("ar" or "en") to the given screen and to the whole application, so
     * screens opened after this one load their strings in it too.
     */
    public static void setLocal(Context context, String language) {
        Locale locale = new Locale(language);
        // Also changes the process-wide default locale, which the formatting of dates and numbers
        // reads.
        Locale.setDefault(locale);
        for (Resources resources : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // An empty list of permissions counts as all granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
