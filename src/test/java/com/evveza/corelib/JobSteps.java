package com.evveza.corelib;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evveza.corelib.activity.R;

import java.util.concurrent.Callable;

/**
 * What the field user does on the way to the sync, calculator and receipt jobs: the home menu,
 * the work list (search, a card, its status), a case's tabs and controls, found by what they show.
 */
public final class JobSteps {
    private JobSteps() {
    }

    /** The first shown view whose text is exactly this, or null. */
    public static View findText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps what shows this text (the view itself or the nearest parent that takes taps). */
    public static void tapText(View root, String text) {
        View v = findText(root, text);
        if (v == null) {
            throw new AssertionError("nothing shows \"" + text + "\"");
        }
        while (!v.hasOnClickListeners()) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                AppDriver.idle();
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
        AppDriver.idle();
    }

    public static void waitForText(final View root, final String text) {
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(root, text) != null;
            }
        });
    }

    /** Home: taps a main-menu tile by its label. */
    public static void openMenu(Activity home, String label) {
        GridView menu = (GridView) home.findViewById(R.id.gv_main_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (findText(menu.getChildAt(i), label) != null) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no menu " + label);
    }

    /** Home: opens a group's sub-menu entry (e.g. "EMI Calculator" → "EMI calculator"). */
    public static void openSubMenu(Activity home, String group, String entry) {
        GridView menu = (GridView) home.findViewById(R.id.gv_main_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (findText(menu.getChildAt(i), group) != null) {
                tapText(menu.getChildAt(i), entry);
                return;
            }
        }
        throw new AssertionError("no menu " + group);
    }

    /** The work list: searches the loan number and returns its card. */
    public static View card(Activity home, String loanNo) {
        ((EditText) home.findViewById(R.id.et_search)).setText(loanNo);
        AppDriver.idle();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_view);
        waitForText(list, loanNo);
        View v = findText(list, loanNo);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Opens the case of this loan number from the work list. */
    public static void openCase(Activity home, String loanNo) {
        card(home, loanNo).findViewById(R.id.rl_listing_item_container).performClick();
        AppDriver.idle();
    }

    /** The case screen: taps a tab of the tab list by its name. */
    public static void openTab(Activity home, String name) {
        ListView tabs = (ListView) home.findViewById(R.id.tablist);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (findText(tabs.getChildAt(i), name) != null) {
                tabs.performItemClick(tabs.getChildAt(i), i, i);
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /** The edit box under a field label on the shown form. */
    public static EditText field(Activity home, String label) {
        View name = findText(home.findViewById(R.id.tabcontentmain), label);
        if (name == null) {
            throw new AssertionError("no field " + label);
        }
        ViewGroup row = (ViewGroup) name.getParent().getParent();
        return (EditText) findFirst(row, EditText.class);
    }

    static View findFirst(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findFirst(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The floating menu of the case screen: opens it and taps an entry. */
    public static void caseMenu(Activity home, String entry) {
        home.findViewById(R.id.fabDetailButton).performClick();
        AppDriver.idle();
        ListView items = (ListView) AppDriver.latestDialog().findViewById(R.id.fab_listView);
        for (int i = 0; i < items.getCount(); i++) {
            View row = items.getAdapter().getView(i, null, items);
            if (findText(row, entry) != null) {
                items.performItemClick(row, i, i);
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    /** Draws a dialog's window into a PNG under target/. */
    public static void screenshot(android.app.Dialog dialog, String name) {
        try {
            View decor = dialog.getWindow().getDecorView();
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, decor.getWidth()),
                    Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
            decor.draw(new android.graphics.Canvas(bitmap));
            java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File("target", name + ".png"));
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The message of an AlertDialog (either kind). */
    public static String message(android.app.Dialog dialog) {
        TextView text = (TextView) dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    /** Types into a box key by key, as a keyboard does (input filters see one character at a time). */
    public static void type(EditText box, String text) {
        box.setText("");
        for (int i = 0; i < text.length(); i++) {
            box.getText().append(text.charAt(i));
        }
        AppDriver.idle();
    }
}
