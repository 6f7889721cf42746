/*
 * Declares the storage-facing methods the library reaches through one reflectively created object,
 * with method groups for masters, login and user details, applications, list and screen
 * configurations, documents and their images, notifications, zones, filters, pins, favourites and
 * caches. Callers obtain an implementation from ConnectorFactory.getInterfaceClient, which
 * instantiates a class by name, so any class loaded that way needs an accessible no-argument
 * constructor. Most methods exchange plain Strings, Android ContentValues, org.json JSONObjects,
 * byte arrays or the library's model objects. Several bulk save and reset methods also take a
 * DownloadProgressListener.
 */
package com.evveza.corelib.Factory;

import android.content.ContentValues;

import com.google.android.gms.maps.model.LatLng;
import com.evveza.corelib.interfaces.DownloadProgressListener;
import com.evveza.corelib.model.DashBoard.DashBoard;
import com.evveza.corelib.model.Documents.CutDocuments;
import com.evveza.corelib.model.Documents.DocumentMaster;
import com.evveza.corelib.model.Documents.DocumentName;
import com.evveza.corelib.model.Documents.Documents;
import com.evveza.corelib.model.Favourite;
import com.evveza.corelib.model.FilterDetails;
import com.evveza.corelib.model.FilterOptionsData;
import com.evveza.corelib.model.Zone;
import com.evveza.corelib.pojoclasses.Document.Document;
import com.evveza.corelib.pojoclasses.Document.DocumentAudio;
import com.evveza.corelib.pojoclasses.Document.DocumentNameTableTrans;
import com.evveza.corelib.pojoclasses.ListConfig;
import com.evveza.corelib.pojoclasses.ReceiptConfig;
import com.evveza.corelib.pojoclasses.ScreenData;
import com.evveza.corelib.pojoclasses.Screens;
import com.evveza.corelib.pojoclasses.UserZoneData;
import com.evveza.corelib.pojoclasses.WorkList;
import com.evveza.corelib.pojoclasses.ZoneData;
import com.evveza.corelib.webservices.Applications;
import com.evveza.corelib.webservices.JsonResponse;
import com.evveza.corelib.webservices.Masters;
import com.evveza.corelib.webservices.Notification;
import com.evveza.corelib.webservices.User;
import com.evveza.corelib.widget.AppModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

/**
 * Callers compile only against this interface, so adding a method here requires adding it to every
 * implementing class.
 */
public interface Connector {

    /**
     * Both arguments are Strings with the master name first; the result is a concrete ArrayList of
     * Masters, the same element type getMasters returns for a single master name.
     */
    ArrayList<Masters> getMasterValuesDependingOtherMaster(String masterName, String parentCode);

    /**
     * Returns an untyped map from String keys to Object values, so each caller must cast the
     * values it reads; passWord comes before identifyer.
     */
    Map<String, Object> getLoginDetails(String passWord, String identifyer);

    /**
     * Both lists hold Android ContentValues, the column-to-value rows used for SQLite inserts;
     * getContentValuesApplicationsTable produces rows of this type from an Applications object.
     */
    void bulkInsertAppList(List<ContentValues> cvApplications, List<ContentValues> cvActionListArrayList);

    ArrayList<Applications> getApplications(String userId);

    ArrayList<Applications> getApplicationsBySchedule(String userId);

    WorkList getListData(String listId);

    String getJsonList(String listId);

    /**
     * Takes twelve String parameters in a row, so the compiler cannot catch two swapped arguments
     * and callers must follow the declared order. The returned ContentValues is the element type
     * saveTabItemTransaction takes a list of.
     */
    ContentValues getContentValuesTabItemsTable(String applNo, String tabId, String listId, String subTabId, String userId, String fileType, String contentType, String versionNumber, String documentType, String folderId, String folderPath, String gridRowId);

    void saveTabItemTransaction(ArrayList<ContentValues> list);

    ContentValues getContentValuesApplicationsTable(Applications applications);

    String getJsonScreen(String screenId);

    String getScreenids();

    /**
     * Returns an org.json JSONObject selected by both a screen and a tab id, while getJsonScreen
     * returns one screen as a raw String.
     */
    JSONObject getScreenDataFromDbOfTab(String screenId, String tabId);

    /**
     * Returns a boxed Boolean: unboxing a null return into a boolean throws NullPointerException.
     * isZoneNameUnique has the same return type.
     */
    Boolean isMasterDataUpdated();

    ArrayList<Masters> getMasters(String masterName);

    ArrayList<FilterOptionsData> getTagsFromMaster();

    String getSha256Pass(String passwordVal);

