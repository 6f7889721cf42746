/*
 * Uploads locally stored applications to the server, then each application's documents, and
 * records each outcome through the local handlers. syncApplications starts the chain.
 * processSyncRequest posts one application's request off the main thread and processSyncResponse
 * handles the reply. syncDocuments then uploads documents one by one through performDocUpload and
 * processDocUploadResponse, and the status setters record success or failure. With no uid given,
 * the success and failure paths call syncApplications again, so completed applications sync one
 * after another rather than in parallel.
 */
package com.evveza.corelib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.evveza.corelib.handlers.AllocationHandler;
import com.evveza.corelib.handlers.DocumentHandler;
import com.evveza.corelib.handlers.ListConfigHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.pojoclasses.DataSyncResponse;
import com.evveza.corelib.pojoclasses.Document.Document;
import com.evveza.corelib.utilityclasses.HttpConnectionManager;
import com.evveza.corelib.utilityclasses.WebServiceMethods;
import com.evveza.corelib.webservices.JsonSyncRequest;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SyncManager {
    private final Context mContext;
    /**
     * Uid of the one application to sync; null selects batch mode. An empty string also takes the
     * batch branch in syncApplications, but the continuation checks only for null, so the chain
     * stops after one application.
     */
    private String singleUid = null;

    /**
     * @param context
     * @param uuid    uid of a single application to sync, or null to sync all completed applications
     */
    public SyncManager(Context context, String uuid) {
        mContext = context;
        singleUid = uuid;
    }

    /**
     * @param response DataSyncResponse
     * @param uid
     * @Method_Desc responsible for saving Application Error data
     */
    private void saveApplicationError(DataSyncResponse response, String uid) {
        // Stores the server's top-level message as the application error; a null or empty message
        // or uid stores nothing.
        String message = response.getMessage();
        if (message != null && message.length() > 0 && uid != null && uid.length() > 0) {
            AllocationHandler.getInstance().saveApplicationError(uid, message);
        }
    }

    /**
     * @param response DataSyncResponse
     * @param uid
     * @Method_Desc responsible for saving Screen Field Errors Data
     */
    private void saveErrors(DataSyncResponse response, String uid) {
        // Each error entry is saved against its field id. A response entry with no errors toasts
        // the overall message instead, once per such entry, and a null response list toasts it
        // once.
        if (response.getResponse() != null) {

            for (DataSyncResponse.Response resp : response.getResponse()) {
                if (resp != null && resp.getErrors() != null && resp.getErrors().size() > 0) {
                    for (DataSyncResponse.Errors err : resp.getErrors()) {

                        String screenid = err.getFieldid();
                        String tabid = err.getTabid();
                        String error = err.getError();
                        if (err.getFieldid() != null && err.getFieldid().trim().length() > 0) {
                            screenid = err.getFieldid();
                        }
                        // The server names no instance: the error goes on the field's single
                        // (non-repeating) instance, seqs "-1", where the case screen reads it.
                        if (screenid != null && screenid.length() > 0 && tabid != null && tabid.length() > 0 && error != null && error.length() > 0) {
                            ScreenConfigHandler.getInstance().saveTabItemError(screenid, uid, "-1", "-1", error);
                        }
                    }
                } else {
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * @param uid
     * @param response    DataSyncResponse
     * @param default_doc
     * @Method_Desc responsible for processing docs upload response
     */
    private void processDocUploadResponse(String uid, DataSyncResponse response, Document default_doc) {
        try {
            if (response != null) {
                // The result must be non-null here; a null result throws, is caught below and only
                // printed, so no status is saved and a batch does not continue.
                if (response.getResult().equalsIgnoreCase("success")) {
                    // The document is marked "S" before syncDocuments is called again, which
                    // re-reads the list for uid and uploads its first entry; the chain ends only
                    // when getAllDocuments returns none.
                    DocumentHandler.getInstance().updateDocStatus(uid, default_doc.getDocId(), default_doc.getSrlno(), "S");
                    syncDocuments(uid, response.getMessage());
                } else {
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_LONG).show();
                    // A failed upload ends this application's document chain: the document is
                    // marked "E", the application gets the sync error status, and a batch moves on
                    // to the next application.
                    DocumentHandler.getInstance().updateDocStatus(uid, default_doc.getDocId(), default_doc.getSrlno(), "E");
                    ListConfigHandler.getInstance().saveListStatus(uid,
                        AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_ERROR));
                    ScreenConfigHandler.getInstance().saveTimeStamp(uid, "syncdate");
                    SharedPrefsManager.saveValue(mContext, "sync_completed_time", System.currentTimeMillis());
                    if (singleUid == null) syncApplications();
                }
            } else {
                // A null response comes from an upload with no result (see performDocUpload) and
                // is handled the same way as a failed upload.
                Toast.makeText(mContext, "Server Not Reachable", Toast.LENGTH_LONG).show();
                DocumentHandler.getInstance().updateDocStatus(uid, default_doc.getDocId(), default_doc.getSrlno(), "E");
                ListConfigHandler.getInstance().saveListStatus(uid,
                    AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_ERROR));
                ScreenConfigHandler.getInstance().saveTimeStamp(uid, "syncdate");
                SharedPrefsManager.saveValue(mContext, "sync_completed_time", System.currentTimeMillis());
                if (singleUid == null) syncApplications();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param uid
     * @param response DataSyncResponse
     * @Method_Desc responsible for processing sync application response
     */
    private void processSyncResponse(String uid, DataSyncResponse response) {
        String msg = "Server Not reachable";
        try {
            // Only a reply with at least one response entry is judged by its result. A null reply
            // (network or parse failure), or one with an empty list, goes to the else branch, even
            // when it is marked failure.
            if (response != null && response.getResponse() != null && response.getResponse().size() > 0) {
                if (response.getResult().equalsIgnoreCase("success")) {
                    for (DataSyncResponse.Response res : response.getResponse())
                        AllocationHandler.getInstance().saveApplNo(uid, res.getApplicationid());
                    syncDocuments(uid, response.getMessage());
                } else if (response.getResult().equalsIgnoreCase("failure")) {

                    setSyncFailureStatus(uid, response);
                    if (singleUid == null)syncApplications();
                } else {
                    // Any other result toasts the server message, or the default text when that
                    // message is empty. No status is saved and a batch does not continue from
                    // here.
                    msg = (!response.getMessage().equalsIgnoreCase("")) ? response.getMessage() : msg;
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                }
            } else {
                // The status becomes sync error, but syncApplications is not called again, so a
                // batch stops at this application.
                msg = (response != null && response.getMessage() != null && !response.getMessage().equalsIgnoreCase("")) ? response.getMessage() : msg;
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                ListConfigHandler.getInstance().saveListStatus(uid,
                    AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_ERROR));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param uid
     */
    private void setSyncSuccessStatus(String uid) {
        // The application is marked synced and its sync date stamped before the optional delete.
        ListConfigHandler.getInstance().saveListStatus(uid,
            AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_COMPLETED));
        ScreenConfigHandler.getInstance().saveTimeStamp(uid, "syncdate");
        /**
         * delete application after sync as per global param
         */
        if (AppConstants.getParamBool(AppConstants.GlobalParamEnum.DELETE_APP)) {
            ListConfigHandler.getInstance().deleteListCard(uid);
        }
        // Saved as epoch milliseconds under sync_completed_time, the same key the failure paths
        // write.
        SharedPrefsManager.saveValue(mContext, "sync_completed_time", System.currentTimeMillis());
    }

    /**
     * @param uid
     * @param response
     */
    private void setSyncFailureStatus(String uid, DataSyncResponse response) {
        ListConfigHandler.getInstance().saveListStatus(uid,
            AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_ERROR));
        ScreenConfigHandler.getInstance().saveTimeStamp(uid, "syncdate");
        saveApplicationError(response, uid);
        saveErrors(response, uid);
        // the case is read again with the errors just stored, when it is next opened
        ScreenConfigHandler.clearScreenData(uid);
        SharedPrefsManager.saveValue(mContext, "sync_completed_time", System.currentTimeMillis());
        // response is non-null here, because processSyncResponse checks it before calling this
        // method.
        Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * @Method_Desc iterate sync application process for multiple completed applications.
     */
    public void syncApplications() {
        // When offline, only an alert is shown; no status changes and nothing is queued for later.
        if (CommonUtils.ifNetworkAvailable(mContext)) {
            // A given single uid is synced whatever its current status; the batch branch takes
            // only the first uid from getCompletedUid.
            if(singleUid != null && singleUid.length() > 0){
                ListConfigHandler.getInstance().saveListStatus(singleUid,
                    AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_IN_PROGRESS));
                // loadInBackground is called directly, so the request JSON is built on the calling
                // thread before the task starts; only the HTTP post runs in the background.
                JsonSyncRequest syncRequest = new CommonUtils.GetAppSyncJson(mContext, singleUid).loadInBackground();
                processSyncRequest job = new processSyncRequest(mContext, syncRequest, singleUid);
                job.execute();
            }else {
                // Only one application starts per call, and the next begins when a response
                // handler calls syncApplications again. A null or empty list ends the batch
                // silently.
                ArrayList<String> UIDList = ListConfigHandler.getInstance().getCompletedUid();
                if (UIDList != null && UIDList.size() > 0) {
                    String uid = UIDList.get(0);
                    ListConfigHandler.getInstance().saveListStatus(uid,
                        AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_IN_PROGRESS));
                    JsonSyncRequest syncRequest = new CommonUtils.GetAppSyncJson(mContext, uid).loadInBackground();
                    processSyncRequest job = new processSyncRequest(mContext, syncRequest, uid);
                    job.execute();
                }
            }
        }  else {
            AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
            alertDialog.setTitle("Alert Dialog");
            alertDialog.setMessage("Please check internet connection and try again.");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }
    }

    /**
     * @param uid
     * @param message
     * @Method_Desc responsible for getting docs bytes for synced application and sync those docs request
     */
    private void syncDocuments(String uid, String message) {
        // Only the first document is uploaded per call; the upload callback returns here for the
        // next one.
        List<Document> docList = DocumentHandler.getInstance().getAllDocuments(uid);
        if (docList != null && docList.size() > 0) {
            Document default_doc = docList.get(0);
            // Copies the application number saved by processSyncResponse into the document, so it
            // is present when createDocUploadRequest builds the request from it.
            default_doc.setApplicationid(AllocationHandler.getInstance().getApplNo(uid));
            String document_url = CommonUtils.getCurrentActiveServerURL(mContext) + AppConstants.getParamString(AppConstants.GlobalParamEnum.DOC_UPLOAD_URL);
            performDocUpload(uid, document_url, default_doc);
        } else {
            // An empty message shows the success dialog, on an activity only (an auto-sync service's
            // context has no window for it). Any other message, including null, goes to showToast.
            if(message != null && message.equalsIgnoreCase("") && mContext instanceof Activity) {
                AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                alertDialog.setMessage("Application Synced Successfully.");
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            }else if (!"".equals(message)) {
                CommonUtils.showToast(mContext, message);
            }
            // Reached only once getAllDocuments returns none, so the success status is set only
            // after every document has uploaded.
            setSyncSuccessStatus(uid);
            if (singleUid == null)syncApplications();
        }
    }

    /**
     * Runs one application's sync post off the main thread, then hands the parsed reply to
     * processSyncResponse on the main thread in onPostExecute.
     */
    public class processSyncRequest extends AsyncTask<Void, Void, DataSyncResponse> {
        private Context mContext = null;
        private JsonSyncRequest syncRequest = null;
        private HttpConnectionManager httpConnectionManager = null;
        private String uid = null;

        /**
         * @param context
         * @param object
         * @param uid
         */
        public processSyncRequest(Context context, JsonSyncRequest object, String uid) {
            this.uid = uid;
            mContext = context;
            syncRequest = object;
            httpConnectionManager = new HttpConnectionManager(mContext, null);
        }

        /**
         * @param params void
         * @return parsed sync response
         * @Method_Desc posts the sync request on a background thread
         */
        @Override
        protected DataSyncResponse doInBackground(Void... params) {
            String responseData;
            String requestURL = CommonUtils.getCurrentActiveServerURL(mContext)
                    + AppConstants.getParamString(AppConstants.GlobalParamEnum.SYNC_APPLICATIONS_URL);
            responseData = httpConnectionManager.performPost(requestURL, syncRequest);
            Gson gsonsync = new Gson();
            DataSyncResponse response = null;
            try {
                // Unparseable text leaves response null, which processSyncResponse reports with
                // its default server-not-reachable message.
                response = gsonsync.fromJson(responseData, DataSyncResponse.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
            return response;
        }

        /**
         * @param response DataSyncResponse
         * @Method_Desc called to process sync applications response and iterate to sync next application if present in local db
         */
        @Override
        protected void onPostExecute(DataSyncResponse response) {
            super.onPostExecute(response);
            processSyncResponse(uid, response);
        }

    }
    public void performDocUpload(final String uid, String documentUrl, final Object documentObject) {
        // documentObject must be a Document, or the cast throws before anything is sent.
        final Document doc = (Document) documentObject;
        JSONObject request = WebServiceMethods.createDocUploadRequest(mContext, doc);
        File doc_file = null;
        byte[] doc_bytes = null;
        try {
            Log.i("request", request.toString());
            // With a stored path, the bytes are read from that file. Otherwise they come from the
            // document itself, and the name is built as docId.docType: id 12 with type pdf gives
            // 12.pdf.
            if (doc.getFilepath() != null && doc.getFilepath().length() > 0) {
                doc_file = new File(doc.getFilepath());
                doc_bytes = CommonUtils.readBytes(new FileInputStream(doc_file));
            } else {
                doc_file = new File(doc.getDocId() + "." + doc.getDocType());
                doc_bytes = doc.getDocBytes();
            }
            // The bytes are copied into the documents folder of the external cache under the same
            // file name, so the upload sends a real file even when the document had no path. If
            // the folder cannot be made, a toast is shown, the write fails into the catch, and the
            // earlier doc_file is uploaded instead.
            final File dir = new File(mContext.getExternalCacheDir(), "documents");
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    Toast.makeText(mContext,"Failed to create storage directory.",Toast.LENGTH_LONG).show();
                }
            }
            File file = new File(dir.getPath() + File.separator + doc_file.getName());
            OutputStream fOutputStream = new FileOutputStream(file);
            try {
                file.createNewFile();
                fOutputStream.write(doc_bytes);
            } finally {
                fOutputStream.close();
            }
            doc_file = new File(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The timeout is 60 * 60 * 1000 = 3,600,000 ms, one hour. The file is sent as part "file"
        // and the JSON request as part "uploaddata", with the saved access token as a header.
        Ion.with(mContext).load(documentUrl).setLogging("FILE UPLOAD", Log.DEBUG).setTimeout(60 * 60 * 1000)
            .uploadProgressBar(new ProgressBar(mContext))
            .setHeader("access_token", SharedPrefsManager.getStringValue(mContext, "access_token"))
            .setMultipartFile("file", "application/octet-stream", doc_file)
            .setMultipartParameter("uploaddata", request.toString()).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // With no result (network error, e set), the upload is handled as server not reachable.
                if (result != null) {
                    // The cache is cleared only when a reply arrives.
                    CommonUtils.deleteCache(mContext);
                    Log.i("result", result.toString());
                    Gson gson = new Gson();
                    DataSyncResponse response = gson.fromJson(result, DataSyncResponse.class);
                    processDocUploadResponse(uid, response, doc);
                } else {
                    processDocUploadResponse(uid, null, doc);
                }
            }
        });
    }
}
