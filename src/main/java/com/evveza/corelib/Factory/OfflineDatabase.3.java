package com.evveza.corelib.Factory;

import android.content.ContentValues;
import android.database.Cursor;
import com.evveza.corelib.db.tables.ApplicationsTable;
import com.evveza.corelib.db.tables.DocumentTable;
import com.evveza.corelib.db.tables.ListJsonTable;
import com.evveza.corelib.db.tables.MastersTable;
import com.evveza.corelib.db.tables.ScreenJsonTable;
import com.evveza.corelib.db.tables.TabItemsTable;
import com.evveza.corelib.model.FilterOptionsData;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.webservices.Applications;
import com.evveza.corelib.webservices.Masters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * SQLCipher-backed store behind Connector. Every query goes through the encrypted readable or
 * writable database, and rows are keyed by uid.
 */
class OfflineDatabase extends SQLiteOpenHelper implements Connector{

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
			if (applicantId == null || applicantId.length() <= 0) {
				selection += " AND applicantid IS NULL";
			} else {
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
		String valid_sub_tab_id = (subTabid == null || subTabid.trim().length() == 0) ? "-1" : subTabid;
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

}
