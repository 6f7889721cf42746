/*
 * Drives a fingerprint peripheral over a pair of byte streams. Every public call may first swap in
 * fresh streams from Setup, then runs the licence and device checks, makes sure the peripheral is
 * in mode 2, and performs one capture, image or match exchange. Outgoing commands get a sequence
 * number, a two-byte table-driven CRC and byte stuffing, and are framed between STX plus a flag
 * byte and a closing ESC ETX pair. The device must answer with a short ACK naming that sequence
 * before the reply is read. Replies arrive as frames from readFrame; each is unstuffed,
 * CRC-checked and answered with ACK or NAK until a frame flagged A1 or E1 ends the reply. Results
 * are left in fields such as returnCode, captureMode, fpTemplate, lastTemplate, outputBuffer,
 * fingerPosition and quality, so bGetMinutiaeData, bGetImageData and the finger getters only
 * return useful data after a capture has run.
 */
package com.evdetra.api;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Instance fields hold the streams, the Setup object and the outcome of the last call. The static
 * fields are shared by every instance in the process: the sequence number, both command buffers,
 * the CRC tables, fpTemplate and altHeaderMode. Two instances that talk to devices at the same
 * time therefore affect each other's numbering and command bytes.
 */
public class FPS {
    // Status Codes
    public static final int SUCCESS = -5;
    private static final int NO_ERROR = 0;
    public static final int FAILURE = -1;
    public static final int TIME_OUT = -2;
    public static final int PARAMETER_ERROR = -3;
    public static final int VERIFYMATCH_INVALID_RESPONSE = -7;
    public static final int INVALID_OPERATION = -8;
    public static final int ENROLL_FAILED = -13;
    // Finger print position code (returned by iGetCurrentFingerPosition())
    public static final int NO_FINGER = 0;
    /**
     * These position codes are compared against the raw byte taken from offset 10 of a status
     * frame whose byte 7 is 0x01. The code passes that byte through without mapping or range
     * checks, so any other value can also be returned.
     */
    public static final int MOVE_FINGER_UP = 0x01;
    public static final int MOVE_FINGER_DOWN = 0x02;
    public static final int MOVE_FINGER_LEFT = 0x03;
    public static final int MOVE_FINGER_RIGHT = 0x04;
    public static final int PRESS_FINGER_HARDER = 0x05;
    public static final int LATENT = 0x06;
    public static final int REMOVE_FINGER = 0x07;
    // Additional codes
    public static final int FINGER_OK = 0x08;
    /**
     * Codes -50 to -53 come from the licence and device checks in checkDeviceState and the
     * activation tests in the entry points, never from a device reply.
     */
    public static final int FPS_DEMO_VERSION = -51;
    public static final int FPS_ILLEGAL_LIBRARY = -50;
    public static final int FPS_INACTIVE_PERIPHERAL = -52;
    public static final int FPS_INVALID_DEVICE_ID = -53;
    private static final String TAG = "Prowess SDK FPS";
    /**
     * Every frame starts with STX and ends with the two bytes ESC, ETX. Inside a frame ESC also
     * introduces stuffed bytes (see stuffBytes), which is why readFrame counts escapes before
     * accepting an ETX as the end.
     */
    private static final byte STX_BYTE = 2;
    private static final byte ETX_BYTE = 3;
    private static final byte ESC_BYTE = 27;
    /**
     * checkAckFor compares this with the second byte of the short reply that follows every written
     * command, and the multi-packet verify path compares it with byte 1 of a three-byte read.
     */
    private static final byte ACK_BYTE = -30;
    private static final byte RESP_BYTE_E4 = -28;
    private static final byte CMD_VERIFY_BYTE = 97;
    /**
     * The second byte of a received frame is its flag. A payload flagged C1 goes through
     * processPacket instead of being appended as it is. Flags A1 and E1 are the only ones for
     * which hasMorePackets reports false, so they end a multi-frame reply.
     */
    private static final byte FINAL_FLAG_C1 = -63;
    private static final byte FLAG_A1 = -95;
    private static final byte FLAG_E1 = -31;
    /**
     * A sequence byte equal to 'q' (0x71) keeps every reader looping. receiveResponse and the
     * reader behind sendFpPackets also drop that frame's payload; receiveTemplateResponse keeps
     * it.
     */
    private static final byte CONTINUE_BYTE_Q = 113;
    /**
     * Static, so the template parsed by processPacket is shared by all instances.
     * sendPacketsAndReceive resets it to an empty array before each image reply, and
     * bGetMinutiaeData returns it after an image capture.
     */
    private static byte[] fpTemplate;
    /**
     * Initialised from Setup.help when the class loads. Every log call and stack trace print in
     * the class is gated on it.
     */
    static volatile boolean help = Setup.help;
    /**
     * Stamped into every outgoing command. checkAckFor advances it by one when it sees a matching
     * ACK, and the multi-packet verify path advances it by hand after each non-final packet. Being
     * a byte, it wraps from 127 to -128.
     */
    private static byte sequenceNumber = 0x01;
    /**
     * Counts consecutive CRC failures within the current reply. Each reader resets it at its start
     * and after every good frame.
     */
    private static int retryCount = 0;
    /**
     * Progress figures: packetCount is totalSize / 1024 + 1, so a totalSize of 2500 gives 3, and
     * packetIndex is the number of data frames counted so far in the current reply.
     */
    private static int packetCount = 0;
    private static int packetIndex = 0;
    private static Timer timeoutTimer;
    /**
     * These are command bodies patched in place before each send. Byte 4 of either buffer takes
     * the timeout, byte 7 of the capture buffer the mode, and byte 22 of the image buffer the
     * header choice. Because they are static and mutable, a value written by one call stays in
     * place for the next call that does not overwrite it.
     */
    private static byte[] captureCmdBuffer;
    private static byte[] imageCmdBuffer;
    /**
     * Lookup tables for computeCrc16, one per output byte. Both are indexed by the running low
     * byte XORed with the next data byte, so each must keep exactly 256 entries.
     */
    private static final byte[] crcTableHigh;
    private static final byte[] crcTableLow;
    /**
     * Read by copyTemplateOrBuild to choose byte 22 of the image command. captureCompressedImage
     * sets it true and captureUncompressedImage sets it false just before they build the command.
     */
    private static boolean altHeaderMode;
    static volatile boolean asyncFlag;
    /**
     * Last status reported through iGetReturnCode. Most paths assign it, and resetState clears it
     * to 0 at the start of the match and enroll calls, so a stale code is not reported for a call
     * that never sets one.
     */
    int returnCode = 0;
    Setup setup;
    /**
     * Payload size that processPacket parses from bytes 1 and 2 of a C1 payload. Starting at 2
     * means packetCount works out to 1 (2 / 1024 + 1) before any reply has been parsed.
     */
    private int totalSize = 2;
    /**
     * Each send loop stores the reply for every packet here and returns the field afterwards. Only
     * the final packet's reply reaches the caller, and it is null when that packet was not
     * acknowledged.
     */
    private byte[] lastCommandResult;
    /**
     * Frame that receiveTemplateResponse cuts its returned template from. The first frame longer
     * than 25 bytes is kept, but any later frame of 25 bytes or fewer replaces it.
     */
    private byte[] lastRawResponse = null;
    /**
     * Payload of the latest non-C1 data frame seen by receiveResponse. That method returns it, and
     * bGetMinutiaeData strips its first 12 bytes in Template_Mode.
     */
    private byte[] lastTemplate = null;
    private boolean receiveActive = false;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * fingerPosition and quality are rewritten from status frames while a reply streams in, and
     * the two public getters return whatever was seen last. quality is reset to 0 when a reply
     * read fails.
     */
    private byte fingerPosition;
    private byte qualityByte = 0;
    /**
     * Holds a 0 to 100 percentage from a status byte, or the signed byte 26 of the parsed template
     * after processPacket, which can make it negative.
     */
    private int quality = 0;
    private int count = 0;
    /**
     * Collects the payload assembled by receiveTemplateResponse, and bGetImageData returns its
     * contents. Failure paths replace it with an empty buffer, and it stays null until the first
     * image reply or failure assigns it.
     */
    private ByteBuffer outputBuffer = null;
    private String[] pendingStrings = new String[100];
    /**
     * vSetAsyncInstance sets this flag, and receiveTemplateResponse or receiveResponse clears it
     * whenever it finishes, successfully or not. iGetCurrentFingerPosition reports a position only
     * while it is set.
     */
    boolean asyncEnabled = false;
    private TimerTask timeoutTask;
    /**
     * Each flush creates a new junk timer and drain thread. The timer fires once after junkDelayMs
     * (200 ms). junkFlushed is the flag that both flushJunkData and the drain thread poll, and it
     * is volatile because it is read and written across threads.
     */
    private Timer junkTimer;
    private TimerTask junkTimerTask;
    private long junkDelayMs = 200;
    volatile boolean junkFlushed = false;
    JunkFlushThread junkThread;

    static {
        // Command bodies only: wrapCommand later adds the sequence number, the CRC, byte stuffing
        // and the frame delimiters. The entries patched at runtime are named in the field comment
        // above.
        captureCmdBuffer = new byte[]{
                33, 19, 0, 0, 0, 0, 0, 1,
                1, 0, -1, 52, 4, 0, -63, 0,
                0, 0, 56, 1, 0, 110
        };

        imageCmdBuffer = new byte[]{
                33, 28, 0, 0, 0, 0, 0, 1,
                1, 0, -1, 56, 1, 0, 110, 61,
                6, 0, 0, 62, 2, 0, 60, 0,
                52, 4, 0, -63, 0, 0, 0
        };

        // Both tables are used only through computeCrc16; the high table supplies the new high
        // byte of the running CRC.
        crcTableHigh = new byte[]{
                0, 33, 66, 99, -124, -91, -58, -25, 8, 41, 74, 107, -116, -83, -50, -17,
                49, 16, 115, 82, -75, -108, -9, -42, 57, 24, 123, 90, -67, -100, -1, -34,
                98, 67, 32, 1, -26, -57, -92, -123, 106, 75, 40, 9, -18, -49, -84, -115,
                83, 114, 17, 48, -41, -10, -107, -76, 91, 122, 25, 56, -33, -2, -99, -68,
                -60, -27, -122, -89, 64, 97, 2, 35, -52, -19, -114, -81, 72, 105, 10, 43,
                -11, -44, -73, -106, 113, 80, 51, 18, -3, -36, -65, -98, 121, 88, 59, 26,
                -90, -121, -28, -59, 34, 3, 96, 65, -82, -113, -20, -51, 42, 11, 104, 73,
                -105, -74, -43, -12, 19, 50, 81, 112, -97, -66, -35, -4, 27, 58, 89, 120,
                -120, -87, -54, -21, 12, 45, 78, 111, -128, -95, -62, -29, 4, 37, 70, 103,
                -71, -104, -5, -38, 61, 28, 127, 94, -79, -112, -13, -46, 53, 20, 119, 86,
                -22, -53, -88, -119, 110, 79, 44, 13, -30, -61, -96, -127, 102, 71, 36, 5,
                -37, -6, -103, -72, 95, 126, 29, 60, -45, -14, -111, -80, 87, 118, 21, 52,
                76, 109, 14, 47, -56, -23, -118, -85, 68, 101, 6, 39, -64, -31, -126, -93,
                125, 92, 63, 30, -7, -40, -69, -102, 117, 84, 55, 22, -15, -48, -77, -110,
                46, 15, 108, 77, -86, -117, -24, -55, 38, 7, 100, 69, -94, -125, -32, -63,
                31, 62, 93, 124, -101, -70, -39, -8, 23, 54, 85, 116, -109, -78, -47, -16
        };

        crcTableLow = new byte[]{
                0, 16, 32, 48, 64, 80, 96, 112, -127, -111, -95, -79, -63, -47, -31, -15,
                18, 2, 50, 34, 82, 66, 114, 98, -109, -125, -77, -93, -45, -61, -13, -29,
                36, 52, 4, 20, 100, 116, 68, 84, -91, -75, -123, -107, -27, -11, -59, -43,
                54, 38, 22, 6, 118, 102, 86, 70, -73, -89, -105, -121, -9, -25, -41, -57,
                72, 88, 104, 120, 8, 24, 40, 56, -55, -39, -23, -7, -119, -103, -87, -71,
                90, 74, 122, 106, 26, 10, 58, 42, -37, -53, -5, -21, -101, -117, -69, -85,
                108, 124, 76, 92, 44, 60, 12, 28, -19, -3, -51, -35, -83, -67, -115, -99,
                126, 110, 94, 78, 62, 46, 30, 14, -1, -17, -33, -49, -65, -81, -97, -113,
                -111, -127, -79, -95, -47, -63, -15, -31, 16, 0, 48, 32, 80, 64, 112, 96,
                -125, -109, -93, -77, -61, -45, -29, -13, 2, 18, 34, 50, 66, 82, 98, 114,
                -75, -91, -107, -123, -11, -27, -43, -59, 52, 36, 20, 4, 116, 100, 84, 68,
                -89, -73, -121, -105, -25, -9, -57, -41, 38, 54, 6, 22, 102, 118, 70, 86,
                -39, -55, -7, -23, -103, -119, -71, -87, 88, 72, 120, 104, 24, 8, 56, 40,
                -53, -37, -21, -5, -117, -101, -85, -69, 74, 90, 106, 122, 10, 26, 42, 58,
                -3, -19, -35, -51, -67, -83, -99, -115, 124, 108, 92, 76, 60, 44, 28, 12,
                -17, -1, -49, -33, -81, -65, -113, -97, 110, 126, 78, 94, 46, 62, 14, 30
        };

        altHeaderMode = false;
        asyncFlag = false;
    }

    /**
     * Records which kind of capture last succeeded, and bGetMinutiaeData picks its data source
     * from it. Every public capture entry point sets it to INVALID_MODE before starting, so only a
     * successful capture can leave a usable mode behind.
     */
    private enum CaptureMode {
        INVALID_MODE, Template_Mode, Compresed_Mode, Uncompressed_Mode
    }

    private CaptureMode captureMode = CaptureMode.INVALID_MODE;

    /**
     * A null setup or stream is rejected at once with a plain Exception. The streams can later be
     * swapped by reinitStreams when Setup grants FPS access.
     */
    public FPS(Setup setup, OutputStream outputStream, InputStream inputStream)
            throws Exception {
        if ((setup == null) || (outputStream == null) || (inputStream == null)) {
            throw new Exception("Null Parameters");
        }
        this.inputStream = inputStream;
        this.outputStream = outputStream;
        this.setup = setup;
    }

