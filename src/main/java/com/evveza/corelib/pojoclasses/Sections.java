package com.evveza.corelib.pojoclasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One section of a subtab, holding its fields. Serializable because SubTabs, which holds its
 * sections, is passed in a Bundle.
 */
public class Sections implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("display")
    private String display;
    @SerializedName("displaywhen")
    private String displaywhen;
    @SerializedName("fields")
    private ArrayList<Fields> fields;

    public String getId() {
        return id;
    }

    public String getDisplay() {
        return display;
    }

    public String getDisplaywhen() {
        return displaywhen;
    }

    /**
     * A section configured without a fields list gives an empty list.
     */
    public ArrayList<Fields> getFields() {
        return fields != null ? fields : new ArrayList<Fields>();
    }
}
