/*
 * Gives the rest of the library one shared entry point for settings, master data, cache clearing,
 * filters, favourites, recordings, action audits and notifications, passing each call to a
 * Connector obtained from ConnectorFactory. getInstance creates one instance lazily, and it holds
 * that connector for its lifetime, so all callers share the same client. Most methods hand back
 * whatever the connector returns, unchanged. Only the favourite methods add data of their own:
 * they look up the logged-in user's name in the in-memory preferences before delegating.
 */
package com.evveza.corelib.handlers;

import com.evveza.corelib.Factory.Connector;
import com.evveza.corelib.Factory.ConnectorFactory;
import com.evveza.corelib.interfaces.DownloadProgressListener;
import com.evveza.corelib.model.Favourite;
import com.evveza.corelib.model.FilterDetails;
import com.evveza.corelib.pojoclasses.Document.DocumentAudio;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.webservices.Masters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state beyond its connector. Apart from the favourite methods, each method passes its
 * arguments on in the same order, so a change to a Connector signature means changing the matching
 * method here.
 */
public class CommonDataHandler {
    /**
     * Stays null until the first getInstance call builds the single instance.
     */
    private static CommonDataHandler handler = null;
    /**
     * Every method goes through this connector; it is set once in the constructor and never
     * replaced.
     */
    private Connector client;

    private CommonDataHandler() {
        client = null;
        // The factory is called with a null argument, and whatever Connector it returns for that
        // becomes the client for all calls.
        client = ConnectorFactory.getInterfaceClient(null);
    }

    public static CommonDataHandler getInstance() {
        // The first call builds the instance; later calls return the same object, so the connector
        // is fetched from the factory only once.
        if (handler == null) {
            handler = new CommonDataHandler();
        }
        return handler;
    }

    public String getSettingFieldValue(String fieldName) {
        return client.getSettingFieldValue(fieldName);
    }

    public String getReleaseVersion(String applicationName) {
        return client.getReleaseVersion(applicationName);
    }

    public String getMasterDataTimeStamp(String userName) {
        return client.getMasterDataTimeStamp(userName);
    }

    public ArrayList<String> getAllTableName() {
        return client.getAllTableName();

    }

    public void createAllDynamicTable() {
        // Supplies null as the connector argument, so this layer passes no table information of
        // its own.
        client.createAllDynamicTable(null);
    }

    public void saveCustomerSupportResponse(String json) {
        client.saveCustomerSupportResponse(json);
    }

    public void saveActions(String logId, String userCategory, String actionJson) {
        client.saveActions(logId, userCategory, actionJson);
    }

    public void saveResetLog(String userName, String deviceId, String requestTime, String applicationCategory, String logJson) {
        client.saveResetLog(userName, deviceId, requestTime, applicationCategory, logJson);
    }

    public Boolean isMasterDataUpdated() {
        return client.isMasterDataUpdated();
    }

    public void clearMasterConfigCache() {
        client.clearMasterConfigCache();
    }

    public void resetMasterDataList(HashMap<String, String> hsmResult, DownloadProgressListener listener) {
        // The listener goes to the connector unchanged, so any progress reporting comes entirely
        // from the connector.
        client.resetMasterDataList(hsmResult, listener);
    }

    public void resetMastersList(List<Map<String, List<Masters.MasterValue>>> masters, DownloadProgressListener listener) {
        client.resetMastersList(masters, listener);
    }

    public void saveMasterDataList(HashMap<String, String> hsmResult, DownloadProgressListener listener) {
        client.saveMasterDataList(hsmResult, listener);
    }

    public void saveMastersList(List<Map<String, List<Masters.MasterValue>>> masters, DownloadProgressListener listener) {
        client.saveMastersList(masters, listener);
    }

    public void updateVersionDetailsForUser(String userName, String updatedVersionName) {
        client.updateVersionDetailsForUser(userName, updatedVersionName);
    }

    public void clearSystemSettingsCache() {
        client.clearSystemSettingsCache();
    }

    public void saveSystemSettingsList(Map<String, String> masterResult, DownloadProgressListener listener) {
        client.saveSystemSettingsList(masterResult, listener);
    }

    public void clearConfigCache() {
        client.clearConfigCache();
    }

    public void clearScreenConfigCache() {
        client.clearScreenConfigCache();
    }

    public void clearListConfigCache() {
        client.clearListConfigCache();
    }

    public void saveMarkAsCompleteLocationAndTime(String location, String fromForm) {
        client.saveMarkAsCompleteLocationAndTime(location, fromForm);
    }

    public void clearApplicationCache() {
        client.clearApplicationCache();
    }

    public void deleteAllFilter() {
        client.deleteAllFilter();
    }

    public ArrayList<FilterDetails> getAllFilters(String screenId, String moduleId, String appUserMapId) {
        return client.getAllFilters(screenId, moduleId, appUserMapId);
    }

    public void deleteFilter(String appUserMapId, String appId, String screenName, String screenId) {
        client.deleteFilter(appUserMapId, appId, screenName, screenId);

    }

    public void saveFilter(FilterDetails filterDetails, String appId, String appUserMapId, String screenId) {
        client.saveFilter(filterDetails, appId, appUserMapId, screenId);

    }

    public ArrayList<Favourite> getAllFavourites() {
        // Favourites are scoped to the logged-in user. The name is read from the in-memory store
        // under key server_user_name on every call rather than cached here, so a change of user
        // takes effect on the next call.
        String loggedUserName = SharedPrefsManager.getMemoryStringValue("server_user_name");
        return client.getAllFavourites(loggedUserName);
    }

    public void saveFavourite(String userName, String id, String url, String title, String breadCrumb) {
        // The looked-up name goes first and the caller's userName second. For example,
        // saveFavourite("u1", "7", url, title, crumb) reaches the connector as (loggedUserName,
        // "u1", "7", url, title, crumb).
        String loggedUserName = SharedPrefsManager.getMemoryStringValue("server_user_name");
        client.saveFavourite(loggedUserName, userName, id, url, title, breadCrumb);
    }

    public void deleteFavourite(String userName, String id, String url, String title) {
        // Uses the same lookup as saveFavourite, but without breadCrumb: the connector receives
        // the two user names plus id, url and title.
        String loggedUserName = SharedPrefsManager.getMemoryStringValue("server_user_name");
        client.deleteFavourite(loggedUserName, userName, id, url, title);
    }

    public ArrayList<DocumentAudio> getAllRecordings(String type) {
        return client.getAllRecordings(type);

    }

    public HashMap<String, String> getAllActionAudits(String logId) {
        return client.getAllActionAudits(logId);
    }

    public void deleteAllNotifications(String selectedTab, String userId) {
        client.deleteAllNotifications(selectedTab, userId);
    }
}
