/*
 * Drives a Bluetooth-attached peripheral with fingerprint, smart-card, magnetic-stripe and printer
 * functions: public methods build binary command frames and hand them to a BluetoothConnection.
 * Replies come back through the inner callback adapter into ParseData, which turns status and
 * identifier codes into calls on the DeviceCallBacks listener. StartConnection must run first,
 * because every sender uses the connection it creates. Larger frames carry a little-endian length
 * and a CRC-16 from ComputeCrc16. CPU smart-card reads and writes run as a reply-driven sequence
 * kept in smardCardCommand and the read/write flags. The class also builds PID XML strings,
 * optionally with a hashed and RSA-encrypted biometric element.
 */
package mmsl.DeviceUtility;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import mmsl.DeviceUtility.BluetoothLibrary.ConnectionCallback;
import mmsl.DeviceUtility.BluetoothLibrary.ConnectionCommand;
import mmsl.DeviceUtility.BluetoothLibrary.bluetooth.BluetoothConnection;
import mmsl.DeviceUtility.BluetoothLibrary.bluetooth.ClientBluetoothConnection;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One instance holds one connection and at most one CPU-card sequence in progress; starting a new
 * card operation overwrites the stored slot, file ID, data and flags of any sequence still waiting
 * for replies.
 */
public class DeviceBluetoothCommunication {

    /**
     * Connection state: not connected
     */
    public static final int STATE_NONE = 0;
    /**
     * Connection state: bluetooth connection established
     */
    public static final int STATE_CONNECTED = 3;

    public static int taskFlag = 0;

    /**
     * Set to STATE_NONE by StartConnection and onConnectionFailed, and to STATE_CONNECTED by
     * onConnectComplete, so callers can poll it between callbacks.
     */
    public int mState;
    /**
     * Last 1–5 score computed by QualityOfImage when a reply with identifier 64 arrives.
     */
    int nfiqscore;
    /**
     * Listener stored by StartConnection; ParseData reports every decoded reply through it.
     */
    private DeviceCallBacks mCallBacks;

    /**
     * Null until StartConnection runs; every send method dereferences it directly.
     */
    private BluetoothConnection mConnection;
    /**
     * PID XML text built by makePIDBlock, kept together with its UTF-8 bytes in pidbytes.
     */
    private String pid;
    public static String path = "dsfs";
    private byte[] pidbytes;
    private String authResponse;
    private String output;
    /**
     * Low byte of the elementary-file identifier; SelectEF and createEF send it after the fixed
     * high byte 0x30, so the value 5 addresses file 0x3005.
     */
    private byte FileID;
    private byte[] encSessionKey;
    /**
     * Bytes waiting to be written to a CPU card; kept from WritetoSmartCard until the Select_EF
     * step succeeds and write_To_CPU sends them.
     */
    private byte[] data;
    /**
     * Format code of the last template request or match; ParseData's default branch accepts a
     * reply as a template only when its identifier equals this value, so a later MatchTemplate
     * call that changes it also changes which replies are recognised.
     */
    private byte templatecode;
    /**
     * Set true by WritetoSmartCard (CPU) and CPUSmartCardCommand, cleared by ReadfromSmartCard
     * (CPU); on a failed select it makes ParseData create the missing MF or EF instead of giving
     * up.
     */
    private boolean SC_Write_Flag = false;
    /**
     * Set true only by ReadfromSmartCard for CPU cards; on a failed select it makes ParseData end
     * the sequence with an error callback.
     */
    private boolean SC_Read_Flag = false;
    /**
     * Card slot for the running CPU-card sequence; Read_From_CPU takes the slot from here instead
     * of from a parameter.
     */
    private int SlotNumber = 1;
    /**
     * For writes, the file size passed to createEF; for reads, sent as the single expected-length
     * byte of the read command, so only its low byte reaches the card.
     */
    private int MaxBytesinFile = 0;
    /**
     * Step of the CPU-card sequence whose reply is expected; ParseData's identifier-46 branch
     * switches on it to decide the next command.
     */
    private SmardCardCommand smardCardCommand;

    // CRC-16 lookup tables
    private int[] LOOKUP1 = {
            0, 33, 66, 99, 132, 165, 198, 231, 8, 41, 74, 107, 140, 173, 206, 239,
            49, 16, 115, 82, 181, 148, 247, 214, 57, 24, 123, 90, 189, 156, 255, 222,
            98, 67, 32, 1, 230, 199, 164, 133, 106, 75, 40, 9, 238, 207, 172, 141,
            83, 114, 17, 48, 215, 246, 149, 180, 91, 122, 25, 56, 223, 254, 157, 188,
            196, 229, 134, 167, 64, 97, 2, 35, 204, 237, 142, 175, 72, 105, 10, 43,
            245, 212, 183, 150, 113, 80, 51, 18, 253, 220, 191, 158, 121, 88, 59, 26,
            166, 135, 228, 197, 34, 3, 96, 65, 174, 143, 236, 205, 42, 11, 104, 73,
            151, 182, 213, 244, 19, 50, 81, 112, 159, 190, 221, 252, 27, 58, 89, 120,
            136, 169, 202, 235, 12, 45, 78, 111, 128, 161, 194, 227, 4, 37, 70, 103,
            185, 152, 251, 218, 61, 28, 127, 94, 177, 144, 243, 210, 53, 20, 119, 86,
            234, 203, 168, 137, 110, 79, 44, 13, 226, 195, 160, 129, 102, 71, 36, 5,
            219, 250, 153, 184, 95, 126, 29, 60, 211, 242, 145, 176, 87, 118, 21, 52,
            76, 109, 14, 47, 200, 233, 138, 171, 68, 101, 6, 39, 192, 225, 130, 163,
            125, 92, 63, 30, 249, 216, 187, 154, 117, 84, 55, 22, 241, 208, 179, 146,
            46, 15, 108, 77, 170, 139, 232, 201, 38, 7, 100, 69, 162, 131, 224, 193,
            31, 62, 93, 124, 155, 186, 217, 248, 23, 54, 85, 116, 147, 178, 209, 240
    };
    /**
     * Used with LOOKUP1 by ComputeCrc16: both are indexed by the running low CRC byte XOR the next
     * input byte, LOOKUP2 gives a value XORed with the old high byte to form the new low byte, and
     * LOOKUP1 gives the new high byte.
     */
    private int[] LOOKUP2 = {
            0, 16, 32, 48, 64, 80, 96, 112, 129, 145, 161, 177, 193, 209, 225, 241,
            18, 2, 50, 34, 82, 66, 114, 98, 147, 131, 179, 163, 211, 195, 243, 227,
            36, 52, 4, 20, 100, 116, 68, 84, 165, 181, 133, 149, 229, 245, 197, 213,
            54, 38, 22, 6, 118, 102, 86, 70, 183, 167, 151, 135, 247, 231, 215, 199,
            72, 88, 104, 120, 8, 24, 40, 56, 201, 217, 233, 249, 137, 153, 169, 185,
            90, 74, 122, 106, 26, 10, 58, 42, 219, 203, 251, 235, 155, 139, 187, 171,
            108, 124, 76, 92, 44, 60, 12, 28, 237, 253, 205, 221, 173, 189, 141, 157,
            126, 110, 94, 78, 62, 46, 30, 14, 255, 239, 223, 207, 191, 175, 159, 143,
            145, 129, 177, 161, 209, 193, 241, 225, 16, 0, 48, 32, 80, 64, 112, 96,
            131, 147, 163, 179, 195, 211, 227, 243, 2, 18, 34, 50, 66, 82, 98, 114,
            181, 165, 149, 133, 245, 229, 213, 197, 52, 36, 20, 4, 116, 100, 84, 68,
            167, 183, 135, 151, 231, 247, 199, 215, 38, 54, 6, 22, 102, 118, 70, 86,
            217, 201, 249, 233, 153, 137, 185, 169, 88, 72, 120, 104, 24, 8, 56, 40,
            203, 219, 235, 251, 139, 155, 171, 187, 74, 90, 106, 122, 10, 26, 42, 58,
            253, 237, 221, 205, 189, 173, 157, 141, 124, 108, 92, 76, 60, 44, 28, 12,
            239, 255, 207, 223, 175, 191, 143, 159, 110, 126, 78, 94, 46, 62, 14, 30
    };

    String WSQTAG = "wsq";
    /**
     * Text buffer filled by AppendText while ParsenShow decodes a stripe read; ParseData clears it
     * before each parse and passes it to onMSRDataRecieved.
     */
    String msg = "";

    /**
     * Leaves the connection and listener unset, so StartConnection has to be called before any
     * other public method.
     */
    public DeviceBluetoothCommunication() {
    }

