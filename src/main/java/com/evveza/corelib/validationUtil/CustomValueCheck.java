package com.evveza.corelib.validationUtil;

import android.content.Context;

import com.evveza.corelib.activity.R;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.pojoclasses.Fields;
import com.evveza.corelib.pojoclasses.Sections;
import com.evveza.corelib.pojoclasses.SubTabs;
import com.evveza.corelib.pojoclasses.Tabs;
import com.evveza.corelib.utilityclasses.ScriptEvaluator;
import com.evveza.corelib.utils.CommonUtils;

import java.util.List;

/**
 * Checks the custom value expressions of every visible field on a screen. Each failure adds one to
 * count and is written to the screen's error list.
 */
public class CustomValueCheck {

    /**
     * Nothing in this class resets count, so it keeps adding up over calls on the same instance.
     * Use a new instance for a fresh result.
     */
    public int count = 0;

    private ScriptEvaluator scriptEvaluator = null;
    private Context context = null;

    public CustomValueCheck(Context context) {
        this.context = context;
    }

    /**
     * This method is used to check the custom value expressions of all the fields
     *
     * @param uid       unique id of application
     * @param screenKey key of screen
     * @return all custom value expressions are satisfied or not
     */
    public boolean isCustomValueExpressionChecked(String uid, String screenKey) {
        List<Tabs> tabList = ScreenConfigHandler.getInstance().getTabs(screenKey);
        for (Tabs tabs : tabList) {
            // A repeating tab is checked once per stored item, with index "0", "1" and so on. A
            // plain tab uses index "-1". A repeating tab with no items checks nothing.
            if (tabs.getRepeattemplate() != null && !tabs.getRepeattemplate().equals("")) {

                int tabItemCount = ScreenConfigHandler.getInstance().getTabCount(uid, tabs.getId());
                for (int itemIndex = 0; itemIndex < tabItemCount; itemIndex++) {
                    iterateTabs(context, tabs, uid, "" + itemIndex);
                }
            } else {
                iterateTabs(context, tabs, uid, "-1");
            }
        }

        // True only when no failure was counted by this call or by any earlier call on this
        // instance.
        return count == 0 ? true : false;
    }

    /**
     * @param context   context of the class
     * @param tabs      tab object
     * @param uid       unique id of application
     * @param tabsIndex indexwise tab
     */
    private void iterateTabs(Context context, Tabs tabs, String uid, String tabsIndex) {
        boolean tabErrorAdded = false;
        for (final SubTabs subTabs : tabs.getSubtabs()) {

          // Hidden subtabs are skipped entirely, so any errors already recorded for them stay in
          // the list.
          boolean isSubtabInvisible=CommonUtils.isInvisibleByDisplayWhenForSubtabs(subTabs,tabsIndex,uid);
            if (isSubtabInvisible)
                continue;
            if (subTabs.getRepeattemplate() != null && subTabs.getRepeattemplate().length() > 0) {

                int subTabItemCount = ScreenConfigHandler.getInstance().getSubTabCount(uid, tabs.getId(), tabsIndex, subTabs.getId());

                // A mandatory repeating subtab with no items counts as one failure. It is marked
                // under both the subtab key and the parent tab key "tabId~tabIndex".
                if (!subTabs.getRepeattemplate().isEmpty() && subTabs.getMandatory() != null && subTabs.getMandatory().equalsIgnoreCase("Y")) {

                    if (subTabItemCount == 0) {
                        count++;
                        ScreenConfigHandler.getInstance().getScreenData(uid).getErrorsList().put(tabs.getId() + "." + subTabs.getId() + "~" + tabsIndex + "~-1", subTabs.getName() + " " + context.getString(R.string.this_field_is_mandatory));       //adding errors to the list for subtab
                        ScreenConfigHandler.getInstance().getScreenData(uid).getErrorsList().put(tabs.getId() + "~" + tabsIndex, subTabs.getName() + " " + context.getString(R.string.this_field_is_mandatory));       //adding errors to the list for tabs
                        tabErrorAdded = true;
                    } else {
                        ScreenConfigHandler.getInstance().getScreenData(uid).getErrorsList().remove(tabs.getId() + "." + subTabs.getId() + "~" + tabsIndex + "~-1");       //removing errors from the list for subtab
                        if (!tabErrorAdded)
                            ScreenConfigHandler.getInstance().getScreenData(uid).getErrorsList().remove(tabs.getId() + "~" + tabsIndex);       //removing errors from the list for tabs
                    }

                } else {
                    if (!tabErrorAdded)
                        ScreenConfigHandler.getInstance().getScreenData(uid).getErrorsList().remove(tabs.getId() + "~" + tabsIndex);       //removing errors from the list for tabs
                }

                // Each subtab item uses index "0" to "n-1", and a non-repeating subtab uses "-1".
                for (int subTabIndex = 0; subTabIndex < subTabItemCount; subTabIndex++) {
                    iterateSubTabs(context, subTabs, uid, tabsIndex, "" + subTabIndex);
                }

            } else {
                iterateSubTabs(context, subTabs, uid, tabsIndex, "-1");
            }
        }
    }

