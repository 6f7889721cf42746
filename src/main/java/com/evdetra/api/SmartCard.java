/*
 * Drives a smart card reader over a pair of byte streams obtained from Setup, turning public calls
 * into framed reader commands and mapping each reply to an int result code. Each iSC* method first
 * runs the Setup licence and peripheral checks and may refresh the streams. It then calls
 * activateReader to switch the device to the chosen reader, unless no selection is pending and the
 * device already reports mode 3 or 4. Card file operations build an ISO 7816 style APDU in
 * transmitApdu, which sendApduHex prefixes with reader command 0x15, while power, status and mode
 * commands use their own command bytes. Every command is wrapped by buildBlockA or buildBlockB
 * into a block of header byte, alternating sequence byte, length, payload and XOR checksum, and is
 * written by sendFrame after a helper thread drains stray input, under a 10 s timeout timer. The
 * reply's status byte is translated through the parallel ERROR_CODES and ERROR_NAMES tables.
 */
package com.evdetra.api;

import android.os.SystemClock;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * commandBuffer, the sequence bytes, the timers and the flags are instance fields changed by every
 * exchange, so one exchange on an instance has to finish before the next one starts.
 */
public class SmartCard {
  /**
   * Returned when sendFrame gives no data after a timeout (returnCode 6), or in sendApduHex and
   * sendRawHex for any negative frame length.
   */
  public static final int READ_TIME_OUT = -1;
  /**
   * Returned for an unknown reader id, option code or operating mode, a payload over 245 bytes, a
   * hex string that makes HexString throw NumberFormatException, or a response buffer below the
   * required size.
   */
  public static final int PARAM_ERROR = -2;
  /**
   * Returned by getCardStatus when byte 4 of the reader's reply is 0.
   */
  public static final int SC_NOT_INSERTED = -2027;
  /**
   * Returned by getCardStatus when byte 4 of the reply is 4; the powered value below is returned
   * for 6 or 7.
   */
  public static final int SC_INSERTED_BUT_NOT_POWERED = 11;
  public static final int SC_INSERTED_AND_POWERED = 12;
  /**
   * Generic failure, used when a stream is null, a reply is empty, a payload does not fit the
   * caller's buffer, or a status byte is not in ERROR_CODES.
   */
  public static final int SC_FAILURE = -3;
  public static final int SC_SUCCESS = 0;
  /**
   * Reader ids accepted by iSelectSCReader; any other value gives -2.
   */
  public static final int SC_PrimarySCReader = -32;
  public static final int SC_SecondarySCReader = -33;
  /**
   * Option code 1 for the file commands, the same value as SC_CURRENT_FILE; both send P1 0x00, as
   * does SC_DEDICATED_FILE_ID.
   */
  public static final int SC_MASTER_FILE = 1;
  /**
   * Passed to iSetOperatingMode together with SC_ISO_MODE; no other modes are accepted.
   */
  public static final int SC_EMV_MODE = 22;
  /**
   * Returned by getCardStatus when byte 4 of the reply is 0xF8 (-8 as a signed byte).
   */
  public static final int SC_HIGH_POWER_USAGE = 14;
  public static final int SC_ELEMENTARY_FILE_ID = 4;
  private static final String TAG = "Prowess SDK Smartcard";
  /**
   * Replaced by a new Timer on every startTimeoutTimer call and set to null by cancelTimeoutTimer.
   */
  private Timer timeoutTimer;
  /**
   * Returned by powerUp, powerDown and getCardStatus when updateProtocol leaves both t0Mode and
   * t1Mode false.
   */
  public static final int NOT_IN_SMARTCARD_MODE = -5;
  public static final int IMPOSSIBLE_OP_DRIVER = -2002;
  /**
   * Equals the errorCodeFor result for ERROR_CODES index 26, the status byte 0xF8.
   */
  public static final int CARD_CONSUMING_MORE_POWER = -2026;
  /**
   * Returned by checkReaderMode when the demo is not activated or the licence mode matches none of
   * the handled values.
   */
  public static final int SC_ILLEGAL_LIBRARY = -50;
  private static final String PARAM_ERROR_NAME;
  /**
   * Started by startJunkTimer and interrupted and cleared by cancelJunkTimer; a new thread is made
   * for each frame.
   */
  JunkFlusher junkThread;
  /**
   * Scratch space shared by buildBlockA and buildBlockB. The 245-byte payload cap keeps blocks
   * inside it: 245 data bytes plus the 4 header bytes, Lc, Le and the 0x15 prefix make 252 payload
   * bytes at indices 3..254, and the checksum lands at index 255, the last slot.
   */
  byte[] commandBuffer = new byte[256];
  /**
   * Instruction bytes held as signed Java bytes: -32 is 0xE0, -92 is 0xA4 and -80 is 0xB0;
   * transmitApdu puts them in the second APDU header byte.
   */
  private static final byte INS_CREATE_FILE = -32;
  private static final byte INS_ACTIVATE_FILE = 68;
  private static final byte INS_DEACTIVATE_FILE = 4;
  private static final byte INS_READ_BINARY = -80;
  private static final byte INS_UPDATE_BINARY = -42;
  private static final byte INS_ERASE_BINARY = 14;
  private static final byte INS_READ_RECORD = -78;
  private static final byte INS_WRITE_RECORD = -46;
  private static final byte INS_UPDATE_RECORD = -36;
  private static final byte INS_APPEND_RECORD = -30;
  private static final byte INS_DELETE_FILE = -28;
  private static final byte INS_WRITE_BINARY = -48;
  private static final byte INS_SELECT_FILE = -92;
  /**
   * Both streams are replaced by reopenStreams whenever Setup reports full and primary smart card
   * access, so they may change between calls.
   */
  private OutputStream cardOutput;
  private InputStream cardInput;
  private Setup setup;
  String name;
  /**
   * Block A header (0x42) and sequence byte; buildBlockA flips the sequence between 0x00 and 0x40
   * after each block, and resetSequenceA and resetPcbs restore the starting pair.
   */
  private byte sequenceA = 0;
  private byte headerA = 66;
  /**
   * Same pair for blocks built by buildBlockB, reset by resetSequenceB and resetPcbs.
   */
  private byte sequenceB = 0;
  private byte headerB = 66;
  private long responseTimeoutMs = 5000L;
  /**
   * Timer and task that run once junkDelayMs after each startJunkTimer; cancelJunkTimer cancels
   * and clears them.
   */
  private Timer junkTimer;
  private TimerTask junkTask;
  /**
   * Set to 6 by sendFrame on a timeout and read by the callers to choose -1 over -3; the timer
   * helpers store -3 or 10 here when they catch an exception.
   */
  int returnCode = 0;
  /**
   * Cleared at the start of each sendFrame and polled inside its wait loop; volatile so a change
   * made on another thread is seen by that loop.
   */
  volatile boolean timedOut = false;
  private TimerTask timeoutTask;
  /**
   * Choose the block builder and the peripheral: t0Mode means buildBlockA and peripheral 3, t1Mode
   * means buildBlockB and peripheral 4. updateProtocol rewrites both before each frame from
   * Setup's state.
   */
  private boolean t0Mode = true;
  private boolean t1Mode = false;
  /**
   * True after construction or iSelectSCReader; it forces activateReader on the next command and
   * is cleared only by a successful switch.
   */
  private boolean readerSelectPending = false;
  /**
   * Delay in ms before the junk timer task runs in startJunkTimer.
   */
  private long junkDelayMs = 300L;
  /**
   * Stop flag for JunkFlusher and the wait condition in flushJunkData; set by cancelJunkTimer and
   * by JunkFlusher when it ends through an exception.
   */
  volatile boolean junkDone = false;
  /**
   * These codes equal -(2000 + index) for the matching ERROR_CODES entry, as errorCodeFor
   * computes: UNKNOWN_DRIVER -2001 is index 1, status byte 1, and CARD_REMOVED -2025 is index 25,
   * status byte 0xF7.
   */
  public static final int UNKNOWN_DRIVER = -2001;
  public static final int INCORRECT_ARGUMENTS = -2003;
  public static final int UNKNOWN_READER_CMD = -2004;
  public static final int RESP_BUFFER_OVERFLOW = -2005;
  public static final int WRONG_RES_UPON_RESET = -2006;
  public static final int MSG_LEN_EXCEEDS = -2007;
  public static final int BYTE_READING_ERR = -2008;
  public static final int CARD_POWERED_DOWN = -2009;
  public static final int CMD_INCORRECT_PARAM = -2010;
  public static final int INCORRECT_TCK_BYTE = -2011;
  public static final int CARD_RESET_ERROR = -2012;
  public static final int PROTOCOL_ERROR = -2013;
  public static final int CARD_MALFUNCTION = -2014;
  public static final int PARITY_ERROR = -2015;
  public static final int CARD_ABORTED = -2016;
  public static final int READER_ABORTED = -2017;
  public static final int RESYNCH_SUCCESS = -2018;
  public static final int PROTOCOL_PARAM_ERR = -2019;
  public static final int ALREADY_CARD_POWERED_DOWN = -2020;
  public static final int PCLINK_CMD_NOT_SUPPORTED = -2021;
  public static final int INVALID_PROCEDUREBYTE = -2022;
  public static final int MORE_DATA_SENT_OR_RECV = -2023;
  public static final int CARD_RESP_ERROR = -2024;
  public static final int CARD_REMOVED = -2025;
  /**
   * Operating mode value that makes iSetOperatingMode send 170047.
   */
  public static final int SC_ISO_MODE = 21;
  /**
   * Returned by every card file command, iSetOperatingMode and iSendReceiveApduCommand when Setup
   * is not fully activated.
   */
  public static final int SC_DEMO_VERSION = -51;
  /**
   * Returned when the selected peripheral is disabled or inactive, or when the reader switch in
   * activateReader fails.
   */
  public static final int SC_INACTIVE_PERIPHERAL = -52;
  /**
   * Returned by checkReaderMode under the DEVICE_LIST licence when the device is neither ready nor
   * verified.
   */
  public static final int SC_INVALID_DEVICE_ID = -53;
  /**
   * Option codes for selectFile, deleteFile, activateFile and deactivateFile; 1 and 3 send P1
   * 0x00, 2 sends 0x04 and 4 sends 0x02, always with P2 0x04.
   */
  public static final int SC_CURRENT_FILE = 1;
  public static final int SC_DEDICATED_FILE_NAME = 2;
  public static final int SC_DEDICATED_FILE_ID = 3;
  /**
   * Copied from Setup.help once when the class loads; when true, frames, replies and state changes
   * are written to the Android log.
   */
  static volatile boolean help;
  /**
   * Parallel tables of equal length (28): ERROR_NAMES[i] is the name for the reader status byte
   * ERROR_CODES[i], and i also fixes the int code that errorCodeFor returns.
   */
  private final static String[] ERROR_NAMES;
  private final static byte[] ERROR_CODES;

