package com.evveza.corelib.db.tables;

/**
 * Name of the global table DocumentTableTrans (verified flag and title per uid and document).
 */
public class DocumentTableTrans {

    public static String getTableNameTrans() {
        return "DocumentTableTrans";
    }
}
