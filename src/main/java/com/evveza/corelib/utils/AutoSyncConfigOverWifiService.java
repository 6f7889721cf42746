/*
 * Keeps application data syncing on a timer while on Wi-Fi by arming a one-shot alarm that
 * restarts this IntentService with ACTION_UPDATE. An update run needs a stored server user name
 * and a Wi-Fi connection. If both are present, it posts SyncManager.syncApplications to the main
 * looper and arms the next alarm; otherwise it cancels the alarm and the cycle stops.
 * ACTION_CANCEL cancels and stops, and an intent with any other action, or none, restarts the
 * timer from now.
 */
package com.evveza.corelib.utils;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;

import com.evveza.corelib.interfaces.ServiceCallListener;
import com.evveza.corelib.interfaces.SyncListener;
import com.evveza.corelib.webservices.JsonResponse;

public class AutoSyncConfigOverWifiService extends IntentService implements ServiceCallListener, SyncListener {

    public static String ACTION_UPDATE_CONFIG = "ConfigOverWifiService";
    public static String ACTION_UPDATE = "action_update";
    public static String ACTION_CANCEL = "action_cancel";

    public AutoSyncConfigOverWifiService() {
        super(AutoSyncConfigOverWifiService.class.getSimpleName());
    }

    private SyncApplicationManager syncApplicationManager;

    /**
     * Arms a single RTC alarm, not a repeating one, so every run must call this again, and the
     * Wi-Fi mode and interval are reread each time. Example: AUTO with 30 gives now + 30*60*1000 =
     * now + 1800000 ms; any other mode or an interval of 0 or less arms nothing.
     */
    private void scheduleNextUpdate() {

        long currentTime = System.currentTimeMillis();

        CommonUtils.SYNC sync = CommonUtils.SYNC.toMyEnum(SharedPrefsManager.getStringValue(getApplicationContext(), "sync_on_wifi_type"));
        // interval is stored in minutes
        int interval = SharedPrefsManager.getIntValue(getApplicationContext(), "auto_sync_over_wifi");

        if((CommonUtils.SYNC.AUTO == sync) && interval > 0)
            getAlarmManager().set(AlarmManager.RTC, ((currentTime)+(interval*60*1000L)),getPendingIntent());
    }

    /**
     * The same class, the same action and request code 1 yield an equal PendingIntent on every
     * call, which is what lets cancel match the alarm set earlier.
     */
    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(this, this.getClass());
        intent.setAction(ACTION_UPDATE);
        return PendingIntent.getService(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) getSystemService(ALARM_SERVICE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent.getAction() != null && intent.getAction().equals(ACTION_CANCEL)) {
            getAlarmManager().cancel(getPendingIntent());
            this.stopSelf();
        } else if (intent.getAction() != null && intent.getAction().equals(ACTION_UPDATE)) {

            String name = SharedPrefsManager.getMemoryStringValue("server_user_name");

            if(name != null && name.length() > 0 && CommonUtils.isWifiConnected(getApplicationContext())) {
                // SyncManager is built and run on the main thread rather than on this service's
                // worker thread.
                Handler h = new Handler(getApplicationContext().getMainLooper());
                h.post(new Runnable() {

                    @Override
                    public void run() {
                        SyncManager syncManager =  new SyncManager(getApplicationContext(), null);
                        syncManager.syncApplications();
                    }
                });
                // The sync reports no completion here, so the next run is armed now.
                scheduleNextUpdate();
            } else {
                // Without a user name or a Wi-Fi connection, nothing reschedules, so updates stop
                // until another intent reaches the service.
                getAlarmManager().cancel(getPendingIntent());
            }
        } else {
            // Cancelling first replaces any pending alarm, so the next run comes a full interval
            // from now.
            getAlarmManager().cancel(getPendingIntent());
            scheduleNextUpdate();
        }
    }

    @Override
    public void onAsyncCompleteResponse(JsonResponse result, String webApiName, String errorcode) {
        onAsyncCompleteResponse(result, webApiName);
    }

    @Override
    public void onAsyncCompleteResponse(JsonResponse result, String webApiName) {

    }

    @Override
    public void OnSyncComplete() {
        scheduleNextUpdate();
    }
}
