package com.evveza.corelib.Factory;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import com.evveza.corelib.db.tables.ApplicationsTable;
import com.evveza.corelib.db.tables.ListJsonTable;
import com.evveza.corelib.db.tables.MasterMetaDataTable;
import com.evveza.corelib.db.tables.MastersTable;
import com.evveza.corelib.db.tables.ScreenJsonTable;
import com.evveza.corelib.db.tables.SystemSettingsTable;
import com.evveza.corelib.db.tables.TabItemsTable;
import com.evveza.corelib.db.tables.UserLoginTable;
import com.evveza.corelib.interfaces.DownloadProgressListener;
import com.evveza.corelib.model.TabsItem;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.webservices.Applications;
import com.evveza.corelib.webservices.Notification;
import java.util.ArrayList;
import java.util.HashMap;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Connector backed by a SQLCipher database. Every query closes its cursor before returning.
 * Notification methods read the user from the in-memory "server_user_name" value. The other
 * methods read it through SharedPrefsManager with mContext.
 */
class OfflineDatabase extends SQLiteOpenHelper implements Connector {

    private static Context mContext;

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
            values.put("pinned", objNotification.pinned == null ? ""
                    : objNotification.pinned);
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
}
