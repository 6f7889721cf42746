/*
 * Binds a document's images as cards in a RecyclerView and runs the per-image and bulk actions of
 * the image screen. Each card shows a decoded thumbnail, an editable tag and a dark cover that
 * marks the image as selected. A long press selects an image; a plain click either clears that
 * cover or opens the item. Image extensions open a dialog that shows the scaled thumbnail first
 * and then the full blob loaded on a worker thread; other extensions are written to a cache file
 * and passed to ListingActivity. The host calls the bulk methods for delete, merge, cut and paste,
 * which act on the items whose selected flag is set and go through the ImageSelectConnector
 * client. State is shared with ImageSelector through its static fields, and each method reads the
 * image list through getImagesList from the current DocumentName.
 */
package com.evveza.corelib.adapters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evveza.corelib.Factory.ImageSelectConnector;
import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.interfaces.ItemTouchHelperAdapter;
import com.evveza.corelib.model.Documents.CutDocuments;
import com.evveza.corelib.model.Documents.DocumentName;
import com.evveza.corelib.model.Documents.ImageDetails;
import com.evveza.corelib.ui.ImageSelector;
import com.evveza.corelib.ui.ViewImageSelector;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageListRecyclerAdapter extends RecyclerView.Adapter<ImageListRecyclerAdapter.CardHolder> implements ItemTouchHelperAdapter {

    /**
     * Connector used for every database read and write here: blobs, tags, deletes, saves, reloads
     * and reordering.
     */
    public ImageSelectConnector client = null;
    public Context _context;
    /**
     * Document that backs the adapter. Delete and merge replace it with a fresh copy reloaded from
     * the client. While it is null, getImagesList yields an empty list.
     */
    private DocumentName _documentName;
    /**
     * Label showing how many images the document has; DeleteAllImage rewrites it after a delete.
     */
    private TextView tv_count;
    /**
     * Paste-all label; it is hidden together with ImageSelector._pasteVisible after a drop or a
     * delete.
     */
    private TextView tv_paste_all_selected;
    private ImageSelector _parent;
    /**
     * Opaque map passed unchanged into each client call.
     */
    private HashMap<String, Object> _userData;


    /**
     * Only keeps references; nothing is loaded or bound until the RecyclerView asks for the item
     * count and view holders.
     */
    public ImageListRecyclerAdapter(Context context, ImageSelectConnector client, DocumentName doc, TextView tv_count,
                                    TextView tv_cancel_merge, TextView tv_paste_all_cut, TextView tv_cut_all_selected,
                                    TextView tv_paste_all_selected, HashMap<String, Object> userData, ImageSelector parent) {
        this._context = context;
        this.client = client;
        this._documentName = doc;
        this.tv_count = tv_count;
        this.tv_paste_all_selected = tv_paste_all_selected;
        this._userData = userData;
        this._parent = parent;
    }


    /**
     * Called repeatedly while a card is dragged. It only animates the move with notifyItemMoved;
     * the list and its serial numbers stay as they are until onItemDrop. Returning false while
     * ImageSelector._isStatusCompleted is set refuses the move, so a completed document cannot be
     * reordered.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if(!ImageSelector._isStatusCompleted) {
            notifyItemMoved(fromPosition, toPosition);

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public void onItemDrop() {
    }

    /**
     * Serial numbers are read for both positions before updateDocPickDropArray rewrites them, so
     * the client gets the original srlNo of the dragged item and of the target slot. After the
     * local rearrangement, any pending cut list is cleared and paste is hidden, since stored cut
     * entries hold serial numbers that this reorder can change.
     */
    @Override
    public void onItemDrop(int fromPosition, int toPosition) {

        // Equal positions mean the card was picked up and released in place, so nothing is written
        // and nothing is rebound.
        if (fromPosition != toPosition) { //Something Drop here. It is a DROP Event

            //Update Database about Pick & Drop Event
            client.updateDocumentPickAndDrop(_documentName.getDocumentId(),
                    getImagesList().get(fromPosition).getSrlNo(),
                    getImagesList().get(toPosition).getSrlNo(),
                    _userData);

            //Basically Arrange the Local Adapter
            updateDocPickDropArray(fromPosition, toPosition);

            ImageSelector._arrayOfCutDocuments.clear();
            ImageSelector._pasteVisible = false;
            tv_paste_all_selected.setVisibility(View.GONE);

            // A full rebind is used because every row between the two positions has a new position
            // and serial number.
            notifyDataSetChanged();
        }
    }


    /**
     * Swaps the backing document and rebinds all rows, so the item count and cards follow the new
     * document's image list.
     */
    public void setDocName(DocumentName document) {
        this._documentName = document;
        notifyDataSetChanged();
    }

    @Override
    public ImageListRecyclerAdapter.CardHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The card is inflated with a null parent, so any layout_ attributes on the card's root
        // are not applied from the RecyclerView.
        View v = LayoutInflater.from(_context).inflate(R.layout.cardview_image, null);
        return new CardHolder(v);
    }

    //**** CARDVIEW HOLDER ****//
    @Override
    public void onBindViewHolder(ImageListRecyclerAdapter.CardHolder holder, int index) {
        ImageDetails imageDetails = getImagesList().get(index);
        // Thumbnail bytes are read through operateonDocThumbnailBytes with a null argument, here
        // and wherever the adapter needs them.
        if (imageDetails.operateonDocThumbnailBytes(null) != null) {

            Bitmap bp = BitmapFactory.decodeByteArray(imageDetails.operateonDocThumbnailBytes(null),
                    0, imageDetails.operateonDocThumbnailBytes(null).length);

            holder._iv_captured_picked.setImageBitmap( bp );
            
        } else {
        	
        	holder._iv_captured_picked.setImageBitmap( null );
        	
        }
        // The bound index is stored as a tag on both the image and its cover.
        holder._iv_captured_picked.setTag(index);
        holder._iv_captured_picked_cover.setTag(index);

        // The text is set before the tag. On a fresh holder the tag is still null, so the
        // TextWatcher ignores this programmatic setText and does not write the tag back to the
        // client.
        holder._tagEditText.setText(imageDetails.getTag());
        holder._tagEditText.setTag(index);

        // The cover stays hidden unless the item's selected flag is set.
        if(getImagesList().get(index).isSelected()) {
            holder._iv_captured_picked_cover.setVisibility(View.VISIBLE);

        } else {
            holder._iv_captured_picked_cover.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return getImagesList().size();
    }

    /**
     * Builds the cover background once per holder and wires the listeners. Each listener resolves
     * its item through getAdapterPosition when the event fires, not from the index given at bind
     * time.
     */
    class CardHolder extends RecyclerView.ViewHolder {

        private ImageView _iv_captured_picked; //Front Image
        private EditText _tagEditText;
        private RelativeLayout _iv_captured_picked_cover;   //Overlap View on Long click
        private TextView tv_delete_image;

        CardHolder(View v) {
            super(v);

            _iv_captured_picked = (ImageView) v.findViewById(R.id.iv_captured_picked);
            _iv_captured_picked_cover = (RelativeLayout) v.findViewById(R.id.iv_captured_picked_cover);

            // The cover is a rectangle with eight radius values, one x,y pair for each of the four
            // corners, filled with a semi-transparent black and drawn over the image when it is
            // selected.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadii(new float[]{2, 2, 2, 2, 2, 2, 2, 2});
            shape.setColor(Color.parseColor("#99000000"));
            _iv_captured_picked_cover.setBackground(shape);

            _tagEditText = (EditText) v.findViewById(R.id.tag_edittext);

            // Marks the item selected and shows the cover only while the document is not
            // completed. Returning true consumes the press, so no click follows it.
            _iv_captured_picked.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if(!ImageSelector._isStatusCompleted) {
                        _iv_captured_picked_cover.setVisibility(View.VISIBLE);
                        int pos = getAdapterPosition();
                        getImagesList().get(pos).setIsSelected(true);
                    }

                    return true;
                }
            });

            // The click always clears the selected flag first. If the cover was showing, the click
            // only deselects the image; otherwise it opens the item.
            _iv_captured_picked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    getImagesList().get(getAdapterPosition()).setIsSelected(false);

                    if(_iv_captured_picked_cover.getVisibility() == View.VISIBLE) {
                        _iv_captured_picked_cover.setVisibility(View.GONE);
                    } else {

                        //Normal Click phase: View in Bigger Dialog
                        final Bitmap fullImage[] = {null};
                        // A missing or empty extension is treated as png, so such items take the
                        // image-dialog path.
                        String extn = getImagesList().get(getAdapterPosition()).getExtn();
                        if (extn == null || extn.isEmpty()) {
                            extn = "png";
                        }
                        // Five image extensions are compared case-insensitively. For example,
                        // "JPG" takes the dialog path and "pdf" takes the file path.
                        if (extn.equalsIgnoreCase("png") || extn.equalsIgnoreCase("jpg") || extn.equalsIgnoreCase("jpeg")
                                || extn.equalsIgnoreCase("gif") || extn.equalsIgnoreCase("bmp")) {

                            byte[] thumbBytes = getImagesList().get(getAdapterPosition()).operateonDocThumbnailBytes(null);
                            if (thumbBytes != null) {
                                fullImage[0] = BitmapFactory.decodeByteArray(thumbBytes, 0, thumbBytes.length);
                            }

                            //This is to get all the screen parameter and to calculate and reduce bitmap for THUMBNAIL
                            WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
                            DisplayMetrics metrics = new DisplayMetrics();
                            wm.getDefaultDisplay().getMetrics(metrics);
                            final int screenHeight = metrics.heightPixels;
                            final int screenWidth = metrics.widthPixels;

                            //Scale the thumbnail to the screen before the full image is loaded
                            Bitmap reduceThumbBitmap = fullImage[0] == null ? null : Bitmap.createScaledBitmap(
                                    fullImage[0],
                                    (int) (screenWidth * 0.7),
                                    (int) (screenHeight * 0.7),
                                    true);

                            // The dialog appears at once with the scaled thumbnail, or with an
                            // empty image when no thumbnail decoded, and it is handed to the
                            // worker so the full image can replace it.
                            final Dialog dialog = showImage(reduceThumbBitmap);

                            // this code will fetch the full Image Blob from database and then show it on Dialog Image
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {

                                    // The adapter position is read again on the worker thread, at
                                    // the time the blob is fetched.
                                    byte[] bytes = client.getDocumentBlob( getImagesList().get(getAdapterPosition()).getSrlNo(), _userData);

                                    if( bytes != null ) {
                                        fullImage[0] = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
                                    }

                                    //Some error in Fetching Original Image
                                    if (fullImage[0] == null) {
                                        byte[] thumb = getImagesList().get(getAdapterPosition()).operateonDocThumbnailBytes(null);
                                        if (thumb != null) {
                                            fullImage[0] = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
                                        }
                                    }

                                    if (fullImage[0] == null) {
                                        return;
                                    }

                                    // The full image gets the same 70 percent screen scaling as
                                    // the thumbnail, so both fill the dialog the same way.
                                    Bitmap reduceOriginalBitmap = Bitmap.createScaledBitmap(
                                            fullImage[0],
                                            (int) (screenWidth * 0.7),
                                            (int) (screenHeight * 0.7),
                                            true);

                                    // The scaled bitmap and dialog are posted to the main looper
                                    // as an OriginalImage, because views may only be changed on
                                    // the UI thread.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new OriginalImage(dialog, reduceOriginalBitmap));
                                }
                            };

                            // Each click starts its own thread; no executor or cancellation is
                            // involved.
                            new Thread(runnable).start();

                        } else {
                            //Other documents: write to a local file and open it

                            File pdfLocalFile = null;
                            FileOutputStream os = null;
                            BufferedReader br = null;
                            try {

                                // Files go in a documents folder under the app cache. mkdirs
                                // returns false when the folder already exists, and that result is
                                // not checked.
                                File documents = new File(_context.getCacheDir(), "documents");
                                documents.mkdirs();
                                // Every non-image document is written to the same file name in
                                // the app's own cache, so each open overwrites the last; the
                                // viewer reads it through the app's file provider.
                                pdfLocalFile = new File(documents, "myfile." + extn);

                                // In this branch the blob is fetched on the UI thread. A null blob
                                // makes os.write throw, which is handled by the catch below.
                                byte[] bytes = client.getDocumentBlob( getImagesList().get(getAdapterPosition()).getSrlNo(), _userData);

                                os = new FileOutputStream(pdfLocalFile);
                                os.write(bytes);
                                System.out.println("Write bytes to file.");

                                      /*
                                    Check file :whether it is saved Locally
                                     */
                                br = new BufferedReader(new FileReader(pdfLocalFile));
                                String content;
                                while ((content = br.readLine()) != null)
                                    System.out.println(content);
                                // Both streams are closed before the file is handed on. The
                                // finally block covers the paths where an exception skipped these
                                // lines.
                                br.close();
                                os.close();

                                ((ListingActivity) _context).openFile(_context, pdfLocalFile);


                            } catch (Exception e) {
                                // Any failure while writing or opening is printed and reported
                                // to the user with a toast.
                                e.printStackTrace();
                                // The toast runs on the click's own UI thread, so it can be shown
                                // directly.
                                Toast.makeText(_context, "Unable to open the document", Toast.LENGTH_LONG).show();
                            } finally {
                                // Both helpers accept null, so streams that were never opened are
                                // skipped.
                                closeQuietly(br);
                                closeQuietly(os);
                            }

                        }

                    }

                }
            });


            // Both onTextChanged and afterTextChanged send the EditText's whole current text with
            // the item's srlNo, resolved through getAdapterPosition. A null tag means the holder
            // has never been bound, and then nothing is sent.
            _tagEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (_tagEditText.getTag() == null)
                        return;

                    client.updateImageTag(getImagesList().get(getAdapterPosition()).getSrlNo(),
                            _tagEditText.getText().toString(), _userData);

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (_tagEditText.getTag() == null)
                        return;

                    client.updateImageTag(getImagesList().get(getAdapterPosition()).getSrlNo(),
                            _tagEditText.getText().toString(), _userData);

                }
            });
        }
    }

    /**
     * Returns the current document's image list, or a new empty list when no document is set. With
     * no document, counts and binds therefore see zero items instead of failing.
     */
    private ArrayList<ImageDetails> getImagesList() {
        ArrayList imageDetails = new ArrayList();
        if ( this._documentName != null) {
            imageDetails = this._documentName.getImageDetails();
        }
        return imageDetails;
    }

    /**
     * Closes a stream if it is non-null and swallows any IOException from close, so cleanup in
     * finally cannot replace the original error.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Builds an untitled dialog with a transparent window background and one ImageView that fills
     * it. The dialog is shown before it is returned, so the caller can update the image later.
     */
    private Dialog showImage(Bitmap bitmap) {

        Dialog builder = new Dialog(_context);

        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (builder.getWindow() != null) {
            builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        // The dismiss listener does nothing; the dialog holds no state that would need releasing.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                //nothing;
            }
        });

        ImageView imageView = new ImageView(_context);
        imageView.setId(0);
        imageView.setImageBitmap(bitmap);
        builder.addContentView(imageView, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT)
        );
        builder.show();
        return builder;
    }

    /**
     * Refuses to run while ImageSelector._backProcesses is non-zero, meaning background saves are
     * still pending. Otherwise it collects the selected serial numbers as strings, clears their
     * flags and deletes them in one client call. It then reloads the document from the client
     * instead of editing the list in place. When nothing is selected, no client call is made.
     */
    public void DeleteAllImage() {
        if(ImageSelector._backProcesses != 0) {
            Toast.makeText(_context, "Let Image to be saved", Toast.LENGTH_LONG).show();
            return;
        }

        ArrayList<String> arrayOfSrl=new ArrayList<String>();
        for (int i=0;i<getImagesList().size();i++) {
            if(getImagesList().get(i).isSelected()) {
                arrayOfSrl.add(String.valueOf(getImagesList().get(i).getSrlNo()));
                getImagesList().get(i).setIsSelected(false);
            }
        }

        if(arrayOfSrl.size()>0) {
            ImageSelector._pasteVisible = false;
            tv_paste_all_selected.setVisibility(View.GONE);
            client.deleteAllDocumentImage(arrayOfSrl, _userData);
            _documentName = client.getDocumentName(_userData);

            // After the reload, an empty document whose client is a ViewImageSelector calls
            // setFieldValue(true) on the client.
            if(_documentName.getImageDetails().size() == 0 && client instanceof ViewImageSelector ){
                client.setFieldValue(true);
            }

            // The count comes from the reloaded document, so it matches what the database now
            // holds.
            tv_count.setText(String.valueOf(getImagesList().size()));
            notifyDataSetChanged();
        }
    }

    /**
     * Needs between 2 and the MINIMUM_NUMBER_OF_IMAGE_FOR_MERGE parameter selected images,
     * inclusive. With that parameter at 5, selecting 1 or 6 images shows the toast, while
     * selecting 3 starts the merge. Like delete, it is refused while background saves are pending.
     */
    public void MergeAllSelectedImages() {

        if (ImageSelector._backProcesses != 0) {
            Toast.makeText(_context, "Let Image to be saved", Toast.LENGTH_LONG).show();
            return;
        }

        final ArrayList<String> arrayOfSrl = new ArrayList<String>();

        for (int i = 0; i < getImagesList().size(); i++) {
            if (getImagesList().get(i).isSelected()) {
                arrayOfSrl.add(String.valueOf(getImagesList().get(i).getSrlNo()));
            }
        }

        if (arrayOfSrl.size() >= 2 && arrayOfSrl.size() <= AppConstants.getParamInt(AppConstants.GlobalParamEnum.MINIMUM_NUMBER_OF_IMAGE_FOR_MERGE)) {

            // The progress dialog is shown on the UI thread before the worker starts. It is
            // dismissed on a failed blob or handed to UpateDailog at the end.
            final ProgressDialog mProgDailog = ImageSelector.ProgressDialog(_context, "Please wait while its merging");

            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    ArrayList<Bitmap> images = new ArrayList<>();
                    ArrayList<String> deleteSRLArray = new ArrayList<>();

                    String firstSrlNo = "";
                    boolean getMinimum = false;

                    // Walks the whole list on the worker thread. Each selected image's blob is
                    // fetched and decoded, and the serial numbers of decoded images are kept in
                    // list order. The first decoded serial number becomes firstSrlNo. The selected
                    // flag is cleared on every item, whether it was selected or not.
                    for (int i = 0; i < getImagesList().size(); i++) {
                        if (getImagesList().get(i).isSelected()) {

                            byte[] fullImage = client.getDocumentBlob(getImagesList().get(i).getSrlNo(), _userData);

                            // Images whose blob is missing, empty or undecodable are skipped, and a
                            // toast is posted to the main thread; the others still count.
                            Bitmap bitmap = (fullImage != null && fullImage.length != 0)
                                    ? BitmapFactory.decodeByteArray(fullImage, 0, fullImage.length) : null;
                            if (bitmap != null) {
                                images.add(bitmap);
                                deleteSRLArray.add(String.valueOf(getImagesList().get(i).getSrlNo()));

                                if (getMinimum == false) {
                                    getMinimum = true;
                                    firstSrlNo = String.valueOf(getImagesList().get(i).getSrlNo());
                                }
                            } else {
                                // On a failed blob the progress dialog is dismissed and a toast is
                                // posted to the main looper, and the loop goes on with the
                                // remaining items.
                                mProgDailog.dismiss();

                                ToastInHandler toastInHandler = new ToastInHandler(_context, "Let image to be saved in Database");
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(toastInHandler);
                            }
                        }
                        getImagesList().get(i).setIsSelected(false);
                    }

                    // Duplicate serial strings in arrayOfSrl are compared case-insensitively, and
                    // the later copy is removed.
                    for (int inner = 0; inner < arrayOfSrl.size() - 1; inner++) {
                        for (int i = inner + 1; i < arrayOfSrl.size(); i++) {
                            if (arrayOfSrl.get(inner).equalsIgnoreCase(arrayOfSrl.get(i))) {
                                arrayOfSrl.remove(i);
                            }
                        }
                    }

                    Bitmap singleImage = null;
                    byte[] fullSizeImage = null;
                    byte[] thumbImage = null;
                    String latitude = "";
                    String longitude = "";

                    // The merge continues only when at least two images decoded. Otherwise nothing
                    // is deleted or saved.
                    if (images.size() > 1) {

                        // The location string is split on commas. When it yields fewer than two
                        // parts, latitude and longitude stay empty strings.
                        String location[] = CommonUtils.getLocation().split(",");

                        if (location.length >= 2) {
                            latitude = location[0];
                            longitude = location[1];
                        }

                        if (images.size() > 1) {
                            singleImage = createSingleImageFromMultipleImages(images);
                            // Thumbnail is 64 px wide, height keeps the aspect ratio
                            int originalHeight = singleImage.getHeight();
                            double originalWidth = singleImage.getWidth();
                            Bitmap resizedBitmap = ThumbnailUtils.extractThumbnail(singleImage, 64,
                                    (int) (originalHeight * (64.0 / originalWidth)));
                            ByteArrayOutputStream resizeByteArray = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value 100 has no effect on the
                            // output.
                            resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, resizeByteArray);

                            thumbImage = resizeByteArray.toByteArray();

                            ByteArrayOutputStream byteArrayOutputStream1 = new ByteArrayOutputStream();
                            singleImage.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream1);

                            fullSizeImage = byteArrayOutputStream1.toByteArray();

                        }

                        // The document is captured before the old images are deleted, so its id is
                        // still available for the new save.
                        DocumentName doc = _documentName;

                        //delete old images from local database
                        client.deleteAllDocumentImage(deleteSRLArray, _userData);

                        //save this multiple image to local database
                        int nSrlNo = client.saveDocument(doc.getDocumentId(), //docTypeId,
                                -1, //srlNo
                                thumbImage,//docThumbnailBytes,
                                firstSrlNo, //docThumbnailName,
                                latitude, //latitude,
                                longitude, //longitude,
                                "png",//extn,
                                null,//comment,
                                "n",//flag,
                                CommonUtils.getCurrentTime(),//dtlUpdt,
                                _userData);

                        //Now Update Blob Document.
                        client.saveDocumentBlob(doc.getDocumentId(), nSrlNo, fullSizeImage, _userData);

                        //reload the document from local db
                        final DocumentName merged = client.getDocumentName(_userData);

                        // The count is taken on the worker thread after the reload; the list the
                        // adapter shows is swapped on the UI thread, with the views.
                        final String textSize = String.valueOf( merged.getImageDetails().size() );
                        // The document swap and UpateDailog both run on the main looper, so the
                        // adapter's backing list changes on the UI thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                _documentName = merged;
                                new UpateDailog(mProgDailog, textSize, tv_count, _parent).run();
                            }
                        });
                    }
                }
            };
            new Thread(runnable).start();
        } else {
            Toast.makeText(_context, "Please select more than one and less than " +
                    AppConstants.getParamInt(AppConstants.GlobalParamEnum.MINIMUM_NUMBER_OF_IMAGE_FOR_MERGE) +
                    " images.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The images are stacked vertically with a 25-pixel gap, using the first image's bitmap
     * config. Each image is drawn at x = 0, so narrower images are left-aligned. The list must not
     * be empty, because the first image supplies the config; the merge path calls this only with
     * more than one image.
     */
    private Bitmap createSingleImageFromMultipleImages(ArrayList<Bitmap> images) {

        int width = 0;
        int height = 0;

        // The canvas width is the largest width. The height is the sum of
        // heights plus gaps, so images 1200 and 1250 high give 2475.
        for (int i = 0; i < images.size(); i++) {
            width = Math.max(width, images.get(i).getWidth());
            height = height + images.get(i).getHeight();
        }

        // 25 px gap between stacked images
        Bitmap cs = Bitmap.createBitmap(width, height + 25 * (images.size() - 1), images.get(0).getConfig());

        Canvas comboImage = new Canvas(cs);

        int top = 0;
        for (int j = 0; j < images.size(); j++) {

            // Each top edge is the previous top plus the previous image's height plus 25. With
            // heights 1200 and 1250, the second image starts at 1225.
            if (j != 0)
                top = top + (images.get(j - 1).getHeight() + 25);

            comboImage.drawBitmap(images.get(j), 0f, top, null);
        }

        return cs;
    }

    /*
    Collects the selected images as cut documents and clears their selection
     */
    public ArrayList<CutDocuments>  cutAllSelectedImages() {

        // Each selected image becomes a CutDocuments entry holding the current document id and its
        // serial number, and its selection is cleared. No rows are rebound and nothing is deleted
        // here.
        DocumentName doc = _documentName;

        ArrayList<CutDocuments> arrayOfCutDocuments = new ArrayList<CutDocuments>();

        for (int i = 0; i < getImagesList().size(); i++) {
            if (getImagesList().get(i).isSelected()) {
                CutDocuments cutDocuments = new CutDocuments();
                cutDocuments.setDocId(doc.getDocumentId());
                cutDocuments.setSrlNo( getImagesList().get(i).getSrlNo() );
                arrayOfCutDocuments.add( cutDocuments );

                getImagesList().get(i).setIsSelected(false);
            }
        }

        return arrayOfCutDocuments;
    }

    /**
     * Returns a one-element list that names the paste target: the current document's id and the
     * serial number of its last image, or 0 when it has none. For images with serial numbers 1, 2
     * and 5, the target is 5. A document must be set, because its id is read first.
     */
    public ArrayList<CutDocuments>  pasteAllSelectedImages() {

        String docId = _documentName.getDocumentId();

        ArrayList<CutDocuments> arrayOfPasteDocuments = new ArrayList<CutDocuments>();

        CutDocuments pasteDocuments = new CutDocuments();
        pasteDocuments.setDocId( docId );

        if ( getImagesList().size() == 0 ) {
            pasteDocuments.setSrlNo( 0 );
        } else {
            pasteDocuments.setSrlNo( getImagesList().get( getImagesList().size()-1 ).getSrlNo() );
        }

        arrayOfPasteDocuments.add( pasteDocuments );

        return arrayOfPasteDocuments;
    }

    /*
        This is for local display. It has to undergo several Database call to permanent change
         */
    private void updateDocPickDropArray(int fromPosition, int toPosition) {

        int toSrlNo = getImagesList().get(toPosition).getSrlNo();

        //fromSrl = -1, if All from Position down to To Position will be Decreased by One
        //fromSrl =+1,  if All from Position down to To Position will be Increased by One
        int fromSrl = fromPosition<toPosition ? -1 : 1;

        // Moving up, for example serials 1,2,3,4 with the item at index 3 dropped at index 1:
        // after the removal, indices 2 down to 1 go from 3 to 4 and from 2 to 3. The moved item is
        // inserted at index 1 and takes the next item's serial minus one, which is 2.
        if (fromSrl == 1) {

            //From BOTTOM TO TOP

            ImageDetails image = getImagesList().get(fromPosition);
            getImagesList().remove(fromPosition);

            for (int i = fromPosition-1; i >= toPosition; i--) {
                getImagesList().get(i).setSrlNo( getImagesList().get(i).getSrlNo() + fromSrl );
            }
            getImagesList().add(toPosition, image);
            getImagesList().get(toPosition).setSrlNo( getImagesList().get(toPosition+1).getSrlNo() - 1 );

        } else {

            //From TOP TO BOTTOM
            ImageDetails image = getImagesList().get(fromPosition);
            // Moving down, for example serials 1,2,3,4 with the item at index 0 dropped at index
            // 2: after the removal, indices 1 down to 0 go from 3 to 2 and from 2 to 1. The moved
            // item is inserted at index 2 and takes the previous item's serial plus one, which is
            // 3.
            getImagesList().remove(fromPosition);

            for (int i = toPosition-1; i >= fromPosition; i--) {
                getImagesList().get(i).setSrlNo( getImagesList().get(i).getSrlNo() + fromSrl );
            }
            getImagesList().add(toPosition, image);
            getImagesList().get(toPosition).setSrlNo( getImagesList().get(toPosition-1).getSrlNo() + 1 );

        }

    }

}
