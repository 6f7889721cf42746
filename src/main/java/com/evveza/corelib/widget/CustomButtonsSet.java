/*
 * Shows a field's master entries as buttons wrapped into horizontal rows and keeps the selected
 * codes as a comma-separated value in ScreenConfigHandler. setFrgamentObject copies the screen,
 * tab and grid identifiers from a TabsFragment. Setting a Fields object as the tag loads its
 * stored value, and setButtons builds the rows and marks the stored or default codes. A click
 * toggles one code (or replaces the selection in single-select mode), writes the joined value back
 * and calls the fragment's onChange. The identifiers should be copied before setTag and
 * setButtons, because every value lookup and write is keyed by them.
 */
package com.evveza.corelib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.TabsFragment;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.pojoclasses.Fields;
import com.evveza.corelib.webservices.Masters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * All the custom button should be added in the container and its foreign key
 */
public class CustomButtonsSet extends LinearLayout implements View.OnClickListener {
	private View _view = null;
	private String _id = "", tabId = "", childTabid = "",
			screenId = "", dataType = "", len = "", error = "",
			gridId = "";
	String uid = null;
	private String value = "";
	private Fields mField = null;
	private boolean _isMultiselect = false;
	private String gridSeq = "";
	/**
	 * "-1" is the tab and sub-tab sequence used until a TabsFragment supplies real ones.
	 */
	private String tabSeq = "-1";
	private String childTabSeq = "-1";
	public TabsFragment eventCaller = null;

	public CustomButtonsSet(Context context) {
		super(context);
		inflateLayout();
	}

	public CustomButtonsSet(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout();
	}

	public CustomButtonsSet(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflateLayout();
	}

	private void inflateLayout() {
		setFitsSystemWindows(true);
	}

