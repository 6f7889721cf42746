package com.evveza.corelib.db.tables;

/**
 * Name of the global table DocumentNameTable, shared by every module.
 */
public class DocumentNameTable {

    public static String getTableName() {
        return "DocumentNameTable";
    }
}
