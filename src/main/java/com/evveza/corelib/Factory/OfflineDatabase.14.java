package com.evveza.corelib.Factory;

import android.content.ContentValues;
import android.database.Cursor;
import com.evveza.corelib.db.tables.DocumentTable;
import com.evveza.corelib.db.tables.FavouritesTable;
import com.evveza.corelib.db.tables.FilterSelectionTable;
import com.evveza.corelib.db.tables.FilterTable;
import com.evveza.corelib.db.tables.ReceiptConfigTable;
import com.evveza.corelib.db.tables.TabItemsTable;
import com.evveza.corelib.model.Favourite;
import com.evveza.corelib.model.FilterDetails;
import com.evveza.corelib.pojoclasses.Document.DocumentAudio;
import com.evveza.corelib.pojoclasses.ReceiptConfig;
import com.evveza.corelib.utils.SharedPrefsManager;
import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteOpenHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offline store for filters, favourites, recordings, tab items and receipt config, read and
 * written through the encrypted database handles. Most methods print failures and return an empty
 * or default value rather than throw; those that do not are noted.
 */
class OfflineDatabase extends SQLiteOpenHelper implements Connector {



    /**
     * Stores one selected value for a filter. The selected value is part of the five-column key,
     * so a filter with several selections has one row per value; getAllSelectedFilters reads them
     * back as a list.
     */
    private void saveFilterSelected(String moduleId,String menuId,String listId,String filterOnId,String selType){
        try {
            final ArrayList<String> whereArgs = new ArrayList<>();
            whereArgs.add(moduleId);
            whereArgs.add(menuId);
            // A null listId becomes "" here, as it does in the stored row, so the key still
            // matches the value that was written.
            whereArgs.add(listId!=null?listId:"");
            whereArgs.add(filterOnId);
            whereArgs.add(selType);
            ContentValues cv =getContentValuesFilterSelectionTable( moduleId,menuId,listId,filterOnId,selType);
            // The placeholder order must match the order of whereArgs above: module, menu, list,
            // filter, value.
            String whereClause = "module_id=? "+
                    " AND menu_id=? "+
                    " AND list_id=? "+
                    " AND filter_on_id=? "+
                    " AND filter_selected_value=? ";

            insertOrUpdateIntoTable(FilterSelectionTable.getTableName(), cv,  whereClause,whereArgs);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulls are stored as "", so these columns never hold NULL and lookups must pass "" for a
     * missing id.
     */
    private static ContentValues getContentValuesFilterSelectionTable(String moduleId,String menuId,String listId,String filterOnId,String selType){
        ContentValues cv=new ContentValues();
        try {
            cv.put("module_id",moduleId!=null?moduleId:"");
            cv.put("menu_id",menuId!=null?menuId:"");
            cv.put("list_id",listId!=null?listId:"");
            // The selection table spells this column filter_on_id; the filter table uses
            // filteron_id.
            cv.put("filter_on_id",filterOnId!=null?filterOnId:"");
            cv.put("filter_selected_value",selType!=null?selType:"");



        } catch (Exception e) {
            e.printStackTrace();
        }
        return cv;
    }

    /**
     * Dates are stored as epoch milliseconds via getTime(). If _fromDate or _toDate is null, the
     * put throws, the exception is only printed, and the returned values lack the date and numeric
     * columns.
     */
    private static ContentValues getContentValuesFilterTable(final FilterDetails fd,String moduleId,String menuId,String listId){
        ContentValues cv=new ContentValues();
        try {
            cv.put("module_id",moduleId!=null?moduleId:"");
            cv.put("menu_id",menuId!=null?menuId:"");
            cv.put("list_id",listId!=null?listId:"");
            cv.put("filteron_id",fd._filterOnId!=null?fd._filterOnId:"");
            cv.put("filteron_name",fd._filterOnName!=null?fd._filterOnName:"");
            cv.put("filter_type",fd._filterType!=null?fd._filterType:"");
            cv.put("filterdata_type",fd._fieldDataType!=null?fd._fieldDataType:"");
            cv.put("from_date",fd._fromDate.getTime());
            cv.put("to_date",fd._toDate.getTime());
            cv.put("to_value",fd._toValue);
            cv.put("from_value",fd._fromValue);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cv;
    }

    /**
     * Returns one FilterDetails per stored filter with its selected values attached, or an empty
     * list, never null. Each filter row runs a second query on the selection table.
     */
    @Override
    public ArrayList<FilterDetails> getAllFilters(String modId,String menId,String listId) {
        ArrayList<FilterDetails> ff = new ArrayList<>();

        Cursor cursor=null;
        try {
            cursor = getEncryptedReadableDatabase().query(FilterTable.getTableName(),
                    new String[]{"module_id",
                            "menu_id", "list_id",
                            "filteron_id",
                            "filteron_name",
                            "filter_type",
                            "filterdata_type",
                            "from_date",
                            "to_date",
                            "to_value",
                            "from_value"},
                    "module_id=? and menu_id=? and list_id =? ",
                    new String[]{modId, menId, listId}, null, null, null);

            // A row that fails to read is skipped; the rest are still returned.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try {
                        String filon_id = cursor.getString(cursor.getColumnIndex("filteron_id"));
                        String fi_name = cursor.getString(cursor.getColumnIndex("filteron_name"));
                        String fil_datatype = cursor.getString(cursor.getColumnIndex("filterdata_type"));
                        String fil__type = cursor.getString(cursor.getColumnIndex("filter_type"));

                        long from_date = cursor.getLong(cursor.getColumnIndex("from_date"));
                        long to_date = cursor.getLong(cursor.getColumnIndex("to_date"));
                        Double to_value  = cursor.getDouble(cursor.getColumnIndex("to_value"));
                        Double from_value = cursor.getDouble( cursor.getColumnIndex("from_value"));
                        // Same column as filon_id; this is the key used to look up the selections.
                        String filterOnId = cursor.getString(cursor.getColumnIndex("filteron_id"));

                        try {
                            ArrayList<String> selectedFilters = getAllSelectedFilters( modId,menId,listId,filterOnId);
                            FilterDetails fileobj = new FilterDetails(filon_id,fi_name,fil_datatype, fil__type,
                                    from_date, to_date,to_value, from_value,selectedFilters) ;
                                    ff.add(fileobj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    cursor.moveToNext();
                }

            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        return ff;
    }

    /**
     * Values are returned in cursor order, one per stored selection row. Pass "" rather than null
     * for a missing listId, since rows were saved with "" in its place.
     */
    public ArrayList<String> getAllSelectedFilters(String moduleId, String menuId, String listId, String filterOnId) {
        ArrayList<String> filterSelectedValues=new ArrayList<>();
        Cursor cursor=null;
        try {
            cursor = getEncryptedReadableDatabase().query(FilterSelectionTable.getTableName(),
                    new String[]{"module_id",
                            "menu_id",
                            "list_id",
                            "filter_on_id",
                            "filter_selected_value"},
                    "module_id=? and menu_id=? and list_id =? and filter_on_id =? " ,
                    new String[]{moduleId, menuId, listId,filterOnId}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try {
                        String filter_sel_vale = cursor.getString(cursor.getColumnIndex("filter_selected_value"));
                        filterSelectedValues.add(filter_sel_vale);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    cursor.moveToNext();
                }

            }
            if (cursor != null) {
                cursor.close();
            }

        }catch(Throwable t){
            t.printStackTrace();
        }
        return filterSelectedValues;
    }

    /**
     * Deletes the selections first, then the filter definition. The two tables spell the filter
     * column differently: filter_on_id and filteron_id.
     */
    @Override
    public void deleteFilter(String moduleId,String menuId,String listId, String filterId) {
        try {
            getEncryptedWritableDatabase().delete(FilterSelectionTable.getTableName(), "module_id=? AND menu_id=? AND list_id= ? AND filter_on_id= ? " ,
                    new String[]{moduleId, menuId, listId,filterId});
            getEncryptedWritableDatabase().delete(FilterTable.getTableName(), "module_id=? AND menu_id=? AND list_id= ? AND filteron_id= ? ",
                    new String[]{moduleId, menuId, listId, filterId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears both filter tables for every module, menu and list.
     */
    @Override
    public void deleteAllFilter() {
        try {
            getEncryptedWritableDatabase().delete(FilterSelectionTable.getTableName(), null, null);
            getEncryptedWritableDatabase().delete(FilterTable.getTableName(), null, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns only rows whose documentd_type is "voice". Each one also loads its properties by uid
     * and document id.
     */
    @Override
    public ArrayList<DocumentAudio> getAllRecordings(String uid){
        ArrayList<DocumentAudio> recordingsList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getEncryptedReadableDatabase().query(DocumentTable.getTableName(),
                    new String[]{ "documentd_id",  "uid",  "documentd_type",  "lat",  "long",  "tag",  "srlno",  "datetime"},
                    "uid=?  AND documentd_type=? ",
                    new String[]{uid, "voice"}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try {
                        String id = cursor.getString(cursor.getColumnIndex("documentd_id"));
                        String cuid = cursor.getString(cursor.getColumnIndex("uid"));
                        String dtype = cursor.getString(cursor.getColumnIndex("documentd_type"));
                        String lat = cursor.getString(cursor.getColumnIndex("lat"));
                        // The column is named "long"; it is stored as the longitude.
                        String lon = cursor.getString(cursor.getColumnIndex("long"));
                        String tag = cursor.getString(cursor.getColumnIndex("tag"));
                        int srl = cursor.getInt(cursor.getColumnIndex("srlno"));
                        String datetime = cursor.getString(cursor.getColumnIndex("datetime"));

                        DocumentAudio  docObj = new DocumentAudio();
                        docObj.setDocId(id);
                        docObj.setUid(cuid);
                        docObj.setDocType(dtype);
                        docObj.setLat(lat);
                        docObj.setLongitude(lon);
                        docObj.setTag(tag);
                        docObj.setSrlno(srl);
                        docObj.setCurrentDateTime(datetime);
                        HashMap<String, String> docProps = getDocumentProperties( docObj.getUid(),docObj.getDocId());
                        docObj.setDocProperties(docProps);
                        recordingsList.add(docObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cursor.moveToNext();
                }

            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return recordingsList;
    }


    /**
     * The tabName argument is written to the UserId column and is the value getAllFavourites and
     * deleteFavourite match as uid. tabType and fav_tag are not stored.
     */
    @Override
    public void saveFavourite(final String tabName, final String tabType ,String modId,String menuId,String fav,String fav_tag) {
        final ArrayList<String> whereArgs = new ArrayList<>();

        whereArgs.add(tabName);
        whereArgs.add(modId);
        whereArgs.add(menuId);
        // fav is stored in submenu_type and comes back as the sub-menu id in getAllFavourites.
        whereArgs.add(fav!=null?fav:"");
        ContentValues cv =getContentValuesFavouriteTable( tabName,tabType,modId,menuId,fav,fav_tag);
        // UserId, module_id, menu_id and submenu_type together identify a favourite.
        String whereClause = "UserId= ? AND module_id= ? AND "
                + "menu_id=? AND "
                + "submenu_type=? ";
        insertOrUpdateIntoTable(FavouritesTable.getTableName(), cv, whereClause, whereArgs);

    }
    private static ContentValues getContentValuesFavouriteTable(String tabName,String tabType,String modId,String menuId,String fav,String fav_tag){
        ContentValues cv=new ContentValues();
        try {
            cv.put("UserId", tabName==null?"":tabName);
            cv.put("module_id", modId==null?"":modId);
            cv.put("menu_id", menuId==null?"":menuId);
            cv.put("submenu_type",fav==null?"":fav );

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cv;
    }

    @Override
    public ArrayList<Favourite> getAllFavourites(String uid){
        ArrayList<Favourite> ff = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getEncryptedReadableDatabase().query(FavouritesTable.getTableName(),
                    new String[]{"module_id",
                            "menu_id","submenu_type"},
                    "UserId=? ",
                    new String[]{uid}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try {
                        String modId = cursor.getString(cursor.getColumnIndex("module_id"));
                        String menuId = cursor.getString(cursor.getColumnIndex("menu_id"));
                        String submenuid = cursor.getString(cursor.getColumnIndex("submenu_type"));
                        Favourite fobj = new Favourite();
                        fobj.setModuleId(modId);
                        fobj.setMenuId(menuId);
                        fobj.setSubMenuId(submenuid);
                        ff.add(fobj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cursor.moveToNext();
                }

            }
            if (cursor != null) {
                cursor.close();
            }

        }catch(Throwable t){
            t.printStackTrace();
        }
        return ff;
    }


    /**
     * Unlike most methods here, exceptions from the delete reach the caller. The arguments bind in
     * the order UserId, module_id, menu_id, submenu_type.
     */
    @Override
    public void deleteFavourite(String uid, String modId, String menId, String submenuId,String fav_yn) {
        getEncryptedWritableDatabase().delete(FavouritesTable.getTableName(), "UserId=? AND "
                + "module_id=? AND "
                + "menu_id=? AND "
                + "submenu_type= ? "
                , new String[]{uid, modId, menId,submenuId});
    }


    /**
     * Returns "" when no ALLOCATION entry exists. The user id comes from the in-memory
     * "server_user_name" value. With several matches, the last row the cursor visits wins; there
     * is no ORDER BY.
     */
    @Override
    public String getAllocationTime(String modId){
        Cursor cursor = null;
        String event_time="";
        try {
            try {

                cursor = getEncryptedReadableDatabase().rawQuery("select time_stamp from ResetLOgTable where user_id =? and module_id= ? and action_name= ? " , new String[]{SharedPrefsManager.getMemoryStringValue("server_user_name"),modId,"ALLOCATION"});

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        event_time  =   cursor.getString(cursor.getColumnIndex("time_stamp"));

                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return  event_time;
    }

    /**
     * Same lookup as getAllocationTime, narrowed to one status.
     */
    @Override
    public String getAllocationTimeByStatus(String modId,String status){
        Cursor cursor = null;
        String event_time="";
        try {
            try {

                cursor = getEncryptedReadableDatabase().rawQuery("select time_stamp from ResetLOgTable where user_id =? and module_id= ? and status= ? and action_name= ? " , new String[]{SharedPrefsManager.getMemoryStringValue("server_user_name"),modId,status,"ALLOCATION"});

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        event_time  =   cursor.getString(cursor.getColumnIndex("time_stamp"));

                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return  event_time;
    }


    @Override
    public String getDocId(String formCode, String tabid, String childtabid, String tabseq, String replicateTabseq){
        String docId = null;
        net.sqlcipher.Cursor cursor2 =null;
        try {
            try {


                    // Without a child tab, the child columns are left out and replicateTabseq is
                    // ignored.
                    if ( childtabid!=null) {
                        cursor2 = getEncryptedReadableDatabase().query(TabItemsTable.getTableName(), null,
                                "uid = ? and tabid=? and child_tabid= ? and tab_seq= ? and child_tab_seq= ?  and item_type = ? " ,
                                new String[]{formCode, tabid, childtabid, tabseq, replicateTabseq, "DOC"}, null, null, null);

                    } else {
                        cursor2 = getEncryptedReadableDatabase().query(TabItemsTable.getTableName(), null,
                                "uid = ? and tabid=? and tab_seq= ? and item_type = ? "
                                , new String[]{formCode, tabid, tabseq, "DOC"}, null, null, null);

                    }

                if (cursor2 != null ) {
                    cursor2.moveToFirst();
                    docId = cursor2.getString(cursor2.getColumnIndex("item_value"));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } finally {
            if (cursor2 != null) {
                cursor2.close();
            }
        }
        return docId;
    }



    /**
     * The tabId argument is matched against child_tabid. Returns null, not an empty object, when
     * nothing matches. Query errors reach the caller.
     */
    @Override
    public JSONObject findAmortGrids(final String formCode, final String tabId, final String tabSeqNo) {
        Cursor cursor=null;
        JSONObject joTab=null;
        String colval=null;
        String colname=null;

        cursor = getEncryptedReadableDatabase().query(TabItemsTable.getTableName(), null,
                "child_tabid=? and child_tab_seq=? and uid=?",
                new String[]{tabId,tabSeqNo,formCode},null,null,null);
        if (cursor != null && cursor.getCount() > 0) {
            joTab=new JSONObject();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                colname = cursor.getString(cursor.getColumnIndex("item_id"));
                colval = cursor.getString(cursor.getColumnIndex("item_value"));
                try {
                    // A repeated item_id keeps the last value. org.json's put with a null value
                    // removes the key, so NULL items do not appear.
                    joTab.put(colname, colval);
                } catch (JSONException je){
                    je.printStackTrace();
                }
                cursor.moveToNext();
            }
        }
        if(cursor!=null)
            cursor.close();
        return joTab;
    }

    /**
     * Ordering by _id with limit "1" returns the earliest inserted match. Returns "" when there is
     * none. Nulls are bound as "".
     */
    @Override
    public String getReceiptValue(String itemid, String tabid, String uid){
        String val="";
        Cursor cursor=null;
        cursor = getEncryptedReadableDatabase().query(TabItemsTable.getTableName(),
                new String[]{"item_value"},
                "item_id=? and tabid=? and uid=? "
                ,
                new String[]{itemid==null?"":itemid, tabid==null?"":tabid,uid==null?"":uid},
                null,null, "_id","1");

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                val = cursor.getString(cursor.getColumnIndex("item_value"));
                cursor.moveToNext();
            }
        }
        if(cursor!=null)
            cursor.close();

            return  val;


    }

    /**
     * Checks only that a cursor came back, not how many rows it holds; getReceiptConfig returns
     * the rows.
     */
    @Override
    public boolean isReceiptConfigAvaliable() {
        final Cursor c = getEncryptedReadableDatabase().query(ReceiptConfigTable.getTableName(), null, null, null
                , null, null, null);
        if (c != null) {
            c.close();
            return true;
        }
        return false;
    }

    /**
     * Returns the highest tab_seq, not a row count. For example, sequences 1, 2 and 5 give 5. An
     * aggregate without GROUP BY always yields one row, so -1 is returned only when no cursor
     * comes back.
     */
    @Override
    public int getGridRowCount(String tabid, String childTabId,String uid){
        Cursor cursor=null;
        int cnt_tab_seq=-1;
        cursor = getEncryptedReadableDatabase().query(TabItemsTable.getTableName(), new String[] {
                        "max(tab_seq) AS count"},  "tabid=? AND " +
                        "child_tabid= ? AND uid=?",
                new String[]{tabid,childTabId,uid}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            cnt_tab_seq = cursor.getInt(0);
        }
        if(cursor!=null)
            cursor.close();
        return  cnt_tab_seq;
    }

    /**
     * Arguments are bound as given, without replacing nulls. If several rows match, the last one
     * the cursor visits wins.
     */
    @Override
    public String getReceiptFieldValue(String itemid, String tabid, String uid, String ctabid, String tabseq) {
        String val = "";
        Cursor cursor = getEncryptedReadableDatabase()
                .query(TabItemsTable.getTableName(), new String[]{"item_value"},  "item_id=? and tabid=? and child_tabid=? and uid=? and tab_seq=? "
                        , new String[]{itemid, tabid, ctabid, uid, tabseq},
                        null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                    val = cursor.getString(cursor.getColumnIndex("item_value"));
                    cursor.moveToNext();
            }
        }
        if (cursor != null)
            cursor.close();
        return val;
    }

    @Override
    public String getReceiptFieldValue(String cname, String tabid, String formid, String ctabSeq) {
        String val="";
        Cursor cursor=null;
        cursor = getEncryptedReadableDatabase().query(TabItemsTable.getTableName(),
                new String[]{"item_value"},
                "item_id=? and tabid=? and uid=? and tab_seq=?"
                ,
                new String[]{cname==null?"":cname, tabid==null?"":tabid,formid==null?"":formid,ctabSeq==null?"":ctabSeq},null,null, "_id","1");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                val = cursor.getString(cursor.getColumnIndex("item_value"));
                cursor.moveToNext();
            }
        }
        if(cursor!=null)
            cursor.close();
        return val;
    }


    /**
     * Returns an empty list when the table has no rows.
     */
    @Override
    public ArrayList<ReceiptConfig> getReceiptConfig() {
        ArrayList<ReceiptConfig> res = new ArrayList<>();
        final Cursor c = getEncryptedReadableDatabase().query(ReceiptConfigTable.getTableName(), null, null, null
                , null, null, null);
        if ((c != null) && (c.getCount() > 0)) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                ReceiptConfig r = getReceiptConfigFromCursor(c);
                res.add(r);
                c.moveToNext();
            }
        }
        if (c != null)
            c.close();

        return res;
    }


    /**
     * The cursor must be positioned on a row that has label, field and fieldtype columns.
     */
    private static ReceiptConfig getReceiptConfigFromCursor(final Cursor cursor) {
        ReceiptConfig rc = new ReceiptConfig();
        rc.label = cursor.getString(cursor.getColumnIndex("label"));
        rc.field = cursor.getString(cursor.getColumnIndex("field"));
        rc.fieldtype = cursor.getString(cursor.getColumnIndex("fieldtype"));
        return rc;
    }


}
