package mmsl.DeviceUtility;

import static com.evveza.stub.printer.BluetoothLink.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothDevice;

import com.evveza.stub.printer.BluetoothLink;
import com.evveza.stub.printer.CallbackLog;
import com.evveza.stub.printer.Mmsl100MDevice;

import mmsl.DeviceUtility.BluetoothLibrary.bluetooth.BluetoothConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;


/**
 * The MMSL device API over a Robolectric Bluetooth socket, against the stand-in 100M device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceBluetoothCommunicationTest {

    private static final byte[] FINGER = {0x46, 0x4D, 0x52, 0x00, 0x20, 0x32, 0x30, 0x00, 0x11, 0x13, 0x1B, 0x7F};

    private Mmsl100MDevice device;
    private ShadowBluetoothSocket socket;
    private BluetoothDevice remote;
    private final CallbackLog log = new CallbackLog();
    private DeviceBluetoothCommunication comm;

    @Before
    public void setUp() throws Exception {
        remote = BluetoothLink.pairedDevice("M10M-0042", "00:11:22:33:44:55");
        socket = BluetoothLink.socketOf(remote);
        device = new Mmsl100MDevice(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
        device.start();
        comm = new DeviceBluetoothCommunication();
    }

    @After
    public void tearDown() {
        if (comm.mState == DeviceBluetoothCommunication.STATE_CONNECTED) {
            comm.StopConnection();
        }
    }

    private void connect() throws Exception {
        comm.StartConnection(remote, CallbackLog.record(DeviceCallBacks.class, log));
        waitUntil(() -> log.has("onConnectComplete"));
        assertEquals(DeviceBluetoothCommunication.STATE_CONNECTED, comm.mState);
    }

    @Test
    public void fingerprintTemplateIsCapturedThenMatched() throws Exception {
        connect();
        device.placeFinger(FINGER);
        comm.GetTemplate(TemplateType.ISO_FMR, 7, 1, 10);
        waitUntil(() -> log.any("onTemplateRecieved"));
        assertTrue(log.has("onPlaceFinger"));
        assertTrue(log.has("onFingerScanStarted:10"));
        assertTrue(log.has("onTemplateRecieved:464D520020323000" + "11131B7F"));

        comm.MatchTemplate(7, 1, TemplateType.ISO_FMR, new byte[]{1, 2, 3});
        waitUntil(() -> log.has("onVerificationfailed"));
        comm.MatchTemplate(7, 1, TemplateType.ISO_FMR, FINGER);
        waitUntil(() -> log.any("onVerificationSuccessful"));
        assertTrue(log.has("onVerificationSuccessful:0"));
    }

    @Test
    public void magneticStripeTracksAreParsed() throws Exception {
        connect();
        device.swipeCard(("\u0001B4111111111111111^DOE/JOHN^25121010000?"
                + "\u00024111111111111111=2512101000?").getBytes("US-ASCII"));
        comm.GetMSRData(20);
        waitUntil(() -> log.any("onMSRDataRecieved"));
        assertTrue(log.toString(), log.has("onMSRDataRecieved:"
                + "\nTrack 1 Data : \nFormat Code : B\nCard Number : 4111111111111111"
                + "\nCard Holder's Name : DOEJOHN\nValid Upto (MMYY) : 12 / 25\nService Code : 101"
                + "\nDiscretionary Data : 0000"
                + "\n\nTrack 2 Data : \nCard Number : 4111111111111111\nValid Upto (MMYY) : 12 / 25"
                + "\nService Code : 101\nDiscretionary Data : 000"));
    }

    @Test
    public void memoryAndCpuSmartCardsAreWrittenAndReadBack() throws Exception {
        device.insertMemoryCard(1, 64);
        device.insertCpuCard(2);
        connect();

        comm.CheckSmartCardStatus(1);
        waitUntil(() -> log.has("onSmartCardPresent"));
        comm.WritetoSmartCard(1, 4, 3, new byte[]{0x0A, 0x0B, 0x0C}, CardType.MEMORY, 0, 0);
        waitUntil(() -> log.has("onWriteToSmartCardSuccessful"));
        comm.ReadfromSmartCard(1, 3, 5, CardType.MEMORY, 0, 0);
        waitUntil(() -> log.any("onSmartCardDataRecieved"));
        assertTrue(log.toString(), log.has("onSmartCardDataRecieved:000A0B0C00"));

        // A fresh CPU card in slot 2: the write creates the master file and EF 3005 first.
        comm.WritetoSmartCard(2, 0, 4, "KYC1".getBytes("US-ASCII"), CardType.CPU, 5, 16);
        waitUntil(() -> log.calls().lastIndexOf("onWriteToSmartCardSuccessful") > 2);
        comm.ReadfromSmartCard(2, 0, 0, CardType.CPU, 5, 16);
        waitUntil(() -> log.has("onSmartCardDataRecieved:4B594331"));

        comm.CPUSmartCardCommand(new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x3F, 0x00}, 2);
        waitUntil(() -> log.has("onCPUSmartCardCommandDataRecieved:9000"));
    }

    @Test
    public void printerTakesTextFontLineFeedAndReportsStatus() throws Exception {
        connect();
        comm.GetPrinterStatus();
        waitUntil(() -> log.has("onSuccessfulPrintIndication"));
        comm.setPrinterFont((byte) 0x08);
        comm.SendData("Amount: 150".getBytes("US-ASCII"));
        comm.LineFeed();
        comm.PrintTestSlip();
        device.setPaperOut(true);
        comm.GetPrinterStatus();
        waitUntil(() -> log.has("onOutofPaper"));
        assertEquals("Amount: 150\nTEST SLIP\n", device.printedText());
    }

    @Test
    public void pidXmlForDemographicsHoldsTheNameBlock() {
        String xml = comm.getPidXml("ASHA", true, false, null, "FMR");
        assertTrue(xml, xml.contains("<Demo><Pi "));
        assertTrue(xml, xml.contains(" name=\"ASHA\""));
        assertTrue(xml, xml.contains(" mv=\"100\""));
        assertTrue(xml, !xml.contains("<Bios"));
    }

    // Error paths: fingerprint timeout, bad checksums, a link that never opens, a dropped link.

    @Test
    public void noFingerOnTheSensorTimesOut() throws Exception {
        connect();
        comm.GetTemplate(TemplateType.ANSI_378, 1, 1, 5);
        waitUntil(() -> log.has("onFingerPrintTimeout"));
        assertTrue(!log.any("onTemplateRecieved"));
    }

    @Test
    public void repliesWithBadChecksumsAreReportedCorrupt() throws Exception {
        device.insertMemoryCard(1, 16);
        connect();
        device.placeFinger(FINGER);
        device.corruptNextChecksum();
        comm.GetTemplate(TemplateType.ISO_FMR, 7, 1, 10);
        waitUntil(() -> log.has("onCorruptDataRecieved"));
        assertTrue(!log.any("onTemplateRecieved"));

        device.corruptNextChecksum();
        comm.ReadfromSmartCard(1, 0, 4, CardType.MEMORY, 0, 0);
        waitUntil(() -> log.calls().lastIndexOf("onCorruptDataRecieved") > log.calls().indexOf("onCorruptDataRecieved"));
        assertTrue(!log.any("onSmartCardDataRecieved"));
    }

    @Test
    public void printerClosingItsEndOfTheLinkReportsConnectionFailed() throws Exception {
        connect();
        // the printer is switched off: its end of the link closes and the host reads end of stream
        socket.getInputStreamFeeder().close();
        waitUntil(() -> log.has("onConnectionFailed"));
        assertEquals(DeviceBluetoothCommunication.STATE_NONE, comm.mState);
    }

    @Test
    public void linkThatCannotOpenReportsConnectionFailed() throws Exception {
        // A socket already closed refuses to connect, as a printer that is switched off.
        remote.createRfcommSocketToServiceRecord(BluetoothConnection.SERVICE_UUID).close();
        comm.StartConnection(remote, CallbackLog.record(DeviceCallBacks.class, log));
        waitUntil(() -> log.has("onConnectionFailed"));
        assertEquals(DeviceBluetoothCommunication.STATE_NONE, comm.mState);
    }
}
