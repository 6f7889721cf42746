/*
 * Hosts a configurable screen whose tabs come from ScreenConfigHandler, keyed by the screen type
 * id in the fragment arguments. Once the activity exists, it starts a DownloadDataManager for
 * screens in online mode, or paints at once. Painting builds either a selectable tab list (two or
 * more tabs) or a single content fragment, then the floating action menu. Choosing a tab, by touch
 * or by the posted replay of the saved position, stores the position in a static field and adds a
 * TabsFragment to the activity's tab content container. The layout is picked by a 7-inch screen
 * diagonal, and the left drawer stays locked from view creation to view destruction.
 */
package com.evveza.corelib.fragements;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.adapters.TabJsonAdapter;
import com.evveza.corelib.fragements.Document.DocumentsFragment;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.pojoclasses.Tabs;
import com.evveza.corelib.utilityclasses.DownloadDataManager;
import com.evveza.corelib.utilityclasses.FloatingButton;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.Tuple;

import java.util.ArrayList;
import java.util.List;

public class ScreenFragment extends Fragment implements View.OnClickListener {

    /**
     * Icon font loaded from the assets folder during painting and applied to the up and down
     * scroll buttons.
     */
    private Typeface font = null;
    private View mCurBtn;
    /**
     * The empty defaults for subTabId, grid_id and grid_seq matter because createSimpleTabFragment
     * always writes them into the child bundle; they stay empty when the matching argument is
     * absent.
     */
    private String subTabId = "";
    /**
     * Set only in ScreenPaintingWithData; the tab methods cast it to ListingActivity to add
     * fragments, so they need painting to have run first.
     */
    public Context mContext = null;
    private SlidingPaneLayout pane;
    private String screen_type_id = "";
    private String grid_id = "";
    private String grid_seq = "";
    private String uid = "";
    private String listId = "";
    private Button goUp, goDown;
    private FrameLayout tabheaders, tabcontent;
    private List<Tabs> lstTabs = null;
    /**
     * Static, so one selected tab position is shared by every instance of this class and survives
     * a recreated fragment.
     */
    private static int currenttabPosition;
    private ListView lv;
    private ScreenConfigHandler screenConfigHandler = null;

    public ScreenFragment() {
        super();

    }

