package com.evveza.corelib.pojoclasses;

/**
 * One filter on a work list: the field, its type ("TEXT", "DATE" or "NUMBER") and the range of
 * values kept.
 */
public class FilterParam {

    private String fieldId;
    private String fieldType;
    private String minVal;
    private String maxVal;

    public String getFieldId() {
        return fieldId;
    }

    public String getFieldType() {
        return fieldType;
    }

    public String getMinVal() {
        return minVal;
    }

    public String getMaxVal() {
        return maxVal;
    }
}
