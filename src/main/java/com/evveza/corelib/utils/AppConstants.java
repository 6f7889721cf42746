/*
 * Keeps the app's global settings in one private static registry. Each GlobalParamEnum constant
 * maps to a table from module id to value, and the key "ALL" serves any module without its own
 * entry. Loading the class runs the static blocks top to bottom: it first seeds that registry,
 * joining service paths from values put earlier, then builds menuConfig and the screen lists from
 * what was seeded. getParamString, getParamBool and getParamInt ask ModuleListingFragment for the
 * selected module on every call, falling back to "", false or 0. setParamString edits string
 * tables at run time.
 */
package com.evveza.corelib.utils;

import android.util.Log;

import com.evveza.corelib.fragements.ModuleListingFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Every direct member except the inner class ParamValue is static, so all state here is
 * process-wide and shared by every reader. The registry and the derived collections are filled
 * once, the first time the class is touched.
 */
public class AppConstants {

    /**
     * Also seeded into the REPORT_EMAIL global parameter further down. As a compile-time constant
     * it already holds its value before any static block runs.
     */
    public final static String REPORT_EMAIL = "support@app.example";
    /**
     * Registry behind every getParam call: the outer key is the enum constant and the inner key is
     * a module id such as "COLLECTION", or the fallback "ALL". Static initializers run in textual
     * order, and this one precedes the seeding block. If the declaration moved below that block,
     * the map would still be null there and the first put would throw NullPointerException.
     */
    private static HashMap<GlobalParamEnum, HashMap<String , Object>> _globalParams = new HashMap<>();
    /**
     * Builds a fresh table whose only key is "ALL", so the value applies to every module until
     * setParamString adds a module-specific key. Each call makes a new map, so changing one
     * parameter's table never touches another's.
     */
    public static HashMap<String , Object> prepareAllParam(String value)
    {
        HashMap<String,Object> temp = new HashMap<>();
        temp.put("ALL",value);
        return temp;
    }
    /**
     * The int overload autoboxes the value to Integer, which getParamInt later unboxes with an
     * (int) cast. Seeding an "int" constant through the String overload would make that cast throw
     * ClassCastException when the value is read.
     */
    public static HashMap<String , Object> prepareAllParam(int value)
    {
        HashMap<String,Object> temp = new HashMap<>();
        temp.put("ALL",value);
        return temp;
    }
    /**
     * Plain mutable statics, not final, so any class may flip them and every later reader sees the
     * new value; nothing in this class reads or resets them. They start false, except
     * NOTIFICATION_ENABLE, AMORT_FLAG and ALLOW_PIN_LOGIN, which start true.
     */
    public static boolean NOTIFICATION_ENABLE = true;
    public static boolean IS_ATLEAST_ONE_CARD_PRESENT = false;
    public static boolean AMORT_FLAG = true;
    /**
     * SCAN_BARCODE and SCAN_QRCODE are distinct codes, 0 and 1. Neither is final, so reassigning
     * one could make the two codes equal.
     */
    public static int SCAN_BARCODE = 0;
    public static int SCAN_QRCODE = 1;
    public static boolean SHOW_RECEIPT_FROM_DETAIL = false;
    public static boolean IS_MARK_COMPLETE = false;
    public static boolean MAKE_PAYMENT_SECTION_READ_ONLY = false;
    public static boolean IS_ATLEAST_ONE_ROW_ADDED = false;
    public static boolean IS_REGEX_VALIDATED = false;
    public static boolean REFRESH_ALLOCATION_ENABLED = false;
    public static boolean AUTO_DOWNLOAD_ALLOCATION_ON_DAY_FIRST_LOGIN = false;

    /**
     * PIN length bounds, 5 and 20 as declared. Like the flags above they are mutable, so any check
     * that reads them uses whatever value was last assigned.
     */
    public static int minLoginPinLength = 5;
    public static int maxLoginPinLength = 20;
    public static boolean ALLOW_PIN_LOGIN = true;

    /**
     * Log tag used by the Log helper at the end of this class; every message sent through that
     * helper is written under this one tag.
     */
    public static final String TAG = "TESTING";

    /**
     * Each constant names one global parameter and carries a type tag. The getters and
     * setParamString lower-case the tag and act only when it equals "string", "bool" or "int" for
     * the method called. Letter case in a tag therefore does not matter, but its spelling does.
     */
    public enum GlobalParamEnum{
        IS_ENVIORNMENT_DIALOG_ENABLED("Bool"),
        IS_LANGUAGE_DIALOG_ENABLED("Bool"),
        SAMSUNG_IRIS_LICENCE_KEY("String"),
        /**
         * Tagged "STRING" in capitals. Lower-casing in getParamString turns that into "string", so
         * this constant still resolves to its seeded value "NEARBYDISTANCE".
         */
        NEARBYDISTANCE("STRING"),
        LOGIN_SCREEN_PREFRANCE("STRING"),
        MODULEID("String"),
        AMORT_ONLINE("String"),
        ALLOWED_CHARACTERS("String"),
        AMORTCALL("String"),
        AMORTIDENTIFIY("String"),
        AMORTURL("String"),
        SAVE_ZONE_URL("String"),
        GET_ZONE_URL("String"),
        ZONE_SAVE_CALL("String"),
        OFFLINE_DATA_PROVIDER("String"),
        /**
         * No table is seeded for this constant in the static block. Both getParamString and
         * setParamString first require the constant to be a key of _globalParams, so the getter
         * returns "" and the setter silently does nothing.
         */
        DOCUMENTFRAGMENT("String"),
        /**
         * Tagged "int", so only getParamInt reads it. getParamString on it returns "" because the
         * tag never reaches the "string" case.
         */
        MAX_AUDIO_DURATION("int"),
        LOGIN_SCREEN_PREF_PIN("int"),
        LOGIN_SCREEN_PREF_BIO("int"),

        CLEAR_FILTERS("String"),

        //MEDIA
        MENU_AUDIO("String"),


        //DASHBOARD
        DASHBOARD_DATA_URL("String"),
        DASHBOARD_DATA_CALL("String"),
        DASHBOARD_TEMPLATE_ID("String"),
        DASHBOARD_CHART_ID("String"),
        DASHBOARD_CELL_ID("String"),

        //Field visit
        FIELD_VISIT_CALL("String"),
        FIELD_VISIT_URL("String"),

        //Session expiration
        LOGINSESSIONEXPIRETIME("String"),

        // Bio auth
        IS_BIO_AUTH_LOGIN_ENABLE("String"),

        PLATFORM("String"),

        FAILED_CALLS("String"),

        ALLOCATION_CALL_ENABLED("Bool"),
        ENABLE_SCREENSHOT("Bool"),
        DATABASE_CLASS_IDENTIFIER("String"),
        DELETE_APP("Bool"),
        DELETE_DOCS("Bool"),
        USE_DOCUMENTS_FAMILY("Bool"),
        /**
         * These four Flag_Hide constants are Bool-tagged, so only getParamBool resolves them;
         * getParamString on any of them returns "".
         */
        Flag_Hide_Imagesizesetting("Bool"),
        Flag_Hide_Notificationsetting("Bool"),
        Flag_Hide_Syncsettings("Bool"),
        Flag_Hide_Urlsettings("Bool"),
        GENERATE_RECEIPT_BY_SMS("Bool"),
        GENERATE_RECEIPT_OFFLINE("Bool"),
        IS_IMEI_ENABLE("Bool"),
        isLoginWithPingFederate("Bool"),
        isSummaryViewEnabled("Bool"),
        isSupperVisory("Bool"),
        MAP_ENABLED("Bool"),
        DATE_TIME_FORMAT("String"),
        GEOCODE("String"),
        OTP_ACTIVE("Bool"),
        OTP_BY_SMS("Bool"),
        OTP_BY_EMAIL("Bool"),
        OTP_BY_SERVER("Bool"),
        SYNC_ON_DETAIL_SCREEN("Bool"),
        REFRESH_ON_DETAIL_SCREEN("Bool"),
        SEARCH_BUTTON_TEXT("String"),
        MENU_CALL("String"),
        MENU_SMS("String"),
        MENU_EMAIL("String"),
        MENU_MARK_COMPLETE("String"),
        MENU_SCHEDULE("String"),
        MENU_FOLLOWUP("String"),
        MENU_RECEIPT("String"),
        MENU_CALCULATE("String"),
        MENU_ROUTE("String"),
        MENU_TAG("String"),
        MENU_DELETE("String"),
        MENU_CONVERT_TO_APPENTRY("String"),
        MENU_SAVE_SUMMARY("String"),
        MENU_ADD_EKYC("String"),
        DELQ_PARAM_1("String"),
        DELQ_PARAM_2("String"),
        SEARCH_SUMMARY_VIEW("String"),
        COLLECTION_AUTO_FORWARD("String"),
        ALLOWED_FILE_FORMATS("String"),
        OTP_enabledScreeenId("String"),
        SCREEN_APENTRY_SEARCH("String"),
        SCREEN_APENTRY_CALC("String"),
        SCREEN_COLLECTION("String"),
        SCREEN_APLN_SEARCH("String"),
        SCREEN_NEW_APPLICATION("String"),
        SCREEN_SUMMARY("String"),
        SCREEN_SR("String"),
        SCREEN_FETCHCASE("String"),
        TAB_VISIT_DETAILS("String"),
        TAB_QUOTATION("String"),
        TAB_SEARCH("String"),
        EKYC_enabledScreeenId("String"),
        SCREENS_TO_HAVE_CONVERT_BUTTON("String"),
        SCREENS_TO_BE_CONVERT("String"),

        //PING Federate params
        DEFAULT_PING_FED_URL("String"),
        DEFAULT_VALIDATOR_ID("String"),
        PING_FEDERATE_CLIENT_ID("String"),
        PING_FEDERATE_GRANT_TYPE("String"),
        FED_URL("String"),
        PING_FEDARATE_URL("String"),

        //REPORT
        REPORT_EMAIL("String"),

        //Services params
        DEFAULT_BASE_URL("String"),
        /**
         * Lower-case constant name. Its value is the path prefix that the static block joins in
         * front of every service path from FCM_REGISTER_URL to CLAIM_REQUEST_URL.
         */
        context("String"),
        LOGIN_URL("String"),
        PIN_LOGIN_URL("String"),
        BIO_LOGIN_URL("String"),
        FCM_REGISTER_URL("String"),
        LOG_OFF_URL("String"),
        OTP_URL("String"),
        SAVE_FOLLOWUP_URL("String"),
        SERVER_VERIFY_URL("String"),
        PASS_RESET_URL("String"),
        PIN_RESET_URL("String"),
        GET_ALL_MASTERS_URL("String"),
        GET_ALL_SYSTEM_SETTINGS("String"),
        GET_ALL_ALLOCATIONS_URL("String"),
        SYNC_APPLICATIONS_URL("String"),
        RECEIPT_URL("String"),
        GET_ALL_SCREEN_CONFIG_URL("String"),
        GET_LIST_CONFIG_URL("String"),
        GET_ALL_NOTIFICATIONS("String"),
        ONLINE_SEARCH("String"),
        ONLINE_SEARCH_WITH_DOC("String"),
        DOC_UPLOAD_URL("String"),
        GET_USER_LIST("String"),
        SAVE_USER_LOC("String"),
        INVOKE_EMAIL_URL("String"),
        INVOKE_OTPSERVER_URL("String"),
        VERIFY_OTPSERVER_URL("String"),
        IMAGE_DOWNLOAD_URL("String"),

