package com.evveza.corelib.Factory;
import android.database.Cursor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evveza.corelib.activity.BaseLoginActivity;
import com.evveza.corelib.db.tables.ApplicationsTable;
import com.evveza.corelib.db.tables.GridConfigTable;
import com.evveza.corelib.db.tables.ListJsonTable;
import com.evveza.corelib.db.tables.MasterMetaDataTable;
import com.evveza.corelib.db.tables.MastersTable;
import com.evveza.corelib.db.tables.ReceiptConfigTable;
import com.evveza.corelib.db.tables.ScreenJsonTable;
import com.evveza.corelib.db.tables.SystemSettingsTable;
import com.evveza.corelib.db.tables.TabItemsTable;
import com.evveza.corelib.fragements.ModuleListingFragment;
import com.evveza.corelib.pojoclasses.Allocationbeans.SubTab;
import com.evveza.corelib.pojoclasses.GridObject;
import com.evveza.corelib.pojoclasses.ListData;
import com.evveza.corelib.pojoclasses.ScreenData;
import com.evveza.corelib.pojoclasses.WorkList;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.widget.AppModule;
import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * SQLCipher helper that creates the per-module tables and reads applications with their tab items
 * into ScreenData and WorkList objects.
 */
class OfflineDatabase extends SQLiteOpenHelper implements Connector {

    private void createMasterMetaDataTable(SQLiteDatabase db) {
        StringBuilder master_metadata = new StringBuilder();
        master_metadata.append("_id").append(
                " INTEGER PRIMARY KEY AUTOINCREMENT, ");
        master_metadata.append("mastername")
                .append(" VARCHAR, ");
        master_metadata.append("dependson")
                .append(" VARCHAR");

        createTable(db, MasterMetaDataTable.getTableName(),
                master_metadata.toString());
    }

    private void createMastersTable(SQLiteDatabase db) {
        StringBuilder master_table = new StringBuilder();
        master_table.append("_id").append(
                " INTEGER PRIMARY KEY AUTOINCREMENT, ");
        master_table.append("mastername").append(
                " VARCHAR, ");
        master_table.append("code").append(
                " VARCHAR, ");
        master_table
                .append("description")
                .append(" VARCHAR, ");
        master_table.append("parentcode").append(
                " VARCHAR, ");
        master_table.append("operation").append(
                " VARCHAR");

        createTable(db, MastersTable.getTableName(), master_table.toString());
    }

    private void createGridConfigTable(SQLiteDatabase db) {
        for (AppModule module : BaseLoginActivity._ModuleJsonStructs) {

            StringBuilder configtable = new StringBuilder();
            configtable.append("_id").append(
                    " INTEGER PRIMARY KEY AUTOINCREMENT, ");
            configtable.append("gridid").append(" VARCHAR, ");
            configtable.append("colcount").append(" INTEGER, ");
            configtable.append("editable").append(" VARCHAR, ");
            configtable.append("col_number").append(" INTEGER, ");
            configtable.append("colid").append(" VARCHAR, ");
            configtable.append("desc").append(" VARCHAR, ");
            configtable.append("datatype").append(" VARCHAR, ");
            configtable.append("length").append(" VARCHAR, ");
            configtable.append("mandatory").append(" VARCHAR, ");
            configtable.append("regexval").append(" VARCHAR, ");
            configtable.append("mastername").append(" VARCHAR, ");
            configtable.append("linkedfield").append(" VARCHAR, ");
            configtable.append("linkedfieldvalue").append(" VARCHAR, ");
            configtable.append("summarytype").append(" VARCHAR, ");
            configtable.append("readonly").append(" VARCHAR");

            // The module id is set just before getTableName() is called, so keep this order. After
            // the loop the last module stays selected.
            ModuleListingFragment.setSelectedModuleID(module.get_moduleId());
            createTable(db, GridConfigTable.getTableName(),
                    configtable.toString());
        }
    }

