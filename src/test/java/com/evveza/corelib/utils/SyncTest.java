package com.evveza.corelib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.JobSteps;
import com.evveza.corelib.WithStubServer;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.handlers.ListConfigHandler;
import com.evveza.corelib.pojoclasses.ListData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Completed cases go to the server and its reply is applied to them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SyncTest extends WithStubServer {
    static ListData listCard(String loanNo) {
        for (ListData d : ListConfigHandler.getInstance().getListData(SharedPrefsManager.getMemoryStringValue("listid"))) {
            if (d.getListFields() != null && loanNo.equals(d.getListFields().get("lano"))) {
                return d;
            }
        }
        return null;
    }

    static JSONObject serverCase(String appId) throws Exception {
        JSONObject cases = new JSONObject(server.state()).optJSONObject("cases");
        return cases == null ? null : cases.optJSONObject(appId);
    }

    /** On the visit tab of an open case: the disposition, then back to the list and the status tapped. */
    static void visitAndComplete(final Activity home, final String loanNo) {
        JobSteps.openCase(home, loanNo);
        JobSteps.openTab(home, "Visit");
        JobSteps.tapText(home.findViewById(R.id.tabcontentmain), "Paid");
        home.onBackPressed();
        AppDriver.idle();
        JobSteps.card(home, loanNo).findViewById(R.id.ll_status).performClick();
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Completed".equals(listCard(loanNo).getStatus());
            }
        });
        AppDriver.dismissDialogs();
    }

    /** Visit recorded with a photo, case marked complete from its card, then synced from the card. */
    @Test
    public void aCompletedCaseAndItsPhotoAreSyncedFromTheList() throws Exception {
        AppDriver.grantPermissions();
        final Activity home = new AppDriver(server).signIn("FIELD1", "Field@2026");
        AppDriver.dismissDialogs();
        JobSteps.openMenu(home, "My Cases");
        JobSteps.openCase(home, "LN1001");
        JobSteps.openTab(home, "Visit");
        JobSteps.tapText(home.findViewById(R.id.tabcontentmain), "Paid");
        // a photo of the visit, from the camera
        JobSteps.tapText(home.findViewById(R.id.tabcontentmain), "Capture");
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Intent photo = new Intent();
        photo.putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, photo);
        AppDriver.idle();
        AppDriver.screenshot(home, "sync-visit");
        home.onBackPressed();
        AppDriver.idle();

        JobSteps.card(home, "LN1001").findViewById(R.id.ll_status).performClick();
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Completed".equals(listCard("LN1001").getStatus());
            }
        });
        AppDriver.dismissDialogs();
        AppDriver.screenshot(home, "sync-completed");
        JobSteps.card(home, "LN1001").findViewById(R.id.ll_status).performClick();
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listCard("LN1001") == null;
            }
        });
        AppDriver.screenshot(home, "sync-synced");

        JSONObject stored = serverCase("LN1001");
        assertEquals("FIELD1", stored.getString("syncedby"));
        assertTrue(stored.toString().contains("\"DISPOSITION\":\"PAID\""));
        JSONObject documents = new JSONObject(server.state()).getJSONObject("documents");
        String docKey = (String) documents.keys().next();
        assertTrue(docKey.startsWith("LN1001/"));
        byte[] file = java.nio.file.Files.readAllBytes(new java.io.File(documents.getJSONObject(docKey).getString("file")).toPath());
        assertEquals("PNG", new String(file, 1, 3, "US-ASCII"));
        // the upload's reply is the last word the user sees
        assertEquals("Document " + docKey.substring(7) + " saved", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The services Settings started, as Android runs them (other services are not wanted here),
     * each until its worker thread has handled the intent.
     */
    static void runStartedSyncServices() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = started.getComponent().getClassName();
            IntentService service = null;
            if (name.equals(AutoSyncConfigOverDataService.class.getName())) {
                service = Robolectric.buildService(AutoSyncConfigOverDataService.class, started).create().startCommand(0, 1).get();
            } else if (name.equals(AutoSyncConfigOverWifiService.class.getName())) {
                service = Robolectric.buildService(AutoSyncConfigOverWifiService.class, started).create().startCommand(0, 1).get();
            }
            if (service != null) {
                shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
            }
        }
    }

    static ShadowAlarmManager.ScheduledAlarm alarmOf(Class<?> service) {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(service.getName())) {
                return alarm;
            }
        }
        return null;
    }

    static void waitForAlarm(final Class<?> service) {
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return alarmOf(service) != null;
            }
        });
    }

    /** The alarm goes off: Android starts the service it names, which syncs on its network only. */
    static void fire(final Class<?> service) {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).fireAlarm(alarmOf(service));
        runStartedSyncServices();
    }

    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** Opens the drawer and taps an entry; the drawer slides shut as the screen is drawn. */
    static void drawer(Activity home, String entry) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        AppDriver.idle();
        JobSteps.tapText(home.findViewById(R.id.left_drawer), entry);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppDriver.screenshot(home, "sync-" + entry.toLowerCase());
    }

    /** A tap on the interval bar at the given fraction of its width, as a finger would. */
    static void tapBar(SeekBar bar, float fraction) {
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        AppDriver.idle();
    }

    /** Automatic sync over Wi-Fi and over mobile data, each on its Settings interval and network. */
    @Test
    public void completedCasesSyncOnTheSettingsIntervalsOverWifiAndData() throws Exception {
        AppDriver.grantPermissions();
        final Activity home = new AppDriver(server).signIn("FIELD1", "Field@2026");
        AppDriver.dismissDialogs();
        JobSteps.openMenu(home, "My Cases");
        visitAndComplete(home, "LN1002");

        drawer(home, "Settings");
        ((CheckBox) home.findViewById(R.id.ct_over_data)).performClick();
        ((CheckBox) home.findViewById(R.id.ct_over_wifi)).performClick();
        tapBar((SeekBar) home.findViewById(R.id.sb_data_interval), 62 / 240f);
        tapBar((SeekBar) home.findViewById(R.id.sb_wifi_interval), 47 / 240f);
        long now = System.currentTimeMillis();
        runStartedSyncServices();
        String dataText = ((TextView) home.findViewById(R.id.tv_data_interval)).getText().toString();
        String wifiText = ((TextView) home.findViewById(R.id.tv_wifi_interval)).getText().toString();
        assertEquals("60 Minute", dataText);
        assertEquals("45 Minute", wifiText);
        waitForAlarm(AutoSyncConfigOverDataService.class);
        waitForAlarm(AutoSyncConfigOverWifiService.class);
        assertEquals(now + 60 * 60000L, alarmOf(AutoSyncConfigOverDataService.class).triggerAtTime, 5000);
        assertEquals(now + 45 * 60000L, alarmOf(AutoSyncConfigOverWifiService.class).triggerAtTime, 5000);

        // on Wi-Fi: the data alarm stands down, the Wi-Fi one syncs and comes again
        network(ConnectivityManager.TYPE_WIFI);
        fire(AutoSyncConfigOverDataService.class);
        assertNull(alarmOf(AutoSyncConfigOverDataService.class));
        fire(AutoSyncConfigOverWifiService.class);
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return serverCase("LN1002") != null && listCard("LN1002") == null;
            }
        });
        assertTrue(alarmOf(AutoSyncConfigOverWifiService.class) != null);
        assertNull(AppDriver.latestDialog());

        // on mobile data, with the data interval set again
        home.onBackPressed();
        AppDriver.idle();
        visitAndComplete(home, "LN1003");
        network(ConnectivityManager.TYPE_MOBILE);
        drawer(home, "Settings");
        tapBar((SeekBar) home.findViewById(R.id.sb_data_interval), 62 / 240f);
        runStartedSyncServices();
        fire(AutoSyncConfigOverDataService.class);
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return serverCase("LN1003") != null && listCard("LN1003") == null;
            }
        });
    }

    /** The server refuses a field: the case is marked SyncError and the field's error is shown on it. */
    @Test
    public void aFieldErrorFromTheServerIsShownOnTheCase() throws Exception {
        AppDriver.grantPermissions();
        final Activity home = new AppDriver(server).signIn("FIELD1", "Field@2026");
        AppDriver.dismissDialogs();
        JobSteps.openMenu(home, "My Cases");
        visitAndComplete(home, "LN1004");
        JobSteps.card(home, "LN1004").findViewById(R.id.ll_status).performClick();
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "SyncError".equals(listCard("LN1004").getStatus());
            }
        });
        assertEquals("The application has errors", ShadowToast.getTextOfLatestToast());
        assertNull(serverCase("LN1004"));

        JobSteps.openCase(home, "LN1004");
        View box = home.findViewById(R.id.SubTabError);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals("City has an unknown value NASIK", ((TextView) home.findViewById(R.id.textError)).getText().toString());
        AppDriver.screenshot(home, "sync-field-error");
    }
}
