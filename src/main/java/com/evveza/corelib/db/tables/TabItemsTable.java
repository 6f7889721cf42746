package com.evveza.corelib.db.tables;

import com.evveza.corelib.fragements.ModuleListingFragment;

/**
 * Name of the per-module table TabItemsTable: the selected module's id followed by "_TABITEMSTABLE", so the
 * name follows the module selected at call time.
 */
public class TabItemsTable {

    public static String getTableName() {
        return ModuleListingFragment.getSelectedModuleID() + "_TABITEMSTABLE";
    }
}
