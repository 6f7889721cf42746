package com.evveza.corelib.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evveza.corelib.fragements.TabsFragment;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.pojoclasses.Fields;

/**
 * Check box of a "checkbox" field: ticked when the stored value is "Y". Each tap stores "Y" or "N"
 * and notifies the fragment, like the other controls. setFrgamentObject must run before the
 * Fields tag is set.
 */
public class CustomCheckBox extends CheckBox implements CompoundButton.OnCheckedChangeListener {

    public TabsFragment eventCaller = null;

    private Fields mField = null;
    private String uid = null;
    private String screenId = null;
    private String gridId = null;
    private String gridSeq = null;
    private String tabSeq = null;
    private String childTabSeq = null;

    public CustomCheckBox(Context context) {
        super(context);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keys come from the given TabsFragment, else from the one shown last.
     */
    public void setFrgamentObject(Fragment fragment) {
        if (fragment instanceof TabsFragment)
            this.eventCaller = (TabsFragment) fragment;
        else
            this.eventCaller = TabsFragment._instance;

        if (eventCaller != null) {
            uid = eventCaller.uid;
            screenId = eventCaller.screenID;
            gridId = eventCaller.grid_id;
            gridSeq = eventCaller.grid_seq;
            tabSeq = eventCaller._tabSeq;
            childTabSeq = eventCaller._subtabSeq;
        }
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        if (tag instanceof Fields) {
            mField = (Fields) tag;
            String value = ScreenConfigHandler.getInstance().getFieldValue(uid, mField.getId(), gridId, gridSeq, tabSeq, childTabSeq);
            setOnCheckedChangeListener(null);
            setChecked("Y".equalsIgnoreCase(value));
            setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ScreenConfigHandler.getInstance().setFieldValue(uid, screenId, mField.getId(), isChecked ? "Y" : "N",
                mField.getAlias(), gridId, gridSeq, tabSeq, childTabSeq);
        if (eventCaller != null) {
            eventCaller.onChange(mField);
        }
    }
}