  static {
    PARAM_ERROR_NAME = "SMARTCARD_PARAM_ERROR";
    help = Setup.help;
    ERROR_NAMES = new String[] {
      "SUCCESSFUL_COMMAND", 
      "UNKNOWN_DRIVER", 
      "IMPOSSIBLE_OP_DRIVER", 
      "INCORRECT_ARGUMENTS", 
      "UNKNOWN_READER_COMMAND", 
      "RESP_BUFFER_OVERFLOW", 
      "WRONG_RES_UPON_RESET", 
      "MSG_LENGTH_EXCEEDS", 
      "BYTE_READING_ERROR", 
      "CARD_POWERED_DOWN", 
      "CMD_INCORRECT_PARAM", 
      "INCORRECT_TCK_BYTE", 
      "CARD_RESET_ERROR", 
      "PROTOCOL_ERROR", 
      "CARD_MALFUNCTION", 
      "PARITY_ERROR", 
      "CARD_ABORTED", 
      "READER_ABORTED", 
      "RESYNCH_SUCCESS", 
      "PROTOCOL_PARAM_ERROR", 
      "ALREADY_CARD_POWERED_DOWN", 
      "PCLINK_CMD_NOT_SUPPORTED", 
      "INVALID_PROCEDUREBYTE", 
      "MORE_DATA_SENT_OR_RECV", 
      "CARD_RESPONSE_ERROR", 
      "CARD_REMOVED", 
      "CARD_CONSUMING_MORE_POWER", 
      "ERR_BAD_ARGUMENT" };
    // Signed byte values, so -96 is 0xA0 and -25 is 0xE7; the order must stay in step with
    // ERROR_NAMES and with the -20xx constants above.
    ERROR_CODES = new byte[] {
      0, 
      1, 
      2, 
      3, 
      4, 
      5, 
      16, 
      18, 
      19, 
      21, 
      27, 
      29, 
      -96, 
      -95, 
      -94, 
      -93, 
      -92, 
      -91, 
      -90, 
      -89, 
      -88, 
      -80, 
      -28, 
      -27, 
      -25, 
      -9, 
      -8, 
      -5 };
  }

  /**
   * Starts on the block A path with a reader selection pending, so the first command calls
   * activateReader to switch to peripheral 3 unless iSelectSCReader or updateProtocol changes the
   * flags first.
   */
  public SmartCard(Setup set, OutputStream outStream, InputStream inStream) throws Exception {
    if ((set == null) || (outStream == null) || (inStream == null)) {
      throw new Exception("Null Parameters");
    }
    this.cardInput = inStream;
    this.cardOutput = outStream;

    this.setup = set;
    this.t0Mode = true;
    this.readerSelectPending = true;
    this.t1Mode = false;
  }

  /**
   * Records which reader later commands should use, without I/O to the card; the actual switch
   * happens on the next command through activateReader.
   */
  public int iSelectSCReader(int reader) {
    if ((this.setup.isFullAccess()) && (this.setup.isPrimarySmartCardAccess())) {
      reopenStreams();
    }
    int result = checkReaderMode();
    if (result != 0) return result;
    // The reader has to be enabled in Setup, else -52; an unknown id gives -2 and leaves the
    // current flags unchanged.
    switch (reader) {
    case SC_PrimarySCReader:
      if (!this.setup.isPrimarySmartCardEnabled())
        return -52;
      this.t0Mode = true;
      this.t1Mode = false;
      break;
    case SC_SecondarySCReader:
      if (!this.setup.isSecondarySmartCardEnabled())
        return -52;
      this.t0Mode = false;
      this.t1Mode = true;
      break;
    default:
      return -2;
    }

    // Setting the flag forces activateReader on the next command even when the device already
    // reports mode 3 or 4.
    this.readerSelectPending = true;
    return 0;
  }

  /**
   * Asks the reader for card presence and power state and returns one of the SC_* status codes, -1
   * on timeout, or an error code; unlike the file commands it works without full activation.
   */
  public int iSCGetCardStatus()
  {
    // Mode 3 needs the primary reader enabled and mode 4 needs the secondary reader active;
    // otherwise -52 is returned before any stream work.
    if ((this.setup.getModeNumber() == 3) && 
      (!this.setup.isPrimarySmartCardEnabled())) {
      return -52;
    }

    if ((this.setup.getModeNumber() == 4) && 
      (!this.setup.isSecondarySmartCardActive())) {
      return -52;
    }

    if ((this.setup.isFullAccess()) && (this.setup.isPrimarySmartCardAccess())) {
      reopenStreams();
    }
    int result = checkReaderMode();
    if (result != 0) return result;

    // The switch is skipped only when no selection is pending and the device is already in mode 3
    // or 4; in every other case activateReader must return 0, and any failure there is reported as
    // -52.
    if (((!this.readerSelectPending) && 
      ((this.setup.getModeNumber() == 3) || (this.setup.getModeNumber() == 4))) || 
      (activateReader() == 0)) {
      if (this.cardInput == null) return -3;
      if (this.cardOutput == null) return -3;
      return getCardStatus(this.cardOutput, this.cardInput);
    }
    return -52;
  }

  /**
   * bValue is passed on to powerUp as an optional second command byte. checkReaderMode runs before
   * the peripheral checks here, so a licence error (-50 or -53) is reported before -52.
   */
  public int iSCPowerUpCommand(byte bValue)
  {
    if ((this.setup.isFullAccess()) && (this.setup.isPrimarySmartCardAccess())) {
      reopenStreams();
    }
    int result = checkReaderMode();
    if (result != 0) {
      return result;
    }

    if ((this.setup.getModeNumber() == 3) && 
      (!this.setup.isPrimarySmartCardEnabled())) {
      return -52;
    }

    if ((this.setup.getModeNumber() == 4) && 
      (!this.setup.isSecondarySmartCardActive())) {
      return -52;
    }

    if (((!this.readerSelectPending) && 
      ((this.setup.getModeNumber() == 3) || (this.setup.getModeNumber() == 4))) || 
      (activateReader() == 0)) {
      if (this.cardInput == null) return -3;
      if (this.cardOutput == null) return -3;
      return powerUp(this.cardOutput, this.cardInput, bValue);
    }
    return -52;
  }

  /**
   * Sends the power down command; null streams give -3 here, before the licence check runs.
   */
  public int iSCPowerDown()
  {
    if ((this.setup.getModeNumber() == 3) && 
      (!this.setup.isPrimarySmartCardEnabled())) {
      return -52;
    }

    if ((this.setup.getModeNumber() == 4) && 
      (!this.setup.isSecondarySmartCardActive())) {
      return -52;
    }

    if ((this.setup.isFullAccess()) && (this.setup.isPrimarySmartCardAccess())) {
      reopenStreams();
    }
    if (this.cardInput == null) return -3;
    if (this.cardOutput == null) return -3;
    int result = checkReaderMode();
    if (result != 0) return result;

    if (((!this.readerSelectPending) && 
      ((this.setup.getModeNumber() == 3) || (this.setup.getModeNumber() == 4))) || 
      (activateReader() == 0)) {
      return powerDown(this.cardOutput, this.cardInput);
    }
    return -52;
  }

  /**
   * Builds the APDU as hex text and passes it to sendApduHex, which adds the reader prefix and
   * frames it; apduResp receives the data part of the reply.
   */
  private int transmitApdu(byte ins, byte p1, byte p2, byte lc, byte[] data, byte le, OutputStream outStream, InputStream inStream, byte[] apduResp)
  {
    String apduCmd = "";
    ByteBuffer buf = new ByteBuffer();
    // The class byte is always 0x00; ins, p1 and p2 follow unchanged.
    byte[] apduHeader = { 0, ins, p1, p2 };

    // After masking, both lengths lie in 0..255. A zero lc yields header plus Le, for example
    // readBinary with p1 0x82, p2 0x00 and le 0x10 gives 00B0820010; a non-zero lc yields header,
    // Lc, data and Le, so writes end with Le 00.
    int iLc = lc & 0xFF;
    int iLe = le & 0xFF;
    if ((inStream == null) || (outStream == null)) return -2;

    if ((iLc < 0) && (iLe < 0)) {
      buf.appendBytes(apduHeader);
    } else if ((iLc <= 0) && (iLe >= 0)) {
      buf.appendBytes(apduHeader);
      buf.appendByte(le);
    } else if ((iLc > 0) && (iLe < 0)) {
      buf.appendBytes(apduHeader);
      buf.appendByte(lc);
      buf.appendBytes(data);
    } else if ((iLc > 0) && (iLe >= 0)) {
      buf.appendBytes(apduHeader);
      buf.appendByte(lc);
      buf.appendBytes(data);
      buf.appendByte(le);
    } else {
      return -2;
    }
    // sendApduHex takes hex text, so the bytes are converted back to a string here.
    apduCmd = HexString.bufferToHex(buf.getBuffer());

    if (help) Log.d("Prowess SDK Smartcard", "Command Sent:\n<" + apduCmd + ">");
    return sendApduHex(outStream, inStream, apduCmd, apduResp);
  }

