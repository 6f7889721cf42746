/*
 * Root of the document JSON: the list of document families under key "documentFamily".
 */
package com.evveza.corelib.model.Documents;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DocumentMaster {
    @SerializedName("documentFamily")
    public List<DocumentFamily> documentFamily;
}
