/*
 * Exercises the settings and help screens opened from the home screen's drawer, driving them as a
 * user would through small helpers. Drawer entries are picked by name, seek bars are moved by a
 * touch at the value's position, and spinner items are selected after a touch. Started services
 * are run by hand so the alarms they set can be inspected, and toast and dialog helpers poll until
 * background work has shown its result. The first test covers saving a server URL, switching
 * environment, sync and notification timers, image compression, downloads and the help page; the
 * second covers rejected URLs, a cancelled environment change and timers ended by manual mode or
 * sign-out.
 */
package com.evveza.corelib.fragements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.WithStubServer;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.handlers.NotificationHandler;
import com.evveza.corelib.model.DrawerListItem;
import com.evveza.corelib.utils.AutoSyncConfigOverDataService;
import com.evveza.corelib.utils.AutoSyncConfigOverWifiService;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.NotificationOverDataService;
import com.evveza.corelib.utils.NotificationOverWifiService;
import com.evveza.corelib.utils.SharedPrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** The settings screen and the help screen, opened from the drawer of the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends WithStubServer {
    /** The user opens the drawer and taps the entry of that name. */
    static void openDrawerItem(Activity home, String name) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // Idling the main looper for a second lets the drawer finish opening and lay out its list
        // before its children are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((DrawerListItem) drawer.getAdapter().getItem(i)).getName().equals(name)) {
                // The adapter position i becomes an index among the laid-out children by
                // subtracting the first visible position; with first visible 2, entry 5 is child
                // 3.
                drawer.performItemClick(drawer.getChildAt(i - drawer.getFirstVisiblePosition()), i, i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return;
            }
        }
        throw new AssertionError("no drawer entry " + name);
    }

    /** The user touches the bar and lifts the finger at the place of the given value. */
    static void slide(SeekBar bar, int value) {
        // The multiplication stays in integers and only the division is in floating point, so no
        // fraction is lost: a 300 px track with 16 px left padding, max 120 and value 45 gives 16
        // + 13500 / 120 = 128.5.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * value / (float) bar.getMax();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        // The down and the up land on the same point 100 ms apart, so the bar is touched and
        // released at the value's position.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        AppDriver.idle();
    }

    /** The user touches the spinner and picks the item at that position from its list. */
    static void pick(Spinner spinner, int position) {
        long t = SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A cancel ends the gesture without a click, so the dropdown never opens, yet the touch
        // still reaches any listener the screen set on the spinner before the selection is set
        // directly.
        spinner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        spinner.setSelection(position);
        AppDriver.idle();
    }

    /**
     * Android runs the services the app has started; an IntentService works on its own thread and
     * stops itself when done, which is waited for.
     */
    static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Service> running = new ArrayList<Service>();
        Intent intent;
        // The loop drains the intents queued at that moment; an intent queued later, for example
        // by a service's worker thread, is left for the next call.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // Each service is created and then started once, with no flags and start id 1.
                running.add(Robolectric.buildService(type, intent).create().startCommand(0, 1).get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Service service : running) {
                    // Only IntentService instances are awaited, and a stop-self id of 0 means one
                    // has not yet stopped itself; any other kind of service counts as done at
                    // once.
                    if (service instanceof IntentService && shadowOf(service).getStopSelfId() == 0) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm set for the given service, or null. */
    static ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> service) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // The alarm's pending intent is matched by the class name of the component its saved
            // intent starts; the first match is returned.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(service.getName())) {
                return alarm;
            }
        }
        return null;
    }

    static String toast() {
        // Null until some toast has been shown.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    static void waitForToast(final String text) {
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Calling equals on the expected text keeps a null toast from throwing; polling
                // goes on until the exact text appears.
                return text.equals(toast());
            }
        });
    }

    /** Taps OK on the confirmation, then waits for the download's closing notice and reads it. */
    static String confirmAndWaitForTheDownload() {
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = AppDriver.latestDialog();
                // As ProgressDialog extends AlertDialog, the second check skips the progress
                // indicator, so the wait lasts until the closing notice replaces it.
                return d instanceof android.app.AlertDialog && !(d instanceof ProgressDialog);
            }
        });
        // The notice is read from the alert's standard message view before all dialogs are
        // dismissed.
        String notice = ((TextView) AppDriver.latestDialog().findViewById(android.R.id.message)).getText().toString();
        AppDriver.dismissDialogs();
        return notice;
    }

    @Test
    public void settingsSaveURLAndEnvironmentSetTimersAndImageSizeRenewConfigurationAndShowHelp() throws Exception {
        AppDriver.grantPermissions();
        AppDriver app = new AppDriver(server);
        Activity home = app.signIn("FIELD1", "Field@2026");
        AppDriver.dismissDialogs();
        openDrawerItem(home, home.getString(R.string.drawer_settings));
        AppDriver.screenshot(home, "settings");

        // the server answers its verify call under another name of this machine: that URL is saved
        String other = server.url.replace("127.0.0.1", "localhost");
        ((EditText) home.findViewById(R.id.et_server_url)).setText(other);
        // The toast confirms the verify call succeeded, and the new URL is then the active one.
        home.findViewById(R.id.btn_save_server_url).performClick();
        waitForToast("Server URL verified");
        assertEquals(other, CommonUtils.getCurrentActiveServerURL(home));

        // the other environment, confirmed, brings its own server URL
        pick((Spinner) home.findViewById(R.id.sp_environment), 1);
        // Confirming the environment change stores the second environment's name and makes the
        // active URL the stub server's own URL again.
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("CGHFL", SharedPrefsManager.getStringValue(home, "selectedenvironment"));
        assertEquals(server.url, CommonUtils.getCurrentActiveServerURL(home));

        // automatic sync over mobile data every 45 minutes, notifications over Wi-Fi every hour
        ((CheckBox) home.findViewById(R.id.ct_over_data)).performClick();
        slide((SeekBar) home.findViewById(R.id.sb_data_interval), 45);
        assertEquals("45 Minute", ((TextView) home.findViewById(R.id.tv_data_interval)).getText().toString());
        ((CheckBox) home.findViewById(R.id.ct_notification_wifi)).performClick();
        slide((SeekBar) home.findViewById(R.id.sb_notification_wifi_interval), 60);
        assertEquals("60 Minute", ((TextView) home.findViewById(R.id.tv_notification_wifi_interval)).getText().toString());
        // The current time is taken before the services run, so each alarm is set after it and its
        // offset can be checked with a one-minute tolerance: an alarm 2,700,400 ms later gives
        // 2700 s, within 60 of 45 × 60.
        long now = System.currentTimeMillis();
        runStartedServices();
        ShadowAlarmManager.ScheduledAlarm sync = alarmFor(AutoSyncConfigOverDataService.class);
        assertEquals(45 * 60, (sync.triggerAtTime - now) / 1000, 60);
        ShadowAlarmManager.ScheduledAlarm notifications = alarmFor(NotificationOverWifiService.class);
        assertEquals(60 * 60, (notifications.triggerAtTime - now) / 1000, 60);
        // Only the mobile-data sync box was ticked, so no Wi-Fi sync alarm may exist.
        assertNull(alarmFor(AutoSyncConfigOverWifiService.class));

        // images compressed to 500 KB
        ((CheckBox) home.findViewById(R.id.ct_no_compression)).performClick();
        slide((SeekBar) home.findViewById(R.id.sb_compression), 500);
        // Ticking the box and sliding to 500 stores the compression type and a size of 500 in the
        // shared preferences.
        assertEquals("YES", SharedPrefsManager.getStringValue(home, "compression_type"));
        assertEquals(500, SharedPrefsManager.getIntValue(home, "compressed_image_size"));

        // notifications fetched, then the cache of them cleared
        home.findViewById(R.id.btn_get_notification).performClick();
        assertEquals("Data reseted Successfully", confirmAndWaitForTheDownload());
        assertTrue(NotificationHandler.getInstance().getAllNotifications().size() > 0);
        home.findViewById(R.id.btn_clear_notification).performClick();
        assertEquals(home.getString(R.string.notification_cleared_successfully), toast());
        // Clearing removes every notification group from the handler and is reported by a toast,
        // with no confirmation dialog.
        assertEquals(0, NotificationHandler.getInstance().getAllNotifications().size());

        // the configuration updated, then reset: each time the cases are fetched anew
        String fetched = CommonUtils.getAllocationTimeByStatus("COLLECTION", "SUCCESS");
        home.findViewById(R.id.btn_clear_and_update_config).performClick();
        assertEquals("Data reseted Successfully", confirmAndWaitForTheDownload());
        assertEquals(home.getString(R.string.successfully_data_updated), toast());
        String updated = CommonUtils.getAllocationTimeByStatus("COLLECTION", "SUCCESS");
        assertFalse(updated.isEmpty() || updated.equals(fetched));
        home.findViewById(R.id.btn_reset_data).performClick();
        assertEquals("Data reseted Successfully", confirmAndWaitForTheDownload());
        String reset = CommonUtils.getAllocationTimeByStatus("COLLECTION", "SUCCESS");
        assertFalse(reset.isEmpty() || reset.equals(updated));

        // help: the bundled page (a WebView draws nothing under Robolectric; the URL and page are checked)
        openDrawerItem(home, home.getString(R.string.help));
        AppDriver.screenshot(home, "help");
        WebView page = (WebView) ((ViewGroup) home.findViewById(R.id.main_container)).getChildAt(0);
        // Under Robolectric the shadow records the last URL handed to the WebView, which shows the
        // bundled asset was loaded.
        assertEquals("file:///android_asset/help.html", shadowOf(page).getLastLoadedUrl());
        InputStream html = home.getAssets().open("help.html");
        // The \A delimiter matches only at the start of input, so one next() call returns the
        // whole page.
        assertTrue(new Scanner(html, "UTF-8").useDelimiter("\\A").next().contains("<b>Settings.</b>"));
        html.close();
    }

    @Test
    public void aURLThatDoesNotAnswerOrIsNoURLIsNotSavedACancelledEnvironmentStaysAndTimersEndOnManualOrLogout() throws Exception {
        AppDriver.grantPermissions();
        AppDriver app = new AppDriver(server);
        Activity home = app.signIn("FIELD1", "Field@2026");
        AppDriver.dismissDialogs();
        openDrawerItem(home, home.getString(R.string.drawer_settings));
        String saved = CommonUtils.getCurrentActiveServerURL(home);

        int closed;
        // Binding to port 0 takes a free port, which is closed at once, so the URL points at a
        // local port that most likely has no listener and the verify call gets no answer.
        ServerSocket probe = new ServerSocket(0);
        closed = probe.getLocalPort();
        probe.close();
        ((EditText) home.findViewById(R.id.et_server_url)).setText("http://127.0.0.1:" + closed + "/mobileweb");
        home.findViewById(R.id.btn_save_server_url).performClick();
        waitForToast(home.getString(R.string.no_response));
        assertEquals(saved, CommonUtils.getCurrentActiveServerURL(home));

        ((EditText) home.findViewById(R.id.et_server_url)).setText("server two");
        home.findViewById(R.id.btn_save_server_url).performClick();
        // The toast is read right after the click with no wait, so the malformed text must already
        // be rejected during the click, and the saved URL stays.
        assertEquals(home.getString(R.string.please_check_entered_url), toast());
        assertEquals(saved, CommonUtils.getCurrentActiveServerURL(home));

        Spinner environments = (Spinner) home.findViewById(R.id.sp_environment);
        pick(environments, 1);
        // Cancelling the confirmation must put the spinner back on the first environment and leave
        // the stored choice unchanged.
        AppDriver.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("CGCL", environments.getSelectedItem());
        assertEquals("CGCL", SharedPrefsManager.getStringValue(home, "selectedenvironment"));

        // automatic sync over Wi-Fi sets its timer; back to manual, the next start of the settings clears it
        ((CheckBox) home.findViewById(R.id.ct_over_wifi)).performClick();
        slide((SeekBar) home.findViewById(R.id.sb_wifi_interval), 30);
        runStartedServices();
        assertFalse(alarmFor(AutoSyncConfigOverWifiService.class) == null);
        ((CheckBox) home.findViewById(R.id.ct_over_wifi)).performClick();
        // Leaving and reopening the settings lets the screen act on manual mode; the services run
        // afterwards must leave no Wi-Fi sync alarm.
        home.onBackPressed();
        openDrawerItem(home, home.getString(R.string.drawer_settings));
        runStartedServices();
        assertNull(alarmFor(AutoSyncConfigOverWifiService.class));

        // signed out, the sync and notification timers that then fire set no next one
        ((CheckBox) home.findViewById(R.id.ct_over_data)).performClick();
        slide((SeekBar) home.findViewById(R.id.sb_data_interval), 15);
        ((CheckBox) home.findViewById(R.id.ct_notification_data)).performClick();
        slide((SeekBar) home.findViewById(R.id.sb_notification_data_interval), 15);
        runStartedServices();
        ShadowAlarmManager.ScheduledAlarm sync = alarmFor(AutoSyncConfigOverDataService.class);
        ShadowAlarmManager.ScheduledAlarm notifications = alarmFor(NotificationOverDataService.class);
        // The alarms are fetched while signed in and fired after sign-out; the services they start
        // must set no replacement, so no alarm for either service is left.
        openDrawerItem(home, home.getString(R.string.logout));
        app.follow();
        alarms().fireAlarm(sync);
        alarms().fireAlarm(notifications);
        runStartedServices();
        assertNull(alarmFor(AutoSyncConfigOverDataService.class));
        assertNull(alarmFor(NotificationOverDataService.class));
    }
}
