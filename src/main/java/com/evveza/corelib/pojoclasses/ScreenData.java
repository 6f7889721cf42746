/*
 * Keeps one screen's form state in memory. Plain field values are nested by tab key and then by
 * subtab key, both written as id~sequence, and a missing sequence becomes "-1". setFieldValue
 * builds that nesting on demand and the typed getters read it back. getRepeatableTabList and
 * getRepeatableSubTabList find the numbered repeats. getOnScreenMasterArray and getFieldValueArray
 * use them to collect a field's value across every repeat. Grid rows are kept apart in one
 * GridObject per grid id, and error, inline-field and updated-field maps sit alongside.
 */
package com.evveza.corelib.pojoclasses;

import android.util.Log;

import com.evveza.corelib.pojoclasses.Allocationbeans.SubTab;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ScreenData {
    /**
     * Filled by getOnScreenMasterArray and never cleared, so pairs from earlier calls stay in it
     * and each call returns this same map.
     */
    public HashMap<String ,String> returnArray = new HashMap<String,String>();
    private String uid;
    private String status;
    private String screenid;
    private String mark_as_complete_loc;

    public String getMark_as_complete_loc() {
        return mark_as_complete_loc;
    }
    public void setMark_as_complete_loc(String mark_as_complete_loc) {
        this.mark_as_complete_loc = mark_as_complete_loc;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getScreenid() {
        return screenid;
    }

    public void setScreenid(String screenid) {
        this.screenid = screenid;
    }

    /**
     * The constructor does not create this map, so it stays null until setFieldListWithSeq is
     * called.
     */
    HashMap<String, String> fieldListWithSeq; //Field Names with Sequence numbers

    public HashMap<String, String> getFieldListWithSeq() {
        return fieldListWithSeq;
    }

    public void setFieldListWithSeq(HashMap<String, String> fieldListWithSeq) {
        this.fieldListWithSeq = fieldListWithSeq;
    }

    /**
     * Outer key is tabId~tabseq and inner key is subtabId~subtabseq. Each SubTab holds the
     * field-id-to-value map for that pair.
     */
    HashMap<String, HashMap<String, SubTab>> fieldDataList;
    HashMap<String,Object> fieldList;
    HashMap<String,Object> updFieldList;
    HashMap<String, GridObject> grdList;
    HashMap<String,String> errorsList;
    HashMap<String,String> inlinefields;
    String ApplicationID;
    String ApplicantID;

    /**
     * Creates every map except fieldListWithSeq, so getters for the others return an empty map on
     * a new instance instead of null.
     */
    public ScreenData() {

        this.fieldDataList = new HashMap<String, HashMap<String, SubTab>>();
        this.fieldList = new HashMap<String, Object>();
        this.updFieldList = new HashMap<String, Object>();
        this.grdList = new HashMap<String, GridObject>();
        this.errorsList = new HashMap<String, String>();

        this.inlinefields = new HashMap<String, String>();
    }



    public HashMap<String, HashMap<String, SubTab>> getFieldDataList() {
        return fieldDataList;
    }

    public HashMap<String, String> getInlinefields() {
        return inlinefields;
    }

    public void setInlinefields(HashMap<String, String> inlinefields) {
        this.inlinefields = inlinefields;
    }

    public HashMap<String, String> getErrorsList() {
        return errorsList;
    }

    public void setErrorsList(HashMap<String, String> errorsList) {
        this.errorsList = errorsList;
    }

    public String getApplicationID() {
        return ApplicationID;
    }

    public void setApplicationID(String applicationID) {
        ApplicationID = applicationID;
    }

    public String getApplicantID() {
        return ApplicantID;
    }

    public void setApplicantID(String applicantID) {
        ApplicantID = applicantID;
    }

    public HashMap getFieldList() {
        return fieldList;
    }

    public void setFieldList(HashMap fieldList) {
        this.fieldList = fieldList;
    }

    /**
     * Returns null straight away for a null or empty field id. Otherwise it looks the value up the
     * same way getObjectFieldValue does.
     */
    public Object getFieldValue(String cFieldId,String tabseq,String subtabseq) {

        if(cFieldId==null || cFieldId.equals("")){

        }else {

            String cTabId = CommonUtils.getTabIdFromFieldId(cFieldId);

            String cSubTabId = CommonUtils.getSubTabIdFromFieldId(cFieldId);
            if(tabseq==null || tabseq.length()<=0){
                tabseq="-1";
            }
            if(subtabseq==null || subtabseq.length()<=0){
                subtabseq="-1";
            }

            String tabKey = cTabId+"~"+tabseq;
            String subtabKey = cSubTabId+"~"+subtabseq;

            if(fieldDataList.get(tabKey)!=null && fieldDataList.get(tabKey).get(subtabKey)!=null) {
                return fieldDataList.get(tabKey).get(subtabKey).getFields().get(cFieldId);
            }else{
                return null;
            }
        }
        return null;
    }

    //String
    public String getStringFieldValue(String cFieldId,String tabseq,String subtabseq) {
        // A stored value that is not a String makes this cast throw ClassCastException. Absent
        // values give null.
        String cValue = (String) getObjectFieldValue(cFieldId,tabseq,subtabseq);
        if(cValue!=null) return cValue;
        else return null;
    }


    //float
    public float getFloatFieldValue(String cFieldId,String tabseq,String subtabseq) {

        float cValue = 0;

        // Returns 0 when the field is absent or empty. A stored Float is returned as is, and any
        // other stored value is parsed from its text.
        Object FieldValue = getObjectFieldValue(cFieldId,tabseq,subtabseq);
        // Example: stored "12.5" gives 12.5f, while stored "abc" makes Float.parseFloat throw
        // NumberFormatException, which reaches the caller.
        if(FieldValue!=null && FieldValue.toString().trim().length()>0) cValue = (FieldValue instanceof Float) ? (Float) FieldValue : Float.parseFloat(FieldValue.toString());

        return cValue;
    }

    /**
     * The tab and subtab ids come from the field id, and blank sequences become "-1". With tab
     * "T1", subtab "S1", tabseq "" and subtabseq "2", the keys are "T1~-1" and "S1~2". Returns
     * null when either level is missing or the field is not set.
     */
    public Object getObjectFieldValue(String cFieldId,String tabseq,String subtabseq) {

        String cTabId = CommonUtils.getTabIdFromFieldId(cFieldId);
        String cSubTabId = CommonUtils.getSubTabIdFromFieldId(cFieldId);
        if(tabseq==null || tabseq.length()<=0){
            tabseq="-1";
        }
        if(subtabseq==null || subtabseq.length()<=0){
            subtabseq="-1";
        }
        String tabKey = cTabId+"~"+tabseq;
        String subtabKey = cSubTabId+"~"+subtabseq;
        if(fieldDataList.get(tabKey)!=null && fieldDataList.get(tabKey).get(subtabKey)!=null) {
            return fieldDataList.get(tabKey).get(subtabKey).getFields().get(cFieldId);
        }else{
            return null;
        }

    }

    //Date
    public Date getDateFieldValue(String cFieldId,String tabseq,String subtabseq) {
        // setFieldValue stores text, so a stored value is read in the app's date format; text
        // that is not a date gives null.
        Object cValue = getObjectFieldValue(cFieldId,tabseq,subtabseq);
        // A stored Date is returned without parsing.
        if(cValue instanceof Date) return (Date)cValue;
        try {
            return cValue!=null ? new SimpleDateFormat(AppConstants.getParamString(AppConstants.GlobalParamEnum.DATE_FORMAT)).parse(cValue.toString()) : null;
        } catch (ParseException e) {
            return null;
        }
    }

    //setFieldValue
    public void setFieldValue(String cFieldId,String cFieldValue,String tabseq,String subtabseq) {

        if(cFieldId==null || cFieldId.equals("")){

        }else {
            String cTabId = CommonUtils.getTabIdFromFieldId(cFieldId);
            String cSubTabId = CommonUtils.getSubTabIdFromFieldId(cFieldId);

            if (cTabId != null && cTabId.length() > 0 && cSubTabId != null && cSubTabId.length() > 0) {
                if(tabseq==null || tabseq.length()<=0){
                     tabseq="-1";
                }
                if(subtabseq==null || subtabseq.length()<=0){
                    subtabseq="-1";
                }
                String tabKey = cTabId+"~"+tabseq;
                String subtabKey = cSubTabId+"~"+subtabseq;

                if(fieldDataList.get(tabKey)==null){
                    SubTab subtab = new SubTab();
                    subtab.setSubtabid(cSubTabId);
                    subtab.setSubtabseq(subtabseq);
                    HashMap<String,String> fields = new HashMap<String, String>();
                    fields.put(cFieldId,cFieldValue);

                    subtab.setFields(fields);

                    HashMap<String,SubTab> subtabs = new HashMap<String, SubTab>();
                    subtabs.put(subtabKey,subtab);

                    fieldDataList.put(tabKey,subtabs);
                }else{
                    if(fieldDataList.get(tabKey).get(subtabKey)==null){
                        SubTab subtab = new SubTab();
                        subtab.setSubtabid(cSubTabId);
                        subtab.setSubtabseq(subtabseq);
                        HashMap<String,String> fields = new HashMap<String, String>();
                        fields.put(cFieldId,cFieldValue);

                        subtab.setFields(fields);
                        fieldDataList.get(tabKey).put(subtabKey,subtab);
                    }else{
                        fieldDataList.get(tabKey).get(subtabKey).getFields().put(cFieldId,cFieldValue);
                    }
                }

            }
        }
    }

    public HashMap<String, GridObject> getGrdFieldList() {
        return grdList;
    }

    public GridObject getGridById(String grdID) {
        return grdList.get(grdID);
    }

    /**
     * Never returns null. An unknown grid, or a grid with no items, gives a new empty map, so
     * writes to that map are not stored in the grid.
     */
    public HashMap<Integer, HashMap<String, String>> getGridDataById(String grdID) {
        GridObject oGrid;
        HashMap<Integer, HashMap<String, String>> cGrdItems;
        oGrid = getGridById(grdID);
        if (grdList.containsKey(grdID)) {
            cGrdItems = oGrid.getGrdItems();
        } else {
            cGrdItems = null;
        }
        if (cGrdItems == null) {
            cGrdItems = new HashMap<Integer, HashMap<String, String>>();
        }

        return cGrdItems;

    }

    /**
     * Only the part after the last dot names the column, so "grid.row.amount" reads "amount".
     * Returns "" when the row is absent and null when the row exists but lacks that column.
     */
    public String getGridRowFieldById(String grdID, int iRowNo, String cFieldRef) {
        String cReturnValue = "";
        String[] fieldrefs = cFieldRef.split("\\.");
        String cFieldName = fieldrefs[(fieldrefs.length - 1)];
        HashMap<Integer, HashMap<String, String>> cGrdList = getGridDataById(grdID);
        if (cGrdList.containsKey(iRowNo)) {
            cReturnValue = cGrdList.get(iRowNo).get(cFieldName);
        }
        return cReturnValue;
    }

    public int getGridRowCountById(String grdID) {
        // The grid must already exist, because an unknown id makes getGridById return null and
        // this call then throws NullPointerException.
        return getGridById(grdID).getGrdItems().size();
    }

    public HashMap<String, String> getGridRowDataById(String grdID, int iRowNo) {
        // Returns null when the row number is not present.
        return getGridDataById(grdID).get(iRowNo);
    }

    /**
     * Strips the reference down to its last dot segment, as getGridRowFieldById does. The first
     * field added for a grid id creates and registers its GridObject.
     */
    public void addField(String grdID, int rowNo, String cFieldRef, String cVlaue) {
        String[] fieldrefs = cFieldRef.split("\\.");
        String cFieldName = fieldrefs[(fieldrefs.length - 1)];
        GridObject oGrd = null;
        if (getGridById(grdID) != null) {
            getGridById(grdID).addField(rowNo, cFieldName, cVlaue);
        } else {
            oGrd = new GridObject(grdID);
            oGrd.addField(rowNo, cFieldName, cVlaue);
            grdList.put(grdID, oGrd);
        }
    }

    public void setGrdFieldList(HashMap<String, GridObject> grdFieldList) {
        this.grdList = grdFieldList;
    }

    public HashMap<String, Object> getUpdFieldList() {
        return updFieldList;
    }

    public void setUpdFieldList(HashMap<String, Object> updFieldList) {
        this.updFieldList = updFieldList;
    }

    //getRepeatableTabList
    public List<HashMap<String, SubTab>> getRepeatableTabList(String tabId) {
        List<HashMap<String, SubTab>> tabList = new ArrayList<HashMap<String, SubTab>>();
        if(fieldDataList!=null){
            for (int i = 0; i < fieldDataList.size(); i++) {
                if (fieldDataList.containsKey(tabId + "~" + i)) {
                    tabList.add(fieldDataList.get(tabId + "~" + i));
                }
            }
        }
        return tabList;
    }

    //getRepeatableSubTabList
    public List<SubTab> getRepeatableSubTabList(String tabId, String subtabId, String tabSeq) {
        List<SubTab> tabList = new ArrayList<SubTab>();

        if(fieldDataList!=null && fieldDataList.containsKey(tabId + "~" + tabSeq)) {
            for (int i = 0; i < fieldDataList.get(tabId + "~" + tabSeq).size(); i++) {
                if (fieldDataList.get(tabId + "~" + tabSeq).containsKey(subtabId + "~" + i)) {
                    tabList.add(fieldDataList.get(tabId + "~" + tabSeq).get(subtabId + "~" + i));

                }
            }
        }
        return tabList;
    }


    /**
     * arrStr names the key field and arrStr1 the value field, with dot segments 1 and 2 taken as
     * the tab and subtab ids. Each repeat adds one key/value pair, and a duplicate key overwrites
     * the earlier pair.
     */
    public HashMap<String, String> getOnScreenMasterArray(String arrStr, String arrStr1)
    {
        String[] str = arrStr.split("\\.");
        arrStr.split("\\.");
        // References with four or fewer dot segments fall through to the else branch, which stores
        // an empty-string pair.
        if(str.length>3)
        {
            int tabLen = getRepeatableTabList(""+str[1]).size();
            // When at most one tab repeat exists, it is read with tab sequence -1, not 0.
            if(tabLen > 1)
            {
                for(int i=0; i<tabLen; i++){
                    List<SubTab> list = getRepeatableSubTabList(str[1],str[2],""+i);
                    // A single subtab or none is read with subtab sequence -1. Only two or more
                    // are walked by number.
                    if(list.size() > 1)
                    {
                        for(int j=0; j<list.size(); j++)
                        {
                            returnArray.put(getStringFieldValue(arrStr,""+i,""+j),getStringFieldValue(arrStr1,""+i,""+j));
                        }
                    }
                    else
                        {
                            returnArray.put(getStringFieldValue(arrStr,""+i,"-1"),getStringFieldValue(arrStr1,""+i,"-1"));
                    }
                }
            }
            else {
                List<SubTab> list = getRepeatableSubTabList(str[1],str[2],"-1");
                if(list.size() > 1)
                {
                    for(int j=0; j<list.size(); j++)
                    {
                        returnArray.put(getStringFieldValue(arrStr,"-1",""+j),getStringFieldValue(arrStr1,"-1",""+j));
                    }
                }
                else
                    returnArray.put(getStringFieldValue(arrStr,"-1","-1"),getStringFieldValue(arrStr1,"-1","-1"));

            }
        }
        else
            returnArray.put("","");
        // Logs the whole map, including pairs left from earlier calls.
        Log.d("OnScreen Master",returnArray.toString());
        return returnArray;
    }


    /**
     * Walks the tabs and subtabs the same way as getOnScreenMasterArray but collects only arrStr's
     * values into a new list. Repeats without the field add null. A reference with four or fewer
     * segments gives a list holding one empty string.
     */
    public List<String> getFieldValueArray(String arrStr)
    {
        List<String> returnFieldArray = new ArrayList<>();
        String[] str = arrStr.split("\\.");
        if(str.length>3)
        {
            int tabLen = getRepeatableTabList(""+str[1]).size();
            if(tabLen > 1)
            {
                for(int i=0; i<tabLen; i++){
                    List<SubTab> list = getRepeatableSubTabList(str[1],str[2],""+i);
                    if(list.size() > 1){
                        for(int j=0; j<list.size(); j++)
                            returnFieldArray.add(getStringFieldValue(arrStr,""+i,""+j));
                    }
                    else
                        returnFieldArray.add(getStringFieldValue(arrStr,""+i,"-1"));
                }
            }
            else {
                List<SubTab> list = getRepeatableSubTabList(str[1],str[2],"-1");
                if(list.size() > 1)
                {
                    for(int j=0; j<list.size(); j++)
                        returnFieldArray.add(getStringFieldValue(arrStr,"-1",""+j));                }
                else
                    returnFieldArray.add(getStringFieldValue(arrStr,"-1","-1"));

            }
        }
        else
            returnFieldArray.add("");

        return returnFieldArray;
    }
    public String tostring(GridObject gridObject, String key) {
        return "";
    }



}
