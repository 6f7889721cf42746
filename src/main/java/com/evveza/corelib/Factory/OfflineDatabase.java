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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evveza.corelib.pojoclasses.Allocationbeans.SubTab;
import com.evveza.corelib.pojoclasses.GridObject;
import com.evveza.corelib.pojoclasses.ListData;
import com.evveza.corelib.pojoclasses.ScreenData;
import com.evveza.corelib.pojoclasses.WorkList;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;
import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import com.evveza.corelib.model.FilterOptionsData;
import com.evveza.corelib.webservices.Applications;
import com.evveza.corelib.webservices.Masters;
import java.util.Map;
import com.evveza.corelib.pojoclasses.ListConfig;
import com.evveza.corelib.pojoclasses.ReceiptConfig;
import com.evveza.corelib.pojoclasses.Screens;
import com.evveza.corelib.utilityclasses.WebServiceMethods;
import com.evveza.corelib.webservices.JsonResponse;
import com.evveza.corelib.webservices.Notification;
import com.evveza.corelib.webservices.User;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import com.evveza.corelib.model.TabsItem;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.webservices.MasterMetaData;
import com.evveza.corelib.widget.AppModuleMenu;
import com.evveza.corelib.widget.AppModuleSubMenu;
import org.json.JSONArray;
import org.json.JSONObject;
import com.evveza.corelib.model.Documents.DocumentSet;
import com.evveza.corelib.model.Documents.Documents;
import com.evveza.corelib.model.Documents.ImageDetails;
import com.evveza.corelib.pojoclasses.Document.Document;
import java.io.File;
import java.io.FileInputStream;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import com.evveza.corelib.activity.MobilActivity;
import com.evveza.corelib.pojoclasses.Document.DocumentNameTableTrans;
import com.evveza.corelib.pojoclasses.Fields;
import com.evveza.corelib.pojoclasses.Sections;
import com.evveza.corelib.pojoclasses.SubTabs;
import com.evveza.corelib.pojoclasses.Tabs;
import java.text.ParseException;
import com.evveza.corelib.model.DashBoard.DashBoard;
import com.evveza.corelib.model.DashBoard.DashBoardCellDetail;
import com.evveza.corelib.model.DashBoard.DashBoardHeader;
import com.evveza.corelib.model.DashBoard.DashBoardSection;
import com.evveza.corelib.model.DashBoard.DashBoardSubHeader;
import com.evveza.corelib.model.FilterDetails;
import com.evveza.corelib.model.Favourite;
import com.evveza.corelib.pojoclasses.Document.DocumentAudio;
import org.json.JSONException;
import com.google.android.gms.maps.model.LatLng;
import com.evveza.corelib.db.tables.ActionAuditTable;
import com.evveza.corelib.model.Zone;
import com.evveza.corelib.pojoclasses.UserZoneData;
import com.evveza.corelib.pojoclasses.ZoneData;
import com.evveza.corelib.model.Documents.CutDocuments;

/**
 * SQLCipher helper that creates the per-module tables and reads applications with their tab items
 * into ScreenData and WorkList objects.
 *
 * SQLCipher-backed store behind Connector. Every query goes through the encrypted readable or
 * writable database, and rows are keyed by uid.
 *
 * SQLCipher-backed Connector. Reads and writes go through getEncryptedReadableDatabase and
 * getEncryptedWritableDatabase, and most failures are printed and answered with an empty, null or
 * zero result.
 *
 * mContext is static, so every instance shares one Context, and clearTrack reads the user name
 * through it.
 *
 * Connector backed by a SQLCipher database. Every query closes its cursor before returning.
 * Notification methods read the user from the in-memory "server_user_name" value. The other
 * methods read it through SharedPrefsManager with mContext.
 *
 * Stores master data, settings, applications, tab items and menus in a database opened through
 * SQLCipher's SQLiteOpenHelper.
 *
 * Reads module, menu and document setup from the encrypted local database. Every module, menu and
 * submenu it returns must also appear in BaseLoginActivity.lstAccessProfiles.
 *
 * Connector implementation backed by SQLCipher; every read and write goes through the encrypted
 * database handles.
 *
 * Implements Connector over a SQLCipher open helper. The query methods shown print exceptions
 * instead of throwing them and close their cursor in finally. Dashboard content is built in code
 * rather than read from a table.
 *
 * Connector backed by a SQLCipher open helper. The methods shown build fixed dashboard data in
 * memory and do not touch the database.
 *
 * SQLCipher-backed helper behind the Connector interface. Every database open passes the key
 * field, so that field must hold the right passphrase before the first query or save.
 *
 * Offline store for filters, favourites, recordings, tab items and receipt config, read and
 * written through the encrypted database handles. Most methods print failures and return an empty
 * or default value rather than throw; those that do not are noted.
 *
 * Connector backed by a SQLCipher database; every read and write goes through
 * getEncryptedReadableDatabase or getEncryptedWritableDatabase. Document and blob rows share the
 * key uid, document id, type, serial number, tab and sub-tab id and sequence.
 *
 * Encrypted helper that reads and writes zones, documents, document blobs, menu mappings and
 * notifications.
 */
class OfflineDatabase extends SQLiteOpenHelper implements Connector {

