/*
 * A text field that binds itself to a form field definition and keeps its text in step with the
 * values held by ScreenConfigHandler. Callers first pass the fragment and context keys through
 * setFrgamentObject, optionally attach a cancel icon, then call setTag with a Fields object, which
 * runs performDataConfig. That pass loads the stored value and turns codes into master
 * descriptions for search types, chooses input type and filters, falls back to defaults, sets the
 * hint and click behaviour, and finally attaches a TextWatcher that writes edits back and notifies
 * the fragment. Picker and search types are made non-focusable and open shared dialogs held in
 * TabsFragment static fields, while copy/paste menus, the insertion handle, suggestions and the
 * soft keyboard on focus change are suppressed.
 */
package com.evveza.corelib.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evveza.corelib.fragements.TabsFragment;
import com.evveza.corelib.handlers.CommonDataHandler;
import com.evveza.corelib.handlers.DocumentHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.interfaces.FingerPrintDataReceiver;
import com.evveza.corelib.pojoclasses.Fields;
import com.evveza.corelib.utilityclasses.ScriptEvaluator;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements FingerPrintDataReceiver so a scanned value arrives as ordinary text and goes through
 * the same watcher as typing.
 */
public class CustomEditText extends EditText implements FingerPrintDataReceiver, View.OnFocusChangeListener {

    /**
     * Icon typeface loaded in every constructor and applied to the cancel view in
     * setTv_cancel_master.
     */
    private Typeface _fontAwesomeFont;

    public TabsFragment eventCaller = null;

    /**
     * Start at today's date and are overwritten by setDataType when a date value can be parsed.
     */
    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    FingerPrintDataReceiver fingerPrintDataReceiver = this;
    /**
     * Context keys copied in by setFrgamentObject; every ScreenConfigHandler lookup and store
     * below passes them, so they must be set before setTag.
     */
    private String uid = null;
    private String screenid = null;
    private String gridId = null;
    private String gridSeq = null;
    /**
     * Holds the stored value, and for search types the description built from it once
     * performDataConfig has run.
     */
    private String value = null;
    private String _id = null;
    private String dataType = null;

    private ArrayList<InputFilter> lstFilters = new ArrayList<InputFilter>();

    /**
     * Expected as "integerDigits,fractionDigits"; the float branch of the watcher and
     * validateNumber run only while it is non-blank.
     */
    private String len = "";
    private Fields mField = null;
    /**
     * Characters rejected by the public filter method at the end of the class.
     */
    private String blockCharacterSet = "~/\"\'";
    /**
     * Filters collected during one configuration pass and applied together at its end.
     */
    private ArrayList<InputFilter> mFilterList = new ArrayList<InputFilter>();
    /**
     * Kept so the next configuration pass can detach this watcher before attaching a new one.
     */
    private TextWatcher mWatcher;

    private TextView tv_cancel_master = null;
    private String error;
    /**
     * tabId and childTabid are taken from the second and third dot-separated parts of the field
     * id.
     */
    private String tabId;
    private String tabSeq;
    /**
     * Typeface named by the view's content description, loaded in init.
     */
    private Typeface tf;
    private Context context;
    private String childTabSeq;
    private String childTabid;

    public CustomEditText(Context context) {
        super(context);
        // The context is stored before init runs because init loads assets through it.
        this.context = context;
        init();
        _fontAwesomeFont = Typeface.createFromAsset(context.getAssets(), "fonticon.ttf");
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        _fontAwesomeFont = Typeface.createFromAsset(context.getAssets(), "fonticon.ttf");
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
        _fontAwesomeFont = Typeface.createFromAsset(context.getAssets(), "fonticon.ttf");
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
        _fontAwesomeFont = Typeface.createFromAsset(context.getAssets(), "fonticon.ttf");
    }

    public TextView getTv_cancel_master() {
        return tv_cancel_master;
    }

    /**
     * Must be called before setTag: performDataConfig wires the clear action only when this view
     * is already present.
     */
    public void setTv_cancel_master(TextView tv_cancel_master) {
        this.tv_cancel_master = tv_cancel_master;
        tv_cancel_master.setTypeface(_fontAwesomeFont);
    }

