package com.evveza.corelib.db.tables;

/**
 * Name of the global table MasterMetaDataTable, shared by every module.
 */
public class MasterMetaDataTable {

    public static String getTableName() {
        return "MasterMetaDataTable";
    }
}
