package com.evveza.corelib.pojoclasses.Allocationbeans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One tab as received by Gson. The sequence is kept as text.
 */
public class Tab {
    @SerializedName("tabid")
    private String tabid;

    @SerializedName("subtabs")
    private ArrayList<SubTab> subtabs;

    @SerializedName("tabseq")
    private String tabseq;

    /**Gets tab id.
     *@return a  tabid
     **/
    public String getTabid() {
        return tabid;
    }

    /**Sets tab id.
     *@param tabid
     *
     **/
    public void setTabid(String tabid) {
        this.tabid = tabid;
    }

    /**Gets the sub tabs.
     *@return the list of sub tabs
     **/
    public ArrayList<SubTab> getSubtabs() {
        // Returns null when the JSON has no subtabs. No empty list is created here.
        return subtabs;
    }

    /**Sets the sub tabs.
     *@param subtabs
     **/
    public void setSubtabs(ArrayList<SubTab> subtabs) {
        this.subtabs = subtabs;
    }

    /**
     * Gets tab sequence.
     *@return a tab  sequence
     **/
    public String getTabseq() {
        return tabseq;
    }

    /**
     *  Sets tab sequence.
     *@param tabseq
     */
    public void setTabseq(String tabseq) {
        this.tabseq = tabseq;
    }
}
