package com.evveza.corelib.pojoclasses.Allocationbeans;

/**
 * This class acts as a holder object for the tab and sub-tab IDs
 * of the current screen.
 *
 */
public class TabReference {
    /**
     * Plain mutable holder. Either ID may be null. Without equals or hashCode, two references with
     * the same IDs are still different objects.
     */
    private String tabid;
    private String subtabid;

    /**
     * Creates a reference to the tab.
     *
     * @param tabid    ID of the currently selected Tab
     * @param subtabid ID of the currently selected Sub-Tab
     */
    public TabReference(String tabid, String subtabid) {
        this.tabid = tabid;
        this.subtabid = subtabid;
    }

    /**
     * Returns the tab ID for the current tab reference.
     *
     * @return tab ID
     */
    public String getTabid() {
        return tabid;
    }

    /**
     * Sets the tab ID for the current tab reference.
     *
     * @param tabid new tab ID
     */
    public void setTabid(String tabid) {
        this.tabid = tabid;
    }

    public String getSubtabid() {
        return subtabid;
    }

    public void setSubtabid(String subtabid) {
        this.subtabid = subtabid;
    }
}
