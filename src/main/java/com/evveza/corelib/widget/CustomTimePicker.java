/*
 * Shows a dialog in which a typed time field and a TimePicker's wheels stay in step, then copies
 * the chosen time into a caller's EditText. Call setValues before alertTimePicker, since the clear
 * button uses the font setValues loads. Times pass between the controls as text in the app's
 * TIME_FORMAT pattern, built from a zero-padded 24-hour string. The _manualTextChanged flag stops
 * each control's listener from echoing the other's update back, and onDismiss hides the soft
 * keyboard.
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
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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

public class CustomTimePicker implements TimePicker.OnTimeChangedListener, DialogInterface.OnDismissListener
{
	private static DateFormat _internalDateFormatter = new SimpleDateFormat ("HH:mm");
	/**
	 * The display pattern is read once, when the class initialises, so later changes to the
	 * TIME_FORMAT parameter don't reach this shared formatter.
	 */
	private static DateFormat _dateFormatter = new SimpleDateFormat (AppConstants.getParamString (AppConstants.GlobalParamEnum.TIME_FORMAT));
	private Context   _context = null;
	private EditText  _callerText = null;
	private EditText  _timeText = null;
	private TimePicker _timePicker = null;
	/**
	 * True while code, not the user, writes into one control; the other control's listener sees it
	 * and skips, so wheel and text changes don't keep triggering each other.
	 */
	private boolean    _manualTextChanged = false;
	/**
	 * Set by the clear icon, so Set hands the caller an empty value instead of the picker's time.
	 */
	private boolean    _timeCleared = false;
	private AlertDialog _dialog = null;
	private Typeface    _fontAwesomeFont;

	public CustomTimePicker (Context context)
	{
		_context = context;
		// Changes the process-wide default locale, not just this picker's; the static formatters
		// already exist when this first runs, because the class initialises before its first
		// constructor body.
		Locale.setDefault(CommonUtils.getLocale());
	}

	/**
	 * The caller field may be null: the dialog then starts from the picker's own time and Set
	 * writes nothing back.
	 */
	public void setValues (EditText callerText)
	{
		_callerText = callerText;
		_fontAwesomeFont = Typeface.createFromAsset(_context.getAssets(), "fonticon.ttf");

	}

	/**
	 * Copies a wheel change into the text field, so hour 9 and minute 5 become "09:05" in the
	 * display pattern; skipped when the text watcher moved the wheel.
	 */
	@Override
	public void onTimeChanged (TimePicker timePicker, int hour, int minute)
	{
		if (!_manualTextChanged)
		{
			String timeStr = getTimeString (hour, minute);
			if (timeStr != null)
			{
				_manualTextChanged = true;
				_timeText.setText (timeStr);
				_manualTextChanged =  false;
			}
		}
	}

	public void alertTimePicker()
	{
		if (_context == null) return;
		_timeCleared = false;
		LayoutInflater inflater = (LayoutInflater) _context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate (R.layout.time_picker, null, false);

		_timeText = v.findViewById (R.id.edt_time);
		_timeText.setInputType (InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		_timeText.addTextChangedListener (new TextWatcher() {
			@Override
			public void afterTextChanged (Editable editable)
			{
				// Runs on every edit; text that doesn't parse yet leaves the wheels where they
				// are, because setPickerTime ignores parse failures.
				if (!_manualTextChanged)
				{
					_manualTextChanged = true;
					setPickerTime (editable.toString());
					_manualTextChanged =  false;
				}
			}

			@Override
			public void beforeTextChanged (CharSequence charSequence, int i, int i1, int i2)
			{}

			@Override
			public void onTextChanged (CharSequence charSequence, int i, int i1, int i2)
			{}
		});

		_timePicker = (TimePicker) v.findViewById (R.id.myTimePicker);
		_timePicker.setOnTimeChangedListener (this);

		final Button button = (Button) v.findViewById (R.id.btn_set_time);

		final TextView textClearTime = (TextView)v.findViewById (R.id.time_clear_all);
		textClearTime.setTypeface(_fontAwesomeFont);
		textClearTime.setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick (View view)
			{
				// The empty text fails to parse in the watcher, so the wheels keep their time
				// while the flag tells Set to return empty.
				_timeCleared = true;
				_timeText.setText("");
			}
		});

		if (_callerText != null)
		{
			_timeText.setText (_callerText.getText());
			_timeText.selectAll();
			setPickerTime (_callerText.getText().toString());
		}

		// Recolour the selection divider and the wheel text of the picker's number pickers via reflection
		if (_timePicker.getChildCount () > 0)
		{
			// These casts assume the picker's first child is a LinearLayout and, for index 0, that
			// its first child is one too; children there that aren't NumberPickers are skipped by
			// the ClassCastException catch.
			LinearLayout firstRow = (LinearLayout)_timePicker.getChildAt (0);
			if (firstRow.getChildCount() > 0)
			{
				int rowCount = firstRow.getChildCount();

				for (int rownum = 0; rownum < rowCount; rownum++)
				{
					if (rownum == 0)
					{
						LinearLayout container = (LinearLayout) firstRow.getChildAt (rownum);
						int containerCount = container.getChildCount();

						if (containerCount > 0)
						{
							for (int j = 0; j < containerCount; j++)
							{
								NumberPicker childPicker = null;
								try
								{
									childPicker = (NumberPicker) container.getChildAt (j);
								}
								catch (ClassCastException cce)
								{
									continue;
								}

								// Looks for the divider among NumberPicker's own declared fields
								// by name; if none matches, the divider stays unchanged, and a
								// failed set is only printed.
								Field[] pickerFields = NumberPicker.class.getDeclaredFields();
								for (Field pf : pickerFields)
								{
									if (pf.getName().equals("mSelectionDivider"))
									{
										pf.setAccessible(true);
										try
										{
											pf.set(childPicker, new ColorDrawable (Color.parseColor("#0062c7")));
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
										break;
									}
								}

								int numChildren = childPicker.getChildCount();

								for (int t = 0; t < numChildren; t++)
								{
									View view = childPicker.getChildAt (t);
									if (view instanceof EditText)
									{
										try
										{
											// Looked up on the runtime class, so a subclass that
											// doesn't declare the field throws
											// NoSuchFieldException, caught below; wheel paint and
											// centre text share one colour.
											Field selectorWheelPaintField = childPicker.getClass().getDeclaredField("mSelectorWheelPaint");
											selectorWheelPaintField.setAccessible(true);
											((Paint)selectorWheelPaintField.get(childPicker)).setColor (Color.parseColor("#323e48"));
											((EditText)view).setTextColor (Color.parseColor("#323e48"));
											childPicker.invalidate();
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
									}
								}
							}
						}
					}
					else
					{
						// Every index after 0 restyles the firstRow child at that index when it
						// is a NumberPicker.
						NumberPicker childPicker = null;
						if ((firstRow.getChildAt (rownum) != null) && (firstRow.getChildAt (rownum) instanceof NumberPicker))
							childPicker = (NumberPicker) firstRow.getChildAt (rownum);   // need to see if the order of min, hr and am/pm could change from 0,1 and 2

						if (childPicker != null)
						{
							Field[] pickerFields = NumberPicker.class.getDeclaredFields();
							for (Field pf : pickerFields)
							{
								if (pf.getName().equals("mSelectionDivider"))
								{
									pf.setAccessible(true);
									try
									{
										pf.set(childPicker, new ColorDrawable (Color.parseColor("#0062c7")));
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
									break;
								}
							}

							int numChildren = childPicker.getChildCount();

							for (int t = 0; t < numChildren; t++)
							{
								View view = childPicker.getChildAt (t);
								if (view instanceof EditText)
								{
									try
									{
										Field selectorWheelPaintField = childPicker.getClass().getDeclaredField("mSelectorWheelPaint");
										selectorWheelPaintField.setAccessible(true);
										((Paint)selectorWheelPaintField.get(childPicker)).setColor (Color.parseColor("#323e48"));
										((EditText)view).setTextColor (Color.parseColor("#323e48"));
										childPicker.invalidate();
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder (_context);
		builder.setView (v);
		if (_dialog != null)
		{
			if (_dialog.isShowing())
				_dialog.dismiss();
		}
		// getWindow is called after show, once the dialog has its window.
		_dialog = builder.show();
		_dialog.setOnDismissListener (this);
		_dialog.getWindow().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));

		button.setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick (View view)
			{
				int hour, minute;

				if (Build.VERSION.SDK_INT >= 23)
				{
					hour = _timePicker.getHour();
					minute = _timePicker.getMinute();
				}
				else
				{
					hour = _timePicker.getCurrentHour();
					minute = _timePicker.getCurrentMinute();
				}
				String timeStr = getTimeString (hour, minute);
				// The picker's time replaces the text unless the user cleared it and left it
				// empty: clear then Set gives the caller an empty string; clear, type a parsable
				// time, then Set writes the picker's time, already moved to it.
				if (timeStr != null && (!_timeCleared || _timeText.getText().length() > 0))
					_timeText.setText (timeStr);

				if (_callerText != null)
					_callerText.setText (_timeText.getText());

				_dialog.dismiss();
			}
		});
	}

	/**
	 * Builds "HH:mm" text, parses it with the internal formatter and formats the Date in the
	 * display pattern; returns null only if that parse fails, and callers then leave the text
	 * unchanged.
	 */
	private static String getTimeString (int hour, int minute)
	{
		String min = "";
		Date dt = new Date();

		min = String.format ("%02d", hour) + ":" + String.format ("%02d", minute);

		try
		{
			dt = _internalDateFormatter.parse (min);
		}
		catch (ParseException e)
		{
			return null;
		}

		return _dateFormatter.format (dt);
	}

	private void setPickerTime (String timeStr)
	{
		try
		{
			// Reads hour of day and minute through a Calendar in the default time zone; setting
			// the wheels fires onTimeChanged, which the watcher's flag silences when the watcher
			// is the caller.
			Date dt = _dateFormatter.parse (timeStr);
			Calendar cal = Calendar.getInstance();
			cal.setTime (dt);
			if (Build.VERSION.SDK_INT >= 23)
			{
				_timePicker.setHour (cal.get (Calendar.HOUR_OF_DAY));
				_timePicker.setMinute (cal.get (Calendar.MINUTE));
			}
			else
			{
				_timePicker.setCurrentHour (cal.get (Calendar.HOUR_OF_DAY));
				_timePicker.setCurrentMinute (cal.get (Calendar.MINUTE));
			}
		}
		catch (ParseException e)
		{
		}
	}

	@Override
	public void onDismiss (DialogInterface dialogInterface)
	{
		// The cast requires the constructor's context to be an Activity; nothing happens when no
		// view holds focus.
		View view = ((Activity) _context).getCurrentFocus();
		if (view != null)
		{
			InputMethodManager imm = (InputMethodManager) _context.getSystemService (Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow (view.getWindowToken(), 0);
		}
	}
}
