package com.evveza.corelib.db.tables;

/**
 * Name of the global table MastersTable, shared by every module.
 */
public class MastersTable {

    public static String getTableName() {
        return "MastersTable";
    }
}
