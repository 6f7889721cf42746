package com.evveza.corelib.handlers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.WithStubServer;
import com.evveza.corelib.adapters.FilterIndicatorAdapter;
import com.evveza.corelib.fragements.ModuleListingFragment;
import com.evveza.corelib.model.Documents.DocumentMaster;
import com.evveza.corelib.model.Documents.DocumentName;
import com.evveza.corelib.model.FilterDetails;
import com.evveza.corelib.model.Zone;
import com.evveza.corelib.notification.FirebaseMessagingService;
import com.evveza.corelib.pojoclasses.Document.Document;
import com.evveza.corelib.pojoclasses.Document.DocumentAudio;
import com.evveza.corelib.pojoclasses.Screens;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.webservices.Applications;
import com.evveza.corelib.webservices.Masters;
import com.evveza.corelib.webservices.Notification;
import com.evveza.corelib.widget.AppModule;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The offline database's jobs (SQLCipher and indus stand-ins) through the app's own handlers, on
 * the data a sign-in against the stand-in server downloads, and the rules of the data layer. It
 * runs in the sandbox of the other app tests (NATIVE graphics): the JVM lets one class loader only
 * load the indus library.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfflineDataTest extends WithStubServer {
    static void signIn() {
        AppDriver.grantPermissions();
        new AppDriver(server).signIn("FIELD1", "Field@2026");
    }

    static String uid(String applicationId, String applicantId) {
        return ScreenConfigHandler.getInstance().getUid(applicationId, applicantId, "COLL_CASE");
    }

    static String field(String uid, String fieldId) {
        ScreenConfigHandler.clearScreenData(uid);
        return ScreenConfigHandler.getInstance().getFieldValue(uid, fieldId, "", "", "-1", "-1");
    }

    /** A case as the allocation reply carries it (the server's shape), with inline masters. */
    static ArrayList<Applications> allocation(String overdue) {
        String json = "[{'applicationid':'LN2001','applicantid':'C2001','screenid':'COLL_CASE',"
                + "'inlinefields':{'COLL_CASE.CUST.PROFILE.PRODUCT':'TW~Two-wheeler loan'},"
                + "'tabs':[{'tabid':'CUST','tabseq':'-1','subtabs':[{'subtabid':'PROFILE','subtabseq':'-1',"
                + "'fields':{'LANO':'LN2001','CUSTNAME':'ANIL DESAI','PRODUCT':'TW'},'inlinefields':{'PRODUCT':'TW~Two-wheeler loan'}},"
                + "{'subtabid':'LOAN','subtabseq':'-1','fields':{'OVERDUE':'" + overdue + "'}}]}]}]";
        return new Gson().fromJson(json, new TypeToken<ArrayList<Applications>>() { }.getType());
    }

    @Test
    public void signInKeepsTheUserForOfflineAndPinLogin() {
        signIn();
        LoginHandler login = LoginHandler.getInstance();
        // offline password login looks the user up by the hash of the typed password
        Map<String, Object> row = login.getLoginDetails("FIELD1", CommonUtils.sha256("Field@2026"));
        assertEquals("FIELD1", row.get("username"));
        assertNull(login.getLoginDetails("FIELD1", CommonUtils.sha256("Field@2027")));
        assertEquals(CommonUtils.sha256("Field@2026"), login.getSha256Pass("FIELD1"));
        // the PIN the server holds, and a new one set on the device
        assertEquals(CommonUtils.sha256("12345"), login.getEncryptedPin("FIELD1"));
        assertEquals(Arrays.asList("FIELD1"), login.getPinSettedUsers());
        login.savePin("FIELD1", CommonUtils.sha256("5678"));
        assertEquals(CommonUtils.sha256("5678"), login.getEncryptedPin("FIELD1"));
        // what the user may open, and how the module set-up went
        assertTrue(login.getAllowedProfiles("FIELD1").containsAll(Arrays.asList("COLL_LIST", "COLL_CASE")));
        ArrayList<AppModule> modules = login.getAllowedModules("FIELD1");
        assertEquals("COLLECTION", modules.get(0).get_moduleId());
        assertEquals(4, modules.get(0).get_menus().size());
        assertEquals("SUCCESS", login.getStatusOfDataReset("FIELD1").get("COLLECTION-ALLOCATION"));
        assertTrue(login.isDataAvaliableForUser("FIELD1"));
        // clearing the PIN drops the user's row: no offline login until the next online one
        assertTrue(login.clearPin("FIELD1"));
        assertNull(login.getLoginDetails("FIELD1", CommonUtils.sha256("Field@2026")));
        assertTrue(login.getPinSettedUsers().isEmpty());
    }

    @Test
    public void theSelectedModulesConfigIsKeptInItsOwnTablesUntilAnEnvironmentSwitch() {
        signIn();
        assertEquals("COLLECTION", ModuleListingFragment.getSelectedModuleID());
        assertTrue(CommonDataHandler.getInstance().getAllTableName().containsAll(Arrays.asList("COLLECTION_SCREENJSONTABLE",
                "COLLECTION_LISTJSONTABLE", "COLLECTION_APPLICATIONSTABLE", "COLLECTION_TABITEMSTABLE", "COLLECTION_RECEIPTCONFIGTABLE")));
        // every screen of the reply's list is stored and parsed back
        Screens screen = ScreenConfigHandler.getInstance().getScreenConfiguration("COLL_CASE");
        assertEquals("Collection case", screen.getName());
        assertEquals(5, screen.getConfiguration().getTabs().size());
        assertEquals("Calculator", ScreenConfigHandler.getInstance().getScreenConfiguration("COLL_CALC")
                .getConfiguration().getTabs().get(0).getName());
        assertEquals("COLL_CASE", ListConfigHandler.getInstance().getList("COLL_LIST").getScreen());
        assertEquals(11, ReceiptHandler.getInstance().getReceiptConfig().size());
        ArrayList<Masters> cities = ScreenConfigHandler.getInstance().getMasters("CITY");
        assertEquals(Arrays.asList("Bengaluru", "Mumbai", "Mysuru", "Pune"), Arrays.asList(cities.get(0).description,
                cities.get(1).description, cities.get(2).description, cities.get(3).description));
        assertEquals("RC", CommonDataHandler.getInstance().getSettingFieldValue("receiptPrefix"));

        // switching the environment empties the user's, the config's and the module's tables
        AllocationHandler.getInstance().truncateAllTables();
        assertNull(LoginHandler.getInstance().getLoginDetails("FIELD1", CommonUtils.sha256("Field@2026")));
        assertTrue(LoginHandler.getInstance().getAllowedModules("FIELD1").isEmpty());
        assertTrue(ScreenConfigHandler.getInstance().getMasters("CITY").isEmpty());
        assertTrue(ReceiptHandler.getInstance().getReceiptConfig().isEmpty());
        assertEquals(0, ListConfigHandler.getInstance().getWorkListCount());
        assertNull(uid("LN1001", "C1001"));
    }

    @Test
    public void casesAreKeptWithTheirTabItemsAndEntries() {
        signIn();
        ScreenConfigHandler screens = ScreenConfigHandler.getInstance();
        assertEquals(4, ListConfigHandler.getInstance().getListData("COLL_LIST").size());
        String ln1001 = uid("LN1001", "C1001");
        assertEquals("LN1001", AllocationHandler.getInstance().getApplication(ln1001).applicationid);
        assertEquals("RAVI KUMAR", field(ln1001, "COLL_CASE.CUST.PROFILE.CUSTNAME"));
        // a form entry goes to the case's tab items
        screens.setFieldValue(ln1001, "COLL_CASE", "COLL_CASE.VISIT.VISITDTL.REMARKS", "Met the customer", "", "", "", "-1", "-1");
        assertEquals("Met the customer", field(ln1001, "COLL_CASE.VISIT.VISITDTL.REMARKS"));

        // a new case with inline masters; the selected module's tab items hold them
        AllocationHandler.getInstance().saveTableItemsList(allocation("5000"), null, "N", true);
        String uid = uid("LN2001", "C2001");
        assertEquals("TW~Two-wheeler loan", screens.getinlineallocmaster("COLL_CASE.CUST.PROFILE.PRODUCT", uid, "-1", "-1"));
        String incomplete = AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_INCOMPLETE);

        // an incomplete case not edited since it came is replaced by the copy downloaded again
        ListConfigHandler.getInstance().saveListStatus(uid, incomplete);
        AllocationHandler.getInstance().saveTableItemsList(allocation("6000"), null, "N", true);
        uid = uid("LN2001", "C2001");
        assertEquals("6000", field(uid, "COLL_CASE.CUST.LOAN.OVERDUE"));

        // an edited incomplete case keeps its row, inline masters included, and takes the new values
        ListConfigHandler.getInstance().saveListStatus(uid, incomplete);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        screens.saveTimeStamp(uid, "updateddate");
        AllocationHandler.getInstance().saveTableItemsList(allocation("7000"), null, "N", true);
        ScreenConfigHandler.clearScreenData(uid);
        assertEquals("TW~Two-wheeler loan", screens.getInlineAllocMasters(uid, "COLL_CASE.CUST.PROFILE.PRODUCT"));
        assertEquals("7000", field(uid, "COLL_CASE.CUST.LOAN.OVERDUE"));
        assertEquals(uid, uid("LN2001", "C2001"));
    }

    @Test
    public void documentsKeepEachImageRecordingAndMasterName() {
        signIn();
        DocumentHandler docs = DocumentHandler.getInstance();
        String uid = uid("LN1001", "C1001");
        String docId = "VISIT_VISITDTL_1";
        byte[][] photos = {{1, 2, 3}, {4, 5, 6, 7}};
        // each photo of a field: a row under the next serial number, then its blob
        for (int i = 0; i < photos.length; i++) {
            int srlNo = docs.saveDocument(uid, "VISIT", "-1", "VISITDTL", "-1", docId, -1, "", new byte[]{9}, "",
                    "18.53", "73.84", "jpg", null, "n", CommonUtils.getCurrentTime());
            assertEquals(i + 1, srlNo);
            docs.saveDocumentBlob(uid, docId, srlNo, "", photos[i], "VISIT", "-1", "VISITDTL", "-1");
        }
        // the image viewer reads each image with its own bytes
        DocumentName viewed = docs.getDocument(uid, docId, "VISIT", "-1", "VISITDTL", "-1");
        assertEquals(2, viewed.getImageDetails().size());
        for (int i = 0; i < photos.length; i++) {
            int srlNo = viewed.getImageDetails().get(i).getSrlNo();
            assertArrayEquals(photos[srlNo - 1], viewed.getImageDetails().get(i).operateonDocBytes(null));
        }

        // a voice recording, saved by the byte[]-first overload, is listed with its sound
        byte[] sound = {8, 8, 8};
        docs.saveDocument(uid, "voice", -1, "voice", sound, "promise", "18.53", "73.84", "3gp", null, "N",
                CommonUtils.getCurrentTime(), "1", "1", "1", "1");
        DocumentAudio recording = CommonDataHandler.getInstance().getAllRecordings(uid).get(0);
        assertEquals("promise", recording.getTag());
        assertArrayEquals(sound, recording.getDocBytes());
        // the upload reads all three, each with its own bytes
        List<Document> upload = docs.getAllDocuments(uid);
        assertEquals(3, upload.size());
        for (Document uploaded : upload) {
            assertArrayEquals("voice".equals(uploaded.getDocType()) ? sound : photos[uploaded.getSrlno() - 1], uploaded.getDocBytes());
        }

        // document masters: a name changed on the server replaces the stored one
        assertEquals("Identity card", docs.getDocumentName("IDCARD"));
        docs.saveDocMasters(new Gson().fromJson("{'documentFamily':[{'id':'IDPROOF','description':'Identity proof',"
                + "'Documents':[{'docId':'IDCARD','docDescription':'Government identity card','docType':'APPLICANT'}]}]}",
                DocumentMaster.class), null);
        assertEquals("Government identity card", docs.getDocumentName("IDCARD"));
        assertEquals(2, docs.getDocumentNames("IDPROOF", "APPLICANT").size());
    }

    @Test
    public void filtersAreKeptPerModuleMenuAndList() {
        new AppDriver(server);
        CommonDataHandler data = CommonDataHandler.getInstance();
        FilterDetails bucket = new FilterDetails("bucket", "Bucket", "list", "string", new ArrayList<String>(Arrays.asList("B1", "B2")));
        FilterDetails overdue = new FilterDetails("overdue", "Overdue", "range", "float", 5000.0, 10000.0);
        // stored in the order the list's filter adapter saves them: module, menu, list
        data.saveFilter(bucket, "COLLECTION", "COLL_LIST", "COLL_LIST_ID");
        data.saveFilter(overdue, "COLLECTION", "COLL_LIST", "COLL_LIST_ID");
        // and read back in the order the adapter reads them
        ArrayList<FilterDetails> saved = FilterIndicatorAdapter.getFilterList("COLLECTION", "COLL_LIST", "COLL_LIST_ID");
        assertEquals(2, saved.size());
        FilterDetails list = saved.get(0)._filterOnId.equals("bucket") ? saved.get(0) : saved.get(1);
        FilterDetails range = saved.get(0)._filterOnId.equals("bucket") ? saved.get(1) : saved.get(0);
        assertEquals(Arrays.asList("B1", "B2"), list._selectedListItems);
        assertEquals("list", list._filterType);
        assertEquals(5000.0, range._fromValue, 0);
        assertEquals(10000.0, range._toValue, 0);
        assertTrue(data.getAllFilters("COLLECTION", "COLL_LIST_ID", "COLL_LIST").isEmpty());
        // a filter saved again replaces its selection; a removed one is gone
        data.saveFilter(new FilterDetails("overdue", "Overdue", "range", "float", 0.0, 3000.0), "COLLECTION", "COLL_LIST", "COLL_LIST_ID");
        data.deleteFilter("COLLECTION", "COLL_LIST", "COLL_LIST_ID", "bucket");
        saved = data.getAllFilters("COLLECTION", "COLL_LIST", "COLL_LIST_ID");
        assertEquals(1, saved.size());
        assertEquals(3000.0, saved.get(0)._toValue, 0);
    }

    @Test
    public void notificationsArePushedReadByGroupAndCounted() {
        signIn();
        NotificationHandler notifications = NotificationHandler.getInstance();
        // the device receives a push carrying a list of three notifications, two of group 7
        Intent push = new Intent(RuntimeEnvironment.getApplication(), FirebaseMessagingService.class)
                .putExtra("title", "Collections").putExtra("body", "3 new messages")
                .putExtra("list", "[{'groupId':'7','messageText':'Visit LN1001 today','pinned':'n','createdDate':'1'},"
                        + "{'groupId':'7','messageText':'LN1001 promised to pay','pinned':'y','createdDate':'2'},"
                        + "{'groupId':'8','messageText':'Sync by 6 pm','pinned':'n','createdDate':'3'}]");
        Robolectric.buildService(FirebaseMessagingService.class, push).create().startCommand(0, 1);
        assertEquals(3, notifications.getUnreadNotificationsCount());
        assertEquals(2, notifications.getAllNotifications().size());
        // a group reads back pinned first
        ArrayList<Notification> group = notifications.getNotificationsOfGroup("7");
        assertEquals(Arrays.asList("LN1001 promised to pay", "Visit LN1001 today"),
                Arrays.asList(group.get(0).messageText, group.get(1).messageText));
        assertEquals("FIELD1", group.get(0).user_id);
        notifications.notificationStatusUpdate(group.get(1).notificationId);
        assertEquals(1, notifications.getGroupUnreadNotificationsCount("7"));
        notifications.UnpinNotification(group.get(0).notificationId);
        notifications.PinNotification(group.get(1).notificationId);
        assertEquals("Visit LN1001 today", notifications.getNotificationsOfGroup("7").get(0).messageText);
        notifications.DeleteNotification(group.get(0).notificationId);
        assertEquals(1, notifications.getNotificationsOfGroup("7").size());

        // a customer support reply is the user's, unread
        assertEquals(1, notifications.getUnreadNotificationsCount());
        CommonDataHandler.getInstance().saveCustomerSupportResponse("Your request is closed:REQ42");
        assertEquals(2, notifications.getUnreadNotificationsCount());
        assertEquals("Your request is closed:REQ42", notifications.getNotificationsOfGroup("REQUEST").get(0).messageText);
    }

    @Test
    public void receiptFieldsAreReadFromThePaymentRows() {
        signIn();
        ReceiptHandler receipts = ReceiptHandler.getInstance();
        ScreenConfigHandler screens = ScreenConfigHandler.getInstance();
        String uid = uid("LN1001", "C1001");
        // the payment sub-tab of the case's screen and its fields
        assertEquals("PAYMENT", receipts.receiptTabid(uid));
        assertEquals("PAYDTL", receipts.receiptChildTabid(uid));
        assertTrue(receipts.getFieldId(uid).containsAll(Arrays.asList("COLL_CASE.PAYMENT.PAYDTL.amount",
                "COLL_CASE.PAYMENT.PAYDTL.uniqueID")));
        // two payment rows entered on the form
        for (String row : new String[]{"1", "2"}) {
            screens.setFieldValue(uid, "COLL_CASE", "COLL_CASE.PAYMENT.PAYDTL.amount", row + "000", "", "", "", row, "-1");
            screens.setFieldValue(uid, "COLL_CASE", "COLL_CASE.PAYMENT.PAYDTL.uniqueID", "U" + row, "", "", "", row, "-1");
        }
        assertEquals(2, receipts.getGridRowCount("PAYMENT", "PAYDTL", uid));
        // read as the receipt and the sync ask: field, tab, child tab, uid, row
        assertEquals("2000", receipts.getReceiptFieldValue("COLL_CASE.PAYMENT.PAYDTL.amount", "PAYMENT", "PAYDTL", uid, "2"));
        assertEquals("U1", receipts.getReceiptFieldValue("COLL_CASE.PAYMENT.PAYDTL.uniqueID", "PAYMENT", "PAYDTL", uid, "1"));
        assertEquals("1000", receipts.getReceiptFieldValue("COLL_CASE.PAYMENT.PAYDTL.amount", "PAYMENT", uid, "1"));
        assertEquals("", receipts.getReceiptFieldValue("COLL_CASE.PAYMENT.PAYDTL.amount", "PAYMENT", "PAYDTL", uid, "3"));
    }

    @Test
    public void zonesOfTheDownloadAreKeptAndEdited() {
        signIn();
        MapHandler maps = MapHandler.getInstance();
        ArrayList<Zone> zones = maps.getAllZones();
        assertEquals(2, zones.size());
        Zone east = zones.get(0).getName().equals("Pune East") ? zones.get(0) : zones.get(1);
        assertEquals(4, east.getMarkersLatLng().size());
        assertEquals(18.56, east.getMarkersLatLng().get(0).latitude, 1e-9);
        assertFalse(maps.isZoneNameUnique("Pune East"));
        // a zone drawn on the map: a new row, its points, then a case attached to it
        String north = maps.addNewZone("Pune North", "n");
        maps.saveLatLng(north, null, new LatLng(18.60, 73.80));
        maps.saveLatLng(north, null, new LatLng(18.60, 73.90));
        maps.saveLatLng(north, new LatLng(18.60, 73.90), new LatLng(18.62, 73.90));
        maps.attachZoneToUser("LN1002", north);
        maps.attachZoneToUser("LN1002", east.getId());
        zones = maps.getAllZones();
        assertEquals(3, zones.size());
        Zone drawn = zones.get(0).getId().equals(north) ? zones.get(0) : zones.get(zones.size() - 1);
        assertEquals(Arrays.asList(new LatLng(18.60, 73.80), new LatLng(18.62, 73.90)), drawn.getMarkersLatLng());
        assertEquals(north + "," + east.getId(), tagOf(maps, "LN1002"));
        maps.detachZoneFromUser("LN1002", north);
        maps.removeZone(north);
        assertEquals(east.getId(), tagOf(maps, "LN1002"));
        assertEquals(2, maps.getAllZones().size());
        assertTrue(maps.isZoneNameUnique("Pune North"));
    }

    static String tagOf(MapHandler maps, String applicationId) {
        for (com.evveza.corelib.pojoclasses.UserZoneData user : maps.getSubOrdinateList()) {
            if (applicationId.equals(user.getUsername())) {
                return user.getZoneId();
            }
        }
        return null;
    }
}
