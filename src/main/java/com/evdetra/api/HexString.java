package com.evdetra.api;

/** Converts between byte buffers and uppercase hex text (two digits a byte, no separator) */
public class HexString {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	/** Hex text to bytes; an odd length is padded with a leading 0. Bad digits throw NumberFormatException */
	public static byte[] hexToBuffer(String hex) {
		if (hex.length() % 2 != 0) {
			hex = "0" + hex;
		}
		byte[] buffer = new byte[hex.length() / 2];
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return buffer;
	}

	public static String bufferToHex(byte[] buffer) {
		return bufferToHex(buffer, 0, buffer.length);
	}

	public static String bufferToHex(byte[] buffer, int offset, int length) {
		StringBuilder sb = new StringBuilder(length * 2);
		for (int i = offset; i < offset + length; i++) {
			sb.append(DIGITS[(buffer[i] >> 4) & 0x0F]);
			sb.append(DIGITS[buffer[i] & 0x0F]);
		}
		return sb.toString();
	}

	/** Hex text to a string of one char per byte */
	public static String hexToString(String hex) {
		byte[] buffer = hexToBuffer(hex);
		StringBuilder sb = new StringBuilder(buffer.length);
		for (int i = 0; i < buffer.length; i++) {
			sb.append((char) (buffer[i] & 0xFF));
		}
		return sb.toString();
	}
}
