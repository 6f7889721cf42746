/*
 * Drives BluetoothService under Robolectric against a KtPrinterDevice, which reads what the host
 * writes and answers through the two ends of a shadow Bluetooth socket for one paired remote
 * device. connect runs onHandleIntent on its own thread and waits until the Listener records a
 * successful connection. Each test then sends frames through PrintData or
 * BluetoothService.writeBluetoothSocket and polls the replies list with waitUntil. The Listener is
 * called from the service's thread while the test thread reads, so both lists are touched inside
 * synchronized blocks. tearDown calls onDestroy before it joins that thread.
 */
package com.talvomex.printersdk;

import static com.evveza.stub.printer.BluetoothLink.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.evveza.stub.printer.BluetoothLink;
import com.evveza.stub.printer.KtPrinterDevice;
import com.ralnoro.mpos.android.utils.AppUtils;
import com.ralnoro.mpos.android.utils.PrinterUtil;
import com.ralnoro.mpos.android.utils.DataTypeConverter;
import com.talvomex.listner.IBleConnection;
import com.talvomex.listner.IBluetoothService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * The KT printer SDK (service, print data, replies) against the stand-in KT printer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothServiceTest {

    /**
     * The same address names the paired device and goes in the intent's MAC extra, so the service
     * opens the socket whose ends the printer stub holds.
     */
    private static final String MAC = "00:11:22:33:44:66";

    /**
     * Filled by Listener callbacks on the service's thread and read by the test thread; each list
     * is guarded by its own monitor.
     */
    private final List<String> replies = new ArrayList<>();
    private final List<String> connections = new ArrayList<>();
    private BluetoothService service;
    private KtPrinterDevice printer;
    private BluetoothDevice remote;
    /**
     * Stays null until connect, which is why tearDown checks it before joining.
     */
    private Thread listener;

    /**
     * Records each connection report as "state:response" and each data reply as it arrives; it
     * supplies no data of its own to write.
     */
    private class Listener implements IBleConnection, IBluetoothService {
        @Override
        public void processBleconnection(Boolean state, String response) {
            synchronized (connections) {
                connections.add(state + ":" + response);
            }
        }

        @Override
        public void onBluetoothDataRecieved(String response) {
            synchronized (replies) {
                replies.add(response);
            }
        }

        @Override
        public byte[] onBluetoothDataWrite() {
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The printer stub reads the socket's output sink (bytes the host writes) and writes into
        // its input feeder (bytes the host reads). Its "KT58|BT" and "SN1234" strings are what the
        // interface and info tests expect back.
        remote = BluetoothLink.pairedDevice("KT-PRINTER", MAC);
        ShadowBluetoothSocket socket = BluetoothLink.socketOf(remote);
        printer = new KtPrinterDevice(socket.getOutputStreamSink(), socket.getInputStreamFeeder(), "KT58|BT", "SN1234");
        printer.start();
        // create() runs the service's onCreate before the callback is registered.
        service = Robolectric.buildIntentService(BluetoothService.class).create().get();
        service.registerCallbackResponse(new Listener());
    }

    @After
    public void tearDown() throws Exception {
        // onDestroy comes first so the listener thread has a chance to end within the two-second
        // join.
        service.onDestroy();
        if (listener != null) {
            listener.join(2000);
        }
    }

    private void connect() throws Exception {
        final Intent intent = new Intent().putExtra("MAC", MAC);
        // onHandleIntent runs on its own thread so the test thread stays free to send frames while
        // the connection is open.
        listener = new Thread() {
            @Override
            public void run() {
                service.onHandleIntent(intent);
            }
        };
        listener.start();
        // The expected text must match the service's own spelling, "sucess", exactly.
        waitUntil(() -> has(connections, "true:sucess"));
    }

    private static boolean has(List<String> list, String value) {
        synchronized (list) {
            return list.contains(value);
        }
    }

    private int count(List<String> list) {
        synchronized (list) {
            return list.size();
        }
    }

    /**
     * Returns the CRC-32 of the bytes as eight uppercase hex digits, the form a frame ends with;
     * for example, the 16-digit prefix "020005200048690A" becomes a 24-digit frame.
     */
    private static String crc(String hex) {
        CRC32 crc = new CRC32();
        crc.update(DataTypeConverter.hexStringToByteArray(hex));
        return String.format("%08X", crc.getValue());
    }

    @Test
    public void printsTextFeedAndImageAndEachReplyReadsSuccess() throws Exception {
        connect();
        String frame = PrintData.getInstance().print("48690A", AppUtils.BLUETOOTH_PRINT);
        // interface 02, length 0005 (command 2000 + 3 data bytes), then the CRC-32 of all that
        assertEquals("020005200048690A" + crc("020005200048690A"), frame);
        // Each print gets one reply, so the reply count is the step counter for the test.
        waitUntil(() -> count(replies) == 1);
        PrintData.getInstance().print("", AppUtils.IMAGE_PRINT);
        waitUntil(() -> count(replies) == 2);
        // Row 0 is black in its left eight pixels and row 1 in its right eight. At one bit per
        // pixel this gives FF 00 for row 0 and 00 FF for row 1, the last four bytes expected on
        // paper.
        Bitmap logo = Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 16; x++) {
            logo.setPixel(x, 0, x < 8 ? Color.BLACK : Color.WHITE);
            logo.setPixel(x, 1, x < 8 ? Color.WHITE : Color.BLACK);
        }
        PrintData.getInstance().saveImage(logo, AppUtils.IMAGE_DOWNLOAD);
        waitUntil(() -> count(replies) == 3);
        assertEquals("[SUCCESS, SUCCESS, SUCCESS]", replies.toString());
        // text, the six-line feed, then reset + raster: 2 bytes a row, 2 rows, dark pixels set
        assertArrayEquals(new byte[]{0x48, 0x69, 0x0A, 0x1D, 0x2F, 0x0A, 0x0A, 0x0A, 0x0A, 0x0A, 0x0A,
                0x1B, 0x40, 0x1D, 0x2A, 0x02, 0x02, (byte) 0xFF, 0x00, 0x00, (byte) 0xFF}, printer.paper());
    }

    @Test
    public void interfaceReplyStoresPrinterTypeAndInfoReplyReturnsPayload() throws Exception {
        // INPUT_TYPE and printerType are static fields on AppUtils, and nothing here resets them,
        // so their values carry into later tests in the same JVM.
        AppUtils.INPUT_TYPE = "BlueTooth";
        connect();
        // The frame is built as hex with an empty data part, then written to the socket as raw
        // bytes, bypassing PrintData.
        BluetoothService.writeBluetoothSocket(DataTypeConverter.hexStringToByteArray(
                PrinterUtil.getCRC32Checksum(AppUtils.GET_DEVICE_INTERFACE, "")));
        waitUntil(() -> count(replies) == 1);
        assertEquals("SUCCESS", replies.get(0));
        // KT58 is the part of the stub's interface string before the bar.
        assertEquals("KT58", AppUtils.printerType);
        BluetoothService.writeBluetoothSocket(DataTypeConverter.hexStringToByteArray(
                PrinterUtil.getCRC32Checksum(AppUtils.GET_DEVICE_INFO, "")));
        waitUntil(() -> count(replies) == 2);
        // This is the ASCII hex of the stub's serial "SN1234": S=53, N=4E, then 31 to 34 for the
        // digits.
        assertEquals("534E31323334", replies.get(1));
    }

    @Test
    public void replyArrivingAsOneByteThenTheRestReadsSuccess() throws Exception {
        connect();
        // The standard serial-port UUID; this socket's input feeder lets the test push bytes to
        // the host directly, without going through the printer stub.
        BluetoothSocket link = remote.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        OutputStream toHost = shadowOf(link).getInputStreamFeeder();
        // the printer's "print done" reply reaches the host in two reads: its first byte, then the rest
        byte[] reply = DataTypeConverter.hexStringToByteArray("800001200080" + crc("800001200080"));
        toHost.write(reply, 0, 1);
        // Waiting until the service has read the single byte forces the rest into a separate read,
        // which is the split-reply case under test.
        waitUntil(() -> link.getInputStream().available() == 0);
        toHost.write(reply, 1, reply.length - 1);
        // The wait accepts any count above zero; the next line then requires exactly one reply.
        waitUntil(() -> count(replies) > 0);
        assertEquals("[SUCCESS]", replies.toString());
    }

    // Error paths: a reply with a bad CRC, a frame the printer rejects, no printer connected.

    @Test
    public void replyWithBadCrcGivesCode99AndRejectedFrameGivesFailed() throws Exception {
        connect();
        // Only the printer's next reply carries a wrong checksum. The service reports it as code
        // "99" sent as hex, and "3939" is the ASCII hex of "99".
        printer.corruptNextChecksum();
        PrintData.getInstance().print("41", AppUtils.BLUETOOTH_PRINT);
        waitUntil(() -> count(replies) == 1);
        assertEquals(DataTypeConverter.stringToHexString("99"), replies.get(0));
        assertEquals("3939", replies.get(0));

        // The length is 0003: command 2000 takes two bytes and the data 41 takes one. A zero
        // checksum field stands in place of the real CRC-32, so the frame is rejected and the
        // reply reads FAILED.
        String bad = "0200032000" + "41" + "00000000";
        BluetoothService.writeBluetoothSocket(DataTypeConverter.hexStringToByteArray(bad));
        waitUntil(() -> count(replies) == 2);
        assertEquals("FAILED", replies.get(1));
    }

    @Test
    public void printerThatCannotConnectIsReportedAndPrintRefused() throws Exception {
        // Closing this socket first makes the service's connect fail, as with a printer that is
        // switched off.
        remote.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")).close();
        final Intent intent = new Intent().putExtra("MAC", MAC);
        // On failure onHandleIntent returns, so it is called on the test thread and the assertions
        // can follow at once.
        service.onHandleIntent(intent);
        assertEquals("[false:fail]", connections.toString());
        // With no connection, print returns this message, spelled as the code spells it, instead
        // of sending a frame.
        assertEquals("Please connent to printer", PrintData.getInstance().print("41", AppUtils.BLUETOOTH_PRINT));
    }
}
