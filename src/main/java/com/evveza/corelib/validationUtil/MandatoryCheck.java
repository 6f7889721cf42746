package com.evveza.corelib.validationUtil;

import com.evveza.corelib.activity.R;
import com.evveza.corelib.app.BaseApplication;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.pojoclasses.Allocationbeans.SubTab;
import com.evveza.corelib.pojoclasses.Fields;
import com.evveza.corelib.pojoclasses.Sections;
import com.evveza.corelib.pojoclasses.SubTabs;
import com.evveza.corelib.pojoclasses.Tabs;
import com.evveza.corelib.utilityclasses.ScriptEvaluator;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.webservices.Applications;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts unfilled mandatory fields, and mandatory repeating tabs or subtabs with no items, and
 * records errors for them.
 */
public class MandatoryCheck {

    /**
     * Nothing in this class resets count, so it keeps adding up over calls on the same instance.
     */
    public int count = 0;

    /**
     * This method will work for subtab mandatory fields
     *
     * @param subTabs     subtab data object
     * @param uid         unique app id
     * @param tabsIndex   tab index of the mandatory field
     * @param subTabIndex subtab index of the mandatory field
     * @param sectionName id of the only section to check, or null for all sections
     */
    public void iterateSubTabs(SubTabs subTabs, String uid, String tabsIndex, String subTabIndex, String sectionName) {
        FieldValidation fieldValidation = new FieldValidation();
        for (Sections sections : subTabs.getSections()) {
            // A non-null sectionName restricts the check to the section with that id.
            if (sectionName != null) {
                if (!sections.getId().equals(sectionName)) {
                    continue;
                }
            }
            for (Fields fields : sections.getFields()) {
                boolean isInvisible = CommonUtils.isInvisibleByDisplayWhenForFields(fields, tabsIndex, subTabIndex, uid);
                if (isInvisible) {
                    ScreenConfigHandler.getInstance().getScreenData(uid).getErrorsList().remove(fields.getId() + "~" + tabsIndex + "~" + subTabIndex);       //removing errors from the list for subtab
                    continue;
                }
                // && binds tighter than ||. A field is mandatory when its flag is "Y", or when the
                // flag, passed as is (possibly null or "Y"), evaluates true as an expression.
                if (fields.getMandatory() != null && !"".equalsIgnoreCase(fields.getMandatory()) && fields.getMandatory().equalsIgnoreCase("Y") || CommonUtils.evaluateExpresion(uid, fields.getMandatory(), tabsIndex, subTabIndex)) {

                    // A filled field clears an earlier error.
                    boolean dataExist = isMandatoryFilledsByTabs(uid, fields, tabsIndex, subTabIndex);
                    if (!dataExist) {
                        count++;
                    }
                }
            }


        }

    }


    /**
     * @param tabs      tab object
     * @param uid       unique app id
     * @param tabsIndex index of the tab to be checked
     */
    private void iterateTabs(Tabs tabs, String uid, String tabsIndex) {
        ScriptEvaluator scriptEvaluator = new ScriptEvaluator(uid);
        boolean tabErrorAdded = false;
        for (SubTabs subTabs : tabs.getSubtabs()) {
            boolean isSubtabInvisible = CommonUtils.isInvisibleByDisplayWhenForSubtabs(subTabs, tabsIndex, uid);
            if (isSubtabInvisible) {
                continue;
            }
            int subTabItemCount = 0;
            if (subTabs.getRepeattemplate() != null && subTabs.getRepeattemplate().length() > 0) {
                subTabItemCount = ScreenConfigHandler.getInstance().getSubTabCount(uid, tabs.getId(), tabsIndex, subTabs.getId());
                // A subtab is mandatory when its flag is "Y" or its expression resolves with
                // subtab index "-1".
                if (!subTabs.getRepeattemplate().isEmpty() && (subTabs.getMandatory() != null && subTabs.getMandatory().equalsIgnoreCase("Y") || scriptEvaluator.isExpressionResolved(subTabs.getMandatory(), tabsIndex, "-1"))) {
                    if (subTabItemCount == 0) {
                        count++;
                        AppConstants.IS_ATLEAST_ONE_CARD_PRESENT = false;
                        // Example keys for tab "T1", subtab "S2", item 0: "T1.S2~0~-1" for the
                        // subtab and "T1~0" for the tab.
                        ScreenConfigHandler.getInstance().getScreenData(uid).getErrorsList().put(tabs.getId() + "." + subTabs.getId() + "~" + tabsIndex + "~" + "-1", subTabs.getName() + " " + BaseApplication.getInstance().getString(R.string.this_field_is_mandatory));       //adding errors to the list for subtab

                        ScreenConfigHandler.getInstance().getScreenData(uid).getErrorsList().put(tabs.getId() + "~" + tabsIndex, subTabs.getName() + " " + BaseApplication.getInstance().getString(R.string.this_field_is_mandatory));       //adding errors to the list for tabs
                        tabErrorAdded = true;
                    } else {
                        ScreenConfigHandler.getInstance().getScreenData(uid).getErrorsList().remove(tabs.getId() + "." + subTabs.getId() + "~" + tabsIndex + "~" + "-1");       //removing errors from the list for subtab
                        if (!tabErrorAdded)
                            ScreenConfigHandler.getInstance().getScreenData(uid).getErrorsList().remove(tabs.getId() + "~" + tabsIndex);       //removing errors from the list for tabs
                    }

                } else {
                    if (!tabErrorAdded)
                        ScreenConfigHandler.getInstance().getScreenData(uid).getErrorsList().remove(tabs.getId() + "~" + tabsIndex);       //removing errors from the list for tabs
                }
                // With no items, no field of the subtab is checked.
                for (int subTabIndex = 0; subTabIndex < subTabItemCount; subTabIndex++) {
                    iterateSubTabs(subTabs, uid, tabsIndex, "" + subTabIndex, null);
                }
            } else {
                iterateSubTabs(subTabs, uid, tabsIndex, "-1", null);
            }
            ScreenConfigHandler.getInstance().getScreenData(uid);
        }
    }


