/*
 * Describes one document from the JSON (display text, type, id, applicant category, required flag,
 * level and dependency) and keeps the images captured for it as ImageDetails. The image list is
 * changed at runtime through addImageDetails and removeImageAt, and getNumberOfImages reads its
 * size. The JSON strings stay null when their keys are missing, since the constructor only creates
 * the image list.
 */
package com.evveza.corelib.model.Documents;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DocumentName {

    @SerializedName("docDescription")
    private String _displayName;

    @SerializedName("docType")
    private String _docType;

    @SerializedName("docId")
    private String _documentId;

    @SerializedName("applicantcategory")
    private String _applicantCategory;

    @SerializedName("required")
    private String _required;

    @SerializedName("documentLevel")
    private String _documentLevel;

    @SerializedName("dependsOn")
    private String _dependsOn;

    private ArrayList<ImageDetails> _imageDetails;

    public DocumentName(){

        _imageDetails = new ArrayList<>();
    }

    public String getDocumentId() {
        return _documentId;
    }

    public void setDocumentId(String documentId) {
        this._documentId = documentId;
    }

    public String getDisplayName() {
        return _displayName;
    }

    public void setDisplayName(String displayName) {
        this._displayName = displayName;
    }

    public int getNumberOfImages(){
        return _imageDetails.size();
    }

    public void addImageDetails(ImageDetails details){
        _imageDetails.add(details);
    }

    public ArrayList<ImageDetails> getImageDetails(){
        return _imageDetails;
    }

    /**
     * Positions at or beyond the size are ignored, so removing index 3 from a list of 3 does
     * nothing; a negative position still reaches ArrayList.remove, which throws. After a removal,
     * later images shift down by one.
     */
    public void removeImageAt(int pos){

        if(pos >= _imageDetails.size())
            return;
        _imageDetails.remove(pos);
    }

    public String getDocType() {
        return _docType;
    }

    public void setDocType(String docType) {
        this._docType = docType;
    }

    public String getApplicantCategory() {
        return _applicantCategory;
    }

    public void setApplicantCategory(String applicantCategory) {
        this._applicantCategory = applicantCategory;
    }

    public String getRequired() {
        return _required;
    }

    public void setRequired(String required) {
        this._required = required;
    }

    public String getDocumentLevel() {
        return _documentLevel;
    }

    public void setDocumentLevel(String documentLevel) {
        this._documentLevel = documentLevel;
    }

    public String getDependsOn() {
        return _dependsOn;
    }

    public void setDependsOn(String dependsOn) {
        _dependsOn = dependsOn;
    }
}
