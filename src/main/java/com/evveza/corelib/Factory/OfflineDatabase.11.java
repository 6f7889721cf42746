package com.evveza.corelib.Factory;
import android.content.ContentValues;
import android.database.Cursor;
import com.evveza.corelib.db.tables.ApplicationsTable;
import com.evveza.corelib.model.DashBoard.DashBoard;
import com.evveza.corelib.model.DashBoard.DashBoardCellDetail;
import com.evveza.corelib.model.DashBoard.DashBoardHeader;
import com.evveza.corelib.model.DashBoard.DashBoardSection;
import com.evveza.corelib.model.DashBoard.DashBoardSubHeader;
import com.evveza.corelib.utils.AppConstants;
import java.util.ArrayList;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Implements Connector over a SQLCipher open helper. The query methods shown print exceptions
 * instead of throwing them and close their cursor in finally. Dashboard content is built in code
 * rather than read from a table.
 */
class OfflineDatabase extends SQLiteOpenHelper implements Connector {

    /**
     * Returns the uid of every applications-table row whose status equals the completed-status
     * parameter. Returns null, never an empty list, when no row matches or the query fails before
     * any row is read, so callers must check for null.
     */
    @Override
    public ArrayList<String> getCompletedUid() {
        Cursor myCursor = null;
        ArrayList<String> listItems = null;
        try {
            String sql = "Select uid from " + ApplicationsTable.getTableName() + " where status = ? ";
            // The status is passed as a bound argument, not concatenated into the SQL, so its text
            // needs no quoting.
            myCursor = getEncryptedReadableDatabase().rawQuery(sql, new String[]{AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_COMPLETED)});
            // The list is created only once at least one row exists, which is why the no-match
            // result is null.
            if (myCursor != null && myCursor.getCount() > 0) {
                listItems = new ArrayList<>();
                myCursor.moveToFirst();
                while (!myCursor.isAfterLast()) {
                    String strItemId = myCursor.getString(0);
                    listItems.add(strItemId);
                    myCursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed whether the loop finishes, throws part way, or was never
            // opened.
            if (myCursor != null)
                myCursor.close();
        }
        // On a failure while reading, whatever was collected so far is returned
        return listItems;
    }

    /**
     * Builds the insert values for a document row. The key strings must match the document table's
     * column names exactly, spelling included, or the insert targets columns that do not exist.
     * The blob is stored under "document" as given.
     */
    private ContentValues getContentValuesDocumentTable(String uid, String docid, String doctype, byte[] docBlob, String screenId) {
        ContentValues values = new ContentValues();
        try {
            values.put("uid", uid);
            values.put("documentd_id", docid);
            values.put("documentd_type", doctype);
            values.put("document", docBlob);
            values.put("screenId", screenId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    @Override
    public String getinlineallocmaster(String item_Id, String uId, String tabSeq, String childTabSeq) {
        String mastervalues = "";
        Cursor myCursor = null;
        try {
            // A null or empty tab sequence is matched as "-1", so callers passing null and "" get
            // the same row. Only the two sequence arguments are defaulted this way; item_Id and
            // uId are bound as passed.
            if(tabSeq == null || tabSeq.length() <= 0){
                tabSeq = "-1";
            }
            if(childTabSeq == null || childTabSeq.length() <= 0){
                childTabSeq = "-1";
            }
            // All four columns must match. A row stored under a different tab_seq or child_tab_seq
            // for the same item and uid is not returned.
            String sql = "select mastervalues from LOS_VIS_TABITEMSTABLE where item_id = ? and uid = ? and tab_seq = ? and child_tab_seq = ?";
            myCursor = this.getEncryptedReadableDatabase().rawQuery(sql, new String[]{(item_Id), (uId), tabSeq, childTabSeq});
            if (myCursor != null && myCursor.getCount() > 0) {
                myCursor.moveToFirst();
                // If several rows match, each overwrites the previous value and the last row the
                // cursor yields wins. The SQL has no ORDER BY, so that row is whichever SQLite
                // returns last.
                while (!myCursor.isAfterLast()) {
                    mastervalues = myCursor.getString(0);
                    myCursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (myCursor != null)
                myCursor.close();
        }
        return mastervalues;
    }

    @Override
    public DashBoard getADashBoard(String fromFragment) {
        DashBoard dashBoard = null;
        // An empty name and "DashBoardFragmentA" both fall to the else branch and get dashboard A.
        // Every other name is tested below.
        if(!fromFragment.isEmpty() && !fromFragment.equalsIgnoreCase("DashBoardFragmentA")){
            if(fromFragment.equalsIgnoreCase("DashBoardFragmentB")){
                dashBoard = getDashboardB();
            } else if(fromFragment.equalsIgnoreCase("DashBoardFragmentC")){
                dashBoard = getDashboardC();
            } else if(fromFragment.equalsIgnoreCase("DashBoardFragmentF")){
                dashBoard = getDashboardD();
            }
        } else {
            dashBoard = getDashboardA();
        }
        // A name matching none of the branches leaves dashBoard null, and callers receive null.
        return dashBoard;
    }

    @Override
    public DashBoard getNextDashBoard(String fromFragment, String onClickUS, String itemId) {
        DashBoard nextDashBoard = null;
        if(fromFragment.isEmpty()){
            nextDashBoard = getDashboardA();
        } else if(fromFragment.equalsIgnoreCase("DashBoardFragmentA")){
            // This DashBoard carries only template and list identifiers and no sections. Whatever
            // renders the "list" template must work from LEAD_LIST and ALL_LEADS alone.
            nextDashBoard = new DashBoard();
            nextDashBoard.setTemplateId("list");
            nextDashBoard.setListItemId("LEAD_LIST");
            nextDashBoard.setListMenuId("ALL_LEADS");
        }
        return nextDashBoard;
    }

    /**
     * Assembles dashboard A as twelve sections in a fixed order. Only the first and fifth sections
     * use live data, from getApplicationStatusCount. Every other cell value is a literal in this
     * method.
     */
    private DashBoard getDashboardA(){
        DashBoard dashBoard = new DashBoard();
        dashBoard.setTemplateId("DashBoardFragmentA");
        ArrayList<DashBoardSection> items = new ArrayList<>();
        DashBoardSection section = new DashBoardSection();
        section.setTitle("Loan Type");
        section.setSubTitle("Household Loan");
        section.setChartType("barchart");
        // The same headersList, dashboardDetails and dbSectionDetail variables are reassigned to
        // new lists for each later section. Adding to one after it has been handed to a section
        // would change that section.
        ArrayList<DashBoardHeader> headersList = new ArrayList<>();
        DashBoardHeader dbHeader = new DashBoardHeader("Complete");
        headersList.add(dbHeader);
        DashBoardHeader dbHeader1 = new DashBoardHeader("Incomplete");
        headersList.add(dbHeader1);
        section.setDashboardMainHeaders(headersList);
        ArrayList<DashBoardSubHeader> dashBoardSubHeaderList = new ArrayList<>();
        DashBoardSubHeader dbsubHeader = new DashBoardSubHeader("G1");
        dashBoardSubHeaderList.add(dbsubHeader);
        section.setDashboardSubHeaders(dashBoardSubHeaderList);
        ArrayList<ArrayList<DashBoardCellDetail>> dashboardDetails = new ArrayList<>();
        ArrayList<DashBoardCellDetail> dbSectionDetail = new ArrayList<>();
        // Each cell holds a string. The count is turned into text by appending "". The first
        // argument is the cell's id in "row,column" form, here "1,1".
        DashBoardCellDetail dashboardCellDetail = new DashBoardCellDetail("1,1", getApplicationStatusCount(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_COMPLETED)) + "");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        // The id "2,1" is placed in the second inner list, so in this section each status count
        // gets its own row.
        dashboardCellDetail = new DashBoardCellDetail("2,1", getApplicationStatusCount(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_INCOMPLETE)) + "");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        // This new list is never filled or added. The next section starts from a fresh list of its
        // own.
        dbSectionDetail = new ArrayList<>();
        section.setDashboardDetails(dashboardDetails);
        items.add(section);
        //second Item
        section = new DashBoardSection();
        section.setTitle("Loan Type");
        section.setSubTitle("Household Loan");
        section.setChartType("combocharta");
        items.add(section);
        //third Item
        section = new DashBoardSection();
        section.setTitle("Loan Type");
        section.setSubTitle("Household Loan");
        section.setChartType("combochartb");
        items.add(section);
        //fourth Item
        section = new DashBoardSection();
        section.setTitle("Loan Type");
        section.setSubTitle("Household Loan");
        section.setChartType("combochartc");
        items.add(section);
        //fifth Item
        section = new DashBoardSection();
        // The fifth section re-runs both status counts instead of reusing the first section's
        // values. That costs two more queries, and the counts can differ if rows change in
        // between.
        section.setTitle("Loan Type");
        section.setSubTitle("Household Loan");
        section.setChartType("table");
        headersList = new ArrayList<>();
        dbHeader = new DashBoardHeader("Complete");
        headersList.add(dbHeader);
        dbHeader1 = new DashBoardHeader("Incomplete");
        headersList.add(dbHeader1);
        section.setDashboardMainHeaders(headersList);
        dashboardDetails = new ArrayList<>();
        // Unlike the first section, this first inner list holds both the "1,1" and "2,1" cells. A
        // third cell, again "2,1" with the incomplete count, goes in a second list.
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("1,1", getApplicationStatusCount(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_COMPLETED)) + "");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,1", getApplicationStatusCount(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_INCOMPLETE)) + "");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("2,1", getApplicationStatusCount(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_INCOMPLETE)) + "");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        section.setDashboardDetails(dashboardDetails);
        items.add(section);
        //Sixth Item
        section = new DashBoardSection();
        section.setTitle("Delinquency");
        section.setSubTitle("Any Loan");
        section.setChartType("3dpiechart");
        headersList = new ArrayList<>();
        dbHeader = new DashBoardHeader("East");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("West");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("North");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("South");
        headersList.add(dbHeader);
        section.setDashboardMainHeaders(headersList);
        dashboardDetails = new ArrayList<>();
        dbSectionDetail = new ArrayList<>();
        // Each inner list is one row of four cells. The "row,column" ids run 1,1 to 1,4, then 2,x
        // and 3,x. That gives three rows against four headers.
        dashboardCellDetail = new DashBoardCellDetail("1,1", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,2", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,3", "30000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,4", "40000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("2,1", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,2", "40000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,3", "60000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,4", "80000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("3,1", "5000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,2", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,3", "15000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,4", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        section.setDashboardDetails(dashboardDetails);
        items.add(section);
        //Seven Item
        section = new DashBoardSection();
        section.setTitle("Delinquency");
        section.setSubTitle("Any Loan");
        section.setChartType("piechart");
        headersList = new ArrayList<>();
        dbHeader = new DashBoardHeader("East");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("West");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("North");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("South");
        headersList.add(dbHeader);
        section.setDashboardMainHeaders(headersList);
        dashboardDetails = new ArrayList<>();
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("1,1", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,2", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,3", "30000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,4", "40000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("2,1", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,2", "40000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,3", "60000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,4", "80000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("3,1", "5000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,2", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,3", "15000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,4", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        section.setDashboardDetails(dashboardDetails);
        items.add(section);
        //eighth item
        section = new DashBoardSection();
        section.setTitle("Loan Type");
        section.setSubTitle("Household Loan");
        section.setChartType("horizontalbarchart");
        headersList = new ArrayList<>();
        dbHeader = new DashBoardHeader("Jan");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("Feb");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("Mar");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("Apr");
        headersList.add(dbHeader);
        section.setDashboardMainHeaders(headersList);
        dashBoardSubHeaderList = new ArrayList<>();
        dbsubHeader = new DashBoardSubHeader("G1");
        dashBoardSubHeaderList.add(dbsubHeader);
        dbsubHeader = new DashBoardSubHeader("G2");
        dashBoardSubHeaderList.add(dbsubHeader);
        dbsubHeader = new DashBoardSubHeader("G3");
        dashBoardSubHeaderList.add(dbsubHeader);
        section.setDashboardSubHeaders(dashBoardSubHeaderList);
        dashboardDetails = new ArrayList<>();
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("1,1", "10");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,2", "20");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,3", "30");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,4", "40");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("2,1", "20");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,2", "40");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,3", "60");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,4", "80");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("3,1", "5");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,2", "10");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,3", "15");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,4", "20");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        section.setDashboardDetails(dashboardDetails);
        items.add(section);
        //ninth item
        section = new DashBoardSection();
        section.setTitle("Delinquency");
        section.setSubTitle("Any Loan");
        section.setChartType("scatterchart");
        headersList = new ArrayList<>();
        dbHeader = new DashBoardHeader("East");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("West");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("North");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("South");
        headersList.add(dbHeader);
        section.setDashboardMainHeaders(headersList);
        dashboardDetails = new ArrayList<>();
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("1,1", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,2", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,3", "30000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,4", "40000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("2,1", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,2", "40000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,3", "60000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,4", "80000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("3,1", "5000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,2", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,3", "15000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,4", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        section.setDashboardDetails(dashboardDetails);
        items.add(section);
        dashBoard.setDashboardSections(items);
        //tenth Item
        section = new DashBoardSection();
        section.setTitle("Delinquency");
        section.setSubTitle("Any Loan");
        section.setChartType("radarchart");
        headersList = new ArrayList<>();
        dbHeader = new DashBoardHeader("East");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("West");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("North");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("South");
        headersList.add(dbHeader);
        section.setDashboardMainHeaders(headersList);
        dashboardDetails = new ArrayList<>();
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("1,1", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,2", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,3", "30000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,4", "40000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("2,1", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,2", "40000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,3", "60000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,4", "80000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("3,1", "5000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,2", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,3", "15000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,4", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        section.setDashboardDetails(dashboardDetails);
        items.add(section);
        dashBoard.setDashboardSections(items);
        //eleventh Item
        section = new DashBoardSection();
        section.setTitle("Delinquency");
        section.setSubTitle("Any Loan");
        // The line chart is the one regional section whose rows break the others' pattern. Its
        // first row is 10000, 6000, 8000 and 3000 instead of 10000 to 40000.
        section.setChartType("linechart");
        headersList = new ArrayList<>();
        dbHeader = new DashBoardHeader("East");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("West");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("North");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("South");
        headersList.add(dbHeader);
        section.setDashboardMainHeaders(headersList);
        dashboardDetails = new ArrayList<>();
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("1,1", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,2", "6000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,3", "8000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,4", "3000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("2,1", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,2", "6000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,3", "7000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,4", "2000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("3,1", "5000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,2", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,3", "8000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,4", "2000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        section.setDashboardDetails(dashboardDetails);
        items.add(section);
        //twelfth item
        section = new DashBoardSection();
        section.setTitle("Regional Loan");
        section.setSubTitle("Area Distribution Loan");
        section.setChartType("dashboardtable");
        headersList = new ArrayList<>();
        dbHeader = new DashBoardHeader("East");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("West");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("North");
        headersList.add(dbHeader);
        dbHeader = new DashBoardHeader("South");
        headersList.add(dbHeader);
        section.setDashboardMainHeaders(headersList);
        dashBoardSubHeaderList = new ArrayList<>();
        // G1 and G3 are built with a second argument "y", while G2 uses the one-argument form.
        // Keep these forms as written when editing the sub-header list.
        dbsubHeader = new DashBoardSubHeader("G1", "y");
        dashBoardSubHeaderList.add(dbsubHeader);
        dbsubHeader = new DashBoardSubHeader("G2");
        dashBoardSubHeaderList.add(dbsubHeader);
        dbsubHeader = new DashBoardSubHeader("G3", "y");
        dashBoardSubHeaderList.add(dbsubHeader);
        section.setDashboardSubHeaders(dashBoardSubHeaderList);
        dashboardDetails = new ArrayList<>();
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("1,1", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,2", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,3", "30000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("1,4", "40000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("2,1", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,2", "40000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,3", "60000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("2,4", "80000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        dbSectionDetail = new ArrayList<>();
        dashboardCellDetail = new DashBoardCellDetail("3,1", "5000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,2", "10000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,3", "15000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardCellDetail = new DashBoardCellDetail("3,4", "20000");
        dbSectionDetail.add(dashboardCellDetail);
        dashboardDetails.add(dbSectionDetail);
        section.setDashboardDetails(dashboardDetails);
        items.add(section);
        // The same items list is passed here after all twelve sections are added. Sections appear
        // in the order they were added, and this call comes last, so the dashboard is given the
        // full list.
        dashBoard.setDashboardSections(items);
        return dashBoard;
    }
}