    /**
     * Stores the listener, resets mState and opens a client connection to the given device; the
     * result is reported later through onConnectComplete or onConnectionFailed on the listener,
     * not by this method's return.
     */
    public void StartConnection(BluetoothDevice device, DeviceCallBacks callBacks) {
        mCallBacks = callBacks;
        mState = STATE_NONE;
        // The private adapter routes received commands into ParseData and connection events to
        // mCallBacks, so the listener must be set before this line.
        mConnection = new ClientBluetoothConnection(new DeviceBluetoothCallbacks(), true, device);
        mConnection.startConnection();
    }

    /**
     * Needs a prior StartConnection, since mConnection is null until then.
     */
    public void StopConnection() {
        mConnection.stopConnection();
    }

    /**
     * Sends the templates under command byte 0x54; the payload is the count byte, then for each
     * template its finger index, a two-byte little-endian length and its bytes. Two templates of
     * 300 and 250 bytes give 1 + (3 + 300) + (3 + 250) = 557 payload bytes.
     */
    public void DeDuplicationMatchTemplate(int payloadcount, List<Byte> Fingerindex, List<byte[]> template) {

        ListIterator<byte[]> templateiterator = template.listIterator();

        List<Byte> responsedata = new ArrayList<>();

        // Sent as given and truncated to one byte; it is not checked against template.size().
        responsedata.add((byte) payloadcount);

        if (template.size() > 0) {

            int templatecount = 0;

            while (templateiterator.hasNext()) {

                byte[] templatebytes = templateiterator.next();

                // Fingerindex is read in step with the template list, so it needs at least as many
                // entries as there are templates or get() throws.
                responsedata.add(Fingerindex.get(templatecount));
                templatecount++;

                // Little-endian 16-bit length: 300 becomes 0x2C then 0x01; bits above 16 are
                // dropped.
                responsedata.add((byte) (templatebytes.length & 0xff));
                responsedata.add((byte) ((templatebytes.length & 0xff00) >> 8));
                for (byte aTemplate_byte : templatebytes) {

                    responsedata.add(aTemplate_byte);
                }

            }
        }

        // Frame layout: ESC, command byte, two-byte little-endian payload length, payload, then
        // the two CRC bytes, high byte first.
        byte[] header = new byte[4];
        header[0] = 0x1b;
        header[1] = 0x54;
        header[2] = (byte) (0xff & responsedata.size());
        // Masking then shifting right by 8 leaves bits 8–15 after the byte cast, so a size of 557
        // (0x022D) gives header bytes 0x2D and 0x02.
        header[3] = (byte) ((0xffffff00 & responsedata.size()) >> 8);
        byte[] data = new byte[responsedata.size()];
        for (int i = 0; i < responsedata.size(); i++)
            data[i] = (byte) responsedata.get(i);
        byte[] datalen = new byte[header.length + data.length + 2];
        // The CRC covers only the payload; the four header bytes are not included.
        byte[] crcresult = ComputeCrc16(data, data.length);
        System.arraycopy(header, 0, datalen, 0, header.length);
        System.arraycopy(data, 0, datalen, header.length, data.length);
        System.arraycopy(crcresult, 0, datalen, header.length + data.length, crcresult.length);
        mConnection.sendData(datalen, 0);
    }

    /**
     * Same layout as DeDuplicationMatchTemplate but under command byte 0x74 and with a two-byte
     * user id in front of the count; only the low 16 bits of user_id are sent.
     */
    public void MatchTemplate(long user_id, int payloadcount, List<Byte> Fingerindex, List<byte[]> template) {

        ListIterator<byte[]> templateiterator = template.listIterator();

        List<Byte> responsedata = new ArrayList<>();

        // User id 1000 (0x03E8) is sent as 0xE8 then 0x03.
        responsedata.add((byte) (0xff & user_id));
        responsedata.add((byte) ((0xff00 & user_id) >> 8));

        responsedata.add((byte) payloadcount);

        if (template.size() > 0) {

            int templatecount = 0;

            while (templateiterator.hasNext()) {

                byte[] templatebytes = templateiterator.next();

                responsedata.add(Fingerindex.get(templatecount));
                templatecount++;

                responsedata.add((byte) (templatebytes.length & 0xff));
                responsedata.add((byte) ((templatebytes.length & 0xff00) >> 8));
                for (byte aTemplate_byte : templatebytes) {

                    responsedata.add(aTemplate_byte);
                }

            }
        }


        // Header is built exactly as in DeDuplicationMatchTemplate, with the length counting the
        // two user-id bytes.
        byte[] header = new byte[4];
        header[0] = 0x1b;
        header[1] = 0x74;
        header[2] = (byte) (0xff & responsedata.size());
        header[3] = (byte) ((0xffffff00 & responsedata.size()) >> 8);
        byte[] data = new byte[responsedata.size()];
        for (int i = 0; i < responsedata.size(); i++)
            data[i] = (byte) responsedata.get(i);
        byte[] datalen = new byte[header.length + data.length + 2];
        byte[] crcresult = ComputeCrc16(data, data.length);
        System.arraycopy(header, 0, datalen, 0, header.length);
        System.arraycopy(data, 0, datalen, header.length, data.length);
        System.arraycopy(crcresult, 0, datalen, header.length + data.length, crcresult.length);
        mConnection.sendData(datalen, 0);
    }

    /**
     * Single-template match under command 0x74 that sends a format code where the list variant
     * sends a finger index; it also overwrites the templatecode field that ParseData uses to
     * recognise template replies.
     */
    public void MatchTemplate(long user_id, int payloadcount, TemplateType type, byte[] template) {

        byte[] user_ida = new byte[2];
        user_ida[0] = (byte) (0xff & user_id);
        user_ida[1] = (byte) ((0xff00 & user_id) >> 8);

        // Default for any TemplateType constant the switch does not list.
        templatecode = 0x41;
        switch (type) {
            case PK_COMP:
                templatecode = (byte) 0x02;
                break;
            case PK_COMP_NORM:
                templatecode = (byte) 0x37;
                break;
            case PK_MAT:
                templatecode = (byte) 0x03;
                break;
            case PK_MAT_NORM:
                templatecode = (byte) 0x35;
                break;
            case ANSI_378:
                templatecode = (byte) 0x41;
                break;
            case ISO_FMC_NS:
                templatecode = (byte) 0x6D;
                break;
            case ISO_FMC_CS:
                templatecode = (byte) 0x6C;
                break;
            case ISO_FMR:
                templatecode = (byte) 0x6E;
                break;
            case MINEX_A:
                templatecode = (byte) 0x6F;
                break;
            case DIN_V66400_UNORDERED:
                templatecode = (byte) 0x7D;
                break;
            case DIN_V66400_ORDERED:
                templatecode = (byte) 0x7E;
                break;
            case ISO_FMC_CS_AA:
                templatecode = (byte) 0x7F;
                break;
        }

        // Six fixed bytes (user id 2, count 1, format code 1, template length 2) plus the
        // template; a 250-byte template gives 256 = 0x0100, so the header length bytes are 0x00
        // and 0x01.
        int size = 0x06 + template.length;
        byte[] header = new byte[4];
        header[0] = 0x1b;
        header[1] = 0x74;
        header[2] = (byte) (0xff & size);
        header[3] = (byte) ((0xffffff00 & size) >> 8);
        byte[] data = new byte[0x06 + template.length];
        data[0] = user_ida[0];
        data[1] = user_ida[1];
        // Count is truncated to one byte.
        data[2] = (byte) payloadcount;

        data[3] = templatecode;
        data[4] = (byte) (0xff & template.length);
        data[5] = (byte) ((0xff00 & template.length) >> 8);
        // Template bytes start right after the six fixed bytes, so data.length equals size and
        // matches the header.
        System.arraycopy(template, 0, data, 0x06, template.length);
        byte[] datalen = new byte[header.length + data.length + 2];
        byte[] crcresult = ComputeCrc16(data, data.length);
        System.arraycopy(header, 0, datalen, 0, header.length);
        System.arraycopy(data, 0, datalen, header.length, data.length);
        System.arraycopy(crcresult, 0, datalen, header.length + data.length, crcresult.length);
        mConnection.sendData(datalen, 0);
    }

