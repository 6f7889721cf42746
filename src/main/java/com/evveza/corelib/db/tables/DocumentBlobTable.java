package com.evveza.corelib.db.tables;

/**
 * Name of the global table DocumentBlobTable, shared by every module.
 */
public class DocumentBlobTable {

    public static String getTableName() {
        return "DocumentBlobTable";
    }
}
