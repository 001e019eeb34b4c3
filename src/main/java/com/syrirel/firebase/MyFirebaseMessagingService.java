/*
 * Turns each incoming Firebase message into a system notification. onMessageReceived reads the
 * title and text from the message's data payload, and sendNotification builds a high-importance
 * notification that opens Act_Splash.
 */
package com.syrirel.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.syrirel.R;
import com.syrirel.teacher.Act_Splash;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;


public class MyFirebaseMessagingService extends FirebaseMessagingService {
NotificationCompat.Builder notificationBuilder;

@Override
public void onMessageReceived(RemoteMessage remoteMessage) {
    try {
        String notificationType = remoteMessage.getData().get("notificationType");
        String title = remoteMessage.getData().get("notificationTitle");
        String message = remoteMessage.getData().get("notificationMessage");

        // A missing key gives null, which is replaced by an empty string so the builder never gets
        // a null title or text.
        if (title == null)
            title = "";

        message = message == null ? "" : message;

        sendNotification(title,message);
    } catch (Exception e) {
        e.printStackTrace();
    }
}

    /**
     * Builds and posts one notification; on Android O and later it first creates or updates the
     * channel named in the string resources.
     */
    private void sendNotification(String title, String messageBody) {

        Intent  intent = new Intent(this, Act_Splash.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A unique action per call keeps the intents from comparing equal, so each notification
        // gets its own PendingIntent instead of reusing an earlier one.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        // Act_Splash can check this extra to know it was opened from a notification.
        intent.putExtra("fromNotifications", true);
        // FLAG_ONE_SHOT lets the PendingIntent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        try {
            String channelId = getString(R.string.channel_id);
            String channelName = getString(R.string.channel_name);
            Uri defSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setColor(0xFF02B051)
                    .setSmallIcon(R.mipmap.notification_demo1)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defSoundUri)
                    .setChannelId(channelId)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // From API 26 on, sound, lights and vibration come from the channel rather than the
            // builder, so they are set on the channel here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();

                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                // The channel description is overwritten with the text of the latest message each
                // time.
                mChannel.setDescription(messageBody);
                mChannel.enableLights(true);
                mChannel.enableVibration(true);
                mChannel.setSound(defSoundUri, audioAttributes);
                notificationManager.createNotificationChannel(mChannel);
            }
            // Using the current time, cut down to an int, as the id makes almost every
            // notification distinct, so new ones rarely replace older ones.
            notificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
