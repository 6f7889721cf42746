package com.evveza.corelib.Factory;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.android.gms.maps.model.LatLng;
import com.evveza.corelib.db.tables.ActionAuditTable;
import com.evveza.corelib.db.tables.ApplicationsTable;
import com.evveza.corelib.db.tables.DocumentBlobTable;
import com.evveza.corelib.db.tables.DocumentTable;
import com.evveza.corelib.db.tables.TabItemsTable;
import com.evveza.corelib.db.tables.ZoneDetailsTable;
import com.evveza.corelib.db.tables.ZoneTable;
import com.evveza.corelib.model.Zone;
import com.evveza.corelib.pojoclasses.UserZoneData;
import com.evveza.corelib.pojoclasses.ZoneData;
import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Connector backed by a SQLCipher database; every read and write goes through
 * getEncryptedReadableDatabase or getEncryptedWritableDatabase. Document and blob rows share the
 * key uid, document id, type, serial number, tab and sub-tab id and sequence.
 */
class OfflineDatabase extends SQLiteOpenHelper implements Connector {

    /**
     * Saves a document in the local database under serial number srlno + 1.
     * A negative srlno is first replaced with the highest serial number already saved.
     *
     * @return the serial number the document was saved under
     */
    @Override
    public int saveDocument(final String uid, final String tabId, final String tabSeq,final String subtabId,final String subTabSeq,
                            final String docId, int srlno, final String docType,
                            final byte[] thumbnail, final String tag, final String lat, final String lng, final String extension,
                            final String filepath, final String upload_status, final String cameraInvokeTime) {
        // max() always returns exactly one row, even when nothing matches, and its value is then
        // NULL. What getInt yields for that NULL is up to the cursor.
        final String GET_DOCS_QUERY = "SELECT max(srlno) AS maxNo  FROM " + DocumentTable.getTableName()
                + " WHERE  uid=?  AND documentd_id = ? AND documentd_type = ? AND tab_id = ? AND tab_seq = ? AND subtab_id = ? AND subtab_seq = ?";
        // Only a negative srlno triggers the lookup. A caller passing an existing serial n gets
        // the document written under n + 1, not n.
        if(srlno<0) {
            Cursor res = null;
            try {
                res = getEncryptedReadableDatabase().rawQuery(GET_DOCS_QUERY, new String[]{uid, docId, docType,tabId,tabSeq,subtabId,subTabSeq});
                // Acts as an if: the break leaves after the single aggregate row is read.
                while (res != null && res.getCount() > 0) {
                    res.moveToFirst();
                    while (!res.isAfterLast()) {
                        srlno = res.getInt(res.getColumnIndex("maxNo"));
                        res.moveToNext();
                    }
                    break;
                }
            } finally {
                if (res != null) res.close();
            }
        }
        // For example, saved serials 1, 2 and 3 for this key give a max of 3, and the document
        // goes in as 4; the caller gets 4 back.
        srlno = srlno + 1;
        ContentValues contentValues = getContentValuesDocumentTable(uid, docId, String.valueOf(srlno), docType, thumbnail, tag, lat, lng, extension, filepath, upload_status, cameraInvokeTime,tabId,tabSeq,subtabId,subTabSeq);

        // Placeholder order here is type before id, unlike the lookup query above. valArray must
        // follow this clause, not the query.
        final String WHERE_CLAUSE = "uid= ? AND documentd_type=? AND documentd_id=? AND srlno=? AND "
                + "tab_id = ? AND "
                + "tab_seq = ? AND "
                + "subtab_id = ? AND "
                + "subtab_seq = ?";
        ArrayList<String> valArray = new ArrayList<>();
        valArray.add(uid);
        valArray.add(docType);
        valArray.add(docId);
        valArray.add(String.valueOf(srlno));
        valArray.add(tabId);
        valArray.add(tabSeq);
        valArray.add(subtabId);
        valArray.add(subTabSeq);
        insertOrUpdateIntoTable(DocumentTable.getTableName(), contentValues, WHERE_CLAUSE, valArray);
        return srlno;
    }
    private static ContentValues getContentValuesDocumentTable(final String uid, final String docId, final String srlno, final String docType, final byte[] thumbnail, final String tag, final String lat, final String lng, final String extension, final String filepath, final String upload_status, final String cameraInvokeTime,final String tabId,final String tabSeq,final String subTabId,final String subTabSeq) {
        final ContentValues values = new ContentValues();
        try {
            values.put("uid", uid);
            values.put("documentd_id", docId);
            values.put("srlno", srlno);
            values.put("documentd_type", docType);
            values.put("doc_thumbnail", thumbnail);
            values.put("tag", tag);
            values.put("lat", lat);
            values.put("long", lng);
            values.put("file_extn", extension);
            values.put("file_path", filepath);
            values.put("upload_status", upload_status);
            values.put("datetime", cameraInvokeTime);
            values.put("tab_id", tabId);
            values.put("tab_seq", tabSeq);
            values.put("subtab_id", subTabId);
            values.put("subtab_seq", subTabSeq);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return values;
    }
    /**
     * Save the document blob in the database
     */

    @Override
    public void saveDocumentBlob(final String uid, final String docId, final int srlno, final String docType, final byte[] document, final String tabId,final String tabSeq,String subTabId, String subTabSeq) {
        ArrayList<String> valArray;
        final ContentValues values = getContentValuesDocumentBlobTable(uid, docId, srlno, docType, document ,tabId,tabSeq,subTabId,subTabSeq);
        final String WHERE_CLAUSE = "uid= ? AND documentd_type=? AND documentd_id=? AND srlno=?" + " AND tab_id=? AND tab_seq=?  AND subtab_id=? AND subtab_seq=?";
        valArray = new ArrayList<>();
        valArray.add(uid);
        valArray.add(docType);
        valArray.add(docId);
        valArray.add(String.valueOf(srlno));
        valArray.add(tabId);
        valArray.add(tabSeq);
        valArray.add(subTabId);
        valArray.add(subTabSeq);
        insertOrUpdateIntoTable(DocumentBlobTable.getTableName(), values, WHERE_CLAUSE, valArray);
    }
    private static ContentValues getContentValuesDocumentBlobTable(final String uid, final String docId, final int srlno, final String docType, final byte[] document ,final String tabId,final String tabSeq,final String subTabId,final String subTabSeq) {
        final ContentValues values = new ContentValues();
        try {
            values.put("uid", uid);
            values.put("documentd_id", docId);
            values.put("srlno", srlno);
            values.put("documentd_type", docType);
            values.put("document", document);
            values.put("tab_id", tabId);
            values.put("tab_seq", tabSeq);
            values.put("subtab_id", subTabId);
            values.put("subtab_seq", subTabSeq);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    /**
     * Save TABItems in Database
     */

    @Override
    public void saveTabItemData(String uid, String itemId, String itemValue, String gridId, String gridSeqId, String colAlias, String tabId, String tabSeq, String childTabId, String childTabSeq) {

        try {

            // SQL "= ?" never matches NULL, so a missing sequence is stored and matched as "-1" to
            // keep one row per key.
            if (tabSeq == null || tabSeq.length() <= 0) tabSeq = "-1";
            if (childTabSeq == null || childTabSeq.length() <= 0) childTabSeq = "-1";

            final ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("item_id", itemId);
            values.put("item_value", itemValue);
            values.put("tabid", tabId);
            values.put("tab_seq", tabSeq);
            values.put("child_tabid", childTabId);
            values.put("child_tab_seq", childTabSeq);
            values.put("gridid", gridId);
            values.put("grid_seq", gridSeqId);
            values.put("alias", colAlias);
            final ArrayList<String> valArray = new ArrayList<>();
            valArray.add(uid);
            valArray.add(itemId);
            valArray.add(tabSeq);
            valArray.add(childTabSeq);
            // The row key is uid, item id and the two sequences only. tabId, childTabId and gridId
            // are stored but not matched, so two calls differing only in those write the same row.
            final String WHERE_CLAUSE = "uid=? AND item_id = ? AND "
                    + "tab_seq=? AND child_tab_seq=? ";
            insertOrUpdateIntoTable(TabItemsTable.getTableName(), values, WHERE_CLAUSE, valArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the overload above, but it also stores item_type.
     */
    @Override
    public void saveTabItemData(String uid, String itemId, String itemValue, String gridId, String gridSeqId, String colAlias, String tabId, String tabSeq, String childTabId, String childTabSeq, String item_type) {

        try {

            if (tabSeq == null || tabSeq.length() <= 0) tabSeq = "-1";
            if (childTabSeq == null || childTabSeq.length() <= 0) childTabSeq = "-1";

            final ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("item_id", itemId);
            values.put("item_value", itemValue);
            values.put("tabid", tabId);
            values.put("item_type", item_type);
            values.put("tab_seq", tabSeq);
            values.put("child_tabid", childTabId);
            values.put("child_tab_seq", childTabSeq);
            values.put("gridid", gridId);
            values.put("grid_seq", gridSeqId);
            values.put("alias", colAlias);
            final ArrayList<String> valArray = new ArrayList<>();
            valArray.add(uid);
            valArray.add(itemId);
            valArray.add(tabSeq);
            valArray.add(childTabSeq);
            final String WHERE_CLAUSE = "uid=? AND item_id = ? AND "
                    + "tab_seq=? AND child_tab_seq=? ";
            insertOrUpdateIntoTable(TabItemsTable.getTableName(), values, WHERE_CLAUSE, valArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the DocumentTable row; the matching DocumentBlobTable row is not touched here.
     * Argument order follows the clause, with srlno last.
     */
    @Override
    public void deleteDocument(final String uid, final String docId, final int srlno, final String tab_id, final String tab_seq, final String child_tab_id, final String child_tab_seq) {
        final SQLiteDatabase db = getEncryptedWritableDatabase();
        final String WHERE_CLAUSE = "uid=? AND documentd_id= ? AND tab_id= ? AND tab_seq= ? AND subtab_id= ? AND subtab_seq= ? AND srlno= ? ";

        db.delete("DocumentTable",
                WHERE_CLAUSE,
                new String[]{uid, docId, tab_id, tab_seq, child_tab_id, child_tab_seq, String.valueOf(srlno)});
    }
    private ContentValues getContentValuesPasteInBlob(final int srlno, final String uid,
                                                      final String docType,
                                                      final String docId) {
        final ContentValues values = new ContentValues();
        try {
            values.put("uid", uid);
            values.put("documentd_id", docId);
            values.put("documentd_type", docType);
            values.put("srlno", String.valueOf(srlno));
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    @Override
    public void pasteDoc(final String oldUid, final String oldDocType, final String oldDocId, final int oldSrlNumber,
                         final String newuid, final String newDocType, final String newDocId) {
        // Unlike saveDocument, the max is taken over the target uid, type and id across all tabs.
        final String GET_DOCS_QUERY = "SELECT max(srlno) AS maxNo"
                + "  FROM " + DocumentTable.getTableName() + " WHERE  uid=?  "
                + "AND documentd_type = ?  AND documentd_id = ? ";
        int maxSrl = 0;
        Cursor res = null;
        try {
            res = getEncryptedReadableDatabase().rawQuery(GET_DOCS_QUERY, new String[]{newuid, newDocType, newDocId});
            while (res != null && res.getCount() > 0) {
                res.moveToFirst();
                while (!res.isAfterLast()) {
                    maxSrl = res.getInt(res.getColumnIndex("maxNo"));
                    res.moveToNext();
                }
                break;
            }
        } finally {
            if (res != null) res.close();
        }
        // For example, a target with serials 1 to 3 gives the moved document serial 4.
        maxSrl = maxSrl + 1;
        ContentValues values = getContentValuesPaste(maxSrl, newuid, newDocType,
                newDocId);
        // Both updates match on uid, type, id and old serial only, so every tab's row with that
        // serial moves. Each update has its own catch: if the first throws, the second still runs.
        try {
            int rows = getEncryptedWritableDatabase().update(DocumentTable.getTableName(),
                    values,
                    "uid= ? "
                            + " AND documentd_type = ? "
                            + " AND documentd_id"
                            + " = ? "
                            + " AND srlno"
                            + " = ? ", new String[]{oldUid,
                            oldDocType, oldDocId, String.valueOf(oldSrlNumber)});
            System.out.println(rows);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            values = getContentValuesPasteInBlob(maxSrl, newuid, newDocType,
                    newDocId);
            int rows = getEncryptedWritableDatabase().update(DocumentBlobTable.getTableName(),
                    values,
                    "uid = ? "
                            + " AND documentd_type = ? "
                            + " AND documentd_id"
                            + " = ? AND "
                            + "srlno"
                            + " = ? ", new String[]{oldUid,
                            oldDocType, oldDocId, String.valueOf(oldSrlNumber)});
            System.out.println(rows);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private ContentValues getContentValuesPaste(final int srlno, final String uid,
                                                final String docType,
                                                final String docId) {
        final ContentValues values = new ContentValues();
        try {
            values.put("uid", uid);
            values.put("documentd_id", docId);
            values.put("documentd_type", docType);
            values.put("srlno", String.valueOf(srlno));
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    /**
     * @return Returns all the saved zones in database
     */
    @Override
    public ArrayList<Zone> getAllZones() {
        final ArrayList<Zone> zones = new ArrayList<>();
        try {
            final SQLiteDatabase db = getEncryptedReadableDatabase();
            final String zones_array[] = { "zone_id", "zone_name", "zone_islocked" };
            final Cursor res = db.query(ZoneTable.getTableName(), zones_array, null, null, null, null, null);
            if (res != null && res.getCount() > 0) {
                res.moveToFirst();
                while (!res.isAfterLast()) {
                    try {
                        final Zone zone = new Zone();
                        zone.setId(res.getString(res
                                .getColumnIndex("zone_id")));
                        zone.setName(res.getString(res
                                .getColumnIndex("zone_name")));
                        // Only "y" counts as locked; any other text is unlocked. A NULL value
                        // throws inside the per-row catch, and that zone is left out.
                        zone.setIsLocked(res.getString(
                                res.getColumnIndex("zone_islocked")).equals("y"));
                        // Runs one extra query per zone to load its points.
                        zone.setMarkersLatLng(getZoneLatlngArray(zone.getId()));
                        zones.add(zone);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    res.moveToNext();
                }
            }
            if (res != null)
                res.close();
        } catch (final Throwable e) {
            e.printStackTrace();
        }
        return zones;
    }

    private ArrayList<LatLng> getZoneLatlngArray(final String zoneid) {
        final ArrayList<LatLng> latLngs = new ArrayList<>();
        try {
            final SQLiteDatabase db = getEncryptedReadableDatabase();
            final String lat_lng_array[] = { "zone_id", "zone_lat", "zone_long" };
            final Cursor res = db.query(ZoneDetailsTable.getTableName(), lat_lng_array, "zone_id= ? ", new String[]{ zoneid }, null, null, null);
            if (res != null && res.getCount() > 0) {
                res.moveToFirst();
                while (!res.isAfterLast()) {
                    try {
                        final String latValue = res
                                .getString(res
                                        .getColumnIndex("zone_lat"));
                        final String lngValue = res
                                .getString(res
                                        .getColumnIndex("zone_long"));
                        // Coordinates are stored as text. An empty or unparsable value, such as
                        // the "" written when a point is null, makes this row's point be skipped.
                        final double lat = Double.parseDouble(latValue);
                        final double lng = Double.parseDouble(lngValue);
                        final LatLng latlng = new LatLng(lat, lng);
                        latLngs.add(latlng);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    res.moveToNext();
                }
            }
            if (res != null)
                res.close();
        } catch (final Throwable e) {
            e.printStackTrace();
        }
        return latLngs;
    }

    /**
     * @param zonename add New Zone name in database
     */
    @Override
    public String addNewZone(final String zonename, final String isLocked) {
        long id;
        final ArrayList<String> valArray = new ArrayList<>();
        final ContentValues values = new ContentValues();
        // A null name or lock flag is stored as "".
        values.put("zone_name", zonename == null ? "" : zonename);
        values.put("zone_islocked", isLocked == null ? "" : isLocked);
        final String WHERE_CLAUSE = "zone_id= ? ";
        // The key is zone_id = "", so no zone that already has an id is matched.
        valArray.add("");
        insertOrUpdateIntoTable(ZoneTable.getTableName(), values, WHERE_CLAUSE, valArray);
        // last_insert_rowid() is the rowid of the most recent insert on this connection. If no
        // insert happened above, it reports an earlier one. That rowid is what updateIsLocked and
        // updateZoneName match as ROWID.
        final Cursor c = getEncryptedReadableDatabase().rawQuery("SELECT last_insert_rowid() ", null);
        if (c != null && c.moveToFirst()) {
            id = c.getLong(0); // The 0 is the column index, we only have 1 column, so the index is 0
        } else {
            id = 0L;
        }
        c.close();
        return Long.toString(id);
    }

    @Override
    public void updateDocStatus(final String uid, final String docId, final int srlno, final String upload_status) {
        ArrayList<String> valArray;
        // A null uid does nothing.
        if (uid != null) {
            final ContentValues values = new ContentValues();
            values.put("upload_status", upload_status);
            valArray = new ArrayList<>();
            valArray.add(uid);
            valArray.add(docId);
            valArray.add(String.valueOf(srlno));
            // Type and tab fields are not matched, so every row with this uid, document id and
            // serial gets the status.
            final String WHERE_CLAUSE = "uid=? and " +
                    "documentd_id=? and " +
                    "srlno=? ";
            insertOrUpdateIntoTable(DocumentTable.getTableName(), values, WHERE_CLAUSE, valArray);
        }
    }

    @Override
    public void updateIsLocked(final String zoneid, final String isLocked) {
        final ArrayList<String> valArray = new ArrayList<>();
        final ContentValues values = new ContentValues();
        values.put("zone_islocked", isLocked == null ? "" : isLocked);
        // Matches the rowid that addNewZone returns, not the zone_id column that removeZone uses.
        final String WHERE_CLAUSE = "ROWID = ? ";
        valArray.add(zoneid);
        insertOrUpdateIntoTable(ZoneTable.getTableName(), values, WHERE_CLAUSE, valArray);
    }

    @Override
    public void updateZoneName(final String zoneid, final String zonename) {
        final ArrayList<String> valArray = new ArrayList<>();
        final ContentValues values = new ContentValues();
        values.put("zone_name", zonename == null ? "" : zonename);
        final String WHERE_CLAUSE = "ROWID = ? ";
        valArray.add(zoneid);
        insertOrUpdateIntoTable(ZoneTable.getTableName(), values, WHERE_CLAUSE, valArray);
    }

    @Override
    public void saveLatLng(final String zoneid, final LatLng oldLatLng, final LatLng newLatLng) {
        // With no old point, the row matched is one whose lat and long are both "".
        if (oldLatLng == null) {
            final String WHERE_CLAUSE = "zone_id = ? and "
                    + "zone_lat = ? and "
                    + "zone_long =? ";
            ArrayList<String> valArray;
            final ContentValues values = getContentValuesZoneDetailsTable(zoneid, newLatLng);
            valArray = new ArrayList<>();
            valArray.add(zoneid);
            valArray.add("");
            valArray.add("");
            insertOrUpdateIntoTable(ZoneDetailsTable.getTableName(), values, WHERE_CLAUSE, valArray);
        } else {
            final String WHERE_CLAUSE = "zone_id = ? and "
                    + "zone_lat = ? and "
                    + "zone_long =? ";
            ArrayList<String> valArray;
            final ContentValues values = getContentValuesZoneDetailsTable(zoneid, newLatLng);
            valArray = new ArrayList<>();
            valArray.add(zoneid);
            // Matching is text equality with String.valueOf(double). For example, 12.5 matches
            // only the text "12.5", not "12.50" as it might arrive through saveZoneData.
            valArray.add(String.valueOf(oldLatLng.latitude));
            valArray.add(String.valueOf(oldLatLng.longitude));
            insertOrUpdateIntoTable(ZoneDetailsTable.getTableName(), values, WHERE_CLAUSE, valArray);
        }
    }

    private ContentValues getContentValuesZoneDetailsTable(final String zoneid, final LatLng newLatLng) {
        final ContentValues values = new ContentValues();
        try {
            values.put("zone_id", zoneid == null ? "" : zoneid);
            values.put("zone_lat", newLatLng != null ? String.valueOf(newLatLng.latitude) : "");
            values.put("zone_long", newLatLng != null ? String.valueOf(newLatLng.longitude) : "");
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    @Override
    public void removeZoneLatLng(final String zoneid, final LatLng removingLatLng) {
        // A null point is a no-op. Otherwise the coordinates match as text, as in saveLatLng.
        if (removingLatLng == null) return;
        try {
            final String WHERE_CLAUSE = "zone_id=? and "
                    + "zone_lat=? and "
                    + "zone_long=? ";
            final SQLiteDatabase db = getEncryptedWritableDatabase();
            db.delete(ZoneDetailsTable.getTableName(),
                    WHERE_CLAUSE, new String[]{zoneid, String.valueOf(removingLatLng.latitude), String.valueOf(removingLatLng.longitude)});
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeZone(final String zoneid) {
        try {
            final String WHERE_CLAUSE = "zone_id=? ";
            SQLiteDatabase db = getEncryptedWritableDatabase();
            // Points are deleted before the zone row, each delete by zone_id and on its own. If
            // the first throws, the zone row stays.
            db.delete(ZoneDetailsTable.getTableName(), WHERE_CLAUSE, new String[]{zoneid});

            final String ZONE_WHERE_CLAUSE = "zone_id =? ";
            db = getEncryptedWritableDatabase();
            db.delete(ZoneTable.getTableName(), ZONE_WHERE_CLAUSE, new String[]{zoneid});
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param uid the uid whose saved actions are read
     * @return the saved actions of the uid, keyed by their location
     */
    @Override
    public HashMap<String, String> getAllActionAudits(final String uid) {
        final HashMap<String, String> action_lat = new HashMap<>();
        final SQLiteDatabase db = getEncryptedReadableDatabase();
        final String[] array = {"action", "location"};
        final Cursor res = db.query(ActionAuditTable.getTableName(), array, "uid= ?", new String[]{uid}, null, null, null);
        if (res != null && res.getCount() > 0) {
            res.moveToFirst();
            while (!res.isAfterLast()) {
                // Keyed by location, so a later row with the same location replaces the earlier
                // action. With no ORDER BY, which one is kept is not fixed. The map is empty when
                // the uid has no rows.
                action_lat.put(res.getString(res.getColumnIndex("location")), res.getString(res.getColumnIndex("action")));
                res.moveToNext();
            }
        }
        if (res != null)
            res.close();
        return action_lat;
    }

    @Override
    public void saveZoneData(final ArrayList<ZoneData> zoneData) {
        // Both truncates run before and outside the transaction. An exception in the loop rolls
        // back only the inserts and leaves both tables empty.
        truncateTable(ZoneTable.getTableName());
        truncateTable(ZoneDetailsTable.getTableName());

        final SQLiteDatabase db = getEncryptedWritableDatabase();
        db.beginTransaction();
        try {
            for (final ZoneData zone :
                    zoneData) {
                final ContentValues values = new ContentValues();
                values.put("zone_id", zone.getZoneId());
                values.put("zone_name", zone.getZoneName());
                // Every zone loaded here starts unlocked.
                values.put("zone_islocked", "n");
                db.insert(ZoneTable.getTableName(), null, values);
                for (final String latlng :
                        zone.getZonePoints()) {
                    // Each point is "lat,lng". For example, "12.5,77.1" gives lat "12.5" and long
                    // "77.1". A point without a comma throws here, and all inserts are rolled
                    // back.
                    final String[] split = latlng.split(",");
                    final ContentValues latLngValues = new ContentValues();
                    latLngValues.put("zone_id", zone.getZoneId());
                    latLngValues.put("zone_lat", split[0]);
                    latLngValues.put("zone_long", split[1]);
                    db.insert(ZoneDetailsTable.getTableName(), null, latLngValues);
                }
            }
            // Reached only when every zone and point was handled; without it endTransaction rolls
            // everything back.
            db.setTransactionSuccessful();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * @return the application id, zone tag and location of every saved application
     */
    @Override
    public ArrayList<UserZoneData> getSubOrdinateList() {
        final ArrayList<UserZoneData> userZoneDataArrayList = new ArrayList<>();
        net.sqlcipher.Cursor res = null;
        try {
            final SQLiteDatabase db = getEncryptedReadableDatabase();
            res = db.query(ApplicationsTable.getTableName(), null, null, null, null, null, null);
            if (res != null && res.getCount() > 0) {
                res.moveToFirst();
                while (!res.isAfterLast()) {
                    final UserZoneData data = new UserZoneData();
                    // The application id goes in as the username, and the tag column as the zone
                    // id, the same column attachZoneToUser writes.
                    data.setUsername(res.getString(res
                            .getColumnIndex("applicationid")));
                    data.setZoneId(res.getString(res
                            .getColumnIndex("tag")));
                    data.setLatlong(res.getString(res
                            .getColumnIndex("addr_lat_lng")));
                    userZoneDataArrayList.add(data);
                    res.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (res != null) res.close();
        }
        return userZoneDataArrayList;
    }

    @Override
    public void attachZoneToUser(final String userid, final String zoneid) {
        final ArrayList<String> valArray;
        final ContentValues values = new ContentValues();
        // The zone id is kept in the application's tag column.
        values.put("tag", zoneid);
        final String WHERE_CLAUSE = "applicationid = ?";
        valArray = new ArrayList<>();
        valArray.add(userid);
        insertOrUpdateIntoTable(ApplicationsTable.getTableName(), values, WHERE_CLAUSE, valArray);
    }

    @Override
    public String getZoneFromSubOrdinate(String userid) {
        String zoneid = null;
        Cursor res = null;
        try {
            final SQLiteDatabase db = getEncryptedReadableDatabase();
            final String[] array = {"tag"};
            res = db.query(ApplicationsTable.getTableName(), array, "applicationid= ?", new String[]{userid}, null, null, null);
            if (res != null && res.getCount() > 0) {
                res.moveToFirst();
                // If several rows share the application id, the last one read wins. The result is
                // null when there is no row or the query fails.
                while (!res.isAfterLast()) {
                    zoneid = res.getString(res.getColumnIndex("tag"));
                    res.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (res != null)
                res.close();
        }
        return zoneid;
    }
}
