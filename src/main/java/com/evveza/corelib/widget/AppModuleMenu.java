/*
 * Models one menu entry of a module and builds its Android view on demand.
 * set_allowedModuleMenuView loads the icon font and then calls either getStarView, which builds a
 * compact tile for the starred screen, or getNonStarView, which builds a header row with a
 * favourite star, an expandable three-column grid of AppModuleSubMenu items and, for LIST menus, a
 * work-list count. Both builders overwrite _moduleMenuView and both write the shared "menuid"
 * memory value. Click handlers open the menu through ListingActivity, toggle favourites through
 * LoginHandler, or collapse and expand the grid.
 */
package com.evveza.corelib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.adapters.SubMenuAdapter;
import com.evveza.corelib.fragements.ModuleListingFragment;
import com.evveza.corelib.handlers.ListConfigHandler;
import com.evveza.corelib.handlers.LoginHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.model.FirstScreenStruct;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;

import java.io.Serializable;
import java.util.ArrayList;

public class AppModuleMenu implements Serializable {

    /**
     * _menuId, _textColor and _imageId are fixed at construction; an id of "*" makes both views
     * label the menu by its first submenu's screen instead of _label.
     */
    final private String _menuId;
    final private String _textColor;
    final private int _imageId;
    protected Typeface _fontAwesomeFont;
    private String _itemId;
    private String _label; //Display string
    private String _type;
    /**
     * May be null when the second constructor receives null; getNonStarView, setRectShadow and
     * add_subMenu call size or add on it, so they need a list, while getFirstScreen copes with
     * null.
     */
    private ArrayList<AppModuleSubMenu> _subMenus;
    private String _topColor;
    private String _bottomColor;
    private boolean _isFavorite = false;
    private View _moduleMenuView;
    private String _parentId = "";
    private String _moduleid = "";
    private FirstScreenStruct _myParentModule = null;

    /**
     * Copy constructor: rebuilds the submenu list element by element with AppModuleSubMenu's copy
     * constructor and turns a null source list into an empty one. The item id, favourite flag,
     * parent id, parent module, view and font are not copied, so the copy starts with a null item
     * id, not favourite, and an empty parent id.
     */
    public AppModuleMenu(AppModuleMenu menu) {
        _menuId = menu._menuId;
        _label = menu._label;
        _type = menu._type;
        _subMenus = new ArrayList<>();
        if (menu._subMenus != null) {
            for (AppModuleSubMenu elem : menu._subMenus) {
                _subMenus.add(new AppModuleSubMenu(elem));
            }
        }
        _textColor = menu._textColor;
        _topColor = menu._topColor;
        _bottomColor = menu._bottomColor;
        _imageId = menu._imageId;
        _moduleid = menu._moduleid;

    }

    /**
     * Any non-null isFav makes the menu a favourite, even "N" or "": unlike
     * set_isFavorite(String), which needs "Y", only null gives false here. The submenu list is
     * stored by reference.
     */
    public AppModuleMenu(String menuId, String itemId, String menuName, String menuType
            , ArrayList<AppModuleSubMenu> modulesubmenu
            , String textcolor, String topColor, String bottomColor, int imageId, String isFav) {

        _menuId = menuId;
        _itemId = itemId;
        _label = menuName;
        _type = menuType;
        _subMenus = modulesubmenu;
        _textColor = textcolor;
        _topColor = topColor;
        _bottomColor = bottomColor;
        _imageId = imageId;
        _isFavorite = (isFav == null) ? false : true;
    }

    /**
     * type is compared case-insensitively, so "Starred" and "STARRED" build the star tile and any
     * other value builds the grid row; type must not be null. The icon font is loaded from the
     * fonticon.ttf asset on every call.
     */
    public View set_allowedModuleMenuView(FirstScreenStruct parentModule, String type, Context context, String parentId) {

        _parentId = parentId;
        _myParentModule = parentModule;
        _fontAwesomeFont = Typeface.createFromAsset(context.getAssets(), "fonticon.ttf");

        switch (type.toLowerCase()) {
            case "starred":
                return getStarView(context);
            default:
                return getNonStarView(context);
        }
    }

    private View getStarView(final Context mContext) {
        _moduleMenuView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.starred_layout, null);

        // Both colour strings must be in a form Color.parseColor accepts, such as "#3366CC", or it
        // throws IllegalArgumentException.
        int colors[] = new int[2];
        colors[0] = Color.parseColor(get_bottomColor());
        colors[1] = Color.parseColor(get_topColor());

        LinearLayout starredLayout = (LinearLayout) _moduleMenuView.findViewById(R.id.ll_starred_layout);
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        // The eight values are x and y radii for the four corners, so every corner is rounded by
        // 10 px.
        gd.setCornerRadii(new float[]{10, 10, 10, 10, 10, 10, 10, 10});
        gd.setColors(colors);
        starredLayout.setBackground(gd);

