package com.evveza.corelib.Factory;
import android.content.ContentValues;
import android.database.Cursor;
import com.evveza.corelib.db.tables.DocumentBlobTable;
import com.evveza.corelib.db.tables.DocumentTable;
import com.evveza.corelib.db.tables.ZoneTable;
import com.evveza.corelib.model.Documents.CutDocuments;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Encrypted helper that reads and writes zones, documents, document blobs, menu mappings and
 * notifications.
 */
class OfflineDatabase extends SQLiteOpenHelper implements Connector {

    /**
     * Returns true only when no zone row has this name; a failed query also returns false, so
     * errors count as "not unique".
     */
    @Override
    public Boolean isZoneNameUnique(String zoneName) {
        Boolean isZNavailable = true;
        Cursor cursor = null;

        try {
            cursor = getEncryptedReadableDatabase().query(ZoneTable.getTableName(), null, "zone_name=" + " ?", new String[]{zoneName}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                isZNavailable = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isZNavailable = false;
        } finally {
            if (cursor != null) cursor.close();
        }

        return isZNavailable;
    }

    @Override
    public void cutAndPaste(ArrayList<CutDocuments> list, ArrayList<CutDocuments> listToCut) {


        String uid = listToCut.get(0).getUid();
        String docType = listToCut.get(0).getDocType();
        String docId = listToCut.get(0).getDocId();
        String tabId = listToCut.get(0).getTabId();
        String subtabId = listToCut.get(0).getSubTabId();
        String tabSeq = listToCut.get(0).getTabSeq();
        String subtabSeq = listToCut.get(0).getSubTabSeq();
        // Numbering starts one past the target, e.g. target srlno 4 gives pasted documents 5, 6,
        // 7.
        int srlNum = listToCut.get(0).getSrlNo() + 1;


        for (int i = 0; i < list.size(); i++) {

            try {
                String docTypeToPaste = list.get(i).getDocType();
                String docIdToPaste = list.get(i).getDocId();
                String srlNoToPaste = String.valueOf(list.get(i).getSrlNo());
                // Rows are matched on the tab and subtab of the first entry of list, so all
                // entries are expected to share that location.
                String tabId_before = list.get(0).getTabId();
                String subTabId_before = list.get(0).getSubTabId();
                String tabSeq_before = list.get(0).getTabSeq();
                String subTabSeq_before = list.get(0).getSubTabSeq();
                // Pasted documents get consecutive serial numbers after the target document
                int newSrlNo = srlNum + i;

                getEncryptedWritableDatabase().update(DocumentTable.getTableName(), getContentValuesForCutAndPaste(docType, docId, tabId, tabSeq, subtabId, subtabSeq, newSrlNo), "uid = ?"
                                + "  AND " + "documentd_type" + " = ? "
                                + " AND " + "documentd_id" + " = ?"
                                + " AND " + "tab_id" + " = ?"
                                + " AND " + "tab_seq" + " = ?"
                                + " AND " + "subtab_id" + " = ?"
                                + " AND " + "subtab_seq" + " = ?"
                                + " AND " + "srlno" + " = " + "?" + " ",
                        new String[]{uid, docTypeToPaste, docIdToPaste, tabId_before, tabSeq_before, subTabId_before, subTabSeq_before, srlNoToPaste});

                // The blob row is renumbered with the same values so it stays keyed like its
                // document row.
                getEncryptedWritableDatabase().update(DocumentBlobTable.getTableName(), getContentValuesForCutAndPasteForBlob(docType, docId, newSrlNo), "uid = ?"
                                + "  AND " + "documentd_type" + " = ? "
                                + " AND " + "documentd_id" + " = ?"
                                + " AND " + "srlno" + " = " + "?" + " ",
                        new String[]{uid, docTypeToPaste, docIdToPaste, srlNoToPaste});

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private ContentValues getContentValuesForCutAndPaste(String docType, String docId, String tabId, String tabSeq, String subTabId, String subTabSeq, int srlNo) {
        ContentValues cv = new ContentValues();
        try {
            cv.put("documentd_type", docType);
            cv.put("documentd_id", docId);
            cv.put("srlno", String.valueOf(srlNo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cv;
    }

    private ContentValues getContentValuesForCutAndPasteForBlob(String docType, String docId, int srlNo) {
        ContentValues cv = new ContentValues();
        try {
            cv.put("documentd_type", docType);
            cv.put("documentd_id", docId);
            cv.put("srlno", String.valueOf(srlNo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cv;
    }

    @Override
    public String getModuleFromScreenId(String ScreenName) {
        Cursor cur = null;
        String moduleId = "";
        List<String> inputs = new ArrayList<>();
        inputs.add(ScreenName);
        try {
            String selectQuery = "select ModuleId from AllowedSubMenu where SubMenuId=? ";
            cur = getEncryptedReadableDatabase().rawQuery(selectQuery, inputs.toArray(new String[inputs.size()]));
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    moduleId = cur.getString(cur.getColumnIndex("ModuleId"));
                    cur.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cur != null)
                cur.close();
        }
        return moduleId;
    }


    @Override
    public void deleteAllNotifications(String userId, String groupId) {
        // Keeps rows pinned 'y'; under SQL comparison rules, rows whose pinned is NULL are kept as
        // well.
        getEncryptedWritableDatabase().delete("Notifications", "pinned != 'y' AND " + "user_id" + "=? AND  " + "groupId" + "=?", new String[]{userId, groupId});
    }

    @Override
    public void deleteDocumentImage(String user_id, String id, String document_imageName) {

    }

    @Override
    public int saveDocument(String uid, String documentType, int isOnline, String docId, byte[] documentImage, String siteId, String tabId, String siteSeq, String tabSeq, String subTabId, String subTabSeq, String fileName, String createdBy, String createdOn, String modifiedBy, String modifiedOn) {
        return 0;
    }

    /**
     * Implemented in native code; calling it before its library is loaded throws
     * UnsatisfiedLinkError.
     */
    public native String getDatabaseKey();
}
