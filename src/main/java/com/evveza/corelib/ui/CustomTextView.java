/*
 * A TextView that takes its font from an asset named by its content description and fills its text
 * from ScreenConfigHandler using a Fields descriptor passed in through setTag. For link-type
 * fields it also installs a click listener. The listener opens a file already in the private
 * folder, or asks ImageLoder to download it, or opens a web value. The uid, grid and tab values
 * come from setFrgamentObject, so that call has to come before setTag for the text lookup to use
 * them. Each later setTag reruns the lookup and replaces the click listener.
 */
package com.evveza.corelib.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.TabsFragment;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.pojoclasses.Fields;
import com.evveza.corelib.utilityclasses.ImageLoder;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;

import java.io.File;

public class CustomTextView extends TextView {
    /**
     * Used as the uid in the text lookup in setDataToView; it is set only by setFrgamentObject.
     */
    public String uid = null;
    private String tabSeq;
    private String childTabSeq;
    private String tabId;
    private String childTabid;
    private String gridId = null;
    private String gridSeq = null;
    /**
     * Stays null when the content description is empty, in which case setTypeface receives null.
     */
    private Typeface tf;
    /**
     * Holds the last Fields given as a tag; a tag that is not a Fields leaves it as it was.
     */
    private Fields mFields = null;
    /**
     * Its tab sequences are read when a weblink is clicked, so it must be set by setFrgamentObject
     * before then.
     */
    public TabsFragment eventCaller = null;

