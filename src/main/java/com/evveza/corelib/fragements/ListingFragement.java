/*
 * Shows the records of one configured list in a RecyclerView, lets the user search, sort and
 * filter them, and handles taps on each row. onActivityCreated reads the module, menu and list ids
 * and looks up the list config. It then wires the views, fills the static adapter with the list
 * data, reapplies the stored filters through refilter, applies the configured default sort and
 * builds the floating screen menu. Much of the state is static (adapter, the three ids, the last
 * sort field and direction), so FilterTheList, refilter and SortTheList only work after an
 * instance has set it, and they act on the adapter created last. Every filter step narrows the
 * adapter's current list, so refilter first resets it to the full data; search reruns refilter on
 * each keystroke before matching, and onItemClick dispatches on the id of the tapped view.
 */
package com.evveza.corelib.fragements;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.adapters.FilterIndicatorAdapter;
import com.evveza.corelib.adapters.ListingRecyclers.RecyclerBase;
import com.evveza.corelib.fragements.Document.DocumentsFragment;
import com.evveza.corelib.handlers.CommonDataHandler;
import com.evveza.corelib.handlers.DocumentHandler;
import com.evveza.corelib.handlers.ListConfigHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.interfaces.ServiceCallListener;
import com.evveza.corelib.model.Documents.DocumentFamily;
import com.evveza.corelib.model.Documents.DocumentName;
import com.evveza.corelib.model.Documents.Documents;
import com.evveza.corelib.model.FilterDetails;
import com.evveza.corelib.pojoclasses.Fields;
import com.evveza.corelib.pojoclasses.ListConfig;
import com.evveza.corelib.pojoclasses.ListData;
import com.evveza.corelib.ui.DialogCreator;
import com.evveza.corelib.utilityclasses.FloatingButton;
import com.evveza.corelib.utilityclasses.QuickAction;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.ApplicationMarkCompleteManager;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.utils.SyncApplicationManager;
import com.evveza.corelib.utils.SyncManager;
import com.evveza.corelib.utils.Tuple;
import com.evveza.corelib.webservices.Columns;
import com.evveza.corelib.webservices.JsonResponse;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment class to display list of application.
 */
public class ListingFragement extends Fragment implements ServiceCallListener {

    /**
     * Lazily created by getInstance; onItemClick refreshes the list through it, which reaches the
     * shared static adapter whichever object it is.
     */
    private static ListingFragement instance;
    /**
     * List Adapter to load list items in the listview
     */
    public static RecyclerBase adapter;
    private static String checkType;
    private static ListingActivity.FILTER_TYPE filterType;
    /**
     * Looked up in initilizeUI and given the FilterIndicatorAdapter that shows the stored filters
     * for the current module, menu and list.
     */
    private static GridView filter_options_gv;
    /**
     * Cleared in onCreate so each new fragment starts with no filter items shown.
     */
    private static ArrayList<String> _filterOn = new ArrayList<>(); //item to show in filter
    /**
     * Reset to false in onCreate.
     */
    public static Boolean _isFilterApplied = false;
    /**
     * Handed to the date, schedule and tag filter dialogs from FilterTheList, and shared by every
     * instance because it is static.
     */
    private static HashMap<String, ArrayList<String>> filters = new HashMap<>();//apply filters
    /**
     * Field id of the last sort picked on the wheel. Together with _isAscending it decides whether
     * picking the same field again reverses the order. onActivityCreated sets it back to null
     * after the default sort.
     */
    public static String _SortIdIsSelected = null;
    /**
     * True after a sort that left the list ascending. SortTheList flips it to false when it
     * reverses the list for a repeat pick of the same field.
     */
    public static Boolean _isAscending = false;
    public static FilterIndicatorAdapter _filterButtonsAdapter = null;
    /**
     * menuId, _moduleSelected and listId are set in onActivityCreated and read by the static
     * filter and sort methods, so those methods see the ids of the fragment that ran last.
     */
    public static String menuId = "";
    public static String _moduleSelected = "";

    /**
     * Position of the last row handled by onItemClick; it stays -1 until a row is tapped.
     */
    public static int itemClickedPosition = -1;
    public static String listId = "";
    public static boolean isLoading;
    public static SearchView mSearchView;
    private static ListingFragement _thisInstance;
    /**
     * Progressbar
     */
    private ProgressBar pb_loading;
    /**
     * Empty message view if List is empty
     */
    private TextView _emptyListMsg;
    private TextView tv_sort;
    private TextView tv_filter;
    private TextView tv_type;
    private TextView tv_searchicon;
    private TextView tv_searchclose;
    private Typeface _fontAwesomeFont;
    private EditText et_search;
    private ImageView ib_cancel;
    private RecyclerView recycler_view;
    /**
     * setPosition scrolls through this manager and does nothing while it is null.
     */
    public RecyclerView.LayoutManager mLayoutManager;
    private String sortBy;
    /**
     * Starts as "asc" and is only read through getSortType; the direction of the visible list is
     * kept in the static _isAscending.
     */
    private String sortType = "asc";
    /**
     * Config of the current list, read in onActivityCreated; it supplies the default sort and, in
     * onItemClick, the allowed and quick actions for the "more" dialog.
     */
    ListConfig lstConfig = null;
    /**
     * Cancelled by stopLoadListing when it is not null.
     */
    private CreateListTask mLoadListTask = null;
    private FloatingButton floatingButton = null;
    private SyncApplicationManager syncApplicationManager;
    private Context mContext;
    private String searchQueryText = "";
    /**
     * Set true in onActivityCreated when the list's screen is among the accessible screens. The
     * scroll listener reads it on every scroll, so a later change still takes effect.
     */
    private boolean showFloatingButton = false;
    private int moduleClickedPosition = 0;

    /**
     * Returns one shared instance, creating it on the first call; later calls return the same
     * object.
     */
    public static ListingFragement getInstance() {
        if (instance == null) {
            instance = new ListingFragement();
        }
        return instance;
    }