    /**
     * Accepts timeouts from 0 to 120. A positive timeout copies fpsConfig.timeOutByte into byte 4
     * of the image command; 0 writes 0 there. On success it copies the whole reply into imageData
     * and returns the reply length. It returns TIME_OUT when byte 6 of the reply is 0xFA,
     * PARAMETER_ERROR for a bad timeout or an imageData array too small for the reply, and FAILURE
     * for a null reply or an exception.
     */
    private int captureCompressedImage(OutputStream outputStream,
                                       InputStream inputStream, byte[] imageData, FpsConfig fpsConfig) {
        if (help) {
            Log.d(TAG, "FP1 ");
        }
        // Set before captureImage runs so copyTemplateOrBuild writes 0x3C into byte 22 for this
        // request.
        altHeaderMode = true;
        if (fpsConfig.getTimeOut() >= 0 && fpsConfig.getTimeOut() <= 120) {
            byte[] response;
            try {
                if (fpsConfig.getTimeOut() > 0) {
                    imageCmdBuffer[4] = fpsConfig.timeOutByte;
                } else {
                    imageCmdBuffer[4] = (byte) 0;
                }
                response = captureImage(outputStream, inputStream);
                if (response == null) {
                    if (help) {
                        Log.e(TAG, "Exception occoured in l_getFpImage_new ");
                    }
                    outputBuffer = new ByteBuffer();
                    captureMode = CaptureMode.INVALID_MODE;
                    return FPS.FAILURE;
                }
                if (help && response != null && response.length > 7) {
                    Log.d(TAG, "Resp l_getFpImage_new Data is :\n" + HexString.bufferToHex(response, 0, 7));
                }
                // The reply is the prefix that receiveTemplateResponse cut from the raw frame, so
                // offset 6 counts from the frame's STX. The hex text comparison ignores case, so
                // either hex spelling of 0xFA matches.
                if (HexString.bufferToHex(response, 6, 1).equalsIgnoreCase("FA")) {
                    if (help) {
                        Log.d(TAG, "Capture FPS with image compressed Timeout");
                    }
                    outputBuffer = new ByteBuffer();
                    captureMode = CaptureMode.INVALID_MODE;
                    return FPS.TIME_OUT;
                }
                if (help) {
                    Log.d(TAG, "Capture FPS with image compressed Success");
                }
                captureMode = CaptureMode.Compresed_Mode;
            } catch (Exception e) {
                if (help) {
                    Log.d(TAG, "Exception occoured in iGetCmpImg ");
                }
                e.printStackTrace();
                captureMode = CaptureMode.INVALID_MODE;
                return FPS.FAILURE;
            }
            try {
                if (help) {
                    Log.d(TAG, "continuing frm here am in try 2 " + response.length);
                }
                // arraycopy throws when imageData is null or shorter than the reply, and that case
                // returns PARAMETER_ERROR. captureMode has already been set to Compresed_Mode at
                // that point, so bGetMinutiaeData can still return fpTemplate.
                System.arraycopy(response, 0, imageData, 0, response.length);
            } catch (Exception e2) {
                e2.printStackTrace();
                if (help) {
                    Log.d(TAG, "Parameter Error  ARRAY OUT BOUND");
                }
                return FPS.PARAMETER_ERROR;
            }
            if (help && response != null && response.length > 10) {
                Log.d(TAG, " recv fps capture final data " + HexString.bufferToHex(imageData, 0, 10));
            }
            return response.length;
        }
        if (help) {
            Log.d(TAG, "Parameter error");
        }
        captureMode = CaptureMode.INVALID_MODE;
        return FPS.PARAMETER_ERROR;
    }

    /**
     * Matches a bare host template against bare stored templates; copyTemplate passes each one on
     * as given. The result codes follow the mapping described in the verifyMatchConverted path
     * below.
     */
    private int verifyMatchTemplates(byte[] hostTemplate,
                                     byte[][] templates, OutputStream outputStream,
                                     InputStream inputStream) {
        resetState();
        // A null templates array throws here. An empty array is passed on, and
        // sendVerifyMatchCommand rejects a count of 0, or of 20 or more, with -2.
        int templateCount = templates.length;
        byte[][] templateData = new byte[templateCount][];
        for (int i = 0; i < templateCount; i++) {
            templateData[i] = copyTemplate(templates[i]);
        }
        int response = sendVerifyMatchCommand(copyTemplate(hostTemplate),
                templateData, templateCount, outputStream, inputStream);
        // A positive result is the matched template's index plus one and is returned as it is,
        // with returnCode set to SUCCESS. For example, a match on the third stored template
        // returns 3.
        if (response > 0) {
            returnCode = FPS.SUCCESS;
            if (help) {
                Log.d(TAG, "Verify Match Success ");
            }
            return response;
        }
        if (response == 0) {
            returnCode = FPS.VERIFYMATCH_INVALID_RESPONSE;
            if (help) {
                Log.d(TAG, "Verify Match Failed ");
            }
            return FPS.VERIFYMATCH_INVALID_RESPONSE;
        }
        if (response == FPS.FAILURE) {
            returnCode = FPS.FAILURE;
            if (help) {
                Log.d(TAG, "Invalid Response for Verify Match Operation ");
            }
            return FPS.FAILURE;
        }
        // -2 from sendVerifyMatchCommand covers rejected input, a reply of unknown shape and any
        // exception. It is stored in returnCode as INVALID_OPERATION, but the caller gets FAILURE.
        if (response == -2) {
            returnCode = FPS.INVALID_OPERATION;
            if (help) {
                Log.d(TAG, "Verify Match Invalid Operation");
            }
            return FPS.FAILURE;
        }
        if (response == -4) {
            returnCode = FPS.TIME_OUT;
            if (help) {
                Log.d(TAG, "Verify Match Operation timeout.....!");
            }
            return FPS.TIME_OUT;
        }
        return FPS.FAILURE;
    }

    /**
     * The stored entries are full capture replies, so extractTemplate cuts the template out of
     * each one. The live finger is captured by captureEnrollTemplate in mode 0 and cut the same
     * way. If that capture fails, the code it left in returnCode is returned.
     */
    private int captureAndVerifyMatch(byte[][] templates,
                                      OutputStream outputStream, InputStream inputStream) {
        resetState();
        int templateCount = templates.length;
        byte[][] templateData = new byte[templateCount][];
        for (int i = 0; i < templateCount; i++) {
            templateData[i] = extractTemplate(templates[i]);
        }
        byte[] hostTemplate = captureEnrollTemplate(outputStream, inputStream, 0);
        if (hostTemplate == null) {
            if (help) {
                Log.e(TAG, "Comparision Template Capture Failed");
            }
            return returnCode;
        }
        int response = sendVerifyMatchCommand(extractTemplate(hostTemplate),
                templateData, templateCount, outputStream, inputStream);
        if (response > 0) {
            returnCode = FPS.SUCCESS;
            if (help) {
                Log.d(TAG, "Verify Match Success ");
            }
            return response;
        }
        if (response == 0) {
            returnCode = FPS.VERIFYMATCH_INVALID_RESPONSE;
            if (help) {
                Log.d(TAG, "Verify Match Failed ");
            }
            return FPS.VERIFYMATCH_INVALID_RESPONSE;
        }
        if (response == FPS.FAILURE) {
            returnCode = FPS.FAILURE;
            if (help) {
                Log.d(TAG, "Invalid Response for Verify Match Operation ");
            }
            return FPS.FAILURE;
        }
        if (response == -2) {
            returnCode = FPS.INVALID_OPERATION;
            if (help) {
                Log.d(TAG, "Verify Match Invalid Operation");
            }
            return FPS.FAILURE;
        }
        if (response == -4) {
            returnCode = FPS.TIME_OUT;
            if (help) {
                Log.d(TAG, "Verify Match Operation timeout.....!");
            }
            return FPS.TIME_OUT;
        }
        return FPS.FAILURE;
    }

    /**
     * Returns a same-length copy so later changes to the caller's array do not reach the command
     * being built. A null template throws.
     */
    private byte[] copyTemplate(byte[] template) {
        int length = template.length;
        byte[] copy = new byte[length];
        System.arraycopy(template, 0, copy, 0, length);
        if (help) {
            Log.d(TAG, "Template: " + HexString.bufferToHex(copy));
        }
        return copy;
    }

    /**
     * Expects a 12-byte header with the template length at offsets 10 and 11, low byte first. For
     * example, bytes 0x34 and 0x02 there give 0x0234 = 564, and 564 bytes are copied starting at
     * offset 12. A shorter array throws.
     */
    private byte[] extractTemplate(byte[] responseData) {
        int len = readLengthAt(responseData, 10, false);
        if (help) {
            Log.d(TAG, "Length is " + len);
        }
        byte[] template = new byte[len];
        System.arraycopy(responseData, 12, template, 0, len);
        if (help) {
            Log.d(TAG, "Template: " + HexString.bufferToHex(template));
        }
        return template;
    }

    /**
     * The ACK frame is STX, 0x62 and the stuffed sequence byte of the frame being acknowledged. No
     * CRC or ETX follows.
     */
    private void sendAck(byte sequence, OutputStream outputStream,
                         InputStream inputStream) throws Exception {
        byte[] ackData = buildCommand(sequence);
        outputStream.flush();
        outputStream.write(ackData);
    }

    /**
     * Same layout as sendAck, with 0x64 as the second byte. The readers send it when a frame fails
     * its CRC check and they have not yet retried three times in a row.
     */
    private void sendNak(byte sequence, OutputStream outputStream,
                         InputStream inputStream) throws Exception {
        byte[] nakData = buildTaggedCommand(sequence);
        outputStream.flush();
        outputStream.write(nakData);
    }

    /**
     * Accepts the short reply only when byte 1 is ACK_BYTE and the first unstuffed byte after it
     * equals the expected sequence. On success the shared sequenceNumber advances by one, so the
     * next command carries the next number. A reply shorter than 3 bytes counts as a rejection.
     */
    private boolean checkAckFor(byte sequence, InputStream inputStream)
            throws Exception {
        byte[] ackData = readAckOrNak(inputStream);
        if (ackData.length < 3) {
            return false;
        }
        byte[] application = new byte[ackData.length - 2];
        System.arraycopy(ackData, 2, application, 0, application.length);
        if (ackData[1] == ACK_BYTE
                && unstuffBytes(application)[0] == sequence) {
            sequenceNumber += 1;
            return true;
        }
        return false;
    }

