/*
 * Plays the app's bundled raw "notification" sound and posts an inbox-style notification that
 * lists the given lines. The notification has a tap action, cancels itself when tapped and gets a
 * random id. Callers create a helper with a Context and call playNotificationSound and then
 * showNotification.
 */
package com.evveza.corelib.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.evveza.corelib.activity.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * Class that builds and sets up Notification panel to be shown.
 */
public class FirebaseNotificationHelper {

    private static String TAG = FirebaseNotificationHelper.class.getSimpleName();

    private Context mContext;

    public FirebaseNotificationHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Plays the app's notification sound.
     */
    public void playNotificationSound() {
        try {
            Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(mContext, alarmSound);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and sets up Notification panel with Title, message and sound
     * and pending intent to be opened on clicking notification.
     * @param title Title to be shown in Notification.
     * @param message Lines of text to be shown in Notification.
     * @param resultPendingIntent Pending intent to be launched.
     */
    public void showNotification(String title, ArrayList<String> message, PendingIntent resultPendingIntent) {
        // A random id from the full int range, negatives included, so each post normally gets its
        // own slot instead of replacing the one before.
        int m = new Random().nextInt();
        Uri notifySoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/raw/notification");
        NotificationCompat.InboxStyle inboxStyle =
                new NotificationCompat.InboxStyle();
        // Joins the lines with ", \n" after each one. For example, ["a","b"] gives "a, \nb, \n".
        // Only versions below M use this text.
        String Esmessage = "";
        if (message != null && message.size() > 0) {
            for (int i = 0; i < message.size(); i++) {
                inboxStyle.addLine(message.get(i));
                Esmessage = Esmessage + message.get(i) + ", \n";
            }
        }

        // Later builder calls override earlier ones: setWhen with the current time replaces
        // setWhen(0), and the second setSmallIcon sets the same icon again.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.drawable.growth_indus)
                        .setTicker(title)
                        .setWhen(0)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentIntent(resultPendingIntent)
                        .setSound(notifySoundUri)
                        .setStyle(inboxStyle)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.drawable.growth_indus)
                        .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.growth_indus));

        // Below API 23 the inbox style is replaced by a big-text style of the joined string, which
        // is also set as the content text. From API 23 on, only the inbox lines show and there is
        // no content text.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(Esmessage));
            mBuilder.setContentText(Esmessage);
        }


        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Posts under the random id, so several notifications can appear side by side.
        mNotificationManager.notify(m, notification);
    }

}