    /**
     * This field is static, so every instance shares one context. It must be set before a
     * notification is shown.
     */
    private static Context mContext;
    private static final String DB_NAME = "rsystemscore.db";
    public static final int CURRENT_DB_VERSION = 4;
    /**
     * Read each time a database is opened. Changing it after an open only affects later open
     * calls.
     */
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
                for (AppModule moduleData : BaseLoginActivity._ModuleJsonStructs) {
                    ModuleListingFragment.setSelectedModuleID(moduleData.get_moduleId());
                    alterTable(db, TabItemsTable.getTableName(), "mastervalues", "VARCHAR");
                }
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
                valuesToBind.add(documentNameData.getDocumentId());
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
        return new WorkList(filteredData);
    }

	/**
	 * Get the JSON data of a list from table by item_id
	 * 
	 * @param listId
	 *            - item id of the List
	 * @return String - JSON from table (of the last matching row)
	 */
	@Override
	public String getJsonList(String listId) {
		String json = null;
		Cursor cursor = null;

		try {

			cursor = getEncryptedReadableDatabase().query(ListJsonTable.getTableName(), null, "item_id=?", new String[]{listId}, null, null, null);
			if (cursor != null) {
				cursor.moveToNext();
			}
			// The loop overwrites json on each row, so the last matching row wins. If no row
			// matches, null is returned.
			while (!cursor.isAfterLast()) {
				json = cursor.getString(cursor.getColumnIndex("json_data"));
				cursor.moveToNext();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return json;
	}

	/**
	 * Get JSON Data as String from {@link ScreenJsonTable}
	 *
	 * @param screenId
	 *            - unique id field of table from which data will be fetch
	 * @return String - the required JSON data string
	 */
	@Override
	public String getJsonScreen(String screenId) {
		Cursor cursor = null;
		String json = null;

		try {

			cursor = getEncryptedReadableDatabase().query(ScreenJsonTable.getTableName(), null, "screen_id=?", new String[] { screenId }, null, null, null);
			if (cursor != null) {
				cursor.moveToNext();
			}
			while (!cursor.isAfterLast()) {
				json = cursor.getString(cursor.getColumnIndex("json_data"));
				// Each row is stored encoded and decoded before use. Only the last decoded value
				// is returned.
				json= CommonUtils.getDecodedString(json);
				cursor.moveToNext();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return json;
	}

	/**
	 * Get Tags from MASTERS Table
	 * 
	 * @return ArrayList<FilterOptionsData>
	 */
	@Override
	public ArrayList<FilterOptionsData> getTagsFromMaster() {

		ArrayList<FilterOptionsData> filterList = new ArrayList<>();
		// Only TAG masters are read, ordered by code. Rows with a blank code are skipped.
		Cursor cursor = getEncryptedReadableDatabase().query(MastersTable.getTableName(), null, "mastername= ?", new String[] { "TAG" }, null, null, "code ASC");

		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				FilterOptionsData data;
				String tagsValue = "";
				tagsValue = cursor.getString(cursor.getColumnIndex("code"));
				if (tagsValue != null && tagsValue.trim().length() > 0) {
					data = new FilterOptionsData();
					data.fieldId = cursor.getString(cursor.getColumnIndex("mastername"));
					data.fieldValue = tagsValue;
					filterList.add(data);
				}
				cursor.moveToNext();
			}
			cursor.close();
		}

		return filterList;
	}

	/**
	 * The tag column holds comma-separated tags. "a,b" gives "a" and "b", and pieces are not
	 * trimmed. An unknown uid gives an empty list.
	 */
	@Override
	public ArrayList<String> getTagForApplication(String uid) {
		Cursor cursor;
		cursor = getEncryptedReadableDatabase().query(ApplicationsTable.getTableName(), new String[] { "tag" }, "uid=?", new String[] { uid }, null, null, null);
		String tagListStr = "";
		ArrayList<String> tagList = new ArrayList<>();
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					tagListStr = cursor.getString(cursor.getColumnIndex("tag"));
					if (tagListStr != null && tagListStr.length() > 0) {

						// check if we got multiple tags or single tag
						if (tagListStr.contains(",")) {
							String[] tags = tagListStr.split(",");
							for (int tag = 0; tag < tags.length; tag++) {
								tagList.add(tags[tag]);
							}
						} else {
							tagList.add(tagListStr);
						}

					}
					cursor.moveToNext();

				}
			}
			cursor.close();
		}
		return tagList;
	}

	/**
	 * Masters are unique on mastername and code. Saving the same pair again updates that row.
	 */
	@Override
	public void saveMasters(Masters dataMaster) {
		ArrayList<String> whereParams = new ArrayList<>();
		ContentValues contentVal = getContentValuesMastersTable(dataMaster.mastername, dataMaster);

		whereParams.add(dataMaster.mastername);
		whereParams.add(dataMaster.code);
		insertOrUpdateIntoTable(MastersTable.getTableName(), contentVal, "mastername= ? AND code= ? ", whereParams);
	}

	private ContentValues getContentValuesMastersTable(String mastername, Masters dataMaster) {
		ContentValues mastersCV = new ContentValues();
		try {
			mastersCV.put("mastername", mastername);
			mastersCV.put("code", dataMaster.code);
			mastersCV.put("description", dataMaster.description);
			mastersCV.put("parentcode", dataMaster.parentcode);
			mastersCV.put("operation", dataMaster.operation);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mastersCV;
	}

	@Override
	public void saveTagsToApplicationsTable(String uid, String tags) {
		ArrayList<String> whereParams = new ArrayList<>();
		ContentValues applicationCV = new ContentValues();
		applicationCV.put("uid", uid);
		applicationCV.put("tag", tags);
		whereParams.add(uid);
		insertOrUpdateIntoTable(ApplicationsTable.getTableName(), applicationCV, "uid=?", whereParams);
	}

	@Override
	public void deleteApplications(String uid) {
		// Removes the application's rows from the applications, tab items and document tables.
		getEncryptedWritableDatabase().delete(ApplicationsTable.getTableName(), "uid=? ", new String[] { uid });
		getEncryptedWritableDatabase().delete(TabItemsTable.getTableName(), "uid=? ", new String[] { uid });
		getEncryptedWritableDatabase().delete(DocumentTable.getTableName(), "uid=? ", new String[] { uid });

	}

	@Override
	public void deleteTabListCard(String uid, String tabSequence, String screenId) {
		// Arguments are bound in clause order, so screenId matches tabid and tabSequence matches
		// tab_seq, which differs from the parameter order.
		getEncryptedWritableDatabase().delete(TabItemsTable.getTableName(), "uid=? and tabid=? and tab_seq=? ", new String[] { uid, screenId, tabSequence });

	}

	@Override
	public void deleteSubTabListCard(String uid, String tabSequence, String screenId, String subTabSequence, String subTabId) {
		// The bind order is uid, screenId, tabSequence, subTabId, subTabSequence, following the
		// clause rather than the signature.
		getEncryptedWritableDatabase().delete(TabItemsTable.getTableName(), "uid=? and tabid=? and tab_seq=? and child_tabid=? and child_tab_seq=? ",
				new String[] { uid, screenId, tabSequence, subTabId, subTabSequence });

	}

	@Override
	public void saveStatus(String uid, String status) {
		ArrayList<String> whereParams = new ArrayList<>();
		// A null uid writes nothing.
		if (uid != null) {
			ContentValues applicationCV = new ContentValues();
			applicationCV.put("uid", uid);
			applicationCV.put("status", status);
			whereParams.add(uid);
			insertOrUpdateIntoTable(ApplicationsTable.getTableName(), applicationCV, "uid=?", whereParams);
		}
	}

	@Override
	public void saveAddress(String uid, String address) {
		ArrayList<String> whereParams = new ArrayList<>();
		if (uid != null) {
			ContentValues applicationCV = new ContentValues();
			applicationCV.put("uid", uid);
			applicationCV.put("address", address);
			// Changing the address clears the stored coordinates, so lat and lng read as unset
			// afterwards.
			applicationCV.put("addr_lat_lng", "");
			whereParams.add(uid);
			insertOrUpdateIntoTable(ApplicationsTable.getTableName(), applicationCV, "uid=?", whereParams);
		}
	}

	/**
	 * columnName is used directly as the column to write, so it must name a column of the
	 * applications table. The value is milliseconds since the epoch.
	 */
	@Override
	public void saveTimeStamp(String uid, String columnName) {
		if (uid != null) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(columnName, System.currentTimeMillis());

			ArrayList<String> whereParams = new ArrayList<>();
			whereParams.add(uid);
			insertOrUpdateIntoTable(ApplicationsTable.getTableName(), contentValues, "uid=? ", whereParams);
		}
	}

	@Override
	public void clearAllErrors(String uid) {
		ArrayList<String> whereParams = new ArrayList<>();
		ContentValues contentValue = new ContentValues();

		contentValue.put("uid", uid);
		contentValue.put("error", "");

		whereParams.add(uid);
		// Only rows that currently hold a non-empty error are updated. This is an update only, and
		// no row is inserted.
		updateIntoTable(TabItemsTable.getTableName(), contentValue, "uid=? AND error != '' AND error IS NOT NULL", whereParams);
	}

	@Override
	public HashMap<String, String> getStatusOfModules(String resetType) {
		Cursor c = null;
		HashMap<String, String> dataList = null;
		try {
			String sql = "";

			sql += "select module_id,action_name,status from ResetLOgTable where user_id =?";
			// Rows are limited to the server user name held in SharedPrefsManager memory.
			String serverUserId = SharedPrefsManager.getMemoryStringValue("server_user_name");
			String[] whereArgs = new String[]{serverUserId};
			c = getEncryptedReadableDatabase().rawQuery(sql, whereArgs);

			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				dataList=new HashMap<>();
				while (!c.isAfterLast()) {
					String action_type = c.getString(c.getColumnIndex("module_id")) + "-" + c.getString(c.getColumnIndex("action_name"));
					String status = c.getString(c.getColumnIndex("status"));
					dataList.put(action_type, status);
					c.moveToNext();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return dataList;
	}

	private Applications getApplicationFromCursor(Cursor cursor) {
		Applications applications = new Applications();
		applications.uid = cursor.getString(cursor.getColumnIndex("uid"));
		applications.applicantid = cursor.getString(cursor.getColumnIndex("applicantid"));
		applications.applicationid = cursor.getString(cursor.getColumnIndex("applicationid"));
		applications.date = cursor.getString(cursor.getColumnIndex("date"));
		applications.mark_as_complete_loc = cursor.getString(cursor.getColumnIndex("mark_as_complete_loc"));
		applications.status = cursor.getString(cursor.getColumnIndex("status"));
		applications.invalidDataFieldsCount = cursor.getString(cursor.getColumnIndex("invalid_data_fields_count"));
		// Both typeId and screenid come from the screenid column.
		applications.typeId = cursor.getString(cursor.getColumnIndex("screenid"));
		applications.screenid = cursor.getString(cursor.getColumnIndex("screenid"));
		applications.appLevelError = cursor.getString(cursor.getColumnIndex("app_level_error"));
		applications.createdByUserId = cursor.getString(cursor.getColumnIndex("created_by"));
		applications.notificationCount = cursor.getString(cursor.getColumnIndex("notification_count"));
		applications.tag = cursor.getString(cursor.getColumnIndex("tag"));
		String latLng = cursor.getString(cursor.getColumnIndex("addr_lat_lng"));
		// A value such as "12.3,45.6" gives lat "12.3" and lng "45.6". Without a comma, lat and
		// lng stay unset.
		if (latLng != null && latLng.length() > 0 && latLng.contains(",")) {
			String[] arr = latLng.split(",");
			applications.lat = arr[0];
			applications.lng = arr[1];
		}
		// Address, seq, allocationdate and syncdate read as "" when the column is null.
		applications.address = cursor.getString(cursor.getColumnIndex("address")) == null ? "" : cursor.getString(cursor.getColumnIndex("address"));
		applications.sequence = cursor.getString(cursor.getColumnIndex("seq")) == null ? "" : cursor.getString(cursor.getColumnIndex("seq"));
		applications.allocationdate = cursor.getString(cursor.getColumnIndex("allocationdate")) == null ? "" : cursor.getString(cursor.getColumnIndex("allocationdate"));
		applications.syncdate = cursor.getString(cursor.getColumnIndex("syncdate")) == null ? "" : cursor.getString(cursor.getColumnIndex("syncdate"));
		applications.updateddate = cursor.getString(cursor.getColumnIndex("updateddate"));
		applications.inlinefields = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("mastervalues")), new TypeToken<HashMap<String, String>>(){}.getType());
		return applications;
	}

	/**
	 * An empty or null id matches IS NULL, not an empty string. Only rows created by the current
	 * server user are searched.
	 */
	@Override
	public String getUid(String applicationId, String applicantId, String screenId) {
		Cursor cursor = null;
		String uid = null;
		try {

			ArrayList<String> args = new ArrayList<>();
			String selection = "";
			if (applicationId == null || applicationId.length() <= 0) {
				selection += "applicationid IS NULL";
			} else {
				selection += "applicationid= ?";
				args.add(applicationId);
			}
			// An empty applicant id names none (a notification's target gives only the
			// application and the screen), so it does not narrow the search.
			if (applicantId != null && applicantId.length() > 0) {
				selection += " AND applicantid= ?";
				args.add(applicantId);
			}
			if (screenId == null || screenId.length() <= 0) {
				selection += " AND screenid IS NULL";
			} else {
				selection += " AND screenid= ?";
				args.add(screenId);
			}

			selection += " AND created_by= ?";
			// This parameter is added last, matching the final placeholder after the optional
			// ones.
			args.add(SharedPrefsManager.getMemoryStringValue("server_user_name"));

			cursor = getEncryptedReadableDatabase().query(ApplicationsTable.getTableName(), null, selection, args.toArray(new String[args.size()]), null, null, null);
			if (cursor != null && cursor.getCount() > 0) {

				cursor.moveToFirst();
				String lastUid = null;
				for (int i = 0; i < cursor.getCount(); i++) {
					lastUid = cursor.getString(cursor.getColumnIndex("uid"));

					cursor.moveToNext();

				}
				// When several rows match, the uid of the last row read is returned. If none match
				// or the query fails, the result is null.
				uid = lastUid;

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return uid;
	}

	/**
	 * Null parts are replaced with fixed defaults: tab_seq "01", child ids and sequences "-1",
	 * gridid "". An empty grid sequence also becomes "-1".
	 */
	@Override
	public ContentValues getContentValuesTabItemsTable(String item_id, String item_value, String uid, String tabid, String tab_sequence, String child_tabid, String child_tab_seq, String gridId,
			String gridSequence, String item_type, String alias, String mastervalue) {
		ContentValues tabITemsCv = new ContentValues();
		try {
			tabITemsCv.put("uid", uid);
			tabITemsCv.put("tabid", tabid);
			tabITemsCv.put("tab_seq", (tab_sequence == null ? "01" : tab_sequence));
			tabITemsCv.put("child_tabid", child_tabid == null ? "-1" : child_tabid);
			tabITemsCv.put("child_tab_seq", child_tab_seq == null ? "-1" : child_tab_seq);
			tabITemsCv.put("gridid", gridId == null ? "" : gridId);
			tabITemsCv.put("grid_seq", (gridSequence == null || gridSequence.isEmpty()) ? "-1" : gridSequence);
			tabITemsCv.put("item_id", item_id);
			tabITemsCv.put("item_type", item_type);
			tabITemsCv.put("item_value", item_value);
			tabITemsCv.put("mastervalues", mastervalue);
			tabITemsCv.put("alias", alias);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tabITemsCv;
	}

	public int saveTabItemData(String itemIds, String itemValues, String uid, String tabid, int tabSequence, String subTabid, int subTabSequence, String gridId, String gridSequence,
			String item_type, String alias) {
		int newSubTabSequence;

		// A negative subTabSequence asks for a new repetition. Zero or above reuses that sequence
		// as given.
		if (subTabSequence < 0) {
			// GET NEXT FREE SUBTAB SEQUENCE FOR THIS SUB TAB
			StringBuilder queryString = new StringBuilder();
			queryString.append("Select child_tab_seq from " + TabItemsTable.getTableName());
			queryString.append(" where uid = ? ");
			queryString.append(" and tabid = ?");
			queryString.append(" and tab_seq = ?");
			queryString.append(" and child_tabid = ?");

			// The query skips the child_tab_seq filter so it sees every existing repetition of
			// this sub tab.
			Cursor cursor = getEncryptedReadableDatabase().rawQuery(queryString.toString(), new String[] { uid, tabid, String.valueOf(tabSequence), subTabid });

			newSubTabSequence = 0;
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					int child_tab_seq = cursor.getInt(cursor.getColumnIndex("child_tab_seq"));
					// The result is the highest existing sequence plus one, or 0 when none exist.
					// For example, rows 0, 1 and 3 give 4.
					if (child_tab_seq >= newSubTabSequence) {
						newSubTabSequence = child_tab_seq + 1;
					}
					cursor.moveToNext();
				}
				cursor.close();
			}
		} else {
			newSubTabSequence = subTabSequence;
		}
		ArrayList<String> whereParams = new ArrayList<>();
		// For the new_repeat_subtab marker item, the stored value is the allocated sequence, not
		// itemValues.
		ContentValues contentVal = getContentValuesTabItemsTable(itemIds, itemIds.equalsIgnoreCase("new_repeat_subtab") ? String.valueOf(newSubTabSequence) : itemValues, uid, tabid,
				String.valueOf(tabSequence), subTabid, String.valueOf(newSubTabSequence), gridId, gridSequence, item_type, alias, null);

		// These defaults must stay equal to those in getContentValuesTabItemsTable. Otherwise the
		// where clause cannot find the row just written and each save adds a duplicate.
		String validItemId = (gridId == null) ? "" : gridId;
		String valid_grid_seq = (gridSequence == null || gridSequence.isEmpty()) ? "-1" : gridSequence;
		String valid_sub_tab_id = (subTabid == null) ? "-1" : subTabid;
		// Parameters are added in the order of the placeholders below: uid, tabid, tab_seq,
		// child_tabid, child_tab_seq, item_id, gridid, grid_seq.
		whereParams.add(uid);
		whereParams.add(tabid);
		whereParams.add(String.valueOf(tabSequence));
		whereParams.add(valid_sub_tab_id);
		whereParams.add(String.valueOf(newSubTabSequence));
		whereParams.add(itemIds);
		whereParams.add(validItemId);
		whereParams.add(valid_grid_seq);

		insertOrUpdateIntoTable(TabItemsTable.getTableName(), contentVal,
				"uid=? AND tabid=? AND tab_seq=? AND child_tabid=? AND child_tab_seq=? AND item_id=? AND gridid=? AND grid_seq=?", whereParams);
		// The sequence actually used is returned so that later items of the same repetition can
		// pass it back in.
		return newSubTabSequence;
	}

	@Override
	public List<Map<String, String>> getActionList(String uid, String actionId) {
		Cursor tabitems = null;
		Map<String, String> map = null;
		List<Map<String, String>> answerMap = null;

		try {
			// The action id is split on commas with one placeholder per piece. For example, "a,b"
			// gives "uid = ? AND item_id IN (?,?)" with params [uid, a, b].
			String items[] = actionId.split(",");
			List<String> params = new ArrayList<>();

			params.add(uid);
			params.addAll(Arrays.asList(items));
			StringBuilder queryParams = new StringBuilder();

			for (int i = 0; i < items.length; i++) {
				if (i > 0) {
					queryParams.append(",");
				}
				queryParams.append("?");
			}

			String selection = "uid = ? AND item_id IN (" + queryParams.toString() + ")";

			tabitems = getEncryptedReadableDatabase().query(TabItemsTable.getTableName(), null, selection, params.toArray(new String[params.size()]), null, null, null);
			// The result is null when no row matches, otherwise a list holding one map. A repeated
			// item_id keeps the last value read.
			if (tabitems != null && tabitems.getCount() > 0) {
				answerMap = new ArrayList<>();
				map = new HashMap<>();
				tabitems.moveToFirst();
				for (int i = 0; i < tabitems.getCount(); i++) {
					String key = tabitems.getString(tabitems.getColumnIndex("item_id"));
					String value = tabitems.getString(tabitems.getColumnIndex("item_value"));
					map.put(key, value);
					tabitems.moveToNext();
				}
				answerMap.add(map);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tabitems != null)
				tabitems.close();
		}

		return answerMap;
	}

    @Override
    public ArrayList<String> getAccessableScreenList()
    {
        ArrayList<String> accessList = new ArrayList<>();
        Cursor cursor = null;
        try {

            // Joins AllowedSubMenu to the access profiles on SubMenuId = item_id for the user held
            // in memory prefs. DISTINCT stops a submenu being listed twice when several profiles
            // grant it.
            cursor = getEncryptedReadableDatabase().rawQuery(
                    "select DISTINCT SubMenuName from  AllowedSubMenu a ," + AccessProfilesTable.getTableName() + " b  where SubMenuId = item_id and username =? ",
                    new String[]{SharedPrefsManager.getMemoryStringValue("server_user_name")});
            if(cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    accessList.add(cursor.getString(cursor.getColumnIndex("SubMenuName")));
                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Empty, never null, when there are no rows or the query fails.
        return accessList;
    }

    @Override
    public void resetScreenJson(JsonResponse jsonResponse, DownloadProgressListener progressListener) {
        SQLiteDatabase database = getEncryptedWritableDatabase();
        // All screen inserts share one transaction. An exception skips setTransactionSuccessful,
        // so endTransaction rolls them back, and the exception is only printed.
        database.beginTransaction();
        try
        {
            List<Screens> screensArrayList = jsonResponse.response.getScreens();
            for (Screens screens : screensArrayList )
            {
                final ArrayList<ReceiptConfig> receiptConfigs = screens.getReceiptconfig();
                if(receiptConfigs!=null) {
                    saveReceiptConfig(
                            receiptConfigs
                    );
                }

                ContentValues values = getContentValuesScreenJsonTable(screens);
                // Plain insert, not upsert: rows already in the table are not removed here.
                database.insert(ScreenJsonTable.getTableName(), null, values);
                //Increase Progress
                if(progressListener != null)
                progressListener.increaseProgress();
            }

            database.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            database.endTransaction();
        }
    }

    public void saveReceiptConfig(List<ReceiptConfig> receiptConfigs) {

        try {
            if (receiptConfigs != null) {
                // An exception from one item ends the loop, and later items are not saved.
                for (ReceiptConfig receiptConfig : receiptConfigs) {
                    saveReceiptConfigData(
                            receiptConfig
                    );
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void saveReceiptConfigData(ReceiptConfig receiptConfig) {
        ArrayList<String> arrayList = new ArrayList<>();
        ContentValues values = getContentValuesReceiptConfigTable(receiptConfig);
        arrayList.add(receiptConfig.label);
        arrayList.add(receiptConfig.field);
        arrayList.add(receiptConfig.fieldtype);
        // The three key columns are also the only values written, so a repeat save matches the
        // existing row and adds none.
        insertOrUpdateIntoTable(ReceiptConfigTable.getTableName(), values, "label= ? AND field= ? AND fieldtype=?", arrayList);

    }

    private ContentValues getContentValuesReceiptConfigTable(ReceiptConfig receiptConfig) {
        ContentValues values = new ContentValues();
        try {
            values.put("label", receiptConfig.label);
            values.put("field", receiptConfig.field);
            values.put("fieldtype", receiptConfig.fieldtype);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return values;
    }

    @Override
    public String getName(String id){

        String [] data = id.split("-");
        String menuName = null;
        net.sqlcipher.Cursor menuCursor = null;
        try
        {
            SQLiteDatabase sqLiteDatabase = getEncryptedReadableDatabase();
            menuCursor = sqLiteDatabase.rawQuery("Select ModuleName from  AllowedModules  where moduleid = ?",
                    new String[]{data[0]});
            if(menuCursor != null && menuCursor.getCount() > 0)
            {
                menuCursor.moveToFirst();
                // If several rows share the module id, the last one wins.
                while (!menuCursor.isAfterLast())
                {
                    menuName = menuCursor.getString(menuCursor.getColumnIndex("ModuleName"));
                    menuCursor.moveToNext();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(menuCursor != null){
                menuCursor.close();
            }
        }

        // The id must contain "-" or data[1] throws outside the try. "7-Home" returns the
        // ModuleName for moduleid 7 plus " Home", and with no matching module it returns "null
        // Home".
        return menuName + " " + data[1];
    }


    private ContentValues getContentValuesScreenJsonTable(Screens screens)
    {
        ContentValues values = new ContentValues();
        try
        {
            values.put("screen_id", screens.getId());
            values.put("screen_name", screens.getName());
            String jsonData = WebServiceMethods.convertResponseToString(screens);
            // Screen JSON is stored encoded, while list config JSON is stored as is, so readers
            // must decode only this column. When the conversion gives null the column is left out,
            // so an update keeps the old json_data.
            if(jsonData != null)
            values.put("json_data", CommonUtils.getEncodedString(jsonData));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return values;
    }


    @Override
    public void resetListConfig(JsonResponse jsonResponse, DownloadProgressListener progressListener) {
        SQLiteDatabase database = getEncryptedWritableDatabase();
        database.beginTransaction();
        try {
            // Same transaction rule as resetScreenJson: one failing insert rolls back the whole
            // batch, and progress still has to be counted per item.
            ArrayList<ListConfig> listConfigArrayList = jsonResponse.response.getListConfig();
            for (ListConfig listConfig : listConfigArrayList) {
                ContentValues values = getContentValuesListConfigTable(listConfig);
                database.insert(ListJsonTable.getTableName(), null, values);
                //Increase Progress count
                if (progressListener != null)
                    progressListener.increaseProgress();

            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    private ContentValues getContentValuesListConfigTable(ListConfig listConfig) {
        ContentValues values = new ContentValues();
        values.put("item_id", listConfig.getId());
        values.put("screen_name", listConfig.getScreen());
        // No try here, unlike the other ContentValues builders, so a conversion exception reaches
        // the caller.
        String jsonData = WebServiceMethods.convertResponseToString(listConfig);
        if (jsonData != null) {
            values.put("json_data", jsonData);
        }
        return values;
    }


    @Override
    public void saveScreenJson(Screens screens) {
        ArrayList<String> arrayList = new ArrayList<>();
        ContentValues values = getContentValuesScreenJsonTable(screens);
        arrayList.add(screens.getId());

        // Keyed on screen_id alone, so saving a screen replaces its earlier row instead of adding
        // another.
        insertOrUpdateIntoTable(ScreenJsonTable.getTableName(), values, "screen_id= ? ", arrayList);
    }

    /**
     * Update-only counterpart of insertOrUpdateIntoTable. A missing row stays missing and 0 is
     * returned.
     */
    public int updateIntoTable(String tableName, ContentValues contentValues, String whereClause, ArrayList<String> whereArgs){
        int updateCount = 0;
        try
        {
            String[] whereArgsName = new String[whereArgs.size()];
            Cursor cursor = getEncryptedReadableDatabase().query(
                    tableName,
                    null,
                    whereClause,
                    whereArgs.toArray(whereArgsName),
                    null,
                    null,
                    null
            );
            if(cursor != null && cursor.getCount() > 0) {
                updateCount = getEncryptedWritableDatabase().update(
                        tableName,
                        contentValues,
                        whereClause,
                        whereArgs.toArray(whereArgsName)
                );
            }

            if(cursor != null) {
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return updateCount;
    }

    /**
     * Upsert keyed by whereClause. whereArgs must hold one value per "?" in the same order.
     */
    public int insertOrUpdateIntoTable(String tableName, ContentValues contentValues, String whereClause, ArrayList<String> whereArgs)
    {
        int updateCount = 0;
        try
        {
            String[] whereArgsName = new String[whereArgs.size()];
            Cursor cursor = getEncryptedReadableDatabase().query(
                    tableName,
                    null,
                    whereClause,
                    whereArgs.toArray(whereArgsName),
                    null,
                    null,
                    null
            );
            // Updates every row that matches the where clause, so the count can be above 1. An
            // insert happens only when nothing matches, and then 1 is returned whatever insert
            // did. Any exception gives 0.
            if(cursor != null && cursor.getCount() > 0) {
                updateCount = getEncryptedWritableDatabase().update(
                        tableName,
                        contentValues,
                        whereClause,
                        whereArgs.toArray(whereArgsName)
                );

            }
            else
            {
                getEncryptedWritableDatabase().insert(
                        tableName,
                        null,
                        contentValues
                );
                updateCount = 1;
            }

            if(cursor != null) {
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return updateCount;
    }

    @Override
    public void saveListConfig(ListConfig listConfig) {

        ArrayList<String> arrayList = new ArrayList<>();
        ContentValues values = getContentValuesListConfigTable(listConfig);
        arrayList.add(listConfig.getId());
        // Keyed on item_id alone, so a second save of the same id overwrites its row.
        insertOrUpdateIntoTable(ListJsonTable.getTableName(), values, "item_id=?", arrayList);
    }

    @Override
    public int getTotalCount(String screenIds) {
        String [] ids = (screenIds.split(","));
        List<String > stringList = new ArrayList<>();
        stringList.add(SharedPrefsManager.getMemoryStringValue("server_user_name"));

        stringList.addAll(Arrays.asList(ids));
        StringBuilder builder = new StringBuilder();

        // Builds one placeholder per id, e.g. "12,15" gives "?,?" with bind args [user, "12",
        // "15"]. The user name stays first because created_by=? comes before the IN list.
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append("?");
        }

        String query = "SELECT COUNT(DISTINCT uid) FROM " + ApplicationsTable.getTableName() + " WHERE created_by=? AND screenid IN (" + builder.toString() + " )";

        int count = 0;
        net.sqlcipher.Cursor cursor = null;
        // There is no catch here, so a query error reaches the caller instead of returning 0.
        try
        {
            cursor = getEncryptedReadableDatabase().rawQuery(
                    query,
                    stringList.toArray(new String[stringList.size()])
            );

            if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        }
        finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    private ContentValues getContentValuesResetLog(String userId, String moduleId, String actionName, String status, String timeStamp)
    {
        ContentValues values = new ContentValues();
        try
        {
            values.put("user_id", userId);
            values.put("module_id", moduleId);
            values.put("action_name", actionName);
            values.put("status", status);
            values.put("time_stamp", timeStamp);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return values;
    }

    @Override
    public void saveResetLog(String userId, String moduleId, String actionName, String status, String timeStamp)
    {
        ContentValues values = getContentValuesResetLog(userId, moduleId, actionName, status, timeStamp);
        ArrayList<String> strings = new ArrayList<>();
        strings.add(moduleId);
        strings.add(actionName);
        // user_id is not part of the key, so a later log for the same module and action replaces
        // the earlier one whatever the user.
        insertOrUpdateIntoTable(ResetLogTable.getTableName(), values, "module_id=? and action_name =? ", strings);
    }


    @Override
    public String getScreenids()
    {
        StringBuffer buffer = new StringBuffer();
        SQLiteDatabase sqLiteDatabase = getEncryptedReadableDatabase();
        Cursor cursor = null;
        try
        {
            cursor = sqLiteDatabase.rawQuery(
                    "select SubMenuId from AllowedSubMenu where MenuId = ?",
                    new String[]{SharedPrefsManager.getMemoryStringValue("menuid")}
            );
            if(cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                // Joins ids with "," and no spaces, e.g. "3,8,11", which is the format
                // getTotalCount splits. No rows gives "".
                int count =0;
                while (!cursor.isAfterLast())
                {
                    String id = cursor.getString(0);
                    if(count > 0)
                        buffer.append(",");

                    buffer.append(id);
                    cursor.moveToNext();
                    count++;
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(cursor != null)
            cursor.close();
        }
        return buffer.toString();
    }

    @Override
    public void saveTabItemError(String item_id, String uid, String tabSeq, String childTabSeq, String errorMsg)
    {
        ArrayList<String> strings = new ArrayList<>();
        String childTabId = CommonUtils.getSubTabIdFromFieldId(item_id);
        String tabId = CommonUtils.getTabIdFromFieldId(item_id);
        ContentValues values = new ContentValues();
        try
        {
            // Both branches store the same value. Calling equalsIgnoreCase on a null sequence
            // throws here; the exception is caught and the check below then skips the write.
            if(tabSeq.equalsIgnoreCase("") && childTabSeq.equalsIgnoreCase("")) {
                values.put("error", errorMsg);
            }
            else {
                values.put("error", errorMsg);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        strings.add(uid);
        strings.add(item_id);
        strings.add(tabId);
        strings.add(tabSeq);
        strings.add(childTabId);
        strings.add(childTabSeq);
        // Writes only when all six key parts are non-empty. The args above follow the placeholder
        // order uid, item_id, tabid, tab_seq, child_tabid, child_tab_seq.
        if(uid != null && uid.length() > 0 && item_id != null && item_id.length() > 0 && tabId != null && tabId.length() > 0 && childTabId != null && childTabId.length() > 0 && tabSeq != null && tabSeq.length() > 0 && childTabSeq != null && childTabSeq.length() > 0) {
            insertOrUpdateIntoTable(
                    TabItemsTable.getTableName(),
                    values,
                    "uid=? AND item_id = ? AND tabid =? AND tab_seq =? AND child_tabid =? AND child_tab_seq =? ",
                    strings
            );
        }
    }

    @Override
    public void saveApplicationError(String uid, String errorMsg)
    {
        ArrayList<String> strings = new ArrayList<>();
        ContentValues values = new ContentValues();
        values.put("app_level_error", errorMsg);
        strings.add(uid);
        // Update only: the error is dropped if no application row has this uid.
        if(uid != null && uid.length() > 0) {
            updateIntoTable(ApplicationsTable.getTableName(), values, "uid=? ", strings);
        }
    }


    @Override
    public Map<String, Object> getLoginDetails(String userName, String sha265Pass)
    {
        Cursor cursor = null;
        Map<String, Object> loginDetails = null;
        try {
            cursor = getEncryptedReadableDatabase().query(
                    UserLoginTable.getTableName(),
                    null,
                    "username = ? AND password = ?",
                    new String[]{userName, sha265Pass},
                    null,
                    null,
                    null
            );
            // Only the first matching row is read. Every column is returned as a string keyed by
            // its column name. With no match the result is null, not an empty map.
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                loginDetails = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++)
                {
                    String key = cursor.getColumnName(i);
                    loginDetails.put(
                            key,
                            cursor.getString(i)
                    );
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(cursor != null)
                cursor.close();
        }
        return  loginDetails;
    }

    @Override
    public String getSha256Pass(String userName)
    {
        Cursor cursor = null;
        String sha256Pass = null;
        try {
            cursor = getEncryptedReadableDatabase().query(
                    UserLoginTable.getTableName(),
                    new String[]{"password"},
                    "username = ?",
                    new String[]{userName},
                    null,
                    null,
                    null
            );
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                // The last row for the user wins. Null if the user has no row.
                while (!cursor.isAfterLast())
                {
                    sha256Pass = cursor.getString(cursor.getColumnIndex("password"));
                    cursor.moveToNext();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(cursor != null)
                cursor.close();
        }
        return sha256Pass;
    }

    @Override
    public void savePin(String userName, String pin) {
        ArrayList<String> strings = new ArrayList<>();
        ContentValues values = new ContentValues();
        // A null pin is stored as "", which both isPinSet checks treat as not set.
        if(pin == null)
            pin = "";
        values.put("pin", pin);
        strings.add(userName);
        // Update only: a user with no login row gets no pin row.
        if(userName != null && userName.length() > 0) {
            updateIntoTable(UserLoginTable.getTableName(), values, "username=? ", strings);
        }
    }

    @Override
    public boolean isPinSet() {
        Cursor cursor = null;
        boolean isPinSet = false;
        // True if any stored user has a non-empty pin, not just the current one.
        try {
            cursor = getEncryptedReadableDatabase().query(
                    UserLoginTable.getTableName(),
                    new String[]{"pin"},
                    null,
                    null,
                    null,
                    null,
                    null
            );
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    String pin = cursor.getString(cursor.getColumnIndex("pin"));
                    if(pin != null && !"".equalsIgnoreCase(pin)) {
                        isPinSet = true;
                        break;
                    }
                    cursor.moveToNext();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(cursor != null)
                cursor.close();
        }
        return isPinSet;
    }

    @Override
    public boolean isBioAuthonticationSet() {
        String isEnable = getSettingFieldValue(AppConstants.getParamString(AppConstants.GlobalParamEnum.IS_BIO_AUTH_LOGIN_ENABLE));
        if(isEnable != null && isEnable.length()>0)
        {
            // Only "Y" or "YES", in any case, enable it. Null, empty or any other value returns
            // false.
            if(isEnable.equalsIgnoreCase("Y") || isEnable.equalsIgnoreCase("YES"))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isPinSet(String userName) {
        Cursor cursor = null;
        boolean isPinSet = false;
        try {
            cursor = getEncryptedReadableDatabase().query(
                    UserLoginTable.getTableName(),
                    new String[]{"pin"},
                    "username= ?",
                    new String[]{userName},
                    null,
                    null,
                    null
            );
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                // Only the first row for this user is checked.
                String pin = cursor.getString(cursor.getColumnIndex("pin"));
                if(pin != null && !"".equalsIgnoreCase(pin)) {
                    isPinSet = true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(cursor != null)
                cursor.close();
        }
        return isPinSet;
    }

	@Override
	public ArrayList<String> getPinSettedUsers() {
		ArrayList<String> userNames = new ArrayList<String>();
		net.sqlcipher.Cursor cursor = null;
		try {
			// The selection skips users whose pin is null or was saved as "". Blank user names are
			// dropped, and the rest are trimmed.
			cursor = getEncryptedReadableDatabase().query(UserLoginTable.getTableName(),
                    new String[]{"username"}, "pin IS NOT NULL AND pin != ''", null, null, null, null);
			if (cursor!=null && cursor.getCount()>0) {
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					String userId = cursor.getString(cursor.getColumnIndex("username"));
					if(userId != null && !"".equalsIgnoreCase(userId)){
						userNames.add(userId.trim().toString());
					}
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		return userNames;
	}

	@Override
	public String getEncryptedPin(String userName) {
		String pin=null;
		net.sqlcipher.Cursor cursor= null;
		try {
			cursor= getEncryptedReadableDatabase().query(UserLoginTable.getTableName(), new String[]{"pin"},
					"username= ?", new String[]{userName},null,null,null);

			if(cursor!=null && cursor.getCount()>0)
			{
				// Only the first matching row is read.
				cursor.moveToFirst();
				pin=cursor.getString(cursor.getColumnIndex("pin"));
				// saveUser stores "" when a user has no pin, so an empty stored pin is reported as
				// null here.
				if(pin==null||pin.length()==0)
					pin=null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			if(cursor!=null)
				cursor.close();
		}


		return pin;
	}

	@Override
	public boolean clearPin(String userName) {
		// Deletes the whole login row for the user, not just the pin column. Returns true if at
		// least one row went.
		int rowsAffected=getEncryptedWritableDatabase().delete(UserLoginTable.getTableName(), "username=?", new String[] { userName });
		return rowsAffected!=0;
	}

	@Override
	public ArrayList<String> getAllowedProfiles(String userName) {
		// Returns null, not an empty list, when the user has no profiles or the query fails.
		net.sqlcipher.Cursor result = null;
		ArrayList<String> profileGuidList = null;
		try {
			String[] args = new String[] { userName };
			result = getEncryptedReadableDatabase().query(
					AccessProfilesTable.getTableName(), null,
					"username = ?", args, null, null,
					null);
			if (result != null && result.getCount() > 0) {
				result.moveToFirst();
				String guid = null;
				profileGuidList = new ArrayList<String>();
				while (!result.isAfterLast()) {
					guid = result.getString(result.getColumnIndex("item_id"));
					profileGuidList.add(guid);
					result.moveToNext();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (result != null) {
				result.close();
			}
		}
		return profileGuidList;
	}

	/**
	 * Check the data avaliability for user.
	 * 
	 * @return true - if data is present for logged in user else returns false.
	 */
	@Override
	public boolean isDataAvaliableForUser(String createdBy) {
		// Exceptions from the query are not caught here and reach the caller; the finally block
		// still closes the cursor.
		net.sqlcipher.Cursor cursor = null;
		try {
			cursor = getEncryptedReadableDatabase().query(ApplicationsTable.getTableName(),
					new String[] { " DISTINCT applicationid" },
					"created_by=?",
					new String[] { createdBy }, null, null, null);

			if (cursor == null) { // Data will not available for user. false
									// returned
				return false;
			}
			if (cursor.getCount() <= 0) { // Data will not available for user.
											// false returned
				return false;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	@Override
	public void createNewApplication(String uid, String applicantId, long date,
			String status, String screenId, String created_by) {
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("applicantid", applicantId);
		values.put("date", date);
		values.put("status", status);
		values.put("screenid", screenId);
		values.put("created_by", created_by);
		insertIntoTable(ApplicationsTable.getTableName(), values);
	}

	/**
	 * 
	 * INSERT INTO A given TABLE_NAME
	 * 
	 * @param table_name
	 *            table name for insert method
	 * @param cv
	 *            contentvalues
	 * @return 1 - if inserted successfully, 0 on error.
	 */
	public int insertIntoTable(String table_name, ContentValues cv) {
		// Starts at 1 and drops to 0 only when insert throws; any Throwable is caught and logged.
		int inserted = 1;
		try {
			getEncryptedWritableDatabase().insert(table_name, null, cv);
		}  catch (Throwable e) {
			inserted = 0;
			e.printStackTrace();
		}
		return inserted;
	}


	@Override
	public String getSettingFieldValue(String settingName) {
		String value="";
		net.sqlcipher.Cursor cursor = getEncryptedReadableDatabase().query(SystemSettingsTable.getTableName(), new String[]{"value"},
				"name= ?", new String[]{ settingName }, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			// When several rows share the name, the last one read wins. Returns "" when there are
			// none.
			for (int index = 0; index < cursor.getCount(); index++) {
				value = cursor.getString(cursor.getColumnIndex("value"));
				cursor.moveToNext();
			}
			cursor.close();
		}
		return value;
	}

	@Override
	public void clearTrack() {
		String uname = SharedPrefsManager.getStringValue(mContext, "server_user_name");
		ArrayList<String> values = new ArrayList<>();
		ContentValues cv = null;
		// The Calendar is pinned to GMT, so adding 330 minutes (330 * 60 * 1000 = 19,800,000 ms)
		// and then reading its fields gives the +05:30 wall-clock day, whatever the device time
		// zone is.
		Calendar rightNow = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		long timeAdjusted = rightNow.getTimeInMillis();
		// shift GMT by +05:30
		rightNow.setTimeInMillis(timeAdjusted + (330 * 60 * 1000));
		// Day and month are not zero padded (day 7 of month 3 becomes "7-3-" plus the year), and
		// the where clause below matches this exact text.
		String date = rightNow.get(Calendar.DAY_OF_MONTH) + "-"
				+ (rightNow.get(Calendar.MONTH) + 1) + "-"
				+ rightNow.get(Calendar.YEAR);
		// The value is always stored empty; name, date and uname are the key, so each user gets at
		// most one tracked-location row per day.
		cv = getContentValuesSystemSettingsTable(AppConstants.getParamString(AppConstants.GlobalParamEnum.TRACKED_LOCATION), "", date, uname);
		values.add(AppConstants.getParamString(AppConstants.GlobalParamEnum.TRACKED_LOCATION));
		values.add(date);
		values.add(uname);
		insertOrUpdateIntoTable(SystemSettingsTable.getTableName(), cv, "name=? and date=? and uname=?", values);
	}

	private ContentValues getContentValuesSystemSettingsTable(String name, String value, String date, String uname) {
		ContentValues cv = new ContentValues();

		try {
			cv.put("name", name);
			cv.put("value", value);
			cv.put("uname", uname);
			// An empty date leaves the date column out of the values.
			if (!date.equals(""))
				cv.put("date", date);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cv;
	}



	@Override
	public void saveApplNo(String UID, String applno) {
		ContentValues contentValues = null;
		ArrayList<String> list = new ArrayList<String>();
		// A null UID makes this a no-op.
		if (UID != null) {
			contentValues = new ContentValues();
			contentValues.put("uid", UID);
			contentValues.put("applicationid", applno);
			list.add(UID);
			insertOrUpdateIntoTable(ApplicationsTable.getTableName(), contentValues, "uid=?", list);
		}
	}

	@Override
	public String getApplNo(String uid) {
		String applno = "";
		net.sqlcipher.Cursor cursor = getEncryptedReadableDatabase().query(ApplicationsTable.getTableName(), new String[]{"applicationid"},
				"uid= ?", new String[]{ uid }, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			// The last matching row wins, and "" comes back when no row has this uid.
			for (int index = 0; index < cursor.getCount(); index++) {
				applno = cursor.getString(cursor.getColumnIndex("applicationid"));
				cursor.moveToNext();
			}
			cursor.close();
		}
		return applno;
	}

	@Override
	public int getUnreadNotificationsCount() {
		int cnt = 0;
		// Rows with status "0" are the ones counted, and only for the user name held in memory.
		net.sqlcipher.Cursor cursor = getEncryptedReadableDatabase().query("Notifications", null,
				"status= ? and user_id= ? ",
				new String[] { "0", SharedPrefsManager.getMemoryStringValue("server_user_name") }, null, null, null);

		if (cursor != null && cursor.getCount() > 0) {
			cnt = cursor.getCount();
		}
		if (cursor != null) {
			cursor.close();
		}
		return cnt;
	}

	@Override
	public int getGroupUnreadNotificationsCount(String gId) {
		int cnt = 0;
		net.sqlcipher.Cursor cursor = getEncryptedReadableDatabase().query("Notifications", null, "status= ?  and groupId= ? ",
				new String[] { "0", gId }, null, null, null);

		if (cursor != null && cursor.getCount() > 0) {
			cnt = cursor.getCount();
		}
		if (cursor != null) {
			cursor.close();
		}

		return cnt;
	}

	@Override
	public ArrayList<Masters> getMasterValuesDependingOtherMaster(String code, String mastername) {
		// mastername is used as the whole selection clause, with no selection arguments, so the
		// caller must pass a complete where expression.
		net.sqlcipher.Cursor cursor= getEncryptedReadableDatabase().query(MastersTable.getTableName(), null,
				mastername, null,null, null, "description ASC");
		ArrayList<Masters> masters= new ArrayList<Masters>();
		if (cursor!=null&&cursor.getCount()>0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				masters.add(getMasterFromCursor(cursor));
				cursor.moveToNext();
			}
		}
		if (cursor!=null) {
			cursor.close();
		}

		return masters;
	}

	/**
	 * The cursor must include the code, description and mastername columns.
	 */
	private Masters getMasterFromCursor(Cursor cursor)
	{
		Masters master= new Masters();
		master.code= cursor.getString(cursor.getColumnIndex("code"));
		master.description= cursor.getString(cursor.getColumnIndex("description"));
		master.mastername=cursor.getString(cursor.getColumnIndex("mastername"));
		return master;
	}

	@Override
	public ArrayList<Masters> getMasters(String mastername) {
		net.sqlcipher.Cursor cursor= getEncryptedReadableDatabase().query(MastersTable.getTableName(), null,
				"mastername=?", new String[] { mastername }, null, null, "description ASC");
		ArrayList<Masters> masters= new ArrayList<Masters>();
		if (cursor!=null&&cursor.getCount()>0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				masters.add(getMasterFromCursor(cursor));
				cursor.moveToNext();
			}
		}
		if (cursor!=null) {
			cursor.close();
		}
		return masters;
	}

	@Override
	public void updateVersionDetailsForModule(String moduleId,
			HashMap<String, String> versionDetails) {
		try {
			ContentValues cv = new ContentValues();
			// A missing "LIST" or "SCREEN" key puts null into that column.
			cv.put("listconfigversion",
					versionDetails.get("LIST"));
			cv.put("screenconfigversion",
					versionDetails.get("SCREEN"));
			ArrayList<String> whereArgsValues = new ArrayList<String>();

			whereArgsValues.add(moduleId);
			insertOrUpdateIntoTable("AllowedModules", cv,
					"ModuleId= ?", whereArgsValues);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void saveUser(User user) {
		ContentValues cv = getContentValuesUserLoginTable(user);
		ArrayList<String> whereArgsValues = new ArrayList<String>();
		whereArgsValues.add(user.userid);
		insertOrUpdateIntoTable(UserLoginTable.getTableName(), cv, "username=?", whereArgsValues);
	}

	private ContentValues getContentValuesUserLoginTable(User pingFedRequest) {
		ContentValues contentValues = new ContentValues();
		try {
			contentValues.put("username", pingFedRequest.userid);
			contentValues.put("last_synced_on", pingFedRequest.lastsyncedon);
			contentValues.put("login_attempts", "0");
			// Only the SHA-256 result of the server password is stored, and only when the login
			// gave one. Saving a user also resets login_attempts to "0" and stamps last_login_time
			// with the current time.
			if (pingFedRequest.serverpassword != null)
				contentValues.put("password", CommonUtils.sha256(pingFedRequest.serverpassword));
			contentValues.put("ping_fed_user", pingFedRequest.pingfedusername);
			contentValues.put("ping_fed_pass", pingFedRequest.pingfedpassword);
			contentValues.put("login_token", pingFedRequest.token);
			contentValues.put("client_token", pingFedRequest.clienttoken);
			contentValues.put("last_login_time", System.currentTimeMillis());
			contentValues.put("masterdataversion", pingFedRequest.ismasterupdated);
			// A null pin is stored as "", which getPinSettedUsers then skips.
			contentValues.put("pin", pingFedRequest.pin==null?"":pingFedRequest.pin);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contentValues;
	}

	@Override
	public void saveProfilesForUser(String USER_NAME, ArrayList<String> itemIds) {
		try {
			// A null or empty list does nothing. Each id is upserted on username plus item_id, so
			// a repeated id still leaves one row.
			if (itemIds != null && itemIds.size() > 0) {
				for (String id : itemIds) {
					ContentValues cv = new ContentValues();
					cv.put("username", USER_NAME);
					cv.put("item_id", id);
					ArrayList<String> valuesListUpdate = new ArrayList<String>();
					valuesListUpdate.add(USER_NAME);
					valuesListUpdate.add(id);
					insertOrUpdateIntoTable(AccessProfilesTable.getTableName(), cv, "username= ? AND item_id= ? ",	valuesListUpdate);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void truncateTable(String tableName) {
		getEncryptedReadableDatabase().delete(tableName, null, null);
	}

	@Override
	public void saveLatLng(String uid, String lat, String lng) {
		ArrayList<String> valuesListUpdate = new ArrayList<String>();
		ContentValues cv = new ContentValues();
		cv.put("uid", uid);
		// Latitude and longitude share one column, joined as "lat,lng".
		cv.put("addr_lat_lng", lat + "," + lng);
		valuesListUpdate.add(uid);
		insertOrUpdateIntoTable(ApplicationsTable.getTableName(), cv, "uid=?", valuesListUpdate);
	}

	@Override
	public ArrayList<Applications> getApplications(String appid) {
		ArrayList<Applications> applications = new ArrayList<Applications>();
		net.sqlcipher.Cursor cursor = getEncryptedReadableDatabase().query(ApplicationsTable.getTableName(), null, "uid=?",
				new String[] { appid }, null, null, null);
		if (cursor!=null&&cursor.getCount() >0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				applications.add(getApplicationFromCursor(cursor));
				cursor.moveToNext();
			}
		}
		if (cursor!=null) {
			cursor.close();
		}

		return applications;
	}

	public ArrayList<Applications> getAllApplications(String USER_NAME) {
		ArrayList<Applications> applications = new ArrayList<Applications>();
		net.sqlcipher.Cursor cursor = getEncryptedReadableDatabase().query(ApplicationsTable.getTableName(), null, "created_by=?",
				new String[] { USER_NAME }, null, null, null);
		if (cursor!=null&&cursor.getCount() >0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				applications.add(getApplicationFromCursor(cursor));
				cursor.moveToNext();
			}
		}
		if (cursor!=null) {
			cursor.close();
		}

		return applications;
	}

	@Override
	public ArrayList<Applications> getApplicationsBySchedule(String currentDateinMillis) {
		// Returns null, not an empty list, when the user has no applications or when a parse fails
		// before the list is created.
		ArrayList<Applications> applications = null;
		Cursor cursor = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
			// Both dates go through the dd/MM/yyyy pattern, so only the calendar day is compared
			// and the time of day is dropped. CommonUtils.getDateFromMillis has to produce that
			// pattern, or parse throws.
			Date date1 = formatter.parse(CommonUtils.getDateFromMillis(currentDateinMillis));
			String userName = SharedPrefsManager.getMemoryStringValue("server_user_name");
			cursor = getEncryptedReadableDatabase().query(ApplicationsTable.getTableName(), null, "created_by=?",
					new String[] { userName }, null, null, null);
			if (cursor!=null&&cursor.getCount() >0) {
				applications = new ArrayList<Applications>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Applications applications2 = getApplicationFromCursor(cursor);
					Date date2 = formatter.parse(CommonUtils.getDateFromMillis(applications2.date));
					if (date1.compareTo(date2) == 0) {
						applications.add(applications2);
					}
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return applications;
	}

	/**
	 * Precondition: uids must not be empty, because with zero items the else-less path reads
	 * uids.get(-1) and throws.
	 */
	public ArrayList<Applications> getApplications(Context context, ArrayList<ListData> uids){
		StringBuilder nameBuilder = new StringBuilder();
		int listSize = uids.size();
		String USER_NAME = SharedPrefsManager.getStringValue(context, "server_user_name");
		ArrayList<String> selectionArgs = new ArrayList<String>();
		// For three uids this builds "(uid=? AND created_by=?) OR (uid=? AND created_by=?) OR
		// (uid=? AND created_by=?)" with six arguments, alternating each uid with the user name.
		if(listSize != 1) {
			for(int i=0; i<listSize-1; i++) {
				nameBuilder.append("(uid=? AND created_by=?) OR ");
				selectionArgs.add(uids.get(i).getUid());
				selectionArgs.add(USER_NAME);
			}
			nameBuilder.append("(uid=? AND created_by=?)");
			selectionArgs.add(uids.get(listSize-1).getUid());
			selectionArgs.add(USER_NAME);
		}
		else {
			nameBuilder.append("uid=?  ");
			selectionArgs.add(uids.get(0).getUid());
		}

		ArrayList<Applications> applications = new ArrayList<Applications>();
		String[] argsArray = new String[selectionArgs.size()];
		selectionArgs.toArray(argsArray);
		net.sqlcipher.Cursor cursor = getEncryptedReadableDatabase().query(ApplicationsTable.getTableName(), null, nameBuilder.toString(),argsArray, null, null, null);
		if (cursor!=null&&cursor.getCount() >0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				applications.add(getApplicationFromCursor(cursor));
				cursor.moveToNext();
			}
		}
		if (cursor!=null) {
			cursor.close();
		}
		return applications;
	}

	@Override
	public void saveSequence(String appid, String seq) {
		ArrayList<String> list = new ArrayList<String>();
		ContentValues cv = new ContentValues();
		cv.put("seq", seq);
		list.add(appid);
		insertOrUpdateIntoTable(ApplicationsTable.getTableName(), cv,
				"uid = ?", list);

	}

	@Override
	public ArrayList<Notification> getNotificationsOfGroup(String gId) {

		net.sqlcipher.Cursor cursor = null;
		ArrayList<Notification> listOfNotification= new ArrayList<Notification>();

		try {
			// Pinned notifications come first, then the newest, for the in-memory user only.
			cursor = getEncryptedReadableDatabase().rawQuery(
					"SELECT appId, groupId, notificationId, messageText, action, moduleid, actionTarget, createdDate, pinned, status, user_id " +
					" FROM Notifications" +
					" WHERE groupId = ?" +
					" and user_id= ? " +
					" ORDER BY pinned DESC, createdDate DESC ",
					new String[] {gId, SharedPrefsManager.getMemoryStringValue("server_user_name")});

			if (cursor!=null && cursor.getCount()>0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					listOfNotification.add(getNotificationRecordFromCursor(cursor));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		return listOfNotification;
	}

    @Override
    public ArrayList<ArrayList<Notification>> getAllNotifications() {

        ArrayList<ArrayList<Notification>> allNotifications = new ArrayList<>();

        Cursor cursor = getEncryptedReadableDatabase().query("Notifications", null, "user_id= ? ",
                new String[]{SharedPrefsManager.getMemoryStringValue("server_user_name")}
                , null, null, "groupId ASC, pinned DESC, createdDate DESC ");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Notification notification = getNotificationRecordFromCursor(cursor);
                boolean isAdded = false;
                for (ArrayList<Notification> notifications : allNotifications) {
                    if (notifications.size() > 0 && notifications.get(0).groupId.equalsIgnoreCase(notification.groupId)) {
                        notifications.add(notification);
                        isAdded = true;
                    }
                }
                if (!isAdded) {
                    ArrayList<Notification> mainList = new ArrayList<>();
                    mainList.add(notification);
                    allNotifications.add(mainList);
                }
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return allNotifications;
    }

    private Notification getNotificationRecordFromCursor(Cursor cursor) {
        Notification notification = new Notification();
        notification.appId = cursor.getString(cursor
                .getColumnIndex("appId"));
        notification.groupId = cursor.getString(cursor
                .getColumnIndex("groupId"));
        notification.notificationId = cursor.getString(cursor
                .getColumnIndex("notificationId"));
        notification.messageText = cursor.getString(cursor
                .getColumnIndex("messageText"));
        notification.action = cursor.getString(cursor
                .getColumnIndex("action"));
        notification.moduleid = cursor.getString(cursor
                .getColumnIndex("moduleid"));
        notification.actionTarget = cursor.getString(cursor
                .getColumnIndex("actionTarget"));
        notification.createdDate = cursor.getString(cursor
                .getColumnIndex("createdDate"));
        notification.pinned = cursor.getString(cursor
                .getColumnIndex("pinned"));
        notification.status = cursor.getInt(cursor
                .getColumnIndex("status"));
        notification.user_id = cursor.getString(cursor
                .getColumnIndex("user_id"));
        return notification;
    }

    /**
     * Each notification gets a fresh notificationId, and any incoming id is overwritten. Numbering
     * starts one above the largest _id cast to an integer. On an empty table max() is NULL and
     * reads as 0, so ids start at 1. Later saves continue the count, e.g. max 7 with three items
     * gives 8, 9, 10.
     */
    @Override
    public void saveNotifications(ArrayList<Notification> arrListNotifications, DownloadProgressListener progressListener) {
        if (arrListNotifications != null) {
            try {
                Cursor cursor = null;
                int max = 0;
                try {
                    String maximumCount = "select max(CAST(_id as INTEGER)) AS maxcount from Notifications";
                    cursor = getEncryptedReadableDatabase().rawQuery(maximumCount, new String[0]);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            max = cursor.getInt(cursor.getColumnIndex("maxcount"));
                            break;
                        }
                    }
                    max += 1;
                } catch (Exception e) {
                    // a failed lookup still saves the notifications, numbered from 0
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // There is no transaction here. An exception part way through keeps the rows
                // already saved and skips the rest. The progress listener is optional and advances
                // once per saved row.
                for (Notification objNotification : arrListNotifications) {
                    objNotification.notificationId = String.valueOf(max);
                    saveNotification(objNotification);
                    if (progressListener != null) {
                        progressListener.increaseProgress();
                    }
                    max++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void notificationStatusUpdate(String notificationId) {
        ContentValues values = new ContentValues();
        // Stored as the text "1". getContentValuesNotifications writes the integer 1 for the same
        // state.
        values.put("status", "1");
        ArrayList<String> arrWhere = new ArrayList<>();
        arrWhere.add(notificationId);
        insertOrUpdateIntoTable("Notifications", values,
                "notificationId=?", arrWhere);
    }

    @Override
    public void PinNotification(String notificationId) {
        ContentValues values = new ContentValues();
        // "y" sorts before "n" and "" under pinned DESC, so pinned rows come first in their group.
        values.put("pinned", "y");
        ArrayList<String> arrWhere = new ArrayList<>();
        arrWhere.add(notificationId);
        insertOrUpdateIntoTable("Notifications", values,
                "notificationId=?", arrWhere);
    }

    @Override
    public void UnpinNotification(String notificationId) {
        ContentValues values = new ContentValues();
        values.put("pinned", "n");
        ArrayList<String> arrWhere = new ArrayList<>();
        arrWhere.add(notificationId);
        insertOrUpdateIntoTable("Notifications", values,
                "notificationId=?", arrWhere);
    }

    /**
     * Keyed by notificationId, so saving the same id again targets the same row.
     */
    public void saveNotification(Notification objNotification) {
        ArrayList<String> arrWhere = new ArrayList<>();
        final ContentValues contentValuesNotifications = getContentValuesNotifications(objNotification);

        arrWhere.add(objNotification.notificationId);
        insertOrUpdateIntoTable("Notifications", contentValuesNotifications,
                "notificationId=?", arrWhere);
    }

    /**
     * Null text fields are stored as "" so that later grouping and sorting see no nulls. appId is
     * the only field stored as given. Any status other than 1 is stored as 0. user_id always comes
     * from the current in-memory user name, whatever the object carries.
     */
    private ContentValues getContentValuesNotifications(
            Notification objNotification) {
        ContentValues values = new ContentValues();
        try {
            values.put("appId", objNotification.appId);
            values.put("notificationId", objNotification.notificationId);
            values.put("groupId", objNotification.groupId == null ? "" : objNotification.groupId);
            values.put("messageText", objNotification.messageText == null ? "" : objNotification.messageText);
            values.put("status", objNotification.status == 1 ? objNotification.status : 0);
            values.put("action", objNotification.action == null ? "" : objNotification.action);
            values.put("moduleid", objNotification.moduleid == null ? "" : objNotification.moduleid);
            values.put("actionTarget", objNotification.actionTarget == null ? "" : objNotification.actionTarget);
            values.put("createdDate", objNotification.createdDate == null ? "" : objNotification.createdDate);
            // Stored as the pin toggle writes it ("y"/"n"), which the order and delete-all read.
            values.put("pinned", objNotification.pinned == null ? ""
                    : objNotification.pinned.toLowerCase());
            values.put("user_id", SharedPrefsManager.getMemoryStringValue("server_user_name"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return values;
    }

    @Override
    public int clearNotificationCache() {
        // Deletes notifications for every user, not just the current one. Returns the number of
        // rows removed.
        return getEncryptedWritableDatabase().delete("Notifications", null, null);
    }

    @Override
    public void saveMarkAsCompleteLocationAndTime(String uid, String location) {
        ArrayList<String> arrWhere = new ArrayList<>();

        SharedPrefsManager.getStringValue(mContext, "server_user_name");
        // A null uid writes nothing.
        if (uid != null) {
            ContentValues cv = new ContentValues();
            cv.put("uid", uid);
            cv.put("mark_as_complete_loc", location);

            arrWhere.add(uid);
            insertOrUpdateIntoTable(ApplicationsTable.getTableName(), cv, "uid=?", arrWhere);
        }
    }


    @Override
    public String getMastersName(String mastername, String code) {
        String description = "";
        Cursor cursor = getEncryptedReadableDatabase().query(MastersTable.getTableName(), null, "mastername=? AND code=?",
                new String[]{mastername, code}, null, null, "description ASC");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                description = cursor.getString(cursor.getColumnIndex("description"));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return description;
    }

    @Override
    public void saveTrack(String gpsname, String date, String value) {
        ArrayList<String> arrWhere = new ArrayList<>();

        String userName = SharedPrefsManager.getStringValue(mContext, "server_user_name");

        // Tracks for the same name, date and user build up as one pipe-separated string. For
        // example, a stored "a|b" plus "c" becomes "a|b|c". An empty stored value counts as no
        // previous track.
        String prvTrack = getPreviousTrack(gpsname, date, userName);
        if (!prvTrack.equals("")) {
            System.out.println("Prv track:-" + prvTrack);
            value = prvTrack + "|" + value;
        }

        ContentValues cv = getContentValuesSystemSettingsTable(gpsname, value, date, userName);
        arrWhere.add(gpsname);
        arrWhere.add(date);
        arrWhere.add(userName);

        insertOrUpdateIntoTable(SystemSettingsTable.getTableName(), cv,
                "name=? and date=? and uname=?", arrWhere);
    }

    /**
     * The query uses DISTINCT values. If several rows match, the last one read wins. No match
     * gives "". Query exceptions reach the caller, but the cursor is still closed.
     */
    private String getPreviousTrack(String name, String date, String user) {
        Cursor cursor = null;
        String value = "";
        try {
            cursor = getEncryptedReadableDatabase().query(
                    SystemSettingsTable.getTableName(),
                    new String[]{" DISTINCT value"},
                    "name=? and date=? and uname=?",
                    new String[]{name, date, user}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    value = cursor.getString(cursor
                            .getColumnIndex("value"));
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    @Override
    public String getReleaseVersion(String userName) {
        String releaseVersion = null;
        Cursor cursor = null;
        try {
            cursor = getEncryptedReadableDatabase().query(UserLoginTable.getTableName(),
                    new String[]{"release_version"}, "username= ?", new String[]{userName}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String releaseVer = cursor.getString(cursor.getColumnIndex("release_version"));
                if (releaseVer != null && releaseVer.length() > 0) {
                    releaseVersion = releaseVer;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return releaseVersion;
    }

    @Override
    public String getMasterDataTimeStamp(String userName) {
        Cursor cursor = null;
        try {
            cursor = getEncryptedReadableDatabase().query(UserLoginTable.getTableName(),
                    new String[]{"mastertimestamp"}, "username= ?", new String[]{userName}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String timeStamp = cursor.getString(cursor.getColumnIndex("mastertimestamp"));
                if (timeStamp != null && timeStamp.length() > 0) {
                    return timeStamp;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public ArrayList<Applications> getCompletedApplicationId() {
        ArrayList<Applications> arrApplications = null;
        String userName = SharedPrefsManager.getStringValue(mContext, "server_user_name");
        final String selectQuery = "SELECT * FROM " + ApplicationsTable.getTableName()
                + "  where created_by=?  AND status= ? limit 1";
        Cursor cursor = getEncryptedReadableDatabase().rawQuery(selectQuery,
                new String[]{userName, AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_COMPLETED)});
        if (cursor != null && cursor.getCount() > 0) {
            arrApplications = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                Applications objApp = getApplicationFromCursor(cursor);

                arrApplications.add(objApp);
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return arrApplications;
    }

    @Override
    public String getReminderInterval() {
        String reminderIntervalInMinutes = "30";
        Cursor cursor = getEncryptedReadableDatabase().query(SystemSettingsTable.getTableName(),
                new String[]{"value"}, "name= ? ", new String[]{"remindbeforeminutes"},
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                reminderIntervalInMinutes = cursor.getString(cursor.getColumnIndex("value"));
                break;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return reminderIntervalInMinutes;
    }

    @Override
    public void saveSchedule(String scheduleDate, String visId, String fid) {
        ArrayList<String> arrWhere = new ArrayList<>();
        ArrayList<String> arrApplicationUID = new ArrayList<>();
        ContentValues cvAppData = new ContentValues();
        cvAppData.put("uid", visId);
        cvAppData.put("date", scheduleDate);
        arrApplicationUID.add(visId);
        insertOrUpdateIntoTable(
                ApplicationsTable.getTableName(),
                cvAppData,
                "uid= ?", arrApplicationUID);

        ContentValues cv = new ContentValues();
        cv.put("item_value",
                CommonUtils.getDateFromMillis(scheduleDate));
        arrWhere.add(visId);
        arrWhere.add(fid);
        insertOrUpdateIntoTable(TabItemsTable.getTableName(), cv,
                "uid= ? and item_id = ?", arrWhere);

    }

    /**
     * Returns the distinct child_tabid values for the tab. When the query finds none, the list
     * holds the single entry "0", so callers can query child tab "0". If the query throws before
     * that point, the list may be empty.
     */
    public ArrayList<String> getChildTabsCount(String tabid, String uid) {
        ArrayList<String> arrChildTabs = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getEncryptedReadableDatabase().query(TabItemsTable.getTableName(),
                    new String[]{" DISTINCT child_tabid"},
                    "uid=? AND tabid=? ",
                    new String[]{uid, tabid}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    arrChildTabs.add(cursor.getString(cursor.getColumnIndex("child_tabid")));
                    cursor.moveToNext();
                }
            }
            if (arrChildTabs.size() <= 0) {
                arrChildTabs.add("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrChildTabs;
    }


    /**
     * The argument order here is (uid, tabId), unlike the overload below, which takes uid last.
     * Values are keyed by item_id, so rows from different child tabs or grids that share an
     * item_id overwrite each other. No rows gives null, not an empty map.
     */
    public HashMap<String, String> getTabFieldItems(String uid, String tabId) {
        HashMap<String, String> tabItems = null;
        Cursor cursor = getEncryptedReadableDatabase().query(TabItemsTable.getTableName(), null, "tabid=? and uid=? ",
                new String[]{tabId, uid}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            tabItems = new HashMap<>();
            while (!cursor.isAfterLast()) {
                tabItems.put(cursor.getString(cursor.getColumnIndex("item_id")),
                        cursor.getString(cursor.getColumnIndex("item_value")));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return tabItems;
    }

    /**
     * Returns null, not an empty list, when no row matches.
     */
    public ArrayList<TabsItem> getTabFieldItems(String tabId, String childTabId, String uid) {
        ArrayList<TabsItem> tabsItems = null;
        Cursor cursor = getEncryptedReadableDatabase().query(TabItemsTable.getTableName(), null,
                "tabid=? and child_tabid=? and uid=? ",
                new String[]{tabId, childTabId, uid}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            tabsItems = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tabsItems.add(getTabsItemFromCursor(cursor));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return tabsItems;
    }

    private TabsItem getTabsItemFromCursor(Cursor cursor) {
        TabsItem item = new TabsItem();
        item.uid = cursor.getString(cursor.getColumnIndex("uid"));
        item.tabid = cursor.getString(cursor.getColumnIndex("tabid"));
        item.gridid = cursor.getString(cursor.getColumnIndex("gridid"));
        item.grid_seq = cursor.getString(cursor.getColumnIndex("grid_seq"));
        item.item_id = cursor.getString(cursor.getColumnIndex("item_id"));
        item.item_value = cursor.getString(cursor.getColumnIndex("item_value"));
        item.child_tabid = cursor.getString(cursor.getColumnIndex("child_tabid"));
        item.error = cursor.getString(cursor.getColumnIndex("error"));
        return item;
    }

    /**
     * Returns the distinct grid ids, or null when there are none.
     */
    public ArrayList<String> getAllTabGridIds(String tabId, String childTabId, String uid) {
        ArrayList<String> gridsId = null;
        Cursor cursor = getEncryptedReadableDatabase().query(TabItemsTable.getTableName(),
                new String[]{"DISTINCT gridid"}, "tabid=? and child_tabid=? and uid=?",
                new String[]{tabId, childTabId, uid}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            gridsId = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                gridsId.add(cursor.getString(cursor.getColumnIndex("gridid")));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return gridsId;
    }

    @Override
    public void clearScreenConfigCache() {
        getEncryptedWritableDatabase().delete(ScreenJsonTable.getTableName(), null, null);
    }

    @Override
    public void clearListConfigCache() {
        getEncryptedWritableDatabase().delete(ListJsonTable.getTableName(), null, null);
    }

    @Override
    public void clearMasterConfigCache() {
        getEncryptedWritableDatabase().delete(MastersTable.getTableName(), null, null);
        getEncryptedWritableDatabase().delete(MasterMetaDataTable.getTableName(), null, null);
    }

    @Override
    public void clearSystemSettingsCache() {
        getEncryptedWritableDatabase().delete(SystemSettingsTable.getTableName(), null, null);
    }

    @Override
    public Applications getApplication(String uid) {
        Applications application = null;
        Cursor cursor = getEncryptedReadableDatabase().query(ApplicationsTable.getTableName(),
                null, "uid=?", new String[]{uid},
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                application = getApplicationFromCursor(cursor);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return application;
    }

    @Override
    public void saveTabItemTransaction(ArrayList<ContentValues> arrAppTabItems) {
        getEncryptedWritableDatabase().beginTransaction();
        try {
            for (ContentValues cvItem : arrAppTabItems) {
                // Each row is matched on all six key columns taken from its own ContentValues. A
                // row missing any of them will not find the existing record. When the update
                // touches nothing, the row is inserted instead.
                int count = getEncryptedWritableDatabase().update(TabItemsTable.getTableName(), cvItem,
                        "uid=? AND tabid=? AND child_tabid=? AND item_id=? AND tab_seq=? AND child_tab_seq=?",
                        new String[]{cvItem.getAsString("uid"), cvItem.getAsString("tabid"),
                                cvItem.getAsString("child_tabid"), cvItem.getAsString("item_id"),
                                cvItem.getAsString("tab_seq")
                                , cvItem.getAsString("child_tab_seq")});
                if (count == 0) {
                    getEncryptedWritableDatabase().insert(TabItemsTable.getTableName(), null, cvItem);
                }
            }
            getEncryptedWritableDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            getEncryptedWritableDatabase().endTransaction();
        }
    }


    /**
     * This method changes the caller's object: uid becomes localUid and isdownloaded becomes 1 or
     * 0. The write is keyed by uid.
     */
    @Override
    public void saveApplications(boolean newRecord, String localUid,
                                 boolean isDownloaded, Applications objApplication) {
        if (isDownloaded) {
            objApplication.isdownloaded = 1;
        } else {
            objApplication.isdownloaded = 0;
        }
        ArrayList<String> arrWhere = new ArrayList<>();

        objApplication.uid = localUid;

        ContentValues contentValuesApplicationsTable = getContentValuesApplicationsTable(objApplication);
        arrWhere.add(localUid);
        insertOrUpdateIntoTable(ApplicationsTable.getTableName(),
                contentValuesApplicationsTable,
                "uid= ?", arrWhere);

    }

    /**
     * Looks up the master data version flag of the user stored under "server_user_name".
     */
    @Override
    public Boolean isMasterDataUpdated() {
        Boolean isUpdated = false;
        String userName = SharedPrefsManager.getStringValue(mContext,
                "server_user_name");
        Cursor userCursor = null;
        try {
            userCursor = getEncryptedReadableDatabase().query(
                    UserLoginTable.getTableName(),
                    new String[]{"masterdataversion"}, "username= ?",
                    new String[]{userName}, null, null, null);
            if (userCursor != null && (userCursor.getCount() > 0)) {
                userCursor.moveToFirst();
                String status = userCursor.getString(userCursor
                        .getColumnIndex("masterdataversion"));
                // Only "Y" and "F" count as updated. A missing user row, an empty result or any
                // exception leaves false.
                isUpdated = status.equals("Y") || status.equals("F");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (userCursor != null) {
                userCursor.close();
            }
        }
        return isUpdated;
    }
    private ContentValues getContentValuesMasterMetaData(String masterName,
                                                         String dependsOn) {
        ContentValues contentValues = new ContentValues();

        try {
            contentValues.put("mastername", masterName);
            contentValues.put("dependson", dependsOn);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentValues;

    }


    @Override
    public void resetMasterDataList(HashMap<String, String> masterDataMap,
                                    DownloadProgressListener _downLoadProgressListener) {
        SQLiteDatabase aTable = getEncryptedWritableDatabase();

        // All rows of this call go into one transaction. An exception skips
        // setTransactionSuccessful, so every row inserted so far is rolled back.
        aTable.beginTransaction();
        try {
            if (masterDataMap != null) {
                for (Map.Entry<String, String> aEntry : masterDataMap
                        .entrySet()) {
                    // This is a plain insert with no match key, so calling it twice stores the
                    // same pairs twice.
                    aTable.insert(MasterMetaDataTable.getTableName(), null,
                            getContentValuesMasterMetaData(aEntry.getKey(),
                                    aEntry.getValue()));

                    if (_downLoadProgressListener != null) {
                        _downLoadProgressListener.increaseProgress();
                    }
                }



                aTable.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // the transaction is ended even when there is nothing to insert
            aTable.endTransaction();
        }

    }


    @Override
    public void resetMastersList(
            List<Map<String, List<Masters.MasterValue>>> masterDataList,
                                 DownloadProgressListener _downLoadProgressListener) {

        if (masterDataList != null) {
            SQLiteDatabase aTable = getEncryptedWritableDatabase();
            // Values of all maps commit together or not at all. A null value list throws inside
            // the try and rolls the whole batch back.
            aTable.beginTransaction();
            try {
                for (Map<String, List<Masters.MasterValue>> aMap : masterDataList) {
                    for (Map.Entry<String, List<Masters.MasterValue>> aEntry : aMap
                            .entrySet()) {


                        List<Masters.MasterValue> masSizevaluesArray =
                                aEntry.getValue();

                        for (Masters.MasterValue masterValue : masSizevaluesArray) {
                            aTable.insert(MastersTable.getTableName(), null,
                                    getContentValuesMastersTable(aEntry.getKey(),
                                            masterValue));
                        }
                    }
                    // Progress advances once per map, not once per inserted value.
                    if (_downLoadProgressListener != null) {
                        _downLoadProgressListener.increaseProgress();
                    }
                }
                aTable.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                aTable.endTransaction();
            }
        }

    }
    private ContentValues getContentValuesMastersTable(String masterName,
                                                       Masters.MasterValue masterValue) {


        ContentValues values = new ContentValues();
        try {

            values.put("mastername", masterName);
            values.put("code", masterValue.getCode());
            values.put("description", masterValue.getDescription());
            values.put("parentcode", masterValue.getParentcode());
            values.put("operation", masterValue.getOperation());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }



    public void saveMasterDataList(ArrayList<MasterMetaData> masterDataList,
                                   DownloadProgressListener _downLoadProgressListener) {
        if (masterDataList != null) {
            try {
                // Each entry is written on its own with no transaction. An exception stops the
                // loop but keeps the rows already saved.
                for (MasterMetaData aMetaData : masterDataList) {
                    saveMasterMetaData(aMetaData);

                    if (_downLoadProgressListener != null) {
                        _downLoadProgressListener.increaseProgress();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void saveMasterMetaData(MasterMetaData aTmpobjMasterMetaData) {


        ContentValues contValues = getContentValuesMasterMetaData(aTmpobjMasterMetaData);
        ArrayList<String> whereCondition = new ArrayList<String>();
        whereCondition.add(aTmpobjMasterMetaData.mastername);
        whereCondition.add(aTmpobjMasterMetaData.dependson);

        // Rows are matched on mastername and dependson together, so one master name can hold
        // several dependson rows.
        insertOrUpdateIntoTable(MasterMetaDataTable.getTableName(),
                contValues, "mastername= ? AND dependson= ? ", whereCondition);

    }
    private ContentValues getContentValuesMasterMetaData(
            MasterMetaData aTmpobjMasterMetaData) {

        ContentValues contentValues = new ContentValues();

        try {
            contentValues.put("mastername", aTmpobjMasterMetaData.mastername);
            contentValues.put("dependson", aTmpobjMasterMetaData.dependson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return contentValues;

    }


    @Override
    public void saveMasterDataList(HashMap<String, String> masterDataMap,
                                   DownloadProgressListener _downLoadProgressListener) {
        if (masterDataMap != null) {
            try {
                saveMasterMetaData(masterDataMap);
                // Progress advances once for the whole map, unlike the list variant, which
                // advances once per item.
                if (_downLoadProgressListener != null) {
                    _downLoadProgressListener.increaseProgress();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void saveMasterMetaData(HashMap<String, String> aMasterMetaMap) {

        for (Map.Entry<String, String> aEntry : aMasterMetaMap.entrySet()) {
            ContentValues contValues = getContentValuesMasterMetaData(
                    aEntry.getKey(), aEntry.getValue());

            ArrayList<String> whereCondition = new ArrayList<String>();
            whereCondition.add(aEntry.getKey());
            whereCondition.add(aEntry.getValue());

            insertOrUpdateIntoTable(MasterMetaDataTable.getTableName(),
                    contValues, "mastername= ? AND dependson= ? ", whereCondition);

        }


    }

    @Override
    public void saveMastersList(
            List<Map<String, List<Masters.MasterValue>>> masterDataList,
                                DownloadProgressListener _downLoadProgressListener) {


        if (masterDataList != null) {
            try {
                for (Map<String, List<Masters.MasterValue>> aMap : masterDataList) {
                    saveMasters(aMap);
                    if (_downLoadProgressListener != null) {
                        _downLoadProgressListener.increaseProgress();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    public void saveMasters(Map<String, List<Masters.MasterValue>> aMasterMap) {

        for (Map.Entry<String, List<Masters.MasterValue>> aEntry : aMasterMap.entrySet()) {


            List<Masters.MasterValue> masSizevaluesArray = aEntry.getValue();

            for (Masters.MasterValue aMasterValue : masSizevaluesArray) {


                ArrayList<String> masterwhere = new ArrayList<String>();


                ContentValues contentvalues = getContentValuesMastersTable(aEntry.getKey(), aMasterValue);

                masterwhere.add(aEntry.getKey());
                masterwhere.add(aMasterValue.getCode());


                // Rows are matched on mastername and code; parentcode plays no part in the match.
                insertOrUpdateIntoTable(MastersTable.getTableName(),
                        contentvalues, "mastername= ? AND code= ? ", masterwhere);
            }

        }

    }

    @Override
    public void updateVersionDetailsForUser(String propertyName, String propertyValue) {
        String userName = SharedPrefsManager.getStringValue(mContext,
                "server_user_name");
        try {
            ContentValues cValues = new ContentValues();
            // propertyName is used directly as the column name, so it must be a column of the user
            // login table.
            cValues.put(propertyName, propertyValue);

            ArrayList<String> where = new ArrayList<String>();
            where.add(userName);
            insertOrUpdateIntoTable(UserLoginTable.getTableName(), cValues,
                    "username= ?", where);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void saveSystemSettingsList(Map<String, String> aSystemSettingsData,
                                       DownloadProgressListener _downLoadProgressListener) {
        if (aSystemSettingsData != null) {
            try {
                for (String aKey : aSystemSettingsData.keySet()) {
                    saveSystemSettings(aKey, aSystemSettingsData.get(aKey));
                    if (_downLoadProgressListener != null) {
                        _downLoadProgressListener.increaseProgress();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void saveSystemSettings(String settingName, String settingValue) {
        ArrayList<String> whereCondition = new ArrayList<String>();
        String userName = SharedPrefsManager.getStringValue(mContext,
                "server_user_name");
        ContentValues valuesSystemSettings = getContentValuesSystemSettingsTable(
                settingName, settingValue, "", userName);

        whereCondition.add(settingName);
        // Only the setting name is in the where clause. The user name is stored in the row but
        // does not take part in the match.
        insertOrUpdateIntoTable(SystemSettingsTable.getTableName(),
                valuesSystemSettings, "name=?", whereCondition);

    }

    @Override
    public void clearConfigCache() {
        // Each delete runs on its own with no transaction. A failure part way leaves the earlier
        // tables already emptied.
        getEncryptedWritableDatabase().delete(GridConfigTable.getTableName(), null, null);
        getEncryptedWritableDatabase().delete(SystemSettingsTable.getTableName(), null, null);
        getEncryptedWritableDatabase().delete(ReceiptConfigTable.getTableName(), null, null);
        getEncryptedWritableDatabase().delete("Notifications", null, null);
    }

    @Override
    public void clearApplicationCache() {
        String userName = SharedPrefsManager.getStringValue(mContext,
                "server_user_name");
        // Applications are removed only for the current user, but documents are removed for all
        // users.
        getEncryptedWritableDatabase().delete(ApplicationsTable.getTableName(), "created_by=?",
                new String[]{userName});
        getEncryptedWritableDatabase().delete(DocumentTable.getTableName(), null, null);
    }
    private long getAppScheduledTime(String uniqueId) {
        long date = 0;
        Cursor cursor = null;

        SQLiteDatabase database = getEncryptedReadableDatabase();

        try {
            cursor = database.rawQuery(
                    "Select date" + " from " + ApplicationsTable.getTableName()
                            + " where  uid = ?", new String[]{uniqueId});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();


                    // Every matching row is read, and the last non-empty date wins. The result
                    // stays 0 when no row has one.
                    while (!cursor.isAfterLast()) {
                        String tempDate = cursor.getString(0);
                        if (tempDate != null && (!"".equals(tempDate))) {
                            // There is no catch here, so a non-numeric date throws
                            // NumberFormatException to the caller. The cursor is still closed in
                            // finally.
                            date = Long.parseLong(tempDate);
                        }
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return date;
    }
    @Override
    public ContentValues getContentValuesApplicationsTable(
            Applications application) {
        ContentValues contentValue = new ContentValues();

        try {
            contentValue.put("uid", application.uid);
            contentValue.put("applicationid", application.applicationid);
            contentValue.put("applicantid", application.applicantid);
            contentValue.put("screenid", application.screenid);
            // Inline fields are stored as one JSON string produced by Gson.
            contentValue.put("mastervalues", new Gson()
                    .toJson(application.inlinefields).toString());

            // An empty tag or address is left out of the values rather than stored as an empty
            // string.
            if (application.tag != null && application.tag.length() > 0) {
                contentValue.put("tag", application.tag);
            }

            // When the application carries no date, the current time in milliseconds is stored
            // instead.
            if (application.date != null && application.date.length() > 0) {
                contentValue.put("date", application.date);
            } else {
                contentValue.put("date", "" + System.currentTimeMillis());
            }

            // allocation and update dates share one timestamp
            String currentTime = "" + System.currentTimeMillis();
            contentValue.put("allocationdate", "" + currentTime);

            contentValue.put("updateddate", "" + currentTime);

            if (application.address != null && !application.address.equals("")) {
                contentValue.put("address", application.address);
            }

            String latLongData = "";
            if (application.lat != null) {
                // lat and lng are joined with a comma, so 12.97 and 77.59 give "12.97,77.59".
                // Without lat, an empty string is stored.
                latLongData = application.lat + "," + application.lng;
            }
            contentValue.put("addr_lat_lng", latLongData);

            String userName = SharedPrefsManager.getStringValue(mContext,
                    "server_user_name");
            contentValue.put("created_by", userName);

            contentValue.put("is_downloaded", Integer.valueOf(application.isdownloaded));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentValue;
    }

    @Override
    public void bulkInsertAppList(List<ContentValues> appTabValues,
                                  List<ContentValues> itemDataValues) {
        SQLiteDatabase aTable = getEncryptedWritableDatabase();
        // Applications and their tab items share one transaction. Both lists commit together, and
        // an exception rolls back both.
        aTable.beginTransaction();
        try {
            for (ContentValues aApplication : appTabValues) {
                aTable.insert(ApplicationsTable.getTableName(), null,
                        aApplication);
            }
            for (ContentValues aTabItem : itemDataValues) {
                aTable.insert(TabItemsTable.getTableName(), null,
                        aTabItem);
            }

            aTable.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            aTable.endTransaction();
        }
    }

    public HashMap<String, ScreenData> getScreenDataFromDB(
            String _uniqueAppId) {

        return getDataScreen(_uniqueAppId);

    }
    public HashMap<String, ScreenData> getDataScreen(String _uniqueAppId) {


        HashMap<String, ScreenData> fieldHash = new HashMap<>();


        HashMap<String, String> fieldMap = new HashMap<String, String>();

        ArrayList<String> appIdArray = new ArrayList<String>();
        appIdArray.add(_uniqueAppId);
        ScreenData aNewScreenData = new ScreenData();


        String[] whereKey = new String[appIdArray.size()];
        appIdArray.toArray(whereKey);
        Cursor cursor = null;
        try {
            SQLiteDatabase aTable = getEncryptedReadableDatabase();
            cursor = aTable
                    .query(TabItemsTable.getTableName(),
                            new String[]{"item_id",
                                    "item_value", "gridid", "grid_seq"},
                            "uid=?", whereKey, null, null,
                            null);
            if (cursor != null) {
                // On a fresh cursor this moves to the first row. On an empty result isAfterLast is
                // then true and the loop does not run.
                cursor.moveToNext();
            }

            while (!cursor.isAfterLast()) {
                String fieldValue = cursor.getString(cursor
                        .getColumnIndex("item_value"));
                // When several rows share an item_id, the later row overwrites the earlier one.
                // The query has no ORDER BY, so which row wins is not fixed.
                fieldMap.put(cursor.getString(cursor
                        .getColumnIndex("item_id")), fieldValue);
                cursor.moveToNext();
            }
            aNewScreenData.setFieldList(fieldMap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The map always holds exactly one entry for the id. If the query fails, that ScreenData
        // never had setFieldList called here.
        fieldHash.put(_uniqueAppId, aNewScreenData);

        return fieldHash;
    }


    @Override
    public JSONObject getScreenDataFromDbOfTab(String mUniqueAppId, String mTabId) {
        // The result has the shape {"tabid": ..., "tabrows": [{"subtabid": ..., "subtabrows":
        // [{key: value}]}]}.
        JSONObject jsonObject = new JSONObject();
        JSONObject subTabObject = null;
        Cursor cursor = null;

            try {
                JSONArray jsonArray = new JSONArray();
                jsonObject.put("tabid", mTabId);
                jsonObject.put("tabrows", jsonArray);

                ArrayList<String> appIdArray = new ArrayList<String>();
                appIdArray.add(mUniqueAppId);
                appIdArray.add(mTabId);

                String[] whereKey = new String[appIdArray.size()];
                appIdArray.toArray(whereKey);

                net.sqlcipher.database.SQLiteDatabase aTable = getEncryptedReadableDatabase();

                cursor = aTable
                        .query(TabItemsTable.getTableName(),
                                new String[]{"item_id",
                                        "item_value", "tab_seq", "child_tabid", "child_tab_seq"},
                                "uid=? and tabid=?", whereKey, null, null,
                                "tab_seq,child_tab_seq ASC");
                if (cursor != null) {
                    cursor.moveToNext();
                }

                // rows array of the most recently created sub tab
                JSONArray subTabArray = null;
                while (!cursor.isAfterLast()) {
                    // tab_seq and child_tab_seq are parsed with Integer.parseInt, so they must
                    // hold numeric text. Otherwise the outer catch ends the loop early.
                    String mParentSequence = cursor.getString(cursor.getColumnIndex("tab_seq"));
                    String mSubTabId = cursor.getString(cursor
                            .getColumnIndex("child_tabid"));

                    String mSubTabFieldValue = cursor.getString(cursor
                            .getColumnIndex("child_tab_seq"));

                    String fieldValue = cursor.getString(cursor
                            .getColumnIndex("item_value"));

                    String itemId = cursor.getString(cursor
                            .getColumnIndex("item_id"));
                    // Rows whose item_id is one of the repeat markers, matched ignoring case, add
                    // no values to the tab JSON.
                    if(!(itemId.equalsIgnoreCase("new_repeat_tab")||itemId.equalsIgnoreCase("new_repeat_subtab"))) {
                        // JSONArray.isNull is true both for an index past the end and for a JSON
                        // null, so either case starts a new sub tab object.
                        if (jsonArray.isNull(Integer.parseInt(mParentSequence) + 1)) {


                            subTabObject = new JSONObject();
                            subTabObject.put("subtabid", mSubTabId);

                            JSONObject valueObject = new JSONObject();
                            // The key is the fifth dot-separated part of item_id, so
                            // "a.b.c.d.amount" gives "amount". An id with fewer than five parts
                            // throws, and the outer catch returns the JSON built so far.
                            valueObject.put(itemId.split("\\.")[4], fieldValue);

                            subTabArray = new JSONArray();
                            subTabArray.put(valueObject);

                            subTabObject.put("subtabrows", subTabArray);
                            jsonArray.put(subTabObject);

                        } else {
                            subTabObject = jsonArray.getJSONObject(Integer.parseInt(mParentSequence) + 1);

                            if (subTabArray != null && !subTabArray.isNull(Integer.parseInt(mSubTabFieldValue))) {

                                JSONObject jObj = subTabArray.getJSONObject(Integer.parseInt(mSubTabFieldValue));
                                jObj.put(itemId.split("\\.")[4], fieldValue);
                            } else {
                                JSONObject jObj = new JSONObject();
                                jObj.put(itemId.split("\\.")[4], fieldValue);
                                subTabObject.getJSONArray("subtabrows").put(jObj);
                            }
                        }
                    }
                    cursor.moveToNext();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }
        return jsonObject;
    }

    @Override
    public void DeleteNotification(String id) {
        getEncryptedWritableDatabase().delete("Notifications", "notificationId=?", new String[]{id});
    }
    /**
     * Prints the throwable to standard output, with no stack trace.
     */
    public void aetherException(Throwable t) {
        System.out.println(t);
    }

    @Override
    public void saveAllowedModules(String userName, ArrayList<AppModule> modules) {
        try {
            // Child tables are emptied before their parents. None of this runs in a transaction,
            // so a failure part way leaves the menu tables partly refilled.
            truncateTable("AllowedSubMenu");
            truncateTable("AllowedMenues");
            truncateTable("AllowedModules");

            for (AppModule module : modules) {
                {
                    ContentValues allowedModuleValues = new ContentValues();
                    allowedModuleValues.put("ModuleId", module.get_moduleId());
                    allowedModuleValues.put("ModuleName", module.get_moduleName());
                    allowedModuleValues.put("TextColor", module.get_textColor());
                    allowedModuleValues.put("TopColor", module.get_topColor());
                    allowedModuleValues.put("BottomColor", module.get_bottomColor());
                    allowedModuleValues.put("ImageId", Integer.toString(module.get_imageId()));
                    allowedModuleValues.put("UserId", userName);
                    // A module without a SCREEN or LIST version entry gets "N" for that version
                    // column.
                    allowedModuleValues.put("screenconfigversion", module.getVersionDetails().get("SCREEN") != null
                            ? module.getVersionDetails().get("SCREEN") : "N");
                    allowedModuleValues.put("listconfigversion", module.getVersionDetails().get("LIST") != null
                            ? module.getVersionDetails().get("LIST") : "N");
                    insertIntoTable("AllowedModules", allowedModuleValues);
                }

                for (AppModuleMenu menu : module.get_menus()) {

                    {
                        ContentValues allowedMenuValues = new ContentValues();
                        allowedMenuValues.put("ModuleId", module.get_moduleId());
                        allowedMenuValues.put("MenuId", menu.get_menuId());
                        allowedMenuValues.put("MenuName", menu.get_menuName());
                        allowedMenuValues.put("MenuType", menu.get_menuType());
                        allowedMenuValues.put("ItemId", menu.get_itemId());
                        allowedMenuValues.put("TextColor", menu.get_textColor());
                        allowedMenuValues.put("TopColor", menu.get_topColor());
                        allowedMenuValues.put("BottomColor", menu.get_bottomColor());
                        allowedMenuValues.put("ImageId", Integer.toString(menu.get_imageId()));
                        allowedMenuValues.put("UserId", userName);
                        // The favourite flag of a menu is kept in the column named "N" as "Y" or
                        // "N".
                        allowedMenuValues.put("N", menu.isFavorite() ? "Y" : "N");

                        insertIntoTable("AllowedMenues", allowedMenuValues);
                    }

                    for (AppModuleSubMenu subMenu : menu.get_subMenus()) {

                        {
                            ContentValues allowedSubMenuValues = new ContentValues();
                            allowedSubMenuValues.put("ModuleId", module.get_moduleId());
                            allowedSubMenuValues.put("MenuId", menu.get_menuId());
                            allowedSubMenuValues.put("SubMenuId", subMenu.get_subMenuId());
                            allowedSubMenuValues.put("SubMenuName", subMenu.get_subMenuName());
                            allowedSubMenuValues.put("TextColor", mContext.getString(R.color.white));
                            allowedSubMenuValues.put("TopColor", mContext.getString(R.color.colorPrimaryDark));
                            allowedSubMenuValues.put("BottomColor", mContext.getString(R.color.colorPrimaryDark));
                            allowedSubMenuValues.put("ImageId", Integer.toString(subMenu.get_imageId()));
                            allowedSubMenuValues.put("UserId", userName);
                            allowedSubMenuValues.put("N", userName);

                            insertIntoTable("AllowedSubMenu", allowedSubMenuValues);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            aetherException(t);
        }

    }

    public void markMenuFavorite(Context context, String moduleId, String menuId, boolean isFavorite) {
        ContentValues cValues = new ContentValues();
        cValues.put("N", isFavorite ? "Y" : "N");
        ArrayList<String> wArgs = new ArrayList<String>();
        wArgs.add(moduleId);
        wArgs.add(menuId);
        // Rows are matched on ModuleId and MenuId, the same pair that saveAllowedModules writes
        // for each menu.
        insertOrUpdateIntoTable("AllowedMenues", cValues, "ModuleId=? AND MenuId=?"
                , wArgs);
    }

    public void markSubmenuFavorite(Context context, String moduleId, String menuId, String submenuId, boolean isFavorite) {
        ContentValues cValues = new ContentValues();
        cValues.put("N", isFavorite ? "Y" : "N");
        ArrayList<String> wArgs = new ArrayList<String>();
        wArgs.add(moduleId);
        wArgs.add(menuId);
        wArgs.add(submenuId);
        // Rows are matched on module, menu and submenu ids together.
        insertOrUpdateIntoTable("AllowedSubMenu", cValues, "ModuleId=? AND MenuId=? AND SubMenuId=?"
                , wArgs);
    }

    @Override
    public ArrayList<AppModule> getAllowedModules(String userId) {
        ArrayList<AppModule> appModuleList = new ArrayList<AppModule>();
        SQLiteDatabase db = getEncryptedReadableDatabase();
        StringBuilder query = new StringBuilder();
        query.append("SELECT ");
        query.append("_id, ");
        query.append("ModuleId, ");
        query.append("ModuleName, ");
        query.append("TextColor, ");
        query.append("TopColor, ");
        query.append("BottomColor, ");
        query.append("ImageId, ");
        query.append("listconfigversion, ");
        query.append("screenconfigversion ");
        query.append("FROM ");
        query.append("AllowedModules ");

        Cursor cursor = db.rawQuery(query.toString(), null);

        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                // ImageId has no fallback here. A null or non-numeric value throws
                // NumberFormatException out of this method, while menus and submenus fall back to
                // an icon instead.
                AppModule appModule = new AppModule(
                        cursor.getString(cursor.getColumnIndex("ModuleId")),
                        cursor.getString(cursor.getColumnIndex("ModuleName")),
                        getAllowedMenues(userId, cursor.getString(cursor.getColumnIndex("ModuleId"))),
                        cursor.getString(cursor.getColumnIndex("TextColor")),
                        cursor.getString(cursor.getColumnIndex("TopColor")),
                        cursor.getString(cursor.getColumnIndex("BottomColor")),
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("ImageId"))));

                String module_list_version = cursor.getString(cursor.getColumnIndex("listconfigversion"));
                String module_screen_version = cursor.getString(cursor.getColumnIndex("screenconfigversion"));

                // Callers read the list and screen config versions under the keys "LIST" and
                // "SCREEN".
                HashMap<String, String> version_details = new HashMap<>();
                version_details.put("LIST", module_list_version);
                version_details.put("SCREEN", module_screen_version);

                appModule.setVersionDetails(version_details);

                // A module is kept only if its ModuleId is an access profile. Its menus were
                // already loaded above, so the menu and submenu queries run even for modules that
                // end up dropped.
                if (BaseLoginActivity.lstAccessProfiles.contains(appModule.get_moduleId())) {
                    appModuleList.add(appModule);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return appModuleList;
    }

    private ArrayList<AppModuleMenu> getAllowedMenues(String userId, String moduleId) {
        ArrayList<AppModuleMenu> appModuleMenuList = new ArrayList<AppModuleMenu>();
        SQLiteDatabase db = getEncryptedReadableDatabase();

        // The LEFT OUTER JOIN keeps every menu of the module, favourite or not. The empty
        // submenu_type limits the match to favourites set on the menu itself rather than on one of
        // its submenus.
        String query = "SELECT A._id, "
                + "A.MenuId, "
                + "A.MenuName, "
                + "A.MenuType, "
                + "A.ItemId, "
                + "A.TextColor, "
                + "A.TopColor, "
                + "A.BottomColor, "
                + "A.ImageId, "
                + "B.menu_id As FavouriteMenuId "
                + "FROM AllowedMenues As A "
                + " LEFT OUTER JOIN FavouritesTable As B "
                + " ON B.UserId = ? "
                + " AND B.module_id = A.ModuleId "
                + " AND B.menu_id = A.MenuId "
                + " AND B.submenu_type = '' "
                + " WHERE ModuleId = ? ";

        // Bind order follows the placeholders: user first, then module. String.valueOf turns a
        // null userId into the text "null".
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(userId), moduleId });

        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                int menuImageId = 0;
                try {
                    menuImageId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ImageId")));
                } catch (NumberFormatException e) {
                    // Integer.parseInt also throws NumberFormatException on null, so a missing
                    // ImageId gets the caret icon too.
                    menuImageId = R.string.fa_caret_right;
                }
                // The empty default stays only if the read below throws. A menu with no favourite
                // row can come back as null instead.
                String menu_fav_id = "";
                try {
                    menu_fav_id = cursor.getString(cursor.getColumnIndex("FavouriteMenuId"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String menuId = cursor.getString(cursor.getColumnIndex("MenuId"));
                String menuType = cursor.getString(cursor.getColumnIndex("MenuType"));
                String menuItemId = cursor.getString(cursor.getColumnIndex("ItemId"));
                // Submenus are loaded before the visibility check because a GROUP menu's
                // visibility depends on them.
                ArrayList<AppModuleSubMenu> subMenuList = getAllowedSubMenus(userId,
                        menuType, moduleId, cursor.getString(cursor.getColumnIndex("MenuId")));

                AppModuleMenu appModuleMenu = new AppModuleMenu(
                        menuId,
                        menuItemId,
                        cursor.getString(cursor.getColumnIndex("MenuName")),
                        menuType,
                        subMenuList,
                        cursor.getString(cursor.getColumnIndex("TextColor")),
                        cursor.getString(cursor.getColumnIndex("TopColor")),
                        cursor.getString(cursor.getColumnIndex("BottomColor")),
                        menuImageId,
                        menu_fav_id);

                // MenuType must not be null. A GROUP menu is not checked against the access
                // profiles itself; it shows only if at least one of its submenus survived
                // filtering. Any other menu shows only if its ItemId is an access profile.
                if (menuType.equals("GROUP")) {
                    if(subMenuList.size() > 0) {
                        appModuleMenuList.add(appModuleMenu);
                    }
                } else {
                    if (BaseLoginActivity.lstAccessProfiles.contains(menuItemId)) {
                        appModuleMenuList.add(appModuleMenu);
                    }
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return appModuleMenuList;
    }

    private ArrayList<AppModuleSubMenu> getAllowedSubMenus(String userId, String menuType,
                                                           String moduleId, String menuId) {
        ArrayList<AppModuleSubMenu> appSubModuleMenuList = new ArrayList<AppModuleSubMenu>();
        SQLiteDatabase db = getEncryptedReadableDatabase();
        StringBuilder query = new StringBuilder();
        query.append("SELECT ");
        query.append("A._id, ");
        query.append("A.SubMenuId, ");
        query.append("A.SubMenuName, ");
        query.append("A.TextColor, ");
        query.append("A.TopColor, ");
        query.append("A.BottomColor, ");
        query.append("A.ImageId, ");
        query.append("B.menu_id As FavouriteMenuId ");
        query.append("FROM ");
        query.append("AllowedSubMenu As A ");
        query.append(" LEFT OUTER JOIN FavouritesTable As B ");
        query.append(" ON B.UserId = ? ");
        query.append(" AND B.module_id = A.ModuleId ");
        query.append(" AND B.menu_id = A.MenuId ");
        // A submenu favourite is recognised by its SubMenuId being stored in submenu_type.
        query.append(" AND B.submenu_type = A.SubMenuId ");
        query.append(" WHERE ");
        query.append("ModuleId = ? ");
        query.append(" AND MenuId = ? ");

        Cursor cursor = null;
        try {
            // Bind order is user, module, then menu, matching the three placeholders.
            cursor = db.rawQuery(query.toString(), new String[] {
                    String.valueOf(userId), moduleId, menuId
            });

            if(cursor != null) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    int subMenuImageId = 0;
                    try {
                        subMenuImageId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ImageId")));
                    } catch (NumberFormatException e) {
                        // A null or non-numeric ImageId falls back to the pencil icon.
                        subMenuImageId = R.string.fa_pencil;
                    }

                    String submenu_fav_id = "";
                    try {
                        submenu_fav_id = cursor.getString(cursor.getColumnIndex("FavouriteMenuId"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppModuleSubMenu appModuleMenu = new AppModuleSubMenu(
                            cursor.getString(cursor.getColumnIndex("SubMenuId")),
                            cursor.getString(cursor.getColumnIndex("SubMenuName")),
                            cursor.getString(cursor.getColumnIndex("TextColor")),
                            cursor.getString(cursor.getColumnIndex("TopColor")),
                            cursor.getString(cursor.getColumnIndex("BottomColor")),
                            subMenuImageId,
                            submenu_fav_id);
                    if (BaseLoginActivity.lstAccessProfiles.contains(appModuleMenu.get_subMenuId())) {
                        // Submenus of a LIST menu are never returned, so for that type this method
                        // always yields an empty list.
                        if (!menuType.equals("LIST")) {
                            appSubModuleMenuList.add(appModuleMenu);
                        }
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return appSubModuleMenuList;
    }

    /**
     * Returns SubMenuName values with no access-profile filtering. Unlike the other queries, this
     * one filters on AllowedSubMenu's own UserId column.
     */
    private ArrayList<String> getAllowedScreens(String userId, String moduleId, String menuId) {
        ArrayList<String> screenIdList = new ArrayList<String>();
        SQLiteDatabase db = getEncryptedReadableDatabase();
        StringBuilder query = new StringBuilder();
        query.append("SELECT ");
        query.append("SubMenuName ");
        query.append("FROM ");
        query.append("AllowedSubMenu ");
        query.append(" WHERE ");
        query.append("UserId = ?");
        query.append(" AND ModuleId = ? ");
        query.append(" AND MenuId = ? ");

        Cursor cursor = db.rawQuery(query.toString(), new String[] {
                userId, moduleId, menuId
        });

        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                screenIdList.add(cursor.getString(cursor.getColumnIndex("SubMenuName")));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return screenIdList;
    }



    public String getScreenName(String userId, String screenId) {

        String screenName = "";

        SQLiteDatabase db = getEncryptedReadableDatabase();
        // Each user has its own screen table, named by prefixing the userId. For example, userId
        // "42" with a table name "Screen" gives "42Screen". A table name cannot be a bind
        // parameter, so userId goes into the SQL text directly.
        String tableName = userId + ScreenJsonTable.getTableName() + " ";
        String query = "SELECT screen_name " +
                "FROM " + tableName + " " +
                "WHERE screen_id = ? ";

        Cursor cursor = db.rawQuery(query, new String[] { screenId });
        if (cursor != null) {
            cursor.moveToFirst();

            // If several rows share the screen_id, the last one read wins. With no match the
            // result stays "".
            while (!cursor.isAfterLast()) {
                screenName = cursor.getString(cursor.getColumnIndex("screen_name"));
                cursor.moveToNext();
            }
            cursor.close();
        }


        return screenName;
    }

    /**
     * Returns tab and subtab ids and sequences for one stored document. Later rows overwrite
     * earlier ones, and the map is empty when nothing matches.
     */
    public HashMap<String, String> getDocumentProperties(String uid, String docid) {
        HashMap<String, String> properties = new HashMap<>();
        SQLiteDatabase db = getEncryptedReadableDatabase();
        Cursor c = db.query(DocumentTable.getTableName(), null,
                "uid=? AND documentd_id=?", new String[]{uid, docid}, null, null, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                try {
                    properties.put("tab_id", c.getString(c.getColumnIndex("tab_id")));
                    properties.put("subtab_id", c.getString(c.getColumnIndex("subtab_id")));
                    properties.put("tab_seq", c.getString(c.getColumnIndex("tab_seq")));
                    properties.put("subtab_seq", c.getString(c.getColumnIndex("subtab_seq")));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                c.moveToNext();
            }

        }
        if (c != null)
            c.close();
        return properties;
    }

    @Override
    public ArrayList<HashMap<String, String>> getDocumentNames(String familyId, String docType) {
        ArrayList<HashMap<String, String>> documentNameList;
        documentNameList = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = getEncryptedReadableDatabase();
        Cursor c = db.query(DocumentNameTable.getTableName(), null,
                "family_id=? AND doc_type=? "  ,
                new String[]{familyId, docType}, null, null, null);

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                try {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("_id", c.getString(c.getColumnIndex("_id")));
                    hashMap.put("display_name", c.getString(c.getColumnIndex("display_name")));
                    hashMap.put("doc_type", c.getString(c.getColumnIndex("doc_type")));
                    documentNameList.add(hashMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                c.moveToNext();
            }
        }
        if (c != null) {
            c.close();
        }
        return documentNameList;
    }

    @Override
    public String getDocumentName(String document_id) {
        String documentName = "";
        SQLiteDatabase db = getEncryptedReadableDatabase();
        Cursor c = db.query(DocumentNameTable.getTableName(), null,
                "_id=? ",
                new String[]{document_id}, null, null, null);

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                try {
                    documentName = c.getString(c.getColumnIndex("display_name"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                c.moveToNext();
            }
        }
        if (c != null) {
            c.close();
        }
        return documentName;
    }

    /**
     * Builds a single DocumentSet for uid holding every family, filtered by applicant category and
     * dependency. Stored documents are then merged in by uid, family, document id and serial
     * number.
     */
    @Override
    public Documents getDocuments(String uid, String loanType, String portfolio, String product, String subProduct, String scheme, String applicantCategory, String tab_id, String subtab_id, String tab_seq, String subtab_seq) {
        Documents documents = new Documents();
        DocumentSet set = new DocumentSet();
        set.set_uid(uid);
        set.set_loanType(loanType);
        // Null selections become "" so the dependency check below can call isEmpty() on them. An
        // empty selection means that level does not filter anything.
        if (portfolio == null) {
            portfolio = "";
        }
        if (product == null) {
            product = "";
        }
        if (subProduct == null) {
            subProduct = "";
        }
        if (scheme == null) {
            scheme = "";
        }
        SQLiteDatabase db = getEncryptedReadableDatabase();
        Cursor c = db.query(DocumentFamilyTable.getTableName(), new String[]{"_id", "description", "mandatory_count"}, null,
                null, null, null, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Cursor c1 = null;
                try {
                    DocumentFamily df = new DocumentFamily();
                    df.setId(c.getString(c.getColumnIndex("_id")));
                    df.setDescription(c.getString(c.getColumnIndex("description")));
                    df.setMandatoryCount(c.getInt(c.getColumnIndex("mandatory_count")));
                    // Only names whose doc_type equals applicantCategory are loaded for each
                    // family.
                    c1 = getEncryptedReadableDatabase().query(DocumentNameTable.getTableName(),
                            new String[]{"_id", "display_name", "doc_type", "applicant_category", "_required", "document_level", "depends_on"},
                            "family_id=?  and doc_type =? ",
                            new String[]{df.getId(), applicantCategory}, null, null, null);

                    if (c1 != null && c1.getCount() > 0) {
                        c1.moveToFirst();
                        while (!c1.isAfterLast()) {
                            try {
                                DocumentName dn = new DocumentName();
                                dn.setDocumentId(c1.getString(c1.getColumnIndex("_id")));
                                dn.setDisplayName(c1.getString(c1.getColumnIndex("display_name")));
                                dn.setDocType(c1.getString(c1.getColumnIndex("doc_type")));
                                dn.setApplicantCategory(c1.getString(c1.getColumnIndex("applicant_category")));
                                dn.setRequired(c1.getString(c1.getColumnIndex("_required")));
                                dn.setDocumentLevel(c1.getString(c1.getColumnIndex("document_level")));
                                dn.setDependsOn(c1.getString(c1.getColumnIndex("depends_on")));

                                String documentLevel = dn.getDocumentLevel();
                                String dependsOn = dn.getDependsOn();

                                // A document with a known level is added only if its depends_on list holds the value of that level
                                try {

                                    boolean enableDefaultAddition = false;

                                    if(dependsOn != null) {
                                        // Entries are split on commas and are not trimmed. For
                                        // example, "HL, LAP" yields " LAP", which does not match
                                        // "LAP".
                                        String[] dependsOnArray = dependsOn.split(",");
                                        List<String> dependsOnList = Arrays.asList(dependsOnArray);
                                        // The size is 0 only when depends_on consists of commas
                                        // alone. In that case the document is added.
                                        if(dependsOnList.size() > 0) {
                                            String master = "";
                                            if(documentLevel != null && !documentLevel.isEmpty())  {
                                                switch (documentLevel.toLowerCase()) {
                                                    case "portfolio": {
                                                        master = portfolio;
                                                        break;
                                                    }
                                                    case "product": {
                                                        master = product;
                                                        break;
                                                    }
                                                    case "subproduct": {
                                                        master = subProduct;
                                                        break;
                                                    }
                                                    case "scheme": {
                                                        master = scheme;
                                                        break;
                                                    }
                                                }
                                            }
                                            // The document is added when the selected value for
                                            // its level matches any depends_on entry, ignoring
                                            // case. For example, with depends_on "HL,LAP", level
                                            // "product" and product "lap", it is added; with
                                            // product "PL", it is skipped. An unknown level or an
                                            // empty selection leaves master empty, and the
                                            // document is added anyway.
                                            if(!master.isEmpty()) {
                                                for (String s : dependsOnList) {
                                                    if (s.equalsIgnoreCase(master)) {
                                                        enableDefaultAddition = true;
                                                        break;
                                                    }
                                                }
                                            }
                                            else {
                                                enableDefaultAddition = true;
                                            }
                                        } else {
                                            enableDefaultAddition = true;
                                        }
                                    } else {
                                        enableDefaultAddition = true;
                                    }
                                    if(enableDefaultAddition) {
                                        df.addDocumentName(dn);
                                    }
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            c1.moveToNext();
                        }

                    }
                    if (c1 != null) {
                        c1.close();
                    }
                    // A family is added even when none of its names passed the filters.
                    set.addDocumentFamily(df);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                c.moveToNext();
            }

        }
        if (c != null) {
            c.close();
        }
        // The base set is added before merging, so stored documents with the same uid land in it.
        documents.addDocumentSet(set);

        List<Document> docList = getAllDocuments(uid, tab_id, subtab_id, tab_seq, subtab_seq);
        for (Document d : docList) {
            DocumentSet ds = null;
            for (DocumentSet tds : documents.getDocumentSet()) {
                // Sets are matched by uid ignoring case. A document for any other uid gets a new
                // set of its own.
                if (tds.get_uid().equalsIgnoreCase(d.getUid())) {
                    ds = tds;
                    break;
                }
            }
            if (ds == null) {
                ds = new DocumentSet();
                ds.set_uid(d.getUid());
                documents.addDocumentSet(ds);
            }
            DocumentFamily df = null;
            for (DocumentFamily tdf : ds.getDocumentFamilies()) {
                // The document's doc type is matched against family ids. An unknown type gets a
                // new family with only an id.
                if (tdf.getId().equalsIgnoreCase(d.getDocType())) {
                    df = tdf;
                    break;
                }
            }
            if (df == null) {
                df = new DocumentFamily();
                df.setId(d.getDocType());
                ds.addDocumentFamily(df);
            }
            DocumentName dn = null;
            for (DocumentName tdn : df.get_documentNameDetails()) {
                if (tdn.getDocumentId().equalsIgnoreCase(d.getDocId())) {
                    dn = tdn;
                    break;
                }
            }
            if (dn == null) {
                dn = new DocumentName();
                dn.setDocumentId(d.getDocId());
                df.addDocumentName(dn);
            }
            ImageDetails id = null;
            for (ImageDetails ti : dn.getImageDetails()) {
                // A repeated serial number supplies the full bytes and tag to the entry already
                // made. The first occurrence creates the entry with only the thumbnail, tag,
                // serial number and extension.
                if (ti.getSrlNo() == d.getSrlno()) {
                    id = ti;
                    id.operateonDocBytes(d.getDocBytes());
                    id.setTag(d.getTag());
                    break;
                }
            }
            if (id == null) {
                id = new ImageDetails();
                id.operateonDocThumbnailBytes(d.getDoc_thumbnail());
                id.setTag(d.getTag());
                id.setSrlNo(d.getSrlno());
                id.setExtn(d.getDocextension());
                dn.addImageDetails(id);
            }
        }
        return documents;
    }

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
                        try {
                            byte[] bFile = CommonUtils.readBytes(instream);
                            document.setDocBytes(bFile);
                        } finally {
                            instream.close();
                        }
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
                        docs.setDocBytes(getDocumentBlob(uid, docs.getDocType(), docId, cursor.getInt(cursor.getColumnIndex("srlno")), tabSeq, tabRepeatId, subSeqId, subRepeatId));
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
                        byte[] bArray = getDocumentBlob(uid, "", docId, srlno, tabSeq, tabRepeatId, subSeqId, subRepeatId);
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
        if(cursor != null){
            cursor.close();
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
        if(cursor != null){
            cursor.close();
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
            updateContentValues.put("status", 0);
            updateContentValues.put("user_id", SharedPrefsManager.getMemoryStringValue("server_user_name"));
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

	/**
	 * Shows a notification/alert on the top of the screen
	 * 
	 * @param message
	 *            - contains the message to be displayed
	 */
	public void showCustomerSupportNotificationMessage(String message) {
		Intent notificationIntent = new Intent(mContext, MobilActivity.class);
		notificationIntent.putExtra("message", message);
		notificationIntent.putExtra(AppConstants.getParamString(AppConstants.GlobalParamEnum.SHOW_NOTIFICATION), 102);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// setFlags replaces every flag set before it, so only CLEAR_TOP and SINGLE_TOP reach the
		// intent.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0, so the newest
		// message extra is the one delivered.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		inboxStyle.addLine(message);

		// The last setSmallIcon call wins, so the icon shown is ic_launcher.
		android.app.Notification mNotif = new NotificationCompat.Builder(mContext).setSmallIcon(R.drawable.ic_launcher)
				.setSmallIcon(R.drawable.application).setTicker("My tiltle").setWhen(0).setAutoCancel(true)
				.setContentTitle("IMOBILITY " + message).setContentIntent(contentIntent)
				.setStyle(inboxStyle).setSmallIcon(R.drawable.ic_launcher).setContentText(message).build();
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 101 makes each call replace the previous notification rather than add
		// another.
		notificationManager.notify(101, mNotif);
	}

	/**
	 * Parses in the default time zone. Text that does not match the pattern returns 0, which
	 * cannot be told apart from the epoch.
	 */
	public long getTimeMilliSec(String dob) {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = format.parse(dob);
			return date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return 0;
	}

	
	/**
	 * A field counts as read-only only when display is "R" and displaywhen is "Y", ignoring case.
	 * Fields with a null or empty value in either are skipped.
	 */
	private ArrayList<String> getReadonlyFields(Screens screen){

		ArrayList<String> readonlyFields = new ArrayList<String>();
		StringBuffer fieldBuffer = new StringBuffer();
		
		for(Tabs itrTab : screen.getConfiguration().getTabs()){
			
			for(SubTabs itrSubTab : itrTab.getSubtabs()){
				
				for(Sections itrSection : itrSubTab.getSections()){
			
					for(Fields itrFields : itrSection.getFields()){
						
						String display = itrFields.getDisplay();
						String displayWhen = itrFields.getDisplaywhen();

						if(!(display == null || displayWhen == null)){

							if(!(display.equalsIgnoreCase("") || displayWhen.equalsIgnoreCase(""))){
								
								if(display.equalsIgnoreCase("R") && displayWhen.equalsIgnoreCase("Y")){
			
									readonlyFields.add(itrFields.getId());

								}
							}	
						}
					}	
				}
			}
		}
		
		return readonlyFields;
	}
	
	@Override
	public ArrayList<String> getAllTableName() {
		ArrayList<String> tableNames = new ArrayList<String>();

		SQLiteDatabase db = getEncryptedReadableDatabase();
		Cursor c = null;
		try {
			// Lists every table in sqlite_master, including any the library or SQLite create.
			c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					tableNames.add(c.getString(c.getColumnIndex("name")));

					c.moveToNext();
				}
			}

		} finally {
			if (c != null)
				c.close();
		}
		return tableNames;
	}

	@Override
	public void updateImageTag(String uid, String docType,String docId, int srno, String tag) {
		ArrayList<String> whereArgs = new ArrayList<String>();
		ContentValues contentValues = new ContentValues();
		contentValues.put("uid", uid);
		contentValues.put("documentd_id", docId);
		contentValues.put("documentd_type", docType);
		contentValues.put("srlno", srno);
		contentValues.put("tag", tag);

		// These arguments must stay in the same order as the placeholders in the selection below.
		whereArgs.add(uid);
		whereArgs.add(docType);
		whereArgs.add(docId);
		whereArgs.add(String.valueOf(srno));

		insertOrUpdateIntoTable(DocumentTable.getTableName(), contentValues, "uid= ? AND documentd_type=? AND documentd_id=? AND srlno=?", whereArgs);

	}
	
	@Override
	public void saveDocumentNameVerified(String trim, String uid2,
			String documentType, String documentId) {
		ArrayList<String> whereArgs = new ArrayList<String>();
		// Only the verified column and the key columns are put, so this call never supplies a
		// value for doc_name_title.
		ContentValues contentValues =  getContentValuesDocumentNameTable(trim, uid2, documentType, documentId);
		
		whereArgs.add(uid2);
		whereArgs.add(documentType);
		whereArgs.add(documentId);
		insertOrUpdateIntoTable("DocumentTableTrans", contentValues, "uid= ? AND documentd_type=? AND documentd_id=?", whereArgs);
		
	}

	/**
	 * Null values are stored as empty strings, while the match in the caller uses the arguments as
	 * they were passed.
	 */
	private ContentValues getContentValuesDocumentNameTable(String verified, String uid, String documentType, String documentId) {
		ContentValues values = new ContentValues();
		try {
			values.put("verified", verified != null ? verified : "");
			values.put("uid", uid != null ? uid : "");
			values.put("documentd_type", documentType != null ? documentType : "");
			values.put("documentd_id", documentId != null ? documentId : "");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}
	
	@Override
	public void saveDocumentNameTitle(String trim, String uid2,
			String documentType, String documentId) {
		ArrayList<String> whereArgs = new ArrayList<String>();
		// Only the title column and the key columns are put, so this call never supplies a value
		// for verified.
		ContentValues contentValues =  getContentValuesDocumentNameTableTitle(trim, uid2, documentType, documentId);
		
		whereArgs.add(uid2);
		whereArgs.add(documentType);
		whereArgs.add(documentId);
		insertOrUpdateIntoTable("DocumentTableTrans", contentValues, "uid= ? AND documentd_type=? AND documentd_id=?", whereArgs);
		
	}

	private ContentValues getContentValuesDocumentNameTableTitle(String docNameTitle, String uid, String documentType, String documentId) {
		ContentValues values = new ContentValues();
		try {
			values.put("doc_name_title", docNameTitle != null ? docNameTitle : "");
			values.put("uid", uid != null ? uid : "");
			values.put("documentd_type", documentType != null ? documentType : "");
			values.put("documentd_id", documentId != null ? documentId : "");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}

	@Override
	public DocumentNameTableTrans getDocumentNameTrans(String uid,
			String docType, String docId) {
		Cursor cursor = null;
		DocumentNameTableTrans documentNameTableTrans = null;
		try {
			String selection = "uid=? and documentd_type=? and documentd_id=? ";
			String[] selectionArgs = new String[] { uid, docType, docId};

			SQLiteDatabase database = getEncryptedReadableDatabase();
			cursor = database.query("DocumentTableTrans", null, selection, selectionArgs, null, null, null);
			// Returns null when nothing matches or on error. If several rows match, the last one
			// read is returned.
			if (cursor != null && cursor.getCount() > 0) {

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					documentNameTableTrans = new DocumentNameTableTrans();

					documentNameTableTrans.setUid(cursor.getString(cursor.getColumnIndex("uid")));
					documentNameTableTrans.setDocType(cursor.getString(cursor.getColumnIndex("documentd_type")));
					documentNameTableTrans.setDocId(cursor.getString(cursor.getColumnIndex("documentd_id")));
					documentNameTableTrans.setVerified(cursor.getString(cursor.getColumnIndex("verified")));
					documentNameTableTrans.setDocNameTitle(cursor.getString(cursor.getColumnIndex("doc_name_title")));

					cursor.moveToNext();

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return documentNameTableTrans;
	}

	
	@Override
	public byte[] getDocumentBlob(String uid, String docType, String docId,
			int srlNo, String tabId, String tabSeq, String subTabId,
			String subTabSeq) {
		Cursor cursor = null;
		byte[] dataObject = null;
		
		try {
			
			/* Get the blob lenght */
			
			String table_name = DocumentBlobTable.getTableName();
			// Voice documents are read from the document table itself; every other type is read
			// from the blob table.
			if (docType != null && docType.length() > 0 && docType.equalsIgnoreCase("voice")) {
				table_name = DocumentTable.getTableName();
			}
			
			SQLiteDatabase database = getEncryptedReadableDatabase();
			
			/* Get document lenghth for the purpose of reading document in chunks */

			String query = "SELECT length(document) AS blob_length from " + table_name
					+ " WHERE uid=?  AND documentd_type=?  AND documentd_id=?  AND tab_id=?  AND tab_seq=?  AND subtab_id=?  AND subtab_seq=?  AND srlno=? ";
			
			cursor = database.rawQuery(query, new String[] { uid, docType, docId, tabId, tabSeq, subTabId, subTabSeq, String.valueOf(srlNo) });

			// Returns null when no row matches or any query fails. If several rows match, only the
			// last one's bytes are returned.
			if (cursor != null && cursor.getCount() > 0) {

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					
					// Each chunk is fetched with SQLite substr, whose start position is 1-based,
					// so startIndex begins at 1 and arraycopy writes at startIndex - 1. For a
					// 2,500,000-byte document the reads start at 1, 1000001 and 2000001, and the
					// last one returns 500,000 bytes. A zero length skips the loop and yields an
					// empty array.
					int documentContentLength = cursor.getInt(cursor.getColumnIndex("blob_length"));
					dataObject = new byte[documentContentLength];

					int chunkSize = 1000000;
					int startIndex = 1;
					while (documentContentLength > 0) {

						query = "SELECT substr(document, " + String.valueOf(startIndex) + ", " + String.valueOf(chunkSize) + ") AS blob_chunk from " + table_name
								+ " WHERE uid=?  AND documentd_type=?  AND documentd_id=?  AND tab_id=?  AND tab_seq=?  AND subtab_id=?  AND subtab_seq=?  AND srlno=? ";
								 
						Cursor child_cursor = database.rawQuery(query, new String[] { uid, docType, docId, tabId, tabSeq, subTabId, subTabSeq, String.valueOf(srlNo) });
						
						if (child_cursor != null && child_cursor.getCount() > 0) {
							child_cursor.moveToFirst();
							while (!child_cursor.isAfterLast()) {
								byte[] chunkData = child_cursor.getBlob(child_cursor.getColumnIndex("blob_chunk"));
								System.arraycopy(chunkData, 0, dataObject, startIndex - 1,chunkData.length );
								child_cursor.moveToNext();
							}
						}
						child_cursor.close();
						
						documentContentLength -= chunkSize;
						startIndex += chunkSize;
					}
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return dataObject;
	}
	
	/**
	 * Deletes a single document image row; subTabSeq is not part of the match.
	 */
	public void deleteDocumentImage(String uid, String srlNo, String docId, String tabId, String tabSeq, String subTabId, String subTabSeq) {

		SQLiteDatabase database = getEncryptedWritableDatabase();
		database.delete(DocumentTable.getTableName(), "uid=? AND srlno= ? AND tab_id= ? AND tab_seq= ? AND subtab_id= ? AND documentd_id= ?", new String[] { uid, srlNo, tabId, tabSeq, subTabId, docId });
	}
	
	/*
	 * Delete all the images for the corresponding primary key & type in one go.
	 */
	
	@Override
	public void deleteAllDocumentImage(String uid, ArrayList<String> totalSrlNo, String docId, String tabId, String tabSeq, String subTabId, String subTabSeq) {
		
		// One delete is issued per serial number, and an empty list deletes nothing. The blob rows
		// are removed after the document rows, using the same keys.
		for (int i = 0; i < totalSrlNo.size(); i++) {
			SQLiteDatabase database = getEncryptedWritableDatabase();
			database.delete(DocumentTable.getTableName(), "uid=? AND srlno= ? AND tab_id= ? AND tab_seq= ? AND subtab_id= ? AND subtab_seq= ? AND documentd_id= ?", new String[] { uid, totalSrlNo.get(i), tabId, tabSeq, subTabId, subTabSeq, docId });
		}
		
		deleteAllDocumentImageForBlob(uid, totalSrlNo, docId, tabId, tabSeq, subTabId, subTabSeq);
	}
	
	/*
	 * Delete all the images for the corresponding primary key & type in one go.
	 */
	
	private void deleteAllDocumentImageForBlob(String uid, ArrayList<String> totalSrlNo, String docId, String tabId, String tabSeq, String subTabId, String subTabSeq) {
		
		for (int i = 0; i < totalSrlNo.size(); i++) {
			SQLiteDatabase database = getEncryptedWritableDatabase();
			database.delete(DocumentBlobTable.getTableName(), "uid=? AND srlno= ? AND tab_id= ? AND tab_seq= ? AND subtab_id= ? AND subtab_seq= ? AND documentd_id= ?", new String[] { uid, totalSrlNo.get(i), tabId, tabSeq, subTabId, subTabSeq, docId });
		}
	}

	@Override
	public void updateDocumentPickAndDrop(String uid, String docId, String type, int src, int target, String tabId, String tabSeq, String subTabId, String subTabSeq) {

		int condition = 0;
		if (src < target) {
			condition = -1;
		} else {
			condition = 1;
		}
		
		// The moved row is parked at srlno -1 so the shifts below never produce two rows with the
		// same serial number. For src = 3 and target = 1, row 3 goes to -1, then 2 becomes 3 and 1
		// becomes 2, and finally -1 becomes 1. This relies on -1 never being a real srlno.
		getEncryptedWritableDatabase().update(DocumentTable.getTableName(), getContentValues(String.valueOf(-1)), "uid = ?  AND documentd_id = ?  AND documentd_type = ?  AND tab_id = ?  AND tab_seq = ?  AND subtab_id = ?  AND subtab_seq = ?  AND srlno = ?",
					new String[] { uid, docId, type, tabId, tabSeq, subTabId, subTabSeq, String.valueOf(src) });
		
		if (condition < 0) {

			// Moving forward walks upward, so each row steps down into the slot its neighbour has
			// just left.
			for (int i = (src + 1); i <= target; i++) {
				getEncryptedWritableDatabase().update(DocumentTable.getTableName(), getContentValues(String.valueOf(i + condition)), "uid = ?  AND documentd_id = ?  AND documentd_type = ?  AND tab_id = ?  AND tab_seq = ?  AND subtab_id = ?  AND subtab_seq = ?  AND srlno = ?",
													new String[] { uid, docId, type, tabId, tabSeq, subTabId, subTabSeq, String.valueOf(i) });
			}
		} else {
			// Moving backward walks downward for the same reason. When src equals target, this
			// loop does nothing and the row is parked and then restored unchanged.
			for (int i = src - 1; i >= target; i--) {
				getEncryptedWritableDatabase().update(DocumentTable.getTableName(), getContentValues(String.valueOf(i + condition)), "uid = ?  AND documentd_id = ?  AND documentd_type = ?  AND tab_id = ?  AND tab_seq = ?  AND subtab_id = ?  AND subtab_seq = ?  AND srlno = ?",
							new String[] { uid, docId, type, tabId, tabSeq, subTabId, subTabSeq, String.valueOf(i) });
			}
		}

		getEncryptedWritableDatabase().update(DocumentTable.getTableName(), getContentValues(String.valueOf(target)), "uid = ?  AND documentd_id = ?  AND documentd_type = ?  AND tab_id = ?  AND tab_seq = ?  AND subtab_id = ?  AND subtab_seq = ?  AND srlno = ?",
				new String[] { uid, docId, type, tabId, tabSeq, subTabId, subTabSeq, String.valueOf(-1) });
		

		// The blob table is renumbered with the same steps, so a serial number keeps pointing at
		// matching rows in both tables.
		updateDocumentPickAndDropForBlob(uid, docId, type, src, target, tabId, tabSeq, subTabId, subTabSeq);
	}

	/**
	 * Used by the renumbering above, so the value is the new srlno.
	 */
	private ContentValues getContentValues(String valueOf) {
		ContentValues values = new ContentValues();
		try {
			values.put("srlno", valueOf);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}

	/*
	 * Pick and Drop of images into BLOB
	 */
	
	public void updateDocumentPickAndDropForBlob(String uid, String docId, String type, int src, int target, String tabId, String tabSeq, String subTabId, String subTabSeq) {

		int condition = 0;
		if (src < target) {
			condition = -1;
		} else {
			condition = 1;
		}
		getEncryptedWritableDatabase().update(DocumentBlobTable.getTableName(), getContentValuesForBlob(String.valueOf(-1)), "uid = ?  AND documentd_id = ?  AND documentd_type = ?  AND tab_id = ?  AND tab_seq = ?  AND subtab_id = ?  AND subtab_seq = ?  AND srlno = ? ",
						new String[] { uid, docId, type, tabId, tabSeq, subTabId, subTabSeq, String.valueOf(src) });
		
		// The same park, shift and place order as in the document table keeps the blob rows
		// aligned with it.
		if (condition < 0) {

			// When src = 0 and target = 3, srlno 1,2,3 shift down to 0,1,2 and the moved row (parked at -1) becomes 3

			for (int i = (src + 1); i <= target; i++) {
				getEncryptedWritableDatabase().update(DocumentBlobTable.getTableName(), getContentValuesForBlob(String.valueOf(i + condition)), "uid = ?  AND documentd_id = ?  AND documentd_type = ?  AND tab_id = ?  AND tab_seq = ?  AND subtab_id = ?  AND subtab_seq = ?  AND srlno = ? ",
								new String[] { uid, docId, type, tabId, tabSeq, subTabId, subTabSeq, String.valueOf(i) });
			}
		} else {
			for (int i = src - 1; i >= target; i--) {
				getEncryptedWritableDatabase().update(DocumentBlobTable.getTableName(), getContentValuesForBlob(String.valueOf(i + condition)),"uid = ?  AND documentd_id = ?  AND documentd_type = ?  AND tab_id = ?  AND tab_seq = ?  AND subtab_id = ?  AND subtab_seq = ?  AND srlno = ? ",
								new String[] { uid, docId, type, tabId, tabSeq, subTabId, subTabSeq, String.valueOf(i) });
			}
		}
		getEncryptedWritableDatabase().update(DocumentBlobTable.getTableName(), getContentValuesForBlob(String.valueOf(target)), "uid = ?  AND documentd_id = ?  AND documentd_type = ?  AND tab_id = ?  AND tab_seq = ?  AND subtab_id = ?  AND subtab_seq = ?  AND srlno = ? ",
						new String[] { uid, docId, type, tabId, tabSeq, subTabId, subTabSeq, String.valueOf(-1) });
	}

	private ContentValues getContentValuesForBlob(String valueOf) {
		ContentValues values = new ContentValues();
		try {
			values.put("srlno", valueOf);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}
	
	protected int getApplicationStatusCount(String mode) {
		Cursor cursor = null;
		int statusCount = 0;
		try {
			SQLiteDatabase database = getEncryptedReadableDatabase();
			// count() always returns a single row, so statusCount is 0 only for no matches or a
			// failed query.
			cursor = database.rawQuery("Select count(uid) from " + ApplicationsTable.getTableName() + " where status = ? ", new String[] { mode });

			if (cursor != null && cursor.getCount() > 0) {

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {

					statusCount = cursor.getInt(0);
					cursor.moveToNext();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return statusCount;
	}

    /**
     * Returns the uid of every applications-table row whose status equals the completed-status
     * parameter. Returns null, never an empty list, when no row matches or the query fails before
     * any row is read, so callers must check for null.
     */
    @Override
    public ArrayList<String> getCompletedUid() {
        Cursor myCursor = null;
        ArrayList<String> listItems = null;
        try {
            String sql = "Select uid from " + ApplicationsTable.getTableName() + " where status = ? ";
            // The status is passed as a bound argument, not concatenated into the SQL, so its text
            // needs no quoting.
            myCursor = getEncryptedReadableDatabase().rawQuery(sql, new String[]{AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_COMPLETED)});
            // The list is created only once at least one row exists, which is why the no-match
            // result is null.
            if (myCursor != null && myCursor.getCount() > 0) {
                listItems = new ArrayList<>();
                myCursor.moveToFirst();
                while (!myCursor.isAfterLast()) {
                    String strItemId = myCursor.getString(0);
                    listItems.add(strItemId);
                    myCursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed whether the loop finishes, throws part way, or was never
            // opened.
            if (myCursor != null)
                myCursor.close();
        }
        // On a failure while reading, whatever was collected so far is returned
        return listItems;
    }

    /**
     * Builds the insert values for a document row. The key strings must match the document table's
     * column names exactly, spelling included, or the insert targets columns that do not exist.
     * The blob is stored under "document" as given.
     */
    private ContentValues getContentValuesDocumentTable(String uid, String docid, String doctype, byte[] docBlob, String screenId) {
        ContentValues values = new ContentValues();
        try {
            values.put("uid", uid);
            values.put("documentd_id", docid);
            values.put("documentd_type", doctype);
            values.put("document", docBlob);
            values.put("screenId", screenId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    @Override
    public String getinlineallocmaster(String item_Id, String uId, String tabSeq, String childTabSeq) {
        String mastervalues = "";
        Cursor myCursor = null;
        try {
            // A null or empty tab sequence is matched as "-1", so callers passing null and "" get
            // the same row. Only the two sequence arguments are defaulted this way; item_Id and
            // uId are bound as passed.
            if(tabSeq == null || tabSeq.length() <= 0){
                tabSeq = "-1";
            }
            if(childTabSeq == null || childTabSeq.length() <= 0){
                childTabSeq = "-1";
            }
            // All four columns must match. A row stored under a different tab_seq or child_tab_seq
            // for the same item and uid is not returned.
            String sql = "select mastervalues from " + TabItemsTable.getTableName() + " where item_id = ? and uid = ? and tab_seq = ? and child_tab_seq = ?";
            myCursor = this.getEncryptedReadableDatabase().rawQuery(sql, new String[]{(item_Id), (uId), tabSeq, childTabSeq});
            if (myCursor != null && myCursor.getCount() > 0) {
                myCursor.moveToFirst();
                // If several rows match, each overwrites the previous value and the last row the
                // cursor yields wins. The SQL has no ORDER BY, so that row is whichever SQLite
                // returns last.
                while (!myCursor.isAfterLast()) {
                    mastervalues = myCursor.getString(0);
                    myCursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (myCursor != null)
                myCursor.close();
        }
        return mastervalues;
    }

    @Override
    public DashBoard getADashBoard(String fromFragment) {
        DashBoard dashBoard = null;
        // An empty name and "DashBoardFragmentA" both fall to the else branch and get dashboard A.
        // Every other name is tested below.
        if(!fromFragment.isEmpty() && !fromFragment.equalsIgnoreCase("DashBoardFragmentA")){
            if(fromFragment.equalsIgnoreCase("DashBoardFragmentB")){
                dashBoard = getDashboardB();
            } else if(fromFragment.equalsIgnoreCase("DashBoardFragmentC")){
                dashBoard = getDashboardC();
            } else if(fromFragment.equalsIgnoreCase("DashBoardFragmentF")){
                dashBoard = getDashboardD();
            }
        } else {
            dashBoard = getDashboardA();
        }
        // A name matching none of the branches leaves dashBoard null, and callers receive null.
        return dashBoard;
    }

    @Override
    public DashBoard getNextDashBoard(String fromFragment, String onClickUS, String itemId) {
        DashBoard nextDashBoard = null;
        if(fromFragment.isEmpty()){
            nextDashBoard = getDashboardA();
        } else if(fromFragment.equalsIgnoreCase("DashBoardFragmentA")){
            // This DashBoard carries only template and list identifiers and no sections. Whatever
            // renders the "list" template must work from LEAD_LIST and ALL_LEADS alone.
            nextDashBoard = new DashBoard();
            nextDashBoard.setTemplateId("list");
            nextDashBoard.setListItemId("LEAD_LIST");
            nextDashBoard.setListMenuId("ALL_LEADS");
        }
        return nextDashBoard;
    }

    /**
     * Assembles dashboard A as twelve sections in a fixed order. Only the first and fifth sections
     * use live data, from getApplicationStatusCount. Every other cell value is a literal in this
     * method.
     */
    private DashBoard getDashboardA(){
        DashBoard dashBoard = new DashBoard();
        dashBoard.setTemplateId("DashBoardFragmentA");
        ArrayList<DashBoardSection> items = new ArrayList<>();
        DashBoardSection section = new DashBoardSection();
        section.setTitle("Loan Type");
        section.setSubTitle("Household Loan");
        section.setChartType("barchart");
        // The same headersList, dashboardDetails and dbSectionDetail variables are reassigned to
        // new lists for each later section. Adding to one after it has been handed to a section
        // would change that section.
        ArrayList<DashBoardHeader> headersList = new ArrayList<>();
        DashBoardHeader dbHeader = new DashBoardHeader("Complete");
        headersList.add(dbHeader);
        DashBoardHeader dbHeader1 = new DashBoardHeader("Incomplete");
        headersList.add(dbHeader1);
        section.setDashboardMainHeaders(headersList);
        ArrayList<DashBoardSubHeader> dashBoardSubHeaderList = new ArrayList<>();
        DashBoardSubHeader dbsubHeader = new DashBoardSubHeader("G1");
        dashBoardSubHeaderList.add(dbsubHeader);
        section.setDashboardSubHeaders(dashBoardSubHeaderList);
        ArrayList<ArrayList<DashBoardCellDetail>> dashboardDetails = new ArrayList<>();
        ArrayList<DashBoardCellDetail> dbSectionDetail = new ArrayList<>();
        // Each cell holds a string. The count is turned into text by appending "". The first
        // argument is the cell's id in "row,column" form, here "1,1".
        DashBoardCellDetail dashboardCellDetail = new DashBoardCellDetail("1,1", getApplicationStatusCount(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_COMPLETED)) + "");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        // The id "2,1" is placed in the second inner list, so in this section each status count
        // gets its own row.
        dashboardCellDetail = new DashBoardCellDetail("2,1", getApplicationStatusCount(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_INCOMPLETE)) + "");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        // This new list is never filled or added. The next section starts from a fresh list of its
        // own.
        dbSectionDetail = new ArrayList<>();
        section.setDashboardDetails(dashboardDetails);
        items.add(section);
        //second Item
        section = new DashBoardSection();
        section.setTitle("Loan Type");
        section.setSubTitle("Household Loan");
        section.setChartType("combocharta");
        items.add(section);
        //third Item
        section = new DashBoardSection();
        section.setTitle("Loan Type");
        section.setSubTitle("Household Loan");
        section.setChartType("combochartb");
        items.add(section);
        //fourth Item
        section = new DashBoardSection();
        section.setTitle("Loan Type");
        section.setSubTitle("Household Loan");
        section.setChartType("combochartc");
        items.add(section);
        //fifth Item
        section = new DashBoardSection();
        // The fifth section re-runs both status counts instead of reusing the first section's
        // values. That costs two more queries, and the counts can differ if rows change in
        // between.
        section.setTitle("Loan Type");
        section.setSubTitle("Household Loan");
        section.setChartType("table");
        headersList = new ArrayList<>();
        dbHeader = new DashBoardHeader("Complete");
        headersList.add(dbHeader);
        dbHeader1 = new DashBoardHeader("Incomplete");
        headersList.add(dbHeader1);
        section.setDashboardMainHeaders(headersList);
        dashboardDetails = new ArrayList<>();
        // Unlike the first section, this first inner list holds both the "1,1" and "2,1" cells. A
        // third cell, again "2,1" with the incomplete count, goes in a second list.
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("1,1", getApplicationStatusCount(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_COMPLETED)) + "");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,1", getApplicationStatusCount(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_INCOMPLETE)) + "");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("2,1", getApplicationStatusCount(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_INCOMPLETE)) + "");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        section.setDashboardDetails(dashboardDetails);
        items.add(section);
        //Sixth Item
        section = new DashBoardSection();
        section.setTitle("Delinquency");
        section.setSubTitle("Any Loan");
        section.setChartType("3dpiechart");
        headersList = new ArrayList<>();
        dbHeader = new DashBoardHeader("East");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("West");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("North");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("South");
        headersList.add(dbHeader);
        section.setDashboardMainHeaders(headersList);
        dashboardDetails = new ArrayList<>();
        dbSectionDetail = new ArrayList<>();
        // Each inner list is one row of four cells. The "row,column" ids run 1,1 to 1,4, then 2,x
        // and 3,x. That gives three rows against four headers.
        dashboardCellDetail = new DashBoardCellDetail("1,1", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,2", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,3", "30000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,4", "40000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("2,1", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,2", "40000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,3", "60000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,4", "80000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("3,1", "5000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,2", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,3", "15000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,4", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        section.setDashboardDetails(dashboardDetails);
        items.add(section);
        //Seven Item
        section = new DashBoardSection();
        section.setTitle("Delinquency");
        section.setSubTitle("Any Loan");
        section.setChartType("piechart");
        headersList = new ArrayList<>();
        dbHeader = new DashBoardHeader("East");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("West");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("North");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("South");
        headersList.add(dbHeader);
        section.setDashboardMainHeaders(headersList);
        dashboardDetails = new ArrayList<>();
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("1,1", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,2", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,3", "30000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,4", "40000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("2,1", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,2", "40000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,3", "60000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,4", "80000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("3,1", "5000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,2", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,3", "15000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,4", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        section.setDashboardDetails(dashboardDetails);
        items.add(section);
        //eighth item
        section = new DashBoardSection();
        section.setTitle("Loan Type");
        section.setSubTitle("Household Loan");
        section.setChartType("horizontalbarchart");
        headersList = new ArrayList<>();
        dbHeader = new DashBoardHeader("Jan");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("Feb");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("Mar");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("Apr");
        headersList.add(dbHeader);
        section.setDashboardMainHeaders(headersList);
        dashBoardSubHeaderList = new ArrayList<>();
        dbsubHeader = new DashBoardSubHeader("G1");
        dashBoardSubHeaderList.add(dbsubHeader);
        dbsubHeader = new DashBoardSubHeader("G2");
        dashBoardSubHeaderList.add(dbsubHeader);
        dbsubHeader = new DashBoardSubHeader("G3");
        dashBoardSubHeaderList.add(dbsubHeader);
        section.setDashboardSubHeaders(dashBoardSubHeaderList);
        dashboardDetails = new ArrayList<>();
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("1,1", "10");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,2", "20");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,3", "30");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,4", "40");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("2,1", "20");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,2", "40");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,3", "60");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,4", "80");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("3,1", "5");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,2", "10");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,3", "15");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,4", "20");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        section.setDashboardDetails(dashboardDetails);
        items.add(section);
        //ninth item
        section = new DashBoardSection();
        section.setTitle("Delinquency");
        section.setSubTitle("Any Loan");
        section.setChartType("scatterchart");
        headersList = new ArrayList<>();
        dbHeader = new DashBoardHeader("East");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("West");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("North");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("South");
        headersList.add(dbHeader);
        section.setDashboardMainHeaders(headersList);
        dashboardDetails = new ArrayList<>();
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("1,1", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,2", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,3", "30000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,4", "40000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("2,1", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,2", "40000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,3", "60000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,4", "80000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("3,1", "5000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,2", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,3", "15000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,4", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        section.setDashboardDetails(dashboardDetails);
        items.add(section);
        dashBoard.setDashboardSections(items);
        //tenth Item
        section = new DashBoardSection();
        section.setTitle("Delinquency");
        section.setSubTitle("Any Loan");
        section.setChartType("radarchart");
        headersList = new ArrayList<>();
        dbHeader = new DashBoardHeader("East");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("West");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("North");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("South");
        headersList.add(dbHeader);
        section.setDashboardMainHeaders(headersList);
        dashboardDetails = new ArrayList<>();
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("1,1", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,2", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,3", "30000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,4", "40000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("2,1", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,2", "40000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,3", "60000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,4", "80000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("3,1", "5000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,2", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,3", "15000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,4", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        section.setDashboardDetails(dashboardDetails);
        items.add(section);
        dashBoard.setDashboardSections(items);
        //eleventh Item
        section = new DashBoardSection();
        section.setTitle("Delinquency");
        section.setSubTitle("Any Loan");
        // The line chart is the one regional section whose rows break the others' pattern. Its
        // first row is 10000, 6000, 8000 and 3000 instead of 10000 to 40000.
        section.setChartType("linechart");
        headersList = new ArrayList<>();
        dbHeader = new DashBoardHeader("East");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("West");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("North");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("South");
        headersList.add(dbHeader);
        section.setDashboardMainHeaders(headersList);
        dashboardDetails = new ArrayList<>();
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("1,1", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,2", "6000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,3", "8000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,4", "3000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("2,1", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,2", "6000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,3", "7000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,4", "2000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("3,1", "5000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,2", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,3", "8000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,4", "2000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        section.setDashboardDetails(dashboardDetails);
        items.add(section);
        //twelfth item
        section = new DashBoardSection();
        section.setTitle("Regional Loan");
        section.setSubTitle("Area Distribution Loan");
        section.setChartType("dashboardtable");
        headersList = new ArrayList<>();
        dbHeader = new DashBoardHeader("East");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("West");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("North");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("South");
        headersList.add(dbHeader);
        section.setDashboardMainHeaders(headersList);
        dashBoardSubHeaderList = new ArrayList<>();
        // G1 and G3 are built with a second argument "y", while G2 uses the one-argument form.
        // Keep these forms as written when editing the sub-header list.
        dbsubHeader = new DashBoardSubHeader("G1", "y");
        dashBoardSubHeaderList.add(dbsubHeader);
        dbsubHeader = new DashBoardSubHeader("G2");
        dashBoardSubHeaderList.add(dbsubHeader);
        dbsubHeader = new DashBoardSubHeader("G3", "y");
        dashBoardSubHeaderList.add(dbsubHeader);
        section.setDashboardSubHeaders(dashBoardSubHeaderList);
        dashboardDetails = new ArrayList<>();
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("1,1", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,2", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,3", "30000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,4", "40000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("2,1", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,2", "40000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,3", "60000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,4", "80000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("3,1", "5000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,2", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,3", "15000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,4", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        section.setDashboardDetails(dashboardDetails);
        items.add(section);
        // The same items list is passed here after all twelve sections are added. Sections appear
        // in the order they were added, and this call comes last, so the dashboard is given the
        // full list.
        dashBoard.setDashboardSections(items);
        return dashBoard;
    }

    /**
     * Builds the fixed dashboard for template "DashBoardFragmentB" with three sections, added in
     * this order: bar chart, line chart with gradient fill, pie chart. All values are literals,
     * and every call returns new objects.
     */
    private DashBoard getDashboardB() {

        DashBoard dashBoard = new DashBoard();
        // The template id and chart types are plain strings, so the compiler will not catch a
        // misspelling.
        dashBoard.setTemplateId("DashBoardFragmentB");

        ArrayList<DashBoardSection> dashboardSections = new ArrayList<>();

        DashBoardSection section1 = new DashBoardSection();
        section1.setTitle("Regional Loan");
        section1.setSubTitle("Area Distribution Loan");
        section1.setChartType("barchart");

        // These four headers define the columns. Every row below holds exactly four cells, one for
        // each header position.
        ArrayList<DashBoardHeader> mainHeaders1 = new ArrayList<>();

        mainHeaders1.add(new DashBoardHeader("NORTH"));
        mainHeaders1.add(new DashBoardHeader("EAST"));
        mainHeaders1.add(new DashBoardHeader("WEST"));
        mainHeaders1.add(new DashBoardHeader("SOUTH"));

        section1.setDashboardMainHeaders(mainHeaders1);


        // Three sub-headers here, and exactly three rows of cells follow in this section.
        ArrayList<DashBoardSubHeader> subHeaders1 = new ArrayList<>();

        subHeaders1.add(new DashBoardSubHeader("JAN"));
        subHeaders1.add(new DashBoardSubHeader("FEB"));
        subHeaders1.add(new DashBoardSubHeader("MARCH"));

        section1.setDashboardSubHeaders(subHeaders1);

        // Each inner list is one row. A cell key is "row,column" and matches its 1-based position
        // in these nested lists. For example, "2,3" is the third cell of the second inner list,
        // under header position 3 ("WEST" here). If a row or cell is added, removed or reordered,
        // its key must change to match.
        ArrayList<ArrayList<DashBoardCellDetail>> dashboardDetails1 = new ArrayList<>();

        ArrayList<DashBoardCellDetail> dashboardCellDetail1 = new ArrayList<>();

        // Values are digit-only strings with no separators or decimals. For example, "10000000" is
        // ten million, not 10,000,000.
        dashboardCellDetail1.add(new DashBoardCellDetail("1,1", "10000000"));
        dashboardCellDetail1.add(new DashBoardCellDetail("1,2", "2500000"));
        dashboardCellDetail1.add(new DashBoardCellDetail("1,3", "30000000"));
        dashboardCellDetail1.add(new DashBoardCellDetail("1,4", "40404040"));

        dashboardDetails1.add(dashboardCellDetail1);

        ArrayList<DashBoardCellDetail> dashboardCellDetail2 = new ArrayList<>();

        dashboardCellDetail2.add(new DashBoardCellDetail("2,1", "20101010"));
        dashboardCellDetail2.add(new DashBoardCellDetail("2,2", "40404040"));
        dashboardCellDetail2.add(new DashBoardCellDetail("2,3", "60202020"));
        dashboardCellDetail2.add(new DashBoardCellDetail("2,4", "80402003"));

        dashboardDetails1.add(dashboardCellDetail2);

        ArrayList<DashBoardCellDetail> dashboardCellDetail3 = new ArrayList<>();

        dashboardCellDetail3.add(new DashBoardCellDetail("3,1", "78078051"));
        dashboardCellDetail3.add(new DashBoardCellDetail("3,2", "80402003"));
        dashboardCellDetail3.add(new DashBoardCellDetail("3,3", "15120122"));
        dashboardCellDetail3.add(new DashBoardCellDetail("3,4", "20108955"));

        dashboardDetails1.add(dashboardCellDetail3);

        section1.setDashboardDetails(dashboardDetails1);

        dashboardSections.add(section1);

        DashBoardSection section2 = new DashBoardSection();
        section2.setTitle("Delinquency");
        section2.setSubTitle("Any Loan");
        section2.setChartType("linechartgradientfill");

        // Header order here is East, West, North, South, unlike section1's NORTH, EAST, WEST,
        // SOUTH. So column 1 means a different region in each section. Header casing also differs.
        ArrayList<DashBoardHeader> mainHeaders2 = new ArrayList<>();

        mainHeaders2.add(new DashBoardHeader("East"));
        mainHeaders2.add(new DashBoardHeader("West"));
        mainHeaders2.add(new DashBoardHeader("North"));
        mainHeaders2.add(new DashBoardHeader("South"));

        section2.setDashboardMainHeaders(mainHeaders2);

        // This section sets no sub-headers but still has three rows of four cells.
        ArrayList<ArrayList<DashBoardCellDetail>> dashboardDetails2 = new ArrayList<>();

        ArrayList<DashBoardCellDetail> dashboardCellDetail4 = new ArrayList<>();

        dashboardCellDetail4.add(new DashBoardCellDetail("1,1", "10000"));
        dashboardCellDetail4.add(new DashBoardCellDetail("1,2", "2000"));
        dashboardCellDetail4.add(new DashBoardCellDetail("1,3", "30500"));
        dashboardCellDetail4.add(new DashBoardCellDetail("1,4", "29000"));

        dashboardDetails2.add(dashboardCellDetail4);

        ArrayList<DashBoardCellDetail> dashboardCellDetail5 = new ArrayList<>();

        dashboardCellDetail5.add(new DashBoardCellDetail("2,1", "20500"));
        dashboardCellDetail5.add(new DashBoardCellDetail("2,2", "10000"));
        dashboardCellDetail5.add(new DashBoardCellDetail("2,3", "60000"));
        dashboardCellDetail5.add(new DashBoardCellDetail("2,4", "30000"));

        dashboardDetails2.add(dashboardCellDetail5);

        ArrayList<DashBoardCellDetail> dashboardCellDetail6 = new ArrayList<>();

        dashboardCellDetail6.add(new DashBoardCellDetail("3,1", "5000"));
        dashboardCellDetail6.add(new DashBoardCellDetail("3,2", "10000"));
        dashboardCellDetail6.add(new DashBoardCellDetail("3,3", "3000"));
        dashboardCellDetail6.add(new DashBoardCellDetail("3,4", "10000"));

        dashboardDetails2.add(dashboardCellDetail6);
        section2.setDashboardDetails(dashboardDetails2);

        dashboardSections.add(section2);
        // The sections list is handed over here while it holds two sections. It is handed over
        // again below after section3 is added, and both calls pass the same list object.
        dashBoard.setDashboardSections(dashboardSections);

        DashBoardSection section3 = new DashBoardSection();
        section3.setTitle("Regional Loan");
        section3.setSubTitle("Loan Collection");
        section3.setChartType("piechart");

        // Same header order as section2. Keys follow the same "row,column" rule, with three rows
        // of four cells.
        ArrayList<DashBoardHeader> mainHeaders3 = new ArrayList<>();

        mainHeaders3.add(new DashBoardHeader("East"));
        mainHeaders3.add(new DashBoardHeader("West"));
        mainHeaders3.add(new DashBoardHeader("North"));
        mainHeaders3.add(new DashBoardHeader("South"));

        section3.setDashboardMainHeaders(mainHeaders3);

        ArrayList<ArrayList<DashBoardCellDetail>> dashboardDetails3 = new ArrayList<>();

        ArrayList<DashBoardCellDetail> dashboardCellDetail7 = new ArrayList<>();


        dashboardCellDetail7.add(new DashBoardCellDetail("1,1", "90000"));
        dashboardCellDetail7.add(new DashBoardCellDetail("1,2", "10000"));
        dashboardCellDetail7.add(new DashBoardCellDetail("1,3", "20000"));
        dashboardCellDetail7.add(new DashBoardCellDetail("1,4", "40000"));

        dashboardDetails3.add(dashboardCellDetail7);

        ArrayList<DashBoardCellDetail> dashboardCellDetail8 = new ArrayList<>();

        dashboardCellDetail8.add(new DashBoardCellDetail("2,1", "20000"));
        dashboardCellDetail8.add(new DashBoardCellDetail("2,2", "40000"));
        dashboardCellDetail8.add(new DashBoardCellDetail("2,3", "60000"));
        dashboardCellDetail8.add(new DashBoardCellDetail("2,4", "80000"));

        dashboardDetails3.add(dashboardCellDetail8);

        ArrayList<DashBoardCellDetail> dashboardCellDetail9 = new ArrayList<>();

        dashboardCellDetail9.add(new DashBoardCellDetail("3,1", "5000"));
        dashboardCellDetail9.add(new DashBoardCellDetail("3,2", "10000"));
        dashboardCellDetail9.add(new DashBoardCellDetail("3,3", "15000"));
        dashboardCellDetail9.add(new DashBoardCellDetail("3,4", "20000"));

        dashboardDetails3.add(dashboardCellDetail9);

        section3.setDashboardDetails(dashboardDetails3);

        dashboardSections.add(section3);
        // Same list object as before, now holding all three sections.
        dashBoard.setDashboardSections(dashboardSections);

        return dashBoard;


    }

    /**
     * Builds the fixed dashboard for template "DashBoardFragmentC" with two sections, a bar chart
     * then a pie chart. Every call returns new objects.
     */
    private DashBoard getDashboardC() {

        DashBoard dashBoard = new DashBoard();
        dashBoard.setTemplateId("DashBoardFragmentC");

        ArrayList<DashBoardSection> dashboardSections = new ArrayList<>();

        DashBoardSection section1 = new DashBoardSection();
        section1.setTitle("Personal Loan");
        section1.setSubTitle("Car Loan");
        section1.setChartType("barchart");

        // Four column headers. Each row in this section has four cells, keyed "row,column" as in
        // getDashboardB.
        ArrayList<DashBoardHeader> mainHeaders1 = new ArrayList<>();

        mainHeaders1.add(new DashBoardHeader("Desire"));
        mainHeaders1.add(new DashBoardHeader("Swift"));
        mainHeaders1.add(new DashBoardHeader("Maruti"));
        mainHeaders1.add(new DashBoardHeader("Honda City"));

        section1.setDashboardMainHeaders(mainHeaders1);

        // Three sub-headers, matched by three rows of cells below.
        ArrayList<DashBoardSubHeader> subHeaders1 = new ArrayList<>();

        subHeaders1.add(new DashBoardSubHeader("Vdi"));
        subHeaders1.add(new DashBoardSubHeader("Zdi"));
        subHeaders1.add(new DashBoardSubHeader("Ldi"));

        section1.setDashboardSubHeaders(subHeaders1);

        ArrayList<ArrayList<DashBoardCellDetail>> dashboardDetails1 = new ArrayList<>();

        ArrayList<DashBoardCellDetail> dashboardCellDetail1 = new ArrayList<>();

        dashboardCellDetail1.add(new DashBoardCellDetail("1,1", "400000"));
        dashboardCellDetail1.add(new DashBoardCellDetail("1,2", "600000"));
        dashboardCellDetail1.add(new DashBoardCellDetail("1,3", "780000"));
        dashboardCellDetail1.add(new DashBoardCellDetail("1,4", "980000"));

        dashboardDetails1.add(dashboardCellDetail1);

        ArrayList<DashBoardCellDetail> dashboardCellDetail2 = new ArrayList<>();

        dashboardCellDetail2.add(new DashBoardCellDetail("2,1", "120020"));
        dashboardCellDetail2.add(new DashBoardCellDetail("2,2", "100040"));
        dashboardCellDetail2.add(new DashBoardCellDetail("2,3", "600000"));
        dashboardCellDetail2.add(new DashBoardCellDetail("2,4", "801010"));

        dashboardDetails1.add(dashboardCellDetail2);

        ArrayList<DashBoardCellDetail> dashboardCellDetail3 = new ArrayList<>();

        dashboardCellDetail3.add(new DashBoardCellDetail("3,1", "500001"));
        dashboardCellDetail3.add(new DashBoardCellDetail("3,2", "780000"));
        dashboardCellDetail3.add(new DashBoardCellDetail("3,3", "980005"));
        dashboardCellDetail3.add(new DashBoardCellDetail("3,4", "200000"));

        dashboardDetails1.add(dashboardCellDetail3);

        section1.setDashboardDetails(dashboardDetails1);

        dashboardSections.add(section1);

        DashBoardSection section2 = new DashBoardSection();
        section2.setTitle("Personal Loan ");
        section2.setSubTitle("Home Loan");
        section2.setChartType("piechart");

        // This pie section has four headers and three rows of four cells, and it sets no
        // sub-headers.
        ArrayList<DashBoardHeader> mainHeaders2 = new ArrayList<>();

        mainHeaders2.add(new DashBoardHeader("Apartment"));
        mainHeaders2.add(new DashBoardHeader("Flat"));
        mainHeaders2.add(new DashBoardHeader("Farm"));
        mainHeaders2.add(new DashBoardHeader("Row House"));

        section2.setDashboardMainHeaders(mainHeaders2);

        ArrayList<ArrayList<DashBoardCellDetail>> dashboardDetails2 = new ArrayList<>();

        ArrayList<DashBoardCellDetail> dashboardCellDetail4 = new ArrayList<>();

        dashboardCellDetail4.add(new DashBoardCellDetail("1,1", "1100"));
        dashboardCellDetail4.add(new DashBoardCellDetail("1,2", "2200"));
        dashboardCellDetail4.add(new DashBoardCellDetail("1,3", "3300"));
        dashboardCellDetail4.add(new DashBoardCellDetail("1,4", "4400"));

        dashboardDetails2.add(dashboardCellDetail4);

        ArrayList<DashBoardCellDetail> dashboardCellDetail5 = new ArrayList<>();

        dashboardCellDetail5.add(new DashBoardCellDetail("2,1", "20000"));
        dashboardCellDetail5.add(new DashBoardCellDetail("2,2", "40000"));
        dashboardCellDetail5.add(new DashBoardCellDetail("2,3", "60000"));
        dashboardCellDetail5.add(new DashBoardCellDetail("2,4", "80000"));

        dashboardDetails2.add(dashboardCellDetail5);

        ArrayList<DashBoardCellDetail> dashboardCellDetail6 = new ArrayList<>();

        dashboardCellDetail6.add(new DashBoardCellDetail("3,1", "5000"));
        dashboardCellDetail6.add(new DashBoardCellDetail("3,2", "10000"));
        dashboardCellDetail6.add(new DashBoardCellDetail("3,3", "15000"));
        dashboardCellDetail6.add(new DashBoardCellDetail("3,4", "20000"));

        dashboardDetails2.add(dashboardCellDetail6);
        section2.setDashboardDetails(dashboardDetails2);

        dashboardSections.add(section2);
        dashBoard.setDashboardSections(dashboardSections);

        return dashBoard;

    }

    // Builds a dashboard filled with static sample data, one section per chart type.
    private DashBoard getDashboardD() {
        DashBoard dashboard = new DashBoard();
        dashboard.setTemplateId("DashBoardFragmentF");

        ArrayList<DashBoardSection> sections = new ArrayList<>();
        DashBoardSection section = new DashBoardSection();
        section.setTitle("Loan Type");
        section.setSubTitle("Household Loan");
        section.setChartType("barchart");

        ArrayList<DashBoardHeader> dashboardMainHeaders = new ArrayList<>();
        dashboardMainHeaders.add(new DashBoardHeader("Jan"));
        dashboardMainHeaders.add(new DashBoardHeader("Feb"));
        dashboardMainHeaders.add(new DashBoardHeader("Mar"));
        dashboardMainHeaders.add(new DashBoardHeader("Apr"));
        section.setDashboardMainHeaders(dashboardMainHeaders);

        // Three sub-headers match the three rows of the detail matrix below, from G1 to G3.
        ArrayList<DashBoardSubHeader> dashboardSubHeaders = new ArrayList<>();
        dashboardSubHeaders.add(new DashBoardSubHeader("G1"));
        dashboardSubHeaders.add(new DashBoardSubHeader("G2"));
        dashboardSubHeaders.add(new DashBoardSubHeader("G3"));
        section.setDashboardSubHeaders(dashboardSubHeaders);

        // Each inner list is one row of cells. A cell key is "row,column", counted from 1. Every
        // row has one cell per main header, so each row here has four cells for four headers. Cell
        // values are kept as strings, not numbers.
        ArrayList<ArrayList<DashBoardCellDetail>> dashboardDetailMatrix = new ArrayList<>();
        ArrayList<DashBoardCellDetail> dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("1,1","10"));
        dashboardDetails.add(new DashBoardCellDetail("1,2","20"));
        dashboardDetails.add(new DashBoardCellDetail("1,3","30"));
        dashboardDetails.add(new DashBoardCellDetail("1,4","40"));
        dashboardDetailMatrix.add(dashboardDetails);

        // A new list is made for each row instead of clearing the old one, because the matrix
        // already holds the earlier row. Calling clear() would empty that row inside the matrix
        // too.
        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("2,1","20"));
        dashboardDetails.add(new DashBoardCellDetail("2,2","40"));
        dashboardDetails.add(new DashBoardCellDetail("2,3","60"));
        dashboardDetails.add(new DashBoardCellDetail("2,4","80"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("3,1","5"));
        dashboardDetails.add(new DashBoardCellDetail("3,2","10"));
        dashboardDetails.add(new DashBoardCellDetail("3,3","15"));
        dashboardDetails.add(new DashBoardCellDetail("3,4","20"));
        dashboardDetailMatrix.add(dashboardDetails);

        section.setDashboardDetails(dashboardDetailMatrix);
        sections.add(section);



        section = new DashBoardSection();
        section.setTitle("Delinquency");
        section.setSubTitle("Any Loan");
        section.setChartType("piechart");

        // This section has no sub-headers, but its matrix still has three rows of four cells.
        dashboardMainHeaders = new ArrayList<>();
        dashboardMainHeaders.add(new DashBoardHeader("East"));
        dashboardMainHeaders.add(new DashBoardHeader("West"));
        dashboardMainHeaders.add(new DashBoardHeader("North"));
        dashboardMainHeaders.add(new DashBoardHeader("South"));
        section.setDashboardMainHeaders(dashboardMainHeaders);

        dashboardDetailMatrix = new ArrayList<>();
        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("1,1","10000"));
        dashboardDetails.add(new DashBoardCellDetail("1,2","20000"));
        dashboardDetails.add(new DashBoardCellDetail("1,3","30000"));
        dashboardDetails.add(new DashBoardCellDetail("1,4","40000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("2,1","20000"));
        dashboardDetails.add(new DashBoardCellDetail("2,2","40000"));
        dashboardDetails.add(new DashBoardCellDetail("2,3","60000"));
        dashboardDetails.add(new DashBoardCellDetail("2,4","80000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("3,1","5000"));
        dashboardDetails.add(new DashBoardCellDetail("3,2","10000"));
        dashboardDetails.add(new DashBoardCellDetail("3,3","15000"));
        dashboardDetails.add(new DashBoardCellDetail("3,4","20000"));
        dashboardDetailMatrix.add(dashboardDetails);

        section.setDashboardDetails(dashboardDetailMatrix);
        sections.add(section);




        section = new DashBoardSection();
        section.setTitle("Delinquency");
        section.setSubTitle("Any Loan");
        section.setChartType("scatterchart");

        dashboardMainHeaders = new ArrayList<>();
        dashboardMainHeaders.add(new DashBoardHeader("East"));
        dashboardMainHeaders.add(new DashBoardHeader("West"));
        dashboardMainHeaders.add(new DashBoardHeader("North"));
        dashboardMainHeaders.add(new DashBoardHeader("South"));
        section.setDashboardMainHeaders(dashboardMainHeaders);

        dashboardDetailMatrix = new ArrayList<>();
        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("1,1","10000"));
        dashboardDetails.add(new DashBoardCellDetail("1,2","20000"));
        dashboardDetails.add(new DashBoardCellDetail("1,3","30000"));
        dashboardDetails.add(new DashBoardCellDetail("1,4","40000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("2,1","20000"));
        dashboardDetails.add(new DashBoardCellDetail("2,2","40000"));
        dashboardDetails.add(new DashBoardCellDetail("2,3","60000"));
        dashboardDetails.add(new DashBoardCellDetail("2,4","80000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("3,1","5000"));
        dashboardDetails.add(new DashBoardCellDetail("3,2","10000"));
        dashboardDetails.add(new DashBoardCellDetail("3,3","15000"));
        dashboardDetails.add(new DashBoardCellDetail("3,4","20000"));
        dashboardDetailMatrix.add(dashboardDetails);

        section.setDashboardDetails(dashboardDetailMatrix);
        sections.add(section);



        // The same list object keeps growing after this call. The call at the end of the method
        // passes it again once all ten sections are in it.
        dashboard.setDashboardSections(sections);


        section = new DashBoardSection();
        section.setTitle("Delinquency");
        section.setSubTitle("Any Loan");
        section.setChartType("radarchart");

        dashboardMainHeaders = new ArrayList<>();
        dashboardMainHeaders.add(new DashBoardHeader("East"));
        dashboardMainHeaders.add(new DashBoardHeader("West"));
        dashboardMainHeaders.add(new DashBoardHeader("North"));
        dashboardMainHeaders.add(new DashBoardHeader("South"));
        section.setDashboardMainHeaders(dashboardMainHeaders);

        dashboardDetailMatrix = new ArrayList<>();
        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("1,1","10000"));
        dashboardDetails.add(new DashBoardCellDetail("1,2","20000"));
        dashboardDetails.add(new DashBoardCellDetail("1,3","30000"));
        dashboardDetails.add(new DashBoardCellDetail("1,4","40000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("2,1","20000"));
        dashboardDetails.add(new DashBoardCellDetail("2,2","40000"));
        dashboardDetails.add(new DashBoardCellDetail("2,3","60000"));
        dashboardDetails.add(new DashBoardCellDetail("2,4","80000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("3,1","5000"));
        dashboardDetails.add(new DashBoardCellDetail("3,2","10000"));
        dashboardDetails.add(new DashBoardCellDetail("3,3","15000"));
        dashboardDetails.add(new DashBoardCellDetail("3,4","20000"));
        dashboardDetailMatrix.add(dashboardDetails);

        section.setDashboardDetails(dashboardDetailMatrix);
        sections.add(section);



        section = new DashBoardSection();
        section.setTitle("Delinquency");
        section.setSubTitle("Any Loan");
        section.setChartType("linechart");

        dashboardMainHeaders = new ArrayList<>();
        dashboardMainHeaders.add(new DashBoardHeader("East"));
        dashboardMainHeaders.add(new DashBoardHeader("West"));
        dashboardMainHeaders.add(new DashBoardHeader("North"));
        dashboardMainHeaders.add(new DashBoardHeader("South"));
        section.setDashboardMainHeaders(dashboardMainHeaders);

        dashboardDetailMatrix = new ArrayList<>();
        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("1,1","10000"));
        dashboardDetails.add(new DashBoardCellDetail("1,2","6000"));
        dashboardDetails.add(new DashBoardCellDetail("1,3","8000"));
        dashboardDetails.add(new DashBoardCellDetail("1,4","3000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("2,1","10000"));
        dashboardDetails.add(new DashBoardCellDetail("2,2","6000"));
        dashboardDetails.add(new DashBoardCellDetail("2,3","7000"));
        dashboardDetails.add(new DashBoardCellDetail("2,4","2000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("3,1","5000"));
        dashboardDetails.add(new DashBoardCellDetail("3,2","10000"));
        dashboardDetails.add(new DashBoardCellDetail("3,3","8000"));
        dashboardDetails.add(new DashBoardCellDetail("3,4","2000"));
        dashboardDetailMatrix.add(dashboardDetails);

        section.setDashboardDetails(dashboardDetailMatrix);
        sections.add(section);




        section = new DashBoardSection();
        section.setTitle("Delinquency");
        section.setSubTitle("Any Loan");
        section.setChartType("3dpiechart");

        dashboardMainHeaders = new ArrayList<>();
        dashboardMainHeaders.add(new DashBoardHeader("East"));
        dashboardMainHeaders.add(new DashBoardHeader("West"));
        dashboardMainHeaders.add(new DashBoardHeader("North"));
        dashboardMainHeaders.add(new DashBoardHeader("South"));
        section.setDashboardMainHeaders(dashboardMainHeaders);

        dashboardDetailMatrix = new ArrayList<>();
        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("1,1","10000"));
        dashboardDetails.add(new DashBoardCellDetail("1,2","20000"));
        dashboardDetails.add(new DashBoardCellDetail("1,3","30000"));
        dashboardDetails.add(new DashBoardCellDetail("1,4","40000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("2,1","20000"));
        dashboardDetails.add(new DashBoardCellDetail("2,2","40000"));
        dashboardDetails.add(new DashBoardCellDetail("2,3","60000"));
        dashboardDetails.add(new DashBoardCellDetail("2,4","80000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("3,1","5000"));
        dashboardDetails.add(new DashBoardCellDetail("3,2","10000"));
        dashboardDetails.add(new DashBoardCellDetail("3,3","15000"));
        dashboardDetails.add(new DashBoardCellDetail("3,4","20000"));
        dashboardDetailMatrix.add(dashboardDetails);

        section.setDashboardDetails(dashboardDetailMatrix);
        sections.add(section);





        section = new DashBoardSection();
        section.setTitle("Delinquency");
        section.setSubTitle("Any Loan");
        section.setChartType("linechartgradientfill");

        dashboardMainHeaders = new ArrayList<>();
        dashboardMainHeaders.add(new DashBoardHeader("East"));
        dashboardMainHeaders.add(new DashBoardHeader("West"));
        dashboardMainHeaders.add(new DashBoardHeader("North"));
        dashboardMainHeaders.add(new DashBoardHeader("South"));
        section.setDashboardMainHeaders(dashboardMainHeaders);

        dashboardDetailMatrix = new ArrayList<>();
        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("1,1","10000"));
        dashboardDetails.add(new DashBoardCellDetail("1,2","2000"));
        dashboardDetails.add(new DashBoardCellDetail("1,3","30500"));
        dashboardDetails.add(new DashBoardCellDetail("1,4","29000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("2,1","20500"));
        dashboardDetails.add(new DashBoardCellDetail("2,2","10000"));
        dashboardDetails.add(new DashBoardCellDetail("2,3","60000"));
        dashboardDetails.add(new DashBoardCellDetail("2,4","30000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("3,1","5000"));
        dashboardDetails.add(new DashBoardCellDetail("3,2","10000"));
        dashboardDetails.add(new DashBoardCellDetail("3,3","3000"));
        dashboardDetails.add(new DashBoardCellDetail("3,4","10000"));
        dashboardDetailMatrix.add(dashboardDetails);

        section.setDashboardDetails(dashboardDetailMatrix);
        sections.add(section);



        section = new DashBoardSection();
        section.setTitle("Loan Type");
        section.setSubTitle("Household Loan");
        section.setChartType("horizontalbarchart");

        dashboardMainHeaders = new ArrayList<>();
        dashboardMainHeaders.add(new DashBoardHeader("Jan"));
        dashboardMainHeaders.add(new DashBoardHeader("Feb"));
        dashboardMainHeaders.add(new DashBoardHeader("Mar"));
        dashboardMainHeaders.add(new DashBoardHeader("Apr"));
        section.setDashboardMainHeaders(dashboardMainHeaders);

        dashboardSubHeaders = new ArrayList<>();
        dashboardSubHeaders.add(new DashBoardSubHeader("G1"));
        dashboardSubHeaders.add(new DashBoardSubHeader("G2"));
        dashboardSubHeaders.add(new DashBoardSubHeader("G3"));
        section.setDashboardSubHeaders(dashboardSubHeaders);

        dashboardDetailMatrix = new ArrayList<>();
        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("1,1","10"));
        dashboardDetails.add(new DashBoardCellDetail("1,2","20"));
        dashboardDetails.add(new DashBoardCellDetail("1,3","30"));
        dashboardDetails.add(new DashBoardCellDetail("1,4","40"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("2,1","20"));
        dashboardDetails.add(new DashBoardCellDetail("2,2","40"));
        dashboardDetails.add(new DashBoardCellDetail("2,3","60"));
        dashboardDetails.add(new DashBoardCellDetail("2,4","80"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("3,1","5"));
        dashboardDetails.add(new DashBoardCellDetail("3,2","10"));
        dashboardDetails.add(new DashBoardCellDetail("3,3","15"));
        dashboardDetails.add(new DashBoardCellDetail("3,4","20"));
        dashboardDetailMatrix.add(dashboardDetails);

        section.setDashboardDetails(dashboardDetailMatrix);
        sections.add(section);


        section = new DashBoardSection();
        section.setTitle("Loan Type");
        section.setSubTitle("Household Loan");
        section.setChartType("table");

        dashboardMainHeaders = new ArrayList<>();
        dashboardMainHeaders.add(new DashBoardHeader("East"));
        dashboardMainHeaders.add(new DashBoardHeader("West"));
        dashboardMainHeaders.add(new DashBoardHeader("North"));
        dashboardMainHeaders.add(new DashBoardHeader("South"));
        section.setDashboardMainHeaders(dashboardMainHeaders);

        dashboardDetailMatrix = new ArrayList<>();
        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("1,1","10000"));
        dashboardDetails.add(new DashBoardCellDetail("1,2","20000"));
        dashboardDetails.add(new DashBoardCellDetail("1,3","30000"));
        dashboardDetails.add(new DashBoardCellDetail("1,4","40000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("2,1","20000"));
        dashboardDetails.add(new DashBoardCellDetail("2,2","40000"));
        dashboardDetails.add(new DashBoardCellDetail("2,3","60000"));
        dashboardDetails.add(new DashBoardCellDetail("2,4","80000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("3,1","5000"));
        dashboardDetails.add(new DashBoardCellDetail("3,2","10000"));
        dashboardDetails.add(new DashBoardCellDetail("3,3","15000"));
        dashboardDetails.add(new DashBoardCellDetail("3,4","20000"));
        dashboardDetailMatrix.add(dashboardDetails);

        section.setDashboardDetails(dashboardDetailMatrix);
        sections.add(section);





        section = new DashBoardSection();
        section.setTitle("Regional Loan");
        section.setSubTitle("Area Distribution Loan");
        section.setChartType("dashboardtable");

        dashboardMainHeaders = new ArrayList<>();
        dashboardMainHeaders.add(new DashBoardHeader("East"));
        dashboardMainHeaders.add(new DashBoardHeader("West"));
        dashboardMainHeaders.add(new DashBoardHeader("North"));
        dashboardMainHeaders.add(new DashBoardHeader("South"));
        section.setDashboardMainHeaders(dashboardMainHeaders);

        dashboardSubHeaders = new ArrayList<>();
        // Only G1 and G3 are built with the extra "y" argument. G2 uses the one-argument
        // constructor.
        dashboardSubHeaders.add(new DashBoardSubHeader("G1","y"));
        dashboardSubHeaders.add(new DashBoardSubHeader("G2"));
        dashboardSubHeaders.add(new DashBoardSubHeader("G3","y"));
        section.setDashboardSubHeaders(dashboardSubHeaders);

        dashboardDetailMatrix = new ArrayList<>();
        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("1,1","10000"));
        dashboardDetails.add(new DashBoardCellDetail("1,2","20000"));
        dashboardDetails.add(new DashBoardCellDetail("1,3","30000"));
        dashboardDetails.add(new DashBoardCellDetail("1,4","40000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("2,1","20000"));
        dashboardDetails.add(new DashBoardCellDetail("2,2","40000"));
        dashboardDetails.add(new DashBoardCellDetail("2,3","60000"));
        dashboardDetails.add(new DashBoardCellDetail("2,4","80000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("3,1","5000"));
        dashboardDetails.add(new DashBoardCellDetail("3,2","10000"));
        dashboardDetails.add(new DashBoardCellDetail("3,3","15000"));
        dashboardDetails.add(new DashBoardCellDetail("3,4","20000"));
        dashboardDetailMatrix.add(dashboardDetails);

        section.setDashboardDetails(dashboardDetailMatrix);
        sections.add(section);




        // By this point the list holds all ten sections in the order they were added.
        dashboard.setDashboardSections(sections);
        return dashboard;
    }

    /**
     * Counts DocumentTable rows whose uid equals docId and returns that count as text, for example
     * "0" or "1". Returns "" when the query fails, including when the database could not be
     * opened.
     */
    @Override
    public String getDocCount(String docId) {
        String _docCount = "";
        Cursor cursor = null;
        SQLiteDatabase db;
        try {
            db = getEncryptedReadableDatabase();
            // docId is bound through the ? placeholder rather than joined into the SQL text.
            String query = "select count(uid) doc_Count from DocumentTable where uid = ?";
            cursor = db.rawQuery(query, new String[]{docId});
            // count() always gives one row, so this only fails if the query itself failed. In that
            // case the initial "" is kept.
            if (cursor.moveToFirst())
                _docCount = cursor.getString(cursor.getColumnIndex("doc_Count"));
        } catch (Exception ex) {
            // Errors are printed and swallowed, so callers cannot tell a failure from an empty
            // result except by the "" value.
            ex.printStackTrace();
        } finally {
            // The cursor is closed on every path, but only if rawQuery returned one.
            if (cursor != null)
                cursor.close();
        }
        return _docCount;
    }

    /**
     * Opens the database for reading with the current key. On any exception it returns null
     * instead of throwing, so callers must allow for null. In getDocCount, a null here leads to an
     * exception that is caught, and "" is returned.
     */
    public SQLiteDatabase getEncryptedReadableDatabase() {
        SQLiteDatabase encryptedDb = null;
        try {
            encryptedDb = this.getReadableDatabase(key);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return encryptedDb;
    }

    /**
     * Same as the read-only version, but for writes. On failure it also returns null rather than
     * throwing.
     */
    public SQLiteDatabase getEncryptedWritableDatabase() {
        SQLiteDatabase encryptedDb = null;
        try {
            encryptedDb = this.getWritableDatabase(key);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return encryptedDb;
    }

    /**
     * Upserts one filter row keyed by module, menu, list and filter-on id. It then saves each
     * selected item with a separate call. Any exception is printed and swallowed, so the caller
     * gets no signal of failure.
     */
    @Override
    public void saveFilter(FilterDetails details, String moduleId, String menuId, String listId) {
        try {

            // The order of these four values must match the four ? placeholders in the where
            // clause below: module_id, menu_id, list_id, filteron_id.
            ArrayList<String> listValue = new ArrayList<>();
            listValue.add(moduleId);
            listValue.add(menuId);
            // A null listId is matched as "" in the where clause. The raw listId, null included,
            // is what goes to getContentValuesFilterTable.
            listValue.add((listId != null) ? listId : "");
            listValue.add(details._filterOnId);

            ContentValues contentValues = getContentValuesFilterTable(details,moduleId,menuId,listId);

            // The where clause picks out the existing row for this key. This lets saving the same
            // filter again act on that row rather than being treated as new.
            insertOrUpdateIntoTable(FilterTable.getTableName(), contentValues,
                    "module_id=?  AND menu_id=?  AND list_id=?  AND filteron_id=? ",
                    listValue);

            // This runs only after the filter row is written. If _selectedListItems is null, or
            // one save throws, the filter row and any items already saved stay, and the remaining
            // items are skipped. Items are saved in list order, and duplicate items each get their
            // own call.
            for (int i = 0; i < details._selectedListItems.size(); i++) {
                saveFilterSelected(moduleId, menuId, listId, details._filterOnId, details._selectedListItems.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
     * Returns only rows whose documentd_type is "voice", each with its sound. Each one also loads
     * its properties by uid and document id.
     */
    @Override
    public ArrayList<DocumentAudio> getAllRecordings(String uid){
        ArrayList<DocumentAudio> recordingsList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getEncryptedReadableDatabase().query(DocumentTable.getTableName(),
                    new String[]{ "documentd_id",  "uid",  "documentd_type",  "lat",  "long",  "tag",  "srlno",  "datetime",  "document"},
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
                        docObj.setDocBytes(cursor.getBlob(cursor.getColumnIndex("document")));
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
     * True only when the receipt configuration table holds at least one row; getReceiptConfig
     * returns the rows.
     */
    @Override
    public boolean isReceiptConfigAvaliable() {
        final Cursor c = getEncryptedReadableDatabase().query(ReceiptConfigTable.getTableName(), null, null, null
                , null, null, null);
        if (c != null) {
            boolean found = c.getCount() > 0;
            c.close();
            return found;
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
    public String getReceiptFieldValue(String itemid, String tabid, String ctabid, String uid, String tabseq) {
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
            // In the order the points were saved: the composite key's index would sort them by
            // latitude and longitude, which crosses the zone's outline.
            final Cursor res = db.query(ZoneDetailsTable.getTableName(), lat_lng_array, "zone_id= ? ", new String[]{ zoneid }, null, null, "ROWID");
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
    public int saveDocument(String uid, String docId, int srlno, String docType, byte[] thumbnail, String tag, String lat, String lng, String extension, String filepath, String upload_status, String cameraInvokeTime, String tabId, String tabSeq, String subTabId, String subTabSeq) {
        int saved = saveDocument(uid, tabId, tabSeq, subTabId, subTabSeq, docId, srlno, docType, thumbnail, tag, lat, lng, extension, filepath, upload_status, cameraInvokeTime);
        // A recording's sound is read back from the row's document column (getDocumentBlob for
        // "voice", getAllRecordings).
        ContentValues sound = new ContentValues();
        sound.put("document", thumbnail);
        updateIntoTable(DocumentTable.getTableName(), sound, "uid=? AND documentd_type=? AND documentd_id=? AND srlno=? AND tab_id=? AND tab_seq=? AND subtab_id=? AND subtab_seq=?",
                new ArrayList<String>(Arrays.asList(uid, docType, docId, String.valueOf(saved), tabId, tabSeq, subTabId, subTabSeq)));
        return saved;
    }

    /**
     * Implemented in native code; calling it before its library is loaded throws
     * UnsatisfiedLinkError.
     */
    public native String getDatabaseKey();
}
