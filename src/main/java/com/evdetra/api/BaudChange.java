package com.evdetra.api;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The BaudChange class is responsible for the BAUD Change process for Bluetooth Mate and Peripherals(Magnetic Card Reader,
 * Printer, FPS, Primary Smartcard reader and Secondary Smartcard).
 * 
 */
public class BaudChange {
   
    /** The Constant BC_SUCCESS. */
    public static final int BC_SUCCESS = 10;
    
    /** The Constant BC_FAILURE. */
    public static final int BC_FAILURE = -1;
    
    /** The Constant BC_PARAM_ERROR. */
    public static final int BC_PARAM_ERROR = -2;
   
    /** The Constant BC_DO_PERIPHERAL_CHANGE. */
    public static final int BC_DO_PERIPHERAL_CHANGE = -11;
    
    /** The Constant BC_DEMO_VERSION. 
     * <p>
     * Application needs to be activated to execute this feature.
     */
    public static final int BC_DEMO_VERSION = -51;
    
    /** The Constant BC_ILLEGAL_LIBRARY. */
    public static final int BC_ILLEGAL_LIBRARY = -50; 
    
    /** The Constant BC_INACTIVE_PERIPHERAL. 
     * <p>
     * BAUD Change of Peripheral cannot be performed. SDK is inactive for peripherals.
     */
    public static final int BC_INACTIVE_PERIPHERAL = -52;
    
    /** The Constant BC_INVALID_DEVICE_ID. 
     * <p>
     * Invalid Device ID response from Prowess device
     */
    public static final int BC_INVALID_DEVICE_ID = -53;
    
    /** The Constant TAG. */
    final static String TAG = "Prowess SDK Communication";
    
    /** The Constant ALT_CODE. */
    final static int ALT_CODE = -123;
    
    /** The Constant DEMO_CODE. */
    final static int DEMO_CODE = -51;


    /** To Hold BAUD Change log of Bluetooth Reset. */
    private String resetLog = "";
    
    /** To Hold BAUD Change log of Peripheral. */
    private String peripheralLog = "";
    
    /** Help Flag For Debug Log Messages. */
    static volatile boolean help = Setup.help;
    
    /** The Constant probeCmd. */
    private final static byte probeCmd[] = {(byte)0x8A, (byte)0xC9, (byte)0x93, (byte)0x04,
                (byte)0x5E};
    
    /** The Constant probeAltCmd. */
    private final static byte probeAltCmd[] = {(byte)0x8A, (byte)0xC9, (byte)0x94, (byte)0x04,
                (byte)0x59};

    /** The Constant pscBaudCmd. */
    private final static byte pscBaudCmd[] = {
         (byte) 0x42, (byte) 0x00, (byte) 0x02, (byte) 0x0A, (byte) 0x00, (byte) 0x4A
    };
    
    /** The Constant pscVerifyCmd. */
    private final static byte pscVerifyCmd[] = {(byte)0x42, (byte)0x40, (byte)0x02, (byte)0x0A,
                (byte)0x00, (byte)0x0A};
    
    /** The Constant statusCmd. */
    private final static byte statusCmd[] = {(byte)0x8A, (byte)0xC9, (byte)0x91, (byte)0x04,
                (byte)0x5C};
    
    
    /** The Constant fpsBaudCmd. */
    private final static byte fpsBaudCmd[] = {
       
        0x02, 0x61, 0x00, (byte) 0xEE, 0x0D, 0x00,
        0x06, 0x0A, 0x00, 0x00, (byte) 0xC2, 0x01, 0x00,//115200 
        0x08, 0x01, 0x00, 0x02, 0x00, 0x00,
        (byte) 0xFD, 0x3B, 0x1B, 0x03,
    
    };
    
    /** The Constant fpsAckCmd. */
    private final static byte fpsAckCmd[] = {
        
         0x02, 0x62, 0x00,
    };
    
    /** The Constant printerModeCmd. */
    private final static byte printerModeCmd[] = {(byte)0x8A, (byte)0xC9, (byte)0x92, (byte)0x04,
                (byte)0x5F};
    
    /** The Constant printerBaudCmd. */
    private final static byte printerBaudCmd[] = {(byte)0x8A, (byte)0xC7, (byte)0x04};
    
    
    /** The Constant btAaCmd. */
    private final static byte btAaCmd[] = {(byte)0xaa,(byte)0xaa,(byte)0xaa,(byte)0xaa,(byte)0xaa,(byte)0xaa,
                                           (byte)0xaa,(byte)0xaa};
    
    /** The Constant btFirstAckCmd. */
    private final static byte btFirstAckCmd[] = {(byte)0x1,(byte)0x5};
    
    /** The Constant altCmd. */
    private final static byte altCmd[] = {(byte)0x1,(byte)0x1};
    
    /** The Constant btThirdAckCmd. */
    private final static byte btThirdAckCmd[] = {(byte)0x00,(byte)0x80};
    
    /** The Constant resetCmd. */
    private final static byte resetCmd[] = {(byte)0x8A,(byte)0xC8,(byte)0x04};
    
