/*
 * Shows a dialog in which a text field and a spinner-style DatePicker edit one date, keeps the two
 * in step, and writes the accepted date back to the calling EditText in the configured display
 * format. Call the constructor, optionally setValues, then alertDatePicker. setValues reads a
 * Fields tag whose date definition and day offsets bound the picker's range and are checked again
 * when the set button is pressed. The flag _calledByOtherListener is shared by the text watcher
 * and onDateChanged, so an update from one side does not bounce back from the other.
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
import android.text.Editable;
import android.text.InputType;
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

import com.evveza.corelib.activity.R;
import com.evveza.corelib.pojoclasses.Fields;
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
 * Date picker with field validation.
 */
public class CustomDatePicker implements DatePicker.OnDateChangedListener,
		DialogInterface.OnDismissListener {

	/**
	 * Fixed day/month/year pattern used only to turn the picker's numeric fields into a Date. Both
	 * formatters are static, so every instance shares them.
	 */
	private static DateFormat _internalDateFormatter = new SimpleDateFormat(
			"dd/MM/yyyy", Locale.US);

	/**
	 * Display and input format read from the app's global parameters; all text shown to or parsed
	 * from the user goes through it.
	 */
	private static DateFormat _dateFormatter = new SimpleDateFormat(
			AppConstants.getParamString(AppConstants.GlobalParamEnum.DATE_FORMAT),
			Locale.US);

	private Context _context = null;

	private EditText _callerText = null;

	private EditText _dateText = null;

	private DatePicker _datePicker = null;

	/**
	 * Set while one side of the text/picker pair is updating the other, so the resulting callback
	 * returns at once.
	 */
	private boolean _calledByOtherListener = false;
	
	/**
	 * One of the range keywords switched on below (past, current, future, pastcurrent,
	 * currentfuture, pastcustom, futurecustom); empty or unknown values impose nothing.
	 */
	private String datedefination = null;
	
	/**
	 * Day offsets read by setValues; minval moves the pastcustom max date back and maxval moves
	 * the futurecustom min date forward.
	 */
	private int minval = 0;
	
	private int maxval = 0;
	

	/**
	 * Last dialog shown, kept so a still-open one is dismissed before a new one appears and so the
	 * set button can close it.
	 */
	private AlertDialog _dialog     = null;
	private Typeface    fontAwesomeFont;

	/**
	 * Loads the icon font used by the clear button and sets the JVM default locale to the value
	 * from CommonUtils.getLocale().
	 */
	public CustomDatePicker(Context context) {
		_context = context;
		fontAwesomeFont = Typeface.createFromAsset(_context.getAssets(), "fonticon.ttf");
		 Locale.setDefault(CommonUtils.getLocale());


	}

	/**
	 * The tag must be a Fields, or the cast throws. A null tag leaves the previous definition and
	 * offsets in place. Non-numeric offsets make Integer.parseInt throw NumberFormatException. For
	 * example, a max value of "5" sets maxval to 5, which puts the futurecustom minimum five days
	 * ahead.
	 */
	public void setValues(EditText _text) {
		this._callerText = _text;
		if (_text.getTag() != null) {
			if (((Fields) _text.getTag()) != null) {
				Fields tempField = ((Fields) _text.getTag());
				
				if(tempField.getDatedefination() != null && tempField.getDatedefination().length() > 0) {
					datedefination = tempField.getDatedefination();
				} else {
					datedefination = "";
				}
				
				if(tempField.getMaxval() != null && tempField.getMaxval().length() > 0) {
					maxval = Integer.parseInt(tempField.getMaxval());
				} else {
					maxval = 0;
				}
				
				if(tempField.getMinval() != null && tempField.getMinval().length() > 0) {
					minval = Integer.parseInt(tempField.getMinval());
				} else {
					minval = 0;
				}
			}
		}
	}

	public void setDatedefination(String datedefination) {
		this.datedefination = datedefination;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		if (_calledByOtherListener) {
			return;
		}

		// monthOfYear is zero-based, hence the +1; a null result means the fields could not be
		// formatted and the text is left alone.
		String _date = getDateString(dayOfMonth, (monthOfYear + 1), year);
		if (_date != null) {
			_calledByOtherListener = true;
			_dateText.setText(_date);
			_calledByOtherListener = false;
		}
	}

	public void alertDatePicker(String strdefaultDate) {
		try {
			if (_context == null) {
				return;
			}

			LayoutInflater inflater = ((LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			View view = inflater.inflate(R.layout.date_picker, null, false);

			_dateText = (EditText) view.findViewById(R.id.date);
			_dateText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			// Typing moves the picker; the flag stops onDateChanged from rewriting the text while
			// the user is still typing.
			_dateText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (_calledByOtherListener) {
						return;
					}
					_calledByOtherListener = true;
					setPickerDate(s.toString());
					_calledByOtherListener = false;
				}
			});

			Button dateok = (Button) view.findViewById(R.id.btn_set_date);
			_datePicker = (DatePicker) view.findViewById(R.id.myDatePicker);

			if (_callerText != null) {
				// Runs the watcher above, so a parseable caller value already moves the picker
				// before init.
				_dateText.setText(_callerText.getText());
				_dateText.selectAll();
			}

			if(datedefination != null && datedefination.length()>0)
			{
				Calendar calendar = Calendar.getInstance();
				
				// Sets picker bounds in day steps from now. For example, pastcustom with minval 3
				// caps the picker three days before today. currentfuture allows from one second
				// before now, so today stays selectable.
				switch (datedefination.toLowerCase().trim().toString()) {
				case "past":
					calendar.add(Calendar.DATE, -1);
					Date date = calendar.getTime();
					_datePicker.setMaxDate(date.getTime());
					break;
				case "current":			
					calendar.add(Calendar.DATE,0);
				    date = calendar.getTime();
					_datePicker.setMinDate(date.getTime());
					_datePicker.setMaxDate(date.getTime());
					break;
				case "future":
					
					calendar.add(Calendar.DATE,1);
				    date = calendar.getTime();
					_datePicker.setMinDate(date.getTime());
					break;
				case "pastcurrent":
					
					calendar.add(Calendar.DATE, 0);
					date = calendar.getTime();
					_datePicker.setMaxDate(date.getTime());
				    break;
				case "currentfuture":
					calendar.add(Calendar.DATE,0);
				    date = calendar.getTime();
					_datePicker.setMinDate(date.getTime()-1000);
					break;
				case "pastcustom":
					calendar.add(Calendar.DATE, -minval);
					date = calendar.getTime();
					_datePicker.setMaxDate(date.getTime());
					break;
				case "futurecustom":
					calendar.add(Calendar.DATE,maxval);
					date = calendar.getTime();
					_datePicker.setMinDate(date.getTime());
					break;
				default:
					break;
				}

			}

			/* Initial date: today when empty, otherwise the given date */

			Calendar calendar = Calendar.getInstance( Locale.ENGLISH );

			// An empty or missing default opens on today; any other value must match the
			// configured display format, and a ParseException ends in the outer catch without
			// showing the dialog.
			if(strdefaultDate == null || strdefaultDate.equalsIgnoreCase("")) {
				calendar.setTimeInMillis(System.currentTimeMillis());

			} else {
				// The default must match the display format; a mismatch throws here and ends in
				// the outer catch without showing the dialog.
				calendar.setTime(_dateFormatter.parse(strdefaultDate));
			}

			// The month from Calendar is zero-based, which DatePicker also expects; this listener
			// registration feeds onDateChanged.
			_datePicker.init(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), this);

			// A parseable caller value overrides the default date chosen above.
			if (_callerText != null) {
				setPickerDate(_callerText.getText().toString());
			}

			/*Clear all the date*/
			TextView clearall = (TextView) view.findViewById(R.id.date_clear_all);
			clearall.setTypeface(fontAwesomeFont);

			clearall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The empty text is ignored by setPickerDate, so the picker keeps its date;
					// only the caller field is cleared and given a hint.
					_dateText.setText("");
					setPickerDate(_dateText.getText().toString());
					if (_callerText != null) {
						_callerText.setText(_dateText.getText());
						_callerText.setHint("Required");
					}
				}
			});


			/* Perform Change in Color of date Picker by changing color of NumberPicker */
			if (_datePicker.getChildCount() > 0) {
				// Walks the spinner-mode DatePicker layout: a LinearLayout holding a LinearLayout
				// of NumberPickers. Each cast assumes that shape; a ClassCastException goes to the
				// outer catch.
				LinearLayout llFirst = (LinearLayout) _datePicker.getChildAt(0);
				if (llFirst.getChildCount() > 0) {
					LinearLayout llSecond = (LinearLayout) llFirst.getChildAt(0);
					if (llSecond.getChildCount() > 0) {
						// Iterate over all the number pickers
						int numPickCount = llSecond.getChildCount();
						for (int i = 0; i < numPickCount; i++) {
							NumberPicker picker = (NumberPicker) llSecond.getChildAt(i);
							// The divider is a private field, found by name among NumberPicker's
							// declared fields; if the name is absent, no divider colour is set.
							Field[] pickerFields = NumberPicker.class.getDeclaredFields();
							for (
								Field pf : pickerFields) {
								//Set the Selection divider (top/down lines in the NumberPicker)
								if (pf.getName().equals("mSelectionDivider")) {
									pf.setAccessible(true);
									try {
										pf.set(picker,new ColorDrawable(Color.parseColor("#0062c7")));
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
								}
							}
							// Iterate over children of wheel to get the NumberPicker.EditText in order to change its color with reflection
							int childCount = picker.getChildCount();
							for (int j = 0; j < childCount; j++) {
								View child = picker.getChildAt(j);
								if (child instanceof EditText) {
									try {
										// The wheel draws its neighbouring values with this
										// private Paint, so the colour is set there as well as on
										// the centre EditText.
										Field selectorWheelPaintField = picker.getClass().getDeclaredField("mSelectorWheelPaint");
										selectorWheelPaintField.setAccessible(true);
										//Set the Selection divider text color
										((Paint) selectorWheelPaintField.get(picker)).setColor(Color.parseColor("#323e48"));
										//Set the number picker number text color
										((EditText) child).setTextColor(Color.parseColor("#323e48"));
										picker.invalidate();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
			}

			// Leaves only the spinners, which the colour changes above target.
			_datePicker.setCalendarViewShown(false);

			AlertDialog.Builder builder = new AlertDialog.Builder(_context);
			builder.setView(view);
			if ((_dialog != null) && (_dialog.isShowing())) {
				_dialog.dismiss();
			}
			_dialog = builder.show();
			// Hides the soft keyboard whenever the dialog closes, by any route.
			_dialog.setOnDismissListener(this);
			_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			_dialog.show();

			// The set button lives in the inflated view, so its handler can be attached after the
			// dialog is shown.
			dateok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the picker, not the text field, so unparseable typing never becomes
					// the result.
					String _date = getDateString(_datePicker.getDayOfMonth(),
							_datePicker.getMonth()+1, _datePicker.getYear());

					// A null definition means setValues never read a tag; an empty one passes
					// validation, because checkDateDefinationCondition returns true for empty
					// conditions.
					if(datedefination != null) {
						if(checkDateDefinationCondition(_date,datedefination))
						{
							if (_date != null) {
								_dateText.setText(_date);
							}

							if (_callerText != null) {
								_callerText.setText(_dateText.getText());
							}
							_dialog.dismiss();
						}
						else
						{
							CommonUtils.showToastCompulsory(_context, "Invalid date selection");
						}
					} else {
						if (_date != null) {
							_dateText.setText(_date);
						}

						if (_callerText != null) {
							_callerText.setText(_dateText.getText());
						}
						_dialog.dismiss();
					}

				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This function returns today's date without the time part.
	 * 
	 * @return today's date, or null if it cannot be parsed
	 */
	public Date getDateWithoutTimeInMillisecond() {
		// Returns null if the built string fails to parse, and callers then get no date to
		// compare.
		Date date = null;
		String today = null;

		try {
			Calendar cal = Calendar.getInstance();

			cal.add(Calendar.DATE, 0);

			// Built in day/month/year order and parsed with the fixed internal pattern, so the time
			// of day is dropped and comparisons run by whole days.
			today = cal.get(Calendar.DATE) + "/" + (cal.get(Calendar.MONTH) + 1)
					+ "/" + cal.get(Calendar.YEAR);

			date = _internalDateFormatter.parse(today);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * This method accepts 2 different dates and checks whether both the dates
	 * are equal or not.
	 * 
	 * @param date1
	 * @param date2
	 * @return true if both dates fall on the same day
	 */
	public boolean isDateAreEquals(Date date1, Date date2) {
		// Compares year, month and day in the default calendar, so differing times on the same day
		// still count as equal.
		boolean isEquals = false;

		Calendar calDate1 = Calendar.getInstance();

		calDate1.setTime(date1);

		Calendar calDate2 = Calendar.getInstance();
		calDate2.setTime(date2);

		if ((calDate1.get(Calendar.YEAR) == calDate2.get(Calendar.YEAR))
				&& (calDate1.get(Calendar.MONTH) == calDate2.get(Calendar.MONTH))
				&& (calDate1.get(Calendar.DAY_OF_MONTH) == calDate2.get(Calendar.DAY_OF_MONTH))) {
			isEquals = true;
		}

		return isEquals;
	}

	/**
	 * This method validate Date with date conditions
	 * 
	 * @param date
	 * @param conditions
	 * @return true if the date satisfies the conditions
	 */
	@SuppressWarnings("static-access")
	public boolean checkDateDefinationCondition(String date, String conditions) {
		// Starts true, so a null date, empty conditions or an unknown keyword all pass. Both dates
		// are parsed or built without a time part, so the comparisons run by whole days.
		boolean msgTag = true;

		if (date != null && conditions != null && conditions.length() > 0) {
			Date reqDate;

			try {
				reqDate = _dateFormatter.parse(date);
				if (reqDate == null || conditions == null) {
					return false;
				}

				Date currentDate = getDateWithoutTimeInMillisecond();

				switch (conditions.toLowerCase().trim().toString()) {
				case "past":

					// Valid only when today is after the date, so yesterday passes and today
					// fails.
					if (currentDate.compareTo(reqDate) != 1
							|| isDateAreEquals(currentDate, reqDate)) {
						msgTag = false;
					}
					break;

				case "current":
					currentDate.compareTo(reqDate);

					if (!isDateAreEquals(currentDate, reqDate)) {
						msgTag = false;
					}
					break;

				// Valid only when the date is after today; the equality test also rejects today.
				case "future":
					if (currentDate.compareTo(reqDate) != -1
							|| isDateAreEquals(currentDate, reqDate)) {
						msgTag = false;
					}
					break;

				case "pastcurrent":
					if (currentDate.compareTo(reqDate) == 1
							|| isDateAreEquals(currentDate, reqDate)) {
						// Do Nothing
					} else {
						msgTag = false;
					}
					break;
				case "currentfuture":

					if (currentDate.compareTo(reqDate) == -1
							|| isDateAreEquals(currentDate, reqDate)) {
						// Do Nothing
					} else {
						msgTag = false;
					}
					break;
				// Same test as pastcurrent; the minval offset is applied only through the picker's
				// max date.
				case "pastcustom":
					if (currentDate.compareTo(reqDate) == 1
							|| isDateAreEquals(currentDate, reqDate)) {
						// Do Nothing
					} else {
						msgTag = false;
					}
					break;

				// Same test as future; the maxval offset is applied only through the picker's min
				// date.
				case "futurecustom":
					if (currentDate.compareTo(reqDate) != -1
							|| isDateAreEquals(currentDate, reqDate)) {
						msgTag = false;
					}

					break;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				msgTag = false;
			} catch (Exception ex) {
				ex.printStackTrace();
				msgTag = false;
			}

		}

		return msgTag;
	}

	/**
	 * Turns picker fields into display text by way of the fixed pattern. For example, day 3, month
	 * 7, year 2024 becomes "03/07/2024" and is then reformatted in the display format. Returns
	 * null only when that parse fails.
	 */
	private String getDateString(int day, int month, int year) {
		String _dateStr = String.format("%02d", day) + "/"
				+ String.format("%02d", month) + "/"
				+ String.format("%04d", year);

		Date _date = new Date();

		try {
			_date = _internalDateFormatter.parse(_dateStr);
		} catch (ParseException e) {
			return null;
		}

		return _dateFormatter.format(_date);
	}

	/**
	 * Empty or unparseable text leaves the picker as it is. When called from the watcher, the flag
	 * is already set, so the onDateChanged fired by updateDate returns at once.
	 */
	private void setPickerDate(String dateStr) {
		try {
			if (dateStr.length() > 0) {
				Date _date = _dateFormatter.parse(dateStr);
				Calendar _cal = Calendar.getInstance();
				_cal.setTime(_date);

				_datePicker.updateDate(_cal.get(Calendar.YEAR), _cal.get(Calendar.MONTH), _cal.get(Calendar.DATE));
			}
		} catch (ParseException e) {
			// Unparseable text leaves the picker unchanged
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The context must be an Activity; the keyboard is hidden only if some view has focus.
		Activity mActivity = (Activity) (_context);

		View mView = mActivity.getCurrentFocus();

		if (mView != null) {
			InputMethodManager mManager = (InputMethodManager) _context
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			mManager.hideSoftInputFromWindow(mView.getWindowToken(), 0);

		}
	}
}
