/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase): a message handed in on
 * the device. It is made from a Bundle: the String extras "title" and "body" form its
 * notification (none when both are absent); every other String extra is a data entry.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private static final String TITLE = "title";
    private static final String BODY = "body";

    public static final class Notification {
        private final String mTitle;
        private final String mBody;

        Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }
    }

    private final Notification mNotification;
    private final Map<String, String> mData = new HashMap<String, String>();

    public RemoteMessage(Bundle extras) {
        String title = extras.getString(TITLE);
        String body = extras.getString(BODY);
        mNotification = title == null && body == null ? null : new Notification(title, body);
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !TITLE.equals(key) && !BODY.equals(key)) {
                mData.put(key, (String) value);
            }
        }
    }

    public Notification getNotification() {
        return mNotification;
    }

    public Map<String, String> getData() {
        return mData;
    }
}
