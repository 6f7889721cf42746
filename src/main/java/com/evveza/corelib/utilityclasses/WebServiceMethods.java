/*
 * Builds the request bodies the app sends to its web services and turns their JSON replies into
 * objects with Gson. Most builders fill a JsonLoginRequest with the user name, app version, module
 * ID, device ID, encrypted token and GPS fix, either through addBaseRequests or an inline copy of
 * those steps. They then add call-specific data and serialize the result. createLoginRequest
 * creates the salt kept in memory as "RV" and a fresh client_token, which later password and token
 * encryption read back. Receipt builders share the static receiptRequestJsonObject, which each
 * createReceiptRequest call replaces. Most failures are printed and yield an empty string, null or
 * a partly filled result.
 */
package com.evveza.corelib.utilityclasses;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.evveza.corelib.activity.BaseLoginActivity;
import com.evveza.corelib.custom.LocationProvider;
import com.evveza.corelib.fragements.ModuleListingFragment;
import com.evveza.corelib.handlers.AllocationHandler;
import com.evveza.corelib.handlers.CommonDataHandler;
import com.evveza.corelib.handlers.DocumentHandler;
import com.evveza.corelib.handlers.MapHandler;
import com.evveza.corelib.handlers.ReceiptHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.model.Info;
import com.evveza.corelib.pojoclasses.Document.Document;
import com.evveza.corelib.pojoclasses.Fields;
import com.evveza.corelib.pojoclasses.ListConfig;
import com.evveza.corelib.pojoclasses.Screens;
import com.evveza.corelib.pojoclasses.SearchData;
import com.evveza.corelib.pojoclasses.Tabs;
import com.evveza.corelib.ui.CustomImage;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.Encryptor;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.utils.UniqueIDGenerator;
import com.evveza.corelib.webservices.ActionTarget;
import com.evveza.corelib.webservices.AmortJsonResponse;
import com.evveza.corelib.webservices.Applications;
import com.evveza.corelib.webservices.JsonLoginRequest;
import com.evveza.corelib.webservices.JsonResponse;
import com.evveza.corelib.webservices.JsonSyncRequest;
import com.evveza.corelib.webservices.ZoneRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class is used through its name, and any state it holds lives in
 * static fields.
 */
public class WebServiceMethods {

    /**
     * This object is shared by createReceiptRequest, saveAmountInWords and
     * createCancellationRequest. createReceiptRequest starts it afresh for each receipt row and
     * returns it.
     */
    public static JSONObject receiptRequestJsonObject = new JSONObject();

    /**
     * Returns a form body of five key=value pairs joined by "&", in the order client_id,
     * grant_type, validator_id, username, password. For example, a clientId of "app one" yields
     * "client_id=app+one". A null argument is sent as the encoded text "null", because
     * encodeFormValue goes through String.valueOf.
     */
    public static String createPingFedrateRequest(String clientId,
                                                  String grantType, String username, String password) {
        // The validator id always comes from the DEFAULT_VALIDATOR_ID parameter, and each value
        // is form-URL-encoded before it is joined in.
        String inputData = "client_id=" + encodeFormValue(clientId) + "&grant_type=" + encodeFormValue(grantType)
                + "&validator_id="
                + encodeFormValue(AppConstants
                .getParamString(AppConstants.GlobalParamEnum.DEFAULT_VALIDATOR_ID))
                + "&username=" + encodeFormValue(username) + "&password=" + encodeFormValue(password);
        return inputData;
    }

    /**
     * Form-encodes one value as UTF-8, so "a b&c" becomes "a+b%26c". String.valueOf turns a null
     * String into "null" before encoding. Every Java platform must support UTF-8, so the fallback
     * that returns the raw text is not expected to run.
     */
    private static String encodeFormValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    public static String extraDetail = "";

    /**
     * The fixed appid is assigned after addBaseRequests because that method writes the selected
     * module ID into appid. If this line moved above the call, the module ID would be sent
     * instead. A null updateType leaves the request's default value in place.
     */
    public static String createNotificationRequest(Context context,
                                                   String updateType) {
        JsonLoginRequest loginRequest = new JsonLoginRequest();

        if (updateType != null) {
            loginRequest.updateType = updateType;
        }
        addBaseRequests(context, loginRequest);

        loginRequest.appid = "IMOBILITY";

        Gson gson = new Gson();
        return gson.toJson(loginRequest).toString();
    }

    /**
     * Keeps the access token from a token response under "access_token" and hands expires_in to
     * CommonUtils.setExpireTime. Both values are taken as they come, including null.
     */
    public static void parseSavePingFedrateResponse(Context context,
                                                    JsonResponse response) {

        SharedPrefsManager.saveValue(context,
                "access_token", response.access_token);
        CommonUtils.setExpireTime(context, response.expires_in);
    }

    /**
     * Saves the currently active server URL and the current identity-server URL under their
     * preference keys, so later reads of those keys see the values active at this moment.
     */
    public static void saveServerURL(Context context) {
        SharedPrefsManager.saveValue(context, "server_url",
                CommonUtils.getCurrentActiveServerURL(context));
        SharedPrefsManager.saveValue(context,
                "ping_fed_server_url",
                CommonUtils.getCurrentActivePingFedURL(context));
    }

    /**
     * Performs a plain GET with a fixed User-Agent header and returns the body as one string. Only
     * a status below 400 is read; any other status, or any exception during connect or read,
     * yields "". The only IOException that can reach the caller comes from closing the stream in
     * the finally block.
     */
    public static String getStringResponceFromUrl(String url)
            throws IOException {
        String jsonResponse = "";
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;

        try {
            URL url1 = new URL(url);
            urlConnection = (HttpURLConnection) url1.openConnection();
            urlConnection.addRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
            urlConnection.connect();

            // 400 - HTTP_BAD_REQUEST
            if (urlConnection.getResponseCode() < 400) {

                inputStream = urlConnection.getInputStream();
                BufferedReader r = new BufferedReader(new InputStreamReader(
                        inputStream));
                StringBuffer total = new StringBuffer();
                String line;
                // readLine strips the line terminators, so a body of "a\nb" comes back as "ab".
                while ((line = r.readLine()) != null)
                    total.append(line);
                // The result is assigned only after the whole body has been read, so a failure
                // partway through still returns "" rather than partial text.
                jsonResponse = total.toString();
                r.close();

            }
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        } finally {
            // The stream and connection are released on every path, including when the status was
            // 400 or higher and no stream was opened.
            if (inputStream != null) {
                inputStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();

            }
        }

        return jsonResponse;
    }