    private void createListJsonTable(SQLiteDatabase db) {

        try {
            // This runs once before the loop, with whichever module is selected at that moment. A
            // failure is only printed, so the tables are still created.
            dropTable(db, ListJsonTable.getTableName());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        for (AppModule module : BaseLoginActivity._ModuleJsonStructs) {

            // There is no key or unique constraint, so the same item_id may be stored more than
            // once.
            StringBuilder listtable = new StringBuilder();
            listtable.append("item_id").append(
                    " INTEGER , ");
            listtable.append("json_data").append(
                    " TEXT, ");
            listtable.append("screen_name").append(
                    " VARCHAR ");

            // The same ordering applies as in createGridConfigTable.
            ModuleListingFragment.setSelectedModuleID(module.get_moduleId());
            createTable(db, ListJsonTable.getTableName(), listtable.toString());
        }
    }


    private void createReceiptConfigTable(SQLiteDatabase db) {
        for (AppModule module : BaseLoginActivity._ModuleJsonStructs) {

            StringBuilder configtable = new StringBuilder();
            configtable.append("_id").append(
                    " INTEGER PRIMARY KEY AUTOINCREMENT, ");
            configtable.append("label").append(
                    " VARCHAR, ");
            configtable.append("field").append(
                    " VARCHAR, ");
             configtable.append("fieldtype").append(
                    " VARCHAR");

            // The same ordering applies as in createGridConfigTable.
            ModuleListingFragment.setSelectedModuleID(module.get_moduleId());
            createTable(db, ReceiptConfigTable.getTableName(),
                    configtable.toString());
        }
    }

    private void createSystemSettingsTable(SQLiteDatabase db) {

        StringBuilder sys_table = new StringBuilder();
        sys_table.append("_id").append(
                " INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sys_table.append("name").append(
                " VARCHAR, ");
        sys_table.append("value").append(
                " VARCHAR, ");
        sys_table.append("date").append(
                " VARCHAR, ");
        sys_table.append("uname").append(
                " VARCHAR");

        createTable(db, SystemSettingsTable.getTableName(), sys_table.toString());
    }

    private void createTabItemsTable(SQLiteDatabase db) {
        for (AppModule module : BaseLoginActivity._ModuleJsonStructs) {

            StringBuilder items = new StringBuilder();
            items.append("_id").append(
                    " INTEGER PRIMARY KEY AUTOINCREMENT, ");
            items.append("uid").append(
                    " VARCHAR, ");
            items.append("tabid").append(
                    " VARCHAR, ");
            items.append("tab_seq")
                    .append(" INTEGER DEFAULT -1, ");
            items.append("gridid")
                    .append(" VARCHAR, ");
            items.append("grid_seq").
                    append(" INTEGER DEFAULT -1, ");
            items.append("item_id").append(
                    " VARCHAR, ");
            items.append("item_value").
                    append(" VARCHAR, ");
            items.append("child_tabid")
                    .append(" VARCHAR, ");
            items.append("child_tab_seq")
                    .append(" INTEGER DEFAULT -1, ");
            items.append("item_type")
                    .append(" VARCHAR, ");
            items.append("error")
                    .append(" VARCHAR, ");
            items.append("alias")
                    .append(" VARCHAR, ");
            items.append("modifieddate")
                    .append(" VARCHAR, ");
            items.append("mastervalues")
                    .append(" VARCHAR, ");
            items.append("is_visible")
                    .append(" INTEGER NOT NULL DEFAULT 1, ");
            // SQLite treats NULLs as distinct in UNIQUE, so rows with a NULL in any of these
            // columns never conflict. The sequence columns default to -1, so an omitted sequence
            // still takes part in the check.
            items.append("UNIQUE (uid,tabid,tab_seq,child_tabid,child_tab_seq,gridid,grid_seq,item_id)");

            // The same ordering applies as in createGridConfigTable.
            ModuleListingFragment.setSelectedModuleID(module.get_moduleId());

            createTable(db, TabItemsTable.getTableName(), items.toString());
        }
    }

    private void createApplicationsTable(SQLiteDatabase db) {
        for (AppModule module : BaseLoginActivity._ModuleJsonStructs) {
            StringBuilder applications = new StringBuilder();
            // uid is the primary key, so each uid has at most one application row.
            applications.append("uid VARCHAR PRIMARY KEY, ");
            applications.append("applicationid VARCHAR, ");
            applications.append("applicantid VARCHAR, ");
            applications.append("date VARCHAR, ");
            applications.append("allocationdate VARCHAR, ");
            applications.append("updateddate VARCHAR, ");
            applications.append("syncdate VARCHAR, ");
            // The default is spliced between single quotes into the DDL, so the constant must not
            // contain a quote.
            applications.append("status")
                    .append(" VARCHAR NOT NULL DEFAULT '")
                    .append(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_INCOMPLETE))
                    .append("', ");
            applications.append("invalid_data_fields_count VARCHAR, ");
            applications.append("screenid VARCHAR, ");
            applications.append("app_level_error VARCHAR, ");
            applications.append("created_by VARCHAR, ");
            applications.append("tag VARCHAR, ");
            applications.append("seq VARCHAR ,");
            applications.append("mark_as_complete_loc BLOB, ");
            applications.append("address VARCHAR, ");
            applications.append("addr_lat_lng VARCHAR, ");
            applications.append("is_downloaded INTEGER DEFAULT 0, ");
            applications.append("mastervalues VARCHAR ,");
            applications.append("notification_count INTEGER");

            // The same ordering applies as in createGridConfigTable.
            ModuleListingFragment.setSelectedModuleID(module.get_moduleId());
            createTable(db, ApplicationsTable.getTableName(),
                    applications.toString());
        }
    }


