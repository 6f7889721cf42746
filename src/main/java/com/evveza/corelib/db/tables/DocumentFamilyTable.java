package com.evveza.corelib.db.tables;

/**
 * Name of the global table DocumentFamilyTable, shared by every module.
 */
public class DocumentFamilyTable {

    public static String getTableName() {
        return "DocumentFamilyTable";
    }
}
