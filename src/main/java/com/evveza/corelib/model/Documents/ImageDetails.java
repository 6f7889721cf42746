/*
 * Holds one captured image of a document: serial number, tag, extension, capture time, selection
 * flag, file name and path, and the image and thumbnail bytes. Defaults are serial "-1", extension
 * "png", empty strings, null capture time and empty byte arrays. The two byte fields are read and
 * written through combined operate methods rather than separate getters and setters.
 */
package com.evveza.corelib.model.Documents;

import java.util.Date;

public class ImageDetails {

    // Document Details
    private String _srlNo;
    private String _tag;
    private String _extn;

    private Date _captureTime;

    private boolean _isSelected;

    private String _imageFileName;
    private String _filePath;

    private byte []_docBytes;
    private byte []_docThumbnailByte;

    public ImageDetails(){

        _srlNo = "-1";
        _imageFileName = "";
        _captureTime = null;
        _filePath = "";
        _tag = "";
        _docBytes = new byte[0];
        _docThumbnailByte = new byte[0];
        _extn = "png";
        _isSelected=false;
    }

    public boolean isSelected() {
        return _isSelected;
    }

    public void setIsSelected(boolean _isSelected) {
        this._isSelected = _isSelected;
    }

    public String getImageFileName() {
        return _imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this._imageFileName = imageFileName;
    }

    public Date getCaptureTime() {
        return _captureTime;
    }

    public void setCaptureTime(Date _captureTime) {
        this._captureTime = _captureTime;
    }

    public String getFilePath() {
        return _filePath;
    }

    public void setFilePath(String filePath) {
        this._filePath = filePath;
    }

    /**
     * Passing null reads the current bytes without changing them; a non-null array replaces them
     * and is returned. The field starts as an empty array and only non-null values are stored, so
     * this never returns null. Synchronized on this object, so calls from several threads run one
     * at a time.
     */
    public synchronized byte[] operateonDocBytes(byte[] newDocBytes) {

        if(newDocBytes!= null)
            _docBytes = newDocBytes;

        return _docBytes;
    }

    public String getExtn() {
        return _extn;
    }

    public void setExtn(String extn) {
        this._extn = extn;
    }

    /**
     * Parses the stored string and falls back to -1 when it is not a valid integer: "12" gives 12,
     * "abc" gives -1, and so does the default "-1".
     */
    public int getSrlNo() {
        int toReturn = -1;

        try{
            toReturn = Integer.parseInt(_srlNo);
        }catch (NumberFormatException e){

        }

        return toReturn;
    }

    public void setSrlNo(int _srlNo) {
        this._srlNo = String.valueOf(_srlNo);
    }

    public String getTag() {
        return _tag;
    }

    public void setTag(String _tag) {
        this._tag = _tag;
    }

    /**
     * Same null-means-read rule as operateonDocBytes, applied to the thumbnail, which also starts
     * as an empty array and so is never returned as null.
     */
    public byte[] operateonDocThumbnailBytes(byte[] _docThumbnailByte) {

        if(_docThumbnailByte != null)
            this._docThumbnailByte = _docThumbnailByte;

        return this._docThumbnailByte;
    }
}
