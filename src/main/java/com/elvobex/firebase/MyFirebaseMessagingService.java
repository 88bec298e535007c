/*
 * Receives Firebase Cloud Messaging events. A new push token is handed to FcmUtils, which
 * registers it with the backend. An incoming message with a notification part becomes a local
 * notification on one high-importance channel, and tapping it opens the dashboard. On API 26 and
 * later the channel is created just before each post, so no separate setup step has to run first.
 */
package com.elvobex.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.elvobex.R;
import com.elvobex.menu.ActivityDashboard;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        FcmUtils.sendRegistrationToServer(this, s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Only the notification title and body are shown. Any data payload is not read, and a
        // message without a notification part shows nothing.
        if (remoteMessage.getNotification() != null) {
            sendNotifications(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels(NotificationManagerCompat notificationManager, String CHANNEL_ID) {
        CharSequence yourChannelName = "MY_CHANNEL_33";
        String yourChannelDescription = "MY_DESC_33";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // Creating a channel whose id already exists does not add a second one. Android keeps the
        // existing channel and at most updates its name and description, so repeating this on
        // every message still leaves one channel.
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, yourChannelName, importance);
        mChannel.setDescription(yourChannelDescription);
        mChannel.enableLights(true);
        if (notificationManager != null) { notificationManager.createNotificationChannel(mChannel);}
    }

    private void sendNotifications(String title, String messageBody) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        try {
            Intent intent = new Intent(this, ActivityDashboard.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Adds the dashboard together with the parent activities declared for it, so Back from
            // the opened dashboard goes through those declared parents.
            stackBuilder.addNextIntentWithParentStack(intent);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for every
            // notification and updates its extras in place. FLAG_IMMUTABLE keeps other apps from
            // altering it.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"MY_CHANNEL_33")
                    .setSmallIcon(R.mipmap.app_icon_elvobex)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(resultPendingIntent);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            // From API 26 the channel must exist before notify. It is created with the same id
            // that the builder uses, so every message shares one channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {setupChannels(notificationManager,"MY_CHANNEL_33");}
            // The fixed id 0 makes each new message replace the one already shown, so at most one
            // of these notifications is visible at a time.
            notificationManager.notify(0, notificationBuilder.build());
        } catch (Exception e) {
            // Any failure while building or posting is only printed, and that message is dropped
            // without a notification.
            System.out.println(e.getMessage());
        }
    }
}
