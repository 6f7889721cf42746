/*
 * Plain holder for one document reference: a serial number, document type and id, a uid, and the
 * tab and sub-tab ids and sequence strings that place it. The constructor sets the serial number
 * to 0 and every string to "", so no getter returns null unless a setter was given null. Unlike
 * the dashboard classes it has no Gson annotations and is not Serializable.
 */
package com.evveza.corelib.model.Documents;

public class CutDocuments {

    /**
     * An int here, whereas ImageDetails keeps its serial number as a string.
     */
    private int _srlNo;
    private String _docType;
    private String _docId;
    private String _uid;
    private String _tabId;
    private String _tabSeq;
    private String _subTabId;
    private String _subTabSeq;

    public CutDocuments(){
        _srlNo = 0;
         _docType ="";
        _docId = "";
        _uid = "";
        _tabId = "";
        _tabSeq = "";
        _subTabId = "";
        _subTabSeq = "";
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

    public String getTabId() {
        return _tabId;
    }

    public void setTabId(String tabId) {
        this._tabId = tabId;
    }

    public String getTabSeq() {
        return _tabSeq;
    }

    public void setTabSeq(String tabSeq) {
        this._tabSeq = tabSeq;
    }

    public String getSubTabId() {
        return _subTabId;
    }

    public void setSubTabId(String subTabId) {
        this._subTabId = subTabId;
    }

    public String getSubTabSeq() {
        return _subTabSeq;
    }

    public void setSubTabSeq(String subTabSeq) {
        this._subTabSeq = subTabSeq;
    }
}
