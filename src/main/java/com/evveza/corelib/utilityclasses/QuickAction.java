package com.evveza.corelib.utilityclasses;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a list configuration's "quickaction" list, offered in a card's "more" menu.
 */
public class QuickAction {

    @SerializedName("actionid")
    private String actionid;

    public String getActionid() {
        return actionid;
    }
}
