/*
 * Covers root detection and the long-background exit, using the stub server from WithStubServer.
 * One test marks the build with test keys and re-runs the application's onCreate. It then checks
 * three things: the login screen's rooted-device prompt, that sign-in is refused without touching
 * the server, and that declining the uninstall leads to ExitActivity, whose setup kills the
 * process. The other test stops the login activity and advances the main looper's clock, to check
 * that ExitActivity starts only between nine days and ten days plus one minute in the background.
 */
package com.evveza.corelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.WithStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Root detection blocks sign-in on a rooted device; the app exits after long in the background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RootAndBackgroundTest extends WithStubServer {
    /**
     * Goes through every dialog Robolectric has recorded as shown and returns the first one that
     * is still showing with a message equal to rooted_device_msg. A null result means no such
     * prompt is up, which the background test asserts.
     */
    static Dialog rootPrompt(Activity activity) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) d.findViewById(android.R.id.message);
            if (d.isShowing() && message != null && activity.getString(R.string.rooted_device_msg).equals(message.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void onARootedDeviceSignInIsRefusedAndTheAppExits() {
        // a build signed with test keys; the app's process starts on this device
        ShadowBuild.setTags("test-keys");
        // Robolectric creates the application before the test body runs, so onCreate is called
        // again for start-up code to see the changed build tags.
        RuntimeEnvironment.getApplication().onCreate();
        AppDriver.grantPermissions();

        AppDriver app = new AppDriver(server);
        BaseLoginActivity login = app.launch();
        Dialog prompt = rootPrompt(login);
        AppDriver.screenshot(prompt, "root-prompt");
        // past the prompt, signing in is refused on the device: nothing reaches the server
        app.typePasswordAndSignIn("FIELD1", "Field@2026");
        AppDriver.idle();
        assertEquals(login.getString(R.string.access_denied_rooted_device), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // No state.json in the server's state directory is taken as proof that no request reached
        // the server.
        assertFalse(new File(server.state, "state.json").exists());

        // "yes" asks the system to uninstall the app; the user cancels that, and the app exits
        login = new AppDriver(server).launch();
        prompt = rootPrompt(login);
        ((android.app.AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // The positive button starts an ACTION_UNINSTALL_PACKAGE intent; feeding back
        // RESULT_CANCELED plays the user declining the system's uninstall dialog.
        Intent uninstall = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        shadowOf(login).receiveResult(uninstall, Activity.RESULT_CANCELED, null);
        Intent exit = shadowOf(login).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // Setting up ExitActivity from the intent the login started is what leads ShadowProcess to
        // record the kill.
        Robolectric.buildActivity(ExitActivity.class, exit).setup();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void afterTenDaysInTheBackgroundTheAppExits() {
        new AppDriver(server);
        ActivityController<BaseLoginActivity> launcher = Robolectric.buildActivity(BaseLoginActivity.class).setup();
        // The build tags are left alone here, so no rooted-device prompt may be showing.
        assertNull(rootPrompt(launcher.get()));
        // the user leaves the app for the home screen
        launcher.pause().stop();
        // After nine days nothing has started; one more day and a minute then pass the ten-day
        // mark, so the exit threshold lies between 9 days and 10 days plus 1 minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(9));
        assertNull(shadowOf(launcher.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1).plusMinutes(1));
        Intent exit = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        Robolectric.buildActivity(ExitActivity.class, exit).setup();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
