/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase), written from its
 * callers. Nothing is sent: while collection is enabled, logged events are kept in memory (and
 * written to the log), with the user id and user properties.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Events, the user id and user properties are kept but read by nothing here, while Firebase sends
 * them to its servers.
 */
public final class FirebaseAnalytics {

    public static final class Param {
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_NAME = "item_name";
        public static final String ITEM_ID = "item_id";
        public static final String CONTENT_TYPE = "content_type";

        private Param() {
        }
    }

    public static final class Event {
        public static final String SELECT_CONTENT = "select_content";
        public static final String VIEW_ITEM = "view_item";

        private Event() {
        }
    }

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;

    private final List<Bundle> mEvents = new ArrayList<Bundle>();
    private final Map<String, String> mUserProperties = new HashMap<String, String>();
    private boolean mCollectionEnabled = true;
    private long mMinimumSessionDuration;
    private long mSessionTimeoutDuration;
    private String mUserId;

    private FirebaseAnalytics() {
    }

    /**
     * The context is ignored in this stub, unlike Firebase, which uses it to set up the instance.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }

    /**
     * Only stored here and read by nothing, as is the session timeout below, while Firebase uses
     * both to decide when sessions start and end.
     */
    public synchronized void setMinimumSessionDuration(long millis) {
        mMinimumSessionDuration = millis;
    }

    public synchronized void setSessionTimeoutDuration(long millis) {
        mSessionTimeoutDuration = millis;
    }

    /** Keeps the event as a Bundle of its parameters plus "event" = its name. */
    public synchronized void logEvent(String name, Bundle params) {
        if (!mCollectionEnabled) {
            return;
        }
        Bundle event = params == null ? new Bundle() : new Bundle(params);
        event.putString("event", name);
        mEvents.add(event);
        Log.d(TAG, "event " + name + " " + event);
    }

    public synchronized void setUserId(String id) {
        mUserId = id;
    }

    public synchronized void setUserProperty(String name, String value) {
        mUserProperties.put(name, value);
    }
}
