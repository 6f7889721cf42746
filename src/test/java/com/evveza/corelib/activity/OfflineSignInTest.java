package com.evveza.corelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.StubServer;
import com.evveza.corelib.utils.SharedPrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;

/**
 * Sign-in with no network and no server, against the password hash the last online sign-in
 * stored; the failure count and the session's age limit stay in force. The app's classes are
 * instrumented so that its clock (System.currentTimeMillis) is the device's, Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.evveza.corelib")
public class OfflineSignInTest {
    StubServer server;

    /** The user signed in online once (the app keeps the hash), then the device lost its network. */
    @Before
    public void signInOnlineThenGoOffline() throws Exception {
        // the device's clock shows today's date (this test's own clock is the host's)
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        server = StubServer.start();
        AppDriver.grantPermissions();
        new AppDriver(server).signIn("FIELD1", "Field@2026");
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The app is opened anew (a new process) and the password typed on its login screen. */
    BaseLoginActivity offlineSignIn(String password) {
        AppDriver app = new AppDriver(server);
        BaseLoginActivity login = app.launch();
        app.typePasswordAndSignIn("FIELD1", password);
        AppDriver.idle();
        return login;
    }

    @Test
    public void theStoredPasswordOpensHomeOffline() {
        AppDriver app = new AppDriver(server);
        BaseLoginActivity login = app.launch();
        AlertDialog notice = (AlertDialog) AppDriver.latestDialog();
        assertEquals(login.getString(R.string.internet_connection_unavailable) + login.getString(R.string.login_through_local_database),
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        app.typePasswordAndSignIn("FIELD1", "Field@2026");
        MobilActivity home = (MobilActivity) app.follow();
        AppDriver.screenshot(home, "offline-home");
        assertEquals("FIELD1", SharedPrefsManager.getMemoryStringValue("server_user_name"));
        assertTrue(SharedPrefsManager.getMemoryStringValue("login_token").length() > 0);
    }

    @Test
    public void wrongPasswordsCountAndPastTheLimitSignInIsRefused() {
        // three wrong tries, the app closed and opened again between them
        for (int i = 1; i <= 3; i++) {
            BaseLoginActivity login = offlineSignIn("Field@2025");
            assertEquals(login.getString(R.string.please_enter_correct_username_and_password), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        assertEquals(3, SharedPrefsManager.getIntValue(RuntimeEnvironment.getApplication(), "Counter"));
        // now even the right password is refused until an online sign-in
        BaseLoginActivity login = offlineSignIn("Field@2026");
        assertEquals(login.getString(R.string.Login_attempts_over), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anExpiredSessionAsksToSignInOnline() {
        // the session setting allows 720 minutes since the last online sign-in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(721));
        BaseLoginActivity login = offlineSignIn("Field@2026");
        AlertDialog alert = (AlertDialog) AppDriver.latestDialog();
        assertEquals("Please check internet connection and try again.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        AppDriver.screenshot(alert, "offline-expired");
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
