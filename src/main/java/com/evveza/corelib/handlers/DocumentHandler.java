/*
 * Serves as the single access point for documents: saving, reading, deleting, tagging, moving and
 * blob transfer, plus document master data. A lazily created singleton holds one Connector from
 * ConnectorFactory, and nearly every method forwards its arguments to that connector unchanged.
 * The exception is getDocuments. It first asks ScreenConfigHandler for four field names derived
 * from the contents value and reads each field's value for the customer. It then passes those four
 * values to the connector alongside its own arguments.
 */
package com.evveza.corelib.handlers;

import com.evveza.corelib.Factory.Connector;
import com.evveza.corelib.Factory.ConnectorFactory;
import com.evveza.corelib.interfaces.DownloadProgressListener;
import com.evveza.corelib.model.Documents.CutDocuments;
import com.evveza.corelib.model.Documents.DocumentMaster;
import com.evveza.corelib.model.Documents.DocumentName;
import com.evveza.corelib.model.Documents.Documents;
import com.evveza.corelib.pojoclasses.Document.Document;
import com.evveza.corelib.pojoclasses.Document.DocumentNameTableTrans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * saveDocument, deleteDocument and getDocument are overloaded with different parameter lists. Java
 * chooses the overload from the argument types at compile time; for example, an int or a String
 * fromForm selects between the two deleteDocument variants.
 */
public class DocumentHandler {
    /**
     * Stays null until the first getInstance call.
     */
    private static DocumentHandler handler = null;
    private Connector client;

    private DocumentHandler() {
        client = null;
        // The factory is called with a null argument; the returned Connector serves every method
        // for the life of the instance.
        client = ConnectorFactory.getInterfaceClient(null);
    }

    public static DocumentHandler getInstance() {
        // Later calls reuse the first instance, so the connector is fetched only once.
        if (handler == null) {
            handler = new DocumentHandler();
        }
        return handler;
    }

    /**
     * Returns the connector's int result unchanged. This overload carries the file name, category
     * and sync flags along with the raw bytes in decode.
     */
    public int saveDocument(String custId, String id, int masterItem, String url, byte[] decode, String isDeleted, String fileName, String docCategory, String alertId,
                            String docType, String loginId, String url1, String sync_post_flag, String isServerNumber, String isThumb_Nail, String docUnique_refId) {
        return client.saveDocument(custId, id, masterItem, url, decode, isDeleted, fileName, docCategory, alertId, docType, loginId, url1, sync_post_flag, isServerNumber, isThumb_Nail, docUnique_refId);
    }

    public void deleteDocument(String docType, String docCategory, String fromForm, String custId, String userName, String id) {
        client.deleteDocument(docType, docCategory, fromForm, custId, userName, id);

    }

    /**
     * Java selects this overload when fromForm is an int. It identifies the document by name, url,
     * file name and extension rather than by customer and id.
     */
    public void deleteDocument(String docType, String docCategory, int fromForm, String docName, String url, String fName, String extension) {
        client.deleteDocument(docType, docCategory, fromForm, docName, url, fName, extension);

    }

    public Document getDocument(String customerId, String id, String fileName, String docType, String docCategory, String fromForm, String docUnique_refId) {
        return client.getDocument(customerId, id, fileName, docType, docCategory, fromForm, docUnique_refId);

    }

    /**
     * Told apart from the other getDocument by argument count: seven Strings return a Document,
     * six return a DocumentName.
     */
    public DocumentName getDocument(String id, String url, String fromId, String nomineeId, String jointHolderId, String isFragment) {
        return client.getDocument(id, url, fromId, nomineeId, jointHolderId, isFragment);

    }

    public List<Document> getAllDocuments(String custId) {
        return client.getAllDocuments(custId);

    }

    public Document getDoc(String docName) {
        return client.getDoc(docName);

    }

    public void deleteAllDocuments(String fromForm) {
        client.deleteAllDocuments(fromForm);
    }

    /**
     * Resolves four lookup values before querying. For each of the portfolio, product, sub-product
     * and scheme fields, it maps contents to a field name and reads that field's value for custId
     * within grpField and actionId, passing empty strings for the two middle parameters.
     */
    public Documents getDocuments(String custId, String contents, String grpField, String actionId, String folioFieldId, String lovName, String docNsoId, String docNso_AltKey, String docCategory) {
        String fieldName = ScreenConfigHandler.getInstance().getPortfoliofield(contents);
        String paramList = ScreenConfigHandler.getInstance().getFieldValue(custId, fieldName, "", "", grpField, actionId);
        // fieldName is reused for every lookup, so each getter must run right before its matching
        // getFieldValue call.
        fieldName = ScreenConfigHandler.getInstance().getProductfield(contents);
        String paramList1 = ScreenConfigHandler.getInstance().getFieldValue(custId, fieldName, "", "", grpField, actionId);
        fieldName = ScreenConfigHandler.getInstance().getSubProductfield(contents);
        String paramList2 = ScreenConfigHandler.getInstance().getFieldValue(custId, fieldName, "", "", grpField, actionId);
        fieldName = ScreenConfigHandler.getInstance().getSchemefield(contents);
        String paramList3 = ScreenConfigHandler.getInstance().getFieldValue(custId, fieldName, "", "", grpField, actionId);


        // The four resolved values go right after contents in a fixed order: portfolio, product,
        // sub-product, scheme. Swapping any of them would send a value to the wrong connector
        // parameter.
        return client.getDocuments(custId, contents, paramList, paramList1, paramList2, paramList3, folioFieldId, lovName, docNsoId, docNso_AltKey, docCategory);
    }

