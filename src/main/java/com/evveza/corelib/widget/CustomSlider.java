/*
 * Pairs a numeric EditText with a SeekBar, keeps them in step in both directions, and binds them
 * to a screen field stored through ScreenConfigHandler. setFrgamentObject supplies the lookup keys
 * and the change listener, and setTag with a Fields object loads the stored value into the
 * SeekBar. Slider and text changes both save the SeekBar progress and may notify the fragment. The
 * _calledByOtherListener flag stops each side's update from re-entering the other. The value
 * mapping uses a minimum of 0, an interval of 1 and no decimals, so progress and the displayed
 * number are equal.
 */
package com.evveza.corelib.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.TabsFragment;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.pojoclasses.Fields;

public class CustomSlider extends LinearLayout implements
        SeekBar.OnSeekBarChangeListener, View.OnFocusChangeListener {

    private String uid = null;
    private EditText _numberText = null;
    private TextView _maxText = null;
    private SeekBar _seekBar = null;
    private View _view = null;
    private String _id = "";
    private String applicationId = "";
    private String applicantId = "";
    private String tabId = "";
    private String tabSeq = "0";
    private String childTabid = "";
    private String childTabSeq = "0";
    private String screenId = "";
    private String _dataType = "";
    private String _value = "";
    private String _len = "";
    private String _error = "";
    private String gridId = "";
    private String gridSeq = "";
    private String value = "";

    /**
     * Raised while one widget updates the other, so the receiving listener returns early instead
     * of echoing back.
     */
    private boolean _calledByOtherListener = false;

    private Context context;

    /**
     * Set only by setFrgamentObject. While it is null, changes are still saved but no fragment is
     * notified.
     */
    public TabsFragment eventCaller = null;

    /**
     * Field definition taken from the tag. getDataType and saveDataAndRefresh dereference it, so a
     * Fields tag must be set before the slider moves or text is typed.
     */
    private Fields mField = null;

    public CustomSlider(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
    }

    public CustomSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout();
    }

    public CustomSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflateLayout();
    }

    public CustomSlider(Context context, AttributeSet attrs, int defStyle, int defStyleResource) {
        super(context, attrs, defStyle, defStyleResource);
        this.context = context;
        inflateLayout();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (_calledByOtherListener) {
            return;
        }

        // A float type only changes how the number is printed: progress 12 shows as 12.0.
        if (getDataType().equalsIgnoreCase("float")) {
            float val = getFloatValue(progress);
            _calledByOtherListener = true;
            _numberText.setText(String.valueOf(val));
            _calledByOtherListener = false;
        } else {
            int val = getIntValue(progress);
            _calledByOtherListener = true;
            _numberText.setText(String.valueOf(val));
            _calledByOtherListener = false;
        }

        // Saves the progress rather than the text. Only user drags notify the fragment, so
        // progress set by setDataToView is stored but not reported.
        saveDataAndRefresh();
        if (fromUser && eventCaller != null) {
            eventCaller.onChange(mField);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private int getDecimalDigits() {
        return 0;
    }

    private int getInterval() {
        return 1;
    }

    private int getMin() {
        return 0;
    }

    /**
     * Computes min/10^d + progress*interval/10^d. With the current constants, progress 37 gives 0
     * + 0 + 37 = 37.0.
     */
    private float getFloatValue(int progress) {
        int min = getMin();
        int decimalDigits = getDecimalDigits();

        int inc = getInterval();

        return 0 + ((1.0f * min) / (int) (Math.pow(10, decimalDigits))) + ((1.0f * progress) * inc / (int) (Math.pow(10, decimalDigits)));
    }

    private int getIntValue(int progress) {
        int min = getMin();
        int decimalDigits = getDecimalDigits();

        int inc = getInterval();

        // Same formula as getFloatValue, truncated to int.
        return (int) (0 + ((1.0f * min) / (int) (Math.pow(10, decimalDigits))) + ((1.0f * progress) * inc / (int) (Math.pow(10, decimalDigits))));
    }

    private void inflateLayout() {
        setOrientation(LinearLayout.HORIZONTAL);
        setFitsSystemWindows(true);
        LinearLayout.LayoutParams param = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(param);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        _view = inflater.inflate(R.layout.custom_slider, null, false);

        _numberText = (EditText) _view.findViewById(R.id.tv_number);
        _seekBar = (SeekBar) _view.findViewById(R.id.seekBar_number_slider);

        addView(_view);

        _view.setFitsSystemWindows(true);
        LinearLayout.LayoutParams param1 = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        _view.setLayoutParams(param1);

        // Set before the watcher is attached, so this initial text does not run the watcher while
        // mField is still null.
        _numberText.setText(String.valueOf(_seekBar.getProgress()));

        _numberText.addTextChangedListener(new TextWatcher() {
            @Override

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (_calledByOtherListener) {
                    return;
                }
                String str = _numberText.getText().toString();
                Integer progress = null;

                try {
                    // Float text is truncated toward zero, so 12.7 moves the bar to 12.
                    // Unparseable text, such as an empty field, leaves the bar and the stored
                    // value alone.
                    if (getDataType().equalsIgnoreCase("float")) {
                        float tmp = Float.parseFloat(str);
                        progress = (int) tmp;
                    } else {
                        progress = Integer.parseInt(str);
                    }

                } catch (NumberFormatException e) {

                }

                if (progress != null) {
                    int decimal = getDecimalDigits();
                    int d = (int) (Math.pow(10, decimal));

                    int min = getMin();
                    int inc = getInterval();

                    // The flag is raised before setProgress so onProgressChanged returns early and
                    // does not rewrite the text being typed; the save is done here instead.
                    _calledByOtherListener = true;
                    // Inverse of getIntValue, (value - min)/10^d/interval, which returns the value
                    // unchanged with the current constants.
                    progress = (int) (((progress - (1.0f * min)) / d) / inc);

                    _seekBar.setProgress(progress);
                    saveDataAndRefresh();
                    _calledByOtherListener = false;
                    // Unlike slider moves, every parsed text edit notifies the fragment.
                    if (eventCaller != null) {
                        eventCaller.onChange(mField);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        _seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void setTag(final Object tag) {
        super.setTag(tag);
        // Each tag change reloads the stored value, using whatever keys setFrgamentObject has set
        // by then.
        performDataConfig(-1, tag);
    }

    @Override
    public void setTag(int key, Object tag) {
        // The tag is stored under its key and the key also reaches performDataConfig.
        super.setTag(key, tag);
        performDataConfig(key, tag);
    }

    private void performDataConfig(int viewKey, Object tag) {
        // A non-Fields tag keeps the previously bound field and still reloads its value.
        if (tag instanceof Fields) {
            mField = (Fields) tag;
        }

        if (mField != null) {
            _id = mField.getId();
            value = ScreenConfigHandler.getInstance().getFieldValue(uid, _id, gridId, gridSeq, tabSeq, childTabSeq);
        }
        setDataToView();
    }

    private void setDataToView() {
        int myNum = 0;
        try {
            // Only whole-number values move the bar; a missing or non-integer value leaves it
            // where it is. Moving it runs onProgressChanged, which writes the text and saves the
            // value back.
            myNum = Integer.parseInt(value);
            _seekBar.setProgress(myNum);
        } catch (NumberFormatException nfe) {
        }

    }

    private void saveDataAndRefresh() {
        // Stores the raw progress as text under the field's id and alias, keyed by the same uid,
        // grid and tab sequences used for loading.
        String value = _seekBar.getProgress() + "";
        ScreenConfigHandler.getInstance().setFieldValue(uid, screenId, _id, value, mField.getAlias(), gridId, gridSeq, tabSeq, childTabSeq);
    }

    private String getDataType() {
        return mField.getType();
    }

    /**
     * performDataConfig loads with these keys, so this must run before setTag for the load to read
     * this fragment's value. Fragments that are not TabsFragment are ignored.
     */
    public void setFrgamentObject(Fragment mFragment) {
        if (mFragment instanceof TabsFragment) {
            eventCaller = (TabsFragment) mFragment;
            uid = eventCaller.uid;
            screenId = eventCaller.screenID;
            tabId = eventCaller.tabID;
            tabSeq = eventCaller._tabSeq;
            childTabid = eventCaller.subtabID;
            childTabSeq = eventCaller._subtabSeq;
            gridId = eventCaller.grid_id;
            gridSeq = eventCaller.grid_seq;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Requires context to be an Activity. Hides the keyboard for v whenever some view in the
        // activity has focus.
        if (((Activity) context).getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

}