  /**
   * Sends reader command 0x12 and returns 0 when the reply's status byte is 0, otherwise the
   * errorCodeFor value, -1 on timeout or -3 on an empty reply.
   */
  private int powerUp(OutputStream outStream, InputStream inStream, byte bValue)
  {
    byte[] cmdBuff;

    // With bValue 0 the command is the single byte 0x12; otherwise the value follows as a second
    // byte, so 0x05 gives 1205 and -1 gives 12FF, because %02X formats a negative Byte as its
    // unsigned value.
    if (bValue == 0)
      cmdBuff = HexString.hexToBuffer("12");
    else {
      cmdBuff = HexString.hexToBuffer("12" + String.format("%02X", new Object[] { Byte.valueOf(bValue) }));
    }
    byte[] inputBuffer = new byte[100];
    int len = 0;
    if ((inStream == null) || (outStream == null)) return -3;
    byte[] finalBuff;
    // updateProtocol must run before the block is built, since it may reset or flip the sequence
    // bytes and choose between block A and block B.
    updateProtocol();
    if (this.t0Mode)
      finalBuff = buildBlockA(cmdBuff);
    else if (this.t1Mode) {
      finalBuff = buildBlockB(cmdBuff);
    }
    else {
      return -5;
    }
    if (help) Log.d("Prowess SDK Smartcard", "PowerUp Command:\n" + HexString.bufferToHex(finalBuff));
    // The 10 s timer covers the whole sendFrame call, including its junk flush and fixed sleeps.
    startTimeoutTimer();
    len = sendFrame(finalBuff, (byte)2, outStream, inStream, inputBuffer);
    cancelTimeoutTimer();

    // A zero or negative length means no reply; returnCode 6, set by sendFrame on timeout,
    // separates -1 from the generic -3.
    if (len <= 0) {
      if (this.returnCode == 6) return -1;

      return -3;
    }

    if (help) Log.d("Prowess SDK Smartcard", "Respose is: " + inputBuffer.length + "\n" + HexString.bufferToHex(inputBuffer, 0, len));

    // Byte 3 of the reply carries the reader status; for example 0xA2 (-94) is ERROR_CODES index
    // 14, which gives -2014, CARD_MALFUNCTION.
    if (inputBuffer[3] != 0) return errorCodeFor(inputBuffer[3]);

    if (inputBuffer[3] == 0) return 0;

    return -3;
  }

  /**
   * Sends READ BINARY with ch and ch1 as P1 and P2 and no data; apduResp gets the returned bytes
   * and the result is sendApduHex's length or error.
   */
  private int readBinary(OutputStream outStream, InputStream inStream, boolean bFlag, byte ch, byte ch1, byte le, byte[] out)
  {
    byte[] data = new byte[0];
    int rc = 0;

    if ((inStream == null) || (outStream == null)) return -2;

    // Subtracting 128 in byte arithmetic flips bit 7 of P1, so 0x02 becomes 0x82 and 0x82 becomes
    // 0x02.
    if (bFlag) {
      ch = (byte)(ch - 128);
    }
    rc = transmitApdu(INS_READ_BINARY, ch, ch1, (byte)0, 
      data, le, outStream, inStream, out);
    return rc;
  }

  /**
   * Sends WRITE BINARY with the hex string as data; an empty or null string sends Lc 0, which
   * transmitApdu turns into a header plus Le.
   */
  private int writeBinary(OutputStream outStream, InputStream inStream, boolean bFlag, byte ch, byte ch1, String inp, byte[] out)
  {
    byte[] data = new byte[0];
    int rc = 0;

    if ((inStream == null) || (outStream == null)) return -2;
    try
    {
      byte lc = 0;
      if ((inp == null) || (inp.equals(""))) {
        lc = 0;
      } else {
        data = HexString.hexToBuffer(inp);
        if (help) Log.d("Prowess SDK Smartcard", "The stBinaryData Length is: " + data.length);
        // 245 is the most data that still fits the 256-byte commandBuffer once the APDU and frame
        // bytes are added (see commandBuffer).
        if (data.length > 245) return -2;
        lc = (byte)data.length;
        if (help) Log.d("Prowess SDK Smartcard", "The Lc Length is: " + lc + " : " + String.format("%d - %02X", new Object[] { Byte.valueOf(lc), Byte.valueOf(lc) }));
      }
      if (bFlag) {
        ch = (byte)(ch - 128);
      }
      // Le is always 0 for writes; with data present the APDU is header, Lc, data, 00, so AABB
      // gives 00D0 p1 p2 02AABB00.
      rc = transmitApdu(INS_WRITE_BINARY, ch, ch1, lc, data, (byte)0, outStream, inStream, out);
    }
    catch (NumberFormatException ex) {
      return -2;
    }
    return rc;
  }

  /**
   * Same as writeBinary but with INS 0xD6, including the 245-byte cap and the optional flip of bit
   * 7 in P1.
   */
  private int updateBinary(OutputStream outStream, InputStream inStream, boolean bFlag, byte ch, byte ch1, String inp, byte[] out)
  {
    byte[] data = new byte[0];
    int rc = 0;

    if ((inStream == null) || (outStream == null)) return -2;
    try
    {
      byte lc = 0;
      if ((inp == null) || (inp.equals(""))) {
        lc = 0;
      } else {
        data = HexString.hexToBuffer(inp);
        if (data.length > 245) return -2;
        lc = (byte)data.length;
      }
      if (bFlag) {
        ch = (byte)(ch - 128);
      }
      rc = transmitApdu(INS_UPDATE_BINARY, ch, ch1, lc, data, (byte)0, outStream, inStream, out);
    }
    catch (NumberFormatException ex) {
      return -2;
    }
    return rc;
  }

  /**
   * Sends ERASE BINARY (0x0E); the optional hex data is sent as the command body, and bFlag flips
   * bit 7 of P1 as in readBinary.
   */
  private int eraseBinary(OutputStream outStream, InputStream inStream, boolean bFlag, byte ch, byte ch1, String inp, byte[] out)
  {
    byte[] data = new byte[0];
    int rc = 0;

    if ((inStream == null) || (outStream == null)) return -2;
    try
    {
      byte lc = 0;
      if ((inp == null) || (inp.equals(""))) {
        lc = 0;
      } else {
        data = HexString.hexToBuffer(inp);
        lc = (byte)data.length;
      }
      if (bFlag) {
        ch = (byte)(ch - 128);
      }
      rc = transmitApdu(INS_ERASE_BINARY, ch, ch1, lc, data, (byte)0, outStream, inStream, out);
    }
    catch (NumberFormatException ex) {
      return -2;
    }
    return rc;
  }

  /**
   * Sends READ RECORD with ch and ch1 straight as P1 and P2; unlike readBinary there is no bit 7
   * option.
   */
  private int readRecord(OutputStream outStream, InputStream inStream, byte ch, byte ch1, byte le, byte[] out)
  {
    byte[] data = new byte[0];
    int rc = 0;

    if ((inStream == null) || (outStream == null)) return -2;
    rc = transmitApdu(INS_READ_RECORD, ch, ch1, (byte)0, 
      data, le, outStream, inStream, out);
    return rc;
  }

  /**
   * Sends APPEND RECORD (0xE2) with the hex data, limited to 245 bytes, and P1 and P2 taken as
   * given.
   */
  private int appendRecord(OutputStream outStream, InputStream inStream, byte ch, byte ch1, String inp, byte[] out)
  {
    byte[] data = new byte[0];
    int rc = 0;

    if ((inStream == null) || (outStream == null)) return -2;
    try
    {
      byte lc = 0;
      if ((inp == null) || (inp.equals(""))) {
        lc = 0;
      } else {
        data = HexString.hexToBuffer(inp);
        if (data.length > 245) return -2;
        lc = (byte)data.length;
      }
      rc = transmitApdu(INS_APPEND_RECORD, ch, ch1, lc, data, (byte)0, outStream, inStream, out);
    }
    catch (NumberFormatException ex) {
      return -2;
    }
    return rc;
  }

  /**
   * Sends UPDATE RECORD (0xDC) with the hex data, limited to 245 bytes.
   */
  private int updateRecord(OutputStream outStream, InputStream inStream, byte ch, byte ch1, String inp, byte[] out)
  {
    byte[] data = new byte[0];
    int rc = 0;

    if ((inStream == null) || (outStream == null)) return -2;
    try
    {
      byte lc = 0;
      if ((inp == null) || (inp.equals(""))) {
        lc = 0;
      } else {
        data = HexString.hexToBuffer(inp);
        if (data.length > 245) return -2;
        lc = (byte)data.length;
      }

      rc = transmitApdu(INS_UPDATE_RECORD, ch, ch1, lc, data, (byte)0, outStream, inStream, out);
    }
    catch (NumberFormatException ex) {
      return -2;
    }
    return rc;
  }

  /**
   * Sends WRITE RECORD (0xD2) with the hex data, limited to 245 bytes.
   */
  private int writeRecord(OutputStream outStream, InputStream inStream, byte ch, byte ch1, String inp, byte[] out)
  {
    byte[] data = new byte[0];
    int rc = 0;

    if ((inStream == null) || (outStream == null)) return -2;
    try {
      byte lc = 0;
      if ((inp == null) || (inp.equals(""))) {
        lc = 0;
      } else {
        data = HexString.hexToBuffer(inp);
        if (data.length > 245) return -2;
        lc = (byte)data.length;
      }
      rc = transmitApdu(INS_WRITE_RECORD, ch, ch1, lc, data, (byte)0, outStream, inStream, out);
    } catch (NumberFormatException ex) {
      return -2;
    }
    return rc;
  }

  /**
   * Sends SELECT FILE with the hex file name or id as data and P1 chosen from the option code; an
   * empty name gives the 5-byte APDU 00A4000400 under option 1.
   */
  private int selectFile(OutputStream outStream, InputStream inStream, int iOptionCode, String stFileName, byte[] out)
  {
    byte[] data = new byte[0];
    int rc = 0;
    if ((inStream == null) || (outStream == null)) return -2;
    try
    {
      byte lc = 0;
      if ((stFileName == null) || (stFileName.equals(""))) {
        lc = 0;
      } else {
        data = HexString.hexToBuffer(stFileName);
        lc = (byte)data.length;
      }
      // Option to P1: 1 and 3 give 0x00, 2 gives 0x04 and 4 gives 0x02, with P2 fixed at 0x04; any
      // other option returns -2 before anything is sent.
      switch (iOptionCode) {
      case 1:
        rc = transmitApdu(INS_SELECT_FILE, (byte)0, (byte)4, 
          lc, data, (byte)0, outStream, inStream, out);
        break;
      case 2:
        rc = transmitApdu(INS_SELECT_FILE, (byte)4, (byte)4, 
          lc, data, (byte)0, outStream, inStream, out);
        break;
      case 3:
        rc = transmitApdu(INS_SELECT_FILE, (byte)0, (byte)4, 
          lc, data, (byte)0, outStream, inStream, out);
        break;
      case 4:
        rc = transmitApdu(INS_SELECT_FILE, (byte)2, (byte)4, 
          lc, data, (byte)0, outStream, inStream, out);
        break;
      default:
        return -2;
      }
    }
    catch (NumberFormatException ex)
    {
      return -2;
    }

    return rc;
  }

