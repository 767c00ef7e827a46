package com.melnetec.carcarecustomer.utilits;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.melnetec.carcarecustomer.models.User;

/**
 * Keeps the chosen language and the logged-in user (as JSON) in SharedPreferences.
 */
public class Session {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("SESSION", Context.MODE_PRIVATE);
    }

    /**
     * "Arabic", "English", or "" before any choice; never null.
     */
    public static String getLanguageStatus(Context context) {
        return preferences(context).getString("LANGUAGE", "");
    }

    public static void saveLanguageStatus(Context context, String language) {
        preferences(context).edit().putString("LANGUAGE", language).apply();
    }

    /**
     * The logged-in user, or null when nobody has logged in.
     */
    public static User getUserSession(Context context) {
        // Gson returns null for a null string, so this is null before any login. A new Gson is
        // made on each call.
        return new Gson().fromJson(preferences(context).getString("USER", null), User.class);
    }

    public static void saveUserSession(Context context, User user) {
        // apply() updates the in-memory copy at once and writes to disk later, so a read right
        // after this sees the user.
        preferences(context).edit().putString("USER", new Gson().toJson(user)).apply();
    }
}
