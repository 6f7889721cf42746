/*
 * Turns bytes into two upper-case hex digits each and back, and turns text into hex through
 * ISO-8859-1, where each char from 0 to 255 is exactly one byte.
 */
package com.ralnoro.mpos.android.utils;

import java.nio.charset.Charset;

/**
 * Conversions between bytes, upper-case hex strings and text (ISO-8859-1, one char a byte).
 */
public class DataTypeConverter {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();
    private static final Charset TEXT = Charset.forName("ISO-8859-1");

    public static String byteToHexString(byte b) {
        // The mask is needed because the byte is sign-extended: 0xF3 is -13, -13 >> 4 is -1, and
        // -1 & 0x0F is 15, which gives 'F'.
        return new String(new char[]{HEX[(b >> 4) & 0x0F], HEX[b & 0x0F]});
    }

    public static String byteArrayToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            builder.append(HEX[(bytes[i] >> 4) & 0x0F]).append(HEX[bytes[i] & 0x0F]);
        }
        return builder.toString();
    }

    public static byte[] hexStringToByteArray(String hex) {
        // An odd length drops the last digit, so "ABC" gives one byte, 0xAB; a pair that is not
        // hex makes parseInt throw NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String hexStringToString(String hex) {
        return new String(hexStringToByteArray(hex), TEXT);
    }

    public static String stringToHexString(String text) {
        return byteArrayToHexString(text.getBytes(TEXT));
    }
}
