package com.jaltatix;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * The app's one notification, whose light some models show as their LED.
 */
public class MyNotificationManager {

    private static final String CHANNEL_ID = "poc";
    private static final int NOTIFICATION_ID = 1;

    private final Context context;
    private final NotificationManager notificationManager;

    public MyNotificationManager(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
        channel.enableLights(true);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Shows the text with a light of that colour, on for onMs and off for offMs; a null text
     * removes the notification.
     */
    public void updateNotification(String text, int color, int onMs, int offMs) {
        if (text == null) {
            notificationManager.cancel(NOTIFICATION_ID);
            return;
        }
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_btn_speak_now)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setLights(color, onMs, offMs)
                .setOngoing(true)
                .build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }
}
