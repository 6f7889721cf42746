package com.evveza.corelib.db.tables;

import com.evveza.corelib.fragements.ModuleListingFragment;

/**
 * Name of the per-module table ReceiptConfigTable: the selected module's id followed by "_RECEIPTCONFIGTABLE", so the
 * name follows the module selected at call time.
 */
public class ReceiptConfigTable {

    public static String getTableName() {
        return ModuleListingFragment.getSelectedModuleID() + "_RECEIPTCONFIGTABLE";
    }
}
