package com.evveza.corelib.Factory;
import android.content.ContentValues;
import android.database.Cursor;
import com.evveza.corelib.db.tables.AccessProfilesTable;
import com.evveza.corelib.db.tables.ApplicationsTable;
import com.evveza.corelib.db.tables.ListJsonTable;
import com.evveza.corelib.db.tables.ReceiptConfigTable;
import com.evveza.corelib.db.tables.ResetLogTable;
import com.evveza.corelib.db.tables.ScreenJsonTable;
import com.evveza.corelib.db.tables.TabItemsTable;
import com.evveza.corelib.db.tables.UserLoginTable;
import com.evveza.corelib.interfaces.DownloadProgressListener;
import com.evveza.corelib.pojoclasses.ListConfig;
import com.evveza.corelib.pojoclasses.ReceiptConfig;
import com.evveza.corelib.pojoclasses.Screens;
import com.evveza.corelib.utilityclasses.WebServiceMethods;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.webservices.JsonResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * SQLCipher-backed Connector. Reads and writes go through getEncryptedReadableDatabase and
 * getEncryptedWritableDatabase, and most failures are printed and answered with an empty, null or
 * zero result.
 */
class OfflineDatabase extends SQLiteOpenHelper implements Connector{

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
            ArrayList<Screens> screensArrayList = jsonResponse.response.getScreens();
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

}