    /**
     * Empty, so although painting calls setHasOptionsMenu(true), this fragment adds no menu items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // uid, screen_type_id and listId are copied as they are and can be null; the other keys
        // only replace the empty defaults when present.
        Bundle bundle = getArguments();
        if (bundle != null) {
            uid = bundle.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID));
            screen_type_id = bundle.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID));
            listId = bundle.getString("listid");
            if (bundle.getString("gridseq") != null)
                grid_seq = bundle.getString("gridseq");
            if (bundle.getString("gridid") != null)
                grid_id = bundle.getString("gridid");
            if (bundle.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SUB_TAB_ID)) != null)
                subTabId = bundle.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SUB_TAB_ID));
            // When restoring state, the static position is kept, so the previously chosen tab is
            // replayed instead of the tabpos argument.
            if (savedInstanceState == null)
                currenttabPosition = bundle.getInt("tabpos");
        }
        // Runs on every activity creation, so each recreation fetches or repaints again.
        getOnlineDataIfAvialable();
    }

    private void getOnlineDataIfAvialable() {
        try {
            // A local instance; the field of the same name is filled later in
            // ScreenPaintingWithData.
            ScreenConfigHandler screenConfigHandler = ScreenConfigHandler.getInstance();
            // Online mode is chosen when the screen's configured operation mode equals the online
            // parameter string; the download task gets this fragment plus the download URL, uid
            // and screen type id. Any other mode paints at once.
            if (AppConstants.getParamString(AppConstants.GlobalParamEnum.DATA_OPERATION_ONLINE).equals(screenConfigHandler.getDataOperationMode(screen_type_id))) {
                new DownloadDataManager(this, getActivity(), AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_FETCH_ALLOCATION_FULL)).execute(screenConfigHandler.getScreenDownladURl(screen_type_id), uid, screen_type_id);
            } else {
                ScreenPaintingWithData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.screen_not_available, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {


    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Header setup and drawer lock run before inflation; onDestroyView unlocks the drawer, so
        // the two calls bracket this fragment's view lifetime.
        ListingActivity.setHeaderBar(this);
        ListingActivity.lockleftdrawer();
        // Diagonals under 7 inches get the mobile layout, so a 5.25-inch phone inflates
        // screen_mobile; painting repeats the same test to decide whether to look up the sliding
        // pane.
        double size = getScreenSize(getActivity());
        if (size < 7.0) {
            return inflater.inflate(R.layout.screen_mobile, container, false);
        } else {
            return inflater.inflate(R.layout.screen, container, false);
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ListingActivity.unlockleftdrawer();
    }

    public double getScreenSize(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Pixels divided by the physical dpi on each axis give inches, and Pythagoras gives the
        // diagonal. Example: 1080 x 1920 pixels at 420 dpi gives 2.571 and 4.571 inches, squares
        // 6.61 + 20.90 = 27.51, so the diagonal is about 5.25 inches.
        double x = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2);
        double y = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2);
        return Math.sqrt(x + y);

    }


    /**
     * Every view here is found through the activity rather than this fragment's own view, so the
     * inflated layout must already be attached.
     */
    public void ScreenPaintingWithData() {
        setHasOptionsMenu(true);
        mContext = getActivity();
        // Lets the sensor rotate the screen while this fragment is shown.
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        screenConfigHandler = ScreenConfigHandler.getInstance();
        lstTabs = screenConfigHandler.getTabs(screen_type_id);
        double size = getScreenSize(mContext);
        if (size < 7.0) {
            pane = (SlidingPaneLayout) getActivity().findViewById(R.id.tabhost_mob);
            // With one tab or none there is nothing to pick, so the pane closes to give the
            // content the room; with several tabs it opens to show the list.
            if (lstTabs == null || lstTabs.size() <= 1) {

                pane.closePane();
            } else {
                pane.openPane();
            }
            pane.setPanelSlideListener(new PaneListener());
        }
        // Two or more tabs build the selectable tab list.
        if ((lstTabs != null) && (lstTabs.size() > 1)) {

            lv = (ListView) getActivity().findViewById(R.id.tablist);
            try {
                lv.setAdapter(new TabJsonAdapter(getActivity(), lstTabs, uid));
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                        // A tap records the position in the static field, marks it as the
                        // adapter's selected item and redraws the rows before opening that tab's
                        // fragment.
                        currenttabPosition = position;
                        ((TabJsonAdapter) (lv.getAdapter())).mSelectedItem = position;
                        ((TabJsonAdapter) (lv.getAdapter())).notifyDataSetChanged();
                        CommonUtils.hideKeyboard(mContext);
                        createTabFragment(position);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            font = Typeface.createFromAsset(mContext.getAssets(), "fonticon.ttf");
            goUp = (Button) getActivity().findViewById(R.id.btn_up);
            goDown = (Button) getActivity().findViewById(R.id.btn_down);
            goUp.setTypeface(font);
            goDown.setTypeface(font);
            goUp.setOnClickListener(this);
            goDown.setOnClickListener(this);

            tabheaders = (FrameLayout) getActivity().findViewById(R.id.tabheaders);
            tabcontent = (FrameLayout) getActivity().findViewById(R.id.tabcontentholder);
            tabcontent.setOnClickListener(this);
            // Posted so it runs after the list has laid out its rows; it checks, focuses and
            // scrolls to the stored position, then simulates a click that goes through the
            // listener above and opens that tab's content.
            lv.post(new Runnable() {

                @Override
                public void run() {
                    lv.setItemChecked(getCurrentTabPosition(), true);
                    lv.requestFocus(View.FOCUS_DOWN);
                    lv.requestFocusFromTouch();
                    lv.setSelection(getCurrentTabPosition());
                    lv.performItemClick(
                            lv.getChildAt(getCurrentTabPosition()),
                            getCurrentTabPosition(),
                            lv.getAdapter().getItemId(getCurrentTabPosition()));
                    // Also clicks a freshly built row view for the same position, created with no
                    // parent.
                    lv.getAdapter().getView(getCurrentTabPosition(), null, null).performClick();
                }
            });

        } else {
            // A single tab hides the tab header when the layout has one and opens tab 0 directly;
            // a null or empty tab list only shows a toast naming the screen type id.
            if (lstTabs != null && lstTabs.size() == 1) {
                tabheaders = (FrameLayout) getActivity().findViewById(R.id.tabheaders);
                if (tabheaders != null)
                    tabheaders.setVisibility(View.GONE);
                tabcontent = (FrameLayout) getActivity().findViewById(R.id.tabcontentholder);
                createTabFragment(0);
                tabcontent.setOnClickListener(this);
            } else {
                Toast.makeText(mContext, getString(R.string.configuration_data_not_found) + " for " + screen_type_id, Toast.LENGTH_LONG).show();
            }
        }


        // The floating button is given the display's pixel height and width and the uid.
        FloatingActionButton fab = (FloatingActionButton) getActivity().findViewById(R.id.fabDetailButton);
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        FloatingButton flbtn = new FloatingButton(mContext, fab, height, width, uid);

        ArrayList<Tuple<String, String>> cardinalities = new ArrayList<Tuple<String, String>>();
        // Each prepared menu entry becomes a tuple with an empty second value; a null or empty
        // array leaves the list empty, and it is still passed to showFloatingMenus.
        String menuArray[] = CommonUtils.getPreparedMenuList(uid, listId);
        if (menuArray != null && menuArray.length > 0) {
            for (int i = 0; i < menuArray.length; i++) {
                Tuple<String, String> tuple = new Tuple<String, String>(menuArray[i], "");
                cardinalities.add(tuple);
            }
        }
        flbtn.showFloatingMenus(cardinalities);
    }

    @Override
    public void onClick(View v) {
        // Both the scroll buttons and the tab content holder route here; only the scroll buttons
        // act, and other views are just remembered in mCurBtn.
        mCurBtn = v;
        if (mCurBtn == goUp || mCurBtn == goDown) {
            // Direction is -1 for up and +1 for down, scaled by the list's max scroll amount. For
            // example, 300 pixels gives a scroll of 300 pixels down or up.
            int to = (mCurBtn == goUp ? -1 : 1);
            to = to * lv.getMaxScrollAmount();
            // The scroll animation lasts the platform's medium animation time.
            lv.smoothScrollBy(to, getResources().getInteger(android.R.integer.config_mediumAnimTime));
        }
    }

    /**
     * Read by the posted tab replay.
     */
    public static int getCurrentTabPosition() {
        return currenttabPosition;
    }

    /**
     * Every tab opens as a plain tab: a "documents" tab too, whose "document" subtabs show the
     * document view with the TabsFragment the document taps report to. Failures, such as an
     * out-of-range position, are printed and ignored.
     */
    public void createTabFragment(int position) {

        try {
            // An index outside lstTabs, or a null lstTabs, throws and is caught below, so nothing
            // is added.
            Tabs tabs = lstTabs.get(position);
            if (tabs.getType() != null) {
                // The type is matched in lowercase, so Documents and DOCUMENTS reach the same
                // case.
                switch (tabs.getType().toLowerCase()) {
                    case "documents":
                        createSimpleTabFragment(tabs);
                        break;
                    default:
                        createSimpleTabFragment(tabs);
                        break;
                }
            } else {
                createSimpleTabFragment(tabs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Puts only uid and screen type id into the arguments and hands this fragment to the
     * DocumentsFragment constructor, placing it in the same tabcontentmain container.
     */
    private void createDocumentTabFragment() {

        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID), uid);
        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID), (screen_type_id));
        Fragment fragment = new DocumentsFragment(this);
        fragment.setArguments(bundle);
        ((ListingActivity) mContext).addFragement(fragment, R.id.tabcontentmain);

    }

    private void createSimpleTabFragment(Tabs tabs) {
        // The explicit keys are written first and then overlaid with all of this fragment's own
        // arguments, so an argument with the same key, such as TAB_ID, wins over the value set
        // here.
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.TAB_ID), tabs.getId());
        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SUB_TAB_ID), subTabId);
        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.REPEAT_TEMPLATE_ID), tabs.getRepeattemplate());
        bundle.putString("gridid", grid_id);
        bundle.putString("gridseq", grid_seq);
        bundle.putAll(getArguments());
        // Added to tabcontentmain through ListingActivity, which needs mContext to have been set
        // by ScreenPaintingWithData.
        Fragment fragment = new TabsFragment();
        fragment.setArguments(bundle);
        ((ListingActivity) mContext).addFragement(fragment, R.id.tabcontentmain);
    }

    /**
     * Registered only on the mobile pane; every callback is empty, so sliding has no effect beyond
     * the pane itself.
     */
    private class PaneListener implements
            SlidingPaneLayout.PanelSlideListener {

        @Override
        public void onPanelClosed(View view) {

        }

        @Override
        public void onPanelOpened(View view) {

        }

        @Override
        public void onPanelSlide(View view, float arg1) {

        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is reported as handled without doing anything; other items go to the
        // superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