	public void setButtons(boolean isMultiSelect, int availWidth) {
		_isMultiselect = isMultiSelect;

		// The button list comes from the tag's master, so without a tag nothing is rebuilt and the
		// old buttons stay.
		if (getTag() == null)
			return;

		for (int i = getChildCount() - 1; i >= 0; i--) {
			removeView(getChildAt(i));
		}
		try {
			// A tag that is not a Fields throws here, after the old buttons are removed; the catch
			// below then leaves the view empty.
			Fields field = (Fields) getTag();

			String[] values = new String[] {};
			value = ScreenConfigHandler.getInstance().getFieldValue(uid, _id,
					gridId, gridSeq, tabSeq, childTabSeq);
			if (value != null && value.length() > 0) {
				values = value.split(",");
			} else if (mField.getDefaultval() != null
					&& mField.getDefaultval().length() > 0) {
				values = new String[] { mField.getDefaultval() };
				// Writes the default back so the store holds the same selection the buttons show.
				ScreenConfigHandler.getInstance().setFieldValue(uid, screenId,
						_id, mField.getDefaultval(), mField.getAlias(), gridId,
						gridSeq, tabSeq, childTabSeq);
			}
			ArrayList<Masters> list = ScreenConfigHandler.getInstance()
					.getMasters(field.getMaster());
			LinearLayout parent = new LinearLayout(getContext());
			parent.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			parent.setOrientation(LinearLayout.HORIZONTAL);
			addView(parent);
			int measuredWidth = 0;
			for (Masters master : list) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.custom_button_set, null,
						false);
				Button button = (Button) view.findViewById(R.id.tv_button);
				button.setOnClickListener(this);
				// Buttons are disabled when the field's display flag is "Y", compared
				// case-insensitively.
				button.setEnabled(!"Y".equalsIgnoreCase(field.getDisplay()));
				button.setText(master.description);
				button.setTag(master.code);

				boolean isSelected = false;
				for (String val : values) {
					if (val.equalsIgnoreCase(master.code)) {
						isSelected = true;
						break;
					}
				}

				// Measuring with 0, an unspecified spec, gives the button's natural width for the
				// wrapping test.
				button.measure(0, 0);
				int w = button.getMeasuredWidth();
				// Starts a new row when the button would reach availWidth. Example: availWidth 300
				// and widths 120, 120, 120 put two buttons in the first row (240) and the third in
				// a new row, whose count restarts at 120. A first button at least availWidth wide
				// leaves the first row empty.
				if ((measuredWidth + w) >= availWidth) {
					parent = new LinearLayout(getContext());
					parent.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					parent.setOrientation(LinearLayout.HORIZONTAL);
					addView(parent);
					parent.addView(button);
					measuredWidth = 0;
				} else {
					parent.addView(button);
				}
				measuredWidth += w;

				setButtonColor(button, isSelected);
			}
		} catch (ClassCastException e) {

		}
	}
	
	@SuppressWarnings("deprecation")
	private void setButtonColor(Button appviotBtn, boolean isSelected) {
		if (isSelected) {
			appviotBtn.setBackgroundResource(R.drawable.option_button_selected);

			Drawable dImg = ResourcesCompat.getDrawable(getResources(),
					R.drawable.click_sign_arrow, null);
			dImg.setBounds(0, 0, (int) (dImg.getIntrinsicWidth() * 0.75),
					(int) (dImg.getIntrinsicHeight() * 0.75));
			appviotBtn.setCompoundDrawablesWithIntrinsicBounds(null, null,
					new ScaleDrawable(dImg, Gravity.NO_GRAVITY, 20, 20)
							.getDrawable(), null);
		} else {
			appviotBtn.setBackgroundResource(R.drawable.option_button_bg);
			appviotBtn.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
		}
	}

	@Override
	public void setTag(final Object tag) {
		super.setTag(tag);
		// Routes through the keyed overload so both setTag variants run performDataConfig.
		setTag(-1, tag);
	}

	@Override
	public void setTag(int key, Object tag) {
		// Stores the object as the plain tag, not under the key, so getTag() returns it; the key
		// only reaches performDataConfig.
		super.setTag(tag);
		performDataConfig(key, tag);
	}

	private void performDataConfig(int eventype, Object tag) {
		// A tag that is not a Fields keeps the previous mField.
		if (tag instanceof Fields) {
			mField = (Fields) tag;
		}
		if (mField != null) {
			_id = mField.getId();
			dataType = mField.getType();

			value = ScreenConfigHandler.getInstance().getFieldValue(uid, _id, gridId,
					gridSeq, tabSeq, childTabSeq);
		}
		setDataToView();

	}

	private void setDataToView() {

	}
	
	

	private void saveDataAndRefresh() {
		ScreenConfigHandler.getInstance().setFieldValue(uid, screenId, _id,
				value, mField.getAlias(), gridId, gridSeq, tabSeq, childTabSeq);
	}

	@Override
	public void onClick(View v) {
		if (getTag() == null)
			return;

		Fields f = (Fields) getTag();

		String key = v.getTag() != null ? (String) v.getTag() : "";
		if (key.isEmpty())
			return;

		boolean isSelected = false;
		int childCount = getChildCount();

		// In single-select mode every button in every row is cleared first; each child of this
		// layout is expected to be a row LinearLayout holding only Buttons.
		if (!_isMultiselect) {

			for (int i = 0; i < childCount; i++) {
				LinearLayout parent = (LinearLayout) getChildAt(i);
				for (int j = parent.getChildCount() - 1; j >= 0; j--) {
					Button button = (Button) parent.getChildAt(j);
					setButtonColor(button, false);
				}
			}
		}

		// Prepare Value
		value = value != null ? value : "";
		String[] values = value.isEmpty() ? new String[0] : value.split(",");
		ArrayList<String> vaulesList = new ArrayList<String>(
				Arrays.asList(values));
		int position = -1;
		// position ends at the index of the matching code; it matters only when isSelected is
		// true.
		for (String value : vaulesList) {
			position++;
			if (value.equalsIgnoreCase(key)) {
				isSelected = true;
				break;
			}
		}

		// In single-select mode the list is emptied before the toggle. Example: value "A" and a
		// click on B gives "B"; a click on A gives "" because the removal check fails on the empty
		// list and the button is just cleared.
		if (!_isMultiselect)
			vaulesList.clear();

		if (isSelected) {
			if (position >= 0 && position < vaulesList.size())
				vaulesList.remove(position);
			setButtonColor((Button) v, false);
		} else {
			// In multi-select mode, value "A,B" becomes "A" on a click on B and "A,B,C" on a click
			// on C.
			vaulesList.add(key);
			setButtonColor((Button) v, true);
		}

		String joinedvalue = TextUtils.join(",", vaulesList);
		value = joinedvalue;
		// Update the Value DB
		saveDataAndRefresh();
		// Requires setFrgamentObject to have been given a TabsFragment; otherwise eventCaller is
		// null.
		eventCaller.onChange(mField);

	}

	public void setFrgamentObject(Fragment fragment) {

		// Other fragment types leave the identifiers and eventCaller unchanged.
		if (fragment instanceof TabsFragment) {
			eventCaller = (TabsFragment) fragment;

			uid = ((TabsFragment) fragment).uid;
			screenId = ((TabsFragment) fragment).screenID;
			tabId = ((TabsFragment) fragment).tabID;
			tabSeq = ((TabsFragment) fragment)._tabSeq;
			childTabid = ((TabsFragment) fragment).subtabID;
			childTabSeq = ((TabsFragment) fragment)._subtabSeq;
			gridId = ((TabsFragment) fragment).grid_id;
			gridSeq = ((TabsFragment) fragment).grid_seq;

		}
	}

}
