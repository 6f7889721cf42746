/*
 * Shows one document's images as a horizontal strip inside a RelativeLayout, with a count badge,
 * capture and pick buttons, and cut, paste, merge and delete actions. A constructor records the
 * document, the connector client and the flags. getView must run next and before any save, because
 * it inflates the layout and creates the adapter and text views that the save methods update. Each
 * save first stores a small thumbnail through client.saveDocument and reloads the document to
 * refresh the count and the adapter. It then writes the full content through
 * client.saveDocumentBlob on a new thread, with UpateProcessLog posts to the main looper before
 * and after. The cut-and-paste state, the context and several flags are static, so every instance
 * reads and overwrites the same values.
 */
package com.evveza.corelib.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evveza.corelib.Factory.ImageSelectConnector;
import com.evveza.corelib.Factory.ImageSelectConnectorFactory;
import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.adapters.ImageListRecyclerAdapter;
import com.evveza.corelib.handlers.CommonDataHandler;
import com.evveza.corelib.model.Documents.CutDocuments;
import com.evveza.corelib.model.Documents.DocumentBlob;
import com.evveza.corelib.model.Documents.DocumentName;
import com.evveza.corelib.model.Documents.ImageDetails;
import com.evveza.corelib.utilityclasses.DocumentTouchHelperCallback;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageSelector extends RelativeLayout {


    public RecyclerView _recyclerview_image_list;
    public ImageListRecyclerAdapter _recyclerAdapter;
    public TextView tv_cut_all_selected, tv_merge_all_selected, tv_delete_all_selected, tv_paste_all_selected, tv_count;
    /**
     * Shared by all instances and true once a cut is pending, so any selector built with cut/paste
     * enabled shows its paste button in getView.
     */
    public static boolean _pasteVisible;
    /**
     * Holds the images taken by the latest cut action. It is static so a paste can run on a
     * different selector from the one that cut. A new cut replaces it, and merge, delete and paste
     * clear it.
     */
    public static ArrayList<CutDocuments> _arrayOfCutDocuments = new ArrayList<>();

    /**
     * The last context passed to a full constructor. The save methods show their toasts with it,
     * so it belongs to whichever instance was built most recently.
     */
    public static Context _context;
    public String _docNameId = "";
    public DocumentName _documentName = null;
    public HashMap<String, Object> _userData = new HashMap<>();
    /**
     * The cut action runs only while this is zero, and the full constructors pass its current
     * value to the client.
     */
    public static int _backProcesses = 0;
    public static boolean _isCutPasteVisible = false;
    public static ProgressDialog prgDialog;
    /**
     * Identifies this instance among several selectors and is compared by
     * checkImageSelectorThroughCounter.
     */
    public int _counter = 0;
    private ImageSelectConnector client = null;
    /**
     * Static, so building a selector for a completed document also disables the buttons in any
     * later getView on another instance.
     */
    public static boolean _isStatusCompleted = false;

    /**
     * Gets a client from the factory and leaves the document null, so getView shows no count. The
     * flags keep whatever values the static fields already hold.
     */
    public ImageSelector(final Context context) {
        super(context);
        client = ImageSelectConnectorFactory.getInterfaceClient(null);
    }

    /**
     * Stores the document and flags, then pushes the shared paste and background-process state
     * into the client so it starts in step with other selectors. Overwriting the static context
     * and flags affects every instance.
     */
    public ImageSelector(final Context context, HashMap<String, Object> userData, DocumentName docs_name, boolean isCutPasteVisible, final ImageSelectConnector client, int counter, boolean isStatusCompleted) {
        super(context);
        _userData = userData;
        _documentName = docs_name;
        _isCutPasteVisible = isCutPasteVisible;
        _counter = counter;
        _context = context;
        this.client = client;
        this.client.setPasteVisible(_pasteVisible);
        this.client.setBackProcesses(_backProcesses);
        _isStatusCompleted = isStatusCompleted;
    }

    /**
     * Takes the same steps as the connector constructor but for a ViewImageSelector client, which
     * is held in the same connector field. The save methods check for this type to choose the
     * document id.
     */
    public ImageSelector(final Context context, HashMap<String, Object> userData, DocumentName docs_name, boolean isCutPasteVisible, final ViewImageSelector client, int counter, boolean isStatusCompleted) {
        super(context);
        _userData = userData;
        _documentName = docs_name;
        _isCutPasteVisible = isCutPasteVisible;
        _counter = counter;
        _context = context;
        this.client = client;
        this.client.setPasteVisible(_pasteVisible);
        this.client.setBackProcesses(_backProcesses);
        _isStatusCompleted = isStatusCompleted;
    }

    /**
     * Returns true only when the given counter equals the one passed at construction. For example,
     * 3 against 3 gives true, and 0 against the default of 0 also gives true.
     */
    public boolean checkImageSelectorThroughCounter (int counter) {
        boolean _rv = false;
        if (_counter == counter) {
            _rv = true;
        }
        return _rv;
    }

    public void getView() {
        // The toolbar text views draw their icon glyphs from this asset font, so each button needs
        // it applied.
        final Typeface face = Typeface.createFromAsset(getContext().getAssets(), "fonticon.ttf");
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.image_selector, this, true);
        tv_count = (TextView) findViewById(R.id.tv_count);

        tv_cut_all_selected = (TextView) findViewById(R.id.tv_cut_all_selected);
        tv_cut_all_selected.setTypeface(face);
        tv_delete_all_selected = (TextView) findViewById(R.id.tv_delete_all_selected);
        tv_delete_all_selected.setTypeface(face);
        tv_merge_all_selected = (TextView) findViewById(R.id.tv_merge_all_selected);
        tv_merge_all_selected.setTypeface(face);
        tv_paste_all_selected = (TextView) findViewById(R.id.tv_paste_all_selected);
        tv_paste_all_selected.setTypeface(face);

        _recyclerview_image_list = (RecyclerView) findViewById(R.id.recyclerview_image_list);
        // Paste shows only when cut/paste is allowed and a cut is pending. When cut/paste is off,
        // both cut and paste are hidden whatever the pending state.
        if (_isCutPasteVisible) {
            if (_pasteVisible) {
                tv_paste_all_selected.setVisibility(View.VISIBLE);
            } else {
                tv_paste_all_selected.setVisibility(View.GONE);
            }
        } else {
            tv_paste_all_selected.setVisibility(GONE);
            tv_cut_all_selected.setVisibility(GONE);
        }
        // The minimal constructor leaves the document null, and in that case the badge keeps its
        // layout text.
        if (_documentName!=null) {
            ArrayList<ImageDetails> arrImageDetails = _documentName.getImageDetails();
            tv_count.setText(String.valueOf(arrImageDetails.size()));
        }


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        _recyclerview_image_list.setLayoutManager(linearLayoutManager);
        // The adapter receives the badge, the toolbar views and this selector, so it can update
        // them itself when the selection or content changes.
        _recyclerAdapter = new ImageListRecyclerAdapter(getContext(), client, _documentName, tv_count, tv_cut_all_selected, tv_delete_all_selected, tv_merge_all_selected, tv_paste_all_selected, _userData, this);
        _recyclerview_image_list.setAdapter(_recyclerAdapter);


        // Passes touch gestures on the list to the callback, which acts on the same adapter.
        DocumentTouchHelperCallback callback = new DocumentTouchHelperCallback(_recyclerAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(_recyclerview_image_list);

        TextView tv_capture = (TextView) findViewById(R.id.tv_capture);
        tv_capture.setTypeface(face);

        TextView tv_pick = (TextView) findViewById(R.id.tv_pick);
        tv_pick.setTypeface(face);

        TextView tv_check = (TextView) findViewById(R.id.tv_check);
        tv_check.setTypeface(face);


        LinearLayout mRelativeLayoutTag = (LinearLayout) findViewById(R.id.rl_count);
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setColor(getContext().getResources().getColor(R.color.tag_background));
        mRelativeLayoutTag.setBackground(gd);

        LinearLayout mRelativeLayoutTagShape = (LinearLayout) findViewById(R.id.rl_count_shape);
        mRelativeLayoutTagShape.setBackground(CommonUtils.setCirculerShadowBG(getContext(), getContext().getResources().getColor(R.color.blue_section_theme)));

        final LinearLayout mRelativeLayoutDocDetail = (LinearLayout) findViewById(R.id.ll_docDetails);
        GradientDrawable shapeDocDetail = new GradientDrawable();
        shapeDocDetail.setShape(GradientDrawable.RECTANGLE);
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so this
        // rounds only the top corners by 10 px. The option bar below rounds only its bottom
        // corners, so the two panels join as one card.
        shapeDocDetail.setCornerRadii(new float[]{10, 10, 10, 10, 0, 0, 0, 0});
        shapeDocDetail.setColor(Color.parseColor("#6e7e91"));
        mRelativeLayoutDocDetail.setBackground(shapeDocDetail);

        final LinearLayout mRelativeLayoutOptionbar = (LinearLayout) findViewById(R.id.rl_optionbar);
        GradientDrawable shapeOptionBar = new GradientDrawable();
        shapeOptionBar.setShape(GradientDrawable.RECTANGLE);
        shapeOptionBar.setCornerRadii(new float[]{0, 0, 0, 0, 10, 10, 10, 10});
        shapeOptionBar.setColor(Color.parseColor("#636e7a"));
        mRelativeLayoutOptionbar.setBackground(shapeOptionBar);

        LinearLayout imagePickBtnContainer = (LinearLayout) findViewById(R.id.ll_pick_image);
        // Picking and capturing are handed to the host activity. Both casts require the view's
        // context to be a ListingActivity, otherwise a click throws ClassCastException.
        imagePickBtnContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                ((ListingActivity) getContext()).pickAnyFileIntent();
            }
        });
        final LinearLayout imageCaptureBtnContainer = (LinearLayout) findViewById(R.id.ll_capture_image);
        imageCaptureBtnContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListingActivity) getContext()).captureFileIntent();
            }
        });

        // For a completed document, every action button and both add buttons are disabled.
        // Attaching click listeners afterwards does not re-enable them.
        if (_isStatusCompleted) {
            tv_cut_all_selected.setEnabled(false);
            tv_delete_all_selected.setEnabled(false);
            tv_merge_all_selected.setEnabled(false);
            tv_paste_all_selected.setEnabled(false);
            imagePickBtnContainer.setEnabled(false);
            imageCaptureBtnContainer.setEnabled(false);
        }
        tv_merge_all_selected.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a cut pending, merge runs only if the cut list has entries, and it first
                // discards the pending cut in both the client and this class. If the pending flag
                // is set but the list is empty, the click does nothing.
                if (_pasteVisible) {
                    if (_arrayOfCutDocuments.size() > 0) {

                        client.clearArrayOfCutDocuments();
                        _arrayOfCutDocuments.clear();
                        _recyclerAdapter.MergeAllSelectedImages();
                        _pasteVisible = false;
                        client.setPasteVisible(_pasteVisible);
                        tv_paste_all_selected.setVisibility(GONE);
                    }

                } else {
                    _recyclerAdapter.MergeAllSelectedImages();
                }
            }
        });
        tv_delete_all_selected.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same gating as merge, but the list is redrawn in every case, even when
                // nothing was deleted.
                if (_pasteVisible) {

                    if (_arrayOfCutDocuments.size() > 0) {
                        client.clearArrayOfCutDocuments();
                        _arrayOfCutDocuments.clear();
                        _recyclerAdapter.DeleteAllImage();
                        _pasteVisible = false;
                        client.setPasteVisible(_pasteVisible);
                        tv_paste_all_selected.setVisibility(GONE);
                    }
                } else {

                    _recyclerAdapter.DeleteAllImage();
                }


                _recyclerAdapter.notifyDataSetChanged();
            }
        });
        tv_cut_all_selected.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cutting is refused while the shared background counter is non-zero, and a toast
                // is shown instead. Otherwise the adapter's selection becomes the shared cut list,
                // it is handed to the client with the user data, and paste is shown.
                if (_backProcesses == 0) {
                    _arrayOfCutDocuments = _recyclerAdapter.cutAllSelectedImages();
                    client.setArrayOfCutDocuments(_arrayOfCutDocuments, _userData);
                    _recyclerAdapter.notifyDataSetChanged();
                    _pasteVisible = true;
                    client.setPasteVisible(_pasteVisible);
                    tv_paste_all_selected.setVisibility(VISIBLE);
                } else {
                    Toast.makeText(getContext(), "Let Image to be saved", Toast.LENGTH_LONG).show();
                }
            }
        });
        tv_paste_all_selected.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pastes into this selector's document. The adapter supplies the cut entries and
                // the client moves them. The document is then reloaded so the adapter and badge
                // show the new contents, and the shared flag and list are reset.
                tv_paste_all_selected.setVisibility(GONE);
                ArrayList<CutDocuments> _arrayOfCutAllSelectedDoc = _recyclerAdapter.pasteAllSelectedImages();
                client.cutAndPaste(_arrayOfCutAllSelectedDoc, _userData);
                _arrayOfCutAllSelectedDoc.clear();
                _documentName = client.getDocumentName(_userData);

                _recyclerAdapter.setDocName(_documentName);

                // The count is taken from the reloaded document.
                tv_count.setText(String.valueOf(_documentName.getImageDetails().size()));
                _pasteVisible = false;
                _arrayOfCutDocuments.clear();
            }
        });

    }

    // Downsamples the bitmap recursively until its allocation fits within maxKBs
    private static Bitmap compressImage(Bitmap image, int maxKBs) {
        // PNG at quality 100 is lossless, so the byte array carries the full bitmap for decoding
        // again at a smaller sample size.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] byteArray = outputStream.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this decode reads only the dimensions and returns no
        // bitmap. The sample size is taken from the source allocation instead.
        options.inJustDecodeBounds = true;
        Bitmap bmpPic = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
        // KB here means thousands of bytes. For example, a 4000x3000 ARGB_8888 image allocates
        // 48,000,000 bytes, or 48000 KB. With maxKBs at 4096 the ratio is 11, so inSampleSize is
        // 11/4 = 2. A ratio from 1 to 7 also gives 2, and a ratio of 0 gives 1.
        int memoryAllocated = image.getAllocationByteCount() / 1000;
        int ratio = memoryAllocated / maxKBs;
        options.inSampleSize = (ratio >= 8) ? (ratio / 4) : ((ratio >= 1) ? 2 : 1);

        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];
        // If decoding runs out of memory, the current bitmap is returned as it is, which may still
        // be above the limit.
        try {
            bmpPic = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            return image;
        }
        memoryAllocated = bmpPic.getAllocationByteCount() / 1000;
        // Each pass with a ratio of at least 1 at least halves both sides. Continuing the example,
        // the 2000x1500 result allocates 12000 KB, giving ratio 2 and sample 2. That yields
        // 1000x750 at 3000 KB, which is returned.
        return (memoryAllocated > maxKBs) ? compressImage(bmpPic, maxKBs) : bmpPic;
    }

    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize;

        // An image already within the requested box keeps sample size 1. Otherwise the smaller of
        // the two rounded side ratios is used.
        if (height <= reqHeight && width <= reqWidth) {
            inSampleSize = 1;
        } else {
            inSampleSize = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = (inSampleSize < widthRatio) ? inSampleSize : widthRatio;
        }

        // Grow the sample size until the decoded pixel count fits twice the requested area
        float totalPixels = width * height;
        float maxPixels = reqWidth * reqHeight * 2;
        // For example, a 3000-wide by 1000-high image with a 500x500 request gives side ratios of
        // 6 and 2, so 2. Then 3,000,000 pixels over 4 is 750,000, above the 500,000 limit, so the
        // size grows to 3, giving 333,333.
        while (totalPixels / (inSampleSize * inSampleSize) > maxPixels) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    public void saveFilePathOfCaptured(byte[] bitMapBytes, String docType, String docName, String fileSizeStr, Uri path) {
        // Requires getView to have run and a document to be set, since the id, the badge and the
        // adapter are all used. srl_number starts at -1 and is replaced by the number saveDocument
        // returns.
        _docNameId = _documentName.getDocumentId();
        int srl_number = -1;
        int DrawableLogo = 0;
        Bitmap bitmap = null;

        // The extension selects a logo bitmap, and that logo becomes the stored thumbnail; any
        // other kind gets the default image.
        switch (docType) {
            case "txt":
                DrawableLogo = R.drawable.text_txt;
                bitmap = BitmapFactory.decodeResource(getResources(), DrawableLogo);
                break;
            case "pdf":
                DrawableLogo = R.drawable.pdf_logo;
                bitmap = BitmapFactory.decodeResource(getResources(), DrawableLogo);
                break;

            case "xls":
            case "xlsx":
                DrawableLogo = R.drawable.excel_office_logo;
                bitmap = BitmapFactory.decodeResource(getResources(), DrawableLogo);
                break;

            case "doc":
            case "docx":
                DrawableLogo = R.drawable.word_office_logo;
                bitmap = BitmapFactory.decodeResource(getResources(), DrawableLogo);
                break;

            default:
                DrawableLogo = R.drawable.default_image;
                bitmap = BitmapFactory.decodeResource(getResources(), DrawableLogo);
                break;
        }


        // The logo is encoded as lossless PNG and stored as the list thumbnail, while the file
        // bytes themselves are saved separately below.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();


        // For a ViewImageSelector client, the document id comes from setFieldValue(false) instead
        // of the current document.
        if (client instanceof ViewImageSelector) {
            _docNameId = client.setFieldValue(false);
        }
        srl_number = client.saveDocument(_docNameId, srl_number, byteArray, "", docName, fileSizeStr, docType, null, "n", CommonUtils.getCurrentTime(), _userData);
        // Reloading after the save makes the badge count include the new entry.
        _documentName = client.getDocumentName(_userData);


        tv_count.setText(String.valueOf(_documentName.getImageDetails().size()));
        _recyclerAdapter.setDocName(_documentName);

        _recyclerAdapter.notifyDataSetChanged();


        DocumentBlob mDocumentBlob = new DocumentBlob();
        mDocumentBlob.setDocId(_docNameId);
        mDocumentBlob.setSrlNo(srl_number);

        Toast.makeText(_context, "Being Compress", Toast.LENGTH_LONG).show();
        final byte[] fileBytes = bitMapBytes;
        // The blob write runs off the main thread, with UpateProcessLog posts of +1 and -1 sent to
        // the main looper before and after it. The raw file bytes are stored unchanged under the
        // id and serial number returned for the thumbnail, which ties the content to that entry.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new UpateProcessLog(1, getContext()));
                mDocumentBlob.setFileByteContent(fileBytes);
                client.saveDocumentBlob(mDocumentBlob.getDocId(), mDocumentBlob.getSrlNo(), fileBytes, _userData);
                mainHandler.post(new UpateProcessLog(-1, getContext()));
            }
        };
        Thread thread = new Thread(r);
        thread.start();
    }

    public void saveFilePathOfCaptured(final Bitmap pImageBitMap, String docType, String docName, String fileSizeStr) {
        _docNameId = _documentName.getDocumentId();
        Bitmap mBitmap = pImageBitMap;

        int width = mBitmap.getWidth();

        int height = mBitmap.getHeight();

        // For example, a 4000x3000 bitmap gives a 64x48 thumbnail, since 3000 * 64/4000 = 48.
        int bounding = 64;

        int srl_number = -1;

        // Thumbnail with a fixed width that keeps the source aspect ratio
        final Bitmap bitmap = ThumbnailUtils.extractThumbnail(mBitmap, bounding, (int) (height * ((double) bounding / width)));


        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        // As in the byte-array overload, a ViewImageSelector client supplies the document id
        // through setFieldValue(false).
        if (client instanceof ViewImageSelector) {
            _docNameId = client.setFieldValue(false);
        }
        srl_number = client.saveDocument(_docNameId, srl_number, byteArray, "", docName, fileSizeStr, docType, null, "n", CommonUtils.getCurrentTime(), _userData);
        _documentName = client.getDocumentName(_userData);
        tv_count.setText(String.valueOf(_documentName.getImageDetails().size()));
        _recyclerAdapter.setDocName(_documentName);

        DocumentBlob mDocumentBlob = new DocumentBlob();
        mDocumentBlob.setDocId(_docNameId);
        mDocumentBlob.setSrlNo(srl_number);

        Toast.makeText(_context, "Being Compress", Toast.LENGTH_LONG).show();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new UpateProcessLog(1, getContext()));
                int maxImgSize = 0;
                try {
                    // The limit comes from a setting, in KB. Values below 1024 and anything that
                    // fails to parse fall back to 1024, and the full image may use four times
                    // that, for example 4096 KB.
                    maxImgSize = Integer.parseInt(CommonDataHandler.getInstance().getSettingFieldValue(AppConstants.getParamString(AppConstants.GlobalParamEnum.IMGCOMPSIZE)));
                    if (maxImgSize < 1024) {
                        maxImgSize = 1024;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    maxImgSize = 1024;
                }
                int maxDocSize = 4 * maxImgSize;

                // Here KB means units of 1024 bytes. A 4000x3000 ARGB_8888 bitmap is 46,875 KB,
                // above 4096, so it is downsampled, while a bitmap under the limit is stored at
                // full size.
                int memoryAllocated = pImageBitMap.getAllocationByteCount() / 1024;
                if (maxDocSize <= memoryAllocated) {
                    Bitmap loadedImage1 = compressImage(pImageBitMap, maxDocSize);
                    mDocumentBlob.setDocBitmap(loadedImage1);
                } else {
                    mDocumentBlob.setDocBitmap(pImageBitMap);
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Either bitmap is re-encoded as lossless PNG, so the stored bytes are PNG
                // whatever the source format.
                mDocumentBlob.getDocBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();

                client.saveDocumentBlob(mDocumentBlob.getDocId(), mDocumentBlob.getSrlNo(), byteArray, _userData);

                mainHandler.post(new UpateProcessLog(-1, getContext()));
            }
        };
        Thread thread = new Thread(r);
        thread.start();
    }

    /**
     * Creates, shows and returns a non-cancelable spinner dialog and keeps it in the static field,
     * so other code can reach the one shown most recently. Replacing the field drops the earlier
     * reference without dismissing that dialog.
     */
    public static ProgressDialog ProgressDialog(Context context, String message) {
        prgDialog = new ProgressDialog(context);
        prgDialog.setMessage(message);
        prgDialog.setIndeterminate(true);
        prgDialog.setCancelable(false);
        prgDialog.show();
        return prgDialog;
    }


    /**
     * Only redraws the list after a merge; the document and the badge are not reloaded here.
     */
    public void MergeComplete() {

        _recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Rejects the whole inserted text when any character is a surrogate or of type OTHER_SYMBOL,
     * or when the inserted text appears within the block set.
     */
    private class EmojiExcludeFilter implements InputFilter {
        private String blockCharacterSet = "~#^|$%&*!()[]{}€_:;/£=-@<>¢¥¦"
        +"`,÷°±?+.×√θπ∑≈≠≡≤≥©«§¿¶¢¤₩•«»¡₹≠∴∝‰₧ƒ₤₣₫₪₨₱денTT$≅Δ∆▲▼►◄⌂▵'\\'●\"\'";

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE
                        || type == Character.OTHER_SYMBOL) {
                    return "";
                }
                // The test uses the whole inserted text, not the current character. A single typed
                // character from the set matches, while a multi-character paste matches only if it
                // is a contiguous run of the set.
                if (source != null && blockCharacterSet.contains(("" + source))) {
                    return "";
                }
            }
            // Returning null keeps the inserted text unchanged, including for an empty insertion
            // where the loop does not run, while returning "" drops it.
            return null;
        }
    }
}