    /**
     * The bulk save and reset methods that take a DownloadProgressListener give the implementation
     * a caller-supplied object to call back into while they run.
     */
    void saveSystemSettingsList(Map<String, String> map, DownloadProgressListener downloadProgressListener);

    String getSettingFieldValue(String fieldName);

    /**
     * Requires a HashMap, whereas saveSystemSettingsList accepts any Map.
     */
    void saveMasterDataList(HashMap<String, String> map, DownloadProgressListener downloadProgressListener);

    /**
     * Each list element maps a String to a list of Masters.MasterValue, a type nested inside
     * Masters; resetMastersList takes the same shape.
     */
    void saveMastersList(List<Map<String, List<Masters.MasterValue>>> mlist, DownloadProgressListener downloadProgressListener);

    void saveMasters(Masters mst);

    void saveTimeStamp(String name, String lmsDate);

    void saveUser(User data);

    void saveListConfig(ListConfig listConfig);

    void saveScreenJson(Screens screens);

    void saveTagsToApplicationsTable(String applId, String tags);

    void clearApplicationCache();

    void clearAllErrors(String url);

    void deleteApplications(String appId);

    void truncateAllTables();

    int getUnreadNotificationsCount();

    String getUid(String identifyer, String apikey, String flag);

    String getinlineallocmaster(String name, String masterName, String url, String param5);

    String getName(String orgId);

    ArrayList<String> getCompletedUid();

    String getAllocationTime(String orgId);

    /**
     * createdon is the only long among these parameters; the other five are Strings.
     */
    void createNewApplication(String applicationId, String loanType, long createdon, String userName, String orgName, String action);

    String getMastersName(String masterName, String data);

    String getZoneFromSubOrdinate(String username);

    /**
     * The two boolean flags sit on either side of uid, so swapping cachedApplication and
     * appIntegration compiles without warning.
     */
    void saveApplications(boolean cachedApplication, String uid, boolean appIntegration, Applications appData);

    void saveApplicationError(String params, String appId);

    void updateIsLocked(String uf, String locked);

    String getAllocationTimeByStatus(String uidAllocationTime, String key_loan_type);

    HashMap<String, String> getAllActionAudits(String url);

    void saveActions(String appId, String actionName, String actionData);

    List<Map<String, String>> getActionList(String appId, String taskId);

    int getTotalCount(String methodName);

    String getReleaseVersion(String fromVersion);

    void updateVersionDetailsForUser(String user, String locList);

    void updateVersionDetailsForModule(String headerVal, HashMap<String, String> locList);

    HashMap<String, String> getStatusOfModules(String user);

    /**
     * isPinSet has a no-argument form and a form taking a pin String; both return a primitive
     * boolean.
     */
    boolean isPinSet();

    boolean isPinSet(String pin);

    ScreenData getScreenData(String params);

    /**
     * saveDocumentNameVerified and saveDocumentNameTitle share their first three parameters and
     * differ only in the last String.
     */
    void saveDocumentNameVerified(String docId_head,String url,String listId,String verifiedStatus);

    void saveDocumentNameTitle(String docId_head,String url,String listId,String title);

    void saveTrack(String key,String params,String params1);

    DocumentNameTableTrans getDocumentNameTrans(String params,String index,String listId);

    Boolean isZoneNameUnique(String zoneName);

    /**
     * The reset variants take the same argument shapes as saveMasterDataList and saveMastersList.
     */
    void resetMasterDataList(HashMap<String, String> listHashMap, DownloadProgressListener downloadProgressListener);

    void resetMastersList(List<Map<String, List<Masters.MasterValue>>> mastersList, DownloadProgressListener downloadProgressListener);

    /**
     * Overloaded by saveLatLng(String, String, String), which takes coordinates as Strings instead
     * of Google Maps LatLng objects; the compiler picks the overload from the argument types.
     */
    void saveLatLng(String method, LatLng latlng, LatLng destination);

    void saveNotifications(ArrayList<Notification> notifications, DownloadProgressListener downloadProgressListener);

    void saveTabItemError(String appNo, String resultString, String s, String s1, String optString);

    ArrayList<String> getTagForApplication(String appNo);

    void saveResetLog(String orgId,String uid,String param2,String message,String allocationTime);

    void saveApplNo(String params,String url);

    String getApplNo(String params);

    void saveSchedule(String appId,String scheduleDate,String remarks);

    void saveAddress(String appId,String address);

    ArrayList<String> getAllowedProfiles(String params);

    /**
     * getAllowedModules returns the same ArrayList<AppModule> type for a uid, while profiles use
     * plain String lists.
     */
    void saveAllowedModules(String params,ArrayList<AppModule> params1);