    /** The Constant versionCmd. */
    private final static byte versionCmd[] = {(byte)0x8A,(byte)0xC1,(byte)0x04};
    
    /** The responce timer. */
    private static Timer responceTimer;
    
    /** The response timer task. */
    private TimerTask responseTimerTask;
    
    /** The junk timer. */
    private Timer junkTimer;
    
    /** The junk timer task. */
    private TimerTask junkTimerTask;
    
    /** The junk timeout ms. */
    private long junkTimeoutMs = 600;
    
    /** The junk done. */
    volatile boolean junkDone = false;

    /** The time out. */
    static volatile boolean timedOut = false;
    
    /** The response timeout ms. */
    private long responseTimeoutMs = 5000;
    
    /** The junk thread. */
    JunkFlushThread junkThread;
    
    /** The input stream. */
    InputStream inputStream = null;
    
    /** The output stream. */
    OutputStream outputStream = null;

    /** The setup. */
    Setup setup = null;
    
    /** The step count. */
    static int stepCount = 0;
    
    /**
     * Instantiates a new baud change.
     * <p><i>BAUDChange API initiated with valid IO streams and Setup instance</i></p>
     * @param setup Setup
     * @param out OutputStream
     * @param in InputStream
     * @throws Exception the exception
     */
    public BaudChange(Setup setup, OutputStream out, InputStream in) throws Exception {

        // All three arguments are required, so a null fails construction instead of failing at the
        // first read or write.
        if (setup == null || out == null || in == null)
            throw new Exception("Null Parameters");
        inputStream = in;
        outputStream = out;
        this.setup = setup;
        // Barcode access is turned off once this object holds the streams. The switch methods read
        // the streams back from Setup only when full access and barcode access are both on.
        this.setup.setBarcodeAccess(false);

    }

    /**
     * Query identity.
     * <p><i>Queries the identity response from Prowess device</i></p>
     * @param out OutputStream
     * @param in InputStream
     * @return the int
     */
    private int queryIdentity(OutputStream out, InputStream in) {

        int resp = 0;

        if (help)
            Log.d(TAG, "Inside identity command");

        // Bytes left over from earlier commands are drained first, or they would be read as the
        // identity reply.
        flushJunkData(); //Flush junk data

        byte versionResp[] = new byte[10];
        byte identity[] = {(byte)0x8A,(byte)0xCD,(byte)0x95,(byte)0x04};

        if ( in == null || out == null)
            return BC_FAILURE;

        // Cleared before the timer starts, so a flag left from an earlier wait cannot end this one
        // at once.
        timedOut = false;

        try {

            out.flush();
            
            if (help) 
                Log.d(TAG, "Identity command " + HexString.bufferToHex(identity));
            
            startResponseTimer(); //Timer started to receive response
            
            SystemClock.sleep(50);
            
            out.write(identity);

            // This pause gives the reply time to arrive. The loop below then spins without
            // sleeping until data is available or timedOut becomes true.
            SystemClock.sleep(500);

            synchronized (in) {
                while (true) {

                    if (timedOut) {
                        cancelResponseTimer();
                        return BC_FAILURE;
                    }

                    if (in.available() > 0)
                        break;

                }

                cancelResponseTimer(); //Response Received so timer is cancelled

                // One read of at most 10 bytes. Slots that are not filled stay 0.
                in.read(versionResp);
            }
            if (help)
                Log.d("response of", "identity command" + HexString.bufferToHex(versionResp));

        } catch (IOException e) {

            cancelResponseTimer();
            if (help) Log.d(TAG, "Exception Generated...!");
            return BC_FAILURE;

        }

        // Only the fifth reply byte is used, widened without sign, so the result is 0 to 255 and
        // cannot be mistaken for the negative BC_FAILURE. A fifth byte of 0x05 gives 5, with bits
        // 0 and 2 set. The & binds tighter than the |, and resp is still 0 here, so the OR leaves
        // the byte value unchanged.
        resp = versionResp[4] & 0xFF | resp;

        if (help) Log.d(TAG, "Response of identity command : "+Integer.toHexString(resp));

        return resp;

    }
    
    /**
     * Re initialize IO streams.
     * <p><i>Validates and re-initializes IO streams from Setup and mode</i></p>
     */
    private void reinitStreams() {

        // The streams come from Setup's current mode and replace the ones given to the
        // constructor.
        inputStream = setup.getModeInputStream();
        outputStream = setup.getOutputStream();
        setup.setBarcodeAccess(false);

        if (help)
            Log.d(TAG, "IO streams Baud-Change re initialized");

    }

