/*
 * Stand-in for the "KT" Bluetooth receipt printer (a device) that com.talvomex.printersdk talks
 * to. It reads host frames <interface><length 2 bytes, big-endian><command 2 bytes + data><CRC-32>
 * from one stream and answers on the other with <80|81><address 2><command 2><status><payload>
 * <CRC-32> (IEEE CRC-32 over everything before it). Status 80 is success, 01 a bad checksum.
 * Print (2000) data lands on the paper; 0005 answers the printer type, 0001 the device info.
 */
package com.evveza.stub.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;

public class KtPrinterDevice extends Thread {

    private static final byte[] ADDRESS = {0x00, 0x01};

    private final InputStream in;
    private final OutputStream out;
    private final String printerType;
    private final String deviceInfo;
    private final ByteArrayOutputStream paper = new ByteArrayOutputStream();
    private volatile boolean corruptNextChecksum = false;

    public KtPrinterDevice(InputStream fromHost, OutputStream toHost, String printerType, String deviceInfo) {
        in = fromHost;
        out = toHost;
        this.printerType = printerType;
        this.deviceInfo = deviceInfo;
        setDaemon(true);
    }

    /** Line noise: the next reply's checksum is wrong. */
    public void corruptNextChecksum() {
        corruptNextChecksum = true;
    }

    public synchronized byte[] paper() {
        return paper.toByteArray();
    }

    @Override
    public void run() {
        try {
            while (true) {
                byte[] head = readFully(3);
                int length = ((head[1] & 0xff) << 8) | (head[2] & 0xff);
                byte[] body = readFully(length);
                byte[] crc = readFully(4);
                byte[] framed = new byte[3 + length];
                System.arraycopy(head, 0, framed, 0, 3);
                System.arraycopy(body, 0, framed, 3, length);
                byte[] command = {body[0], body[1]};
                if (crc32(framed) != toInt(crc)) {
                    answer(0x80, command, 0x01, new byte[0]);
                    continue;
                }
                int code = ((body[0] & 0xff) << 8) | (body[1] & 0xff);
                if (code == 0x2000) {
                    synchronized (this) {
                        paper.write(body, 2, length - 2);
                    }
                    answer(0x80, command, 0x80, new byte[0]);
                } else if (code == 0x0005) {
                    answer(0x80, command, 0x80, printerType.getBytes("ISO-8859-1"));
                } else if (code == 0x0001) {
                    answer(0x81, command, 0x80, deviceInfo.getBytes("ISO-8859-1"));
                } else {
                    answer(0x80, command, 0x02, new byte[0]);
                }
            }
        } catch (IOException e) {
            // the host closed the link
        }
    }

    private void answer(int kind, byte[] command, int status, byte[] payload) throws IOException {
        byte[] frame = new byte[6 + payload.length + 4];
        frame[0] = (byte) kind;
        frame[1] = ADDRESS[0];
        frame[2] = ADDRESS[1];
        frame[3] = command[0];
        frame[4] = command[1];
        frame[5] = (byte) status;
        System.arraycopy(payload, 0, frame, 6, payload.length);
        long crc = crc32(java.util.Arrays.copyOf(frame, 6 + payload.length));
        if (corruptNextChecksum) {
            corruptNextChecksum = false;
            crc ^= 0x5A;
        }
        for (int i = 0; i < 4; i++) {
            frame[6 + payload.length + i] = (byte) (crc >> (24 - 8 * i));
        }
        out.write(frame);
        out.flush();
    }

    private static long crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    private static long toInt(byte[] b) {
        return ((b[0] & 0xffL) << 24) | ((b[1] & 0xffL) << 16) | ((b[2] & 0xffL) << 8) | (b[3] & 0xffL);
    }

    private byte[] readFully(int count) throws IOException {
        byte[] buffer = new byte[count];
        int at = 0;
        while (at < count) {
            awaitBytes();
            int read = in.read(buffer, at, count - at);
            if (read < 0) {
                throw new IOException("link closed");
            }
            at += read;
        }
        return buffer;
    }

    /**
     * Waits for bytes by polling: a piped stream wakes a blocked reader only on flush, or after a
     * second, and the host code does not flush.
     */
    private void awaitBytes() throws IOException {
        while (in.available() == 0) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new IOException("stopped");
            }
        }
    }
}
