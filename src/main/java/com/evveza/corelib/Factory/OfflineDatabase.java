package com.evveza.corelib.Factory;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import com.evveza.corelib.activity.BaseLoginActivity;
import com.evveza.corelib.app.BaseApplication;
import com.evveza.corelib.db.tables.AccessProfilesTable;
import com.evveza.corelib.db.tables.ApplicationsTable;
import com.evveza.corelib.db.tables.DocumentBlobTable;
import com.evveza.corelib.db.tables.DocumentFamilyTable;
import com.evveza.corelib.db.tables.DocumentNameTable;
import com.evveza.corelib.db.tables.DocumentTable;
import com.evveza.corelib.db.tables.DocumentTableTrans;
import com.evveza.corelib.db.tables.FavouritesTable;
import com.evveza.corelib.db.tables.FilterSelectionTable;
import com.evveza.corelib.db.tables.FilterTable;
import com.evveza.corelib.db.tables.GridConfigTable;
import com.evveza.corelib.db.tables.ListJsonTable;
import com.evveza.corelib.db.tables.MasterMetaDataTable;
import com.evveza.corelib.db.tables.MastersTable;
import com.evveza.corelib.db.tables.ReceiptConfigTable;
import com.evveza.corelib.db.tables.ResetLogTable;
import com.evveza.corelib.db.tables.ScreenJsonTable;
import com.evveza.corelib.db.tables.SystemSettingsTable;
import com.evveza.corelib.db.tables.TabItemsTable;
import com.evveza.corelib.db.tables.UserLoginTable;
import com.evveza.corelib.db.tables.ZoneDetailsTable;
import com.evveza.corelib.db.tables.ZoneTable;
import com.evveza.corelib.fragements.ModuleListingFragment;
import com.evveza.corelib.interfaces.DownloadProgressListener;
import com.evveza.corelib.model.Documents.DocumentFamily;
import com.evveza.corelib.model.Documents.DocumentMaster;
import com.evveza.corelib.model.Documents.DocumentName;
import com.evveza.corelib.widget.AppModule;
import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

class OfflineDatabase extends SQLiteOpenHelper implements com.evveza.corelib.Factory.Connector {

    private static Context mContext;
    private static final String DB_NAME = "rsystemscore.db";
    public static final int CURRENT_DB_VERSION = 4;
    public String key = "";
    public static final String KEY_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS {0} ({1})";
    public static final String KEY_DROP_TABLE = "DROP TABLE IF EXISTS {0}";
    public static final String MESSAGE = "message";
    private static final String DELETE_APPLICATION = "delete_application";

    public OfflineDatabase() {
        // SQLCipher native libraries are loaded in the constructor, before any
        // getEncryptedWritableDatabase call can open the file.
        super(BaseApplication.getInstance(), DB_NAME, null, CURRENT_DB_VERSION);
        mContext = BaseApplication.getInstance();
        key = this.getDatabaseKey();
        SQLiteDatabase.loadLibs(mContext);
    }

