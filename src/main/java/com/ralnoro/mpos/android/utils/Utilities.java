package com.ralnoro.mpos.android.utils;

/**
 * Library-wide flags: infiniteLoop stops the Bluetooth listener when set.
 */
public class Utilities {

    public static volatile boolean infiniteLoop = false;

    private static final String LIB_VERSION = "1.0";

    public static String getLibVersion() {
        return LIB_VERSION;
    }
}
