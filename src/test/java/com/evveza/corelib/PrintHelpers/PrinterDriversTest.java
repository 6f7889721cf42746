/*
 * Drives each Bluetooth receipt printer driver over a paired device's socket, with a device object
 * in the test's printer package reading what the driver writes. pair registers the named remote
 * and keeps its socket. Device objects are built on that socket before the driver connects. print
 * sends an optional logo, a text line and new lines in the order the drivers are used. Success
 * tests compare the collected bytes or text with an exact expected sequence. Failure tests check a
 * paper-out toast, a failed reconnect, and that printing without a connection does not throw.
 */
package com.evveza.corelib.PrintHelpers;

import static com.evveza.stub.printer.BluetoothLink.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.evveza.corelib.bluetooth.BluetoothComm;
import com.evveza.stub.printer.BluetoothLink;
import com.evveza.stub.printer.Mmsl100MDevice;
import com.evveza.stub.printer.RawPrinterDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Receipt printing: each receipt printer driver, as ReceiptsManager drives it (connect, logo, text,
 * new line, disconnect), with the bytes checked on the stand-in printer's end of the stream.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterDriversTest {

    /**
     * The MMSL wait condition uses LINE.length() + 2, which counts the newline after the logo and
     * the one after this line.
     */
    private static final String LINE = "     Receipt Of Collection      ";
    /** The 16 x 2 logo below as a raster: 2 bytes a row, the dark left half set. */
    private static final byte[] LOGO_RASTER = {(byte) 0xFF, 0x00, (byte) 0xFF, 0x00};

    /**
     * Set by pair at the start of each test that uses it, so no state carries over between tests.
     */
    private BluetoothDevice remote;
    /**
     * Its output sink, and for the MMSL device also its input feeder, are handed to the device
     * objects.
     */
    private ShadowBluetoothSocket socket;

    /**
     * Registers a paired device under the given name with the same address in every test, and
     * keeps its socket for the device objects.
     */
    private void pair(String name) throws Exception {
        remote = BluetoothLink.pairedDevice(name, "00:11:22:33:44:77");
        socket = BluetoothLink.socketOf(remote);
    }

    /**
     * Started on the socket's output sink before the driver connects, so the driver's writes can
     * be read back through paper().
     */
    private RawPrinterDevice rawPrinter() {
        RawPrinterDevice printer = new RawPrinterDevice(socket.getOutputStreamSink());
        printer.start();
        return printer;
    }

    /**
     * In both rows the left 8 columns are black and the right 8 are white; LOGO_RASTER is the
     * raster expected for this image.
     */
    private static Bitmap logo() {
        Bitmap bitmap = Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 16; x++) {
                bitmap.setPixel(x, y, x < 8 ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /**
     * Joins strings (as US-ASCII bytes) and byte arrays, in order, into one expected stream; any
     * other part type fails the cast.
     */
    private static byte[] bytes(Object... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            out.write(part instanceof String ? ((String) part).getBytes("US-ASCII") : (byte[]) part);
        }
        return out.toByteArray();
    }

    /**
     * Polls until the collected bytes equal expected. If waitUntil gives up, assertArrayEquals is
     * called so that the failure shows how the arrays differ.
     */
    private static void waitForPaper(final RawPrinterDevice printer, final byte[] expected) throws Exception {
        try {
            waitUntil(() -> Arrays.equals(expected, printer.paper()));
        } catch (AssertionError e) {
            assertArrayEquals(expected, printer.paper());
        }
    }

    /**
     * The logo and its new line are sent only when withLogo is set; the text line and a new line
     * are sent in every case.
     */
    private static void print(BluetoothPrinter printer, boolean withLogo) {
        if (withLogo) {
            printer.printImageOnPrinter(logo());
            printer.printNewLine();
        }
        printer.printTextOnPrinter(LINE);
        printer.printNewLine();
    }

    @Test
    public void mmsl100MPrintsOnceConnectedWithTextLineFeedAndRaster() throws Exception {
        pair("M10M-0042");
        Mmsl100MDevice device = new Mmsl100MDevice(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
        device.start();
        // One-element arrays let the anonymous callback reach the printer and record that it
        // printed, since captured locals must be effectively final.
        final ScriptPrintUtils100M[] printer = new ScriptPrintUtils100M[1];
        final boolean[] printed = new boolean[1];
        printer[0] = new ScriptPrintUtils100M(RuntimeEnvironment.getApplication(), new ScriptPrintUtils100M.DeviceConnStatus() {
            @Override
            public void onConnectedSuccessfully() {
                print(printer[0], true);
                printed[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });
        // Printing happens inside onConnectedSuccessfully, so the wait below covers both the
        // connection and the print.
        printer[0].connectToPrinter(remote);
        // Besides printed[0], the text must be LINE plus two newlines long, so the wait does not
        // end before the last new line arrives.
        waitUntil(() -> printed[0] && device.printedText().length() == LINE.length() + 2);
        assertEquals("\n" + LINE + "\n", device.printedText());
        assertArrayEquals(LOGO_RASTER, device.printedImages());
        printer[0].disconnectFromPrinter();
    }

    @Test
    public void mp57WritesRawText() throws Exception {
        pair("MP57-01");
        RawPrinterDevice paper = rawPrinter();
        ScriptPrintUtils printer = new ScriptPrintUtils();
        printer.connectToPrinter(remote);
        // ReceiptsManager gives the logo only to Phi, AEM and Woosim printers.
        print(printer, false);
        // Without a logo, only LINE and one newline reach the paper.
        waitForPaper(paper, bytes(LINE, "\n"));
        printer.disconnectFromPrinter();
        // After disconnect, the static stream on BluetoothComm must be null again.
        assertNull(BluetoothComm.mosOut);
    }

    @Test
    public void aemScrybePrintsLogoAsRasterThenText() throws Exception {
        pair("BTprinter4721");
        RawPrinterDevice paper = rawPrinter();
        AemScrybePrinter printer = new AemScrybePrinter();
        printer.setApplicationContext(RuntimeEnvironment.getApplication());
        printer.connectToPrinter(remote);
        print(printer, true);
        // An 8-byte header precedes the four raster bytes; then come the logo's new line, the text
        // and its new line.
        waitForPaper(paper, bytes(new byte[]{0x1D, 0x76, 0x30, 0x00, 0x02, 0x00, 0x02, 0x00}, LOGO_RASTER,
                "\n", LINE, "\n"));
        printer.disconnectFromPrinter();
    }

    @Test
    public void woosimResetsStylesEachTextAndPrintsLogoInPageMode() throws Exception {
        pair("WOOSIM-P25");
        RawPrinterDevice paper = rawPrinter();
        WoosimPrinter printer = new WoosimPrinter();
        printer.connectToPrinter(remote);
        print(printer, true);
        // Written before every printed text, including both new lines, so it appears three times
        // in the expected stream.
        byte[] text = {0x1B, 0x40, 0x1B, 0x45, 0x00, 0x1B, 0x2D, 0x00, 0x1D, 0x42, 0x00, 0x1D, 0x21, 0x00};
        // The logo comes first: two command groups, the same raster header and bytes as the AEM
        // and Phi drivers, then one closing byte. After that, each new line shows as the reset
        // bytes, "\n" and 0x0A, and the text as the reset bytes, LINE and 0x0A.
        waitForPaper(paper, bytes(
                new byte[]{0x1B, 0x4C},
                new byte[]{0x1B, 0x57, 0, 0, 0, 0, (byte) 0x80, 0x01, (byte) 0xC8, 0x00},
                new byte[]{0x1D, 0x76, 0x30, 0x00, 0x02, 0x00, 0x02, 0x00}, LOGO_RASTER,
                new byte[]{0x0C},
                text, "\n", new byte[]{0x0A},
                text, LINE, new byte[]{0x0A},
                text, "\n", new byte[]{0x0A}));
        printer.disconnectFromPrinter();
    }

    @Test
    public void phiPrintsLogoAsRasterThenText() throws Exception {
        pair("BP-201 0007");
        RawPrinterDevice paper = rawPrinter();
        PhiPrinter printer = new PhiPrinter();
        printer.setApplicationContext(RuntimeEnvironment.getApplication());
        printer.connectToPrinter(remote);
        print(printer, true);
        // The expected stream is the same as for the AEM Scrybe driver.
        waitForPaper(paper, bytes(new byte[]{0x1D, 0x76, 0x30, 0x00, 0x02, 0x00, 0x02, 0x00}, LOGO_RASTER,
                "\n", LINE, "\n"));
        printer.disconnectFromPrinter();
    }

    // Error paths: printer faults, a printer that is off, printing with no connection.

    @Test
    public void mmsl100MReportsPaperOutAndFailedConnection() throws Exception {
        pair("M10M-0042");
        Mmsl100MDevice device = new Mmsl100MDevice(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
        // Set before start, so the device runs with paper out from its first exchange.
        device.setPaperOut(true);
        device.start();
        // Built with a null listener; lisConnStatus is then assigned directly, before the first
        // connectToPrinter call.
        ScriptPrintUtils100M printer = new ScriptPrintUtils100M(RuntimeEnvironment.getApplication(), null);
        final boolean[] failed = new boolean[1];
        printer.lisConnStatus = new ScriptPrintUtils100M.DeviceConnStatus() {
            @Override
            public void onConnectedSuccessfully() {
            }

            @Override
            public void onFailure() {
                failed[0] = true;
            }
        };
        printer.connectToPrinter(remote);
        // The paper-out state reaches the user as a toast, and the next line checks its exact
        // text.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Device does not have paper or paper roll has finished. Please insert paper roll and try again.",
                ShadowToast.getTextOfLatestToast());
        printer.disconnectFromPrinter();

        // The test closes a socket made for this remote before reconnecting, then waits for
        // onFailure on the second connection.
        remote.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")).close();
        printer.connectToPrinter(remote);
        waitUntil(() -> failed[0]);
    }

    @Test
    public void printerThatIsOffLeavesNoStreamAndPrintingDoesNotThrow() throws Exception {
        pair("MP57-01");
        // The remote's socket is closed in the same way before createConn, which the test then
        // expects to return false with mosOut left null.
        remote.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")).close();
        BluetoothComm comm = new BluetoothComm(remote.getAddress());
        assertFalse(comm.createConn());
        assertNull(BluetoothComm.mosOut);
        // Each driver is connected, sent text and disconnected with no working link; the test
        // passes as long as none of these calls throws.
        BluetoothPrinter[] printers = {new ScriptPrintUtils(), new WoosimPrinter(), new PhiPrinter(), new AemScrybePrinter()};
        for (BluetoothPrinter printer : printers) {
            printer.connectToPrinter(remote);
            printer.printTextOnPrinter(LINE);
            printer.disconnectFromPrinter();
        }
    }
}
