package com.evveza.corelib.pojoclasses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The server's answer to an application sync or a document upload: the result ("success" or
 * "failure"), a message, and per application the number the server gave it and its field errors.
 */
public class DataSyncResponse {

    @SerializedName("result")
    private String result;
    @SerializedName("message")
    private String message = "";
    @SerializedName("response")
    private List<Response> response;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<Response> getResponse() {
        return response;
    }

    /**
     * One synced application: the uid sent and the application id the server gave it.
     */
    public static class Response {

        @SerializedName("uid")
        private String uid;
        @SerializedName("applicationid")
        private String applicationid;
        @SerializedName("errors")
        private List<Errors> errors;

        public String getUid() {
            return uid;
        }

        public String getApplicationid() {
            return applicationid;
        }

        public List<Errors> getErrors() {
            return errors;
        }
    }

    /**
     * An error on one field of a tab.
     */
    public static class Errors {

        @SerializedName("fieldid")
        private String fieldid;
        @SerializedName("tabid")
        private String tabid;
        @SerializedName("error")
        private String error;

        public String getFieldid() {
            return fieldid;
        }

        public String getTabid() {
            return tabid;
        }

        public String getError() {
            return error;
        }
    }
}
