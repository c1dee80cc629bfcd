// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. No Google servers are
// reached: whoever plays the push server (a test, a run) builds the app's service with
// Robolectric and calls onMessageReceived / onNewToken itself. Not the real library.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
