/*
 * Launches the login screen against the shared server and reads the dialogs it shows. The first
 * test checks the online notice, presses OK on the permission prompt, answers the recorded request
 * with every permission granted, and finds only the password tab. The second test removes the
 * active network to get the offline notice, then denies a permission and expects the screen to
 * finish. The third test signs in first and expects a Password and a PIN tab.
 */
package com.evveza.corelib.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.WithStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The launcher's login screen, its permission requests and its online/offline notice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends WithStubServer {
    /**
     * Expects a dialog with a standard message view; one without it makes this throw
     * NullPointerException.
     */
    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void launcherAsksForPermissionsAndShowsThePasswordTabOnline() {
        AppDriver app = new AppDriver(server);
        BaseLoginActivity login = app.launch();
        AppDriver.screenshot(login, "launch");

        // The network notice is the latest dialog shown and the permission prompt is the first, so
        // each is fetched from a different end.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Internet connection available. Logging in through the server.", message(notice));
        notice.dismiss();

        // the permission prompt's OK hands the request to the system, which the user allows
        AlertDialog prompt = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(login.getString(R.string.permissions_message), message(prompt));
        // OK only records the request in Robolectric's activity shadow, and the test answers it
        // below.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so each requested permission
        // is reported as granted.
        int[] granted = new int[request.requestedPermissions.length];
        // Robolectric sends no answer by itself, so the result is delivered directly with the
        // recorded request code.
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertTrue(!login.isFinishing());

        // no one has signed in here yet: only the password tab, so the tab strip is hidden
        TabLayout tabs = (TabLayout) login.findViewById(R.id.tabs);
        assertEquals(1, tabs.getTabCount());
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_sign_in).getVisibility());
    }

    @Test
    public void offlineNoticeAndADeniedPermissionClosesTheApp() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the ConnectivityManager shadow reports being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        BaseLoginActivity login = new AppDriver(server).launch();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No internet connection. Logging in through the local database.", message(notice));

        String[] asked = {Manifest.permission.CAMERA};
        // The result is delivered directly, with no recorded request, using code 102 and CAMERA
        // denied.
        login.onRequestPermissionsResult(102, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(login.isFinishing());
    }

    @Test
    public void aSignedInUserWithAPinGetsThePinTab() {
        AppDriver.grantPermissions();
        AppDriver app = new AppDriver(server);
        // This sign-in is what separates this launch from the first test's single password tab.
        app.signIn("FIELD1", "Field@2026");
        BaseLoginActivity login = app.launch();
        TabLayout tabs = (TabLayout) login.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertArrayEquals(new String[]{"Password", "PIN"},
                new String[]{tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString()});
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }
}
