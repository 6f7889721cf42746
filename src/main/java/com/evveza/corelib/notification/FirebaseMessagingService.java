/*
 * Handles incoming Firebase messages only when they carry a notification payload and
 * AppConstants.NOTIFICATION_ENABLE is true. If the data payload has a "list" entry, its items
 * become Notification objects, are saved through NotificationHandler and are shown as one
 * notification per run of matching groupId. Otherwise, or when that list is empty, the payload's
 * title and body are shown as a single notification. Each display builds a PendingIntent to
 * MobilActivity and passes it to a new FirebaseNotificationHelper, which plays the sound and posts
 * the notification.
 */
package com.evveza.corelib.notification;

import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.evveza.corelib.activity.MobilActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.handlers.NotificationHandler;
import com.evveza.corelib.interfaces.DownloadProgressListener;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.webservices.Notification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Service to receive notification from Firebase server and set up corresponding
 * Notification on the Notifications to show up in Notification panel.
 * @see FirebaseIDService
 */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    /**
     * Replaced with a new helper on every display call and carries no state between messages.
     */
    private FirebaseNotificationHelper firebaseNotificationHelper;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        // A message with no notification payload, or any message while notifications are disabled,
        // produces nothing.
        if (remoteMessage != null && remoteMessage.getNotification() != null && AppConstants.NOTIFICATION_ENABLE) {

            Map<String, String> extraData = remoteMessage.getData();

            if (extraData != null && extraData.size() > 0) {
                try {
                    // The data map holds only strings, so "list" arrives as JSON text, and
                    // saveNotification parses it again.
                    JSONObject jsonObject = new JSONObject(extraData);
                    // An empty result, meaning there was no "list" key or it was empty, falls back
                    // to showing the payload's title and body.
                    ArrayList<Notification> notifications = saveNotification(jsonObject);
                    if(notifications != null && notifications.size() > 0){
                        pushMultiNotification(notifications);
                    }else{
                        pushSingleNotification(remoteMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                pushSingleNotification(remoteMessage);
            }


        }
    }

    /**
     * Shows nothing unless both body and title are non-null. The body is passed as the single line
     * and the title as the notification title.
     */
    public void pushSingleNotification(RemoteMessage remoteMessage){

        if (remoteMessage.getNotification().getBody() != null && remoteMessage.getNotification().getTitle() != null) {

            CommonUtils.printLog("Notification Body: " + remoteMessage.getNotification().getBody());
            String notification_data = remoteMessage.getNotification().getBody();
            String title = remoteMessage.getNotification().getTitle();
            sendLocalPushNotification(notification_data, title, null);

        }

    }

    /**
     * Sorts by groupId, ignoring case, with null entries and null groupIds treated as "". It then
     * collects messageText while each entry's group matches the one before. On a change of group
     * it shows the collected lines as one notification titled with the app name, and it flushes
     * the rest at the last entry. For example, groups [A, b, a] sort to [A, a, b] and give two
     * notifications, [A, a] and [b]. Because an empty previousGroupId never matches, entries with
     * no group each get their own notification.
     */
    public void pushMultiNotification(ArrayList<Notification> notifications){

        if (notifications != null && notifications.size() > 0) {


            // Prefixing with "" keeps the value a String. If the app name is empty, the length
            // checks below mean no notification is ever shown from this path.
            String appNameString = "" + getString(R.string.app_name);

            Collections.sort(notifications, new Comparator<Notification>() {
                @Override
                public int compare(Notification o1, Notification o2) {
                    String g1 = (o1 == null || o1.groupId == null) ? "" : o1.groupId;
                    String g2 = (o2 == null || o2.groupId == null) ? "" : o2.groupId;
                    return g1.compareToIgnoreCase(g2);
                }
            });

            String previousGroupId = "";
            ArrayList<String> appMessages = new ArrayList<>();

            // Messages of one group are collected and shown together in one notification
            for (int i = 0; i < notifications.size(); i++) {
                Notification notification = notifications.get(i);
                if(notification != null){
                    String groupId = "";
                    if(notification.groupId != null){
                        groupId = notification.groupId;
                    }

                    if(previousGroupId.length() > 0 && previousGroupId.equalsIgnoreCase(groupId)){
                        appMessages.add(""+notifications.get(i).messageText);
                        groupId = previousGroupId;
                    }
                    else if (appNameString.length() > 0) {
                        if (appMessages.size() > 0) {
                            multiNotification(appMessages, appNameString, previousGroupId);
                            appMessages = new ArrayList<>();
                            appMessages.add(""+notifications.get(i).messageText);
                        } else {
                            appMessages.add(""+notifications.get(i).messageText);
                        }
                    }
                    else {
                        appMessages.add(""+notifications.get(i).messageText);
                    }


                    // After Every Loops
                    if (i + 1 == notifications.size() && appNameString.length() > 0) {
                        if (appMessages.size() > 0) {
                            multiNotification(appMessages, appNameString, groupId);
                        }
                    }

                    previousGroupId = groupId;

                }

            }
        }
    }

    /**
     * Does nothing unless the object has a "list" key. The value is turned into text and parsed as
     * a JSONArray, so both a JSON string and an array work. Each element is mapped with Gson and
     * the batch is passed to NotificationHandler. It returns an empty list, never null, when there
     * is no list. Malformed JSON throws to the caller.
     */
    public ArrayList<Notification> saveNotification(JSONObject jsonObject) throws Exception {
        ArrayList<Notification> notifications = new ArrayList<>();
        if(jsonObject != null && jsonObject.has("list")){
            JSONArray array = new JSONArray(jsonObject.get("list").toString());

            Log.e("NOTIFICATION LIST : ", array.toString());

            for (int i = 0; i < array.length(); i++) {
                jsonObject = array.getJSONObject(i);
                Notification notification = new Gson().fromJson(jsonObject.toString(), Notification.class);
                notifications.add(notification);
            }

            // A listener that does nothing, needed only to fill saveNotifications' parameter.
            DownloadProgressListener listener = new DownloadProgressListener() {
                @Override
                public void increaseProgress() {

                }
            };

            if(notifications.size() > 0)
            {
                NotificationHandler.getInstance().saveNotifications(notifications, listener);
            }
        }
        return notifications;
    }

    /**
     * Sets up local Notification in the Notification panel.
     * @param titleMessage Text message to be shown in Notification.
     * @param message Title of the Notification.
     * @param notificationType Type of Notification.
     */

    public void sendLocalPushNotification(String titleMessage, String message, String notificationType) {


        // The tap opens MobilActivity with the message text and SHOW_NOTIFICATION set to 101.
        // CLEAR_TOP brings an existing instance forward and closes the activities above it.
        Intent notificationIntent = new Intent(this, MobilActivity.class);
        notificationIntent.putExtra(AppConstants.getParamString(AppConstants.GlobalParamEnum.MESSAGE), titleMessage);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra(AppConstants.getParamString(AppConstants.GlobalParamEnum.SHOW_NOTIFICATION), 101);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any existing PendingIntent that matches
        // this intent, extras not counted, and makes a new one. A tap on an earlier notification
        // that holds the cancelled intent then does nothing.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Despite its name, the `message` parameter holds the notification title, and
        // `titleMessage` becomes the single line.
        String title = message;

        ArrayList<String> titles = new ArrayList<>();
        titles.add(titleMessage);
        firebaseNotificationHelper = new FirebaseNotificationHelper(getApplicationContext());
        firebaseNotificationHelper.playNotificationSound();
        firebaseNotificationHelper.showNotification(title, titles, pendingIntent);

    }

    /**
     * `titleMessage` holds the lines for the inbox notification and `message` holds the title,
     * which is the app name when pushMultiNotification calls it.
     */
    public void multiNotification(ArrayList<String> titleMessage, String message, String notificationType) {


        Intent notificationIntent = new Intent(this, MobilActivity.class);
        // No MESSAGE extra: saveNotification has already stored these messages.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra(AppConstants.getParamString(AppConstants.GlobalParamEnum.SHOW_NOTIFICATION), 101);
        // FLAG_UPDATE_CURRENT keeps the matching PendingIntent and replaces its extras. Earlier
        // notifications that share it therefore open with these extras too.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String title = message;

        firebaseNotificationHelper = new FirebaseNotificationHelper(getApplicationContext());
        firebaseNotificationHelper.playNotificationSound();
        firebaseNotificationHelper.showNotification(title, titleMessage, pendingIntent);

    }

}