    public CustomTextView(Context context) {
        super(context);
        init(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The content description names the font: a description of Bold loads fonts/Bold.ttf from
     * assets.
     */
    private void init(Context context) {
        CharSequence tag = getContentDescription();
        if (tag != null && tag.length() > 0)
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/" +
                    tag.toString() + ".ttf");
        setTypeface(tf);
    }

    /**
     * Runs the Fields configuration without storing the tag, so getTag keeps returning earlier
     * values.
     */
    public void setTagData(int res, Object tag) {
        performDataConfig(res, tag);
    }

    @Override
    public void setTag(Object tag) {
        // Sends the plain tag through the keyed overload with key -1, so a Fields passed to
        // setTag(Object) also configures the view.
        super.setTag(tag);
        setTag(-1, tag);
    }

    @Override
    public void setTag(int res, Object tag) {
        // Stores the value both as the plain tag and under the key, so getTag() returns the latest
        // value whichever overload was used.
        super.setTag(tag);
        super.setTag(res, tag);
        // Read once per setTag and captured by the listeners below, so a click uses these values
        // as they stood at this call; the local uid hides the uid field.
        final String downloaded_file_name = (String) getTag(R.string.downloaded_file_name);
        final String uid = (String) getTag(R.string.uid);
        performDataConfig(res, tag);
        if (mFields != null) {
            // The type is compared in lower case here, so PdfLink still gets the pdf listener,
            // while setDataToView compares it as written.
            String type = mFields.getType().toLowerCase();
            switch (type) {
                case "link":
                    // Each setTag replaces the listener, and a type with no case keeps the
                    // previous one. The listener reads mFields when clicked, so it sees the newest
                    // Fields.
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String action = mFields.getAction().toLowerCase();
                            switch (action) {
                                case "image":
                                    // Passes the shown text first and the downloaded file name
                                    // with no extension added.
                                    new ImageLoder(getContext(), null, eventCaller).loadImage(getText().toString(), "getimage", "imageid", AppConstants.getParamString(AppConstants.GlobalParamEnum.DOWNLOAD_IMAGE_CALL), downloaded_file_name, uid, mFields.getId(), mFields.getSrc());
                                    break;
                            }
                        }
                    });
                    break;
                case "imagelink":
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String action = mFields.getAction().toLowerCase();
                            switch (action) {
                                case "image":
                                    new ImageLoder(getContext(), null, eventCaller).loadImage(getText().toString(), "getimage", "imageid", AppConstants.getParamString(AppConstants.GlobalParamEnum.DOWNLOAD_IMAGE_CALL), downloaded_file_name, uid, mFields.getId(), mFields.getSrc());
                                    break;
                            }
                        }
                    });
                    break;
                case "pdflink":
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String action = mFields.getAction().toLowerCase();
                            switch (action) {
                                case "pdf":
                                    // With a downloaded_file_name of report this builds
                                    // report.pdf; the local copy is only checked when the default
                                    // value is part of that name, and in every other case a
                                    // download is requested.
                                    String pdfName = downloaded_file_name + ".pdf";
                                    if (mFields.getDefaultval() != null && pdfName.contains(mFields.getDefaultval())) {
                                        File pdf = CommonUtils.getFileFromPrivateFolder(getContext(), "pdf", pdfName);
                                        if (pdf != null && pdf.exists())
                                            CommonUtils.viewPdf(getContext(), pdf);
                                        else
                                            new ImageLoder(getContext(), null, eventCaller).loadImage(getText().toString(), "getpdf", "pdfid", AppConstants.getParamString(AppConstants.GlobalParamEnum.DOWNLOAD_PDF_CALL), pdfName, uid, mFields.getId(), mFields.getSrc());
                                    } else
                                        new ImageLoder(getContext(), null, eventCaller).loadImage(getText().toString(), "getpdf", "pdfid", AppConstants.getParamString(AppConstants.GlobalParamEnum.DOWNLOAD_PDF_CALL), pdfName, uid, mFields.getId(), mFields.getSrc());
                                    break;
                            }
                        }
                    });
                    break;
                case "xlslink":
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String action = mFields.getAction().toLowerCase();
                            switch (action) {
                                case "xls":
                                    // Unlike the pdf branch, the local xls copy is checked with no
                                    // default-value condition.
                                    String xlsName = downloaded_file_name + ".xls";
                                    File xls = CommonUtils.getFileFromPrivateFolder(getContext(), "xls", xlsName);
                                    if (xls != null && xls.exists())
                                        CommonUtils.viewXls(getContext(), xls);
                                    else
                                        new ImageLoder(getContext(), null, eventCaller).loadImage(getText().toString(), "getxls", "xlsid", AppConstants.getParamString(AppConstants.GlobalParamEnum.DOWNLOAD_XSL_CALL), xlsName, uid, mFields.getId(), mFields.getSrc());
                                    break;
                            }
                        }
                    });
                    break;
                case "videolink":
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String action = mFields.getAction().toLowerCase();
                            switch (action) {
                                case "video":
                                    // A downloaded_file_name of clip and a field name of intro
                                    // give clip_intro.mp4; the field id, not the shown text, goes
                                    // first to the loader.
                                    String video_Name = downloaded_file_name + "_" + mFields.getName() + ".mp4";
                                    File videoFile = CommonUtils.getFileFromPrivateFolder(getContext(), "video", video_Name);
                                    if (videoFile != null && videoFile.exists())
                                        CommonUtils.viewVideo(getContext(), videoFile);
                                    else
                                        new ImageLoder(getContext(), null, eventCaller).loadImage(mFields.getId(), "getvideo", "videoid", AppConstants.getParamString(AppConstants.GlobalParamEnum.DOWNLOAD_VIDEO_CALL), video_Name, uid, mFields.getId(), mFields.getSrc());
                                    break;
                            }
                        }
                    });
                    break;
                case "weblink":
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String action = mFields.getAction().toLowerCase();
                            switch (action) {
                                case "web":
                                    // Looked up at click time with an empty grid id and sequence
                                    // and the fragment's current tab sequences; an empty or null
                                    // result opens nothing.
                                    String data = ScreenConfigHandler.getInstance().getFieldValue(uid, mFields.getId(), "", "", eventCaller._tabSeq, eventCaller._subtabSeq);
                                    if (data != null && data.length() > 0)
                                        CommonUtils.viewWebVideo(getContext(), data);
                                    break;
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Limits the view to three lines and lets the text scroll inside it.
     */
    private void setScroll() {
        setMaxLines(3);
        setVerticalScrollBarEnabled(true);
        setMovementMethod(new ScrollingMovementMethod());
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextView tv = (TextView) v;
                // Scrollable when the full text is taller than the view: 5 lines of 40px give 200,
                // more than a height of 120.
                boolean scrollable = (tv.getLineCount()
                        * tv.getLineHeight() > v.getHeight());
                if (event.getAction() == MotionEvent.ACTION_MOVE
                        && scrollable) {
                    // During a drag on scrollable text the parent is told not to take over the
                    // gesture, and any other event gives it back. Returning false leaves the event
                    // to the movement method.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    v.getParent()
                            .requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }

    /**
     * Only a Fields instance replaces mFields; the text is refreshed either way.
     */
    private void performDataConfig(int res, Object tag) {
        if (tag instanceof Fields)
            mFields = (Fields) tag;
        setDataToView(res);
    }

    private void setDataToView(int res) {
        if (mFields != null) {
            String key = mFields.getId();
            // Uses the ids copied from the fragment, which are null until setFrgamentObject has
            // run.
            String textValue = ScreenConfigHandler.getInstance().getFieldValue(uid, key, gridId, gridSeq, tabSeq, childTabSeq);
            // A value made only of whitespace counts as missing and falls through to the default.
            if (textValue != null && textValue.trim().length() > 0) {
                if (mFields.getType().equals("link")) {
                    setMovementMethod(LinkMovementMethod.getInstance());
                    // A link value is wrapped in blue underlined HTML so it looks like a link.
                    final String mailText = "<font color=\"blue\"><u>" + textValue + "</u></font>";
                    setText(Html.fromHtml(mailText));
                } else
                    setText(textValue);
            } else {
                // Trimmed but not lower-cased, so only these exact spellings get link styling.
                String type = mFields.getType().trim();
                switch (type) {
                    case "link":
                    case "imagelink":
                    case "pdflink":
                    case "xlslink":
                    case "videolink":
                        setMovementMethod(LinkMovementMethod.getInstance());
                        // String concatenation turns a null default into the text null. Linkify
                        // then makes any web address in the default clickable.
                        setText("" + mFields.getDefaultval());
                        Linkify.addLinks((TextView) this, Linkify.WEB_URLS);// make web URLs clickable
                        setLinkTextColor(Color.BLUE);// change the text color to default link color blue.
                        setTextColor(Color.BLUE);
                        setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        break;
                    default:
                        // Any field with no value that is not a link type shows a blank underline
                        // placeholder.
                        setText("" + "_________");
                        break;
                }
            }
        }
    }

    /**
     * Copies the fragment's uid, grid and tab values for the lookups; a fragment that is not a
     * TabsFragment leaves the earlier values in place.
     */
    public void setFrgamentObject(Fragment fragment) {
        if (fragment instanceof TabsFragment) {
            eventCaller = (TabsFragment) fragment;
            uid = eventCaller.uid;
            gridId = eventCaller.grid_id;
            gridSeq = eventCaller.grid_seq;
            tabSeq = eventCaller._tabSeq;
            childTabSeq = eventCaller._subtabSeq;
        }
    }


}
