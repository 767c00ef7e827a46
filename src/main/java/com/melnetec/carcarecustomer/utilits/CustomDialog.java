package com.melnetec.carcarecustomer.utilits;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.melnetec.carcarecustomer.R;

public class CustomDialog {

    /**
     * A message with an OK button.
     */
    public static void dialog(Context context, String message) {
        // Needs an activity context for its window. A null listener means OK just closes the
        // dialog.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.ok), null)
                .show();
    }

    /**
     * A failed request: the message with an alert icon and an OK button.
     */
    public static void error(Context context, String message) {
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.ok), null)
                .show();
    }

    /**
     * A request that did not reach the server.
     */
    public static void errorNetwork(Context context, Throwable t) {
        // The cause is logged because the dialog shows only a fixed text.
        Log.e("CustomDialog", "network error", t);
        error(context, context.getString(R.string.error_network));
    }
}