  /**
   * Sends CREATE FILE with P1 and P2 set to 0 and the hex attribute string as the command body.
   */
  private int createFile(OutputStream outStream, InputStream inStream, String stFileAttrib, byte[] out)
  {
    byte[] data = new byte[0];
    int rc = 0;

    if ((inStream == null) || (outStream == null)) return -2;
    try
    {
      byte lc = 0;
      if ((stFileAttrib == null) || (stFileAttrib.equals(""))) {
        lc = 0;
      } else {
        data = HexString.hexToBuffer(stFileAttrib);
        lc = (byte)data.length;
      }

      rc = transmitApdu(INS_CREATE_FILE, (byte)0, (byte)0, lc, data, (byte)0, outStream, inStream, out);
    }
    catch (NumberFormatException ex) {
      return -2;
    }
    return rc;
  }

  /**
   * Sends DELETE FILE (0xE4) with the same option code to P1 mapping as selectFile.
   */
  private int deleteFile(OutputStream outStream, InputStream inStream, int iOptionCode, String stFileName, byte[] out)
  {
    byte[] data = new byte[0];
    int rc = 0;

    if ((inStream == null) || (outStream == null)) return -2;
    try
    {
      byte lc = 0;
      if ((stFileName == null) || (stFileName.equals(""))) {
        lc = 0;
      } else {
        data = HexString.hexToBuffer(stFileName);
        lc = (byte)data.length;
      }
      switch (iOptionCode) {
      case 1:
        rc = transmitApdu(INS_DELETE_FILE, (byte)0, (byte)4, 
          lc, data, (byte)0, outStream, inStream, out);
        break;
      case 2:
        rc = transmitApdu(INS_DELETE_FILE, (byte)4, (byte)4, 
          lc, data, (byte)0, outStream, inStream, out);
        break;
      case 3:
        rc = transmitApdu(INS_DELETE_FILE, (byte)0, (byte)4, 
          lc, data, (byte)0, outStream, inStream, out);
        break;
      case 4:
        rc = transmitApdu(INS_DELETE_FILE, (byte)2, (byte)4, 
          lc, data, (byte)0, outStream, inStream, out);
        break;
      default:
        return -2;
      }
    }
    catch (NumberFormatException ex)
    {
      return -2;
    }

    return rc;
  }

  /**
   * Sends ACTIVATE FILE (0x44) with the same option code to P1 mapping as selectFile.
   */
  private int activateFile(OutputStream outStream, InputStream inStream, int iOptionCode, String stFileName, byte[] out)
  {
    byte[] data = new byte[0];
    int rc = 0;

    if ((inStream == null) || (outStream == null)) return -2;
    try
    {
      byte lc = 0;
      if ((stFileName == null) || (stFileName.equals(""))) {
        lc = 0;
      } else {
        data = HexString.hexToBuffer(stFileName);
        lc = (byte)data.length;
      }
      switch (iOptionCode) {
      case 1:
        rc = transmitApdu(INS_ACTIVATE_FILE, (byte)0, (byte)4, lc, 
          data, (byte)0, outStream, inStream, out);
        break;
      case 2:
        rc = transmitApdu(INS_ACTIVATE_FILE, (byte)4, (byte)4, lc, 
          data, (byte)0, outStream, inStream, out);
        break;
      case 3:
        rc = transmitApdu(INS_ACTIVATE_FILE, (byte)0, (byte)4, lc, 
          data, (byte)0, outStream, inStream, out);
        break;
      case 4:
        rc = transmitApdu(INS_ACTIVATE_FILE, (byte)2, (byte)4, lc, 
          data, (byte)0, outStream, inStream, out);
        break;
      default:
        return -2;
      }
    }
    catch (NumberFormatException ex)
    {
      return -2;
    }

    return rc;
  }

  /**
   * Sends DEACTIVATE FILE (0x04) with the same option code to P1 mapping as selectFile.
   */
  private int deactivateFile(OutputStream outStream, InputStream inStream, int iOptionCode, String stFileName, byte[] out)
  {
    byte[] data = new byte[0];
    int rc = 0;

    if ((inStream == null) || (outStream == null)) return -2;
    try
    {
      byte lc = 0;
      if ((stFileName == null) || (stFileName.equals(""))) {
        lc = 0;
      } else {
        data = HexString.hexToBuffer(stFileName);
        lc = (byte)data.length;
      }
      switch (iOptionCode) {
      case 1:
        rc = transmitApdu(INS_DEACTIVATE_FILE, (byte)0, (byte)4, lc, data, (byte)0, 
          outStream, inStream, out);
        break;
      case 2:
        rc = transmitApdu(INS_DEACTIVATE_FILE, (byte)4, (byte)4, lc, data, (byte)0, 
          outStream, inStream, out);
        break;
      case 3:
        rc = transmitApdu(INS_DEACTIVATE_FILE, (byte)0, (byte)4, lc, data, (byte)0, 
          outStream, inStream, out);
        break;
      case 4:
        rc = transmitApdu(INS_DEACTIVATE_FILE, (byte)2, (byte)4, lc, data, (byte)0, 
          outStream, inStream, out);
        break;
      default:
        return -2;
      }
    }
    catch (NumberFormatException ex)
    {
      return -2;
    }

    return rc;
  }

  /**
   * The card file commands from here on share one guard order: full activation (-51), peripheral
   * state (-52), optional stream refresh, licence check, then the reader switch; outBuff must hold
   * at least 256 bytes, else sendApduHex returns -2.
   */
  public int iSCReadBinary(boolean bFlag, byte ch, byte ch1, byte le, byte[] outBuff)
  {
    if (this.setup.isFullActivated() == false) {
      return -51;
    }

    if ((this.setup.getModeNumber() == 3) && 
      (!this.setup.isPrimarySmartCardEnabled())) {
      return -52;
    }

    if ((this.setup.getModeNumber() == 4) && 
      (!this.setup.isSecondarySmartCardActive())) {
      return -52;
    }

    if ((this.setup.isFullAccess()) && (this.setup.isPrimarySmartCardAccess())) {
      reopenStreams();
    }
    int result = checkReaderMode();
    if (result != 0) return result;

    if (((!this.readerSelectPending) && 
      ((this.setup.getModeNumber() == 3) || (this.setup.getModeNumber() == 4))) || 
      (activateReader() == 0)) {
      if (this.cardInput == null) return -3;
      if (this.cardOutput == null) return -3;
      result = readBinary(this.cardOutput, this.cardInput, bFlag, ch, ch1, 
        le, outBuff);

      return result;
    }
    return -52;
  }

  /**
   * Reads a record; the result is the number of data bytes copied into outBuff or a negative code.
   */
  public int iSCReadRecord(byte ch, byte ch1, byte le, byte[] outBuff)
  {
    if (this.setup.isFullActivated() == false) {
      return -51;
    }

    if ((this.setup.getModeNumber() == 3) && 
      (!this.setup.isPrimarySmartCardEnabled())) {
      return -52;
    }

    if ((this.setup.getModeNumber() == 4) && 
      (!this.setup.isSecondarySmartCardActive())) {
      return -52;
    }

    if ((this.setup.isFullAccess()) && (this.setup.isPrimarySmartCardAccess())) {
      reopenStreams();
    }
    int result = checkReaderMode();
    if (result != 0) return result;

    if (((!this.readerSelectPending) && 
      ((this.setup.getModeNumber() == 3) || (this.setup.getModeNumber() == 4))) || 
      (activateReader() == 0)) {
      if (this.cardInput == null) return -3;
      if (this.cardOutput == null) return -3;
      result = readRecord(this.cardOutput, this.cardInput, ch, ch1, le, 
        outBuff);

      return result;
    }
    return -52;
  }

  /**
   * stBinaryData is hex text; a payload over 245 bytes, or text that makes HexString throw
   * NumberFormatException, gives -2 before any I/O.
   */
  public int iSCWriteBinary(boolean bFlag, byte ch, byte ch1, String stBinaryData, byte[] outBuff)
  {
    if (this.setup.isFullActivated() == false) {
      return -51;
    }

    if ((this.setup.getModeNumber() == 3) && 
      (!this.setup.isPrimarySmartCardEnabled())) {
      return -52;
    }

    if ((this.setup.getModeNumber() == 4) && 
      (!this.setup.isSecondarySmartCardActive())) {
      return -52;
    }

    if ((this.setup.isFullAccess()) && (this.setup.isPrimarySmartCardAccess())) {
      reopenStreams();
    }
    int result = checkReaderMode();
    if (result != 0) return result;

    if (((!this.readerSelectPending) && 
      ((this.setup.getModeNumber() == 3) || (this.setup.getModeNumber() == 4))) || 
      (activateReader() == 0)) {
      if (this.cardInput == null) return -3;
      if (this.cardOutput == null) return -3;
      result = writeBinary(this.cardOutput, this.cardInput, bFlag, ch, ch1, 
        stBinaryData, outBuff);

      return result;
    }
    return -52;
  }

  /**
   * Same guards as iSCWriteBinary, but sends UPDATE BINARY.
   */
  public int iSCUpdateBinary(boolean bFlag, byte ch, byte ch1, String stBinaryData, byte[] outBuff)
  {
    if (this.setup.isFullActivated() == false) {
      return -51;
    }
    if ((this.setup.getModeNumber() == 3) && 
      (!this.setup.isPrimarySmartCardEnabled())) {
      return -52;
    }

    if ((this.setup.getModeNumber() == 4) && 
      (!this.setup.isSecondarySmartCardActive())) {
      return -52;
    }

    if ((this.setup.isFullAccess()) && (this.setup.isPrimarySmartCardAccess())) {
      reopenStreams();
    }
    int result = checkReaderMode();
    if (result != 0) return result;

    if (((!this.readerSelectPending) && 
      ((this.setup.getModeNumber() == 3) || (this.setup.getModeNumber() == 4))) || 
      (activateReader() == 0)) {
      if (this.cardInput == null) return -3;
      if (this.cardOutput == null) return -3;
      result = updateBinary(this.cardOutput, this.cardInput, bFlag, ch, ch1, 
        stBinaryData, outBuff);

      return result;
    }
    return -52;
  }