    @Override
    public void setTag(Object tag) {
        // The base tag is stored here and again by the two-argument override, which also runs the
        // configuration with position -1.
        super.setTag(tag);
        setTag(-1, tag);
    }

    @Override
    public void setTag(int position, Object tag) {
        // The key is not used as a tag key; the tag is stored as the view's main tag and then
        // applied as configuration.
        super.setTag(tag);
        performDataConfig(position, tag);
    }

    /**
     * Needs uid, screenid and the grid and tab keys set beforehand, since the stored value and
     * defaults are looked up with them.
     */
    private void performDataConfig(int position, Object tag) {
        setOnFocusChangeListener(this);
        // A repeated setTag sets the field up afresh: the last setup's watcher and filters go.
        removeTextChangedListener(mWatcher);
        mFilterList.clear();

        // A tag that is not a Fields object keeps the previously configured field.
        if (tag instanceof Fields) {
            mField = (Fields) tag;
        }
        if (tv_cancel_master != null) {
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Acts only while the icon shows, so a hidden icon cannot clear the field.
                    if (view.getVisibility() == View.VISIBLE) {
                        // Clearing the text fires the watcher, but for search types
                        // saveDataAndRefresh does not store, so the empty value is written
                        // explicitly below.
                        setText("");
                        // The hint is recomputed because an empty field shows Required or Optional
                        // depending on the mandatory flag or its expression.
                        if (mField.getMandatory() != null && mField.getMandatory().length() > 0) {
                            if (mField.getMandatory().equalsIgnoreCase("y")
                                    || CommonUtils.evaluateExpresion(uid, mField.getMandatory(), tabSeq, childTabSeq)) {
                                setHint("Required");
                            } else {
                                setHint("Optional");
                            }
                        }
                        view.setVisibility(View.GONE);
                        ScreenConfigHandler.getInstance().setFieldValue(uid, screenid,
                                mField.getId(), "", mField.getAlias(), gridId, gridSeq, tabSeq, childTabSeq);
                        // Assumes eventCaller is set, which setFrgamentObject does before setTag.
                        eventCaller.onChange(mField);
                    }
                }
            };

