package com.evveza.corelib.db.tables;

/**
 * Name of the global table ZoneDetailsTable, shared by every module.
 */
public class ZoneDetailsTable {

    public static String getTableName() {
        return "ZoneDetailsTable";
    }
}
