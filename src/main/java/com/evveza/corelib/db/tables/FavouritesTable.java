package com.evveza.corelib.db.tables;

/**
 * Name of the global table FavouritesTable, shared by every module.
 */
public class FavouritesTable {

    public static String getTableName() {
        return "FavouritesTable";
    }
}