  /**
   * Erases binary data; stData is optional hex text sent as the command body.
   */
  public int iSCEraseBinary(boolean bFlag, byte ch, byte ch1, String stData, byte[] outBuff)
  {
    if (this.setup.isFullActivated() == false) {
      return -51;
    }

    if ((this.setup.getModeNumber() == 3) && 
      (!this.setup.isPrimarySmartCardEnabled())) {
      return -52;
    }

    if ((this.setup.getModeNumber() == 4) && 
      (!this.setup.isSecondarySmartCardActive())) {
      return -52;
    }

    if ((this.setup.isFullAccess()) && (this.setup.isPrimarySmartCardAccess())) {
      reopenStreams();
    }
    int result = checkReaderMode();
    if (result != 0) return result;

    if (((!this.readerSelectPending) && 
      ((this.setup.getModeNumber() == 3) || (this.setup.getModeNumber() == 4))) || 
      (activateReader() == 0)) {
      if (this.cardInput == null) return -3;
      if (this.cardOutput == null) return -3;
      result = eraseBinary(this.cardOutput, this.cardInput, bFlag, ch, ch1, 
        stData, outBuff);

      return result;
    }
    return -52;
  }

  /**
   * Updates a record with hex data of at most 245 bytes.
   */
  public int iSCUpdateRecord(byte ch, byte ch1, String stData, byte[] outBuff)
  {
    if (this.setup.isFullActivated() == false) {
      return -51;
    }

    if ((this.setup.getModeNumber() == 3) && 
      (!this.setup.isPrimarySmartCardEnabled())) {
      return -52;
    }

    if ((this.setup.getModeNumber() == 4) && 
      (!this.setup.isSecondarySmartCardActive())) {
      return -52;
    }

    if ((this.setup.isFullAccess()) && (this.setup.isPrimarySmartCardAccess())) {
      reopenStreams();
    }
    int result = checkReaderMode();
    if (result != 0) return result;

    if (((!this.readerSelectPending) && 
      ((this.setup.getModeNumber() == 3) || (this.setup.getModeNumber() == 4))) || 
      (activateReader() == 0)) {
      if (this.cardInput == null) return -3;
      if (this.cardOutput == null) return -3;
      result = updateRecord(this.cardOutput, this.cardInput, ch, ch1, stData, 
        outBuff);

      return result;
    }
    return -52;
  }

  /**
   * stAttrib is sent as the hex body of APPEND RECORD, limited to 245 bytes.
   */
  public int iSCAppendRecord(byte ch, byte ch1, String stAttrib, byte[] outBuff)
  {
    if (this.setup.isFullActivated() == false) {
      return -51;
    }

    if ((this.setup.getModeNumber() == 3) && 
      (!this.setup.isPrimarySmartCardEnabled())) {
      return -52;
    }

    if ((this.setup.getModeNumber() == 4) && 
      (!this.setup.isSecondarySmartCardActive())) {
      return -52;
    }

    if ((this.setup.isFullAccess()) && (this.setup.isPrimarySmartCardAccess())) {
      reopenStreams();
    }
    int result = checkReaderMode();
    if (result != 0) return result;

    if (((!this.readerSelectPending) && 
      ((this.setup.getModeNumber() == 3) || (this.setup.getModeNumber() == 4))) || 
      (activateReader() == 0)) {
      if (this.cardInput == null) return -3;
      if (this.cardOutput == null) return -3;
      result = appendRecord(this.cardOutput, this.cardInput, ch, ch1, 
        stAttrib, outBuff);

      return result;
    }
    return -52;
  }

  /**
   * Writes a record with hex data of at most 245 bytes.
   */
  public int iSCWriteRecord(byte ch, byte ch1, String stData, byte[] outBuff)
  {
    if (this.setup.isFullActivated() == false) {
      return -51;
    }

    if ((this.setup.getModeNumber() == 3) && 
      (!this.setup.isPrimarySmartCardEnabled())) {
      return -52;
    }

    if ((this.setup.getModeNumber() == 4) && 
      (!this.setup.isSecondarySmartCardActive())) {
      return -52;
    }

    if ((this.setup.isFullAccess()) && (this.setup.isPrimarySmartCardAccess())) {
      reopenStreams();
    }
    int result = checkReaderMode();
    if (result != 0) return result;

    if (((!this.readerSelectPending) && 
      ((this.setup.getModeNumber() == 3) || (this.setup.getModeNumber() == 4))) || 
      (activateReader() == 0)) {
      if (this.cardInput == null) return -3;
      if (this.cardOutput == null) return -3;
      result = writeRecord(this.cardOutput, this.cardInput, ch, ch1, stData, 
        outBuff);

      return result;
    }
    return -52;
  }

  /**
   * iOptionCode picks P1 as described at selectFile; outBuff receives the card's reply data.
   */
  public int iSCSelectFile(int iOptionCode, String stFileName, byte[] outBuff)
  {
    if (this.setup.isFullActivated() == false) {
      return -51;
    }

    if ((this.setup.getModeNumber() == 3) && 
      (!this.setup.isPrimarySmartCardEnabled())) {
      return -52;
    }

    if ((this.setup.getModeNumber() == 4) && 
      (!this.setup.isSecondarySmartCardActive())) {
      return -52;
    }

    if ((this.setup.isFullAccess()) && (this.setup.isPrimarySmartCardAccess())) {
      reopenStreams();
    }
    int result = checkReaderMode();
    if (result != 0) return result;

    if (((!this.readerSelectPending) && 
      ((this.setup.getModeNumber() == 3) || (this.setup.getModeNumber() == 4))) || 
      (activateReader() == 0)) {
      if (this.cardInput == null) return -3;
      if (this.cardOutput == null) return -3;
      result = selectFile(this.cardOutput, this.cardInput, iOptionCode, 
        stFileName, outBuff);

      return result;
    }
    return -52;
  }

  /**
   * stFileAttrib is the hex body of the CREATE FILE command.
   */
  public int iSCCreateFile(String stFileAttrib, byte[] outBuff)
  {
    if (this.setup.isFullActivated() == false) {
      return -51;
    }

    if ((this.setup.getModeNumber() == 3) && 
      (!this.setup.isPrimarySmartCardEnabled())) {
      return -52;
    }

    if ((this.setup.getModeNumber() == 4) && 
      (!this.setup.isSecondarySmartCardActive())) {
      return -52;
    }

    if ((this.setup.isFullAccess()) && (this.setup.isPrimarySmartCardAccess())) {
      reopenStreams();
    }
    int result = checkReaderMode();
    if (result != 0) return result;

    if (((!this.readerSelectPending) && 
      ((this.setup.getModeNumber() == 3) || (this.setup.getModeNumber() == 4))) || 
      (activateReader() == 0)) {
      if (this.cardInput == null) return -3;
      if (this.cardOutput == null) return -3;
      result = createFile(this.cardOutput, this.cardInput, stFileAttrib, 
        outBuff);

      return result;
    }
    return -52;
  }

  /**
   * Deletes a file addressed by option code and hex name, with the same guards as the other file
   * commands.
   */
  public int iSCDeleteFile(int iOptionCode, String stFileName, byte[] outBuff)
  {
    if (this.setup.isFullActivated() == false) {
      return -51;
    }
    if ((this.setup.getModeNumber() == 3) && 
      (!this.setup.isPrimarySmartCardEnabled())) {
      return -52;
    }

    if ((this.setup.getModeNumber() == 4) && 
      (!this.setup.isSecondarySmartCardActive())) {
      return -52;
    }

    if ((this.setup.isFullAccess()) && (this.setup.isPrimarySmartCardAccess())) {
      reopenStreams();
    }
    int result = checkReaderMode();
    if (result != 0) return result;

    if (((!this.readerSelectPending) && 
      ((this.setup.getModeNumber() == 3) || (this.setup.getModeNumber() == 4))) || 
      (activateReader() == 0)) {
      if (this.cardInput == null) return -3;
      if (this.cardOutput == null) return -3;
      result = deleteFile(this.cardOutput, this.cardInput, iOptionCode, 
        stFileName, outBuff);

      return result;
    }
    return -52;
  }

  /**
   * Activates a file addressed by option code and hex name.
   */
  public int iSCActivateFile(int iOptionCode, String stFileName, byte[] outBuff)
  {
    if (this.setup.isFullActivated() == false) {
      return -51;
    }

    if ((this.setup.getModeNumber() == 3) && 
      (!this.setup.isPrimarySmartCardEnabled())) {
      return -52;
    }

    if ((this.setup.getModeNumber() == 4) && 
      (!this.setup.isSecondarySmartCardActive())) {
      return -52;
    }

    if ((this.setup.isFullAccess()) && (this.setup.isPrimarySmartCardAccess())) {
      reopenStreams();
    }
    int result = checkReaderMode();
    if (result != 0) return result;

    if (((!this.readerSelectPending) && 
      ((this.setup.getModeNumber() == 3) || (this.setup.getModeNumber() == 4))) || 
      (activateReader() == 0)) {
      if (this.cardInput == null) return -3;
      if (this.cardOutput == null) return -3;
      result = activateFile(this.cardOutput, this.cardInput, iOptionCode, 
        stFileName, outBuff);

      return result;
    }
    return -52;
  }

  /**
   * Deactivates a file addressed by option code and hex name.
   */
  public int iSCDeactivateFile(int iOptionCode, String stFileName, byte[] outBuff)
  {
    if (this.setup.isFullActivated() == false) {
      return -51;
    }

    if ((this.setup.getModeNumber() == 3) && 
      (!this.setup.isPrimarySmartCardEnabled())) {
      return -52;
    }

    if ((this.setup.getModeNumber() == 4) && 
      (!this.setup.isSecondarySmartCardActive())) {
      return -52;
    }

    if ((this.setup.isFullAccess()) && (this.setup.isPrimarySmartCardAccess())) {
      reopenStreams();
    }
    int result = checkReaderMode();
    if (result != 0) return result;

    if (((!this.readerSelectPending) && 
      ((this.setup.getModeNumber() == 3) || (this.setup.getModeNumber() == 4))) || 
      (activateReader() == 0)) {
      if (this.cardInput == null) return -3;
      if (this.cardOutput == null) return -3;
      result = deactivateFile(this.cardOutput, this.cardInput, 
        iOptionCode, stFileName, outBuff);

      return result;
    }
    return -52;
  }