        TextView tv_starred_label = (TextView) _moduleMenuView.findViewById(R.id.starred_tv);
        if (Build.VERSION.SDK_INT >= 21) tv_starred_label.setTranslationZ(15);
        TextView tv_starred_icon = (TextView) _moduleMenuView.findViewById(R.id.starred_iv);
        tv_starred_icon.setTypeface(_fontAwesomeFont);
        // setText(int) treats _imageId as a string resource id, so it must name a string resource;
        // the glyph it holds is drawn in the icon font set just above.
        tv_starred_icon.setText(this.get_imageId());

        String label = this.get_menuName();
        // For the "*" menu the label becomes the first submenu's id, replaced by its screen name
        // when ScreenConfigHandler returns a non-empty one; with no submenus it becomes "Unknown".
        // The lookup's result must not be null, since isEmpty is called on it.
        if (this.get_menuId().equalsIgnoreCase("*")) {
            label = this.getFirstScreen();
            String screenname = ScreenConfigHandler.getInstance().getScreenName(label);
            label = screenname.isEmpty() ? label : screenname;
        }
        tv_starred_label.setText(label);

        RelativeLayout worklist_count_layout = (RelativeLayout) _moduleMenuView.findViewById(R.id.count_worklist_starred);

        if (this.get_menuType().equalsIgnoreCase("LIST")) {
            worklist_count_layout.setVisibility(View.VISIBLE);
            TextView tv_count_worklits = (TextView) _moduleMenuView.findViewById(R.id.tv_count_worklist_starred);
            // Leaves "menuid" holding this menu's id after return, so when several LIST menus are
            // built in turn the value is the last one's; the count on the next line is read right
            // after it is set.
            SharedPrefsManager.setMemoryStringValue("menuid", _menuId);

            tv_count_worklits.setText(ListConfigHandler.getInstance().getWorkListCount() + "");
            tv_count_worklits.setTextColor(mContext.getResources().getColor(R.color.mandatoryStar));
        }

