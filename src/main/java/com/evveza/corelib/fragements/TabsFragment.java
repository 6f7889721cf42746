/*
 * Renders one tab of a configuration-driven form, either as a list of repeat cards for a
 * repeatable tab or as a TabHost of sub-tabs built from ScreenConfigHandler configuration.
 * onCreateView reads the record id, screen, tab, sequence numbers and template names from the
 * arguments, then picks setupRepeatCards or setupTabsUI. Each sub-tab switch runs through
 * onTabChanged into updateTab, which shows section forms, a repeat-card recycler or a document
 * fragment in the shared sub-tab container. Edits reported by the custom controls reach onChange,
 * which evaluates ScriptEvaluator expressions to change visibility, read-only state, hints,
 * calculated values and dependent master values. The template pairs and sequence strings are
 * shared state that switch between card-list mode and card-edit mode; setting them and then
 * calling changeTabPosition is how a sub-tab is redrawn.
 */
package com.evveza.corelib.fragements;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evveza.corelib.Calculator.LOSCalculator;
import com.evveza.corelib.Factory.ImageSelectConnector;
import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.adapters.ListingRecyclers.CommonRepeatCardList;
import com.evveza.corelib.adapters.ListingRecyclers.TabsRecyclerBase;
import com.evveza.corelib.adapters.SearchViewAdpater;
import com.evveza.corelib.fragements.Document.DocumentsFragment;
import com.evveza.corelib.handlers.ListConfigHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.model.Documents.DocumentName;
import com.evveza.corelib.pojoclasses.Allocationbeans.SubTab;
import com.evveza.corelib.pojoclasses.Allocationbeans.Tab;
import com.evveza.corelib.pojoclasses.Eventattached;
import com.evveza.corelib.pojoclasses.Fields;
import com.evveza.corelib.pojoclasses.Footer;
import com.evveza.corelib.pojoclasses.ListData;
import com.evveza.corelib.pojoclasses.Sections;
import com.evveza.corelib.pojoclasses.SubTabs;
import com.evveza.corelib.ui.CustomCheckBox;
import com.evveza.corelib.ui.CustomDoc;
import com.evveza.corelib.ui.CustomEditText;
import com.evveza.corelib.ui.CustomImage;
import com.evveza.corelib.ui.CustomSectionView;
import com.evveza.corelib.ui.CustomTextView;
import com.evveza.corelib.ui.ImageSelector;
import com.evveza.corelib.utilityclasses.GridControlHelper;
import com.evveza.corelib.utilityclasses.ResponseHelper;
import com.evveza.corelib.utilityclasses.ScriptEvaluator;
import com.evveza.corelib.utils.AnalyticsUtil;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.validationUtil.RegexCheck;
import com.evveza.corelib.webservices.Applications;
import com.evveza.corelib.webservices.JsonResponse;
import com.evveza.corelib.webservices.Masters;
import com.evveza.corelib.widget.CustomButtonsSet;
import com.evveza.corelib.widget.CustomDatePicker;
import com.evveza.corelib.widget.CustomDateTimePicker;
import com.evveza.corelib.widget.CustomSlider;
import com.evveza.corelib.widget.CustomTimePicker;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TabsFragment extends Fragment implements TabHost.OnTabChangeListener, View.OnFocusChangeListener {
    /**
     * Record key passed to every ScreenConfigHandler, ListConfigHandler and ScriptEvaluator call,
     * so all values, errors and expressions read and written here belong to this record; set from
     * the arguments in onCreateView.
     */
    public String uid = "";
    public String screenID = "";
    public String tabID = "";
    /**
     * Repeat instance of the tab, kept as a string and passed to every field lookup and expression
     * evaluation. onCreateView defaults it to "-1" when the argument is absent; tabAdditionDone
     * reopens the list with "0", and the add-card click passes the sequence returned by
     * addTabtoScreenData.
     */
    public String _tabSeq = "-1";
    public String subtabID = "";
    /**
     * Repeat instance of the sub-tab; "-1" when no card is chosen. The add-sub-card click stores
     * the sequence returned by addSubTabtoScreenData, subtabAdditionDone resets it to "0", and
     * updateTab sets "-1" for card lists and for non-repeatable sub-tabs.
     */
    public String _subtabSeq = "-1";
    /**
     * Both grid fields come straight from the "gridid"/"gridseq" arguments with no default, so
     * either can be null; setValue replaces grid_id and always resets grid_seq to "-1".
     */
    public String grid_seq = "-1";
    public String grid_id = "";
    /**
     * A non-empty _repeatTabTemplate makes onCreateView show the tab as a card list. A non-empty
     * _oldTabTemplate means one card of that list is being edited, and it turns on the Done
     * buttons that rebuild the list; the add-card and Done actions swap the template between these
     * two fields.
     */
    public String _repeatTabTemplate = "";
    public String _oldTabTemplate = "";
    /**
     * The same pairing for sub-tabs: updateTab shows the card recycler while _repeatSubtabTemplate
     * is set, and the section form while only _oldSubtabTemplate is set or both are empty. The add
     * and Done clicks move the value from one field to the other and then call changeTabPosition.
     */
    public String _repeatSubtabTemplate = "";
    public String _oldSubtabTemplate = "";
    /**
     * Index of the shown sub-tab; seeded from the configured selection in setupTabs and refreshed
     * from the TabHost each time changeTabPosition runs.
     */
    public int currentSubtabPosition = 0;

    /**
     * Set to the latest fragment whose view was built in onCreateView, so it moves to the newest
     * fragment whenever another one is created.
     */
    public static TabsFragment _instance;
    /**
     * Static helpers replaced each time setupTabsUI runs, so they are tied to the context of the
     * latest tabbed fragment.
     */
    public static SearchViewAdpater _searchView;
    /**
     * Static card adapters: _tabsAdapter is built in setupRepeatCards and _subtabsAdapter in
     * createSubtabRecyclerView, and each rebuild replaces the previous one.
     */
    public static TabsRecyclerBase _tabsAdapter, _subtabsAdapter;
    public static CustomDatePicker _datePicker;
    public static CustomTimePicker _timePicker;
    public static CustomDateTimePicker _dateTimePicker;
    public static CustomSlider _numberCustomSlider;
    /**
     * Add/Done controls; each is looked up afresh whenever its layout is inflated, so it refers to
     * the most recently built layout.
     */
    private LinearLayout _addNewTab = null;
    private LinearLayout _addNewSubtab = null;
    private LinearLayout _doneTabAddition = null;
    private LinearLayout _doneTabAdditionInSubtab = null;
    private Button _doneSubtabAddition = null;
    private TextView tv_field_name = null;
    private RecyclerView _tabRecyclerView = null;
    private RecyclerView _subtabRecyclerView = null;
    private LayoutInflater inflater = null;
    private LinearLayout ll = null;
    private HorizontalScrollView horizontalScrollView = null;
    private List<SubTabs> lstSubTabs = null;
    private ScrollView mScrollView = null;
    private LinearLayout rootLayout = null;
    /**
     * Gate for scroll-to-switch-sub-tab: a touch on the root layout sets it, and each switch
     * clears it, so one gesture moves at most one sub-tab.
     */
    private Boolean isRootLayoutTouched = false;

    private View mRoot;
    private TabHost mTabHost;
    private Context context;

    public ImageSelectConnector _callerClient;
    /**
     * Messages shown in the sub-tab error box, stepped through by index; createSubtabRecyclerView
     * and createSectionView create a new list for each sub-tab they render.
     */
    private ArrayList<String> errorstext;
    /**
     * Points at the same list as errorstext after regex validation in onChange, both when a
     * message is added and when the list becomes empty.
     */
    public static ArrayList<String> errorsList;
    private ScriptEvaluator scriptEvaluator = null;
    /**
     * Reset to 0 in createSubtabRecyclerView and passed to ShowErrorBox as its position argument.
     */
    private int totalErrors = 0;
    public static int itemClickedPosition = -1;

    protected Typeface _fontAwesomeFont, _iMobilityFortAwesome;
    /**
     * Holds "document" when the fragment shows a document's own fields; createSectionView then
     * adds an ImageSelector and clears it to "".
     */
    private String mDocument = "";
    /**
     * Indices into DocumentsFragment._documents (document set, family within the set, name within
     * the family) used by createSectionView to find the document being shown.
     */
    public int _docSetPos = 0, _docFamiliyPos = 0, _docNamePos = 0;
    public boolean isFromDocName = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Published before any view is built, so the static _instance already points here while
        // the setup methods run.
        _instance = this;
        context = getActivity();
        Bundle _args = getArguments();
        uid = _args.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID));
        screenID = _args.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID));

        _repeatTabTemplate = _args.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.REPEAT_TEMPLATE_ID));
        if (_repeatTabTemplate == null) {
            _repeatTabTemplate = "";
        }

        _oldTabTemplate = _args.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.OLD_TEMPLATE_ID));
        if (_oldTabTemplate == null) {
            _oldTabTemplate = "";
        }

        _repeatSubtabTemplate = _args.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.REPEAT_SUBTAB_TEMPLATE_ID));
        if (_repeatSubtabTemplate == null) {
            _repeatSubtabTemplate = "";
        }

        _oldSubtabTemplate = _args.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.OLD_SUBTAB_TEMPLATE_ID));
        if (_oldSubtabTemplate == null) {
            _oldSubtabTemplate = "";
        }

        grid_id = _args.getString("gridid");
        grid_seq = _args.getString("gridseq");

        tabID = _args.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.TAB_ID));

        _tabSeq = _args.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.TAB_SEQ));
        if (_tabSeq == null) {
            _tabSeq = "-1";
        }

        subtabID = _args.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SUB_TAB_ID));
        if (subtabID == null) {
            subtabID = "";
        }

        _subtabSeq = _args.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SUB_TAB_SEQ));
        if (_subtabSeq == null) {
            _subtabSeq = "-1";
        }

        this.inflater = inflater;

        mDocument = _args.getString("document");
        // Bundle.getInt returns 0 for a missing key, so without document arguments all three
        // positions are 0.
        _docSetPos = _args.getInt("docSetPos");
        _docFamiliyPos = _args.getInt("docFamiliyPos");
        _docNamePos = _args.getInt("docNamePos");

        // Created before setup because setupTabs, newTab and setFieldNameAndMandatory evaluate
        // expressions while the first sub-tab is drawn.
        scriptEvaluator = new ScriptEvaluator(uid);
        // A set repeat template means this tab is a list of repeatable records, so the fragment
        // shows the card list instead of the sub-tab form.
        if (_repeatTabTemplate != null && !_repeatTabTemplate.isEmpty()) {
            setupRepeatCards(inflater);
        } else {
            setupTabsUI(inflater);
        }
        // Both setup methods inflate into mRoot, so this is the layout chosen by the branch above.
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so the template and sequence
        // fields survive rotation instead of being read from the arguments again.
        setRetainInstance(true);
        if (_repeatTabTemplate != null && !_repeatTabTemplate.isEmpty()) {
        } else {
        }
    }

    /**
     * Lets a vertical scroll change sub-tab once the user has touched the content: reaching the
     * bottom of the content moves to the next sub-tab, and the top-edge check moves back one.
     * Nothing happens unless there are at least two sub-tabs.
     */
    private void setScrollListener() {
        // The listeners are installed only when CommonUtils.canMakeSmores() returns true.
        if (CommonUtils.canMakeSmores()) {
            rootLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent me) {
                    isRootLayoutTouched = true;
                    // Returning false leaves the touch unconsumed, so the ScrollView still gets it
                    // and scrolls normally.
                    return false;
                }
            });
            // View.setOnScrollChangeListener exists only from API 23 (M); older devices use the
            // ViewTreeObserver scroll callback with the same logic.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View view, int i, int i2, int i3, int i4) {
                        if (lstSubTabs.size() > 1 && isRootLayoutTouched) {
                            View view1 = mScrollView.getChildAt(mScrollView.getChildCount() - 1);
                            // diff is zero when the last child's bottom lines up with the bottom
                            // of the visible area: a child bottom of 2000 with a height of 800 and
                            // scrollY of 1200 gives 2000 - 2000 = 0, so the next sub-tab is
                            // selected.
                            int diff = (view1.getBottom() - (mScrollView.getHeight() + mScrollView.getScrollY()));
                            int diffTop = (view1.getTop() - (mScrollView.getHeight() + mScrollView.getScrollX()));

                            if (diff == 0) {
                                isRootLayoutTouched = false;
                                mTabHost.setCurrentTab(mTabHost.getCurrentTab() + 1);
                            } else if (diffTop == 0) {
                                isRootLayoutTouched = false;
                                mTabHost.setCurrentTab(mTabHost.getCurrentTab() - 1);
                            }
                        }
                    }
                });
            } else {
                mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        if (lstSubTabs.size() > 1 && isRootLayoutTouched) {
                            View view = mScrollView.getChildAt(mScrollView.getChildCount() - 1);
                            int diff = (view.getBottom() - (mScrollView.getHeight() + mScrollView.getScrollY()));
                            int diffTop = (view.getTop() - (mScrollView.getHeight() + mScrollView.getScrollX()));
                            if (diff == 0) {
                                isRootLayoutTouched = false;
                                mTabHost.setCurrentTab(mTabHost.getCurrentTab() + 1);
                            } else if (diffTop == 0) {
                                isRootLayoutTouched = false;
                                mTabHost.setCurrentTab(mTabHost.getCurrentTab() - 1);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the tabbed layout: inflates content_tab, sets up the Done button that returns to the
     * card list, creates the shared pickers and search adapter, finds the scroll and content
     * containers, then fills the TabHost through setupTabs.
     */
    private void setupTabsUI(LayoutInflater inflater) {
        _fontAwesomeFont = Typeface.createFromAsset(context.getAssets(), "fonticon.ttf");
        mRoot = inflater.inflate(R.layout.content_tab, null);

        mTabHost = (TabHost) mRoot.findViewById(android.R.id.tabhost);
        
        TextView _addNewTabIcon = (TextView) mRoot.findViewById(R.id.tv_check);
        _addNewTabIcon.setTypeface(_fontAwesomeFont);
        
        _doneTabAddition = (LinearLayout) mRoot.findViewById(R.id.btn_done_repeat_card);

        // Only a card opened from a card list carries _oldTabTemplate, so the Done button appears
        // only in that case and leads back to the list.
        if (_oldTabTemplate != null && !_oldTabTemplate.isEmpty()) {
            _doneTabAddition.setVisibility(View.VISIBLE);
            _doneTabAddition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabAdditionDone();
                }
            });
        } else {
            _doneTabAddition.setVisibility(View.GONE);
        }

        _searchView = new SearchViewAdpater(context, this);
        _datePicker = new CustomDatePicker(context);
        _dateTimePicker = new CustomDateTimePicker(context);
        _timePicker = new CustomTimePicker(context);
        _numberCustomSlider = new CustomSlider(context);
        // rootLayout is the shared sub-tab container whose children updateTab and its helpers
        // replace on every sub-tab change.
        mScrollView = (ScrollView) mRoot.findViewById(R.id.subtabScroll);
        rootLayout = (LinearLayout) mRoot.findViewById(R.id.subtabContainer);
        horizontalScrollView = (HorizontalScrollView) mRoot.findViewById(R.id.scroll_view_tab);
        setupTabs();
    }

    /**
     * Opens a new TabsFragment whose repeat template is the old template and whose old template is
     * empty, so it goes down the setupRepeatCards path and shows the card list again. This is the
     * reverse of the add-card click, which moves the template into the old slot.
     */
    private void tabAdditionDone() {

        Bundle _args = new Bundle();
        _args.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID), uid);
        _args.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID), screenID);
        _args.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.REPEAT_TEMPLATE_ID), _oldTabTemplate);
        _args.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.OLD_TEMPLATE_ID), "");
        _args.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.TAB_ID), tabID);
        _args.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.TAB_SEQ), "0");

        TabsFragment fragment = new TabsFragment();
        fragment.setArguments(_args);
        ((ListingActivity) context).addFragement(fragment, R.id.tabcontentmain);
    }

    /**
     * Moves the old sub-tab template back into the repeat slot and resets the sequence, then
     * redraws: updateTab sees a repeatable sub-tab with the repeat template set and shows the card
     * recycler instead of the form.
     */
    private void subtabAdditionDone() {
        _repeatSubtabTemplate = _oldSubtabTemplate;
        _oldSubtabTemplate = "";
        _subtabSeq = "0";
        changeTabPosition();
    }

    /**
     * Builds the card list for a repeatable tab: a RecyclerView of records from
     * getRepeatableTabListData, plus an Add button that creates a new tab instance and opens it
     * for editing.
     */
    private void setupRepeatCards(LayoutInflater inflater) {
        _fontAwesomeFont = Typeface.createFromAsset(context.getAssets(), "fonticon.ttf");
        mRoot = inflater.inflate(R.layout.repeat_card, null);

        _tabRecyclerView = (RecyclerView) mRoot.findViewById(R.id.repeat_card_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        _tabRecyclerView.setLayoutManager(mLayoutManager);
        _tabRecyclerView.setItemAnimator(new DefaultItemAnimator());

        String addNewTabIndication = ScreenConfigHandler.getInstance().getAllowAddNewForTab(screenID, tabID);


            _addNewTab = (LinearLayout) mRoot.findViewById(R.id.btn_add_repeat_card);
            TextView _addNewTabIcon = (TextView) mRoot.findViewById(R.id.tv_add);
            _addNewTabIcon.setTypeface(_fontAwesomeFont);

            String listID = SharedPrefsManager.getMemoryStringValue("listid");
            ListData listCardData = ListConfigHandler.getInstance().getListCardData(listID, uid);
            // The Add button is hidden when the allow-add flag is set to anything other than "Y",
            // or when the record's list status is completed or sync-completed. A flag of "N" hides
            // it, while a null or empty flag leaves it visible. Hiding does not remove the click
            // listener set below.
            if ((_addNewTab != null && addNewTabIndication != null && !addNewTabIndication.isEmpty() && !"Y".equalsIgnoreCase(addNewTabIndication))
                    || (listCardData != null && (listCardData.getStatus().equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_COMPLETED)) || listCardData.getStatus().equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_COMPLETED))))) {
                _addNewTab.setVisibility(View.GONE);
            }
            _addNewTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // addTabtoScreenData creates the new tab instance and returns its sequence.
                    // The new fragment gets an empty repeat template and the current one as old
                    // template, so it renders as the sub-tab form with the Done button, scoped to
                    // that sequence.
                    String _seq = ScreenConfigHandler.getInstance().addTabtoScreenData(uid, screenID, tabID);

                    Bundle _args = new Bundle();
                    _args.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID), uid);
                    _args.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID), screenID);
                    _args.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.REPEAT_TEMPLATE_ID), "");
                    _args.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.OLD_TEMPLATE_ID), _repeatTabTemplate);
                    _args.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.TAB_ID), tabID);
                    _args.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.TAB_SEQ), _seq);

                    TabsFragment fragment = new TabsFragment();
                    fragment.setArguments(_args);
                    ((ListingActivity) context).addFragement(fragment, R.id.tabcontentmain);

                }
            });
            String loweredCaseRepeatTemplate = _repeatTabTemplate.toLowerCase();
            switch (loweredCaseRepeatTemplate) {
                case "applicants":
            }
            // A null or empty result is replaced by an empty list, so the adapter is always built
            // and the RecyclerView always has an adapter, even with no records.
            ArrayList<HashMap<String, String>> data = ScreenConfigHandler.getInstance().getRepeatableTabListData(screenID, uid, tabID);
            if (data != null && data.size() > 0) {
                _tabsAdapter = new CommonRepeatCardList(context, uid, screenID, tabID, this, false, data,
                        _repeatTabTemplate);
            } else {
                _tabsAdapter = new CommonRepeatCardList(context, uid, screenID, tabID, this, false, new ArrayList<HashMap<String, String>>(),
                        _repeatTabTemplate);
            }
            if (_tabsAdapter != null) {
                _tabRecyclerView.setAdapter(_tabsAdapter);
            }
    }

    /**
     * Creates one TabHost tab per configured sub-tab, applies each sub-tab's displaywhen rule,
     * selects the configured sub-tab and forces its first render. When the configuration has no
     * sub-tabs a toast is shown and no tabs are added.
     */
    private void setupTabs() {
        // TabHost.setup() is required before addTab when the TabHost is found by id rather than
        // hosted in a TabActivity.
        mTabHost.setup();
        lstSubTabs = ScreenConfigHandler.getInstance().getSubTabs(screenID, tabID);
        if (lstSubTabs != null) {
            scriptEvaluator = new ScriptEvaluator(uid);
            for (int i = 0; i < lstSubTabs.size(); i++) {
                SubTabs lstSubTab = lstSubTabs.get(i);
                mTabHost.addTab(newTab(lstSubTab));

                // Only sub-tabs with a displaywhen expression are changed, and here a resolved
                // expression hides the header; headers without the rule keep their default
                // visibility.
                if (lstSubTab.getDisplaywhen() != null && lstSubTab.getDisplaywhen().length() > 0) {
                    if (!scriptEvaluator.isExpressionResolved(lstSubTab.getDisplaywhen(), _tabSeq, _subtabSeq)) {
                        mTabHost.getTabWidget().getChildAt(i).setVisibility(View.VISIBLE);
                    } else {
                        mTabHost.getTabWidget().getChildAt(i).setVisibility(View.GONE);
                    }
                }
            }
            currentSubtabPosition = ScreenConfigHandler.getInstance().getSelectedSubTabPosition(lstSubTabs, subtabID);
            mTabHost.setCurrentTab(currentSubtabPosition);
            // setCurrentTab does not fire onTabChanged when the tab is unchanged or before the
            // listener is attached, so changeTabPosition runs afterwards to attach the listener
            // and render the selected sub-tab.
            setSelectorDefault();
            changeTabPosition();
        } else {
            CommonUtils.showToast(context, "Configuration not available. Please update the configuration");
        }
    }

    /**
     * Re-renders the current sub-tab. TabHost only calls onTabChanged when the tab really changes,
     * so this first moves to a neighbour with the listener detached, reattaches it, and then moves
     * back, which fires onTabChanged and updateTab for the current sub-tab.
     */
    public void changeTabPosition() {
        currentSubtabPosition = mTabHost.getCurrentTab();
        if (lstSubTabs.size() != 1) {
            int _position = 0;
            // Picks the neighbour: with 4 sub-tabs, position 0 or 1 gives the next one (1 or 2),
            // and the last position 3 gives 2.
            if (currentSubtabPosition > 0 && currentSubtabPosition < (lstSubTabs.size() - 1)) {
                _position = currentSubtabPosition + 1;
            } else if (currentSubtabPosition == 0) {
                _position = currentSubtabPosition + 1;
            } else if (currentSubtabPosition == (lstSubTabs.size() - 1)) {
                _position = currentSubtabPosition - 1;
            }
            mTabHost.setOnTabChangedListener(null);
            mTabHost.setCurrentTab(_position);
            mTabHost.setOnTabChangedListener(TabsFragment.this);
            mTabHost.setCurrentTab(currentSubtabPosition);
        } else {
            updateTab(lstSubTabs.get(0).getId());
        }
    }

    /**
     * Marks the current sub-tab header as selected; when the position is beyond the header count
     * nothing changes.
     */
    public void setSelectorDefault() {
        if (mTabHost != null && mTabHost.getTabWidget().getChildCount() > currentSubtabPosition) {
            if (mTabHost.getTabWidget().getChildAt(currentSubtabPosition) != null) {
                mTabHost.getTabWidget().getChildAt(currentSubtabPosition).setSelected(true);
                mTabHost.getTabWidget().getChildAt(currentSubtabPosition).setFocusable(false);
            }
        }
    }

    /**
     * Builds a tab header from heading_sub_tab without attaching it, and tags the title with the
     * sub-tab id so onChange can find the header for sub-tab-level display rules. Every tab points
     * at the same content view, subtabContainer, whose children updateTab replaces by hand.
     */
    private TabHost.TabSpec newTab(SubTabs _tab) {
        View tabIndicator

                = LayoutInflater.from(getActivity()).inflate(R.layout.heading_sub_tab, (ViewGroup) mRoot.findViewById(android.R.id.tabs), false);

        TextView title = (TextView) tabIndicator.findViewById(R.id.text);

        title.setText(_tab.getName());
        title.setTag(R.string.tag, _tab.getId());
        // The error icon is shown only when the error stored under "tabID.subTabId" for the
        // current sequences is non-null and non-empty.
        if (ScreenConfigHandler.getInstance().getFieldError(uid, tabID + "." + _tab.getId(), _tabSeq, _subtabSeq) != null && !ScreenConfigHandler.getInstance().getFieldError(uid, tabID + "." + _tab.getId(), _tabSeq, _subtabSeq).equals("")) {
            _iMobilityFortAwesome = Typeface.createFromAsset(context.getAssets(), "fonts/iMobilityAddl.ttf");
            TextView _taberrorimage = (TextView) tabIndicator.findViewById(R.id.taberrorimage);
            _taberrorimage.setTypeface(_iMobilityFortAwesome);
            _taberrorimage.setVisibility(View.VISIBLE);
        }
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(_tab.getId());
        tabSpec.setIndicator(tabIndicator);
        tabSpec.setContent(R.id.subtabContainer);
        return tabSpec;
    }

    @Override
    public void onTabChanged(String tabId) {
        View _v = ((Activity) context).getCurrentFocus();
        if (_v != null) {
            InputMethodManager _imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            _imm.hideSoftInputFromWindow(_v.getWindowToken(), 0);
        }
        updateTab(tabId);
    }

    /**
     * Sets the label text and mandatory marker for one control. The label turns red when the field
     * is in errorFields. The marker is shown when mandatory is "Y" or its expression resolves, and
     * otherwise INVISIBLE, which keeps its layout space. Any exception, such as a layout without
     * these views, is printed and the control is left as far as it got.
     */
    private void setFieldNameAndMandatory(View _v, Fields _field, ArrayList<Fields> errorFields) {
        try {
            tv_field_name = (TextView) _v.findViewById(R.id.tv_field_name);

            // contains() relies on Fields.equals, so the field must be the same configured entry
            // placed in errorFields.
            if (errorFields.contains(_field)) {
                tv_field_name.setTextColor(getResources().getColor(R.color.red_dark));
            }

            TextView tv_field_mandatory = (TextView) _v.findViewById(R.id.tv_mandatory);

            if (tv_field_name != null) {
                tv_field_name.setText(_field.getName() == null ? "" : _field.getName());
            }
            if (tv_field_mandatory != null &&  _field.getMandatory() != null &&_field.getMandatory().length() > 0 &&  (_field.getMandatory().equalsIgnoreCase("Y") || scriptEvaluator.isExpressionResolved(_field.getMandatory(), _tabSeq, _subtabSeq))) {
                tv_field_mandatory.setVisibility(View.VISIBLE);
                // A mandatory field also forces its label visible, even if display rules hid it
                // earlier.
                tv_field_name.setVisibility(View.VISIBLE);
            } else {
                tv_field_mandatory.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Passing false disables every leaf view, which makes the control read-only; true enables them
     * again. Only the container types accepted by chechkView are walked into, so any other
     * ViewGroup is enabled or disabled as one view.
     */
    private void makeAllViewsReadOnly(ViewGroup root, Boolean flg) {
        final int listItemCount = root.getChildCount();
        for (int i = 0; i < listItemCount; i++) {
            View child = root.getChildAt(i);
            if (chechkView(child)) {
                makeAllViewsReadOnly((ViewGroup) child, flg);
            } else {
                child.setEnabled(flg);
            }
        }
    }

    /**
     * Applies a field's configured display code and then its readonlywhen rule, followed by an
     * optional colour code. Because the readonlywhen pass runs second, its enabled state replaces
     * the one set by code R when both are configured. Any exception, such as an unparsable colour
     * or number, stops the rest of the method and is printed.
     */
    private void setReadOnlyAndDisplay(View _v, Fields _field) {
        try {
            if (_field.getDisplay() != null && _field.getDisplaywhen() != null) {
                // Code R: read-only when displaywhen is "Y" or resolves, editable otherwise.
                if (_field.getDisplay().equalsIgnoreCase("R")) {
                    if (_field.getDisplaywhen().equalsIgnoreCase("Y")) {
                        makeAllViewsReadOnly((ViewGroup) _v, false);
                    } else if (scriptEvaluator.isExpressionResolved(_field.getDisplaywhen(), _tabSeq, _subtabSeq)) {
                        makeAllViewsReadOnly((ViewGroup) _v, false);
                    } else {
                        makeAllViewsReadOnly((ViewGroup) _v, true);
                    }
                } else if (_field.getDisplay().equalsIgnoreCase("H")) {
                    if (_field.getDisplaywhen().equalsIgnoreCase("Y")) {
                        _v.setVisibility(View.GONE);
                    } else if (scriptEvaluator.isExpressionResolved(_field.getDisplaywhen(), _tabSeq, _subtabSeq)) {
                        _v.setVisibility(View.VISIBLE);
                    } else {
                        _v.setVisibility(View.GONE);
                    }
                } else if (_field.getDisplay().equalsIgnoreCase("HC")) {
                    if (_field.getDisplaywhen().equalsIgnoreCase("Y")) {
                        _v.setVisibility(View.GONE);
                        ScreenConfigHandler.getInstance().setFieldValue(uid, screenID, _field.getId(), "", _field.getAlias(), grid_id, grid_seq, _tabSeq, _subtabSeq);
                    } else if (scriptEvaluator.isExpressionResolved(_field.getDisplaywhen(), _tabSeq, _subtabSeq)) {
                        _v.setVisibility(View.VISIBLE);
                    } else {
                        _v.setVisibility(View.GONE);
                        ScreenConfigHandler.getInstance().setFieldValue(uid, screenID, _field.getId(), "", _field.getAlias(), grid_id, grid_seq, _tabSeq, _subtabSeq);
                    }
                } else if (_field.getDisplay().equalsIgnoreCase("C")) {
                    if (_field.getDisplaywhen().equalsIgnoreCase("Y")) {
                        ScreenConfigHandler.getInstance().setFieldValue(uid, screenID, _field.getId(), "", _field.getAlias(), grid_id, grid_seq, _tabSeq, _subtabSeq);
                    } else if (!scriptEvaluator.isExpressionResolved(_field.getDisplaywhen(), _tabSeq, _subtabSeq)) {
                        ScreenConfigHandler.getInstance().setFieldValue(uid, screenID, _field.getId(), "", _field.getAlias(), grid_id, grid_seq, _tabSeq, _subtabSeq);
                    }

                }
            }

            if (_field.getDisplay() != null && _field.getReadonlywhen() != null) {
                if (_field.getReadonlywhen().equalsIgnoreCase("Y")) {
                    makeAllViewsReadOnly((ViewGroup) _v, false);
                } else if (scriptEvaluator.isExpressionResolved(_field.getReadonlywhen(), _tabSeq, _subtabSeq)) {
                    makeAllViewsReadOnly((ViewGroup) _v, false);
                } else {
                    makeAllViewsReadOnly((ViewGroup) _v, true);
                }
            }

            // When the colour expression resolves, each "low-high" key of the screen's colour map
            // is checked against the integer value of the field named between "{" and "}". With
            // key "0-40" mapped to "#FF0000" and a value of "25", 0 <= 25 <= 40, so the value box
            // gets that background and loses its hint. Keys without "-" are skipped, and when
            // ranges overlap the last matching key in map order wins.
            if (_field.getColorcode() != null && _field.getColorcode().length() > 0) {
                if (scriptEvaluator.isExpressionResolved(_field.getColorcode(), _tabSeq, _subtabSeq)) {
                    HashMap<String, String> colorCodeMap = ScreenConfigHandler.getInstance().getColorCodes(screenID);
                    if (colorCodeMap != null && colorCodeMap.size() > 0) {
                        for (String colorcodekey : colorCodeMap.keySet()) {
                            if (colorcodekey.contains("-")) {
                                String[] percentanges = colorcodekey.split("-");
                                if (_field.getColorcode().contains("$F")) {
                                    String fieldid = _field.getColorcode().substring(_field.getColorcode().indexOf("{") + 1, _field.getColorcode().indexOf("}"));
                                    String value = ScreenConfigHandler.getInstance().getFieldValue(uid, fieldid, "", "", _tabSeq, _subtabSeq);
                                    if (value != null && value.length() > 0) {
                                        if (Integer.parseInt(value) >= Integer.parseInt(percentanges[0]) && (Integer.parseInt(value) <= Integer.parseInt(percentanges[1]))) {
                                            int colour = Color.parseColor(colorCodeMap.get(colorcodekey));
                                            ColorDrawable backgroundColor = new ColorDrawable(colour);
                                            EditText valueField = (EditText) _v.findViewById(R.id.edt_value);
                                            valueField.setBackground(backgroundColor);
                                            valueField.setHint("");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Draws the sub-tab with the given id: centres and highlights its header, decides from the
     * template fields whether it shows as a card list or a form, and calls the matching builder.
     */
    private void updateTab(String tabId_) {
        AnalyticsUtil.getInstance().trackScreenView(AnalyticsUtil.FragmentEnum.openSubTabScreen + "SubTab ID- " + tabId_);

        centerTabItem();

        // Every header label is reset to the normal colour before the selected one is highlighted,
        // so only one sub-tab looks selected.
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.text);
            tv.setTextColor(context.getResources().getColor(R.color.documentGroupName));
        }
        TextView txtSelected = (TextView) mTabHost.getCurrentTabView().findViewById(R.id.text);
        txtSelected.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));

        SubTabs _subTab = ScreenConfigHandler.getInstance().getSingleSubTab(lstSubTabs, tabId_);
        subtabID = _subTab.getId();

        boolean _repeatable = false;
        // The sub-tab counts as repeatable in this pass only if its template matches the one
        // currently in card-list or card-edit mode.
        if (!_repeatSubtabTemplate.isEmpty() && _subTab.getRepeattemplate().equalsIgnoreCase(_repeatSubtabTemplate)) {
            _repeatable = true;
        }
        if (!_repeatable && !_oldSubtabTemplate.isEmpty() && _subTab.getRepeattemplate().equalsIgnoreCase(_oldSubtabTemplate)) {
            _repeatable = true;
        }

        // Moving to a sub-tab outside the current repeat flow ends that flow, so both templates
        // are cleared before the sub-tab's own template is considered.
        if (!_repeatable) {

            _repeatSubtabTemplate = "";
            _oldSubtabTemplate = "";

            String listID = SharedPrefsManager.getMemoryStringValue("listid");
            ListData listCardData = ListConfigHandler.getInstance().getListCardData(listID, uid);

            if (_addNewSubtab != null && listCardData != null && (listCardData.getStatus().equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_COMPLETED)) || listCardData.getStatus().equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_COMPLETED)))) {
                _addNewSubtab.setVisibility(View.GONE);
            }

        }
        // With no flow active, the sub-tab's own template becomes the repeat template: a
        // repeatable sub-tab then opens as its card list, while a non-repeatable one has an empty
        // template and falls through to the form.
        if ((_oldSubtabTemplate.isEmpty() && _repeatSubtabTemplate.isEmpty())) {
            _repeatSubtabTemplate = _subTab.getRepeattemplate();
            _oldSubtabTemplate = "";
        }

        // Form path: either the sub-tab is not repeatable, or a card is being edited and only the
        // old template is set.
        if (_repeatSubtabTemplate.isEmpty()) {

            // The sequence is reset only for non-repeatable sub-tabs, so a card being edited keeps
            // the sequence set by the add click.
            if (_subTab.getRepeattemplate().isEmpty()) {
                _subtabSeq = "-1";
            }

            // The tab-level Done button is shown only when this tab is in card-edit mode, and here
            // that also requires no sub-tab card flow to be active.
            if (_doneTabAddition != null) {
                if (_repeatTabTemplate.isEmpty() && _oldTabTemplate.isEmpty()) {
                    _doneTabAddition.setVisibility(View.GONE);
                } else {
                    if (_repeatSubtabTemplate.isEmpty() && _oldSubtabTemplate.isEmpty()) {
                        _doneTabAddition.setVisibility(View.VISIBLE);
                    } else {
                        _doneTabAddition.setVisibility(View.GONE);
                    }
                }
            }
            createSectionView(_subTab);
            // After drawing the form, the repeat slot holds the sub-tab's own template, which is
            // empty for non-repeatable sub-tabs.
            _repeatSubtabTemplate = _subTab.getRepeattemplate();
        } else {
            // List path: a card list covers all instances, so no single sub-tab sequence applies.
            _subtabSeq = "-1";
            if (mDocument != null) {
                // When the fragment was opened for a document, only a document-type sub-tab is
                // drawn, and as a form. When mDocument is empty or the sub-tab has no type, the
                // card list is built instead.
                if (_subTab.getType() != null && !mDocument.isEmpty()) {
                    if (_subTab.getType().equalsIgnoreCase("document") && mDocument.equalsIgnoreCase("document")) {
                        createSectionView(_subTab);
                    }
                } else {
                    createSubtabRecyclerView(_subTab);
                }
            } else {
                createSubtabRecyclerView(_subTab);
            }
        }
    }

    /**
     * Builds the card-list content for a repeatable sub-tab, or hands a document-type sub-tab to a
     * document fragment, after first showing or hiding the sub-tab error box.
     */
    private void createSubtabRecyclerView(SubTabs _subTab) {
        totalErrors = 0;
        errorstext = new ArrayList<>();
        _fontAwesomeFont = Typeface.createFromAsset(context.getAssets(), "fonticon.ttf");

        // The error key is "tabID.subTabId" with the current sequences; isErrorExistInSubtab
        // counts any non-null message, including an empty one.
        if (isErrorExistInSubtab(tabID + "." + _subTab.getId() , _tabSeq, _subtabSeq)) {
            errorstext.add(ScreenConfigHandler.getInstance().getFieldError(uid, tabID + "." + _subTab.getId(), _tabSeq, _subtabSeq));
            ShowErrorBox(errorstext.size() - 1);
        }else{
            mRoot.findViewById(R.id.SubTabError).setVisibility(View.GONE);
        }

        if (_doneTabAddition != null) {
            _doneTabAddition.setVisibility(View.GONE);
        }
        if (_subTab.getType() != null && _subTab.getType().equalsIgnoreCase("document")) {

            // A repeatable document sub-tab needs its card count. It is counted from the
            // referenced sub-tab when subTabReferenceId is set, and from the referenced tab
            // otherwise.
            if (_subTab.getRepeattemplate().equalsIgnoreCase("Y")) {
                int subTabCount = 0;
                if (_subTab.getSubTabReferenceId() != null && !_subTab.getSubTabReferenceId().isEmpty()) {
                    subTabCount = ScreenConfigHandler.getInstance().getSubTabCount(uid, _subTab.getTabReferenceId(), _tabSeq, _subTab.getSubTabReferenceId());
                } else {
                    subTabCount = ScreenConfigHandler.getInstance().getTabCount(uid, _subTab.getTabReferenceId());
                }
                createRepeatableDocumentTabFragment(_subTab, subTabCount);
            } else {
                createDocumentTabFragment(_subTab);
            }

            // Clears any form or card views left from the previous sub-tab out of the shared
            // container.
            rootLayout.removeAllViews();
        } else {
            // Each render inflates its own repeat_card, so the recycler, Add and Done controls
            // found below belong to this sub-tab and replace the earlier references.
            RelativeLayout repeatCard = (RelativeLayout) inflater.inflate(R.layout.repeat_card, null);
            _subtabRecyclerView = (RecyclerView) repeatCard.findViewById(R.id.repeat_card_view);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            _subtabRecyclerView.setLayoutManager(mLayoutManager);
            _subtabRecyclerView.setItemAnimator(new DefaultItemAnimator());
            String loweredCaseRepeatTemplate = _repeatSubtabTemplate.toLowerCase();
            switch (loweredCaseRepeatTemplate) {
                case "address":
            }
            // Records are scoped to the current tab sequence and sub-tab; a null result becomes an
            // empty list so the adapter is always built.
            ArrayList<HashMap<String, String>> data = ScreenConfigHandler.getInstance().getRepeatableSubTabListData(screenID, uid, tabID, _tabSeq, subtabID);
            if (data == null)
                data = new ArrayList<>();
            _subtabsAdapter = new CommonRepeatCardList(context, uid, screenID, tabID, _tabSeq,
                    subtabID, TabsFragment.this, true, data, _repeatTabTemplate, _repeatSubtabTemplate);
            if (_subtabsAdapter != null) {

                _subtabRecyclerView.setAdapter(_subtabsAdapter);
            }
            String addNewSubTabIndication = ScreenConfigHandler.getInstance().getAllowAddNewForSubTab(screenID, tabID, subtabID);
            String listID = SharedPrefsManager.getMemoryStringValue("listid");
            ListData listCardData = ListConfigHandler.getInstance().getListCardData(listID, uid);

            TextView _addNewSubtabIcon = (TextView) repeatCard.findViewById(R.id.tv_add);
            _addNewSubtabIcon.setTypeface(_fontAwesomeFont);

            _addNewSubtab = (LinearLayout) repeatCard.findViewById(R.id.btn_add_repeat_card);
            // Same hiding rule as the tab-level Add button: an allow-add flag other than "Y", or a
            // completed or sync-completed record. The click listener stays attached either way.
            if ((_addNewSubtab != null && addNewSubTabIndication != null && !addNewSubTabIndication.isEmpty() && !"Y".equalsIgnoreCase(addNewSubTabIndication))
             || (listCardData != null && (listCardData.getStatus().equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_COMPLETED)) || listCardData.getStatus().equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_COMPLETED))))) {
                _addNewSubtab.setVisibility(View.GONE);
            }

            _addNewSubtab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int count = 0;
                    try {
                        count = Integer.parseInt(_tabSeq);
                    } catch (NumberFormatException ex) {

                    }

                    // Creates the new sub-tab instance and returns its sequence. The template then
                    // moves to the old slot and the repeat slot is emptied, so the redraw from
                    // changeTabPosition shows the form for the new card.
                    String seq = ScreenConfigHandler.getInstance().addSubTabtoScreenData(uid, tabID, _tabSeq, subtabID);

                    _subtabSeq = seq;
                    _oldSubtabTemplate = _repeatSubtabTemplate;
                    _repeatSubtabTemplate = "";
                    changeTabPosition();
                }
            });

            _doneTabAdditionInSubtab = (LinearLayout) repeatCard.findViewById(R.id.btn_done_repeat_card);

            // While editing a tab card the card list offers its own Done button, which returns to
            // the tab-level card list through tabAdditionDone.
            if (!_oldTabTemplate.isEmpty()) {
                _doneTabAdditionInSubtab.setVisibility(View.VISIBLE);
                _doneTabAdditionInSubtab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tabAdditionDone();
                    }
                });
            } else {
                _doneTabAdditionInSubtab.setVisibility(View.GONE);
            }


            ll = (LinearLayout) mRoot.findViewById(R.id.llData);
            // Footer totals are shown only when the sub-tab configures footer entries; otherwise
            // the footer area is hidden.
            if (_subTab.getFooter() != null && _subTab.getFooter().size() > 0) {
                showCalcuationOfCards(_subTab);
                ll.setVisibility(View.VISIBLE);
            } else {
                ll.setVisibility(View.GONE);
            }
            rootLayout.removeAllViews();
            rootLayout.addView(repeatCard);
        }
    }

    /**
     * Fills the footer area with one disabled text row per footer entry, labelled with the entry
     * name and holding the sum from calculateFieldValue. Existing rows are removed first, so
     * repeated calls do not add duplicates.
     */
    public void showCalcuationOfCards(SubTabs _subTab) {
        if (ll != null)
            ll.removeAllViews();
        else
            ll = (LinearLayout) mRoot.findViewById(R.id.llData);

        if (_subTab.getFooter() != null) {
            for (int i = 0; i < _subTab.getFooter().size(); i++) {
                View vv = LayoutInflater.from(getActivity()).inflate(R.layout.control_edittext, null, false);
                TextView tv_field_name = (TextView) vv.findViewById(R.id.tv_field_name);
                CustomEditText custom_edittext = (CustomEditText) vv.findViewById(R.id.edt_value);
                custom_edittext.setEnabled(false);
                custom_edittext.setClickable(false);
                custom_edittext.setFocusable(false);

                if (_subTab.getFooter().get(i) != null) {
                    tv_field_name.setText(_subTab.getFooter().get(i).getName());
                    String value = calculateFieldValue(_subTab.getFooter().get(i).getCalculateExpression());
                    custom_edittext.setText(value);
                }
                ll.addView(vv);
            }
        }
    }

    /**
     * Sums one field over every instance of a repeatable sub-tab. The field id is the text from
     * six characters after "$sum" up to the next "}", so "$sum({scr.tab1.sub2.amount})" gives
     * "scr.tab1.sub2.amount". The second and third dot-separated parts choose the tab and sub-tab
     * whose instance count is read. Values "100", "" and "50.5" sum to 150.5, with null or empty
     * values counted as 0. Any exception, such as a missing "$sum" or a non-numeric value, is
     * printed and the sum reached so far is returned, "0" if nothing was added.
     */
    public String calculateFieldValue(String calculateExpression) {
        BigDecimal sum = BigDecimal.ZERO;
        try {
            String fieldVal = null;
            for (int i = 0; i < calculateExpression.length(); i++) {
                fieldVal = calculateExpression.substring(calculateExpression.indexOf("$sum") + 6, calculateExpression.indexOf("}", calculateExpression.indexOf("$sum") + 5));
            }
            String[] screenParams = fieldVal.split("\\.");
            int count = ScreenConfigHandler.getInstance().getSubTabCount(uid, screenParams[1], _tabSeq, screenParams[2]);
            for (int i = 0; i < count; i++) {
                String value = ScreenConfigHandler.getInstance().getFieldValue(uid, fieldVal, "", "", _tabSeq, i + "");
                Double dnum = 0d;
                if (value != null) {
                    if (value.equalsIgnoreCase("")) {
                        value = "0";
                    }
                } else {
                    value = "0";
                }
                sum = sum.add(new BigDecimal(value));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // BigDecimal's toString keeps the scale of the inputs, so "10.50" plus "2" gives "12.50".
        return sum + "";
    }

    // creates Section View
    private void createSectionView(SubTabs _subTab) {
        if (mDocument == null) {
            mDocument = "";
        }
        // Sub-tabs with a type are handed to document fragments unless the fragment was opened for
        // a document. A "document" type with repeattemplate "Y" opens the repeatable document
        // fragment, a "document" type without it adds nothing, and any other non-empty type goes
        // to createDocumentTabFragment. Sub-tabs without a type, or any sub-tab when mDocument is
        // "document", are drawn as sections.
        if (_subTab.getType() != null && !_subTab.getType().isEmpty() && !mDocument.equalsIgnoreCase("document")) {
            if (_subTab.getType().equalsIgnoreCase("document")) {

                if (_subTab.getRepeattemplate().equalsIgnoreCase("Y")) {

                    int subTabCount = 0;
                    if (_subTab.getSubTabReferenceId() != null && !_subTab.getSubTabReferenceId().isEmpty()) {
                        subTabCount = ScreenConfigHandler.getInstance().getSubTabCount(uid, _subTab.getTabReferenceId(), _tabSeq, _subTab.getSubTabReferenceId());
                    } else {
                        subTabCount = ScreenConfigHandler.getInstance().getTabCount(uid, _subTab.getTabReferenceId());
                    }

                    createRepeatableDocumentTabFragment(_subTab, subTabCount);
                }

            } else {
                createDocumentTabFragment(_subTab);
            }

        } else {
            try {
                Boolean _errors = false;

                _fontAwesomeFont = Typeface.createFromAsset(context.getAssets(), "fonticon.ttf");
                errorstext = new ArrayList<String>();
                // The sub-tab's error is checked with the current sequences, and the box is shown
                // or hidden before any section is added.
                if (isErrorExistInSubtab(tabID + "." + _subTab.getId() , _tabSeq, _subtabSeq)) {
                    ShowErrorBox(0);
                    _errors = true;
                }else{
                    mRoot.findViewById(R.id.SubTabError).setVisibility(View.GONE);
                }

                /**
                 * @purpose:- setting and calculation
                 */
                if (_subTab.getFooter() == null) {
                    ll = (LinearLayout) mRoot.findViewById(R.id.llData);
                    ll.setVisibility(View.GONE);
                }

                // The container is emptied before the loop appends the sections one after another.
                rootLayout.removeAllViews();
                int i = 0;
                for (Sections _section : _subTab.getSections()) {
                    RelativeLayout sectionCard = (RelativeLayout) inflater.inflate(R.layout.content_section, null);
                    LinearLayout  _llSectionCard = (LinearLayout) sectionCard.findViewById(R.id.ll_section);
                    // Only the first section's Done button can finish a sub-tab card: it is wired
                    // to subtabAdditionDone while a sub-tab template is active and hidden when
                    // none is. The buttons of later sections are hidden whenever the tab-level
                    // Done button exists.
                    if (i == 0) {
                        _doneSubtabAddition = (Button) sectionCard.findViewById(R.id.btn_done_subtab_repeat_card);
                        _doneSubtabAddition.setText(getString(R.string.fa_check_circle) + " Done");
                        _doneSubtabAddition.setTypeface(_fontAwesomeFont);
                        if (_repeatSubtabTemplate.isEmpty() && _oldSubtabTemplate.isEmpty()) {
                            _doneSubtabAddition.setVisibility(View.GONE);
                        } else {
                            _doneSubtabAddition.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    subtabAdditionDone();
                                }
                            });
                        }
                    }
                    else{
                        _doneSubtabAddition = (Button) sectionCard.findViewById(R.id.btn_done_subtab_repeat_card);
                        _doneSubtabAddition.setText(getString(R.string.fa_check_circle) + " Done");
                        _doneSubtabAddition.setTypeface(_fontAwesomeFont);
                        if (_doneTabAddition != null) {
                            _doneSubtabAddition.setVisibility(View.GONE);
                        }
                    }
                    i++;

                    ArrayList<View> errorFieldList = new ArrayList<>();

                    DisplayMetrics metrics = new DisplayMetrics();

                    WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);


                    wm.getDefaultDisplay().getMetrics(metrics);

                    double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
                    double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
                    double screenInches = Math.sqrt(x + y);
                    int densityDpi = metrics.densityDpi;

                    if (screenInches < 7) {
                        if (y > x) {
                            float width = ((float) (metrics.densityDpi));
                        } else {
                            float width = ((float) (metrics.densityDpi));
                        }
                    } else {
                        if (y > x) {
                            float width = ((float) (metrics.densityDpi));
                        } else {
                            float width = ((float) (metrics.densityDpi));
                        }
                    }

                    CustomSectionView CustomSectionView = new CustomSectionView(this, context, uid, screenID, tabID, _tabSeq, subtabID, _subtabSeq, grid_id, grid_seq, _docSetPos, _docFamiliyPos, _docNamePos);
                    // The Done button has no parent yet, so getRootView() returns the inflated
                    // section card holding it; the card is added first and the generated section
                    // content below it.
                    rootLayout.addView(_doneSubtabAddition.getRootView());
                    rootLayout.addView(CustomSectionView.createSectionView(_section, _errors, errorstext, _subTab));

                    /* added as to add document control from document tab */
                    if (mDocument != null && mDocument.equalsIgnoreCase("document")) {
                        HashMap<String, Object> listToPass = new HashMap<>();
                        DocumentName _documentData = DocumentsFragment._documents.getDocumentSet().get(_docSetPos).getDocumentFamilies().get(_docFamiliyPos).get_documentNameDetails().get(_docNamePos);
                        String _docFamliyId = DocumentsFragment._documents.getDocumentSet().get(_docSetPos).getDocumentFamilies().get(_docFamiliyPos).getId();
                        String _docNameId = DocumentsFragment._documents.getDocumentSet().get(_docSetPos).getDocumentFamilies().get(_docFamiliyPos).get_documentNameDetails().get(_docNamePos).getDocumentId();
                        listToPass.put("Uid", uid);
                        listToPass.put("DocFamilyId", _docFamliyId);
                        listToPass.put("DocNameId", _docNameId);

                        String listID = SharedPrefsManager.getMemoryStringValue("listid");
                        ListData listCardData = ListConfigHandler.getInstance().getListCardData(listID, uid);

                        boolean isReadOnly;
                        if(listCardData==null){
                            isReadOnly = false;
                        }
                        else {
                            isReadOnly = (listCardData.getStatus().equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_COMPLETED)) || listCardData.getStatus().equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_COMPLETED)));
                        }

                        ListingActivity.mImageSelectorCounter += 1;
                        ImageSelector _imageSelector = new ImageSelector(context, listToPass, _documentData, true, _callerClient, ListingActivity.mImageSelectorCounter,isReadOnly);
                        _imageSelector.getView();
                        rootLayout.addView(_imageSelector);
                        // Clearing mDocument means only the first section gets the image selector.
                        mDocument = "";
                    }
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    /**
     * True when at least one direct child is VISIBLE; nested children are not checked. If reading
     * the children throws, the exception is printed and the result found so far is returned.
     */
    private Boolean isFieldVisible(ViewGroup root) {
        Boolean isvisible = false;
        try {
            final int listItemCount = root.getChildCount();
            for (int i = 0; i < listItemCount; i++) {
                View child = root.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    isvisible = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isvisible;
    }

    /**
     * Reacts to a change in one field by applying each event attached to it. Most events act on
     * the target field's view, found by tag in the current content, and are skipped when that view
     * is not shown. The two sub-tab events act on tab headers even without such a view. A field
     * with no events only goes through regex validation, and only when its maxlen holds a comma.
     */
    public void onChange(Fields field) {
        List<Eventattached> events = field.getEvent();
        // A new evaluator is created for each change before any expression is evaluated.
        scriptEvaluator = new ScriptEvaluator(uid);
        if(events!=null)
        {
            ArrayList<String> processedFieldNames = new ArrayList<>();
            int pos = 0;

            for (Eventattached event : events)
            {
                View _v = rootLayout.findViewWithTag(event.getFieldId());
                if (_v != null)
                {
                    // display~H shows the target while the expression resolves and hides it
                    // otherwise. Its section then stays VISIBLE if any direct child is still
                    // visible, and becomes INVISIBLE otherwise, keeping its space.
                    if (event.getProperty().equals("display~H"))
                    {

                        if (scriptEvaluator.isExpressionResolved(event.getExpression(), _tabSeq, _subtabSeq))
                        {
                            _v.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            _v.setVisibility(View.GONE);
                        }

                        View _vSection = rootLayout.findViewWithTag(event.getSectionid());

                        if (_vSection != null)
                        {

                            if (isFieldVisible((ViewGroup) _vSection))
                            {
                                _vSection.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                _vSection.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    // display~HC hides the target and blanks its text box when the expression
                    // fails.
                    if (event.getProperty().equals("display~HC"))
                    {
                        if (scriptEvaluator.isExpressionResolved(event.getExpression(), _tabSeq, _subtabSeq))
                        {
                            _v.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            _v.setVisibility(View.GONE);
                            EditText value = (EditText) _v.findViewById(R.id.edt_value);
                            value.setText("");
                        }
                    }

                    // display~C never hides the target; a failing expression only blanks the text
                    // box.
                    if (event.getProperty().equals("display~C"))
                    {
                        if (scriptEvaluator.isExpressionResolved(event.getExpression(), _tabSeq, _subtabSeq))
                        {
                            _v.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            EditText value = (EditText) _v.findViewById(R.id.edt_value);
                            value.setText("");
                        }
                    }

                    // display~R makes the target read-only while the expression resolves and
                    // editable otherwise.
                    if (event.getProperty().equals("display~R"))
                    {
                        if (scriptEvaluator.isExpressionResolved(event.getExpression(), _tabSeq, _subtabSeq))
                        {
                            makeAllViewsReadOnly((ViewGroup) _v, false);
                        }
                        else
                        {
                            makeAllViewsReadOnly((ViewGroup) _v, true);
                        }

                        // For a date field, the target receives the age in whole years from a
                        // dd/MM/yyyy value. A value of 20/08/1990 on 15/03/2024 gives 2024 - 1990
                        // = 34, minus one because 15 March comes before 20 August, so 33. An empty
                        // value blanks the target and marks it Required.
                        if (field.getType().equalsIgnoreCase("date"))
                        {
                            EditText value = (EditText) _v.findViewById(R.id.edt_value);

                            String dobValue = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), grid_id, grid_seq, _tabSeq, _subtabSeq);

                            if ((dobValue != null && dobValue.length() > 0))
                            {
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                try
                                {
                                    Date date = sdf.parse(dobValue);
                                    String todayDate = CommonUtils.getDateFromMillis(System.currentTimeMillis() + "");

                                    String DATE_FORMAT = "dd/MM/yyyy";
                                    SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);

                                    Calendar todayCal = Calendar.getInstance();
                                    todayCal.setTime(format.parse(todayDate));

                                    Calendar otherCal = Calendar.getInstance();
                                    otherCal.setTime(date);

                                    int years = todayCal.get(Calendar.YEAR) - otherCal.get(Calendar.YEAR);

                                    if (todayCal.get(Calendar.MONTH) < otherCal.get(Calendar.MONTH)
                                            || (todayCal.get(Calendar.MONTH) == otherCal.get(Calendar.MONTH) && todayCal.get(Calendar.DAY_OF_MONTH) < otherCal.get(Calendar.DAY_OF_MONTH)))
                                    {
                                        years--;
                                    }

                                    if (value != null)
                                    {
                                        value.setText(years + "");
                                    }
                                }
                                catch (ParseException e1)
                                {
                                    e1.printStackTrace();
                                }
                            }
                            else
                            {
                                if (value != null)
                                {
                                    value.setText("");
                                    value.setHint("Required");
                                }
                            }
                        }
                    }

                    // mandatory switches the target's hint between "Required" and "Optional" and
                    // redraws its label and marker. The error list passed is empty, so the label
                    // colour is not turned red here.
                    if (event.getProperty().equals("mandatory"))
                    {
                        ArrayList<Fields> f = new ArrayList<>();

                        if (scriptEvaluator.isExpressionResolved(event.getExpression(), _tabSeq, _subtabSeq))
                        {
                            EditText _valueView = (EditText) _v.findViewById(R.id.edt_value);
                            if (_valueView != null)
                            {
                                _valueView.setHint("Required");
                            }
                            setFieldNameAndMandatory(_v, ScreenConfigHandler.getInstance().getSingleFieldConfiguration(event.getFieldId()), f);
                        }
                        else
                        {
                            EditText _valueView = (EditText) _v.findViewById(R.id.edt_value);
                            if (_valueView != null)
                            {
                                _valueView.setHint("Optional");
                            }
                            setFieldNameAndMandatory(_v, ScreenConfigHandler.getInstance().getSingleFieldConfiguration(event.getFieldId()), f);
                        }
                    }

                    // Calculated field: the third dot-separated part of the target id is used to
                    // load its field configuration, whose roundoff sets the precision of
                    // LOSCalculator.
                    if (event.getProperty().equals(AppConstants.getParamString(AppConstants.GlobalParamEnum.CALCULATE)))
                    {
                        String[] fieldName = event.getFieldId().split("\\.");
                        String sectionId = fieldName[2];
                        List<Fields> list = ScreenConfigHandler.getInstance().getFieldsFromSubTab(screenID, sectionId);
                        Fields _field = null;
                        for (Fields fieldsss : list) {
                            if (fieldsss.getId().equalsIgnoreCase(event.getFieldId())) {
                                _field = fieldsss;
                            }
                        }
                        int roundOf = 0;
                        if (_field.getRoundoff() != null && _field.getRoundoff().length() > 0) {
                            roundOf = Integer.parseInt(_field.getRoundoff());
                        }

                        LOSCalculator calculator = new LOSCalculator(roundOf);
                        String methodName = "";
                        String[] arrExpression = new String[]{};
                        List<String> asList = new ArrayList<>();
                        // For "cond?a:b" the two branches are replaced with "true" and "false", so
                        // only the condition decides. For example "$F{x}>10?add(p,q):sub(p,q)" is
                        // evaluated as "$F{x}>10?true:false", and the chosen branch supplies the
                        // method name (the text before "(") and its arguments.
                        if (event.getExpression().contains("?")) {
                            String experssion = event.getExpression().substring(0, event.getExpression().indexOf("?"));
                            String outputExp1 = event.getExpression().substring(event.getExpression().indexOf("?") + 1, event.getExpression().indexOf(":"));
                            String outputExp2 = event.getExpression().substring(event.getExpression().indexOf(":") + 1, event.getExpression().length());
                            String outputExp = event.getExpression().replace(event.getExpression().substring(event.getExpression().indexOf("?") + 1, event.getExpression().indexOf(":")), "true").replace(event.getExpression().substring(event.getExpression().indexOf(":") + 1, event.getExpression().length()), "false");

                            if (scriptEvaluator.isExpressionResolved(outputExp, _tabSeq, _subtabSeq)) {

                                methodName = (outputExp1.contains("(") || outputExp1.contains(")")) ? outputExp1.substring(0, outputExp1.indexOf("(")) : null;
                                asList = ResponseHelper.parseExpression(outputExp1);
                                arrExpression = new String[asList.size()];
                            } else {

                                methodName = (outputExp2.contains("(") || outputExp2.contains(")")) ? outputExp2.substring(0, outputExp2.indexOf("(")) : null;
                                asList = ResponseHelper.parseExpression(outputExp2);
                                arrExpression = new String[asList.size()];

                            }
                        } else {

                            methodName = (event.getExpression().contains("(") || event.getExpression().contains(")")) ? event.getExpression().substring(0, event.getExpression().indexOf("(")) : null;
                            asList = ResponseHelper.parseExpression(event.getExpression());
                            arrExpression = new String[asList.size()];
                        }

                        try {

                            for (int i = 0; i < arrExpression.length; i++) {
                                arrExpression[i] = asList.get(i);


                                // An argument containing "note" takes the number before "n" in its
                                // fourth dot-separated part as a multiplier: "scr.tab.sub.500note"
                                // with a stored value "3" becomes "1500". Any other argument is
                                // replaced by its stored value, and a missing value becomes "0.0".
                                if (arrExpression[i].contains("note")) {
                                    String note = arrExpression[i].split("\\.")[3];
                                    int multiplier = Integer.parseInt(note.substring(0, note.indexOf("n")));
                                    String field2value = ScreenConfigHandler.getInstance().getFieldValue(uid, arrExpression[i], grid_id, grid_seq, _tabSeq, _subtabSeq);
                                    if (field2value != null && field2value.length() > 0) {
                                        String mulTot = multiplier * Integer.parseInt(field2value) + "";

                                        if (mulTot != null && mulTot.length() > 0)
                                            arrExpression[i] = mulTot;
                                        else
                                            arrExpression[i] = "0.0";
                                    } else {
                                        arrExpression[i] = "0.0";
                                    }
                                } else {
                                    String field2value = ScreenConfigHandler.getInstance().getFieldValue(uid, arrExpression[i], grid_id, grid_seq, _tabSeq, _subtabSeq);
                                    if (field2value != null && field2value.length() > 0) {
                                        arrExpression[i] = field2value;
                                    } else {
                                        arrExpression[i] = "0.0";
                                    }
                                }
                            }
                            // The calculator method is looked up by name with a single String[]
                            // parameter and called reflectively; the array is wrapped in Object[]
                            // so it is passed as that one argument, not spread as varargs. A
                            // failure is printed and leaves the target text unchanged.
                            Method m = calculator.getClass().getMethod(methodName, String[].class);
                            String result = (String) m.invoke(calculator, new Object[]{arrExpression});
                            EditText _valueView = (EditText) _v.findViewById(R.id.edt_value);
                            _valueView.setText(result);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // parentfields: the target's master list is filtered by the current values of
                    // its comma-separated parent fields. Exactly one match fills the target's text
                    // and stores its code; no match or several matches clear both. In every case
                    // onChange runs again for the target so fields that depend on it update as
                    // well.
                    if (event.getProperty().equalsIgnoreCase("parentfields"))
                    {

                        Fields _field = ScreenConfigHandler.getInstance().getSingleFieldConfiguration(event.getFieldId());
                        String[] masterNames = _field.getId().split("\\."); // This is for getting the master name from the screenId
                        String masterName = ScreenConfigHandler.getInstance().getmasterNameFromScreen(masterNames[0], event.getFieldId());
                        ArrayList<String[]> params = new ArrayList<>();
                        String[] fields = _field.getParentfields().split(",");
                        if (fields != null && fields.length > 0 && fields[0].length() > 0)
                        {
                            for (String addField : fields) {
                                String[] param = new String[]{addField, ScreenConfigHandler.getInstance().getFieldValue(uid, addField, grid_id, grid_seq, _tabSeq, _subtabSeq)};
                                params.add(param);
                            }
                        }

                        EditText valueField = (EditText) _v.findViewById(R.id.edt_value);

                        if (params.size() > 0)
                        {
                            ArrayList<Masters> masters = ScreenConfigHandler.getInstance().getMasterValuesDependingOtherMaster(masterName, params, uid, event.getFieldId(), _tabSeq, _subtabSeq);
                            TextView crossTextView = (TextView) _v.findViewById(R.id.cancel_master);

                            if (!masters.isEmpty() && masters.size() <= 1)
                            {


                                if (masters == null || masters.isEmpty())
                                {
                                    valueField.setText("");
                                    if (crossTextView != null && crossTextView.getVisibility() == View.VISIBLE)
                                    {
                                        crossTextView.setVisibility(View.GONE);
                                    }
                                    ScreenConfigHandler.getInstance().setFieldValue(uid, screenID, event.getFieldId(), "", "", grid_id, grid_seq, _tabSeq, _subtabSeq);
                                    onChange(_field);
                                }
                                else if (masters != null && masters.size() == 1)
                                {
                                    valueField.setText(masters.get(0).description);
                                    ScreenConfigHandler.getInstance().setFieldValue(uid, screenID, event.getFieldId(), masters.get(0).code, "", grid_id, grid_seq, _tabSeq, _subtabSeq);
                                    if (crossTextView != null)
                                    {
                                        crossTextView.setVisibility(View.VISIBLE);
                                    }
                                    onChange(_field);
                                }
                            }
                            else
                            {
                                valueField.setText("");
                                if (crossTextView != null && crossTextView.getVisibility() == View.VISIBLE)
                                {
                                    crossTextView.setVisibility(View.GONE);
                                }
                                ScreenConfigHandler.getInstance().setFieldValue(uid, screenID, event.getFieldId(), "", "", grid_id, grid_seq, _tabSeq, _subtabSeq);
                                onChange(_field);
                            }
                        }
                    }
                }
                // display~R~S applies to a sub-tab header whose tag matches the event's field id,
                // disabling its views while the expression resolves.
                if (event.getProperty().equalsIgnoreCase("display~R~S"))
                {
                    String tabtag = null;
                    if (mTabHost != null && mTabHost.getTabWidget().getChildCount() > 0)
                    {
                        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++)
                        {
                            if ((TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.text) != null)
                            {
                                TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.text);
                                tabtag = (String) tv.getTag(R.string.tag);
                            }

                            // tabtag keeps its last value when a header has no title view.
                            if (tabtag != null && tabtag.equalsIgnoreCase(event.getFieldId()))
                            {
                                if (scriptEvaluator.isExpressionResolved(event.getExpression(), _tabSeq, _subtabSeq))
                                {
                                    makeAllViewsReadOnly((ViewGroup) mTabHost.getTabWidget().getChildAt(i), false);
                                }
                                else
                                {
                                    makeAllViewsReadOnly((ViewGroup) mTabHost.getTabWidget().getChildAt(i), true);
                                }
                            }
                        }
                    }
                }
                // display~H~S hides the matching sub-tab header while the expression resolves, the
                // opposite sense of display~H for fields.
                if (event.getProperty().equalsIgnoreCase("display~H~S"))
                {
                    String tabtag = null;

                    if (mTabHost != null && mTabHost.getTabWidget().getChildCount() > 0)
                    {
                        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++)
                        {
                            if ((TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.text) != null)
                            {
                                TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.text);
                                tabtag = (String) tv.getTag(R.string.tag);
                            }

                            if (tabtag != null && tabtag.equalsIgnoreCase(event.getFieldId()))
                            {
                                if (scriptEvaluator.isExpressionResolved(event.getExpression(), _tabSeq, _subtabSeq))
                                {
                                    mTabHost.getTabWidget().getChildAt(i).setVisibility(View.GONE);
                                }
                                else
                                {
                                    mTabHost.getTabWidget().getChildAt(i).setVisibility(View.VISIBLE);
                                }

                            }
                        }
                    }
                }
                // Recomputes "$F"-based default values of the bound fields. processedFieldNames
                // lets each target id be handled once per change, and pos pairs the nth new target
                // with the nth bound field.
                if (_v != null)
                {
                    List<Fields> eventBoundFields = CommonUtils.getActualListOfFieldsPresent(event, screenID,field);

                    if (eventBoundFields != null && eventBoundFields.size() > 0)
                    {
                        if (!processedFieldNames.contains(event.getFieldId()))
                        {

                            Fields _associatedField = eventBoundFields.get(pos);

                            if (_associatedField.getDefaultval() != null && _associatedField.getDefaultval().length() > 0 && _associatedField.getDefaultval().contains("$F"))
                            {
                                String defVal = _associatedField.getDefaultval();
                                String expressionValue = "";
                                // A conditional default "(cond)?a:b" picks a or b. The condition
                                // is the text before "?".
                                if (defVal.contains("?"))
                                {
                                    expressionValue = _associatedField.getDefaultval().substring(0, _associatedField.getDefaultval().indexOf("?"));

                                    if (scriptEvaluator.isExpressionResolved(expressionValue, _tabSeq, _subtabSeq))
                                    {
                                        defVal = _associatedField.getDefaultval().substring(_associatedField.getDefaultval().indexOf("?") + 1, _associatedField.getDefaultval().indexOf(":"));
                                    }
                                    else
                                    {
                                        defVal = _associatedField.getDefaultval().substring(_associatedField.getDefaultval().indexOf(":") + 1, _associatedField.getDefaultval().length());
                                    }
                                }

                                // "$V" defaults are taken as a literal code from the expression;
                                // other defaults are computed from the referenced field values. An
                                // empty result leaves the text as it is.
                                if ((defVal != null && defVal.length() > 0))
                                {
                                    String valueOfField  = "";

                                    if (defVal.contains("$V"))
                                    {
                                        valueOfField = CommonUtils.fetchCode("$V", defVal);
                                    }
                                    else
                                    {
                                        valueOfField  = CommonUtils.getValueOfDefaultField(_associatedField, defVal, screenID, uid, grid_id, grid_seq, _tabSeq, _subtabSeq);
                                    }
                                    if (valueOfField != null && valueOfField.length() > 0)
                                    {
                                        EditText _valueView = (EditText) _v.findViewById(R.id.edt_value);
                                        _valueView.setText(valueOfField);
                                    }
                                }
                                else if (defVal != null && defVal.equalsIgnoreCase(""))
                                {
                                    EditText valueField = (EditText) _v.findViewById(R.id.edt_value);

                                    valueField.setText("");
                                    if (_associatedField.getMandatory() != null && (_associatedField.getMandatory().equalsIgnoreCase("Y") || scriptEvaluator.isExpressionResolved(_associatedField.getMandatory(), _tabSeq, _subtabSeq)))
                                    {
                                        valueField.setHint("Required");
                                    }
                                    else
                                    {
                                        valueField.setHint("Optional");
                                    }
                                }
                            }

                            pos++;
                            processedFieldNames.add(event.getFieldId());
                        }
                    }

                }

            }
        }
        else
        {
            // Regex validation runs only when maxlen contains a comma and a regex is set. A
            // failure adds the handler's message once, shows the box, reddens the label and clears
            // the global IS_REGEX_VALIDATED flag. A pass removes matching messages, clears the
            // stored error and its "tab.subtab~tabSeq~subtabSeq" entry, and restores the label
            // colour; once no messages remain the flag is set again and the box is hidden.
            if (field.getMaxlen() != null && field.getMaxlen().length() > 0 && field.getMaxlen().contains(","))
            {
                RegexCheck validation = new RegexCheck(context);
                String value = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), grid_id, grid_seq, _tabSeq, _subtabSeq);
                if (field.getRegex() != null && field.getRegex().length() > 0)
                {
                    boolean validField = validation.checkRegexForSingleField(uid, value, field.getRegex(), field.getName(), field, _tabSeq, _subtabSeq);
                    String[] ids = field.getId().split("\\.");
                    View _vv = rootLayout.findViewWithTag(field.getId());
                    TextView tv_field_name = (TextView) _vv.findViewById(R.id.tv_field_name);

                    SubTabs _subTab = ScreenConfigHandler.getInstance().getSingleSubTab(ids[0], ids[1], ids[2]);
                    if (!validField)
                    {
                        if (isErrorExistInSubtab(field.getId(), _tabSeq, _subtabSeq)) {
                            if (!errorstext.contains(ScreenConfigHandler.getInstance().getFieldError(uid, field.getId(), _tabSeq, _subtabSeq))) {

                                errorstext.add(ScreenConfigHandler.getInstance().getFieldError(uid, field.getId(), _tabSeq, _subtabSeq));
                                ShowErrorBox(totalErrors);

                                tv_field_name.setTextColor(getResources().getColor(R.color.red_dark));

                                AppConstants.IS_REGEX_VALIDATED = false;
                                errorsList = errorstext;
                            }
                        }
                    }

                    else
                    {
                        String fieldErrorText = ScreenConfigHandler.getInstance().getFieldError(uid, field.getId(), _tabSeq, _subtabSeq);
                        //for remove correct field error and show the error for other fields

                        Iterator<String> iterator = errorstext.iterator();
                        while (iterator.hasNext())
                        {
                            String text = iterator.next();
                            if (text.equalsIgnoreCase(fieldErrorText) )
                            {
                                iterator.remove();
                            }
                        }
                        ScreenConfigHandler.getInstance().setFieldError(field.getId(), uid, _tabSeq, _subtabSeq, "");
                        ScreenConfigHandler.getInstance().getScreenData(uid).getErrorsList().remove(ids[1] + "." + ids[2] + "~" + _tabSeq + "~" + _subtabSeq);
                        tv_field_name.setTextColor(getResources().getColor(R.color.detail_text_label));

                        if (errorstext.size() == 0)
                        {
                            AppConstants.IS_REGEX_VALIDATED = true;
                            mRoot.findViewById(R.id.SubTabError).setVisibility(View.GONE);
                            errorsList = errorstext;
                        }

                    }

                }
            }
        }

    }

    /**
     * Stores search results and then either lets the user choose a row or applies the result. Each
     * application's ids and search data are written under its grid id with the row index, so three
     * applications fill rows "0", "1" and "2". More than one result, outside the single-result and
     * document-upload transactions, opens a grid dialog for the last application's grid; otherwise
     * the application fields are saved and the sub-tab is redrawn.
     */
    public void createSearchControl(JsonResponse jResp, String transactionID) {
        try {
            String _parentGridId = null;

            // Grid memory for this record is cleared first so rows from an earlier search do not
            // remain.
            ScreenConfigHandler.getInstance().removeGridFromMemory(uid);
            int i = 0;

            for (Applications app : jResp.response.applications) {
                String gridId = app.search != null ? app.search.gridid : null;
                _parentGridId = gridId;
                ScreenConfigHandler.getInstance().setFieldValueInMemory(uid, screenID, "applicationid", app.applicationid, "", gridId, "" + i);
                ScreenConfigHandler.getInstance().setFieldValueInMemory(uid, screenID, "applicantid", app.applicantid, "", gridId, "" + i);
                ScreenConfigHandler.getInstance().setFieldValueInMemory(uid, screenID, "screenid", app.screenid, "", gridId, "" + i);
                if (app.search != null && app.search.data != null) {
                    for (Map.Entry entry : app.search.data.entrySet()) {
                        ScreenConfigHandler.getInstance().setFieldValueInMemory(uid, screenID, (String) entry.getKey(), (String) entry.getValue(), "", app.search.gridid, "" + i);
                    }
                }
                i++;
            }

            if ((jResp.response.applications.size() > 1) && !AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_SEARCH_WITH_SINGLE_RESULT).equalsIgnoreCase(transactionID)
                    && !AppConstants.getParamString(AppConstants.GlobalParamEnum.SEARCH_WITH_DOC_UPLOAD_CALL).equalsIgnoreCase(transactionID)) {
                View child = inflater.inflate(R.layout.content_grid, null);
                child.setTag(jResp);
                AlertDialog.Builder searchDialog = new AlertDialog.Builder(context);
                searchDialog.setCustomTitle(inflater.inflate(R.layout.search_title, null));
                searchDialog.setView(child);
                searchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                Dialog d = searchDialog.create();
                GridControlHelper gridHelper = new GridControlHelper(this);
                gridHelper.createGridControl(d, child, _parentGridId, true);
                d.show();
            } else {
                ArrayList<Applications> applications = jResp.response.applications;
                ScreenConfigHandler.getInstance().saveApplicationFields(applications);
                changeTabPosition();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies every field of every sub-tab in the response into this record's data. Each field is
     * stored as "screenID.tabid.subtabid.field" with its configured alias, or "" when none, and
     * with the tab and sub-tab sequences from the response; a null value is stored as "". The uid
     * parameter, not the field, chooses the record.
     */
    public void createPMOControl(JsonResponse jResp, String transactionID, String uid) {
        try {
            if (jResp != null && jResp.response != null && jResp.response.applications != null) {
                for (Applications app : jResp.response.applications) {
                    Map<String, String> screenParamsMap = ScreenConfigHandler.getInstance().getAliasList(screenID);
                    for (Tab t : app.tabs) {
                        for (SubTab s : t.getSubtabs()) {
                            for (Map.Entry<String, String> fieldEntry : s.getFields().entrySet()) {
                                String field = fieldEntry.getKey();
                                String fieldValue = fieldEntry.getValue();
                                field = screenID + "." + t.getTabid() + "." + s.getSubtabid() + "." + field;
                                String alias = "";
                                if (screenParamsMap.containsKey(field)) {
                                    alias = screenParamsMap.get(field);
                                }
                                if (field == null)
                                    field = "";
                                if (fieldValue == null)
                                    fieldValue = "";
                                ScreenConfigHandler.getInstance().setFieldValue(uid, screenID, field, fieldValue, alias, "", "-1", t.getTabseq(), s.getSubtabseq());
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dispatches a button's configured action in lower case. "search", "searchsingleresult" and
     * "submit" call callSearchService with different transaction ids, "searchwithdoc" calls
     * callSearchWithDocService, "biometric" only shows a toast, and any other action does nothing.
     */
    private void processButtonAction(Fields _field, String transactionID) {
        switch (_field.getAction().toLowerCase()) {

            case "search":
                String SEARCH_CALL = AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_SEARCH_CALL);
                new CommonUtils(getActivity(), this).callSearchService(uid, screenID, subtabID, SEARCH_CALL, _field.getId(), _tabSeq, _subtabSeq, transactionID);
                break;

            case "searchwithdoc":
                String SEARCH_WITH_DOC_UPLOAD_CALL = AppConstants.getParamString(AppConstants.GlobalParamEnum.SEARCH_WITH_DOC_UPLOAD_CALL);
                new CommonUtils(getActivity(), this).callSearchWithDocService(uid, screenID, subtabID, SEARCH_WITH_DOC_UPLOAD_CALL, _field.getId(), _tabSeq, _subtabSeq, transactionID);
                break;

            case "searchsingleresult":
                String GET_SEARCH_WITH_SINGLE_RESULT = AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_SEARCH_WITH_SINGLE_RESULT);
                new CommonUtils(getActivity(), this).callSearchService(uid, screenID, subtabID, GET_SEARCH_WITH_SINGLE_RESULT, _field.getId(), _tabSeq, _subtabSeq, transactionID);
                break;

            case "submit":
                String GET_CUSTOMER_SUPPORT_DETAILS_CALL = AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_CUSTOMER_SUPPORT_DETAILS_CALL);
                new CommonUtils(getActivity(), this).callSearchService(uid, screenID, subtabID, GET_CUSTOMER_SUPPORT_DETAILS_CALL, _field.getId(), _tabSeq, _subtabSeq, transactionID);
                break;

            case "biometric":
                Toast.makeText(context,"Select biometric device",Toast.LENGTH_LONG).show();
                break;

            default:
                break;
        }
    }

    /**
     * The button carries its field configuration as its tag, and a click passes sectionCode to
     * processButtonAction as the transaction id. A button named "submit" has its label text
     * blanked.
     */
    private void createButtonControl(View _v, final Fields _field, final String sectionCode) {
        Button controlButton = (Button) _v.findViewById(R.id.control_button);
        if (controlButton != null) {
            controlButton.setTag(_field);
            controlButton.setText(_field.getName());
            TextView tv_field_name = (TextView) _v.findViewById(R.id.tv_field_name);
            if (_field.getName().equalsIgnoreCase("submit")) {
                tv_field_name.setText("");
            }
            setReadOnlyAndDisplay(_v, _field);

            controlButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vv) {
                    processButtonAction(_field, sectionCode);
                }
            });
        }
    }

    private void createLinkControl(View _v, final Fields _field, ArrayList<Fields> errorFields) {
        CustomTextView controlValue = (CustomTextView) _v.findViewById(R.id.tv_value);
        if (controlValue != null) {
            setFieldNameAndMandatory(_v, _field, errorFields);
            setReadOnlyAndDisplay(_v, _field);
            controlValue.setFrgamentObject(this);
            controlValue.setTag(_field);
            // The tag becomes uid + "_" + timestamp + "_" + the default value up to its first ".",
            // so "form16.pdf" gives "uid_<timestamp>_form16". The timestamp uses the ddMMyyhhmmss
            // pattern, where hh is the 12-hour hour.
            String timeStamp = new SimpleDateFormat("ddMMyyhhmmss").format(new Date());
            String defaultVal = _field.getDefaultval();
            String onlyDocType = defaultVal.substring(0, defaultVal.indexOf("."));
            controlValue.setTag(R.string.downloaded_file_name, uid + "_" + timeStamp + "_" + onlyDocType);
            controlValue.setTag(R.string.uid, uid);
        }
    }

    private void createParaControl(View _v, final Fields _field, ArrayList<Fields> errorFields) {
        setFieldNameAndMandatory(_v, _field, errorFields);
        setReadOnlyAndDisplay(_v, _field);
    }

    /**
     * Configures the button set for a choice field: the first setButtons argument is true when the
     * field type equals searchForChoice, ignoring case.
     */
    private void createSelectControl(View _v, final Fields _field, ArrayList<Fields> errorFields, int noOfChoices, String searchForChoice) {
        CustomButtonsSet controlValue = (CustomButtonsSet) _v.findViewById(R.id.custom_select_button_set);
        if (controlValue != null) {
            controlValue.setFrgamentObject(this);
            controlValue.setTag(_field);
            controlValue.setButtons(_field.getType().toLowerCase().equalsIgnoreCase(searchForChoice), noOfChoices);
            setFieldNameAndMandatory(_v, _field, errorFields);
            setReadOnlyAndDisplay(_v, _field);
        }
    }

    private void createSlider(View _v, final Fields _field, ArrayList<Fields> errorFields) {
        CustomSlider customSlider = (CustomSlider) _v.findViewById(R.id.custom_slider);
        if (customSlider != null) {
            customSlider.setFrgamentObject(this);
            customSlider.setTag(_field);
        }
        setFieldNameAndMandatory(_v, _field, errorFields);
        setReadOnlyAndDisplay(_v, _field);
    }

    /**
     * The document button gets the photo container under the tag key R.string.tag and the field
     * configuration as its plain tag. The photo list is appended to the sub-tab content and filled
     * from the stored document ids.
     */
    private void createDocControl(View _v, final Fields _field, ArrayList<Fields> errorFields) {
        CustomDoc btnValue = (CustomDoc) _v.findViewById(R.id.btn_value);
        View _photoList = LayoutInflater.from(getActivity()).inflate(R.layout.control_show_photo, null, false);

        ViewGroup photocontainerContainer = (ViewGroup) _photoList.findViewById(R.id.selected_photos_container);
        btnValue.setTag(R.string.tag, photocontainerContainer);

        if (btnValue != null) {
            btnValue.setFrgamentObject(this);
            btnValue.setTag(_field);
        }
        if (rootLayout != null) {
            rootLayout.addView(_photoList);
            setImagesToView(photocontainerContainer, _field.getId());
        }
    }

    /**
     * Shows the images of one field: the stored value is split on "," into document ids, their
     * bytes are loaded for this record and drawn into the container. An empty value or no bytes
     * leaves the container as it is.
     */
    public void setImagesToView(ViewGroup container, String fieldId) {
        String value = ScreenConfigHandler.getInstance().getFieldValue(this.uid, fieldId, this.grid_id, this.grid_seq, this._tabSeq, this._subtabSeq);
        ArrayList<String> ids = CommonUtils.getSplitedList(value, ",");
        if (ids != null && ids.size() > 0) {
            ArrayList<byte[]> attachList = CommonUtils.getByteArrayFromDocIds(ids, uid);
            if (attachList != null && attachList.size() > 0) {
                CommonUtils.showImageFromByteArray(getActivity(), attachList, container);
            }
        }
    }

    private void createEditTexts(View _v, final Fields _field, ArrayList<Fields> errorFields) {
        CustomEditText controlValue = (CustomEditText) _v.findViewById(R.id.edt_value);
        if (controlValue != null) {
            setFieldNameAndMandatory(_v, _field, errorFields);
            setReadOnlyAndDisplay(_v, _field);
            controlValue.setFrgamentObject(this);
            controlValue.setTag(_field);
        }
    }

    private void createCheckBox(View _v, final Fields _field, ArrayList<Fields> errorFields) {
        CustomCheckBox controlValue = (CustomCheckBox) _v.findViewById(R.id.cb_value);
        if (controlValue != null) {
            setFieldNameAndMandatory(_v, _field, errorFields);
            setReadOnlyAndDisplay(_v, _field);
            controlValue.setFrgamentObject(this);
            controlValue.setTag(_field);
        }

    }

    /**
     * Barcode field: a tap on the icon asks ListingActivity.scanNow to scan into this field's text
     * box, and nothing happens when the fragment is no longer attached.
     */
    private void createScannerView(View _v, final Fields _field, ArrayList<Fields> errorFields) {
        CustomEditText controlValue = (CustomEditText) _v.findViewById(R.id.editText);
        TextView controlImage = (TextView) _v.findViewById(R.id.pastePin);
        controlImage.setText("barcode");
        _fontAwesomeFont = Typeface.createFromAsset(context.getAssets(), "1d5d3d49.ttf");
        controlImage.setTypeface(_fontAwesomeFont);
        if (controlValue != null) {
            setFieldNameAndMandatory(_v, _field, errorFields);
            setReadOnlyAndDisplay(_v, _field);
            controlValue.setFrgamentObject(this);
            controlValue.setTag(_field);
        }

        if (controlImage != null) {
            controlImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vv) {
                    if (((ListingActivity) getActivity()) != null) {
                        ((ListingActivity) getActivity()).scanNow(AppConstants.SCAN_BARCODE, null, controlValue);
                    }

                }
            });
        }
    }

    /**
     * OTP field: a tap on the icon calls CommonUtils.callotpService with the icon and the current
     * record, grid and sequence coordinates.
     */
    private void createotp(View _v, final Fields _field, ArrayList<Fields> errorFields) {
        CustomEditText controlValue = (CustomEditText) _v.findViewById(R.id.editText);
        TextView controlImage = (TextView) _v.findViewById(R.id.pastePin);
        _fontAwesomeFont = Typeface.createFromAsset(context.getAssets(), "1d5d3d49.ttf");
        controlImage.setTypeface(_fontAwesomeFont);
        if (controlValue != null) {
            setFieldNameAndMandatory(_v, _field, errorFields);
            setReadOnlyAndDisplay(_v, _field);
            controlValue.setFrgamentObject(this);
            controlValue.setTag(_field);
        }

        if (controlImage != null) {
            controlImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vv) {
                    new CommonUtils(context, new TabsFragment()).callotpService(controlImage, uid, screenID, grid_id, grid_seq, _tabSeq, _subtabSeq);
                }
            });
        }
    }

    private void createImageView(View _v, final Fields _field, ArrayList<Fields> errorFields) {
        CustomImage controlValue = (CustomImage) _v.findViewById(R.id.iv_value);
        if (controlValue != null) {
            setFieldNameAndMandatory(_v, _field, errorFields);
            setReadOnlyAndDisplay(_v, _field);

            controlValue.setFrgamentObject(this);
            controlValue.setTag(_field);
        }
    }

    private void createReadOnlyField(View _v, final Fields _field, ArrayList<Fields> errorFields) {
        final CustomTextView controlValue = (CustomTextView) _v.findViewById(R.id.tv_value);
        if (controlValue != null) {
            setFieldNameAndMandatory(_v, _field, errorFields);
            setReadOnlyAndDisplay(_v, _field);
            controlValue.setFrgamentObject(this);
            controlValue.setTag(_field);
            // A long press opens a dialog with the full text only when it is longer than the
            // configured showTooltipforROFieldLengthOver length; returning true consumes the press
            // in every case.
            controlValue.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (controlValue.getText() != null && controlValue.getText().toString().length() > AppConstants.getParamInt(AppConstants.GlobalParamEnum.showTooltipforROFieldLengthOver)) {
                        CommonUtils.showdialog(controlValue.getText().toString(), context);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Clamps the index: -1 gives 0, and an index at or past the end gives the last message, so
     * with 3 messages 5 gives index 2. The list must not be empty, because the clamp would then
     * reach get(-1).
     */
    public String getErrorMessage(int position) {
        int errorpos = 0;
        if (position == -1) {
            errorpos = 0;
        } else {
            if (position >= errorstext.size())
                errorpos = errorstext.size() - 1;
            else
                errorpos = position;
        }
        return errorstext.get(errorpos);
    }

    /**
     * Disables every view under the parent when the record's list status is completed or
     * sync-completed; otherwise nothing changes.
     */
    public void turnFieldsIntoReadOnly(ViewGroup _parentView) {
        String listID = SharedPrefsManager.getMemoryStringValue("listid");
        ListData listCardData = ListConfigHandler.getInstance().getListCardData(listID, uid);
        if (listCardData != null && (listCardData.getStatus().equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_COMPLETED)) || listCardData.getStatus().equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_COMPLETED)))) {
            makeAllViewsReadOnly(_parentView, false);
        }
    }

    /**
     * The container types makeAllViewsReadOnly walks into; every other view is enabled or disabled
     * as a whole.
     */
    public boolean chechkView(View v) {
        return (v instanceof LinearLayout) || (v instanceof TableLayout) || (v instanceof GridLayout)
                || (v instanceof RelativeLayout);
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        View _v = ((Activity) context).getCurrentFocus();
        if (_v != null) {
            InputMethodManager _imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            _imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Any non-null stored error counts, including an empty string, unlike newTab which also
     * requires a non-empty message.
     */
    public Boolean isErrorExistInSubtab(String _fieldId, String tabSeq, String subtabSeq) {
        if (ScreenConfigHandler.getInstance().getFieldError(uid, _fieldId, tabSeq, subtabSeq) != null) {
            return true;
        }
        return false;
    }

    /**
     * Shows the error box with the first message and sets up arrows that step through errorstext.
     * Both arrows share one index stored in their tags and copied between them. Right only
     * advances while the index is below the size and left only while it is above 0, and
     * getErrorMessage clamps the index shown.
     */
    public void ShowErrorBox(final int _position) {
        try {
            View subtabError = mRoot.findViewById(R.id.SubTabError);
            subtabError.setVisibility(View.VISIBLE);
            _fontAwesomeFont = Typeface.createFromAsset(context.getAssets(), "fonticon.ttf");
            _iMobilityFortAwesome = Typeface.createFromAsset(context.getAssets(), "fonts/iMobilityAddl.ttf");
            final TextView errorMessge = (TextView) subtabError.findViewById(R.id.textError);
            if (errorstext.size() > 0) {
                errorMessge.setText(getErrorMessage(0));
            }
            final TextView error = (TextView) mRoot.findViewById(R.id.iconError);

            final TextView btnleft = (TextView) mRoot.findViewById(R.id.btn_left);
            final TextView btnRight = (TextView) mRoot.findViewById(R.id.btn_right);

            error.setTypeface(_iMobilityFortAwesome);
            btnleft.setTypeface(_fontAwesomeFont);
            btnRight.setTypeface(_fontAwesomeFont);
            btnleft.setTag(0);
            btnRight.setTag(0);

            btnleft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((Integer) btnleft.getTag() > 0) {
                        errorMessge.setText(getErrorMessage((Integer) btnleft.getTag() - 1));
                        btnleft.setTag(((Integer) btnleft.getTag()) - 1);
                        btnRight.setTag(btnleft.getTag());
                    }
                }
            });

            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((Integer) btnRight.getTag() < errorstext.size()) {
                        errorMessge.setText(getErrorMessage((Integer) btnRight.getTag() + 1));
                        btnRight.setTag(((Integer) btnRight.getTag()) + 1);
                        btnleft.setTag(btnRight.getTag());
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Scrolls the header strip so the current tab is centred: a tab at left 600 with width 200 in
     * a strip 1000 wide gives 600 - (1000 - 200) / 2 = 200. HorizontalScrollView clamps negative
     * or too-large targets to its scroll range.
     */
    public void centerTabItem() {
        View tab = mTabHost.getCurrentTabView();

        int newX = tab.getLeft() - (horizontalScrollView.getWidth() - tab.getWidth()) / 2;
        horizontalScrollView.smoothScrollTo(newX, 0);
    }

    /**
     * Brings the error box and labels in line with the stored errors for every field of the
     * sub-tab. For a field with an error, messages containing its name are removed; then, when
     * dataValid is false, the stored message is added back and the label reddened, and otherwise
     * the label is restored. For a field without an error, its messages and its
     * "fieldId~tabSeq~subtabSeq" entry are removed and the label restored. The box is hidden once
     * no messages remain and shown again at the end when dataValid is false.
     */
    public void showErrorMessage(SubTabs _subTab, String uid, String tabSeq, String subtabSeq, boolean dataValid) {
        if (_subTab != null) {
            for (Sections _section : _subTab.getSections()) {
                if (_section != null) {
                    for (Fields _field : _section.getFields()) {
                        if (isErrorExistInSubtab(_field.getId(), tabSeq, subtabSeq)) {
                            if (!dataValid) {
                                Iterator<String> iterator = errorstext.iterator();
                                while (iterator.hasNext()) {
                                    if (iterator.next().contains(_field.getName())) {
                                        iterator.remove();
                                    }
                                }
                                if (!errorstext.contains(ScreenConfigHandler.getInstance().getFieldError(uid, _field.getId(), _tabSeq, _subtabSeq))) {
                                    errorstext.add(ScreenConfigHandler.getInstance().getFieldError(uid, _field.getId(), _tabSeq, _subtabSeq));
                                    View v = rootLayout.findViewWithTag(_field.getId());
                                    TextView tv_field_name = (TextView) v.findViewById(R.id.tv_field_name);
                                    tv_field_name.setTextColor(getResources().getColor(R.color.red_dark));
                                }
                            } else {
                                Iterator<String> iterator = errorstext.iterator();
                                while (iterator.hasNext()) {
                                    if (iterator.next().contains(_field.getName())) {
                                        iterator.remove();
                                    }
                                }

                                View v = rootLayout.findViewWithTag(_field.getId());
                                TextView tv_field_name = (TextView) v.findViewById(R.id.tv_field_name);
                                tv_field_name.setTextColor(getResources().getColor(R.color.detail_text_label));
                                if (errorstext.size() == 0) {
                                    mRoot.findViewById(R.id.SubTabError).setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (errorstext != null && errorstext.size() > 0) {
                                Iterator<String> iterator = errorstext.iterator();
                                while (iterator.hasNext()) {
                                    if (iterator.next().contains(_field.getName())) {
                                        iterator.remove();
                                    }
                                }
                            }
                            View v = rootLayout.findViewWithTag(_field.getId());
                            if (v != null) {
                                TextView tv_field_name = (TextView) v.findViewById(R.id.tv_field_name);
                                if (tv_field_name != null) {
                                    tv_field_name.setTextColor(getResources().getColor(R.color.detail_text_label));
                                }
                            }
                            ScreenConfigHandler.getInstance().getScreenData(uid).getErrorsList().remove(_field.getId() + "~" + _tabSeq + "~" + _subtabSeq);
                            if (errorstext.size() == 0) {
                                mRoot.findViewById(R.id.SubTabError).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
            if (!dataValid) {
                ShowErrorBox(totalErrors);
            }
        }
    }


    /**
     * Shows the sub-tab as a DocumentsFragment inside the shared sub-tab container, passing the
     * record, tab and sub-tab ids, the tab sequence and the configuration; the current sub-tab
     * sequence goes under "SubTabRefId".
     */
    private void createDocumentTabFragment(SubTabs _subTab) {
        Bundle _args = new Bundle();
        _args.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID), uid);
        _args.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID), screenID);
        _args.putString("DocSetType", _subTab.getDocSetType());
        _args.putString("TabId", tabID);
        _args.putString("SubTabId", subtabID);
        _args.putString("TabSeq", _tabSeq);
        _args.putString("SubTabRefId", _subtabSeq);
        _args.putString("CoborrowerId", "");
        _args.putSerializable("SubTabConfig", _subTab);

        DocumentsFragment fragment = new DocumentsFragment(this);
        fragment.setArguments(_args);
        ((ListingActivity) context).addFragement(fragment, R.id.subtabContainer);
    }

    /**
     * Shows a repeatable document sub-tab inside the shared container, passing the referenced tab
     * and sub-tab ids, the repeat-card field id and the number of cards counted by the caller.
     */
    private void createRepeatableDocumentTabFragment(SubTabs _subTab, int numberOfCards) {
        Bundle _args = new Bundle();
        _args.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID), uid);
        _args.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID), screenID);
        _args.putString("DocSetType", _subTab.getDocSetType());
        _args.putString("FieldId", _subTab.getRepeatCardFieldId());
        _args.putString("TabId", tabID);
        _args.putString("TabSeq", _tabSeq);
        _args.putString("SubTabId", subtabID);
        _args.putString("TabRefId", _subTab.getTabReferenceId());
        _args.putString("SubTabRefId", _subTab.getSubTabReferenceId());
        _args.putSerializable("SubTabConfig", _subTab);
        _args.putInt("NumberOfCards", numberOfCards);

        RepeatableDocFragment fragment = new RepeatableDocFragment();
        fragment.setArguments(_args);
        ((ListingActivity) context).addFragement(fragment, R.id.subtabContainer);
    }

    /**
     * Sets the document context used by createSectionView, takes a new grid id and resets grid_seq
     * to "-1". onCreateView reads these values again from the arguments, so values set here only
     * last until the next onCreateView.
     */
    public void setValue(String mDocument, int docSetPos, int docFamiliyPos, int docNamePos, String gridId, boolean isFromDocname, ImageSelectConnector connector) {
        this.mDocument = mDocument;
        this._docSetPos = docSetPos;
        this._docFamiliyPos = docFamiliyPos;
        this._docNamePos = docNamePos;
        this.grid_id = gridId;
        this.isFromDocName = isFromDocname;
        this.grid_seq = "-1";
        _callerClient = connector;
    }
}
