/*
 * Converts sync payloads in both directions between a flat allocation format and a nested tab and
 * subtab layout. convertFlatToV3Response parses a JSON response and, for each allocation, loads
 * that screen's field, subtab and grid lookup maps into static fields. It then places each inline
 * field, plain field and grid row under the tab and subtab those maps name, using the putTabs and
 * check helpers. convertV3ToFlatRequest flattens each application's tabs back into fields and grid
 * rows of a sync request. The helpers read the static maps, so their lookups reflect whichever
 * screen setDataToHashmap loaded last.
 */
package com.evveza.corelib.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.pojoclasses.Allocationbeans.Allocations;
import com.evveza.corelib.pojoclasses.Allocationbeans.SubTab;
import com.evveza.corelib.pojoclasses.Allocationbeans.Tab;
import com.evveza.corelib.pojoclasses.Allocationbeans.TabReference;
import com.evveza.corelib.pojoclasses.Data;
import com.evveza.corelib.pojoclasses.Grid;
import com.evveza.corelib.pojoclasses.Grids;
import com.evveza.corelib.webservices.Applications;
import com.evveza.corelib.webservices.JsonResponse;
import com.evveza.corelib.webservices.JsonSyncRequest;
import com.evveza.corelib.webservices.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversionUtil {
    /**
     * Maps a field key to the tab and subtab it belongs to, for the screen loaded last.
     */
    static HashMap<String, TabReference> fieldHm;
    /**
     * Maps a subtab key to its parent tab id; a row whose id is found here becomes a whole SubTab
     * instead of a grid row.
     */
    static HashMap<String, String> tabSubtabHm;
    /**
     * Maps a grid id to the tab and subtab that hold that grid.
     */
    static HashMap<String, TabReference> gridHm;
    static boolean flag = false;

    /**
     * Returns a JsonResponse whose response holds one Applications per allocation, with fullsync
     * "N" and result "success". If reading, map loading or any numeric parse in the loop throws,
     * the exception is printed and the returned object carries none of those values.
     */
    public JsonResponse convertFlatToV3Response(String jsonString) {
        ObjectMapper objectMapper = new ObjectMapper();
        JsonResponse response = new JsonResponse();
        ArrayList<Applications> applications = new ArrayList<>();
        try {
            // get common object
            List<Allocations> allocationsList = objectMapper.readValue(jsonString, JsonResponse.class).allocations;
            // An empty allocations list still produces a success response with an empty
            // applications list.
            for (int i = 0; i < allocationsList.size(); i++) {
                Allocations allocations = allocationsList.get(i);
                // Must run before the lookups below. If loading throws, the whole conversion is
                // aborted through the outer catch.
                setDataToHashmap(allocations.getScreenid());
                Applications application = new Applications();
                application.screenid = allocations.getScreenid();
                application.applicationid = allocations.getApplicationid();
                application.applicantid = allocations.getApplicantid();
                if (allocations.getInlinefields() != null) {
                    HashMap<String, String> hmInline = new HashMap<>();
                    // Inline keys are rewritten as screenid.tabid.subtabid.key; for example, field
                    // amount in tab T1, subtab S1 on screen 7 becomes 7.T1.S1.amount. Keys absent
                    // from fieldHm are dropped, and inlinefields stays unset when none match.
                    for (Map.Entry<String, String> inline : allocations.getInlinefields().entrySet()) {
                        if (fieldHm.containsKey(inline.getKey())) {
                            hmInline.put(allocations.getScreenid() + "." + fieldHm.get(inline.getKey()).getTabid() + "." + fieldHm.get(inline.getKey()).getSubtabid() + "." + inline.getKey(), inline.getValue());
                            application.inlinefields = hmInline;
                        }
                    }
                }
                // Each known field joins the first tab with its tab id, whatever that tab's
                // tabseq, and within it the subtab with its subtab id. Missing levels are created
                // with seq -1, so all plain fields of one tab id collect in one place, and unknown
                // keys are skipped.
                if (allocations.getData().getFields() != null) {
                    for (Map.Entry<String, String> field : allocations.getData().getFields().entrySet()) {

                        if (fieldHm.containsKey(field.getKey())) {
                            TabReference tabReference = fieldHm.get(field.getKey());
                            if (application.getTabs() != null) {
                                Tab tab = null;
                                for (Tab tabs : application.getTabs()) {
                                    if (tabs.getTabid().equals(tabReference.getTabid())) {
                                        tab = tabs;
                                        break;
                                    }
                                }
                                if (tab != null) {
                                    SubTab subTab = null;
                                    for (SubTab subTabs : tab.getSubtabs()) {
                                        if (subTabs.getSubtabid().equals(tabReference.getSubtabid())) {
                                            subTab = subTabs;
                                            break;
                                        }
                                    }
                                    if (subTab != null) {
                                        subTab.getFields().put(field.getKey(), field.getValue());
                                    } else {
                                        SubTab subTabNew = new SubTab();
                                        subTabNew.setSubtabid(tabReference.getSubtabid());
                                        subTabNew.setSubtabseq("-1");
                                        HashMap<String, String> hashMap = new HashMap<>();
                                        hashMap.put(field.getKey(), field.getValue());
                                        subTabNew.setFields(hashMap);
                                        tab.getSubtabs().add(subTabNew);
                                    }
                                } else {
                                    // This branch is reached only when no tab with this id exists,
                                    // which matters because this putTabs overload always appends a
                                    // new tab.
                                    putTabs(field.getKey(), field.getValue(), tabReference.getTabid(), tabReference.getSubtabid(), application);
                                }
                            } else {
                                putTabs(field.getKey(), field.getValue(), tabReference.getTabid(), tabReference.getSubtabid(), application);
                            }
                        }
                    }
                }
                // Each Grids entry is one row, and its key decides the shape it takes: a key in
                // gridHm becomes a row of a Grid, and a key in tabSubtabHm becomes a SubTab of its
                // own. A key in both maps goes through both paths.
                if (allocations.getData().getGrids() != null) {
                    for (Grids grids : allocations.getData().getGrids()) {
                        String key = grids.getId();
                        List<Map<String, String>> gridData = new ArrayList<>();
                        List<Grid> gridsList = new ArrayList<>();
                        Tab gridTab = null;
                        SubTab subTabForGrid = null;
                        if (gridHm.containsKey(key)) {
                            Grid grid = new Grid();
                            // Grid rows match the tab and the subtab on id and also on sequence,
                            // so rows of one grid with tbseq 0 and tbseq 1 end up in two separate
                            // tabs.
                            gridTab = checkTabForGrid(key, grids, application);
                            if (gridTab != null) {
                                subTabForGrid = checkTabSubTab(key, gridTab, grids, application);
                                if (subTabForGrid != null) {
                                    if (subTabForGrid.getGrids() != null) {
                                        boolean added = false;
                                        // Rows with the same grid id in the same subtab are
                                        // appended to one Grid's data list in input order.
                                        for (Grid grid1 : subTabForGrid.getGrids()) {
                                            if (key.equals(grid1.getGridid())) {
                                                grid1.getData().add(grids.getFields());
                                                added = true;
                                                break;
                                            }
                                        }
                                        if (!added) {
                                            gridData.add(grids.getFields());
                                            grid.setGridid(key);
                                            grid.setData(gridData);
                                            subTabForGrid.getGrids().add(grid);
                                        }
                                    } else {
                                        gridData.add(grids.getFields());
                                        grid.setGridid(key);
                                        grid.setData(gridData);
                                        gridsList.add(grid);
                                        subTabForGrid.setGrids((ArrayList<Grid>) gridsList);
                                    }
                                } else {
                                    // A matching tab exists but has no matching subtab, so a new
                                    // subtab carrying this row's stbseq and a one-row grid is
                                    // added to it.
                                    subTabForGrid = new SubTab();
                                    subTabForGrid.setSubtabid(gridHm.get(key).getSubtabid());
                                    subTabForGrid.setSubtabseq(grids.getStbseq());
                                    gridData.add(grids.getFields());
                                    grid.setGridid(key);
                                    grid.setData(gridData);
                                    gridsList.add(grid);
                                    subTabForGrid.setGrids((ArrayList<Grid>) gridsList);
                                    gridTab.getSubtabs().add(subTabForGrid);
                                }
                            } else {
                                // When no tab matches, a new tab, subtab and one-row grid are
                                // built from the grid's configured ids and this row's sequences.
                                gridTab = new Tab();
                                gridTab.setTabid(gridHm.get(key).getTabid());
                                gridTab.setTabseq(grids.getTbseq());
                                subTabForGrid = new SubTab();
                                ArrayList<SubTab> subTabListForGrid = new ArrayList<>();
                                subTabForGrid.setSubtabid(gridHm.get(key).getSubtabid());
                                subTabForGrid.setSubtabseq(grids.getStbseq());
                                gridData.add(grids.getFields());
                                grid.setGridid(key);
                                grid.setData(gridData);
                                gridsList.add(grid);
                                subTabForGrid.setGrids((ArrayList<Grid>) gridsList);
                                subTabListForGrid.add(subTabForGrid);
                                gridTab.setSubtabs(subTabListForGrid);
                                application.getTabs().add(gridTab);
                            }
                        }
                        // For tbseq -1, the tab is matched by id only, as plain fields are.
                        // parseInt throws on a non-numeric tbseq, which aborts the whole
                        // conversion.
                        if (tabSubtabHm.containsKey(key) && Integer.parseInt(grids.getTbseq()) == -1) {
                            // falls back to the tab and subtab found for the grid when no match is found
                            Tab subGridTab = gridTab;
                            SubTab subGridSubTab = subTabForGrid;
                            if (application.getTabs() != null) {
                                for (Tab tab : application.getTabs()) {
                                    if (tab.getTabid().equals(tabSubtabHm.get(key))) {
                                        subGridTab = tab;
                                        break;
                                    }
                                }
                                if (subGridTab != null && subGridTab.getSubtabs() != null) {
                                    for (SubTab subTab : subGridTab.getSubtabs()) {
                                        if (subTab.getSubtabid().equals(key)) {
                                            subGridSubTab = subTab;
                                            break;
                                        }
                                    }
                                    // The row is added as a further SubTab whether or not a subtab
                                    // with this key already exists; both branches end the same way
                                    // when subGridTab is set, and putTabs can also create the tab
                                    // when it is null.
                                    if (subGridSubTab != null) {
                                        SubTab subTab = new SubTab();
                                        subTab.setSubtabid(key);
                                        subTab.setSubtabseq(grids.getStbseq());
                                        subTab.setFields(grids.getFields());
                                        subGridTab.getSubtabs().add(subTab);
                                    } else {
                                        putTabs(subGridTab, grids.getFields(), tabSubtabHm.get(key), key, grids.getTbseq(), grids.getStbseq(), application);
                                    }
                                } else {
                                    putTabs(subGridTab, grids.getFields(), tabSubtabHm.get(key), key, grids.getTbseq(), grids.getStbseq(), application);
                                }
                            } else {
                                // With no tab list yet, putTabs creates the list along with the
                                // tab.
                                putTabs(subGridTab, grids.getFields(), tabSubtabHm.get(key), key, grids.getTbseq(), grids.getStbseq(), application);
                            }
                        }
                        // Each row of a subtab-keyed entry with tbseq >= 0 or stbseq >= 0 becomes
                        // its own SubTab with the key as its id. The tab is matched by id and
                        // tbseq through checkTab.
                        if (tabSubtabHm.containsKey(key) && (Integer.parseInt(grids.getTbseq()) >= 0 || Integer.parseInt(grids.getStbseq()) >= 0)) {
                            // A negative tbseq matches neither branch below, so this SubTab is
                            // built but never attached; rows with tbseq of exactly -1 were placed
                            // by the block above.
                            SubTab subTab = new SubTab();
                            // Example: tbseq 2 with stbseq -1 or 0 lands here, while tbseq 2 with
                            // stbseq 3 takes the next branch, which differs only in how a new tab
                            // gets its subtab list.
                            if (Integer.parseInt(grids.getTbseq()) >= 0 && ("-1".equals(grids.getStbseq()) || Integer.parseInt(grids.getStbseq()) == 0)) {
                                Tab checkTab = checkTab(key, grids, application);
                                if (checkTab != null) {
                                    subTab.setSubtabid(key);
                                    subTab.setSubtabseq(grids.getStbseq());
                                    subTab.setFields(grids.getFields());
                                    checkTab.getSubtabs().add(subTab);
                                } else {
                                    Tab tab = new Tab();
                                    tab.setTabid(tabSubtabHm.get(key));
                                    tab.setTabseq(grids.getTbseq());
                                    ArrayList<SubTab> subTabList = new ArrayList<>();
                                    subTab.setSubtabid(key);
                                    subTab.setSubtabseq(grids.getStbseq());
                                    subTab.setFields(grids.getFields());
                                    subTabList.add(subTab);
                                    tab.setSubtabs(subTabList);
                                    application.getTabs().add(tab);
                                }
                            } else if (Integer.parseInt(grids.getTbseq()) >= 0 && Integer.parseInt(grids.getStbseq()) > 0) {
                                Tab checkTab = checkTab(key, grids, application);
                                if (checkTab != null) {
                                    subTab.setSubtabid(key);
                                    subTab.setSubtabseq(grids.getStbseq());
                                    subTab.setFields(grids.getFields());
                                    checkTab.getSubtabs().add(subTab);
                                } else {
                                    Tab gridTab2 = new Tab();
                                    gridTab2.setTabid(tabSubtabHm.get(key));
                                    gridTab2.setTabseq(grids.getTbseq());
                                    subTab.setSubtabid(key);
                                    subTab.setSubtabseq(grids.getStbseq());
                                    subTab.setFields(grids.getFields());
                                    gridTab2.getSubtabs().add(subTab);
                                    application.getTabs().add(gridTab2);
                                }
                            }
                        }
                    }
                }
                // An application is added even when no field or grid matched, carrying only its
                // ids.
                applications.add(application);
            }
            // Both serializations print to standard output. The second runs after result and
            // response are set, so a failure there still returns a filled response.
            System.out.println(objectMapper.writeValueAsString(applications));
            Response response1 = new Response();
            response1.fullsync = "N";
            response1.applications = applications;
            response.result = "success";
            response.message = "";
            response.errorcode = "";
            response.response = response1;
            System.out.println(objectMapper.writeValueAsString(response1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Builds a new tab and subtab, both with seq -1, holding one field, and appends the tab to the
     * application, creating the tab list if it is absent. It never checks for an existing tab with
     * the same id, so the caller must.
     */
    private static void putTabs(String fieldKey, String fieldValue, String tabId, String subTabId, Applications application) {
        Tab tab = new Tab();
        SubTab subTab = new SubTab();
        ArrayList<SubTab> subTabs = new ArrayList<>();
        tab.setTabid(tabId);
        tab.setTabseq("-1");
        subTab.setSubtabid(subTabId);
        subTab.setSubtabseq("-1");
        if (subTab.getFields() != null) {
            subTab.getFields().put(fieldKey, fieldValue);
        } else {
            HashMap<String, String> hmFields = new HashMap<>();
            hmFields.put(fieldKey, fieldValue);
            subTab.setFields(hmFields);
        }
        if (tab.getSubtabs() != null) {
            tab.getSubtabs().add(subTab);
        } else {
            subTabs.add(subTab);
            tab.setSubtabs(subTabs);
        }
        if (application.getTabs() != null) {
            application.getTabs().add(tab);
        } else {
            ArrayList<Tab> tabs = new ArrayList<>();
            tabs.add(tab);
            application.setTabs(tabs);
        }
    }

    /**
     * Adds a SubTab holding fieldsHm to tab, creating the tab from tabId and tabSeq when it is
     * null. The tab is appended to the application only when no tab with the same id is present,
     * so passing a tab already in the list never duplicates it, while a new tab whose id already
     * exists is not added.
     */
    private static void putTabs(Tab tab, HashMap<String, String> fieldsHm, String tabId, String subTabId, String tabSeq, String subTabSeq, Applications application) {
        if (tab == null) {
            tab = new Tab();
            tab.setTabid(tabId);
            tab.setTabseq(tabSeq);
        }
        SubTab subTab = new SubTab();
        subTab.setSubtabid(subTabId);
        subTab.setSubtabseq(subTabSeq);
        subTab.setFields(fieldsHm);
        if (tab.getSubtabs() != null) {
            tab.getSubtabs().add(subTab);
        } else {
            ArrayList<SubTab> subTabs = new ArrayList<>();
            subTabs.add(subTab);
            tab.setSubtabs(subTabs);
        }
        if (application.getTabs() != null) {
            // This local Boolean shadows the static flag field.
            Boolean flag = false;
            for (Tab tab1 : application.getTabs()) {
                if (tab1.getTabid().equals(tab.getTabid())) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                application.getTabs().add(tab);
            }
        } else {
            ArrayList<Tab> tabs = new ArrayList<>();
            tabs.add(tab);
            application.setTabs(tabs);
        }
    }

    /**
     * Matches both the tab id taken from tabSubtabHm and the exact tabseq string, so "2" and "02"
     * count as different tabs; returns the first match, or null if none matches.
     */
    private static Tab checkTab(String key, Grids grids, Applications application) {
        for (Tab t : application.getTabs()) {
            if (t.getTabid().equals(tabSubtabHm.get(key)) && t.getTabseq().equals(grids.getTbseq())) {
                return t;
            }
        }
        return null;
    }

    /**
     * Exceptions are printed and rethrown, so callers never go on with maps loaded for another
     * screen.
     */
    private static void setDataToHashmap(String screenId) {
        try {
            // These three maps are static, so every instance and call shares them, and each
            // allocation replaces what the previous one loaded.
            fieldHm = ScreenConfigHandler.getInstance().getFieldContainer(screenId);
            tabSubtabHm = ScreenConfigHandler.getInstance().getSubTabContainer(screenId);
            gridHm = ScreenConfigHandler.getInstance().getGridContainer(screenId);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Works like checkTab but takes the tab id from gridHm; a key missing from gridHm would throw
     * here, which is why it is only called after gridHm.containsKey.
     */
    private static Tab checkTabForGrid(String key, Grids grids, Applications application) {
        for (Tab tb : application.getTabs()) {
            if (tb.getTabid().equals(gridHm.get(key).getTabid()) && tb.getTabseq().equals(grids.getTbseq())) {
                return tb;
            }
        }
        return null;
    }

    /**
     * Unlike the tab lookups, this loop has no early exit, so when several subtabs match both id
     * and stbseq the last one wins; a null tab gives null.
     */
    private static SubTab checkTabSubTab(String key, Tab tab, Grids grids, Applications application) {
        SubTab subTab1 = null;
        if (tab != null) {
            for (SubTab st : tab.getSubtabs()) {
                if (st.getSubtabid().equals(gridHm.get(key).getSubtabid()) && st.getSubtabseq().equals(grids.getStbseq())) {
                    subTab1 = st;
                }
            }
        }
        return subTab1;
    }

    /**
     * Reverses the conversion for a sync request: each subtab whose tab seq and subtab seq are
     * both "-1" is merged into data.fields, and each other subtab becomes one Grids row carrying
     * its subtab id as id plus both sequences. Returns the serialized request, or an empty string
     * if parsing or serialization throws.
     */
    public String convertV3ToFlatRequest(String jsonString) {
        ObjectMapper objectMapper = new ObjectMapper();
        StringBuffer buffer = new StringBuffer();
        try {
            JsonSyncRequest request = objectMapper.readValue(jsonString, JsonSyncRequest.class);
            List<Applications> applications = request.getApplications();
            ArrayList<Allocations> al = new ArrayList<>();
            for (Applications property : applications) {
                Allocations allocations = new Allocations();
                allocations.setScreenid(property.screenid);
                allocations.setApplicantid(property.applicantid);
                allocations.setApplicationid(property.applicationid);
                Data data = new Data();
                ArrayList<Grids> objectList = new ArrayList<>();
                for (Tab tab : property.getTabs()) {
                    for (SubTab subTabs : tab.getSubtabs()) {
                        if ("-1".equals(tab.getTabseq()) && "-1".equals(subTabs.getSubtabseq())) {
                            // The first such subtab's own map becomes data.fields, so later putAll
                            // calls write into that map, and a key present in two subtabs keeps
                            // the later value.
                            if (data.getFields() != null) {
                                data.getFields().putAll(subTabs.getFields());
                            } else {
                                data.setFields(subTabs.getFields());
                            }
                        } else {
                            // Only the subtab's fields map is read into the row.
                            Grids grids = new Grids();
                            grids.setId(subTabs.getSubtabid());
                            grids.setStbseq(subTabs.getSubtabseq());
                            grids.setTbseq(tab.getTabseq());
                            grids.setFields(subTabs.getFields());
                            objectList.add(grids);
                        }
                    }
                }
                // Grids is always set, even as an empty list, while fields is set only when a
                // -1/-1 subtab exists.
                data.setGrids(objectList);
                allocations.setData(data);
                al.add(allocations);
            }
            request.setAllocations(al);
            // Applications are cleared once allocations are set, so the written request holds its
            // content in allocations rather than in applications.
            request.setApplications(null);
            buffer.append(objectMapper.writeValueAsString(request));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return buffer.toString();
    }
}
