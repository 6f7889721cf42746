package com.evveza.corelib.db.tables;

/**
 * Name of the global table UserLoginTable, shared by every module.
 */
public class UserLoginTable {

    public static String getTableName() {
        return "UserLoginTable";
    }
}
