/*
 * Renders screen tabs as rows with an icon, a name and an error marker. The marker shows when
 * ScreenConfigHandler's error map for uid has a key that points at the tab. Rows are recycled
 * through a Holder kept in the row's tag. The caller sets the public mSelectedItem to decide which
 * row is selected and drawn in bold. getColorDrawable and getColors supply tab colours from the
 * tabs_color array and work apart from getView.
 */
package com.evveza.corelib.adapters;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.corelib.activity.R;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.pojoclasses.SubTabs;
import com.evveza.corelib.pojoclasses.Tabs;
import com.evveza.corelib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TabJsonAdapter extends BaseAdapter {
    private Context context;
    private List<Tabs> lstScreenTabs;
    private LayoutInflater inflater = null;
    private Typeface font = null;
    /**
     * Loaded from fonts/iMobilityAddl.ttf and used for both the error marker and the tab icon.
     */
    private Typeface _iMobilityFortAwesome = null;
    private String uid;
    private ArrayList<Integer> mColorList = new ArrayList<Integer>();

    public TabJsonAdapter(Context context, List<Tabs> lstScreenTabs,String uid) {
        this.context = context;
        this.lstScreenTabs = lstScreenTabs;
        this.uid = uid;
        font = Typeface.createFromAsset(this.context.getAssets(), "fonticon.ttf");
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _iMobilityFortAwesome = Typeface.createFromAsset(this.context.getAssets(), "fonts/iMobilityAddl.ttf");
    }

    @Override
    public int getCount() {
        return lstScreenTabs.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    /**
     * Position of the currently selected item.
     */
    public int mSelectedItem = 0;

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without adding the row to it.
            rowView = inflater.inflate(R.layout.tab, parent, false);
            Holder holder = new Holder();

            holder.ll_whiteglow=(LinearLayout) rowView.findViewById(R.id.ll_whiteglow);
            holder.tvErrorImage=(TextView) rowView.findViewById(R.id.taberrorimage);
            holder.tvHeaderImage=(TextView) rowView.findViewById(R.id.tabheaderimage);
            holder.tvTabText=(TextView) rowView.findViewById(R.id.tabheadertext);
    	
            rowView.setTag(holder);
        } else {
            rowView = convertView;
        }
        // Only mSelectedItem is marked selected here. Every other position is cleared.
        rowView.setSelected(position == mSelectedItem);
        // Recycled rows reuse the view references cached at inflation instead of looking them up
        // again.
        Holder obj = (Holder) rowView.getTag();

        obj.tvErrorImage.setTypeface(_iMobilityFortAwesome);

        String name = lstScreenTabs.get(position).getName();
        String img = lstScreenTabs.get(position).getIcon();

        String tabId = lstScreenTabs.get(position).getId();
        Boolean isErrorSet = false;
        // The error map is fetched again on every getView call, so the marker reflects the errors
        // current at draw time.
        Map<String, String> errorsMap = ScreenConfigHandler.getInstance().getScreenData(uid).getErrorsList();


        // Every entry is scanned and the flag only ever turns true. For example, key "T1~0" has no
        // dot and matches tab "T1" through the part before "~". Key "S.T1~3" is matched through
        // its second dot segment "T1". Segments after the second are never examined.
        for (Map.Entry<String, String> entry : errorsMap.entrySet()) {
            String key = entry.getKey();
            // firstely split against dot(.)
            String[] subAndSecKey = key.split("\\.");
            if (subAndSecKey != null && subAndSecKey.length == 1) {
                String secKeyPart = subAndSecKey[0];

                if (secKeyPart != null && secKeyPart.split("~")[0].equalsIgnoreCase(tabId)) {
                    isErrorSet = true;
                    continue;
                }
            }
            if (subAndSecKey.length > 1) {
                // The loop variable is unused. The same second-segment test runs once per subtab,
                // so a dotted key can flag a tab only if the tab has at least one subtab.
                for (SubTabs tabs : lstScreenTabs.get(position).getSubtabs()) {
                    String secKeyPart2 = subAndSecKey[1];
                    if (secKeyPart2.split("~")[0].equalsIgnoreCase(lstScreenTabs.get(position).getId())) {
                        isErrorSet = true;
                    }
                }
            }
        }
        if (isErrorSet != null && isErrorSet) {
            obj.tvErrorImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the marker's space, so the icon and text do not shift between tabs
            // with and without errors.
            obj.tvErrorImage.setVisibility(View.INVISIBLE);
        }

        String iconName = img;
        //for getting reource id for the icon name in string.
        int resourceId = CommonUtils.getResourceId(context,iconName, "string");

        // A result of 0 means no string resource of that name exists, and the fa_user_male glyph
        // is shown instead.
        if(resourceId==0) {
            resourceId=R.string.fa_user_male;
        }

        String icon = context.getResources().getString(resourceId);
        obj.tvHeaderImage.setText(icon);
        obj.tvHeaderImage.setTypeface(_iMobilityFortAwesome);
        // Vertical gradient from tabIconTop at y=0 to tabIconBottom at y=150 px. CLAMP keeps the
        // bottom colour below 150.
        Shader textShader = new LinearGradient(0, 0, 0, 150,
                new int[]{context.getResources().getColor(R.color.tabIconTop), context.getResources().getColor(R.color.tabIconBottom)},
                new float[]{0, 1}, Shader.TileMode.CLAMP);
        obj.tvHeaderImage.getPaint().setShader(textShader);
        
        obj.tvTabText.setText(name);
        if(mSelectedItem == position) {
            obj.tvTabText.setTypeface(null, Typeface.BOLD);

        } else {
            obj.tvTabText.setTypeface(null, Typeface.NORMAL);
        }

        
        return rowView;
    }

    /**
     * A given colour is used as is. A null colour picks a random entry of tabs_color. The result
     * is a rectangle with a 1 px black stroke and corner radius 8.
     */
    public GradientDrawable getColorDrawable(Integer currentColor) {
        int color = 0;
        if (currentColor != null) {
            color = currentColor;
        } else {

            int[] mColorArray = context.getResources().getIntArray(R.array.tabs_color);
            Random rnd = new Random();
            color = mColorArray[rnd.nextInt(mColorArray.length)];

        }

        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setStroke(1, 0xFF000000);
        gd.setCornerRadius(8);
        gd.setColor(color);
        return gd;
    }

    /**
     * Copies tabs_color and, when there are fewer colours than tabs, appends randomly chosen
     * existing colours until the counts match. For example, 3 colours and 5 tabs give 3 plus 2
     * random repeats, so 5 in all. With more colours than tabs, all of them are returned.
     */
    public ArrayList<Integer> getColors() {
        ArrayList<Integer> mTabColorList = new ArrayList<Integer>();
        int[] mColorArray = context.getResources().getIntArray(R.array.tabs_color);
        for (int i = 0; i < mColorArray.length; i++) {
            mTabColorList.add(new Integer(mColorArray[i]));
        }
        if (mTabColorList.size() > 0 && lstScreenTabs.size() > 0) {
            if (mTabColorList.size() < lstScreenTabs.size()) {
                Random rnd = new Random();
                do {
                    int colrIndx = rnd.nextInt(mTabColorList.size());
                    mTabColorList.add(mTabColorList.get(colrIndx));

                } while (mTabColorList.size() < lstScreenTabs.size());
            }
        }
        return mTabColorList;
    }

    /**
     * Thin wrapper over ContextCompat.getDrawable for the given resource id.
     */
    private Drawable getDrawableResource(Context context, int resId) {

        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * Caches the views of one inflated tab row so getView can rebind them cheaply.
     */
    public class Holder {
        LinearLayout ll_whiteglow;
        TextView tvErrorImage;
        TextView tvHeaderImage;
        TextView tvTabText;
    }
}