    /**
     * Builds a CPU-card create-file command (INS 0xE0) for master file 3F00 wrapped in an ESC '.'
     * frame; only ParseData's Select_MF failure path during a write calls it.
     */
    private void CreateMF(int slot_Number) {
        byte[] datafinal = new byte[26];
        datafinal[0] = (byte) 27;//ESC
        datafinal[1] = (byte) 46;//.
        datafinal[2] = (byte) slot_Number;//Smart Card No
        // 0x15 = 21 covers indexes 5 to 25, the whole command after the frame header.
        datafinal[3] = (byte) 0x15;//Lenth of APDU

        // Indexes 4, 5, 7 and 8 stay zero from array creation: the high length byte, CLA, P1 and
        // P2.
        datafinal[6] = (byte) 0xE0;//INS
        // 0x10 = 16 data bytes, indexes 10–25; inside them the 0x62 template holds 0x0E = 14
        // bytes, indexes 12–25.
        datafinal[9] = (byte) 0x10;//LC
        datafinal[10] = (byte) 0x62;//TAG
        datafinal[11] = (byte) 0x0E;//LC

        //Security Condition
        datafinal[12] = (byte) 0x82;//Security Condition as DO
        datafinal[13] = (byte) 0x01;//LC
        datafinal[14] = (byte) 0x38;//Value
        datafinal[15] = (byte) 0x83;//File ID as DO
        datafinal[16] = (byte) 0x02;//LC
        datafinal[17] = (byte) 0x3F;
        datafinal[18] = (byte) 0x00;//Value
        datafinal[19] = (byte) 0x84;//DF Name as DO
        datafinal[20] = (byte) 0x05;//LC
        datafinal[21] = (byte) 0x4D;
        datafinal[22] = (byte) 0x45;
        datafinal[23] = (byte) 0x54;
        datafinal[24] = (byte) 0x53;
        datafinal[25] = (byte) 0x4C;
        mConnection.sendData(datafinal,0);
    }

    /**
     * Sends a select (INS 0xA4) of master file 3F00; the card's status word comes back under
     * identifier 46 and is handled in the Select_MF case.
     */
    private void SelectMF(int slot_Number) {
        byte[] datafinal = new byte[12];
        datafinal[0] = 27;//ESC
        datafinal[1] = 46;//.
        datafinal[2] = (byte) slot_Number;//Smart Card No
        // 7 bytes, indexes 5–11: CLA, INS, P1, P2, LC and the two file-ID bytes; CLA, P1 and P2
        // stay zero.
        datafinal[3] = (byte) 0x07;//Lenth of APDU

        datafinal[6] = (byte) 0xA4;//INS
        datafinal[9] = 2;//LC
        datafinal[10] = 0x3F;//Value
        datafinal[11] = 0x00;//Value
        mConnection.sendData(datafinal,0);
    }

    /**
     * Sends a create-file command for elementary file 0x30 followed by the given ID, with a
     * two-byte size object and fixed security-condition bytes; called only when Select_EF fails
     * during a write.
     */
    private void createEF(int slot_Number, int len, int fileIDfromuser) {
        byte fileID = (byte) fileIDfromuser;
        byte[] datafinal = new byte[24];
        datafinal[0] = 27;
        datafinal[1] = 46;
        datafinal[2] = (byte) slot_Number;
        // 0x13 = 19 bytes, indexes 5–23; LC 0x0E = 14 covers indexes 10–23 and the 0x62 template
        // length 0x0C = 12 covers indexes 12–23.
        datafinal[3] = 0x13;

        datafinal[6] = (byte) 0xE0;//INS
        datafinal[9] = (byte) 0x0E;//LC
        datafinal[10] = 0x62;//Tag
        datafinal[11] = 0x0C;//LC

        //Security Condition
        datafinal[12] = (byte) 0x80;//File size as DO
        datafinal[13] = (byte) 0x02;//LC
        // The high size byte is fixed at zero and only the low byte of len is sent, so the size
        // field can express 0–255; a len of 300 arrives as 0x2C.
        datafinal[14] = 0x00;//Value
        datafinal[15] = (byte) len;//Value

        datafinal[16] = (byte) 0x82;//Security Condition as DO
        datafinal[17] = (byte) 0x02;//LC
        datafinal[18] = (byte) 0x01;//Value
        datafinal[19] = (byte) 0x01;//Value

        datafinal[20] = (byte) 0x83;//File ID as DO
        datafinal[21] = (byte) 0x02;//LC
        datafinal[22] = (byte) 0x30;//Value
        datafinal[23] = fileID;//Value
        mConnection.sendData(datafinal,0);
    }

    /**
     * Select of elementary file 0x30 followed by the given ID, same 12-byte layout as SelectMF;
     * its status word is handled in the Select_EF case of ParseData.
     */
    private void SelectEF(int slot_Number, int fileIDfromuser) {
        byte fileID = (byte) fileIDfromuser;
        byte[] datafinal = new byte[12];
        datafinal[0] = 27;
        datafinal[1] = 46;
        datafinal[2] = (byte) slot_Number;
        datafinal[3] = (byte) 0x07;

        datafinal[6] = (byte) 0xA4;//INS
        datafinal[9] = 2;//LC
        datafinal[10] = 0x30;//Value
        datafinal[11] = fileID;//Value
        mConnection.sendData(datafinal,0);
    }

    /**
     * Sends an update-binary command (INS 0xD6, offset 0) whose data is a one-byte length prefix
     * followed by the bytes, so a later read can tell how many bytes are valid. The frame holds 5
     * header bytes, 5 command bytes, the prefix and the data, hence length + 11.
     */
    private void write_To_CPU(int slot_Number, byte[] data) {
        byte[] datafinal = new byte[data.length + 11];
        int len = data.length;
        // Counts CLA, INS, P1, P2, LC and the prefix plus the data: 10 data bytes give 16, sent as
        // 0x10 then 0x00.
        int fullPayload_len = len + 6;
        datafinal[0] = 27;//ESC
        datafinal[1] = 46;//.
        datafinal[2] = (byte) slot_Number;//Smart Card No

        datafinal[3] = (byte) fullPayload_len;//Lenth of APDU
        datafinal[4] = (byte) (fullPayload_len >> 8);//Lenth of APDU

        datafinal[5] = 0;//CLA
        datafinal[6] = (byte) 0xD6;//INS
        datafinal[7] = 0;
        datafinal[8] = 0;
        // LC counts the prefix byte too, so 10 data bytes give LC 11 and prefix 10; above 254 data
        // bytes these single bytes wrap.
        datafinal[9] = (byte) (len + 1);

        datafinal[10] = (byte) (len);
        for (int i = 0; i < data.length; i++) {
            datafinal[i + 11] = data[i];
        }
        mConnection.sendData(datafinal,0);
        // ParseData already sets Card_Write before calling here, so this repeats that state rather
        // than changing it.
        smardCardCommand = SmardCardCommand.Card_Write;
    }

    /**
     * Sends a read-binary command (INS 0xB0, offset 0) using SlotNumber and MaxBytesinFile from
     * the fields, so ReadfromSmartCard must have stored them first; the reply is handled in the
     * Card_Read case.
     */
    private void Read_From_CPU(){

        byte[] datafinal = new byte[10];
        datafinal[0] = 27;
        datafinal[1] = 46;
        datafinal[2] = (byte) SlotNumber;
        datafinal[3] = 5;//Lenth of APDU

        datafinal[4] = 0;//Lenth of APDU
        datafinal[5] = 0;//CLA
        datafinal[6] = (byte) 0xB0;//INS
        datafinal[7] = 0;
        datafinal[8] = 0;
        datafinal[9] = (byte) MaxBytesinFile;
        mConnection.sendData(datafinal,0);
        smardCardCommand = SmardCardCommand.Card_Read;
    }

    /**
     * Two-byte ESC 99 command sent without length or CRC.
     */
    public void CancelScan() {
        byte[] datafinal = new byte[2];
        datafinal[0] = 27;
        datafinal[1] = 99;
        mConnection.sendData(datafinal,0);
    }

    /**
     * Sends template request ESC 's' with a raw format code; storing the code in templatecode
     * first lets ParseData recognise the reply whose identifier equals it. User id goes
     * little-endian in two bytes; count and timeout are single bytes and wrap above 255.
     */
    public void GetTemplate(byte type, long userid, int template_count, int timeout) {
        this.templatecode = type;
        byte[] datafinal = new byte[7];
        datafinal[0] = 27;
        datafinal[1] = 115;
        datafinal[2] = templatecode;
        datafinal[3] = (byte) (0xff & userid);
        datafinal[4] = (byte) ((0xff00 & userid) >> 8);
        datafinal[5] = (byte) template_count;
        datafinal[6] = (byte) timeout;
        mConnection.sendData(datafinal,0);
    }

    /**
     * Same 7-byte request as the byte overload, with the format code taken from the TemplateType
     * switch and defaulting to 0x35 for unlisted constants.
     */
    public void GetTemplate(TemplateType templateType, long userid, int template_count, int timeout) {
        byte user_id1;
        byte user_id2;
        user_id1 = (byte) (0xff & userid);
        user_id2 = (byte) ((0xff00 & userid) >> 8);
        templatecode = 0x35;
        switch (templateType) {
            case PK_COMP:
                templatecode = 2;
                break;
            case PK_COMP_NORM:
                templatecode = 0x37;
                break;
            case PK_MAT:
                templatecode = 3;
                break;
            case PK_MAT_NORM:
                templatecode = 0x35;
                break;
            case ANSI_378:
                templatecode = 0x41;
                break;
            case ISO_FMC_NS:
                templatecode = 0x6D;
                break;
            case ISO_FMC_CS:
                templatecode = 0x6C;
                break;
            case ISO_FMR:
                templatecode = 0x6E;
                break;
            case MINEX_A:
                templatecode = 0x6F;
                break;
            case DIN_V66400_UNORDERED:
                templatecode = 0x7D;
                break;
            case DIN_V66400_ORDERED:
                templatecode = 0x7E;
                break;
            case ISO_FMC_CS_AA:
                templatecode = 0x7F;
                break;
        }
        byte[] datafinal = new byte[]{0x1b, 0x73, templatecode, user_id1, user_id2, (byte) template_count, (byte) timeout};
        mConnection.sendData(datafinal, 0);

    }