            tv_cancel_master.setOnClickListener(onClickListener);
        }
        if (mField != null) {
            _id = mField.getId();
            dataType = mField.getType();
            // An id such as "a.b.c" gives tabId "b" and childTabid "c"; ids with fewer than three
            // parts leave both unchanged.
            if (_id != null && _id.split("\\.").length > 2) {
                tabId = _id.split("\\.")[1];
                childTabid = _id.split("\\.")[2];
            }
            // Reads the stored value for this field in the current grid row and tab context.
            value = ScreenConfigHandler.getInstance().getFieldValue(uid,
                    mField.getId(), gridId, gridSeq, tabSeq, childTabSeq);
            if (dataType.contains("singlesearch") || dataType.contains("multisearch")) {
                if (value != null && value.length() > 0) {
                    if (dataType.contains("multisearch")) {
                        StringBuilder mBuilder = new StringBuilder();
                        // A stored "A,B" becomes the two master descriptions joined with a comma,
                        // so the field shows names while the store keeps the codes.
                        String[] values = value.split(",");
                        for (int i = 0; i < values.length; i++) {
                            value = ScreenConfigHandler.getInstance().getMasterDescription(screenid, mField.getMaster(), values[i], uid, mField.getId(), tabSeq, childTabSeq);
                            if (i > 0) {
                                mBuilder.append(",");
                            }
                            mBuilder.append(value);
                        }

                        value = mBuilder.toString();
                    } else {
                        // A documents master shows the document name instead of a master
                        // description.
                        if (mField.getMaster().equalsIgnoreCase("documents")) {
                            value = DocumentHandler.getInstance().getDocumentName(value);
                        } else {
                            value = ScreenConfigHandler.getInstance().getMasterDescription(screenid, mField.getMaster(), value, uid, mField.getId(), tabSeq, childTabSeq);
                        }
                    }
                }
            }
            // Chooses keyboard and filters from the field's data type, which is a separate
            // property from dataType (the field's type) used by the other checks.
            switch (String.valueOf(mField.getDatatype()).toLowerCase()) {
                case "alphanumeric":
                case "string":

                    setInputType(InputType.TYPE_CLASS_TEXT);
                    setLengthFilter();
                    // Blocks symbols and surrogate characters so emoji cannot be typed into text
                    // fields.
                    mFilterList.add(new EmojiExcludeFilter());
                    // When a global allowed-characters pattern is configured, each insertion must
                    // match it as a whole.
                    final String allowedCharacters = CommonDataHandler.getInstance().getSettingFieldValue(AppConstants.getParamString(AppConstants.GlobalParamEnum.ALLOWED_CHARACTERS));
                    if (allowedCharacters != null && allowedCharacters.length() > 0) {
                        InputFilter aInputFilter = new InputFilter() {
                            @Override
                            public CharSequence filter(CharSequence source, int start, int end, Spanned spanned, int dstart, int dend) {
                                // only allow characters matching the configured pattern
                                if (source.equals("")) { // for backspace
                                    return source;
                                }
                                // The whole inserted chunk must match: with a pattern like
                                // "[A-Za-z ]*", pasting "ab1" is rejected entirely, not trimmed.
                                if (source.toString().matches(allowedCharacters)) {
                                    return source;
                                }
                                return "";
                            }

                        };
                        mFilterList.add(aInputFilter);
                    }


                    // Upper-cases input only when the field's all-caps flag is "Y".
                    if (mField.getAllcaps() != null && mField.getAllcaps().length() > 0 && mField.getAllcaps().equalsIgnoreCase("Y")) {
                        InputFilter aInputFilter = new InputFilter.AllCaps();
                        mFilterList.add(aInputFilter);
                    }


                    break;

                case "number":
                    // Numeric keyboard that also accepts a minus sign.
                    setInputType(InputType.TYPE_CLASS_NUMBER
                            | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    setLengthFilter();
                    break;

                case "float":
                    setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL
                            | InputType.TYPE_CLASS_NUMBER);
                    setLengthFilter();
                    break;
                // Any other data type falls back to plain text with no length limit from this
                // switch.
                default:
                    setInputType(InputType.TYPE_CLASS_TEXT);
                    break;

            }
            if(mField.getSubtype() !=null && mField.getType().length()>0){
                // Converts the value through the subtype helper before it is shown or compared
                // below.
                this.value=CommonUtils.getValueDependingUponSubType(mField, value);

            }

            // A stored value is replaced by the computed default when the default is an expression
            // containing "?" or a field reference starting with "$F{".
            if (value != null && !"".equalsIgnoreCase(value)) {

                if (mField.getDefaultval() != null && mField.getDefaultval().length() > 0) {
                    if (mField.getDefaultval().contains("?")) {
                        value = CommonUtils.getValueOfDefaultFieldsDependingUponExpression(uid, mField, gridId, gridSeq, tabSeq, childTabSeq, screenid);
                    } else if (mField.getDefaultval().startsWith("$F{")) {
                        value = CommonUtils.getValueOfDefaultField(mField, mField.getDefaultval(), screenid, uid, gridId, gridSeq,tabSeq,childTabSeq);
                    }
                }
                // Runs before the watcher is attached, so showing the loaded value does not save
                // it again or call onChange.
                setText(value);
            } else {
                // Empty values fall back to the field's default, which setDefaultValue also stores
                // itself.
                setDefaultValue();
            }
        }

        if (error != null && error.trim().length() > 0) {

            setError(error);
        }


        // Runs after the value is resolved because the Required hint is shown only for an empty
        // value.
        setDataToView();

        // Attached last so the setText calls above do not trigger saving or change events.
        addTextChangedListener(mWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The pre-edit text split on "." is what validateNumber falls back to when the new
                // text is too long.
                beforeParts = charSequence.toString().split("\\.");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Float fields with a length rule go through number validation instead of the
                // plain save.
                if (len != null && len.trim().length() > 0 && dataType.equalsIgnoreCase("float")) {
                    if (editable.toString().startsWith(".")) {
                        // Typing ".5" becomes "0.5" with the cursor at the end; this setText fires
                        // the watcher again, which then validates "0.5".
                        setText("0" + editable.toString());
                        setSelection(getText().length());
                    } else {
                        validateNumber(editable.toString());
                    }
                } else {
                    saveDataAndRefresh(editable);
                    // Only input and date types notify the fragment after each edit.
                    if (mField.getType().equalsIgnoreCase("input") || mField.getType().equalsIgnoreCase("date")) {

                        if (eventCaller != null) {
                            eventCaller.onChange(mField);
                        }

                    }
                }

            }
        });

        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {

            }
        });

        // The collected filters replace the view's filters only when at least one was added.
        InputFilter[] filters = new InputFilter[mFilterList.size()];
        if (mFilterList != null && mFilterList.size() > 0) {
            for (int i = 0; i < mFilterList.size(); i++) {
                filters[i] = mFilterList.get(i);
            }
            setFilters(filters);
        }
    }

    /**
     * Stores the current text under the field id and marks the record as updated.
     */
    private void saveDataAndRefresh(Editable editable) {
        // Search types are skipped because their text is a description, not the stored code.
        if (!dataType.contains("singlesearch") && !dataType.contains("multisearch")) {
            ScreenConfigHandler.getInstance().setFieldValue(uid, screenid,
                    _id, editable.toString(), mField.getAlias(), gridId, gridSeq, tabSeq, childTabSeq);
        }
        // The update timestamp is saved for every edit, search types included.
        ScreenConfigHandler.getInstance().saveTimeStamp(uid, "updateddate");
        Log.d("edittext save : ", uid);
    }

    private void setDataToView() {
        setDataType();
    }


    /**
     * For default value set
     */
    private void setDefaultValue() {
        // Called only for an empty value; each branch shows a default and stores it, since the
        // watcher is not attached yet.
        if (value == null || value.length() <= 0) {
            if (mField.getDefaultval() != null) {
                if (dataType.equalsIgnoreCase("date")) {
                    String dateVal;
                    // The "$F{_Date}" token becomes the current date; any other default is used
                    // literally.
                    if ("$F{_Date}".equalsIgnoreCase(mField.getDefaultval())) {
                        dateVal = CommonUtils.getDateFromMillis("" + System.currentTimeMillis());
                    } else {
                        dateVal = mField.getDefaultval();
                    }
                    setText(dateVal);
                    value = dateVal;
                    ScreenConfigHandler.getInstance().setFieldValue(uid, screenid,
                            _id, dateVal, mField.getAlias(), gridId, gridSeq, tabSeq, childTabSeq);
                } else if (dataType.equalsIgnoreCase("time")) {
                    String dateVal;
                    // The "$F{_Time}" token becomes the current time; any other default is used
                    // literally.
                    if ("$F{_Time}".equalsIgnoreCase(mField.getDefaultval())) {
                        dateVal = CommonUtils.getTimeFromMillis("" + System.currentTimeMillis());
                    } else {
                        dateVal = mField.getDefaultval();
                    }
                    setText(dateVal);
                    value = dateVal;
                    ScreenConfigHandler.getInstance().setFieldValue(uid, screenid,
                            _id, dateVal, mField.getAlias(), gridId, gridSeq, tabSeq, childTabSeq);
                } else {
                    // Single-search defaults may be an expression, a field reference or a master
                    // code.
                    if (dataType.equalsIgnoreCase("singlesearch")) {
                        if (mField.getDefaultval() != null && mField.getDefaultval().length() > 0) {
                            if (mField.getDefaultval().contains("?")) {
                                value = CommonUtils.getValueOfDefaultFieldsDependingUponExpression(uid, mField, gridId, gridSeq, tabSeq, childTabSeq, screenid);
                                setText(value);
                            } else if (mField.getDefaultval().startsWith("$F{")) {
                                value = CommonUtils.getValueOfDefaultField(mField, mField.getDefaultval(), screenid, uid, gridId, gridSeq, tabSeq, childTabSeq);
                                setText(value);
                            } else {
                                // A plain code default is stored as the code while its master
                                // description is shown.
                                String description = CommonUtils.getMasterCode(mField);
                                // Uses the grid and tab keys held by eventCaller rather than this
                                // view's copies, so eventCaller must be set.
                                ScreenConfigHandler.getInstance().setFieldValue(uid, screenid,
                                        mField.getId(), mField.getDefaultval(), mField.getAlias(), eventCaller.grid_id, eventCaller.grid_seq, eventCaller._tabSeq, eventCaller._subtabSeq);
                                setText(description);

                            }
                        } else {
                            ScreenConfigHandler.getInstance().setFieldValue(uid, screenid,
                                    mField.getId(), mField.getDefaultval(), mField.getAlias(), eventCaller.grid_id, eventCaller.grid_seq, eventCaller._tabSeq, eventCaller._subtabSeq);

                        }
                    } else {
                        String defaultVal=null;
                        // Checks run in order, so a default starting with "$F{" is treated as a
                        // field reference even if it also contains "?".
                        if (mField.getDefaultval().startsWith("$F{")) {
                            defaultVal = CommonUtils.getValueOfDefaultField(mField, mField.getDefaultval(), screenid, uid, gridId, gridSeq, tabSeq, childTabSeq);
                            setText(defaultVal);
                        } else if (mField.getDefaultval().equalsIgnoreCase("receipt")) {

                            // The default "receipt" shows the applicant name for this uid.
                            defaultVal = ScreenConfigHandler.getInstance().getApplicantName(uid);
                            setText(defaultVal);

                        } else if (mField.getDefaultval().equalsIgnoreCase("sys_loginuserid()")) {

                            // The default "sys_loginuserid()" shows the user name kept in memory
                            // preferences.
                            defaultVal=SharedPrefsManager.getMemoryStringValue("server_user_name");
                            setText(defaultVal);

                        } else if (!mField.getDefaultval().contains("?")) {
                            setText(mField.getDefaultval());
                            value = mField.getDefaultval();
                            defaultVal=mField.getDefaultval();
                        } else {
                            // Defaults containing "?" are evaluated as expressions against the
                            // current context.
                            value = CommonUtils.getValueOfDefaultFieldsDependingUponExpression(uid, mField, gridId, gridSeq, tabSeq, childTabSeq, screenid);
                            defaultVal=value;
                            setText(value);


                        }
                        // Only non-null results are stored, so a failed lookup leaves the store
                        // unchanged.
                        if(defaultVal!=null) {
                            ScreenConfigHandler.getInstance().setFieldValue(uid, screenid,
                                    _id, defaultVal, mField.getAlias(), gridId, gridSeq, tabSeq, childTabSeq);
                        }
                    }
                }

            }
        }
    }

    /**
     * Sets the hint, parses a date value into the calendar fields, and attaches click behaviour by
     * dataType.
     */
    private void setDataType() {

        final ScriptEvaluator scriptEvaluator = new ScriptEvaluator(uid);
        if (mField == null || dataType == null) {
            return;
        }
        // A mandatory "Y" or a resolved mandatory expression shows Required when empty; a
        // mandatory field that already has a value keeps its current hint.
        if (mField.getMandatory() != null && (mField.getMandatory().equalsIgnoreCase("Y") ||
                scriptEvaluator.isExpressionResolved(mField.getMandatory(), tabSeq, childTabSeq))) {
            if (value == null || value.length() <= 0) {
                if (mField.getDisplay() != null && !mField.getDisplay().equalsIgnoreCase("R")) {
                    setHint("Required");
                } else {
                    setHint("Required");
                }
            }
        } else {
            if (dataType.equalsIgnoreCase("date")) {
                setHint("Optional");
            } else {
                setHint("Optional");
            }
        }
        setHintTextColor(Color.parseColor("#bbbaba"));

        try {
            // A "d/m/y" value fills day, month and year, with month lowered by one for Calendar's
            // zero-based months; the catch absorbs non-numeric parts or a missing year.
            if (dataType.equalsIgnoreCase("Date") && value != null && value.trim().length() > 0) {
                String[] parts = value.split("/");
                if (parts != null && parts.length > 1) {
                    day = Integer.parseInt(parts[0]);
                    month = Integer.parseInt(parts[1]) - 1;
                    year = Integer.parseInt(parts[2]);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean assignDataType = false;

        // Types matched here set assignDataType, so the second switch below handles only the rest.
        switch (dataType.toLowerCase()) {
            case "date":
                // Picker types are not focusable, so a tap opens the picker instead of the
                // keyboard.
                setFocusable(false);

                assignDataType = true;

                this.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TabsFragment._datePicker.setValues((EditText) view);
                        // The picker opens on the stored value, looked up with an empty grid id
                        // and grid sequence "-1".
                        TabsFragment._datePicker.alertDatePicker(ScreenConfigHandler.getInstance().getFieldValue(uid, _id, "", "-1", tabSeq, childTabSeq));
                    }
                });


                break;
            case "datetime":
                setFocusable(false);
                assignDataType = true;

                this.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TabsFragment._dateTimePicker.setValues((EditText) view);
                        TabsFragment._dateTimePicker.alertDateTimePicker(ScreenConfigHandler.getInstance().getFieldValue(uid, _id, "", "-1", tabSeq, childTabSeq));
                    }
                });
                break;
            case "time":
                setFocusable(false);
                assignDataType = true;

                this.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TabsFragment._timePicker.setValues((EditText) view);
                        // The time picker opens without a stored value.
                        TabsFragment._timePicker.alertTimePicker();
                    }
                });

                break;

            // The qa_ variants behave like the plain search types.
            case "qa_singlesearch":
            case "singlesearch":
                setFocusable(false);
                assignDataType = true;

                this.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The false flag opens the search dialog for a single choice; the
                        // multi-search branch passes true.
                        TabsFragment._searchView.showDialog((EditText) view, mField, false, gridId, gridSeq, tv_cancel_master);

                    }
                });
                break;
            case "qa_multisearch":
            case "multisearch":
                setFocusable(false);
                assignDataType = true;
                this.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TabsFragment._searchView.showDialog((EditText) view, mField, true, gridId, gridSeq, tv_cancel_master);

                    }
                });
                break;

            // Four visible lines that scroll inside, and the keyboard shows no enter action.
            case "textarea":
                setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                setSingleLine(false);

                setLines(4);
                setMaxLines(4);
                setVerticalScrollBarEnabled(true);
                setGravity(2);
                setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
                setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

                assignDataType = true;
                break;


        }
        // Reached only for types the first switch did not match.
        if (!assignDataType) {
            switch (dataType.toLowerCase()) {
                // Shows the shared search view inside a dialog placed at this field's screen
                // position.
                case "dropdown":
                    setFocusable(false);

                    this.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            TabsFragment._searchView.showDialog((EditText) view, mField, false, gridId, gridSeq, tv_cancel_master);

                            // The shared view is detached from any earlier parent first, since an
                            // Android view can have only one parent.
                            if (TabsFragment._searchView.getView().getParent() != null)
                                ((ViewGroup) TabsFragment._searchView.getView().getParent()).removeView(TabsFragment._searchView.getView());

                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setView(TabsFragment._searchView.getView());
                            final AlertDialog dialog = builder.show();
                            // A transparent background leaves only the search view visible.
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            final int[] location = new int[2];
                            view.getLocationOnScreen(location);

                            // If the location on screen isn't available, let the alert show in the center.
                            if (location.length >= 2) {
                                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                                Display display = wm.getDefaultDisplay();
                                Point size = new Point();
                                display.getSize(size);
                                int screenWidth = size.x;
                                int screenHeight = size.y;
                                Window window = dialog.getWindow();
                                WindowManager.LayoutParams wl = window.getAttributes();
                                // Top-start gravity makes x and y act as offsets from the
                                // top-left, so the dialog opens where the field is.
                                window.setGravity(Gravity.START | Gravity.TOP);
                                wl.x = location[0];
                                wl.y = location[1];
                                window.setAttributes(wl);
                            }
                            dialog.show();

                        }
                    });
                    break;
                // Adds another length filter, which is applied with the rest when
                // performDataConfig sets the filters.
                case "alphanumeric":
                case "string":

                    setInputType(InputType.TYPE_CLASS_TEXT);
                    setLengthFilter();
                    break;

                case "number":
                    setInputType(InputType.TYPE_CLASS_NUMBER);
                    setLengthFilter();
                    break;

                case "float":
                    setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL
                            | InputType.TYPE_CLASS_NUMBER);


                    break;
                case "date":
                    setFocusable(false);

                    this.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            TabsFragment._datePicker.setValues((EditText) view);
                            TabsFragment._datePicker.alertDatePicker(ScreenConfigHandler.getInstance().getFieldValue(uid, _id, "", "-1", tabSeq, childTabSeq));
                        }
                    });
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Derives a maximum length from the field's maxlen and adds a length filter when it is
     * positive.
     */
    private void setLengthFilter() {


        try {
            int length = 0;
            if (mField.getMaxlen().contains(",")) {
                String[] parts = mField.getMaxlen().split(",");
                length = Integer.parseInt(parts[0]);
                // A maxlen of "5,2" allows 5 + 2 + 1 = 8 characters: integer digits, fraction
                // digits and the decimal point.
                length = length + Integer.parseInt(parts[1]) + 1;
            } else {
                // A null maxlen parses "" and throws; the catch then leaves the field without a
                // length filter.
                length = Integer.parseInt(mField.getMaxlen() != null ? mField.getMaxlen() : "");
            }
            if (length > 0) {
                mFilterList.add(new InputFilter.LengthFilter(length));
            }


        } catch (Exception e) {

            e.printStackTrace();

        }

    }


    /**
     * Setting text fires the watcher, so the value is saved like typed input.
     */
    public void setValue(String value) {
        setText(value);
    }

    @Override
    public void onFingerPrintDataReceived(String fingerPrintValue) {
        // The scanned value is shown and saved through the watcher.
        setText(fingerPrintValue);
    }


    /**
     * Saves the text, then trims it to the integer and fraction limits from len and saves again.
     */
    protected void validateNumber(String value) {
        saveDataAndRefresh(getText());
        String[] lengths = len.split("\\,");
        // Used when len omits a part or a part is not a number.
        int firstLen = 3;
        int secondLen = 2;
        if (lengths.length > 0) {
            try {
                firstLen = Integer.parseInt(lengths[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (lengths.length > 1) {
            try {
                secondLen = Integer.parseInt(lengths[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String[] nums = value.split("\\.");
        if (nums.length > 1) {

            if (nums[0].length() > firstLen) {
                // With len "5,2", text "12345.1" and a sixth integer digit typed, the text goes
                // back to "12345.1"; this setText fires the watcher again.
                setText(beforeParts[0].substring(0, firstLen) + "." + beforeParts[1]);
                setSelection(getText().length());
                saveDataAndRefresh(getText());
            } else {
                if (nums[1].length() > secondLen) {
                    // With len "5,2", typing a third decimal after "1.23" restores "1.23".
                    setText(beforeParts[0] + "." + beforeParts[1].substring(0, secondLen));
                    setSelection(getText().length());
                    saveDataAndRefresh(getText());
                }
            }

        } else {
            if (nums[0].length() > firstLen) {
                setText(beforeParts[0].substring(0, firstLen));
                setSelection(getText().length());
                saveDataAndRefresh(getText());
            }
        }
    }


    /**
     * Filled by beforeTextChanged and read by validateNumber.
     */
    private String[] beforeParts;

    /**
     * Blocks the cut, copy and paste menu.
     */
    private class ActionModeCallbackInterceptor implements ActionMode.Callback
    {
        private final String TAG = CustomEditText.class.getSimpleName();

        public boolean onCreateActionMode(ActionMode mode, Menu menu)
        {
            // Returning false here stops the action mode from starting.
            return false;
        }
        public boolean onPrepareActionMode(ActionMode mode, Menu menu)
        {
            return false;
        }
        public boolean onActionItemClicked(ActionMode mode, MenuItem item)
        {
            return false;
        }
        public void onDestroyActionMode(ActionMode mode) {}
    }

    /**
     * Pass object of fragment to the Edittext to get callbacks directly.
     */
    public void setFrgamentObject(Fragment fragment, String uid, String screenid, String gridId, String gridSeq, String tabSeq, String childTabSeq) {

        // Fragments other than TabsFragment fall back to the shared TabsFragment instance.
        if (fragment instanceof TabsFragment)
            this.eventCaller = (TabsFragment) fragment;
        else
            this.eventCaller = TabsFragment._instance;
        this.uid = uid;
        this.screenid = screenid;
        this.gridId = gridId;
        this.gridSeq = gridSeq;
        this.tabSeq = tabSeq;
        this.childTabSeq = childTabSeq;
    }

    /**
     * Copies the context keys from eventCaller; they stay unchanged when no fragment is available.
     */
    public void setFrgamentObject(Fragment fragment) {
        if (fragment instanceof TabsFragment)
            this.eventCaller = (TabsFragment) fragment;
        else
            this.eventCaller = TabsFragment._instance;

        if (eventCaller != null) {
            uid = eventCaller.uid;
            this.screenid = eventCaller.screenID;
            this.gridId = eventCaller.grid_id;
            this.gridSeq = eventCaller.grid_seq;
            this.tabSeq = eventCaller._tabSeq;
            this.childTabSeq = eventCaller._subtabSeq;
        }
    }


    /**
     * Rejects an edit when the text before it does not fit the pattern.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digits) {
            // For 3 digits the pattern allows up to 2 decimals, for example "12.34"; the empty
            // middle alternative also accepts empty text.
            mPattern = Pattern.compile("[0-9]+((\\.[0-9]{0," + (digits - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Matching runs on dest, the text before the edit, not on the text after it.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }
    }

    private void init() {
        // Disables the selection menu and long press so text cannot be copied or pasted.
        setCustomSelectionActionModeCallback(new ActionModeCallbackInterceptor());
        setLongClickable(false);
        CharSequence font = getContentDescription();


        // An XML content description names a font file under "fonts/".
        if (font != null)
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + font.toString() + ".ttf");

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each touch down disables the insertion handle and selection before the base class
            // handles the touch.
            setInsertionDisabled();
            setTextIsSelectable(false);
        }
        return super.onTouchEvent(event);
    }

    private void setInsertionDisabled() {
        try {
            // Reaches private framework fields by reflection; if they are absent, the exception is
            // ignored and the view behaves normally.
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editorObject = editorField.get(this);

            Class<?> editorClass = Class.forName("android.widget.Editor");
            Field mInsertionControllerEnabledField = editorClass.getDeclaredField("mInsertionControllerEnabled");
            mInsertionControllerEnabledField.setAccessible(true);
            mInsertionControllerEnabledField.set(editorObject, false);

        } catch (Exception ignored) {
            // ignore exception here
        }
    }


    @Override
    public void onFocusChange(View view, boolean focused) {
        // Hides the keyboard whenever focus changes; the context must be an Activity or the cast
        // fails.
        if (((Activity) context).getCurrentFocus() != null) {
            InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * Rejects a whole insertion when any character is a symbol or surrogate, or when the insertion
     * is "/" or "|".
     */
    private class EmojiExcludeFilter implements InputFilter {
        /**
         * This own set replaces the outer blockCharacterSet inside the filter.
         */
        private String blockCharacterSet = "/|";

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int index = start; index < end; index++) {
                int type = Character.getType(source.charAt(index));
                if (type == Character.OTHER_SYMBOL || type == Character.SURROGATE) return "";
                // The whole source must be a substring of "/|": typing "/" is rejected, while
                // pasting "a/" passes this check.
                if (source != null && blockCharacterSet.contains(("" + source))) {
                    return "";
                }


            }
            return null;
        }
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned spanned,
                               int dstart, int dend) {
        // Rejects the source when it is a substring of the outer set, for example "~" alone;
        // returning null keeps the input.
        if (source != null && blockCharacterSet.contains(("" + source))) {
            return "";
        }

        return null;
    }

    @Override
    public boolean isSuggestionsEnabled() {
        // Disables suggestion and spell-check popups for this field.
        return false;
    }
}