  /**
   * Switches the reader between ISO and EMV modes with a raw reader command rather than an APDU,
   * so sendRawHex is used and no 0x15 prefix is added.
   */
  public int iSetOperatingMode(int iOpMode)
  {
    if (this.setup.isFullActivated() == false) {
      return -51;
    }

    if ((this.setup.getModeNumber() == 3) && 
      (!this.setup.isPrimarySmartCardEnabled())) {
      return -52;
    }

    if ((this.setup.getModeNumber() == 4) && 
      (!this.setup.isSecondarySmartCardActive())) {
      return -52;
    }

    if ((this.setup.isFullAccess()) && (this.setup.isPrimarySmartCardAccess())) {
      reopenStreams();
    }
    int result = checkReaderMode();
    if (result != 0) return result;

    if (((!this.readerSelectPending) && 
      ((this.setup.getModeNumber() == 3) || (this.setup.getModeNumber() == 4))) || 
      (activateReader() == 0)) {
      String apduCmd = "";
      if (this.cardInput == null) return -3;
      if (this.cardOutput == null) return -3;
      // The mode is validated only after the reader switch, so an invalid mode still switches the
      // reader before -2 is returned.
      if ((iOpMode != SC_ISO_MODE) && (iOpMode != SC_EMV_MODE)) {
        return -2;
      }
      if (iOpMode == SC_ISO_MODE) {
        apduCmd = "170047";
      }

      if (iOpMode == SC_EMV_MODE) {
        apduCmd = "170045";
      }

      byte[] apduResp = new byte[270];
      // apduResp has 270 bytes because sendRawHex requires at least 260.
      result = sendRawHex(this.cardOutput, this.cardInput, 
        apduCmd, apduResp);
      // Negative codes pass through unchanged; a zero-length reply also returns here as 0.
      if (result < 1) {
        return result;
      }
      if (help) Log.d("Prowess SDK Smartcard", "Resp: " + HexString.bufferToHex(apduResp, 0, 1));
      // The first data byte of the reply, as two hex digits, has to be 47 or 45, else -3.
      String stResp = HexString.bufferToHex(apduResp, 0, 1);
      if ((!stResp.equals("47")) && (!stResp.equals("45"))) {
        return -3;
      }
      if (help) Log.d("Prowess SDK Smartcard", "Resp:.......... " + stResp);
      return 0;
    }
    return -52;
  }

  /**
   * Sends a caller-built APDU given as hex text and returns the number of reply data bytes in
   * outBuf or a negative code; outBuf needs at least 256 bytes.
   */
  public int iSendReceiveApduCommand(String inApdu, byte[] outBuf)
  {
    int result = 0;
    if (this.setup.isFullActivated() == false) {
      return -51;
    }

    if ((this.setup.getModeNumber() == 3) && 
      (!this.setup.isPrimarySmartCardEnabled())) {
      return -52;
    }

    if ((this.setup.getModeNumber() == 4) && 
      (!this.setup.isSecondarySmartCardActive())) {
      return -52;
    }

    if ((this.setup.isFullAccess()) && (this.setup.isPrimarySmartCardAccess())) {
      reopenStreams();
    }
    result = checkReaderMode();
    if (result != 0) return result;

    if (((!this.readerSelectPending) && 
      ((this.setup.getModeNumber() == 3) || (this.setup.getModeNumber() == 4))) || 
      (activateReader() == 0)) {
      if (this.cardInput == null) return -3;
      if (this.cardOutput == null) return -3;
      result = sendApduHex(this.cardOutput, this.cardInput, inApdu, 
        outBuf);

      return result;
    }
    return -52;
  }

  /**
   * Licence gate run by every public command; 0 lets the command go on. Only this method holds the
   * instance lock.
   */
  private int checkReaderMode()
  {
    synchronized (this)
    {
      if (!this.setup.isDemoActivated()) {
        return -50;
      }
      // Setup may use the current streams to reset the device here, before the licence mode is
      // read.
      this.setup.resetDeviceIfNeeded(this.cardOutput, this.cardInput);

      // Under DEVICE_LIST a device that is not ready has to pass verifyDevice (result 10) on each
      // call until Setup reports it ready.
      if (this.setup.getLicenseMode() == Setup.ActivationMode.DEVICE_LIST) {
        if (this.setup.isReady())
          return 0;
        if (this.setup.verifyDevice(null, this.cardOutput, this.cardInput) == 10) {
          return 0;
        }
        return -53;
      }

      if (this.setup.getLicenseMode() == Setup.ActivationMode.FULL_VERSION) {
        return 0;
      }
      if (this.setup.getLicenseMode() == Setup.ActivationMode.DEMO_MODE) {
        return 0;
      }
    }
    // Reached for any licence mode other than the three handled ones.
    return -50;
  }

  // Switches the device to the selected reader (3 = primary, 4 = secondary).
  private int activateReader()
  {
    // The flags read here are the ones last written by iSelectSCReader or updateProtocol.
    int peripheral;
    if (this.t0Mode) {
      peripheral = 3;
    } else if (this.t1Mode) {
      peripheral = 4;
    } else {
      return -52;
    }
    // A result of 10 from switchMode is success. Only then is the pending flag cleared, so a
    // failed switch is tried again on the next command. Callers report any non-zero result here as
    // -52.
    if (this.setup.switchMode(peripheral, this.cardOutput, this.cardInput) == 10) {
      this.readerSelectPending = false;
      return 0;
    }
    return -3;
  }

  /**
   * Takes fresh streams from Setup and clears the primary access flag, so later calls keep these
   * streams until Setup sets that flag again.
   */
  private void reopenStreams() {
    this.cardInput = this.setup.getModeInputStream();
    this.cardOutput = this.setup.getOutputStream();

    this.setup.setPrimarySmartCardAccess(false);

    if (help) Log.d("Prowess SDK Smartcard", "IO streams SmartCard re initialized");
  }

  /**
   * Syncs the block A/B choice with Setup's active peripheral before every frame, overriding what
   * iSelectSCReader chose, and consumes Setup's one-shot flags that reset or flip the sequence
   * bytes.
   */
  private void updateProtocol()
  {
    if (this.setup.isPrimarySmartCardActive()) {
      this.t0Mode = true;
      this.t1Mode = false;
      // The Setup flag is cleared right after the reset, so sequence A restarts at 0x00 once per
      // time Setup sets it.
      if (this.setup.isBluetoothEnabled()) {
        resetSequenceA();
        this.setup.setBluetoothEnabled(false);
      }
    }
    else {
      boolean secSC2Enabled = this.setup.isSecondarySmartCardActive();
      this.t0Mode = false;
      if (secSC2Enabled) {
        this.t1Mode = true;
        if (this.setup.isWifiEnabled()) {
          resetSequenceB();
          this.setup.setWifiEnabled(false);
        }
      }
      else {
        // With neither reader active both flags end up false, and the callers return -5 or -2
        // without sending.
        this.t1Mode = false;
      }
    }

    // After a device check both sequences restart at 0x00; when the mode was also set they are
    // flipped once to 0x40, so the next blocks carry 0x40.
    if (this.setup.isDeviceCheckDone()) {
      resetPcbs();
      if (help) Log.d("Prowess SDK Smartcard", "The PCBs are Reset....!");
      if (this.setup.isModeSet()) {
        toggleA();
        toggleB();
        this.setup.setModeSet(false);
        if (help) Log.d("Prowess SDK Smartcard", "The PCBs are Toggled....!");
      }

      this.setup.setDeviceCheckDone(false);
    }
  }

  /**
   * Sends reader command 0x11 and maps the reply like powerUp: status byte 0 gives 0, another
   * known byte gives its -20xx code.
   */
  private int powerDown(OutputStream outStream, InputStream inStream)
  {
    byte[] outputBuffer;
    String pcmcParams = "11";
    byte[] cmdBuff = HexString.hexToBuffer(pcmcParams);
    byte[] inputBuffer = new byte[100];
    int len = 0;

    if ((inStream == null) || (outStream == null)) return -3;

    updateProtocol();
    if (this.t0Mode)
      outputBuffer = buildBlockA(cmdBuff);
    else if (this.t1Mode)
      outputBuffer = buildBlockB(cmdBuff);
    else {
      return -5;
    }
    if ((inStream != null) && (outStream != null)) {
      startTimeoutTimer();
      len = sendFrame(outputBuffer, (byte)2, outStream, inStream, inputBuffer);
      cancelTimeoutTimer();
      if (len <= 0) {
        if (this.returnCode == 6) return -1;

        return -3;
      }

      if (help) Log.d("Prowess SDK Smartcard", "Respose is: " + inputBuffer.length + "\n" + HexString.bufferToHex(inputBuffer));

      // inputBuffer always has 100 bytes, so the length test passes and only byte 3, the status
      // byte, decides the result.
      if ((inputBuffer.length > 3) && (inputBuffer[3] == 0))
        return 0;
      if (inputBuffer[3] != 0) {
        return errorCodeFor(inputBuffer[3]);
      }
    }

    return -3;
  }

  /**
   * Sends reader command 0x17 and maps byte 4 of the reply to a card state; byte 3 is not checked
   * here.
   */
  private int getCardStatus(OutputStream outStream, InputStream inStream)
  {
    String pcmcParams = "17";
    byte[] cmdBuff = HexString.hexToBuffer(pcmcParams);
    byte[] inputBuffer = new byte[100];
    int len = 0;

    if ((inStream == null) || (outStream == null)) return -2;

    updateProtocol();
    byte[] finalBuffer;
    if (this.t0Mode) {
      finalBuffer = buildBlockA(cmdBuff);
    }
    else if (this.t1Mode)
      finalBuffer = buildBlockB(cmdBuff);
    else {
      return -5;
    }
    startTimeoutTimer();
    // freeBytes 5 is positive, so sendFrame waits 500 ms and then reads the reply.
    len = sendFrame(finalBuffer, (byte)5, outStream, inStream, inputBuffer);
    cancelTimeoutTimer();

    if (len <= 0) {
      if (this.returnCode == 6) return -1;

      return -3;
    }

    if (help) Log.d("Prowess SDK Smartcard", "Respose is: " + inputBuffer.length + "\n" + HexString.bufferToHex(inputBuffer));

    // Byte 4 mapping: 0 gives -2027, 4 gives 11, 6 or 7 gives 12, 0xF8 gives 14, and 0xA2 or any
    // other value gives -2014.
    if (inputBuffer.length > 4) {
      if (inputBuffer[4] == 0)
        return SC_NOT_INSERTED;
      if (inputBuffer[4] == 4)
        return SC_INSERTED_BUT_NOT_POWERED;
      if ((inputBuffer[4] == 6) || (inputBuffer[4] == 7))
        return SC_INSERTED_AND_POWERED;
      if (inputBuffer[4] == -94)
        return CARD_MALFUNCTION;
      if (inputBuffer[4] == -8) {
        return SC_HIGH_POWER_USAGE;
      }
      return CARD_MALFUNCTION;
    }

    return -3;
  }