    /**
     * Table-driven CRC-16 over the first len bytes of cmd with both halves starting at zero,
     * returned as {high, low}; len 0 returns {0, 0}, and len must not exceed cmd.length.
     */
    private byte[] ComputeCrc16(byte[] cmd, int len) {
        byte[] ucTmp = new byte[2];
        int crcLow = 0;
        int crcHigh = 0;
        for (int i = 0; i < len; i++) {
            // Masking turns a negative Java byte into 0–255 so it can index the tables; byte -1
            // becomes 255.
            int index = crcLow ^ (cmd[i] & 0xFF);
            crcLow = crcHigh ^ LOOKUP2[index];
            crcHigh = LOOKUP1[index];
        }
        // High byte first matches the order appended to outgoing frames and the order ParseData
        // compares against the last two bytes of replies.
        ucTmp[0] = (byte) crcHigh;
        ucTmp[1] = (byte) crcLow;
        return ucTmp;
    }

    /**
     * Requests a stripe read with a two-byte little-endian timeout: 600 becomes 88 then 2; values
     * above 65535 lose their higher part in the byte cast.
     */
    public void GetMSRData(long timeout) {
        byte[] datafinal = new byte[4];
        datafinal[0] = 27;
        datafinal[1] = 109;
        datafinal[2] = (byte) (timeout % 256);
        datafinal[3] = (byte) (timeout / 256);
        mConnection.sendData(datafinal,1);
    }

    /**
     * Sends ESC 'w' with third byte 1, the same bytes as SendScanWSQData.
     */
    public void GetWSQData() {
        byte[] datafinal = new byte[3];
        datafinal[0] = 27;
        datafinal[1] = 0x77;
        datafinal[2] = 1;
        Log.i("WSQTAG", "WSQ Command Sent");
        mConnection.sendData(datafinal,1);
    }

    /**
     * Same ESC 'w' command as GetWSQData but with the third byte left at 0, which is the only
     * difference between the two requests.
     */
    public void GetNormalScan() {
        byte[] datafinal = new byte[3];
        datafinal[0] = 27;
        datafinal[1] = 0x77;
        Log.i("WSQTAG", "Normal Scan Command Sent");
        mConnection.sendData(datafinal,1);
    }

    /**
     * Sends ESC 'M', the slot byte, then 'S' (83), without length or CRC.
     */
    public void CheckSmartCardStatus(int i) {
        byte[] datafinal = new byte[4];
        datafinal[0] = 27;
        datafinal[1] = 77;
        datafinal[2] = (byte) i;
        datafinal[3] = 83;
        mConnection.sendData(datafinal,1);
    }

    /**
     * Memory cards get one direct read of len bytes from startbyte. CPU cards ignore startbyte and
     * len, use totalbytesfileRead as the read length, and start the Select_MF, Select_EF,
     * Card_Read sequence that ParseData drives; data arrives through onSmartCardDataRecieved or an
     * error callback.
     */
    public void ReadfromSmartCard(int slotNumber, int startbyte, int len, CardType cardType, int fileID, int totalbytesfileRead) {
        switch (cardType) {
            case MEMORY:
                byte[] datafinal = new byte[8];

                datafinal[0] = 27;
                datafinal[1] = 77;
                datafinal[2] = (byte) slotNumber;
                datafinal[3] = 82;
                // Both offset and length go little-endian in 16 bits: startbyte 0x0120 becomes
                // 0x20 then 0x01.
                datafinal[4] = (byte) (0xff & startbyte);
                datafinal[5] = (byte) ((0xff00 & startbyte) >> 8);
                datafinal[6] = (byte) (0xff & len);
                datafinal[7] = (byte) ((0xff00 & len) >> 8);
                mConnection.sendData(datafinal,1);
                break;
            case CPU:
                // Stored before SelectMF because the later steps triggered from ParseData read
                // these fields, not the method parameters.
                SlotNumber = slotNumber;
                FileID = (byte) fileID;
                MaxBytesinFile = totalbytesfileRead;
                smardCardCommand = SmardCardCommand.Select_MF;
                // Read flag set and write flag cleared, so a failed select ends the sequence
                // instead of creating files.
                SC_Read_Flag = true;
                SC_Write_Flag = false;
                SelectMF(SlotNumber);
                break;
        }
    }

    // Bluetooth helper functions
    public void SendData(byte[] data) {
        // Raw passthrough: the caller supplies the whole frame, including any header and CRC the
        // device expects.
        mConnection.sendData(data,0);
    }

    /**
     * Wraps a caller-built APDU as ESC '.', slot, two-byte little-endian length, the APDU and its
     * CRC; the Card_CPU_APDU state makes ParseData pass the raw reply to
     * onCPUSmartCardCommandDataRecieved.
     */
    public void CPUSmartCardCommand(byte[] cmd, int slotNum){

        int len = cmd.length;
        byte[] data = new byte[len+7];
        data[0] = 27;
        data[1] = 46;
        data[2] = (byte)slotNum;
        // A 5-byte APDU gives length bytes 5 and 0 and a 12-byte frame: 5 header bytes, 5 APDU
        // bytes and 2 CRC bytes.
        data[3] = (byte)(len & 0xff);
        data[4] = (byte)((0xff00 & len) >> 8);
        byte[] crc = ComputeCrc16(cmd,len);//CRC Calculation
        System.arraycopy(cmd,0,data,5,len);
        System.arraycopy(crc,0,data,len+5,crc.length);
        // The flags set below are not consulted in the Card_CPU_APDU branch; they only matter if a
        // later operation reuses the state.
        smardCardCommand = SmardCardCommand.Card_CPU_APDU;
        SC_Write_Flag = true;
        SC_Read_Flag = false;
        mConnection.sendData(data,0);

    }

    /**
     * Memory cards get one frame ESC 'M', slot, 'W', offset and length, followed by a payload of a
     * two-byte length prefix plus the data and a CRC over that payload. CPU cards store the data
     * and start the Select_MF sequence, where failed selects during a write create the MF or EF
     * before the write is sent.
     */
    public void WritetoSmartCard(int slotNumber, int startbyte, int len, byte[] writedata, CardType cardType, int fileID, int maxBytesinFile) {
        switch (cardType) {
            case MEMORY:
                // templen ends up as len + 2 and len is back to its original value, so the header
                // announces prefix plus data while the prefix holds the data length: len 10 gives
                // header length 12 and prefix 10.
                len += 2;
                int templen = len;
                len -= 2;
                byte[] header = new byte[8];
                header[0] = 27;
                header[1] = 77;
                header[2] = (byte) slotNumber;
                header[3] = 87;
                header[4] = (byte) (0xff & startbyte);
                header[5] = (byte) ((0xff00 & startbyte) >> 8);
                header[6] = (byte) (0xff & (templen));
                header[7] = (byte) ((0xff00 & (templen)) >> 8);
                // The payload size follows writedata.length while the length fields follow len;
                // this method does not compare the two.
                byte[] payload = new byte[writedata.length + 2];
                payload[0] = (byte) (len & 0xff);
                payload[1] = (byte) ((0xff00 & (len)) >> 8);
                System.arraycopy(writedata, 0, payload, 2, writedata.length);
                // The CRC covers the length prefix and data, not the 8 header bytes.
                byte[] crc = ComputeCrc16(payload, payload.length);
                byte[] datafinal = new byte[header.length + payload.length + 2];
                System.arraycopy(header, 0, datafinal, 0, header.length);
                System.arraycopy(payload, 0, datafinal, header.length, payload.length);
                System.arraycopy(crc, 0, datafinal, header.length + payload.length, crc.length);
                mConnection.sendData(datafinal,0);
                break;
            case CPU:
                SlotNumber = slotNumber;
                // Only the reference is stored, so the array's contents at the time write_To_CPU
                // runs are what get written.
                data = writedata;
                FileID = (byte) fileID;
                // Used as the file size if createEF has to run; createEF sends only its low byte.
                MaxBytesinFile = maxBytesinFile;
                smardCardCommand = SmardCardCommand.Select_MF;
                SC_Write_Flag = true;
                SC_Read_Flag = false;
                SelectMF(SlotNumber);

                break;

        }
    }

