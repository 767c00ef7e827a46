/*
 * Stand-in for Firebase Cloud Messaging's service base class (Firebase is not served here): the
 * members the app's FcmIdService overrides. Nothing delivers pushes on this machine; whoever plays
 * the push service calls onNewToken and onMessageReceived on the running service.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Null here, unlike Firebase's service, whose onBind returns a binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