        //CALL
        GEO_LOCATION_CALL("String"),
        DOC_UPLOAD_CALL("String"),
        SEARCH_WITH_DOC_UPLOAD_CALL("String"),
        PING_FEDARATE_CALL("String"),
        LOGIN_CALL("String"),
        PIN_LOGIN_CALL("String"),
        BIO_LOGIN_CALL("String"),
        FCM_REGISTER_CALL("String"),
        SERVER_VERIFIER_CALL("String"),
        OFFLINE_LOGIN_CALL("String"),
        APPLICATION_SYNC_CALL("String"),
        LOG_OFF_CALL("String"),
        AMORTDETAILS("String"),
        AMORT_CAL_CALL("String"),
        SEND_OTP_EMAIL_CALL("String"),
        SEND_OTP_SERVER_CALL("String"),
        SEND_FOLLOWUP_SERVER_CALL("String"),
        VERIFY_OTP_SERVER_CALL("String"),
        PASS_RESET_CALL("String"),
        PIN_RESET_CALL("String"),
        SINGLE_FETCH_CALL("String"),
        GET_SEARCH_CALL("String"),
        GET_PMO_CALL("String"),
        ONLINE_PMO_CALL ("String"),
        GET_SEARCH_WITH_DOC_CALL("String"),
        GET_SEARCH_WITH_SINGLE_RESULT("String"),
        FULL_RESET_CONFIG_CALL("String"),
        GET_RECEIPT_CALL("String"),
        UPDATE_CONFIG_CALL("String"),
        GET_NOTIFICATIONS_CALL("String"),
        SEARCH_SUMMARY_CALL("String"),
        SYNC_SUMMARY_CALL("String"),
        SYNC_APP_DAYS("String"),
        SYNC_ERROR_APP_DAYS("String"),
        GET_FETCH_ALLOCATION_INCRE("String"),
        GET_FETCH_ALLOCATION_FULL("String"),
        GET_MASTERS("String"),
        GET_FETCH_ALLOCATION("String"),
        DATA_POINT_CALL("String"),
        DATA_POINT_RADIUS("String"),
        DATAPOINTTHREADTIMER("String"),
        NOTIFICATION_DATE_TIME_FORMAT("String"),
        /**
         * No table is seeded for this constant, so getParamString returns "" and setParamString
         * ignores it; a put in the static block is needed before either does anything.
         */
        CERTIFICATE("String"),
        DOWNLOAD_IMAGE_CALL("String"),
        DOWNLOAD_VIDEO_CALL("String"),
        DOWNLOAD_XSL_CALL("String"),
        DOWNLOAD_PDF_CALL("String"),

        //app id
        APP_ID_COLLECTION("String"),
        APP_ID_QUOTATION("String"),
        APP_ID_APPLICATION_ENTRY("String"),
        APP_ID_FIELD_INVESTIGATION("String"),
        APP_ID_LEAD_MANAGEMENT("String"),
        APP_ID_STOCK_AUDIT("String"),

        APPLICATIONS("String"),
        APP_ID("String"),
        GET_DASHBOARD_CALL("String"),


        SYSTEM_SETTINGS_SMSGATEWAYNO("String"),
        SYSTEM_SETTINGS_SMSGATEWAY_KEYWORD("String"),


        //Map specific
        MAP_TYPE("String"),
        DATAPOINT_MAP("String"),
        ROUTE_MAP("String"),
        ZONE_CREATE("String"),
        ZONE_MAPPING("String"),

        MAP("String"),
        LAT("String"),
        LNG("String"),
        VISIBLE("String"),
        ROUTES("String"),
        ROUTE("String"),
        LEGS("String"),
        WAYPOINT_ORDER("String"),
        STEPS("String"),
        POLYLINE("String"),
        POINTS("String"),
        RESULTS("String"),
        FORMATTED_ADDRESS("String"),
        GEOMETRY("String"),
        LOCATION("String"),
        DIRECTIONS_URL("String"),
        GEOCODE_URL("String"),
        TRACKED_LOCATION("String"),
        /**
         * Its value is the settings key text "captureOnlyMoreThanDistance", not a distance. The
         * numeric fallbacks are the two DEFAULT_ int constants below, which are read with
         * getParamInt.
         */
        LOCATION_CAPTURE_MIN_DISTANCE_IN_METER("String"),
        LOCATION_CAPTURE_MIN_DISTANCE_IN_MINUTE("String"),
        /**
         * Tagged "int" and seeded with 5 and 30, so getParamInt returns those numbers, while
         * getParamString on them returns "".
         */
        DEFAULT_LOCATION_CAPTURE_MIN_DISTANCE_IN_METER("int"),
        DEFAULT_LOCATION_CAPTURE_MIN_DISTANCE_IN_MINUTE("int"),

        SYSTEM_SETTINGS_FORCETRACKON("String"),
        PING_FED_SERVER_VERIFIER_CALL("String"),


        _SYSDATE("String"),
        DATE_FORMAT("String"),
        TIME_FORMAT("String"),
        AMORT("String"),
        REQUEST("String"),
        USERID("String"),


        //Grid Id
        GRIDID_ASSETDETILS("String"),
        GRD_SKIP_INSTAL("String"),
        GRD_SKIP_DTLS("String"),
        GRDINSAMT("String"),
        GRDMAINAMT("String"),

        GRD_SEARCH("String"),
        GRD_REC_PAYMENTS("String"),
        GRD_RECHISTORY_PAYMENTS("String"),
        SCREEN_RECEIPT_SUMMARY("String"),
        GRD_SUMMARY_PAYMENTS("String"),
        GRID_PTPGRID("String"),
        GRD_STEP_PAYMENT("String"),
        GRD_STEP_PAY_DTLS("String"),
        GRD_ITEM("String"),

        COLLECTION_FIELD_MOBILE_NO("String"),
        FIELD_EMAIL("String"),
        FIELD_EMAIL_SENT("String"),
        FIELD_PHONE_NO("String"),
        FI_FIELDS_ARRAY("String"),
        DOC_ID("String"),
        DOC_PATH("String"),

        //comp status
        SHOW_NOTIFICATION("String"),
        STATUS_COMPLETED("String"),
        STATUS_INCOMPLETE("String"),
        STATUS_SYNC_IN_PROGRESS("String"),
        STATUS_SYNC_ERROR("String"),
        STATUS_SYNC_COMPLETED("String"),
        MARK_AS_COMPLETE_LOCATION("String"),

        UID("String"),
        APPLICATION_ID("String"),
        APPLICANT_ID("String"),
        AUTHENTICATION("String"),
        COLLECTIONDETAILS("String"),
        EXTRADETAILS("String"),
        TRACK_RECORD("String"),

        TRACK_DATE("String"),
        TABS_ARRAY("String"),
        SUB_TABS_ARRAY("String"),
        TAB_ID("String"),
        TAB_SEQ("String"),
        SUB_TAB_ID("String"),
        SUB_TAB_SEQ("String"),
        TAB_FIELDS("String"),
        SCREEN("String"),
        SCREEN_TYPE_ID("String"),
        REPEAT_TEMPLATE_ID("String"),
        OLD_TEMPLATE_ID("String"),
        REPEAT_TAB_ID("String"),
        OLD_TAB_ID("String"),
        REPEAT_SUBTAB_TEMPLATE_ID("String"),
        OLD_SUBTAB_TEMPLATE_ID("String"),
        REPEAT_SUBTAB_ID("String"),
        OLD_SUBTAB_ID("String"),


        READ_ONLY("String"),
        ALL_UPDATE("String"),
        UPDATE("String"),
        UPDATE_SINGLE("String"),
        FIELD("String"),
        GRID_ID("String"),
        GRID_ROWS("String"),
        ROW_ID("String"),
        GRIDS("String"),

        INFO("String"),
        CURRENT_ITEM("String"),
        QA("String"),
        AMORT_REQUEST("String"),
        AMOUNT("String"),
        PMTMODE("String"),
        UNIQUE_ID("String"),
        LATLONG("String"),
        RECEIPT_ID("String"),
        ADJ_AMOUNT("String"),
        GET_DASHBOARD_URL("String"),
        ADJ_TOWARDS("String"),
        COMPLETED("String"),
        GET_RECEIPT_MOB_NO("String"),

        //Criteria
        DBKEY_SCREEN("String"),
        DBKEY_TAB("String"),
        DBKEY_KEYFLD("String"),
        APPLICANT_NAME("String"),
        FIRST_NAME("String"),
        LAST_NAME("String"),

        APPLICANT_FIRST_NAME("String"),
        APPLICANT_LAST_NAME("String"),

        /**
         * Tagged "int"; getParamInt returns 101 for it. That is the same number as
         * NOTIFICATION_ID_BIG_IMAGE, though each constant has its own table.
         */
        LOCATION_PERMISSION_REQUEST_CODE("int"),

        MOBILE_NUMBER_FOR_OTP("String"),
        GENERATED_OTP_FIELD_ID("String"),
        GENERATED_OTP_CHANNEL_ID("String"),
        CONFIGURED_OTP_FIELD_ID("String"),
        OTP_FAILED_MESSAGE("String"),
        OTP_FAILED_TITLE("String"),

        OTP_SMS_FAILED_MESSAGE("String"),
        OTP_SMS_SUCCESS_MESSAGE("String"),
        OTP_SMS_STATUS_SMS_ERROR("String"),
        SMS_SERVICE_NOT_AVALIABLE_MSG("String"),

        OTP_SMS_STATUS_SUCCESS("String"),
        OTP_SMS_STATUS("String"),
        OTP_SMS_BODY("String"),

        OTHER_ACC_GRID_ID("String"),
        CUSTOMER_NUM_ID("String"),

        GET_CUSTOMER_SUPPORT_DETAILS_CALL("String"),
        CUSTOMER_SUPPORT_RESPONSE_SCREEN_ID("String"),
        CUSTOMER_SUPPORT_REQUEST_SCREEN_ID("String"),

        SUBORDINATE_LIST_SCREEN_ID("String"),

        QDE_SCREEN_ID("String"),
        CALCULATE("String"),
        REFRESH("String"),

        RECEIPT_CANCELLATION_URL("String"),
        RECEIPT_CANCELLATION_CALL("String"),
        CANCELLATION("String"),
        IRECEIPTNO("String"),
        DTRECEIPTSTATUS("String"),

        TAB_POS("String"),

        ADD_TO_LIST("String"),

        SEARCH_REQUEST_TYPE("String"),
        AADHAAR_SEARCH_REQUEST_TYPE("String"),

        EKYC_OPEN_APPLICATION("String"),
        EKYC_PRODUCT_TYPE("String"),
        SYNIORDATA("String"),
        SYNIORWIFDATA("String"),
        NOTIOVERDATA("String"),
        NTITORWIFIDATA("String"),
        IMGCOMPSIZE("String"),
        AUTOSYNORWIFI("String"),
        AUTONOTIORDATA("String"),
        AUTONOTIWIFI("String"),
        AUTOIMGCOM("String"),
        AUTOSYNORDATA("String"),

        /**
         * Tagged "int" with a name that starts in lower case. Its seed is 50, which getParamInt
         * returns for every module because the table holds only "ALL".
         */
        showTooltipforROFieldLengthOver("int"),
        QUERY_KEY("String"),
        PARAMETER_ARRAY_KEY("String"),