    static {
        // A missing "indus" library is only logged, so class initialisation does not fail.
        try {
            System.loadLibrary("indus");
        } catch (UnsatisfiedLinkError e) {
            Log.e("Indus", "WARNING: Could not load native library: " + e.getMessage());
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            // Global tables are created before module tables. One exception stops every creation
            // after it and is only printed, so the open still succeeds with some tables missing.
            createAllGlobalTabel(db);
            createAllDynamicTable(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createAllGlobalTabel(SQLiteDatabase db) {
        createUserLoginTable(db);
        createAccessProfileTable(db);
        createAllowedModulesTable(db);
        createAllowedMenuesTable(db);
        createAllowedSubMenuTable(db);
        createMasterMetaDataTable(db);
        createMastersTable(db);
        createSystemSettingsTable(db);
        createNotificationsTable(db);
        createActionAuditTable(db);
        CreateResetLog(db);
        createDocumentMasterTables(db);
        createDocumentNameTable(db);
        createDocumentTable(db);
        createFilterTable(db);
        createFilterSelectionTable(db);
        createFavouritesTable(db);
        createZonesTable(db);
        createDocumentBlobTable(db);
    }

    @Override
    public void truncateAllTables() {
        // Rows are deleted but the tables are kept, so no create step is needed after truncating.
        SQLiteDatabase db = getEncryptedWritableDatabase();
        db.execSQL("delete from " + UserLoginTable.getTableName());
        db.execSQL("delete from " + AccessProfilesTable.getTableName());
        db.execSQL("delete from AllowedModules");
        db.execSQL("delete from AllowedMenues");
        db.execSQL("delete from AllowedSubMenu");
        db.execSQL("delete from " + MasterMetaDataTable.getTableName());
        db.execSQL("delete from " + MastersTable.getTableName());
        db.execSQL("delete from " + SystemSettingsTable.getTableName());
        db.execSQL("delete from " + "Notifications");
        db.execSQL("delete from " + "ActionAuditTable");
        db.execSQL("delete from " + ResetLogTable.getTableName());
        db.execSQL("delete from " + DocumentFamilyTable.getTableName());
        db.execSQL("delete from " + DocumentNameTable.getTableName());
        db.execSQL("delete from " + DocumentTable.getTableName());
        db.execSQL("delete from " + FilterTable.getTableName());
        db.execSQL("delete from " + FilterSelectionTable.getTableName());
        db.execSQL("delete from " + ZoneTable.getTableName());
        db.execSQL("delete from " + DocumentBlobTable.getTableName());

        // module-specific tables: the table names depend on the selected module
        for (AppModule moduleData : BaseLoginActivity._ModuleJsonStructs) {
            // The six module tables below are named from the globally selected module ID, so that
            // ID is switched before each set of deletes. Afterwards the last module in the list
            // stays selected. With an empty module list, no module table is cleared.
            ModuleListingFragment.setSelectedModuleID(moduleData.get_moduleId());
            db.execSQL("delete from " + GridConfigTable.getTableName());
            db.execSQL("delete from " + ReceiptConfigTable.getTableName());
            db.execSQL("delete from " + TabItemsTable.getTableName());
            db.execSQL("delete from " + ApplicationsTable.getTableName());
            db.execSQL("delete from " + ScreenJsonTable.getTableName());
            db.execSQL("delete from " + ListJsonTable.getTableName());
        }
    }

    @Override
    public void createAllDynamicTable(SQLiteDatabase db) {
        createGridConfigTable(db);
        createReceiptConfigTable(db);
        createTabItemsTable(db);
        createApplicationsTable(db);
        createDeleteApplicationTrigger(db);
        createScrenJsonTable(db);
        createListJsonTable(db);
    }

    private void createZonesTable(SQLiteDatabase db) {
        String key = "zone_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "zone_name VARCHAR, " + "zone_islocked VARCHAR ";

        createTable(db, ZoneTable.getTableName(), key);

        try {
            // The composite key lets a zone have many coordinate rows, while the same zone,
            // latitude and longitude cannot appear twice. Errors creating this table are only
            // printed.
            String detailsKey = "zone_id INTEGER , " + "zone_lat VARCHAR , " + "zone_long VARCHAR, PRIMARY KEY (zone_id,zone_lat,zone_long)";
            createTable(db, ZoneDetailsTable.getTableName(), detailsKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createFavouritesTable(SQLiteDatabase db) {
        String key = "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "UserId VARCHAR, " + "module_id VARCHAR, "
                + "menu_id VARCHAR,"
                + "submenu_type VARCHAR ";

        createTable(db, FavouritesTable.getTableName(), key);
    }

    private void createFilterSelectionTable(SQLiteDatabase db) {
        String key = "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "module_id VARCHAR, " + "menu_id VARCHAR, "
                + "list_id VARCHAR, "
                + "filter_on_id VARCHAR, "
                + "filter_selected_value VARCHAR ";

        try {
            createTable(db, FilterSelectionTable.getTableName(), key);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void createFilterTable(SQLiteDatabase db) {
        String key = "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "module_id VARCHAR, " + "menu_id VARCHAR, "
                + "list_id VARCHAR, "
                + "filteron_id VARCHAR, "
                + "filteron_name VARCHAR, "
                + "filter_type VARCHAR, "
                + "filterdata_type VARCHAR, "
                + "from_date INTEGER, "
                + "to_date INTEGER, "
                + "to_value INTEGER, "
                + "from_value INTEGER ";

        try {
            createTable(db, FilterTable.getTableName(), key);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void createDocumentNameTable(SQLiteDatabase db) {
        String key = "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "uid VARCHAR, "
                + "documentd_id VARCHAR,"
                + "documentd_type VARCHAR,"
                + "verified VARCHAR, "
                + "doc_name_title VARCHAR ";
        // This transaction table is separate from DocumentNameTable, which holds the master list
        // created in createDocumentMasterTables.
        createTable(db, DocumentTableTrans.getTableNameTrans(), key);
    }

    private void createDocumentMasterTables(SQLiteDatabase db) {
        // The master tables use the server-given text _id as primary key, not an autoincrement id,
        // so the same id cannot appear twice.
        String key = "_id VARCHAR PRIMARY KEY, description VARCHAR, mandatory_count INTEGER ";
        createTable(db, DocumentFamilyTable.getTableName(), key);
        key = "_id VARCHAR PRIMARY KEY, family_id VARCHAR, display_name VARCHAR, doc_type VARCHAR, applicant_category VARCHAR, _required VARCHAR, document_level VARCHAR, depends_on VARCHAR ";
        createTable(db, DocumentNameTable.getTableName(), key);
    }

    private void createDocumentTable(SQLiteDatabase db) {
        String key = "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "uid VARCHAR, "
                + "screenId VARCHAR, "
                + "documentd_id VARCHAR,"
                + "documentd_type VARCHAR, "
                + "document BLOB, "
                + "doc_thumbnail BLOB, "
                + "lat VARCHAR, "
                + "long VARCHAR, "
                + "tag VARCHAR, "
                + "srlno INTEGER, "
                + "file_extn VARCHAR, "
                + "file_path VARCHAR, "
                + "upload_status VARCHAR, "
                + "datetime VARCHAR, "
                + "tab_id VARCHAR, "
                + "tab_seq VARCHAR, "
                + "subtab_id VARCHAR, "
                + "subtab_seq VARCHAR ";
        createTable(db, DocumentTable.getTableName(), key);
    }

    private void createDocumentBlobTable(SQLiteDatabase db) {
        String key = "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "uid VARCHAR, "
                + "srlno INTEGER, "
                + "documentd_id VARCHAR,"
                + "documentd_type VARCHAR, "
                + "document BLOB, "
                + "tab_id VARCHAR, "
                + "tab_seq VARCHAR, "
                + "subtab_id VARCHAR, "
                + "subtab_seq VARCHAR ";
        createTable(db, DocumentBlobTable.getTableName(), key);
    }

    private void CreateResetLog(SQLiteDatabase db) {
        // There is no declared key here, so rows are told apart only by SQLite's rowid.
        String key = "module_id VARCHAR, "
                + "action_name VARCHAR, "
                + "user_id VARCHAR, "
                + "status VARCHAR,"
                + "time_stamp VARCHAR";
        createTable(db, ResetLogTable.getTableName(), key);
    }

    private void createScrenJsonTable(SQLiteDatabase db) {

        for (AppModule moduleData : BaseLoginActivity._ModuleJsonStructs) {
            // The column list has no primary key, so repeated screen_id rows are allowed. The
            // table name comes from the module selected just below.
            String key = "screen_id VARCHAR, "
                    + "screen_name VARCHAR, "
                    + "json_data TEXT,"
                    + "version VARCHAR";
            ModuleListingFragment.setSelectedModuleID(moduleData.get_moduleId());
            createTable(db, ScreenJsonTable.getTableName(), key);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The switch is on newVersion, not oldVersion, so the case 4 block runs for every upgrade
        // that ends at version 4. alterTable skips columns that already exist, so running it again
        // adds nothing twice.
        switch (newVersion) {

            case 4:
                // The columns added here also appear in the create statements, so a fresh install
                // and an upgraded install end up with the same columns.
                alterTable(db, DocumentTable.getTableName(), "file_path", "VARCHAR");
                alterTable(db, TabItemsTable.getTableName(), "mastervalues", "VARCHAR");
                alterTable(db, UserLoginTable.getTableName(), "pin", "VARCHAR");
                alterTable(db, UserLoginTable.getTableName(), "pin_login_attempt", "VARCHAR");
                alterTable(db, UserLoginTable.getTableName(), "date_last_update", "VARCHAR");
                alterTable(db, UserLoginTable.getTableName(), "tag", "VARCHAR");
                break;
        }
        // onCreate runs after the column changes so that tables missing entirely are created. It
        // also drops and recreates Notifications, so an upgrade empties that table.
        onCreate(db);
    }

    private void alterTable(SQLiteDatabase database, String tableName, String coloumnName, String dataType) {
        boolean fieldprearnce = this.isFieldExist(database, tableName, coloumnName);
        if (!fieldprearnce)
            database.execSQL("ALTER TABLE  " + tableName + "  ADD COLUMN " + coloumnName + " " + dataType);
    }

    /*
     * Checks whether the given table has a column with the given name
     */
    public boolean isFieldExist(SQLiteDatabase database, String TableName,
                                String fieldName) {
        boolean isExist = false;
        Cursor res = null;
        try {
            // The query is used only for its column metadata. Column names come back even when the
            // table has no rows, so an empty table still reports its columns.
            String sql = "Select * from " + TableName + " limit 1";
            res = database.rawQuery(sql, null);
            int cnt = res.getColumnIndex(fieldName);
            if (cnt != -1) {
                isExist = true;

            }
        } catch (Exception ex) {
            // Any error, such as the table not existing, is reported as "column not present".
            isExist = false;

        } finally {

            if (res != null) {
                // Errors while closing the cursor are ignored so they cannot change the result.
                try {
                    res.close();
                } catch (Exception e) {
                }
            }
        }
        return isExist;
    }

    @Override
    public void saveDocMasters(DocumentMaster documentMasterStruct, DownloadProgressListener downloadProgressListener) {
        // A null master saves nothing and reports no progress.
        if (documentMasterStruct == null)
            return;
        for (DocumentFamily familyData : documentMasterStruct.documentFamily) {
            ContentValues contentValues = getContentValuesDocumentFamilyTable(familyData);
            ArrayList<String> valuesToBind = new ArrayList<String>();
            valuesToBind.add(familyData.getId());
            // Each family is inserted or updated by its _id, so saving the same master twice does
            // not duplicate family rows.
            this.insertOrUpdateIntoTable(DocumentFamilyTable.getTableName(), contentValues, "_id= ? ", valuesToBind);
            for (DocumentName documentNameData : familyData.get_documentNameDetails()) {
                contentValues = getContentValuesDocumentNameTable(familyData.getId(), documentNameData);
                valuesToBind = new ArrayList<String>();
                valuesToBind.add(familyData.getId());
                this.insertOrUpdateIntoTable(DocumentNameTable.getTableName(), contentValues, "_id= ? ", valuesToBind);
            }
            // Progress advances once per family, however many document names it has.
            if (downloadProgressListener != null)
                downloadProgressListener.increaseProgress();
        }
    }

    private ContentValues getContentValuesDocumentFamilyTable(DocumentFamily familyData) {
        ContentValues contentValues = new ContentValues();
        try {
            // Null fields are stored as empty strings, so these columns are never null. For
            // example, a family with no description is stored with description "".
            contentValues.put("_id", familyData.getId() != null ? familyData.getId() : "");
            contentValues.put("description", familyData.getDescription() != null ? familyData.getDescription() : "");
            contentValues.put("mandatory_count", Integer.valueOf(familyData.getMandatoryCount()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentValues;
    }

    private ContentValues getContentValuesDocumentNameTable(String id, DocumentName _documentName) {
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put("_id", _documentName.getDocumentId() != null ? _documentName.getDocumentId() : "");
            contentValues.put("family_id", id != null ? id : "");
            contentValues.put("display_name", _documentName.getDisplayName() != null ? _documentName.getDisplayName() : "");
            contentValues.put("doc_type", _documentName.getDocType() != null ? _documentName.getDocType() : "");
            contentValues.put("applicant_category", _documentName.getApplicantCategory() != null ? _documentName.getApplicantCategory() : "");
            contentValues.put("_required", _documentName.getRequired() != null ? _documentName.getRequired() : "");
            contentValues.put("document_level", _documentName.getDocumentLevel() != null ? _documentName.getDocumentLevel() : "");
            contentValues.put("depends_on", _documentName.getDependsOn() != null ? _documentName.getDependsOn() : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentValues;
    }

    @Override
    public void resetDocMasters(DocumentMaster documentMasterStruct, DownloadProgressListener downloadProgressListener) {
        // All inserts go through one transaction. Rows are committed only if the master is
        // non-null and nothing throws; otherwise endTransaction rolls everything back. Existing
        // rows are not removed here.
        SQLiteDatabase database = this.getEncryptedWritableDatabase();
        database.beginTransaction();
        try {
            try {
                if (documentMasterStruct != null) {
                    for (DocumentFamily familyData : documentMasterStruct.documentFamily) {
                        ContentValues cv = getContentValuesDocumentFamilyTable(familyData);
                        // insert reports a conflict, such as a duplicate text _id, by returning -1
                        // instead of throwing, so the loop carries on past such rows.
                        database.insert(DocumentFamilyTable.getTableName(), null, cv);
                        if (downloadProgressListener != null)
                            downloadProgressListener.increaseProgress();
                    }
                    // Families are all inserted before any document names. Progress is counted
                    // once per family, not per name.
                    for (DocumentFamily familyData : documentMasterStruct.documentFamily) {
                        for (DocumentName documentNameData : familyData.get_documentNameDetails()) {
                            ContentValues cv = getContentValuesDocumentNameTable(familyData.getId(), documentNameData);
                            database.insert(DocumentNameTable.getTableName(), null, cv);
                        }
                    }
                    // With a null master this line is never reached, so the empty transaction is
                    // rolled back.
                    database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            database.endTransaction();
        }

    }

    private void createDeleteApplicationTrigger(SQLiteDatabase db) {
        // The caller's handle must be used when one is given: during onCreate or onUpgrade, asking
        // the helper for a writable database again would re-enter the open in progress. A new
        // handle is opened only when null is passed.
        SQLiteDatabase database = db;
        if(database == null)
            database = getEncryptedWritableDatabase();
        for (AppModule moduleData : BaseLoginActivity._ModuleJsonStructs) {
            ModuleListingFragment.setSelectedModuleID(moduleData.get_moduleId());
            // deleting an application also deletes its tab items
            String sql = "CREATE TRIGGER IF NOT EXISTS " + DELETE_APPLICATION + "_" + TabItemsTable.getTableName() + " AFTER DELETE ON " + ApplicationsTable.getTableName() +
                    " FOR EACH ROW " +
                    "BEGIN " +
                    "DELETE FROM " + TabItemsTable.getTableName() + " WHERE " + "uid" + "=old." + "uid" + " ; " +
                    "END";
            database.execSQL(sql);
        }
    }

    private void createAllowedModulesTable(SQLiteDatabase database) {
        String key = "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ModuleId VARCHAR, " + "ModuleName VARCHAR, "
                + "TextColor VARCHAR, "
                + "TopColor VARCHAR, "
                + "BottomColor VARCHAR, "
                + "ImageId VARCHAR, "
                + "UserId VARCHAR, "
                + "listconfigversion VARCHAR, "
                + "screenconfigversion VARCHAR";

        createTable(database, "AllowedModules", key);
    }

    private void createAllowedMenuesTable(SQLiteDatabase database) {
        String key = "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ModuleId VARCHAR, " + "MenuId VARCHAR, "
                + "MenuName VARCHAR, "
                + "MenuType VARCHAR, "
                + "ItemId VARCHAR, "
                + "TextColor VARCHAR, "
                + "TopColor VARCHAR, "
                + "BottomColor VARCHAR, "
                + "ImageId VARCHAR, "
                + "UserId VARCHAR, "
                + "N VARCHAR ";
        createTable(database, "AllowedMenues", key);
    }

    private void createAllowedSubMenuTable(SQLiteDatabase database) {
        String key = "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ModuleId VARCHAR, " + "MenuId VARCHAR, "
                + "SubMenuId VARCHAR, "
                + "SubMenuName VARCHAR, "
                + "TextColor VARCHAR, "
                + "TopColor VARCHAR, "
                + "BottomColor VARCHAR, "
                + "ImageId VARCHAR, "
                + "UserId VARCHAR, "
                + "N VARCHAR ";
        createTable(database, "AllowedSubMenu", key);
    }

    private void createNotificationsTable(SQLiteDatabase database) {
        try {
            // Notifications is dropped every time onCreate runs, so its schema is always the one
            // below and its rows never survive a create or upgrade pass. Drop errors are swallowed
            // so the create still runs.
            dropTable(database, "Notifications");
        } catch (Throwable t) {
            // errors while dropping the table are ignored

        }
        String key = "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "appId VARCHAR, " + "groupId VARCHAR, "
                + "notificationId VARCHAR, "
                + "moduleid VARCHAR, "
                + "messageText VARCHAR, "
                + "action VARCHAR, "
                + "actionTarget VARCHAR, "
                + "createdDate VARCHAR, "
                + "status VARCHAR, "
                + "user_id VARCHAR, "
                + "pinned VARCHAR DEFAULT 'N' ";

        createTable(database, "Notifications", key);
    }

    private void createUserLoginTable(SQLiteDatabase database) {
        String key = "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "username VARCHAR, " + "last_synced_on LONG, "
                + "login_attempts INTEGER, "
                + "password VARCHAR, "
                + "ping_fed_user VARCHAR, "
                + "login_token VARCHAR, "
                + "client_token VARCHAR, "
                + "last_login_time VARCHAR, "
                + "ping_fed_pass VARCHAR, "
                + "release_version VARCHAR, "
                + "masterdataversion VARCHAR, "
                + "mastertimestamp VARCHAR, "
                + "globalconfigversion VARCHAR, "
                + "pin VARCHAR, "
                + "pin_login_attempt VARCHAR, "
                + "date_last_update VARCHAR, "
                + "tag VARCHAR";

        createTable(database, UserLoginTable.getTableName(), key);
    }

    private void createAccessProfileTable(SQLiteDatabase database) {
        String key = "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "username VARCHAR, "
                + "item_id VARCHAR";

        createTable(database, AccessProfilesTable.getTableName(), key);
    }
}
