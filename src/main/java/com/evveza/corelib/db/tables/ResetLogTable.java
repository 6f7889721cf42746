package com.evveza.corelib.db.tables;

/**
 * Name of the global table ResetLogTable, shared by every module.
 */
public class ResetLogTable {

    public static String getTableName() {
        return "ResetLogTable";
    }
}