    /**
     * mContext must be set here because onCreate and most other methods read assets and show
     * toasts and dialogs through it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Scrolls the list to the given adapter position through mLayoutManager; a null manager leaves
     * the list where it is.
     */
    public void setPosition(int position) {
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPosition(position);
        }
    }

    /**
     * Loads the icon font used on the sort, filter and search buttons and clears the filter flags
     * left by an earlier fragment, since both are static.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _fontAwesomeFont = Typeface.createFromAsset(mContext.getAssets(), "fonticon.ttf");
        _isFilterApplied = false;
        _filterOn.clear();

    }

    /**
     * Registers this fragment with the activity's header bar and inflates the layout without
     * attaching it, because the framework adds the returned view to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListingActivity.setHeaderBar(this);
        View view = inflater.inflate(R.layout.listing_fragment, container, false);
        _fontAwesomeFont = Typeface.createFromAsset(mContext.getAssets(), "fonticon.ttf");
        return view;
    }

    /**
     * Hides the soft keyboard opened by the search box when the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        CommonUtils.hideKeyboard(mContext);

    }

    /**
     * Setup runs here because initilizeUI finds its views through the activity, which needs the
     * fragment's view already in the activity's hierarchy.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ids must be set before initilizeUI, which builds the filter indicator adapter from
        // them, and before refilter, which reads the stored filters for them.
        _moduleSelected = ModuleListingFragment.getSelectedModuleID();
        listId = SharedPrefsManager.getMemoryStringValue("listid");
        menuId = SharedPrefsManager.getMemoryStringValue("menuid");
        lstConfig = ListConfigHandler.getInstance().getList(listId);
        // initilizeUI must come first: loadData sets the adapter on recycler_view and hides
        // pb_loading, and the scroll listener below is added to recycler_view.
        initilizeUI();
        loadData();
        // loadData fills the adapter with the full data; refilter resets it to that data again and
        // narrows it by every stored filter before the default sort orders it.
        ListingFragement.refilter(mContext, ListingFragement._moduleSelected, ListingFragement.menuId, ListingFragement.listId);
        // Until a sort is picked on the wheel, the list opens in its configured default order.
        if (_SortIdIsSelected == null && lstConfig != null && lstConfig.getDefaultsort() != null && lstConfig.getFields() != null) {
            // Finds the configured default sort field by case-insensitive id match to get its data
            // type; a default id that matches no field leaves the order unsorted.
            for (Fields field : lstConfig.getFields()) {
                if (lstConfig.getDefaultsort().equalsIgnoreCase(field.getFieldid())) {
                    // On this call _SortIdIsSelected is null, so SortTheList sorts ascending and
                    // sets _isAscending to true.
                    SortTheList(lstConfig.getDefaultsort(), field.getDatatype() != null ? field.getDatatype().toLowerCase() : "");
                    // Clearing the id makes a later wheel pick of the default field sort ascending
                    // instead of reversing the list. Without it, a first pick of that field would
                    // show it descending.
                    _SortIdIsSelected = null;
                    break;
                }
            }
        }
        FloatingActionButton btn = (FloatingActionButton) getActivity().findViewById(R.id.fabListButton);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();
        // Colors the floating action button with the same color both as background and as tint
        // list, since the tint list decides the color the button shows.
        btn.setBackgroundColor(getResources().getColor(R.color.floatingbtn_bg_end));
        btn.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.floatingbtn_bg_end)));
        // FloatingButton gets the screen height and width in pixels from the default display.
        floatingButton = new FloatingButton(mContext, btn, height, width, null);
        // Needs recycler_view, which initilizeUI has already set.
        addScrollListenerForFloatingButton(btn);

        List<String> accessableScrs = ListConfigHandler.getInstance().getAccessableScreens();
        // Config of the current list read again by the same memory key, used only for its screen
        // id.
        ListConfig listdetails = ListConfigHandler.getInstance().getList(SharedPrefsManager.getMemoryStringValue("listid"));
        // With no accessible screens the button is hidden; the null list is then replaced by an
        // empty one so the loops below simply do nothing.
        if (accessableScrs == null || accessableScrs.size() == 0) {
            btn.setVisibility(View.GONE);
        }
        if (accessableScrs == null) {
            accessableScrs = new ArrayList<>();
        }
        // The button is shown only when the current list's screen is accessible, matched ignoring
        // case; otherwise showFloatingButton keeps its value and the button is hidden.
        for (String screen : accessableScrs) {
            if (screen.equalsIgnoreCase(listdetails.getScreen())) {
                showFloatingButton = true;
                break;
            }
        }
        if (showFloatingButton) {
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
        }
        // Pairs each accessible screen's display name with its id, leaving out screens with no
        // name, for the floating menu.
        ArrayList<Tuple<String, String>> arrScrName = new ArrayList<>();
        for (String screen : accessableScrs) {
            String scrName = ScreenConfigHandler.getInstance().getScreenName(screen);
            if (scrName != null && scrName.length() > 0) {
                arrScrName.add(new Tuple<String, String>(scrName, screen));

            }
        }
        // Orders the menu by display name with String.compareTo, which is case-sensitive, so
        // "Zeta" comes before "alpha".
        Collections.sort(arrScrName, new Comparator<Tuple<String, String>>() {
            @Override
            public int compare(Tuple<String, String> o1, Tuple<String, String> o2) {
                return o1.first.compareTo(o2.first);
            }
        });

        floatingButton.showFloatingMenus(arrScrName);
    }


    /**
     * Makes the button transparent and flat and centers it. The cast needs the button's parent to
     * be a LinearLayout; on API 21 and above the elevation and state animator are removed so no
     * shadow appears.
     */
    public void setButtonTint(FloatingActionButton btn) {
        if (btn != null) {
            btn.setBackgroundColor(Color.TRANSPARENT);
            btn.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.transparent)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btn.setElevation(0);
                btn.setStateListAnimator(null);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
            params.gravity = Gravity.CENTER;
            btn.setLayoutParams(params);
        }
    }

    /**
     * Hides the floating button while the list scrolls down and shows it again on scroll up. If
     * recycler_view is null the exception is printed and no listener is added.
     */
    private void addScrollListenerForFloatingButton(final FloatingActionButton btn) {
        try {
            recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Read on each scroll rather than when the listener is added, because
                    // onActivityCreated sets it after adding the listener.
                    if (showFloatingButton) {
                        // Check if scrolled down
                        if (dy > 0 && btn.isShown()) {
                            btn.hide();
                        }
                        // Check if scrolled up - Condition "dy<0" is same as checking "dy<=-1"
                        if (dy < 0 && !btn.isShown()) {
                            btn.show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //search the list
    private void processSearch() {
        // Runs on every text change. refilter first resets the adapter to the full data narrowed
        // by the stored filters, so each search starts from the filtered rows and not from the
        // previous search's result: after typing "ab" and deleting "b", the rows matching "a" come
        // back.
        try {
            ArrayList<ListData> listData = (ArrayList<ListData>) ListConfigHandler.getInstance().getListData(listId);
            refilter(mContext, _moduleSelected, menuId, listId);
            ArrayList<ListData> all_data = adapter.getlist();
            // Warns when the stored filters leave nothing to search, but still goes on to set the
            // list.
            if (all_data.size() == 0) {
                Toast.makeText(mContext, R.string.list_Config_not_found, Toast.LENGTH_LONG).show();
            }
            // Lowercased here and compared against lowercased values below, so the search ignores
            // case.
            String searchValue = et_search.getText().toString().toLowerCase();
            // An empty box restores the filtered list and swaps the close icon back to the search
            // icon.
            if (searchValue.isEmpty()) {
                tv_searchclose.setVisibility(View.GONE);
                tv_searchicon.setVisibility(View.VISIBLE);
                adapter.set_list(all_data);
            } else {
                tv_searchicon.setVisibility(View.GONE);
                tv_searchclose.setVisibility(View.VISIBLE);
                ArrayList<ListData> listDataSearch = new ArrayList<ListData>();
                // A row is kept when any value in its list fields contains the text; the break
                // stops after the first match, so a row is added once. For example "lo" keeps a
                // row holding "London". Only list fields are searched.
                for (ListData data : all_data) {
                    Map<String, String> listFields = data.getListFields();
                    for (Map.Entry<String, String> entrySearch : listFields.entrySet()) {
                        if (entrySearch.getValue() != null) {
                            if (entrySearch.getValue().toLowerCase().contains(searchValue)) {
                                listDataSearch.add(data);
                                break;
                            }
                        }
                    }
                }
                adapter.set_list(listDataSearch);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //sort the list
    private void processSort() {
        // Shows a wheel dialog listing the fields whose addtosort is "Y", ignoring case. Tapping
        // an item sorts the list by that field through SortTheList and closes the dialog.
        try {
            final AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.wheel_filter, null);
            alert.setView(layout);
            ListConfig config = adapter.getlistConfig();
            int filterdLength = config.getFields().size();
            final ArrayList mFilterList = new ArrayList();
            List<String> lstValues = new ArrayList<>();
            for (int i = 0; i < filterdLength; i++) {
                if (config.getFields().get(i).getAddtosort() != null) {
                    if ("Y".equalsIgnoreCase(config.getFields().get(i).getAddtosort())) {
                        mFilterList.add(config.getFields().get(i));
                    }
                }

            }

            ArrayList<String> fieldNames = new ArrayList<>();
            for (int i = 0; i < mFilterList.size(); i++) {
                fieldNames.add(((Fields) mFilterList.get(i)).getFieldname() != null ? ((Fields) mFilterList.get(i)).getFieldname() : "");

            }
            // Not cyclic, so the wheel stops at the first and last field instead of wrapping.
            final WheelPicker mainWheel = (WheelPicker) layout.findViewById(R.id.main_wheel);
            mainWheel.setCyclic(false);
            TextView tv_title = (TextView) layout.findViewById(R.id.tv_dialog_title);
            tv_title.setText("Sort");

            final TextView tv_close = (TextView) layout.findViewById(R.id.iv_close);
            tv_close.setTypeface(_fontAwesomeFont);


            // Labels match mFilterList index for index, so the wheel position picks the field; a
            // null field name shows as the text "null".
            for (int j = 0; j < mFilterList.size(); j++) {
                lstValues.add("" + ((Fields) mFilterList.get(j)).getFieldname());
            }
            mainWheel.setData(lstValues);
            // show() returns the dialog so the listeners below can dismiss it.
            final AlertDialog mDialog = alert.show();

            // Tells a tap apart from a drag on the wheel. ACTION_DOWN records the start point, and
            // on ACTION_UP a movement of at most 30 pixels on both axes counts as a tap on the
            // centered item. Down at (100,200) and up at (120,215) moves 20 and 15, a tap; up at
            // (100,260) moves 60, a drag.
            mainWheel.setOnTouchListener(new View.OnTouchListener() {
                private float startX;
                private float startY;
                private int CLICK_ACTION_THRESHHOLD = 30;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = event.getX();
                            startY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            float endX = event.getX();
                            float endY = event.getY();
                            if (isAClick(startX, endX, startY, endY)) {
                                int pos = mainWheel.getCurrentItemPosition();
                                // Guards the index, which matters when no field is sortable and
                                // the wheel is empty.
                                if (pos < 0 || pos >= mFilterList.size()) {
                                    break;
                                }
                                String sortId = ((Fields) mFilterList.get(pos)).getFieldid() != null ? ((Fields) mFilterList.get(pos)).getFieldid() : "";
                                String mSortDataType = ((Fields) mFilterList.get(pos)).getDatatype() != null ? ((Fields) mFilterList.get(pos)).getDatatype().toLowerCase() : "";
                                SortTheList(sortId, mSortDataType);
                                mDialog.dismiss();
                                // Returning true consumes the tap so the wheel does not handle it
                                // as well.
                                return true;
                            }
                            break;
                    }
                    // Keeps the dialog's parent views from taking the drag away from the wheel;
                    // returning false lets the wheel scroll as usual.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }

                private boolean isAClick(float startX, float endX, float startY, float endY) {
                    float differenceX = Math.abs(startX - endX);
                    float differenceY = Math.abs(startY - endY);
                    return differenceX <= CLICK_ACTION_THRESHHOLD && differenceY <= CLICK_ACTION_THRESHHOLD;
                }
            });

            tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //filter the list
    private void processFilter() {
        // Works like processSort but lists the fields whose addtofilter is "y", ignoring case, and
        // passes the tapped position and the field list to FilterTheList, which opens the dialog
        // for that field's filter type.
        try {
            final AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.wheel_filter, null);
            alert.setView(layout);

            ListConfig config = adapter.getlistConfig();
            int filterdLength = config.getFields().size();
            final ArrayList mFilterList = new ArrayList();
            List<String> lstValues = new ArrayList<>();
            for (int i = 0; i < filterdLength; i++) {
                if (config.getFields().get(i).getAddtofilter() != null) {
                    if (config.getFields().get(i).getAddtofilter().equalsIgnoreCase("y")) {
                        mFilterList.add(config.getFields().get(i));
                    }
                }
            }
            ArrayList<String> fieldNames = new ArrayList<>();
            for (int i = 0; i < mFilterList.size(); i++) {
                fieldNames.add(((Fields) mFilterList.get(i)).getFieldname() != null ? ((Fields) mFilterList.get(i)).getFieldname() : "");

            }
            final WheelPicker mainWheel = (WheelPicker) layout.findViewById(R.id.main_wheel);
            mainWheel.setCyclic(false);
            TextView tv_title = (TextView) layout.findViewById(R.id.tv_dialog_title);
            tv_title.setText("Filter");

            final TextView tv_close = (TextView) layout.findViewById(R.id.iv_close);
            tv_close.setTypeface(_fontAwesomeFont);


            for (int j = 0; j < mFilterList.size(); j++) {
                lstValues.add("" + ((Fields) mFilterList.get(j)).getFieldname());
            }
            mainWheel.setData(lstValues);
            final AlertDialog mDialog = alert.show();

            mainWheel.setOnTouchListener(new View.OnTouchListener() {
                private float startX;
                private float startY;
                private int CLICK_ACTION_THRESHHOLD = 30;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = event.getX();
                            startY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            float endX = event.getX();
                            float endY = event.getY();
                            if (isAClick(startX, endX, startY, endY)) {
                                // The same bounds guard as in processSort covers a wheel with no
                                // filterable fields.
                                int pos = mainWheel.getCurrentItemPosition();
                                if (pos < 0 || pos >= mFilterList.size()) {
                                    break;
                                }
                                String mFilterOnItem = ((Fields) mFilterList.get(pos)).getFieldname() != null ? ((Fields) mFilterList.get(pos)).getFieldname() : "";
                                FilterTheList(pos, mFilterList, mContext);
                                mDialog.dismiss();
                                return true;
                            }
                            break;
                    }
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }

                private boolean isAClick(float startX, float endX, float startY, float endY) {
                    float differenceX = Math.abs(startX - endX);
                    float differenceY = Math.abs(startY - endY);
                    return differenceX <= CLICK_ACTION_THRESHHOLD && differenceY <= CLICK_ACTION_THRESHHOLD;
                }
            });

            tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the views through the activity and wires the search box, the sort and filter buttons
     * and the filter indicator grid. The grid's adapter is built from _moduleSelected, menuId and
     * listId, so those must be set before this runs.
     */
    private void initilizeUI() {
        recycler_view = (RecyclerView) getActivity().findViewById(R.id.recycler_view);
        // A vertical LinearLayoutManager held in a local variable; the mLayoutManager field is not
        // set here.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        pb_loading = (ProgressBar) getActivity().findViewById(R.id.pb_loading);
        filter_options_gv = ((GridView) getActivity().findViewById(R.id.filter_options_gv));
        _filterButtonsAdapter = new FilterIndicatorAdapter(mContext, _moduleSelected, menuId, listId);
        filter_options_gv.setAdapter(_filterButtonsAdapter);

        tv_type = (TextView) getActivity().findViewById(R.id.tv_type);
        tv_sort = (TextView) getActivity().findViewById(R.id.sort);
        tv_filter = (TextView) getActivity().findViewById(R.id.filter);
        tv_searchicon = (TextView) getActivity().findViewById(R.id.searchicon);
        tv_searchclose = (TextView) getActivity().findViewById(R.id.searchclose);
        tv_sort.setTypeface(_fontAwesomeFont);
        tv_filter.setTypeface(_fontAwesomeFont);
        tv_searchicon.setTypeface(_fontAwesomeFont);
        tv_searchclose.setTypeface(_fontAwesomeFont);
        _emptyListMsg = (TextView) getActivity().findViewById(R.id.empty_list_msg);
        et_search = (EditText) getActivity().findViewById(R.id.et_search);

        // Clearing the text fires the TextWatcher, and processSearch with empty text restores the
        // filtered list and icons.
        tv_searchclose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_search.setText("");
            }
        });

        // Only onTextChanged acts, so each inserted or deleted character reruns the whole search.
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                processSearch();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processSort();
            }
        });

        tv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processFilter();
            }
        });
        setHasOptionsMenu(true);

    }

    /**
     * filter on the list
     */

    public static void FilterTheList(final int filterOnPosition, final ArrayList<Fields> mFilterList, final Context context) {
        // Opens the dialog that collects a filter for the field at filterOnPosition, chosen by the
        // field's filter type. The list type first gathers the distinct values of that field from
        // the adapter's current rows. A position past the end returns without a dialog; callers
        // check for negative positions.
        if (filterOnPosition >= mFilterList.size()) {
            return;
        }
        String filterOnName = mFilterList.get(filterOnPosition).getFieldname() != null ?
                mFilterList.get(filterOnPosition).getFieldname() : "";

        String mFilterOnId = mFilterList.get(filterOnPosition).getFieldid() != null ?
                mFilterList.get(filterOnPosition).getFieldid() : "";
        String mFilterType = mFilterList.get(filterOnPosition).getFiltertype() != null ?
                mFilterList.get(filterOnPosition).getFiltertype().toLowerCase() : "";
        String mDataType = "";
        // The data type passed to the range and list dialogs comes from getType, while
        // colTobefiltered.datatype below and the list sorting use getDatatype.
        mDataType = mFilterList.get(filterOnPosition).getType() != null ?
                mFilterList.get(filterOnPosition).getType().toLowerCase() : "";
        Columns colTobefiltered = new Columns();
        // The column description gets the field name as both its short name and its field name.
        colTobefiltered.shortname = mFilterList.get(filterOnPosition).getFieldname() != null ?
                mFilterList.get(filterOnPosition).getFieldname() : "";
        colTobefiltered.fieldname = mFilterList.get(filterOnPosition).getFieldname() != null ?
                mFilterList.get(filterOnPosition).getFieldname() : "";
        colTobefiltered.fieldid = mFilterList.get(filterOnPosition).getFieldid() != null ?
                mFilterList.get(filterOnPosition).getFieldid() : "";
        colTobefiltered.datatype = mFilterList.get(filterOnPosition).getDatatype() != null ?
                mFilterList.get(filterOnPosition).getDatatype() : "";
        switch (mFilterType.toLowerCase()) {
            // Range filters open the min and max dialog, with the field's filter type and data
            // type.
            case "range":

                //for Numeric range
                new DialogCreator(context).showMaxMinFilterDialog(colTobefiltered,
                        mFilterOnId, filterOnName, mFilterType, mDataType, _moduleSelected, listId, menuId);
                break;

            // Gathers distinct values from the rows the adapter shows now, so values already
            // removed by other filters or the search are not offered.
            case "list":
                ArrayList<ListData> list = adapter.getlist();
                ArrayList<String> filterList = new ArrayList<String>();
                boolean _isparseedAlreadyint = false;
                // Ids that start with '_', other than "_date", name a row property rather than a
                // list field; "_date" is looked up in the list fields like an ordinary id.
                if (mFilterOnId.charAt(0) == '_' && !mFilterOnId.equalsIgnoreCase("_date")) {
                    switch (mFilterOnId) {
                        // Offers raw screen ids, without duplicates, in first-seen order. A '_' id
                        // other than the three cases here leaves filterList empty.
                        case "_scr_type":
                            for (ListData data : list) {
                                String screen_id = data.getScreen_id();
                                if (screen_id != null) {
                                    boolean isalreadyscr = false;
                                    for (String item : filterList) {
                                        if (item.equals(screen_id)) {
                                            isalreadyscr = true;
                                            break;
                                        }
                                    }
                                    if (!isalreadyscr) {
                                        filterList.add(screen_id);
                                    }
                                }
                            }
                            break;
                        // Offers each distinct uid of the rows.
                        case "_application_id":
                            for (ListData data : list) {
                                String applicationId = data.getUid();
                                if (applicationId != null) {
                                    boolean isalreadyscr = false;
                                    for (String item : filterList) {
                                        if (item.equals(applicationId)) {
                                            isalreadyscr = true;
                                            break;
                                        }
                                    }
                                    if (!isalreadyscr) {
                                        filterList.add(applicationId);
                                    }
                                }
                            }
                            break;
                        // Offers each distinct tag, skipping rows without one.
                        case "_tag":
                            for (ListData data : list) {
                                String tag = data.getTag();
                                if (tag != null) {
                                    boolean isAlredyExist = false;
                                    for (String item : filterList) {
                                        if (item.equals(tag)) {
                                            isAlredyExist = true;
                                            break;
                                        }
                                    }
                                    if (!isAlredyExist) {
                                        filterList.add(tag);
                                    }
                                }
                            }
                            break;
                    }
                } else {
                    // For each row only the first entry whose key matches the id, ignoring case,
                    // is used. Its value is added unless an equal string is already present, so
                    // "A", "b", "A" gives "A", "b"; equality is case-sensitive, so "a" and "A"
                    // both stay.
                    for (ListData d : list) {
                        Map<String, String> lstFields = d.getListFields();

                        for (Map.Entry<String, String> entry : lstFields.entrySet()) {
                            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(mFilterOnId)) {
                                if (entry.getValue() != null) {
                                    String item = entry.getValue();
                                    boolean needle = false;

                                    for (String s : filterList) {
                                        if (s.equals(item)) {
                                            needle = true;
                                            break;
                                        }
                                    }
                                    if (!needle) {
                                        filterList.add(item);
                                    }
                                }
                                break;
                            }

                        }
                    }
                    // Numeric fields are reordered by value. An alphabetic sort would give "10",
                    // "2", "9", while this gives "2", "9", "10".
                    String mFilterDatatype = mFilterList.get(filterOnPosition).getDatatype() != null ?
                            mFilterList.get(filterOnPosition).getDatatype() : "";
                    if (mFilterDatatype != null && mFilterDatatype.length() > 0) {
                        switch (mFilterDatatype) {
                            // Values that are not integers are logged and dropped, as are empty
                            // ones: "10", "9", "x", "3.5", "2" becomes "2", "9", "10".
                            case "number": {
                                List<Integer> _templist = new ArrayList<Integer>();
                                for (String item : filterList) {
                                    if (item != null && item.length() > 0) {
                                        try {
                                            int d = Integer.parseInt(item);
                                            _templist.add(d);
                                        } catch (Exception e) {
                                            Log.e("TESTING", e.getMessage() + "\n " + item + " can not cast to Integer");
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                Collections.sort(_templist);
                                filterList.clear();
                                for (Integer item : _templist) {
                                    filterList.add(String.valueOf(item));
                                }
                            }
                            break;
                            // Values come back through String.valueOf(double), so "2" is offered
                            // as "2.0"; unparsable values are dropped.
                            case "decimal": {
                                List<Double> _templist = new ArrayList<Double>();
                                for (String item : filterList) {
                                    if (item != null && item.length() > 0) {
                                        try {
                                            double d = Double.parseDouble(item);
                                            _templist.add(d);
                                        } catch (Exception e) {
                                            Log.e("TESTING", e.getMessage() + "\n " + item + " can not cast to Double");
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                Collections.sort(_templist);
                                filterList.clear();
                                for (Double item : _templist) {
                                    filterList.add(String.valueOf(item));
                                }
                            }

                            break;

                            // Any other non-empty data type keeps the values in the order first
                            // seen in the rows.
                            default:
                                break;
                        }
                        // a typed field keeps its own order and is not sorted alphabetically
                        _isparseedAlreadyint = true;

                    }
                }
                // '_' pseudo-columns and fields without a data type get String's natural order,
                // which puts uppercase letters before lowercase.
                if (!_isparseedAlreadyint) {
                    Collections.sort(filterList);
                }
                new DialogCreator(context).showListFilterDialog(colTobefiltered,
                        mFilterOnId, mFilterType, filterList, filterOnName, _moduleSelected, listId, menuId);
                break;
            // Date and schedule filters open the same schedule dialog, with the shared static
            // filters map.
            case "date":
                new DialogCreator(context).showScheduleFilterDialog(colTobefiltered, filters);
                break;
            case "schedule":
                new DialogCreator(context).showScheduleFilterDialog(colTobefiltered, filters);
                break;
            case "tag":
                new DialogCreator(context).showTagFilterDialog(colTobefiltered, filters);
                break;
            default:  //Default filter mean any text in input
                new DialogCreator(context).showDefaultFilter(colTobefiltered,
                        mFilterOnId, filterOnName, _moduleSelected, listId, menuId);
                break;
        }


    }


    /**
     * Replaces the static adapter with a new one for listId and fills it with the list data on the
     * calling thread, so the row count is known before the empty-message check. That check sees
     * the full data, before refilter narrows it.
     */
    private void loadData() {
        adapter = new RecyclerBase(mContext, listId, this);
        recycler_view.setAdapter(adapter);
        callListLoadAsync();
        pb_loading.setVisibility(View.GONE);

        if (adapter.getlist().size() > 0) {
            _emptyListMsg.setVisibility(View.GONE);
            recycler_view.setVisibility(View.VISIBLE);
        } else {
            recycler_view.setVisibility(View.GONE);
            _emptyListMsg.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Replaces mContext with the given one and redraws the static adapter's rows without reloading
     * the data.
     */
    public void refreshList(Context mContext) {
        this.mContext = mContext;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * No response tag is handled; both callbacks return without acting.
     */
    @Override
    public void onAsyncCompleteResponse(JsonResponse response,
                                        String responseTag) {
        switch (responseTag) {

            default:
                break;
        }

    }

    @Override
    public void onAsyncCompleteResponse(JsonResponse response,
                                        String responseTag, String additionalInfo) {
        switch (responseTag) {
            default:
                break;
        }

    }

    /**
     * Cancels the load task, clears the adapter's rows and detaches and drops the RecyclerView.
     * Afterwards recycler_view is null, so anything that uses it needs initilizeUI to run again.
     */
    private void stopLoadListing() {
        if (null != mLoadListTask)
            mLoadListTask.cancel(true);
        if (null != adapter)
            adapter.clearList();
        if (null != recycler_view) {
            recycler_view.removeAllViewsInLayout();
            recycler_view.removeAllViews();
            recycler_view.setAdapter(null);
            recycler_view = null;
        }
    }

    /**
     * Dispatches a tap by the id of the view that was hit inside the row: status, contact buttons,
     * tag, route, map, "more", or anything else, which opens the record's screen. A missing row
     * only shows a toast.
     */
    public void onItemClick(View v, int position, long id) {
        //get the clicked item
        ListData Event = adapter.getItem(position);
        if (Event != null) {
            String applicationID = Event.getUid();
            String screenTypeId = Event.getScreen_id();
            itemClickedPosition = position;
            // A tap on the status area marks an incomplete or sync-error record complete once its
            // documents pass the check below, and syncs a completed record.
            if (v.getId() == R.id.ll_status) {
                if (Event.getStatus().equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_INCOMPLETE)) ||
                        Event.getStatus().equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_ERROR))) {
                    boolean isDocMissing = false;
                    // The document check runs only when document families are enabled; otherwise
                    // isDocMissing stays false and the record is marked complete at once.
                    if (AppConstants.getParamBool(AppConstants.GlobalParamEnum.USE_DOCUMENTS_FAMILY)) {
                        Documents documentsList = DocumentHandler.getInstance().getDocuments(applicationID, Event.getScreen_id(), "-1", "-1", DocumentsFragment._docSetType, DocumentsFragment._tabId, DocumentsFragment._tabRepeatId, DocumentsFragment._subTabId, DocumentsFragment._coborrowerId);
                        if (documentsList != null) {
                            for (int i = 0; i < documentsList.getDocumentSet().size(); i++) {
                                ArrayList<DocumentFamily> _documentFamilyDetails = documentsList.getDocumentSet().get(i).getDocumentFamilies();
                                for (int _docFamilySize = 0; _docFamilySize < _documentFamilyDetails.size(); _docFamilySize++) {
                                    DocumentFamily doc = _documentFamilyDetails.get(_docFamilySize);
                                    // For each family, min is its mandatory count, docCount counts
                                    // names with required "y" and remainingMandCount counts names
                                    // with required "n". The check runs once, at the last name, so
                                    // a family with no names never marks anything missing.
                                    int min = doc.getMandatoryCount();
                                    int remainingMandCount = 0;
                                    int docCount = 0;
                                    ArrayList<DocumentName> mainList = doc.get_documentNameDetails();
                                    for (int j = 0; j < mainList.size(); j++) {
                                        if (mainList.get(j).getRequired().equalsIgnoreCase("y")) {
                                            docCount++;
                                        }
                                        if (mainList.get(j).getRequired().equalsIgnoreCase("n")) {
                                            remainingMandCount++;
                                        }
                                        if (j == mainList.size() - 1) {
                                            // When the required names cover min, the family fails
                                            // only if a required name has no image.
                                            if (min <= docCount) {
                                                // every required document needs at least one image
                                                for (int k = 0; k < mainList.size(); k++) {
                                                    int imageSize = mainList.get(k).getImageDetails().size();
                                                    if (mainList.get(k).getRequired().equalsIgnoreCase("y") && imageSize <= 0) {
                                                        isDocMissing = true;
                                                        break;
                                                    }
                                                }
                                            } else if (min > docCount) {
                                                // optional documents must make up for the missing mandatory count
                                                int needed = min - docCount;
                                                // b counts optional names without images seen so
                                                // far. With min 3, two required names with images
                                                // and three optional names of which only the first
                                                // has an image, needed is 1 and b reaches 2, leaving
                                                // 3 - 2 = 1 optional image, enough. With none of the
                                                // optional images, b reaches 3 and 0 < 1 fails the
                                                // family.
                                                int b = 0;
                                                for (int k = 0; k < mainList.size(); k++) {
                                                    int imageSize = mainList.get(k).getImageDetails().size();
                                                    if (mainList.get(k).getRequired().equalsIgnoreCase("y") && imageSize <= 0) {
                                                        isDocMissing = true;
                                                        break;
                                                    }
                                                    if (needed > 0) {
                                                        if (mainList.get(k).getRequired().equalsIgnoreCase("n") && imageSize <= 0) {
                                                            b++;
                                                        }
                                                        if (remainingMandCount - b < needed) {
                                                            isDocMissing = true;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A missing document only shows the toast; the record's status stays as it
                    // was.
                    if (isDocMissing) {
                        Toast.makeText(mContext, "all mandatory fields not filled.", Toast.LENGTH_LONG).show();
                    } else {
                        // The action is logged with the current date, time and location before the
                        // mark-complete request starts.
                        CommonDataHandler.getInstance().saveActions(applicationID, CommonUtils.getDateTimeAndLocation().toString(), getString(R.string.mark_completed_initiated));
                        new ApplicationMarkCompleteManager(mContext, "", true, false).markCompleteApplications(applicationID);
                    }

                }
                // The status is read again here, after any mark-complete call above, and a
                // completed record is synced.
                if (Event.getStatus().equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_COMPLETED))) {
                    new SyncManager(mContext, applicationID).syncApplications();
                }
                // Redraws the rows through the static adapter after the status actions.
                getInstance().refreshList(mContext);
            } else if (v.getId() == R.id.tv_Call || v.getId() == R.id.ll_Call) {
                // Call, SMS and email all go through CommonUtils.contact with the record's uid and
                // the chosen contact type.
                CommonUtils.contact(mContext, CommonUtils.CONTACT.CALL, applicationID);
            } else if (v.getId() == R.id.tv_sms) {
                CommonUtils.contact(mContext, CommonUtils.CONTACT.SMS, applicationID);
            } else if (v.getId() == R.id.tv_email) {
                CommonUtils.contact(mContext, CommonUtils.CONTACT.EMAIL, applicationID);
            } else if (v.getId() == R.id.rl_tag || v.getId() == R.id.ll_tag) {
                // Logs the tap, then opens the dialog that adds a tag to the record.
                CommonDataHandler.getInstance().saveActions(applicationID, CommonUtils.getDateTimeAndLocation().toString(), getString(R.string.tag_clicked));
                new DialogCreator(mContext).showAddTagDialog(applicationID);

            } else if (v.getId() == R.id.tv_navicon || v.getId() == R.id.ll_navicon) {
                // Logs the tap and opens the map menu for the record's uid. The cast needs the
                // host activity to be a ListingActivity.
                CommonDataHandler.getInstance().saveActions(applicationID, CommonUtils.getDateTimeAndLocation().toString(), getString(R.string.route_clicked));
                MapMenuFragment mMenuFragment = new MapMenuFragment();
                Bundle mBundle = new Bundle();
                mBundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID), applicationID);
                mMenuFragment.setArguments(mBundle);
                ((ListingActivity) mContext).addFragement(mMenuFragment);

            } else if (v.getId() == R.id.tv_mapicon) {
                ((ListingActivity) mContext).showCollectorMapsFragement(Event.getApplicationid());
            } else if (v.getId() == R.id.rl_more || v.getId() == R.id.ll_more) {
                // The tapped view, not these screen coordinates, is passed to the "more" dialog.
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                ArrayList<String> actions_ = null;
                // allowed actions followed by quick actions
                if (lstConfig.getAllowedaction() != null && !lstConfig.getAllowedaction().isEmpty()) {
                    // The allowed actions are split on commas with no trimming, so "call,sms"
                    // gives "call" and "sms", while "call, sms" gives "call" and " sms". The quick
                    // action ids are appended after them.
                    actions_ = new ArrayList<String>(Arrays.asList(String.valueOf(lstConfig.getAllowedaction()).split(",")));
                }
                List<QuickAction> quick_acts = lstConfig.getQuickaction();
                if (quick_acts != null && quick_acts.size() > 0) {
                    if (actions_ == null) {
                        actions_ = new ArrayList<String>();
                    }
                    for (QuickAction obj : quick_acts) {
                        actions_.add(obj.getActionid());
                    }
                }
                // The dialog opens only when at least one action was found.
                if (actions_ != null && actions_.size() > 0) {
                    DialogCreator dialog = new DialogCreator(mContext);
                    dialog.showMoreDialog(applicationID, screenTypeId, actions_, v);
                }

            } else {
                // A tap anywhere else highlights the row, logs the action and opens the record's
                // screen with its uid, screen type and list id.
                adapter.highlightCurrentItem(position);
                CommonDataHandler.getInstance().saveActions(applicationID, CommonUtils.getDateTimeAndLocation().toString(), getString(R.string.application_clicked));
                ScreenFragment mScreenFragment = new ScreenFragment();
                Bundle mBundle = new Bundle();
                mBundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID), applicationID);
                mBundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID), Event.getScreen_id());
                mBundle.putString("listid", listId);

                // When the record has a recorded first error tab or sub tab, they are passed so
                // the screen can open there; -1 and null mean none.
                if (Event.getFirstErrorTabPosition() != -1) {
                    mBundle.putInt(AppConstants.getParamString(AppConstants.GlobalParamEnum.TAB_POS), Event.getFirstErrorTabPosition());
                }
                if (Event.getFirstErrorSubTabId() != null) {
                    mBundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SUB_TAB_ID), Event.getFirstErrorSubTabId());
                }
                mScreenFragment.setArguments(mBundle);
                ((ListingActivity) mContext).addFragement(mScreenFragment);
            }
        } else {
            Toast.makeText(mContext, R.string.no_data_found_for_action, Toast.LENGTH_LONG).show();
        }

    }

    public String getSortBy() {
        return sortBy;
    }

    /**
     * Only read by callers; the shown list direction lives in the static _isAscending.
     */
    public String getSortType() {
        return sortType;
    }

    /**
     * Reads the list data from ListConfigHandler, sets each row's schedule text from its date, and
     * hands the list to the adapter, all on the calling thread.
     */
    private void callListLoadAsync() {
        ArrayList<ListData> listData = (ArrayList<ListData>) ListConfigHandler.getInstance().getListData(listId);
        addCollectionDataFormat(listData);
        adapter.set_list(listData);
    }

    /**
     * For each non-null row with a date, formats the date with
     * CommonUtils.getDateFromMillisCollection and stores it as the row's schedule on that row
     * object. A null or empty list is left unchanged.
     */
    public void addCollectionDataFormat(ArrayList<ListData> listData) {
        if (listData != null && listData.size() > 0) {
            for (int i = 0; i < listData.size(); i++) {
                if (listData.get(i) != null && listData.get(i).getDate() != null) {
                    String format = CommonUtils.getDateFromMillisCollection(listData.get(i).getDate());
                    listData.get(i).setSchedule(format);
                }
            }
        }
    }

    private enum SIGNAL {
        STOP_LOAD, START_ROW_LOAD, START_LIST_LOAD, START_FILTERED_LOAD
    }

    /**
     * Loads the list data off the UI thread and publishes one row per progress update, so each row
     * reaches the adapter on the UI thread. The result is true only when at least one row was
     * found.
     */
    class CreateListTask extends AsyncTask<Void, ListData, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            List<ListData> list = ListConfigHandler.getInstance().getListData(listId);
            if (list != null && list.size() > 0) {
                for (ListData data : list) {
                    publishProgress(data);
                }
            }
            return list != null && list.size() > 0;
        }

        @Override
        protected void onPostExecute(Boolean listFound) {
            // The toast is shown here, on the UI thread.
            if (!listFound) {
                Toast.makeText(mContext, R.string.list_Config_not_found, Toast.LENGTH_LONG).show();
            }
            ((ListingActivity) mContext).invalidateOptionsMenu();
        }

        @Override
        protected void onProgressUpdate(ListData... values) {
            // publishProgress is called with a single row each time, so only values[0] is set.
            adapter.setListingItem(values[0]);
        }
    }

    /**
     * Narrows the adapter's current list to rows whose date lies in the range, both ends included.
     * With from 1000 and to 5000 milliseconds, dates 1000, 3000 and 5000 are kept and 5001 is not.
     * Ids starting with '_' use the row's own date; other ids use the list field with that key.
     */
    private static void dateRangeFilter(String filterOnId, String filterOnName, Date fromDtValue, Date toDtValue, Context context) {

        ArrayList<ListData> list = adapter.getlist();
        ArrayList<ListData> filteredList = new ArrayList<ListData>();
        if (filterOnId.charAt(0) == '_') {
            for (ListData d : list) {
                try {
                    // The row date is parsed as epoch milliseconds. A null or non-numeric date
                    // throws NumberFormatException and the row is left out.
                    Long l = Long.parseLong(d.getDate());
                    Date ds = new Date(l);
                    if (fromDtValue.before(ds) && toDtValue.after(ds) || fromDtValue.equals(ds) || toDtValue.equals(ds)) {
                        filteredList.add(d);
                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
        } else {
            for (ListData d : list) {
                Map<String, String> lstFields = d.getListFields();
                for (Map.Entry<String, String> entry : lstFields.entrySet()) {
                    // A null key ends the scan of that row, so entries after it are not checked.
                    if (entry.getKey() == null) {
                        break;
                    } else if (entry.getKey().equalsIgnoreCase(filterOnId) && entry.getValue() != null) {
                        // Field values are parsed with the configured DATE_FORMAT pattern; a value
                        // that does not parse is printed and its row is left out.
                        SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.getParamString(AppConstants.GlobalParamEnum.DATE_FORMAT));
                        try {
                            Date ds = sdf.parse(entry.getValue());
                            if (fromDtValue.before(ds) && toDtValue.after(ds) || fromDtValue.equals(ds) || toDtValue.equals(ds)) {
                                filteredList.add(d);
                            }
                        } catch (ParseException pe) {
                            pe.printStackTrace();
                        }
                    }
                }
            }
        }
        adapter.set_list(filteredList);
    }

    /**
     * Keeps the rows that match any of the selected values for the field, so values within one
     * filter combine with OR. An empty selection or an empty field id returns without changing the
     * list, so that filter removes nothing.
     */
    private static void defaultFilter(ArrayList<String> _tmpList,
                                      String filterOnId, String filterType, String dataType, Context context, String filterOnName) {
        if (_tmpList.size() <= 0) {
            return;
        }
        if (filterOnId.isEmpty()) {
            return;
        }
        // Like the range filters, this narrows the adapter's current list, which refilter's loop
        // has already narrowed by the filters before this one.
        ArrayList<ListData> data = adapter.getlist();
        ArrayList<ListData> filteredList = new ArrayList<ListData>();

        // Matching ignores case and uses contains. Selecting "ab" on "_tag" keeps a row tagged
        // "LAB", and an empty selected value keeps every row.
        for (ListData d : data) {
            for (String filterValue : _tmpList) {
                filterValue = filterValue.toLowerCase();//ignore value case
                boolean added = false;
                if (filterValue.isEmpty()) {
                    added = true;
                    filteredList.add(d);
                    break;
                } else if (filterOnId.charAt(0) == '_') {
                    switch (filterOnId) {
                        case "_scr_type":
                            // Screen type is matched against the screen's display name looked up
                            // from the row's screen id. A '_' id other than the three cases here
                            // matches no row.
                            String screenType = ScreenConfigHandler.getInstance().getScreenName(d.getScreen_id());
                            if (screenType != null && screenType.toLowerCase().contains(filterValue)) {
                                added = true;
                                filteredList.add(d);
                            }
                            break;
                        case "_application_id":
                            String uid = d.getUid();
                            if (uid != null && uid.toLowerCase().contains(filterValue)) {
                                added = true;
                                filteredList.add(d);
                            }
                            break;
                        case "_tag":
                            String tag = d.getTag();
                            if (tag != null && tag.toLowerCase().contains(filterValue)) {
                                added = true;
                                filteredList.add(d);
                            }
                            break;
                    }
                    if (added) {
                        break;
                    }
                } else {
                    // Ordinary ids are matched against the list field whose key equals the id,
                    // ignoring case.
                    Map<String, String> lstFields = d.getListFields();
                    for (Map.Entry<String, String> entry : lstFields.entrySet()) {
                        if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(filterOnId)) {
                            if (entry.getValue() != null && entry.getValue().toLowerCase().contains(filterValue)) {
                                added = true;
                                filteredList.add(d);
                            }
                        }
                    }
                    if (added) {
                        break;
                    }
                }
            }
        }
        adapter.set_list(filteredList);
    }

    public static void refilter(Context context, String moduleId, String menu, String listKey) {
        // The adapter goes back to the full list data for listId, and the stored filters narrow it
        // one after another, in the order they are returned.
        ArrayList<FilterDetails> Filterlist = FilterIndicatorAdapter.getFilterList(moduleId, menu, listKey);
        // The full data is always read for the static listId; listKey only selects which stored
        // filters apply.
        adapter.set_list((ArrayList<ListData>) ListConfigHandler.getInstance().getListData(listId));
        if (Filterlist.size() > 0) {
            for (FilterDetails fd : Filterlist) {
                // Range filters on a date field use dateRangeFilter and other range filters use
                // rangeFilter; every other filter type goes to defaultFilter with its selected
                // values. Each call narrows what the previous one left, so separate filters
                // combine with AND.
                switch (fd._filterType.toLowerCase()) {
                    case "range":
                        switch (fd._fieldDataType.toLowerCase()) {
                            case "date":
                                dateRangeFilter(fd._filterOnId, fd._filterOnName, fd._fromDate, fd._toDate, context);
                                break;
                            default:
                                rangeFilter(fd._filterOnId, fd._filterOnName, fd._fromValue, fd._toValue, context);
                                break;
                        }
                        break;
                    default:
                        defaultFilter(fd._selectedListItems, fd._filterOnId, fd._filterType, fd._fieldDataType, context, fd._filterOnName);
                        break;
                }
            }
        }
    }

    /**
     * Narrows the adapter's current list to rows whose field, matched by key ignoring case, parses
     * as a number within the range. Rows without that field or with a non-numeric value drop out;
     * a non-numeric value is printed.
     */
    private static void rangeFilter(String filterOnId, String filterOnName, Double fromVal, Double toVal, Context context) {

        ArrayList<ListData> list = adapter.getlist();
        ArrayList<ListData> filteredList = new ArrayList<ListData>();
        for (ListData d : list) {
            Map<String, String> lstFields = d.getListFields();
            for (Map.Entry<String, String> entry : lstFields.entrySet()) {
                if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(filterOnId)) {
                    if (entry.getValue() != null && !entry.getValue().equalsIgnoreCase("")) {
                        // Both ends are inclusive. With fromVal 10 and toVal 20, values 10, 15 and
                        // 20 are kept and 20.5 is not. Null and empty values are skipped before parsing.
                        try {
                            if (Double.parseDouble(entry.getValue()) >= fromVal && Double.parseDouble(entry.getValue()) <= toVal) {
                                filteredList.add(d);
                            }
                        } catch (NumberFormatException nfe) {
                            nfe.printStackTrace();
                        }
                    }
                }
            }
        }
        adapter.set_list(filteredList);
    }

    /**
     * Sorts the rows the adapter shows by the given field and hands the list back to the adapter.
     * An empty id returns without changes. Picking the same field again while ascending reverses
     * the result. Picking field A gives ascending; A again gives descending and clears
     * _isAscending; A a third time gives ascending again; any other field starts ascending.
     */
    public static void SortTheList(final String mSortOnId, final String mDataType) {
        if (mSortOnId.isEmpty()) {
            return;
        }
        final ArrayList<ListData> sortedList;
        sortedList = adapter.getlist();
        Collections.sort(sortedList, new Comparator<ListData>() {
            @Override
            public int compare(ListData o1, ListData o2) {
                // The comparator returns -1 when o1 has no entry keyed by the sort field and no
                // entry with a null key. A row whose value is null or empty sorts after a row that
                // has a value: 1 is returned when only o1 is empty, -1 when only o2 is empty, and
                // 0 when both are empty.
                int _tmpoffset = -1;
                // A null key sets the result to 1 and the scan goes on, so a row with a null key
                // and no entry for the sort field sorts after the row it is compared with.
                try {
                    Map<String, String> o1Map = o1.getListFields();
                    Map<String, String> o2Map = o2.getListFields();
                    for (Map.Entry<String, String> entryO1 : o1Map.entrySet()) {
                        if (entryO1.getKey() == null) {
                            _tmpoffset = 1;
                            continue;
                        }
                        if (mSortOnId.equalsIgnoreCase(entryO1.getKey())) {
                            for (Map.Entry<String, String> entryO2 : o2Map.entrySet()) {
                                if (mSortOnId.equalsIgnoreCase(entryO2.getKey())) {
                                    if (entryO1.getValue() != null && !entryO1.getValue().equals("")) {

                                        if (entryO2.getValue() != null && !entryO2.getValue().equals("")) {
                                            // Callers pass the data type lowercased, so only these
                                            // lowercase names pick a typed comparison.
                                            switch (mDataType) {
                                                // Compared as doubles, so "9" comes before "10". A
                                                // value that does not parse makes the pair compare
                                                // as lowercase text, where "10" comes before "9".
                                                case "number":
                                                    try {

                                                        Double val1 = Double.parseDouble(entryO1.getValue());
                                                        Double val2 = Double.parseDouble(entryO2.getValue());
                                                        _tmpoffset = val1.compareTo(val2);
                                                    } catch (Throwable e2) {
                                                        String val1 = entryO1.getValue().toLowerCase();
                                                        String val2 = entryO2.getValue().toLowerCase();
                                                        _tmpoffset = val1.compareTo(val2);
                                                    }
                                                    break;

                                                case "float":
                                                    try {
                                                        Float val1 = Float.parseFloat(entryO1.getValue());
                                                        Float val2 = Float.parseFloat(entryO2.getValue());
                                                        _tmpoffset = val1.compareTo(val2);
                                                    } catch (Throwable e2) {
                                                        String val1 = entryO1.getValue().toLowerCase();
                                                        String val2 = entryO2.getValue().toLowerCase();
                                                        _tmpoffset = val1.compareTo(val2);
                                                    }
                                                    break;

                                                // Dates are parsed with the configured DATE_FORMAT
                                                // pattern and compared in time order; when either
                                                // fails to parse, the pair is compared as lowercase
                                                // text.
                                                case "date":
                                                    try {
                                                        DateFormat df = new SimpleDateFormat(AppConstants.getParamString(AppConstants.GlobalParamEnum.DATE_FORMAT));
                                                        Date date1 = df.parse(entryO1.getValue());

                                                        Date date2 = df.parse(entryO2.getValue());
                                                        _tmpoffset = date1.compareTo(date2);
                                                    } catch (Throwable e) {
                                                        String val1 = entryO1.getValue().toLowerCase();
                                                        String val2 = entryO2.getValue().toLowerCase();
                                                        _tmpoffset = val1.compareTo(val2);
                                                    }
                                                    break;
                                                // Any other data type compares lowercase text, so
                                                // "apple" and "Apple" count as equal.
                                                default:
                                                    if (entryO1.getValue() != null && entryO1.getValue().length() > 0 && entryO2.getValue() != null && entryO2.getValue().length() > 0) {
                                                        String val1 = entryO1.getValue().toLowerCase();
                                                        String val2 = entryO2.getValue().toLowerCase();
                                                        _tmpoffset = val1.compareTo(val2);
                                                    }
                                                    break;
                                            }
                                            return _tmpoffset;

                                        } else {
                                            _tmpoffset = -1;
                                        }
                                    } else {
                                        _tmpoffset = (entryO2.getValue() != null && !entryO2.getValue().equals("")) ? 1 : 0;
                                    }
                                }
                            }
                            return _tmpoffset;
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return _tmpoffset;
            }
        });

        // The previous field is matched ignoring case, so "Name" after "name" still counts as the
        // same field.
        if (mSortOnId.equalsIgnoreCase(_SortIdIsSelected) && _isAscending) {
            Collections.reverse(sortedList);
            _isAscending = false;
        } else {
            _isAscending = true;
        }
        adapter.set_list(sortedList);
        // Recorded after the check above, so the next call compares against this field.
        _SortIdIsSelected = mSortOnId;
    }
}
