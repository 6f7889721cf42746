package com.evdetra.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evdetra.device.HandheldTerminal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * The terminal SDK through its own classes against the stand-in terminal. The licence is absent, so
 * the SDK runs in demo mode: the calls the demo allows run end to end; for the gated calls the
 * test asserts their code and then runs the code behind the gate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class TerminalJobsTest {

    /** An ISO 19794-2 style record: "FMR\0 20\0", finger quality 0x50 at byte 26; holds 11 and 1B to need stuffing. */
    static final byte[] FINGER = HexString.hexToBuffer(
            "464D5200203230000000003C0000011B01F400C500C50100000050031B1140A2004D00111300");

    HandheldTerminal device;
    Setup setup;
    OutputStream os;
    InputStream is;

    @Before
    public void activate() {
        device = new HandheldTerminal();
        os = device.getOutputStream();
        is = device.getInputStream();
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class).setup().get();
        setup = activity.setup;
        assertFalse(activity.activated);
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void withoutLicenceSetupRunsInDemoAndResetsTheDeviceBehindItsGate() throws Exception {
        assertTrue(setup.isDemoActivated());
        assertFalse(setup.isFullActivated());
        assertEquals(Setup.DEMO_VERSION, setup.iResetDevice(os, is));
        assertEquals(Setup.DEMO_VERSION, setup.iIsDeviceConnected(os, is));
        assertEquals(Setup.DEMO_VERSION, setup.iReInitializeStreams(os, is));

        assertEquals(Setup.SUCCESS, call(setup, "resetDevice", os, is));
        // the reset is not answered, so the stand-in may still be reading it (Robolectric's sleeps take no time)
        for (int i = 0; i < 250 && device.getControlCommands().size() < 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("8AC992045F", "8AC804"), device.getControlCommands());
        assertEquals(1, setup.getModeNumber());
    }

    @Test
    public void fingerprintCaptureAndVerifyRunInDemoMatchAndImageBehindTheGate() throws Exception {
        FPS fps = new FPS(setup, os, is);
        device.placeFinger(FINGER);
        byte[] reply = fps.bFpsCaptureTemplate(new FpsConfig(0, (byte) 15));
        assertEquals(FPS.SUCCESS, fps.iGetReturnCode());
        assertEquals(HandheldTerminal.MODE_FPS, device.getMode());
        assertEquals(FINGER.length, (reply[10] & 0xFF) | (reply[11] & 0xFF) << 8);
        assertArrayEquals(FINGER, Arrays.copyOfRange(reply, 12, reply.length));

        // 1:1 verify of the captured reply (12-byte header, then the template)
        assertEquals(FPS.SUCCESS, fps.iFpsVerifyTemplate(reply, new FpsConfig(0, (byte) 15)));
        byte[] other = FINGER.clone();
        other[30] = 0x22;
        assertEquals(FPS.FAILURE, fps.iFpsVerifyMinutiae(other, new FpsConfig(0, (byte) 15)));

        // demo mode: minutiae, match and image are gated
        assertNull(fps.bGetMinutiaeData());
        assertEquals(FPS.FPS_DEMO_VERSION, fps.iGetReturnCode());
        assertEquals(FPS.FPS_DEMO_VERSION, fps.iFpsVerifyMatch(FINGER, new byte[][]{other, FINGER}));
        assertEquals(FPS.FPS_DEMO_VERSION, fps.iGetFingerImageCompressed(new byte[512], new FpsConfig(0, (byte) 15)));
        assertNull(fps.bGetImageData());

        // behind the gate: 1:N match gives the 1-based position, the image comes back whole
        assertEquals(2, call(fps, "verifyMatchTemplates", FINGER, new byte[][]{other, FINGER}, os, is));
        byte[] image = new byte[64];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7);
        }
        device.setImage(image);
        byte[] imageData = new byte[512];
        int n = (Integer) call(fps, "captureCompressedImage", os, is, imageData, new FpsConfig(0, (byte) 15));
        assertTrue(n > image.length);
        assertTrue(HexString.bufferToHex(imageData, 0, n).contains(HexString.bufferToHex(image)));
        // the good image leaves the match's SUCCESS in place: flushing the junk first sets no failure
        assertEquals(FPS.SUCCESS, fps.iGetReturnCode());
    }

    @Test
    public void smartCardStatusAndPowerRunInDemoApduAndFilesBehindTheGate() throws Exception {
        SmartCard sc = new SmartCard(setup, os, is);
        assertEquals(0, sc.iSelectSCReader(-32));
        assertEquals(-2027, sc.iSCGetCardStatus());
        assertEquals(HandheldTerminal.MODE_PRIMARY_SC, device.getMode());
        device.insertCard();
        assertEquals(11, sc.iSCGetCardStatus());
        assertEquals(0, sc.iSCPowerUpCommand((byte) 0));
        assertEquals(12, sc.iSCGetCardStatus());

        byte[] out = new byte[300];
        assertEquals(-51, sc.iSendReceiveApduCommand("00A4000002E101", out));
        assertEquals(-51, sc.iSCReadBinary(false, (byte) 0, (byte) 0, (byte) 4, out));
        assertEquals(-51, sc.iSCSelectFile(0, "E101", out));

        // behind the gate: an APDU round trip writes and reads back the card's file
        assertEquals(2, call(sc, "sendApduHex", os, is, "00D6000004CAFEBABE", out));
        assertEquals(6, call(sc, "sendApduHex", os, is, "00B0000004", out));
        assertEquals("CAFEBABE9000", HexString.bufferToHex(out, 0, 6));
        assertEquals(0, sc.iSCPowerDown());
        assertEquals(11, sc.iSCGetCardStatus());
    }

    @Test
    public void moreDataFetchedWithGetResponseIsCountedWhole() throws Exception {
        SmartCard sc = new SmartCard(setup, os, is);
        assertEquals(0, sc.iSelectSCReader(-32));
        device.insertCard();
        assertEquals(0, sc.iSCPowerUpCommand((byte) 0));

        // behind the gate: a SELECT by name answers 61 12; GET RESPONSE brings the 18-byte FCI and 90 00
        byte[] out = new byte[300];
        assertEquals(20, call(sc, "sendApduHex", os, is, "00A4040007A0000000031010", out));
        assertEquals("6F10840E" + "A0000000031010" + "00000000000000" + "9000", HexString.bufferToHex(out, 0, 20));
        out = new byte[300];
        assertEquals(20, call(sc, "sendRawHex", os, is, "1500A4040007A0000000031010", out));
        assertEquals("9000", HexString.bufferToHex(out, 18, 2));
    }

    @Test
    public void serialPortsAndBarcodeAreGatedInDemoAndSelectTheirPort() throws Exception {
        SerialPort1 sp1 = new SerialPort1(setup, os, is);
        sp1.vSendData("A1B2");
        assertEquals(SerialPort1.SP1_DEMO_VERSION, sp1.iGetReturnCode());
        assertEquals(HandheldTerminal.MODE_SERIAL_1, device.getMode());
        assertNull(sp1.bReadBinaryData(500, 2));
        assertNull(sp1.stScanBarCode(500));

        SerialPort2 sp2 = new SerialPort2(setup, os, is);
        assertNull(sp2.stScanBarCode(500));
        assertEquals(SerialPort2.SP2_DEMO_VERSION, sp2.iGetReturnCode());
        assertEquals(HandheldTerminal.MODE_SERIAL_2, device.getMode());
    }

    @Test
    public void baudChangeIsGatedInDemoAndQueriesIdentityBehindTheGate() throws Exception {
        BaudChange bc = new BaudChange(setup, os, is);
        assertEquals(BaudChange.BC_DEMO_VERSION, bc.iSwitchBT1152(os, is));
        assertEquals(BaudChange.BC_DEMO_VERSION, bc.iSwitchPeripheral1152());
        assertEquals(BaudChange.BC_DEMO_VERSION, bc.iResetBT9600(os, is));
        assertEquals(BaudChange.BC_DEMO_VERSION, bc.iResetPeripheral9600());

        device.setIdentityMask(0x05);
        assertEquals(5, call(bc, "queryIdentity", os, is));
        assertTrue(device.getControlCommands().contains("8ACD9504"));
    }
}
