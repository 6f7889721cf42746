/*
 * Activates a device library from an AES-encrypted license and then drives a multi-mode peripheral
 * over a caller-supplied pair of byte streams. blActivateLibrary decrypts the license into text
 * lines, decides demo or full activation, sets per-peripheral flags from a hex byte and stores the
 * lines as allowed device names. The public i-methods check those activation flags and then run a
 * private routine. Each routine drains stale input with a background thread and timer, then sends
 * short command frames and waits under a one-shot response timer. switchMode and verifyDevice
 * track the current device mode in currentMode, which later calls rely on, and the timer and
 * timeout flag are static and so shared by every instance.
 */
package com.evdetra.api;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One instance holds all activation, capability and mode state, and its synchronized methods
 * serialize command exchanges on that instance. The response timer and its timeout flag are
 * static, so exchanges from different instances can still interfere.
 */
public class Setup {
    /**
     * Tag for every log call here; most calls are also gated by the static help flag, but a few
     * activation messages log unconditionally.
     */
    final static String TAG = "Prowess SDK Setup";
    static final String SDK = "Prowess SDK ";

    /**** Java Doc Public Tags Begins ****/

    public static final int SUCCESS = 10;
    /**
     * Status codes returned by the device routines: PARAM_ERROR when either stream is null,
     * FAILURE on missing replies or I/O errors, SUCCESS otherwise.
     */
    public static final int FAILURE = -1;
    public static final int PARAM_ERROR = -3;

    /**
     * @hide
     */
    public static final int ILLEGAL_LIBRARY = -50;

    /**
     * @hide
     */
    public static final int DEMO_VERSION = -51;

    /**** Java Doc Public Tags Ends ****/

    static final int SERIAL_PORT_1_CODE = 5;
    /**
     * Mode numbers 5 and 6 are accepted by switchMode and returned by getModeNumber;
     * ERROR_UNKNOWN_MODE is getModeNumber's answer when currentMode matches none of the known
     * modes, such as the initial INVALID_MODE.
     */
    static final int SERIAL_PORT_2_CODE = 6;
    static final int ERROR_UNKNOWN_MODE = -25;

    /**
     * Length in bytes of the initialization vector read from the head of the license stream, equal
     * to the AES block size.
     */
    private static final int BLOCK_SIZE = 16;

    private static final String DEMO_NOTICE = "The Prowess SDK library being used by this Application is a demo version only.\nRights reserved by Acme Devices Inc.";
    private static final String SDK_NAME = "Prowess SDK";
    private static final String DEMO_LICENSE_TEXT = "This License is a Demo Version of Prowess SDK\nPartially Activated";
    private static final String FULL_LICENSE_TEXT = "This is a Full Version of Prowess SDK";
    private static final String ILLEGAL_LICENSE_TEXT = "This is an Illegal Version of Prowess SDK and is Inactivated";
    /**
     * Shown in the title row of the custom dialog as "Version: " plus this value.
     */
    private static final String VERSION = "1.0.1";

    /**
     * One timer reference shared across all instances; startResponseTimer replaces it and
     * cancelResponseTimer nulls it.
     */
    private static Timer timeoutTimer;
    /**
     * Polled by the busy-wait loops in sendCommand and switchMode; each exchange resets it to
     * false before writing its command.
     */
    static volatile boolean timedOut = false;

    private Timer junkTimer;
    /**
     * Delay in milliseconds before the junk timer task runs after a flush starts.
     */
    private long junkWaitMillis = 200l;
    /**
     * Ends both the wait loop in flushJunkData and the polling loops of JunkFlushThread once it
     * becomes true.
     */
    volatile boolean junkFlushed = false;
    JunkFlushThread junkThread;
    /**
     * Stream being drained by JunkFlushThread; the thread locks on it for each availability check
     * and read.
     */
    InputStream junkStream;

    /**
     * Lets resetDeviceIfNeeded skip the reset sequence once a reset has been performed.
     */
    private volatile boolean deviceReset = false;
    /**
     * Delay in milliseconds after which the response timer task is scheduled to run.
     */
    private long responseTimeoutMillis = 1500l;
    private TimerTask junkTimerTask;
    private TimerTask responseTimerTask;

    /**
     * Starts as demo and is overwritten by blActivateLibrary according to the license type line.
     */
    ActivationMode licenseMode = ActivationMode.DEMO_MODE;

    /**
     * @hide
     */
    public Setup() throws Exception {
        deviceReset = false;
        activated = false;
        if (activated) {
            throw new Exception();
        }
    }

    /**
     * Activation results; demoActivated is set true on every completed activation path, demo or
     * full, so the public i-methods use it as the "activation attempted" check.
     */
    private boolean demoActivated = false;
    private boolean fullActivated = false;
    /**
     * Peripheral capabilities from the license's peripheral byte; all start false, are set by
     * parsePeripherals and are checked by switchMode before changing modes.
     */
    private boolean fpsEnabled = false;
    private boolean primarySmartCardEnabled = false;
    private boolean secondarySmartCardEnabled = false;
    private boolean gpsEnabled = false;
    private boolean contactlessEnabled = false;
    private boolean barcodeEnabled = false;
    private boolean printerMagEnabled = false;
    private boolean serialPortEnabled = false;

    /**
     * Starts invalid, becomes PRINTER_MAG_MODE after activation or any device routine, and
     * switchMode changes it only when the device accepts a mode command.
     */
    DeviceMode currentMode = DeviceMode.INVALID_MODE;

    /**
     * Stored and returned only through their setters and getters; nothing in this class reads them
     * otherwise.
     */
    private boolean bluetoothEnabled = false;
    private boolean wifiEnabled = false;
    /**
     * switchMode keeps these two mutually exclusive whenever it accepts a smart card mode.
     */
    boolean primarySmartCardActive = false;
    boolean secondarySmartCardActive = false;

    /**
     * When true, verifyDevice returns SUCCESS without talking to the device.
     */
    private volatile boolean ready = false;

    /**
     * Returned by switchMode when the license does not enable the requested peripheral, and by
     * verifyDevice when it cannot get the device into printer mode.
     */
    static final int ILLEGAL_VERSION = -52;

    /**
     * Mode numbers 1 and 2; together with 3 and 4 declared near the end and 5 and 6 above, they
     * form the number space used by switchMode and getModeNumber.
     */
    static final int INDEX_PRINTER = 1;
    static final int INDEX_FPS = 2;

    /**
     * Command frames are built once in the static initializer and shared by every instance;
     * nothing here modifies them afterwards.
     */
    private static final byte[] scrModeCommand = new byte[4 + 1];
    private static final byte[] printerModeCommand = new byte[4 + 1];
    private static final byte[] resetCommand = new byte[3];


    static {
        // Same five bytes as the primary smart card frame in switchMode.
        scrModeCommand[0] = (byte) 0x8A;
        scrModeCommand[1] = (byte) 0xC9;
        scrModeCommand[2] = (byte) 0x93;
        scrModeCommand[3] = 0x04;
        scrModeCommand[4] = 0x5E;

        // Same five bytes as the printer frame in switchMode.
        printerModeCommand[0] = (byte) 0x8A;
        printerModeCommand[1] = (byte) 0xC9;
        printerModeCommand[2] = (byte) 0x92;
        printerModeCommand[3] = 0x04;
        printerModeCommand[4] = 0x5F;

        // Three-byte frame sent by the reset sequences, which wait for a reply to it.
        resetCommand[0] = (byte) 0x8A;
        resetCommand[1] = (byte) 0xC8;
        resetCommand[2] = (byte) 0x04;
    }

    private String pendingText = "";
    /**
     * Set true only at the end of the successful demo or full paths, after which blActivateLibrary
     * returns true immediately without rereading any license.
     */
    private volatile boolean activated = false;

    /**
     * Replaced by every decrypted license line on activation; verifyDevice matches the device's
     * reported name against these trimmed entries, so before activation nothing can match.
     */
    String[] deviceNames = new String[]{};

    /**
     * Recorded by verifyDevice only.
     */
    private InputStream responseStream = null;
    /**
     * Recorded by the reset, reinitialize and connection-check routines and exposed through
     * getters.
     */
    InputStream modeInputStream = null;
    OutputStream outputStream = null;

