/*
 * Writes info-level log lines, prefixed with the library version, only while the static
 * loggingEnabled flag is true; the flag is process-wide and starts on.
 */
package com.ralnoro.mpos.android.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

public class LogUtils {

    private static boolean loggingEnabled = true;

    public static void enableLogging(boolean status) {
        loggingEnabled = status;
    }

    public static void write(String tag, String message) {
        // If logging is enabled for the sdk,
        // print the log in the logCat.
        if (loggingEnabled) {
            Log.i(tag, "KT API version ::"+Utilities.getLibVersion()+"::"+message);
        }
    }

    /**
     * Puts each entry on its own line as key:value between braces, in the map's iteration order,
     * then calls write so the flag still applies; one entry a=1 gives "{\na:1\n\n}".
     */
    public static void write(String tag, HashMap<String, String> map) {
        StringBuilder builder = new StringBuilder();
        Iterator i = map.keySet().iterator();
        builder.append("{\n");
        while(i.hasNext()) {
            Object key = i.next();
            builder.append(key.toString());
            builder.append(":");
            builder.append(map.get(key));
            builder.append("\n");
        }
        builder.append("\n}");
        write(tag, builder.toString());
    }
}