  /**
   * Frames apduHex behind reader command 0x15, sends it and copies the data part of the reply into
   * apduResp, returning the data length or a negative code; a pending-data status triggers GET
   * RESPONSE.
   */
  private int sendApduHex(OutputStream outStream, InputStream inStream, String apduHex, byte[] apduResp)
  {
    // For example 00B0000010 becomes 1500B0000010, 6 bytes, which buildBlockA or buildBlockB turns
    // into a 10-byte block.
    String pcmcParams = "15" + apduHex;
    byte[] cmdBuff = HexString.hexToBuffer(pcmcParams);
    byte[] inputBuffer = new byte[300];
    int len = 0;
    updateProtocol();
    byte[] finalBuff;
    if (this.t0Mode)
      finalBuff = buildBlockA(cmdBuff);
    else if (this.t1Mode)
      finalBuff = buildBlockB(cmdBuff);
    else {
      return -2;
    }
    if ((inStream == null) || (outStream == null)) return -2;

    // The 256-byte minimum is checked after the block is built, so the sequence byte has already
    // flipped when -2 is returned here.
    if (apduResp.length < 256) return -2;
    SystemClock.sleep(200L);
    try {
      startTimeoutTimer();
      len = sendFrame(finalBuff, (byte)7, outStream, inStream, inputBuffer);
      cancelTimeoutTimer();
    } catch (Exception ex) {
      if (this.returnCode == 6) {
        return -1;
      }
    }
    // A zero length goes on: byte 3 of the fresh buffer is 0, len -= 5 gives -5, and fitsResponse
    // rejects it, giving -3.
    if (len < 0) return -1;

    if (help) Log.d("Prowess SDK Smartcard", "Respose is: " + inputBuffer.length + "\n" + HexString.bufferToHex(inputBuffer, 0, len));

    // rcode is only used when the status byte is neither 0 nor 0xE7; for example 0x10 gives -2006.
    int rcode = errorCodeFor(inputBuffer[3]);
    if (inputBuffer[3] != 0) {
      // status 0x61: more response data is waiting, fetch it with GET RESPONSE
      if ((inputBuffer[3] == -25) && (inputBuffer[4] == 97)) {
        // The recursive call sends GET RESPONSE with Le 0xFF into a 270-byte buffer, which meets
        // its 256-byte minimum, and it may recurse again if the card answers 0x61 once more.
        SystemClock.sleep(200L);
        byte[] moreResp = new byte[270];
        int respLen = sendApduHex(outStream, inStream, "00C00000FF", moreResp);
        if (respLen < 0) return respLen;
        if (!fitsResponse(moreResp, 0, apduResp, respLen)) return -3;

        System.arraycopy(moreResp, 0, apduResp, 0, respLen);

        return respLen;
      }
      // For other non-zero statuses whatever data fits is still copied into apduResp, but the
      // caller gets the negative code, not a length.
      if (inputBuffer[3] != -25) {
        if (inputBuffer[3] != 0) {
          len -= 5;
          if (fitsResponse(inputBuffer, 4, apduResp, len)) {
            System.arraycopy(inputBuffer, 4, apduResp, 0, len);
          }
          return rcode;
        }
        return -3;
      }
    }
    // Reached for status 0, and for status 0xE7 with any byte 4 other than 0x61. The data starts
    // at byte 4 and len - 5 drops the four leading bytes and the last byte, so a 20-byte reply
    // yields 15 data bytes.
    len -= 5;
    if (!fitsResponse(inputBuffer, 4, apduResp, len)) return -3;
    System.arraycopy(inputBuffer, 4, apduResp, 0, len);
    return len;
  }

  /**
   * Frames apduHex as given, without the 0x15 prefix, and returns the data length, a -20xx code or
   * -1/-2/-3; iSetOperatingMode uses it for mode commands.
   */
  private int sendRawHex(OutputStream outStream, InputStream inStream, String apduHex, byte[] apduResp)
  {
    byte[] finalBuff;
    byte[] cmdBuff = HexString.hexToBuffer(apduHex);
    byte[] inputBuffer = new byte[300];
    int len = 0;
    if (help) Log.d("Prowess SDK Smartcard", "b " + this.t0Mode);
    if (help) Log.d("Prowess SDK Smartcard", "b " + HexString.bufferToHex(cmdBuff));
    updateProtocol();
    if (this.t0Mode)
      finalBuff = buildBlockA(cmdBuff);
    else if (this.t1Mode)
      finalBuff = buildBlockB(cmdBuff);
    else {
      return -2;
    }
    if (help) Log.d("Prowess SDK Smartcard", "b " + HexString.bufferToHex(finalBuff));
    if ((inStream == null) || (outStream == null)) return -2;

    // Requires at least 260 bytes in apduResp, more than sendApduHex's 256.
    if (apduResp.length < 260) return -2;

    if (help) Log.d("Prowess SDK Smartcard", "d " + finalBuff);
    SystemClock.sleep(200L);
    try
    {
      startTimeoutTimer();
      len = sendFrame(finalBuff, (byte)7, outStream, inStream, inputBuffer);
      cancelTimeoutTimer();
    } catch (Exception ex) {
      if (this.returnCode == 6) {
        return -1;
      }
    }
    if (len < 0) {
      return -1;
    }
    if (help) Log.d("Prowess SDK Smartcard", "Respose is: " + inputBuffer.length + "\n" + HexString.bufferToHex(inputBuffer, 0, len));

    // Unlike sendApduHex, status 0 is tested first; a reply with status 0 and length 0 fails
    // fitsResponse and returns -3.
    int rcode = errorCodeFor(inputBuffer[3]);
    if (inputBuffer[3] == 0) {
      len -= 5;
      if (!fitsResponse(inputBuffer, 4, apduResp, len)) return -3;
      System.arraycopy(inputBuffer, 4, apduResp, 0, len);
      return len;
    }
    // Pending data is fetched with GET RESPONSE and Le 0x14 (20 bytes) through sendApduHex.
    if ((inputBuffer[3] == -25) && (inputBuffer[4] == 97)) {
      SystemClock.sleep(200L);
      byte[] moreResp = new byte[270];
      int respLen = sendApduHex(outStream, inStream, "00C0000014", moreResp);
      if (respLen < 0) return respLen;
      if (!fitsResponse(moreResp, 0, apduResp, respLen)) return -3;

      System.arraycopy(moreResp, 0, apduResp, 0, respLen);

      return respLen;
    }
    if (inputBuffer[3] != 0) {
      len -= 5;
      if (fitsResponse(inputBuffer, 4, apduResp, len)) {
        System.arraycopy(inputBuffer, 4, apduResp, 0, len);
      }
      return rcode;
    }
    return -3;
  }

  /**
   * Guards every System.arraycopy of reply data: the count must be non-negative and fit both the
   * bytes left after srcPos and the destination; with a 300-byte source at offset 4 and a 256-byte
   * destination, at most 256 bytes are accepted.
   */
  private static boolean fitsResponse(byte[] src, int srcPos, byte[] dest, int count) {
    return (count >= 0) && (count <= src.length - srcPos) && (count <= dest.length);
  }

  /**
   * Restores block A to header 0x42 and sequence 0x00.
   */
  void resetSequenceA()
  {
    this.headerA = 66;
    this.sequenceA = 0;
  }

  void resetSequenceB() {
    this.headerB = 66;
    this.sequenceB = 0;
  }

