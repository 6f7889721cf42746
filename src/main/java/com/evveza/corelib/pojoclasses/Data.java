/*
 * Jackson-bound container that pairs a flat map of string values keyed by name with a list of
 * Grids.
 */
package com.evveza.corelib.pojoclasses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Unknown JSON keys are skipped instead of failing the read, and null fields are left out on
 * write, so a Data with only fields set serializes with no grids key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Data {

    public Data() {
    }

    @JsonProperty("fields")
    private HashMap<String, String> fields;

    @JsonProperty("grids")
    private ArrayList<Grids> grids;

    public HashMap<String, String> getFields() {
        return fields;
    }

    public void setFields(HashMap<String, String> fields) {
        this.fields = fields;
    }

    public ArrayList<Grids> getGrids() {
        return grids;
    }

    public void setGrids(ArrayList<Grids> grids) {
        this.grids = grids;
    }
}
