/*
 * Builds the Android view tree for one configured form section. createSectionView walks the
 * section's fields, inflates a layout for each field type, hands the control its parent fragment
 * and its Fields object, and then applies the label, mandatory mark, error colour, display and
 * read-only rules. Field errors are read from ScreenConfigHandler by uid, field id and tab and
 * subtab sequence, gathered into the caller's list and reported through the TabsFragment error
 * box. Display and read-only rules are either the literal "Y" or an expression resolved by the
 * ScriptEvaluator that each constructor creates, so a constructor must run before any build call.
 */
package com.evveza.corelib.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.custom.LocationProvider;
import com.evveza.corelib.fragements.TabsFragment;
import com.evveza.corelib.handlers.ListConfigHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.pojoclasses.Fields;
import com.evveza.corelib.pojoclasses.ListData;
import com.evveza.corelib.pojoclasses.Sections;
import com.evveza.corelib.pojoclasses.SubTabs;
import com.evveza.corelib.utilityclasses.GridControlHelper;
import com.evveza.corelib.utilityclasses.ScriptEvaluator;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.widget.CustomButtonsSet;
import com.evveza.corelib.widget.CustomSlider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * View subclass used as a builder rather than drawn itself: createSectionView returns a separate
 * LinearLayout. It listens for focus changes on the edit-text and select rows it inflates, so it
 * can hide the soft keyboard.
 */
public class CustomSectionView extends View implements View.OnFocusChangeListener {
    /**
     * Host fragment handed to every custom control. When it is a TabsFragment it also enables
     * grids, the error box and button actions.
     */
    Fragment pParentFragment = null;
    private ScriptEvaluator scriptEvaluator = null;
    private Context _context;
    /**
     * Tab and subtab ids and sequences, together with uid, key every ScreenConfigHandler lookup
     * and every ScriptEvaluator call. The sequences stay "-1" only until a constructor overwrites
     * them.
     */
    public String tabID = "";
    public String _tabSeq = "-1";
    public String subtabID = "";
    public String _subtabSeq = "-1";
    public String uid = "";
    /**
     * Overwritten by each setFieldNameAndMandatory call, so after a build it holds the label of
     * the last control that was set up.
     */
    private TextView tv_field_name = null;
    public String grid_seq = "";
    public String grid_id = "";
    public String screenID = "";
    private boolean _isDoneVisible = false;
    /**
     * Document set, family and name positions are assigned only by the second constructor and stay
     * 0 otherwise.
     */
    public int _docSetPos = 0;
    public int _docFamiliyPos = 0;
    public int _docNamePos = 0;
    /**
     * Reloaded from the app assets each time an OTP or scanner control is created.
     */
    protected Typeface _fontAwesomeFont;

    /**
     * Replaced at the start of each createSectionView call. createDocControl appends to it while
     * the field loop runs, so it must exist before any control is built.
     */
    private LinearLayout rootLayout;

    /**
     * Stores the screen, tab, subtab and grid identifiers that every helper passes on to the
     * configuration handlers and controls.
     */
    public CustomSectionView(Fragment fragment_obj, Context mContext, String UID, String ScreenID, String ParentID, String ParentSequence, String ChildID, String ChildSequence, String GridID, String GridSequence) {
        super(mContext);
        this._context = mContext;
        this.pParentFragment = fragment_obj;
        this.tabID = ParentID;
        this._tabSeq = ParentSequence;
        this._subtabSeq = ChildSequence;
        this.subtabID = ChildID;
        this.uid = UID;
        this.grid_seq = GridSequence;
        this.grid_id = GridID;
        this.screenID = ScreenID;
        // The evaluator is keyed by uid, so expressions resolve against this record's stored
        // values.
        scriptEvaluator = new ScriptEvaluator(uid);
    }

    /**
     * Same as the first constructor, and also records the document set, family and name positions.
     */
    public CustomSectionView(Fragment fragment_obj, Context mContext, String UID, String ScreenID, String ParentID, String ParentSequence, String ChildID, String ChildSequence, String GridID, String GridSequence, int DocSetPos, int DocFamPos, int DocNamePos) {
        super(mContext);
        this._context = mContext;
        this.pParentFragment = fragment_obj;
        this.tabID = ParentID;
        this._tabSeq = ParentSequence;
        this._subtabSeq = ChildSequence;
        this.subtabID = ChildID;
        this.uid = UID;
        this.grid_seq = GridSequence;
        this.grid_id = GridID;
        this.screenID = ScreenID;
        this._docSetPos = DocSetPos;
        this._docFamiliyPos = DocFamPos;
        this._docNamePos = DocNamePos;
        scriptEvaluator = new ScriptEvaluator(uid);
    }

