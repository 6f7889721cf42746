/*
 * Shows one row per "key~status" string. The key is turned into a module name through
 * LoginHandler, then converted to title case word by word. Next to it is an icon: a green check
 * when the status equals "success" in any case, and a red cross otherwise. Every getView call
 * inflates a new row and reloads both typefaces.
 */
package com.evveza.corelib.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evveza.corelib.activity.R;
import com.evveza.corelib.handlers.LoginHandler;

/**
 * Lists modules together with their data download status.
 */
public class DataDownloadListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private String[] list;

    public DataDownloadListAdapter(Context context, String[] list) {
        this.context = context;
        this.list = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each entry must contain a "~". Without one, index 1 does not exist and the call throws.
        // The limit of -1 keeps a trailing empty status, so "sales~" gives status "" and the red
        // cross, while "sales~success" gives the green check.
        String module_keyname = list[position].split("~")[0];
        String status = list[position].split("~", -1)[1];

        View view = mInflater.inflate(R.layout.list_item_menu_actions, null);
        ViewHolder holder = new ViewHolder();
        // Both typefaces are reloaded into the fields on every row.
        _fontAwesomeFont = Typeface.createFromAsset(context.getAssets(), "fonticon.ttf");
        _normalFont = Typeface.create("", Typeface.NORMAL);
        holder.tv_action_item = (TextView) view.findViewById(R.id.tv_action_item);
        holder.tv_action_item.setTypeface(_normalFont);
        String modulename = getModuleName(module_keyname);
        StringBuilder str = new StringBuilder(modulename);
        int strLen = str.length();
        // flag is true at the start and after each whitespace. The first non-space character of
        // each word becomes title case and the rest become lower case, with whitespace kept as is;
        // "DATA  download" becomes "Data  Download".
        boolean flag = true;
        for (int i = 0; i < strLen; i++) {
            char c = str.charAt(i);
            if (flag) {
                if (!Character.isWhitespace(c)) {
                    str.setCharAt(i, Character.toTitleCase(c));
                    flag = false;
                }
            } else if (Character.isWhitespace(c)) {
                flag = true;
            } else {
                str.setCharAt(i, Character.toLowerCase(c));
            }
        }
        modulename = str.toString();
        holder.tv_action_item.setText(modulename);
        holder.tv_action_icon = (TextView) view.findViewById(R.id.tv_action_icon);
        holder.tv_action_icon.setTypeface(_fontAwesomeFont);
        int id;
        if ("success".equalsIgnoreCase(status)) {
            // The icon string is looked up by name at run time, so it resolves only if a string
            // resource with that name exists in the app package.
            id = context.getResources().getIdentifier("fa_check", "string", context.getPackageName());
            holder.tv_action_icon.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            id = context.getResources().getIdentifier("fa_times", "string", context.getPackageName());
            holder.tv_action_icon.setTextColor(context.getResources().getColor(R.color.red_dark));
        }
        if (context.getString(id) != null)
            holder.tv_action_icon.setText(context.getString(id));
        return view;
    }

    private class ViewHolder {
        TextView tv_action_item;
        TextView tv_action_icon;
    }

    protected Typeface _fontAwesomeFont;
    protected Typeface _normalFont;

    /**
     * The key is resolved by LoginHandler's database lookup, and the result is used as is.
     */
    public String getModuleName(String key) {
        return LoginHandler.getInstance().getModuleNamefromDB(key);
    }
}
