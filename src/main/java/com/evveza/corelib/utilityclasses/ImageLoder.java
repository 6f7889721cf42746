/*
 * Requests a file from the server on a background task, with this object as the listener, and
 * handles the returned bytes in onImageDownload according to the call type. Images are decoded,
 * put into the optional ImageView and shown in a viewer dialog. PDF, XLS and video data are
 * written to the app directory, recorded as a document together with the current location, and
 * opened. The request methods store the file name and uid on the instance for the callback to
 * read, so each instance serves one request at a time.
 */
package com.evveza.corelib.utilityclasses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.evveza.corelib.activity.R;
import com.evveza.corelib.async.PerformImageAsyncTask;
import com.evveza.corelib.fragements.Document.DocumentsFragment;
import com.evveza.corelib.fragements.TabsFragment;
import com.evveza.corelib.handlers.DocumentHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.interfaces.ImageDownloadListener;
import com.evveza.corelib.pojoclasses.Allocationbeans.SubTab;
import com.evveza.corelib.pojoclasses.Allocationbeans.Tab;
import com.evveza.corelib.pojoclasses.Document.Document;
import com.evveza.corelib.ui.DialogCreator;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.webservices.JsonSyncRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageLoder implements ImageDownloadListener {

    private ImageView imageView = null;
    private Context mContext = null;

    private TabsFragment eventCaller = null;
    /**
     * Set by the eight-argument loadImage and read when the download callback saves a file. The
     * one-argument overload sets only strImageId, leaving uid and the file name at their defaults.
     */
    private String strImageId = "";
    private String uid = "";
    private String downloaded_file_name = "";

    /**
     * These static values are shared by all instances and passed unchanged to the field and
     * document stores when a file is saved.
     */
    private static String _docNameId = "";
    private static int _srlNo = -1;

    /**
     * Parameterized constructor
     * */
    public ImageLoder (Context context, ImageView imageView, TabsFragment eventCaller) {
        this.eventCaller = eventCaller;
        this.mContext = context;
        this.imageView = imageView;
    }

    /**
     * The call type is always the image download call, so the callback takes the image branch. The
     * result arrives later through onImageDownload, not as a return value.
     */
    public void loadImage (String imgId) {
        try {
            strImageId = imgId;
            String requestString = WebServiceMethods.createImageRequest(mContext, strImageId);
            String URL = CommonUtils.getCurrentActiveServerURL(mContext) + AppConstants.getParamString(AppConstants.GlobalParamEnum.IMAGE_DOWNLOAD_URL);
            new PerformImageAsyncTask(this, mContext, true, mContext.getString(R.string.please_wait), AppConstants.getParamString(AppConstants.GlobalParamEnum.DOWNLOAD_IMAGE_CALL), requestString).execute(URL);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Request parameters are built from the first application's first tab and subtab fields, or
     * from a fresh map when that path is absent or empty. In both cases the same eight keys are
     * written, so they override any same-named field values. The search request must hold at least
     * one application, since get(0) is read in both branches. call_type decides which branch of
     * onImageDownload handles the response.
     */
    public void loadImage (String fileName, String type, String cont, String call_type, String download_file_name, String uid, String imageId, String src) {
        try {
            strImageId = fileName;
            this.uid = uid;
            downloaded_file_name = download_file_name;
            String requestString = null;
            HashMap<String, String> data = new HashMap<>();
            JsonSyncRequest jSyncReq = WebServiceMethods.createSearchRequest(mContext, uid, eventCaller.screenID, eventCaller.subtabID, imageId, eventCaller._tabSeq, eventCaller._subtabSeq);
            if (jSyncReq.getApplications().get(0) != null && !jSyncReq.getApplications().get(0).tabs.isEmpty() && jSyncReq.getApplications().get(0).tabs.get(0) != null
                    && !jSyncReq.getApplications().get(0).tabs.get(0).getSubtabs().isEmpty() && jSyncReq.getApplications().get(0).tabs.get(0).getSubtabs().get(0) != null) {
                data = jSyncReq.getApplications().get(0).tabs.get(0).getSubtabs().get(0).getFields();
                data.put("applicationid", (jSyncReq.getApplications().get(0).applicationid == null ? "" : jSyncReq.getApplications().get(0).applicationid));
                data.put("applicantid", (jSyncReq.getApplications().get(0).applicantid == null ? "" : jSyncReq.getApplications().get(0).applicantid));
                data.put("screenid", eventCaller.screenID);
                data.put("uid", uid);
                data.put("id", fileName);
                data.put("type", type);
                data.put("content", cont);
                data.put("src", src);
            } else {
                Tab tabRef = new Tab();
                SubTab subTabRef = new SubTab();
                data.put("applicationid", (jSyncReq.getApplications().get(0).applicationid == null ? "" : jSyncReq.getApplications().get(0).applicationid));
                data.put("applicantid", (jSyncReq.getApplications().get(0).applicantid == null ? "" : jSyncReq.getApplications().get(0).applicantid));
                data.put("screenid", eventCaller.screenID);
                data.put("uid", uid);
                data.put("id", fileName);
                data.put("type", type);
                data.put("content", cont);
                data.put("src", src);

                subTabRef.setFields(data);
                ArrayList<SubTab> mSubtabD = new ArrayList<>();
                mSubtabD.add(subTabRef);
                tabRef.setSubtabs(mSubtabD);
                ArrayList<Tab> mTabD = new ArrayList<>();
                jSyncReq.getApplications().get(0).tabs = mTabD;
            }
            // The map is copied before it is serialised, and entries with null values are dropped.
            requestString = WebServiceMethods.createGenricRequest(mContext, getHashMap(data));

            String URL = CommonUtils.getCurrentActiveServerURL(mContext) + AppConstants.getParamString(AppConstants.GlobalParamEnum.IMAGE_DOWNLOAD_URL);
            new PerformImageAsyncTask(this, mContext, true, mContext.getString(R.string.please_wait), call_type, requestString).execute(URL);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null value fails the instanceof test, so {"a":"x","b":null} gives {"a":"x"}.
     */
    private HashMap<String, String> getHashMap(Map<String, String> mMap) {
        HashMap<String, String> map_data = new HashMap<>();
        for(Map.Entry<String, String> entry : mMap.entrySet()) {
            if (entry.getValue() instanceof String) {
                map_data.put(entry.getKey(), entry.getValue());
            }
        }
        return map_data;
    }


    @Override
    public void onImageDownload(byte[] imageData, String callType) {
        try {
            if (imageData != null) {
                // Call types are compared ignoring case; a call type that matches none of the four
                // branches does nothing.
                if (callType.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.DOWNLOAD_IMAGE_CALL))) {
                    Bitmap bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    if (imageView != null && bmp != null) {
                        imageView.setImageBitmap(bmp);
                    }
                    // Bytes that are not a decodable image show the not-found toast and stop
                    // before the viewer dialog.
                    if (bmp == null) {
                        CommonUtils.showToastCompulsory(mContext, mContext.getString(R.string.data_not_found));
                        return;
                    }
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The bitmap is re-encoded as PNG, which is lossless, so the quality argument
                    // has no effect; the viewer dialog gets these PNG bytes.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    new DialogCreator(mContext).showImageViewerDialog(byteArray);
                } else if (callType.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.DOWNLOAD_PDF_CALL))) {
                    File myPdfFile = CommonUtils.saveFileInAppDirectory(mContext, imageData, "pdf", downloaded_file_name);
                    if(myPdfFile != null && myPdfFile.exists()) {
                        // PDFs are recorded with flag "Y", while XLS and video files use "N". The
                        // file is recorded before it is opened.
                        saveFile(myPdfFile, uid, downloaded_file_name, "pdf", "Y");
                        CommonUtils.viewPdf(mContext, myPdfFile);
                    }
                } else if (callType.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.DOWNLOAD_XSL_CALL))) {
                    File myPdfFile = CommonUtils.saveFileInAppDirectory(mContext, imageData, "xls", downloaded_file_name);
                    if(myPdfFile != null && myPdfFile.exists()) {
                        saveFile(myPdfFile, uid, downloaded_file_name, "xls", "N");
                        CommonUtils.viewXls(mContext, myPdfFile);
                    }
                } else if (callType.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.DOWNLOAD_VIDEO_CALL))) {
                    File myPdfFile = CommonUtils.saveFileInAppDirectory(mContext, imageData, "video", downloaded_file_name);
                    if(myPdfFile != null && myPdfFile.exists()) {
                        saveFile(myPdfFile, uid, downloaded_file_name, "video", "N");
                        CommonUtils.viewVideo(mContext, myPdfFile);
                    }
                }
            } else {
                CommonUtils.showToastCompulsory(mContext, mContext.getString(R.string.data_not_found));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The location string is split on commas, e.g. "12.5,77.3" gives latitude "12.5" and longitude
     * "77.3". An empty string or one with no comma leaves both empty, and getLocation must not
     * return null. The ids of the calling fragment's screen, tab and subtab are passed on.
     */
    private void saveFile (File file, String uid, String fileName, String extension, String flag) {
        String latitude = "", longitude = "";
        String locData = CommonUtils.getLocation();
        if (!locData.isEmpty()) {
            String[] latLongText = locData.split(",");
            if (latLongText.length >= 2) {
                latitude = latLongText[0];
                longitude = latLongText[1];
            }
        }
        saveFilePathForDocument(file, uid, extension, latitude, longitude, fileName, flag, eventCaller.screenID, eventCaller.tabID, eventCaller.subtabID);
    }


    /**
     * To save docs in db
     */
    private static void saveFilePathForDocument(File filePath, String applicationId, String extension, String latitude, String longitude, String fileName, String flag, String screenId, String tabId, String subTabId) {
        // The stored file name is the path read back from a Uri parsed from the file path. The
        // duplicate check compares this same value against the paths already saved for the uid.
        String file = null;
        Uri uri = Uri.parse(filePath.getPath());
        file = uri.getPath();
        String filePathExtn = null;
        if(filePath != null && filePath.exists()) {
            filePathExtn = filePath.getPath();
        }
        if (!checkIfRecordIsAlreadyPresent(applicationId, file)) {
            String strTabId = screenId + "." + tabId + "." + subTabId;
            // The widget id joins screen, tab, subtab and the file path with dots, so each saved
            // file gets its own field entry.
            String widgetid = strTabId + "." + file;
            ScreenConfigHandler.getInstance().setFieldValue(applicationId, screenId, widgetid, _docNameId, "", "", "", "-1", "-1", "DOC");
            // The extension is passed in two argument positions. The tab, repeat, subtab and
            // co-borrower ids come from DocumentsFragment's static fields, not from the calling
            // fragment.
            DocumentHandler.getInstance().saveDocument(applicationId, file, _srlNo, extension, null, "", latitude, longitude, extension, filePathExtn, flag, CommonUtils.getCurrentTime(), DocumentsFragment._tabId, DocumentsFragment._tabRepeatId, DocumentsFragment._subTabId, DocumentsFragment._coborrowerId);
        }
    }

    /**
     *
     * @param applicationId
     * @return true if already data is present
     */
    private static boolean checkIfRecordIsAlreadyPresent (String applicationId, String fileName) {
        // The match compares the whole stored path with the given path. The loop does not stop at
        // the first match, but the result is the same.
        boolean isRecordAlreadyPresent = false;
        // A null or empty document list means no record is present, so the file is saved.
        List<Document> documentsList = DocumentHandler.getInstance().getAllDocuments(applicationId);
        if (documentsList != null && documentsList.size() > 0) {
            for (int index = 0; index < documentsList.size(); index++) {
                String filePath = documentsList.get(index).getFilepath();
                if (filePath != null && filePath.length() > 0) {
                    if (filePath.equals(fileName)) {
                        isRecordAlreadyPresent = true;
                    }
                }
            }
        }
        return isRecordAlreadyPresent;
    }
}