    private boolean checkAckSequence(InputStream inputStream) throws Exception {
        byte[] ackData = readBytes(3, inputStream);
        if (ackData != null && ackData.length == 3 && ackData[1] == ACK_BYTE) {
            if (ackData[3] == sequenceNumber) {
                sequenceNumber += 1;
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the frame under the stream's lock so the drain thread cannot take bytes out of the
     * middle of it. The fourth byte is only read when the third is ESC, which matches the 3- or
     * 4-byte frames made by buildCommand. If a read throws, input stays null and null is returned.
     */
    private byte[] readAckOrNak(InputStream inputStream) throws Exception {
        byte[] input = null;
        byte data;
        try {
            ByteBuffer buffer = new ByteBuffer();
            int i = 0;
            if (help) {
                Log.d(TAG, "inside in ACKrNAK: ");
            }
            // Reads three bytes, plus one more when the third is an escape
            while (true) {
                synchronized (inputStream) {
                    data = (byte) inputStream.read();
                    buffer.appendByte(data);
                    i += 1;
                    if (i != 3) {
                        continue;
                    }
                    if (data == ESC_BYTE) {
                        buffer.appendByte((byte) inputStream.read());
                    }
                }

                input = buffer.getBuffer();
                break;
            }

            if (help) {
                Log.d(TAG, "ACKrNAK: " + HexString.bufferToHex(input));
            }
            if (input.length == 0) {
                return null;
            }
        } catch (Exception e) {
            if (help) {
                Log.d(TAG, "Exc in ACKrNAK: " + e);
            }
        }
        return input;
    }

    /**
     * Returns SUCCESS or a licence or device code; the callers copy a non-SUCCESS result into
     * returnCode. In DEVICE_LIST mode the device must already be ready or pass verifyDevice with
     * result 10. FULL_VERSION and DEMO_MODE pass, and any other mode gives FPS_ILLEGAL_LIBRARY.
     * The whole check holds this instance's lock.
     */
    private int checkDeviceState() {
        synchronized (this) {
            if (!setup.isFpsEnabled()) {
                return FPS_INACTIVE_PERIPHERAL;
            }
            // This branch only records FPS_ILLEGAL_LIBRARY in returnCode without returning, so the
            // licence mode checks below still decide what the method returns.
            if (!setup.isDemoActivated()) {
                returnCode = FPS_ILLEGAL_LIBRARY;
            }
            setup.resetDeviceIfNeeded(outputStream, inputStream);
            if (setup.getLicenseMode() == Setup.ActivationMode.DEVICE_LIST) {
                if (setup.isReady()) {
                    return SUCCESS;
                }
                if (setup.verifyDevice(null, outputStream, inputStream) == 10) {
                    return SUCCESS;
                }
                return FPS_INVALID_DEVICE_ID;
            } else if (setup.getLicenseMode() == Setup.ActivationMode.FULL_VERSION) {
                return SUCCESS;
            } else {
                if (setup.getLicenseMode() == Setup.ActivationMode.DEMO_MODE) {
                    return SUCCESS;
                }
                return FPS_ILLEGAL_LIBRARY;
            }
        }
    }

    private void resetState() {
        returnCode = 0;
        pendingStrings = new String[100];
    }

    /**
     * Stuffing can turn the sequence into two bytes; for example 0x11 becomes 0x1B 0x12. The ACK
     * frame is therefore 3 or 4 bytes long, which readAckOrNak allows for when it reads one more
     * byte after an ESC.
     */
    private byte[] buildCommand(byte sequence) throws Exception {
        byte[] dataWithoutCrc = stuffByte(sequence);
        byte[] dataWithCrc = new byte[dataWithoutCrc.length + 2];
        dataWithCrc[0] = STX_BYTE;
        dataWithCrc[1] = (byte) 98;
        System
                .arraycopy(dataWithoutCrc, 0, dataWithCrc, 2,
                        dataWithoutCrc.length);
        return dataWithCrc;
    }

    /**
     * Identical to buildCommand apart from the second byte, 100 (0x64).
     */
    private byte[] buildTaggedCommand(byte sequence) throws Exception {
        byte[] dataWithoutCrc = stuffByte(sequence);
        byte[] dataWithCrc = new byte[dataWithoutCrc.length + 2];
        dataWithCrc[0] = STX_BYTE;
        dataWithCrc[1] = 100;
        System
                .arraycopy(dataWithoutCrc, 0, dataWithCrc, 2,
                        dataWithoutCrc.length);
        return dataWithCrc;
    }

    /**
     * Blocks until length bytes are read; a read that throws is logged and ends the read early,
     * so fewer bytes may come back. Returns null when no byte was read.
     */
    private byte[] readBytes(int length, InputStream inputStream) {
        if (inputStream == null) {
            throw new RuntimeException("Device is not connected...");
        }
        ByteBuffer stringBuffer = new ByteBuffer();
        int index = 0;
        // Holding the stream's lock keeps the drain thread from reading between these bytes.
        synchronized (inputStream) {
            while (index < length) {
                try {
                    stringBuffer.appendByte((byte) inputStream.read());
                    index++;
                } catch (Exception e) {
                    if (help) {
                        Log.d(TAG, "Exception is " + e);
                    }
                    break;
                }
            }
        }
        byte[] data = stringBuffer.getBuffer();
        if (data.length == 0) {
            return null;
        }
        if (help) {
            Log.d(TAG, "Response: " + HexString.bufferToHex(data));
        }
        return data;
    }

    /**
     * Reads a two-byte unsigned length at offset. With bigEndian false the byte at offset is the
     * low byte. For example, data[offset] = 0x10 and data[offset + 1] = 0x01 become hex text
     * "0110", which parses to 272. The method throws when offset + 1 lies past the end of data.
     */
    private static int readLengthAt(byte[] data, int offset, boolean bigEndian) {
        byte[] lengthBytes = new byte[2];
        if (bigEndian) {
            lengthBytes[0] = data[offset];
            lengthBytes[1] = data[offset + 1];
        } else {
            lengthBytes[0] = data[offset + 1];
            lengthBytes[1] = data[offset];
        }
        return Integer.parseInt(HexString.bufferToHex(lengthBytes), 16);
    }

    /**
     * Capture used by the capture-then-match calls. It leaves the timeout byte alone, so the
     * command carries whatever the last captureTemplate left in the shared buffer (0 if none).
     * Only 0 and 1 are accepted as templateLength, and 1 becomes mode 3. A null reply, a 0xFA
     * status or an exception returns null, with returnCode set.
     */
    private byte[] captureEnrollTemplate(OutputStream outputStream,
                                         InputStream inputStream, int templateLength) {
        // The licence checks only set returnCode, and each of those branches falls through to the
        // final return null.
        if (!setup.isDemoActivated()) {
            returnCode = FPS_ILLEGAL_LIBRARY;
        } else if (!setup.isFullActivated()) {
            returnCode = FPS_DEMO_VERSION;
        } else if (setup.isFpsEnabled()) {
            byte[] response = new byte[0];
            resetState();
            if (templateLength == 0 || templateLength == 1) {
                if (templateLength == 0) {
                    templateLength = 0;
                } else {
                    templateLength = 3;
                }
                try {
                    response = captureTemplateWithMode(outputStream,
                            inputStream, templateLength);
                    if (response == null) {
                        if (help) {
                            Log.e(TAG, "Exception occoured in l_getFPTemplate ");
                        }
                        captureMode = CaptureMode.INVALID_MODE;
                        returnCode = FPS.FAILURE;
                        return null;
                    }
                    if (help && response != null && response.length > 2) {
                        Log
                                .d(TAG, "Resp l_getFPTemplate Data is :\n"
                                        + HexString.bufferToHex(response, 0, 2));
                    }
                    // Status byte at offset 3 of the reply. Here 0xFA is reported as
                    // ENROLL_FAILED, while captureTemplate reports the same byte as TIME_OUT.
                    if (HexString.bufferToHex(response, 3, 1)
                            .equalsIgnoreCase("FA")) {
                        if (help) {
                            Log.d(TAG, "Enroll FPS Failed ");
                        }
                        returnCode = FPS.ENROLL_FAILED;
                        return null;
                    } else {
                        if (help) {
                            Log.d(TAG, "Enroll FPS Success ");
                        }
                    }
                } catch (Exception e) {
                    if (help) {
                        Log.d(TAG, "Exception in Capture " + e);
                    }
                    returnCode = FPS.FAILURE;
                    return null;
                }
                return response;
            }
            if (help) {
                Log.d(TAG, "Enroll FPS Failed ");
            }
            returnCode = FPS.ENROLL_FAILED;
            return null;
        } else {
            returnCode = FPS_INACTIVE_PERIPHERAL;
        }
        return null;
    }

    /**
     * Requires noOfFinger 0 or 1 and a timeout from 0 to 120, writes the timeout into byte 4 of
     * the shared capture command, and runs the exchange. On success it sets captureMode to
     * Template_Mode, so bGetMinutiaeData will read lastTemplate. It returns the reply, or null
     * with returnCode set to FAILURE, TIME_OUT or PARAMETER_ERROR.
     */
    private byte[] captureTemplate(OutputStream outputStream,
                                   InputStream inputStream, FpsConfig fpsConfig) {
        if (help) {
            Log.d(TAG, "bFPsCaptureTemplate ");
        }
        boolean isSingleFingerOrDuplicate = fpsConfig.getNoOfFinger() == 0 || fpsConfig
                .getNoOfFinger() == 1;
        if (isSingleFingerOrDuplicate && fpsConfig.getTimeOut() >= 0
                && fpsConfig.getTimeOut() <= 120) {
            byte[] response;
            try {
                int templateLength;
                // noOfFinger 0 is passed on as 0 and ends up as 1 in byte 7 of the command;
                // noOfFinger 1 is passed on as 3 and ends up as 3 (see buildCommandWithMode).
                if (fpsConfig.getNoOfFinger() == 0) {
                    templateLength = 0;
                } else {
                    templateLength = 3;
                }
                if (fpsConfig.getTimeOut() > 0) {
                    captureCmdBuffer[4] = fpsConfig.timeOutByte;
                } else {
                    captureCmdBuffer[4] = 0x00;
                }
                response = captureTemplateWithMode(outputStream,
                        inputStream, templateLength);
                if (response == null) {
                    if (help) {
                        Log.e(TAG, "Exception occoured in l_getFPTemplate ");
                    }
                    outputBuffer = new ByteBuffer();
                    captureMode = CaptureMode.INVALID_MODE;
                    returnCode = FPS.FAILURE;
                    return null;
                }
                if (help && response != null && response.length > 2) {
                    Log
                            .d(TAG, "Resp l_getFPTemplate Data is :\n"
                                    + HexString.bufferToHex(response, 0, 2));
                }
                // A 0xFA status at offset 3 counts as a timeout here. captureMode is reset so
                // bGetMinutiaeData reports FAILURE rather than returning an older template.
                if (HexString.bufferToHex(response, 3, 1)
                        .equalsIgnoreCase("FA")) {
                    if (help) {
                        Log.d(TAG, "Enroll FPS Time out occured");
                    }
                    captureMode = CaptureMode.INVALID_MODE;
                    returnCode = FPS.TIME_OUT;
                    return null;
                }
                if (help) {
                    Log.d(TAG, "Enroll FPS Success");
                }
                captureMode = CaptureMode.Template_Mode;
                returnCode = FPS.SUCCESS;
            } catch (Exception e) {
                if (help) {
                    Log.d(TAG, "Exception in Capture " + e);
                }
                captureMode = CaptureMode.INVALID_MODE;
                returnCode = FPS.FAILURE;
                return null;
            }
            if (help) {
                Log.d(TAG, "Recv fpscapture"
                        + HexString.bufferToHex(response));
            }
            returnCode = FPS.SUCCESS;
            return response;
        }
        if (help) {
            Log.d(TAG, "Parameter Error ");
        }
        captureMode = CaptureMode.INVALID_MODE;
        returnCode = FPS.PARAMETER_ERROR;
        return null;
    }

    /**
     * Same flow as captureCompressedImage, except that altHeaderMode is cleared so byte 22 of the
     * image command becomes 0x2C, and a success leaves captureMode at Uncompressed_Mode. Neither
     * path assigns returnCode; the result comes back only as the return value.
     */
    private int captureUncompressedImage(OutputStream outputStream,
                                         InputStream inputStream, byte[] imageData, FpsConfig fpsConfig) {
        altHeaderMode = false;

        if (fpsConfig.getTimeOut() >= 0 && fpsConfig.getTimeOut() <= 120) {
            byte[] response;
            try {
                if (fpsConfig.getTimeOut() > 0) {
                    imageCmdBuffer[4] = fpsConfig.timeOutByte;
                } else {
                    imageCmdBuffer[4] = (byte) 0;
                }
                response = captureImage(outputStream, inputStream);
                if (response == null) {
                    if (help) {
                        Log.e(TAG,
                                "Exception occoured in uncmp l_getFpImage_new ");
                    }
                    outputBuffer = new ByteBuffer();
                    captureMode = CaptureMode.INVALID_MODE;
                    return FPS.FAILURE;
                }
                if (help && response != null && response.length > 7) {
                    Log
                            .d(TAG, "Resp l_getFpImage_new Data is :\n"
                                    + HexString.bufferToHex(response, 0, 7));
                }
                if (HexString.bufferToHex(response, 6, 1)
                        .equalsIgnoreCase("FA")) {
                    if (help) {
                        Log.d(TAG, "Uncompressed Enroll FPS Timeout");
                    }
                    captureMode = CaptureMode.Uncompressed_Mode;
                    outputBuffer = new ByteBuffer();
                    captureMode = CaptureMode.INVALID_MODE;
                    return FPS.TIME_OUT;
                }
                if (help) {
                    Log.d(TAG, "Uncompressed Enroll FPS Success");
                }
                captureMode = CaptureMode.Uncompressed_Mode;
            } catch (Exception e) {
                if (help) {
                    Log.d(TAG, "Exception occoured iGetUncmpImg  " + e);
                    e.printStackTrace();
                }
                captureMode = CaptureMode.INVALID_MODE;
                return FPS.FAILURE;
            }
            try {
                System.arraycopy(response, 0, imageData, 0, response.length);
            } catch (Exception e2) {
                e2.printStackTrace();
                if (help) {
                    Log.d(TAG, "Parameter Error  ARRAY OUT BOUND");
                }
                return FPS.PARAMETER_ERROR;
            }
            if (help) {
                Log.d(TAG, "recv fpscapture"
                        + HexString.bufferToHex(imageData, 0, response.length));
            }
            return response.length;
        }
        if (help) {
            Log.d(TAG, "Parameter error");
        }
        captureMode = CaptureMode.INVALID_MODE;
        return FPS.PARAMETER_ERROR;
    }

    /**
     * Both the host entry and the stored entries are full capture replies here, so each goes
     * through extractTemplate and must carry the 12-byte header. Results are mapped as follows: a
     * positive value is returned as it is with SUCCESS stored; 0 gives
     * VERIFYMATCH_INVALID_RESPONSE; -1 gives FAILURE; -2 stores INVALID_OPERATION but returns
     * FAILURE; -4 gives TIME_OUT.
     */
    private int verifyMatchConverted(byte[] hostTemplate,
                                     byte[][] templates, OutputStream outputStream,
                                     InputStream inputStream) {
        resetState();
        int templateCount = templates.length;
        byte[][] templateData = new byte[templateCount][];
        for (int i = 0; i < templateCount; i++) {
            templateData[i] = extractTemplate(templates[i]);
        }
        int response = sendVerifyMatchCommand(extractTemplate(hostTemplate),
                templateData, templateCount, outputStream, inputStream);
        if (response > 0) {
            returnCode = FPS.SUCCESS;
            if (help) {
                Log.d(TAG, "Verify Match Success ");
            }
            return response;
        }
        if (response == 0) {
            returnCode = FPS.VERIFYMATCH_INVALID_RESPONSE;
            if (help) {
                Log.d(TAG, "Verify Match Failed ");
            }
            return FPS.VERIFYMATCH_INVALID_RESPONSE;
        }
        if (response == FPS.FAILURE) {
            returnCode = FPS.FAILURE;
            if (help) {
                Log.d(TAG, "Invalid Response for Verify Match Operation ");
            }
            return FPS.FAILURE;
        }
        if (response == -2) {
            returnCode = FPS.INVALID_OPERATION;
            if (help) {
                Log.d(TAG, "Verify Match Invalid Operation");
            }
            return FPS.FAILURE;
        }
        if (response == -4) {
            returnCode = FPS.TIME_OUT;
            if (help) {
                Log.d(TAG, "Verify Match Operation timeout.....!");
            }
            return FPS.TIME_OUT;
        }
        return FPS.FAILURE;
    }

    /**
     * The stored entries are bare minutiae copied as given, while the live capture is a full
     * reply, so only that one is cut with extractTemplate before matching.
     */
    private int captureAndVerifyMinutiae(byte[][] templates,
                                         OutputStream outputStream, InputStream inputStream) {
        resetState();
        int templateCount = templates.length;
        byte[][] templateData = new byte[templateCount][];
        for (int i = 0; i < templateCount; i++) {
            templateData[i] = copyTemplate(templates[i]);
        }
        byte[] hostTemplate = captureEnrollTemplate(outputStream, inputStream, 0);
        if (hostTemplate == null) {
            if (help) {
                Log.e(TAG, "Comparision Template Capture Failed");
            }
            return returnCode;
        }
        int response = sendVerifyMatchCommand(extractTemplate(hostTemplate),
                templateData, templateCount, outputStream, inputStream);
        if (response > 0) {
            returnCode = FPS.SUCCESS;
            if (help) {
                Log.d(TAG, "Verify Match Success ");
            }
            return response;
        }
        if (response == 0) {
            returnCode = FPS.VERIFYMATCH_INVALID_RESPONSE;
            if (help) {
                Log.d(TAG, "Verify Match Failed ");
            }
            return FPS.VERIFYMATCH_INVALID_RESPONSE;
        }
        if (response == FPS.FAILURE) {
            returnCode = FPS.FAILURE;
            if (help) {
                Log.d(TAG, "Invalid Response for Verify Match Operation ");
            }
            return FPS.FAILURE;
        }
        if (response == -2) {
            returnCode = FPS.INVALID_OPERATION;
            if (help) {
                Log.d(TAG, "Verify Match Invalid Operation");
            }
            return FPS.FAILURE;
        }
        if (response == -4) {
            returnCode = FPS.TIME_OUT;
            if (help) {
                Log.d(TAG, "Verify Match Operation timeout.....!");
            }
            return FPS.TIME_OUT;
        }
        return FPS.FAILURE;
    }

    /**
     * The command is built with the current sequence number before the flush, and checkAckFor
     * expects that same number. The reply goes through receiveResponse with getTemplate false, so
     * processPacket also parses fpTemplate and quality from it.
     */
    private byte[] captureTemplateWithMode(OutputStream outputStream,
                                           InputStream inputStream, int templateLength) throws Exception {
        byte[] commandData = buildCommandWithMode(sequenceNumber,
                templateLength);
        flushJunkData();
        if (help) {
            Log.e(TAG, "Command is : " + HexString.bufferToHex(commandData));
        }
        return sendPacketsWithResponse(new byte[][]{commandData},
                sequenceNumber, outputStream, inputStream, false);
    }

    /**
     * Uses receiveTemplateResponse, which also fills outputBuffer for bGetImageData and returns a
     * prefix cut from the raw reply frame.
     */
    private byte[] captureImage(OutputStream outputStream, InputStream inputStream) throws Exception {
        byte[] command = copyTemplateOrBuild(sequenceNumber);
        flushJunkData();
        if (help) {
            Log.e(TAG, "The Command is :\n" + HexString.bufferToHex(command));
        }
        return sendPacketsAndReceive(new byte[][]{command}, sequenceNumber,
                outputStream, inputStream);
    }

    /**
     * Writes the mode into the static buffer, so the value stays there for later commands,
     * including those from captureEnrollTemplate.
     */
    private byte[] buildCommandWithMode(byte sequence, int templateLength) {
        if (templateLength == 0) {
            captureCmdBuffer[7] = 0x01;
        } else {
            captureCmdBuffer[7] = 0x03;
        }
        return wrapCommand(captureCmdBuffer, sequence);
    }

    /**
     * byte 22 becomes 0x2C when altHeaderMode is false and 0x3C when it is true. The assignment in
     * the first branch sets the flag to the value it already has.
     */
    private byte[] copyTemplateOrBuild(byte sequence) {
        if (!altHeaderMode) {
            imageCmdBuffer[22] = 0x2C;
            altHeaderMode = false;
        } else {
            imageCmdBuffer[22] = 0x3C;
        }
        return wrapCommand(imageCmdBuffer, sequence);
    }

    /**
     * For each packet it writes the packet, clears the shared fpTemplate, and reads a reply only
     * if the device acknowledged the expected sequence; otherwise the result is null. Only the
     * final packet's result is returned, and the one caller passes a single packet.
     */
    private byte[] sendPacketsAndReceive(byte[][] packets, byte sequence,
                                         OutputStream outputStream, InputStream inputStream)
            throws Exception {
        for (int i = 0; i < packets.length; i++) {
            byte[] packet = packets[i];
            outputStream.flush();
            outputStream.write(packet);
            // Clearing fpTemplate first means a capture whose reply never reaches processPacket
            // leaves an empty template, which bGetMinutiaeData reports as FAILURE.
            fpTemplate = new byte[0];
            if (checkAckFor(sequence, inputStream)) {
                lastCommandResult = receiveTemplateResponse(outputStream,
                        inputStream);
            } else {
                lastCommandResult = null;
            }
        }
        return lastCommandResult;
    }

    /**
     * The reply reader used here returns the last raw frame of the reply, still stuffed and still
     * carrying STX, the flag and the closing ESC ETX. sendVerifyMatchCommand unstuffs it and reads
     * the result bytes by offset.
     */
    private byte[] sendFpPackets(byte[][] templates, byte sequence,
                                 OutputStream outputStream, InputStream inputStream)
            throws Exception {
        for (int i = 0; i < templates.length; i++) {
            if (help) {
                Log.d(TAG, "resp12 and 13 ");
            }
            byte[] packet = templates[i];
            outputStream.flush();
            if (help) {
                Log.e(TAG, "SendFpPackets Command :\n"
                        + HexString.bufferToHex(packet));
            }
            outputStream.write(packet);
            if (checkAckFor(sequence, inputStream)) {
                lastCommandResult = receiveSagemResponse(outputStream,
                        inputStream);
            } else {
                lastCommandResult = null;
            }
        }
        return lastCommandResult;
    }

    /**
     * Reads frames until a good frame has a flag of A1 or E1 and a sequence byte other than 'q'.
     * For each frame it records finger position or quality from status frames, unstuffs bytes 2 to
     * length-3, checks the CRC over the payload, sends ACK or NAK, and appends good payloads to
     * outputBuffer. Afterwards it returns a prefix of lastRawResponse that ends right after the
     * template. Any exception during reading returns null with the shared state cleared.
     */
    private byte[] receiveTemplateResponse(OutputStream outputStream,
                                           InputStream inputStream) throws Exception {
        outputBuffer = new ByteBuffer();
        retryCount = 0;
        count += 1;
        int rawCount = 0;
        int responseCounter = 0;
        boolean hasMore = false;
        try {
            do {
                byte[] response = readFrame(STX_BYTE, ETX_BYTE, inputStream);
                if (response.length == 0 || response == null) {
                    throw new RuntimeException(
                            "Not able to receive Response");
                }
                if (help) {
                    Log.d(TAG, ">>>>>>>>>>>>> Receiving Data");
                }
                if (response.length > 25) {
                    if (rawCount < 1) {
                        lastRawResponse = response;
                        rawCount += 1;
                    }
                } else {
                    lastRawResponse = response;
                }
                // Byte 7 of the still-stuffed raw frame marks a status frame: 0x01 carries the
                // finger position at byte 10, and 0x80 or 0x40 carries a quality byte at byte 10.
                if (response[7] == 0x01) {
                    fingerPosition = response[10];
                } else if (response[7] == -128 || response[7] == 64) {
                    qualityByte = response[10];
                    Byte byteQuality = new Byte(qualityByte);
                    if (help) {
                        Log.d(TAG, "print value of bytequality" + qualityByte);
                    }
                    // Masking with 0xFF reads the byte as unsigned. For example, 0xC0 gives 192 /
                    // 255 * 100 = 75.29, which truncates to 75, so quality always falls between 0
                    // and 100 on this path.
                    float percentAct = (byteQuality.byteValue() & 0xFF) / 255.0F * 100.0F;

                    quality = ((int) percentAct);
                }
                byte flag = response[1];
                // The slice drops STX, the flag and the closing ESC ETX. After unstuffing, byte 0
                // is the sequence, the last two bytes are the CRC, and everything between is the
                // payload the CRC covers.
                byte[] application = new byte[response.length - 4];
                System.arraycopy(response, 2, application, 0,
                        application.length);
                byte[] dataWithoutCrc = unstuffBytes(application);
                if (help) {
                    Log.d(TAG, "Unstuffed Response New : "
                            + HexString.bufferToHex(dataWithoutCrc, 0, 5));
                }
                byte[] content = new byte[dataWithoutCrc.length - 3];
                System.arraycopy(dataWithoutCrc, 1, content, 0, content.length);
                byte[] crc = computeCrc16(content);
                // On a CRC mismatch the frame is NAKed up to three times in a row; the fourth bad
                // frame in a row is ACKed anyway and the counter resets. A bad frame leaves
                // hasMore unchanged, so when no good frame has been seen yet, reading stops after
                // the NAK.
                if (crc[0] != dataWithoutCrc[dataWithoutCrc.length - 2]
                        || crc[1] != dataWithoutCrc[dataWithoutCrc.length - 1]) {
                    if (retryCount >= 3) {
                        sendAck(dataWithoutCrc[0], outputStream,
                                inputStream);
                        retryCount = 0;
                    } else {
                        sendNak(dataWithoutCrc[0], outputStream,
                                inputStream);
                        retryCount += 1;
                    }
                    if (help) {
                        Log.d(TAG, "CRC Failed : " + responseCounter);
                    }
                } else {
                    sendAck(dataWithoutCrc[0], outputStream, inputStream);
                    retryCount = 0;
                    if (help) {
                        Log.d(TAG, "CRC OK : <" + responseCounter + "> Packet Over");
                    }
                    byte sequence = dataWithoutCrc[1];
                    // hasMorePackets is true for every flag except A1 and E1. A C1 frame, or any
                    // frame whose sequence byte is 'q', is therefore followed by another read.
                    if ((hasMorePackets(flag)) || (sequence == CONTINUE_BYTE_Q)) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    if (help) {
                        Log.i(TAG, "hasNextPacket: " + hasMore);
                    }
                    byte[] responseData = new byte[dataWithoutCrc.length - 3];
                    System.arraycopy(dataWithoutCrc, 1, responseData, 0,
                            responseData.length);
                    // Non-C1 payloads are appended to outputBuffer. A C1 payload replaces the
                    // buffer with the trailer that processPacket returns and restarts the frame
                    // count at 1.
                    if (flag != FINAL_FLAG_C1) {
                        responseCounter += 1;
                        if (help) {
                            Log.d(TAG, "Packet : " + responseCounter);
                        }
                        outputBuffer.appendBytes(responseData);
                        // For example, a parsed totalSize of 3000 gives 3000 / 1024 + 1 = 3
                        // expected packets.
                        packetCount = totalSize / 1024 + 1;
                        packetIndex = responseCounter;
                    } else {
                        outputBuffer = new ByteBuffer();
                        outputBuffer.appendBytes(processPacket(
                                responseData, false, false));
                        responseCounter = 1;
                    }
                }
            } while (hasMore);
            asyncEnabled = false;
        } catch (IOException e) {
            if (help) {
                Log.e(TAG, ">>> >> > IOException in recvResponseData_new " + e);
                e.printStackTrace();
            }
            outputBuffer = new ByteBuffer();
            lastRawResponse = null;
            fpTemplate = null;
            quality = 0;
            asyncEnabled = false;
            return null;
        } catch (Exception e) {
            if (help) {
                Log.e(TAG, ">>> >> > Exception in recvResponseData_new " + e);
                e.printStackTrace();
            }
            outputBuffer = new ByteBuffer();
            lastRawResponse = null;
            fpTemplate = null;
            quality = 0;
            asyncEnabled = false;
            return null;
        }
        asyncEnabled = false;
        // The copied raw frame still starts with STX and the flag byte, so all offsets below count
        // from the frame start. unstuffBytes drops the closing ESC ETX, because 0x03 is not a
        // recognised escape code.
        try {
            byte[] buffer = new byte[lastRawResponse.length];
            System.arraycopy(lastRawResponse, 0, buffer, 0, lastRawResponse.length);
            byte[] data = unstuffBytes(buffer);
            String initialData = HexString.bufferToHex(data, 0, 5);
            if (help) {
                Log.d(TAG, "<><><> <><> <> Data in resp: " + initialData);
            }
            // The marker is searched for in the hex text of the first 25 bytes. The 10 hex
            // characters of the marker are skipped and the character index is halved. For example,
            // a marker at character 8 gives (8 + 10) / 2 = byte 9. A missing marker gives (-1 +
            // 10) / 2 = 4.
            int start = HexString.bufferToHex(data, 0, 25).indexOf(
                    "FFFFFFFF6E") + 10;
            int startIndex = start / 2;
            if (help) {
                Log.e(TAG, "Current offset 1 : " + startIndex);
            }
            if (help) {
                Log.e(TAG, "Current resp Length: " + data.length);
            }
            // The two bytes found there, low byte first, give the template length. The returned
            // prefix then ends at offset + 2 + length; for example 9 + 2 + 564 = 575 bytes.
            int templateLength = readLengthAt(data, startIndex, false);
            if (help) {
                Log.d(TAG, "Current data at offset: "
                        + HexString.bufferToHex(data, 0, startIndex));
            }
            startIndex = startIndex + 2 + templateLength;
            if (help) {
                Log.e(TAG, "Current offset 2 : " + startIndex);
            }
            if (help) {
                Log.d(TAG, "========\nFinal Packet Data upto offset : \n"
                        + HexString.bufferToHex(data, 0, 7));
            }

            // The round trip through hex text produces a new array holding the first startIndex
            // bytes of the unstuffed frame.
            String builtTemplate = HexString.bufferToHex(data, 0, startIndex);
            byte[] finalTemplate = HexString.hexToBuffer(builtTemplate);
            if (help) {
                Log.e(TAG, "Returning Template.......!");
            }
            return finalTemplate;
        } catch (Exception e2) {
            if (help) {
                Log.e(TAG, "Exception in parsing data recvResponseData_new : "
                        + e2);
            }
            e2.printStackTrace();
            outputBuffer = new ByteBuffer();
            lastRawResponse = null;
            return lastRawResponse;
        }
    }

    /**
     * Builds one verify-match body in fingerData: a head of 35, a two-byte length, 5, 0, then the
     * host block, then one block per stored template. Each block is 63, its length + 8, a 6-byte
     * header, its length, and the template. Bodies up to 1024 bytes go out as one frame; larger
     * ones go out in 1024-byte slices. It returns the matched index + 1, 0 for no match, -1 for a
     * missing ACK on a non-final slice, -4 for a reported timeout, and -2 for anything else.
     */
    private int sendVerifyMatchCommand(byte[] hostTemplate,
                                       byte[][] templates, int templateCount, OutputStream outputStream,
                                       InputStream inputStream) {
        byte[] commandHeader = new byte[6];
        int resStat = 0;
        commandHeader[0] = (byte) 64;
        commandHeader[1] = (byte) 2;
        commandHeader[5] = (byte) 110;
        byte[] commandHeader1 = new byte[6];
        commandHeader1[0] = (byte) 64;
        commandHeader1[1] = (byte) 2;
        commandHeader1[3] = (byte) -1;
        commandHeader1[4] = (byte) 1;
        commandHeader1[5] = (byte) 110;
        try {
            flushJunkData();
            int templateLength = hostTemplate.length;
            if (hostTemplate == null) {
                return -2;
            }
            // A count outside 1 to 19 returns -2 before any command is written.
            if (templateCount <= 0 || templateCount >= 20) {
                return -2;
            }
            byte[] singlePacket = new byte[13500];
            // Each template gets a 650-byte slot in fingerData, with one slot for the host
            // template. For example, 3 stored templates reserve (3 + 1) * 650 = 2600 bytes.
            byte[] fingerData = new byte[(templateCount + 1) * 650];
            int i = 0;
            fingerData[i++] = (byte) 35;
            fingerData[i++] = 0;
            fingerData[i++] = 0;
            fingerData[i++] = 5;
            fingerData[i++] = 0;
            fingerData[i++] = 63;
            // Lengths are two bytes, low first (see encodeLength). A host template of 80 bytes
            // writes 88 as 0x58, 0x00 here, and 80 as 0x50, 0x00 after the 6-byte header.
            byte[] compTemlength = encodeLength(templateLength + 8, false);
            fingerData[i++] = compTemlength[0];
            fingerData[i++] = compTemlength[1];
            for (int Hi = 0; Hi < commandHeader.length; Hi++) {
                fingerData[i++] = commandHeader[Hi];
            }

            byte[] size = encodeLength(templateLength, false);
            fingerData[i++] = size[0];
            fingerData[i++] = size[1];

            for (int Hi = 0; Hi < templateLength; Hi++) {
                fingerData[i++] = hostTemplate[Hi];
            }

            for (int tempi = 0; tempi < templateCount; tempi = tempi + 1) {

                byte[] temp = templates[tempi];
                fingerData[i++] = (byte) 63;

                // A stored template over 592 bytes is rejected with -2. Its block is the template
                // length plus 11 bytes, so an accepted one needs at most 603 of its 650 reserved
                // bytes.
                if ((temp.length + 8) > 600) {
                    return -2;
                }
                byte[] templateSize = encodeLength(temp.length + 8, false);
                fingerData[i++] = templateSize[0];
                fingerData[i++] = templateSize[1];
                for (int Hi = 0; Hi < commandHeader1.length; Hi++) {
                    fingerData[i++] = commandHeader1[Hi];
                }

                byte[] templateSize2 = encodeLength(temp.length, false);
                fingerData[i++] = templateSize2[0];
                fingerData[i++] = templateSize2[1];

                for (int Hi = 0; Hi < temp.length; Hi++) {
                    fingerData[i++] = temp[Hi];
                }
            }

            // i is now the body length. The head's length field covers everything after its first
            // three bytes; a 1438-byte body stores 1435 there.
            byte[] templateSize3 = encodeLength(i - 3, false);
            fingerData[1] = templateSize3[0];
            fingerData[2] = templateSize3[1];

            if (help) {
                Log.e(TAG, "=============================");
            }
            if (help) {
                Log.e(TAG, "The real Verify Match Command length : " + i);
            }

            /*
             * A command longer than 1024 bytes is sent as several packets;
             * only the last one is answered with a full response.
             */
            byte[] responseBuffer;
            // For example, a body of i = 2100 gives 2 full slices and a remainder of 52, so 3
            // packets. The first carries bytes 0-1023 with flag 65, the middle one bytes 1024-2047
            // with flag 1, and the last one bytes 2048-2099 with flag 33. A body that fits in one
            // frame uses flag 97 ('a').
            if (i > 1024) {
                if (help) {
                    Log.d(TAG, "More than One Packet");
                }

                int fullPackets = i / 1024;
                int remainder = i % 1024;
                int noOfPackets = remainder != 0 ? fullPackets + 1 : fullPackets;

                if (help) {
                    Log.d(TAG, "Total Packets: " + noOfPackets + ", : ");
                }

                if (help) {
                    Log.e(TAG, ">>>>>>>=============================");
                }
                responseBuffer = null;
                int n = 0;

                while (n < noOfPackets) {
                    byte[] wrapPacket = new byte[10500];

                    if (n == 0) {

                        if (help) {
                            Log.d(TAG, "Expecting First Packet n=0 :" + n);
                        }
                        if (help) {
                            Log.e(TAG, "=============================");
                        }
                        System.arraycopy(fingerData, 0, wrapPacket, 3, 1024);

                        byte[] buffer = new byte[1024];
                        System.arraycopy(fingerData, 0, buffer, 0, 1024);
                        // Each slice is framed the same way: the sequence, then the slice, then
                        // the CRC of the slice alone, all stuffed and placed between STX plus the
                        // flag and ESC ETX.
                        byte[] crc = computeCrc16(buffer);
                        byte[] data = new byte[buffer.length + 3];
                        data[0] = sequenceNumber;
                        System.arraycopy(buffer, 0, data, 1, buffer.length);
                        data[data.length - 2] = crc[0];
                        data[data.length - 1] = crc[1];
                        byte[] stuffed = stuffBytes(data);
                        byte[] template1 = new byte[stuffed.length + 4];
                        System.arraycopy(stuffed, 0, template1, 2, stuffed.length);
                        template1[0] = STX_BYTE;
                        template1[1] = (byte) 65;
                        template1[template1.length - 2] = ESC_BYTE;
                        template1[template1.length - 1] = ETX_BYTE;

                        if (help) {
                            Log.d(TAG, "First data packet :\n" + HexString.bufferToHex(template1));
                        }
                        flushJunkData();
                        sendPacket("FPS Mode", template1, (byte) 0, outputStream, inputStream);
                        if (help) {
                            Log.i(TAG, "Data is Sent.....");
                        }

                        // Non-final slices skip checkAckFor, so the sequence is advanced here by
                        // hand. After a 1.5 s wait, byte 1 of a 3-byte read must be ACK_BYTE; the
                        // sequence in that ACK is not compared. A null read throws and ends as -2.
                        sequenceNumber++;
                        SystemClock.sleep(1500);

                        if (readBytes(3, inputStream)[1] != ACK_BYTE) {
                            return -1;
                        }
                    } else {
                        int lastIndex = noOfPackets - 1;
                        if (n == lastIndex) {
                            if (help) {
                                Log.d(TAG, "Expecting Last Packet n=noofPackets " + n);
                            }
                            if (help) {
                                Log.e(TAG, ">>>>>>>=============================");
                            }

                            byte[] lastData;
                            if (remainder == 0) {
                                if (help) {
                                    Log.i(TAG, "Current offsets> j: " + i);
                                }
                                // Both remainder branches compute the same thing: the last slice
                                // starts at (packets - 1) * 1024 and runs to i. For i = 2048 that
                                // is a full 1024-byte slice starting at 1024.
                                int offSet = lastIndex * 1024;
                                int packetLength = i - offSet;

                                if (help) {
                                    Log.i(TAG, "Current offsets>  packetLength: " + packetLength);
                                }

                                System.arraycopy(fingerData, offSet, wrapPacket, 3, packetLength);
                                lastData = new byte[packetLength];
                                System.arraycopy(fingerData, offSet, lastData, 0, packetLength);
                            } else {
                                if (help) {
                                    Log.i(TAG, "Current offsets> j: " + i);
                                }
                                int offSet = lastIndex * 1024;
                                int packetLength = i - offSet;

                                if (help) {
                                    Log.i(TAG, "Current offsets>  packetLength: " + packetLength);
                                }

                                System.arraycopy(fingerData, offSet, wrapPacket, 3, packetLength);
                                lastData = new byte[packetLength];
                                System.arraycopy(fingerData, offSet, lastData, 0, packetLength);
                            }
                            byte[] crc = computeCrc16(lastData);
                            byte[] data = new byte[lastData.length + 3];
                            data[0] = sequenceNumber;
                            System.arraycopy(lastData, 0, data, 1, lastData.length);
                            data[data.length - 2] = crc[0];
                            data[data.length - 1] = crc[1];
                            byte[] stuffed = stuffBytes(data);
                            byte[] template1 = new byte[stuffed.length + 4];
                            System.arraycopy(stuffed, 0, template1, 2, stuffed.length);
                            template1[0] = STX_BYTE;
                            template1[1] = (byte) 33;
                            template1[template1.length - 2] = ESC_BYTE;
                            template1[template1.length - 1] = ETX_BYTE;

                            if (help) {
                                Log.d(TAG, "Last data packet :\n" + HexString.bufferToHex(template1));
                            }
                            flushJunkData();

                            // Only the last slice is answered with a full reply. That slice goes
                            // through sendFpPackets, whose checkAckFor advances the sequence, and
                            // the reply frame is then unstuffed for the checks below.
                            responseBuffer = unstuffBytes(sendFpPackets(new byte[][]{template1},
                                    sequenceNumber, outputStream, inputStream));

                            if (help) {
                                Log.d(TAG, "responseBuffer is :" + HexString.bufferToHex(responseBuffer));
                            }
                        } else {
                            if (help) {
                                Log.d(TAG, "Expecting Intermediate Packets n= " + n);
                            }
                            if (help) {
                                Log.e(TAG, ">>>>>>>=============================");
                            }
                            int offSet = n * 1024;
                            byte[] intermediatePacket = new byte[1024];

                            System.arraycopy(fingerData, offSet, intermediatePacket, 0, 1024);

                            byte[] crc = computeCrc16(intermediatePacket);
                            byte[] data = new byte[intermediatePacket.length + 3];
                            data[0] = sequenceNumber;
                            System.arraycopy(intermediatePacket, 0, data, 1, intermediatePacket.length);
                            data[data.length - 2] = crc[0];
                            data[data.length - 1] = crc[1];
                            byte[] stuffed = stuffBytes(data);
                            byte[] template1 = new byte[stuffed.length + 4];
                            System.arraycopy(stuffed, 0, template1, 2, stuffed.length);
                            template1[0] = STX_BYTE;
                            template1[1] = (byte) 1;
                            template1[template1.length - 2] = ESC_BYTE;
                            template1[template1.length - 1] = ETX_BYTE;

                            if (help) {
                                Log.d(TAG, "Intermidiate data packet :\n" + HexString.bufferToHex(template1));
                            }
                            flushJunkData();

                            sendPacket("FPS Mode", template1, (byte) 0, outputStream, inputStream);
                            sequenceNumber++;
                            SystemClock.sleep(1500);

                            if (readBytes(3, inputStream)[1] != ACK_BYTE) {
                                return -1;
                            }
                        }
                    }

                    n++;
                }

            } else {
                if (help) {
                    Log.d(TAG, "Only One Packet");
                }
                if (help) {
                    Log.e(TAG, ">>>>>>>=============================");
                }

                System.arraycopy(fingerData, 0, singlePacket, 3, i);

                byte[] buffer = new byte[i];
                System.arraycopy(fingerData, 0, buffer, 0, i);
                byte[] crc = computeCrc16(buffer);
                byte[] data = new byte[buffer.length + 3];
                data[0] = sequenceNumber;
                System.arraycopy(buffer, 0, data, 1, buffer.length);
                data[data.length - 2] = crc[0];
                data[data.length - 1] = crc[1];
                byte[] stuffed = stuffBytes(data);
                byte[] template1 = new byte[stuffed.length + 4];
                System.arraycopy(stuffed, 0, template1, 2, stuffed.length);
                template1[0] = STX_BYTE;
                template1[1] = CMD_VERIFY_BYTE;
                template1[template1.length - 2] = ESC_BYTE;
                template1[template1.length - 1] = ETX_BYTE;

                if (help) {
                    Log.d(TAG, "First data packet :\n" + HexString.bufferToHex(template1));
                }
                flushJunkData();

                responseBuffer = unstuffBytes(sendFpPackets(new byte[][]{template1}, sequenceNumber,
                        outputStream, inputStream));
                if (help) {
                    Log.d(TAG, "responseBuffer is :" + HexString.bufferToHex(responseBuffer));
                }
            }

            // Evaluate the verify match result
            if ((responseBuffer[2] == 0x1B && responseBuffer[5] == 0x05) || (responseBuffer[2] != 0x1B && responseBuffer[4] == 0x05)) {
                // responseBuffer still begins with STX and the flag. The status check reads byte 5
                // when byte 2 is 0x1B and byte 4 otherwise, and a 5 there marks a status reply.
                // That reply becomes -4 when byte 6 or 7 is 0xFA and 0 in every other case.
                if (responseBuffer[6] == (byte) -6 || responseBuffer[7] == (byte) -6) {
                    resStat = -4;
                    if (help) {
                        Log.e(TAG, "Resbuff FA Timeout happened Verify Match : " + resStat);
                    }
                }
                return resStat;
            }
            // 0x23 at byte 3 and 0x03 at byte 4 mark a match result. Byte 7 equal to 1 and byte 8
            // not 0xFF give byte 8 + 1; for example, byte 8 = 2 returns 3 for the third template.
            // Any other content in this shape returns 0.
            if (responseBuffer[3] == 0x23) {
                if (responseBuffer[4] == 0x03) {
                    if (responseBuffer[7] == 0x01 && responseBuffer[8] != (byte) -1) {
                        resStat = responseBuffer[8] + 1;
                        if (help) {
                            Log.d(TAG, "Resbuff Verify Match : " + resStat + ", resbuf: " + responseBuffer[8]);
                        }
                    } else if (help) {
                        Log.d(TAG, "In else Verify DID NOT Match : " + 0);
                    }
                }
                if (help) {
                    Log.e(TAG, "Result of Verify Match : " + resStat);
                }
                return resStat;
            }
            // Any other reply shape gives -2.
            return -2;
        } catch (Exception exc) {
            if (help) {
                Log.d(TAG, ">>> Exception in Verify Match : " + exc);
                exc.printStackTrace();
            }
            return -2;
        }
    }

    /**
     * Uses the same frame, CRC and ACK/NAK loop as receiveTemplateResponse, with two differences:
     * payloads of frames whose sequence byte is 'q' are skipped, and every kept payload is also
     * passed to processPacket with keepWhole true. It returns lastTemplate, which is not
     * reassigned when the reply holds only C1 frames. Any exception returns null with fpTemplate,
     * lastRawResponse and quality cleared.
     */
    private byte[] receiveResponse(OutputStream outputStream,
                                   InputStream inputStream, boolean getTemplate) throws Exception {
        receiveActive = false;
        ByteBuffer stringBuffer = new ByteBuffer();
        retryCount = 0;
        int to = 0;
        boolean hasMore = false;
        try {
            do {
                byte[] response = readFrame(STX_BYTE, ETX_BYTE, inputStream);
                if (response.length == 0 || response == null) {
                    throw new RuntimeException(
                            "Not able to receive Sagem Response");
                }
                if (help) {
                    Log.d(TAG, "Got STX & ETX ");
                }
                if (help) {
                    Log.d(TAG, "Respnse " + HexString.bufferToHex(response));
                }
                if (response[7] == 0x01) {
                    fingerPosition = response[10];
                } else if (response[7] == -128 || response[7] == 64) {
                    qualityByte = response[10];
                    Byte byteQuality = new Byte(qualityByte);
                    if (help) {
                        Log.d(TAG, "print value of bytequality" + qualityByte);
                    }
                    float percentAct = (byteQuality.byteValue() & 0xFF) / 255.0F * 100.0F;

                    quality = ((int) percentAct);
                }
                byte flag = response[1];

                byte[] application = new byte[response.length - 4];
                System.arraycopy(response, 2, application, 0,
                        application.length);
                byte[] dataWithoutCrc = unstuffBytes(application);
                byte[] content = new byte[dataWithoutCrc.length - 3];
                System.arraycopy(dataWithoutCrc, 1, content, 0, content.length);
                byte[] crc = computeCrc16(content);
                if (crc[0] != dataWithoutCrc[dataWithoutCrc.length - 2]
                        || crc[1] != dataWithoutCrc[dataWithoutCrc.length - 1]) {
                    if (retryCount >= 3) {
                        sendAck(dataWithoutCrc[0], outputStream,
                                inputStream);
                        retryCount = 0;
                    } else {
                        sendNak(dataWithoutCrc[0], outputStream,
                                inputStream);
                        retryCount += 1;
                    }
                    if (help) {
                        Log.d(TAG, "CRC Failed : " + to);
                    }
                } else {
                    sendAck(dataWithoutCrc[0], outputStream, inputStream);
                    retryCount = 0;
                    if (help) {
                        Log.d(TAG, "CRC OK : " + to);
                    }
                    byte sequence = dataWithoutCrc[1];
                    if ((hasMorePackets(flag)) || (sequence == CONTINUE_BYTE_Q)) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    if (sequence != CONTINUE_BYTE_Q) {
                        byte[] responseData = new byte[dataWithoutCrc.length - 3];
                        System.arraycopy(dataWithoutCrc, 1, responseData, 0,
                                responseData.length);
                        if (flag != FINAL_FLAG_C1) {
                            to += 1;

                            stringBuffer.appendBytes(responseData);
                            packetCount = totalSize / 1024 + 1;
                            packetIndex = to;
                            lastTemplate = responseData;
                            // processPacket is called here for its side effects: it always sets
                            // totalSize, and when getTemplate is false it also sets fpTemplate and
                            // quality.
                            processPacket(responseData, true, getTemplate);
                        } else {
                            stringBuffer.appendBytes(processPacket(
                                    responseData, true, getTemplate));
                            to = 1;
                        }
                    }
                }
            } while (hasMore);
            asyncEnabled = false;
            if (help) {
                Log.d(TAG, "recvResponse1 asyndata liblog1" + asyncEnabled);
            }
        } catch (Exception e) {
            if (help) {
                Log.e(TAG, ">>> >> > IOException in l_recvResponseData1 " + e);
                e.printStackTrace();
            }
            lastRawResponse = null;
            fpTemplate = null;
            quality = 0;
            asyncEnabled = false;
            return null;
        }
        asyncEnabled = false;
        if (help) {
            Log.d(TAG, "recvResponse1 asyndata liblog2" + asyncEnabled);
        }
        return lastTemplate;
    }

    /**
     * Writes one frame and, when noOfBytes is positive, reads that many bytes back. Every call
     * here passes 0, so nothing is read and the caller reads the ACK. I/O errors are logged and
     * passed on as an unchecked exception.
     */
    private byte[] sendPacket(String msg, byte[] packet, byte noOfBytes,
                              OutputStream outputStream, InputStream inputStream) {
        ByteBuffer buffer = new ByteBuffer();
        byte[] content = null;
        try {
            outputStream.write(packet);
            outputStream.flush();
            if (help) {
                Log.e(TAG, ">>>>>>> Sent Length: " + packet.length);
            }
            if (help) {
                Log.e(TAG, "Sent data : " + HexString.bufferToHex(packet));
            }
            if (noOfBytes > 0) {
                byte index = 0;
                while (index < noOfBytes) {
                    buffer.appendByte((byte) inputStream.read());
                    index = (byte) (index + 1);
                }
                content = buffer.getBuffer();
                if (help) {
                    Log.d(TAG, "Response: " + HexString.bufferToHex(content));
                }
            } else if (help) {
                Log.d(TAG, "Not reading any Response");
            }
        } catch (IOException e) {
            if (help) {
                Log.e(TAG, "...Exc in Sending: " + e);
            }
            throw new RuntimeException(e);
        } catch (NumberFormatException e2) {
            if (help) {
                Log.e(TAG, "...no excep Exc in Sending: " + e2);
            }
        } catch (Exception e3) {
            if (help) {
                Log.e(TAG, "...Exception Caught " + e3);
            }
        }
        return content;
    }

    /**
     * Reads a multi-frame reply with the same CRC and ACK/NAK rules as the other readers, then
     * returns the last frame exactly as readFrame produced it, stuffed and framed. processPacket
     * still runs on C1 payloads and updates totalSize, fpTemplate and quality. Stream errors and
     * missing frames are rethrown to the caller.
     */
    private byte[] receiveSagemResponse(OutputStream outputStream,
                                        InputStream inputStream) throws Exception {
        boolean hasMore = false;
        receiveActive = false;
        ByteBuffer buffer = new ByteBuffer();
        retryCount = 0;
        int responseCounter = 0;
        try {
            byte[] response;
            do {
                response = readFrame(STX_BYTE, ETX_BYTE, inputStream);
                if (response.length == 0 || response == null) {
                    throw new RuntimeException(
                            "Not able to receive Sagem Response");
                }
                if (help) {
                    Log.d(TAG, "Got STX & ETX ");
                }
                if (help) {
                    Log.d(TAG, "Respnse " + HexString.bufferToHex(response));
                }
                byte flag = response[1];
                byte[] application = new byte[response.length - 4];
                System.arraycopy(response, 2, application, 0,
                        application.length);
                byte[] dataWithoutCrc = unstuffBytes(application);
                byte[] content = new byte[dataWithoutCrc.length - 3];
                System.arraycopy(dataWithoutCrc, 1, content, 0, content.length);
                byte[] crc = computeCrc16(content);
                if (crc[0] != dataWithoutCrc[dataWithoutCrc.length - 2]
                        || crc[1] != dataWithoutCrc[dataWithoutCrc.length - 1]) {
                    if (retryCount >= 3) {
                        sendAck(dataWithoutCrc[0], outputStream,
                                inputStream);
                        retryCount = 0;
                    } else {
                        sendNak(dataWithoutCrc[0], outputStream,
                                inputStream);
                        retryCount += 1;
                    }
                } else {
                    sendAck(dataWithoutCrc[0], outputStream, inputStream);
                    retryCount = 0;
                    byte sequence = dataWithoutCrc[1];
                    if ((hasMorePackets(flag)) || (sequence == CONTINUE_BYTE_Q)) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    if (sequence != CONTINUE_BYTE_Q) {
                        byte[] responseData = new byte[dataWithoutCrc.length - 3];
                        System.arraycopy(dataWithoutCrc, 1, responseData, 0,
                                responseData.length);
                        if (flag != FINAL_FLAG_C1) {
                            responseCounter += 1;
                            buffer.appendBytes(responseData);
                            packetCount = totalSize / 1024 + 1;
                            packetIndex = responseCounter;
                        } else {
                            buffer.appendBytes(processPacket(responseData,
                                    false, false));
                            responseCounter = 1;
                        }
                    }
                }
            } while (hasMore);
            return response;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Parses a data payload. Bytes 1 and 2, low first, give totalSize. The template length sits
     * right after the "FFFFFFFF6E" marker found in the first 20 bytes, and the template that
     * follows is copied into the static fpTemplate, with quality taken from its byte 26. With
     * sizeOnly it stops after totalSize, and with keepWhole after the template; otherwise it
     * returns the bytes from the trailer start onward. On any exception the input comes back
     * unchanged.
     */
    private byte[] processPacket(byte[] response, boolean keepWhole,
                                 boolean sizeOnly) {
        try {
            totalSize = Integer.parseInt(HexString
                    .bufferToHex(new byte[]{response[2], response[1]}), 16);
            if (help) {
                Log.d(TAG, "ProcessPacket totalSize : " + totalSize);
            }
            packetCount = totalSize / 1024 + 1;
            packetIndex = 1;
            if (sizeOnly) {
                return response;
            }
            int startIndex = (HexString.bufferToHex(response, 0, 20).indexOf("FFFFFFFF6E") + 10) / 2;
            if (help) {
                Log.e(TAG, "ProcessPacket offset : " + startIndex);
            }
            if (help) {
                Log.e(TAG, "ProcessPacket Data Length: " + response.length);
            }
            if (help) {
                Log.e(TAG, "ProcessPacket Data Received at ZERO   : "
                        + HexString.bufferToHex(response));
            }
            if (help) {
                Log.d(TAG, "ProcessPacket Data at offset : "
                        + HexString.bufferToHex(response, startIndex, 20));
            }
            // The length is read low byte first. startIndex then moves past the two length bytes
            // so the copy starts at the template itself.
            fpTemplate = new byte[readLengthAt(response, startIndex, false)];
            startIndex += 2;
            System.arraycopy(response, startIndex, fpTemplate, 0,
                    fpTemplate.length);
            if (help) {
                Log.e(TAG, "ProcessPacket Current offset : " + startIndex);
            }
            if (help) {
                Log.e(TAG, "ProcessPacket Current fpTemplate Length : "
                        + fpTemplate.length);
            }
            if (help) {
                Log.d(TAG, "ProcessPacket Current fpTemplate : "
                        + HexString.bufferToHex(fpTemplate));
            }
            String valQA = String.format("%X", fpTemplate[26]);
            quality = fpTemplate[26];

            if (keepWhole) {
                return response;
            }
            if (help) {
                Log.e(TAG, "ProcessPacket Current Quality : " + valQA
                        + ", Val: " + fpTemplate[26]);
            }

            // The trailer starts 7 bytes past the template when bytes 7 and 8 past it are 0x00 and
            // 0x0A, and 3 bytes past it otherwise. For example, a template starting at 11 with
            // length 400 ends at 411, so the bytes at 418 and 419 are tested and the trailer
            // starts at 418 or 414.
            int templateEnd = startIndex + fpTemplate.length;
            int trailerStart = templateEnd + 7;
            if (response[trailerStart] != 0x00 || response[templateEnd + 8] != 0x0A) {
                trailerStart = templateEnd + 3;
            }
            byte[] templateArray = new byte[12];
            System.arraycopy(response, trailerStart, templateArray, 0,
                    templateArray.length);
            byte[] trailer = new byte[response.length - trailerStart];
            System.arraycopy(response, trailerStart, trailer, 0,
                    trailer.length);
            return trailer;
        } catch (Exception e) {
            if (help) {
                Log.e(TAG, "Ignore Exception during verify template ");
                Log.e(TAG, "Exception in ProcessPacket " + e);
                e.printStackTrace();
            }
            return response;
        }
    }

    /**
     * Takes the template from fpData (length at offsets 10 and 11, body from offset 12), sends it
     * as a one-template verify with the configured timeout, and waits 500 ms before inspecting the
     * reply. Byte 3 equal to 0xFA is TIME_OUT and byte 4 equal to 1 is SUCCESS; anything else is
     * FAILURE. A timeout outside 0 to 120 returns PARAMETER_ERROR without changing returnCode.
     */
    private int verifyFingerprint(OutputStream outputStream,
                                  InputStream inputStream, byte[] fpData, FpsConfig fpsConfig) {
        if (fpsConfig.getTimeOut() >= 0 && fpsConfig.getTimeOut() <= 120) {
            try {
                if (help) {
                    Log.d(TAG, "fpdata is : " + HexString.bufferToHex(fpData));
                }
                int templateLength = readLengthAt(fpData, 10, false);
                if (help) {
                    Log.d(TAG, "Length is " + templateLength);
                }
                byte[] template = new byte[templateLength];
                System.arraycopy(fpData, 12, template, 0, templateLength);
                if (help) {
                    Log.d(TAG, "Template: " + HexString.bufferToHex(template));
                }
                Vector templateList = new Vector();
                templateList.addElement(template);
                byte[] response = verifyTemplates(templateList, outputStream,
                        inputStream, fpsConfig);
                if (response == null) {
                    if (help) {
                        Log.e(TAG, "Exception occoured in l_getFPTemplate ");
                    }
                    outputBuffer = new ByteBuffer();
                    captureMode = CaptureMode.INVALID_MODE;
                    returnCode = FPS.FAILURE;
                    return FPS.FAILURE;
                }
                if (help && response != null && response.length > 2) {
                    Log
                            .d(TAG, "Resp l_getFPTemplate Data is :\n"
                                    + HexString.bufferToHex(response, 0, 2));
                }
                sleepMillis(500);
                if (response[3] == (byte) -6) {
                    returnCode = FPS.TIME_OUT;
                    return FPS.TIME_OUT;
                } else if (response != null && response.length > 4
                        && response[4] == (byte) 1) {
                    if (help) {
                        Log.d(TAG, "Verify FPS Success ");
                    }
                    returnCode = FPS.SUCCESS;
                    return FPS.SUCCESS;
                } else {
                    if (help) {
                        Log.d(TAG, "Verify FPS Failed ");
                    }
                    returnCode = FPS.FAILURE;
                    return FPS.FAILURE;
                }
            } catch (Exception e) {
                if (help) {
                    Log.d(TAG, "" + e);
                }
                returnCode = FPS.FAILURE;
                return FPS.FAILURE;
            }
        }
        return FPS.PARAMETER_ERROR;
    }

    /**
     * With getTemplate true, processPacket only reads totalSize from this reply and leaves
     * fpTemplate and quality alone.
     */
    private byte[] verifyTemplates(Vector templates, OutputStream outputStream,
                                   InputStream inputStream, FpsConfig fpsConfig) throws Exception {
        byte[] command = buildVerifyCommand(templates, sequenceNumber,
                fpsConfig);
        flushJunkData();
        if (help) {
            Log.d(TAG, "Verify FP Command: " + HexString.bufferToHex(command));
        }
        return sendPacketsWithResponse(new byte[][]{command}, sequenceNumber,
                outputStream, inputStream, true);
    }

    /**
     * Works like sendPacketsAndReceive, but pauses 50 ms after flushing before each write and
     * reads replies with receiveResponse. Only the last packet's reply is returned.
     */
    private byte[] sendPacketsWithResponse(byte[][] templates, byte sequence,
                                           OutputStream outputStream, InputStream inputStream,
                                           boolean getTemplate) throws Exception {
        for (int i = 0; i < templates.length; i++) {
            if (help) {
                Log.e(TAG, "Packet i: " + i + "\n"
                        + HexString.bufferToHex(templates[i]));
            }
            byte[] packet = templates[i];
            outputStream.flush();
            SystemClock.sleep(50);
            outputStream.write(packet);
            if (checkAckFor(sequence, inputStream)) {
                if (help) {
                    Log.d(TAG, "ack rcvd");
                }
                lastCommandResult = receiveResponse(outputStream, inputStream,
                        getTemplate);
            } else {
                lastCommandResult = null;
            }
        }
        return lastCommandResult;
    }

    /**
     * Frame layout before stuffing is STX, 'a', sequence, 32, then the total length (low byte
     * first), 8 condition bytes (timeout, 0, 5, 0, 0, 63, block length), then one block per
     * template made of a 6-byte header, the length and the template. For one 100-byte template the
     * length field is 116 and the block 108 bytes. The body ends at pos 122, and the CRC fills
     * bytes 122 and 123 of the 124-byte array.
     */
    private byte[] buildVerifyCommand(Vector templates, byte sequence,
                                      FpsConfig fpsConfig) {
        if (help) {
            Log.d(TAG, "Inside verify FP ");
        }
        if (help) {
            Log.d(TAG, "v: " + templates);
        }
        byte[][] verifyTemplates = new byte[templates.size()][];
        byte[] verifyConditions = new byte[8];
        verifyConditions[2] = (byte) 5;

        verifyConditions[5] = (byte) 63;
        byte[] firstArray = new byte[6];
        firstArray[0] = (byte) 64;
        firstArray[1] = (byte) 2;
        firstArray[4] = (byte) 1;
        firstArray[5] = (byte) 110;
        firstArray[3] = (byte) -1;
        byte[] templateSize2 = null;
        int totalSize = 0;
        for (int i = 0; i < templates.size(); i++) {
            byte[] template = (byte[]) templates.elementAt(i);
            if (help) {
                Log.d(TAG, "template is : " + HexString.bufferToHex(template));
            }
            int templateSize = template.length;
            if (help) {
                Log.d(TAG, "Int to Hex "
                        + Integer.toHexString(template.length));
            }
            if (help) {
                Log.d(TAG, "template length is : " + templateSize);
            }
            byte[] templateSize1 = encodeLength(templateSize, false);
            if (help) {
                Log.d(TAG, "template size is : "
                        + HexString.bufferToHex(templateSize1));
            }
            // Each block adds its template length plus 8 header and length bytes to totalSize.
            totalSize = totalSize + templateSize + 8;
            verifyTemplates[i] = new byte[templateSize + 8];
            verifyTemplates[i][0] = firstArray[0];
            verifyTemplates[i][1] = firstArray[1];
            verifyTemplates[i][2] = firstArray[2];
            verifyTemplates[i][3] = firstArray[3];
            verifyTemplates[i][4] = firstArray[4];
            verifyTemplates[i][5] = firstArray[5];
            verifyTemplates[i][6] = templateSize1[0];
            verifyTemplates[i][7] = templateSize1[1];
            System.arraycopy(template, 0, verifyTemplates[i], 8, templateSize);
            if (help) {
                Log.d(TAG, "data in loop  is : "
                        + HexString.bufferToHex(verifyTemplates[i]));
            }
            // Only the last template's block length survives the loop, and it is written into
            // condition bytes 6 and 7.
            templateSize2 = encodeLength(verifyTemplates[i].length, false);
            if (help) {
                Log.d(TAG, "templatesize2  is : "
                        + HexString.bufferToHex(templateSize2));
            }
        }
        verifyConditions[0] = fpsConfig.getTimeOut();
        if (help) {
            Log.d(TAG, "Verify time out is : " + fpsConfig.getTimeOut());
        }
        verifyConditions[1] = (byte) 0;
        verifyConditions[6] = templateSize2[0];
        verifyConditions[7] = templateSize2[1];
        if (help) {
            Log.d(TAG, "ISOTemp loop  is : " + HexString.bufferToHex(firstArray));
        }
        // With str true the pair comes back high byte first, so bytes 4 and 5 below are written in
        // swapped order to put the low byte first.
        byte[] totlen = encodeLength(totalSize + 8, true);
        if (help) {
            Log.d(TAG, "totlen  is : " + HexString.bufferToHex(totlen));
        }
        totalSize += 6;

        byte[] data = new byte[totalSize + 10];
        if (help) {
            Log.d(TAG, "findata  length is : " + data.length);
        }
        data[0] = STX_BYTE;
        data[1] = CMD_VERIFY_BYTE;
        data[2] = sequence;
        data[3] = 32;
        data[4] = totlen[1];
        data[5] = totlen[0];
        if (help) {
            Log.d(TAG, "HERD2  length is : "
                    + HexString.bufferToHex(verifyConditions));
        }
        System.arraycopy(verifyConditions, 0, data, 6, verifyConditions.length);
        if (help) {
            Log.d(TAG, "findata  is : " + HexString.bufferToHex(data));
        }
        int pos = 14;
        for (int i = 0; i < templates.size(); i++) {
            System.arraycopy(verifyTemplates[i], 0, data, pos,
                    verifyTemplates[i].length);
            pos += verifyTemplates[i].length;
        }
        if (help) {
            Log.d(TAG, "findata  is :" + HexString.bufferToHex(data));
        }
        byte[] crc = null;
        try {
            // The CRC covers bytes 3 to pos-1, everything after the sequence byte, which matches
            // how wrapCommand and the readers treat the sequence.
            byte[] buffer = new byte[pos - 3];
            System.arraycopy(data, 3, buffer, 0, buffer.length);
            crc = computeCrc16(buffer);
        } catch (Exception x) {
            if (help) {
                Log.d(TAG, "Exc : " + x);
            }
            System.out.println("Exc :" + x);
        }
        data[pos] = crc[0];
        data[pos + 1] = crc[1];
        byte[] stuffingData = new byte[pos];
        // Stuffing starts at byte 2, so it covers the sequence, the body and the two CRC bytes at
        // pos and pos+1. STX and the command byte are then written fresh in front.
        System.arraycopy(data, 2, stuffingData, 0, stuffingData.length);
        byte[] stuffed = stuffBytes(stuffingData);
        byte[] template1 = new byte[stuffed.length + 4];
        System.arraycopy(stuffed, 0, template1, 2, stuffed.length);
        template1[0] = STX_BYTE;
        template1[1] = CMD_VERIFY_BYTE;
        template1[template1.length - 2] = ESC_BYTE;
        template1[template1.length - 1] = ETX_BYTE;
        return template1;
    }

    /**
     * Reverses stuffBytes: ESC 0x12 becomes 0x11, ESC 0x14 becomes 0x13, and ESC ESC becomes one
     * ESC. An ESC followed by any other byte drops both bytes, which is how a trailing ESC ETX
     * disappears. A lone ESC at the very end hits the caught index error and the bytes gathered so
     * far are returned.
     */
    private static byte[] unstuffBytes(byte[] buffer) {
        ByteBuffer stringBuffer = new ByteBuffer();
        int Hi = 0;
        try {
            while (Hi < buffer.length) {
                if (buffer[Hi] == (byte) 0x1b) {
                    Hi++;
                    switch (buffer[Hi]) {
                        case 0x12:
                            stringBuffer.appendByte((byte) 0x11);
                            break;
                        case 0x1b:
                            stringBuffer.appendByte((byte) 0x1b);
                            break;
                        case 0x14:
                            stringBuffer.appendByte((byte) 0x13);
                            break;
                    }
                } else {
                    stringBuffer.appendByte(buffer[Hi]);
                }
                Hi++;
            }
        } catch (Exception exc) {
            if (help) {
                Log.d(TAG, "Exception while unstuffing: " + exc);
            }
        }
        return stringBuffer.getBuffer();
    }

    /**
     * Output size of stuffBytes: one extra byte for each 0x11, 0x13 or 0x1B. For example, {0x01,
     * 0x11, 0x1B} needs 5 bytes.
     */
    private static int stuffedLength(byte[] data) {
        int result = data.length;
        for (int i = 0; i < data.length; i++) {
            switch (data[i]) {
                case 0x11:
                case 0x13:
                case 0x1b:
                    result++;
                    break;
            }
        }
        return result;
    }

    /**
     * Replaces 0x11 with ESC 0x12, 0x13 with ESC 0x14, and ESC with ESC ESC, so the first two
     * values never appear as they are and every data ESC is doubled. For example, {0x11, 0x20}
     * becomes {0x1B, 0x12, 0x20}.
     */
    private static byte[] stuffBytes(byte[] StuffData) {

        byte[] newStuffed = new byte[stuffedLength(StuffData)];
        try {
            int newLeng = 0;
            int Hi = 0;

            while (Hi < StuffData.length) {
                switch (StuffData[Hi]) {
                    case 0x11:
                        newStuffed[newLeng] = (byte) 0x1B;
                        newLeng++;
                        newStuffed[newLeng] = (byte) 0x12;
                        break;
                    case 0x13:
                        newStuffed[newLeng] = (byte) 0x1B;
                        newLeng++;
                        newStuffed[newLeng] = (byte) 0x14;
                        break;
                    case 0x1b:
                        newStuffed[newLeng] = (byte) 0x1B;
                        newLeng++;
                        newStuffed[newLeng] = (byte) 0x1B;
                        break;
                    default:
                        newStuffed[newLeng] = StuffData[Hi];
                }
                Hi++;
                newLeng++;
            }
        } catch (Exception e) {
        }
        return newStuffed;
    }

    private static byte[] stuffByte(byte data) {
        return stuffBytes(new byte[]{data});
    }

    private static boolean hasMorePackets(byte flag) {
        return flag != FLAG_A1 && flag != FLAG_E1;
    }

    /**
     * Table-driven 16-bit CRC starting from 0. Each data byte XORed with the running low byte
     * picks the table index; the new low byte is the low-table entry XORed with the old high byte,
     * and the new high byte comes straight from the high table. It returns {high, low}, the order
     * frames store it in, and an empty input gives {0, 0}.
     */
    private static byte[] computeCrc16(byte[] data) {
        byte high = 0, low = 0;
        for (int Hi = 0; Hi < data.length; Hi++) {
            // Masking with 0xFF keeps the index in 0..255 even though both bytes are signed.
            short index = (short) ((low ^ data[Hi]) & 0x00FF);
            low = (byte) (crcTableLow[index] ^ high);
            high = crcTableHigh[index];
        }
        return new byte[]{high, low};
    }

    /**
     * Drains stray input while flushJunkData waits. It polls available() every 50 ms until bytes
     * arrive or junkFlushed is set, then reads and discards what is there, and repeats. It stops
     * once junkFlushed is set, and any exception also sets junkFlushed and ends it. Its reads hold
     * the stream's lock, the same lock the readers use.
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
                while (true) {
                    int availabality = 0;
                    do {
                        if (help) {
                            Log.i(TAG, "Check availability : " + availabality);
                        }
                        synchronized (inputStream) {
                            availabality = inputStream.available();
                        }
                        if (help) {
                            Log.i(TAG, "Current JUNK availabile : "
                                    + availabality);
                        }
                        SystemClock.sleep(50);
                    } while (availabality == 0 && !junkFlushed);
                    // The short pause lets more bytes of a burst arrive. The junk buffer is still
                    // sized from the availability figure read before the pause.
                    SystemClock.sleep(25);
                    if (help)
                        Log.i(TAG, "toWaitForJunkAvailability: " + junkFlushed);
                    if (junkFlushed) {
                        if (help) {
                            Log
                                    .i(TAG,
                                            "Just another try to kill the thread..!");
                        }
                        break;
                    } else if (availabality > 0 && !junkFlushed) {
                        byte[] junkData = new byte[availabality];
                        int len;
                        synchronized (inputStream) {
                            len = inputStream.read(junkData);
                        }
                        if (help) {
                            Log.i(TAG,
                                    "Something Junk is Available.......: "
                                            + availabality + ", and read: "
                                            + len);
                        }
                    }
                    SystemClock.sleep(50);
                }
            } catch (Exception e) {
                if (help) {
                    Log
                            .e(TAG,
                                    "SUCCESSFULLY FLUSHED JUNK DATA AND INTRODUCED ARTIFICIAL INTRUPT EXCEPTION");
                }
                junkFlushed = true;
                e.printStackTrace();
            }
            super.run();
        }

    }

    /**
     * Starts the drain thread and its timer, blocks in 50 ms steps until junkFlushed is true,
     * stops both, then sleeps a further 500 ms. Every command send therefore costs at least 550 ms
     * before anything is written.
     */
    private void flushJunkData() {
        try {
            if (help)
                Log.i(TAG, "FlushJunkData");
            junkFlushed = false;
            startJunkFlush();
            do {
                if (help)
                    Log.e(TAG, "Waiting for Junk......!");
                SystemClock.sleep(50);
            } while (!junkFlushed);
            stopJunkFlush();
            // The second call finds junkThread null and returns at once.
            stopJunkFlush();
            if (help)
                Log.i(TAG, "Just a sleep......!");
            SystemClock.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void sleepMillis(int milli) {
        try {
            SystemClock.sleep(milli);
        } catch (Exception e) {
            e.printStackTrace();
            returnCode = FAILURE;
        }

    }

    /**
     * Creates a new thread and a new timer for every flush; the task is scheduled to run once
     * after junkDelayMs (200 ms). Any exception here only records FAILURE in returnCode.
     */
    private void startJunkFlush() {
        try {
            if (help)
                Log.i(TAG, "Start Junk Timer.........");
            junkThread = new JunkFlushThread();
            junkThread.start();
            junkTimer = new Timer();
            junkTimerTask = createJunkTimerTask();
            junkTimer.schedule(junkTimerTask, junkDelayMs);
        } catch (Exception e) {
            returnCode = FAILURE;
        }

    }

    /**
     * Interrupts and drops the thread, cancels the timer, and forces junkFlushed to true so the
     * thread's loop exits at its next check.
     */
    private void stopJunkFlush() {
        try {
            if (help)
                Log.i(TAG, "Cancel Junk Timer.........");
            if (junkThread == null) {
                return;
            }
            junkThread.interrupt();
            junkThread = null;
            junkTimer.cancel();
            junkTimerTask = null;
            junkTimer = null;
            junkThread = null;
            junkFlushed = true;
        } catch (Exception e) {
            returnCode = FAILURE;
        }
    }

    private TimerTask createJunkTimerTask() {
        return new JunkTimerTask(this);
    }

    private TimerTask createTimeoutTask() {
        return new TimeoutTask(this);
    }

    /**
     * timeoutTimer is static, so this cancels whichever timer was started last by any instance. A
     * null timer throws, and that is recorded as FAILURE in returnCode.
     */
    final void cancelTimeout() {
        try {
            timeoutTimer.cancel();
            timeoutTask = null;
            timeoutTimer = null;
            if (help) {
                Log
                        .d(TAG,
                                "<<<<< <<<< <<< << < Timer canceled > >> >>> >>>> >>>>>");
            }
        } catch (Exception e) {
            returnCode = FAILURE;
        }
    }

    private void startTimeout(long timeout) {
        try {
            timeoutTimer = new Timer();
            timeoutTask = createTimeoutTask();
            if (help) {
                Log
                        .d(TAG,
                                "<<<<< <<<< <<< << < Timer Started > >> >>> >>>> >>>>>");
            }
            timeoutTimer.schedule(timeoutTask, timeout);
        } catch (Exception e) {
            returnCode = FAILURE;
        }
    }

    /**
     * Replaces both streams with the ones Setup now holds and clears Setup's FPS-access flag, so
     * later calls skip this swap until the flag is set again.
     */
    private void reinitStreams() {
        inputStream = setup.getModeInputStream();
        outputStream = setup.getOutputStream();
        setup.setFpsAccess(false);
        if (help) {
            Log.d(TAG, "IO streams FPS re initialized");
        }
    }

    /**
     * Every public entry point repeats this preamble: an optional stream swap, then
     * checkDeviceState, then mode 2, either already active or reached by switchMode returning 10.
     * Here the preamble also runs before reporting, so a failed check replaces the stored code
     * with the check's result.
     */
    public int iGetReturnCode() {
        if (setup.isFullAccess() && setup.isFpsAccess()) {
            reinitStreams();
        }
        int status = checkDeviceState();
        if (status != FPS.SUCCESS) {
            return returnCode = status;
        }
        if ((setup.getModeNumber() == 2)
                || (setup.switchMode(2, outputStream, inputStream) == 10)) {
            return returnCode;
        }
        return returnCode = FPS.FPS_INACTIVE_PERIPHERAL;
    }

    /**
     * Returns data left by the last capture: fpTemplate after either image capture, or
     * lastTemplate minus its first 12 bytes after a template capture. INVALID_MODE, an empty
     * fpTemplate or a failed check gives null with returnCode set.
     */
    public byte[] bGetMinutiaeData() {
        if (help) {
            Log.d(TAG, "bGetMinutiaeData");
        }
        if (setup.isFullActivated()) {
            if (setup.isFullAccess() && setup.isFpsAccess()) {
                reinitStreams();
            }
            int status = checkDeviceState();
            if (status != FPS.SUCCESS) {
                returnCode = status;
                return null;
            }
            if ((setup.getModeNumber() == 2)
                    || (setup.switchMode(2, outputStream, inputStream) == 10)) {
                if (help) {
                    Log.e(TAG, "> Lcl Mode of API : " + captureMode.toString());
                }
                if (captureMode == CaptureMode.Uncompressed_Mode) {
                    if (help) {
                        Log.d(TAG, "UN COMPRESSED");
                    }
                    byte[] data = fpTemplate;
                    if (data == null || data.length == 0) {
                        returnCode = FPS.FAILURE;
                        return null;
                    } else {
                        return data;
                    }
                } else if (captureMode == CaptureMode.Compresed_Mode) {
                    if (help) {
                        Log.d(TAG, "COMPRESSED");
                    }
                    byte[] data = fpTemplate;
                    if (data == null || data.length == 0) {
                        returnCode = FPS.FAILURE;
                        return null;
                    } else {
                        return data;
                    }
                } else if (captureMode == CaptureMode.Template_Mode) {
                    if (help) {
                        Log.d(TAG, "TEMPLATE");
                    }
                    byte[] data = lastTemplate;
                    // Assumes lastTemplate is at least 12 bytes long; for a 600-byte template the
                    // last 588 bytes are returned.
                    byte[] strippedTemplate = new byte[data.length - 12];
                    System.arraycopy(data, 12, strippedTemplate, 0,
                            strippedTemplate.length);
                    if (help) {
                        Log.d(TAG, "Inside Get minutiae data() value = "
                                + HexString.bufferToHex(strippedTemplate));
                    }
                    return strippedTemplate;
                } else {
                    if (help) {
                        Log.d(TAG, "INVALID");
                    }
                    returnCode = FPS.FAILURE;
                    return null;
                }
            }
            returnCode = FPS.FPS_INACTIVE_PERIPHERAL;
            return null;
        }
        returnCode = FPS.FPS_DEMO_VERSION;
        return null;
    }

    /**
     * captureMode is reset before the capture, so a failed capture cannot leave an earlier mode
     * behind for bGetMinutiaeData.
     */
    public byte[] bFpsCaptureTemplate(FpsConfig fpsConfig) {
        if (setup.isFullAccess() && setup.isFpsAccess()) {
            reinitStreams();
        }
        int status = checkDeviceState();
        if (status != FPS.SUCCESS) {
            returnCode = status;
            return null;
        }
        if ((inputStream == null) || (outputStream == null)) {
            returnCode = FAILURE;
            return null;
        }
        if ((setup.getModeNumber() == 2)
                || (setup.switchMode(2, outputStream, inputStream) == 10)) {
            captureMode = CaptureMode.INVALID_MODE;
            return captureTemplate(outputStream, inputStream, fpsConfig);
        }
        returnCode = FPS_INACTIVE_PERIPHERAL;
        return null;
    }

    /**
     * Skips bytes until STX, then collects bytes until an ESC ETX pair that is not itself escaped.
     * The returned frame includes STX, the flag and the closing ESC ETX. End of stream throws
     * IOException, both before and after STX.
     */
    private byte[] readFrame(byte stx, byte etx, InputStream inputStream)
            throws Exception {
        ByteBuffer buffer = new ByteBuffer();
        synchronized (inputStream) {
            byte current;
            do {
                int value = inputStream.read();
                if (value == -1) {
                    throw new IOException("End of stream");
                }
                current = (byte) value;
            } while (current != stx);
            buffer.appendByte(current);
            byte previous = 0;
            while (true) {
                int nextValue = inputStream.read();
                if (nextValue == -1) {
                    throw new IOException("End of stream");
                }
                byte next = (byte) nextValue;
                buffer.appendByte(next);
                // An escape followed by the end byte closes the frame unless that escape is itself escaped
                if (next == etx && current == ESC_BYTE) {
                    if (previous != ESC_BYTE) {
                        break;
                    }
                    byte[] framePacket = buffer.getBuffer();
                    int indexValue = framePacket.length - 4;
                    int stuffedValue = 0;
                    // Counts the further ESC bytes before the ESC pair that precedes ETX. An odd
                    // count means the run ends with a real closing ESC. For example, X ESC ESC ESC
                    // ETX (count 1) closes the frame, while X ESC ESC ETX (count 0) is an escaped
                    // ESC followed by a data byte 0x03.
                    for (; framePacket[indexValue] == ESC_BYTE; indexValue--) {
                        stuffedValue += 1;
                    }
                    if (stuffedValue % 2 != 0) {
                        break;
                    }
                }
                previous = current;
                current = next;
            }
        }
        byte[] framePacket = buffer.getBuffer();
        return framePacket.length == 0 ? null : framePacket;
    }

    /**
     * Frame layout is STX, 'a', then the stuffed sequence, data and CRC, then ESC ETX. The CRC
     * covers the data only, not the sequence byte, which matches how the readers check received
     * frames.
     */
    private byte[] wrapCommand(byte[] data, byte sequence) {
        byte[] content = new byte[data.length + 3];
        content[0] = sequence;
        System.arraycopy(data, 0, content, 1, data.length);
        byte[] crc = computeCrc16(data);
        content[content.length - 2] = crc[0];
        content[content.length - 1] = crc[1];
        byte[] stuffedData = stuffBytes(content);
        byte[] command = new byte[stuffedData.length + 2 + 2];
        command[0] = STX_BYTE;
        command[1] = CMD_VERIFY_BYTE;
        System.arraycopy(stuffedData, 0, command, 2, stuffedData.length);
        command[command.length - 2] = ESC_BYTE;
        command[command.length - 1] = ETX_BYTE;
        return command;

    }

    /**
     * Turns a length into two bytes via hex text. A one-byte result is padded with a leading zero.
     * str true keeps high-then-low order; false swaps to low-then-high. For example, 80 gives
     * {0x50, 0x00} with false, and 4660 gives {0x34, 0x12} with false or {0x12, 0x34} with true.
     */
    private static byte[] encodeLength(int length, boolean str) {
        byte[] buffer = new byte[2];
        byte[] data = HexString.hexToBuffer(Integer.toHexString(length));
        if (data.length == 1) {
            buffer[1] = data[0];
            data = buffer;
        }
        if (str) {
            return data;
        }
        byte temp = data[0];
        data[0] = data[1];
        data[1] = temp;
        return data;
    }

    /**
     * Reports the flag set by vSetAsyncInstance. receiveTemplateResponse and receiveResponse clear
     * it whenever they finish, so true means neither has finished since the flag was last set.
     */
    public synchronized boolean blGetAsyncInstance() {
        if (setup.isFullAccess() && setup.isFpsAccess()) {
            reinitStreams();
        }
        int status = checkDeviceState();
        if (status != FPS.SUCCESS) {
            returnCode = status;
            return false;
        }
        if (!((setup.getModeNumber() == 2) || (setup.switchMode(2, outputStream,
                inputStream) == 10))) {
            returnCode = FPS_INACTIVE_PERIPHERAL;
            return false;
        }
        return asyncEnabled;
    }

    /**
     * Must be called before a capture for iGetCurrentFingerPosition to report positions. It shares
     * this instance's lock with the async and finger getters.
     */
    public synchronized void vSetAsyncInstance() {
        if (setup.isFullAccess() && setup.isFpsAccess()) {
            reinitStreams();
        }
        int status = checkDeviceState();
        if (status != FPS.SUCCESS) {
            returnCode = status;
            return;
        }
        if (!((setup.getModeNumber() == 2) || (setup.switchMode(2, outputStream,
                inputStream) == 10))) {
            returnCode = FPS_INACTIVE_PERIPHERAL;
            return;
        }
        asyncEnabled = true;
    }

    /**
     * Captures a live finger and matches it against 1 to 19 stored full capture replies. It
     * returns the 1-based index of the match, VERIFYMATCH_INVALID_RESPONSE for no match, or a
     * negative status code.
     */
    public int iFpsVerifyMany(byte[][] templates) {
        if (setup.isFullActivated()) {
            if (setup.isFullAccess() && setup.isFpsAccess()) {
                reinitStreams();
            }
            int status = checkDeviceState();
            if (status != FPS.SUCCESS) {
                return returnCode = status;
            }
            if ((inputStream == null) || (outputStream == null)) {
                return returnCode = FAILURE;
            }
            if ((setup.getModeNumber() == 2)
                    || (setup.switchMode(2, outputStream, inputStream) == 10)) {
                return captureAndVerifyMatch(templates, outputStream,
                        inputStream);
            }
            return returnCode = FPS.FPS_INACTIVE_PERIPHERAL;
        }
        return returnCode = FPS.FPS_DEMO_VERSION;
    }

    /**
     * Like iFpsVerifyMany, but the stored entries are bare minutiae used as given; only the live
     * capture is cut with extractTemplate.
     */
    public int iFpsVerifyManyMinutiae(byte[][] minutiae) {
        if (setup.isFullActivated()) {
            if (setup.isFullAccess() && setup.isFpsAccess()) {
                reinitStreams();
            }
            int status = checkDeviceState();
            if (status != FPS.SUCCESS) {
                return returnCode = status;
            }
            if ((inputStream == null) || (outputStream == null)) {
                return returnCode = FAILURE;
            }
            if ((setup.getModeNumber() == 2)
                    || (setup.switchMode(2, outputStream, inputStream) == 10)) {
                return captureAndVerifyMinutiae(minutiae, outputStream,
                        inputStream);
            }
            return returnCode = FPS.FPS_INACTIVE_PERIPHERAL;
        }
        return returnCode = FPS.FPS_DEMO_VERSION;
    }

    /**
     * Matches two existing full capture replies without capturing a finger; both sides go through
     * extractTemplate.
     */
    public int iFpsVerifyMatch(byte[] data, byte[][] templates) {
        if (setup.isFullActivated()) {
            if (setup.isFullAccess() && setup.isFpsAccess()) {
                reinitStreams();
            }
            int status = checkDeviceState();
            if (status != FPS.SUCCESS) {
                return returnCode = status;
            }
            if ((inputStream == null) || (outputStream == null)) {
                return returnCode = FAILURE;
            }
            if ((setup.getModeNumber() == 2)
                    || (setup.switchMode(2, outputStream, inputStream) == 10)) {
                return verifyMatchConverted(data, templates, outputStream,
                        inputStream);
            }
            return returnCode = FPS.FPS_INACTIVE_PERIPHERAL;

        }
        return returnCode = FPS.FPS_DEMO_VERSION;
    }

    /**
     * Matches bare minutiae on both sides without capturing a finger.
     */
    public int iFpsVerifyMatchMinutiae(byte[] minutiae, byte[][] templates) {
        if (setup.isFullActivated()) {
            if (setup.isFullAccess() && setup.isFpsAccess()) {
                reinitStreams();
            }
            int status = checkDeviceState();
            if (status != FPS.SUCCESS) {
                return returnCode = status;
            }
            if ((inputStream == null) || (outputStream == null)) {
                return returnCode = FAILURE;
            }
            if ((setup.getModeNumber() == 2)
                    || (setup.switchMode(2, outputStream, inputStream) == 10)) {
                return verifyMatchTemplates(minutiae, templates,
                        outputStream, inputStream);
            }
            return returnCode = FPS.FPS_INACTIVE_PERIPHERAL;
        }
        returnCode = FPS_DEMO_VERSION;
        return returnCode;
    }

    /**
     * A null stream or null minutiae returns FAILURE before any licence or device check runs.
     */
    public int iFpsVerifyMinutiae(byte[] minutiae, FpsConfig fpsConfig) {
        if ((inputStream != null) && (outputStream != null) && (minutiae != null)) {
            if (setup.isFullAccess() && setup.isFpsAccess()) {
                reinitStreams();
            }
            int status = checkDeviceState();
            if (status != FPS.SUCCESS) {
                return returnCode = status;
            }
            if (!((setup.getModeNumber() == 2) || (setup.switchMode(2, outputStream,
                    inputStream) == 10))) {
                return returnCode = FPS_INACTIVE_PERIPHERAL;
            }
            byte[] fpData = null;
            try {
                // 12-byte header carrying the minutiae length at offset 10, low byte first
                ByteBuffer buffer = new ByteBuffer();
                // For example, 300 bytes of minutiae put 0x2C at offset 10 and 0x01 at offset 11.
                // verifyFingerprint then reads that length back and takes the 300 bytes from
                // offset 12.
                byte[] header = new byte[12];
                int length = minutiae.length;
                header[10] = (byte) (length & 0xff);
                header[11] = (byte) (length >> 8 & 0xff);
                buffer.appendBytes(header);
                buffer.appendBytes(minutiae);
                fpData = buffer.getBuffer();
            } catch (Exception e) {
                if (help) {
                    Log.d(TAG, "The Minutae conversion error occoured");
                }
                e.printStackTrace();
            }
            return verifyFingerprint(outputStream, inputStream, fpData, fpsConfig);
        }
        return returnCode = FAILURE;
    }

    /**
     * The template is passed on unchanged, so it must already carry the 12-byte header with its
     * length at offsets 10 and 11, low byte first.
     */
    public int iFpsVerifyTemplate(byte[] template, FpsConfig fpsConfig) {
        if ((inputStream != null) && (outputStream != null) && (template != null)) {
            if (setup.isFullAccess() && setup.isFpsAccess()) {
                reinitStreams();
            }
            int status = checkDeviceState();
            if (status != FPS.SUCCESS) {
                return returnCode = status;
            }
            if (!((setup.getModeNumber() == 2) || (setup.switchMode(2, outputStream,
                    inputStream) == 10))) {
                return returnCode = FPS_INACTIVE_PERIPHERAL;
            }
            return verifyFingerprint(outputStream, inputStream, template, fpsConfig);
        }
        return returnCode = FAILURE;
    }

    /**
     * Returns the last position byte seen in a status frame, but only while asyncEnabled is set;
     * otherwise it returns FAILURE even when a position was seen. Null streams return FAILURE
     * without updating returnCode.
     */
    public synchronized int iGetCurrentFingerPosition() {
        if (setup.isFullAccess() && setup.isFpsAccess()) {
            reinitStreams();
        }
        if ((inputStream == null) || (outputStream == null)) {
            return FAILURE;
        }
        int i = checkDeviceState();
        if (i != FPS.SUCCESS) {
            return returnCode = i;
        }
        if (!((setup.getModeNumber() == 2) || (setup.switchMode(2, outputStream,
                inputStream) == 10))) {
            return returnCode = FPS.FPS_INACTIVE_PERIPHERAL;
        }
        if (asyncEnabled) {
            if (help) {
                Log.d(TAG, "asyncdata libpos" + asyncEnabled);
            }
            return new Byte(this.fingerPosition).intValue();
        }
        return FPS.FAILURE;
    }

    /**
     * Returns quality whether or not async mode is on. It is 0 after a failed reply read and can
     * be negative after processPacket has parsed a template.
     */
    public synchronized int iGetCurrentFingerQuality() {
        if (setup.isFullAccess() && setup.isFpsAccess()) {
            reinitStreams();
        }
        if ((inputStream == null) || (outputStream == null)) {
            return FAILURE;
        }
        int i = checkDeviceState();
        if (i != FPS.SUCCESS) {
            return returnCode = i;
        }
        if (!((setup.getModeNumber() == 2) || (setup.switchMode(2, outputStream,
                inputStream) == 10))) {
            return returnCode = FPS.FPS_INACTIVE_PERIPHERAL;
        }
        if (help) {
            Log.d(TAG, "asyncdata liblog3qual" + asyncEnabled);
        }
        if (help) {
            Log.d(TAG, "print value of iGlbFingerQuality" + quality);
        }
        return quality;
    }

    /**
     * Status codes here are returned but not stored in returnCode, apart from what
     * checkDeviceState records itself. compressdata must hold at least as many bytes as the reply.
     */
    public int iGetFingerImageUnCompressed(byte[] compressdata,
                                           FpsConfig fpsConfig) {
        if (setup.isFullActivated()) {
            if (setup.isFullAccess() && setup.isFpsAccess()) {
                reinitStreams();
            }
            int status = checkDeviceState();
            if (status != FPS.SUCCESS) {
                return status;
            }
            if ((inputStream != null) && (outputStream != null)) {
                if ((setup.getModeNumber() == 2)
                        || (setup.switchMode(2, outputStream, inputStream) == 10)) {
                    captureMode = CaptureMode.INVALID_MODE;
                    return captureUncompressedImage(outputStream, inputStream,
                            compressdata, fpsConfig);
                }

                return FPS_INACTIVE_PERIPHERAL;
            }
            return FAILURE;
        }
        return FPS_DEMO_VERSION;
    }

    /**
     * Follows the same rules as the uncompressed variant, but runs the compressed capture, which
     * sets altHeaderMode so byte 22 of the image command becomes 0x3C.
     */
    public int iGetFingerImageCompressed(byte[] compressdata,
                                         FpsConfig fpsConfig) {
        if (setup.isFullActivated()) {
            if (setup.isFullAccess() && setup.isFpsAccess()) {
                reinitStreams();
            }
            int status = checkDeviceState();
            if (status != FPS.SUCCESS) {
                return status;
            }

            if ((inputStream == null) || (outputStream == null)) {
                return FAILURE;
            }
            if ((setup.getModeNumber() == 2)
                    || (setup.switchMode(2, outputStream, inputStream) == 10)) {
                captureMode = CaptureMode.INVALID_MODE;
                return captureCompressedImage(outputStream, inputStream,
                        compressdata, fpsConfig);
            }
            return FPS_INACTIVE_PERIPHERAL;
        }
        return FPS_DEMO_VERSION;
    }

    /**
     * Returns the payload assembled by the last image reply. Failed captures leave an empty
     * buffer. Before any image reply outputBuffer is null, and the catch turns that into a null
     * result without setting returnCode.
     */
    public byte[] bGetImageData() {
        if (setup.isFullActivated()) {
            if (setup.isFullAccess() && setup.isFpsAccess()) {
                reinitStreams();
            }
            int status = checkDeviceState();
            if (status != FPS.SUCCESS) {
                returnCode = status;
                return null;
            }
            if ((setup.getModeNumber() == 2)
                    || (setup.switchMode(2, outputStream, inputStream) == 10)) {
                try {
                    byte[] imgData = outputBuffer.getBuffer();
                    if (help && imgData != null && imgData.length > 10) {
                        Log.d(TAG, "Image Data Length = " + imgData.length);
                        Log.d(TAG, "Obtained Image Data is <"
                                + HexString.bufferToHex(imgData, 0, 7) + ">");
                    }
                    return imgData;
                } catch (Exception e1) {
                    if (help) {
                        Log.e(TAG, "Get Image Data Exception");
                    }
                    return null;
                }
            }
            returnCode = FPS_INACTIVE_PERIPHERAL;
            return null;
        }
        returnCode = FPS.FPS_DEMO_VERSION;
        return null;
    }
}
