/*
 * Wraps a Context to build and post high-priority notifications on a single channel. The
 * constructor creates that channel on Android O and later, where a notification needs a registered
 * channel to be shown. Creating a channel with an existing ID again does not duplicate it. The
 * NotificationManager is fetched on first use and cached, then used both to create the channel and
 * to post notifications.
 */
package kr.cybevel.ebookset.cloud;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper extends ContextWrapper {
    private NotificationManager notiManager;

    public static final String CHANNEL_ONE_NAME = "kr.cybevel.ebookset.cloud.channel.one";
    public static final String CHANNEL_ONE_ID = "kr.cybevel.ebookset.cloud.channel.one.id";

    public NotificationHelper(Context base) {
        super(base);
        createChannels();
    }

    public void createChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel1 = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel1.enableLights(true);
            channel1.setLightColor(Color.RED);
            channel1.setShowBadge(true);
            channel1.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getManager().createNotificationChannel(channel1);
        }
    }

    public NotificationCompat.Builder getNotification(String title, String body, PendingIntent intent) {
        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibrate pattern waits 0 ms, vibrates 150 ms, pauses 80 ms, then vibrates 400 ms. On
        // Android O and later the channel's settings take the place of this sound and priority.
        return new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ONE_ID).setContentTitle(title).setContentText(body).setContentIntent(intent).setSound(defaultSound).setPriority(NotificationCompat.PRIORITY_HIGH).setSmallIcon(R.drawable.ic_launcher).setVibrate(new long[]{0,150,80,400}).setAutoCancel(true);
    }

    private NotificationManager getManager() {
        if (notiManager == null) {
            notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return notiManager;
    }

    /**
     * Posting again with the same id replaces the earlier notification.
     */
    public void notify(int id, NotificationCompat.Builder builder) {
        getManager().notify(id, builder.build());
    }

}
