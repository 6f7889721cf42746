/*
 * Sub-header of a dashboard section, read from JSON key "subheader", with the same "tobeTotaled"
 * flag string as DashBoardHeader; DashBoardSection copies these one by one in its copy
 * constructor.
 */
package com.evveza.corelib.model.DashBoard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DashBoardSubHeader implements Serializable {

    // Header to display

    @SerializedName("subheader")
    private String _subHeader;

    @SerializedName("tobeTotaled")
    private String _toBeTotaled;

    // Constructors
    public DashBoardSubHeader()
    {
        _subHeader = "";
        _toBeTotaled = "";
    }
    /**
     * Copies both strings so the new sub-header stands on its own.
     */
    public DashBoardSubHeader(DashBoardSubHeader dashBoardHeader)
    {
        _subHeader = dashBoardHeader._subHeader;
        _toBeTotaled = dashBoardHeader._toBeTotaled;
    }
    public DashBoardSubHeader(String headers)
    {
        _subHeader = headers;
        _toBeTotaled = "";
    }
    public DashBoardSubHeader(String headers,String toBeTotaled)
    {
        _subHeader = headers;
        _toBeTotaled = toBeTotaled;
    }

    public String getSubHeader() {
        return _subHeader;
    }

    public void setSubHeader(String header) {
        _subHeader = header;
    }

    /**
     * True only when the flag equals "Y" ignoring case, so the default "" gives false; the flag
     * must be non-null here.
     */
    public boolean getToBeTotaled() {
        return _toBeTotaled.equalsIgnoreCase("Y");
    }

    public void setToBeTotaled(String toBeTotaled) {
        this._toBeTotaled = toBeTotaled;
    }
}