  /**
   * Sleeps delayMs; an interrupt ends the sleep early and only prints the stack trace.
   */
  private void sleepFor(int delayMs) {
    try {
      Thread.sleep(delayMs);
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Restores both block headers to 0x42 and both sequence bytes to 0x00.
   */
  private void resetPcbs() {
    this.sequenceA = 0;
    this.headerA = 66;
    this.sequenceB = 0;
    this.headerB = 66;
  }

  /**
   * Flips sequence A between 0x00 and 0x40; any other value becomes 0x00.
   */
  private void toggleA() {
    if (this.sequenceA == 0) {
      this.sequenceA = 64;
    }
    else
      this.sequenceA = 0;
  }

  private void toggleB()
  {
    if (this.sequenceB == 0) {
      this.sequenceB = 64;
    }
    else
      this.sequenceB = 0;
  }

  /**
   * Builds a block of header, sequence, length byte, data and XOR checksum in commandBuffer,
   * returns a copy of len + 4 bytes and flips sequence A for the next block. Data longer than 252
   * bytes will not fit the 256-byte buffer.
   */
  private byte[] buildBlockA(byte[] data)
  {
    byte[] finalBlock = null;
    int len = 0xFF & data.length;

    // The length byte is made by converting the hex text of data.length through HexString, whereas
    // buildBlockB casts the length directly.
    byte[] len8bit = HexString.hexToBuffer(Integer.toHexString(data.length));

    this.commandBuffer[0] = this.headerA;
    this.commandBuffer[1] = this.sequenceA;

    this.commandBuffer[2] = len8bit[0];

    for (int i = 0; i < len; i++) {
      this.commandBuffer[(i + 3)] = data[i];
    }
    // The checksum covers bytes 0..len + 2 and is stored at index len + 3, so the block is len + 4
    // bytes long.
    this.commandBuffer = appendChecksum(this.commandBuffer, len + 3);

    // The flip happens after the block is built, so the first block after a reset carries 0x00 and
    // the next one carries 0x40.
    if (this.sequenceA == 0)
      this.sequenceA = 64;
    else
      this.sequenceA = 0;
    finalBlock = new byte[len + 4];

    System.arraycopy(this.commandBuffer, 0, finalBlock, 0, len + 4);

    return finalBlock;
  }

  /**
   * Same layout as buildBlockA, using header B and sequence B; for the status command 0x17 with
   * sequence 0 the block is 42 00 01 17 54.
   */
  private byte[] buildBlockB(byte[] data)
  {
    byte[] finalBlock = null;
    int len = 0xFF & data.length;

    this.commandBuffer[0] = this.headerB;
    this.commandBuffer[1] = this.sequenceB;

    // The length byte is the cast of len, so it equals data.length for data of up to 255 bytes.
    this.commandBuffer[2] = (byte)len;

    for (int i = 0; i < len; i++) {
      this.commandBuffer[(i + 3)] = data[i];
    }
    this.commandBuffer = appendChecksum(this.commandBuffer, len + 3);

    if (this.sequenceB == 0)
      this.sequenceB = 64;
    else
      this.sequenceB = 0;
    finalBlock = new byte[len + 4];

    System.arraycopy(this.commandBuffer, 0, finalBlock, 0, len + 4);

    return finalBlock;
  }

  // XOR of the first lenEx bytes, stored at blk[lenEx]
  private static byte[] appendChecksum(byte[] blk, int lenEx) {
    // Worked example: 0x42 ^ 0x00 ^ 0x01 ^ 0x17 = 0x54.
    byte sum1 = 0;
    for (int i = 0; i < lenEx; i++)
    {
      sum1 = (byte)(sum1 ^ blk[i]);
    }
    blk[lenEx] = sum1;
    return blk;
  }

  /**
   * Writes one block and waits for the reply, returning the byte count read into inputBuffer, 0
   * for null streams or an exception, -1 on timeout, or -2 after an exception once returnCode is
   * 6.
   */
  private int sendFrame(byte[] data, byte freeBytes, OutputStream outStream, InputStream inStream, byte[] inputBuffer) {
    this.timedOut = false;
    this.returnCode = 0;
    if ((inStream == null) || (outStream == null)) {
      return 0;
    }
    try {
      // Stray input is drained first so that leftover bytes are not read as this command's reply.
      flushJunkData();

      outStream.flush();
      SystemClock.sleep(50L);
      outStream.write(data);
      // Fixed delays of 50 ms before and 200 ms after the write; with the 500 ms pre-read delay
      // below, each exchange takes at least 750 ms on top of the junk flush.
      SystemClock.sleep(200L);

      if (help) {
        Log.d("Prowess SDK Smartcard", "Sent Data:" + HexString.bufferToHex(data));
      }
      // The loop polls available() without sleeping; it ends only when data arrives or timedOut
      // becomes true, so the surrounding start and cancel of the timeout timer are required to
      // bound the wait.
      synchronized (inStream) {
        // wait until a response arrives or the timeout task fires
        while (true) {
          if (this.timedOut) {
            if (help) Log.d("Prowess SDK Smartcard", "Timeout Occourred");
            this.returnCode = 6;
            return -1;
          }
          if (inStream.available() > 0) break;
        }
        int count = 0;
        // A non-positive freeBytes returns 0 without reading; callers pass 2, 5 or 7, so after a
        // 500 ms pause one read takes whatever has arrived, up to inputBuffer's length.
        if (freeBytes > 0) {
          SystemClock.sleep(500L);
          count = inStream.read(inputBuffer);
        }
        return count;
      }
    }
    catch (Exception ex) {
      if (help) Log.d("Prowess SDK Smartcard", "Send Exception generated");
      // returnCode 6 is set only just before the timeout return, so the -2 case depends on
      // returnCode having been set elsewhere.
      if (this.returnCode == 6)
        return -2;
    }
    return 0;
  }

  /**
   * Starts the junk thread and timer, waits in 50 ms steps until junkDone is true, stops both,
   * then pauses another 500 ms before sendFrame writes.
   */
  private void flushJunkData() {
    try {
      if (help) Log.i("Prowess SDK Smartcard", "FlushJunkData");
      this.junkDone = false;
      startJunkTimer();

      // This loop ends only through junkDone, so whatever sets it after the timer starts is what
      // lets sendFrame proceed.
      do {
        if (help) Log.e("Prowess SDK Smartcard", "Waiting for Junk......!");
        Thread.sleep(50L);
      }
      while (!this.junkDone);
      // The second call finds junkThread already null, so it ends in the catch block and sets
      // returnCode to -3.
      cancelJunkTimer();
      cancelJunkTimer();

      if (help) Log.i("Prowess SDK Smartcard", "Just a sleep......!");
      Thread.sleep(500L);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Each flush uses a new JunkFlusher thread and a new one-shot Timer whose task runs after
   * junkDelayMs (300 ms).
   */
  private void startJunkTimer() {
    try {
      if (help) Log.i("Prowess SDK Smartcard", "Start Junk Timer.........");
      this.junkThread = new JunkFlusher();
      this.junkThread.start();

      this.junkTimer = new Timer();
      this.junkTask = newJunkTask();
      this.junkTimer.schedule(this.junkTask, this.junkDelayMs);
    } catch (Exception ex) {
      this.returnCode = -3;
    }
  }

  /**
   * Interrupting the thread ends it while it sleeps, through its catch block; junkDone is set as
   * well so its loops stop at the next check.
   */
  private void cancelJunkTimer()
  {
    try {
      if (help) Log.i("Prowess SDK Smartcard", "Cancel Junk Timer.........");
      this.junkThread.interrupt();
      this.junkThread = null;
      this.junkTimer.cancel();
      this.junkTask = null;
      this.junkTimer = null;
      this.junkThread = null;
      this.junkDone = true;
    } catch (Exception ex) {
      this.returnCode = -3;
    }
  }

  /**
   * Each SmartCard instance has its own timeoutTimer, and each start replaces it. The task is
   * scheduled 10 s later.
   */
  private void startTimeoutTimer()
  {
    try {
      if (help) Log.d("Prowess SDK Smartcard", "Start the Timeout Timer");

      timeoutTimer = new Timer();
      this.timeoutTask = newTimeoutTask();
      timeoutTimer.schedule(this.timeoutTask, 10000L);
    } catch (Exception ex) {
      // A failure to schedule leaves timedOut false, so the wait loop in sendFrame then ends only
      // when data arrives.
      this.returnCode = 10;
    }
  }

  /**
   * Must follow every startTimeoutTimer, otherwise the pending task could still fire after the
   * exchange; a null timer is caught and sets returnCode to 10.
   */
  private void cancelTimeoutTimer() {
    try {
      if (help) Log.d("Prowess SDK Smartcard", "Cancel the Timeout Timer");

      timeoutTimer.cancel();
      this.timeoutTask = null;
      timeoutTimer = null;
    } catch (Exception ex) {
      this.returnCode = 10;
    }
  }

  /**
   * Returns the table name with the byte as two hex digits, for example 16 gives
   * WRONG_RES_UPON_RESET_10; an unknown byte gives an empty string.
   */
  private String errorName(byte errorNum)
  {
    for (int i = 0; i < ERROR_CODES.length; i++) {
      if (ERROR_CODES[i] == errorNum) {
        return ERROR_NAMES[i] + String.format("_%02X", new Object[] { Byte.valueOf(ERROR_CODES[i]) });
      }
    }
    return "";
  }

  /**
   * Linear search of ERROR_CODES; a match at index i gives -(i + 2000), so 0xE7 at index 24 gives
   * -2024 and 0 gives -2000, and an unknown byte gives -3.
   */
  private int errorCodeFor(byte errorCode)
  {
    for (int i = 0; i < ERROR_CODES.length; i++) {
      if (ERROR_CODES[i] == errorCode) {
        return -1 * (i + 2000);
      }
    }
    return -3;
  }

  /**
   * Each call creates a new task bound to this instance, since a cancelled TimerTask cannot be
   * scheduled again.
   */
  private TimerTask newTimeoutTask()
  {
    return new TimeoutTimerTask(this);
  }

  /**
   * New task per flush, bound to this instance.
   */
  private TimerTask newJunkTask() {
    return new SmartCardJunkTimerTask(this);
  }

  // Reads and discards any bytes pending on the input stream until junkDone is set.
  class JunkFlusher extends Thread
  {
    /**
     * Only SmartCard creates this thread, in startJunkTimer.
     */
    private JunkFlusher()
    {
    }

    @Override
    public void run()
    {
      try {
        if (SmartCard.help) Log.e("Prowess SDK Smartcard", "Checking the JUNK availability.......!");
        // Each pass polls available() every 50 ms until bytes appear or junkDone is set, then
        // reads and discards exactly the bytes reported.
        while (true) {
          int available = 0;
          do {
            if (SmartCard.help) Log.i("Prowess SDK Smartcard", "Check availability : " + available);
            // The lock is on the cardInput object, the same monitor sendFrame holds while it waits
            // for a reply when that stream is passed in.
            synchronized (SmartCard.this.cardInput) {
              available = SmartCard.this.cardInput.available();
            }
            if (SmartCard.help) Log.i("Prowess SDK Smartcard", "Current JUNK availabile : " + available);
            Thread.sleep(50L);
          } while ((available == 0) && (!SmartCard.this.junkDone));
          Thread.sleep(25L);
          if (SmartCard.help) Log.i("Prowess SDK Smartcard", "toWaitForJunkAvailability: " + SmartCard.this.junkDone);
          // junkDone is checked again after the 25 ms pause so that a stop request stops the
          // thread before it reads.
          if (SmartCard.this.junkDone) {
            if (SmartCard.help) Log.i("Prowess SDK Smartcard", "Just another try to kill the thread..!");
            break;
          }
          if ((available > 0) && (!SmartCard.this.junkDone)) {
            byte[] junk = new byte[available];
            int read = SmartCard.this.cardInput.read(junk);
            if (SmartCard.help) Log.i("Prowess SDK Smartcard", "Something Junk is Available.......: " + available + ", and read: " + read);
          }
          Thread.sleep(50L);
        }
      } catch (Exception ex) {
        if (SmartCard.help) Log.e("Prowess SDK Smartcard", "SUCCESSFULLY FLUSHED JUNK DATA AND INTRODUCED ARTIFICIAL INTRUPT EXCEPTION");
        // Interruption by cancelJunkTimer during a sleep lands here, so this is also how the flush
        // is marked finished.
        SmartCard.this.junkDone = true;
        ex.printStackTrace();
      }
      // The thread was created without a Runnable, so Thread.run does nothing here.
      super.run();
    }
  }
}
