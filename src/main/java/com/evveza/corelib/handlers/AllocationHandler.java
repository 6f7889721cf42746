/*
 * Gives the rest of the library one shared object for storing and rebuilding allocated
 * applications, and hands all storage work to a Connector from ConnectorFactory.
 * getApplicationFromCache turns the ScreenData cached for a uid into Tab and SubTab lists.
 * bulkInsertAppList and saveTableItemsList store incoming Applications. Each kept application gets
 * a uid, a schedule date and an address, and its tabs are flattened through saveTabItems,
 * getValues and addDefaultValues into ContentValues rows that go to the connector together.
 * hmscreenfieldids holds field definitions per screen across calls, and it must hold an entry for
 * a screen before getValues runs for that screen.
 */
package com.evveza.corelib.handlers;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.evveza.corelib.Factory.Connector;
import com.evveza.corelib.Factory.ConnectorFactory;
import com.evveza.corelib.interfaces.DownloadProgressListener;
import com.evveza.corelib.pojoclasses.Allocationbeans.SubTab;
import com.evveza.corelib.pojoclasses.Allocationbeans.Tab;
import com.evveza.corelib.pojoclasses.Fields;
import com.evveza.corelib.pojoclasses.Grid;
import com.evveza.corelib.pojoclasses.ScreenData;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.UniqueIDGenerator;
import com.evveza.corelib.webservices.Applications;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AllocationHandler {

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static AllocationHandler handler;
    /**
     * Performs every storage operation this class exposes. The constructor obtains it by passing
     * null to the factory.
     */
    private Connector client = null;
    /**
     * Maps a screen id to its field definitions, keyed by full field id such as "S1.T1.ST1.name".
     * The save paths fill it once per screen and nothing here removes entries. getValues reads the
     * screen's entry without a null check, so callers must fill it first.
     */
    private HashMap<String, HashMap<String, Fields>> hmscreenfieldids = new HashMap<String, HashMap<String, Fields>>();

    private AllocationHandler() {
        client = ConnectorFactory.getInterfaceClient(null);
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static AllocationHandler getInstance() {
        if (handler == null) {
            handler = new AllocationHandler();
        }
        return handler;
    }

    public ArrayList<Applications> getApplications(String status) {
        return client.getApplications(status);
    }

    public void deleteApplications(String uid) {
        client.deleteApplications(uid);
    }

    public void saveApplicationError(String uid, String json) {
        client.saveApplicationError(uid, json);
    }

    public void clearTrack() {
        client.clearTrack();
    }


    public void saveApplNo(String clientNo, String applNo) {
        client.saveApplNo(clientNo, applNo);
    }

    public String getApplNo(String clientNo) {
        return client.getApplNo(clientNo);
    }


    public void saveTrack(String track, String status, String clientno) {
        client.saveTrack(track, status, clientno);
    }

    public void truncateAllTables() {
        client.truncateAllTables();
    }


    public ArrayList<Applications> getCompletedApplicationId() {
        return client.getCompletedApplicationId();
    }

    public Applications getApplication(String uid) {
        return client.getApplication(uid);
    }


    /**
     * Registers the application with the connector. When saveToListData is true, it also adds the
     * application to ListConfigHandler's list data, which does not receive productid.
     * saveToListData is unboxed, so it must not be null.
     */
    public void createNewApplication(String applicationid, String applicantid, long updateddate, String screenid, String uid, String productid,  Boolean saveToListData) {
        client.createNewApplication(applicationid, applicantid, updateddate, screenid, uid, productid);
        if (saveToListData) {
            ListConfigHandler.getInstance().addListData(applicationid, applicantid, updateddate, screenid, uid);
        }
    }

    /**
     * Wraps the single Applications rebuilt from cached screen data in a one-element list for
     * callers that expect a list.
     */
    public ArrayList<Applications> getApplicationArray(String uid) {
        ArrayList<Applications> applicationArrayList = new ArrayList<Applications>();
        Applications applications = getApplicationFromCache(uid);
        applicationArrayList.add(applications);
        return applicationArrayList;
    }


    /**
     * Same as the one-argument version, but only the tab and subtab selected by mastervalues and
     * the two sequence numbers are included.
     */
    public ArrayList<Applications> getApplicationArray(String uid, String mastervalues, String tabseq, String subtabseq) {
        ArrayList<Applications> applicationArrayList = new ArrayList<Applications>();
        Applications applications = getApplicationFromCache(uid, mastervalues, tabseq, subtabseq);
        applicationArrayList.add(applications);
        return applicationArrayList;
    }

    /**
     * Rebuilds an Applications from the ScreenData cached for uid. Outer keys of the field data
     * map have the form "tabid~tabseq" and inner keys "subtabid~subtabseq", and each becomes a Tab
     * or SubTab. Field values are turned into strings and null values are dropped. Tabs come out
     * in HashMap iteration order, not in sequence order.
     */
    public Applications getApplicationFromCache(String uid) {
        Applications applications = new Applications();
        // The result is dereferenced without a check, so uid must already have screen data cached.
        ScreenData screenData = ScreenConfigHandler.getInstance().getScreenData(uid);
        HashMap<String, HashMap<String, SubTab>> tuplefieldsub = new HashMap<String, HashMap<String, SubTab>>();
        // This is a shallow copy: the inner maps and SubTab objects are still those of the cache,
        // which this method only reads.
        tuplefieldsub.putAll(screenData.getFieldDataList());

        ArrayList<Tab> tabs = new ArrayList<Tab>();


        for (String temp : tuplefieldsub.keySet()) {

            // For example, "T1~2" gives tabid "T1" and tabseq "2". A key without "~" throws
            // ArrayIndexOutOfBoundsException here.
            String tabid = temp.split("~")[0];
            String tabseq = temp.split("~")[1];

            Tab tab = new Tab();

            tab.setTabid(tabid);
            tab.setTabseq(tabseq);

            ArrayList<SubTab> subtabs = new ArrayList<SubTab>();

            for (String tmp : tuplefieldsub.get(temp).keySet()) {
                HashMap<String, String> fieldsTemp = new HashMap<String, String>();

                SubTab subTab = new SubTab();

                String subtabid = tmp.split("~")[0];
                String subtabseq = tmp.split("~")[1];

                subTab.setSubtabid(subtabid);
                subTab.setSubtabseq(subtabseq);

                HashMap<String, String> fields = new HashMap<String, String>();

                // A null SubTab entry or a null field map leaves this subtab with an empty field
                // map.
                if (tuplefieldsub.get(temp).get(tmp) != null && tuplefieldsub.get(temp).get(tmp).getFields() != null) {
                    for (String field : tuplefieldsub.get(temp).get(tmp).getFields().keySet()) {
                        if (tuplefieldsub.get(temp).get(tmp).getFields().get(field) != null) {
                            fields.put(field, tuplefieldsub.get(temp).get(tmp).getFields().get(field).toString());
                        }
                    }
                }
                subTab.setFields(fields);

                if (subTab.getFields() != null) {
                    for (String temp1 : subTab.getFields().keySet()) {
                        String field = new String(temp1.toString());
                        // Full ids are shortened to their fourth dot-separated part, so
                        // "S1.T1.ST1.city" becomes "city", while a key with three or fewer parts
                        // is kept whole. If two keys shorten to the same name, the one iterated
                        // last wins.
                        if (temp1.split("\\.").length > 3) {
                            field = temp1.split("\\.")[3];
                        }

                        fieldsTemp.put(field,subTab.getFields().get(temp1));
                    }
                }
                // The SubTab is given its own map instance holding the shortened keys, in place of
                // the map set just above.
                fieldsTemp=(HashMap<String, String>) fieldsTemp.clone();
                subTab.setFields(fieldsTemp);
                subtabs.add(subTab);
            }
            tab.setSubtabs(subtabs);
            tabs.add(tab);
        }

        // Header fields are copied from ScreenData, including the mark-as-complete location.
        applications.tabs = tabs;
        applications.uid = uid;
        applications.applicationid = screenData.getApplicationID();
        applications.applicantid = screenData.getApplicantID();
        applications.screenid = screenData.getScreenid();
        applications.mark_as_complete_loc = screenData.getMark_as_complete_loc();
        return applications;
    }

    /**
     * mastervalues is split on dots. Its second part is compared case-insensitively with tab ids
     * and its third with subtab ids, while the sequences must match exactly. For example,
     * "S1.ADDR.HOME" with tabseq "1" keeps only key "ADDR~1" and, inside it, subtabs "HOME~x"
     * where x equals subtabseq. mastervalues needs at least three parts.
     */
    public Applications getApplicationFromCache(String uid, String mastervalues, String tabseq, String subtabseq) {
        Applications applications = new Applications();
        String tabValue[] = mastervalues.split("\\.");

        ScreenData screenData = ScreenConfigHandler.getInstance().getScreenData(uid);
        HashMap<String, HashMap<String, SubTab>> tuplefieldsub = new HashMap<String, HashMap<String, SubTab>>();
        tuplefieldsub.putAll(screenData.getFieldDataList());

        ArrayList<Tab> tabs = new ArrayList<Tab>();


        for (String temp : tuplefieldsub.keySet()) {
            String tabid1 = temp.split("~")[0];
            String tabseq1 = temp.split("~")[1];

            // A Tab is built for every key but is only added when it matches.
            Tab tab = new Tab();

            if (tabid1.equalsIgnoreCase(tabValue[1]) && tabseq1.equals(tabseq)) {
                tab.setTabid(tabid1);
                tab.setTabseq(tabseq1);

                ArrayList<SubTab> subtabs = new ArrayList<SubTab>();

                for (String tmp : tuplefieldsub.get(temp).keySet()) {
                    HashMap<String, String> fieldsTemp = new HashMap<String, String>();

                    SubTab subTab = new SubTab();

                    String subtabid1 = tmp.split("~")[0];
                    String subtabseq1 = tmp.split("~")[1];

                    // Subtabs that do not match are skipped, so a matching tab can come out with
                    // an empty subtab list.
                    if (subtabid1.equalsIgnoreCase(tabValue[2]) && subtabseq1.equals(subtabseq)) {

                        subTab.setSubtabid(subtabid1);
                        subTab.setSubtabseq(subtabseq1);

                        HashMap<String, String> fields = new HashMap<String, String>();
                        if (tuplefieldsub.get(temp).get(tmp) != null && tuplefieldsub.get(temp).get(tmp).getFields() != null) {
                            for (String field : tuplefieldsub.get(temp).get(tmp).getFields().keySet()) {
                                if (tuplefieldsub.get(temp).get(tmp).getFields().get(field) != null) {
                                    fields.put(field, tuplefieldsub.get(temp).get(tmp).getFields().get(field).toString());
                                }
                            }
                        }


                        subTab.setFields(fields);

                        if (subTab.getFields() != null) {
                            for (String temp1 : subTab.getFields().keySet()) {
                                String field = new String(temp1.toString());
                                if (temp1.split("\\.").length > 3) {
                                    field = temp1.split("\\.")[3];
                                }
                                fieldsTemp.put(field,subTab.getFields().get(temp1));
                            }
                        }
                        fieldsTemp=(HashMap<String, String>) fieldsTemp.clone();
                        subTab.setFields(fieldsTemp);
                        subtabs.add(subTab);
                    }
                }
                tab.setSubtabs(subtabs);
                tabs.add(tab);
            }
        }

        applications.tabs = tabs;
        applications.uid = uid;
        applications.applicationid = screenData.getApplicationID();
        applications.applicantid = screenData.getApplicantID();
        applications.screenid = screenData.getScreenid();
        return applications;
    }

    /**
     * Prepares one applications row per kept application plus all its field rows, then stores them
     * with a single connector call. Applications whose screen has no configuration are skipped
     * entirely and do not advance progress.
     */
    public void bulkInsertAppList(ArrayList<Applications> appList, DownloadProgressListener progressListener, boolean isdownloadfromserver, String clearCache) {
        if (appList != null && appList.size() > 0) {

            // Only "Y", in any case, clears CommonDataHandler's application cache.
            // saveTableItemsList passes its own flag here, so its non-cache path never clears.
            if(clearCache!=null && "Y".equalsIgnoreCase(clearCache))
                CommonDataHandler.getInstance().clearApplicationCache();

            List<ContentValues> applications = new ArrayList<ContentValues>();
            List<ContentValues> tabitems = new ArrayList<ContentValues>();

            for (Applications application : appList) {
                String applnid = application.applicationid;
                String appid = application.applicantid;
                String screenid = application.screenid;

                //only applications whose screen configuration exists are saved
                if (ScreenConfigHandler.getInstance().isConfigurationExists(screenid)) {

                    // Loads the screen's field definitions once, because getValues needs them to
                    // decide which fields are stored.
                    if (!hmscreenfieldids.containsKey(screenid)) {
                        HashMap<String, Fields> fields = ScreenConfigHandler.getInstance().getFieldsListFromScreen(screenid);
                        hmscreenfieldids.put(screenid, fields);
                    }
                    // Reusing the uid the connector already holds for this application, applicant
                    // and screen keeps a re-sent application under the same uid. A fresh unique id
                    // is generated only when none exists.
                    String uid = client.getUid(applnid, appid, screenid);

                    if(uid==null){

                        uid =  UniqueIDGenerator.getUniqueID();
                    }

                    if (isdownloadfromserver) {
                        //is downloaded from server
                        application.isdownloaded = 1;
                    } else {
                        //is not downloaded from server
                        application.isdownloaded = 0;
                    }

                    // Overwrites whatever uid the incoming object carried.
                    application.uid = uid;
                    // Both values are computed from the incoming tabs using the fields configured
                    // for the screen. See getScheduleDate and getAddressField.
                    application.date = getScheduleDate(screenid, application.tabs);

                    application.address = getAddressField(screenid, application.tabs);

                    applications.add(client.getContentValuesApplicationsTable(application));
                    ArrayList<Tab> tabList = application.tabs;
                    for (Tab tab : tabList) {
                        tabitems.addAll(saveTabItems(tab, uid, screenid));
                    }//end of tab

                    // Progress advances once per kept application, after its rows are prepared and
                    // before the batch is stored.
                    if(progressListener!=null){
                        //increase the count
                        progressListener.increaseProgress();
                    }
                }//end of if screen exists
            }//end of applications

            // The batch is stored only if both lists are non-empty. A batch whose applications
            // produce no field rows at all is not stored, even though progress was already
            // counted.
            if (applications.size() > 0 && tabitems.size() > 0) {
                client.bulkInsertAppList(applications, tabitems);
            }

        }
    }

    /**
     * The screen configuration gives comma-separated paths "screen.tab.subtab.field". The first
     * path picks the tab and subtab, then the fourth part of every path is looked up in that
     * subtab and the values are joined with commas. For example, "S1.T1.ST1.a,S1.T1.ST1.b" with
     * a="X" and b absent gives "X,". On any exception the text built so far is returned.
     */
    public String getAddressField(String screenid, ArrayList<Tab> tabList) {
        StringBuilder address = new StringBuilder();
        try {
            String addressField = ScreenConfigHandler.getInstance().getAddressFieldFromScreen(screenid);
            if (addressField != null && addressField.length() > 0) {
                String[] addfieldarray = addressField.split(",");

                String masterfield = addfieldarray[0];
                if (masterfield != null && masterfield.length() > 0) {

                    for (Tab tab : tabList) {

                        // A path with fewer than three parts throws here and is caught below.
                        if (masterfield.split("\\.")[1].equals(tab.getTabid())) {
                            ArrayList<SubTab> subtblist=tab.getSubtabs();
                            for(SubTab subTab:subtblist){

                                if (masterfield.split("\\.")[2].equals(subTab.getSubtabid())) {
                                    for (int i = 0; i < addfieldarray.length; i++) {
                                        String value = addfieldarray[i];
                                        if (i > 0)
                                            address.append(",");

                                        String fieldValue = subTab.getFields().get(value.split("\\.")[3]);
                                        if (fieldValue != null)
                                            address.append(fieldValue);
                                    }
                                    // Only the first matching subtab within a tab is used.
                                    break;
                                }
                            }
                        }

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address.toString();
    }

    /**
     * Finds the configured schedule field path, reads that field from the matching tab and subtab,
     * and parses it as day/month/year in the default time zone. The result is returned as a string
     * of epoch milliseconds. It returns "" when no field is configured, and null when the subtab
     * lacks the field. It returns the raw text when parsing throws, because date is reassigned
     * only after a successful parse.
     */
    public String getScheduleDate(String screenid, ArrayList<Tab> tabList) {
        String date = "";
        try {
            String scheduleField = ScreenConfigHandler.getInstance().getScheduleFieldFromScreen(screenid);
            String format="dd/MM/yyyy";

            if (scheduleField != null && scheduleField.length() > 0) {

                // The tab loop is not broken, so if several tabs match, the value from the last
                // one is kept.
                for (Tab tab : tabList) {
                    if (scheduleField.split("\\.")[1].equals(tab.getTabid())) {
                        ArrayList<SubTab> subtblist=tab.getSubtabs();
                        for(SubTab subTab:subtblist){

                            if (scheduleField.split("\\.")[2].equals(subTab.getSubtabid())) {
                                date = subTab.getFields().get(scheduleField.split("\\.")[3]);
                                break;
                            }
                        }
                    }
                }


            }

            // SimpleDateFormat is lenient by default, so out-of-range parts such as a 13th month
            // roll over instead of failing.
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat(format);
            if (date != null && date.length()>0) {
                Date temp=simpleDateFormat.parse(date);
                date=String.valueOf(temp.getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Flattens every subtab of one tab into rows through getValues, using the tab's id and
     * sequence. A null subtab list gives an empty result.
     */
    private ArrayList<ContentValues> saveTabItems(Tab tab, String uid, String screenid) {
        String tabid = tab.getTabid();
        String tabseq = tab.getTabseq();
        ArrayList<SubTab> tabFields = tab.getSubtabs();
        ArrayList<ContentValues> tabItems = new ArrayList<ContentValues>();
        ArrayList<ContentValues> tabitemsvalues;
        if (tabFields != null) {
            for (SubTab subTab : tabFields) {

                String subtabid = subTab.getSubtabid();
                String subtabseq = subTab.getSubtabseq();
                HashMap<String, String> fields = subTab.getFields();
                ArrayList<Grid> grids = subTab.getGrids();
                tabitemsvalues = getValues(uid, tabid, subtabid, fields, subTab.getinlineFields(),
                        grids, tabseq, subtabseq, screenid);
                tabItems.addAll(tabitemsvalues);
            }//end of list
        }//end of subtabValues !=null

        return tabItems;
    }

    /**
     * Rows are collected in a map keyed by full field id, so later sources merge into or replace
     * earlier ones. Plain fields come first, then inline fields, then grid cells, and finally
     * defaults fill only the ids still missing. The returned rows follow HashMap order, not input
     * order.
     */
    private ArrayList<ContentValues> getValues(String uid, String tabid, String subtabid, Map<String, String> fieldsList, Map<String, String> inlineFields, ArrayList<Grid> dupeList, String tabseq, String subtabseq, String screenid) {

        HashMap<String, ContentValues> tabitems = new HashMap<String, ContentValues>();

        //only fields known for the screen are saved
        if (fieldsList != null && fieldsList.size() > 0) {
            for (Map.Entry<String, String> field : fieldsList.entrySet()) {

                String fieldid = screenid + "." + tabid + "." + subtabid + "." + field.getKey();
                // A field whose full id is not defined for the screen is dropped, and only defined
                // fields get an alias.
                if (hmscreenfieldids.get(screenid).containsKey(fieldid)) {

                    String aliasid = hmscreenfieldids.get(screenid).get(fieldid).getAlias();
                    String fieldvalue = field.getValue();

                    ContentValues tabitemsvalues = client.getContentValuesTabItemsTable(fieldid, fieldvalue, uid,
                            tabid, tabseq, subtabid,
                            subtabseq, "", "", null, aliasid, null);

                    tabitems.put(fieldid, tabitemsvalues);
                }//end of fields
            }

        }//end of fieldsList is not null

        // An inline value is put under "mastervalues" in an existing row for the same id.
        // Otherwise it becomes the last argument of a new row with a null value and no alias, and
        // a null inline value is passed as "".
        if (inlineFields != null && inlineFields.size() > 0) {


            //field list is not null
            for (Map.Entry<String, String> field : inlineFields.entrySet()) {

                boolean recordExists=false;
                String fieldid = screenid + "." + tabid + "." + subtabid + "." + field.getKey();

                if(tabitems.containsKey(fieldid)){
                    tabitems.get(fieldid).put("mastervalues",field.getValue());
                    recordExists=true;
                }

                if(!recordExists){

                    ContentValues tabitemsvalues;
                    tabitemsvalues = client.getContentValuesTabItemsTable(fieldid, null, uid, tabid,
                            tabseq, subtabid, subtabseq, "", "", null, null, field.getValue() != null ? field.getValue() : "");

                    tabitems.put(fieldid, tabitemsvalues);

                }//end of !recordExists
            }
        }

        //check for grid items
        if (dupeList != null && dupeList.size() > 0) {
            for (Grid grid : dupeList) {
                String gridid = grid.getGridid();
                List<Map<String, String>> dataList = grid.getData();
                if (dataList != null && !dataList.isEmpty()) {
                    // i is the row index within one grid and advances for every row, including
                    // empty ones.
                    int i = 0;
                    for (Map<String, String> dataItem : dataList) {
                        Iterator it = dataItem.keySet().iterator();
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            String value = dataItem.get(key);

                            // For example, screen S1, tab T1, subtab ST1, grid G1, key amount and
                            // row 0 give "S1.T1.ST1.G1.amount.0". Grid rows are given "-1" for
                            // both sequence arguments, plus the grid id and the row index as a
                            // string.
                            String fieldid = screenid + "." + tabid + "." + subtabid + "." + gridid + "." + key + "." + String.valueOf(i);

                            ContentValues tabitemsvalues = client.getContentValuesTabItemsTable(fieldid, value, uid, tabid, "-1",
                                    subtabid, "-1", gridid, i + "", "", "", null);

                            tabitems.put(fieldid, tabitemsvalues);
                        }

                        i++;
                    }
                }
            }
        }


        // Defaults run last, so they never replace a value supplied by the fields, inline fields
        // or grids.
        addDefaultValues(tabitems, uid, tabid, subtabid, tabseq, subtabseq, screenid);

        return new ArrayList<ContentValues>(tabitems.values());
    }


    /**
     * For each default-value field configured for the screen and subtab whose id has no row yet, a
     * row is added. A date field whose default is "$F{_Date}" gets the current date, and a time
     * field whose default is "$F{_Time}" gets the current time, both from CommonUtils. Every other
     * field gets its configured default. An exception stops the loop, but rows already added stay.
     */
    private void addDefaultValues(HashMap<String, ContentValues> tabitems, String uid, String tabid, String subtabid, String tabseq, String subtabseq, String screenid) {
        try {
            ArrayList<Fields> defaultVals = ScreenConfigHandler.getInstance().getDefaultValueFields(screenid, subtabid);
            if (defaultVals != null && defaultVals.size() > 0) {
                for (Fields field : defaultVals) {
                    if (!tabitems.containsKey(field.getId())) {
                        //only save if item doesn't exist.
                        String defaultValue = field.getType().equalsIgnoreCase("date") && "$F{_Date}".equalsIgnoreCase(field.getDefaultval()) ?
                                CommonUtils.getDateFromMillis("" + System.currentTimeMillis()) :
                                field.getType().equalsIgnoreCase("time") && "$F{_Time}".equalsIgnoreCase(field.getDefaultval()) ?
                                        CommonUtils.getTimeFromMillis("" + System.currentTimeMillis()) : field.getDefaultval();
                        //get alias name for the field
                        String alias = ScreenConfigHandler.getInstance().getAliasList(screenid).get(field.getId());
                        // A field with no alias is stored with "".
                        if(alias==null)
                            alias="";
                        ContentValues tabitemsvalues = client.getContentValuesTabItemsTable(field.getId(), defaultValue, uid, tabid, tabseq,
                                subtabid, subtabseq, "", "", null, alias, null);
                        tabitems.put(field.getId(), tabitemsvalues);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null cache flag counts as "N", and "Y" sends the whole list through bulkInsertAppList.
     * Otherwise each application is matched against any stored record for its uid. New ones and
     * sync-completed ones are deleted where stored and queued for one bulk insert at the end.
     * Records with the three listed statuses are handled in place as described below, and records
     * with any other status are left untouched.
     */
    public void saveTableItemsList(ArrayList<Applications> list, DownloadProgressListener progressListener, String isCacheEnabled,
                                   boolean isdownloadfromserver) {
        String isCache = isCacheEnabled != null ? isCacheEnabled : "N";

        if (list != null && list.size() > 0) {
            if (isCache.equalsIgnoreCase("Y")) {
                bulkInsertAppList(list, progressListener, isdownloadfromserver, isCache);
            } else {
                ArrayList<Applications> defaultList = new ArrayList<Applications>();
                for (Applications application : list) {
                    String applnid = application.applicationid;
                    String appid = application.applicantid;
                    String screenid = application.screenid;

                    if (ScreenConfigHandler.getInstance().isConfigurationExists(screenid)) {

                        if (!hmscreenfieldids.containsKey(screenid)) {
                            HashMap<String, Fields> fields = ScreenConfigHandler.getInstance().getFieldsListFromScreen(screenid);
                            hmscreenfieldids.put(screenid, fields);
                        }
                    }
                    // application.uid is set here only when a new id is generated. Otherwise it
                    // keeps the incoming value until bulkInsertAppList assigns the stored uid.
                    String uid = client.getUid(applnid, appid, screenid);
                    if (uid == null) {
                        uid = UniqueIDGenerator.getUniqueID();
                        application.uid = uid;
                    }

                    ArrayList<Tab> tabList = application.tabs;
                    ArrayList<ContentValues> tabitems = new ArrayList<ContentValues>();


                    Applications application_db = client.getApplication(uid);

                    if (application_db != null) {

                        // A stored record with status incomplete, sync error or sync in progress
                        // gets special handling. If its allocation and updated dates differ, the
                        // incoming tabs are written over it under the same uid, provided the screen's
                        // field list is known. If the dates are
                        // equal, it is deleted and the incoming copy is inserted through the bulk
                        // path.
                        if (application_db.status != null && (application_db.status.equals(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_INCOMPLETE)) ||
                                application_db.status.equals(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_ERROR)) || application_db.status.equals(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_IN_PROGRESS)))) {

                            if(!application_db.allocationdate.equals(application_db.updateddate)){
                                if (hmscreenfieldids.containsKey(screenid)) {
                                    for (Tab tab : tabList) {

                                        tabitems.addAll(saveTabItems(tab, uid, screenid));
                                    }//end of tab
                                    // The stored record is saved again under the same uid, then
                                    // the new field rows are written in one transaction. If the
                                    // screen's field list is not cached, neither happens, but
                                    // progress is still counted below.
                                    client.saveApplications(true, uid, isdownloadfromserver, application_db);
                                    client.saveTabItemTransaction(tabitems);
                                }

                            } else {
                                // The continue statements in this loop skip the progress step,
                                // because bulkInsertAppList counts each queued application when it
                                // prepares it.
                                client.deleteApplications(uid);
                                defaultList.add(application);
                                continue;
                            }

                        } else if (application_db.status != null && application_db.status.equals(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_COMPLETED))) {
                            client.deleteApplications(uid);
                            defaultList.add(application);
                            continue;
                        }
                    } else {
                        //application is new Application, progress is counted when it is inserted
                        defaultList.add(application);
                        continue;
                    }

                    // Counts applications handled in place, including stored records whose status
                    // matched no branch and were left as they are.
                    if (progressListener != null) {
                        //increase the count
                        progressListener.increaseProgress();
                    }//end of if
                }
                if (defaultList.size() > 0) {
                    // isCache is not "Y" here, so the bulk insert keeps the application cache.
                    bulkInsertAppList(defaultList, progressListener, isdownloadfromserver, isCache);
                }


            }
        } //end of applications
    }

    public String getAllocationTime(String uid) {
        return client.getAllocationTime(uid);
    }

    public String getAllocationTimeByStatus(String uid, String status) {
        return client.getAllocationTimeByStatus(uid, status);
    }

    /**
     * Reads the stored application and parses its application-level error JSON through
     * CommonUtils. It records tabid as the first error subtab and pos, as a string, as the first
     * error tab position, then saves the result as JSON through the two-argument overload. Nothing
     * happens if the application is not stored, and any exception is printed.
     */
    public void saveApplicationError(String uid, int pos, String tabid) {
        try {
            Applications application = getApplication(uid);
            if (application != null) {
                Applications.ApplicationErrorJson appLevelError = CommonUtils.getApplicationErrorJson(application.appLevelError);
                appLevelError.firstErrorSubTabId = tabid;
                appLevelError.firstErrorTabPosition = "" + pos;

                saveApplicationError(uid, new Gson().toJson(appLevelError));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
