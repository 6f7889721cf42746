package com.evveza.corelib.db.tables;

import com.evveza.corelib.fragements.ModuleListingFragment;

/**
 * Name of the per-module table ApplicationsTable: the selected module's id followed by "_APPLICATIONSTABLE", so the
 * name follows the module selected at call time.
 */
public class ApplicationsTable {

    public static String getTableName() {
        return ModuleListingFragment.getSelectedModuleID() + "_APPLICATIONSTABLE";
    }
}
