/*
 * Decodes one printer reply frame into a result string by turning the bytes into hex text, cutting
 * fields at fixed character offsets and checking a CRC32. The single shared instance keeps the
 * fields between calls, so a frame with an unrecognised leading code returns the payload left by
 * the previous call. Results come back as strings: SUCCESS, FAILED, a payload, or the hex form of
 * 99 or 97 on errors.
 */
package com.talvomex.printersdk;

import com.ralnoro.mpos.android.utils.AppUtils;
import com.ralnoro.mpos.android.utils.Crc32;
import com.ralnoro.mpos.android.utils.DataTypeConverter;

import org.apache.http.util.ByteArrayBuffer;

public class ParseResponse {

	static ParseResponse instance;
	String commandCode, checksum, statusCode, address, payload;

	public static ParseResponse getInstance() {
		if (instance == null) {
			instance = new ParseResponse();
		}
		return instance;
	}

	public String parseResponse(ByteArrayBuffer data) {
		try {
			String response = DataTypeConverter.byteArrayToHexString(data
					.toByteArray());
			// Offsets count hex characters, two per byte: a 1-byte type, 2-byte address, 2-byte
			// command, 1-byte status, then the body and a 4-byte CRC32 in the last 8 characters. A
			// minimal 10-byte frame is 20 characters.
			String initialCode = response.substring(0, 2);
			if (initialCode.equals("82") || initialCode.equals("80")) {
				address = response.substring(2, 6);
				commandCode = response.substring(6, 10);
				statusCode = response.substring(10, 12);
				// For these types the payload starts at the status byte, so the CRC input still
				// covers the status. In a 20-character frame the payload is substring(10,12),
				// which is just the status.
				payload = response.substring(10, response.length() - 8);
				checksum = response.substring(response.length() - 8);
				String input = initialCode + address + commandCode + payload;
				Crc32 crc32 = new Crc32();
				String output = crc32.getcrc32Checksum(input);
				if (checksum.equalsIgnoreCase(output)) {
					if (statusCode.equals("80")) {
						if (commandCode.equals("0005")) {
							// Drops the status byte before decoding the body to text; the part
							// before the first '|' becomes the printer type.
							payload = payload.substring(2);
							AppUtils.printerType = DataTypeConverter
									.hexStringToString(payload).split("\\|")[0];
						}
						return "SUCCESS";
					} else {
						return "FAILED";
					}
				} else {
					// On a checksum mismatch the caller gets the hex form of the text 99 instead
					// of a result.
					statusCode = "01";
					payload = DataTypeConverter.stringToHexString(String
							.valueOf(99));
					return payload;
				}
			} else if (initialCode.equals("83") || initialCode.equals("81")) {
				address = response.substring(2, 6);
				commandCode = response.substring(6, 10);
				statusCode = response.substring(10, 12);
				payload = response.substring(12, response.length() - 8);
				checksum = response.substring(response.length() - 8);
				String input = initialCode + address + commandCode + statusCode
						+ payload;
				Crc32 crc32 = new Crc32();
				String output = crc32.getcrc32Checksum(input);
				if (!checksum.equalsIgnoreCase(output)) {
					statusCode = "01";
					payload = DataTypeConverter.stringToHexString(String
							.valueOf(99));
				}

				if (!statusCode.equals("01")) {
					return payload;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as a frame too short for the fixed offsets, yields the hex form
			// of the text 97.
			statusCode = "01";
			payload = DataTypeConverter.stringToHexString(String
					.valueOf(97));
		}
		return payload;

	}
}