    /**
     * This method is used to check all the mandatory fields filled or not
     *
     * @param uid       unique app id
     * @param sitScreen key of screen
     * @return mandatory is filled or not
     */
    public boolean isMandatoryFieldsFilled(String uid, String sitScreen) {
        ScriptEvaluator scriptEvaluator = new ScriptEvaluator(uid);
        // The static flag is set at the start of every run and read in the return below. Other
        // code reading it sees the latest run's value.
        AppConstants.IS_ATLEAST_ONE_CARD_PRESENT = true;
        List<Tabs> tabList = ScreenConfigHandler.getInstance().getTabs(sitScreen);
        for (Tabs tabs : tabList) {
            if (tabs.getRepeattemplate() == null || tabs.getRepeattemplate().equals("")) {
                iterateTabs(tabs, uid, "-1");
            } else {
                int tabItemCount = ScreenConfigHandler.getInstance().getTabCount(uid, tabs.getId());
                // The tab-level mandatory expression is evaluated with indices "-1", "-1".
                if (tabs.getMandatory() != null && tabs.getMandatory().equalsIgnoreCase("Y") || scriptEvaluator.isExpressionResolved(tabs.getMandatory(), "-1", "-1")) {
                    if (tabItemCount == 0) {
                        AppConstants.IS_ATLEAST_ONE_CARD_PRESENT = false;
                        ScreenConfigHandler.getInstance().getScreenData(uid).getErrorsList().put(sitScreen + "." + tabs.getId(), tabs.getName() + " " + BaseApplication.getInstance().getString(R.string.this_field_is_mandatory));
                        count++;
                        // The first mandatory repeating tab with no items stops the loop, so later
                        // tabs are not checked in this run. Its error key is "screenKey.tabId".
                        break;
                    } else {
                        // This can set the flag back to true after an empty subtab cleared it.
                        // That case also raised count, so the result stays false.
                        AppConstants.IS_ATLEAST_ONE_CARD_PRESENT = true;
                        ScreenConfigHandler.getInstance().getScreenData(uid).getErrorsList().remove(sitScreen + "." + tabs.getId());

                    }
                }
                for (int itemIndex = 0; itemIndex < tabItemCount; itemIndex++) {
                    iterateTabs(tabs, uid, "" + itemIndex);
                }
            }
        }

        return count == 0 && AppConstants.IS_ATLEAST_ONE_CARD_PRESENT;
    }


    /**
     * This method is used to check whether the mandatory field is filled or not, and records an error when it is not
     *
     * @param fields      fields object
     * @param tabsIndex   tab index of the item
     * @param subTabIndex subtab index of the item
     * @return true when the field has a value
     */
    private static boolean isMandatoryFilledsByTabs(String uid, Fields fields, String tabsIndex, String subTabIndex) {
        boolean resultFlag = false;
        String valueIsMandatory = getValueIsMandatory(uid, fields.getId(), tabsIndex, subTabIndex);

        // Field ids need at least one dot or this throws ArrayIndexOutOfBoundsException. For
        // example, "A.B.C" gives "B".
        String fieldId[] = fields.getId().split("\\.");


        // A value of only whitespace counts as not filled.
        if (valueIsMandatory != null && valueIsMandatory.trim().length() > 0) {
            removeError(fields.getId(), uid, fieldId[1], tabsIndex, subTabIndex);
            return true;
        } else {
            setErrors(fields.getId(), uid, fieldId[1], tabsIndex, subTabIndex, fields.getName(), BaseApplication.getInstance().getString(R.string.this_field_is_mandatory));
            resultFlag = false;
        }
        return resultFlag;
    }

