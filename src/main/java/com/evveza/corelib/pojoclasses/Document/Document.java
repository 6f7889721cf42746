/*
 * Holds one captured document for Gson: its bytes and thumbnail, type and extension, file path,
 * location, tab and sub-tab references, owning screen, application and uid, upload status and a
 * free map of properties. Several JSON keys differ from the field names, so the annotations, not
 * the names, fix the wire format. The serial number is stored as text but read back as an int, and
 * the capture time is a plain string.
 */
package com.evveza.corelib.pojoclasses.Document;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 ** This Document class holds document and its metadata.
 ** <br>It provides all operations on document
 **/
public class Document {
    private HashMap<String,String> docProperties;
    @SerializedName("docId")
    private String docId;

    @SerializedName("docType")
    private String docType;

    @SerializedName("docextension")
    private String docextension;

    @SerializedName("docBytes")
    private byte[] docBytes;

    @SerializedName("tag")
    private String tag;

    /**
     * The JSON key "tabrefid" is read and written through getTabseqid and setTabseqid.
     */
    @SerializedName("tabrefid")
    private String _tabseqid;

    /**
     * The JSON key "subtabrefid" maps here and is reached through getSubtabseqid. It is a
     * different value from _subtabseq (key "subtabseq"), which getSubtabseq returns.
     */
    @SerializedName("subtabrefid")
    private String _subtabid;

    @SerializedName("tabrepeatid")
    private String _tabrepeatid;

    @SerializedName("coborrowerid")
    private String _coborrowerid;

    @SerializedName("filepath")
    private String filepath;

    /**
     * Kept as text so it serializes as a string. Two setSrlno overloads write it, and getSrlno
     * parses it back to an int.
     */
    @SerializedName("srlno")
    private String srlno;

    @SerializedName("lat")
    private String lat;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("_currentDateTime")
    private String _currentDateTime = null;

    @SerializedName("screenid")
    private String screenid;

    @SerializedName("applicationid")
    private String applicationid;

    @SerializedName("uid")
    private String uid;

    @SerializedName("upload_status")
    private String upload_status;

    @SerializedName("_doc_thumbnail")
    private byte[] _doc_thumbnail;

    @SerializedName("subtabseq")
    private String _subtabseq;

    public String getDocextension() {
        return docextension;
    }

    public void setDocextension(String docextension) {
        this.docextension = docextension;
    }

    public String getSubtabseq() {
        return _subtabseq;
    }

    public void setSubtabseq(String subtabseq) {
        this._subtabseq = subtabseq;
    }

    public byte[] getDoc_thumbnail() {
        return _doc_thumbnail;
    }

    public void setDoc_thumbnail(byte[] doc_thumbnail) {
        this._doc_thumbnail = doc_thumbnail;
    }

    public String getUpload_status() {
        return upload_status;
    }

    public void setUpload_status(String upload_status) {
        this.upload_status = upload_status;
    }

    public String getScreenid() {
        return screenid;
    }

    public void setScreenid(String screenid) {
        this.screenid = screenid;
    }

    public String getApplicationid() {
        return applicationid;
    }

    public void setApplicationid(String applicationid) {
        this.applicationid = applicationid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
    /**
     * Stores the text as given, without checking it. A value that is not a number later reads back
     * as 0.
     */
    public void setSrlno(String srlno) {
        this.srlno = srlno;
    }
    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public HashMap<String,String> getDocProperties() {
        return docProperties;
    }

    public void setDocProperties(HashMap<String, String> docProperties) {
        this.docProperties = docProperties;
    }

    /**
     * Precondition: setDocProperties must have been given a non-null map first, because this puts
     * into the field directly. An existing key is overwritten.
     */
    public void addDocProperty(String key, String value){
        docProperties.put(key, value);
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public byte[] getDocBytes() {
        return docBytes;
    }

    public void setDocBytes(byte[] docBytes) {
        this.docBytes = docBytes;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String  lat) {
        this.lat = lat;
    }
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCurrentDateTime(){
        return _currentDateTime;
    }

    public void setCurrentDateTime(String currentDateTime){
        this._currentDateTime = currentDateTime;
    }
    /**
     * Parses the stored text and falls back to 0. For example "12" gives 12, while "abc" or a null
     * value makes parseInt throw NumberFormatException, so the result stays 0. A stored "0" reads
     * the same as a missing value.
     */
    public int getSrlno(){
       int parsedSrlno = 0;
        try{
            parsedSrlno = Integer.parseInt(srlno);
        }catch (NumberFormatException e){

        }
        return parsedSrlno;
    }

    /**
     * Turns the int into text, so 7 is stored as "7" and getSrlno returns 7 again.
     */
    public void setSrlno(int srlno){
        this.srlno = String.valueOf(srlno);
    }
    public String getTabseqid(){
        return this._tabseqid;
    }
    public void setTabseqid(String tabseqid){
        this._tabseqid=tabseqid;
    }
    public String getSubtabseqid(){
        return this._subtabid;
    }
    public void setSubtabseqid(String subtabseqid){
        this._subtabid=subtabseqid;
    }
    public String getCoborrowerid(){ return this._coborrowerid; }
    public void setCoborrowerid(String coborrowerid){
        this._coborrowerid = coborrowerid;
    }

    public String getTabrepeatid(){ return this._tabrepeatid; }
    public void setTabrepeatid(String tabrepeatid){
        this._tabrepeatid = tabrepeatid;
    }




}
