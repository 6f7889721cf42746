package com.evveza.corelib.db.tables;

/**
 * Name of the global table SystemSettingsTable, shared by every module.
 */
public class SystemSettingsTable {

    public static String getTableName() {
        return "SystemSettingsTable";
    }
}
