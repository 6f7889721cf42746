/*
 * Builds a table of grid rows from screen configuration and the screen's stored grid data, and
 * wires taps on those rows. The grid id comes from the last dot-separated part of the source path.
 * That id selects both the column layout and the row data held for the tabs fragment's uid. In
 * search mode each row gets a Select button that stores the matching application from the server
 * response and opens its screen. Otherwise tapping a row opens the grid's detail tabs for that row
 * index.
 */
package com.evveza.corelib.utilityclasses;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.ScreenFragment;
import com.evveza.corelib.fragements.TabsFragment;
import com.evveza.corelib.handlers.AllocationHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.pojoclasses.Columns;
import com.evveza.corelib.pojoclasses.GridsConfig;
import com.evveza.corelib.pojoclasses.ScreenData;
import com.evveza.corelib.pojoclasses.Tabs;
import com.evveza.corelib.ui.CustomTextView;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.webservices.Applications;
import com.evveza.corelib.webservices.JsonResponse;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GridControlHelper {

    /**
     * The five fields are set once in the constructor and read by every later call, so the helper
     * is bound to a single tabs fragment and its screen data.
     */
    private TabsFragment tabsFragment = null;
    private ScreenConfigHandler screenConfigHandler = null;
    private ScreenData appData = null;
    private Context mContext = null;
    private LayoutInflater mInflator = null;

    public GridControlHelper (TabsFragment tabsFragment) {
        this.tabsFragment = tabsFragment;
        screenConfigHandler = ScreenConfigHandler.getInstance();
        appData = ScreenConfigHandler.getInstance().getScreenData(this.tabsFragment.uid);
        // The fragment must be attached to an activity here, because its context is used at once
        // to get the inflater and later cast to ListingActivity when opening screens.
        mContext = this.tabsFragment.getActivity();
        mInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Add Search data in database
     */
    private void addSearchGridInDatabase (Applications applications) {
        // The record is stored one of two ways: applications with a uid go through the screen
        // config store, and ones without a uid go through the allocation store. Any exception is
        // printed and swallowed, so the toast only shows after a save that did not throw.
        try {
            ArrayList<Applications> applicationsList = new ArrayList<>();
            applicationsList.add(applications);
            if(applications.uid != null) {
                ScreenConfigHandler.getInstance().saveApplicationFields(applicationsList);
            } else {
                AllocationHandler.getInstance().saveTableItemsList(applicationsList, null, null, true);
            }
            Toast.makeText(mContext, R.string.search_data_update_message, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the grid table rows dynamically into the given view
     */
    public void createGridControl (final Dialog searchDialog, View response, String srcFile, Boolean isSearchFlag) {
        // isSearchFlag is unboxed in several checks, so it must not be null.
        final TableLayout ll = (TableLayout) response.findViewById(R.id.ll_tablegrid);
        ll.setStretchAllColumns(true);
        int dpHeight = CommonUtils.dpToPx(mContext, 15);
        /*
         * Creating dynamic table row for header
         */
        TableRow row = (TableRow) mInflator.inflate(R.layout.grid_header_row, null);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gridHeaderColor));
        row.setPadding(dpHeight, dpHeight, dpHeight, dpHeight);
        // The grid id is the last dot-separated part of the source path, e.g. "S1.T2.G5" gives
        // "G5"; a path with no dots is used whole.
        final String[] path_array = srcFile.split("\\.");
        final String fieldid = path_array[path_array.length - 1];
        GridsConfig gridConfig = screenConfigHandler.getGridByGridId(fieldid, tabsFragment.screenID);
        if (gridConfig != null) {
            for (int i = 0; i < gridConfig.getColumns().size(); i++) {
                Columns column = gridConfig.getColumns().get(i);
                CustomTextView ctv = new CustomTextView(tabsFragment.getActivity());
                ctv.setText(column.getDesc());
                ctv.setGravity(Gravity.CENTER);
                ctv.setPadding(dpHeight, 0, 0, 0);
                row.addView(ctv);
            }
            // In search mode a blank header cell is added so the header has as many cells as data
            // rows, which carry an extra Select button at the end.
            if(gridConfig.getColumns().size() != 0 && isSearchFlag) {
                CustomTextView ctv = new CustomTextView(tabsFragment.getActivity());
                ctv.setText("       ");
                ctv.setGravity(Gravity.CENTER);
                ctv.setPadding(dpHeight, 0, 0, 0);
                row.addView(ctv);
            }
        }
        ll.addView(row);
        /*
         * Creating dynamic table rows for data
         */
        HashMap<Integer, HashMap<String, String>> gridData = appData.getGridDataById(fieldid);
        if (gridData != null) {
            for (int i = 0; i < gridData.size(); i++) {
                Map<String, String> singleSetData = gridData.get(i);
                TableRow dataRow = (TableRow) mInflator.inflate(R.layout.grid_data_row, null);
                dataRow.setGravity(Gravity.CENTER);
                dataRow.setPadding(dpHeight, dpHeight, dpHeight, dpHeight);
                // Row colours alternate by index: even rows take the first colour and odd rows the
                // second.
                if(i % 2 == 0) {
                    dataRow.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gridRowColorOne));
                } else {
                    dataRow.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gridRowColorTwo));
                }
                // With no grid config no cells are added, but the row, its click handling and the
                // separator are still built.
                for (int j = 0; gridConfig != null && j < gridConfig.getColumns().size(); j++) {
                    final Columns column = gridConfig.getColumns().get(j);
                    // The type is lower-cased and trimmed first, so " CheckBox " matches
                    // "checkbox"; any type that is neither checkbox nor imagelink falls to the
                    // plain text cell.
                    switch (column.getType().toLowerCase().toString().trim()) {
                        /*
                         * To add check box control dynamically
                         */
                        case "checkbox": {
                            CheckBox cb = new CheckBox(tabsFragment.getActivity());
                            // An absent or empty value leaves the box at its default unchecked
                            // state. Otherwise only "Y", in any case and with spaces trimmed,
                            // checks it.
                            if (singleSetData.get(column.getColid()) != null && singleSetData.get(column.getColid()).length() > 0) {
                                String value = singleSetData.get(column.getColid()).toUpperCase().trim();
                                switch (value) {
                                    case "Y": {
                                        cb.setChecked(true);
                                        break;
                                    }
                                    case "N": {
                                        cb.setChecked(false);
                                        break;
                                    }
                                    default: {
                                        cb.setChecked(false);
                                        break;
                                    }
                                }
                            }
                            cb.setPadding(dpHeight, 0, 0, 0);
                            dataRow.addView(cb);
                            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                CompoundButtonCompat.setButtonTintList(cb, mContext.getResources().getColorStateList(R.color.black));
                            } else {
                                cb.setBackgroundTintList(mContext.getResources().getColorStateList(R.color.black));
                            }
                            // This tint list replaces the button tint set just above on all
                            // versions: black when unchecked, green when checked.
                            setCheckBoxColor(cb, ContextCompat.getColor(mContext, R.color.black), ContextCompat.getColor(mContext, R.color.green));
                            break;
                        }
                        case "imagelink": {
                            final TextView link = new TextView(mContext);
                            link.setMovementMethod(LinkMovementMethod.getInstance());
                            Linkify.addLinks(link, Linkify.WEB_URLS);
                            link.setLinkTextColor(Color.BLUE);
                            link.setTextColor(Color.BLUE);
                            link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            link.setText(singleSetData.get(column.getColid()));
                            link.setPadding(dpHeight, 0, 0, 0);
                            // The pattern gives 12 digits: day, month, two-digit year, 24-hour
                            // hour, minutes and seconds. The name is taken when the link is
                            // clicked, so each click gets the time of that click.
                            final SimpleDateFormat timeStampFormat = new SimpleDateFormat("ddMMyyHHmmss");
                            // The field id has five dot-joined parts: screen, tab, subtab, grid
                            // and column id. It is passed to the image request as the field the
                            // image belongs to.
                            final String imageFieldId = tabsFragment.screenID + "." + tabsFragment.tabID + "." + tabsFragment.subtabID + "." + tabsFragment.grid_id + "." + column.getColid();
                            link.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String timeStamp = timeStampFormat.format(new Date());
                                    // The downloaded file name is the applicant id followed by the
                                    // 12-digit timestamp.
                                    String downloaded_file_name = appData.getApplicantID() + timeStamp;
                                    // A new loader is made per click with no ImageView, so the
                                    // download result is shown through the loader's viewer dialog
                                    // rather than in this cell.
                                    ImageLoder imageLoder = new ImageLoder(mContext, null, tabsFragment);
                                    imageLoder.loadImage(link.getText().toString(), "getimage", "imageid", AppConstants.getParamString(AppConstants.GlobalParamEnum.DOWNLOAD_IMAGE_CALL), downloaded_file_name, tabsFragment.uid, imageFieldId, column.getSrc());
                                }
                            });
                            dataRow.addView(link);
                            break;
                        }
                        default: {
                            CustomTextView ctv = new CustomTextView(tabsFragment.getActivity());
                            // Once a subtype is set, "currency" formats the cell text; any other
                            // subtype shows the value as it is. A currency value is shown with UK
                            // grouping and exactly two decimals, e.g. "1234.5" becomes "1,234.50".
                            // A value that is not numeric makes parseDouble throw
                            // NumberFormatException.
                            if (!TextUtils.isEmpty(column.getSubtype()) && column.getSubtype().length() > 0) {
                                boolean isCurrencyFormat = false;
                                switch (column.getSubtype().toLowerCase()) {
                                    case "currency": {
                                        isCurrencyFormat = true;
                                        break;
                                    }
                                }
                                // A currency column whose value is null or empty gets no text, so
                                // the cell stays blank.
                                if (isCurrencyFormat && singleSetData.get(column.getColid()) != null && singleSetData.get(column.getColid()).length() > 0) {
                                    double doubleValue = Double.parseDouble(singleSetData.get(column.getColid()));
                                    NumberFormat currencyFormat = NumberFormat.getNumberInstance(Locale.UK);
                                    currencyFormat.setMinimumFractionDigits(2);
                                    currencyFormat.setMaximumFractionDigits(2);
                                    ctv.setText(currencyFormat.format(doubleValue));
                                } else if (!isCurrencyFormat) {
                                    ctv.setText(singleSetData.get(column.getColid()));
                                }
                            } else {
                                ctv.setText(singleSetData.get(column.getColid()));
                            }
                            ctv.setGravity(Gravity.CENTER);
                            ctv.setPadding(dpHeight, 0, 0, 0);
                            dataRow.addView(ctv);
                            break;
                        }
                    }
                }
                if(isSearchFlag) {
                    String app_id = singleSetData.get("applicationid");
                    String applicant_id = singleSetData.get("applicantid");
                    String screen_id = singleSetData.get("screenid");
                    Applications applications = null;
                    int i_index = 0;
                    // The response view's tag must hold the JsonResponse that produced these rows.
                    JsonResponse Jresp = (JsonResponse) response.getTag();
                    // Local records match by ids, synced records by their position in the response
                    for (Applications app : Jresp.response.applications) {
                        if (app.uid == null) {
                            if (app.applicationid.equals(app_id) && app.applicantid.equals(applicant_id) && app.screenid.equals(screen_id)) {
                                applications = app;
                                break;
                            }
                        } else {
                            if (i_index == i) {
                                applications = app;
                                break;
                            }
                        }
                        i_index = i_index + 1;
                    }

                    final Button btnSelect = new Button(tabsFragment.getActivity());
                    btnSelect.setText("Select");
                    // The matched application travels on the button's tag. If nothing matched, the
                    // tag is null and the click handler returns without doing anything.
                    btnSelect.setTag(applications);
                    btnSelect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Applications app_obj = (Applications) v.getTag();
                            if (app_obj == null) {
                                return;
                            }
                            // The application is stored before the screen opens, so the new
                            // ScreenFragment can load it by uid. gridseq and gridid are empty
                            // because this is a top-level screen, not a grid row.
                            addSearchGridInDatabase(app_obj);
                            Fragment fragment = new ScreenFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID), app_obj.uid);
                            bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID), app_obj.screenid);
                            bundle.putString("gridseq", "");
                            bundle.putString("gridid", "");
                            fragment.setArguments(bundle);
                            ((ListingActivity) mContext).addFragement(fragment);
                            // The dialog is dismissed last, after the new fragment has been added.
                            if (searchDialog != null) {
                                searchDialog.dismiss();
                            }
                        }
                    });
                    dataRow.addView(btnSelect);
                } else {
                    // The row index is kept on the view's tag and comes back as a string in the
                    // click handler, e.g. "3".
                    dataRow.setTag(i);
                    dataRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TableRow trow = (TableRow)v;
                            String row_id = trow.getTag().toString();
                            processRowDetails(fieldid, row_id);
                        }
                    });
                }
                ll.addView(dataRow);
                // A separator row follows every data row, including the last one.
                TableRow dupRow = (TableRow) mInflator.inflate(R.layout.row_seprator, null);
                ll.addView(dupRow);
            }
        }
    }

    /**
     * A screen opens only when the grid id has configured tabs. It gets the fragment's uid, the
     * grid id as both screen type and gridid, and the row index as gridseq. Failures are printed
     * and swallowed.
     */
    private void processRowDetails (String fieldid, String rowId) {
        try {
            List<Tabs> tabList = ScreenConfigHandler.getInstance().getTabs(fieldid);
            if(tabList != null && tabList.size() > 0) {
                Fragment fragment = new ScreenFragment();
                Bundle bundle = new Bundle();
                bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID), tabsFragment.uid);
                bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID), fieldid);
                bundle.putString("gridseq", rowId);
                bundle.putString("gridid", fieldid);
                fragment.setArguments(bundle);
                ((ListingActivity) mContext).addFragement(fragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A negative state attribute matches when the state is not set. ColorStateList takes the first
     * spec that matches, so unchecked boxes get title_color and checked ones get checked_color.
     */
    public void setCheckBoxColor (CheckBox checkbox, int title_color, int checked_color) {
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_checked }, // unchecked
                new int[] {  android.R.attr.state_checked }  // checked
        };
        int[] colors = new int[] {
                title_color,
                checked_color
        };
        CompoundButtonCompat.setButtonTintList(checkbox, new ColorStateList(states, colors));
    }
}
