package com.ralnoro.mpos.android.utils;

import java.util.zip.CRC32;

/**
 * CRC-32 (IEEE 802.3) of the bytes a hex string stands for, as 8 upper-case hex digits.
 */
public class Crc32 {

    public String getcrc32Checksum(String hex) {
        CRC32 crc = new CRC32();
        crc.update(DataTypeConverter.hexStringToByteArray(hex));
        return String.format("%08X", crc.getValue());
    }
}
