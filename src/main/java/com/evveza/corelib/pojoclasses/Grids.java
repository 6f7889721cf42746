/*
 * Jackson data holder for one grid row: an id, three sequence values and a string-to-string fields
 * map.
 */
package com.evveza.corelib.pojoclasses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

/**
 * NON_NULL leaves null properties out when writing JSON. ignoreUnknown lets reading skip JSON keys
 * that have no matching property instead of failing.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Grids {

    @JsonProperty("id")
    private String id;
    @JsonProperty("stbseq")
    private String stbseq;
    /**
     * stbseq, tbseq and gridrowseq are strings, so numeric ordering needs parsing; compared as
     * text, "10" sorts before "9".
     */
    @JsonProperty("tbseq")
    private String tbseq;
    @JsonProperty("gridrowseq")
    private String gridrowseq;
    @JsonProperty("fields")
    private HashMap<String, String> fields;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStbseq() {
        return stbseq;
    }

    public void setStbseq(String stbseq) {
        this.stbseq = stbseq;
    }

    public String getTbseq() {
        return tbseq;
    }

    public void setTbseq(String tbseq) {
        this.tbseq = tbseq;
    }

    public String getGridrowseq() {
        return gridrowseq;
    }

    public void setGridrowseq(String gridrowseq) {
        this.gridrowseq = gridrowseq;
    }

    public HashMap<String, String> getFields() {
        return fields;
    }

    public void setFields(HashMap<String, String> fields) {
        this.fields = fields;
    }
}