        TMP_SCREEN_COLLECTION_TOIGNORE_1("String"),
        TMP_SCREEN_COLLECTION_TOIGNORE_2("String"),
        TMP_SCREEN_COLLECTION_TOIGNORE_3("String"),
        TMP_SCREEN_COLLECTION_TOIGNORE_5("String"),
        TMP_SCREEN_COLLECTION_TOIGNORE_6("String"),
        TMP_SCREEN_COLLECTION_TOIGNORE_7("String"),

        DATA_OPERATION_ONLINE("String"),
        DATA_OPERATION_OFFLINE("String"),

        TOPIC_GLOBAL("String"),
        REGISTRATION_COMPLETE("String"),
        NOTIFICATION_ID("int"),
        NOTIFICATION_ID_BIG_IMAGE("int"),
        /**
         * No table is seeded for this constant, so getParamString returns "" and setParamString
         * cannot add a value to it.
         */
        SHARED_PREF("String"),
        OLD_REG_ID("String"),
        REG_ID("String"),
        MESSAGE("String"),
        IS_REGISTERID_SEND_TO_SERVER("String"),
        /**
         * The lower-case tag "string" matches the same switch case as "String" after lower-casing,
         * so this constant resolves to "latlng".
         */
        LATLNG("string"),
        CGCL_URL("String"),
        CGHFL_URL("String"),
        MINIMUM_NUMBER_OF_IMAGE_FOR_MERGE("int"),
        SHORT_SMS_YN("Bool"),

        /**
         * Neither of these two constants has a seeded table, so both read as "" and setParamString
         * leaves them untouched.
         */
        MULTIPLE_RECEIPT_CANCELLATION_CALL("String"),
        MULTIPLE_RECEIPT_CANCELLATION_URL("String"),

        /**
         * Like the pair above, these two have no table in the static block, so they resolve to ""
         * until a put is added there.
         */
        RECEIPT_HISTORY_CALL("String"),
        RECEIPT_HISTORY_URL("String"),

        GET_SEARCH_CALL_WITH_CLAIM("String"),

        CLAIM_REQUEST_CALL("String"),
        CLAIM_REQUEST_URL("String"),
        /**
         * This lone semicolon closes the constant list, and new constants belong above it. A new
         * constant also needs a put in the static block, or every getter returns its default for
         * it.
         */
        ;

        /**
         * Returns the tag with its declared letter case, such as "Bool" or "STRING". The getters
         * lower-case it before their switch, which is what lets mixed-case tags match.
         */
        public String get_dataType() {
            return _dataType;
        }

        /**
         * Assigned once per constant by the constructor and final, so a constant's type tag cannot
         * change while the app runs.
         */
        final String _dataType;
        /**
         * Enum constructors are implicitly private, so the constant declarations above are its
         * only callers.
         */
        GlobalParamEnum(String dataType)
        {
            _dataType = dataType;
        }
    }