    /**
     * Send and receive data from Peripheral
     * <p><i>Sends command to peripheral/reset through output stream and reads response</i></p>
     * @param cmd cmd code
     * @param out OutputStream
     * @param in InputStream
     * @param expResp expected response
     * @param sleepCondition sleep condition
     * @return The responce of the command, or null if no response is expected or it timed out
     */
    synchronized private byte []sendAndReceive(byte[] cmd, OutputStream out, InputStream in, boolean expResp, int sleepCondition) {
        // A reply longer than 25 bytes is read only up to 25 bytes, and the rest stays in the
        // stream for the next read.
        byte[] resp = new byte[25];
        int avail = 0;

        try {
           
            if (help)
                Log.d(TAG, "Command is "+ HexString.bufferToHex(cmd));
                    
            // Reset so that a timeout from a previous command does not end this wait.
            timedOut = false;
            
            out.flush();
            
            SystemClock.sleep(50);
            
            startResponseTimer(); //Timer started to receive response
            
            // The write comes after the timer starts, so the timeout covers the whole round trip.
            out.write(cmd);

            

            // The stream's monitor is held for the whole wait and read. The junk flush thread
            // locks the same stream before checking availability.
            synchronized (in) {
                
                while (true) {
                    
                    // When no reply is expected the loop exits at once. The settle sleep below
                    // still runs, but nothing is read and null is returned.
                    if (expResp) {
                        if (timedOut) {
                            cancelResponseTimer();
                            return null;
                        }

                        if (in.available() > 0)
                            break;

                    }
                    else
                        break;

                }

                cancelResponseTimer(); //Response Received so timer is cancelled
                
                // The wait ends at the first byte, and this sleep lets the rest of a multi-byte
                // reply arrive so one read gets it all. It is 1500 ms when the caller passes
                // BC_SUCCESS and 500 ms for any other value.
                if(sleepCondition == BC_SUCCESS) {
                    
                    SystemClock.sleep(1500);
                    if (help)
                        Log.d(TAG, "LONG SLEEP");
                }
                 else {

                SystemClock.sleep(500);
                if (help)
                    Log.d(TAG, "SHORT SLEEP");
                }
                
                
                if( expResp )                    
                    avail = in.read(resp);
            }

            if( expResp )
            {
               if( help )
               {
                  String respHex = HexString.bufferToHex(resp,0,avail);
                  Log.d(TAG, "Response is : "+avail+" : "+respHex);
               }
               else if( help )
                  Log.d(TAG, "Response is not Expected");
            }
         }
        catch(IOException e)
        {
           cancelResponseTimer();
           if (help)
              Log.d(TAG, "sendrecv IOException generated");
         }

         // Only the first avail bytes are passed on, so the caller gets a buffer sized to the
         // reply rather than the 25-byte scratch array. If an IOException is thrown before the
         // read, avail is still 0.
         if( expResp )
             return HexString.hexToBuffer(HexString.bufferToHex(resp,0,avail));//only returning responce

         return null;
    }
    
    /**
     * Validate Connection, Activation and Version
     * <p><i>Validates activation, connection , version and reset if required before BAUD Change process</i></p>
     * @return the int
     */
    private int validateConnection() {

        // The checks and any device reset run under this instance's lock, so two calls on the same
        // instance do not interleave them.
        synchronized (this){ //Check if the the SDK already activated

        // Order matters. Peripheral availability is reported before activation problems, and the
        // device reset runs only after both checks pass.
        if( !setup.isPrinterMagEnabled() )
            return BC_INACTIVE_PERIPHERAL;

        if (!setup.isDemoActivated())
            return BC_ILLEGAL_LIBRARY;
        
        setup.resetDeviceIfNeeded(outputStream, inputStream); //Reset Device if needed
        
        // Any license mode other than DEVICE_LIST ends here: FULL_VERSION and DEMO_MODE pass, and
        // all others are rejected. Only DEVICE_LIST goes on to device ID verification.
        if(setup.getLicenseMode() != Setup.ActivationMode.DEVICE_LIST){
            if(setup.getLicenseMode() == Setup.ActivationMode.FULL_VERSION){
                return BC_SUCCESS;
            }else if(setup.getLicenseMode() == Setup.ActivationMode.DEMO_MODE){
                return BC_SUCCESS;
            }else
                return BC_ILLEGAL_LIBRARY;
            
        }
        
        if(!setup.isReady()){//Device ID and Key Set
            
            // Verification runs only while Setup is not ready. Any result other than BC_SUCCESS is
            // reported as BC_INVALID_DEVICE_ID.
            if(setup.verifyDevice(null, outputStream, inputStream) != BC_SUCCESS)
                return BC_INVALID_DEVICE_ID;
            
            
        } 
        
        

        }

        return BC_SUCCESS;

    }

    /**
     * Creates the junk timer task.
     * <p><i>Creates the Junk timer task which will be cancelled on finding junk data</i></p>
     * @return The TimerTask 
     */
    private TimerTask createJunkTask() {
        return new InterruptTask(this);
    }

    /**
     * Start junk timer.
     * <p><i>Starts timer for finding junk data</i></p>
     */
    private void startJunkTimer() {

        // The reader thread starts before the timer so that junk arriving at once is drained. The
        // timer fires after junkTimeoutMs, 600 ms.
        try {
            if (help) Log.i(TAG, "Start Junk Timer.........");
            junkThread = new JunkFlushThread();
            junkThread.start();
            junkTimer = new Timer();
            junkTimerTask = createJunkTask();
            junkTimer.schedule(junkTimerTask, junkTimeoutMs);

        } catch (Exception e) {

        }

    }

