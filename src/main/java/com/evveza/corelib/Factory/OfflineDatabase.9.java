package com.evveza.corelib.Factory;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.evveza.corelib.db.tables.DocumentTable;
import com.evveza.corelib.db.tables.TabItemsTable;
import com.evveza.corelib.model.Documents.DocumentName;
import com.evveza.corelib.model.Documents.ImageDetails;
import com.evveza.corelib.pojoclasses.Document.Document;
import com.evveza.corelib.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import org.json.JSONObject;

/**
 * Connector implementation backed by SQLCipher; every read and write goes through the encrypted
 * database handles.
 */
class OfflineDatabase extends SQLiteOpenHelper implements Connector
{
    
    /**
     * Returns the non-"xls" documents of a uid whose upload_status is neither "Y" nor "S", ordered
     * by srlno ascending. Any failure yields the rows gathered so far, and never null.
     */
    @Override
    public List<Document> getAllDocuments(String uid)
    {
        Cursor csDoccursor = null;
        List<Document> mDocList = new ArrayList<Document>();
        try
        {
            csDoccursor = getEncryptedReadableDatabase().query(DocumentTable.getTableName(),
                    new String[] { "documentd_id", "uid", "documentd_type",
                            "lat", "long", "tag",
                            "srlno", "file_path", "file_extn",
                            "datetime", "doc_thumbnail", "tab_id",
                            "tab_seq", "subtab_id", "subtab_seq" },
                    "uid=?  and documentd_type !=? and (upload_status!=? and upload_status!=? )", new String[] { uid, "xls", "Y", "S" }, null, null, "srlno ASC ");
            // With no matching rows the loop is skipped and an empty list is returned.
            if (csDoccursor != null && csDoccursor.getCount() > 0)
            {
                for (csDoccursor.moveToFirst(); !(csDoccursor.isAfterLast()); csDoccursor.moveToNext())
                {
                    // A row that fails to map or to load its blob is skipped alone, so the list
                    // keeps every other document.
                    try
                    {
                        Document doc = new Document();
                        doc.setDocId(csDoccursor.getString(csDoccursor.getColumnIndex("documentd_id")));
                        doc.setUid(csDoccursor.getString(csDoccursor.getColumnIndex("uid")));
                        doc.setDocType(csDoccursor.getString(csDoccursor.getColumnIndex("documentd_type")));
                        doc.setLat(csDoccursor.getString(csDoccursor.getColumnIndex("lat")));
                        doc.setLongitude(csDoccursor.getString(csDoccursor.getColumnIndex("long")));
                        doc.setTag(csDoccursor.getString(csDoccursor.getColumnIndex("tag")));
                        doc.setSrlno(csDoccursor.getInt(csDoccursor.getColumnIndex("srlno")));
                        doc.setFilepath(csDoccursor.getString(csDoccursor.getColumnIndex("file_path")));
                        doc.setDocextension(csDoccursor.getString(csDoccursor.getColumnIndex("file_extn")));
                        doc.setCurrentDateTime(csDoccursor.getString(csDoccursor.getColumnIndex("datetime")));
                        // Properties are read with the uid and id just taken from this row, so
                        // they must be set before this call.
                        doc.setDocProperties(getDocumentProperties(doc.getUid(), doc.getDocId()));
                        doc.setDoc_thumbnail(csDoccursor.getBlob(csDoccursor.getColumnIndex("doc_thumbnail")));
                        doc.setTabseqid(csDoccursor.getString(csDoccursor.getColumnIndex("tab_id")));
                        doc.setTabrepeatid(csDoccursor.getString(csDoccursor.getColumnIndex("tab_seq")));
                        doc.setSubtabseqid(csDoccursor.getString(csDoccursor.getColumnIndex("subtab_id")));
                        doc.setSubtabseq(csDoccursor.getString(csDoccursor.getColumnIndex("subtab_seq")));
                        // Blob lookup uses the method's uid plus the placement columns read above,
                        // so those setters must run first.
                        doc.setDocBytes(getDocumentBlob(uid, doc.getDocType(), doc.getDocId(), doc.getSrlno(), doc.getTabseqid(), doc.getTabrepeatid(), doc.getSubtabseqid(), doc.getSubtabseq()));
                        mDocList.add(doc);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            if (csDoccursor != null)
            {
                csDoccursor.close();
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return mDocList;
    }
    
    /**
     * Same mapping as the uid-only overload, but limited to one exact tab, tab repeat, subtab and
     * subtab repeat. It applies no type or upload_status filter and sets no document bytes.
     */
    public List<Document> getAllDocuments(String uid, String childtab_id, String tabseq, String subtabid, String subtabseqid)
    {
        List<Document> mDocList = new ArrayList<Document>();
        Cursor csDoccursor = null;
        try
        {
            csDoccursor = getEncryptedReadableDatabase().query(
                    DocumentTable.getTableName(),
                    new String[] { "documentd_id", "uid", "documentd_type",
                            "lat", "long", "tag",
                            "srlno", "file_path", "file_extn",
                            "datetime", "doc_thumbnail", "document",
                            "tab_id", "tab_seq", "subtab_id", "subtab_seq" },
                    "uid=?  AND tab_id=? AND tab_seq=? AND subtab_id=? AND subtab_seq=? ", new String[] { uid, childtab_id, tabseq, subtabid,
                            subtabseqid }, null, null, "srlno ASC ");
            if (csDoccursor != null && csDoccursor.getCount() > 0)
            {
                for (csDoccursor.moveToFirst(); !(csDoccursor.isAfterLast()); csDoccursor.moveToNext())
                {
                    try
                    {
                        Document doc = new Document();
                        doc.setDocId(csDoccursor.getString(csDoccursor.getColumnIndex("documentd_id")));
                        doc.setUid(csDoccursor.getString(csDoccursor.getColumnIndex("uid")));
                        doc.setDocType(csDoccursor.getString(csDoccursor.getColumnIndex("documentd_type")));
                        doc.setLat(csDoccursor.getString(csDoccursor.getColumnIndex("lat")));
                        doc.setLongitude(csDoccursor.getString(csDoccursor.getColumnIndex("long")));
                        doc.setTag(csDoccursor.getString(csDoccursor.getColumnIndex("tag")));
                        doc.setSrlno(csDoccursor.getInt(csDoccursor.getColumnIndex("srlno")));
                        doc.setFilepath(csDoccursor.getString(csDoccursor.getColumnIndex("file_path")));
                        doc.setDocextension(csDoccursor.getString(csDoccursor.getColumnIndex("file_extn")));
                        doc.setCurrentDateTime(csDoccursor.getString(csDoccursor.getColumnIndex("datetime")));
                        doc.setDocProperties(getDocumentProperties(doc.getUid(), doc.getDocId()));
                        doc.setDoc_thumbnail(csDoccursor.getBlob(csDoccursor.getColumnIndex("doc_thumbnail")));
                        doc.setTabseqid(csDoccursor.getString(csDoccursor.getColumnIndex("tab_id")));
                        doc.setTabrepeatid(csDoccursor.getString(csDoccursor.getColumnIndex("tab_seq")));
                        doc.setSubtabseqid(csDoccursor.getString(csDoccursor.getColumnIndex("subtab_id")));
                        doc.setSubtabseq(csDoccursor.getString(csDoccursor.getColumnIndex("subtab_seq")));
                        mDocList.add(doc);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            if (csDoccursor != null)
            {
                csDoccursor.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mDocList;
    }
    
    /**
     * Loads the uid's "xls" document, reading its bytes from the file at file_path. With several
     * matching rows each overwrites the same object, so the last row wins. With none, an empty
     * Document is returned rather than null.
     */
    @Override
    public Document getDoc(String uid)
    {
        Cursor csDoccursor = null;
        Document document = new Document();
        try
        {
            csDoccursor = getEncryptedReadableDatabase().query(DocumentTable.getTableName(),
                    new String[] { "documentd_id", "uid", "documentd_type",
                            "lat", "long", "tag",
                            "srlno", "file_path", "upload_status",
                            "tab_id", "tab_seq", "subtab_id" },
                    "uid=? AND documentd_type=?", new String[] { uid, "xls" }, null, null, null);
            if (csDoccursor != null && csDoccursor.getCount() > 0)
            {
                for (csDoccursor.moveToFirst(); !(csDoccursor.isAfterLast()); csDoccursor.moveToNext())
                {
                    try
                    {
                        document.setDocId(csDoccursor.getString(csDoccursor.getColumnIndex("documentd_id")));
                        document.setUid(csDoccursor.getString(csDoccursor.getColumnIndex("uid")));
                        document.setDocType(csDoccursor.getString(csDoccursor.getColumnIndex("documentd_type")));
                        document.setLat(csDoccursor.getString(csDoccursor.getColumnIndex("lat")));
                        document.setLongitude(csDoccursor.getString(csDoccursor.getColumnIndex("long")));
                        document.setTag(csDoccursor.getString(csDoccursor.getColumnIndex("tag")));
                        document.setSrlno(csDoccursor.getInt(csDoccursor.getColumnIndex("srlno")));
                        document.setFilepath(csDoccursor.getString(csDoccursor.getColumnIndex("file_path")));
                        document.setDocProperties(getDocumentProperties(document.getUid(), document.getDocId()));
                        document.setUpload_status(csDoccursor.getString(csDoccursor.getColumnIndex("upload_status")));
                        document.setTabseqid(csDoccursor.getString(csDoccursor.getColumnIndex("tab_id")));
                        document.setTabrepeatid(csDoccursor.getString(csDoccursor.getColumnIndex("tab_seq")));
                        document.setSubtabseqid(csDoccursor.getString(csDoccursor.getColumnIndex("subtab_id")));
                        // A missing or unreadable file is caught below, leaving the metadata set
                        // on this row but no bytes.
                        FileInputStream instream = null;
                        File file = new File(document.getFilepath());
                        instream = new FileInputStream(file);
                        byte[] bFile = CommonUtils.readBytes(instream);
                        document.setDocBytes(bFile);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            if (csDoccursor != null)
            {
                csDoccursor.close();
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return document;
    }
    
    /**
     * Returns null when no row matches uid and docId. Otherwise the last matching row wins.
     */
    @Override
    public Document getDocument(String uid, String docId, String tabSeq, String tabRepeatId, String subSeqId, String subRepeatId, String filter)
    {
        Document docs = null;
        Cursor cursor = null;
        
        try
        {
            // A null column list selects every column, which the screenId read below relies on.
            cursor = getEncryptedReadableDatabase().query(DocumentTable.getTableName(), null, "uid=? and documentd_id=? ",
                    new String[] { uid, docId }, null, null, null);
            if (cursor != null)
            {
                if (cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    while (!(cursor.isAfterLast()))
                    {
                        docs = new Document();
                        docs.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                        docs.setDocId(cursor.getString(cursor.getColumnIndex("documentd_id")));
                        docs.setDocType(cursor.getString(cursor.getColumnIndex("documentd_type")));
                        docs.setDocBytes(getDocumentBlob(uid, docs.getDocType(), docId, 2, tabRepeatId, subSeqId, subRepeatId, filter));
                        docs.setDocProperties(getDocumentProperties(docs.getUid(), docs.getDocId()));
                        docs.setScreenid(cursor.getString(cursor.getColumnIndex("screenId")));
                        cursor.moveToNext();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return docs;
    }
    
    /**
     * Builds one ImageDetails per row matching uid and docId. The returned DocumentName always
     * carries docId, even with no rows.
     */
    @Override
    public DocumentName getDocument(String uid, String docId, String tabSeq, String tabRepeatId, String subSeqId, String subRepeatId)
    {
        DocumentName documentName = new DocumentName();
        
        documentName.setDocumentId(docId);
        Cursor cursor = null;
        
        try
        {
            cursor = getEncryptedReadableDatabase().query(DocumentTable.getTableName(), null, "uid=? and documentd_id=? ",
                    new String[] { uid, docId }, null, null, null);
            if (cursor != null)
            {
                if (cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    while (!(cursor.isAfterLast()))
                    {
                        ImageDetails details = new ImageDetails();
                        String attachFilePath = cursor.getString(cursor.getColumnIndex("file_path"));
                        details.setFilePath(attachFilePath);
                        // srlno is parsed from its text, so a non-numeric value throws. The catch
                        // ends the loop, keeping only the details added before it.
                        int srlno = Integer.parseInt(cursor.getString(cursor.getColumnIndex("srlno")));
                        details.setSrlNo(srlno);
                        String tag = cursor.getString(cursor.getColumnIndex("tag"));
                        details.setTag(tag);
                        byte[] bArray = getDocumentBlob(uid, "", docId, 2, tabSeq, tabRepeatId, subSeqId, subRepeatId);
                        details.operateonDocBytes(bArray);
                        byte[] docThumbnailBArray = cursor.getBlob(cursor.getColumnIndex("doc_thumbnail"));
                        details.operateonDocThumbnailBytes(docThumbnailBArray);
                        String extesnion = cursor.getString(cursor.getColumnIndex("file_extn"));
                        details.setExtn(extesnion);
                        documentName.addImageDetails(details);
                        cursor.moveToNext();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return documentName;
    }
    
    @Override
    public void deleteDocument(String uid, String uniqueid, String tabseqid, String tabrepeatid, String subTabId, String subTabRepeatId)
    {
        // Metadata and blob rows are removed with the same placement filter. tab_seq is matched to
        // tabrepeatid and documentd_id to uniqueid, and subtab_seq is not filtered, so every
        // subtab repeat matches.
        getEncryptedWritableDatabase().delete("DocumentTable", "uid=? AND tab_id= ? AND tab_seq= ? AND subtab_id= ? AND documentd_id= ? ", new String[] {
                uid, tabseqid, tabrepeatid, subTabId, uniqueid });
        getEncryptedWritableDatabase().delete("DocumentBlobTable", "uid=? AND tab_id= ? AND tab_seq= ? AND subtab_id= ? AND documentd_id= ? ",
                new String[] { uid, tabseqid, tabrepeatid, subTabId, uniqueid });
    }
    
    @Override
    public void deleteAllDocuments(String uid)
    {
        // Only DocumentTable rows for the uid are removed.
        getEncryptedWritableDatabase().delete("DocumentTable", "uid=? ", new String[] { uid });
    }
    
    /**
     * Merges the caller's map with the tab items of one tab/subtab placement into a JSONObject.
     * Returns null if any step throws.
     */
    @Override
    public JSONObject getDocInfo(String uid, HashMap<String, String> map)
    {
        JSONObject jsnBdc = null;
        Cursor cursor = null;
        try
        {
            // Copied so the caller's map is left untouched. Item values put later override map
            // entries with the same key.
            HashMap<String, String> readdata = new HashMap<String, String>();
            readdata.putAll(map);
            
            // These four keys must be in the map. Missing ones bind null and the query can fail.
            String tabid = map.get("tab_id");
            String subTabId = map.get("subtab_id");
            String tabSeq = map.get("tab_seq");
            String subtabSeq = map.get("subtab_seq");
            
            cursor = getEncryptedReadableDatabase().query(
                    TabItemsTable.getTableName(),
                    null,
                    "uid=? AND tabid=? AND child_tabid=? AND tab_seq=? AND child_tab_seq=?",
                    new String[] { uid, tabid, subTabId, tabSeq, subtabSeq }, null, null, null);
            if (cursor != null)
            {
                if (cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    while (!(cursor.isAfterLast()))
                    {
                        // Item ids with fewer than four dot-separated parts throw here, and the
                        // whole result becomes null. For example, "a.b.c.amount" gives the key
                        // "amount".
                        String itemId = cursor.getString(cursor.getColumnIndex("item_id"));
                        // the fourth dot-separated part of the item id is used as the key
                        String itemId1 = itemId.split("\\.")[3];
                        readdata.put(itemId1, cursor.getString(cursor.getColumnIndex("item_value")));
                        cursor.moveToNext();
                    }
                }
            }
            // Gson leaves out null-valued entries by default, so keys whose item_value is null do
            // not appear in the JSON.
            Gson gson = new Gson();
            jsnBdc = new JSONObject(gson.toJson(readdata));
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return jsnBdc;
    }
    
    /**
     * Column names here must match the keys used by saveActions.
     */
    public void createActionAuditTable(SQLiteDatabase db)
    {
        String columns = "uid" + " VARCHAR, ";
        columns = columns + "action" + " VARCHAR," ;
        columns = columns + "location" + " VARCHAR ";
        createTable(db, "ActionAuditTable", columns);
    }
    
    
    @Override
    public void saveActions(String uid, String location, String action)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", uid);
        contentValues.put("location", location);
        contentValues.put("action", action);
        getEncryptedWritableDatabase().insert("ActionAuditTable", null, contentValues);
        
    }
    
    /**
     * Moves every child_tab_seq above subtabSeqIdToFilter down by one within one uid, tab, tab_seq
     * and child tab. For example, after sequence 2 goes, rows at 3 and 4 become 2 and 3.
     */
    @Override
    public void updateSubTabListData(String uid, final String subtabSeqId, String tabId, final String subtabSeqIdToFilter, String subtabId) {
        ContentValues values = new ContentValues();
        String whereClause = "uid = ? and tabid = ? and tab_seq = ? and child_tabid = ? and child_tab_seq > ?";
        String rawQuery = new StringBuilder().append("Select distinct(child_tab_seq) from ").append(TabItemsTable.getTableName()).append(" where ").append(whereClause).toString();

        net.sqlcipher.Cursor cursor = null;
        cursor = getEncryptedReadableDatabase().rawQuery(rawQuery, new String[] {uid, tabId, subtabSeqId, subtabId, subtabSeqIdToFilter});

        if(cursor != null && cursor.getCount()>0){
            cursor.moveToFirst();
            do {
                // The distinct sequence is read as an int, so it must hold a number. A non-numeric
                // value reads as 0 and is written back as -1.
                int subtabSeqToFilterInt = cursor.getInt(0);

                // The same ContentValues is reused, and every key is overwritten on each pass, so
                // no value carries over between rows.
                values.put("uid", uid);
                values.put("tab_seq", subtabSeqId);
                values.put("tabid", tabId);
                values.put("child_tabid", subtabId);
                values.put("child_tab_seq", "" + (subtabSeqToFilterInt - 1));

                String whereClause1 = "uid=? and tabid=? and tab_seq=? and child_tabid=? and child_tab_seq =? ";
                getEncryptedWritableDatabase().update(TabItemsTable.getTableName(), values, whereClause1, new String[]{uid, tabId, subtabSeqId, subtabId, ""+ subtabSeqToFilterInt});
            } while (cursor.moveToNext());
        }
    }

    /**
     * Moves every tab_seq above tabSeqIdToFilter down by one for a tab. currentTabSeqId is bound
     * to the uid column, both in the select and in the update.
     */
    @Override
    public void updateTabListData(String currentTabSeqId, String tabSeqIdToFilter, String tabId) {
        ContentValues values = new ContentValues();
        String whereClause = "uid = ? and tabid = ? and tab_seq > ?";
        String rawQuery = new StringBuilder().append("Select distinct(tab_seq) from ").append(TabItemsTable.getTableName()).append(" where ").append(whereClause).toString();

        net.sqlcipher.Cursor cursor = null;
        cursor = getEncryptedReadableDatabase().rawQuery(rawQuery, new String[] {currentTabSeqId, tabId, tabSeqIdToFilter});

        if(cursor != null && cursor.getCount()>0){
            cursor.moveToFirst();
            do {
                int tabIntToFilter = cursor.getInt(0);

                values.put("uid", currentTabSeqId);
                values.put("tabid", tabId);
                // The new sequence is stored as text, one below the old one. For example, 5
                // becomes "4".
                values.put("tab_seq", "" + (tabIntToFilter - 1));

                String whereClause1 = "uid=? and tabid=? and tab_seq = ? ";
                getEncryptedWritableDatabase().update(TabItemsTable.getTableName(), values, whereClause1, new String[]{currentTabSeqId, tabId, "" + tabIntToFilter});
            } while (cursor.moveToNext());
        }
    }

    /**
     * Stores or updates a REQUEST notification keyed by the text after the last colon, then shows
     * it. "abc:42" gives the id "42". A message with no colon uses the whole text as its id,
     * because lastIndexOf returns -1 and adding one gives 0.
     */
    @Override
    public void saveCustomerSupportResponse(String messageString)
    {
        try
        {
            String notificationId = messageString.substring(messageString.lastIndexOf(":") + 1);
            ArrayList<String> notificationIdArrayList = new ArrayList<String>();
            ContentValues updateContentValues = new ContentValues();
            updateContentValues.put("notificationId", notificationId);
            updateContentValues.put("messageText", messageString);
            updateContentValues.put("groupId", "REQUEST");
            // Creation time is stored in epoch milliseconds.
            updateContentValues.put("createdDate", System.currentTimeMillis());
            updateContentValues.put("action", "OPEN");
            updateContentValues.put("moduleid", "LOS_VIS");
            updateContentValues.put("appId", "IMOBILITY");
            notificationIdArrayList.add(notificationId);
            // The upsert is keyed on notificationId, so repeated messages with the same id replace
            // the row rather than adding one.
            insertOrUpdateIntoTable("Notifications", updateContentValues, "notificationId=?", notificationIdArrayList);
            showCustomerSupportNotificationMessage(messageString);
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
    }
    
}