    static {
        //LOS_VIS","COLLECTION","FIELDVERI","SUPERVISOR","DEMO","QDE","ALL
        _globalParams.put(GlobalParamEnum.ALLOCATION_CALL_ENABLED,new HashMap<String , Object>(){{
            // Double-brace initialization: the inner braces are an instance initializer of an
            // anonymous HashMap subclass, so these puts run while the map is built. With
            // getParamBool, module "DEMO" or "QDE" gives false and "LOS_VIS" gives true. A module
            // with no key here, such as "APPENTRY", falls back to "ALL" and gives true.
            put("LOS_VIS",true);
            put("COLLECTION",true);
            put("FIELDVERI",true);
            put("SUPERVISOR",true);
            put("DEMO",false);
            put("QDE",false);
            put("ALL",true);
        }});

        // Unlike the table above, this one lists APPENTRY rather than LOS_VIS. Every key is true,
        // so getParamBool returns true whichever module is selected; DELETE_APP and DELETE_DOCS
        // below behave the same way.
        _globalParams.put(GlobalParamEnum.ENABLE_SCREENSHOT,new HashMap<String , Object>(){{
            put("APPENTRY",true);
            put("COLLECTION",true);
            put("FIELDVERI",true);

            put("ALL",true);
        }});

        _globalParams.put(GlobalParamEnum.DELETE_APP,new HashMap<String , Object>(){{
            put("APPENTRY",true);
            put("COLLECTION",true);
            put("FIELDVERI",true);
            put("ALL",true);
        }});
        _globalParams.put(GlobalParamEnum.DELETE_DOCS,new HashMap<String , Object>(){{
            put("APPENTRY",true);
            put("COLLECTION",true);
            put("FIELDVERI",true);
            put("ALL",true);
        }});

        // This table and the next three Flag_Hide tables share one pattern: true for APPENTRY and
        // FIELDVERI, false for COLLECTION and ALL. A module such as "QDE" has no key, so it falls
        // back to "ALL" and gets false.
        _globalParams.put(GlobalParamEnum.Flag_Hide_Imagesizesetting,new HashMap<String , Object>(){{
            put("APPENTRY",true);
            put("COLLECTION",false);
            put("FIELDVERI",true);
            put("ALL",false);
        }});
        _globalParams.put(GlobalParamEnum.Flag_Hide_Notificationsetting,new HashMap<String , Object>(){{
            put("APPENTRY",true);
            put("COLLECTION",false);
            put("FIELDVERI",true);
            put("ALL",false);
        }});

        _globalParams.put(GlobalParamEnum.Flag_Hide_Syncsettings,new HashMap<String , Object>(){{
            put("APPENTRY",true);
            put("COLLECTION",false);
            put("FIELDVERI",true);
            put("ALL",false);
        }});
        _globalParams.put(GlobalParamEnum.Flag_Hide_Urlsettings,new HashMap<String , Object>(){{
            put("APPENTRY",true);
            put("COLLECTION",false);
            put("FIELDVERI",true);
            put("ALL",false);
        }});

        // Only COLLECTION is true. Every other module, listed or not, resolves to false, since
        // "ALL" is false as well.
        _globalParams.put(GlobalParamEnum.GENERATE_RECEIPT_BY_SMS,new HashMap<String , Object>(){{
            put("APPENTRY",false);
            put("COLLECTION",true);
            put("FIELDVERI",false);
            put("ALL",false);
        }});
        // Bool and int tables can only change through these seeds, because the registry is private
        // and setParamString acts only on string-tagged constants. What is put here therefore
        // stays fixed for the process.
        _globalParams.put(GlobalParamEnum.GENERATE_RECEIPT_OFFLINE,new HashMap<String , Object>(){{
            put("APPENTRY",false);
            put("COLLECTION",false);
            put("FIELDVERI",false);
            put("ALL",false);
        }});

        // Three named modules are true but "ALL" is false. getParamBool returns true only when the
        // selected module id is exactly APPENTRY, COLLECTION or FIELDVERI.
        _globalParams.put(GlobalParamEnum.IS_IMEI_ENABLE,new HashMap<String , Object>(){{
            put("APPENTRY",true);
            put("COLLECTION",true);
            put("FIELDVERI",true);
            put("ALL",false);
        }});
        _globalParams.put(GlobalParamEnum.isLoginWithPingFederate,new HashMap<String , Object>(){{
            put("APPENTRY",false);
            put("COLLECTION",false);
            put("FIELDVERI",false);
            put("ALL",false);
        }});

        _globalParams.put(GlobalParamEnum.isSummaryViewEnabled,new HashMap<String , Object>(){{
            put("APPENTRY",false);
            put("COLLECTION",true);
            put("FIELDVERI",false);
            put("ALL",false);
        }});

        // A table with only an "ALL" key gives one value for every module, here false.
        // IS_LANGUAGE_DIALOG_ENABLED below works the same way.
        _globalParams.put(GlobalParamEnum.IS_ENVIORNMENT_DIALOG_ENABLED,new HashMap<String , Object>(){{
            put("ALL",false);
        }});
        _globalParams.put(GlobalParamEnum.IS_LANGUAGE_DIALOG_ENABLED,new HashMap<String , Object>(){{
            put("ALL",false);
        }});
        _globalParams.put(GlobalParamEnum.isSupperVisory,new HashMap<String , Object>(){{
            put("APPENTRY",false);
            put("COLLECTION",true);
            put("FIELDVERI",false);
            put("ALL",false);
        }});

        _globalParams.put(GlobalParamEnum.MAP_ENABLED,new HashMap<String , Object>(){{
            put("APPENTRY",false);
            put("COLLECTION",true);
            put("FIELDVERI",false);
            put("ALL",false);
        }});

        _globalParams.put(GlobalParamEnum.OTP_ACTIVE,new HashMap<String , Object>(){{
            put("APPENTRY",true);
            put("COLLECTION",false);
            put("FIELDVERI",false);
            put("ALL",false);
        }});

        _globalParams.put(GlobalParamEnum.OTP_BY_SMS,new HashMap<String , Object>(){{
            put("APPENTRY",false);
            put("COLLECTION",false);
            put("FIELDVERI",false);
            put("ALL",false);
        }});

        _globalParams.put(GlobalParamEnum.OTP_BY_EMAIL,new HashMap<String , Object>(){{
            put("APPENTRY",false);
            put("COLLECTION",false);
            put("FIELDVERI",false);
            put("ALL",false);
        }});
        // This is the only OTP table with every key true. OTP_BY_SMS and OTP_BY_EMAIL above are
        // false for all of their keys.
        _globalParams.put(GlobalParamEnum.OTP_BY_SERVER,new HashMap<String , Object>(){{
            put("APPENTRY",true);
            put("COLLECTION",true);
            put("FIELDVERI",true);
            put("ALL",true);
        }});
        _globalParams.put(GlobalParamEnum.SYNC_ON_DETAIL_SCREEN,new HashMap<String , Object>(){{
            put("APPENTRY",false);
            put("COLLECTION",false);
            put("FIELDVERI",false);
            put("ALL",false);
        }});
        _globalParams.put(GlobalParamEnum.REFRESH_ON_DETAIL_SCREEN,new HashMap<String , Object>(){{
            put("APPENTRY",false);
            put("COLLECTION",false);
            put("FIELDVERI",false);
            put("ALL",false);
        }});

        _globalParams.put(GlobalParamEnum.USE_DOCUMENTS_FAMILY,new HashMap<String , Object>(){{
            put("APPENTRY",false);
            put("COLLECTION",false);
            put("FIELDVERI",false);
            put("ALL",false);
        }});
        /////////////** ALL**/////////

        _globalParams.put(GlobalParamEnum.SEARCH_BUTTON_TEXT,prepareAllParam("Submit"));
        // These menu label texts become the keys of menuConfig further down. Editing a label here
        // renames that menu key too, because menuConfig reads the labels once through
        // getParamString.
        _globalParams.put(GlobalParamEnum.MENU_CALL,prepareAllParam("Call"));
        _globalParams.put(GlobalParamEnum.MENU_SMS,prepareAllParam("SMS"));
        _globalParams.put(GlobalParamEnum.MENU_EMAIL,prepareAllParam("Email"));
        _globalParams.put(GlobalParamEnum.MENU_MARK_COMPLETE,prepareAllParam("Mark Complete"));
        _globalParams.put(GlobalParamEnum.MENU_RECEIPT,prepareAllParam("Receipt"));
        _globalParams.put(GlobalParamEnum.MENU_CALCULATE,prepareAllParam("Calculate"));
        _globalParams.put(GlobalParamEnum.MENU_ROUTE,prepareAllParam("Route"));
        _globalParams.put(GlobalParamEnum.MENU_SCHEDULE,prepareAllParam("Schedule"));
        _globalParams.put(GlobalParamEnum.MENU_FOLLOWUP,prepareAllParam("followup"));

        _globalParams.put(GlobalParamEnum.MENU_TAG,prepareAllParam("Tag"));
        _globalParams.put(GlobalParamEnum.MENU_DELETE,prepareAllParam("Delete"));
        _globalParams.put(GlobalParamEnum.MENU_CONVERT_TO_APPENTRY,prepareAllParam("Convert to AppEntry"));
        _globalParams.put(GlobalParamEnum.MENU_SAVE_SUMMARY,prepareAllParam("Save Summary"));
        _globalParams.put(GlobalParamEnum.MENU_ADD_EKYC,prepareAllParam("Add EKYC"));

        _globalParams.put(GlobalParamEnum.MODULEID,prepareAllParam("moduleid"));
        _globalParams.put(GlobalParamEnum.NEARBYDISTANCE,prepareAllParam("NEARBYDISTANCE"));
        _globalParams.put(GlobalParamEnum.LOGIN_SCREEN_PREFRANCE,prepareAllParam("LoginScreenPrefrance"));
        _globalParams.put(GlobalParamEnum.SAMSUNG_IRIS_LICENCE_KEY,prepareAllParam("SAMSUNG_IRIS_LICENCE_KEY"));

        _globalParams.put(GlobalParamEnum.LATLNG, prepareAllParam("latlng"));
        _globalParams.put(GlobalParamEnum.DELQ_PARAM_1,prepareAllParam("odamt"));
        _globalParams.put(GlobalParamEnum.DELQ_PARAM_2,prepareAllParam("bc"));

        _globalParams.put(GlobalParamEnum.SEARCH_SUMMARY_VIEW,prepareAllParam("APPLICATION"));
        // Seeded with an empty string. getParamString cannot tell that apart from the "" it
        // returns for a constant that is missing or has a non-string tag.
        _globalParams.put(GlobalParamEnum.COLLECTION_AUTO_FORWARD,prepareAllParam(""));
        // A comma-joined list of upper-case extensions returned as one string; nothing in this
        // class splits it.
        _globalParams.put(GlobalParamEnum.ALLOWED_FILE_FORMATS,prepareAllParam("JPG,JPEG,PNG,BMP,TIFF,TIF,GIF,PDF,DOC,DOCX,PPT,PPTX,XLS,XLSX"));

        // A fully qualified class name held as text, so renaming or moving that class is not
        // caught at compile time. OFFLINE_DATA_PROVIDER below is stored the same way.
        _globalParams.put(GlobalParamEnum.DATABASE_CLASS_IDENTIFIER,prepareAllParam("com.rsystem.indus.dao.DatabaseDao"));

        _globalParams.put(GlobalParamEnum.OTP_enabledScreeenId,prepareAllParam("APENTRY_APLCTN_LOAN_1"));
        _globalParams.put(GlobalParamEnum.SCREEN_APENTRY_SEARCH,prepareAllParam("SCREEN_SEARCH"));
        _globalParams.put(GlobalParamEnum.SCREEN_APENTRY_CALC,prepareAllParam("APENTRY_CALC"));
        _globalParams.put(GlobalParamEnum.SCREEN_COLLECTION,prepareAllParam("OV"));
        _globalParams.put(GlobalParamEnum.SCREEN_APLN_SEARCH,prepareAllParam("APENTRY_APLCTN_LOAN_2"));
        // Five screen ids joined by commas in a single value. EKYC_enabledScreeenId below holds
        // two ids the same way.
        _globalParams.put(GlobalParamEnum.SCREEN_NEW_APPLICATION,prepareAllParam("APENTRY_APLCTN_LOAN_1,SER_CRMLEAD_1,APENTRY_APLCTN_LOAN_2,QDE,CRMLEAD"));
        _globalParams.put(GlobalParamEnum.SCREEN_SUMMARY,prepareAllParam("summary"));
        _globalParams.put(GlobalParamEnum.SCREEN_SR,prepareAllParam("SR"));
        _globalParams.put(GlobalParamEnum.SCREEN_FETCHCASE,prepareAllParam("casesearch"));

        _globalParams.put(GlobalParamEnum.TAB_VISIT_DETAILS,prepareAllParam("tabfollupdtls"));
        _globalParams.put(GlobalParamEnum.TAB_QUOTATION,prepareAllParam("tabQuot"));
        _globalParams.put(GlobalParamEnum.TAB_SEARCH,prepareAllParam("TAB_SEARCH"));
        _globalParams.put(GlobalParamEnum.GET_CUSTOMER_SUPPORT_DETAILS_CALL,prepareAllParam("get_customer_support_details_call"));

        _globalParams.put(GlobalParamEnum.TOPIC_GLOBAL, prepareAllParam("global"));
        _globalParams.put(GlobalParamEnum.REGISTRATION_COMPLETE, prepareAllParam("registrationComplete"));
        _globalParams.put(GlobalParamEnum.NOTIFICATION_ID, prepareAllParam(100));
        _globalParams.put(GlobalParamEnum.NOTIFICATION_ID_BIG_IMAGE, prepareAllParam(101));

        _globalParams.put(GlobalParamEnum.OLD_REG_ID, prepareAllParam("OldregId"));
        _globalParams.put(GlobalParamEnum.REG_ID, prepareAllParam("regId"));
        _globalParams.put(GlobalParamEnum.MESSAGE, prepareAllParam("message"));
        _globalParams.put(GlobalParamEnum.IS_REGISTERID_SEND_TO_SERVER, prepareAllParam("regIdToserver"));


        _globalParams.put(GlobalParamEnum.SCREENS_TO_HAVE_CONVERT_BUTTON,prepareAllParam("SER_CRMLEAD_1"));
        _globalParams.put(GlobalParamEnum.SCREENS_TO_BE_CONVERT,prepareAllParam("APENTRY_APLCTN_LOAN_1"));
        _globalParams.put(GlobalParamEnum.EKYC_enabledScreeenId,prepareAllParam("APENTRY_APLCTN_LOAN_1,APENTRY_APLCTN_LOAN_3"));
        _globalParams.put(GlobalParamEnum.DEFAULT_PING_FED_URL, prepareAllParam("https://auth.app.example/PAMobileServer"));
        _globalParams.put(GlobalParamEnum.DEFAULT_VALIDATOR_ID, prepareAllParam("YOUR_VALIDATOR_ID"));
        _globalParams.put(GlobalParamEnum.PING_FEDERATE_CLIENT_ID, prepareAllParam("ClientName"));
        _globalParams.put(GlobalParamEnum.PING_FEDERATE_GRANT_TYPE, prepareAllParam("password"));
        // Copies DEFAULT_PING_FED_URL's value at class load. The call works only because that
        // constant was put a few lines earlier, and a later setParamString on DEFAULT_PING_FED_URL
        // does not reach FED_URL.
        _globalParams.put(GlobalParamEnum.FED_URL, prepareAllParam(getParamString(GlobalParamEnum.DEFAULT_PING_FED_URL)));
        // Appends "/GetAuthToken?" to FED_URL's value as it stands at class load, ending with the
        // query separator. It is also a snapshot, so later changes to FED_URL leave it as built
        // here.
        _globalParams.put(GlobalParamEnum.PING_FEDARATE_URL, prepareAllParam(getParamString(GlobalParamEnum.FED_URL) + "/GetAuthToken?"));
        _globalParams.put(GlobalParamEnum.REPORT_EMAIL, prepareAllParam(REPORT_EMAIL));
        // An absolute base address kept apart from the relative service paths below; none of those
        // paths include it.
        _globalParams.put(GlobalParamEnum.DEFAULT_BASE_URL, prepareAllParam("http://10.151.71.125:8586/mobileweb"));
        // Must be put before the service paths that follow, because each of them reads this value
        // through getParamString at the moment of its own put.
        _globalParams.put(GlobalParamEnum.context, prepareAllParam("/mobileservices/"));
        _globalParams.put(GlobalParamEnum.FCM_REGISTER_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "FcmService/fcmRegister"));
        // Example: with context "/mobileservices/" this stores
        // "/mobileservices/SecurityService/login". The join happens only once, here, so a later
        // setParamString on context leaves this and every other derived path unchanged.
        _globalParams.put(GlobalParamEnum.LOGIN_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "SecurityService/login"));
        _globalParams.put(GlobalParamEnum.PIN_LOGIN_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "SecurityService/pinLogin"));
        _globalParams.put(GlobalParamEnum.BIO_LOGIN_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "SecurityService/bioLogin"));
        _globalParams.put(GlobalParamEnum.LOG_OFF_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "SecurityService/logout"));
        _globalParams.put(GlobalParamEnum.SERVER_VERIFY_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "SecurityService/verifyURL"));
        // The stored text is exactly the joined string. Some paths, like this one, end in "/" and
        // others, like LOGIN_URL, do not, so anything appended later must account for that.
        _globalParams.put(GlobalParamEnum.PASS_RESET_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "SecurityService/resetPass/"));
        _globalParams.put(GlobalParamEnum.PIN_RESET_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "SecurityService/generatePin/"));
        _globalParams.put(GlobalParamEnum.GET_ALL_MASTERS_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "DownloadDataService/getMasterConfig/"));
        _globalParams.put(GlobalParamEnum.GET_ALL_SYSTEM_SETTINGS, prepareAllParam(getParamString(GlobalParamEnum.context) + "DownloadDataService/getSystemSettings/"));
        _globalParams.put(GlobalParamEnum.GET_ALL_ALLOCATIONS_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "DownloadDataService/getApplicationData/"));
        _globalParams.put(GlobalParamEnum.SYNC_APPLICATIONS_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "DataSyncService/saveApplEntry/"));
        _globalParams.put(GlobalParamEnum.RECEIPT_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "ReceiptService/getReceipt/"));
        _globalParams.put(GlobalParamEnum.RECEIPT_CANCELLATION_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "ReceiptService/cancelReceipt/"));
        _globalParams.put(GlobalParamEnum.GET_ALL_SCREEN_CONFIG_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "DownloadDataService/getScreenConfig/"));
        _globalParams.put(GlobalParamEnum.FIELD_VISIT_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "UtilService/getFieldVisitRoute/"));
        _globalParams.put(GlobalParamEnum.SAVE_ZONE_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "UtilService/savezones"));
        _globalParams.put(GlobalParamEnum.GET_ZONE_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "UtilService/getzones"));
        _globalParams.put(GlobalParamEnum.GET_LIST_CONFIG_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "DownloadDataService/getListConfig/"));
        _globalParams.put(GlobalParamEnum.GET_ALL_NOTIFICATIONS, prepareAllParam(getParamString(GlobalParamEnum.context) + "NotificationService/getNotifications/"));
        _globalParams.put(GlobalParamEnum.ONLINE_SEARCH, prepareAllParam(getParamString(GlobalParamEnum.context) + "OnlineSearchService/search/"));
        _globalParams.put(GlobalParamEnum.ONLINE_SEARCH_WITH_DOC, prepareAllParam(getParamString(GlobalParamEnum.context) + "OnlineSearchService/searchWithDoc/"));
        _globalParams.put(GlobalParamEnum.ONLINE_PMO_CALL, prepareAllParam(getParamString(GlobalParamEnum.context) + "OnlineSearchService/pmoTaskLists/"));
        _globalParams.put(GlobalParamEnum.DOC_UPLOAD_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "FileUploadService/upload"));
        _globalParams.put(GlobalParamEnum.GET_USER_LIST, prepareAllParam(getParamString(GlobalParamEnum.context) + "DatapointService/getDatapoints"));
        _globalParams.put(GlobalParamEnum.SAVE_USER_LOC, prepareAllParam(getParamString(GlobalParamEnum.context) + "DatapointService/setDatapoints"));
        _globalParams.put(GlobalParamEnum.INVOKE_EMAIL_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "UtilService/invoke"));
        _globalParams.put(GlobalParamEnum.INVOKE_OTPSERVER_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "OtpService/getOtp"));
        _globalParams.put(GlobalParamEnum.VERIFY_OTPSERVER_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "OtpService/verifyOtp"));
        _globalParams.put(GlobalParamEnum.IMAGE_DOWNLOAD_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "ImageService/getImagePost"));

        // Resolves to the same path as VERIFY_OTPSERVER_URL above: context followed by
        // "OtpService/verifyOtp".
        _globalParams.put(GlobalParamEnum.OTP_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "OtpService/verifyOtp"));
        _globalParams.put(GlobalParamEnum.SAVE_FOLLOWUP_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "DataSyncService/saveFollowup/"));


        _globalParams.put(GlobalParamEnum.DASHBOARD_DATA_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "DashboardDataService/dashboard/"));
        _globalParams.put(GlobalParamEnum.GET_DASHBOARD_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "dashBoardService/getDashboardData/"));
        _globalParams.put(GlobalParamEnum.AMORTCALL, prepareAllParam(getParamString(GlobalParamEnum.context) + "amortService/calculateAmort/"));
        _globalParams.put(GlobalParamEnum.CLAIM_REQUEST_URL, prepareAllParam(getParamString(GlobalParamEnum.context) + "UtilService/getClaimedCases"));


        //Calls

        _globalParams.put(GlobalParamEnum.GEO_LOCATION_CALL, prepareAllParam("geo_location_call"));
        _globalParams.put(GlobalParamEnum.AMORTIDENTIFIY, prepareAllParam("amort_identifiy"));
        _globalParams.put(GlobalParamEnum.DOC_UPLOAD_CALL, prepareAllParam("doc_upload_call"));
        _globalParams.put(GlobalParamEnum.SEARCH_WITH_DOC_UPLOAD_CALL, prepareAllParam("search_with_doc_upload_call"));
        _globalParams.put(GlobalParamEnum.FIELD_VISIT_CALL, prepareAllParam("field_visit_call"));
        _globalParams.put(GlobalParamEnum.PING_FEDARATE_CALL, prepareAllParam("ping_federate_call"));
        _globalParams.put(GlobalParamEnum.LOGIN_CALL, prepareAllParam("login_call"));
        _globalParams.put(GlobalParamEnum.PIN_LOGIN_CALL, prepareAllParam("pin_login_call"));
        _globalParams.put(GlobalParamEnum.BIO_LOGIN_CALL, prepareAllParam("bio_login_call"));
        _globalParams.put(GlobalParamEnum.FCM_REGISTER_CALL, prepareAllParam("fcm_register_call"));
        _globalParams.put(GlobalParamEnum.SERVER_VERIFIER_CALL, prepareAllParam("server_verifier"));
        _globalParams.put(GlobalParamEnum.OFFLINE_LOGIN_CALL, prepareAllParam("offline_login_call"));
        _globalParams.put(GlobalParamEnum.APPLICATION_SYNC_CALL, prepareAllParam("application_sync_call"));
        _globalParams.put(GlobalParamEnum.LOG_OFF_CALL, prepareAllParam("log_off_call"));
        _globalParams.put(GlobalParamEnum.AMORTDETAILS, prepareAllParam("AmortDetails"));
        _globalParams.put(GlobalParamEnum.AMORT_CAL_CALL, prepareAllParam("amort_cal_call"));
        _globalParams.put(GlobalParamEnum.DASHBOARD_DATA_CALL, prepareAllParam("dashboard_data_call"));
        _globalParams.put(GlobalParamEnum.SEND_OTP_EMAIL_CALL, prepareAllParam("send_otp_email_call"));

        _globalParams.put(GlobalParamEnum.SEND_OTP_SERVER_CALL, prepareAllParam("send_otp_server_call"));
        _globalParams.put(GlobalParamEnum.SEND_FOLLOWUP_SERVER_CALL, prepareAllParam("send_followup_server_call"));


        _globalParams.put(GlobalParamEnum.VERIFY_OTP_SERVER_CALL, prepareAllParam("verify_otp_server_call"));
        _globalParams.put(GlobalParamEnum.PASS_RESET_CALL, prepareAllParam("pass_reset_call"));
        _globalParams.put(GlobalParamEnum.PIN_RESET_CALL, prepareAllParam("pin_reset_call"));
        _globalParams.put(GlobalParamEnum.GET_DASHBOARD_CALL, prepareAllParam("get_dashboard_call"));
        // An absolute base of its own, not joined with context or DEFAULT_BASE_URL.
        _globalParams.put(GlobalParamEnum.AMORTURL, prepareAllParam("http://10.165.101.230:8080/MobileServices"));


        _globalParams.put(GlobalParamEnum.MENU_AUDIO, prepareAllParam("Record Audio"));
        _globalParams.put(GlobalParamEnum.CLEAR_FILTERS, prepareAllParam("N"));
        // Seeded through the int overload, so getParamInt returns 120000 for every module.
        _globalParams.put(GlobalParamEnum.MAX_AUDIO_DURATION, prepareAllParam(120000));
        // The two login preference values are 1 and 2, both stored as Integer and read with
        // getParamInt.
        _globalParams.put(GlobalParamEnum.LOGIN_SCREEN_PREF_PIN, prepareAllParam(1));
        _globalParams.put(GlobalParamEnum.LOGIN_SCREEN_PREF_BIO, prepareAllParam(2));
        _globalParams.put(GlobalParamEnum.OFFLINE_DATA_PROVIDER, prepareAllParam("com.evveza.corelib.Factory.OfflineDatabase"));
        _globalParams.put(GlobalParamEnum.ZONE_SAVE_CALL, prepareAllParam("zone_save_call"));

        _globalParams.put(GlobalParamEnum.CLAIM_REQUEST_CALL, prepareAllParam("claim_request_call"));

        _globalParams.put(GlobalParamEnum.SINGLE_FETCH_CALL, prepareAllParam("single_fetch_call"));
        _globalParams.put(GlobalParamEnum.GET_SEARCH_CALL, prepareAllParam("get_search_call"));
        _globalParams.put(GlobalParamEnum.GET_PMO_CALL, prepareAllParam("get_pmo_call"));

        _globalParams.put(GlobalParamEnum.GET_SEARCH_WITH_DOC_CALL, prepareAllParam("get_search_with_doc_call"));
        _globalParams.put(GlobalParamEnum.GET_SEARCH_WITH_SINGLE_RESULT, prepareAllParam("get_search_with_single_result"));
        _globalParams.put(GlobalParamEnum.FULL_RESET_CONFIG_CALL, prepareAllParam("full_reset_config_call"));
        _globalParams.put(GlobalParamEnum.GET_RECEIPT_CALL, prepareAllParam("get_receipt_call"));
        _globalParams.put(GlobalParamEnum.RECEIPT_CANCELLATION_CALL, prepareAllParam("receipt_cancellation_call"));

        _globalParams.put(GlobalParamEnum.UPDATE_CONFIG_CALL, prepareAllParam("update_config_call"));
        _globalParams.put(GlobalParamEnum.GET_NOTIFICATIONS_CALL, prepareAllParam("get_notifications_call"));
        _globalParams.put(GlobalParamEnum.FAILED_CALLS, prepareAllParam("failed_Calls"));
        _globalParams.put(GlobalParamEnum.SEARCH_SUMMARY_CALL, prepareAllParam("search_Summary_Call"));
        _globalParams.put(GlobalParamEnum.SYNC_SUMMARY_CALL, prepareAllParam("sync_Summary_Call"));
        // Holds the settings key text, not a day count; getParamInt on it returns 0 because it is
        // tagged String.
        _globalParams.put(GlobalParamEnum.SYNC_APP_DAYS, prepareAllParam("keepsyncappsinlistfordays"));
        _globalParams.put(GlobalParamEnum.SYNC_ERROR_APP_DAYS, prepareAllParam("keepsyncerrorappsinlistfordays"));
        _globalParams.put(GlobalParamEnum.GET_FETCH_ALLOCATION_INCRE, prepareAllParam("FETCH_ALLOCATION_CALL_INCRE"));
        _globalParams.put(GlobalParamEnum.GET_FETCH_ALLOCATION_FULL, prepareAllParam("FETCH_ALLOCATION_CALL_FULL"));
        _globalParams.put(GlobalParamEnum.GET_MASTERS, prepareAllParam("GET_MASTERS"));
        _globalParams.put(GlobalParamEnum.GET_FETCH_ALLOCATION, prepareAllParam("FETCH_ALLOCATION_CALL"));
        _globalParams.put(GlobalParamEnum.DATA_POINT_CALL, prepareAllParam("data_point_call"));
        _globalParams.put(GlobalParamEnum.DATA_POINT_RADIUS, prepareAllParam("datapointradius"));
        _globalParams.put(GlobalParamEnum.DATAPOINTTHREADTIMER, prepareAllParam("DATAPOINT_THREAD_TIMER"));

        _globalParams.put(GlobalParamEnum.DOWNLOAD_IMAGE_CALL, prepareAllParam("download_image_call"));
        _globalParams.put(GlobalParamEnum.DOWNLOAD_XSL_CALL, prepareAllParam("download_xsl_call"));
        _globalParams.put(GlobalParamEnum.DOWNLOAD_VIDEO_CALL, prepareAllParam("download_video_call"));
        _globalParams.put(GlobalParamEnum.DOWNLOAD_PDF_CALL, prepareAllParam("download_pdf_call"));
        _globalParams.put(GlobalParamEnum.GET_SEARCH_CALL_WITH_CLAIM, prepareAllParam("get_search_call_with_claim"));


        // The ids "COLLECTION", "APPENTRY" and "FIELDVERI" are the same strings used as module
        // keys in the Bool tables above. A selected module equal to one of them picks that table's
        // specific entry instead of "ALL".
        _globalParams.put(GlobalParamEnum.APP_ID_COLLECTION, prepareAllParam("COLLECTION"));
        _globalParams.put(GlobalParamEnum.APP_ID_QUOTATION, prepareAllParam("QUOTATION"));
        _globalParams.put(GlobalParamEnum.APP_ID_APPLICATION_ENTRY, prepareAllParam("APPENTRY"));
        _globalParams.put(GlobalParamEnum.APP_ID_FIELD_INVESTIGATION, prepareAllParam("FIELDVERI"));
        _globalParams.put(GlobalParamEnum.APP_ID_LEAD_MANAGEMENT, prepareAllParam("LEADMANAGEMENT"));
        _globalParams.put(GlobalParamEnum.APP_ID_STOCK_AUDIT, prepareAllParam("STOCKAUDIT"));

        _globalParams.put(GlobalParamEnum.APPLICATIONS, prepareAllParam("applications"));
        _globalParams.put(GlobalParamEnum.APP_ID, prepareAllParam("app_id"));

        _globalParams.put(GlobalParamEnum.SYSTEM_SETTINGS_SMSGATEWAYNO, prepareAllParam("smsgatewayno"));
        _globalParams.put(GlobalParamEnum.SYSTEM_SETTINGS_SMSGATEWAY_KEYWORD, prepareAllParam("smskeyword"));
        _globalParams.put(GlobalParamEnum.PLATFORM, prepareAllParam("Android"));

        _globalParams.put(GlobalParamEnum.LOGINSESSIONEXPIRETIME, prepareAllParam("loginSessionExpireTime"));
        _globalParams.put(GlobalParamEnum.IS_BIO_AUTH_LOGIN_ENABLE, prepareAllParam("isBioAuthLoginEnable"));

        _globalParams.put(GlobalParamEnum.MAP_TYPE, prepareAllParam("maptype"));
        _globalParams.put(GlobalParamEnum.DATAPOINT_MAP, prepareAllParam("DATAPOINT_MAP"));
        _globalParams.put(GlobalParamEnum.ROUTE_MAP, prepareAllParam("ROUTE_MAP"));
        _globalParams.put(GlobalParamEnum.ZONE_CREATE, prepareAllParam("ZONE_CREATE"));
        _globalParams.put(GlobalParamEnum.ZONE_MAPPING, prepareAllParam("ZONE_MAPPING"));
        _globalParams.put(GlobalParamEnum.MAP, prepareAllParam("map"));
        _globalParams.put(GlobalParamEnum.LAT, prepareAllParam("lat"));
        _globalParams.put(GlobalParamEnum.LNG, prepareAllParam("lng"));
        _globalParams.put(GlobalParamEnum.VISIBLE, prepareAllParam("visible"));
        _globalParams.put(GlobalParamEnum.ROUTES, prepareAllParam("routes"));
        // Pattern letters as in SimpleDateFormat: this one is 24-hour with seconds ("HH:mm:ss"),
        // while DATE_TIME_FORMAT uses 12-hour "hh" with the "a" marker.
        _globalParams.put(GlobalParamEnum.NOTIFICATION_DATE_TIME_FORMAT, prepareAllParam("dd/MM/yyyy HH:mm:ss"));
        _globalParams.put(GlobalParamEnum.DATE_TIME_FORMAT, prepareAllParam("dd/MM/yyyy hh:mm a"));
        _globalParams.put(GlobalParamEnum.ROUTE, prepareAllParam("route"));
        _globalParams.put(GlobalParamEnum.LEGS, prepareAllParam("legs"));
        _globalParams.put(GlobalParamEnum.WAYPOINT_ORDER, prepareAllParam("waypoint_order"));
        _globalParams.put(GlobalParamEnum.STEPS, prepareAllParam("steps"));
        _globalParams.put(GlobalParamEnum.POLYLINE, prepareAllParam("polyline"));
        _globalParams.put(GlobalParamEnum.POINTS, prepareAllParam("points"));
        _globalParams.put(GlobalParamEnum.RESULTS, prepareAllParam("results"));
        _globalParams.put(GlobalParamEnum.FORMATTED_ADDRESS, prepareAllParam("formatted_address"));
        _globalParams.put(GlobalParamEnum.GEOMETRY, prepareAllParam("geometry"));
        _globalParams.put(GlobalParamEnum.LOCATION, prepareAllParam("location"));
        // Directions and geocoding web services of the route map (MapMenuFragment), answering in
        // the Google JSON form; the request's parameters are appended. None is set: setParamString
        // points them at a service.
        _globalParams.put(GlobalParamEnum.DIRECTIONS_URL, prepareAllParam(""));
        _globalParams.put(GlobalParamEnum.GEOCODE_URL, prepareAllParam(""));
        _globalParams.put(GlobalParamEnum.TRACKED_LOCATION, prepareAllParam("tracked_location"));

        _globalParams.put(GlobalParamEnum.LOCATION_CAPTURE_MIN_DISTANCE_IN_METER, prepareAllParam("captureOnlyMoreThanDistance"));
        _globalParams.put(GlobalParamEnum.LOCATION_CAPTURE_MIN_DISTANCE_IN_MINUTE, prepareAllParam("captureLocationAfterMinute"));

        _globalParams.put(GlobalParamEnum.DEFAULT_LOCATION_CAPTURE_MIN_DISTANCE_IN_METER, prepareAllParam(5));
        _globalParams.put(GlobalParamEnum.DEFAULT_LOCATION_CAPTURE_MIN_DISTANCE_IN_MINUTE, prepareAllParam(30));

        _globalParams.put(GlobalParamEnum.SYSTEM_SETTINGS_FORCETRACKON, prepareAllParam("forcetrackon"));
        _globalParams.put(GlobalParamEnum.PING_FED_SERVER_VERIFIER_CALL, prepareAllParam("ping_fed_server_verifier_call"));


        _globalParams.put(GlobalParamEnum._SYSDATE, prepareAllParam("_SYSDATE"));
        // Date and time parts are kept as separate patterns; TIME_FORMAT is 24-hour "HH:mm",
        // without seconds.
        _globalParams.put(GlobalParamEnum.DATE_FORMAT, prepareAllParam("dd/MM/yyyy"));
        _globalParams.put(GlobalParamEnum.TIME_FORMAT, prepareAllParam("HH:mm"));
        _globalParams.put(GlobalParamEnum.REQUEST, prepareAllParam("request"));
        _globalParams.put(GlobalParamEnum.USERID, prepareAllParam("USERID"));


        _globalParams.put(GlobalParamEnum.GRIDID_ASSETDETILS, prepareAllParam("grdasstdtls"));
        _globalParams.put(GlobalParamEnum.GRD_SKIP_INSTAL, prepareAllParam("grdskipinstal"));
        _globalParams.put(GlobalParamEnum.GRD_SKIP_DTLS, prepareAllParam("grdskipdtls"));

        _globalParams.put(GlobalParamEnum.GRDINSAMT, prepareAllParam("grdInsAmt"));
        _globalParams.put(GlobalParamEnum.GRDMAINAMT, prepareAllParam("grdMainAmt"));
        _globalParams.put(GlobalParamEnum.GRD_SEARCH, prepareAllParam("GRID_SEARCH"));
        _globalParams.put(GlobalParamEnum.GRD_REC_PAYMENTS, prepareAllParam("recpayments"));
        _globalParams.put(GlobalParamEnum.GRD_RECHISTORY_PAYMENTS, prepareAllParam("receipthistory"));
        _globalParams.put(GlobalParamEnum.SCREEN_RECEIPT_SUMMARY, prepareAllParam("ReceiptHistory_View"));
        _globalParams.put(GlobalParamEnum.GRD_SUMMARY_PAYMENTS, prepareAllParam("summaryreport"));
        _globalParams.put(GlobalParamEnum.GRID_PTPGRID, prepareAllParam("ptpgrid"));
        _globalParams.put(GlobalParamEnum.GRD_STEP_PAYMENT, prepareAllParam("grdsteppayment"));
        _globalParams.put(GlobalParamEnum.GRD_STEP_PAY_DTLS, prepareAllParam("grdsteppaydtls"));
        _globalParams.put(GlobalParamEnum.GRD_ITEM, prepareAllParam(""));


        _globalParams.put(GlobalParamEnum.AMORT, prepareAllParam("AMORT"));

        _globalParams.put(GlobalParamEnum.COLLECTION_FIELD_MOBILE_NO, prepareAllParam("MobileNo"));
        _globalParams.put(GlobalParamEnum.FIELD_EMAIL, prepareAllParam("email"));
        // Dotted field paths stored whole as one string; nothing here splits them on the dots.
        _globalParams.put(GlobalParamEnum.FIELD_EMAIL_SENT, prepareAllParam("CRMLEAD.TBMA.STBMA.personal_details.email"));
        _globalParams.put(GlobalParamEnum.FIELD_PHONE_NO, prepareAllParam("CRMLEAD.TBMA.STBMA.personal_details.phone1"));

        _globalParams.put(GlobalParamEnum.FI_FIELDS_ARRAY, prepareAllParam("fields"));
        _globalParams.put(GlobalParamEnum.DOC_ID, prepareAllParam("doc_id"));
        _globalParams.put(GlobalParamEnum.DOC_PATH, prepareAllParam("doc_path"));
        // The status texts differ in case style, for example "Completed" and "sync_completed". Any
        // comparison against them has to match these exact strings.
        _globalParams.put(GlobalParamEnum.STATUS_COMPLETED, prepareAllParam("Completed"));
        _globalParams.put(GlobalParamEnum.STATUS_INCOMPLETE, prepareAllParam("InComplete"));
        _globalParams.put(GlobalParamEnum.STATUS_SYNC_IN_PROGRESS, prepareAllParam("SyncInProgress"));
        _globalParams.put(GlobalParamEnum.STATUS_SYNC_ERROR, prepareAllParam("SyncError"));
        _globalParams.put(GlobalParamEnum.STATUS_SYNC_COMPLETED, prepareAllParam("sync_completed"));

        _globalParams.put(GlobalParamEnum.MARK_AS_COMPLETE_LOCATION, prepareAllParam("mark_as_complete_loc"));
        _globalParams.put(GlobalParamEnum.SHOW_NOTIFICATION, prepareAllParam("showNotification"));

        _globalParams.put(GlobalParamEnum.CALCULATE, prepareAllParam("calculate"));
        _globalParams.put(GlobalParamEnum.REFRESH, prepareAllParam("Refresh"));


        _globalParams.put(GlobalParamEnum.CUSTOMER_SUPPORT_REQUEST_SCREEN_ID, prepareAllParam("CUSTOMER_SUPPORT"));
        _globalParams.put(GlobalParamEnum.CUSTOMER_SUPPORT_RESPONSE_SCREEN_ID, prepareAllParam("CUSTOMER_SUPPORT_RESPONSE"));

        _globalParams.put(GlobalParamEnum.SUBORDINATE_LIST_SCREEN_ID, prepareAllParam("subordinate_details"));
        _globalParams.put(GlobalParamEnum.QDE_SCREEN_ID, prepareAllParam("MAHOMFIN"));
        _globalParams.put(GlobalParamEnum.UID, prepareAllParam("uid"));
        _globalParams.put(GlobalParamEnum.APPLICATION_ID, prepareAllParam("applicationid"));
        _globalParams.put(GlobalParamEnum.APPLICANT_ID, prepareAllParam("applicantid"));
        _globalParams.put(GlobalParamEnum.AUTHENTICATION, prepareAllParam("authentication"));
        _globalParams.put(GlobalParamEnum.COLLECTIONDETAILS, prepareAllParam("CollectionDetails"));
        _globalParams.put(GlobalParamEnum.CANCELLATION, prepareAllParam("cancellation"));
        _globalParams.put(GlobalParamEnum.IRECEIPTNO, prepareAllParam("ireceiptno"));
        _globalParams.put(GlobalParamEnum.DTRECEIPTSTATUS, prepareAllParam("dtreceiptstatus"));
        _globalParams.put(GlobalParamEnum.EXTRADETAILS, prepareAllParam("extraDetails"));
        _globalParams.put(GlobalParamEnum.TRACK_RECORD, prepareAllParam("track_record"));
        _globalParams.put(GlobalParamEnum.TRACK_DATE, prepareAllParam("date"));

        _globalParams.put(GlobalParamEnum.TABS_ARRAY, prepareAllParam("tabs"));
        _globalParams.put(GlobalParamEnum.SUB_TABS_ARRAY, prepareAllParam("subtabs"));
        _globalParams.put(GlobalParamEnum.TAB_ID, prepareAllParam("tabid"));
        _globalParams.put(GlobalParamEnum.TAB_SEQ, prepareAllParam("tabseq"));
        _globalParams.put(GlobalParamEnum.SUB_TAB_ID, prepareAllParam("subtabid"));
        _globalParams.put(GlobalParamEnum.TAB_POS, prepareAllParam("tabpos"));
        _globalParams.put(GlobalParamEnum.SUB_TAB_SEQ, prepareAllParam("subtabseq"));
        // Holds the same value "fields" as FI_FIELDS_ARRAY, so the two constants resolve to equal
        // strings.
        _globalParams.put(GlobalParamEnum.TAB_FIELDS, prepareAllParam("fields"));
        _globalParams.put(GlobalParamEnum.SCREEN, prepareAllParam("screen"));
        _globalParams.put(GlobalParamEnum.SCREEN_TYPE_ID, prepareAllParam("screenid"));

        _globalParams.put(GlobalParamEnum.REPEAT_TEMPLATE_ID, prepareAllParam("repeattemplate"));
        _globalParams.put(GlobalParamEnum.OLD_TEMPLATE_ID, prepareAllParam("oldtemplate"));
        _globalParams.put(GlobalParamEnum.REPEAT_SUBTAB_TEMPLATE_ID, prepareAllParam("repeatsubtabtemplate"));
        _globalParams.put(GlobalParamEnum.OLD_SUBTAB_TEMPLATE_ID, prepareAllParam("oldsubtabtemplate"));
        // REPEAT_TAB_ID and the three entries after it repeat the values of REPEAT_TEMPLATE_ID
        // through OLD_SUBTAB_TEMPLATE_ID, so each pair returns equal strings and cannot be told
        // apart by value.
        _globalParams.put(GlobalParamEnum.REPEAT_TAB_ID, prepareAllParam("repeattemplate"));
        _globalParams.put(GlobalParamEnum.OLD_TAB_ID, prepareAllParam("oldtemplate"));
        _globalParams.put(GlobalParamEnum.REPEAT_SUBTAB_ID, prepareAllParam("repeatsubtabtemplate"));
        _globalParams.put(GlobalParamEnum.OLD_SUBTAB_ID, prepareAllParam("oldsubtabtemplate"));
        _globalParams.put(GlobalParamEnum.READ_ONLY, prepareAllParam("read_only"));
        // The value "ALL" here is only stored text. It is separate from the "ALL" fallback key
        // inside every table.
        _globalParams.put(GlobalParamEnum.ALL_UPDATE, prepareAllParam("ALL"));
        _globalParams.put(GlobalParamEnum.UPDATE, prepareAllParam("UPDATE"));
        _globalParams.put(GlobalParamEnum.UPDATE_SINGLE, prepareAllParam("UPDATESINGLE"));

        _globalParams.put(GlobalParamEnum.FIELD, prepareAllParam("Field"));
        _globalParams.put(GlobalParamEnum.GRID_ID, prepareAllParam("grid_id"));
        _globalParams.put(GlobalParamEnum.GRID_ROWS, prepareAllParam("grid_rows"));
        _globalParams.put(GlobalParamEnum.ROW_ID, prepareAllParam("rowid"));
        _globalParams.put(GlobalParamEnum.GRIDS, prepareAllParam("grids"));

        _globalParams.put(GlobalParamEnum.INFO, prepareAllParam("Info"));
        _globalParams.put(GlobalParamEnum.CURRENT_ITEM, prepareAllParam("current_item"));
        _globalParams.put(GlobalParamEnum.QA, prepareAllParam("qa"));
        _globalParams.put(GlobalParamEnum.AMORT_REQUEST, prepareAllParam("amort_request"));
        _globalParams.put(GlobalParamEnum.AMOUNT, prepareAllParam("amount"));
        _globalParams.put(GlobalParamEnum.PMTMODE, prepareAllParam("pmtmode"));
        _globalParams.put(GlobalParamEnum.UNIQUE_ID, prepareAllParam("uniqueID"));
        _globalParams.put(GlobalParamEnum.LATLONG, prepareAllParam("latlong"));
        _globalParams.put(GlobalParamEnum.RECEIPT_ID, prepareAllParam("receiptno"));
        _globalParams.put(GlobalParamEnum.ADJ_AMOUNT, prepareAllParam("Amt"));
        _globalParams.put(GlobalParamEnum.ADJ_TOWARDS, prepareAllParam("AdjTwd"));
        _globalParams.put(GlobalParamEnum.COMPLETED, prepareAllParam("COMPLETED"));
        _globalParams.put(GlobalParamEnum.GET_RECEIPT_MOB_NO, prepareAllParam("5550100000"));


        _globalParams.put(GlobalParamEnum.DBKEY_SCREEN, prepareAllParam("OV"));
        _globalParams.put(GlobalParamEnum.DBKEY_TAB, prepareAllParam("tabAccount"));
        _globalParams.put(GlobalParamEnum.DBKEY_KEYFLD, prepareAllParam("BC"));
        _globalParams.put(GlobalParamEnum.APPLICANT_NAME, prepareAllParam("NM"));
        _globalParams.put(GlobalParamEnum.FIRST_NAME, prepareAllParam("t_cpv_resi.main_TB.t_main_ST0.appfname"));
        _globalParams.put(GlobalParamEnum.LAST_NAME, prepareAllParam("lnm"));

        // Ids made of a field name, a "$" and a dotted screen path, stored as single strings;
        // nothing here splits them.
        _globalParams.put(GlobalParamEnum.APPLICANT_FIRST_NAME, prepareAllParam("FIRSTNME$APENTRY_APLCTN_LOAN.APENTRY_APLCNT_B"));
        _globalParams.put(GlobalParamEnum.APPLICANT_LAST_NAME, prepareAllParam("LASTNME$APENTRY_APLCTN_LOAN.APENTRY_APLCNT_B"));

        _globalParams.put(GlobalParamEnum.LOCATION_PERMISSION_REQUEST_CODE, prepareAllParam(101));
        _globalParams.put(GlobalParamEnum.MOBILE_NUMBER_FOR_OTP, prepareAllParam("REGPHNNO$APENTRY_APLCTN_LOAN.APENTRY_APLCNT_B"));
        _globalParams.put(GlobalParamEnum.GENERATED_OTP_FIELD_ID, prepareAllParam("GENERATED_OTP"));
        // Holds the same value as GENERATED_OTP_FIELD_ID, so the two constants resolve to equal
        // strings.
        _globalParams.put(GlobalParamEnum.GENERATED_OTP_CHANNEL_ID, prepareAllParam("GENERATED_OTP"));

        _globalParams.put(GlobalParamEnum.CONFIGURED_OTP_FIELD_ID, prepareAllParam("APLCTNCUSTOTP$APENTRY_APLCTN_LOAN"));
        _globalParams.put(GlobalParamEnum.OTP_FAILED_MESSAGE, prepareAllParam("You must enter the OTP sent to customer to mark this application as complete."));
        _globalParams.put(GlobalParamEnum.OTP_FAILED_TITLE, prepareAllParam("OTP Missing or Incorrect !"));
        _globalParams.put(GlobalParamEnum.OTP_SMS_FAILED_MESSAGE, prepareAllParam("You must enter a valid value in the MOBILE NUMBER field to be able to mark the application as complete."));
        _globalParams.put(GlobalParamEnum.OTP_SMS_SUCCESS_MESSAGE, prepareAllParam("OTP has been sent to customer. Please enter it in the loan application to be able to mark it as complete"));
        _globalParams.put(GlobalParamEnum.OTP_SMS_STATUS_SMS_ERROR, prepareAllParam("ERROR_SENDING_OTP"));
        _globalParams.put(GlobalParamEnum.SMS_SERVICE_NOT_AVALIABLE_MSG, prepareAllParam("Sms Service not avaliable you cant send OTP."));
        _globalParams.put(GlobalParamEnum.OTP_SMS_STATUS_SUCCESS, prepareAllParam("OTP_SENT_SUCCESSFULLY"));
        _globalParams.put(GlobalParamEnum.OTP_SMS_STATUS, prepareAllParam("OTP"));
        // The body starts with " : ", which separates it from any text placed in front of it.
        _globalParams.put(GlobalParamEnum.OTP_SMS_BODY, prepareAllParam(" : This is your OTP for marking your loan application as complete. This constitutes your signature."));


        _globalParams.put(GlobalParamEnum.OTHER_ACC_GRID_ID, prepareAllParam("othraccounts"));
        _globalParams.put(GlobalParamEnum.CUSTOMER_NUM_ID, prepareAllParam("LCNO"));


        _globalParams.put(GlobalParamEnum.DASHBOARD_TEMPLATE_ID, prepareAllParam("DASHBOARD_TEMPLATE_ID"));
        _globalParams.put(GlobalParamEnum.DASHBOARD_CHART_ID, prepareAllParam("DASHBOARD_CHART_ID"));
        _globalParams.put(GlobalParamEnum.DASHBOARD_CELL_ID, prepareAllParam("DASHBOARD_CELL_ID"));
        _globalParams.put(GlobalParamEnum.ADD_TO_LIST, prepareAllParam("add_to_list"));
        _globalParams.put(GlobalParamEnum.SEARCH_REQUEST_TYPE, prepareAllParam("TYPE_SEARCH"));
        _globalParams.put(GlobalParamEnum.AADHAAR_SEARCH_REQUEST_TYPE, prepareAllParam("AADHAAR"));
        _globalParams.put(GlobalParamEnum.EKYC_OPEN_APPLICATION, prepareAllParam("OPEN_APPLICATION_ID"));
        _globalParams.put(GlobalParamEnum.EKYC_PRODUCT_TYPE, prepareAllParam("EKYC_PRODUCT_TYPE"));
        _globalParams.put(GlobalParamEnum.SYNIORDATA, prepareAllParam("syncIntervalOverData"));
        _globalParams.put(GlobalParamEnum.SYNIORWIFDATA, prepareAllParam("syncIntervalOverWiFi"));
        _globalParams.put(GlobalParamEnum.NOTIOVERDATA, prepareAllParam("notificationIntervalOverData"));
        _globalParams.put(GlobalParamEnum.NTITORWIFIDATA, prepareAllParam("notificationIntervalOverWiFi"));
        _globalParams.put(GlobalParamEnum.IMGCOMPSIZE, prepareAllParam("imageCompressionSize"));
        _globalParams.put(GlobalParamEnum.AUTOSYNORWIFI, prepareAllParam("autoSyncOverWiFi"));
        _globalParams.put(GlobalParamEnum.AUTONOTIORDATA, prepareAllParam("autoNotificationOverData"));
        _globalParams.put(GlobalParamEnum.AUTONOTIWIFI, prepareAllParam("autoNotificationOverWiFi"));
        _globalParams.put(GlobalParamEnum.GEOCODE, prepareAllParam("gpscordinates"));
        _globalParams.put(GlobalParamEnum.AMORT_ONLINE, prepareAllParam("AmortOnline"));
        _globalParams.put(GlobalParamEnum.ALLOWED_CHARACTERS, prepareAllParam("AllowedCharacters"));
        _globalParams.put(GlobalParamEnum.AUTOIMGCOM, prepareAllParam("autoImageCompression"));
        _globalParams.put(GlobalParamEnum.AUTOSYNORDATA, prepareAllParam("autoSyncOverData"));
        _globalParams.put(GlobalParamEnum.showTooltipforROFieldLengthOver, prepareAllParam(50));
        _globalParams.put(GlobalParamEnum.QUERY_KEY, prepareAllParam("QUERY"));
        _globalParams.put(GlobalParamEnum.PARAMETER_ARRAY_KEY, prepareAllParam("PARAM_ARRAY"));

        // TMP_SCREEN_COLLECTION_TOIGNORE_5, _6 and _7 all hold "Summary". _1 holds the same text
        // as SCREEN_RECEIPT_SUMMARY.
        _globalParams.put(GlobalParamEnum.TMP_SCREEN_COLLECTION_TOIGNORE_1, prepareAllParam("ReceiptHistory_View"));
        _globalParams.put(GlobalParamEnum.TMP_SCREEN_COLLECTION_TOIGNORE_2, prepareAllParam("SummaryReport_View"));
        _globalParams.put(GlobalParamEnum.TMP_SCREEN_COLLECTION_TOIGNORE_3, prepareAllParam("DocumentUpload"));
        _globalParams.put(GlobalParamEnum.TMP_SCREEN_COLLECTION_TOIGNORE_5, prepareAllParam("Summary"));
        _globalParams.put(GlobalParamEnum.TMP_SCREEN_COLLECTION_TOIGNORE_6, prepareAllParam("Summary"));
        _globalParams.put(GlobalParamEnum.TMP_SCREEN_COLLECTION_TOIGNORE_7, prepareAllParam("Summary"));

        _globalParams.put(GlobalParamEnum.DATA_OPERATION_OFFLINE, prepareAllParam("offline"));
        _globalParams.put(GlobalParamEnum.DATA_OPERATION_ONLINE, prepareAllParam("online"));

        // Absolute bases, not joined with context. They are read like any other string parameter.
        _globalParams.put(GlobalParamEnum.CGHFL_URL, prepareAllParam("https://lender-two.example/mobileweb"));
        _globalParams.put(GlobalParamEnum.CGCL_URL, prepareAllParam("https://lender-one.example/mobileweb"));

        _globalParams.put(GlobalParamEnum.MINIMUM_NUMBER_OF_IMAGE_FOR_MERGE, prepareAllParam(3));

        // The last seed is a Bool table that is false for every key. It runs just before the
        // static blocks that build menuConfig and the screen lists from the finished registry.
        _globalParams.put(GlobalParamEnum.SHORT_SMS_YN, new HashMap<String , Object>(){{
            put("APPENTRY",false);
            put("COLLECTION",false);
            put("FIELDVERI",false);
            put("ALL",false);
        }});
    }


    /**
     * Resolves a string parameter for the module selected right now, returning "" when the
     * constant has no table, has a non-string tag, or has neither the module's key nor "ALL".
     */
    public static String getParamString(GlobalParamEnum gpe) {
        String result = "";
        if(_globalParams.containsKey(gpe))
        {
            // Lower-casing lets the tags "String", "STRING" and "string" all reach the case below.
            // A Bool- or int-tagged constant skips the switch and returns "".
            switch (gpe.get_dataType().toLowerCase()) {
                case "string": {
                    HashMap<String, Object> temp = _globalParams.get(gpe);
                    // The selected module id is fetched on every call, so the answer follows the
                    // current selection. If the id is null or not a key here, the "ALL" entry is
                    // used. Example: MENU_CALL with module "COLLECTION" has no such key and
                    // returns "Call".
                    if(temp.containsKey(ModuleListingFragment.getSelectedModuleID()))
                        result = (String)temp.get(ModuleListingFragment.getSelectedModuleID());
                    else if(temp.containsKey("ALL"))
                        result = (String)temp.get("ALL");
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Same lookup as getParamString, but for "bool" tags and defaulting to false. Example:
     * ALLOCATION_CALL_ENABLED with "QDE" selected returns false from its own key; with "APPENTRY",
     * which that table lacks, it returns the "ALL" value, true.
     */
    public static boolean getParamBool(GlobalParamEnum gpe) {
        boolean result = false;
        if(_globalParams.containsKey(gpe))
        {
            switch (gpe.get_dataType().toLowerCase()) {
                case "bool": {
                    HashMap<String, Object> temp = _globalParams.get(gpe);
                    // The (boolean) cast unboxes the stored Boolean. Every Bool table here is
                    // seeded with boolean literals, so the cast succeeds for the seeded values.
                    if(temp.containsKey(ModuleListingFragment.getSelectedModuleID()))
                        result = (boolean)temp.get(ModuleListingFragment.getSelectedModuleID());
                    else if(temp.containsKey("ALL"))
                        result = (boolean)temp.get("ALL");
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Same lookup for "int" tags with a default of 0. That makes 0 also the result for a String or
     * Bool constant, or for an int constant with no matching key. Example: NOTIFICATION_ID returns
     * 100 for any module.
     */
    public static int getParamInt(GlobalParamEnum gpe) {
        int result = 0;
        if(_globalParams.containsKey(gpe))
        {
            switch (gpe.get_dataType().toLowerCase()) {
                case "int": {
                    HashMap<String, Object> temp = _globalParams.get(gpe);
                    // The (int) cast unboxes an Integer, which is why int constants have to be
                    // seeded through the int overload of prepareAllParam.
                    if(temp.containsKey(ModuleListingFragment.getSelectedModuleID()))
                        result = (int)temp.get(ModuleListingFragment.getSelectedModuleID());
                    else if(temp.containsKey("ALL"))
                        result = (int)temp.get("ALL");
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Writes value into a constant's table under key. Key "ALL" replaces the default for every
     * module without its own entry, while a module id overrides only that module. Example:
     * setParamString("COLLECTION", MENU_CALL, "Dial") makes getParamString(MENU_CALL) return
     * "Dial" while COLLECTION is selected and "Call" otherwise.
     */
    public static void setParamString(String key,GlobalParamEnum gpe,Object value) {

        // Constants with no seeded table, or with a Bool or int tag, are ignored with no error, so
        // this method never adds a new parameter.
        if(_globalParams.containsKey(gpe))
        {
            switch (gpe.get_dataType().toLowerCase()) {
                case "string": {
                    HashMap<String, Object> temp = _globalParams.get(gpe);
                    // value is typed Object, but getParamString casts the stored entry to String,
                    // so a non-String value here makes that later read throw ClassCastException.
                    // Text already derived from the entry at class load keeps its old content,
                    // such as the joined paths and the menuConfig keys.
                    temp.put(key,value);
                    break;
                }
            }
        }
    }

       /**
        * The map keeps insertion order, so iteration yields Call, SMS, Email, Mark Complete,
        * Route, Refresh, Schedule, Tag, Convert to AppEntry, Receipt, Delete. The field is final,
        * but the map's contents stay mutable.
        */
       public static final LinkedHashMap<String, Boolean> menuConfig ;
    static {
        // This block must follow the seeding block. If it ran first, every getParamString would
        // return "", all eleven puts would share the key "", and one entry would remain, true from
        // the last put.
        menuConfig = new LinkedHashMap<>();
        // Keys are the label texts as they stand now, so a later setParamString on a MENU_ label
        // is not reflected here. Two labels with equal text would collapse into one key, with the
        // later put winning.
        menuConfig.put(getParamString(GlobalParamEnum.MENU_CALL),true);
        menuConfig.put(getParamString(GlobalParamEnum.MENU_SMS),true);
        menuConfig.put(getParamString(GlobalParamEnum.MENU_EMAIL),true);
        menuConfig.put(getParamString(GlobalParamEnum.MENU_MARK_COMPLETE),false);
        menuConfig.put(getParamString(GlobalParamEnum.MENU_ROUTE),false);
        menuConfig.put(getParamString(GlobalParamEnum.REFRESH),true);
        menuConfig.put(getParamString(GlobalParamEnum.MENU_SCHEDULE),false);
        menuConfig.put(getParamString(GlobalParamEnum.MENU_TAG),false);
        menuConfig.put(getParamString(GlobalParamEnum.MENU_CONVERT_TO_APPENTRY),false);
        menuConfig.put(getParamString(GlobalParamEnum.MENU_RECEIPT),false);
        menuConfig.put(getParamString(GlobalParamEnum.MENU_DELETE),true);
    }

    /**
     * Built once at class load from the seeded ids, so it holds "SCREEN_SEARCH" and
     * "APENTRY_CALC". The field is not final, so any code may replace or edit the list.
     */
    public static ArrayList<String> screenTobeIgnore ;
    static {
        screenTobeIgnore = new ArrayList<>();
        screenTobeIgnore.add(getParamString(GlobalParamEnum.SCREEN_APENTRY_SEARCH));
        screenTobeIgnore.add(getParamString(GlobalParamEnum.SCREEN_APENTRY_CALC));
    }

    /**
     * Mixes a screen id and a tab id: "APENTRY_CALC" and "tabQuot". "APENTRY_CALC" also appears in
     * screenTobeIgnore.
     */
    public static ArrayList<String> screenTabTohaveCalc ;
    static {
        screenTabTohaveCalc = new ArrayList<>();
        screenTabTohaveCalc.add(getParamString(GlobalParamEnum.SCREEN_APENTRY_CALC));
        screenTabTohaveCalc.add(getParamString(GlobalParamEnum.TAB_QUOTATION));
    }


    /**
     * Holds "OV" and "APENTRY_APLCTN_LOAN_2". "OV" is also the seeded DBKEY_SCREEN value, so both
     * resolve to the same id.
     */
    public static ArrayList<String> screenTobeHidden ;
    static {
        screenTobeHidden = new ArrayList<>();
        screenTobeHidden.add(getParamString(GlobalParamEnum.SCREEN_COLLECTION));
        screenTobeHidden.add(getParamString(GlobalParamEnum.SCREEN_APLN_SEARCH));
    }

    /**
     * Holds "TAB_SEARCH", "SR" and "casesearch" as they were when the class loaded. A later
     * setParamString on those constants does not update the list.
     */
    public static ArrayList<String> screenTabTohaveSearch ;
    static {
        screenTabTohaveSearch = new ArrayList<>();
        screenTabTohaveSearch.add(getParamString(GlobalParamEnum.TAB_SEARCH));
        screenTabTohaveSearch.add(getParamString(GlobalParamEnum.SCREEN_SR));
        screenTabTohaveSearch.add(getParamString(GlobalParamEnum.SCREEN_FETCHCASE));
    }

    /**
     * A non-static inner class, so any instance needs an enclosing AppConstants object. It holds
     * one GlobalParamEnum reference that starts as null.
     */
    private class ParamValue
    {
      protected GlobalParamEnum _param = null;
    }

    /**
     * Mutable strings. CGCL and CGHFL share their text with the prefixes of the CGCL_URL and
     * CGHFL_URL constant names, but nothing in this class links them.
     */
    public static String ENV = "PP" ;
    public static String CGCL = "CGCL" ;
    public static String CGHFL = "CGHFL" ;

    /**
     * Maps two upper-case keys to lower-case field names. Double-brace initialization fills it at
     * class load, and although the field is final, the map itself can still be changed.
     */
    public static final HashMap<String, String> QR_SCAN_FIELDS = new HashMap<String, String>() {
        {
            put("MSISDN", "msisdn_no");
            put("ICCID", "iccid_no");
        }
    };
    /**
     * Sends msg to Log.d under TAG, so every message from this helper shares the one tag.
     */
    public static void Log(String msg)
    {
        // Concatenating with "" turns a null msg into the text "null", so Log.d always receives a
        // non-null message string.
        Log.d(TAG, ""+msg);
    }
}
