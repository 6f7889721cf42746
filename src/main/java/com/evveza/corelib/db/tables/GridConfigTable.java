package com.evveza.corelib.db.tables;

import com.evveza.corelib.fragements.ModuleListingFragment;

/**
 * Name of the per-module table GridConfigTable: the selected module's id followed by "_GRIDCONFIGTABLE", so the
 * name follows the module selected at call time.
 */
public class GridConfigTable {

    public static String getTableName() {
        return ModuleListingFragment.getSelectedModuleID() + "_GRIDCONFIGTABLE";
    }
}
