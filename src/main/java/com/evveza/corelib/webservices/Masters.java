package com.evveza.corelib.webservices;

import com.google.gson.annotations.SerializedName;

/**
 * One master entry (a code and its description) of the named master; parentcode links it to the
 * entry of the master it depends on.
 */
public class Masters {

    @SerializedName("mastername")
    public String mastername;
    @SerializedName("code")
    public String code;
    @SerializedName("description")
    public String description;
    @SerializedName("parentcode")
    public String parentcode;
    @SerializedName("operation")
    public String operation;

    /**
     * One value of a master as the server sends it, listed under the master's name.
     */
    public static class MasterValue {

        @SerializedName("code")
        private String code;
        @SerializedName("description")
        private String description;
        @SerializedName("parentcode")
        private String parentcode;
        @SerializedName("operation")
        private String operation;

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getParentcode() {
            return parentcode;
        }

        public String getOperation() {
            return operation;
        }
    }
}
