/*
 * Builds and shows the app's dialogs from one Context, with an optional ServiceCallListener and
 * module list fixed at construction. Download confirmations start DownloadInitialDataAsync. The
 * receipt dialog pairs a pager of receipts with ReceiptsManager's print panel and tracks
 * isShowing. Row actions from showMoreDialog contact the applicant, tag the case, schedule a
 * visit, or open it in a ScreenFragment. Every filter dialog builds a FilterDetails and passes it
 * to applyFilter, which registers it with FilterIndicatorAdapter and then refilters the list
 * through ListingFragement. Methods that cast the context to Activity or ListingActivity need the
 * creator built from such an activity.
 */
package com.evveza.corelib.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.evveza.corelib.activity.BaseLoginActivity;
import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.adapters.FilterIndicatorAdapter;
import com.evveza.corelib.adapters.ListTypeFilterAdapter;
import com.evveza.corelib.adapters.MenuActionListAdapter;
import com.evveza.corelib.adapters.PrintPagerAdapter;
import com.evveza.corelib.adapters.SelectionFilterDialogAdapter;
import com.evveza.corelib.async.DownloadInitialDataAsync;
import com.evveza.corelib.fragements.ListingFragement;
import com.evveza.corelib.fragements.ScreenFragment;
import com.evveza.corelib.handlers.ListConfigHandler;
import com.evveza.corelib.interfaces.ServiceCallListener;
import com.evveza.corelib.model.FilterDetails;
import com.evveza.corelib.model.FilterOptionsData;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.ReceiptsManager;
import com.evveza.corelib.utils.ScheduleOperationManager;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.webservices.Columns;
import com.evveza.corelib.widget.AppModule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * The app's dialogs: confirmations that start a download, receipts, tags, row actions, images,
 * visit schedules and the list filters. A filter ends in FilterIndicatorAdapter.addFilter and a
 * refilter of the list.
 */
public class DialogCreator {

    /**
     * Used for every dialog, inflater, toast and async task; some methods cast it to Activity or
     * ListingActivity.
     */
    private Context mContext;
    /**
     * Receives the result of downloads; it stays null when no listener was given and the context
     * does not listen either.
     */
    private ServiceCallListener mListener;
    /**
     * Modules handed to configuration downloads; null means BaseLoginActivity.getAllowedModules()
     * is read at the moment OK is pressed.
     */
    private ArrayList<AppModule> mModules;
    /**
     * True while the receipt dialog of this creator is shown.
     */
    public boolean isShowing = false;

    /**
     * With no listener and no modules given, the context itself serves as listener if it
     * implements ServiceCallListener.
     */
    public DialogCreator(Context context) {
        this(context, null, null);
    }

    public DialogCreator(Context context, ServiceCallListener listener) {
        this(context, listener, null);
    }

    /**
     * Without a listener, the context hears of the finished download when it listens for service
     * calls. Without modules, the downloads cover every allowed module.
     */
    public DialogCreator(Context context, ServiceCallListener listener, ArrayList<AppModule> modules) {
        mContext = context;
        mListener = listener != null ? listener : context instanceof ServiceCallListener ? (ServiceCallListener) context : null;
        // The list is kept by reference, and a null value is resolved only when a download starts.
        mModules = modules;
    }

    /**
     * Shared base for the confirmation dialogs; callers add their own buttons and show it.
     */
    public AlertDialog.Builder getAlertDialog(int titleRes, int msgRes) {
        return new AlertDialog.Builder(mContext).setTitle(titleRes).setMessage(msgRes);
    }

    /*############################
            DOWNLOADS
    ###############################*/

    public void showConfigResetDialog(boolean cancelable) {
        // Full reset, update and notifications all go through showDownloadDialog and differ only
        // in their texts and the call sent.
        showDownloadDialog(R.string.reset_config_title, R.string.reset_config_message,
                AppConstants.GlobalParamEnum.FULL_RESET_CONFIG_CALL, cancelable);
    }

    public void showConfigUpdateDialog(boolean cancelable) {
        showDownloadDialog(R.string.update_config_data_confirmation_optional, R.string.are_you_sure_to_update_configuration_data_,
                AppConstants.GlobalParamEnum.UPDATE_CONFIG_CALL, cancelable);
    }

