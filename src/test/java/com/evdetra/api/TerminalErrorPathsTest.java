/*
 * Checks how each SDK class reports failure: a Setup that is refused or left in demo mode, a
 * finger that never arrives, a frame corrupted once, bad parameters, a missing card and a silent
 * device. Each test takes a fresh HandheldTerminal and its streams, and builds its Setup through
 * TerminalActivity's onCreate so that activation follows the SDK's rule. Code behind the demo gate
 * is reached with TerminalJobsTest.call. Tests swap the static licence stream, so it is saved
 * before each test and restored after it.
 */
package com.evdetra.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evdetra.device.HandheldTerminal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The licence gates, timeouts, checksum retries and missing-device paths the terminal SDK's calls rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class TerminalErrorPathsTest {

    HandheldTerminal device;
    OutputStream os;
    InputStream is;
    InputStream savedLicence;

    @Before
    public void connect() {
        device = new HandheldTerminal();
        os = device.getOutputStream();
        is = device.getInputStream();
        savedLicence = TerminalActivity.licence;
    }

    @After
    public void restoreLicence() {
        // Without this, the empty licence set in the first test would carry into every later test
        // that builds TerminalActivity.
        TerminalActivity.licence = savedLicence;
    }

    Setup demoSetup() {
        // setup() runs onCreate, the one place activation is accepted; with the default licence
        // stream failing to read, the result is demo mode.
        return Robolectric.buildActivity(TerminalActivity.class).setup().get().setup;
    }

    @Test
    public void activationOutsideOnCreateOrWithAnImproperLicenceLeavesThePeripheralsOff() throws Exception {
        // refused by the caller rule: nothing is activated
        Setup refused = new Setup();
        // The application context is not an onCreate caller, so activation returns false and each
        // peripheral class below answers with its illegal-library code, SmartCard as -50.
        assertFalse(refused.blActivateLibrary(RuntimeEnvironment.getApplication(), TerminalActivity.licence));
        assertFalse(refused.isDemoActivated());
        assertEquals(Setup.ILLEGAL_LIBRARY, refused.iResetDevice(os, is));
        assertEquals(-50, new SmartCard(refused, os, is).iSCGetCardStatus());
        assertEquals(BaudChange.BC_ILLEGAL_LIBRARY, new BaudChange(refused, os, is).iSwitchPeripheral1152());
        FPS fps = new FPS(refused, os, is);
        assertNull(fps.bFpsCaptureTemplate(new FpsConfig(0, (byte) 15)));
        assertEquals(FPS.FPS_INACTIVE_PERIPHERAL, fps.iGetReturnCode());

        // a stream that reads but holds no licence: demo mode with no peripheral enabled
        TerminalActivity.licence = new ByteArrayInputStream(new byte[0]);
        Setup improper = demoSetup();
        assertTrue(improper.isDemoActivated());
        assertFalse(improper.isFullActivated());
        // Demo mode with no peripheral enabled differs from the refused case: selecting a reader
        // gives -52, not -50.
        assertEquals(-52, new SmartCard(improper, os, is).iSelectSCReader(-32));
        SerialPort1 sp1 = new SerialPort1(improper, os, is);
        assertEquals(SerialPort1.SP1_INACTIVE_PERIPHERAL, sp1.iGetReturnCode());
    }

    @Test
    public void noFingerTimesOutAndACorruptedFrameIsAskedForAgain() throws Exception {
        FPS fps = new FPS(demoSetup(), os, is);
        // No finger is placed, so both capture and verify end in TIME_OUT.
        assertNull(fps.bFpsCaptureTemplate(new FpsConfig(0, (byte) 5)));
        assertEquals(FPS.TIME_OUT, fps.iGetReturnCode());
        assertEquals(FPS.TIME_OUT, fps.iFpsVerifyMinutiae(TerminalJobsTest.FINGER, new FpsConfig(0, (byte) 5)));

        device.placeFinger(TerminalJobsTest.FINGER);
        // One corrupted frame is answered with exactly one NAK, and the resent frame completes the
        // capture.
        device.corruptNextFrames(1);
        assertNotNull(fps.bFpsCaptureTemplate(new FpsConfig(1, (byte) 5)));
        assertEquals(FPS.SUCCESS, fps.iGetReturnCode());
        assertEquals(1, device.getNakCount());

        // 121 in the second FpsConfig value and 2 in the first are each reported as
        // PARAMETER_ERROR, with no capture.
        assertEquals(FPS.PARAMETER_ERROR, fps.iFpsVerifyMinutiae(TerminalJobsTest.FINGER, new FpsConfig(0, (byte) 121)));
        assertNull(fps.bFpsCaptureTemplate(new FpsConfig(2, (byte) 5)));
        assertEquals(FPS.PARAMETER_ERROR, fps.iGetReturnCode());
    }

    @Test
    public void aMatchWithoutStoredTemplatesIsRejected() throws Exception {
        Setup setup = demoSetup();
        FPS fps = new FPS(setup, os, is);
        // Mode 2 is switched on first so that the private match reaches the empty template list,
        // which it refuses as INVALID_OPERATION.
        assertEquals(Setup.SUCCESS, setup.switchMode(2, os, is));
        assertEquals(FPS.FAILURE, TerminalJobsTest.call(fps, "verifyMatchTemplates",
                TerminalJobsTest.FINGER, new byte[0][], os, is));
        assertEquals(FPS.INVALID_OPERATION, fps.iGetReturnCode());
    }

    @Test
    public void aSilentOrMissingDeviceAndAMissingCardAreReported() throws Exception {
        Setup setup = demoSetup();
        // Null streams are rejected as PARAM_ERROR.
        assertEquals(Setup.PARAM_ERROR, TerminalJobsTest.call(setup, "resetDevice", null, null));

        SmartCard sc = new SmartCard(setup, os, is);
        // No card was inserted, so power-up fails with -2025.
        assertEquals(-2025, sc.iSCPowerUpCommand((byte) 0));

        device.setSilent(true);
        // With the device silent, the connection check fails and FPS then treats the fingerprint
        // peripheral as inactive.
        assertEquals(Setup.FAILURE, TerminalJobsTest.call(setup, "checkDeviceConnected", os, is));
        FPS fps = new FPS(setup, os, is);
        assertNull(fps.bFpsCaptureTemplate(new FpsConfig(0, (byte) 5)));
        assertEquals(FPS.FPS_INACTIVE_PERIPHERAL, fps.iGetReturnCode());
    }
}
