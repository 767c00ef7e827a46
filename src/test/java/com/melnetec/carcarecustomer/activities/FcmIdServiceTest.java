/*
 * Tests the Firebase messaging service directly under Robolectric, with no AppTest helpers or
 * server. A received message with an order_id must start the order screen and also post a
 * notification whose tap leads to the same order. A new token must reset the stored flag that says
 * the token was sent.
 */
package com.melnetec.carcarecustomer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.melnetec.carcarecustomer.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FcmIdServiceTest {

    /**
     * JUnit makes a new test instance for each method, so every test gets a freshly built and
     * created service.
     */
    private final FcmIdService service = Robolectric.buildService(FcmIdService.class).create().get();

    @Test
    public void aMessageOpensItsOrderAndPostsANotificationWhoseTapOpensItToo() {
        service.onMessageReceived(new RemoteMessage(Map.of("order_id", "order-7")));

        // The started intent is taken from the application's shadow because the service has no
        // activity to start from. Starting an activity from outside an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDeliveryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("order-7", opened.getStringExtra("ORDERID"));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // a background app may not start the screen itself: the notification stands in
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted with id 0 is read, and its channel must be registered, because
        // from Android 8 on a notification on an unregistered channel is not shown.
        Notification notification = shadowOf(manager).getNotification(0);
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        // The pending intent's saved intent must point at the same screen and carry the same order
        // id under ORDERID.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(OrderDeliveryActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("order-7", tap.getStringExtra("ORDERID"));
    }

    @Test
    public void aNewTokenClearsTheSentFlag() {
        // The flag is set to true first, and true is also the default passed to getBoolean, so the
        // assertion passes only if false was actually stored under TOKEN_SENT.
        Constants.setFireBaseTokenStatus(service, true);
        service.onNewToken("token-2");
        assertFalse(service.getSharedPreferences("FIREBASE", Context.MODE_PRIVATE).getBoolean("TOKEN_SENT", true));
    }
}
