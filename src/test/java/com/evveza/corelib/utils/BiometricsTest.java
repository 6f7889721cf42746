package com.evveza.corelib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evdetra.device.HandheldTerminal;
import com.evveza.corelib.AppDriver;
import com.evveza.corelib.WithStubServer;
import com.evveza.corelib.activity.BluetoothConnectionOriginateActivity;
import com.evveza.corelib.activity.IrisAuthenticationActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.CaseScreenTest;
import com.evveza.corelib.ui.CustomImage;
import com.evveza.stub.printer.BluetoothLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/** A fingerprint capture on the handheld terminal and an iris capture, for a form field. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class BiometricsTest extends WithStubServer {
    /** An ISO 19794-2 style finger record, as the terminal's sensor reads it. */
    static final byte[] FINGER = com.evdetra.api.HexString.hexToBuffer(
            "464D5200203230000000003C0000011B01F400C500C50100000050031B1140A2004D00111300");

    /** Copies bytes from one end to the other, as the Bluetooth link carries them. */
    static void carry(final InputStream from, final OutputStream to) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[512];
                try {
                    int n;
                    while ((n = from.read(buffer)) > 0) {
                        to.write(buffer, 0, n);
                        to.flush();
                    }
                } catch (Exception ignored) {
                    // the link is closed
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    static CustomImage icon(Activity home, String field) {
        return (CustomImage) CaseScreenTest.row(home, CaseScreenTest.V + field).findViewById(R.id.iv_value);
    }

    @Test
    public void aFingerprintCaptureReachesTheHandheldTerminalsSdk() throws Exception {
        // the paired terminal at the far end of the Bluetooth link
        BluetoothDevice remote = BluetoothLink.pairedDevice("HHT-0042", "00:11:22:33:44:66");
        ShadowBluetoothSocket socket = BluetoothLink.socketOf(remote);
        HandheldTerminal terminal = new HandheldTerminal();
        carry(socket.getOutputStreamSink(), terminal.getOutputStream());
        carry(terminal.getInputStream(), socket.getInputStreamFeeder());

        final Activity home = CaseScreenTest.openCase(new AppDriver(server), "LN1001");
        CaseScreenTest.tab(home, 1);
        // not connected yet: the tap opens the connection screen, which lists the paired terminal
        icon(home, "FINGER").performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BluetoothConnectionOriginateActivity.class.getName(), next.getComponent().getClassName());
        final Activity connect = Robolectric.buildActivity(BluetoothConnectionOriginateActivity.class, next).setup().get();
        ListView devices = (ListView) ((android.view.ViewGroup) connect.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(devices.getAdapter().getItem(0).toString().startsWith("HHT-0042"));
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return connect.isFinishing();
            }
        });
        assertEquals(connect.getString(R.string.bt_connected), ShadowToast.getTextOfLatestToast());

        // connected: the next tap asks the terminal for the finger on its sensor. The licence
        // resource holds no licence, which the SDK reads as an improper one: demo mode with no
        // peripheral, so the SDK refuses the capture and says so; the field gets no fingerprint.
        terminal.placeFinger(FINGER);
        icon(home, "FINGER").performClick();
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.latestDialog() != null && AppDriver.latestDialog().findViewById(android.R.id.message) != null
                        && "Peripheral is inactive".equals(((TextView) AppDriver.latestDialog().findViewById(android.R.id.message)).getText().toString());
            }
        });
        assertEquals(HandheldTerminal.MODE_PRINTER, terminal.getMode());
        assertNull(icon(home, "FINGER").getBiodata());
        AppDriver.dismissDialogs();
        CaseScreenTest.show(home, icon(home, "FINGER"));
        AppDriver.screenshot(home, "fingerprint");
    }

    @Test
    public void anIrisCaptureMeetsTheRefusedIrisLicence() {
        // the Samsung iris tablet, whose iris permission comes only with the licence
        ShadowBuild.setModel("SM-T116IR");
        android.content.pm.PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        for (int i = 0; i < app.requestedPermissions.length; i++) {
            if ("com.sec.enterprise.biometric.permission.IRIS_RECOGNITION".equals(app.requestedPermissions[i])) {
                // (Robolectric grants every permission the app's manifest asks for)
                app.requestedPermissions[i] = null;
            }
        }
        Activity home = CaseScreenTest.openCase(new AppDriver(server), "LN1002");
        CaseScreenTest.tab(home, 1);
        icon(home, "IRIS").performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(IrisAuthenticationActivity.class.getName(), next.getComponent().getClassName());
        Activity iris = Robolectric.buildActivity(IrisAuthenticationActivity.class, next).setup().get();
        AppDriver.idle();
        assertEquals("Licence Activation failed error code : 1", ShadowToast.getTextOfLatestToast());
        // no capture is asked of the RD service, and the field keeps no iris data
        assertNull(shadowOf(iris).getNextStartedActivity());
        assertNull(icon(home, "IRIS").getPiddata());
    }
}
