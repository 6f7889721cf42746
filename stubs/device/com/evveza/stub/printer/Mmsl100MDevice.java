/*
 * Stand-in for the MMSL 100M Bluetooth printer / fingerprint / card reader (a device). It answers,
 * over the pair of streams it is given (the far ends of the Bluetooth socket's streams), the
 * protocol mmsl.DeviceUtility.DeviceBluetoothCommunication speaks: printer text, line feed, font,
 * image and status; fingerprint template capture and match; magnetic stripe; memory and CPU smart
 * cards. Replies are [status][identifier][lenLo][lenHi][payload]; status-only replies are 4 bytes.
 * Checksums are CRC-16/XMODEM, low byte first.
 */
package com.evveza.stub.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Mmsl100MDevice extends Thread {

    private static final int PRINT_OK = 0x80;
    private static final int OUT_OF_PAPER = 0x41;
    private static final int NO_DATA = 0x16;
    private static final int NO_SMART_CARD = 0x1A;
    private static final int SMART_CARD_PRESENT = 0x4A;
    private static final int WRITE_OK = 0x4B;
    private static final int OPERATION_NOT_SUPPORTED = 0xC7;
    private static final int CORRUPT_DATA_SENT = 0xD1;
    private static final int CANCELLED = 0xE5;
    private static final int INVALID_COMMAND = 0xF1;
    private static final int FINGER_TIMEOUT = 0xFA;

    private final PushbackInputStream in;
    private final OutputStream out;

    private final StringBuilder paper = new StringBuilder();
    private final ByteArrayOutputStream images = new ByteArrayOutputStream();
    private volatile boolean paperOut = false;
    private volatile byte[] finger = null;
    private volatile byte[] stripe = null;
    private volatile boolean corruptNextChecksum = false;
    private final Map<Integer, byte[]> memoryCards = new HashMap<Integer, byte[]>();
    private final Map<Integer, CpuCard> cpuCards = new HashMap<Integer, CpuCard>();

    public Mmsl100MDevice(InputStream fromHost, OutputStream toHost) {
        in = new PushbackInputStream(fromHost, 2);
        out = toHost;
        setDaemon(true);
    }

    /** A finger whose template the sensor reads; null lifts it. */
    public void placeFinger(byte[] template) {
        finger = template;
    }

    /** Track bytes of a swiped card: 1, 2 or 3 starts a track, '?' ends it. */
    public void swipeCard(byte[] tracks) {
        stripe = tracks;
    }

    public synchronized void insertMemoryCard(int slot, int size) {
        memoryCards.put(slot, new byte[size]);
    }

    public synchronized void insertCpuCard(int slot) {
        cpuCards.put(slot, new CpuCard());
    }

    public void setPaperOut(boolean out) {
        paperOut = out;
    }

    /** Line noise: the next checksum the device sends is wrong. */
    public void corruptNextChecksum() {
        corruptNextChecksum = true;
    }

    public synchronized String printedText() {
        return paper.toString();
    }

    public synchronized byte[] printedImages() {
        return images.toByteArray();
    }

    @Override
    public void run() {
        try {
            int b;
            while ((b = in.read()) >= 0) {
                if (b == 0x1B) {
                    escape(in.read());
                } else if (b == 0x1D) {
                    readFully(4);
                    print("TEST SLIP\n");
                } else if (b == 0x0D || b == 0x0A) {
                    print("\n");
                } else {
                    print(String.valueOf((char) b));
                }
            }
        } catch (IOException e) {
            // the host closed the link
        }
    }

    private synchronized void print(String text) {
        paper.append(text);
    }

    private void escape(int command) throws IOException {
        switch (command) {
            case 0x76:
                status(paperOut ? OUT_OF_PAPER : PRINT_OK);
                break;
            case 0x21:
            case 0x41:
                readFully(1);
                break;
            case 0x23: {
                byte[] size = readFully(3);
                int length = (size[0] & 0xff) * (((size[1] & 0xff) << 8) | (size[2] & 0xff));
                byte[] raster = readFully(length);
                synchronized (this) {
                    images.write(raster);
                }
                break;
            }
            case 0x73:
                captureTemplate(readFully(5));
                break;
            case 0x74:
            case 0x54:
                match(command == 0x74);
                break;
            case 0x63:
                status(CANCELLED);
                break;
            case 0x77:
                readFully(1);
                status(OPERATION_NOT_SUPPORTED);
                break;
            case 0x6D:
                readFully(2);
                if (stripe == null) {
                    status(NO_DATA);
                } else {
                    reply(24, withChecksum(stripe), true);
                }
                break;
            case 0x4D:
                memoryCard(readFully(2));
                break;
            case 0x2E:
                cpuCard();
                break;
            default:
                status(INVALID_COMMAND);
                break;
        }
    }

    private void captureTemplate(byte[] args) throws IOException {
        int code = args[0] & 0xff;
        byte[] template = finger;
        if (template == null) {
            status(FINGER_TIMEOUT);
            return;
        }
        reply(1, new byte[]{0}, false);
        reply(4, new byte[]{args[4]}, false);
        reply(1, new byte[]{8}, false);
        reply(code, withChecksum(template), true);
    }

    private void match(boolean withUser) throws IOException {
        byte[] size = readFully(2);
        byte[] data = readFully((size[0] & 0xff) | ((size[1] & 0xff) << 8));
        byte[] crc = readFully(2);
        if (!Arrays.equals(crc, crc16(data))) {
            status(CORRUPT_DATA_SENT);
            return;
        }
        byte[] template = finger;
        if (template == null) {
            status(FINGER_TIMEOUT);
            return;
        }
        int at = withUser ? 3 : 1;
        int entry = 0;
        while (at + 3 <= data.length) {
            int length = (data[at + 1] & 0xff) | ((data[at + 2] & 0xff) << 8);
            byte[] candidate = Arrays.copyOfRange(data, at + 3, Math.min(data.length, at + 3 + length));
            if (Arrays.equals(candidate, template)) {
                reply(76, new byte[]{1, (byte) entry}, false);
                return;
            }
            at += 3 + length;
            entry++;
        }
        reply(76, new byte[]{2, 0}, false);
    }

    private void memoryCard(byte[] head) throws IOException {
        int slot = head[0] & 0xff;
        int operation = head[1] & 0xff;
        byte[] card;
        synchronized (this) {
            card = memoryCards.get(slot);
        }
        if (operation == 0x53) {
            status(card == null ? NO_SMART_CARD : SMART_CARD_PRESENT);
            return;
        }
        byte[] args = readFully(4);
        int start = (args[0] & 0xff) | ((args[1] & 0xff) << 8);
        int length = (args[2] & 0xff) | ((args[3] & 0xff) << 8);
        if (operation == 0x52) {
            if (card == null) {
                status(NO_SMART_CARD);
                return;
            }
            int count = Math.max(0, Math.min(length, card.length - start));
            byte[] payload = new byte[2 + count];
            payload[0] = (byte) count;
            payload[1] = (byte) (count >> 8);
            System.arraycopy(card, start, payload, 2, count);
            reply(21, withChecksum(payload), true);
        } else if (operation == 0x57) {
            byte[] payload = readFully(length);
            byte[] crc = readFully(2);
            if (!Arrays.equals(crc, crc16(payload))) {
                status(CORRUPT_DATA_SENT);
            } else if (card == null) {
                status(NO_SMART_CARD);
            } else {
                int count = (payload[0] & 0xff) | ((payload[1] & 0xff) << 8);
                System.arraycopy(payload, 2, card, start, Math.min(count, card.length - start));
                status(WRITE_OK);
            }
        } else {
            status(INVALID_COMMAND);
        }
    }

    private void cpuCard() throws IOException {
        byte[] head = readFully(3);
        int slot = head[0] & 0xff;
        byte[] apdu = readFully((head[1] & 0xff) | ((head[2] & 0xff) << 8));
        if (in.available() >= 2) {
            byte[] next = readFully(2);
            if (!Arrays.equals(next, crc16(apdu))) {
                in.unread(next);
            }
        }
        CpuCard card;
        synchronized (this) {
            card = cpuCards.get(slot);
        }
        if (card == null) {
            status(NO_SMART_CARD);
            return;
        }
        reply(46, card.process(apdu), false);
    }

    private void status(int status) throws IOException {
        send(new byte[]{(byte) status, 0, 0, 0});
    }

    /** Sends a reply; a trailing checksum, when there is one, is not counted in the length. */
    private void reply(int identifier, byte[] payload, boolean checksummed) throws IOException {
        int length = checksummed ? payload.length - 2 : payload.length;
        byte[] frame = new byte[4 + payload.length];
        frame[1] = (byte) identifier;
        frame[2] = (byte) length;
        frame[3] = (byte) (length >> 8);
        System.arraycopy(payload, 0, frame, 4, payload.length);
        send(frame);
    }

    /**
     * The host reads each reply on a new thread; a piped stream refuses a write while the thread
     * that read last has ended ("Read end dead"), so the write is tried again until the next
     * reader is there.
     */
    private void send(byte[] frame) throws IOException {
        for (int tries = 0; ; tries++) {
            try {
                out.write(frame);
                out.flush();
                return;
            } catch (IOException e) {
                if (tries > 400 || !"Read end dead".equals(e.getMessage())) {
                    throw e;
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException stop) {
                    throw e;
                }
            }
        }
    }

    private byte[] withChecksum(byte[] data) {
        byte[] result = Arrays.copyOf(data, data.length + 2);
        byte[] crc = crc16(data);
        if (corruptNextChecksum) {
            corruptNextChecksum = false;
            crc[0] ^= 0x5A;
        }
        result[data.length] = crc[0];
        result[data.length + 1] = crc[1];
        return result;
    }

    /** CRC-16/XMODEM (polynomial 0x1021, initial 0), low byte first. */
    static byte[] crc16(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= (b & 0xff) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xffff : (crc << 1) & 0xffff;
            }
        }
        return new byte[]{(byte) crc, (byte) (crc >> 8)};
    }

    private byte[] readFully(int count) throws IOException {
        byte[] buffer = new byte[count];
        int at = 0;
        while (at < count) {
            int read = in.read(buffer, at, count - at);
            if (read < 0) {
                throw new IOException("link closed");
            }
            at += read;
        }
        return buffer;
    }

    /** A CPU card with a master file and elementary files 30xx: SELECT, CREATE FILE, UPDATE and READ BINARY. */
    private static class CpuCard {
        private boolean masterFile = false;
        private final Map<Integer, byte[]> files = new HashMap<Integer, byte[]>();
        private byte[] selected = null;

        /**
         * This card ignores the class byte in apdu[0] and never checks it, unlike an ISO 7816-4
         * card, which answers 6E00 for a class it does not support. SELECT also ignores P1 and P2
         * and looks only at the first two data bytes as a file identifier.
         */
        byte[] process(byte[] apdu) {
            int ins = apdu[1] & 0xff;
            int lc = apdu.length > 4 ? apdu[4] & 0xff : 0;
            byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, Math.min(apdu.length, 5 + lc)) : new byte[0];
            switch (ins) {
                case 0xA4: {
                    int id = data.length >= 2 ? ((data[0] & 0xff) << 8) | (data[1] & 0xff) : -1;
                    if (id == 0x3F00 && masterFile) {
                        selected = null;
                        return sw(0x9000);
                    }
                    if (masterFile && files.containsKey(id)) {
                        selected = files.get(id);
                        return sw(0x9000);
                    }
                    return sw(0x6A82);
                }
                case 0xE0: {
                    int id = -1;
                    int size = 0;
                    for (int i = 2; i + 1 < data.length; i += 2 + (data[i + 1] & 0xff)) {
                        if ((data[i] & 0xff) == 0x83 && i + 3 < data.length) {
                            id = ((data[i + 2] & 0xff) << 8) | (data[i + 3] & 0xff);
                        } else if ((data[i] & 0xff) == 0x80 && i + 3 < data.length) {
                            size = ((data[i + 2] & 0xff) << 8) | (data[i + 3] & 0xff);
                        }
                    }
                    if (id == 0x3F00) {
                        masterFile = true;
                        return sw(0x9000);
                    }
                    if (!masterFile || id < 0) {
                        return sw(0x6985);
                    }
                    files.put(id, new byte[size]);
                    return sw(0x9000);
                }
                case 0xD6: {
                    // The offset is read as the full 15/16 bits of P1 and P2. Under ISO 7816-4, P1
                    // with bit 8 set instead carries a short EF identifier in its low five bits,
                    // with P2 as the offset; this stub has no such form, here or in READ BINARY.
                    int offset = ((apdu[2] & 0xff) << 8) | (apdu[3] & 0xff);
                    if (selected == null) {
                        return sw(0x6986);
                    }
                    if (offset + data.length > selected.length) {
                        return sw(0x6700);
                    }
                    System.arraycopy(data, 0, selected, offset, data.length);
                    return sw(0x9000);
                }
                case 0xB0: {
                    if (selected == null) {
                        return sw(0x6986);
                    }
                    int offset = ((apdu[2] & 0xff) << 8) | (apdu[3] & 0xff);
                    int count = Math.max(0, Math.min(lc == 0 ? 256 : lc, selected.length - offset));
                    byte[] result = Arrays.copyOfRange(selected, offset, offset + count + 2);
                    result[count] = (byte) 0x90;
                    result[count + 1] = 0;
                    return result;
                }
                default:
                    return sw(0x6D00);
            }
        }

        private static byte[] sw(int word) {
            return new byte[]{(byte) (word >> 8), (byte) word};
        }
    }
}
