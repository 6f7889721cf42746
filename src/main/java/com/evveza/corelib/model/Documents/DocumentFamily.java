/*
 * Groups the DocumentName entries of one document family read from JSON: id, description, a
 * mandatory count, and the list under the key "Documents". addDocumentName appends to the same
 * list the getter returns, so both see the same entries. The height field has no @SerializedName,
 * starts at 0 and is read and set through getheight and setheight.
 */
package com.evveza.corelib.model.Documents;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DocumentFamily {

    @SerializedName("id")
    private String id;

    @SerializedName("description")
    private  String description;

    /**
     * Taken as given from the JSON; nothing here counts it from the document list.
     */
    @SerializedName("mandatoryCount")
    private int  mandatoryCount;

    @SerializedName("Documents")
    private ArrayList<DocumentName> _documentNameDetails;

    private int _height;

    public DocumentFamily(){
        mandatoryCount = 0;
        _documentNameDetails = new ArrayList<>();
        _height=0;
    }

    public String getId() {
        return id;
    }

    public void setId(String Id) {
        this.id = Id;
    }

    public int getMandatoryCount() {
        return mandatoryCount;
    }

    public void setMandatoryCount(int mandatoryCount) {
        this.mandatoryCount = mandatoryCount;
    }

    public ArrayList<DocumentName> get_documentNameDetails() {
        return _documentNameDetails;
    }

    public void set_documentNameDetails(ArrayList<DocumentName> _documentNameDetails) {
        this._documentNameDetails = _documentNameDetails;
    }

    /**
     * Appends to whichever list is current, including one passed in through
     * set_documentNameDetails.
     */
    public void addDocumentName(DocumentName _currentDocumentNameDetails) {
        this._documentNameDetails.add(_currentDocumentNameDetails);
    }

    public String getDescription() {
        return description;
    }

    public int getheight(){
        return _height;
    }
    public void setheight(int height)
    {
        _height=height;
    }
    public void setDescription(String description) {
        this.description = description;
    }
}
