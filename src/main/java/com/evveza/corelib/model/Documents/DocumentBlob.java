/*
 * Holds a stored document's identity (serial number, type, id, uid) together with its content,
 * either as an Android Bitmap or as raw file bytes. Both content fields start null, so callers
 * must check for null before using whichever form was not set.
 */
package com.evveza.corelib.model.Documents;

import android.graphics.Bitmap;

public class DocumentBlob {

    private int _srlNo;
    private String _docType;
    private String _docId;
    private String _uid;

    private Bitmap _docbyte;

    private byte []_fileByteContent;

    public DocumentBlob(){
        _srlNo = 0;
        _docType = "";
        _docId ="";
        _uid = "";
        _docbyte = null;
        _fileByteContent = null;
    }

    public int getSrlNo() {
        return _srlNo;
    }

    public void setSrlNo(int srlNo) {
        this._srlNo = srlNo;
    }

    public String getDocType() {
        return _docType;
    }

    public void setDocType(String docType) {
        this._docType = docType;
    }

    public String getDocId() {
        return _docId;
    }

    public void setDocId(String docId) {
        this._docId = docId;
    }

    public String getUid() {
        return _uid;
    }

    public void setUid(String uid) {
        this._uid = uid;
    }

    public Bitmap getDocBitmap() {
        return _docbyte;
    }

    /**
     * Stores the bitmap returned by Bitmap.createBitmap(docBitmap) rather than the argument
     * itself.
     */
    public void setDocBitmap(Bitmap docBitmap) {
        this._docbyte = Bitmap.createBitmap(docBitmap);
    }

    public byte[] getFileByteContent() {
        return _fileByteContent;
    }

    /**
     * Stores the array reference as given, so later writes to that array show through
     * getFileByteContent.
     */
    public void setFileByteContent(byte[] fileByteContent) {
        this._fileByteContent = fileByteContent;
    }
}
