/*
 * Shows a dialog for picking a date and time, and writes the chosen value back into a caller
 * EditText in the app's configured display format. setValues binds the caller, then
 * alertDateTimePicker builds the dialog. In the dialog an editable text field and the date and
 * time pickers mirror each other: picker callbacks rewrite the text, and a text watcher parses
 * typed text back into the pickers. The shared _manualTextChanged flag stops each side from
 * echoing the other's update. The Set button copies the final text to the caller and dismisses the
 * dialog, and dismissal hides the soft keyboard.
 */
package com.evveza.corelib.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evveza.corelib.activity.R;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One instance is the date-change, time-change and dismiss listener for the single dialog it holds
 * at a time.
 */
public class CustomDateTimePicker implements
        DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener, DialogInterface.OnDismissListener {

    private Context mContext = null;
    private EditText _callerText = null;
    private EditText _edtDateTime = null;
    DatePicker _datePicker = null;
    TimePicker _timePicker = null;
    /**
     * True while one side of the text/picker sync is writing to the other. Every sync callback
     * checks it first, so a programmatic setText or picker update does not trigger the reverse
     * update.
     */
    private boolean _manualTextChanged = false;
    /**
     * Set by the clear icon, so Set hands the caller an empty value instead of the pickers' date.
     */
    private boolean _dateTimeCleared = false;

    /**
     * Fixed day/month/year 24-hour pattern used for the date argument of alertDateTimePicker and
     * as the intermediate form in getDateTimeString. Locale.US keeps its digits independent of the
     * default locale changed in the constructor.
     */
    private static DateFormat _internalFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
    /**
     * Display pattern, built once when the class loads from the configured date and time formats
     * joined by a space and shared by all instances. The text field and the caller show values in
     * this form, and setPickerDateTime parses with it.
     */
    private static DateFormat _formatter = new SimpleDateFormat(AppConstants.getParamString(AppConstants.GlobalParamEnum.DATE_FORMAT) + " " + AppConstants.getParamString(AppConstants.GlobalParamEnum.TIME_FORMAT), Locale.US);
    /**
     * Only the latest dialog is referenced; alertDateTimePicker dismisses a still-showing one
     * before replacing it.
     */
    private AlertDialog _dialog = null;

    private Typeface fontAwesomeFont;

    public CustomDateTimePicker(Context contxt) {
        mContext = contxt;
        // Icon font for the clear control, loaded from assets on every construction.
        fontAwesomeFont = Typeface.createFromAsset(mContext.getAssets(), "fonticon.ttf");
        // Changes the process-wide default Locale, so all default-locale formatting in the app is
        // affected, not only this picker.
        Locale.setDefault(CommonUtils.getLocale());
    }

    /**
     * Must be called before alertDateTimePicker for the caller's text to seed the dialog and
     * receive the result. Without a caller the dialog still works, but the result is not written
     * anywhere.
     */
    public void setValues(EditText caller) {
        _callerText = caller;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        if (!_manualTextChanged) {
            int hour, minute;
            // getHour and getMinute exist from API 23; earlier releases only offer the getCurrent
            // variants.
            if (Build.VERSION.SDK_INT >= 23) {
                hour = _timePicker.getHour();
                minute = _timePicker.getMinute();
            } else {
                hour = _timePicker.getCurrentHour();
                minute = _timePicker.getCurrentMinute();

            }

            // DatePicker months are zero-based, so one is added to match the MM field of the
            // intermediate pattern.
            String dateTime = getDateTimeString(year, (month + 1), day, hour, minute);
            if (dateTime != null) {
                // The flag is raised around setText so the text watcher does not parse this value
                // straight back into the pickers.
                _manualTextChanged = true;
                _edtDateTime.setText(dateTime);
                _manualTextChanged = false;
            }
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        if (!_manualTextChanged) {
            // Takes the date from the picker as it stands and the time from the callback
            // arguments.
            String dateTime = getDateTimeString(_datePicker.getYear(),
                    (_datePicker.getMonth() + 1), _datePicker.getDayOfMonth(), hourOfDay,
                    minute);
            if (dateTime != null) {
                _manualTextChanged = true;
                _edtDateTime.setText(dateTime);
                _manualTextChanged = false;
            }
        }
    }

    public void alertDateTimePicker(String date) {
        if (mContext == null)
            return;
        // Reset on each showing so a clear from an earlier dialog does not carry over.
        _dateTimeCleared = false;

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View datetimeView = inflater.inflate(R.layout.date_time_picker,
                null, false);

        _edtDateTime = (EditText) datetimeView.findViewById(R.id.edt_date_time);
        // Typed text flows back into the pickers. Text set by the picker callbacks is ignored here
        // because those callbacks hold the flag.
        _edtDateTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!_manualTextChanged) {
                    _manualTextChanged = true;
                    // Raising the flag first keeps the picker updates inside setPickerDateTime
                    // from firing onDateChanged and onTimeChanged, which would rewrite the text
                    // the user is typing.
                    setPickerDateTime(s.toString());
                    _manualTextChanged = false;
                }
            }
        });

        _datePicker = (DatePicker) datetimeView.findViewById(R.id.myDatePicker);
        _timePicker = (TimePicker) datetimeView.findViewById(R.id.myTimePicker);
        // The date picker gets its listener later through init, so only the time picker is
        // registered here.
        _timePicker.setOnTimeChangedListener(this);

        final Button btnSetDateTime = (Button) datetimeView.findViewById(R.id.btn_set_date_time);

        TextView clearAllText = (TextView) datetimeView.findViewById(R.id.datetime_clear_all);
        clearAllText.setTypeface(fontAwesomeFont);
        clearAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag tells the Set button to keep the empty text rather than refill it from
                // the pickers, which still hold their last date.
                _dateTimeCleared = true;
                _edtDateTime.setText("");
            }
        });

        if (_callerText != null) {
            // Runs the text watcher, so the caller's current value is pushed into the pickers
            // here.
            _edtDateTime.setText(_callerText.getText());
            _edtDateTime.selectAll();
        }

        // datecode to check default current date
        Calendar cal = Calendar.getInstance();

        // With no date argument the pickers start at the current time. Otherwise the argument must
        // match the internal dd/MM/yyyy HH:mm pattern; if it fails to parse, dd keeps its
        // current-time value.
        if (date == null || date.equalsIgnoreCase("")) {
            cal.setTimeInMillis(System.currentTimeMillis());
        } else {
            Date dd = new Date();
            try {
                dd = _internalFormatter.parse(date);
            } catch (ParseException e) {
            }

            cal.setTime(dd);
        }

        // init sets the date and registers this object as the date listener. It overwrites any
        // date applied from the caller's text by the earlier setText.
        _datePicker.init(
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH),
                this);

        if (_callerText != null) {
            // Reapplied after init so a caller value in display format wins over the date
            // argument. Unparseable caller text leaves the init date in place.
            setPickerDateTime(_callerText.getText().toString());
        }

        // Recolor the picker selection dividers and text via reflection
        if (_datePicker.getChildCount() > 0) {
            // Assumes the first child is a LinearLayout holding another LinearLayout whose
            // children are all NumberPickers. The casts depend on that spinner layout.
            LinearLayout _rootLayout = (LinearLayout) _datePicker.getChildAt(0);
            if (_rootLayout.getChildCount() > 0) {
                LinearLayout _rootLayout1 = (LinearLayout) _rootLayout.getChildAt(0);
                if (_rootLayout1.getChildCount() > 0) {
                    for (int i = 0 ; i < _rootLayout1.getChildCount(); i++) {
                        NumberPicker np = (NumberPicker) _rootLayout1.getChildAt(i);
                        // The divider field is looked up by name among NumberPicker's own declared
                        // fields. If no field has that name, the divider is left as it is.
                        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
                        for (Field pf : pickerFields) {
                            if (pf.getName().equals("mSelectionDivider")) {
                                pf.setAccessible(true);
                                try {
                                    pf.set(np, new ColorDrawable(Color.parseColor("#0062c7")));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                        for (int j = 0; j < np.getChildCount(); j++) {
                            View temp = np.getChildAt(j);
                            if (temp instanceof EditText) {
                                try {
                                    // Looked up on the runtime class, so the field must be
                                    // declared there. Any reflection failure is caught and
                                    // printed, leaving that picker's colors unchanged.
                                    Field mSelectorWheelPaintField = np.getClass().getDeclaredField("mSelectorWheelPaint");
                                    mSelectorWheelPaintField.setAccessible(true);
                                    ((Paint) mSelectorWheelPaintField.get(np)).setColor(Color.parseColor("#323e48"));
                                    ((EditText) temp).setTextColor(Color.parseColor("#323e48"));
                                    // Forces a redraw so the new wheel paint color shows.
                                    np.invalidate();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                }
            }
        }

        // Recolor the picker selection dividers and text via reflection
        if (_timePicker.getChildCount() > 0) {
            // In the time picker's first child, row 0 is expected to hold several views including
            // NumberPickers. Every later row is handled by recoloring its child at index 1.
            LinearLayout _rootLayout = (LinearLayout) _timePicker.getChildAt(0);
            if (_rootLayout.getChildCount() > 0) {
                for (int i = 0; i < _rootLayout.getChildCount(); i++) {
                    if (i == 0) {
                        LinearLayout _rootLayout1 = (LinearLayout) _rootLayout.getChildAt(0);
                        if (_rootLayout1.getChildCount() > 0) {
                            for (int k = 0; k < _rootLayout1.getChildCount(); k++) {
                                NumberPicker np = null;
                                try {
                                    // Children that are not NumberPickers fail the cast and are
                                    // skipped.
                                    np = (NumberPicker) _rootLayout1.getChildAt(k);
                                } catch (ClassCastException cce) {
                                    continue;
                                }

                                Field[] pickerFields = NumberPicker.class.getDeclaredFields();
                                for (Field pf : pickerFields) {
                                    if (pf.getName().equals("mSelectionDivider")) {
                                        pf.setAccessible(true);
                                        try {
                                            pf.set(np, new ColorDrawable(Color.parseColor("#0062c7")));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }
                                }
                                for (int j = 0; j < np.getChildCount(); j++) {
                                    View temp = np.getChildAt(j);
                                    if (temp instanceof EditText) {
                                        try {
                                            Field mSelectorWheelPaintField = np.getClass().getDeclaredField("mSelectorWheelPaint");
                                            mSelectorWheelPaintField.setAccessible(true);
                                            ((Paint) mSelectorWheelPaintField.get(np)).setColor(Color.parseColor("#323e48"));
                                            ((EditText) temp).setTextColor(Color.parseColor("#323e48"));
                                            np.invalidate();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // For every index after 0, the child at position 1 is the one recolored.
                        NumberPicker np = (NumberPicker) _rootLayout.getChildAt(1);
                        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
                        for (Field pf : pickerFields) {
                            if (pf.getName().equals("mSelectionDivider")) {
                                pf.setAccessible(true);
                                try {
                                    pf.set(np, new ColorDrawable(Color.parseColor("#0062c7")));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                        for (int j = 0; j < np.getChildCount(); j++) {
                            View temp = np.getChildAt(j);
                            if (temp instanceof EditText) {
                                try {
                                    Field mSelectorWheelPaintField = np.getClass().getDeclaredField("mSelectorWheelPaint");
                                    mSelectorWheelPaintField.setAccessible(true);
                                    ((Paint) mSelectorWheelPaintField.get(np)).setColor(Color.parseColor("#323e48"));
                                    ((EditText) temp).setTextColor(Color.parseColor("#323e48"));
                                    np.invalidate();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }

        // Leaves only the spinner form of the date picker visible.
        _datePicker.setCalendarViewShown(false);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setView(datetimeView);
        // Dismissing the previous dialog first keeps a repeated call from stacking dialogs, since
        // only one reference is held.
        if (_dialog != null && _dialog.isShowing()) {
            _dialog.dismiss();
        }
        // show() both creates and displays the dialog; its dismiss listener and window background
        // are set right after.
        _dialog = alertDialog.show();
        _dialog.setOnDismissListener(this);
        // A transparent window lets the inflated layout's own background define the dialog's look.
        _dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // OK Button
        btnSetDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the value from the pickers, so the result matches them unless the field
                // was cleared.
                int hour, minute;
                if (Build.VERSION.SDK_INT >= 23) {
                    hour = _timePicker.getHour();
                    minute = _timePicker.getMinute();

                } else {
                    hour = _timePicker.getCurrentHour();
                    minute = _timePicker.getCurrentMinute();
                }

                String dateTime = getDateTimeString(_datePicker.getYear(), (_datePicker.getMonth() + 1), _datePicker.getDayOfMonth(), hour, minute);
                // After a clear, the empty text is kept only while it is still empty. Clear then
                // Set gives the caller an empty string. Clear, then moving a picker, refills the
                // text through the picker callback, so the picker value is used.
                if (dateTime != null && (!_dateTimeCleared || _edtDateTime.getText().length() > 0)) {
                    _edtDateTime.setText(dateTime);
                }

                if (_callerText != null) {
                    // The caller receives the text field's content: a display-format string, or
                    // empty after a clear.
                    _callerText.setText(_edtDateTime.getText());
                }
                _dialog.dismiss();
            }
        });
    }

    /**
     * Zero-pads the parts into the internal pattern, parses that, and formats the result in the
     * display pattern. For example, day 5, month 3, hour 9 and minute 7 give 05/03/ followed by
     * the four-digit year and 09:07. Returns null only when the intermediate text fails to parse.
     */
    private static String getDateTimeString(int year, int month, int day, int hour, int minute) {
        String ans = "" + String.format("%02d", day) + "/" + String.format("%02d", month)
                + "/" + String.format("%04d", year) + " "
                + String.format("%02d", hour) + ":" + String.format("%02d", minute);
        Date d = new Date();
        try {
            // SimpleDateFormat is lenient by default, so out-of-range parts roll over instead of
            // failing.
            d = _internalFormatter.parse(ans);
        } catch (ParseException e) {
            return null;
        }
        return _formatter.format(d);
    }

    /**
     * Parses display-format text and moves both pickers to it. Text that does not parse, including
     * empty text after a clear, leaves the pickers untouched.
     */
    private void setPickerDateTime(String text) {
        try {
            Date dd = _formatter.parse(text);
            Calendar cc = Calendar.getInstance();
            cc.setTime(dd);

            if (Build.VERSION.SDK_INT >= 23) {
                _timePicker.setHour(cc.get(Calendar.HOUR_OF_DAY));
                _timePicker.setMinute(cc.get(Calendar.MINUTE));

            } else {
                _timePicker.setCurrentHour(cc.get(Calendar.HOUR_OF_DAY));
                _timePicker.setCurrentMinute(cc.get(Calendar.MINUTE));
            }

            // Calendar months are zero-based like the DatePicker's, so they pass through
            // unchanged.
            _datePicker.updateDate(cc.get(Calendar.YEAR), cc.get(Calendar.MONTH), cc.get(Calendar.DAY_OF_MONTH));

        } catch (ParseException e) {
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Requires mContext to be an Activity. Hides the keyboard for whatever view holds focus
        // when the dialog closes.
        View currentFocusedView = ((Activity) mContext).getCurrentFocus();
        if (currentFocusedView != null) {
            InputMethodManager inputManager = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        }
    }
}