    void saveProfilesForUser(String params,ArrayList<String> params1);

    ArrayList<AppModule> getAllowedModules(String uid);

    void saveStatus(String params,String params1);

    /**
     * saveFilter, getAllFilters and deleteFilter each take three trailing Strings in the same
     * position, and deleteFilter also takes the filter name first.
     */
    void saveFilter(FilterDetails filterDetails,String params1,String params2,String params3);

    ArrayList<FilterDetails> getAllFilters(String loginID,String userName,String pc);

    void deleteFilter(String filterName,String loginID,String userName,String pc);

    void deleteAllFilter();

    void updateZoneName(String valueOf,String artName);

    /**
     * getEncryptedPin, savePin and clearPin each take a String first, and clearPin returns a
     * boolean.
     */
    String getEncryptedPin(String param);

    void savePin(String params,String params1);

    boolean clearPin(String params);

    ArrayList<String> getPinSettedUsers();

    void saveMarkAsCompleteLocationAndTime(String process_id,String message);

    /**
     * saveFavourite and deleteFavourite share their first five parameters; only saveFavourite
     * takes a status.
     */
    void saveFavourite(String mLoginDetails,String mNo,String taskId,String params,String officeCode, String status);

    void deleteFavourite(String mLoginDetails,String mNo,String taskId,String params,String officeCode);

    ArrayList<Favourite> getAllFavourites(String mLoginDetails);

    boolean isDataAvaliableForUser(String mLoginDetails);

    /**
     * The clear…Cache methods take no arguments and return nothing, except clearNotificationCache,
     * which returns an int.
     */
    void clearSystemSettingsCache();

    void clearMasterConfigCache();

    void clearListConfigCache();

    void clearConfigCache();

    void clearScreenConfigCache();

    boolean isReceiptConfigAvaliable();

    ArrayList<ReceiptConfig> getReceiptConfig();

    ArrayList<String> getAllTableName();

    void updateSubTabListData(String process_id,String message,String strData,String e,String strData1);

    void updateTabListData(String process_id,String message,String strData);

    void deleteTabListCard(String process_id,String message,String strData);

    void deleteSubTabListCard(String process_id,String message,String strData,String x,String name);

    JSONObject findAmortGrids(String argument,String path,String jsonData);

    /**
     * Overloaded with a ten-String form and an eleven-String form; because every parameter is a
     * String, adding or dropping one argument silently selects the other overload.
     */
    void saveTabItemData(String mAppId,String mAppTaskId,String strData,String strData1,String mLoginData,String taskId,String strData2,String s,String data,String type);

    void saveTabItemData(String appNo,String taskId,String key,String name,String fileLocation,String mLoginData,String approverId,String status,String signItem,String voc,String created);

    void saveLatLng(String params,String latitude,String longitude);

    ArrayList<Applications> getCompletedApplicationId();

    ArrayList<Zone> getAllZones();

    String addNewZone(String startlocation,String data);

    void removeZoneLatLng(String params,LatLng listHashMapData);

    void removeZone(String name);

    ArrayList<UserZoneData> getSubOrdinateList();

    void attachZoneToUser(String params,String listHashMapData);

    void saveZoneData(ArrayList<ZoneData> zoneDataList);

    /**
     * Takes the SQLiteDatabase from net.sqlcipher rather than android.database.sqlite, so the
     * caller must pass that library's database handle.
     */
    void createAllDynamicTable(SQLiteDatabase db);

    ArrayList<String> getAccessableScreenList();

    Document getDoc(String documentId);

    List<Document> getAllDocuments(String appNo);

    JSONObject getDocInfo(String appNo, HashMap<String, String> params);

    /**
     * Both saveDocument overloads return an int and take image bytes; this one takes an int docId,
     * while the other takes an int type and a String documentId.
     */
    int saveDocument(String appNo, String screenId, int docId, String listId, byte[] docInByteImage, String documentName, String docCat, String os, String proc_id, String status, String docAuditId, String containerId, String title, String remarks, String tabID, String sync_id);

    String getDocCount(String params);

    String getDocId(String params,String params1,String params2,String params3,String process_id);

    void updateDocStatus(String params,String params1,int params2,String sync_id);

    /**
     * The deleteDocument overloads differ in parameter count, and screenId is an int here but a
     * String in the six-String form.
     */
    void deleteDocument(String params,String appNo,int screenId,String userName,String mProcess_id,String mIsCached  ,String mLoanType);

    void deleteAllDocuments(String params);

