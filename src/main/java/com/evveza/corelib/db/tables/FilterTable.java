package com.evveza.corelib.db.tables;

/**
 * Name of the global table FilterTable, shared by every module.
 */
public class FilterTable {

    public static String getTableName() {
        return "FilterTable";
    }
}
