package com.evveza.corelib.Factory;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import com.google.gson.Gson;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.db.tables.ApplicationsTable;
import com.evveza.corelib.db.tables.DocumentTable;
import com.evveza.corelib.db.tables.GridConfigTable;
import com.evveza.corelib.db.tables.MasterMetaDataTable;
import com.evveza.corelib.db.tables.MastersTable;
import com.evveza.corelib.db.tables.ReceiptConfigTable;
import com.evveza.corelib.db.tables.SystemSettingsTable;
import com.evveza.corelib.db.tables.TabItemsTable;
import com.evveza.corelib.db.tables.UserLoginTable;
import com.evveza.corelib.interfaces.DownloadProgressListener;
import com.evveza.corelib.pojoclasses.ScreenData;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.webservices.Applications;
import com.evveza.corelib.webservices.MasterMetaData;
import com.evveza.corelib.webservices.Masters;
import com.evveza.corelib.widget.AppModule;
import com.evveza.corelib.widget.AppModuleMenu;
import com.evveza.corelib.widget.AppModuleSubMenu;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores master data, settings, applications, tab items and menus in a database opened through
 * SQLCipher's SQLiteOpenHelper.
 */
class OfflineDatabase extends SQLiteOpenHelper implements Connector {

    private static Context mContext;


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
                            }
                        }
                    }
                    cursor.moveToNext();
                }
                jsonArray.put(subTabObject);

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
                            ? (String) module.getVersionDetails().get("SCREEN") : "N");
                    allowedModuleValues.put("listconfigversion", module.getVersionDetails().get("LIST") != null
                            ? (String) module.getVersionDetails().get("LIST") : "N");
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
}
