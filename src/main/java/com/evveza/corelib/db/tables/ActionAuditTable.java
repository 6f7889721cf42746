package com.evveza.corelib.db.tables;

/**
 * Name of the global table ActionAuditTable, shared by every module.
 */
public class ActionAuditTable {

    public static String getTableName() {
        return "ActionAuditTable";
    }
}