    /**
     * A null inputDB opens the encrypted writable database; every create method in this class
     * passes its own db through instead.
     */
    public void dropTable(SQLiteDatabase inputDB, String tableName) {
        String query = MessageFormat.format("DROP TABLE IF EXISTS {0}",
                tableName);
        SQLiteDatabase db;
        if (inputDB == null) {
            db = getEncryptedWritableDatabase();
        } else {
            db = inputDB;
        }
        db.execSQL(query);
    }

    /**
     * MessageFormat inserts the arguments verbatim; only quotes in the pattern would be special,
     * and it has none. Because of IF NOT EXISTS, a table that already exists keeps its old
     * columns, so columns added here do not reach it.
     */
    public void createTable(SQLiteDatabase inputDB, String tableName,
                            String columns) {
        String query = MessageFormat.format(
                "CREATE TABLE IF NOT EXISTS {0} ({1})", tableName, columns);
        SQLiteDatabase db;
        if (inputDB == null) {
            db = getEncryptedWritableDatabase();
        } else {
            db = inputDB;
        }
        db.execSQL(query);

    }

    // Each error is stored under three keys: full item id with both sequences,
    // second id segment with tab sequence, and second/third segments with both sequences.
    private HashMap<String, String> getValueAndErrorOfField(String uid) {
        // Example: item_id "a.b.c" with tab_seq 2 and child_tab_seq -1 is stored under
        // "a.b.c~2~-1", "b~2" and "b.c~2~-1". Every item_id that reaches the puts needs at least
        // three dot-separated segments, or split()[2] throws ArrayIndexOutOfBoundsException.
        HashMap<String, String> retmap = new HashMap<String, String>();
        // Only NULL errors are filtered here; empty strings still come back and are skipped in the
        // loop.
        String where = "uid=? AND error IS NOT NULL ";

        ArrayList<String> values = new ArrayList<>();
        values.add(uid);
        String[] whereArgs = new String[values.size()];
        values.toArray(whereArgs);

        Cursor cursor = getEncryptedReadableDatabase().query(
                TabItemsTable.getTableName(),
                new String[]{"item_id",
                        "item_value",
                        "error",
                        "tab_seq",
                        "child_tab_seq"}, where, whereArgs,
                null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Integer columns read with getString come back as text, so a default sequence
                // appears as "-1" in the keys.
                String id = cursor.getString(cursor
                        .getColumnIndex("item_id"));
                String tab_seq = cursor.getString(cursor
                        .getColumnIndex("tab_seq"));
                String sub_tab_seq = cursor.getString(cursor
                        .getColumnIndex("child_tab_seq"));
                String error = cursor.getString(cursor
                        .getColumnIndex("error"));

                if (error != null && !error.equals("")) {
                    retmap.put(id + "~" + tab_seq + "~" + sub_tab_seq, error);
                    // This key is shared by every field with the same second segment and tab
                    // sequence, so the error from the row read last wins.
                    retmap.put(id.split("\\.")[1] + "~" + tab_seq, error);
                    retmap.put(id.split("\\.")[1] + "." + id.split("\\.")[2] + "~" + tab_seq + "~" + sub_tab_seq, error);

                }

                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return retmap;

    }

    private String getInlineMasterFromApplicationTable(String uid) {
        net.sqlcipher.Cursor cursor = null;
        // With uid as primary key at most one row is read. With no row, values stays null, as it
        // does when anything in the try throws.
        String values = null;
        try {
            cursor = getEncryptedReadableDatabase().query(
                    ApplicationsTable.getTableName(), null,
                    "uid=?", new String[]{uid},
                    null, null, null);
            if (cursor != null) {
                // moveToNext from the initial position lands on the first row, or past the end
                // when the result is empty.
                cursor.moveToNext();
            }
            while (!cursor.isAfterLast()) {
                values = cursor.getString(cursor
                        .getColumnIndex("mastervalues"));
                cursor.moveToNext();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return values;
    }

    @Override
    public ScreenData getScreenData(String id) {
        Gson gson = new Gson();
        HashMap<String, String> errorsList = getValueAndErrorOfField(id);
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        // Gson returns null for a null JSON string, which happens when there is no row or no
        // mastervalues.
        HashMap<String, String> inlinemaster = gson.fromJson(
                getInlineMasterFromApplicationTable(id), type);
        StringBuilder query = new StringBuilder();
        query.append("SELECT A.uid uid, ");
        query.append(" A.screenid screenid, ");
        query.append(" A.status status, ");
        query.append(" A.mark_as_complete_loc mark_as_complete_loc, ");
        query.append(" A.applicationid applicationid, ");
        query.append(" A.applicantid applicantid, ");
        query.append(" T.item_id item_id, ");
        query.append(" T.alias alias, ");
        query.append(" T.item_value item_value, ");
        query.append(" T.gridid gridid, ");
        query.append(" T.grid_seq grid_seq, ");
        query.append(" T.tabid, ");
        query.append(" T.tab_seq, ");
        query.append(" T.child_tabid, ");
        query.append(" T.child_tab_seq ");
        query.append("from ").append(ApplicationsTable.getTableName())
                .append(" A ");
        // With the LEFT OUTER JOIN, an application without tab items still yields one row whose T
        // columns are null. That row fills the header fields and adds no field data.
        query.append(" LEFT OUTER JOIN ").append(TabItemsTable.getTableName())
                .append(" T ");
        query.append(" ON A.uid = T.uid ");
        query.append("WHERE A.uid = ? ");
        query.append(" ORDER BY uid, tabid, tab_seq, child_tabid, child_tab_seq");
        ScreenData sdata = null;
        String sqlQuery = query.toString();
        Cursor dataCursor = getEncryptedReadableDatabase().rawQuery(sqlQuery,
                new String[]{id});

        sdata = new ScreenData();
        sdata.setUid(id);

        if (inlinemaster != null) {
            sdata.setInlinefields(inlinemaster);
        } else {
            HashMap<String, String> mp = new HashMap<String, String>();
            mp.put("", "");
            sdata.setInlinefields(mp);
        }

        // When no application row exists, only uid and inline fields are set; the errors and grid
        // lists stay unset.
        if (dataCursor != null && dataCursor.getCount() > 0) {
            dataCursor.moveToFirst();

            HashMap<String, GridObject> gridObjs = new HashMap<>();
            HashMap<String, String> sequencelist = new HashMap<>();

            while (!dataCursor.isAfterLast()) {

                String fieldid = dataCursor.getString(dataCursor
                        .getColumnIndex("item_id"));
                String fielddata = dataCursor.getString(dataCursor
                        .getColumnIndex("item_value"));
                String gridid = dataCursor.getString(dataCursor
                        .getColumnIndex("gridid"));
                String gridseq = dataCursor.getString(dataCursor
                        .getColumnIndex("grid_seq"));
                String tabid = dataCursor.getString(dataCursor
                        .getColumnIndex("tabid"));
                String tabseq = dataCursor.getString(dataCursor
                        .getColumnIndex("tab_seq"));
                String subtabid = dataCursor.getString(dataCursor
                        .getColumnIndex("child_tabid"));
                String subtabseq = dataCursor.getString(dataCursor
                        .getColumnIndex("child_tab_seq"));
                int grid_seq = 0;
                // A null or empty grid_seq becomes -1, matching the column default; any other
                // non-numeric text throws NumberFormatException.
                if (gridseq != null && gridseq.length() > 0) {
                    grid_seq = Integer.parseInt(gridseq);
                } else {
                    grid_seq = -1;
                }

                String applicationid = dataCursor.getString(dataCursor
                        .getColumnIndex("applicationid"));
                // Every row carries the same application columns. Empty values are skipped, so
                // they never overwrite a value already set.
                if (applicationid != null && applicationid.length() > 0) {
                    sdata.setApplicationID(applicationid);
                }

                String applicantid = dataCursor.getString(dataCursor
                        .getColumnIndex("applicantid"));
                if (applicantid != null && applicantid.length() > 0) {
                    sdata.setApplicantID(applicantid);
                }

                String screenid = dataCursor.getString(dataCursor
                        .getColumnIndex("screenid"));
                if (screenid != null && screenid.length() > 0) {
                    sdata.setScreenid(screenid);
                }

                String markAsComplete = dataCursor.getString(dataCursor
                        .getColumnIndex("mark_as_complete_loc"));
                if (markAsComplete != null && markAsComplete.length() > 0) {
                    sdata.setMark_as_complete_loc(markAsComplete);
                }

                String status = dataCursor.getString(dataCursor
                        .getColumnIndex("status"));
                if (status != null && status.length() > 0) {
                    sdata.setStatus(status);
                }

                // Null tab and sub-tab ids fall back to ids derived from the field id, and null
                // sequences become "-1", the same as the column defaults.
                if (tabid == null) {
                    tabid = CommonUtils.getTabIdFromFieldId(fieldid);
                }

                if (tabseq == null) {
                    tabseq = "-1";
                }
                if (subtabid == null) {
                    subtabid = CommonUtils.getSubTabIdFromFieldId(fieldid);
                }

                if (subtabseq == null) {
                    subtabseq = "-1";
                }

                // Grid rows are grouped by gridid and keyed by grid_seq; their tab and sub-tab ids
                // are not used.
                if (gridid != null && gridid.length() > 0) {

                    GridObject gobj = gridObjs.get(gridid);
                    if (gobj == null) {
                        gobj = new GridObject();
                    }
                    if (fieldid != null) {
                        gobj.addField(grid_seq, fieldid, fielddata);
                    }
                    gridObjs.put(gridid, gobj);

                } else {

                    if (fieldid != null && !fieldid.equals("")) {
                        // Example: tab "T1" with seq "0" and sub-tab "S1" with seq "-1" give outer
                        // key "T1~0" and inner key "S1~-1".
                        String tabSeqKey = tabid + "~" + tabseq;
                        String subTabSeqKey = subtabid + "~" + subtabseq;
                        if (sdata.getFieldDataList().get(tabSeqKey) == null) {

                            SubTab subtabObject = new SubTab();
                            subtabObject.setSubtabid(subtabid);
                            subtabObject.setSubtabseq(subtabseq);
                            HashMap<String, String> subTable_Fields = new HashMap<>();
                            subTable_Fields.put(fieldid, fielddata);
                            subtabObject.setFields(subTable_Fields);

                            HashMap<String, SubTab> subTabMap = new HashMap<>();
                            subTabMap.put(subTabSeqKey, subtabObject);

                            sdata.getFieldDataList().put(tabSeqKey, subTabMap);
                        } else {

                            if (sdata.getFieldDataList().get(tabSeqKey).get(subTabSeqKey) == null) {
                                SubTab subtabObject = new SubTab();
                                subtabObject.setSubtabid(subtabid);
                                subtabObject.setSubtabseq(subtabseq);
                                HashMap<String, String> subTable_Fields = new HashMap<>();
                                subTable_Fields.put(fieldid, fielddata);
                                subtabObject.setFields(subTable_Fields);
                                sdata.getFieldDataList().get(tabSeqKey).put(subTabSeqKey, subtabObject);
                            } else {
                                // A field id seen twice under the same keys keeps the value from
                                // the later row.
                                sdata.getFieldDataList().get(tabSeqKey).get(subTabSeqKey).getFields().put(fieldid, fielddata);
                            }
                        }
                    }
                }
                dataCursor.moveToNext();
            }
            sdata.setGrdFieldList(gridObjs);
            sdata.setErrorsList(errorsList);
            sdata.setFieldListWithSeq(sequencelist);
        }
        if (dataCursor != null) {
            dataCursor.close();
        }
        return sdata;
    }

    @Override
    public WorkList getListData(String screenIds) {

        HashMap<String, ListData> filteredData = new HashMap<>();

        StringBuilder query = new StringBuilder();

        String[] screenidArr = screenIds.split(",");

        List<String> values = new ArrayList<>();
        // Only applications whose created_by equals the stored server user name are listed.
        values.add(SharedPrefsManager.getMemoryStringValue("server_user_name"));

        List<String> screenArr = new ArrayList<>(Arrays.asList(screenidArr));

        values.addAll(screenArr);

        StringBuilder placeholders = new StringBuilder();
        // There is one "?" per id, in the same order as the ids follow the user name in values.
        // Example: "S1,S2" binds [user, "S1", "S2"] against "created_by=? AND screenid IN (?,?)".
        // Ids are not trimmed, so "S1, S2" binds " S2", and an empty screenIds binds a single "".
        for (int i = 0; i < screenidArr.length; i++) {
            if (i > 0) placeholders.append(",");
            placeholders.append("?");
        }

        query.append("SELECT A.uid , ");
        query.append("A.applicationid applicationid, ");
        query.append(" A.screenid screenid, ");
        query.append(" T.item_id item_id, ");
        query.append(" T.alias alias, ");
        query.append(" T.item_value item_value, ");
        query.append(" A.applicantid applicantid, ");
        query.append(" A.date date, ");
        query.append(" A.allocationdate allocationdate, ");
        query.append(" A.status status, ");
        query.append(" A.created_by created_by, ");
        query.append(" A.mark_as_complete_loc mark_as_complete_loc, ");
        query.append(" A.address address, ");
        query.append(" A.addr_lat_lng addr_lat_lng, ");
        query.append(" A.notification_count notification_count, ");
        query.append(" A.tag tag, ");
        // The alias test sits in the ON clause, not in WHERE, so an application with no aliased
        // item still returns one row with null T columns. NULL aliases also fail "<> ''" and are
        // left out like empty ones.
        query.append(" S.screen_name from ").append(ApplicationsTable.getTableName()).append(" A ")
                .append(" LEFT OUTER JOIN ").append(TabItemsTable.getTableName()).append(" T ")
                .append(" ON A.uid = T.uid")
                .append(" and  T.alias <>''  LEFT OUTER JOIN ").append(ScreenJsonTable.getTableName())
                .append(" S ").append(" ON A.screenid = S.screen_id")
                .append(" WHERE  A.created_by=? ").append("AND A.screenid")
                .append(" IN (").append(placeholders.toString()).append(")");

        // There is no catch, so query errors reach the caller, while the finally block still
        // closes the cursor.
        Cursor cursor = null;

        try {
            String sqlQuery = query.toString();
            cursor = getEncryptedReadableDatabase().rawQuery(sqlQuery, values.toArray(new String[values.size()]));

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    String uid = cursor.getString(cursor.getColumnIndex("uid"));

                    ListData listData = filteredData.get(uid);
                    if (listData == null) {

                        listData = new ListData();

                        listData.setUid(uid);
                        listData.setApplicationid(cursor.getString(cursor.getColumnIndex("applicationid")));
                        listData.setApplicantid(cursor.getString(cursor.getColumnIndex("applicantid")));
                        listData.setScreen_id(cursor.getString(cursor.getColumnIndex("screenid")));
                        listData.setScreenName(cursor.getString(cursor.getColumnIndex("screen_name")));
                        // A null status is shown as STATUS_INCOMPLETE, but the "status" list field
                        // below keeps the raw value.
                        listData.setStatus(cursor.getString(cursor.getColumnIndex("status")) == null ?
                                AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_INCOMPLETE) :
                                cursor.getString(cursor.getColumnIndex("status")));
                        listData.setDate(cursor.getString(cursor.getColumnIndex("date")));
                        listData.setTag(cursor.getString(cursor.getColumnIndex("tag")));

                        listData.setListFields("_date", CommonUtils.getDateFromMillis(cursor.getString(cursor.getColumnIndex("date"))));
                        listData.setListFields("allocationdate", cursor.getString(cursor.getColumnIndex("allocationdate")));
                        listData.setListFields("address", cursor.getString(cursor.getColumnIndex("address")));
                        listData.setListFields("status", cursor.getString(cursor.getColumnIndex("status")));
                        listData.setListFields("_created_by", cursor.getString(cursor.getColumnIndex("created_by")));
                        listData.setListFields("_mark_as_complete_loc", cursor.getString(cursor.getColumnIndex("mark_as_complete_loc")));
                        listData.setListFields("addr_lat_lng", cursor.getString(cursor.getColumnIndex("addr_lat_lng")));
                        listData.setListFields("notification_count", cursor.getString(cursor.getColumnIndex("notification_count")));
                        listData.setListFields("applicantid", cursor.getString(cursor.getColumnIndex("applicantid")));
                        listData.setListFields("_tag", cursor.getString(cursor.getColumnIndex("tag")));

                        filteredData.put(uid, listData);

                    }
                    // This runs for every row, including the first one for a uid. For an
                    // application without matching items, alias and item_value are both null here.
                    listData.setListFields(cursor.getString(cursor.getColumnIndex("alias")),
                            cursor.getString(cursor.getColumnIndex("item_value")));

                    cursor.moveToNext();
                }
            }
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        WorkList list = new WorkList(filteredData);
        return list;
    }
}
