/*
 * Models one sub-tab read by Gson: its ID and sequence as strings, a map of field values, a map of
 * inline field values and a list of Grid objects. The two maps are created empty on first read,
 * but the grid list stays null when the JSON has no grids.
 */
package com.evveza.corelib.pojoclasses.Allocationbeans;

import com.google.gson.annotations.SerializedName;
import com.evveza.corelib.pojoclasses.Grid;

import java.util.ArrayList;
import java.util.HashMap;

public class SubTab {

    @SerializedName("subtabid")
    private String subtabid;

    @SerializedName("fields")
    private HashMap<String,String> fields;

    @SerializedName("inlinefields")
    private HashMap<String,String> inlinefields;

    @SerializedName("grids")
    private ArrayList<Grid> grids;

    @SerializedName("subtabseq")
    private String subtabseq;

    public  ArrayList<Grid> getGrids() {
        return grids;
    }
    public void setGrids(ArrayList<Grid> grids) {
        this.grids = grids;
    }

    public String getSubtabid() {
        return subtabid;
    }

    public void setSubtabid(String subtabid) {
        this.subtabid = subtabid;
    }

    public String getSubtabseq() {
        return subtabseq;
    }

    public void setSubtabseq(String subtabseq) {
        this.subtabseq = subtabseq;
    }

    /**
     * Creates and stores an empty map when none was parsed or set, so callers can put entries at
     * once and later calls return that same map.
     */
    public HashMap<String,String> getFields() {
        if(fields == null) {
            fields = new HashMap<>();
        }
        return fields;
    }

    /**
     * Same lazy creation as getFields. It is the only accessor for the inline map, so entries
     * added here are kept in the field.
     */
    public HashMap<String,String> getinlineFields() {
        if(inlinefields == null) {
            inlinefields = new HashMap<>();
        }
        return inlinefields;
    }

    public void setFields(HashMap<String, String> fields) {
        this.fields = fields;
    }
}