    public void showgetNotificatiosDialog(boolean cancelable) {
        showDownloadDialog(R.string.get_notifications_title, R.string.get_notifications_message,
                AppConstants.GlobalParamEnum.GET_NOTIFICATIONS_CALL, cancelable);
    }

    /**
     * OK runs DownloadInitialDataAsync, which reports to the listener when done. A dialog that is
     * not cancelable offers OK only.
     */
    private void showDownloadDialog(int title, int message, final AppConstants.GlobalParamEnum call, boolean cancelable) {
        // An AlertDialog built with setCancelable(false) ignores back presses and outside touches,
        // so OK is then the only way to close it.
        AlertDialog.Builder builder = getAlertDialog(title, message).setCancelable(cancelable);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The enum is turned into the call name that the async task sends.
                String callName = AppConstants.getParamString(call);
                // Notifications are fetched without a module list. Configuration calls take the
                // creator's modules or, when none were given, every allowed module.
                if (call == AppConstants.GlobalParamEnum.GET_NOTIFICATIONS_CALL)
                    new DownloadInitialDataAsync(mContext, mListener, false, callName).execute();
                else
                    new DownloadInitialDataAsync(mContext, mListener, false, callName,
                            mModules != null ? mModules : BaseLoginActivity.getAllowedModules()).execute();
            }
        });
        // Cancel only closes the dialog; no call starts.
        if (cancelable)
            builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /*############################
        RECEIPT, TAG, ACTIONS, IMAGE
    ###############################*/

    /**
     * Receipts of the case (row -1: every row with a receipt number) as pages with a print button,
     * over the panel of paired printers that ReceiptsManager fills.
     */
    public void showReceiptDialog(String uid, int row) {
        // A fresh ReceiptsManager for each dialog supplies both the receipt pages and, through
        // setPrintUI, the printing panel.
        ReceiptsManager receiptsManager = new ReceiptsManager(mContext);
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_receipt, null);
        ViewPager pager = (ViewPager) layout.findViewById(R.id.receipt_pager);
        pager.setAdapter(new PrintPagerAdapter(mContext, receiptsManager, receiptsManager.getReceiptList(mContext, uid, row)));
        AlertDialog dialog = new AlertDialog.Builder(mContext).setView(layout).create();
        // isShowing returns to false on any dismissal, including back press or an outside touch.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isShowing = false;
            }
        });
        dialog.show();
        // It is set after show(), so it turns true only once the dialog is on screen.
        isShowing = true;
        // The dialog is handed over after show(), when an AlertDialog has created its content
        // views.
        receiptsManager.setPrintUI(dialog);
    }

    /**
     * The master tags, with the case's own ticked; OK stores the ticked ones on the case.
     */
    public void showAddTagDialog(final String uid) {
        // The adapter holds the tick state, and OK reads it back through getSelectedFilterOptions.
        final SelectionFilterDialogAdapter adapter = new SelectionFilterDialogAdapter((Activity) mContext,
                ListConfigHandler.getInstance().getListTags(uid));
        showSelectionDialog(R.string.add_tag_title, adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancel leaves the case's tags as they were.
                ListConfigHandler.getInstance().updateListTag(uid, adapter.getSelectedFilterOptions());
            }
        });
    }

    /**
     * The list's allowed and quick actions, shown at the tapped view.
     */
    public void showMoreDialog(final String appId, final String screenTypeId, final ArrayList<String> actions, View anchor) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_menu, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(layout).create();
        // The dialog is shown first, because an AlertDialog's findViewById reaches the set view
        // only after its content has been created.
        dialog.show();
        ListView lvMenuActions = (ListView) dialog.findViewById(R.id.lv_menu_actions);
        lvMenuActions.setAdapter(new MenuActionListAdapter(mContext, actions));
        lvMenuActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Action names are trimmed here, and doAction compares them ignoring case, so
                // padded or differently cased names still match.
                doAction(appId, screenTypeId, actions.get(position).trim());
            }
        });
        // The window's top-left corner is placed at the anchor's screen position; for example, an
        // anchor at (300, 820) puts the dialog at x 300, y 820.
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = location[0];
        wmlp.y = location[1];
        dialog.getWindow().setAttributes(wmlp);
    }

    /**
     * Contact and tag and schedule actions run here; any other action opens the case.
     */
    private void doAction(String appId, String screenTypeId, String action) {
        // Checked in order against the configured menu names: call, SMS, email, tag, then
        // schedule.
        if (action.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.MENU_CALL))) {
            CommonUtils.contact(mContext, CommonUtils.CONTACT.CALL, appId);
        } else if (action.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.MENU_SMS))) {
            CommonUtils.contact(mContext, CommonUtils.CONTACT.SMS, appId);
        } else if (action.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.MENU_EMAIL))) {
            CommonUtils.contact(mContext, CommonUtils.CONTACT.EMAIL, appId);
        } else if (action.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.MENU_TAG))) {
            showAddTagDialog(appId);
        } else if (action.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.MENU_SCHEDULE))) {
            // No extra object is passed to the schedule dialog.
            createScheduleDialog(appId, null);
        } else {
            // Any unrecognised action opens the case screen with its uid, its screen type and the
            // list id that SharedPrefsManager keeps in memory.
            Bundle bundle = new Bundle();
            bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID), appId);
            bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID), screenTypeId);
            bundle.putString("listid", SharedPrefsManager.getMemoryStringValue("listid"));
            ScreenFragment fragment = new ScreenFragment();
            fragment.setArguments(bundle);
            ((ListingActivity) mContext).addFragement(fragment);
        }
    }

    public void showImageViewerDialog(byte[] image) {
        ImageView imageView = new ImageView(mContext);
        imageView.setAdjustViewBounds(true);
        // decodeByteArray returns null for bytes that are not an image, which leaves the view
        // empty.
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(imageView);
        dialog.show();
    }

    /**
     * Date and time of the next visit: stored on the case and its list card, with a reminder alarm.
     */
    public void createScheduleDialog(final String uid, Object extra) {
        // One calendar is shared by both pickers: the date picker sets the day, then the time
        // picker sets hour and minute. Only the time step saves anything.
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Only the date changes here; if the time picker is cancelled, nothing is stored.
                calendar.set(year, month, day);
                new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        // Seconds are zeroed so the stored time is the chosen minute.
                        calendar.set(Calendar.SECOND, 0);
                        // The time is stored as epoch milliseconds written as text.
                        ListConfigHandler.getInstance().saveListSchedule(uid, "" + calendar.getTimeInMillis());
                        // The same calendar then sets the case's reminder alarm.
                        ScheduleOperationManager.getInstance(mContext).updateScheduleOfSelectedItem(uid, calendar);
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /*############################
                FILTERS
    ###############################*/

    /**
     * Free text: rows whose value contains it.
     */
    public void showDefaultFilter(final Columns column, final String filterOnId, final String filterOnName,
                                  final String module, final String listId, final String menuId) {
        // A single text field; its content becomes the only filter value, even when empty.
        LinearLayout layout = newFormLayout();
        final EditText value = addField(layout, filterOnName, InputType.TYPE_CLASS_TEXT);
        new AlertDialog.Builder(mContext).setTitle(filterOnName).setView(layout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ArrayList<String> values = new ArrayList<String>(Arrays.asList(value.getText().toString()));
                        // The type is fixed to "default", and the data type comes from the column.
                        applyFilter(new FilterDetails(filterOnId, filterOnName, "default", column.datatype, values), module, menuId, listId);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * The values found in the list, any number of them chosen.
     */
    public void showListFilterDialog(final Columns column, final String filterOnId, final String filterType, ArrayList<String> filterList,
                                     final String filterOnName, final String module, final String listId, final String menuId) {
        ListView listView = new ListView(mContext);
        // The selection is read back through ListTypeFilterAdapter's static getSelectedValue, not
        // through this adapter instance.
        listView.setAdapter(new ListTypeFilterAdapter(mContext, filterList));
        new AlertDialog.Builder(mContext).setTitle(filterOnName).setView(listView)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ArrayList<String> selected = ListTypeFilterAdapter.getSelectedValue();
                        // With nothing selected, OK just closes the dialog and no filter is added.
                        if (selected.size() > 0)
                            applyFilter(new FilterDetails(filterOnId, filterOnName, filterType, column.datatype, selected), module, menuId, listId);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * From and to, both included: numbers, or dates for a date field.
     */
    public void showMaxMinFilterDialog(Columns column, final String filterOnId, final String filterOnName, final String filterType,
                                       final String dataType, final String module, final String listId, final String menuId) {
        // Any letter case of "date" selects date mode, and both numeric inputs then become date
        // pickers.
        final boolean isDate = "date".equalsIgnoreCase(dataType);
        LinearLayout layout = newFormLayout();
        final EditText from = addField(layout, mContext.getString(R.string.filter_from), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        final EditText to = addField(layout, mContext.getString(R.string.filter_to), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        // pickDateInto replaces the numeric input type with none, so dates can only come from the
        // picker.
        if (isDate) {
            pickDateInto(from);
            pickDateInto(to);
        }
        // OK gets a null listener here and is replaced after show(), so a bad value can keep the
        // dialog open. A listener set on the builder would always dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(filterOnName).setView(layout)
                .setPositiveButton(R.string.ok, null).setNegativeButton(R.string.cancel, null).show();
        // getButton returns the button only once the dialog has been shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Date mode sends the start of the from day and the last millisecond of the to
                    // day.
                    if (isDate) {
                        applyFilter(new FilterDetails(filterOnId, filterOnName, filterType, "date",
                                parseDay(from, false), parseDay(to, true)), module, menuId, listId);
                    } else {
                        // Signed decimals are accepted; for example, -2.5 and 10 give the range
                        // -2.5 to 10. An empty or invalid field shows its own message and throws.
                        applyFilter(new FilterDetails(filterOnId, filterOnName, filterType, dataType,
                                parseNumber(from, R.string.minmum_value_is_not_valid), parseNumber(to, R.string.maximum_value_is_not_valid)), module, menuId, listId);
                    }
                    // Reached only when both values parsed and the filter was applied.
                    dialog.dismiss();
                } catch (Exception e) {
                    // the toast of the field that failed has been shown; the dialog stays
                }
            }
        });
    }

    /**
     * A date range over the list's schedule (or date) field.
     */
    public void showScheduleFilterDialog(final Columns column, final HashMap<String, ArrayList<String>> filters) {
        LinearLayout layout = newFormLayout();
        // Both fields take their text only from the date picker set up below.
        final EditText from = addField(layout, mContext.getString(R.string.filter_from), InputType.TYPE_NULL);
        final EditText to = addField(layout, mContext.getString(R.string.filter_to), InputType.TYPE_NULL);
        pickDateInto(from);
        pickDateInto(to);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(column.fieldname).setView(layout)
                .setPositiveButton(R.string.ok, null).setNegativeButton(R.string.cancel, null).show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both ends are parsed before anything changes, so a failure leaves the
                    // filters map untouched.
                    Date fromDate = parseDay(from, false);
                    Date toDate = parseDay(to, true);
                    // The caller's map keeps the raw from and to text under the column id,
                    // replacing any earlier range for that column.
                    filters.put(column.fieldid, new ArrayList<String>(Arrays.asList(from.getText().toString(), to.getText().toString())));
                    // Applied to the module, menu and list that ListingFragement holds in its
                    // static fields.
                    applyFilter(new FilterDetails(column.fieldid, column.fieldname, "range", "date", fromDate, toDate),
                            ListingFragement._moduleSelected, ListingFragement.menuId, ListingFragement.listId);
                    dialog.dismiss();
                } catch (Exception e) {
                    // the toast of the field that failed has been shown; the dialog stays
                }
            }
        });
    }

    /**
     * The master tags, any number of them chosen.
     */
    public void showTagFilterDialog(final Columns column, final HashMap<String, ArrayList<String>> filters) {
        final SelectionFilterDialogAdapter adapter = new SelectionFilterDialogAdapter((Activity) mContext,
                ListConfigHandler.getInstance().getTagsFromMaster());
        showSelectionDialog(column.fieldname, adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Only the values of the ticked options form the filter.
                ArrayList<String> tags = new ArrayList<String>();
                for (FilterOptionsData option : adapter.getSelectedFilterOptions())
                    tags.add(option.fieldValue);
                // An empty selection changes neither the map nor the list.
                if (tags.size() > 0) {
                    filters.put(column.fieldid, tags);
                    applyFilter(new FilterDetails(column.fieldid, column.fieldname, "tag", column.datatype, tags),
                            ListingFragement._moduleSelected, ListingFragement.menuId, ListingFragement.listId);
                }
            }
        });
    }

    /**
     * Every filter dialog ends here: the filter is added for the given module, menu and list, and
     * then that list is refiltered.
     */
    private void applyFilter(FilterDetails filter, String module, String menuId, String listId) {
        FilterIndicatorAdapter.addFilter(filter, module, menuId, listId);
        ListingFragement.refilter(mContext, module, menuId, listId);
    }

    /*############################
                HELPERS
    ###############################*/

    private void showSelectionDialog(Object title, SelectionFilterDialogAdapter adapter, DialogInterface.OnClickListener onOk) {
        ListView listView = new ListView(mContext);
        listView.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setView(listView)
                .setPositiveButton(R.string.ok, onOk).setNegativeButton(R.string.cancel, null);
        // The title may be a string resource id, passed as an Integer, or plain text.
        if (title instanceof Integer)
            builder.setTitle((Integer) title);
        else
            builder.setTitle((String) title);
        builder.show();
    }

    private LinearLayout newFormLayout() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding is in pixels, not dp: 40 left and right, 20 on top, none below.
        layout.setPadding(40, 20, 40, 0);
        return layout;
    }

    private EditText addField(LinearLayout layout, String hint, int inputType) {
        EditText editText = new EditText(mContext);
        editText.setHint(hint);
        editText.setInputType(inputType);
        layout.addView(editText);
        return editText;
    }

    /**
     * The field takes its date from a date picker, in the app's date format.
     */
    private void pickDateInto(final EditText field) {
        // No input type and no focus keep the keyboard away, so a tap opens the picker instead.
        field.setInputType(InputType.TYPE_NULL);
        field.setFocusable(false);
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today, whatever the field already holds.
                Calendar now = Calendar.getInstance();
                new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        Calendar picked = Calendar.getInstance();
                        picked.set(year, month, day);
                        // Written in the app's DATE_FORMAT, the same format parseDay reads back.
                        field.setText(dateFormat().format(picked.getTime()));
                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    private SimpleDateFormat dateFormat() {
        // A new formatter is built from the configured pattern on each call.
        return new SimpleDateFormat(AppConstants.getParamString(AppConstants.GlobalParamEnum.DATE_FORMAT));
    }

    /**
     * Start of the day, or its last millisecond for the end of a range.
     */
    private Date parseDay(EditText field, boolean endOfDay) throws ParseException {
        try {
            Calendar day = Calendar.getInstance();
            day.setTime(dateFormat().parse(field.getText().toString()));
            if (endOfDay) {
                // For the end of a range, one day is added and one millisecond taken off. With a
                // pattern holding no time, day 5 at midnight becomes day 5 at 23:59:59.999.
                day.add(Calendar.DAY_OF_MONTH, 1);
                day.add(Calendar.MILLISECOND, -1);
            }
            return day.getTime();
        } catch (ParseException e) {
            // Empty or unparseable text shows the toast and rethrows, so the OK handler keeps the
            // dialog open.
            Toast.makeText(mContext, R.string.filter_date_missing, Toast.LENGTH_LONG).show();
            throw e;
        }
    }

    private Double parseNumber(EditText field, int errorMessage) {
        try {
            // Double.valueOf accepts forms such as "-2.5" or "1e3"; an empty field throws.
            return Double.valueOf(field.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
            // Rethrown so the caller skips applyFilter and the dismissal.
            throw e;
        }
    }
}