    public void updateImageTag(String nsoId, String contents, String altKey, int frgBlobId, String tagName) {
        client.updateImageTag(nsoId, contents, altKey, frgBlobId, tagName);
    }

    public String getDocId(String nsoId, String contents, String altkey, String docCategory, String frgBlobId) {
        return client.getDocId(nsoId, contents, altkey, docCategory, frgBlobId);

    }

    public void resetDocMasters(DocumentMaster documentMaster, DownloadProgressListener listener) {
        // Reset and save of document masters take the same DocumentMaster and listener; any
        // difference between them lies in the connector.
        client.resetDocMasters(documentMaster, listener);
    }

    public void saveDocMasters(DocumentMaster documentMaster, DownloadProgressListener listener) {
        client.saveDocMasters(documentMaster, listener);
    }

    public DocumentNameTableTrans getDocumentNameTrans(String Id, String contents, String fragmentId) {
        return client.getDocumentNameTrans(Id, contents, fragmentId);

    }

    public void saveDocumentNameTitle(String Id, String contents, String fragmentId, String documentType) {
        client.saveDocumentNameTitle(Id, contents, fragmentId, documentType);
    }

    public void saveDocumentNameVerified(String Id, String contents, String fragmentId, String verifiedBy) {
        client.saveDocumentNameVerified(Id, contents, fragmentId, verifiedBy);
    }

    public String getDocCount(String custId) {
        return client.getDocCount(custId);

    }

    public JSONObject getDocInfo(String docUId, HashMap<String, String> paramList) {
        return client.getDocInfo(docUId, paramList);

    }

    public void pasteDoc(String oldNSOId, String oldAltKey, String oldFragId, int nsoId, String altKey, String fragId, String renamedName) {
        // The target nsoId is an int while oldNSOId is a String, so a caller holding the target id
        // as text must convert it before calling.
        client.pasteDoc(oldNSOId, oldAltKey, oldFragId, nsoId, altKey, fragId, renamedName);
    }

    public void updateDocStatus(String id, String contents, int actionId, String updatedValue) {
        client.updateDocStatus(id, contents, actionId, updatedValue);
    }

    public void deleteAllDocumentImage(String url, ArrayList<String> jsonArrayList, String requestType, String empId, String url1, String grpField, String actionId) {
        client.deleteAllDocumentImage(url, jsonArrayList, requestType, empId, url1, grpField, actionId);
    }

    public void updateDocumentPickAndDrop(String url, String actionId, String fragId, int docType, int docCategory, String remarks, String tag, String empId, String customerId) {
        client.updateDocumentPickAndDrop(url, actionId, fragId, docType, docCategory, remarks, tag, empId, customerId);
    }

    public void cutAndPaste(ArrayList<CutDocuments> saveDetails, ArrayList<CutDocuments> deleteDetails) {
        // Both lists reach the connector in a single call, saveDetails first and deleteDetails
        // second.
        client.cutAndPaste(saveDetails, deleteDetails);
    }

    public byte[] getDocumentBlob(String nsoId, String altKey, String id, int frgBlobId, String imgTag, String docName, String password, String docFlag) {
        // Returns the bytes exactly as the connector gives them; password and docFlag are passed
        // on and not read here.
        return client.getDocumentBlob(nsoId, altKey, id, frgBlobId, imgTag, docName, password, docFlag);
    }

    public void saveDocumentBlob(String nsoId, String altKey, int fromId, String imgName, byte[] data, String fragId, String imgtag, String docFlag, String masterDocID) {
        client.saveDocumentBlob(nsoId, altKey, fromId, imgName, data, fragId, imgtag, docFlag, masterDocID);
    }

    public int saveDocument(String masterDocID, String loginEmpId, String customerId, String Id, String to_Id, String from_Id, int docType, String password, byte[] data, String id1, String id2, String isThmbnail, String isServerNmbr, String synPstFlag, String loginId, String deleted) {
        // Java selects this saveDocument overload because an int docType sits in the seventh
        // position. It is keyed by masterDocID and the login employee rather than by file name,
        // and it returns the connector's int result.
        return client.saveDocument(masterDocID, loginEmpId, customerId, Id, to_Id, from_Id, docType, password, data, id1, id2, isThmbnail, isServerNmbr, synPstFlag, loginId, deleted);
    }

    public ArrayList<HashMap<String, String>> getDocumentNames(String Id, String contents) {
        return client.getDocumentNames(Id, contents);

    }

    public String getDocumentName(String docId) {
        // Looks up a single name by document id, unlike getDocumentNames, which returns a list of
        // maps for an id and contents.
        return client.getDocumentName(docId);

    }
}