    /**
     * Cancel junk timer.
     * <p><i>Cancels junk timer using canceltask and make it null</i></p>
     */
    private void cancelJunkTimer() {

        try {
            if (help) Log.i(TAG, "Cancel Junk Timer.........");

            // An exception at any step here is swallowed, and the steps after it are skipped,
            // including setting junkDone.
            junkThread.interrupt();
            junkThread = null;

            junkTimer.cancel();
            junkTimerTask = null;
            junkTimer = null;
            junkThread = null;
            junkDone = true;
        } catch (Exception e) {

        }

    }

    /**
     * Flush junk data.
     * <p><i>Tries to flush junk data using interrupts</i></p>
     */
    private void flushJunkData() {

        try {
            if (help) Log.i(TAG, "FlushJunkData");

            // Cleared before the reader and timer start, or a value left true by the last flush
            // would end the wait at once.
            junkDone = false;
            startJunkTimer();
            // This wait has no bound of its own. It ends only when junkDone is set elsewhere,
            // since nothing in this method sets it before the loop.
            do {

                if (help) Log.e(TAG, "Waiting for Junk......!");
                SystemClock.sleep(50);

            } while (!junkDone);
            cancelJunkTimer();
            cancelJunkTimer();//And one more

            if (help) Log.i(TAG, "Just a sleep......!");
            // A settle pause after draining, before the next command is written.
            SystemClock.sleep(500); //A sleep before doing normal read - write

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Response Timeout Implementation
    
    /**
     * Creates the response timer task.
     * <p><i>Creates the Response timer task which will be cancelled on finding response data</i></p>
     * @return the TimerTask
     */
    private TimerTask createResponseTimerTask() {

        return new TimeoutTask(this);
    }

    /**
     * Start response timer.
     * <p><i>Starts timer for Response timer using Timer and TimerTask</i></p>
     */
    private void startResponseTimer() {
        try{
            
            // The timer field is static, so starting a timer here replaces whatever timer another
            // instance last stored. cancelResponseTimer cancels only the one stored at that
            // moment.
            responceTimer = new Timer();
            responseTimerTask = createResponseTimerTask();
            if (help)
                Log.d(TAG, "<<<<<<<<<<<<<<<< Timer Started >>>>>>>>>>>>>>>");
            // The timer fires after responseTimeoutMs, 5000 ms.
            responceTimer.schedule(responseTimerTask, responseTimeoutMs);

        }catch(Exception e){

        }
        
    }

    /**
     * Cancel response timer.
     * <p><i>Cancels Response timer using canceltask and make it null</i></p>
     */
    final void cancelResponseTimer() {
        try
        {
            // With no stored timer the NullPointerException is swallowed, so cancelling twice has
            // no effect.
            responceTimer.cancel();
            responseTimerTask = null;
            responceTimer = null;
            if (help)
                Log.d(TAG, "<<<<<<<<<<<<<<<< Timer Canceled >>>>>>>>>>>>>>>");
        }
        catch(Exception e){//not handling exception

        }
    }

    /**
     * Gets the BAUD Change resetLog of Bluetooth Reset Mate.
     * <p><i>resetLog can be used to log the complete BAUD Change process of Bluetooth Mate</i></p>
     * @return String response log
     */
    public String getLogSwitchBT() {
            return resetLog;
    }

    /**
     * Returns the log of the latest iSwitchPeripheral1152 call. The log restarts at the top of
     * each call, before the activation checks, so a rejected call leaves only the header line.
     */
    public String getLogSwitchPeriphral() {
        return peripheralLog;
    }

    /**
     * Non-Leopard API: Reset bluetooth to 9600.
     * <p><i>Validates activation and sets the IO streams used for the Bluetooth Mate</i></p>
     * @param out the o/p stream
     * @param in the i/p stream
     * @return the int The status of the request
     */
    public int iResetBT9600(OutputStream out, InputStream in) {

        if (help)
            Log.d(TAG, "Doing RESET BAUD Change Bluetooth to 9600..........!");

        // Activation is checked before the parameters, so an unactivated library reports
        // BC_ILLEGAL_LIBRARY even with a null stream. Demo activation without full activation
        // gives BC_DEMO_VERSION.
        if (!setup.isDemoActivated())
            return BC_ILLEGAL_LIBRARY;
        else if (!setup.isFullActivated())
            return BC_DEMO_VERSION;

        if (out == null || in == null)
            return BC_PARAM_ERROR; //Parameters are not correct
        outputStream = out;
        inputStream = in;

        // The streams are also handed to Setup, and reinitStreams later reads them back from
        // there.
        setup.setModeInputStream(in);
        setup.setOutputStream(out);
        setup.setAllFeaturesEnabled(true);

        try {

            int sCount = stepCount;

            return BC_SUCCESS;

        } catch (NullPointerException e) {

        }

        return BC_FAILURE;
    }

    /**
     * Reset peripheral to 9600.
     * <p><i>Resets peripheral to 9600 BAUD rate if already at 115200 BAUD rate</i></p>
     * @return the int The status of sending the Serial command
     */
    public int iResetPeripheral9600() {

        if (help)
            Log.d(TAG, "Doing RESET BAUD Change Peripheral to 9600..........!");

        if (!setup.isDemoActivated())
            return BC_ILLEGAL_LIBRARY;
        else if (!setup.isFullActivated())
            return BC_DEMO_VERSION;

        // Streams are re-read from Setup only when full access and barcode access are both on.
        if (setup.isFullAccess() && setup.isBarcodeAccess())
            reinitStreams(); // needed in case of barcode

        int validate = validateConnection();
        if (validate != BC_SUCCESS)
            return validate;

        flushJunkData(); //flush junk data

        try {

            int modeChange = BC_SUCCESS;

            // The reset command is sent only in mode 1. If the switch fails, nothing is sent and
            // BC_FAILURE is returned.
            if (setup.getModeNumber() != 1)
                modeChange = setup.switchMode(1, outputStream, inputStream);

                    if (modeChange == BC_SUCCESS) {
                        String resetPeripResp = HexString.bufferToHex(sendAndReceive(resetCmd, outputStream,inputStream, true, BC_SUCCESS));

                        if (help)
                                Log.d(TAG, "BAUD Change 9600 OVER..........! " + resetPeripResp);
            
            // Success requires the reply to be exactly one byte, 0x80. Any other reply falls
            // through to BC_FAILURE.
            if (resetPeripResp.equals("80")) {
                            setup.setDeviceCheckDone(true);
                            return BC_SUCCESS;
            }
                    }

        } catch (NullPointerException e) {

        }

        return BC_FAILURE;
    }

    /**
     * Non-Leopard API: Change bluetooth baud.
     * <p><i>Sets Bluetooth Mate to 115200 for Non Leopard and Leopard devices
     * using specific Bluetooth send and receive commands</i></p>
     * @param out the output stream
     * @param in the input stream
     * @return the int The status of sending the BT command
     */
    public int iSwitchBT1152(OutputStream out, InputStream in) {

        if (help)
            Log.d(TAG, "Doing BAUD Change..........!");

        if (!setup.isDemoActivated())
            return BC_ILLEGAL_LIBRARY;
        else if (!setup.isFullActivated())
            return BC_DEMO_VERSION;

        if (out == null || in == null)
            return BC_PARAM_ERROR; //Parameters are not correct
        outputStream = out;
        inputStream = in;
        setup.setModeInputStream(in);
        setup.setOutputStream(out);
        setup.setAllFeaturesEnabled(true);

        // Step numbers continue from the count left by the last iSwitchPeripheral1152 call. They
        // appear only in debug logs.
        int sCount = stepCount;

        try {
            
            if (help) Log.e(TAG, ": " + ++sCount + " : " + "Bluetooth BAUD Change");

            // The log restarts on every call, so getLogSwitchBT shows only the latest attempt.
            resetLog = "Bluetooth BAUD Change\n";

            resetLog = resetLog.concat("Sending BT Baud Change 8-aa cmd\n");
            //First send 8 0xAA bytes
            byte[] aaResponse = sendAndReceive(btAaCmd, out, in, true,BC_SUCCESS);

            // Only this first reply can fail the switch. A reply other than AAAA skips the two ack
            // steps below and still ends in BC_SUCCESS.
            if (aaResponse == null) {
                resetLog = resetLog.concat("BT Baud Change 8-aa cmd Failed\n");
                if (help) Log.e(TAG, "1st BT baud change failed");
                return BC_FAILURE;
            }

            if (HexString.bufferToHex(aaResponse).equals("AAAA")) {
                resetLog = resetLog.concat("BT Baud Change 8-aa cmd SUCCESS\n");
                if (help) Log.e(TAG, "<<<<<<<<<<<<<<<< 1 First Ack Received >>>>>>>>>>>>>>>>>>>>");

                if (help) Log.e(TAG, ": " + ++sCount + " : " + "Bluetooth BAUD Change");

                resetLog = resetLog.concat("Sending BT Baud Change 2nd 0105 cmd\n");
                String finalResponse = HexString.bufferToHex(sendAndReceive(btFirstAckCmd, out, in, true,BC_SUCCESS));

                // The second and third replies are only logged, and a mismatch does not stop the
                // sequence.
                if (finalResponse.equals("0100")) {
                    resetLog = resetLog.concat("BT Baud Change 2nd 0105 cmd Ack RECEIVED 0x01 0x00\n");
                    if (help) Log.e(TAG, "<<<<<<<<<<<<<<<< 2 Second Ack Received >>>>>>>>>>>>>>>>>>>>");
                }

                if (help) Log.e(TAG, ": " + ++sCount + " : " + "Bluetooth BAUD Change");

                resetLog = resetLog.concat("Sending BT Baud Change 3rd 0080 cmd\n");
                finalResponse = HexString.bufferToHex(sendAndReceive(btThirdAckCmd, out, in, true,BC_SUCCESS));

                if (finalResponse.equals("0000")) {
                    resetLog = resetLog.concat("BT Baud Change 3rd 0080 cmd Ack RECEIVED 0x00 0x00\n");
                    if (help) Log.e(TAG, "<<<<<<<<<<<<<<<< 3 Third Ack Received >>>>>>>>>>>>>>>>>>>>");
                }
            }

            
            if (help)
                Log.d(TAG, "Bluetooth BAUD Change process is OVER ");
            
            resetLog = resetLog.concat("BT Baud Change OVER\n");

            return BC_SUCCESS;

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return BC_FAILURE;
    }

    /**
     * Non Leopard API: Change peripherals baud.
     * <p><i>Sets all peripheral(Magnetic card reader, Printer, FPS, Primary smartcard reader and 
     * Secondary Smartcard reader) to 115200 for Non Leopard and Leopard devices
     * using specific peripheral send and receive commands</i></p>
     * Change log can be used to log the complete BAUD Change process
     * @return the int
     */
    public int iSwitchPeripheral1152() {

        if (help)
            Log.d(TAG, "Doing BAUD Change to 115200..........!");
        // Set before the activation checks, so the log is reset even on a rejected call.
        peripheralLog = "BAUD Change to 115200\n";
        if (!setup.isDemoActivated())
            return BC_ILLEGAL_LIBRARY;
        else if (!setup.isFullActivated())
            return BC_DEMO_VERSION;

        if (setup.isFullAccess() && setup.isBarcodeAccess())
            reinitStreams(); // needed in case of barcode

        int validate = validateConnection();
        if (validate != BC_SUCCESS)
            return validate;

        flushJunkData();

        int i;
        try {

            int sCount = 0;
            if (help) Log.e(TAG, ": " + ++sCount + " : " + "Printer Mode Command ");

            peripheralLog = peripheralLog.concat("Sending Printer Mode Command\n");
            // This reply is not checked, and the variable is reused for the reset reply below.
            byte[] spRespCommon = sendAndReceive(printerModeCmd, outputStream,
                            inputStream, true, 0);

            peripheralLog = peripheralLog.concat("Sending Identity Command\n");
            // queryIdentity drains leftover bytes itself before it sends.
            int devId = queryIdentity(outputStream, inputStream);

            // Formats as uppercase hex padded to width two with spaces: 5 gives "  5 " and 0x1F
            // gives " 1F ".
            String respString = String.format(" %2X ", devId);
            // Only BC_FAILURE is negative here, because a successful identity is 0 to 255.
            if (devId <0) {
                peripheralLog = peripheralLog.concat("Identity Command Failed\n");
                if (help)
                    Log.e(TAG, "Periphrals Identification failed " + devId);
                return BC_FAILURE;
            }

            peripheralLog = peripheralLog.concat("Identity Command Resp "+ respString + "\n");

            SystemClock.sleep(500);

            if (help) Log.e(TAG, ": " + ++sCount + " : "+ "Send Reset Command ");
            peripheralLog = peripheralLog.concat("Sending Reset Command\n");
            spRespCommon = sendAndReceive(resetCmd, outputStream, inputStream,
                    true,BC_SUCCESS);

            // The reset must answer 0x80 in its first byte. A null reply raises a
            // NullPointerException, which is caught below and returns BC_FAILURE.
            if (spRespCommon.length > 0 && spRespCommon[0] == (byte) 0x80) {
                peripheralLog = peripheralLog.concat("Reset Command Success\n");
                if (help)
                    Log.e(TAG, "Reset of Periphrals Done.......");
                setup.setDeviceCheckDone(true);
                // Setup's current mode is set to PRINTER_MAG_MODE to match the reset.
                setup.currentMode = Setup.DeviceMode.PRINTER_MAG_MODE;
                
            } else {
                peripheralLog = peripheralLog.concat("Reset Command Failed\n");
                if (help)
                    Log.e(TAG, "Reset of Periphrals Failed");
                return BC_FAILURE;
            }

            int psSReaderP = 0, ssReaderP = 0, fpsP = 0;

            if (help) Log.e(TAG, ": " + ++sCount + " : " + "Primary Smartcard Mode Change");

            // Identity bits: bit 2 is the secondary reader, bit 1 the primary reader and bit 0 the
            // FPS. For devId 0x05 (binary 101), the secondary reader and FPS are present and the
            // primary is not.
            if (((devId >> 2) & 0x01) == 1) // Secondary SC Reader
            {
                ssReaderP = 1;
            } else {
                ssReaderP = 0;
            }

            if (((devId >> 1) & 0x01) == 1) {// Primary SC Reader
                psSReaderP = 1;
            } else {
                psSReaderP = 0;
            }

            if ((devId & 0x01) == 1) // FPS
            {
                fpsP = 1;
            } else
                fpsP = 0;
        
        if (ssReaderP == 1)
                Log.d(TAG, "Secondary Smartcard Reader is Present");
        if (psSReaderP == 1)
                Log.d(TAG, "Primary Smartcard Reader is Present");
        if (fpsP == 1)
                Log.d(TAG, "FPS is Present");


            // One status is shared by all later steps. When a peripheral is absent or its mode is
            // already active, the value from the previous step carries over, and the next step's
            // check uses it, except for the final printer step.
            int modeChange = BC_SUCCESS;

            if (psSReaderP == 1) {
                peripheralLog = peripheralLog.concat("Sending PSC Mode Command\n");
                Log.d(TAG, "Primary Smartcard Reader is Present");

                // switchMode to mode 3 is called only when another mode is active.
                if (setup.getModeNumber() != 3) {
                    peripheralLog = peripheralLog.concat("PSC Mode Success\n");
                    modeChange = setup.switchMode(3, outputStream, inputStream);
                }

                if (modeChange == BC_SUCCESS) {
                    peripheralLog = peripheralLog.concat("PSC Mode Success\n");

                    if (help) Log.e(TAG, ": " + ++sCount + " : " + "Smartcard BAUD Change");

                    peripheralLog = peripheralLog.concat("Sending PSC Baud Change\n");
                    byte[] mmcReady = null;

                    mmcReady = sendAndReceive(pscBaudCmd, outputStream, inputStream, true, 0);

                    if (mmcReady != null) {
                        String mmcReadyResp = HexString.bufferToHex(mmcReady);

                        if (help)
                            Log.i(TAG, "<><>><><><><><<>>: Smartcard BAUD Change Resp: " + mmcReadyResp);

                        // F6 and E6 both count as success. Any other reply gets one retry with the
                        // verify command, and a second mismatch does not return a failure.
                        if ( mmcReadyResp.equals("F6") || mmcReadyResp.equals("E6")) {
                            setup.setModeSet(true);
                            if (help)
                                Log.e(TAG, "SC Baud change successful verification Ack");
                            peripheralLog = peripheralLog.concat("PSC Baud Change Success\n");
                        }
                        else {
                            peripheralLog = peripheralLog.concat("PSC Baud Change Try Again\n");
                            mmcReady = sendAndReceive(pscVerifyCmd, outputStream, inputStream, true, 0);

                            if (mmcReady != null) {
                                mmcReadyResp = HexString.bufferToHex(mmcReady);
                                if ( mmcReadyResp.equals("E6") || mmcReadyResp.equals("F6")) {
                                    peripheralLog = peripheralLog.concat("PSC Baud Change Success\n");
                                    setup.setModeSet(true);
                                    if (help)
                                        Log.e(TAG, "SC Baud change successful verification Ack");
                                }
                            }
                        }
                    }
                }
            }
        
        if (help) Log.e(TAG, ": " + ++sCount + " : " + "FPS Mode Change");

            if (fpsP == 1) {
            Log.d(TAG, "FPS is Present");

            // Up to two attempts to switch to FPS mode
            for (i = 1; ; i--) {
                    if (setup.getModeNumber() != 2) {

                peripheralLog = peripheralLog.concat("<"+ i +">Sending FPS Mode Command\n");

                modeChange = setup.switchMode(2, outputStream, inputStream);
            }

                    // When mode 2 is already active no switch runs, and the loop exits on the
                    // carried-over status. If that status is not BC_SUCCESS, this happens after
                    // one pause.
                    if (modeChange == BC_SUCCESS || i <= 0)
                    break;
                
                SystemClock.sleep(1000);
            }

            if (modeChange == BC_SUCCESS) {
                            peripheralLog = peripheralLog.concat("FPS Mode Success\n");

                if (help) Log.e(TAG, ": " + ++sCount + " : " + "FPS BAUD Change");
                            peripheralLog = peripheralLog.concat("Sending FPS Baud Change\n");
                            byte[] fpsResp = sendAndReceive(fpsBaudCmd, outputStream, inputStream, true,BC_SUCCESS);

                            // Any non-null reply is logged as success. The exact reply string
                            // below affects only a debug message.
                            if (fpsResp != null) {
                                peripheralLog = peripheralLog.concat("FPS Baud Change Success\n");
                                String str = HexString.bufferToHex(fpsResp);

                                if (str.equals("02E20002E100EE010000801B121B03")) {
                            if (help)
                                        Log.e(TAG, "FPS Baud change successful verification Ack");
                                }

                            }

                if (help) Log.e(TAG, ": " + ++sCount + " : " + "FPS Ack");
                            peripheralLog = peripheralLog.concat("Sending FPS Ack\n");
                            // The ack is written without waiting for a reply, but the 1500 ms
                            // settle pause still runs.
                            sendAndReceive(fpsAckCmd, outputStream, inputStream, false,BC_SUCCESS);
            }

            }
            
            
            if (help) Log.e(TAG, ": " + ++sCount + " : " + "Secondary Smartcard Mode Change");

            if (ssReaderP == 1) {

            peripheralLog = peripheralLog.concat("Sending SSC Mode Command\n");

            Log.d("Application", "Secondary Smartcard Reader is Present");

            if (setup.getModeNumber() != 4)
                    modeChange = setup.switchMode(4, outputStream,
                            inputStream);

                if (modeChange == BC_SUCCESS) {
                            peripheralLog = peripheralLog.concat("SSC Mode Success\n");

                    if (help) Log.e(TAG, ": " + ++sCount + " : " + "Smartcard BAUD Change");
                            peripheralLog = peripheralLog.concat("Sending SSC Baud Change\n");
                            // The secondary reader gets the same baud and verify commands as the
                            // primary reader, sent after switching to mode 4.
                            byte[] mmcReady = sendAndReceive(pscBaudCmd, outputStream, inputStream, true, 0);

                            if (mmcReady != null) {
                                String mmcReadyResp = HexString.bufferToHex(mmcReady);

                        if (help)
                                    Log.i(TAG, "<><>><><><><><<>>: Smartcard BAUD Change Resp: " + mmcReadyResp);

                                if (mmcReadyResp.equals("E6") || mmcReadyResp.equals("F6")) {
                                    peripheralLog = peripheralLog.concat("SSC Baud change success\n");
                            setup.setModeSet(true);

                            if (help)
                                        Log.e(TAG, "SC Baud change successful verification Ack");
                                }

                                else {

                                    peripheralLog = peripheralLog.concat("SSC Baud change again\n");
                                    mmcReady = sendAndReceive(pscVerifyCmd, outputStream, inputStream, true, 0);

                                    if (mmcReady != null) {
                                        mmcReadyResp = HexString.bufferToHex(mmcReady);
                                        if (mmcReadyResp.equals("E6") || mmcReadyResp.equals("F6")) {
                                            peripheralLog = peripheralLog.concat("SSC Baud change success\n");
                                    setup.setModeSet(true);
                                    if (help)
                                                Log.e(TAG, "SC Baud change successful verification Ack");
                                        }

                                    }
                                }

                            }
                        }
                    }

            if (help) Log.e(TAG, ": " + ++sCount + " : " + "Printer Mode Change");

            peripheralLog = peripheralLog.concat("Sending Printer Mode Command\n");
        
                // Printer mode (1) comes last, so a successful switch leaves the device in mode 1
                // at the end of the sequence.
                modeChange = BC_SUCCESS;
                if (setup.getModeNumber() != 1)
                    modeChange = setup.switchMode(1, outputStream,inputStream);

                if (modeChange == BC_SUCCESS) {
                    peripheralLog = peripheralLog.concat("Printer Mode Success\n");

                    if (help) Log.e(TAG, ": " + ++sCount + " : " + "Printer BAUD Change");
                    peripheralLog = peripheralLog.concat("Sending Printer Baud Change\n");
                    // The reply is read but not checked, and the step is logged as complete either
                    // way.
                    sendAndReceive(printerBaudCmd, outputStream, inputStream,
                           true, 0);

                    peripheralLog = peripheralLog.concat("Printer Baud Change Complete\n");

            }
            
            if (help)
                Log.d(TAG,
                    "Bluetooth BAUD Change process of peripherals is over please disconnect and reconnect the BT connection");
            
            // Saved so that a later iSwitchBT1152 continues its step numbering from here.
            stepCount = sCount;
            
            peripheralLog = peripheralLog.concat("Baud Change PROCESS Complete\n");

            return BC_SUCCESS;

        } catch (NullPointerException e) {

            // A null reply used above, such as from the reset command, ends up here and returns
            // BC_FAILURE.
            e.printStackTrace();
        }
        return  BC_FAILURE;
    }

    /**
     * The Class JunkFlushThread.
     * <p><i>Reads and discards junk data from the input stream until junk flushing is done or the thread is interrupted</i></p>
     */
    class JunkFlushThread extends Thread {

        /**
         * Instantiates a new junk flush thread.
         */
        private JunkFlushThread() {

        }

        /* (non-Javadoc)
         * @see java.lang.Thread#run()
         */
        @Override
        public void run() {

            try {
                if (help)
                    Log.e(TAG, "Checking the JUNK availability.......!");

                while (true) {
                    int toAvailable = 0;

                    // Availability is polled every 50 ms. The inner loop exits when bytes arrive
                    // or junkDone is set.
                    while (toAvailable == 0) {

                        if (help)
                            Log.i(TAG, "Check availability : " + toAvailable);

                        // Locks the same stream that sendAndReceive and queryIdentity hold while
                        // waiting, so this check cannot run during their wait and read.
                        synchronized (inputStream) {
                            toAvailable = inputStream.available();
                        }

                        if (help)
                            Log.i(TAG, "Current JUNK availabile : " + toAvailable);

                        SystemClock.sleep(50);
                        if (junkDone)
                            break;
                    }

                    SystemClock.sleep(25);
                    if (help)
                        Log.i(TAG, "toWaitForJunkAvailability: " + junkDone);

                    if (junkDone)

                    {
                        if (help)
                            Log.i(TAG, "Just another try to kill the thread..!");
                        break;
                    }

                    // The bytes are read and discarded. This read happens outside the stream lock.
                    if (toAvailable > 0 && junkDone == false) {
                        byte ch[] = new byte[toAvailable];

                        int res = inputStream.read(ch);

                        if (help)
                            Log.i(TAG, "Something Junk is Available.......: "
                                    + toAvailable + ", and read: " + res);

                    }

                    SystemClock.sleep(50);

                }

            }

            catch (Exception e) {

                if (help)
                    Log.e(TAG,
                            "SUCCESSFULLY FLUSHED JUNK DATA AND INTRODUCED ARTIFICIAL INTRUPT EXCEPTION");

                // Any exception ends the thread and sets junkDone, which also ends the wait in
                // flushJunkData.
                junkDone = true;
                
                e.printStackTrace();

            }

            super.run();
        }
    }

     
}
