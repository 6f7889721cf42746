/*
 * Keeps ListData entries in a map keyed by string, with addListData keying them by application id.
 * It supports lookup, removal and filtering by field ranges. Filtering is chained: each
 * FilterParam is applied by the five-argument getFilteredList to the map the previous step
 * produced. That step always builds a new HashMap, so the stored map is never altered by
 * filtering. The constructor decides the stored map type: the String constructor gives insertion
 * order, while the others give HashMap order.
 */
package com.evveza.corelib.pojoclasses;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class WorkList {
    HashMap<String, ListData> ListDataMap;
    public final static String ADDR_ALIAS = "address";
    public final static String MOBILE_ALIAS = "mobile";
    public final static String EMAIL_ALIAS = "email";

    public WorkList() {
        ListDataMap = new HashMap<String, ListData>();
    }

    // Keeps insertion order of the entries
    public WorkList(String sql_query) {
        ListDataMap = new LinkedHashMap<String, ListData>();
    }

    /**
     * setListDataMap keeps the caller's map itself, so entries added here later also appear in the
     * map the caller passed in.
     */
    public WorkList(HashMap<String, ListData> sMap) {
        ListDataMap = new HashMap<String, ListData>();
        setListDataMap(sMap);
    }

    public HashMap<String, ListData> getListDataMap() {
        return ListDataMap;
    }

    public void setListDataMap(HashMap<String, ListData> sMap) {
        this.ListDataMap = sMap;
    }

    /**
     * put replaces any earlier entry with the same id, so adding a duplicate id keeps only the
     * newest ListData.
     */
    public void addListData(String applId, ListData ld) {
        ListDataMap.put(applId, ld);
    }

    public Iterable<String> keySet() {
        return this.ListDataMap.keySet();
    }

    public ListData get(String userKey) {
        return ListDataMap.get(userKey);
    }

    public void remove(String userKey)
    {
        ListDataMap.remove(userKey);
    }

    /**
     * The order follows the stored map, so it is insertion order only for instances built with the
     * String constructor.
     */
    public ArrayList<ListData> getList() {
        ArrayList<ListData> myList = new ArrayList<ListData>();
        for (String x : ListDataMap.keySet()) {
            ListData ld = ListDataMap.get(x);
            myList.add(ld);
        }
        return myList;
    }

    /**
     * An empty filter list returns every entry, and null elements are skipped. With filters NUMBER
     * 10–20 and then TEXT "open", an entry survives only if it passes both. Because each step
     * returns a HashMap, filtered results lose insertion order.
     */
    public ArrayList<ListData> getFilteredList(ArrayList<FilterParam> filterParamsList) throws Exception {
        ArrayList<ListData> myList = new ArrayList<ListData>();
        HashMap<String, ListData> filteredMap = this.ListDataMap;
        if (filterParamsList.size() > 0) {
            for (int x = 0; x < filterParamsList.size(); x++) {
                FilterParam fp = filterParamsList.get(x);
                if (fp != null)
                    filteredMap = getFilteredList(filteredMap, fp.getFieldId(), fp.getFieldType(), fp.getMinVal(), fp.getMaxVal());
            }
        }
        for (String x : filteredMap.keySet()) {
            ListData ld = filteredMap.get(x);
            myList.add(ld);
        }
        return myList;
    }

    public ArrayList<ListData> getFilteredList(FilterParam fp) throws Exception {
        ArrayList<ListData> myList = new ArrayList<ListData>();
        HashMap<String, ListData> filteredMap = this.ListDataMap;
        if (fp != null)
            filteredMap = getFilteredList(filteredMap, fp.getFieldId(), fp.getFieldType(), fp.getMinVal(), fp.getMaxVal());
        for (String x : filteredMap.keySet()) {
            ListData ld = filteredMap.get(x);
            myList.add(ld);
        }
        return myList;
    }

    // TEXT matches either bound, DATE and NUMBER keep values within [minVal, maxVal]
    public HashMap<String, ListData> getFilteredList(HashMap<String, ListData> listMap, String fieldId, String fieldType, String minVal, String maxVal) {
        ListData ld;
        String fieldValue;
        HashMap<String, ListData> filteredMap = new HashMap<String, ListData>();
        for (String x : listMap.keySet()) {
            ld = listMap.get(x);
            fieldValue = ld.getListFields().get(fieldId);
            if (fieldType.equals("TEXT")) {
                if (fieldValue.equalsIgnoreCase(minVal) || fieldValue.equalsIgnoreCase(maxVal))
                    filteredMap.put(x, listMap.get(x));
            } else if (fieldType.equals("DATE")) {
                // Date(String) parses loosely and throws IllegalArgumentException on text it
                // cannot read, which ends the whole filter call.
                Date fieldDate = new Date(fieldValue);
                Date minDate = new Date(minVal);
                Date maxDate = new Date(maxVal);
                if (fieldDate.compareTo(minDate) >= 0 && fieldDate.compareTo(maxDate) <= 0)
                    filteredMap.put(x, listMap.get(x));
            } else if (fieldType.equals("NUMBER")) {
                float f, fMin, fMax;
                // parseFloat throws NumberFormatException for non-numeric text in the value or
                // either bound. It propagates out of the public callers, which declare throws
                // Exception.
                f = Float.parseFloat(fieldValue);
                fMin = Float.parseFloat(minVal);
                fMax = Float.parseFloat(maxVal);
                if (f >= fMin && f <= fMax)
                    filteredMap.put(x, listMap.get(x));
            }
        }
        return filteredMap;
    }

    @Override
    public String toString() {
        return "WorkList [listDataMap=" + ListDataMap + "]";
    }

}