    /**
     * This method returns the value of the field, storing an empty entry when it has none
     *
     * @param uid         unique app id
     * @param fieldId     id of the field
     * @param tabsIndex   tab index asociated with the field
     * @param subTabIndex subtab index asociated with the field
     * @return value of the item
     */
    public static String getValueIsMandatory(String uid, String fieldId, String tabsIndex, String subTabIndex) {
        String returnValue = ScreenConfigHandler.getInstance().getFieldValue(uid, fieldId, "", "", tabsIndex, subTabIndex);

        String fieldID[] = fieldId.split("\\.");
        if (returnValue == null) {
            // A missing value is stored as empty under the id's first dotted part ("A" for
            // "A.B.C"). Later reads see "" rather than null, but this call still returns null.
            ScreenConfigHandler.getInstance().setFieldValue(uid, fieldID[0], fieldId, "", "", "", "-1", tabsIndex, subTabIndex);
        }
        return returnValue;
    }

    /**
     * This method is used to check the validation of mandatory fields  for online interface
     *
     * @param applicationList applications to check, the first one is used
     * @param mandatoryField  dotted id whose second and third parts name the tab and subtab
     * @param sectionName     id of the section to check
     * @return true for all mandatory fields filled
     */
    public boolean checkMandatoryForOnlineSearch(ArrayList<Applications> applicationList, String mandatoryField, String sectionName) {
        if (applicationList != null && !applicationList.isEmpty() && applicationList.get(0).tabs != null) {
            //get the screen data from module on the basis of screen key
            ArrayList<Tabs> tabList = (ArrayList<Tabs>) ScreenConfigHandler.getInstance().getTabs(applicationList.get(0).screenid);
            // mandatoryField needs at least three dotted parts. For example, "x.T1.S2" selects tab
            // "T1" and subtab "S2", both matched ignoring case.
            String tabID[] = mandatoryField.split("\\.");
            // This loop variable hides the count field. The return below reads the field.
            for (int count = 0; count < tabList.size(); count++) {
                if (tabList.get(count).getId().equalsIgnoreCase(tabID[1])) {
                    ArrayList<SubTabs> subTiles = tabList.get(count).getSubtabs();
                    for (int innerCount = 0; innerCount < subTiles.size(); innerCount++) {
                        if (subTiles.get(innerCount).getId().equalsIgnoreCase(tabID[2])) {
                            // The indices come from the first application's first tab and its
                            // first subtab, which must be a SubTab.
                            iterateSubTabs(subTiles.get(innerCount), applicationList.get(0).uid, applicationList.get(0).tabs.get(0).getTabseq(), applicationList.get(0).tabs.get(0).getSubtabs().get(0).getSubtabseq(), sectionName);
                        }
                    }
                }
            }
            return count == 0 ? true : false;
        } else {
            //Primary application is null or empty.
            return false;
        }

    }

    /**
     * This method records an error for the field
     *
     * @param key         application id or screen key
     * @param uid         unique app Id
     * @param tabSequence tab sequence
     * @param tabIndex    tab index of the field
     * @param subTabIndex subtab index of the field
     * @param fieldName   name of the field
     * @param errorMsg    message for the error
     */
    private static void setErrors(String key, String uid, String tabSequence, String tabIndex, String subTabIndex, String fieldName, String errorMsg) {
        ScreenConfigHandler.getInstance().saveTabItemError(key, uid, tabIndex, subTabIndex, fieldName + " " + errorMsg);
        // The same message goes to the per-item store and to the screen error list under
        // "key~tabIndex~subTabIndex".
        ScreenConfigHandler.getInstance().getScreenData(uid).getErrorsList().put(key + "~" + tabIndex + "~" + subTabIndex, fieldName + " " + errorMsg);       //adding errors to the list
    }

    /**
     * Clears an error by saving an empty message for the item and removing the list entry.
     */
    private static void removeError(String key, String uid, String tabSequence, String tabIndex, String subTabIndex) {
        ScreenConfigHandler.getInstance().saveTabItemError(key, uid, tabIndex, subTabIndex, "");
        ScreenConfigHandler.getInstance().getScreenData(uid).getErrorsList().remove(key + "~" + tabIndex + "~" + subTabIndex);       //removing errors from the list
    }


}
