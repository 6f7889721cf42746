/*
 * Drives a fingerprint sign-in against the class's shared server. A first sign-in as FIELD1
 * happens before the Robolectric sensor is configured. A fresh launch is then expected to show
 * three tabs, the third being the fingerprint tab. On that tab the test feeds the sensor a
 * failure, ticks the preference box and feeds a success, then follows the activities started in
 * turn. A last launch checks that the ticked preference makes the pager open on the fingerprint
 * tab.
 */
package com.evveza.corelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.WithStubServer;
import com.evveza.corelib.fragements.BioAuthLoginFragment;
import com.evveza.corelib.utils.SharedPrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** Fingerprint sign-in on the Fingerprint tab, with the phone's sensor (Robolectric's). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BioSignInTest extends WithStubServer {
    @Test
    public void aRecognisedFingerSignsInOnTheFingerprintTab() {
        AppDriver.grantPermissions();
        // The fingerprint tab is expected to name this user later, so this sign-in must come
        // before the launch below. LaunchTest's launch with no earlier sign-in shows only the
        // password tab.
        new AppDriver(server).signIn("FIELD1", "Field@2026");
        // the phone has a fingerprint sensor with a finger enrolled
        Application context = RuntimeEnvironment.getApplication();
        // Both the system feature and the sensor state are set before the launch below, because
        // the three-tab check runs right after that launch.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(context.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // One enrolled fingerprint, so the sensor reports that a finger is enrolled and not just
        // that hardware exists.
        sensor.setDefaultFingerprints(1);

        AppDriver app = new AppDriver(server);
        BaseLoginActivity login = app.launch();
        AppDriver.dismissDialogs();
        TabLayout tabs = (TabLayout) login.findViewById(R.id.tabs);
        // Index 0 is the password tab and 1 the PIN tab, as LaunchTest shows for a signed-in user,
        // so the fingerprint tab is index 2.
        assertEquals(3, tabs.getTabCount());
        assertEquals(login.getString(R.string.bio_login_title), tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();
        // The tab switch only queues work on the main looper, so the fragment lookup waits for
        // idle.
        AppDriver.idle();
        View tab = null;
        // The fragment is found by type. If none matched, tab stays null and the next line throws
        // NullPointerException.
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (f instanceof BioAuthLoginFragment) {
                tab = f.getView();
            }
        }
        assertEquals("FIELD1", ((TextView) tab.findViewById(R.id.tv_bio_user)).getText().toString());

        // a finger the sensor does not know: the tab says so and stays
        sensor.authenticationFails();
        AppDriver.idle();
        assertEquals("Authentication Failed", ((TextView) tab.findViewById(R.id.tv_bio_status)).getText().toString());
        // A failed match must start no activity, so the login screen stays.
        assertNull(shadowOf(login).getNextStartedActivity());
        AppDriver.screenshot(login, "bio-tab");
        ((CheckBox) tab.findViewById(R.id.cb_bio_login_pref)).setChecked(true);

        sensor.authenticationSucceeds();
        // After the success the first started activity is expected to be ResetActivity, and
        // following again is expected to reach MobilActivity.
        assertTrue(app.follow() instanceof ResetActivity);
        assertTrue(app.follow() instanceof MobilActivity);
        assertEquals("FIELD1", SharedPrefsManager.getMemoryStringValue("server_user_name"));

        // "sign in with the fingerprint by default": the next start opens on this tab
        BaseLoginActivity next = new AppDriver(server).launch();
        // Index 2 is the fingerprint tab; the checkbox ticked before the success is what this
        // launch is expected to honour.
        assertEquals(2, ((ViewPager) next.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