    /**
     * Only read and written through their getters and setters.
     */
    boolean deviceCheckDone = false;
    boolean modeSet = false;

    /**
     * Access flags; setAllFeaturesEnabled(true) turns all of them on, and the device routines call
     * it before sending any command.
     */
    boolean fullAccess = false;
    boolean fpsAccess = false;
    boolean primarySmartCardAccess = false;
    boolean secondarySmartCardAccess = false;
    boolean serialPort1Access = false;
    boolean serialPort2Access = false;
    boolean printerAccess = false;
    boolean barcodeAccess = false;


    int retryCount;
    /**
     * Static switch for verbose logging of commands, replies and decrypted license content.
     */
    static volatile boolean help = false;

    private static String lastResponse = "";
    /**
     * Static text whose bytes become the AES key for decrypting the license.
     */
    private static String licenseKey = "YOUR_LICENSE_KEY";

    /**
     * Decodes the embedded hex image into a bitmap and uses it as the icon of a non-cancelable
     * alert, so the only way out is the OK button, which DialogOkListener handles.
     */
    private void showStatusDialog(Context context, String title, String msg) {
        byte[] imageBuffer = HexString.hexToBuffer("89504E470D0A1A0A0000000D49484452000000240000002408020000006E620FCF0000000373424954050605330B8D80000005AB494441544889BD973F681B591EC7BF1B5EE027D0C133B818C116799062674971635244E2B658C16EA1C0C2DADCC1D95C11442A7395778B8B538521D5944EB5F116BBC8CDE22D16ECE638A550D0140A3307393C01072B85610409E88105F3033F78578C2CC992ECD8DCB13FC48FE1CD9BF779BF3FEFF77BFAC45A8BDF4BC435E7738FE33E77BB838800000BC51209592A2E91299170FE2F301D1EEFA63AECEA08458681EB54178A1555F4489408F28A2B7D640A9B5EFCA1D17ED78061069474DDC59AE7AC20074C8AF938EF938B63C6CDE367C987861EA4241600AA3875CF592392DD77DDB0151E1C1EB046F236AEDCAD6426BBFF55B5FC4515E252AA9D27FDD3A3E7712DE8B89B4D15846E235ECEB2236B6D1446E57B55220240822040428E9E1D476DFE63333BC9E6AE69AD9D63596F1037DED40166EE030525ABAB77B6B4E695E595E68B260962C3671A6C30F50CA0F9A25DFE93F771CBD22C0A422F08BD205441C7DD3BDCB0D6469D88882030B609133681CE46C67A776777D6B273B0ECF428E8787EA8365B4E10BABBC9FA98846124CE518920208B92882647F2E7C64F8DCB608DD7AB41E8FA2D2708DDE771CDDA2C3BE97B773D08CCEE3DD792E4B4C534D651184DAE3FCE9BB8B79D0EE27ED65F282CB0E1FBB71F03E43FF5E357F1F9380DB55C949FBB9F6759561085E6CB8958F258AFFC75E5E8F0689C9C2317365E2F072D3708DDA0A5760FEBD6DAAC9F911865DD384EE5BBE5A813596BEDE9D9D727D67FE293A0FC37697DF0349876639436FCD00D42D76F29BFA50EDEEF596BD7FFBE2EA504818AE348AC3F5CBF28B3DBCDF69874B63FF7B63B7C7D7A96FA3BFF59EB7392FB015858BFFB2F003060C344C40C02D8300CE238A69BC4A74C05E28CE90F677E031368FBC7EDED9FB78723673E8FC2C8BBE7C14000D0A69B991E1B0648B3AE7EBA3674F1C87B04000402A3F64D6D141B08CCC6728A4482F6F7F7BD7B1E1BBE0100AC35A74492A1A52029D505D50630D0039DEB7C5D292409728A0E3313E690D870FB653BF7AD0090E83604E9414F16A5662651BA1046A37A419AF5581B3D3763739DBE4F010C2D23011826926C20852CCC56F409B968C54B74F226018304DD00D0374C20364C00B3A64B3BC57549B9CEBB810050A2520C96F93BA2BE4925DC3C42300090675A3EB2F1FD46411400D04D1A56003009E28C87BBB9497CCA003293154401378727010202000907823473EE7D3DE8A188F865BCF4C5D2E4EEA494DDC3AEFFD4BFCCF02939DFDB6E00507209204904C352C8741001908E9CF286D67AFB87ED8FAEAF7BFAFED7F7593330DD456F0000A45B5CCA3DAB99D341CCA6A76EA9D2ADD214EFBB47DFF5DEF52E87D5BEADB5C37649959257C9D4AB1C06B5589579361269EEE6C6F98FFCD9687B65EF221E6BAE942BDD37DDBCD62C9597767ED839376354D9B63A553F549B4DC70FD556A76CADCD4E32754B61545531AEB0AB7F5E6DB7DAA36FA338AA3FA8635E0F5AFD7675541BC7B0A3FE9EDF5241A8365B8E1FAA83F7BBD6DABDDFF626EA3D4D74E7AB6AFF893FBF79EE26F5CDA61384CA6F395B9D72FFF4C85A5B7FB09E9FBC6B31725D7F509F5CFFFCB5204B9FBFAE052D15846ED071770FEBD666D6DAFADFEA93BD43922441435D9444E44807188E8F6656BFACDAF317AD990BCF49B41597375B2A88DD20548D64B59F1D596BEB0FEB73F64E44828632D9C98836BEDF986D7873EE8DE9C9C1F3B8B6F5DADD8A5DBFA51AC97266D33C7EEE6D779237DB9701D4BEAA0DFBF88CCCBF11B3E9ED1F3FEEEA66DE3524A9CAA7EBEEE23280E63F9B3BBFECB45FB493B7C9E4A9F0FEE855BFACAEFD65CDBB37EFC608E0F2EB7777B0DF3C7E06EE6B66004A566B9F3D268CFFAA24FF4E78C0EE1D97245D04B8226C880C8F9F1D7C68F60609098281EBD4DCC59A9215E04A806BC186C8AE6EC7BD5F538EF26E4920252BA5A2AB162B302469810DE7A7F0924D5C1176C6343DCD693A48D8F4D34142020C2A912210154B0BA2E4142F0CD8B561FFA3FC17F26EDC58405B2F180000000049454E44AE426082");
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBuffer, 0, imageBuffer.length);
        BitmapDrawable bmd = new BitmapDrawable(context.getResources(), bitmap);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setIcon(bmd).setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogOkListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Performs one command exchange: flushes output, starts the response timer, writes the frame,
     * and if toLog is true waits under the input stream lock until bytes arrive or timedOut turns
     * true. It returns the reply bytes, or null when no reply is expected, on timeout, or on any
     * exception. Synchronized so two exchanges on one instance cannot interleave their writes and
     * reads.
     */
    private synchronized byte[] sendCommand(byte[] sendBuffer, OutputStream os, InputStream is, boolean toLog) {
        int length = 0;
        // Caps a reply at 25 bytes; anything longer stays in the stream until the next junk flush
        // drains it.
        byte[] buffer = new byte[25];
        try {
            if (help) {
                Log.d(TAG, "Command is " + HexString.bufferToHex(sendBuffer));
            }

            // Cleared before the timer starts so a timeout left over from an earlier exchange
            // cannot end this wait at once.
            timedOut = false;
            // Flush plus a 50 ms pause separates this frame from any earlier output.
            os.flush();
            SystemClock.sleep(50);
            // Timer starts before the write, so the 1500 ms window covers both writing and
            // waiting.
            startResponseTimer();
            os.write(sendBuffer);
            // Same monitor that JunkFlushThread, switchMode and verifyDevice take on the input
            // stream, so no other reader consumes the reply here.
            synchronized (is) {
                // Wait for a response (if one is expected) until the response timer fires
                do {
                    // With toLog false the loop condition fails after one pass, so only a single
                    // timeout check happens and no reply is awaited.
                    if (timedOut) {
                        cancelResponseTimer();
                        if (help) {
                            Log.d(TAG, "No Response ");
                        }
                        return null;
                    }
                } while (toLog && is.available() <= 0);
                // Once data appears the timer is cancelled, and a 500 ms pause lets the rest of
                // the reply arrive before the single read.
                cancelResponseTimer();
                SystemClock.sleep(500);
                if (toLog) {
                    // One read of at most 25 bytes; length stays 0 when no reply was requested.
                    length = is.read(buffer);
                }
            }
            // After a reply the method pauses another second before returning, which adds to every
            // answered command's latency.
            if (length > 0 && toLog) {
                SystemClock.sleep(1 * 1000);
                if (help) {
                    Log.d(TAG, "Response is : " + length + " : " + HexString.bufferToHex(buffer, 0, length));
                }
            } else {
                if (help) {
                    Log.d(TAG, "Response is not Expected");
                }
            }
        } catch (Exception e) {
            // Cancels the timer on failure so it cannot fire into a later exchange.
            cancelResponseTimer();
            if (help) {
                Log.e(TAG, "sendrecv Exception Generated : " + e);
                e.printStackTrace();
            }
            return null;
        }

        // Returns exactly the first length bytes, copied through HexString's hex round trip; a
        // 3-byte reply yields a 3-byte array.
        if (toLog) {
            return HexString.hexToBuffer(HexString.bufferToHex(buffer, 0, length));
        }
        return null;
    }

