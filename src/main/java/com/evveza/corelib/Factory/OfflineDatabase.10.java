package com.evveza.corelib.Factory;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.NotificationCompat;
import com.evveza.corelib.activity.MobilActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.db.tables.ApplicationsTable;
import com.evveza.corelib.db.tables.DocumentBlobTable;
import com.evveza.corelib.db.tables.DocumentTable;
import com.evveza.corelib.pojoclasses.Document.DocumentNameTableTrans;
import com.evveza.corelib.pojoclasses.Fields;
import com.evveza.corelib.pojoclasses.Screens;
import com.evveza.corelib.pojoclasses.Sections;
import com.evveza.corelib.pojoclasses.SubTabs;
import com.evveza.corelib.pojoclasses.Tabs;
import com.evveza.corelib.utils.AppConstants;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

class OfflineDatabase extends SQLiteOpenHelper implements Connector {
	/**
	 * This field is static, so every instance shares one context. It must be set before a
	 * notification is shown.
	 */
	private static Context mContext;
	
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
		}
		return statusCount;
	}
}