    /**
     * Five-byte command starting with 0x1d rather than ESC, sent without length or CRC.
     */
    public void PrintTestSlip() {
        byte[] datafinal = new byte[5];
        datafinal[0] = 0x1d;
        datafinal[1] = 0x28;
        datafinal[2] = 0x41;
        datafinal[3] = 0x0d;
        datafinal[4] = 0x0d;
        mConnection.sendData(datafinal,1);
    }

    /**
     * ESC 65 with the third byte left zero.
     */
    public void DisableAutoOff() {
        byte[] datafinal = new byte[3];
        datafinal[0] = 0x1b;
        datafinal[1] = 65;
        mConnection.sendData(datafinal,2);
    }

    /**
     * ESC 'v' request; any answer is handled by ParseData like other replies.
     */
    public void GetPrinterStatus() {
        byte[] datafinal = new byte[2];
        datafinal[0] = 0x1b;
        datafinal[1] = 0x76;
        mConnection.sendData(datafinal,3);
    }

    /**
     * Sends only a carriage-return byte.
     */
    public void LineFeed() {
        byte[] datafinal = new byte[1];
        datafinal[0] = 0x0d;
        mConnection.sendData(datafinal,4);
    }

    /**
     * ESC '!' followed by the caller's mode byte unchanged.
     */
    public void setPrinterFont(byte mode) {
        byte[] datafinal = new byte[3];
        datafinal[0] = 0x1b;
        datafinal[1] = 0x21;
        datafinal[2] = mode;
        mConnection.sendData(datafinal,5);
    }

    /**
     * Sends the same three bytes as GetWSQData.
     */
    public void SendScanWSQData() {
        byte[] datafinal = new byte[3];
        datafinal[0] = 27;
        datafinal[1] = 0x77;
        datafinal[2] = 1;
        Log.i("WSQTAG", "WSQ Command Sent");
        mConnection.sendData(datafinal,1);
    }