    /**
     * Maps a reply stream to JsonResponse. The lenient reader also accepts loosely formed JSON
     * such as unquoted names. InputStreamReader without a charset decodes with the platform
     * default. The stream is not closed here, so the caller keeps ownership of it. Any failure,
     * including the logging of the result, is printed and gives null.
     */
    public static JsonResponse parseJsonResponse(InputStream url) {
        try {
            Gson gson = new Gson();
            JsonReader reader = new JsonReader(new InputStreamReader(url));
            reader.setLenient(true);
            JsonResponse resp = gson.fromJson(reader, JsonResponse.class);
            Log.i("Response", resp.toString());
            return resp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Maps a reply string to JsonResponse. A parse failure is printed and returns null, so callers
     * must check for null before reading fields.
     */
    public static JsonResponse parseJsonResponse(String json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, JsonResponse.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Drops the "grids" and "AMORT" members from the nested "response" object before Gson maps the
     * rest to AmortJsonResponse. The substring test on "response" runs before any parsing, so text
     * that only mentions the word elsewhere reaches getJSONObject and fails. Any failure is
     * printed and returns null. Without the word, the text is mapped unchanged.
     */
    public static AmortJsonResponse parseAmortJsonResponse(String json) {
        try {
            if (json != null) {
                if (json.contains("response")) {
                    Log.d("Amort JSON Response", "Response Json is :" + json.toString());
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject jsonSubObject = jsonObject.getJSONObject("response");
                    if (jsonSubObject.has("grids")) {
                        jsonSubObject.remove("grids");
                    }
                    if (jsonSubObject.has("AMORT")) {
                        jsonSubObject.remove("AMORT");
                    }
                    // The pruned tree is serialized back to text because Gson maps from the
                    // string, not from the org.json object.
                    json = jsonObject.toString();
                }
            }
            Gson gson = new Gson();
            return gson.fromJson(json, AmortJsonResponse.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Looks up the stored release version and master-data timestamp by request.username, so
     * username must be set before this call. Each value replaces the request's default only when
     * it is non-null and non-empty.
     */
    private static void setRequestVersionDetails(
            final JsonLoginRequest request) {
        final String versionId = CommonDataHandler.getInstance()
                .getReleaseVersion(request.username);
        String masterdataVersion = CommonDataHandler.getInstance()
                .getMasterDataTimeStamp(request.username);
        if ((null != versionId) && (versionId.length() > 0)) {
            request.releaseVersion = versionId;
        }
        if ((null != masterdataVersion) && (masterdataVersion.length() > 0)) {
            request.masterdataVersion = masterdataVersion;
        }
    }

    /**
     * Builds the password login body. The salt is kept in memory in plain form under "RV" and is
     * sent only in encrypted form. The device ID is also encrypted, and sent as "" when none is
     * available. The password is encrypted with a newly generated token because forceGenerate is
     * true. Any exception returns "" instead of partial JSON, since jsonData is assigned only at
     * the end.
     */
    public static String createLoginRequest(final Context context,
                                            String username, String password) {
        String jsonData = "";
        JsonLoginRequest loginRequest = new JsonLoginRequest();
        try {

            Encryptor encoder = new Encryptor(context);
            loginRequest.username = username;

            loginRequest.appversion = CommonUtils.getAppVersion(context);
            if (SharedPrefsManager.getBooleanValue(context,
                    "isfirstlogin")) {
                // Version details are added only while the "isfirstlogin" flag is true.
                setRequestVersionDetails(loginRequest);
            }

            loginRequest.appid = "IMOBILITY";
            loginRequest.platform = "Android";
            String salt = CommonUtils.getSecureRandomNumber();
            String deviceid = CommonUtils.getDeviceID(context);
            String encryptedDeviceid = "";
            if (deviceid != null) {
                encryptedDeviceid = encoder.getEncryptionOf(deviceid);
            }
            SharedPrefsManager.setMemoryStringValue("RV", salt);
            loginRequest.deviceid = encryptedDeviceid;
            // This line must stay before the clienttoken read below, because
            // getPasswordEncrypted(true) stores the fresh token under client_token in memory
            // before clienttoken is read.
            loginRequest.password = getPasswordEncrypted(true, context, password);
            loginRequest.clienttoken = SharedPrefsManager.getStringValue(
                    context, "client_token");
            loginRequest.salt = encoder.getEncryptionOf(salt);

            // Without a location fix, gpscordinates stays null, and Gson leaves null fields out of
            // the JSON by default.
            LocationProvider locationProvider = new LocationProvider();
            Location location = locationProvider.getLocation();
            if (null != location) {
                loginRequest.gpscordinates = location.getLatitude() + ","
                        + location.getLongitude();
            }

            Gson gson = new Gson();
            jsonData = gson.toJson(loginRequest).toString();
        } catch (Exception e) {
            showPasswordEncryaptionError(context);
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * Builds the PIN login body in the same steps as createLoginRequest, with two differences. The
     * password field carries an encrypted empty string. Encryption reuses the stored client_token,
     * and a new token is generated only when the stored one is "". The PIN is encrypted last, with
     * the same token.
     */
    public static String createPinLoginRequest(final Context context,
                                               String username, String pin) {
        String jsonData = "";
        JsonLoginRequest loginRequest = new JsonLoginRequest();
        try {

            Encryptor encoder = new Encryptor(context);
            loginRequest.username = username;

            loginRequest.appversion = CommonUtils.getAppVersion(context);
            if (SharedPrefsManager.getBooleanValue(context,
                    "isfirstlogin")) {
                setRequestVersionDetails(loginRequest);
            }

            loginRequest.appid = "IMOBILITY";
            loginRequest.platform = "Android";
            String salt = CommonUtils.getSecureRandomNumber();
            String deviceid = CommonUtils.getDeviceID(context);
            String encryptedDeviceid = "";
            if (deviceid != null) {
                encryptedDeviceid = encoder.getEncryptionOf(deviceid);
            }
            SharedPrefsManager.setMemoryStringValue("RV", salt);
            loginRequest.deviceid = encryptedDeviceid;
            loginRequest.password = getPasswordEncrypted(false, context, "");
            loginRequest.clienttoken = SharedPrefsManager.getStringValue(
                    context, "client_token");
            loginRequest.salt = encoder.getEncryptionOf(salt);

            LocationProvider locationProvider = new LocationProvider();
            Location location = locationProvider.getLocation();
            if (null != location) {
                loginRequest.gpscordinates = location.getLatitude() + ","
                        + location.getLongitude();
            }
            loginRequest.pin = getPasswordEncrypted(false, context, pin);
            Gson gson = new Gson();
            jsonData = gson.toJson(loginRequest).toString();
        } catch (Exception e) {
            showPasswordEncryaptionError(context);
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * Sends the trimmed user name as "id" and the trimmed Firebase ID as "firebase_id", so " u1 "
     * is sent as "u1". A null argument throws inside the try. The object is then returned as
     * filled so far, for example "{}" when username is null.
     */
    public static String createFcmRegisterRequest(String username,
                                                  String firebaseId) {
        JSONObject fcmRequest = new JSONObject();
        try {
            fcmRequest.put("id", "" + username.trim());
            fcmRequest.put("firebase_id", "" + firebaseId.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fcmRequest.toString();
    }


    /**
     * Maps a reply string to ActionTarget and returns null when parsing fails.
     */
    public static ActionTarget parseActiontargetResponse(String json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, ActionTarget.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }


    private static void showPasswordEncryaptionError(Context context) {

    }

    /**
     * Encrypts a value with the client token. With forceGenerate true, a new token is always
     * created and stored in memory under client_token. Otherwise the stored token is used, and a
     * new one is generated and stored only when the stored value is "". Exceptions pass to the
     * caller, which decides the fallback.
     */
    private static String getPasswordEncrypted(boolean forceGenerate,
                                               Context context, String password) throws Exception {
        String token;

        Encryptor encoder = new Encryptor(context);
        if (forceGenerate) {
            token = encoder.getToken();
            SharedPrefsManager.setMemoryStringValue(
                    "client_token", token);

        } else {

            token = SharedPrefsManager.getStringValue(context,
                    "client_token");
            if (token.equals("")) {
                token = encoder.getToken();
                SharedPrefsManager.setMemoryStringValue(
                        "client_token", token);
            }

        }
        return encoder.getEncryptionOf(password, token);
    }

    /**
     * Sends chartId, header, subHeader and drillDownSource as Info.fields on top of the base
     * request fields. The request is serialized twice, once for the log and once for the return
     * value, and both calls produce the same text.
     */
    public static String createDashboardRequest(Context context, String chartid,
                                                String header, String drilldownsource, String subHeader) {
        JsonLoginRequest loginRequest = new JsonLoginRequest();
        Info info = new Info();
        HashMap<String, String> fields = new HashMap<String, String>();
        fields.put("chartId", chartid);
        fields.put("header", header);
        fields.put("subHeader", subHeader);
        fields.put("drillDownSource", drilldownsource);
        info.fields = fields;
        loginRequest.Info = info;
        addBaseRequests(context, loginRequest);
        Log.i("createDashboardRequest", new Gson().toJson(loginRequest)
                .toString());
        return new Gson().toJson(loginRequest).toString();
    }


    /**
     * addBaseRequests runs first, so request.token is encrypted with whatever client_token is
     * stored before this call. The password is then encrypted with a token generated inside
     * getPasswordEncrypted(true). If that encryption fails, the body is still returned, only
     * without a password.
     */
    public static String createLogOffRequest(Context context) {
        JsonLoginRequest loginRequest = new JsonLoginRequest();
        addBaseRequests(context, loginRequest);
        try {
            loginRequest.password = getPasswordEncrypted(true, context,
                    BaseLoginActivity.server_passwd);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("createLogOffRequest", "createLogOffRequest");
        }
        Log.i("createLoginRequestUrl", new Gson().toJson(loginRequest)
                .toString());
        return new Gson().toJson(loginRequest).toString();
    }

    /**
     * Encrypts the stored "login_token" using the stored "client_token" as the key. Both values
     * are read through getStringValue at call time, and a failed encryption throws to the caller.
     */
    static public String getToken(Context context) throws Exception {
        Encryptor encoder = new Encryptor(context);
        String token = SharedPrefsManager.getStringValue(context,
                "client_token");
        String encryptedToken = encoder.getEncryptionOf(
                SharedPrefsManager.getStringValue(context,
                        "login_token"), token);
        return encryptedToken;
    }

    /**
     * Carries the id, type and content in Info on top of the base fields. The layout is identical
     * to createGenerateOTPRequest, so the two bodies differ only in their argument values.
     */
    public static String createEmailRequest(Context context, String uid,
                                            String type, String content) {

        JsonLoginRequest jsonLoginRequest = new JsonLoginRequest();
        Info info = new Info();

        info.id = uid;
        info.type = type;
        info.content = content;
        addBaseRequests(context, jsonLoginRequest);
        jsonLoginRequest.Info = info;
        return new Gson().toJson(jsonLoginRequest).toString();

    }

    /**
     * Same Info layout as createEmailRequest: id, type and content on top of the base request
     * fields.
     */
    public static String createGenerateOTPRequest(Context context, String uid,
                                                  String type, String content) {

        JsonLoginRequest jsonLoginRequest = new JsonLoginRequest();
        Info info = new Info();

        info.id = uid;
        info.type = type;
        info.content = content;
        addBaseRequests(context, jsonLoginRequest);
        jsonLoginRequest.Info = info;
        return new Gson().toJson(jsonLoginRequest).toString();

    }

    /**
     * Sends the user's entered value and the reference number in Info for checking, alongside id
     * and type.
     */
    public static String createVerifyOTPRequest(Context context, String uid,
                                                String type, String enteredValue, String refrenceNum) {
        JsonLoginRequest jsonLoginRequest = new JsonLoginRequest();
        Info info = new Info();

        info.id = uid;
        info.type = type;
        info.refrenceNum = refrenceNum;
        info.enteredValue = enteredValue;
        addBaseRequests(context, jsonLoginRequest);
        jsonLoginRequest.Info = info;
        return new Gson().toJson(jsonLoginRequest).toString();
    }

    /**
     * Returns true for every SIM state except SIM_STATE_ABSENT, so states such as unknown or
     * locked also count as supported.
     */
    public static boolean isSimSupport(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
    }

    /**
     * Fills the shared authentication fields. username is set before setRequestVersionDetails
     * because that lookup is keyed by it. The device ID is sent in plain form, unlike the
     * encrypted one in the login bodies. An exception stops filling at that step; callers still
     * serialize the request with the fields set so far.
     */
    private static void addBaseRequests(final Context context,
                                        final JsonLoginRequest request) {
        try {
            request.username = SharedPrefsManager.getStringValue(context,
                    "server_user_name");
            request.appversion = CommonUtils.getAppVersion(context);
            // The module ID comes from the currently selected module, so callers that must send
            // another module, such as createRequestForFailedModules, build their fields
            // themselves.
            request.appid = ModuleListingFragment.getSelectedModuleID();
            if (SharedPrefsManager.getBooleanValue(context, "isfirstlogin")) {
                setRequestVersionDetails(request);
            }
            request.language = SharedPrefsManager.getStringValue(context,
                    "selectedlanguage");
            request.platform = "Android";
            request.deviceid = CommonUtils.getDeviceID(context);
            // The encrypted token comes from getToken; if it throws, the location step below is
            // skipped as well.
            request.token = getToken(context);
            // The location is filled on the calling thread before this method returns.
            new Runnable() {

                @Override
                public void run() {
                    LocationProvider locationProvider = new LocationProvider();
                    Location location = locationProvider.getLocation();
                    if (null != location) {
                        request.gpscordinates = location.getLatitude() + ","
                                + location.getLongitude();
                    }

                }
            }.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypts the old, new and confirmation passwords with the stored client token, then adds the
     * base fields. If encryption throws, addBaseRequests is skipped, yet the body is still
     * serialized and returned with only the fields set before the failure.
     */
    public static String createResetPassUrl(Context context,
                                            String oldPassword, String newPassword, String confirmPassword) {
        JsonLoginRequest loginRequest = new JsonLoginRequest();
        try {
            loginRequest.oldpassword = getPasswordEncrypted(false, context,
                    oldPassword);
            loginRequest.newpassword = getPasswordEncrypted(false, context,
                    newPassword);
            loginRequest.confirmpass = getPasswordEncrypted(false, context,
                    confirmPassword);
            loginRequest.updateType = "ALL";
            addBaseRequests(context, loginRequest);
            Log.i("createResetPassUrl", new Gson().toJson(loginRequest)
                    .toString());
        } catch (Exception e) {
            e.printStackTrace();
            showPasswordEncryaptionError(context);
        }
        return new Gson().toJson(loginRequest).toString();
    }

    /**
     * Works like createResetPassUrl for the password, new PIN and confirmation PIN. A failure
     * skips the base fields but still returns the partial body.
     */
    public static String createResetPinUrl(Context context, String password,
                                           String newPin, String confirmPin) {
        JsonLoginRequest loginRequest = new JsonLoginRequest();
        try {
            loginRequest.password = getPasswordEncrypted(false, context,
                    password);
            loginRequest.pin = getPasswordEncrypted(false, context, newPin);
            loginRequest.confirmPin = getPasswordEncrypted(false, context,
                    confirmPin);
            loginRequest.updateType = "ALL";
            addBaseRequests(context, loginRequest);
            Log.i("createResetPinUrl", new Gson().toJson(loginRequest)
                    .toString());
        } catch (Exception e) {
            e.printStackTrace();
            showPasswordEncryaptionError(context);
        }
        return new Gson().toJson(loginRequest).toString();
    }

    /**
     * Adds the allocation reset time of the selected module and an optional updateType to the base
     * request fields.
     */
    public static String createRequest(Context context, String updateType) {
        JsonLoginRequest loginRequest = new JsonLoginRequest();

        if (updateType != null) {
            loginRequest.updateType = updateType;
        }
        loginRequest.allocationtime = CommonUtils
                .getAllocationResetTime(ModuleListingFragment.getSelectedModuleID());
        addBaseRequests(context, loginRequest);

        Gson gson = new Gson();
        return gson.toJson(loginRequest).toString();
    }

    /**
     * Returns only the base request fields, with no Info or call-specific data.
     */
    public static String createFieldVisitRequest(Context context) {
        JsonLoginRequest loginRequest = new JsonLoginRequest();
        addBaseRequests(context, loginRequest);

        Gson gson = new Gson();
        return gson.toJson(loginRequest).toString();
    }

    /**
     * Builds the sync body from the first completed application only. Its authentication block is
     * filled inline and carries no language or version details. The result is null when there is
     * no completed application, or when a failure happens before the object is created.
     */
    public static JSONObject createSyncRequest(final Context context,
                                               String synctype) {
        JSONObject jsonData = null;
        try {
            final JsonLoginRequest loginRequest = new JsonLoginRequest();
            loginRequest.token = getToken(context);
            loginRequest.appversion = CommonUtils.getAppVersion(context);
            loginRequest.appid = ModuleListingFragment.getSelectedModuleID();
            loginRequest.username = SharedPrefsManager.getStringValue(context,
                    "server_user_name");
            loginRequest.platform = "Android";
            loginRequest.deviceid = CommonUtils.getDeviceID(context);
            LocationProvider locationProvider = new LocationProvider();
            Location location = locationProvider.getLocation();
            if (null != location) {
                loginRequest.gpscordinates = location.getLatitude() + ","
                        + location.getLongitude();
            }
            ArrayList<Applications> listApplications = AllocationHandler
                    .getInstance().getCompletedApplicationId();
            if (null != listApplications && listApplications.size() > 0) {
                jsonData = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                // The applications array always holds exactly one entry, built by getTabArray from
                // the list's first element.
                jsonArray.put(getTabArray(context, listApplications));
                Gson gson = new Gson();
                jsonData.put(AppConstants
                        .getParamString(AppConstants.GlobalParamEnum.AUTHENTICATION), new JSONObject(gson.toJson(
                        loginRequest)));
                jsonData.put(AppConstants
                        .getParamString(AppConstants.GlobalParamEnum.APPLICATIONS), jsonArray);
                Log.i("JSON_SYNC_REQ", jsonData.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * Generate Sync request model
     *
     * @param context
     * @param uid
     * @return
     */

    public static JsonSyncRequest generateSyncRequest(Context context, String uid) {
        // An empty JsonSyncRequest is returned when the uid has no applications or a step throws,
        // so callers get an object without authentication or applications rather than null.
        JsonSyncRequest syncRequest = new JsonSyncRequest();
        try {
            final JsonLoginRequest loginRequest = new JsonLoginRequest();
            loginRequest.token = getToken(context);
            loginRequest.appversion = CommonUtils.getAppVersion(context);
            // Module, user and platform come from CommonUtils and the PLATFORM parameter here,
            // rather than from the selected module and preferences used by the other builders.
            loginRequest.appid = CommonUtils.getCurrentModule();
            loginRequest.username = CommonUtils.getCurrentUser(context);
            loginRequest.platform = AppConstants.getParamString(AppConstants.GlobalParamEnum.PLATFORM);
            loginRequest.deviceid = CommonUtils.getDeviceID(context);
            LocationProvider locationProvider = new LocationProvider();
            Location location = locationProvider.getLocation();
            if (null != location) {
                loginRequest.gpscordinates = location.getLatitude() + ","
                        + location.getLongitude();
            }
            ArrayList<Applications> listApplications = AllocationHandler
                    .getInstance().getApplicationArray(uid);

            if (null != listApplications && listApplications.size() > 0) {
                // The document count for the uid is stored only on the first application in the
                // list.
                listApplications.get(0).doccount = DocumentHandler.getInstance().getDocCount(uid);
                syncRequest.setAuthentication(loginRequest);
                syncRequest.setApplications(listApplications);

                syncRequest.setActionaudit(getAllActionAudit(uid));
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return syncRequest;
    }

    /**
     * Builds one flat object: the authentication fields at top level, followed by uid, application
     * ID, document ID, path, screen ID, geocode and document info. The result is null if a failure
     * happens before the object is created, and partly filled if the failure happens later.
     */
    public static JSONObject createDocUploadRequest(Context context,
                                                    Document docParams) {
        JSONObject jsonData = null;
        try {
            final JsonLoginRequest loginRequest = new JsonLoginRequest();
            loginRequest.token = getToken(context);
            loginRequest.appversion = CommonUtils.getAppVersion(context);
            loginRequest.appid = ModuleListingFragment.getSelectedModuleID();
            loginRequest.username = SharedPrefsManager.getStringValue(context,
                    "server_user_name");
            loginRequest.platform = "Android";
            loginRequest.deviceid = CommonUtils.getDeviceID(context);
            LocationProvider locationProvider = new LocationProvider();
            Location location = locationProvider.getLocation();
            if (null != location) {
                loginRequest.gpscordinates = location.getLatitude() + ","
                        + location.getLongitude();
            }
            final String applicationId = docParams.getApplicationid();
            Log.i("APPL_NO", "======:- " + applicationId + "");

            jsonData = new JSONObject(new Gson().toJson(loginRequest));
            jsonData.put(AppConstants
                    .getParamString(AppConstants.GlobalParamEnum.UID), docParams.getUid());
            jsonData.put(AppConstants
                    .getParamString(AppConstants.GlobalParamEnum.APPLICATION_ID), applicationId);
            jsonData.put(AppConstants
                    .getParamString(AppConstants.GlobalParamEnum.DOC_ID), docParams.getDocId());
            // With a stored file path, DOC_PATH carries only the document ID. Without one, it
            // carries the ID plus the extension, so "D12" and "pdf" give "D12.pdf".
            if ((docParams.getFilepath() != null)
                    && (docParams.getFilepath().length() > 0)) {
                jsonData.put(AppConstants
                        .getParamString(AppConstants.GlobalParamEnum.DOC_PATH), docParams.getDocId());
            } else {
                jsonData.put(AppConstants
                                .getParamString(AppConstants.GlobalParamEnum.DOC_PATH),
                        docParams.getDocId() + "." + docParams.getDocextension());
            }
            jsonData.put(AppConstants
                    .getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID), ScreenConfigHandler
                    .getInstance().getScreenId(docParams.getUid()));
            // When there is no location fix, gpscordinates is null, and Android's JSONObject.put
            // removes the key instead of storing null.
            jsonData.put(AppConstants
                    .getParamString(AppConstants.GlobalParamEnum.GEOCODE), loginRequest.gpscordinates);
            jsonData.put(AppConstants
                            .getParamString(AppConstants.GlobalParamEnum.INFO),
                    DocumentHandler.getInstance().getDocInfo(docParams.getUid(),
                            docParams.getDocProperties()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * Describes only the first application of the list: its IDs, screen ID, completion location
     * and one entry per configured tab of that screen. Each entry is read from the database in the
     * order getTabs returns. The caller must pass a non-empty list.
     */
    public static JSONObject getTabArray(Context context,
                                          ArrayList<Applications> listApplications) throws JSONException {
        JSONObject jsonobj = new JSONObject();
        jsonobj.put(AppConstants
                .getParamString(AppConstants.GlobalParamEnum.UID), listApplications.get(0).uid);
        jsonobj.put(AppConstants
                        .getParamString(AppConstants.GlobalParamEnum.APPLICATION_ID),
                listApplications.get(0).applicationid);
        jsonobj.put(AppConstants
                        .getParamString(AppConstants.GlobalParamEnum.APPLICANT_ID),
                listApplications.get(0).applicantid);
        jsonobj.put(AppConstants
                .getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID), listApplications.get(0)
                .screenid);
        jsonobj.put(
                AppConstants
                        .getParamString(AppConstants.GlobalParamEnum.MARK_AS_COMPLETE_LOCATION),
                listApplications.get(0).mark_as_complete_loc);
        List<Tabs> tabList = ScreenConfigHandler.getInstance().getTabs(
                listApplications.get(0).screenid);
        JSONArray tabsArray = new JSONArray();
        for (int i = 0; i < tabList.size(); i++) {
            tabsArray.put(ScreenConfigHandler
                    .getInstance()
                    .getScreenDataFromDB(listApplications.get(0).uid,
                            tabList.get(i).getId()));
        }
        jsonobj.put(AppConstants
                .getParamString(AppConstants.GlobalParamEnum.TABS_ARRAY), tabsArray);
        return jsonobj;
    }

    /**
     * Generate search request
     *
     * @param context
     * @param uid
     * @param screenId
     * @param subTabId
     * @param searchType
     * @param fieldId
     * @param searchValue
     */
    public static JsonSyncRequest createSearchRequest(Context context,
                                                      String uid, String screenId, String subTabId, String searchType,
                                                      String fieldId, String searchValue) {
        // The search result comes from AllocationHandler for the given search type, field and
        // value. A failure at any step leaves an empty JsonSyncRequest, which is returned instead
        // of null.
        JsonSyncRequest syncRequest = new JsonSyncRequest();
        try {
            final JsonLoginRequest loginRequest = new JsonLoginRequest();
            loginRequest.token = getToken(context);
            loginRequest.appversion = CommonUtils.getAppVersion(context);
            loginRequest.appid = ModuleListingFragment.getSelectedModuleID();
            loginRequest.username = SharedPrefsManager.getStringValue(context,
                    "server_user_name");
            loginRequest.platform = "Android";
            loginRequest.deviceid = CommonUtils.getDeviceID(context);
            LocationProvider locationProvider = new LocationProvider();
            Location location = locationProvider.getLocation();
            if (null != location) {
                loginRequest.gpscordinates = location.getLatitude() + ","
                        + location.getLongitude();
            }
            ArrayList<Applications> listApplications = AllocationHandler.getInstance()
                    .getApplicationArray(uid, searchType, fieldId, searchValue);

            HashMap<String, String> filedsSearchMapValue = null;

            // Takes the fields map of the first sub-tab of the first tab of the first application.
            // Each level is checked before it is used.
            if (listApplications != null
                    && listApplications.get(0).tabs != null
                    && listApplications.get(0).tabs.size() > 0
                    && listApplications.get(0).tabs.get(0).getSubtabs() != null
                    && listApplications.get(0).tabs.get(0).getSubtabs().size() > 0)
                if (listApplications.get(0).tabs.get(0).getSubtabs().get(0).getFields() != null)
                    filedsSearchMapValue = listApplications.get(0).tabs.get(0).getSubtabs().get(0).getFields();


            CustomImage applImage = CustomImage.getInstance();
            // piddata is written into that map in place, so it is sent inside the application's
            // own field map.
            if (null != applImage && applImage.getPiddata() != null && filedsSearchMapValue != null)
                filedsSearchMapValue.put("piddata", applImage.getPiddata());
            listApplications.get(0).setSearchType(searchType);

            // Authentication and applications are attached only when the search returned at least
            // one application.
            if (null != listApplications && listApplications.size() > 0) {
                syncRequest.setAuthentication(loginRequest);
                syncRequest.setApplications(listApplications);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return syncRequest;

    }

    /**
     * Generates Search request data model based on field value.
     *
     * @param uid
     * @param screenId
     * @param fieldId
     * @param searchValue
     * @return
     */
    private static SearchData getSearchData(String uid, String screenId,
                                            String fieldId, String searchValue) {
        // Returns null when the sub-tab has no fields or a step throws; otherwise every field
        // value of the uid is collected into one map.
        SearchData searchData = null;

        try {
            List<Fields> fieldList = ScreenConfigHandler.getInstance()
                    .getFieldsFromSubTab(screenId, fieldId);

            if (fieldList != null && fieldList.size() > 0) {
                searchData = new SearchData();

                searchData.setUid(uid);
                searchData.setScreenid(screenId);
                searchData.setSearchType(searchValue);

                Map<String, String> fields = new HashMap<String, String>();

                for (Fields field : fieldList) {
                    String id = "";
                    if (field.getId() != null) {
                        // The map key is the fourth dot-separated part of the field ID, so
                        // "a.b.c.amount" gives "amount". IDs with fewer than four parts all use
                        // the key "", and each later one overwrites the earlier.
                        String[] idArr = field.getId().split("\\.");
                        if (idArr.length > 3) {
                            id = idArr[3];
                        }
                    }
                    String value = ScreenConfigHandler
                            .getInstance()
                            .getFieldValue(uid, field.getId(), "", "", "-1",
                                    "-1");
                    fields.put(id, value);
                }
                // Each non-null CustomImage value is added under its own key; getHmac is stored
                // under "pidhmac".
                CustomImage customImage = CustomImage.getInstance();
                if (customImage != null) {
                    if (customImage.getPiddata() != null)
                        fields.put("piddata", customImage.getPiddata());
                    if (customImage.getPidtimestamp() != null)
                        fields.put("pidtimestamp", customImage.getPidtimestamp());
                    if (customImage.getPidkey() != null)
                        fields.put("pidkey", customImage.getPidkey());
                    if (customImage.getHmac() != null)
                        fields.put("pidhmac", customImage.getHmac());
                    if (customImage.getBiodata() != null)
                        fields.put("biodata", customImage.getBiodata());
                }
                searchData.setFields(fields);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchData;
    }

    /**
     * generate receipt request string
     *
     * @param context
     * @param uid
     * @param rowId
     * @return
     */
    public static JSONObject generateReceiptRequest(final Context context, String uid, String rowId) {
        // Combines an authentication block with the collection details of one receipt row. If
        // createReceiptRequest throws, the authentication block is kept and the details are left
        // out. The details object is the shared receiptRequestJsonObject, so a later receipt
        // request replaces it with a fresh object.
        JSONObject json = new JSONObject();
        try {
            final JsonLoginRequest loginRequest = new JsonLoginRequest();
            loginRequest.token = getToken(context);
            loginRequest.appversion = CommonUtils.getAppVersion(context);
            loginRequest.appid = ModuleListingFragment.getSelectedModuleID();
            loginRequest.username = SharedPrefsManager.getStringValue(context,
                    "server_user_name");
            loginRequest.platform = "Android";
            loginRequest.deviceid = CommonUtils.getDeviceID(context);
            LocationProvider locationProvider = new LocationProvider();
            Location location = locationProvider.getLocation();
            if (null != location) {
                loginRequest.gpscordinates = location.getLatitude() + ","
                        + location.getLongitude();
            }
            Gson gson = new Gson();
            json.put(AppConstants
                                    .getParamString(AppConstants.GlobalParamEnum.AUTHENTICATION),
                    new JSONObject(gson.toJson(
                            loginRequest).toString()));
            json.put(
                    AppConstants
                            .getParamString(AppConstants.GlobalParamEnum.COLLECTIONDETAILS),
                    createReceiptRequest(context, uid, rowId));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Fills a fresh receiptRequestJsonObject for one receipt row and returns that shared object.
     * saveAmountInWords runs first, so the row's field values are in the object before the IDs,
     * location and unique ID are added.
     */
    public static JSONObject createReceiptRequest(Context context, String uid,
                                                  String rowId) throws JSONException {
        ReceiptHandler receiptHandler = ReceiptHandler.getInstance();

        // A new object is made for each row, so fields from a previous row cannot leak into this
        // request.
        receiptRequestJsonObject = new JSONObject();
        saveAmountInWords(uid, "" + rowId);

        receiptRequestJsonObject.put(
                AppConstants
                        .getParamString(AppConstants.GlobalParamEnum.APPLICATION_ID),
                ScreenConfigHandler.getInstance().getScreenData(uid)
                        .getApplicationID());
        receiptRequestJsonObject.put(
                AppConstants
                        .getParamString(AppConstants.GlobalParamEnum.APPLICANT_ID),
                ScreenConfigHandler.getInstance().getScreenData(uid)
                        .getApplicantID());
        receiptRequestJsonObject.put(
                AppConstants.getParamString(AppConstants.GlobalParamEnum.ROW_ID), rowId);
        String paymentSubTabId = receiptHandler.paymentSubTabid(uid);
        String receiptTabId = receiptHandler.receiptTabid(uid);
        String receiptChildTab = receiptHandler.receiptChildTabid(uid);

        // The unique-ID field is addressed as the payment sub-tab ID plus "." plus the UNIQUE_ID
        // parameter name.
        String fieldId = paymentSubTabId + "."
                + AppConstants.getParamString(AppConstants.GlobalParamEnum.UNIQUE_ID);
        String uniqValue = receiptHandler.getReceiptFieldValue(fieldId,
                receiptTabId, receiptChildTab, uid, "" + rowId);
        // A missing or empty stored value is replaced by a 10-character alphanumeric ID.
        if (uniqValue == null || uniqValue.equalsIgnoreCase("")) {
            uniqValue = UniqueIDGenerator.getAlphaNumeric(10);
        }

        LocationProvider locationProvider = new LocationProvider();
        Location location = locationProvider.getLocation();
        if (null != location) {
            // LATLONG is only written when a location exists.
            receiptRequestJsonObject.put(AppConstants
                            .getParamString(AppConstants.GlobalParamEnum.LATLONG),
                    location.getLatitude() + "," + location.getLongitude());
        }

        String screenId = receiptHandler.receiptScreenid(uid);
        String uniqueId;
        // The value is written back to the same field ID that was read above, in the receipt
        // screen, for this row.
        ScreenConfigHandler.getInstance().setFieldValue(uid, screenId,
                fieldId, uniqValue, "", "", "", "" + rowId, "");

        uniqueId = AppConstants.getParamString(AppConstants.GlobalParamEnum.UNIQUE_ID);

        // This put comes after saveAmountInWords, so it overwrites any same-named value copied
        // from the row's fields.
        receiptRequestJsonObject.put(uniqueId, uniqValue);
        return receiptRequestJsonObject;
    }

    /**
     * Copies every receipt field of the row into receiptRequestJsonObject, keyed by the fourth
     * part of its ID. When it reaches the amount field, it also writes the amount in words to the
     * "amtinwords" field of the payment sub-tab. Any exception stops the copying at that field and
     * is printed.
     */
    public static void saveAmountInWords(String uid, String rowId) {
        try {
            ReceiptHandler receiptHandler = ReceiptHandler.getInstance();
            List<String> fieldIDs = receiptHandler.getFieldId(uid);
            String screenid = ScreenConfigHandler.getInstance().getScreenId(
                    uid);
            // The third dot-separated part of the payment sub-tab ID is the sub-tab key that
            // getFieldsFromSubTab expects.
            String paymentsubtabid = ScreenConfigHandler.getInstance()
                    .getPaymentsubtabid(screenid).split("\\.")[2];

            List<Fields> listField = ScreenConfigHandler.getInstance()
                    .getFieldsFromSubTab(screenid, paymentsubtabid);
            String amountFieldId = "";
            // The amount field is the last field whose displaywhen is not "Y", whose display is
            // "R" and whose type is not "singlesearch". A later match replaces an earlier one, and
            // no match leaves the ID "".
            for (Fields fields : listField) {
                if (!fields.getDisplaywhen().equalsIgnoreCase("Y")
                        && fields.getDisplay().equalsIgnoreCase("R")
                        && !fields.getType().equalsIgnoreCase("singlesearch")) {
                    amountFieldId = fields.getId();
                }

            }
            for (String fieldId : fieldIDs) {
                // The JSON name is the fourth part of the field ID, so the ID must have at least
                // four dot-separated parts.
                String fieldName = fieldId.split("\\.")[3];
                receiptRequestJsonObject
                        .put(fieldName, receiptHandler.getReceiptFieldValue(
                                fieldId,
                                receiptHandler.receiptTabid(uid), uid, "" + rowId));
                if (fieldId.equalsIgnoreCase(amountFieldId)) {
                    String amount = receiptHandler.getReceiptFieldValue(
                            fieldId,
                            receiptHandler.receiptTabid(uid), uid, "" + rowId);
                    NumberToWord word = new NumberToWord();
                    StringBuilder noOfWords = new StringBuilder();
                    noOfWords.append("Rupees ");
                    // Example: "1250.50" appends the words for 1250, " only", " and", the words
                    // for 50 and " paisa only". A one-digit fraction counts in tens, and a
                    // fractional part of "00" or "0" is skipped, so "1250.00" yields only the
                    // rupee words.
                    if (amount.contains(".")) {
                        String[] amountValue = amount.split("\\.");
                        // A one-digit fraction is padded, so "1250.5" becomes "50" and is read as
                        // fifty, not five.
                        if (amountValue.length > 1 && amountValue[1].length() == 1) amountValue[1] = amountValue[1] + "0";
                        // An amount with more than one dot yields further parts, and each of them
                        // also goes through the fractional branch.
                        for (int i = 0; i < amountValue.length; i++) {
                            if (i == 0) {
                                noOfWords.append(word
                                        .convertNumberToWords(Integer
                                                .parseInt(amountValue[i])));
                                noOfWords.append(" only");
                            } else if (!amountValue[i].equalsIgnoreCase("00")) {
                                noOfWords.append(" and");
                                noOfWords.append(word
                                        .convertNumberToWords(Integer
                                                .parseInt(amountValue[i])));
                                noOfWords.append(" paisa only");
                            }
                        }
                        // The words, including any paisa text, are stored for this row under the
                        // payment sub-tab's "amtinwords" field.
                        ScreenConfigHandler.getInstance().setFieldValue(
                                uid,
                                receiptHandler.receiptScreenid(uid),
                                receiptHandler.paymentSubTabid(uid)
                                        + "." + "amtinwords",
                                noOfWords.toString(), "", "", "", "" + rowId, "");
                    } else {
                        // An amount without a dot, such as "1250", becomes "Rupees " plus its
                        // words plus " only". A non-numeric amount makes parseInt throw, which
                        // ends the copy loop.
                        String returnValue = word.convertNumberToWords(Integer
                                .parseInt(amount)) + " only";
                        ScreenConfigHandler.getInstance().setFieldValue(
                                uid,
                                receiptHandler.receiptScreenid(uid),
                                receiptHandler.paymentSubTabid(uid)
                                        + "." + "amtinwords", "Rupees "
                                        + returnValue, "", "", "", "" + rowId, "");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns one receipt row into SMS texts that start with the gateway keyword. With SHORT_SMS_YN
     * set, the payload is a tilde-joined line; otherwise it is the full collection-details JSON,
     * preceded by a Base64 header. The message is Base64-encoded when the MSGENCODING_YN setting
     * is "Y", then split by devideMessage. Any exception returns the list built so far, possibly
     * empty.
     */
    public static ArrayList<String> getReceiptRequestForSMS(Context context,
                                                            String uid, String rowId) {
        JSONObject jsonObject = new JSONObject();
        ArrayList<String> receiptArrList = new ArrayList<>();
        JSONObject json = new JSONObject();
        try {
            // This call replaces the shared receiptRequestJsonObject for the row as well.
            json = createReceiptRequest(context, uid, rowId);
            boolean shortSms = AppConstants
                    .getParamBool(AppConstants.GlobalParamEnum.SHORT_SMS_YN);

            String shortMsg = "";
            if (shortSms) {
                String appId = json
                        .getString(AppConstants
                                .getParamString(AppConstants.GlobalParamEnum.APPLICATION_ID));
                String reciptno = json
                        .getString(AppConstants
                                .getParamString(AppConstants.GlobalParamEnum.UNIQUE_ID));
                String amount = json
                        .getString(AppConstants
                                .getParamString(AppConstants.GlobalParamEnum.AMOUNT));
                String pmtmode = json
                        .getString(AppConstants
                                .getParamString(AppConstants.GlobalParamEnum.PMTMODE));

                String username = SharedPrefsManager.getStringValue(context,
                        "server_user_name");
                String token = getToken(context);
                String module = ModuleListingFragment.getSelectedModuleID();
                // The short form joins module, token, user, application ID, receipt number,
                // payment mode and amount with "~", in that order.
                shortMsg = module.concat("~").concat(token).concat("~")
                        .concat(username).concat("~").concat(appId).concat("~")
                        .concat(reciptno).concat("~").concat(pmtmode)
                        .concat("~").concat(amount);
            }
            String uniqueId = "";
            if (json != null) {
                uniqueId = json
                        .getString(AppConstants
                                .getParamString(AppConstants.GlobalParamEnum.UNIQUE_ID));
            }
            String username = SharedPrefsManager.getStringValue(context,
                    "server_user_name");
            String deviceId = CommonUtils.getDeviceID(context);
            LocationProvider locationProvider = new LocationProvider();
            Location location = locationProvider.getLocation();
            String gpscordinates = "";
            if (null != location) {
                gpscordinates = location.getLatitude() + ","
                        + location.getLongitude();
            }
            // The header payload is a JSON-like array of four quoted strings: location, user,
            // unique ID and device ID. It is Base64-encoded without line breaks.
            StringBuilder rctDataForSms = new StringBuilder();
            rctDataForSms.append("").append("[");
            rctDataForSms.append("\"").append(gpscordinates).append("\",");
            rctDataForSms.append("\"").append(username).append("\",");
            rctDataForSms.append("\"").append(uniqueId).append("\",");
            rctDataForSms.append("\"").append(deviceId).append("\"");
            rctDataForSms.append("]");

            String receiptDataForSms = null;
            receiptDataForSms = Base64.encodeToString(rctDataForSms.toString().getBytes("UTF-8"), Base64.NO_WRAP);


            Gson gson = new Gson();
            jsonObject.put(
                    AppConstants
                            .getParamString(AppConstants.GlobalParamEnum.COLLECTIONDETAILS),
                    json);

            String smsmessage = "";
            String messageFormat =
                    CommonDataHandler.getInstance().getSettingFieldValue("MSGENCODING_YN");
            if ("Y".equals(messageFormat)) {
                smsmessage = Base64.encodeToString(((!AppConstants
                        .getParamBool(AppConstants.GlobalParamEnum.SHORT_SMS_YN)) ? jsonObject.toString() : shortMsg).getBytes("UTF-8"), Base64.NO_WRAP);
            } else {
                smsmessage = (!AppConstants
                        .getParamBool(AppConstants.GlobalParamEnum.SHORT_SMS_YN)) ? jsonObject.toString() : shortMsg;
            }
            String messageKey = CommonDataHandler.getInstance()
                    .getSettingFieldValue(
                            AppConstants
                                    .getParamString(AppConstants.GlobalParamEnum.SYSTEM_SETTINGS_SMSGATEWAY_KEYWORD));

            String messageTobeSent[] = devideMessage(smsmessage, uniqueId);

            // Short form: with three parts the texts are "KEY SMR_3 <part1>", "KEY SMR_Y2 <part2>"
            // and "KEY SMR_Y3 <part3>", where KEY is the gateway keyword.
            if (AppConstants
                    .getParamBool(AppConstants.GlobalParamEnum.SHORT_SMS_YN)) {

                receiptArrList.add(messageKey
                        + " SMR_" + (messageTobeSent.length) + " " + messageTobeSent[0]);
                for (int i = 1; i < messageTobeSent.length; i++) {
                    receiptArrList.add(messageKey
                            + " SMR_Y" + (i + 1) + " "
                            + messageTobeSent[i]);
                }

            } else {
                // Full form: the first text counts the header too, so two parts give "KEY RCT_3
                // <header>" followed by one "KEY <part>" text per part.
                receiptArrList.add(messageKey
                        + " RCT_" + (messageTobeSent.length + 1)
                        + " " + receiptDataForSms);
                for (int i = 0; i < messageTobeSent.length; i++) {
                    receiptArrList.add(messageKey + " " + messageTobeSent[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return receiptArrList;
    }

    // Splits the message into 130-character parts, each prefixed with "<uniqueId>_<sequence> "
    private static String[] devideMessage(String smsmessage, String uniqueId) {
        // For a 300-character message, size is ceil(300 / 130) = 3. The parts hold characters
        // 0-129, 130-259 and 260-299, prefixed "ID_1 ", "ID_2 " and "ID_3 ". The loop stops one
        // part early so that the last part takes whatever remains.
        ArrayList<String> dataToSend = new ArrayList<String>();

        int indexFirst = 0;
        int increment = 130;

        int size = (int) Math.ceil((double) smsmessage.length() / increment);
        String[] sub = new String[size];
        for (int i = 0; i < (size - 1); i++) {
            sub[i] = uniqueId + "_" + (i + 1) + " "
                    + smsmessage.substring(indexFirst, indexFirst + increment);
            indexFirst = indexFirst + increment;
        }

        sub[size - 1] = uniqueId + "_" + (size) + " "
                + smsmessage.substring(indexFirst);
        return sub;

    }

    /**
     * Generate Request for Getting Image using id.
     *
     * @param context
     * @param uid
     * @return
     */
    public static String createImageRequest(Context context, String uid) {
        // Asks for an image by ID, with Info type "getimage" and content "imageid" on top of the
        // base request fields.
        JsonLoginRequest jsonLoginRequest = new JsonLoginRequest();
        Info info = new Info();

        info.id = uid;
        info.type = "getimage";
        info.content = "imageid";
        addBaseRequests(context, jsonLoginRequest);
        jsonLoginRequest.Info = info;
        return new Gson().toJson(jsonLoginRequest).toString();
    }


    /**
     * Sends a copy of the caller's map as Info.fields, so the request does not hold the caller's
     * map object.
     */
    public static String createGenricRequest(Context context, HashMap<String, String> fields) {
        JsonLoginRequest jsonLoginRequest = new JsonLoginRequest();
        Info info = new Info();
        HashMap<String, String> newFieldLst = new HashMap<String, String>();
        newFieldLst.putAll(fields);
        info.fields = newFieldLst;
        addBaseRequests(context, jsonLoginRequest);
        jsonLoginRequest.Info = info;
        return new Gson().toJson(jsonLoginRequest).toString();
    }

    /**
     * Create Image Download url using param id field.
     */
    public static String getImageRequestUrl(Context context, String imageId) {
        String requestUrl = CommonUtils.getCurrentActiveServerURL(context)
                + AppConstants
                .getParamString(AppConstants.GlobalParamEnum.IMAGE_DOWNLOAD_URL);
        // The JSON request is Base64-encoded on one line, URL-encoded and appended after the server
        // URL and image download path. On failure the URL is returned without it.
        try {
            requestUrl = requestUrl
                    + URLEncoder.encode(Base64.encodeToString(
                    createImageRequest(context, imageId).getBytes(
                            "UTF-8"), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("Image url", requestUrl);
        return requestUrl;
    }

    /**
     * Create getDatapointRequest Json.
     *
     * @param context
     * @return
     */
    public static String createDataPointRequest(Context context) {
        // The empty map is set so that Info carries an empty "fields" object instead of leaving
        // the field out.
        JsonLoginRequest jsonLoginRequest = new JsonLoginRequest();
        Info info = new Info();
        info.fields = new HashMap<String, String>();
        addBaseRequests(context, jsonLoginRequest);
        jsonLoginRequest.Info = info;
        return new Gson().toJson(jsonLoginRequest).toString();
    }


    /**
     * Serializes a Screens object; a null argument or a failure returns null.
     */
    public static String convertResponseToString(Screens screens) {
        String jsonData = null;
        try {
            if (screens != null) {
                Gson gson = new Gson();
                jsonData = gson.toJson(screens);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * Serializes a ListConfig; a null argument or a failure returns null.
     */
    public static String convertResponseToString(ListConfig listConfig) {
        String jsonData = null;
        try {
            if (listConfig != null) {
                Gson gson = new Gson();
                jsonData = gson.toJson(listConfig);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonData;
    }


    /**
     * Parses stored text back into Screens; a failure returns null.
     */
    public static Screens convertStringToScreenResponse(String responce) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(responce, Screens.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Parses stored text back into ListConfig; a failure returns null.
     */
    public static ListConfig convertStringToListResponse(String responce) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(responce, ListConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Like createRequest, but for the given appId instead of the selected module, and without a
     * language. The allocation time is looked up for that appId. The context must be an Activity,
     * because the location step is handed to runOnUiThread.
     */
    public static String createRequestForFailedModules(Context context, String updateType,
                                                       String appId) {

        final JsonLoginRequest loginRequest = new JsonLoginRequest();

        if (updateType != null) {
            loginRequest.updateType = updateType;
        }
        loginRequest.allocationtime = CommonUtils
                .getAllocationResetTime(appId);
        try {
            loginRequest.username = SharedPrefsManager.getStringValue(context,
                    "server_user_name");
            loginRequest.appversion = CommonUtils.getAppVersion(context);
            loginRequest.appid = appId;
            if (SharedPrefsManager.getBooleanValue(context,
                    "isfirstlogin")) {
                setRequestVersionDetails(loginRequest);
            }
            loginRequest.platform = "Android";
            loginRequest.deviceid = CommonUtils.getDeviceID(context);
            loginRequest.token = getToken(context);
            // runOnUiThread runs the task at once on the UI thread and only posts it from any
            // other thread. When posted, serialization below may run first, and the body then goes
            // out without gpscordinates.
            if (null != context)
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        LocationProvider locationProvider = new LocationProvider();
                        Location location = locationProvider.getLocation();
                        if (null != location) {
                            loginRequest.gpscordinates = location.getLatitude() + ","
                                    + location.getLongitude();
                        }

                    }
                });

        } catch (Exception e) {
            e.printStackTrace();
        }

        Gson gson = new Gson();

        return gson.toJson(loginRequest).toString();
    }

    /**
     * The authentication block takes its appid from the "app_id" preference. APPLICATIONS holds a
     * single object whose RequestId is the given category.
     */
    public static JSONObject createCustomerSupportDetailsRequest(
            Context context, String category) {
        JSONObject json = new JSONObject();
        try {
            final JsonLoginRequest loginRequest = new JsonLoginRequest();
            loginRequest.token = getToken(context);
            loginRequest.appversion = CommonUtils.getAppVersion(context);
            loginRequest.appid = SharedPrefsManager.getStringValue(context,
                    "app_id");
            loginRequest.username = SharedPrefsManager.getStringValue(context,
                    "server_user_name");
            loginRequest.platform = "Android";
            loginRequest.deviceid = CommonUtils.getDeviceID(context);
            LocationProvider locationProvider = new LocationProvider();
            Location location = locationProvider.getLocation();
            if (null != location) {
                loginRequest.gpscordinates = location.getLatitude() + ","
                        + location.getLongitude();
            }
            Gson gson = new Gson();
            json.put(AppConstants
                                    .getParamString(AppConstants.GlobalParamEnum.AUTHENTICATION),
                    new JSONObject(gson.toJson(
                            loginRequest).toString()));

            json.put(
                    AppConstants
                            .getParamString(AppConstants.GlobalParamEnum.APPLICATIONS),
                    new JSONObject()
                            .put("RequestId",
                                    category));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * Reads the phone number from the screen's phone field for the given sub-tab, record and mode.
     * It then sends it with the application ID, screen ID and uid as Info.fields.
     */
    public static String createotpRequest(Context context, String uid
            , String screenId, String fieldType, String subTabId, String recordId, String mode) {
        JsonLoginRequest jsonLoginRequest = new JsonLoginRequest();
        Info info = new Info();

        String phNo = ScreenConfigHandler.getInstance()
                .getFieldValue(uid, ScreenConfigHandler.getInstance().getPhoneField(screenId), fieldType
                        , subTabId, recordId, mode);
        HashMap<String, String> fields = getotpData(screenId, uid, phNo);
        info.fields = fields;
        addBaseRequests(context, jsonLoginRequest);
        jsonLoginRequest.Info = info;
        return new Gson().toJson(jsonLoginRequest).toString();
    }

    /**
     * Sends six follow-up values as Info.fields, under the exact key spellings used below, on top
     * of the base request fields.
     */
    public static String creatFollowupRequest(Context context, String uid, String screenId
            , String applicationNo
            , String applicantNo, String ftDate, String ftRemarks) {
        JsonLoginRequest jsonLoginRequest = new JsonLoginRequest();

        HashMap<String, String> fields = new HashMap<String, String>();
        fields.put("screenid", screenId);
        fields.put("uid", uid);
        fields.put("applcationId", applicationNo);
        fields.put("applicantId", applicantNo);
        fields.put("date", ftDate);
        fields.put("remarks", ftRemarks);
        Info info = new Info();
        info.fields = fields;
        addBaseRequests(context, jsonLoginRequest);
        jsonLoginRequest.Info = info;


        return new Gson().toJson(jsonLoginRequest).toString();
    }


    /**
     * The application ID comes from the allocation stored for the uid.
     */
    private static HashMap<String, String> getotpData(String screenId, String uid, String phoneNo) {
        HashMap<String, String> fields = new HashMap<String, String>();

        fields.put("Applicationid", AllocationHandler.getInstance().getApplication(uid).applicationid);
        fields.put("screenid", screenId);
        fields.put("uid", uid);
        fields.put("phoneno", phoneNo);
        return fields;

    }

    /**
     * ZoneRequest is passed to addBaseRequests, which takes a JsonLoginRequest, so it carries the
     * same base fields together with the zone data and the subordinate list.
     */
    public static String getZoneRequest(Context context) {
        ZoneRequest syncRequest = new ZoneRequest();

        syncRequest.setZones(MapHandler.getInstance().getZoneData());
        syncRequest.setUsers(MapHandler.getInstance().getSubOrdinateList());

        addBaseRequests(context, syncRequest);


        return new Gson().toJson(syncRequest).toString();

    }

    /**
     * Falls back to an empty map when the lookup throws, and returns whatever getAllActionAudits
     * returns otherwise.
     */
    private static HashMap<String, String> getAllActionAudit(String uid) {
        HashMap<String, String> dataMap = new HashMap<String, String>();
        try {
            dataMap = CommonDataHandler.getInstance().getAllActionAudits(uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataMap;
    }

    /**
     * Generate receipt cancellation request
     *
     * @param context
     * @param uid
     * @return
     */
    public static JSONObject createReceiptCancellationRequest(Context context, int rowId, String receiptNo, String receiptStatus,
                                                              String uid, String receiptMode) {
        // Pairs an authentication block with the cancellation details of one receipt row. If
        // building the details throws, only the authentication block is returned.
        JSONObject json = new JSONObject();
        try {
            final JsonLoginRequest loginRequest = new JsonLoginRequest();
            loginRequest.token = getToken(context);
            loginRequest.appversion = CommonUtils.getAppVersion(context);
            loginRequest.appid = ModuleListingFragment.getSelectedModuleID();
            loginRequest.username = SharedPrefsManager.getStringValue(context,
                    "server_user_name");
            loginRequest.platform = "Android";
            loginRequest.deviceid = CommonUtils.getDeviceID(context);
            LocationProvider locationProvider = new LocationProvider();
            Location location = locationProvider.getLocation();
            if (null != location) {
                loginRequest.gpscordinates = location.getLatitude() + ","
                        + location.getLongitude();
            }
            Gson gson = new Gson();
            json.put(AppConstants
                            .getParamString(AppConstants.GlobalParamEnum.AUTHENTICATION),
                    new JSONObject(gson.toJson(
                            loginRequest).toString()));
            json.put(
                    AppConstants
                            .getParamString(AppConstants.GlobalParamEnum.CANCELLATION),
                    createCancellationRequest(context, rowId, receiptNo, receiptStatus, uid, receiptMode));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds the receipt details of the row through createReceiptRequest, then adds the receipt
     * number, status, uid, payment mode and row ID. The row ID here is an int, while
     * createReceiptRequest stores ROW_ID as a string.
     */
    private static JSONObject createCancellationRequest(Context context, int rowId, String receiptNo, String recptStatus,
                                                        String uid, String receiptMode) throws JSONException {
        JSONObject json = new JSONObject();
        // json1 is the shared receiptRequestJsonObject; the next receipt request starts it afresh.
        JSONObject json1 = createReceiptRequest(context, uid, "" + rowId);
        json1.put(AppConstants.getParamString(AppConstants.GlobalParamEnum.IRECEIPTNO), receiptNo);
        json1.put(AppConstants.getParamString(AppConstants.GlobalParamEnum.DTRECEIPTSTATUS), recptStatus);
        json1.put("uid", uid);
        json1.put("pmtmode", receiptMode);
        json1.put("rowid", rowId);
        return json1;
    }



}
