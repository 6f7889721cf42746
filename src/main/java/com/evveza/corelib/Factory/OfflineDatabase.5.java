package com.evveza.corelib.Factory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import com.evveza.corelib.db.tables.AccessProfilesTable;
import com.evveza.corelib.db.tables.ApplicationsTable;
import com.evveza.corelib.db.tables.MastersTable;
import com.evveza.corelib.db.tables.SystemSettingsTable;
import com.evveza.corelib.db.tables.UserLoginTable;
import com.evveza.corelib.pojoclasses.ListData;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.webservices.Applications;
import com.evveza.corelib.webservices.Masters;
import com.evveza.corelib.webservices.Notification;
import com.evveza.corelib.webservices.User;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * mContext is static, so every instance shares one Context, and clearTrack reads the user name
 * through it.
 */
class OfflineDatabase extends SQLiteOpenHelper implements Connector {

	private static Context mContext;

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
			// Only the SHA-256 result of the server password is stored. Saving a user also resets
			// login_attempts to "0" and stamps last_login_time with the current time.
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
					"SELECT appId, groupId, notificationId, messageText, action, moduleid, actionTarget, createdDate, pinned, status " +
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


}