    /**
     * Decodes one reply: a nonzero status selects a status callback and the identifier is ignored,
     * while status 0 dispatches on the identifier with option as payload. Status 250 calls
     * onFingerPrintTimeout; status 0 with identifier 79 passes option to onBatteryStatus.
     */
    private void ParseData(byte commandstatus, byte identifier, byte[] option) {
        // Masking makes status bytes above 127 compare correctly: byte 0xFA is -6 in Java and
        // becomes 250 here.
        int status = commandstatus & 0xff;
        if (status != 0) {
            switch (status) {
                case 1:
                    mCallBacks.onVerificationSuccessful(0);
                    break;
                case 2:
                    mCallBacks.onVerificationfailed();
                    break;
                case 22:
                    mCallBacks.onNoData();
                    break;
                case 23:
                    mCallBacks.onImproveSwipe();
                    break;
                case 24:
                    mCallBacks.onErrorReadingSmartCard();
                    break;
                case 25:
                    mCallBacks.onErrorWritingSmartCard();
                    break;
                case 26:
                    mCallBacks.onNoSmartCardFound();
                    break;
                case 34:
                    mCallBacks.onFalseFingerDetected();
                    break;
                case 35:
                    mCallBacks.onFingerTooMoist();
                    break;
                case 65:
                    mCallBacks.onOutofPaper();
                    break;
                case 66:
                    mCallBacks.onPlatenOpen();
                    break;
                case 72:
                    mCallBacks.onHighHeadTemperature();
                    break;
                case 74:
                    mCallBacks.onSmartCardPresent();
                    break;
                case 75:
                    mCallBacks.onWriteToSmartCardSuccessful();
                    break;
                case 80:
                    mCallBacks.onLowHeadTemperature();
                    break;
                case 96:
                    mCallBacks.onImproperVoltage();
                    break;
                case 128:
                    mCallBacks.onSuccessfulPrintIndication();
                    break;
                case 195:
                    mCallBacks.onInternalFPModuleCommunicationerror();
                    break;
                case 199:
                    mCallBacks.onOperationNotSupported();
                    break;
                case 209:
                    mCallBacks.onCorruptDataSent();
                    break;
                case 222:
                    mCallBacks.onCryptographicError();
                    break;
                case 228:
                    mCallBacks.onSameFinger();
                    break;
                case 229:
                    mCallBacks.onCancelledCommand();
                    break;
                case 234:
                    mCallBacks.onNoResponseFromCard();
                    break;
                case 236:
                    mCallBacks.onCardNotSupported();
                    break;
                case 237:
                    mCallBacks.onCommandNotSupported();
                    break;
                case 241:
                    mCallBacks.onInvalidCommand();
                    break;
                case 244:
                    mCallBacks.onCommandRecievedWhileAnotherRunning();
                    break;
                case 245:
                    mCallBacks.onCommandRecievedWhileProcessing();
                    break;
                case 249:
                    mCallBacks.onErrorOccuredWhileProccess();
                    break;
                case 250:
                    mCallBacks.onFingerPrintTimeout();
                    break;
                case 254:
                    mCallBacks.onParameterOutofRange();
                    break;
                case 255:
                    mCallBacks.onErrorOccured();
                    break;
                default:
                    // Any other status is reported as battery status
                    mCallBacks.onBatteryStatus(option);
                    break;
            }
        } else {
            // Masked the same way so identifiers above 127 match their cases.
            switch (identifier & 0xff) {

                //Finger placement guidance
                case 1:
                    // Compared as a signed byte; the listed codes are all below 128 so the sign
                    // makes no difference, and an empty option throws here.
                    switch (option[0]) {
                        case 0:
                            mCallBacks.onPlaceFinger();
                            break;
                        case 1:
                            mCallBacks.onMoveFingerUP();
                            break;
                        case 2:
                            mCallBacks.onMoveFingerDown();
                            break;
                        case 3:
                            mCallBacks.onMoveFingerLeft();
                            break;
                        case 4:
                            mCallBacks.onMoveFingerRight();
                            break;
                        case 5:
                            mCallBacks.onPressFingerHard();
                            break;
                        case 6:
                            mCallBacks.onLatentFingerHard("Possible latent fingerprint. The fingerprint detected on the sensor is at the same place as a previous fingerprint acquisition.");
                            break;
                        case 7:
                            mCallBacks.onRemoveFinger();
                            break;
                        case 8:
                            mCallBacks.onFingeracquisitioncompeted("Finger acquisition competed with success.Acquiring Data...");
                            break;
                        case 33:
                            // For code 33 the whole option array, including the leading 33, goes
                            // to the listener.
                            byte[] wsqData = option;
                            mCallBacks.onWSQFingerReceived(wsqData);
                            break;
                        default:
                            break;
                    }
                    break;

                case 4:
                    // First option byte passed as a signed byte.
                    mCallBacks.onFingerScanStarted(option[0]);
                    break;

                //Finger capture images Commands
                case 8:
                    mCallBacks.onFingerImageRecieved(option);
                    break;

                //Memory smart card data
                case 21: {
                    // Payload is a two-byte little-endian length, the card data, then a CRC over
                    // everything before the last two bytes.
                    byte crcres[] = ComputeCrc16(option, option.length - 2);
                    if (option.length >= 2 && crcres[0] == option[option.length - 2] & crcres[1] == option[option.length - 1]) {
                        // option {5, 0, five data bytes, crcHigh, crcLow} gives readlen 5, and 5
                        // <= 9 - 2 passes the check below.
                        int readlen = (0xff & option[0]) + ((0xff & option[1]) << 8);
                        // Rejects a length that would run past the bytes received, so the copy
                        // below stays inside option.
                        if (readlen > option.length - 2) {
                            mCallBacks.onCorruptDataRecieved();
                            break;
                        }
                        byte[] temp = new byte[readlen];
                        for (int i = 0; i < temp.length; i++) {
                            temp[i] = option[i + 2];
                        }
                        mCallBacks.onSmartCardDataRecieved(temp);
                    }
                    else {
                        mCallBacks.onCorruptDataRecieved();
                    }
                    break;
                }

                //Magnetic stripe data
                case 24: {
                    // The CRC check covers all bytes but the last two; msg is cleared first so
                    // text from an earlier swipe does not carry over.
                    int len = option.length;
                    byte[] crc = ComputeCrc16(option, len - 2);
                    if (crc[0] == option[len - 2] & crc[1] == option[len - 1]) {
                        msg = "";
                        ParsenShow(option);
                        mCallBacks.onMSRDataRecieved(msg);
                    }
                    else {
                        mCallBacks.onCorruptDataRecieved();
                    }
                    break;
                }

                //CPU smart card responses
                case 46: {
                    // First two bytes read big-endian as the card status word: 0x90, 0x00 gives
                    // 0x9000, the success value tested below. In the Card_Read state the same
                    // bytes are read instead as a length byte and the first data byte.
                    int statusWord = (option[0] & 0xff) << 8 | (option[1] & 0xff);
                    switch (smardCardCommand)
                    {
                        // After the MF is created it is selected again, and that success moves on
                        // to the EF.
                        case Create_MF:
                            if(statusWord == 0x9000) {
                                smardCardCommand = SmardCardCommand.Select_MF;
                                SelectMF(SlotNumber);
                            }
                            else{
                                smardCardCommand = SmardCardCommand.Card_Idle;
                                mCallBacks.onInvalidCommand();
                            }
                            break;
                        // On success the EF is selected next; on failure a write creates the MF
                        // and a read ends with onInvalidCommand, and if neither flag is set
                        // nothing is sent and the state stays Select_MF.
                        case Select_MF:
                            if(statusWord == 0x9000) {
                                smardCardCommand = SmardCardCommand.Select_EF;
                                SelectEF(SlotNumber,FileID);
                            }
                            else{
                                if(SC_Write_Flag){
                                    smardCardCommand = SmardCardCommand.Create_MF;
                                    CreateMF(SlotNumber);
                                }
                                else if(SC_Read_Flag){
                                    smardCardCommand = SmardCardCommand.Card_Idle;
                                    mCallBacks.onInvalidCommand();
                                }
                            }
                            break;
                        // A newly created EF is selected again, and that Select_EF success then
                        // triggers the write.
                        case Create_EF:
                            if(statusWord == 0x9000) {
                                smardCardCommand = SmardCardCommand.Select_EF;
                                SelectEF(SlotNumber, FileID);
                            }
                            else{
                                smardCardCommand = SmardCardCommand.Card_Idle;
                                mCallBacks.onInvalidCommand();
                            }
                            break;
                        // On success the write or read is sent; on failure a write creates the EF
                        // sized by MaxBytesinFile and a read ends with onNoData.
                        case Select_EF:
                            if(statusWord == 0x9000) {
                                if(SC_Write_Flag){
                                    smardCardCommand = SmardCardCommand.Card_Write;
                                    write_To_CPU(SlotNumber,data);
                                }
                                else if(SC_Read_Flag){
                                    smardCardCommand = SmardCardCommand.Card_Read;
                                    Read_From_CPU();
                                }
                            }
                            else{
                                if(SC_Write_Flag) {
                                    smardCardCommand = SmardCardCommand.Create_EF;
                                    createEF(SlotNumber, MaxBytesinFile, FileID);
                                }
                                else if(SC_Read_Flag){
                                    smardCardCommand = SmardCardCommand.Card_Idle;
                                    mCallBacks.onNoData();
                                }
                            }
                            break;
                        // Final step of a write: the sequence returns to idle before the listener
                        // hears the result, so a new operation can start from inside the callback.
                        case Card_Write:
                            smardCardCommand = SmardCardCommand.Card_Idle;
                            if(statusWord == 0x9000) {
                                mCallBacks.onWriteToSmartCardSuccessful();
                            }
                            else{
                                mCallBacks.onErrorWritingSmartCard();
                            }
                            break;
                        // Here option is the file contents: the length prefix that write_To_CPU
                        // stored, then the data. statusWord > 0 only means the first two bytes are
                        // not both zero; {3, a, b, c, ...} yields the 3 bytes a, b, c.
                        case Card_Read:
                            if(statusWord > 0){
                                // The length byte must fit in the bytes after it, otherwise the
                                // copy would read past option.
                                if ((option[0] & 0xff) > option.length - 1) {
                                    smardCardCommand = SmardCardCommand.Card_Idle;
                                    mCallBacks.onCorruptDataRecieved();
                                    break;
                                }
                                byte[] cardData = new byte[(option[0] & 0xff)];
                                for(int i=1;i<=cardData.length;i++){
                                    cardData[i-1] = option[i];
                                }
                                smardCardCommand = SmardCardCommand.Card_Idle;
                                mCallBacks.onSmartCardDataRecieved(cardData);
                            }
                            else {
                                smardCardCommand = SmardCardCommand.Card_Idle;
                                mCallBacks.onNoData();
                            }
                            break;
                        // The state is not reset to idle, so later identifier-46 replies also go
                        // to this callback until another card operation changes the state.
                        case Card_CPU_APDU:
                            mCallBacks.onCPUSmartCardCommandDataRecieved(option);
                            break;

                        default:
                            break;
                    }
                    break;
                }

                //NFIQ Quality
                case 64:
                    // Raw quality byte, masked to 0–255, is reduced to the 1–5 range before the
                    // listener sees it.
                    nfiqscore = QualityOfImage(option[0] & 0xff);
                    mCallBacks.onNFIQ(nfiqscore);
                    break;

                // First option byte selects the result; for success the second byte goes to the
                // listener as 0–255, and first-byte values other than 1, 2, 34 and 35 are ignored.
                case 76:
                    switch (option[0])
                    {
                        case 1: //Success
                            mCallBacks.onVerificationSuccessful(option[1] & 0xFF);
                            break;
                        case 2: //Verification Failed
                            mCallBacks.onVerificationfailed();
                            break;
                        case(34):
                            mCallBacks.onFalseFingerDetected();
                            break;
                        case (35):
                            mCallBacks.onFingerTooMoist();
                            break;
                    }
                    break;

                //Fetch data commands
                case 77:
                    // Serial bytes are forwarded exactly as received.
                    byte[] serialData = option;
                    mCallBacks.onSerialNumber(serialData);
                    break;
                case 78:
                    mCallBacks.onVersionNumberReceived(option);
                    break;
                case 79:
                    mCallBacks.onBatteryStatus(option);
                    break;

                //Comands that have dynamic Identifiers
                default: {
                    // Replies whose identifier matches no case are treated as templates only when
                    // the identifier equals the last requested format code; anything else is
                    // dropped without a callback.
                    if (identifier == templatecode) {
                        // The template is everything before the two trailing CRC bytes, and those
                        // bytes must match the CRC computed over it.
                        byte crcres[] = ComputeCrc16(option, option.length - 2);
                        if (crcres[0] == option[option.length - 2] & crcres[1] == option[option.length - 1]) {
                            byte[] temp = new byte[option.length - 2];
                            System.arraycopy(option, 0, temp, 0, option.length - 2);
                            mCallBacks.onTemplateRecieved(temp);
                        }
                        else {
                            mCallBacks.onCorruptDataRecieved();
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Adapter between the connection library and this class, created once per StartConnection.
     */
    private class DeviceBluetoothCallbacks implements ConnectionCallback {

        @Override
        public void onCommandReceived(ConnectionCommand command) {
            // Hands the three parts of each received command to ParseData, so all reply handling
            // happens there.
            ParseData(command.commandstatus, command.identifier, command.option);
        }

        @Override
        public void onConnectionFailed() {
            mState = STATE_NONE;
            mCallBacks.onConnectionFailed();
        }

        @Override
        public void onConnectComplete() {
            mState = STATE_CONNECTED;
            mCallBacks.onConnectComplete();
        }

        /**
         * Send completion is not reported to the listener.
         */
        @Override
        public void onDataSendComplete(int identifier) {

        }

        /**
         * Forwards the identifier unchanged to the listener.
         */
        @Override
        public void onWSQCOMLETE(int identifier) {
            mCallBacks.onWSQCOMLETE(identifier);
        }

    }

    /**
     * Decodes stripe data into labelled text in msg. Control bytes 1, 2 and 3 select the track;
     * printable bytes collect into field buffers chosen by Data_Field; '^' and '=' move between
     * fields according to the track; '?' ends a track, appends its filled fields and clears them.
     */
    private void ParsenShow(byte[] buff) {

        String t1 = "", t2 = "", t3 = "", t4 = "", t5 = "", t6 = "", t7 = "";
        byte Data_Field = 0;
        int Counter = 0;
        // Starts at track 1 so data before any track marker is treated as track 1.
        int Track_Count = 1;
        for (int i = 0; i < buff.length; i++) {

            // Only printable ASCII 32–126 is collected or treated as a separator; other bytes are
            // checked only as track markers.
            if (buff[i] >= 32 && buff[i] <= 126) {
                switch (Data_Field) {
                    // Field 0 takes only one character, the format code, then moves to field 1;
                    // since '?' resets to field 1, only the first track read reaches this case.
                    case 0:
                        if (buff[i] != '^' && buff[i] != '=' && buff[i] != '?' && buff[i] != '/')
                            t1 = t1 + (char) buff[i];
                        ++Data_Field;
                        Counter = 0;
                        break;
                    // Card-number field: '/' is kept here but excluded from the name field.
                    case 1:
                        if (buff[i] != '^' && buff[i] != '=' && buff[i] != '?') {
                            t2 = t2 + (char) buff[i];
                            ++Counter;
                        }
                        break;
                    case 2:
                        if (buff[i] != '^' && buff[i] != '=' && buff[i] != '?' && buff[i] != '/') {
                            t3 = t3 + (char) buff[i];
                            ++Counter;
                        }
                        break;
                    // Split by position: the first 2 characters go to t4, the next 2 to t5, the
                    // next 3 to t6 and the rest to t7. "2512101XYZ" gives t4 "25", t5 "12", t6
                    // "101", t7 "XYZ".
                    case 3:
                        if (buff[i] != '^' && buff[i] != '=' && buff[i] != '?') {
                            if (Counter < 2) {
                                t4 = t4 + (char) buff[i];
                                ++Counter;
                            } else if (Counter >= 2 && Counter < 4) {
                                t5 = t5 + (char) buff[i];
                                ++Counter;
                            } else if (Counter >= 4 && Counter < 7) {
                                t6 = t6 + (char) buff[i];
                                ++Counter;
                            } else {
                                t7 = t7 + (char) buff[i];
                                ++Counter;
                            }
                        }
                        break;
                }
                // Runs after the field step for the same byte; separators were excluded from the
                // buffers above but still change the field here.
                switch (buff[i]) {
                    case '^':
                    case '=':
                        // Track 1 moves one field forward on each '^' and ignores '='; track 2
                        // jumps to the positional field on '='; track 3 jumps there with Counter 7
                        // so all following characters go to t7.
                        switch (Track_Count) {
                            case 1:
                                if (buff[i] == '^') {
                                    ++Data_Field;
                                    Counter = 0;
                                }
                                break;
                            case 2:
                                if (buff[i] == '=') {
                                    Data_Field = 3;
                                    Counter = 0;
                                }
                                break;
                            case 3:
                                if (buff[i] == '=') {
                                    Data_Field = 3;
                                    Counter = 7;
                                }
                                break;
                        }
                        break;
                    // End of a track: the field returns to 1 so the next track starts with its
                    // number, then the buffers filled for the current track are printed and
                    // cleared.
                    case '?':
                        Data_Field = 1;
                        Counter = 0;
                        switch (Track_Count) {
                            case 1:
                                AppendText("\nTrack 1 Data : ");
                                if (!t1.equals("")) {
                                    AppendText("\nFormat Code : ");
                                    AppendText(t1);
                                }
                                if (!t2.equals("")) {
                                    AppendText("\nCard Number : ");
                                    AppendText(t2);
                                }
                                if (!t3.equals("")) {
                                    AppendText("\nCard Holder's Name : ");
                                    AppendText(t3);
                                }
                                if (!t5.equals("")) {
                                    AppendText("\nValid Upto (MMYY) : ");
                                    AppendText(t5);
                                }
                                if (!t4.equals("")) {
                                    // Printed after t5 under the MMYY label, so the output reads
                                    // t5 / t4.
                                    AppendText(" / ");
                                    AppendText(t4);
                                }
                                if (!t6.equals("")) {
                                    AppendText("\nService Code : ");
                                    AppendText(t6);
                                }
                                if (!t7.equals("")) {
                                    AppendText("\nDiscretionary Data : ");
                                    AppendText(t7);
                                }
                                t1 = "";
                                t2 = "";
                                t3 = "";
                                t4 = "";
                                t5 = "";
                                t6 = "";
                                t7 = "";
                                break;
                            case 2:
                                AppendText("\n\nTrack 2 Data : ");
                                if (!t2.equals("")) {
                                    AppendText("\nCard Number : ");
                                    AppendText(t2);
                                }
                                if (!t5.equals("")) {
                                    AppendText("\nValid Upto (MMYY) : ");
                                    AppendText(t5);
                                }
                                if (!t4.equals("")) {
                                    AppendText(" / ");
                                    AppendText(t4);
                                }
                                if (!t6.equals("")) {
                                    AppendText("\nService Code : ");
                                    AppendText(t6);
                                }
                                if (!t7.equals("")) {
                                    AppendText("\nDiscretionary Data : ");
                                    AppendText(t7);
                                }
                                // Track 2 only prints and clears the fields it can fill; t1 and t3
                                // are left as they are.
                                t2 = "";
                                t4 = "";
                                t5 = "";
                                t7 = "";
                                t6 = "";
                                break;
                            case 3:
                                AppendText("\n\nTrack 3 Data : ");
                                if (!t2.equals("")) {
                                    AppendText("\nCard Number : ");
                                    AppendText(t2);
                                }
                                if (!t7.equals("")) {
                                    AppendText("\nDiscretionary Data : ");
                                    AppendText(t7);
                                }
                                t2 = "";
                                t7 = "";
                                break;
                        }
                }
            } else {
                // Non-printable bytes 1, 2 and 3 mark the start of a track
                switch (buff[i]) {
                    // Other control bytes match no case and are skipped without changing any
                    // state.
                    case 1:
                        Track_Count = 1;
                        break;
                    case 2:
                        Track_Count = 2;
                        break;
                    case 3:
                        Track_Count = 3;
                        break;
                }
            }
        }
    }

    /**
     * Appends to msg, which ParseData clears before each stripe parse.
     */
    private void AppendText(String str) {
        msg += str;
    }

    /**
     * Maps 0–255 to 1–5 by integer division by 51, then clamps: 255 gives 0 and is raised to 1,
     * 200 gives 1, 100 gives 3, and 0 gives 5.
     */
    public int QualityOfImage(int quality) {
        int nfiqscore = ((255 - quality) / 51);
        if (nfiqscore < 1) {
            nfiqscore = 1;
        }
        if (nfiqscore > 5) {
            nfiqscore = 5;
        }
        return nfiqscore;
    }

    /*PID XML FORMAT FOR KYC*/

    public String getPidXml(String name, boolean hasDemo, boolean hasBio, String mData, String posh) {
        // Builds a Pid element with ts, ver and xmlns attributes, an optional Demo/Pi element with
        // the name, and an optional Bios/Bio element carrying mData and an encrypted digest, and
        // returns it as one line of XML; any exception is printed and null is returned.
        String ts = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long time = System.currentTimeMillis();
        Date resultdate = new Date(time);

        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(resultdate);

        // Zero-pads each part, for example month 3 becomes "03"; the result is only printed to
        // standard output.
        String pidTimeStamp = String.valueOf(calendar.get(Calendar.YEAR)) + "-" + (String.valueOf(calendar.get(Calendar.MONTH) + 1).length() < 2 ? "0" + String.valueOf(calendar.get(Calendar.MONTH) + 1) : String.valueOf(calendar.get(Calendar.MONTH) + 1)) + "-" + (String.valueOf(calendar.get(Calendar.DATE)).length() < 2 ? "0" + String.valueOf(calendar.get(Calendar.DATE)) : String.valueOf(calendar.get(Calendar.DATE))) + "T" + (String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)).length() < 2 ? "0" + String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) : String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))) + ":" + (String.valueOf(calendar.get(Calendar.MINUTE)).length() < 2 ? "0" + String.valueOf(calendar.get(Calendar.MINUTE)) : String.valueOf(calendar.get(Calendar.MINUTE))) + ":" + (String.valueOf(calendar.get(Calendar.SECOND)).length() < 2 ? "0" + String.valueOf(calendar.get(Calendar.SECOND)) : String.valueOf(calendar.get(Calendar.SECOND)));

        System.out.println("PID TIME STAMP:"+pidTimeStamp);

        // Default-time-zone time formatted as yyyy-MM-dd HH:mm:ss with the space replaced by T;
        // this is the ts attribute on the root.
        ts = sdf.format(resultdate).replace(" ", "T");

        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // root elements
            Document doc = docBuilder.newDocument();
            Element rootElement = doc.createElement("Pid");
            doc.appendChild(rootElement);
            Attr attr1 = doc.createAttribute("ts");
            attr1.setValue(ts);
            rootElement.setAttributeNode(attr1);
            Attr attr2 = doc.createAttribute("ver");
            attr2.setValue("2.0");
            rootElement.setAttributeNode(attr2);

            Attr attr3 = doc.createAttribute("xmlns");
            attr3.setValue("http://www.uidai.gov.in/authentication/uid-auth-request-data/1.0");
            rootElement.setAttributeNode(attr3);


            // The mv and ms values on Pi are fixed; only the name comes from the caller.
            if (hasDemo) {

                Element DemoElement = doc.createElement("Demo");
                rootElement.appendChild(DemoElement);

                Element PiElemrnt = doc.createElement("Pi");
                DemoElement.appendChild(PiElemrnt);

                Attr attrName = doc.createAttribute("name");
                attrName.setValue(name);
                PiElemrnt.setAttributeNode(attrName);

                Attr attrMV = doc.createAttribute("mv");
                attrMV.setValue("100");
                PiElemrnt.setAttributeNode(attrMV);

                Attr attrMS = doc.createAttribute("ms");
                attrMS.setValue("E");
                PiElemrnt.setAttributeNode(attrMS);

            }

            // The block that is encrypted is the 32-byte SHA-256 digest of mData, the timestamp
            // text and "NC"; with ASCII digits the timestamp is 19 bytes, giving 53 bytes in
            // total.
            if (hasBio) {

                // SHA-256 hash of cidr
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                byte[] hashAsBytes = digest.digest(mData.getBytes(StandardCharsets.UTF_8));

                // Generate ts in Indian Standard Time
                long timeMilliseconds = System.currentTimeMillis();
                SimpleDateFormat sdfx = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                sdfx.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
                byte[] tsBytes = sdfx.format(new Date(timeMilliseconds)).getBytes(StandardCharsets.UTF_8);

                byte[] ncBytes = "NC".getBytes(StandardCharsets.UTF_8);

                // Concatenate the three byte arrays
                byte[] combinedBytes = new byte[hashAsBytes.length + tsBytes.length + ncBytes.length];
                System.arraycopy(hashAsBytes, 0, combinedBytes, 0, hashAsBytes.length);
                System.arraycopy(tsBytes, 0, combinedBytes, hashAsBytes.length, tsBytes.length);
                System.arraycopy(ncBytes, 0, combinedBytes, hashAsBytes.length + tsBytes.length, ncBytes.length);

                getClass().getResource("/assets/certificate/bioenable_device.p12");
                final String password = "KEYSTORE_PASSWORD";
                final String keystore_type = "PKCS12";
                final String bioenable_alias = "bioenable_device";
                final char[] pass = password.toCharArray();


                // The certificate is embedded as Base64 and parsed with the "BC" provider; if that
                // provider is missing, getInstance throws and the method returns null through the
                // outer catch.
                ByteArrayInputStream ownerCAInputStream = new ByteArrayInputStream(Base64.decode("MIIDvjCCAqagAwIBAgIEWH97pjANBgkqhkiG9w0BAQsFADCBlzESMBAGA1UEAxMJQmlvZW5hYmxlMRIwEAYDVQQLEwlCaW9lbmFibGUxEjAQBgNVBAoTCUJpb2VuYWJsZTENMAsGA1UEBxMEUHVuZTEUMBIGA1UECBMLTWFoYXJhc2h0cmExCzAJBgNVBAYTAklOMScwJQYJKoZIhvcNAQkBFhhrdXNoYWxAYmlvZW5hYmxldGVjaC5jb20wHhcNMTcwMTE4MTQzMDA2WhcNMTgwMTE4MTQzMDA2WjCBlzEnMCUGCSqGSIb3DQEJARYYa3VzaGFsQGJpb2VuYWJsZXRlY2guY29tMQswCQYDVQQGEwJJTjEUMBIGA1UECAwLTWFoYXJhc2h0cmExDTALBgNVBAcMBFB1bmUxEjAQBgNVBAoMCUJpb2VuYWJsZTESMBAGA1UECwwJQmlvRU5hYmxlMRIwEAYDVQQDDAlCaW9FbmFibGUwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDT0gNOoVVT850AzB87jKG/6MbdlCQQCxNxEgOGR2I89mqyU7dxOJ6/ZBjEQybbz8NEe2fdbz8QgkvpQTcYSokYr2RokvT28ZBNb46dKK4y1Gn/br/rocWXC2z8u20dlPXDbtInh8zEYgMK6LYQGg1JRz+x5BlH06xoeIOrUz+QX1BPmPePM+WemnRbMkjgU8vMi/yZVV60pHXO28cXogV7zl8UdoZ9nIQSpEVQE5A3lT//ydSk721Eit0tQUbIVIHlc9J814agtkJOfiCWbGsFapJGjdA/uMnZV0hjZmf4Aju4LI/QCICSj98YVcHMKhR01nfN+Gd1C6NtB0TXIDn1AgMBAAGjEDAOMAwGA1UdDwQFAwMHhYAwDQYJKoZIhvcNAQELBQADggEBAEAFhKZoWvphKqUEAmDzP9ZfqOJUyUsjsjcc522M45yUI6wkq3nCtuxIPhg0XMtkMF3qqGe8UQZEsD96NTWjl1UfBI2RzePeYy19M2yc1chxwvitk7256yCuWt064u4uG0QAq3a+Nto/3z4cFCmRFFWNvY21Ll6cJs1iX0qMKhLsOJD+i8ULkLmiwgNVOoMAjRmoA5F7SUgc0Gpwl/wN3dJKHbW+l4BCXxN34atYkfjosxHlOpNhHKkDf9I4E9TWrRpqg2SeVstPjwMBoeGnCj1ZaecaVdcJmY4ZrBZ3aGw4JzDF4E1+AVJ22eJ01CJ5r36FOKFM2Zc8SaZFKJR2JkA=" , 0));
                final CertificateFactory cf = CertificateFactory.getInstance("X.509","BC");
                final X509Certificate certificate = (X509Certificate) cf.generateCertificate(ownerCAInputStream);
                ownerCAInputStream.close();
                certificate.getPublicKey();
                certificate.getNotAfter();


                // The PKCS12 keystore is read from a fixed external-storage path; a missing file
                // or wrong password throws and leads to a null return.
                final KeyStore keyStore = KeyStore.getInstance(keystore_type);
                try (FileInputStream p12input = new FileInputStream("/storage/emulated/0/bioenable_device.p12")) {
                    keyStore.load(p12input, pass);
                }

                KeyStore.ProtectionParameter protParam = new KeyStore.PasswordProtection(pass);
                // getEntry returns null if the alias is missing, and the call on the next line
                // then throws and leads to a null return.
                KeyStore.PrivateKeyEntry pkEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(bioenable_alias, protParam);
                PrivateKey privateKey = pkEntry.getPrivateKey();

                // The "RSA" transformation uses the provider's default mode and padding; with the
                // private key in encrypt mode the 53-byte block produces ciphertext as long as the
                // key modulus, which becomes the bs attribute.
                Cipher cipher = Cipher.getInstance("RSA");
                cipher.init(Cipher.ENCRYPT_MODE,privateKey);

                byte[] ciphertext = cipher.doFinal(combinedBytes);
                String signature = Base64.encodeToString(ciphertext, Base64.NO_WRAP);

                // bios
                Element BiosElement = doc.createElement("Bios");
                rootElement.appendChild(BiosElement);

                // Bio
                Element BioElement = doc.createElement("Bio");

                // The type attribute takes the posh parameter, while the posh attribute below is
                // fixed to LEFT_INDEX.
                Attr attBioType = doc.createAttribute("type");
                attBioType.setValue(posh);
                BioElement.setAttributeNode(attBioType);

                Attr attBioSub = doc.createAttribute("bs");
                attBioSub.setValue(signature);
                BioElement.setAttributeNode(attBioSub);

                Attr attBioPosh = doc.createAttribute("posh");
                attBioPosh.setValue("LEFT_INDEX");
                BioElement.setAttributeNode(attBioPosh);

                // The element text is the same mData string whose digest went into the encrypted
                // block.
                BioElement.appendChild(doc.createTextNode(mData));
                BiosElement.appendChild(BioElement);

            }

            // Write to String
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);
            transformer.transform(source, result);
            String xmlString = sw.getBuffer().toString();
            // Carriage returns and newlines from the transformer output are removed so the XML
            // comes back as a single line.
            return xmlString.replaceAll("(\n|\r)", "");

        } catch (Exception e) {
            System.out.println("Error:"+e.getMessage());
        }

