package com.evveza.corelib.db.tables;

/**
 * Name of the global table DocumentTable, shared by every module.
 */
public class DocumentTable {

    public static String getTableName() {
        return "DocumentTable";
    }
}
