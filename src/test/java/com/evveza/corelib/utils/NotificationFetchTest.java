/*
 * Signs in, turns on automatic notification fetching in Settings, first over mobile data and then
 * over Wi-Fi, and follows the alarms the app schedules for the two notification services. The
 * helpers play the system's part. runStartedServices runs each notification service the app has
 * started and drains its worker looper. fire moves the clock to an alarm's trigger time, fires it
 * and runs what it starts. waitForAlarmOf waits for an alarm later than a given time. The test
 * checks the interval chosen on each seek bar, that a fetch stores the server's notifications, and
 * that after sign-out a fired alarm neither reaches the server nor schedules another.
 */
package com.evveza.corelib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.WithStubServer;
import com.evveza.corelib.activity.BaseLoginActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.MapsJobTest;
import com.evveza.corelib.handlers.NotificationHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Notifications fetched in the background, over mobile data and over Wi-Fi, on the intervals
 * chosen in Settings, until the user signs out. The host's part: the system runs the services the
 * app starts and fires the alarms it sets when their time has come.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
public class NotificationFetchTest extends WithStubServer {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The device's network is of this type. */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connectivity checks of the app and its services read this active network, so
        // switching its type decides which service finds its network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** The system runs the notification services the app has started. */
    @SuppressWarnings("unchecked")
    static void runStartedServices() throws Exception {
        Intent started;
        // Draining the queue of started services removes every started intent, but only the two
        // notification services are actually built and run.
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            String name = started.getComponent().getClassName();
            if (name.equals(NotificationOverDataService.class.getName()) || name.equals(NotificationOverWifiService.class.getName())) {
                // The service is created, then given one start command with flags 0 and start id
                // 1.
                Service service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), started).create()
                        .startCommand(0, 1).get();
                // the service works on its own thread: wait for it
                Field looper = IntentService.class.getDeclaredField("mServiceLooper");
                looper.setAccessible(true);
                shadowOf((Looper) looper.get(service)).idle();
            }
        }
    }

    /** The alarm that starts this service, or null. */
    static ShadowAlarmManager.ScheduledAlarm alarmOf(Class<?> service) {
        // Alarms are matched by the component class of the intent saved in their pending intent,
        // and the first match is returned.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms())
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(service.getName()))
                return alarm;
        return null;
    }

    static ShadowAlarmManager.ScheduledAlarm waitForAlarmOf(final Class<?> service, final long after) {
        AppDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Passing the trigger time of an alarm already fired makes the wait end only once
                // the service has scheduled its next one. Passing 0 accepts any alarm.
                return alarmOf(service) != null && alarmOf(service).triggerAtTime > after;
            }
        });
        return alarmOf(service);
    }

    /** Time passes to the alarm, which fires; the system runs the service it starts. */
    static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // The clock moves forward by the time left to the trigger. For an alarm 30 minutes ahead,
        // that is 1,800,000 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(alarm.triggerAtTime - System.currentTimeMillis()));
        alarms().fireAlarm(alarm);
        runStartedServices();
    }

    /** The user drags the bar to this many minutes (of its 240) and lets go. */
    static void slide(SeekBar bar, int minutes) {
        // The touch x is the given share of the track between the paddings. For example, 32 of 240
        // minutes on a 600 px track lands 80 px right of the left padding. The data case slides to
        // 32 yet expects a 30-minute alarm, so the value the app keeps is not exactly the touch
        // position.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * minutes / 240f;
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at the left edge, a move 50 ms later and an up 100 ms later make the bar see a full
        // drag ending at x.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the listeners the release triggers, so the chosen interval is applied before
        // the caller goes on.
        AppDriver.idle();
    }

    @Test
    public void fetchedOverDataAndWifiOnTheSettingsIntervalsUntilSignOut() throws Exception {
        AppDriver.grantPermissions();
        network(ConnectivityManager.TYPE_MOBILE);
        final FragmentActivity home = (FragmentActivity) new AppDriver(server).signIn("FIELD1", "Field@2026");
        MapsJobTest.openDrawerItem(home, R.string.drawer_settings);
        runStartedServices();
        // Opening Settings alone schedules no data alarm; the alarm only appears after the
        // automatic switch is tapped.
        assertNull(alarmOf(NotificationOverDataService.class));

        // over mobile data, automatic, every 30 minutes
        home.findViewById(R.id.ct_notification_data).performClick();
        slide((SeekBar) home.findViewById(R.id.sb_notification_data_interval), 32);
        // The time is taken right after the slide, and the interval checks below allow 2000 ms for
        // work done between the slide and the scheduling.
        long now = System.currentTimeMillis();
        runStartedServices();
        ShadowAlarmManager.ScheduledAlarm data = waitForAlarmOf(NotificationOverDataService.class, 0);
        assertEquals(30 * 60000L, data.triggerAtTime - now, 2000);
        // No notifications are stored before the first fetch; the stub server then supplies two.
        assertEquals(0, NotificationHandler.getInstance().getAllNotifications().size());
        fire(data);
        AppDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return NotificationHandler.getInstance().getAllNotifications().size() == 2;
            }
        });
        // The data service has scheduled its next alarm after the one just fired.
        data = waitForAlarmOf(NotificationOverDataService.class, data.triggerAtTime);

        // over Wi-Fi, automatic, every 15 minutes; the data alarm finds no mobile network and ends
        network(ConnectivityManager.TYPE_WIFI);
        home.findViewById(R.id.ct_notification_wifi).performClick();
        slide((SeekBar) home.findViewById(R.id.sb_notification_wifi_interval), 15);
        now = System.currentTimeMillis();
        runStartedServices();
        ShadowAlarmManager.ScheduledAlarm wifi = waitForAlarmOf(NotificationOverWifiService.class, 0);
        assertEquals(15 * 60000L, wifi.triggerAtTime - now, 2000);
        // Any request the Wi-Fi fetch makes changes the stub server's state. Comparing with this
        // snapshot is how the test sees that the fetch happened.
        String before = server.state();
        fire(wifi);
        wifi = waitForAlarmOf(NotificationOverWifiService.class, wifi.triggerAtTime);
        AppDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !server.state().equals(before);
            }
        });

        // signed out, the next alarm fetches nothing and sets none
        MapsJobTest.openDrawerItem(home, R.string.logout);
        AppDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Peeking leaves the intent queued while checking that sign-out opened the login
                // screen.
                Intent next = shadowOf(home).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(BaseLoginActivity.class.getName());
            }
        });
        // Taken after sign-out, so any change from here on would come from the alarm fired next.
        String signedOut = server.state();
        fire(wifi);
        // The pause gives background threads started by the fired service time to run before the
        // main looper is idled and the results are checked.
        Thread.sleep(500);
        AppDriver.idle();
        // With the user signed out, the Wi-Fi service neither reschedules itself nor makes any
        // request to the server.
        assertNull(alarmOf(NotificationOverWifiService.class));
        assertEquals(signedOut, server.state());
    }
}