    void updateDocumentPickAndDrop(String params,String appNo,String mBranchCode,int currentIndex,int lastIndex,String mUserName,String mProcess_id,String mIsCached  ,String mLoanType);

    void updateImageTag(String params,String docAuditId,String vOc,int position ,String masterName);

    ArrayList<DocumentAudio> getAllRecordings(String params);

    ArrayList<HashMap<String, String>> getDocumentNames(String params,String userName);

    void deleteAllDocumentImage(String appNo,ArrayList<String> docAuditIds,String docCategory,String process_id,String branchCodes,String mLoanType,String procId);

    void deleteDocument(String appNo,String screenId,String docText,String scheduledate,String procId,String mAppNo);

    /**
     * Takes eleven String parameters, so the compiler does not check the order of the arguments.
     */
    Documents getDocuments(String params,String process_id,String s,String mProcId,String username,String fromServer,String mAppNo,String taskIdOrDoctext,String documentName,String scheduleDate,String listId);

    /**
     * The two getDocument overloads take seven and six Strings and return Document and
     * DocumentName respectively, so dropping the first argument switches both the method and the
     * result type.
     */
    Document getDocument(String params,String processId,String appNo,String docText,String scheduledate,String procId,String mAppNo);

    DocumentName getDocument(String processId,String appNo,String docText,String scheduledate,String procId,String mAppNo);

    int getGridRowCount(String params,String gridId,String scheduleDate);

    boolean isBioAuthonticationSet();

    String getReceiptValue(String applNo,String taskId,String mProcId);

    /**
     * getReceiptFieldValue is overloaded with four and five Strings, so the argument count alone
     * decides which one runs.
     */
    String getReceiptFieldValue(String applNo,String taskId,String mProcId,String fieldName);

    String getReceiptFieldValue(String applicationNo,String screenId,String resultString,String param,String tabId);

    DashBoard getADashBoard(String mModuleName);

    void saveSequence(String json_id,String strCode);

    DashBoard getNextDashBoard(String activeModuleName,String call,String ALLOCATION);

    String getMasterDataTimeStamp(String masterName);

    String getReminderInterval();

    int clearNotificationCache();

    ArrayList<Notification> getNotificationsOfGroup(String groupId);

    void notificationStatusUpdate(String groupId);

    /**
     * PinNotification, UnpinNotification and DeleteNotification each take a single notification id
     * String.
     */
    void PinNotification(String notificationid);

    void UnpinNotification(String notificationid);

    void DeleteNotification(String notificationid);

    /**
     * Returns notifications as a list of lists rather than as one flat list.
     */
    ArrayList<ArrayList<Notification>> getAllNotifications();

    int getGroupUnreadNotificationsCount(String groupId);

    void deleteAllNotifications(String taskId,String appNo);

    void clearTrack();

    int saveDocument(String appNo, String screenId, String docText, String tabId, String key, String data, int type, String documentId,byte[] docInByteImage,String apiType,String subMethodName,String containerId,String appName,String title,String sync_id,String remarks);

    void deleteDocumentImage(String appNo,String screenId,String docId);

    /**
     * Returns the stored image as a raw byte array; saveDocumentBlob and both saveDocument
     * overloads take images in the same byte[] form.
     */
    byte[] getDocumentBlob(String applNo,String taskId,String scheduleDate,int index,String procId,String mAppNo,String docText,String listId);

    void pasteDoc(String appNo,String screenId,String docText,int position,String tabId,String key,String resultString);

    /**
     * Both arguments are lists of CutDocuments.
     */
    void cutAndPaste(ArrayList<CutDocuments> mClip,ArrayList<CutDocuments> listToCut);

    void saveDocumentBlob(String params,String params1,int docId,String params2,byte[] imageInByte,String params3,String appName,String startLocation,String procId);

    String getDocumentName(String identifyer2);

    /**
     * resetListConfig and resetScreenJson take a whole JsonResponse, while saveListConfig and
     * saveScreenJson take single ListConfig and Screens objects.
     */
    void resetListConfig(JsonResponse response,DownloadProgressListener downloadProgressListener);

    /**
     * resetDocMasters and saveDocMasters each take one DocumentMaster together with a listener.
     */
    void resetDocMasters(DocumentMaster documentationMasterList,DownloadProgressListener downloadProgressListener);

    void saveDocMasters(DocumentMaster documentMaster,DownloadProgressListener returnProgress);

    void resetScreenJson(JsonResponse argument,DownloadProgressListener returnProgress);

    void saveCustomerSupportResponse(String responseMsg);

    String getModuleFromScreenId(String processId);

    Applications getApplication(String jsonArray);
}
