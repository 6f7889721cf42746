package com.evveza.corelib.pojoclasses.Document;

/**
 * A row of the document name transaction table: the verified flag and title of one document of
 * an application.
 */
public class DocumentNameTableTrans {

    private String uid;
    private String docType;
    private String docId;
    private String verified;
    private String docNameTitle;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public void setDocNameTitle(String docNameTitle) {
        this.docNameTitle = docNameTitle;
    }
}
