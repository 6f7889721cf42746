package com.evveza.corelib.db.tables;

import com.evveza.corelib.fragements.ModuleListingFragment;

/**
 * Name of the per-module table ListJsonTable: the selected module's id followed by "_LISTJSONTABLE", so the
 * name follows the module selected at call time.
 */
public class ListJsonTable {

    public static String getTableName() {
        return ModuleListingFragment.getSelectedModuleID() + "_LISTJSONTABLE";
    }
}
