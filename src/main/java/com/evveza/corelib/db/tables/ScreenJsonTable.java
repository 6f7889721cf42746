package com.evveza.corelib.db.tables;

import com.evveza.corelib.fragements.ModuleListingFragment;

/**
 * Name of the per-module table ScreenJsonTable: the selected module's id followed by "_SCREENJSONTABLE", so the
 * name follows the module selected at call time.
 */
public class ScreenJsonTable {

    public static String getTableName() {
        return ModuleListingFragment.getSelectedModuleID() + "_SCREENJSONTABLE";
    }
}
