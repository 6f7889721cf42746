package com.evveza.corelib.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.evveza.corelib.activity.MobilActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.ModuleListingFragment;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

/**
 * This AlarmManagerBroadcastReceiver class is broadcast receiver class for the schedular.
 * <br>It invokes the intent for creating notification at given time and also creates the intent for cancelling pending notification at given time.
 **/
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

    private static final String NOTIFICATION_ID = "notification_id";
    public static final String ONE_TIME = "onetime";
    public static final String TIME = "time";
    public static final String NAME = "name";
    private static final String CHANNEL_ID = "schedule";
    /**
     * Set in onReceive and read in notification, so onReceive must run first for the right uid to
     * reach the activity.
     */
    private String uid = "";

    /**
     * Create the intent for notification at given time.
     * @param context
     * @param intent1
     */
    @Override
    public void onReceive(Context context, Intent intent1) {
        Bundle b = intent1.getExtras();
        String msg = context.getString(R.string.please_check_schedules);
        long when = System.currentTimeMillis();
        String time = "";
        String notification_id = "0";
        String appId = "";
        // The default message is kept only when there are no extras. With extras, a missing "name"
        // gives null and the text starts with "null".
        if (b != null) {
            msg = b.getString("name");
            time = b.getString(TIME);
            // Must be a decimal integer string. notification parses it, and a missing or
            // non-numeric value throws NumberFormatException.
            notification_id = b.getString(NOTIFICATION_ID);
            appId = b.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.APP_ID));
            uid = b.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID));
        }
        notification(context, msg, when, time, notification_id, appId);
    }

    /**
     *This notification (int ) method  gives the Notification on taskbar.
     * @param context
     * @param msg
     * @param when
     * @param time
     * @param id
     * @param title
     */
    private void notification(Context context, String msg, long when, String time, String id, String title) {
        int icon = CommonUtils.getAppIcon(context);
        NotificationManager m = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The title argument is replaced by the app name, so the value passed in never appears in
        // the notification.
        title = CommonUtils.getAppName(context);

        String messsage = msg + " due at " + time;
        Intent notificationIntent = new Intent(context, MobilActivity.class);
        // Marks the launch as coming from a schedule alarm. The uid is added alongside it.
        notificationIntent.putExtra("scheduleAlarm", 1);
        notificationIntent.putExtra(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID), uid);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);


        // The id is used as the request code so each alarm has its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the same id.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                Integer.parseInt(id), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = AlarmManagerBroadcastReceiver.createNotification(context, contentIntent,
                title, messsage, icon);
        // Posting again with the same id replaces the notification already shown for it.
        m.notify(Integer.parseInt(id), notification);

        // Cancelling matches on this receiver class and the request code id. The extras play no
        // part in the match.
        CancelAlarm(context, Integer.parseInt(id));
    }

    /**
     * This method is used to create Notification and return the same.
     * @param context
     * @param contentIntent
     * @param contentTitle
     * @param contentText
     * @param icon
     */
    public static Notification createNotification(Context context, PendingIntent contentIntent,
            String contentTitle, String contentText, int icon) {
        return AlarmManagerBroadcastReceiver.buildNotificationWithBuilder(context, contentIntent,
                contentTitle, contentText, icon);
    }

    public static boolean isNotificationBuilderSupported() {
        boolean isSupported = false;
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Class.forName("android.app.Notification$Builder") != null) {
                isSupported = true;
            }
        } catch (ClassNotFoundException ex) {
            isSupported = false;
        }
        return isSupported;
    }

    private static Notification buildNotificationPreHoneycomb(Context context, PendingIntent contentIntent,
            String contentTitle, String contentText, int icon) {

        Notification notification = new Notification(icon, "",
                System.currentTimeMillis());
        try {
            // Case to support Android Versions previous to Honeycomb
            Method method = notification.getClass().getMethod("setLatestEventInfo",
                    Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
            method.invoke(notification, context, contentTitle, contentText, contentIntent);

        } catch (Exception exception) {
        }

        return notification;

    }

    /**
     * The icon argument does not change the result. Both small and large icons are always set from
     * the app drawable.
     */
    private static Notification buildNotificationWithBuilder(Context context,
            PendingIntent contentIntent, String contentTitle, String contentText,
            int icon) {
        Notification notification = null;
        // Use the NotificationCompat.Builder class to build the notification
        // Check whether default notification sound exists
        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Falls back to a sound shipped in the app's raw resources when the device has no default
        // notification sound.
        if (null == defaultSoundUri) {
            // Fall back to the sound bundled with the app
            defaultSoundUri = Uri.parse("android.resource://"
                    + context.getPackageName() + "/raw/notification");
        }

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(contentText);
        // From Android 8 a notification shows only on a channel the app has created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, context.getString(R.string.schedule_reminders), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.growth_indus)
                .setTicker(contentTitle)
                .setAutoCancel(true)
                .setContentTitle(contentTitle)
                .setContentIntent(contentIntent)
                .setSound(defaultSoundUri)
                .setStyle(inboxStyle)
                .setSmallIcon(R.drawable.growth_indus)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.growth_indus))
                .setContentText(contentText);
        notification = builder.build();
        // Set on the flags as well as through setAutoCancel, so a tap removes the notification.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    public void CancelAlarm(Context context, int id) {
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    /**
     * <br>Schedules a one-time alarm reminderTime minutes before the given time</br>
     * @param context
     * @param name
     * @param id
     * @param time
     * @param reminderTime
     * @param m_uid
     */
    public void setOnetimeTimer(Context context, String name, int id, final long time,
            final String reminderTime,final String m_uid) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        intent.putExtra(ONE_TIME, Boolean.TRUE);
        intent.putExtra(NAME, name);
        intent.putExtra(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID), m_uid);
        // Formatted as 12-hour time with AM/PM in the default locale, for example 14:30 becomes
        // "02:30 PM".
        intent.putExtra(TIME, new SimpleDateFormat("hh:mm a").format(time));
        // Stored as text because onReceive reads it with getString and parses it back to an int.
        intent.putExtra(NOTIFICATION_ID, "" + id);
        intent.putExtra(AppConstants.getParamString(AppConstants.GlobalParamEnum.APP_ID),
                ModuleListingFragment.getSelectedModuleID());
        // Uses request code id, so a later call with the same id and an equal intent gets the same
        // PendingIntent, and the new alarm replaces the old one. FLAG_UPDATE_CURRENT replaces its extras.
        PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Fires reminderTime minutes before time, so "15" gives time minus 900000 ms. reminderTime
        // must be a decimal integer. The product is int arithmetic and overflows above 35791
        // minutes.
        am.set(AlarmManager.RTC_WAKEUP, time - Integer.parseInt(reminderTime) * 60 * 1000, sender);
    }
}
