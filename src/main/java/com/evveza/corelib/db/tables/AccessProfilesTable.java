package com.evveza.corelib.db.tables;

/**
 * Name of the global table AccessProfilesTable, shared by every module.
 */
public class AccessProfilesTable {

    public static String getTableName() {
        return "AccessProfilesTable";
    }
}
