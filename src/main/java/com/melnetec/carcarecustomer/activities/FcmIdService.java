/*
 * Handles Firebase Cloud Messaging. A refreshed token only sets a status flag in Constants to
 * false. Each incoming message opens the order delivery screen directly and also posts a
 * notification that opens the same screen when tapped. Both intents carry the message's order_id
 * as the ORDERID extra.
 */
package com.melnetec.carcarecustomer.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melnetec.carcarecustomer.Constants;
import com.melnetec.carcarecustomer.R;

public class FcmIdService extends FirebaseMessagingService {

    private String TAG = "FCM";

    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "Refreshed token");
        // Only the status flag changes here; this class neither stores nor sends the new token.
        Constants.setFireBaseTokenStatus(getApplicationContext(), false);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // getData reads the message's data payload. A missing key yields null, and that null is
        // put into both intents.
        String order_id = remoteMessage.getData().get("order_id");

        Intent intent = new Intent(this, OrderDeliveryActivity.class);
        intent.putExtra("ORDERID", order_id);
        // NEW_TASK is needed to start an activity from a service context. Android 10 and later
        // block this start while the app is in the background, so the notification is posted too.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        addNotification(order_id);

    }

    public void addNotification(String order_id) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 on, a notification shows only in a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating the orders channel again with the same id keeps the existing channel, which
            // is why this call can run on every message.
            manager.createNotificationChannel(new NotificationChannel("orders", getString(R.string.orders), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, "orders")
                        .setSmallIcon(R.drawable.ic_logo)
                        .setContentTitle("Notifications Example")
                        .setContentText("This is a test notification")
                        .setAutoCancel(true);

        Intent notificationIntent = new Intent(this, OrderDeliveryActivity.class);
        notificationIntent.putExtra("ORDERID", order_id);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent. Its ORDERID extra is overwritten with the latest message's order id, and
        // notify id 0 likewise replaces the previous notification.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(contentIntent);

        // Add as notification
        manager.notify(0, builder.build());
    }


}
