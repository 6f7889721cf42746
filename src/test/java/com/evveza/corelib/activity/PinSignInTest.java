/*
 * Tests PIN sign-in from the login screen's second tab, first with the stub server running and
 * then with the network removed, and also changing the PIN from the home screen's drawer. Before
 * each test, a fresh StubServer starts and the user signs in once with the password; after each
 * test, the server is stopped. The static helpers each open a new launch of the app and pick the
 * PIN tab, type a PIN and click sign-in, or clear the active network on Robolectric's
 * ConnectivityManager shadow. Within a test the online steps come first, and the server is stopped
 * and the network cut only afterwards, so the offline check relies on what the earlier sign-ins
 * left on the device.
 */
package com.evveza.corelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.StubServer;
import com.evveza.corelib.fragements.PinLoginFragment;
import com.evveza.corelib.handlers.LoginHandler;
import com.evveza.corelib.model.DrawerListItem;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** PIN sign-in online and offline, and Change PIN from the drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PinSignInTest {
    /**
     * Shared by the setup, the tests and the teardown; it is replaced by a new StubServer before
     * every test.
     */
    StubServer server;

    /** The user signed in once with the password: the server's reply carried the PIN's hash. */
    @Before
    public void signInOnceWithThePassword() throws Exception {
        server = StubServer.start();
        AppDriver.grantPermissions();
        new AppDriver(server).signIn("FIELD1", "Field@2026");
    }

    @After
    public void stopServer() {
        // Runs after every test, including the one that has already stopped this server partway
        // through.
        server.stop();
    }

    /** Opens the app anew and shows its PIN tab. */
    static View pinTab(AppDriver app) {
        BaseLoginActivity login = app.launch();
        AppDriver.dismissDialogs();
        TabLayout tabs = (TabLayout) login.findViewById(R.id.tabs);
        // Index 1 must be the PIN tab: checking its title first fails fast, before select, if the
        // tab order changes.
        assertEquals(login.getString(R.string.pin_login_title), tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        AppDriver.idle();
        // The fragment is found by type among the support fragment manager's fragments, and the
        // view of the first PinLoginFragment is returned.
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (f instanceof PinLoginFragment) {
                return f.getView();
            }
        }
        // Reached when no PinLoginFragment is attached even after idling.
        throw new AssertionError("no PIN tab");
    }

    static void typePin(View tab, String pin) {
        ((EditText) tab.findViewById(R.id.edt_server_pin)).setText(pin);
        // The PIN is set on the field directly, and AppDriver.idle runs before the caller reads
        // any toast or started activity.
        tab.findViewById(R.id.btn_sign_in).performClick();
        AppDriver.idle();
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the network is removed; the server keeps running until the caller stops it.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void pinSignInOnlineThenOffline() {
        AppDriver app = new AppDriver(server);
        View tab = pinTab(app);
        AppDriver.screenshot(app.current, "pin-tab");
        // A wrong PIN first: 54321 instead of the 12345 that succeeds below must give the
        // pin_not_match toast and start nothing.
        typePin(tab, "54321");
        assertEquals(app.current.getString(R.string.pin_not_match), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app.current).getNextStartedActivity());

        // The same tab is reused for the right PIN; online, the first follow lands on
        // ResetActivity and the second on MobilActivity.
        typePin(tab, "12345");
        assertTrue(app.follow() instanceof ResetActivity);
        Activity home = app.follow();
        assertTrue(home instanceof MobilActivity);
        assertEquals("FIELD1", SharedPrefsManager.getMemoryStringValue("server_user_name"));
        // the PIN sign-in left the stored password hash alone: offline password sign-in still works
        assertNotNull(LoginHandler.getInstance().getLoginDetails("FIELD1", CommonUtils.sha256("Field@2026")));

        // offline, with no server: the PIN is checked on the device
        server.stop();
        offline();
        // A new AppDriver on the stopped server; pinTab launches the login again, so the PIN check
        // now runs with no server and no network.
        AppDriver again = new AppDriver(server);
        typePin(pinTab(again), "12345");
        // Offline, the PIN leads to MobilActivity with no ResetActivity step, unlike the online
        // path above.
        assertTrue(again.follow() instanceof MobilActivity);
        assertEquals("FIELD1", SharedPrefsManager.getMemoryStringValue("server_user_name"));
    }

    static EditText field(View root, String hint) {
        // Uses SignInTest's depth-first search for an EditText by hint, which returns null when no
        // hint matches.
        return SignInTest.field(root, hint);
    }

    @Test
    public void changePinFromTheDrawerThenTheNewPinSignsIn() {
        AppDriver app = new AppDriver(server);
        // The password sign-in returns the home activity, whose drawer is then opened.
        final Activity home = app.signIn("FIELD1", "Field@2026");
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        AppDriver.idle();
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        // row stays -1 if no drawer item is named drawer_change_pin; if several are, the loop
        // keeps the last one.
        int row = -1;
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (home.getString(R.string.drawer_change_pin).equals(((DrawerListItem) drawer.getAdapter().getItem(i)).getName())) {
                row = i;
            }
        }
        // The row's view is built from the adapter, so the click passes a view, a position and an
        // id that all equal the row index.
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        AppDriver.idle();

        Dialog change = AppDriver.latestDialog();
        View root = change.getWindow().getDecorView();
        AppDriver.screenshot(change, "pin-change");
        // Fields are found by their hint text, so these strings must match the dialog's hints
        // exactly.
        field(root, home.getString(R.string.change_pin_password)).setText("Field@2026");
        field(root, home.getString(R.string.change_pin_new)).setText("24680");
        field(root, home.getString(R.string.change_pin_confirm)).setText("24680");
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The toast text is polled through AppDriver.waitFor until it reads "PIN set", instead of
        // being checked once after the click.
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "PIN set".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The stored PIN must equal CommonUtils.sha256 of the new PIN's text.
        assertEquals(CommonUtils.sha256("24680"), LoginHandler.getInstance().getEncryptedPin("FIELD1"));

        // the old PIN no longer matches; the new one signs in with the server
        AppDriver again = new AppDriver(server);
        View tab = pinTab(again);
        // 12345 was the PIN before the change, so it must now give the pin_not_match toast.
        typePin(tab, "12345");
        assertEquals(again.current.getString(R.string.pin_not_match), ShadowToast.getTextOfLatestToast());
        typePin(tab, "24680");
        assertTrue(again.follow() instanceof ResetActivity);
        assertTrue(again.follow() instanceof MobilActivity);
    }
}
