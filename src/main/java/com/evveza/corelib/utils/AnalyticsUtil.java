/*
 * Wraps Firebase Analytics behind a lazily created shared instance. The first getInstance call
 * stores this object and configures one static analytics handle, and every track method logs
 * through that handle. Events come from EventEnum, whose three strings fill the category, name and
 * id parameters of a select-content event. Screens go out as view-item events with category
 * "screen" and a name taken from FragmentEnum or from a caller's string, while user id and
 * properties pass straight through.
 */
package com.evveza.corelib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evveza.corelib.app.BaseApplication;

public class AnalyticsUtil {

    /**
     * Set once by the first getInstance call and returned unchanged afterwards.
     */
    private static AnalyticsUtil mAnalytics;
    private Context mContext;

    /**
     * Static and assigned only inside getInstance(Context), so every track method needs that call
     * to have run first; an object built with the public constructor alone finds it null.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    public AnalyticsUtil(Context context) {
        this.mContext = context;
    }

    public synchronized static AnalyticsUtil getInstance(Context context) {

        // Only the first caller's context is used; later calls with a different context get the
        // same instance and leave the settings untouched.
        if (mAnalytics == null) {
            mAnalytics = new AnalyticsUtil(context);
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            // Sets the minimum engagement time required before starting a session.
            firebaseAnalytics.setMinimumSessionDuration(20000);
            // Sets the duration of inactivity that terminates the current session.
            firebaseAnalytics.setSessionTimeoutDuration(500);
        }
        return mAnalytics;
    }

    public synchronized static AnalyticsUtil getInstance() {
        if (mAnalytics == null) {

            // Falls back to the application object from BaseApplication. The nested call takes the
            // same class lock again, which Java allows because static synchronized locks are
            // reentrant.
            mAnalytics = AnalyticsUtil.getInstance(BaseApplication.getInstance());
        }

        return mAnalytics;
    }

    /**
     * Each constant holds a category, an event name and a label, in that constructor order;
     * trackEvent sends them as item category, item name and item id.
     */
    public enum EventEnum {

        eventSignIn("Signed In Click", "User Login", "Login Attempt"),
        eventDialogOkClick("Dialog OK Click", "Dialog Click", "Dialog Show"),
        eventDialogCancelClick("Dialog CANCEL Click", "Dialog Click", "Dialog Dismiss"),
        eventMainModuleClick("Main Module Click", "Main Module Click", "Main Module Open"),
        eventModuleClick("Module Click", "Module Click", "Module Open"),
        eventModuleHomeClick("Module Home Click", "Module Home Click", "Action Bar Module Home Open"),
        eventMainMenuHomeClick("Main Menu Home Click", "Main Menu Home Click", "Action Bar Main Menu Home Open"),
        eventNotificationClick("Notification Click", "Notification Click", "Action Bar Notification"),
        eventFirstLogin("First Login", "First Login", "user first Login"),
        eventLeftMenuLogoutClick("Left Drawer Logout Click", "Logout Click", "Logout"),
        eventLeftMenuSettingClick("Left Drawer Setting Click", "Setting Click", "Setting screen Open"),
        eventLeftMenuHelpClick("Left Drawer Help Click", "Help Click", "Help screen Open"),
        eventLeftMenuNotificationClick("Left Drawer Notification Click", "Notification Click", "Notification screen Open"),
        eventLeftMenuSummaryClick("Left Drawer Summary Click", "Summary Click", "Summary screen Open"),
        eventLeftMenuChangePinClick("Left Drawer ChangePin Click", "ChangePin Click", "ChangePin screen Open");


        final String _category;
        final String _eventName;
        final String _label;

        EventEnum(String category, String eventName, String label) {
            this._category = category;
            this._eventName = eventName;
            this._label = label;

        }

        public String getCategory() {
            return _category;
        }

        public String getEventName() {
            return _eventName;
        }

        public String getLabel() {
            return _label;
        }
    }

    /**
     * Each constant holds one display name, which is sent as the item name of a screen view.
     */
    public enum FragmentEnum {

        openloginScreen("Login Screen"),
        openMainModuleScreen("Main Module Screen Type"),
        openModuleScreen("Module Screen Type"),
        openMapSubScreen("Map Sub Screen"),
        openDefaultScreen("Screen"),
        openSettingScreen("Setting Screen"),
        openHelpScreen("Help Screen"),
        openNotificationScreen("Notification Screen"),
        openSubTabScreen("Sub Tab");


        final String _fragmentName;



        FragmentEnum(String fragmentName) {
            this._fragmentName = fragmentName;
        }


        public String getFragmentName() {
            return _fragmentName;
        }

        /**
         * Callers that append text to the constant log the same screen name as the enum overload.
         */
        @Override
        public String toString() {
            return _fragmentName;
        }
    }


    /**
     * Logs a select-content event. For eventSignIn the bundle holds category "Signed In Click",
     * name "User Login", id "Login Attempt" and content type "String".
     */
    public void trackEvent(EventEnum ee) {

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, ee.getCategory());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, ee.getEventName());
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, ee.getLabel());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "String");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }


    /**
     * Sends the same event as the one-argument form, except that the caller's string replaces the
     * enum's event name as the item name.
     */
    public void trackEvent(EventEnum ee, String SchoolID) {

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, ee.getCategory());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, SchoolID);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, ee.getLabel());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "String");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Logs a view-item event with category "screen" and the constant's display name, so
     * openHelpScreen goes out as "Help Screen".
     */
    public void trackScreenView(FragmentEnum fragmentEnum) {

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, fragmentEnum.getFragmentName());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    /**
     * Sends the same view-item event as the enum form but takes the name as given, so free text
     * and FragmentEnum names land in the same parameter.
     */
    public void trackScreenView(String screenName) {

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);


        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

    }

    /**
     * Passes the id straight to the shared handle.
     */
    public void trackUserByID(String UserId){

        firebaseAnalytics.setUserId(UserId);
    }

    /**
     * Sets one named user property to the given value on the shared handle.
     */
    public void trackUserProperty(String UserProperty, String UserPropertyValue){

        firebaseAnalytics.setUserProperty(UserProperty, UserPropertyValue);
    }

    public void trackScreenView(Activity currentScreen, String FragmentName) {
    }
}