        // Shows the menu id in a toast and then opens the menu; the cast needs the view to have
        // been inflated with a ListingActivity context, otherwise it throws ClassCastException.
        starredLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, _menuId, Toast.LENGTH_SHORT).show();
                ListingActivity context = (ListingActivity) _moduleMenuView.getContext();
                context.mainMenuSelected(_type, _menuId, getFirstScreen());

            }
        });

        return _moduleMenuView;
    }

    private View getNonStarView(final Context mContext) {

        _moduleMenuView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.mainmenu_gridview_layout, null);

        final TextView textViewstar = (TextView) _moduleMenuView.findViewById(R.id.mainMenuStar);
        textViewstar.setTypeface(_fontAwesomeFont);
        if (_isFavorite) {
            textViewstar.setText(mContext.getResources().getString(R.string.fa_star));
            textViewstar.setTextColor(mContext.getResources().getColor(R.color.mandatoryStar));
        } else {
            textViewstar.setText(mContext.getResources().getString(R.string.fa_star_borderd));
            textViewstar.setTextColor(mContext.getResources().getColor(R.color.gray));
        }

        final TextView toggle_worklist_expand_icon_nonstarred = (TextView) _moduleMenuView.findViewById(R.id.tv_toggle_worklist_nonstarred);
        toggle_worklist_expand_icon_nonstarred.setTypeface(_fontAwesomeFont);
        toggle_worklist_expand_icon_nonstarred.setText(R.string.fa_angle_up);

        final View toggle_worklist_layout_nonstarred = _moduleMenuView.findViewById(R.id.toggle_worklist_nonstarred);

        int colors[] = new int[2];
        colors[0] = Color.parseColor(get_bottomColor());
        colors[1] = Color.parseColor(get_topColor());

        RelativeLayout rlHeader = (RelativeLayout) _moduleMenuView.findViewById(R.id.rl_module_submenu_header);
        rlHeader.setTag("open");
        GridView gView = (GridView) _moduleMenuView.findViewById(R.id.module_submenu_starred_gridview);
        View leftLine = _moduleMenuView.findViewById(R.id.left_line_separator);

        LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) leftLine.getLayoutParams();
        lparams.setMargins(0, 0, 0, 6);
        leftLine.setLayoutParams(lparams);

        LayerDrawable d = setRectShadow(mContext, colors);
        rlHeader.setBackground(d);


        TextView tv_nonstarred_label = (TextView) _moduleMenuView.findViewById(R.id.grid_image);
        tv_nonstarred_label.setTypeface(_fontAwesomeFont);
        tv_nonstarred_label.setText(this.get_imageId());

        String label = this.get_menuName();
        if (this.get_menuId().equalsIgnoreCase("*")) {
            label = this.getFirstScreen();
            String screenName = ScreenConfigHandler.getInstance().getScreenName(label);
            label = screenName.isEmpty() ? label : screenName;
        }

        TextView tv_nonstarred_label_text = (TextView) _moduleMenuView.findViewById(R.id.grid_text);
        tv_nonstarred_label_text.setText(label);


        final String finalMMainMenuDisplayName = label;
        SubMenuAdapter subMenuGridViewAdapter = new SubMenuAdapter(this, mContext, _menuId, _subMenus);
        gView.setAdapter(subMenuGridViewAdapter);
        // Only grids with more than three submenus get a fixed height, taken from one measured
        // item at three items per row. With an item height of 100, seven submenus give (2 + 1) *
        // 100 + 100 = 400 and six give 2 * 100 + 60 = 260. Three or fewer keep the layout's
        // height.
        if (_subMenus.size() > 3) {
            View item = subMenuGridViewAdapter.getView(0, null, gView);
            item.measure(0, 0);
            int size = (_subMenus.size() / 3) * item.getMeasuredHeight() + 60;
            ViewGroup.LayoutParams params = gView.getLayoutParams();
            params.height = (_subMenus.size() > 3 && _subMenus.size() % 3 != 0) ?
                    ((_subMenus.size() / 3) + 1) * item.getMeasuredHeight() + 100 : size;
            gView.setLayoutParams(params);
        }


        // Finds the star through the clicked view's parent, assuming it is that LinearLayout's
        // second child, then saves or deletes the favourite via LoginHandler using the stored
        // "server_user_name" and the selected module id. _isFavorite flips only after that call
        // returns.
        textViewstar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout parentview = (LinearLayout) (v.getParent());
                TextView tv_star_icon = (TextView) parentview.getChildAt(1);
                if (!_isFavorite) {
                    tv_star_icon.setText(R.string.fa_star);
                    tv_star_icon.setTextColor(mContext.getResources().getColor(R.color.mandatoryStar));
                    LoginHandler.getInstance().saveFavourite(SharedPrefsManager.getMemoryStringValue("server_user_name"),
                            finalMMainMenuDisplayName, ModuleListingFragment.getSelectedModuleID(), _menuId, "", _type);
                    _isFavorite = true;

                } else {
                    tv_star_icon.setText(R.string.fa_star_borderd);
                    tv_star_icon.setTextColor(mContext.getResources().getColor(R.color.gray));
                    LoginHandler.getInstance().deleteFavourite(SharedPrefsManager.getMemoryStringValue("server_user_name"),
                            ModuleListingFragment.getSelectedModuleID(), _menuId, "", _type);
                    _isFavorite = false;
                }
            }
        });

        // With no submenus the grid is hidden and the star stays usable; with submenus the star is
        // hidden and the header and arrow toggle the grid instead.
        if (_subMenus.size() <= 0) {
            gView.setVisibility(View.GONE);
        } else {
            toggle_worklist_layout_nonstarred.setVisibility(View.VISIBLE);
            textViewstar.setVisibility(View.GONE);
            rlHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Relies on the layout tree: the header's parent row holds the grid's
                    // container as its second child, and that container's first child is the grid.
                    LinearLayout llMainMenuRow = (LinearLayout) v.getParent();
                    LinearLayout ll_gView_parent = (LinearLayout) llMainMenuRow.getChildAt(1);
                    GridView gView_child = (GridView) ll_gView_parent.getChildAt(0);
                    // The state lives in the tag; the toggle's arrow glyph is kept in step.
                    if (v.getTag().equals("open")) {
                        ll_gView_parent.setVisibility(View.GONE);
                        v.setTag("close");
                        toggle_worklist_expand_icon_nonstarred.setText(R.string.fa_angle_down);
                    } else {
                        ll_gView_parent.setVisibility(View.VISIBLE);
                        gView_child.setVisibility(View.VISIBLE);
                        v.setTag("open");
                        toggle_worklist_expand_icon_nonstarred.setText(R.string.fa_angle_up);
                    }
                }
            });

            toggle_worklist_layout_nonstarred.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks up from the arrow to the row in the same way as the header handler,
                    // but takes the state from the arrow's text, not from the header's tag: an up
                    // glyph collapses the grid, and anything else expands it.
                    RelativeLayout rlMainLayout = (RelativeLayout) v.getParent();
                    LinearLayout llMainMenuRow = (LinearLayout) rlMainLayout.getParent();
                    RelativeLayout rlHeader = (RelativeLayout) rlMainLayout.getChildAt(1);
                    TextView textView = (TextView) ((ViewGroup) v).getChildAt(0);
                    LinearLayout ll_gView_parent = (LinearLayout) llMainMenuRow.getChildAt(1);
                    GridView gView_child = (GridView) ll_gView_parent.getChildAt(0);
                    if (textView.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.fa_angle_up))) {
                        ll_gView_parent.setVisibility(View.GONE);
                        textView.setText(R.string.fa_angle_down);
                        rlMainLayout.setTag("close");
                    } else {
                        ll_gView_parent.setVisibility(View.VISIBLE);
                        gView_child.setVisibility(View.VISIBLE);
                        textView.setText(R.string.fa_angle_up);
                        rlMainLayout.setTag("open");
                    }

                }
            });
        }


        RelativeLayout worklist_count_layout = (RelativeLayout) _moduleMenuView.findViewById(R.id.count_worklist_nonstarred);
        // The white circular background is set on every row, but the count area is shown only for
        // menus of type LIST, matched case-insensitively.
        worklist_count_layout.setBackground(CommonUtils.setCirculerShadowBG(mContext, Color.WHITE));
        if (this.get_menuType().equalsIgnoreCase("LIST")) {
            worklist_count_layout.setVisibility(View.VISIBLE);

            TextView tv_count_worklist_nostarred = (TextView) _moduleMenuView.findViewById(R.id.tv_count_worklist_nonstarred);
            SharedPrefsManager.setMemoryStringValue("menuid", _menuId);
            tv_count_worklist_nostarred.setText(ListConfigHandler.getInstance().getWorkListCount() + "");
            tv_count_worklist_nostarred.setTextColor(mContext.getResources().getColor(R.color.mandatoryStar));
        }

        return _moduleMenuView;
    }


    /**
     * Builds the header background from two layers: a lightGray rectangle inset 8 px from the left
     * and top sits under the gradient, which is inset 6 px from the right and bottom, so a 6 px
     * gray strip shows along the right and bottom edges as a shadow. With submenus only the two
     * top corners are rounded, leaving the bottom square where the grid attaches.
     */
    public LayerDrawable setRectShadow(Context context, int[] colors) {
        GradientDrawable gDshadow = new GradientDrawable();
        gDshadow.setShape(GradientDrawable.RECTANGLE);
        if(_subMenus.size() <= 0){
            gDshadow.setCornerRadii(new float[]{10, 10, 10, 10, 10, 10, 10, 10});
        } else{
            gDshadow.setCornerRadii(new float[]{10, 10, 10, 10, 0, 0, 0, 0});
        }
        gDshadow.setColors(colors);

        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        if(_subMenus.size() <= 0){
            gd.setCornerRadii(new float[]{10, 10, 10, 10, 10, 10, 10, 10});
        } else{
            gd.setCornerRadii(new float[]{10, 10, 10, 10, 0, 0, 0, 0});
        }
        gd.setColor(context.getResources().getColor(R.color.lightGray));
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gd, gDshadow});
        layerDrawable.setLayerInset(0, 8, 8, 0, 0);
        layerDrawable.setLayerInset(1, 0, 0, 6, 6);
        return layerDrawable;
    }

    public String get_menuId() {
        return _menuId;
    }

    public String get_itemId() {
        return _itemId;
    }

    public void set_itemId(String _itemId) {
        this._itemId = _itemId;
    }

    public String get_menuName() {
        return _label;
    }

    public void set_menuName(String menuName) {
        _label = menuName;
    }

    public void set_menuType(String _type) {
        this._type = _type;
    }

    public String get_menuType() {
        return _type;
    }

    public ArrayList<AppModuleSubMenu> get_subMenus() {
        return _subMenus;
    }

    public void set_subMenus(ArrayList<AppModuleSubMenu> subMenus) {
        _subMenus = subMenus;
    }

    public String get_textColor() {
        return _textColor;
    }

    public String get_topColor() {
        return _topColor;
    }

    public void set_topColor(String topColor) {
        _topColor = topColor;
    }

    public String get_bottomColor() {
        return _bottomColor;
    }

    public void set_bottomColor(String bottomColor) {
        _bottomColor = bottomColor;
    }

    public int get_imageId() {
        return _imageId;
    }

    public boolean isFavorite() {
        return _isFavorite;
    }

    public void set_isFavorite(boolean isFavorite) {
        _isFavorite = isFavorite;
    }

    /**
     * Only "Y", in any case, sets the flag; "N", "yes" or "" clear it, and null throws
     * NullPointerException.
     */
    public void set_isFavorite(String isFavorite) {
        _isFavorite = isFavorite.equalsIgnoreCase("Y");
    }

    public void add_subMenu(AppModuleSubMenu menu) {
        if (menu != null) _subMenus.add(menu);
    }

    /**
     * Returns the first submenu's id, or the literal "Unknown" when the list is null or empty;
     * both views use it to label "*" menus, and the star tile's click passes it as the screen to
     * open.
     */
    public String getFirstScreen() {
        return (_subMenus != null && _subMenus.size() > 0) ? _subMenus.get(0).get_subMenuId() : "Unknown";
    }

}