        return null;
    }

    /**
     * Builds a fixed PID XML string by concatenation, placing txnid in the name attribute and
     * aadhar in the gender attribute, and stores both the text and its UTF-8 bytes in fields.
     */
    private void makePIDBlock(String txnid, String aadhar) throws UnsupportedEncodingException {

        pid = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><Pid ts=\"" + getTimeStampn()
                + "\" ver=\"1.0\""
                + "><Demo><Pi ms=\"P\" mv=\"60\" name=\"" + txnid
                + "\" gender=\"" + aadhar
                + "\"/></Demo></Pid>";
        // The declared UTF-8 charset is the only source of the checked exception.
        pidbytes = pid.getBytes("UTF-8");
    }

    /**
     * Appends the current time to the given prefix using a 12-hour hour field without an AM/PM
     * marker and a month abbreviation from the default locale.
     */
    @SuppressLint("SimpleDateFormat")
    private String getTimeStamp(String ts) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMMddhhmmss.SSS");
        Date date = new Date();
        ts = ts + sdf.format(date);
        return ts;
    }

    /**
     * Current local time as yyyy-MM-ddTHH:mm:ss without a zone offset; makePIDBlock uses it for
     * the ts attribute.
     */
    @SuppressLint("SimpleDateFormat")
    private String getTimeStampn() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = new Date();
        return sdf.format(date);
    }

}