    /**
     * Reads a 16-byte IV from the stream head, decrypts the rest with AES in 8-bit CFB mode using
     * the password's bytes as key, and splits the plaintext into lines. Any crypto or I/O failure
     * propagates to the caller.
     */
    private static String[] decryptLicenseLines(InputStream fis, String passwordText)
            throws Exception {
        byte[] ivBuffer = new byte[BLOCK_SIZE];
        fis.read(ivBuffer);
        if(help) {
            Log.d(TAG, ">>> Decrypting");
        }
        // CFB8 without padding produces plaintext exactly as long as the ciphertext after the IV.
        Cipher decipher = Cipher.getInstance("AES/CFB8/NoPadding");
        // The key is the password's bytes in the platform default charset; AES accepts only 16, 24
        // or 32 bytes, and any other length makes init throw.
        SecretKeySpec secretKeySpec = new SecretKeySpec(passwordText.getBytes(), "AES");
        decipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(ivBuffer));
        CipherInputStream fc1 = new CipherInputStream(fis, decipher);
        int bytesRead = 0;
        byte[] dataBuffer = new byte[1024];
        StringBuffer codeBuffer = new StringBuffer();
        // Reads until end of stream and appends each chunk decoded with the default charset.
        while ((bytesRead = fc1.read(dataBuffer)) >= 0) {
            codeBuffer.append(new String(dataBuffer, 0, bytesRead));
        }
        String dataLines = codeBuffer.toString();
        if (help) {
            Log.d(TAG, "Decoded Data : \n" + dataLines);
        }
        // String.split drops trailing empty strings, so a final newline adds no empty line.
        String lines[] = dataLines.split("\n");
        if (help) {
            Log.d(TAG, "Decoded Data Lines: " + lines.length);
        }
        for (int i = 0; i < lines.length; i++) {
            // The first eight lines are "label: value" pairs
            if (i < 8) {
                // Keeps only the text after the first colon; "Library: X" becomes "X", and a line
                // without a colon gives indexOf -1, so substring(0) keeps the whole trimmed line.
                lines[i] = lines[i].substring((lines[i].indexOf(":") + 1)).trim();
            }

            if (help) {
                Log.d(TAG, "Data i : " + (i + 1) + " : " + lines[i].trim());
            }


        }
        if (help) {
            Log.d(TAG, ">>> Decrypting Over " + lines.length);
        }
        return lines;
    }

    /**
     * Builds a title-less dialog on a black background with an image row, a right-aligned title
     * row and a left-aligned message row inside a ScrollView, shows it, and then hands it to a
     * DialogAutoCloseThread.
     */
    private void showCustomDialog(Context context, String title, String msg) {

        // Resource named "support" looked up relative to this class's package.
        URL url = Setup.class.getResource("support");
        InputStream stream;
        Bitmap bitmap = null;
        try {

            stream = url.openStream();
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (IOException e) {
            if (help) {
                Log.i(TAG, "Image 1 Error");
            }

            e.printStackTrace();
        }

        Dialog dialog = new Dialog(context);
        // The window title bar is removed; the title appears as a text row instead.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout li = null;
        li = new LinearLayout(context);
        li.setOrientation(LinearLayout.VERTICAL);
        li.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        li.setGravity(Gravity.CENTER_HORIZONTAL);
        li.setPadding(5, 5, 5, 5);
        li.setBackgroundColor(Color.BLACK);

        ScrollView sv;
        LinearLayout hl = null;
        ImageView img = null;
        TextView tv = null;

        sv = new ScrollView(context);
        sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));


        hl = new LinearLayout(context);
        hl.setOrientation(LinearLayout.HORIZONTAL);
        hl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        hl.setGravity(Gravity.LEFT);
        img = new ImageView(context);
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        img.setImageBitmap(bitmap);
        // FIT_XY stretches the image to fill the row width regardless of its aspect ratio.
        img.setScaleType(ScaleType.FIT_XY);
        hl.addView(img);
        li.addView(hl);

        hl = new LinearLayout(context);
        hl.setOrientation(LinearLayout.HORIZONTAL);
        hl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Title row is right-aligned, while the image and message rows are left-aligned.
        hl.setGravity(Gravity.RIGHT);
        hl.setPadding(5, 5, 5, 5);
        tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setText(title);
        tv.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        hl.addView(tv);
        li.addView(hl);

        hl = new LinearLayout(context);
        hl.setOrientation(LinearLayout.HORIZONTAL);
        hl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        hl.setGravity(Gravity.LEFT);
        hl.setPadding(5, 5, 5, 5);
        tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setText(msg);
        tv.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        hl.addView(tv);
        li.addView(hl);

        // Wrapping the whole column in a ScrollView lets long messages scroll instead of being cut
        // off.
        sv.addView(li);

        dialog.setContentView(sv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        dialog.show();

        // The thread is started only after show, with a reference to the dialog it will act on.
        Thread closeDialogThread = new DialogAutoCloseThread(this, dialog);
        closeDialogThread.start();
    }

    /**
     * New task bound to this instance for each junk flush, because a cancelled Timer cannot be
     * reused.
     */
    private TimerTask createJunkTimerTask() {
        return (new SetupJunkTimerTask(this));
    }

    /**
     * Turns the second byte of the hex license field into eight capability flags. For example, a
     * second byte of 0x41 sets fpsEnabled and printerMagEnabled. On success flags are only ever
     * set, never cleared, so repeated calls combine. Returns false and clears every flag if
     * decoding or indexing throws.
     */
    private boolean parsePeripherals(String licenseText) {
        try {
            if (help) {
                Log.d(TAG, "Setup Input: " + licenseText);
            }
            String devices = "Enabled Periphrals : \n";
            // Input that yields fewer than two bytes throws here, which lands in the catch that
            // clears all flags.
            byte[] byteYikes1 = HexString.hexToBuffer(licenseText);
            byte key = byteYikes1[1];
            // Bit 0x01 is FPS, and each higher bit up to 0x80 maps to the next flag in the order
            // tested below.
            if ((key & 0x01) != 0) {
                devices = devices + "FPS \n";
                fpsEnabled = true;
            }

            if ((key & 0x02) != 0) {
                devices = devices + "Primary SmartCard \n";
                primarySmartCardEnabled = true;
            }

            if ((key & 0x04) != 0) {
                devices = devices + "Secondary SmartCard \n";
                secondarySmartCardEnabled = true;
            }

            if ((key & 0x08) != 0) {
                devices = devices + "GPS \n";
                gpsEnabled = true;
            }

            if ((key & 0x10) != 0) {
                devices = devices + "ContactLess Card \n";
                contactlessEnabled = true;
            }

            if ((key & 0x20) != 0) {
                devices = devices + "BarCode Scanner \n";
                barcodeEnabled = true;
            }

            if ((key & 0x40) != 0) {
                devices = devices + "Printer and Magnetic Card \n";
                printerMagEnabled = true;
            }

            if ((key & 0x80) != 0) {
                devices = devices + "Peripheral Serial Port \n";
                serialPortEnabled = true;
            }
            if (help) {
                Log.d(TAG, "Setup Dev: " + devices);
            }
        } catch (Exception e) {
            // Failure leaves no peripheral enabled, so switchMode then refuses every mode except
            // ones already current.
            fpsEnabled = false;
            primarySmartCardEnabled = false;
            secondarySmartCardEnabled = false;
            gpsEnabled = false;
            contactlessEnabled = false;
            barcodeEnabled = false;
            printerMagEnabled = false;
            serialPortEnabled = false;
            return false;
        }
        return true;
    }

    /**
     * Starts the draining thread first and then the one-shot timer task after junkWaitMillis;
     * exceptions are swallowed, which would leave flushJunkData waiting on junkFlushed.
     */
    private void startJunkTimer() {
        try {
            if (help) {
                Log.i(TAG, "Start Junk Timer.........");
            }
            junkThread = new JunkFlushThread();
            junkThread.start();
            junkTimer = new Timer();
            junkTimerTask = createJunkTimerTask();
            junkTimer.schedule(junkTimerTask, junkWaitMillis);

        } catch (Exception e) {


        }
    }

    /**
     * Blocks the caller while JunkFlushThread discards whatever is already buffered on the stream.
     * The wait ends only when junkFlushed becomes true, then both helpers are stopped and the
     * caller pauses a further 500 ms before sending commands.
     */
    private void flushJunkData(InputStream is) {
        try {
            junkStream = is;
            if (help) {
                Log.i(TAG, "FlushJunkData");
            }
            junkFlushed = false;
            startJunkTimer();

            // Polls every 50 ms and has no upper bound of its own.
            do {
                if (help) {
                    Log.e(TAG, "Waiting for Junk......!");
                }
                SystemClock.sleep(50);
            } while (!junkFlushed);
            // Stops the thread and timer and sets junkFlushed; exceptions inside are swallowed, so
            // repeating the call has no effect.
            cancelJunkTimer();
            cancelJunkTimer();
            if (help) {
                Log.i(TAG, "Just a sleep......!");
            }
            // Extra settle time so late bytes do not mix with the next command's reply.
            SystemClock.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Interrupts the draining thread, cancels the junk timer, drops the references and marks the
     * flush done; every exception is swallowed.
     */
    private void cancelJunkTimer() {
        try {
            if (help) {
                Log.i(TAG, "Cancel Junk Timer.........");
            }
            junkThread.interrupt();
            junkThread = null;
            junkTimer.cancel();
            junkTimerTask = null;
            junkTimer = null;
            junkThread = null;
            // Set last so that both the wait in flushJunkData and the thread's loops observe
            // completion.
            junkFlushed = true;
        } catch (Exception e) {

        }

    }

    /**
     * Inner, non-static thread that reads and discards any bytes on junkStream until junkFlushed
     * becomes true or an exception occurs.
     */
    class JunkFlushThread extends Thread {

        private JunkFlushThread() {
        }

        @Override
        public void run() {
            try {
                if (help) {
                    Log.e(TAG, "Checking the JUNK availability.......!");
                }
                // Runs until the break on junkFlushed or until any exception ends it through the
                // catch.
                do {
                    int available = 0;

                    // Polls the available count every 50 ms until bytes appear or the flush is
                    // marked done.
                    do {
                        if (help) {
                            Log.i(TAG, "Check availability : " + available);
                        }
                        // Locks on the stream so draining never overlaps a command exchange
                        // reading the same stream.
                        synchronized (junkStream) {
                            available = junkStream.available();
                        }
                        if (help) {
                            Log.i(TAG, "Current JUNK availabile : " + available);
                        }

                        SystemClock.sleep(50);
                    } while ((available == 0) && (!junkFlushed));


                    SystemClock.sleep(25);
                    if (help) {
                        Log.i(TAG, "toWaitForJunkAvailability: " + junkFlushed);
                    }

                    if (junkFlushed) {
                        if (help) {
                            Log.i(TAG, "Just another try to kill the thread..!");
                        }

                        break;
                    } else {
                        if (available > 0) {
                            int bytes = 0;
                            // Buffer sized to the count seen; bytes read are dropped, which is the
                            // point of the flush.
                            byte[] buffer = new byte[available];
                            // Checked again so no read starts after cancellation has begun.
                            if (!junkFlushed) {
                                synchronized (junkStream) {
                                    bytes = junkStream.read(buffer);
                                }
                                if (help) {
                                    Log.i(TAG, "Something Junk is Available.......: " + available + ", and read: "
                                            + bytes);
                                }

                            }
                        }
                    }
                    SystemClock.sleep(50);
                } while (true);
            } catch (Exception e) {
                if (help) {
                    Log.e(TAG, "SUCCESSFULLY FLUSHED JUNK DATA AND INTRODUCED ARTIFICIAL INTRUPT EXCEPTION");
                }
                // Any exception counts as flushed, which releases flushJunkData's wait loop.
                junkFlushed = true;
                e.printStackTrace();
            }
            // Thread.run with no Runnable target does nothing, so this call has no effect.
            super.run();
        }

    }

    /**
     * New task bound to this instance for each command exchange, scheduled on a fresh Timer.
     */
    private TimerTask createResponseTimerTask() {
        return (new ResponseTimerTask(this));
    }

    /**
     * Creates a new static Timer, replacing any earlier reference, and schedules one run of the
     * response task after responseTimeoutMillis; exceptions are swallowed.
     */
    private void startResponseTimer() {
        try {
            timeoutTimer = new Timer();
            responseTimerTask = createResponseTimerTask();
            if (help) {
                Log.d(TAG, "<<<<<<<<<<<<<<<< Timer Started >>>>>>>>>>>>>>>");
            }
            timeoutTimer.schedule(responseTimerTask, responseTimeoutMillis);
        } catch (Exception e) {

        }
    }

    /**
     * Cancels the shared timer so its task cannot run, then nulls the references; with no timer
     * running the call throws inside and is swallowed, so extra calls are harmless.
     */
    final void cancelResponseTimer() {
        try {
            timeoutTimer.cancel();
            responseTimerTask = null;
            timeoutTimer = null;
            if (help) {
                Log.d(TAG, "<<<<<<<<<<<<<<<< Timer Canceled >>>>>>>>>>>>>>>");
            }
        } catch (Exception e) {

        }

    }

    /**
     * Full reset: records the streams, enables all access flags, drains stale input, sends the
     * printer mode frame without waiting, then the reset frame with a wait, and marks the device
     * reset in printer mode. Replies are only logged, so a silent device still gives SUCCESS; only
     * an exception gives FAILURE.
     */
    private int resetDevice(OutputStream os, InputStream is) {
        byte[] buffer = null;
        if (os == null || is == null) {
            return PARAM_ERROR;
        }

        try {
            setModeInputStream(is);
            setOutputStream(os);
            setAllFeaturesEnabled(true);
            flushJunkData(is);

            // toLog false means no reply is read, so buffer is null here.
            buffer = sendCommand(printerModeCommand, os, is, false);
            if (buffer != null) {
                if (help) {
                    Log.d(TAG, "Sending Printer Mode: " + HexString.bufferToHex(buffer));
                }
            }
            SystemClock.sleep(500);

            // A missing reply leaves buffer null, which is only reflected in logging.
            buffer = sendCommand(resetCommand, os, is, true);
            if (buffer != null) {
                if (help) {
                    Log.d(TAG, "Reset Deivce : " + HexString.bufferToHex(buffer));
                }
            }
            // 1500 ms pause after the reset frame before any further use.
            SystemClock.sleep(1500);
            setDeviceReset(true);
            if (help) {
                Log.d(TAG, "Device MODE is Reset");
            }
            // Mode is assumed to be printer after the reset; nothing reads the device to confirm
            // it.
            currentMode = DeviceMode.PRINTER_MAG_MODE;
            return SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            return FAILURE;
        }
    }

    /**
     * Same setup as resetDevice but sends only the printer mode frame, with no reset frame, then
     * pauses a second and assumes printer mode.
     */
    private int reinitializeStreams(OutputStream os, InputStream is) {
        byte[] buffer = null;
        if (os == null || is == null) {
            return PARAM_ERROR;
        }
        try {
            setModeInputStream(is);
            setOutputStream(os);
            setAllFeaturesEnabled(true);
            flushJunkData(is);
            buffer = sendCommand(printerModeCommand, os, is, false);
            if (buffer != null) {
                if (help) {
                    Log.d(TAG, "Sending Printer Mode: " + HexString.bufferToHex(buffer));
                }
            }

            SystemClock.sleep(1000);
            currentMode = DeviceMode.PRINTER_MAG_MODE;
            return SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            return FAILURE;
        }
    }

    /**
     * Decides connectivity from the reply to the smart card mode frame: no reply gives FAILURE,
     * otherwise it sends the printer mode frame, whose reply is only logged, and reports SUCCESS
     * in printer mode.
     */
    private int checkDeviceConnected(OutputStream os, InputStream is) {
        byte[] buffer = null;
        if (os == null || is == null) {
            return PARAM_ERROR;
        }
        try {
            setModeInputStream(is);
            setOutputStream(os);
            setAllFeaturesEnabled(true);
            flushJunkData(is);

            if (help) {
                Log.d(TAG, "Sending SCR Mode: " + HexString.bufferToHex(scrModeCommand));
            }
            buffer = sendCommand(scrModeCommand, os, is, true);
            SystemClock.sleep(1000);

            if (buffer != null) {
                if (help) {
                    Log.d(TAG, "Response SCR Mode: " + HexString.bufferToHex(buffer));
                }
                byte[] ret = null;
                // The reply to the printer frame does not affect the result.
                ret = sendCommand(printerModeCommand, os, is, true);
                if (ret != null) {
                    if (help) {
                        Log.d(TAG, "Response Prn Mode: " + HexString.bufferToHex(buffer));
                    }
                }
            } else {
                if (help) {
                    Log.e(TAG, "Response SCR Mode Not Received ");
                }
                return FAILURE;
            }

            currentMode = DeviceMode.PRINTER_MAG_MODE;
            return SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            return FAILURE;
        }
    }

    /* Setters and Getters */

    boolean isDemoActivated() {
        return demoActivated;
    }

    boolean isFullActivated() {
        return fullActivated;
    }

    boolean isFpsEnabled() {
        return fpsEnabled;
    }

    boolean isPrimarySmartCardEnabled() {
        return primarySmartCardEnabled;
    }

    boolean isSecondarySmartCardEnabled() {
        return secondarySmartCardEnabled;
    }

    boolean isGpsEnabled() {
        return gpsEnabled;
    }

    boolean isContactlessEnabled() {
        return contactlessEnabled;
    }

    boolean isBarcodeEnabled() {
        return barcodeEnabled;
    }

    boolean isPrinterMagEnabled() {
        return printerMagEnabled;
    }

    boolean isSerialPortEnabled() {
        return serialPortEnabled;
    }

    boolean isBluetoothEnabled() {
        return bluetoothEnabled;
    }

    boolean isWifiEnabled() {
        return wifiEnabled;
    }

    boolean isPrimarySmartCardActive() {
        return primarySmartCardActive;
    }

    boolean isSecondarySmartCardActive() {
        return secondarySmartCardActive;
    }

    /**
     * Maps currentMode to its mode number, for example FPS_MODE to 2 and PRINTER_MAG_MODE to 1;
     * INVALID_MODE falls to ERROR_UNKNOWN_MODE, -25.
     */
    int getModeNumber() {
        int mode;
        switch (currentMode) {

            case PRINTER_MAG_MODE:
                mode = INDEX_PRINTER;
                break;
            case FPS_MODE:
                mode = INDEX_FPS;
                break;
            case PRIMARY_SMARTCARD_MODE:
                mode = INDEX_PRIMARY_SMARTCARD;
                break;
            case SECONDARY_SMARTCARD_MODE:
                mode = SECONDARY_SMARTCARD_CODE;
                break;

            case SERIAL_PORT_1_MODE:
                mode = SERIAL_PORT_1_CODE;
                break;
            case SERIAL_PORT_2_MODE:
                mode = SERIAL_PORT_2_CODE;
                break;
            default:
                mode = ERROR_UNKNOWN_MODE;
                break;

        }
        return mode;
    }

    boolean isDeviceReset() {
        return deviceReset;
    }

    boolean isReady() {
        return ready;
    }

    ActivationMode getLicenseMode() {
        return licenseMode;
    }

    InputStream getModeInputStream() {
        return modeInputStream;
    }


    OutputStream getOutputStream() {
        return outputStream;
    }

    boolean isDeviceCheckDone() {
        return deviceCheckDone;
    }

    boolean isModeSet() {
        return modeSet;
    }

    boolean isFullAccess() {
        return fullAccess;
    }

    /**
     * Moves the device into another mode after checking that the license enables it, and updates
     * currentMode only when the first reply byte is 0x80. Returns SUCCESS with no I/O when already
     * in the target mode, ILLEGAL_VERSION when not licensed, and FAILURE for unknown numbers,
     * timeouts, I/O errors or any other reply.
     */
    synchronized int switchMode(int mode, OutputStream os, InputStream is) {

        int currentModeInt;
        // Drains input first, even when a check below returns early.
        flushJunkData(is);
        // Replies beyond 10 bytes are left on the stream.
        byte[] byDeviceResponsePrinter = new byte[10];
        byte[] byDeviceCommandPrinter = {(byte) 0x8A, (byte) 0xC9, (byte) 0x92, (byte) 0x04, (byte) 0x5F};

        byte[] byDeviceCommandFps = {(byte) 0x8A, (byte) 0xC9, (byte) 0x91, (byte) 0x04, (byte) 0x5C};

        byte[] byDeviceCommandPrimary = {(byte) 0x8A, (byte) 0xC9, (byte) 0x93, (byte) 0x04, (byte) 0x5E};

        byte[] byDeviceCommandSecondary = {(byte) 0x8A, (byte) 0xC9, (byte) 0x94, (byte) 0x04, (byte) 0x59};

        byte[] byDeviceCommandSerialPort2 = {(byte) 0x8A, (byte) 0xC9, (byte) 0x90, (byte) 0x04, (byte) 0x5D};

        byte[] byDeviceCommandSerialPort1 = {(byte) 0x8A, (byte) 0xC9, (byte) 0x96, (byte) 0x04, (byte) 0x5B};

        byte[] byDeviceCommand;

        // The printer case checks the license before the current mode, while the other cases check
        // the current mode first, so an already-current mode returns SUCCESS without a license
        // check.
        switch (mode) {
            case INDEX_PRINTER:
                //for printer
                if (!isPrinterMagEnabled()) {
                    return ILLEGAL_VERSION;
                }
                if (currentMode == DeviceMode.PRINTER_MAG_MODE) {
                    return SUCCESS;
                }
                byDeviceCommand = byDeviceCommandPrinter;
                break;
            case INDEX_FPS:
                //for fingerprint
                if (currentMode == DeviceMode.FPS_MODE) {
                    return SUCCESS;
                }
                if (!isFpsEnabled()) {
                    return ILLEGAL_VERSION;
                }
                byDeviceCommand = byDeviceCommandFps;
                break;
            case INDEX_PRIMARY_SMARTCARD:
                //for primary smart card
                if (currentMode == DeviceMode.PRIMARY_SMARTCARD_MODE) {
                    return SUCCESS;
                }
                if (!isPrimarySmartCardEnabled()) {
                    return ILLEGAL_VERSION;
                }
                byDeviceCommand = byDeviceCommandPrimary;
                break;
            case SECONDARY_SMARTCARD_CODE:
                //for secondary smart card
                if (currentMode == DeviceMode.SECONDARY_SMARTCARD_MODE) {
                    return SUCCESS;
                }
                if (!isSecondarySmartCardEnabled()) {
                    return ILLEGAL_VERSION;
                }
                byDeviceCommand = byDeviceCommandSecondary;
                break;
            case SERIAL_PORT_1_CODE:
                //for serialport 1
                if (currentMode == DeviceMode.SERIAL_PORT_1_MODE) {
                    return SUCCESS;
                }
                if (!isSerialPortEnabled()) {
                    return ILLEGAL_VERSION;
                }
                byDeviceCommand = byDeviceCommandSerialPort1;
                break;
            case SERIAL_PORT_2_CODE:
                //for serialport 2
                if (currentMode == DeviceMode.SERIAL_PORT_2_MODE) {
                    return SUCCESS;
                }
                if (!isSerialPortEnabled()) {
                    return ILLEGAL_VERSION;
                }
                byDeviceCommand = byDeviceCommandSerialPort2;
                break;
            default:
                return FAILURE;
        }
        try {
            // Cleared before the write so a stale timeout cannot abort this wait.
            timedOut = false;
            os.flush();
            SystemClock.sleep(50);
            if (help) {
                Log.d(TAG, "Mode change  command: " + HexString.bufferToHex(byDeviceCommand));
            }
            os.write(byDeviceCommand);
            synchronized (is) {
                // Mode 2, the FPS mode number, gets a 2500 ms pause and every other mode 500 ms;
                // unlike sendCommand, the timer starts only after this pause.
                if (mode == 2) {
                    SystemClock.sleep(2500);
                } else {
                    SystemClock.sleep(500);
                }
                startResponseTimer();
                // Busy-waits without sleeping until bytes are available or timedOut turns true.
                do {
                    if (timedOut) {
                        cancelResponseTimer();
                        if (help) {
                            Log.d(TAG, "Mode Change No Response ");
                        }
                        return FAILURE;
                    }
                } while (is.available() <= 0);
                cancelResponseTimer();
                // One read of up to 10 bytes; only the first byte decides the outcome.
                int length = is.read(byDeviceResponsePrinter);
                if (help) {
                    if (length > 0) {
                        Log.d(TAG, "Mode change resp: " + HexString.bufferToHex(byDeviceResponsePrinter, 0, length));
                    }
                }
            }
        } catch (IOException e) {
            cancelResponseTimer();
            e.printStackTrace();
            if (help) {
                Log.d(TAG, "Mode change Exception is Generated.....!");
            }
            return FAILURE;
        }

        // Example: mode 3 with a reply starting 0x80 sets PRIMARY_SMARTCARD_MODE, marks the
        // primary card active and the secondary inactive; any other first byte leaves currentMode
        // unchanged and returns FAILURE.
        if (byDeviceResponsePrinter[0] == (byte) 0x80) {
            currentModeInt = mode;
            switch (currentModeInt) {

                case INDEX_PRINTER:
                    currentMode = DeviceMode.PRINTER_MAG_MODE;
                    if (help) {
                        Log.d(TAG, "check current mode command: " + currentModeInt + " " + currentMode);
                    }
                    break;
                case INDEX_FPS:
                    currentMode = DeviceMode.FPS_MODE;
                    if (help) {
                        Log.d(TAG, "check current mode command: " + currentModeInt + " " + currentMode);
                    }
                    break;
                case INDEX_PRIMARY_SMARTCARD:
                    currentMode = DeviceMode.PRIMARY_SMARTCARD_MODE;
                    primarySmartCardActive = true;
                    secondarySmartCardActive = false;
                    if (help) {
                        Log.d(TAG, "check current mode command: " + currentModeInt + " " + currentMode);
                    }
                    break;
                case SECONDARY_SMARTCARD_CODE:
                    currentMode = DeviceMode.SECONDARY_SMARTCARD_MODE;
                    primarySmartCardActive = false;
                    secondarySmartCardActive = true;
                    if (help) {
                        Log.d(TAG, "check current mode command: " + currentModeInt + " " + currentMode);
                    }
                    break;
                case SERIAL_PORT_1_CODE:
                    currentMode = DeviceMode.SERIAL_PORT_1_MODE;
                    if (help) {
                        Log.d(TAG, "check current mode command: " + currentModeInt + " " + currentMode);
                    }
                    break;
                case SERIAL_PORT_2_CODE:
                    currentMode = DeviceMode.SERIAL_PORT_2_MODE;
                    if (help) {
                        Log.d(TAG, "check current mode command: " + currentModeInt + " " + currentMode);
                    }
                    break;
                default:
                    break;
            }
            return SUCCESS;
        }
        return FAILURE;
    }

    /**
     * Confirms that the connected device's reported name appears among the license lines. It
     * returns SUCCESS at once when already ready, puts the device into printer mode, sends a
     * four-byte query, extracts the name from the reply and sets ready on a match. No match or an
     * I/O error gives FAILURE.
     */
    synchronized int verifyDevice(String licenseInput, OutputStream os, InputStream is) {
        if (isReady()) {
            return SUCCESS;
        }
        if (is == null || os == null) {
            return FAILURE;
        }
        responseStream = is;
        byte buffer[] = new byte[30];
        byte[] command ={(byte)0x8A, (byte)0xCD, (byte)0x99,(byte)0x04};

        // A failed switch to printer mode is reported as ILLEGAL_VERSION rather than FAILURE.
        if (getModeNumber() != INDEX_PRINTER) {
            int oStatus = switchMode(INDEX_PRINTER, os, is);
            if (oStatus != SUCCESS) {
                return ILLEGAL_VERSION;
            }
        }
        try {
            os.flush();
            SystemClock.sleep(100);
            os.write(command);
            // Waits a fixed second rather than polling, then reads once, up to 30 bytes.
            SystemClock.sleep(1000);
            int length = 0;
            synchronized (is) {
                length = is.read(buffer);
            }
            if (help) {
                Log.d(TAG, "Response 1 is " + HexString.bufferToHex(buffer, 0, length));
            }

            byte[] responeBuffer = new byte[30];
            // Skips the first 3 reply bytes and takes the next 20; unread positions are still zero
            // from allocation.
            System.arraycopy(buffer, 3, responeBuffer, 0, 20);
            if (help) {
                Log.d(TAG, "Response 2 is " + HexString.bufferToHex(responeBuffer));
            }

            // trim removes the zero padding as well as spaces, because it strips every char at or
            // below U+0020.
            String temp = new String(responeBuffer);
            if (help) {
                Log.d(TAG, "Response 3 is " + temp.trim());
            }

            String deviceName = null;

            // Keeps the text after the first colon, so "ID:ABC123" gives "ABC123"; without a colon
            // the whole trimmed text is used.
            deviceName = temp.trim().substring(temp.trim().indexOf(":") + 1);

            // Local copy of the field, holding every decrypted license line, including the header
            // lines.
            String deviceNames[] = this.deviceNames;

            if (help)
                Log.d(TAG, ">>>> The device is : " + deviceName);
            boolean deviceFound = false;

            // Exact, case-sensitive match against each trimmed license line; the first match ends
            // the search.
            for (int i = 0; i < deviceNames.length; i++) {
                if (deviceName.equals(deviceNames[i].trim())) {
                    setReady(true);
                    if (help)
                        Log.d(TAG, "The impress device " + deviceNames[i] + " is verified");
                    deviceFound = true;
                    break;
                }
            }
            if (deviceFound) {
                if (help)
                    Log.d(TAG, "The impress device " + deviceName + " is verified");
                // Once ready, later calls return SUCCESS without querying the device.
                setReady(true);
                return SUCCESS;
            }

            if (help)
                Log.d(TAG, "The impress device " + deviceName + " is NOT verified");
            return FAILURE;

        } catch (IOException e) {
            if (help) {
                Log.d(TAG, "Exception Generated...!");
            }
            e.printStackTrace();
            return FAILURE;
        }

    }

    void setLicenseMode(ActivationMode licenseMode) {
        this.licenseMode = licenseMode;
    }

    void setOutputStream(OutputStream os) {
        outputStream = os;
    }

    boolean isFpsAccess() {
        return fpsAccess;
    }

    boolean isPrimarySmartCardAccess() {
        return primarySmartCardAccess;
    }

    boolean isSecondarySmartCardAccess() {
        return secondarySmartCardAccess;
    }

    boolean isBarcodeAccess() {
        return barcodeAccess;
    }

    boolean isSerialPort1Access() {
        return serialPort1Access;
    }

    boolean isSerialPort2Access() {
        return serialPort2Access;
    }

    boolean isPrinterAccess() {
        return printerAccess;
    }


    /**
     * Opens the raw resource with the given id and passes its stream to the stream overload.
     */
    public boolean blActivateLibrary(Context context, int resourceId) {
        InputStream stream = context.getResources().openRawResource(resourceId);
        return blActivateLibrary(context, stream);
    }

    Context appContext;

    /**
     * Activates the library once per instance from an encrypted license. A license file at a fixed
     * path under external storage, when present, takes precedence over the supplied stream. The
     * decrypted lines select demo or full mode, set peripheral flags and may show a dialog.
     * Returns true only for demo or full licenses; every other outcome except the onCreate check
     * leaves the library flagged as demo and returns false.
     */
    public boolean blActivateLibrary(Context context, InputStream input) {
        // Stored before any check so the exception path can still show its dialog.
        appContext = context;
        if (activated) {
            return true;
        }
        try {
            StackTraceElement stack[] = Thread.currentThread().getStackTrace();
            // Requires a method name containing "onCreate" at stack frame 3 or 4; otherwise it
            // returns false without touching any flag. A stack shorter than five frames throws and
            // takes the demo catch path.
            if (!(stack[3].getMethodName().contains("onCreate")) && (!stack[4].getMethodName().contains("onCreate"))) {
                Log.e(TAG, "Not in onCreate Method, Library is not Activated");
                return false;
            } else if (help) {
                Log.d(TAG, "onCreate Method Verified");
            }


            // The supplied stream is wrapped first and replaced below if the external license file
            // opens.
            BufferedInputStream bis = new BufferedInputStream(input);
            File SDCardDirectory = Environment.getExternalStorageDirectory();
            try {
                if (help)
                    Log.e(TAG, "Location : " + SDCardDirectory + "/Prowess/ExtLicense");
                // FileNotFoundException keeps the supplied stream; a file that opens replaces it
                // completely.
                FileInputStream fstream = new FileInputStream(SDCardDirectory + "/Prowess/ExtLicense");
                bis = new BufferedInputStream(fstream);
                if (help)
                    Log.e(TAG, "<<<<<<<<<<External License Detected>>>>>>>>>>>");
            } catch (FileNotFoundException e) {
                if (help)
                    Log.e(TAG, "<<<<<<<<<<External License Not Present>>>>>>>>>>>");
            }

            if (help)
                Log.d(TAG, "Enq/Deq Just Started....!");
            String license = licenseKey;
            // Any decryption failure, such as a wrong key length, goes to the catch block and
            // yields demo mode.
            String dataLines[] = decryptLicenseLines(bis, license);
            // Every decrypted line becomes a candidate device name for verifyDevice, not only
            // those from index 9.
            deviceNames = dataLines;
            // Line layout, as these labels show: marker, customer name, address, city, alert
            // switch, license type, peripheral hex and version; device names start at index 9.
            // Fewer than seven lines make the lookups below throw into the catch.
            if (help) {
                Log.d(TAG, "Setup 0 Library: " + dataLines[0]);
                Log.d(TAG, "Setup 1 Cutomer Name: " + dataLines[1]);
                Log.d(TAG, "Setup 2 Customer Address: " + dataLines[2]);
                Log.d(TAG, "Setup 3 Customer City: " + dataLines[3]);
                Log.d(TAG, "Setup 4 Status Alert Box: " + dataLines[4]);
                Log.d(TAG, "Setup 5 Demo/Full Versoin: " + dataLines[5]);
                Log.d(TAG, "Setup 6 Peripherals: " + dataLines[6]);
                Log.d(TAG, "Setup 7 Version: " + dataLines[7] + "\n");

            }
            String text = "";
            boolean demo = false, full = false;
            if (dataLines[0].equals("Prowess_Licence")) {
                if (help)
                    System.out.println("Proper Library");
                boolean displayAlert = false;
                // Any value other than "Dont_Disp_AlertBox" shows the dialog.
                if (dataLines[4].equals("Dont_Disp_AlertBox")) {
                    displayAlert = false;
                } else {
                    displayAlert = true;
                }
                // "Demo_Version" sets demo; the three values tested next set full. "Validity" sets
                // full but leaves the license mode and ready flag unchanged.
                if (dataLines[5].equals("Demo_Version")) {
                    demo = true;
                    setLicenseMode(ActivationMode.DEMO_MODE);
                    setReady(true);
                }
                if (dataLines[5].equals("Full_Version") || dataLines[5].equals("Device_List")
                        || dataLines[5].equals("Validity")) {
                    if (dataLines[5].equals("Full_Version")) {
                        setLicenseMode(ActivationMode.FULL_VERSION);
                        setReady(true);
                    } else if (dataLines[5].equals("Device_List")) {
                        // A device-list license clears ready, so verifyDevice must match a
                        // connected device before it reports SUCCESS; the licensed device lines
                        // from index 9 are only logged here.
                        setLicenseMode(ActivationMode.DEVICE_LIST);
                        setReady(false);
                        String version = "Prowess SDK is Licensed to " + dataLines[1] + " " + dataLines[3];
                        if (version.contains("Acme")) {
                        } else {
                            version += " Issued by Acme Devices Inc. Exampleville";
                        }
                        String message = "";
                        message = message + "\nLicensed to connect with below devices\n\n";
                        for (int i = 9; i < dataLines.length; i++) {
                            message = message + dataLines[i].trim() + "\n";
                        }
                        Log.i(TAG, version);
                        Log.i(TAG, message);
                    }
                    full = true;
                }

                // A peripheral field that fails to parse marks demo only and returns false;
                // activated stays false, so a later call tries again.
                boolean parsed = parsePeripherals(dataLines[6]);

                if (!parsed) {
                    setDemoActivated(true);
                    setFullActivated(false);
                    return false;
                }

                if (displayAlert) {
                    String name = dataLines[1];
                    String city = dataLines[3];
                    if (help) {
                        Log.d(TAG, "Setup Show Aleart Box");
                        Log.d(TAG, "Setup Name: " + name);
                        Log.d(TAG, "Setup City: " + city);
                    }
                    String message = "";
                    text = text + "Acme Devices Inc. \n";
                    // For demo licenses the text gets the demo notice; a license neither demo nor
                    // full gets the inactive notice instead.
                    if (demo) {
                        text = text + "This License is a Demo Version of Prowess SDK\nPartially Activated";
                    } else if (!full) {
                        text = "This is an Illegal Version of Prowess SDK and is Inactivated";
                    }
                    if (help) {
                        Log.d(TAG, ">>>>>>>>>>>>>>> Msg Preparation ????");
                    }

                    if (full) {
                        if (help) {
                            Log.d(TAG, ">>>>>>>>>>>>>>> In Full mode");
                        }
                        if (dataLines[5].equals("Device_List")) {
                            setLicenseMode(ActivationMode.DEVICE_LIST);
                            if (help) {
                                Log.d(TAG, ">>>>>>>>>>>>>>> Type Device_List ");
                            }
                            message = message + "Acme Devices Inc. \n";
                            String deviceList = "";
                            deviceList = deviceList + "\nLicensed to connect with below devices\n\n";
                            for (int i = 9; i < dataLines.length; i++) {
                                deviceList = deviceList + dataLines[i].trim() + "\n";
                            }
                        }
                    }

                    // Device-list licenses show message in the dialog; all others show and log
                    // text.
                    if (getLicenseMode() == ActivationMode.DEVICE_LIST) {
                        showCustomDialog(context, "Version: " + VERSION, message);
                    } else {
                        showCustomDialog(context, "Version: " + VERSION, text);
                        Log.i(TAG, text);
                    }
                }else{
                    text = "";
                }
                // Final decision: demo without full gives demo mode and true; neither gives demo
                // flags and false; full sets both flags, keeps the mode chosen above and returns
                // true.
                if (demo & !full) {
                    if (help)
                        Log.d(TAG, "Setup Running in Demo Mode " + text);
                    setLicenseMode(ActivationMode.DEMO_MODE);
                    setReady(true);
                    setDemoActivated(true);
                    setFullActivated(false);

                    if (help) {
                        text = "Setup Hi.demo......... " + demoActivated;
                        Log.d(TAG, text);
                    }
                } else if (!full) {
                    setDemoActivated(true);
                    setLicenseMode(ActivationMode.DEMO_MODE);
                    setReady(true);
                    setFullActivated(false);
                    if (help)
                        Log.d(TAG, "Setup Improper Library1");
                    return false;
                } else {
                    if (help)
                        Log.d(TAG, "Setup Running in Full Mode " + text);
                    setFullActivated(true);
                    setDemoActivated(true);
                    if (help) {
                        text = "Setup Hi.full......... " + fullActivated;
                        Log.d(TAG, text);
                    }
                }
                // Both successful paths leave the device assumed to be in printer mode and mark
                // the instance activated.
                currentMode = DeviceMode.PRINTER_MAG_MODE;
                activated = true;
                return true;
            } else {
                // A wrong first line gives demo flags, a ready state, a status alert and false;
                // activated stays false.
                if (help)
                    Log.d(TAG, "Setup Improper License String");
                setDemoActivated(true);
                setFullActivated(false);
                setLicenseMode(ActivationMode.DEMO_MODE);
                setReady(true);
                showStatusDialog(context, "Prowess SDK",
                        "The Prowess SDK library being used by this Application is a demo version only.\nRights reserved by Acme Devices Inc.");
                return false;
            }

        } catch (Exception e) {
            // Any exception gives demo mode with the peripheral set encoded in a fixed fallback
            // string, shows the status alert and returns false.
            setDemoActivated(true);
            setFullActivated(false);
            setLicenseMode(ActivationMode.DEMO_MODE);
            parsePeripherals("8FC7");
            setReady(true);
            showStatusDialog(appContext, "Prowess SDK",
                    "The Prowess SDK library being used by this Application is a demo version only.\nRights reserved by Acme Devices Inc.");
            if (help) {
                Log.d(TAG, "Setup Activation Exception");
                e.printStackTrace();
            }
            return false;
        }
    }


    void setDemoActivated(boolean demoActivated) {
        this.demoActivated = demoActivated;
    }

    void setFullActivated(boolean fullActivated) {
        this.fullActivated = fullActivated;
    }


    void setModeInputStream(InputStream is) {
        this.modeInputStream = is;
    }

    void setBluetoothEnabled(boolean bluetoothEnabled) {
        this.bluetoothEnabled = bluetoothEnabled;
    }

    void setWifiEnabled(boolean wifiEnabled) {
        this.wifiEnabled = wifiEnabled;
    }

    void setPrimarySmartCardActive(boolean smartCardActive) {
        this.primarySmartCardActive = smartCardActive;
    }

    void setSecondarySmartCardActive(boolean smartCardActive) {
        this.secondarySmartCardActive = smartCardActive;
    }

    void setDeviceReset(boolean deviceReset) {
        this.deviceReset = deviceReset;
    }


    /**
     * Like the other public i-methods, returns ILLEGAL_LIBRARY when activation never completed or
     * failed the onCreate check, DEMO_VERSION under a demo license, and otherwise the private
     * routine's result.
     */
    public int iIsDeviceConnected(OutputStream os, InputStream is) {
        if (help) {
            Log.d(TAG, "iReInitializeStreams");
        }
        if (!isDemoActivated())
            return ILLEGAL_LIBRARY;
        if (!isFullActivated()) {
            return DEMO_VERSION;
        }
        return checkDeviceConnected(os, is);

    }


    public int iReInitializeStreams(OutputStream os, InputStream is) {
        if (help) {
            Log.d(TAG, "iReInitializeStreams");
        }
        if (!isDemoActivated())
            return ILLEGAL_LIBRARY;
        if (!isFullActivated()) {
            return DEMO_VERSION;
        }
        return reinitializeStreams(os, is);

    }

    public int iResetDevice(OutputStream os, InputStream is) {
        if (help) {
            Log.d(TAG, "iResetDevice");
        }
        if (!isDemoActivated())
            return ILLEGAL_LIBRARY;
        if (!isFullActivated()) {
            return DEMO_VERSION;
        }
        return resetDevice(os, is);

    }

    /**
     * Runs the reset sequence at most once per reset flag; unlike resetDevice it does not record
     * the streams, enable access flags or drain stale input first.
     */
    void resetDeviceIfNeeded(OutputStream os, InputStream is) {
        if (help) {
            Log.d(TAG, "doDeviceReset");
        }
        byte[] result;
        if (isDeviceReset()) {
            if (help) {
                Log.d(TAG, "Already Reset");
            }
            return;
        } else {
            if (help) {
                Log.d(TAG, "Resetting");
            }
            result = sendCommand(printerModeCommand, os, is, false);
            if (result != null) {
                if (help) {
                    Log.d(TAG, "Printer Mode: " + HexString.bufferToHex(result));
                }
            }
            SystemClock.sleep(500);


            result = sendCommand(resetCommand, os, is, true);
            if (result != null) {
                if (help) {
                    Log.d(TAG, "Reset Deivce : " + HexString.bufferToHex(result));
                }
            }
            SystemClock.sleep(1500);

            setDeviceReset(true);
            if (help) {
                Log.d(TAG, "Device is Reset");
            }


            currentMode = DeviceMode.PRINTER_MAG_MODE;

        }
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }

    void setDeviceCheckDone(boolean deviceCheckDone) {
        this.deviceCheckDone = deviceCheckDone;
    }

    void setModeSet(boolean modeSet) {
        this.modeSet = modeSet;
    }

    /**
     * Passing false clears only fullAccess and leaves every individual access flag as it was.
     */
    void setAllFeaturesEnabled(boolean fullAccess) {
        this.fullAccess = fullAccess;
        if (fullAccess) {
            fpsAccess = true;
            primarySmartCardAccess = true;
            secondarySmartCardAccess = true;
            serialPort1Access = true;
            serialPort2Access = true;
            printerAccess = true;
            barcodeAccess = true;
        }
    }

    void setFpsAccess(boolean fpsAccess) {
        this.fpsAccess = fpsAccess;
    }

    void setPrimarySmartCardAccess(boolean primarySmartCardAccess) {
        this.primarySmartCardAccess = primarySmartCardAccess;
    }


    void setSecondarySmartCardAccess(boolean secondarySmartCardAccess) {
        this.secondarySmartCardAccess = secondarySmartCardAccess;
    }

    void setBarcodeAccess(boolean barcodeAccess) {
        this.barcodeAccess = barcodeAccess;
    }

    void setSerialPort1Access(boolean serialPort1Access) {
        this.serialPort1Access = serialPort1Access;
    }

    void setSerialPort2Access(boolean serialPort2Access) {
        this.serialPort2Access = serialPort2Access;
    }

    void setPrinterAccess(boolean printerAccess) {
        this.printerAccess = printerAccess;
    }

    /**
     * Mode numbers 3 and 4, completing the 1 to 6 range used by switchMode and getModeNumber.
     */
    static final int SECONDARY_SMARTCARD_CODE = 4;
    static final int INDEX_PRIMARY_SMARTCARD = 3;

    /**
     * Device modes tracked in currentMode; INVALID_MODE is the state before activation or any
     * device routine.
     */
    enum DeviceMode {
        INVALID_MODE, PRINTER_MAG_MODE, FPS_MODE, PRIMARY_SMARTCARD_MODE, SECONDARY_SMARTCARD_MODE, SERIAL_PORT_1_MODE, SERIAL_PORT_2_MODE
    }

    /**
     * License types chosen from the decrypted type line; VALIDITY is declared but never assigned
     * in this class.
     */
    enum ActivationMode {
        DEMO_MODE, FULL_VERSION, DEVICE_LIST, VALIDITY
    }

}
