package com.evveza.corelib.db.tables;

/**
 * Name of the global table ZoneTable, shared by every module.
 */
public class ZoneTable {

    public static String getTableName() {
        return "ZoneTable";
    }
}
