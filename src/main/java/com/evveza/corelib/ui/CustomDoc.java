package com.evveza.corelib.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.TabsFragment;
import com.evveza.corelib.handlers.DocumentHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.pojoclasses.Fields;
import com.evveza.corelib.utils.CommonUtils;

import java.io.ByteArrayOutputStream;

/**
 * Button of a field with action "document": a tap captures or picks a file through the
 * ListingActivity, which hands the result to the CustomDoc it holds in mCustomDoc, through
 * saveFilePathOfCaptured. Each file is saved through DocumentHandler under a new doc id, the ids
 * are kept comma-separated in the field's value and shown in the photo container held under the
 * R.string.tag key.
 */
public class CustomDoc extends Button implements View.OnClickListener {

    public TabsFragment eventCaller = null;

    private Fields mField = null;
    private String uid = null;
    private String screenId = null;
    private String tabId = null;
    private String tabSeq = null;
    private String subtabId = null;
    private String subtabSeq = null;
    private String gridId = null;
    private String gridSeq = null;

    public CustomDoc(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public CustomDoc(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * Keys come from the given TabsFragment, else from the one shown last.
     */
    public void setFrgamentObject(Fragment fragment) {
        if (fragment instanceof TabsFragment)
            this.eventCaller = (TabsFragment) fragment;
        else
            this.eventCaller = TabsFragment._instance;

        if (eventCaller != null) {
            uid = eventCaller.uid;
            screenId = eventCaller.screenID;
            tabId = eventCaller.tabID;
            tabSeq = eventCaller._tabSeq;
            subtabId = eventCaller.subtabID;
            subtabSeq = eventCaller._subtabSeq;
            gridId = eventCaller.grid_id;
            gridSeq = eventCaller.grid_seq;
        }
    }

    /**
     * A Fields tag shows the documents already stored; keyed tags are kept as they are.
     */
    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        if (tag instanceof Fields) {
            mField = (Fields) tag;
            showDocuments();
        }
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(getContext())
                .setItems(new String[]{"Capture", "Pick a file"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ListingActivity.mCustomDoc = CustomDoc.this;
                        if (which == 0) {
                            ((ListingActivity) getContext()).captureFileIntent();
                        } else {
                            ((ListingActivity) getContext()).pickAnyFileIntent();
                        }
                    }
                }).show();
    }

    /**
     * A captured photo.
     */
    public void saveFilePathOfCaptured(Bitmap bitmap, String docType, String docName, String fileSizeStr) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        saveDocument(stream.toByteArray(), getThumbnail(bitmap), docType, docName, fileSizeStr);
    }

    /**
     * A picked file; only an image gets a thumbnail.
     */
    public void saveFilePathOfCaptured(byte[] fileBytes, String docType, String docName, String fileSizeStr, Uri path) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(fileBytes, 0, fileBytes.length);
        saveDocument(fileBytes, bitmap != null ? getThumbnail(bitmap) : null, docType, docName, fileSizeStr);
    }

    private byte[] getThumbnail(Bitmap bitmap) {
        int bounding = 64;
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, bounding, (int) (bitmap.getHeight() * ((double) bounding / bitmap.getWidth())));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Stored the way ViewImageSelector stores its images (document type "", serial number from the
     * table), then the doc id is appended to the field's value.
     */
    private void saveDocument(byte[] fileBytes, byte[] thumbnail, String docType, String docName, String fileSizeStr) {
        String docId = tabId + "_" + subtabId + "_" + System.currentTimeMillis();
        int srlNo = DocumentHandler.getInstance().saveDocument(uid, tabId, tabSeq, subtabId, subtabSeq, docId, -1, "",
                thumbnail, "", docName, fileSizeStr, docType, null, "n", CommonUtils.getCurrentTime());
        DocumentHandler.getInstance().saveDocumentBlob(uid, docId, srlNo, "", fileBytes, tabId, tabSeq, subtabId, subtabSeq);

        String value = ScreenConfigHandler.getInstance().getFieldValue(uid, mField.getId(), gridId, gridSeq, tabSeq, subtabSeq);
        value = (value == null || value.length() == 0) ? docId : value + "," + docId;
        ScreenConfigHandler.getInstance().setFieldValue(uid, screenId, mField.getId(), value, mField.getAlias(), gridId, gridSeq, tabSeq, subtabSeq);
        showDocuments();
        if (eventCaller != null) {
            eventCaller.onChange(mField);
        }
    }

    private void showDocuments() {
        ViewGroup container = (ViewGroup) getTag(R.string.tag);
        if (eventCaller != null && container != null && mField != null) {
            container.removeAllViews();
            eventCaller.setImagesToView(container, mField.getId());
        }
    }
}