    /**
     * @param context     context of the calling class
     * @param subTabs     subTab object
     * @param uid         unique id of application
     * @param tabsIndex   tab index of the item
     * @param subTabIndex subtab index of the item
     */
    public void iterateSubTabs(Context context, SubTabs subTabs, String uid, String tabsIndex, String subTabIndex) {

        for (Sections sections : subTabs.getSections()) {
            for (Fields fields : sections.getFields()) {

                // Hidden fields, fields with an action and buttons are not evaluated. Any error
                // stored under "fieldId~tabIndex~subTabIndex" for them is cleared.
                boolean isInvisible=CommonUtils.isInvisibleByDisplayWhenForFields(fields,tabsIndex,subTabIndex,uid);
                if (isInvisible){
                    ScreenConfigHandler.getInstance().getScreenData(uid).getErrorsList().remove(fields.getId() + "~" + tabsIndex + "~" + subTabIndex);       //removing errors from the list for subtab
                    continue;
                }
               else if (fields.getAction()!=null && fields.getAction().length()>0){
                    ScreenConfigHandler.getInstance().getScreenData(uid).getErrorsList().remove(fields.getId() + "~" + tabsIndex + "~" + subTabIndex);       //removing errors from the list for subtab
                    continue;
                }
                else if (fields.getType().equalsIgnoreCase("button")){
                    ScreenConfigHandler.getInstance().getScreenData(uid).getErrorsList().remove(fields.getId() + "~" + tabsIndex + "~" + subTabIndex);       //removing errors from the list for subtab
                    continue;
                }
                // Only fields with a non-empty custom expression are evaluated. A passing field
                // leaves the error list unchanged.
                if (fields.getCustomvalex() != null && fields.getCustomvalex().length() > 0 && fields.getCustomvalex()!="") {
                    boolean customValueChecked = isCustomValueCheckedbyTabs(context, uid, fields, tabsIndex, subTabIndex);
                    String fieldId[] = fields.getId().split("\\.");
                    if (!customValueChecked) {
                        // A failure is stored per item through saveTabItemError and also in the
                        // screen error list under the same key used for clearing above.
                        ScreenConfigHandler.getInstance().saveTabItemError(fields.getId(), uid, tabsIndex, subTabIndex, fields.getName() + " " + fields.getCustomvalexerror());

                        ScreenConfigHandler.getInstance().getScreenData(uid).getErrorsList().put(fields.getId() + "~" + tabsIndex + "~" + subTabIndex, fields.getName() + " " + fields.getCustomvalexerror());       //adding errors to the list for subtab
                        count++;
                    }
                }
            }
        }
    }


    /**
     * This method checks for the custom value and evaluates the script id
     *
     * @param context     context of the class
     * @param uid         unique app id
     * @param fields      field object
     * @param tabsIndex   tab index of field
     * @param subTabIndex subtab index of field
     * @return true when the field is empty or its custom value expression resolves
     */
    private boolean isCustomValueCheckedbyTabs(Context context, String uid, Fields fields, String tabsIndex, String subTabIndex) {

        // A new evaluator is built for each field checked, bound to this uid.
        scriptEvaluator = new ScriptEvaluator(uid);

        // A missing or empty value passes, so this check only judges fields that hold a value.
        if (ScreenConfigHandler.getInstance().getFieldValue(uid, fields.getId(), "", "", tabsIndex, subTabIndex) == null || ScreenConfigHandler.getInstance().getFieldValue(uid, fields.getId(), "", "", tabsIndex, subTabIndex).length() <= 0)
            return true;
        else if (scriptEvaluator.isExpressionResolved(fields.getCustomvalex(), tabsIndex, subTabIndex)) {
            return true;
        } else if (scriptEvaluator.isExpressionResolved(fields.getCustomvalex(), tabsIndex, subTabIndex))  //the expression is evaluated a second time before failing
            return true;
        else
            return false;
    }
}
