/*
 * Column header for a dashboard section, pairing the display text with a "tobeTotaled" flag string
 * that getTotalRequired turns into a boolean.
 */
package com.evveza.corelib.model.DashBoard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DashBoardHeader implements Serializable{

    // Header to display

    @SerializedName("header")
    private String _header;

    /**
     * Kept as the raw JSON string rather than a boolean.
     */
    @SerializedName("tobeTotaled")
    private String _toBeTotaled;

    // Constructors
    public DashBoardHeader()
    {
        _header = "";
        _toBeTotaled = "";
    }
    public DashBoardHeader(DashBoardHeader dashBoardHeader)
    {
        this._header = dashBoardHeader._header;
        this._toBeTotaled = dashBoardHeader._toBeTotaled;
    }
    public DashBoardHeader(String header)
    {
        this._header = header;
        this._toBeTotaled = "";
    }
    public DashBoardHeader(String header, String totalRequired)
    {
        this._header = header;
        this._toBeTotaled = totalRequired;
    }

    public String getHeader() {
        return _header;
    }

    public void setHeader(String header) {
        this._header = header;
    }

    /**
     * Compares case-insensitively with "Y", so "y" and "Y" give true while the default "" or "N"
     * give false; the field must be non-null here.
     */
    public boolean getTotalRequired() {
        return _toBeTotaled.equalsIgnoreCase("Y");
    }

    public void setToBeTotaled(String toBeTotaled) {
        this._toBeTotaled = toBeTotaled;
    }
}
