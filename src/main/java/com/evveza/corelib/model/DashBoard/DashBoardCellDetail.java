/*
 * One cell value of a dashboard table, read from JSON keys "cellid" and "celldata"; both fields
 * are final, so a cell never changes after construction.
 */
package com.evveza.corelib.model.DashBoard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DashBoardCellDetail implements Serializable {

    @SerializedName("cellid")
    private final String _cellId;

    @SerializedName("celldata")
    private final String _cellData;

    public DashBoardCellDetail(String cellId, String cellData) {
        _cellId = cellId;
        _cellData = cellData;
    }

    /**
     * Used by DashBoardSection's copy constructor to give each copied row its own cell objects;
     * the strings themselves are shared, which is harmless because strings are immutable.
     */
    public DashBoardCellDetail(DashBoardCellDetail dashBoardCellDetail) {
        _cellId = dashBoardCellDetail._cellId;
        _cellData = dashBoardCellDetail._cellData;
    }

    public String getCellData() {
        return _cellData;
    }
}
