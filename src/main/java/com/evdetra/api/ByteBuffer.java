package com.evdetra.api;

import java.io.ByteArrayOutputStream;

/** A growable byte array that frames and replies are built up in */
class ByteBuffer {

	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	ByteBuffer() {
	}

	void appendByte(byte b) {
		bytes.write(b);
	}

	void appendBytes(byte[] b) {
		bytes.write(b, 0, b.length);
	}

	/** A copy of the bytes so far; length 0 when empty */
	byte[] getBuffer() {
		return bytes.toByteArray();
	}
}
