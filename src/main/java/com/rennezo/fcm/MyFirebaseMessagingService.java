/*
 * Stores each new push token and turns each data message into an intent that carries a fixed set
 * of keys. Unless the type is the map update, a notification is posted first and its id is added
 * to the intent. The intent then goes out as a local broadcast in both cases.
 */
package com.rennezo.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.rennezo.R;
import com.rennezo.preference.TokenPreference;
import com.rennezo.screens.home.HomeActivity;
import com.rennezo.utill.Constant;

import java.util.Map;

/**
 * Receives the push token and the server's ride messages. Each message is posted as a
 * notification that opens HomeActivity, and sent to a running HomeActivity as the local
 * broadcast "MyData" with the same extras.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String CHANNEL_ID = "rides";
    /**
     * Only these data keys are copied; a key missing from a message is put as a null extra.
     */
    private static final String[] KEYS = {"notification_type", "title", "status", "message", "rider_id", "driver_id", "ride_id"};

    @Override
    public void onNewToken(String token) {
        TokenPreference.getInstance(this).setDeviceToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Intent intent = new Intent("MyData");
        for (String key : KEYS)
            intent.putExtra(key, data.get(key));

        // A driver status update only refreshes the map: it posts no notification, and HomeActivity
        // cancels none for it.
        if (!Constant.UPDATE_MAP.equals(data.get("notification_type"))) {
            // The remainder keeps the id a non-negative int. It also serves as the pending
            // intent's request code, so each notification keeps its own extras under
            // FLAG_UPDATE_CURRENT.
            int notificationId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
            showNotification(notificationId, intent);
            // Added after the notification is built, so only the broadcast carries the id, not the
            // notification's tap intent.
            intent.putExtra("notificationId", notificationId);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void showNotification(int notificationId, Intent extras) {
        Intent homeIntent = new Intent(this, HomeActivity.class);
        homeIntent.putExtras(extras);
        // CLEAR_TOP closes any activities above an existing HomeActivity in the task.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, homeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8; on later calls with the same id the existing channel
        // is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Rides", NotificationManager.IMPORTANCE_HIGH));

        // A message with no title is shown under its notification_type instead.
        String title = extras.getStringExtra("title");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_car_1)
                .setContentTitle(title != null ? title : extras.getStringExtra("notification_type"))
                .setContentText(extras.getStringExtra("message"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(notificationId, builder.build());
    }
}
