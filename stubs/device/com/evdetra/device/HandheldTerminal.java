/*
 * Stand-in for the handheld terminal (fingerprint sensor, two smart card readers, two RS-232
 * serial ports, printer) at the far end of its Bluetooth serial link. It answers the byte
 * protocol that com.evdetra.api speaks: 8A mode/reset/identity commands, fingerprint frames
 * (02 type stuffed(seq payload crc) 1B 03, CRC-16/XMODEM low byte first, ACK 02 E2 seq),
 * smart card frames (42 seq len data xor) carrying power, status, mode and APDU requests, and
 * raw bytes on the serial ports (echoed back, plus scanned barcodes). Card status bytes:
 * 00 OK, 03 bad frame checksum, 04 unknown command, 15 card powered down, E7 the card answered
 * 61 xx (more data waiting, fetched with GET RESPONSE), F7 card removed.
 * The host side uses getInputStream()/getOutputStream() as the socket's streams.
 */
package com.evdetra.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HandheldTerminal {

	public static final int MODE_PRINTER = 0x92;
	public static final int MODE_FPS = 0x91;
	public static final int MODE_PRIMARY_SC = 0x93;
	public static final int MODE_SECONDARY_SC = 0x94;
	public static final int MODE_SERIAL_1 = 0x96;
	public static final int MODE_SERIAL_2 = 0x90;

	private final BytePipe toHost = new BytePipe();
	private final BytePipe fromHost = new BytePipe();
	private final InputStream in = fromHost.in();
	private final OutputStream out = toHost.out();

	private volatile int mode = MODE_PRINTER;
	private final List<String> controlCommands = new ArrayList<String>();
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	private volatile boolean silent = false;
	private volatile int badCrcFrames = 0;
	private int nakCount = 0;
	private int identityMask = 0x07;

	private volatile byte[] finger;
	private byte[] image = new byte[0];
	private byte deviceSeq = 0;
	private byte[] lastFrame;

	private volatile boolean cardInserted = false;
	private boolean cardPowered = false;
	private final byte[] cardFile = new byte[256];
	private byte[] cardPending = new byte[0];

	public HandheldTerminal() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				serve();
			}
		}, "handheld-terminal");
		t.setDaemon(true);
		t.start();
	}

	/** The stream the host reads (the device's replies). */
	public InputStream getInputStream() {
		return toHost.in();
	}

	/** The stream the host writes (commands to the device). */
	public OutputStream getOutputStream() {
		return fromHost.out();
	}

	public int getMode() {
		return mode;
	}

	/** Every 8A control command received, as uppercase hex. */
	public synchronized List<String> getControlCommands() {
		return new ArrayList<String>(controlCommands);
	}

	public synchronized byte[] getPrinted() {
		return printed.toByteArray();
	}

	/** A silent device reads everything and answers nothing, like a terminal switched off. */
	public void setSilent(boolean s) {
		silent = s;
	}

	/** The next n fingerprint reply frames (status frames aside) go out once with a corrupted CRC. */
	public void corruptNextFrames(int n) {
		badCrcFrames = n;
	}

	public synchronized int getNakCount() {
		return nakCount;
	}

	/** Puts a finger on the sensor; its template (e.g. an ISO FMR record) is what captures return. */
	public void placeFinger(byte[] template) {
		finger = template;
	}

	public void removeFinger() {
		finger = null;
	}

	public void setImage(byte[] img) {
		image = img;
	}

	public void insertCard() {
		cardInserted = true;
	}

	public synchronized void setIdentityMask(int mask) {
		identityMask = mask;
	}

	/** A barcode read by the scanner on the serial port: its text goes to the host. */
	public void scanBarcode(String text) {
		send(text.getBytes());
	}

	private void serve() {
		try {
			while (true) {
				int b = in.read();
				if (b == 0x8A) {
					control();
				} else if (mode == MODE_FPS && b == 0x02) {
					fpsFrame();
				} else if ((mode == MODE_PRIMARY_SC || mode == MODE_SECONDARY_SC) && b == 0x42) {
					cardFrame();
				} else if (mode == MODE_SERIAL_1 || mode == MODE_SERIAL_2) {
					serial(b);
				} else if (mode == MODE_PRINTER) {
					synchronized (this) {
						printed.write(b);
					}
				}
			}
		} catch (IOException e) {
			// link closed
		}
	}

	private void send(byte[] data) {
		if (!silent) {
			try {
				out.write(data);
			} catch (IOException e) {
			}
		}
	}

	private byte[] readN(int n) throws IOException {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			b[i] = (byte) in.read();
		}
		return b;
	}

	private void control() throws IOException {
		int c = in.read();
		byte[] rest;
		if (c == 0xC9) {
			rest = readN(3);
			synchronized (this) {
				controlCommands.add(hex(new byte[]{(byte) 0x8A, (byte) c}) + hex(rest));
			}
			if (((rest[0] ^ 0xCD) & 0xFF) != (rest[2] & 0xFF)) {
				send(new byte[]{(byte) 0xE0});
				return;
			}
			mode = rest[0] & 0xFF;
			send(new byte[]{(byte) 0x80});
			return;
		}
		if (c == 0xCD) {
			rest = readN(2);
		} else {
			rest = readN(1);
		}
		synchronized (this) {
			controlCommands.add(hex(new byte[]{(byte) 0x8A, (byte) c}) + hex(rest));
		}
		if (c == 0xC8) {
			mode = MODE_PRINTER;
			send(new byte[]{(byte) 0x80});
		} else if (c == 0xCD && (rest[0] & 0xFF) == 0x95) {
			send(new byte[]{(byte) 0x80, (byte) 0xCD, (byte) 0x95, 0x04, (byte) identityMask});
		} else if (c == 0xCD && (rest[0] & 0xFF) == 0x99) {
			byte[] id = new byte[30];
			byte[] text = "Device:PROWESS-STANDIN".getBytes();
			System.arraycopy(text, 0, id, 3, Math.min(text.length, 20));
			send(id);
		} else {
			send(new byte[]{(byte) 0x80});
		}
	}

	private void serial(int first) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.write(first);
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
		}
		while (in.available() > 0) {
			data.write(in.read());
		}
		send(data.toByteArray());
	}

	// ---- fingerprint sensor ----

	private void fpsFrame() throws IOException {
		int type = in.read();
		if (type == 0x62 || type == 0x64) {
			int seq = in.read();
			if (seq == 0x1B) {
				in.read();
			}
			if (type == 0x64 && lastFrame != null) {
				synchronized (this) {
					nakCount++;
				}
				send(lastFrame);
			}
			return;
		}
		ByteArrayOutputStream stuffed = new ByteArrayOutputStream();
		while (true) {
			int b = in.read();
			if (b == 0x1B) {
				int n = in.read();
				if (n == 0x03) {
					break;
				}
				stuffed.write(0x1B);
				stuffed.write(n);
			} else {
				stuffed.write(b);
			}
		}
		byte[] content = unstuff(stuffed.toByteArray());
		byte seq = content[0];
		byte[] payload = Arrays.copyOfRange(content, 1, content.length - 2);
		byte[] crc = crc16(payload);
		if (crc[0] != content[content.length - 2] || crc[1] != content[content.length - 1]) {
			send(frameHead(0x64, seq));
			return;
		}
		send(frameHead(0xE2, seq));
		if (type == 0x41 || type == 0x01) {
			return;
		}
		answerFps(payload);
	}

	private static byte[] frameHead(int type, byte seq) {
		byte[] s = stuff(new byte[]{seq});
		byte[] f = new byte[2 + s.length];
		f[0] = 0x02;
		f[1] = (byte) type;
		System.arraycopy(s, 0, f, 2, s.length);
		return f;
	}

	private void answerFps(byte[] p) throws IOException {
		int id = p[0] & 0xFF;
		byte[] fingerNow = finger;
		if (id == 0x21 && (p[1] & 0xFF) == 0x13) {
			if (fingerNow == null) {
				replyFrame(0xE1, ilv(0x21, new byte[]{(byte) 0xFA}));
				return;
			}
			replyFrame(0x81, ilv(0x71, new byte[]{0x00, 0x01, 0x01, 0x00, 0x08}));
			ByteArrayOutputStream v = new ByteArrayOutputStream();
			v.write(0x00);
			v.write(0x00);
			v.write(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x6E});
			v.write(fingerNow.length & 0xFF);
			v.write((fingerNow.length >> 8) & 0xFF);
			v.write(fingerNow);
			replyFrame(0xE1, ilv(0x21, v.toByteArray()));
		} else if (id == 0x21) {
			if (fingerNow == null) {
				replyFrame(0xE1, ilv(0x21, new byte[]{(byte) 0xFA}));
				return;
			}
			ByteArrayOutputStream v = new ByteArrayOutputStream();
			v.write(0x00);
			v.write(image);
			replyFrame(0xE1, ilv(0x21, v.toByteArray()));
		} else if (id == 0x20) {
			if (fingerNow == null) {
				replyFrame(0xE1, ilv(0x20, new byte[]{(byte) 0xFA, 0x00}));
				return;
			}
			List<byte[]> templates = templatesIn(p);
			boolean same = !templates.isEmpty() && Arrays.equals(templates.get(0), fingerNow);
			replyFrame(0xE1, ilv(0x20, new byte[]{0x00, (byte) (same ? 1 : 0)}));
		} else if (id == 0x23) {
			List<byte[]> templates = templatesIn(p);
			byte[] probe = templates.isEmpty() ? null : templates.get(0);
			int index = -1;
			for (int i = 1; i < templates.size() && probe != null; i++) {
				if (Arrays.equals(templates.get(i), probe)) {
					index = i - 1;
					break;
				}
			}
			byte[] v = index < 0 ? new byte[]{0x00, 0x00, (byte) 0xFF} : new byte[]{0x00, 0x01, (byte) index};
			replyFrame(0xE1, ilv(0x23, v));
		} else {
			replyFrame(0xE1, ilv(id, new byte[]{(byte) 0xFF}));
		}
	}

	/** The templates in a verify/match command: each follows 6E and a 16-bit LE length. */
	private static List<byte[]> templatesIn(byte[] p) {
		List<byte[]> list = new ArrayList<byte[]>();
		int i = 3;
		while (i + 3 <= p.length) {
			if ((p[i] & 0xFF) == 0x6E && (p[i - 1] == 0x01 || p[i - 1] == 0x00)) {
				int len = (p[i + 1] & 0xFF) | ((p[i + 2] & 0xFF) << 8);
				if (len > 0 && i + 3 + len <= p.length) {
					list.add(Arrays.copyOfRange(p, i + 3, i + 3 + len));
					i += 3 + len;
					continue;
				}
			}
			i++;
		}
		return list;
	}

	private static byte[] ilv(int id, byte[] value) {
		byte[] r = new byte[3 + value.length];
		r[0] = (byte) id;
		r[1] = (byte) (value.length & 0xFF);
		r[2] = (byte) ((value.length >> 8) & 0xFF);
		System.arraycopy(value, 0, r, 3, value.length);
		return r;
	}

	private void replyFrame(int flag, byte[] payload) throws IOException {
		deviceSeq++;
		byte[] crc = crc16(payload);
		byte[] body = new byte[payload.length + 3];
		body[0] = deviceSeq;
		System.arraycopy(payload, 0, body, 1, payload.length);
		body[body.length - 2] = crc[0];
		body[body.length - 1] = crc[1];
		byte[] s = stuff(body);
		byte[] f = new byte[s.length + 4];
		f[0] = 0x02;
		f[1] = (byte) flag;
		System.arraycopy(s, 0, f, 2, s.length);
		f[f.length - 2] = 0x1B;
		f[f.length - 1] = 0x03;
		lastFrame = f;
		if (badCrcFrames > 0 && payload[0] != 0x71) {
			badCrcFrames--;
			byte[] bad = body.clone();
			bad[bad.length - 1] ^= 0x5A;
			byte[] bs = stuff(bad);
			byte[] bf = new byte[bs.length + 4];
			bf[0] = 0x02;
			bf[1] = (byte) flag;
			System.arraycopy(bs, 0, bf, 2, bs.length);
			bf[bf.length - 2] = 0x1B;
			bf[bf.length - 1] = 0x03;
			send(bf);
		} else {
			send(f);
		}
		// the host answers each frame with an ACK (or a NAK, which resends lastFrame)
		try {
			Thread.sleep(30);
		} catch (InterruptedException e) {
		}
	}

	/** CRC-16/XMODEM (poly 1021, init 0) of the payload, low byte first. */
	static byte[] crc16(byte[] data) {
		int crc = 0;
		for (int i = 0; i < data.length; i++) {
			crc ^= (data[i] & 0xFF) << 8;
			for (int k = 0; k < 8; k++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
			crc &= 0xFFFF;
		}
		return new byte[]{(byte) (crc & 0xFF), (byte) (crc >> 8)};
	}

	static byte[] stuff(byte[] data) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i++) {
			int b = data[i] & 0xFF;
			if (b == 0x11 || b == 0x13 || b == 0x1B) {
				o.write(0x1B);
				o.write(b == 0x1B ? 0x1B : b + 1);
			} else {
				o.write(b);
			}
		}
		return o.toByteArray();
	}

	static byte[] unstuff(byte[] data) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i++) {
			int b = data[i] & 0xFF;
			if (b == 0x1B && i + 1 < data.length) {
				int n = data[++i] & 0xFF;
				o.write(n == 0x1B ? 0x1B : n - 1);
			} else {
				o.write(b);
			}
		}
		return o.toByteArray();
	}

	// ---- smart card readers ----

	private void cardFrame() throws IOException {
		byte[] head = readN(2);
		int len = head[1] & 0xFF;
		byte[] data = readN(len);
		int chk = in.read();
		int x = 0x42 ^ (head[0] & 0xFF) ^ len;
		for (int i = 0; i < len; i++) {
			x ^= data[i] & 0xFF;
		}
		if ((x & 0xFF) != chk) {
			cardReply(head[0], 0x03, new byte[0]);
			return;
		}
		int cmd = data[0] & 0xFF;
		if (cmd == 0x17 && len == 1) {
			int state = !cardInserted ? 0x00 : (cardPowered ? 0x06 : 0x04);
			cardReply(head[0], 0x00, new byte[]{(byte) state});
		} else if (cmd == 0x17) {
			cardReply(head[0], 0x00, new byte[]{data[len - 1]});
		} else if (cmd == 0x12) {
			if (!cardInserted) {
				cardReply(head[0], 0xF7, new byte[0]);
				return;
			}
			cardPowered = true;
			cardReply(head[0], 0x00, new byte[]{0x3B, 0x02, 0x14, 0x50});
		} else if (cmd == 0x11) {
			cardPowered = false;
			cardReply(head[0], 0x00, new byte[0]);
		} else if (cmd == 0x15) {
			if (!cardPowered) {
				cardReply(head[0], 0x15, new byte[0]);
				return;
			}
			byte[] answer = apdu(Arrays.copyOfRange(data, 1, len));
			cardReply(head[0], answer.length == 2 && answer[0] == 0x61 ? 0xE7 : 0x00, answer);
		} else {
			cardReply(head[0], 0x04, new byte[0]);
		}
	}

	/**
	 * A card with one transparent file: SELECT, READ BINARY, UPDATE/WRITE BINARY. A SELECT by name
	 * (P1 04) answers 61 12: its 18-byte FCI (6F 10 84 0E, the name padded to 14 bytes) waits for
	 * GET RESPONSE.
	 */
	private byte[] apdu(byte[] a) {
		int ins = a.length > 1 ? a[1] & 0xFF : 0;
		int offset = a.length > 3 ? ((a[2] & 0x7F) << 8 | (a[3] & 0xFF)) & 0xFF : 0;
		if (ins == 0xA4 && a.length > 5 && a[2] == 0x04) {
			cardPending = new byte[18];
			cardPending[0] = 0x6F;
			cardPending[1] = 0x10;
			cardPending[2] = (byte) 0x84;
			cardPending[3] = 0x0E;
			System.arraycopy(a, 5, cardPending, 4, Math.min(a[4] & 0xFF, 14));
			return new byte[]{0x61, (byte) cardPending.length};
		} else if (ins == 0xC0) {
			int n = Math.min(a.length > 4 ? a[4] & 0xFF : 0, cardPending.length);
			byte[] r = Arrays.copyOf(cardPending, n + 2);
			r[n] = (byte) 0x90;
			cardPending = new byte[0];
			return r;
		} else if (ins == 0xA4) {
			return new byte[]{(byte) 0x90, 0x00};
		} else if (ins == 0xB0) {
			int le = a.length > 4 ? a[4] & 0xFF : 0;
			byte[] r = new byte[le + 2];
			System.arraycopy(cardFile, offset, r, 0, Math.min(le, cardFile.length - offset));
			r[le] = (byte) 0x90;
			return r;
		} else if (ins == 0xD6 || ins == 0xD0) {
			int lc = a[4] & 0xFF;
			System.arraycopy(a, 5, cardFile, offset, Math.min(lc, cardFile.length - offset));
			return new byte[]{(byte) 0x90, 0x00};
		}
		return new byte[]{0x6D, 0x00};
	}

	private void cardReply(byte seq, int status, byte[] payload) {
		byte[] r = new byte[payload.length + 5];
		r[0] = 0x42;
		r[1] = seq;
		r[2] = (byte) (payload.length + 1);
		r[3] = (byte) status;
		System.arraycopy(payload, 0, r, 4, payload.length);
		int x = 0;
		for (int i = 0; i < r.length - 1; i++) {
			x ^= r[i];
		}
		r[r.length - 1] = (byte) x;
		send(r);
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			sb.append(String.format("%02X", b[i] & 0xFF));
		}
		return sb.toString();
	}
}
