/*
 * Signs in against the shared server and drives the home screen's drawer. Rows are found by their
 * visible label and tapped or switched, and the main looper's clock is advanced by chosen
 * durations. The recorded track is read from the app's settings and sessions are read from the
 * server's state.json. The first test turns tracking on and runs the started service by hand,
 * moves the device across two 15-minute steps, and turns tracking off. It then opens the summary
 * and logs out. The second test uses its own server, stops it, and expects logout to fail and keep
 * the user.
 */
package com.evveza.corelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.StubServer;
import com.evveza.corelib.WithStubServer;
import com.evveza.corelib.async.SendLocationExecutor;
import com.evveza.corelib.handlers.CommonDataHandler;
import com.evveza.corelib.utils.SharedPrefsManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/** The drawer of the home screen: location tracking on and off, the summary, logout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerTest extends WithStubServer {
    /**
     * Runs delayed main-looper messages due within the given time without real waiting. The 15-
     * and 30-minute steps below rely on this.
     */
    static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The user opens the drawer; its rows as now shown. */
    static ListView openDrawer(Activity home) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // One second lets DrawerLayout finish its open animation so the rows are laid out before
        // they are searched.
        pass(Duration.ofSeconds(1));
        return (ListView) home.findViewById(R.id.left_drawer);
    }

    /**
     * Only the rows currently laid out are searched, not every adapter item. A label with no match
     * throws AssertionError naming it.
     */
    static View row(ListView drawer, String name) {
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View row = drawer.getChildAt(i);
            if (((TextView) row.findViewById(R.id.left_drawer_text_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no drawer entry " + name);
    }

    static void tap(ListView drawer, String name) {
        View row = row(drawer, name);
        int position = drawer.getPositionForView(row);
        // The position and id come from the list itself, so the item click listener gets the same
        // arguments as a real tap.
        drawer.performItemClick(row, position, drawer.getItemIdAtPosition(position));
        AppDriver.idle();
    }

    /** The user taps the tracking switch of the open drawer. */
    static void tapTrackingSwitch(Activity home) {
        ListView drawer = openDrawer(home);
        // The click goes to the toggle inside the row, not the row, so the list's item click
        // listener is not involved.
        row(drawer, home.getString(R.string.tracking)).findViewById(R.id.left_drawer_on_off).performClick();
        AppDriver.idle();
    }

    /** The device's location provider reports a new fix. */
    static void deviceAt(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    static String track() {
        // The assertions read this value as entries joined by "|", each ending
        // ",latitude,longitude".
        return CommonDataHandler.getInstance().getSettingFieldValue("tracked_location");
    }

    static int sessionsOf(String user) throws Exception {
        // state() returns "{}" before the server writes any state, and then getJSONObject throws
        // JSONException, so this needs at least one session recorded.
        JSONObject sessions = new JSONObject(server.state()).getJSONObject("sessions");
        int count = 0;
        for (Iterator<String> keys = sessions.keys(); keys.hasNext(); ) {
            if (user.equals(sessions.getJSONObject(keys.next()).getString("userid"))) {
                count++;
            }
        }
        return count;
    }

    static void screenshot(Dialog dialog, String name) throws Exception {
        View decor = dialog.getWindow().getDecorView();
        // The bitmap takes the decor's current size. A dialog not yet laid out has zero width or
        // height, which makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(new File("target", name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void trackingRecordsMovesUntilSwitchedOffTheSummaryCountsTheCasesAndLogoutEndsTheSession() throws Exception {
        AppDriver.grantPermissions();
        final AppDriver app = new AppDriver(server);
        Activity home = app.signIn("FIELD1", "Field@2026");
        AppDriver.dismissDialogs();
        // The fix is set before tracking starts, so the service's first record is expected to be
        // this position.
        deviceAt(18.5308, 73.8475);
        ListView drawer = openDrawer(home);
        AppDriver.screenshot(home, "drawer");

        // tracking on: Android runs the service the switch starts; it records where the device is
        Application application = RuntimeEnvironment.getApplication();
        // Clearing first makes the next started service the one the switch starts, not an earlier
        // one.
        shadowOf(application).clearStartedServices();
        tapTrackingSwitch(home);
        assertTrue(SharedPrefsManager.getBooleanValue(home, "track_status"));
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(SendLocationExecutor.class.getName(), started.getComponent().getClassName());
        // Robolectric only records startService, so the service is built from the recorded intent
        // and run through create and startCommand with flags 0 and startId 1.
        ServiceController<SendLocationExecutor> service = Robolectric.buildService(SendLocationExecutor.class, started).create().startCommand(0, 1);
        AppDriver.idle();
        assertTrue(track().endsWith(",18.5308,73.8475"));

        // the setting captureLocationAfterMinute (15) passes: a move of a kilometre is recorded, one of a metre not
        deviceAt(18.5408, 73.8475);
        pass(Duration.ofMinutes(15));
        // The pipe is escaped because split takes a regex. Two entries means the start fix plus
        // the 1.1 km move.
        assertEquals(2, track().split("\\|").length);
        assertTrue(track().endsWith(",18.5408,73.8475"));
        deviceAt(18.54081, 73.8475);
        pass(Duration.ofMinutes(15));
        assertEquals(2, track().split("\\|").length);

        // tracking off: the service is stopped and nothing more is recorded
        while (shadowOf(application).getNextStoppedService() != null) {
            // stops of the switch's earlier redraws
        }
        tapTrackingSwitch(home);
        assertFalse(SharedPrefsManager.getBooleanValue(home, "track_status"));
        // After the drain above, the first stop recorded is the one this switch-off caused.
        assertEquals(SendLocationExecutor.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());
        // stopService is only recorded, so the running instance is destroyed here to end its timed
        // work before the clock moves on.
        service.destroy();
        deviceAt(18.6408, 73.8475);
        // Thirty minutes covers two recording intervals, and still no third entry may appear.
        pass(Duration.ofMinutes(30));
        assertEquals(2, track().split("\\|").length);
        assertFalse(((ToggleButton) row(openDrawer(home), home.getString(R.string.tracking)).findViewById(R.id.left_drawer_on_off)).isChecked());

        // the summary: the module's cases by status
        tap(openDrawer(home), home.getString(R.string.drawer_summary));
        Dialog summary = AppDriver.latestDialog();
        screenshot(summary, "summary");
        // With summary_total as its label, the dialog must open with a total of 4 and an
        // InComplete line of 4 for the seeded cases.
        assertTrue(((TextView) summary.findViewById(android.R.id.message)).getText().toString()
                .startsWith(home.getString(R.string.summary_total) + ": 4\nInComplete: 4\n"));
        AppDriver.dismissDialogs();

        // logout, tracking on again: the server ends the session, the login screen comes back, the app
        // forgets the user and stops tracking
        tapTrackingSwitch(home);
        // Draining here leaves only the logout's stops for the collection loop below.
        while (shadowOf(application).getNextStoppedService() != null) {
            // none stops while the switch is on
        }
        // Counted before logout, so the later check can expect exactly one session fewer on the
        // server.
        int sessions = sessionsOf("FIELD1");
        tap(openDrawer(home), home.getString(R.string.logout));
        app.follow();
        List<String> stopped = new ArrayList<String>();
        // Every stop is collected because logout may stop several services, and only the tracking
        // one is asserted.
        for (Intent stop; (stop = shadowOf(application).getNextStoppedService()) != null; ) {
            stopped.add(stop.getComponent().getClassName());
        }
        assertTrue(stopped.contains(SendLocationExecutor.class.getName()));
        assertTrue(app.current instanceof BaseLoginActivity);
        assertTrue(home.isFinishing());
        assertEquals("Logged out", ShadowToast.getTextOfLatestToast());
        assertEquals(sessions - 1, sessionsOf("FIELD1"));
        // An empty name, not null, is the expected state after logout.
        assertEquals("", SharedPrefsManager.getMemoryStringValue("server_user_name"));
        AppDriver.screenshot(app.current, "after-logout");
    }

    @Test
    public void logoutWithTheServerDownKeepsTheUserSignedIn() throws Exception {
        // A server of its own, so stopping it leaves the class's shared server running for other
        // tests.
        StubServer own = StubServer.start();
        AppDriver.grantPermissions();
        AppDriver app = new AppDriver(own);
        Activity home = app.signIn("FIELD1", "Field@2026");
        AppDriver.dismissDialogs();
        own.stop();

        tap(openDrawer(home), home.getString(R.string.logout));
        // Waits until no dialog is the latest, meaning any dialog shown for the failed call is
        // gone before the outcome is checked.
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.latestDialog() == null;
            }
        });
        assertEquals(home.getString(R.string.no_response), ShadowToast.getTextOfLatestToast());
        // peek leaves the started activity queued, and no activity may be started while the server
        // is down.
        assertNull(shadowOf(home).peekNextStartedActivity());
        assertFalse(home.isFinishing());
        assertEquals("FIELD1", SharedPrefsManager.getMemoryStringValue("server_user_name"));
    }
}
