package com.evveza.corelib.db.tables;

/**
 * Name of the global table FilterSelectionTable, shared by every module.
 */
public class FilterSelectionTable {

    public static String getTableName() {
        return "FilterSelectionTable";
    }
}