    /**
     * Builds one section card and returns it inside a new root layout, or returns whatever
     * rootLayout holds if an exception stops the build. errorlistFromService is mutated: each new
     * field error message is appended to it, and its final size chooses the index passed to the
     * error box.
     */
    public View createSectionView(Sections _section, Boolean hasHighlightedErrors, final ArrayList<String> errorlistFromService, SubTabs subTab) {
        View mView = null;

        try {
            LayoutInflater inflater = LayoutInflater.from(_context);
            Fields field;


            // Created before the loop because document controls add their photo containers to it
            // during the loop. This places them ahead of the section card, which is added
            // afterwards.
            this.rootLayout = new LinearLayout(_context);

            ArrayList<Fields> highlightedErrorFields = new ArrayList<Fields>();
            // Inflated with no parent, so the returned RelativeLayout is the card itself.
            // ll_section is the container that receives each field's control.
            RelativeLayout RLSection = (RelativeLayout) inflater.inflate(R.layout.content_section, null);
            LinearLayout mainSubTabLayout = (LinearLayout) RLSection.findViewById(R.id.ll_section);
            Button doneBtn = (Button) RLSection.findViewById(R.id.btn_done_subtab_repeat_card);
            doneBtn.setVisibility(View.GONE);
            // Starts from the caller's flag and becomes true as soon as any field has a stored
            // error.
            Boolean isError = hasHighlightedErrors;

            ViewImageSelector imageSelector;
            DisplayMetrics metrics = new DisplayMetrics();
            // Also used in the select case to read the screen size for the minimum button width.
            WindowManager windowManager = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().
                    getMetrics(metrics);

            for (int i = 0; i < _section.getFields().size(); i++) {
                field = _section.getFields().get(i);

                // A non-null, non-empty stored error marks the section as errored. Its message is
                // added only once, so two fields with the same message add one entry. The field is
                // recorded so setFieldNameAndMandatory can colour its label red.
                if (ScreenConfigHandler.getInstance().getFieldError(uid, field.getId(), _tabSeq, _subtabSeq) != null
                        && !ScreenConfigHandler.getInstance().getFieldError(uid, field.getId(), _tabSeq, _subtabSeq).equals("")) {
                    isError = true;
                    if (!errorlistFromService.contains(ScreenConfigHandler.getInstance().getFieldError(uid, field.getId(), _tabSeq, _subtabSeq))) {
                        errorlistFromService.add(ScreenConfigHandler.getInstance().getFieldError(uid, field.getId(), _tabSeq, _subtabSeq));
                    }
                    highlightedErrorFields.add(field);
                }
                if (field.getType() != null) {
                    // The type is lower-cased so config values match case-insensitively. An
                    // unknown type falls to default, gives a null view and adds no control.
                    switch (field.getType().toLowerCase()) {

                        case "icon":
                            /**
                             * Icon with text
                             */
                            mView = inflater.inflate(R.layout.control_icon, null);
                            createImageView(mView, field, highlightedErrorFields);
                            break;
                        case "para":
                            mView = inflater.inflate(R.layout.control_para, null);
                            createParaControl(mView, field, highlightedErrorFields);
                            break;
                        case "button":
                            // A button whose action is "document" gets the document layout. Every
                            // other button gets a plain button that carries the section id for the
                            // search service calls.
                            if ("document".equalsIgnoreCase(field.getAction())) {
                                mView = inflater.inflate(R.layout.control_doc, null);
                                // Disables the row before setup when the list card is already
                                // completed; the same check runs again after setup at the add
                                // step.
                                turnFieldsIntoReadOnly((ViewGroup) mView);
                                createDocControl(mView, field, highlightedErrorFields);
                            } else {
                                mView = inflater.inflate(R.layout.control_button, null);
                                turnFieldsIntoReadOnly((ViewGroup) mView);
                                createButtonControl(mView, field, _section.getId());
                            }
                            break;
                        // Input, date, datetime, textarea, time, single search and multi search
                        // all fall through to one edit-text layout and one setup path.
                        case "input":

                            /**
                             * Creating controls for single input string type of data
                             * with data field alias
                             */
                        case "date":
                            /**
                             *
                             * create date control
                             *
                             */
                        case "datetime":
                            /**
                             * Date with time control
                             */
                        case "textarea":
                            /**
                             * Comment box control
                             */
                        case "time":
                            /**
                             *
                             * Only time control
                             */
                        case "singlesearch":
                            /**
                             * single search control
                             */
                        case "multisearch":
                            /**
                             * Multi search control
                             */
                            mView = inflater.inflate(R.layout.control_edittext, null);
                            // Registering this view means a focus change on the row hides the soft
                            // keyboard (see onFocusChange).
                            mView.setOnFocusChangeListener(this);
                            createEditTexts(mView, field, highlightedErrorFields);
                            break;
                        case "checkbox":
                            /**
                             * Check box control
                             */
                            mView = inflater.inflate(R.layout.control_checkbox, null);
                            createCheckBox(mView, field, highlightedErrorFields);
                            break;
                        case "slider":
                            /**
                             * Slider control
                             */
                            mView = inflater.inflate(R.layout.control_slider, null);
                            createSlider(mView, field, highlightedErrorFields);
                            break;
                        case "singleselect":
                        case "multiselect":
                            /**
                             * multi select and single select control select
                             */
                            mView = inflater.inflate(R.layout.control_select, null);
                            mView.setOnFocusChangeListener(this);

                            // The minimum button width is 30% of the screen width. For example, a
                            // 1080 px wide display gives (int)(1080 * 0.3) = 324 px.
                            Display display = windowManager.getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            int width = size.x;
                            int height = size.y;
                            // Passing "multiselect" means setButtons receives true for multiselect
                            // and false for singleselect.
                            createSelectControl(mView, field, highlightedErrorFields, (int) (width * 0.3), "multiselect");
                            break;
                        case "link":
                            /**
                             * link info control
                             */

                        case "xlslink":
                        case "videolink":
                        case "pdflink":
                        case "imagelink":

                            // Link, xls, video, pdf and image links share one layout.
                            // createLinkControl gives each a timestamped download file name.
                            mView = inflater.inflate(R.layout.control_link, null);
                            createLinkControl(mView, field, highlightedErrorFields);
                            break;
                        case "grid":
                            /**
                             * grid control
                             */
                            mView = inflater.inflate(R.layout.content_grid, null);
                            // The grid is built only under a TabsFragment. Under any other host
                            // the inflated content_grid is still added, but nothing is built into
                            // it.
                            if (pParentFragment instanceof TabsFragment) {
                                GridControlHelper helper = new GridControlHelper((TabsFragment) pParentFragment);
                                setReadOnlyAndDisplay(mView, field);
                                helper.createGridControl(null, mView, field.getId(), false);
                            }
                            break;
                        case "otp":
                            mView = inflater.inflate(R.layout.control_otp, null);
                            createotp(mView, field, highlightedErrorFields);
                            break;
                        case "qrcode":
                        case "barcode":

                            // QR code and barcode fields reuse the OTP layout. createScannerView
                            // turns its side icon into a scan trigger.
                            mView = inflater.inflate(R.layout.control_otp, null);
                            createScannerView(mView, field, highlightedErrorFields);
                            break;

                        case "qa_singleselect":
                        case "qa_multiselect":
                            mView = inflater.inflate(R.layout.control_qa_select, null);
                            // measure(0, 0) uses UNSPECIFIED specs, so the width is the natural
                            // width of the controls added so far. It is computed again for each QA
                            // select.
                            mainSubTabLayout.measure(0, 0);
                            int measuredWidth = mainSubTabLayout.getMeasuredWidth();
                            // minimum button width: 1.25 times the section width, less 8pt
                            double value = measuredWidth * 1.25;
                            int deductValue = CommonUtils.ptToPxl(_context, 8);

                            // Worked example: a measured width of 400 px gives 500.0; if ptToPxl
                            // returns 20 px, the minimum width is (int)(500.0 - 20) = 480.
                            createSelectControl(mView, field, highlightedErrorFields, (int) (value - deductValue), "qa_multiselect");
                            break;
                        case "qa_singlesearch":
                        case "qa_multisearch":
                        case "qa_input":
                            mView = inflater.inflate(R.layout.control_qa_edittext, null);
                            // Only qa_input hides the keyboard on focus change; the QA search
                            // variants keep their focus behaviour.
                            if (field.getType().toLowerCase().equalsIgnoreCase("qa_input")) {
                                mView.setOnFocusChangeListener(this);
                            }
                            createEditTexts(mView, field, highlightedErrorFields);
                            break;
                        case "imageselector":
                            // Static counter shared across all section views, so each image
                            // selector built in the app gets a distinct number.
                            ListingActivity.mImageSelectorCounter++;

                            imageSelector = new ViewImageSelector(_context, uid, screenID, tabID, _tabSeq, subtabID, _subtabSeq,
                                    grid_id, grid_seq, field, ListingActivity.mImageSelectorCounter);
                            // The image selector supplies its own view. No label, display or
                            // read-only rules from this class are applied to it here, apart from
                            // the completed-list check at the add step.
                            mView = imageSelector.getView();
                            break;

                        default:
                            mView = null;
                            break;
                    }
                } else {
                    mView = null;
                }


                /**
                 * Document buttons are shown without the section background
                 */
                if ("button".equalsIgnoreCase(field.getType()) && "document".equalsIgnoreCase(field.getAction())) {
                    // The colour is set on the whole section container and is not reset when later
                    // fields in the same section are of other types.
                    mainSubTabLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                /**
                 * field id is set as the view tag; a field of a type without a control is left out
                 */
                if (mView != null) {
                    // Runs after the per-type setup because setReadOnlyAndDisplay can re-enable
                    // views. This final pass keeps completed or sync-completed records disabled
                    // whatever the field rules say.
                    turnFieldsIntoReadOnly((ViewGroup) mView);

                    // The field id as tag lets other code locate this row by id inside the section
                    // container.
                    mView.setTag(field.getId());
                    mainSubTabLayout.addView(mView);

                }

            }
            // The error box is shown only when this or an earlier section found errors, messages
            // exist and the host can show them. It receives the last index of the message list.
            if (isError && errorlistFromService.size() > 0 && pParentFragment instanceof TabsFragment) {
                ((TabsFragment) pParentFragment).ShowErrorBox(errorlistFromService.size() - 1);
            }
            // Section-level read-only: display "R" with a non-empty displaywhen that the evaluator
            // resolves to true disables every control in the section. This runs after all the
            // field rules, so it overrides field-level enabling.
            if (_section.getDisplay() != null
                    && _section.getDisplay().equalsIgnoreCase("R")
                    && _section.getDisplaywhen() != null
                    && _section.getDisplaywhen().length() > 0
                    && scriptEvaluator.isExpressionResolved(_section.getDisplaywhen(), this._tabSeq, this._subtabSeq)) {
                makeAllViewsReadOnly(mainSubTabLayout, false);

            }
            LinearLayout marginView = (LinearLayout) inflater.inflate(R.layout.margin_section, null);
            // The card stays visible only if at least one direct child row is VISIBLE. Otherwise
            // it becomes INVISIBLE, which keeps its space in the layout, unlike GONE.
            if(isFieldVisible(mainSubTabLayout)){
                mainSubTabLayout.setVisibility(View.VISIBLE);

            }else{
                mainSubTabLayout.setVisibility(View.INVISIBLE);
            }
            // The section id as tag identifies the container among sections.
            mainSubTabLayout.setTag(_section.getId());

            // Final order in the root layout: any document photo containers, then the section
            // card, then the margin spacer.
            rootLayout.addView(RLSection);
            rootLayout.addView(marginView);



        } catch (Exception e) {
            e.printStackTrace();
        }


        return rootLayout;
    }

    /**
     * Returns true if at least one direct child is VISIBLE. It returns false for an empty group,
     * or when every row is GONE or INVISIBLE, as hidden H and HC fields are.
     */
    private Boolean isFieldVisible( ViewGroup viewGroup){
        Boolean isFieldVisible = false;
        try{
            for(int i = 0;i<viewGroup.getChildCount();i++){
                View view = viewGroup.getChildAt(i);
                if(view.getVisibility() == View.VISIBLE ){
                    isFieldVisible = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
      return isFieldVisible;
    }

    /**
     * Recursively enables or disables leaf views. Containers that chechkView recognises are
     * descended into but not toggled themselves. Any other view, including a ScrollView or
     * FrameLayout, is treated as a leaf and toggled whole.
     */
    private void makeAllViewsReadOnly(ViewGroup parent, Boolean isEnable) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (chechkView(child)) {
                makeAllViewsReadOnly((ViewGroup) child, isEnable);
            } else {
                child.setEnabled(isEnable);
            }
        }
    }

    /**
     * This method will set up the edit text
     * object with the field config
     *
     * @param view
     * @param field
     */
    private void createEditTexts(View view, final Fields field, ArrayList<Fields> highlightedErrors) {
        // Looks up the custom edit text and the cancel_master view. Setup happens only when the
        // layout has edt_value, so a layout without it is added with no label or rules applied.
        final CustomEditText edt_value = (CustomEditText) view.findViewById(R.id.edt_value);
        final TextView tv_master = (TextView) view.findViewById(R.id.cancel_master);
        if (edt_value != null) {
            setFieldNameAndMandatory(view, field, highlightedErrors);
            setReadOnlyAndDisplay(view, field);
            // A TabsFragment host needs only the fragment. Any other host also receives the
            // identifiers the control needs to address its stored value.
            if (pParentFragment instanceof TabsFragment) {
                edt_value.setFrgamentObject(pParentFragment);
            } else {
                edt_value.setFrgamentObject(pParentFragment, uid, screenID, grid_id, grid_seq, _tabSeq, _subtabSeq);
            }
            edt_value.setTv_cancel_master(tv_master);
            // The Fields object is the tag, so the control can read its own configuration.
            edt_value.setTag(field);
        }

    }

    /**
     * Sets up the checkbox the same way as an edit text: label, display rules, fragment and Fields
     * tag.
     */
    private void createCheckBox(View view, final Fields field, ArrayList<Fields> highlightedErrors) {
        final CustomCheckBox chk_value = (CustomCheckBox) view.findViewById(R.id.cb_value);

        if (chk_value != null) {
            setFieldNameAndMandatory(view, field, highlightedErrors);
            setReadOnlyAndDisplay(view, field);
            chk_value.setFrgamentObject(pParentFragment);
            chk_value.setTag(field);
        }

    }

    /**
     * The side TextView shows the text "barcode" in the asset typeface and acts as the scan button
     * for the edit text.
     */
    private void createScannerView(View view, final Fields field, ArrayList<Fields> highlightedErrors) {
        final CustomEditText edt_value = (CustomEditText) view.findViewById(R.id.editText);
        final TextView pastePin = (TextView) view.findViewById(R.id.pastePin);
        pastePin.setText("barcode");
        _fontAwesomeFont = Typeface.createFromAsset(_context.getAssets(),
                "1d5d3d49.ttf");
        pastePin.setTypeface(_fontAwesomeFont);

        if (edt_value != null) {
            setFieldNameAndMandatory(view, field, highlightedErrors);
            setReadOnlyAndDisplay(view, field);
            edt_value.setFrgamentObject(pParentFragment);
            edt_value.setTag(field);
        }

        if (pastePin != null) {
            pastePin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A scan starts only when the hosting activity is a ListingActivity; the
                    // result is directed at edt_value.
                    if (pParentFragment.getActivity() instanceof ListingActivity) {
                        ListingActivity listingActivity = (ListingActivity) pParentFragment.getActivity();
                        if (listingActivity != null)
                            listingActivity.scanNow(AppConstants.SCAN_BARCODE, null, edt_value);
                    }

                }
            });
        }


    }

    /**
     * The OTP row's side TextView, in the asset typeface, calls the OTP service with this record's
     * identifiers when tapped.
     */
    private void createotp(View view, final Fields field, ArrayList<Fields> highlightedErrors) {
        final CustomEditText edt_value = (CustomEditText) view.findViewById(R.id.editText);
        final TextView pastePin = (TextView) view.findViewById(R.id.pastePin);
        _fontAwesomeFont = Typeface.createFromAsset(_context.getAssets(),
                "1d5d3d49.ttf");
        pastePin.setTypeface(_fontAwesomeFont);


        if (edt_value != null) {
            setFieldNameAndMandatory(view, field, highlightedErrors);
            setReadOnlyAndDisplay(view, field);
            edt_value.setFrgamentObject(pParentFragment);
            edt_value.setTag(field);
        }

        if (pastePin != null) {
            pastePin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CommonUtils(_context, new TabsFragment()).callotpService(pastePin, uid, screenID, grid_id, grid_seq, _tabSeq, _subtabSeq);

                }
            });
        }
    }

    /**
     * Sets up the icon control: label, display rules, fragment and Fields tag.
     */
    private void createImageView(View view, final Fields field, ArrayList<Fields> highlightedErrors) {
        final CustomImage img_value = (CustomImage) view.findViewById(R.id.iv_value);
        if (img_value != null) {
            setFieldNameAndMandatory(view, field, highlightedErrors);
            setReadOnlyAndDisplay(view, field);
            img_value.setFrgamentObject(pParentFragment);
            img_value.setTag(field);
        }

    }

    /**
     * Sets up a read-only text value. A long press opens the full text in a dialog only when it is
     * longer than the global showTooltipforROFieldLengthOver parameter.
     */
    private void createReadOnlyField(View view, final Fields field, ArrayList<Fields> highlightedErrors) {
        final CustomTextView edt_value = (CustomTextView) view.findViewById(R.id.tv_value);
        if (edt_value != null) {
            setFieldNameAndMandatory(view, field, highlightedErrors);
            setReadOnlyAndDisplay(view, field);
            edt_value.setFrgamentObject(pParentFragment);
            edt_value.setTag(field);
            edt_value.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (edt_value.getText() != null && edt_value.getText().toString().length() > AppConstants.getParamInt(AppConstants.GlobalParamEnum.showTooltipforROFieldLengthOver)) {
                        CommonUtils.showdialog(edt_value.getText().toString(), _context);
                    }
                    return true;
                }

            });
        }

    }

    /**
     * Reads the current list id from the in-memory preferences and looks up that list card for
     * this uid. If the card's status equals the completed or sync-completed parameter, every leaf
     * view under viewGroup is disabled. A missing card changes nothing.
     */
    public void turnFieldsIntoReadOnly(ViewGroup viewGroup) {
        String listId = SharedPrefsManager.getMemoryStringValue("listid");
        ListData list = ListConfigHandler.getInstance().getListCardData(listId, uid);
        if (list != null && (list.getStatus().equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_COMPLETED))
                || list.getStatus().equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_COMPLETED)))) {

            makeAllViewsReadOnly(viewGroup, false);
        }
    }

    /**
     * True only for LinearLayout, TableLayout, GridLayout and RelativeLayout, including their
     * subclasses. makeAllViewsReadOnly uses this to decide whether to recurse into a view or
     * toggle it.
     */
    public boolean chechkView(View view) {
        boolean isLayout = false;

        if (view instanceof LinearLayout
                || view instanceof TableLayout
                || view instanceof GridLayout
                || view instanceof RelativeLayout) {
            isLayout = true;
        }
        return isLayout;
    }

    /**
     * The label and display rules are applied even when the layout has no custom_slider.
     */
    private void createSlider(View view, final Fields field, ArrayList<Fields> highlightedErrors) {
        final CustomSlider sliderView = (CustomSlider) view.findViewById(R.id.custom_slider);

        if (sliderView != null) {
            sliderView.setFrgamentObject(pParentFragment);
            sliderView.setTag(field);
        }
        setFieldNameAndMandatory(view, field, highlightedErrors);
        setReadOnlyAndDisplay(view, field);


    }

    /**
     * Inflates a separate photo container, stores it on the document control under the
     * R.string.tag key and appends it to rootLayout. This places it above the section card, not
     * inside it.
     */
    private void createDocControl(View view, final Fields field, ArrayList<Fields> highlightedErrors) {
        final CustomDoc doc_value = (CustomDoc) view.findViewById(R.id.btn_value);
        LayoutInflater inflater = LayoutInflater.from(_context);
        View showPhotoView = inflater.inflate(R.layout.control_show_photo
                , null
                , false);
        ViewGroup photoContanerView = (ViewGroup) showPhotoView.findViewById(R.id.selected_photos_container);
        doc_value.setTag(R.string.tag, photoContanerView);
        if (doc_value != null) {
            setFieldNameAndMandatory(view, field, highlightedErrors);
            setReadOnlyAndDisplay(view, field);
            doc_value.setFrgamentObject(pParentFragment);
            doc_value.setTag(field);
        }

        if (rootLayout != null) {
            rootLayout.addView(showPhotoView);
        }

    }


    /**
     * Paragraphs have no input; only the label text and the display and read-only rules apply.
     */
    private void createParaControl(View view, final Fields field, ArrayList<Fields> highlightedErrors) {

        setFieldNameAndMandatory(view, field, highlightedErrors);
        setReadOnlyAndDisplay(view, field);


    }

    /**
     * The first setButtons argument is true only when the field's type equals selectType. For
     * example, a "qa_singleselect" field compared with "qa_multiselect" gives false.
     */
    private void createSelectControl(View view, final Fields field, ArrayList<Fields> highlightedErrors, int minWidth, String selectType) {
        final CustomButtonsSet mSelectButtonSet = (CustomButtonsSet) view.findViewById(R.id.custom_select_button_set);
        if (mSelectButtonSet != null) {
            mSelectButtonSet.setFrgamentObject(pParentFragment);
            mSelectButtonSet.setTag(field);
            mSelectButtonSet.setButtons(field.getType().toLowerCase().equalsIgnoreCase(selectType), minWidth);
            setFieldNameAndMandatory(view, field, highlightedErrors);
            setReadOnlyAndDisplay(view, field);

        }
    }

    /**
     * The button caption is the field name. A field named "submit" (any case) has its label
     * cleared. No mandatory mark or error colour is applied to buttons, and a tap runs
     * processButtonAction with the section id.
     */
    private void createButtonControl(View view, final Fields config, final String sectionId) {
        final Button control_button = (Button) view.findViewById(R.id.control_button);

        if (control_button != null) {
            control_button.setTag(config);

            control_button.setText(config.getName());
            TextView tv_field_name = (TextView) view.findViewById(R.id.tv_field_name);
            if (config.getName().equalsIgnoreCase("submit")) {
                tv_field_name.setText("");
            }
            setReadOnlyAndDisplay(view, config);

            control_button.setOnClickListener(new OnClickListener() {
                @Override

                public void onClick(View v) {
                    processButtonAction(config, sectionId);
                }
            });
        }
    }

    /**
     * Acts only under a TabsFragment. The lower-cased action picks a global URL parameter and the
     * CommonUtils service call; an unmatched action does nothing. The submit, search and
     * single-result actions share callSearchService with different URLs, and searchwithdoc uses
     * its own call.
     */
    private void processButtonAction(Fields config, String childSectionID) {
        if (pParentFragment instanceof TabsFragment) {
            TabsFragment fragment = (TabsFragment) pParentFragment;
            String fieldID = config.getId();
            String urlConstant = "";
            String type = config.getAction().toLowerCase();
            switch (type) {
                case "submit":
                    urlConstant = AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_CUSTOMER_SUPPORT_DETAILS_CALL);
                    new CommonUtils(_context, fragment).callSearchService(uid, screenID, subtabID, urlConstant, fieldID, _tabSeq, _subtabSeq, childSectionID);
                    break;
                case "search":
                    urlConstant = AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_SEARCH_CALL);
                    new CommonUtils(_context, fragment).callSearchService(uid, screenID, subtabID, urlConstant, fieldID, _tabSeq, _subtabSeq, childSectionID);
                    break;
                case "biometric":
                    Toast.makeText(_context, "Select biometric device", Toast.LENGTH_LONG).show();
                    break;
                case "searchwithdoc":
                    urlConstant = AppConstants.getParamString(AppConstants.GlobalParamEnum.SEARCH_WITH_DOC_UPLOAD_CALL);
                    new CommonUtils(_context, fragment).callSearchWithDocService(uid, screenID, subtabID, urlConstant, fieldID, _tabSeq, _subtabSeq, childSectionID);
                    break;
                case "searchsingleresult":
                    urlConstant = AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_SEARCH_WITH_SINGLE_RESULT);
                    new CommonUtils(_context, fragment).callSearchService(uid, screenID, subtabID, urlConstant, fieldID, _tabSeq, _subtabSeq, childSectionID);
                    break;
                case "currentloc":
                    // The location is stored first, then the fragment is asked to change tab.
                    getLocationforAsset();
                    fragment.changeTabPosition();
                    break;

            }

        }


    }

    /**
     * Formats the current location as "lat,lng", for example 12.5 and 77.25 give "12.5,77.25". It
     * stores that string in the field mapped to the LATLNG data-field parameter for this screen.
     * If no location is available, nothing is written.
     */
    private void getLocationforAsset() {

        LocationProvider lp = new LocationProvider();
        Location location = lp.getLocation();
        if (location != null) {
            String latLngData = location.getLatitude() + "," + location.getLongitude();

            String LatandLngfieldID = ScreenConfigHandler.getInstance().getDataField(screenID, AppConstants.getParamString(AppConstants.GlobalParamEnum.LATLNG));
            ScreenConfigHandler.getInstance().setFieldValue(uid, screenID, LatandLngfieldID, latLngData, "", grid_id, grid_seq, _tabSeq, _subtabSeq);
        }
    }

    /**
     * This method will set the field name and will
     * show the asterix if the field is mandatory
     *
     * @param view
     * @param field
     */
    private void setFieldNameAndMandatory(View view, final Fields field, ArrayList<Fields> highlightedErrorFields) {

        try {
            tv_field_name = (TextView) view.findViewById(R.id.tv_field_name);
            // Fields collected during createSectionView's error check get a dark red label.
            if (highlightedErrorFields.contains(field)) {
                tv_field_name.setTextColor(getResources().getColor(R.color.red_dark));
            }
            TextView tv_mandatory = (TextView) view.findViewById(R.id.tv_mandatory);
            if (tv_field_name != null) {
                tv_field_name.setText(field.getName() != null ? field.getName() : "");

            }
            if (tv_mandatory != null && field.getMandatory() != null
                    && field.getMandatory().length() > 0 &&
                    (field.getMandatory().equalsIgnoreCase("Y") ||
                            scriptEvaluator.isExpressionResolved(field.getMandatory(), _tabSeq, _subtabSeq))) {
                tv_mandatory.setVisibility(View.VISIBLE);
                tv_field_name.setVisibility(View.VISIBLE);
            } else {
                tv_mandatory.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void createLinkControl(View view, final Fields field, ArrayList<Fields> highlightedErrors) {
        final CustomTextView tv_value = (CustomTextView) view.findViewById(R.id.tv_value);

        if (tv_value != null) {
            setFieldNameAndMandatory(view, field, highlightedErrors);
            setReadOnlyAndDisplay(view, field);
            tv_value.setFrgamentObject(pParentFragment);
            tv_value.setTag(field);
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyhhmmss");
            Date date = new Date();
            String dateTime = dateFormat.format(date);
            tv_value.setTag(R.string.downloaded_file_name, uid + "_" + dateTime);
            tv_value.setTag(R.string.uid, uid);
        }
    }

    /**
     * Applies the field's display rule, then its read-only rule, then its colour rule. All
     * exceptions are caught and printed, so a failure stops only the remaining steps of this
     * method.
     */
    private void setReadOnlyAndDisplay(View view, final Fields field) {

        try {

            // Both display and displaywhen are required for any display rule; if either is null,
            // the display step is skipped.
            if (field.getDisplay() == null || field.getDisplaywhen() == null) {

            } else if (field.getDisplay().equalsIgnoreCase("R")) {
                // "R": "Y" always disables the control, an expression disables it when it resolves
                // true, and otherwise the control is explicitly enabled.
                if (field.getDisplaywhen().equalsIgnoreCase("Y")) {
                    makeAllViewsReadOnly((ViewGroup) view, false);
                } else if (scriptEvaluator.isExpressionResolved(field.getDisplaywhen(), this._tabSeq, this._subtabSeq)) {
                    makeAllViewsReadOnly((ViewGroup) view, false);
                } else {
                    makeAllViewsReadOnly((ViewGroup) view, true);
                }
            }
            else if (field.getDisplay().equalsIgnoreCase("H")) {
                // "H": "Y" always hides. An expression here is a show condition: true makes the
                // row VISIBLE, false makes it GONE.
                if (field.getDisplaywhen().equalsIgnoreCase("Y")) {
                    view.setVisibility(View.GONE);
                } else if (scriptEvaluator.isExpressionResolved(field.getDisplaywhen(), this._tabSeq, this._subtabSeq)) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);

                }


            } else if (field.getDisplay().equalsIgnoreCase("HC")) {
                // "HC" is "H" plus clearing: whenever the row is hidden, its stored value is reset
                // to an empty string under the field's id and alias.
                if (field.getDisplaywhen().equalsIgnoreCase("Y")) {
                    view.setVisibility(View.GONE);
                    ScreenConfigHandler.getInstance().setFieldValue(uid, screenID, field.getId(), "", field.getAlias(), grid_id, grid_seq, _tabSeq, _subtabSeq);
                } else if (scriptEvaluator.isExpressionResolved(field.getDisplaywhen(), this._tabSeq, this._subtabSeq)) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                    ScreenConfigHandler.getInstance().setFieldValue(uid, screenID, field.getId(), "", field.getAlias(), grid_id, grid_seq, _tabSeq, _subtabSeq);

                }
            } else if (field.getDisplay().equalsIgnoreCase("C")) {
                // "C" clears the stored value without touching visibility, when the rule is "Y" or
                // when the expression resolves false.
                if (field.getDisplaywhen().equalsIgnoreCase("Y")) {
                    ScreenConfigHandler.getInstance().setFieldValue(uid, screenID, field.getId(), "", field.getAlias(), grid_id, grid_seq, _tabSeq, _subtabSeq);
                } else if (!scriptEvaluator.isExpressionResolved(field.getDisplaywhen(), this._tabSeq, this._subtabSeq)) {
                    ScreenConfigHandler.getInstance().setFieldValue(uid, screenID, field.getId(), "", field.getAlias(), grid_id, grid_seq, _tabSeq, _subtabSeq);
                }
            }


            // Runs after the display rule, so readonlywhen decides the final enabled state and
            // overrides an "R" result. It still requires display to be non-null.
            if (field.getDisplay() != null && field.getReadonlywhen() != null) {
                if (field.getReadonlywhen().equalsIgnoreCase("Y")) {
                    makeAllViewsReadOnly((ViewGroup) view, false);
                } else if (scriptEvaluator.isExpressionResolved(field.getReadonlywhen(), this._tabSeq, this._subtabSeq)) {
                    makeAllViewsReadOnly((ViewGroup) view, false);
                } else {
                    makeAllViewsReadOnly((ViewGroup) view, true);
                }
            }

            // Colour rule: when the expression resolves true, each "min-max" key in the screen's
            // colour-code map is checked. For example, colorcode "$F{amt}" with stored amt "15"
            // and key "10-20" gives 10 <= 15 <= 20, so edt_value gets that key's colour as its
            // background and its hint is cleared.
            if (field.getColorcode() != null && field.getColorcode().length() > 0) {
                if (scriptEvaluator.isExpressionResolved(field.getColorcode(), this._tabSeq, this._subtabSeq)) {
                    HashMap<String, String> colorCodes = ScreenConfigHandler.getInstance().getColorCodes(screenID);
                    if (colorCodes != null && colorCodes.size() > 0) {
                        // HashMap iteration order is unspecified, so when several ranges contain
                        // the value, whichever matches last sets the colour.
                        Iterator confIterator = colorCodes.keySet().iterator();
                        while (confIterator.hasNext()) {
                            String codeString = (String) confIterator.next();
                            if (codeString.contains("-")) {
                                String ars[] = codeString.split("-");


                                if (field.getColorcode().contains("$F")) {
                                    // The referenced field id is the text between the first "{"
                                    // and the first "}". Its value is read without grid
                                    // identifiers.
                                    String fieldID = field.getColorcode().substring(field.getColorcode().indexOf("{") + 1, field.getColorcode().indexOf("}"));
                                    String fieldValue = ScreenConfigHandler.getInstance().getFieldValue(uid, fieldID, "", "", _tabSeq, _subtabSeq);
                                    if (fieldValue != null && fieldValue.length() > 0) {
                                        // A non-numeric value or bound throws
                                        // NumberFormatException, which is caught below.
                                        if (Integer.parseInt(fieldValue) >= Integer.parseInt(ars[0]) && Integer.parseInt(fieldValue) <= Integer.parseInt(ars[1])) {
                                            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(colorCodes.get(codeString)));
                                            EditText edt = (EditText) view.findViewById(R.id.edt_value);
                                            edt.setBackground(colorDrawable);
                                            edt.setHint("");
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the soft keyboard on every focus change of a registered row, both gaining and losing,
     * but only when the activity has a focused view. _context must be an Activity for the cast to
     * succeed.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (((Activity) _context).getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

    }

}
