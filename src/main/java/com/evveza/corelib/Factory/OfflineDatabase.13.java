package com.evveza.corelib.Factory;
import android.content.ContentValues;
import android.database.Cursor;
import com.evveza.corelib.db.tables.FilterTable;
import com.evveza.corelib.model.DashBoard.DashBoard;
import com.evveza.corelib.model.DashBoard.DashBoardCellDetail;
import com.evveza.corelib.model.DashBoard.DashBoardHeader;
import com.evveza.corelib.model.DashBoard.DashBoardSection;
import com.evveza.corelib.model.DashBoard.DashBoardSubHeader;
import com.evveza.corelib.model.FilterDetails;
import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * SQLCipher-backed helper behind the Connector interface. Every database open passes the key
 * field, so that field must hold the right passphrase before the first query or save.
 */
class OfflineDatabase extends SQLiteOpenHelper implements Connector
{

    /**
     * Read each time a database is opened. Changing it after an open only affects later open
     * calls.
     */
    public String key = "";


    // Builds a dashboard filled with static sample data, one section per chart type.
    private DashBoard getDashboardD() {
        DashBoard dashboard = new DashBoard();
        dashboard.setTemplateId("DashBoardFragmentF");

        ArrayList<DashBoardSection> sections = new ArrayList<>();
        DashBoardSection section = new DashBoardSection();
        section.setTitle("Loan Type");
        section.setSubTitle("Household Loan");
        section.setChartType("barchart");

        ArrayList<DashBoardHeader> dashboardMainHeaders = new ArrayList<>();
        dashboardMainHeaders.add(new DashBoardHeader("Jan"));
        dashboardMainHeaders.add(new DashBoardHeader("Feb"));
        dashboardMainHeaders.add(new DashBoardHeader("Mar"));
        dashboardMainHeaders.add(new DashBoardHeader("Apr"));
        section.setDashboardMainHeaders(dashboardMainHeaders);

        // Three sub-headers match the three rows of the detail matrix below, from G1 to G3.
        ArrayList<DashBoardSubHeader> dashboardSubHeaders = new ArrayList<>();
        dashboardSubHeaders.add(new DashBoardSubHeader("G1"));
        dashboardSubHeaders.add(new DashBoardSubHeader("G2"));
        dashboardSubHeaders.add(new DashBoardSubHeader("G3"));
        section.setDashboardSubHeaders(dashboardSubHeaders);

        // Each inner list is one row of cells. A cell key is "row,column", counted from 1. Every
        // row has one cell per main header, so each row here has four cells for four headers. Cell
        // values are kept as strings, not numbers.
        ArrayList<ArrayList<DashBoardCellDetail>> dashboardDetailMatrix = new ArrayList<>();
        ArrayList<DashBoardCellDetail> dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("1,1","10"));
        dashboardDetails.add(new DashBoardCellDetail("1,2","20"));
        dashboardDetails.add(new DashBoardCellDetail("1,3","30"));
        dashboardDetails.add(new DashBoardCellDetail("1,4","40"));
        dashboardDetailMatrix.add(dashboardDetails);

        // A new list is made for each row instead of clearing the old one, because the matrix
        // already holds the earlier row. Calling clear() would empty that row inside the matrix
        // too.
        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("2,1","20"));
        dashboardDetails.add(new DashBoardCellDetail("2,2","40"));
        dashboardDetails.add(new DashBoardCellDetail("2,3","60"));
        dashboardDetails.add(new DashBoardCellDetail("2,4","80"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("3,1","5"));
        dashboardDetails.add(new DashBoardCellDetail("3,2","10"));
        dashboardDetails.add(new DashBoardCellDetail("3,3","15"));
        dashboardDetails.add(new DashBoardCellDetail("3,4","20"));
        dashboardDetailMatrix.add(dashboardDetails);

        section.setDashboardDetails(dashboardDetailMatrix);
        sections.add(section);



        section = new DashBoardSection();
        section.setTitle("Delinquency");
        section.setSubTitle("Any Loan");
        section.setChartType("piechart");

        // This section has no sub-headers, but its matrix still has three rows of four cells.
        dashboardMainHeaders = new ArrayList<>();
        dashboardMainHeaders.add(new DashBoardHeader("East"));
        dashboardMainHeaders.add(new DashBoardHeader("West"));
        dashboardMainHeaders.add(new DashBoardHeader("North"));
        dashboardMainHeaders.add(new DashBoardHeader("South"));
        section.setDashboardMainHeaders(dashboardMainHeaders);

        dashboardDetailMatrix = new ArrayList<>();
        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("1,1","10000"));
        dashboardDetails.add(new DashBoardCellDetail("1,2","20000"));
        dashboardDetails.add(new DashBoardCellDetail("1,3","30000"));
        dashboardDetails.add(new DashBoardCellDetail("1,4","40000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("2,1","20000"));
        dashboardDetails.add(new DashBoardCellDetail("2,2","40000"));
        dashboardDetails.add(new DashBoardCellDetail("2,3","60000"));
        dashboardDetails.add(new DashBoardCellDetail("2,4","80000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("3,1","5000"));
        dashboardDetails.add(new DashBoardCellDetail("3,2","10000"));
        dashboardDetails.add(new DashBoardCellDetail("3,3","15000"));
        dashboardDetails.add(new DashBoardCellDetail("3,4","20000"));
        dashboardDetailMatrix.add(dashboardDetails);

        section.setDashboardDetails(dashboardDetailMatrix);
        sections.add(section);




        section = new DashBoardSection();
        section.setTitle("Delinquency");
        section.setSubTitle("Any Loan");
        section.setChartType("scatterchart");

        dashboardMainHeaders = new ArrayList<>();
        dashboardMainHeaders.add(new DashBoardHeader("East"));
        dashboardMainHeaders.add(new DashBoardHeader("West"));
        dashboardMainHeaders.add(new DashBoardHeader("North"));
        dashboardMainHeaders.add(new DashBoardHeader("South"));
        section.setDashboardMainHeaders(dashboardMainHeaders);

        dashboardDetailMatrix = new ArrayList<>();
        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("1,1","10000"));
        dashboardDetails.add(new DashBoardCellDetail("1,2","20000"));
        dashboardDetails.add(new DashBoardCellDetail("1,3","30000"));
        dashboardDetails.add(new DashBoardCellDetail("1,4","40000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("2,1","20000"));
        dashboardDetails.add(new DashBoardCellDetail("2,2","40000"));
        dashboardDetails.add(new DashBoardCellDetail("2,3","60000"));
        dashboardDetails.add(new DashBoardCellDetail("2,4","80000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("3,1","5000"));
        dashboardDetails.add(new DashBoardCellDetail("3,2","10000"));
        dashboardDetails.add(new DashBoardCellDetail("3,3","15000"));
        dashboardDetails.add(new DashBoardCellDetail("3,4","20000"));
        dashboardDetailMatrix.add(dashboardDetails);

        section.setDashboardDetails(dashboardDetailMatrix);
        sections.add(section);



        // The same list object keeps growing after this call. The call at the end of the method
        // passes it again once all ten sections are in it.
        dashboard.setDashboardSections(sections);


        section = new DashBoardSection();
        section.setTitle("Delinquency");
        section.setSubTitle("Any Loan");
        section.setChartType("radarchart");

        dashboardMainHeaders = new ArrayList<>();
        dashboardMainHeaders.add(new DashBoardHeader("East"));
        dashboardMainHeaders.add(new DashBoardHeader("West"));
        dashboardMainHeaders.add(new DashBoardHeader("North"));
        dashboardMainHeaders.add(new DashBoardHeader("South"));
        section.setDashboardMainHeaders(dashboardMainHeaders);

        dashboardDetailMatrix = new ArrayList<>();
        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("1,1","10000"));
        dashboardDetails.add(new DashBoardCellDetail("1,2","20000"));
        dashboardDetails.add(new DashBoardCellDetail("1,3","30000"));
        dashboardDetails.add(new DashBoardCellDetail("1,4","40000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("2,1","20000"));
        dashboardDetails.add(new DashBoardCellDetail("2,2","40000"));
        dashboardDetails.add(new DashBoardCellDetail("2,3","60000"));
        dashboardDetails.add(new DashBoardCellDetail("2,4","80000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("3,1","5000"));
        dashboardDetails.add(new DashBoardCellDetail("3,2","10000"));
        dashboardDetails.add(new DashBoardCellDetail("3,3","15000"));
        dashboardDetails.add(new DashBoardCellDetail("3,4","20000"));
        dashboardDetailMatrix.add(dashboardDetails);

        section.setDashboardDetails(dashboardDetailMatrix);
        sections.add(section);



        section = new DashBoardSection();
        section.setTitle("Delinquency");
        section.setSubTitle("Any Loan");
        section.setChartType("linechart");

        dashboardMainHeaders = new ArrayList<>();
        dashboardMainHeaders.add(new DashBoardHeader("East"));
        dashboardMainHeaders.add(new DashBoardHeader("West"));
        dashboardMainHeaders.add(new DashBoardHeader("North"));
        dashboardMainHeaders.add(new DashBoardHeader("South"));
        section.setDashboardMainHeaders(dashboardMainHeaders);

        dashboardDetailMatrix = new ArrayList<>();
        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("1,1","10000"));
        dashboardDetails.add(new DashBoardCellDetail("1,2","6000"));
        dashboardDetails.add(new DashBoardCellDetail("1,3","8000"));
        dashboardDetails.add(new DashBoardCellDetail("1,4","3000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("2,1","10000"));
        dashboardDetails.add(new DashBoardCellDetail("2,2","6000"));
        dashboardDetails.add(new DashBoardCellDetail("2,3","7000"));
        dashboardDetails.add(new DashBoardCellDetail("2,4","2000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("3,1","5000"));
        dashboardDetails.add(new DashBoardCellDetail("3,2","10000"));
        dashboardDetails.add(new DashBoardCellDetail("3,3","8000"));
        dashboardDetails.add(new DashBoardCellDetail("3,4","2000"));
        dashboardDetailMatrix.add(dashboardDetails);

        section.setDashboardDetails(dashboardDetailMatrix);
        sections.add(section);




        section = new DashBoardSection();
        section.setTitle("Delinquency");
        section.setSubTitle("Any Loan");
        section.setChartType("3dpiechart");

        dashboardMainHeaders = new ArrayList<>();
        dashboardMainHeaders.add(new DashBoardHeader("East"));
        dashboardMainHeaders.add(new DashBoardHeader("West"));
        dashboardMainHeaders.add(new DashBoardHeader("North"));
        dashboardMainHeaders.add(new DashBoardHeader("South"));
        section.setDashboardMainHeaders(dashboardMainHeaders);

        dashboardDetailMatrix = new ArrayList<>();
        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("1,1","10000"));
        dashboardDetails.add(new DashBoardCellDetail("1,2","20000"));
        dashboardDetails.add(new DashBoardCellDetail("1,3","30000"));
        dashboardDetails.add(new DashBoardCellDetail("1,4","40000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("2,1","20000"));
        dashboardDetails.add(new DashBoardCellDetail("2,2","40000"));
        dashboardDetails.add(new DashBoardCellDetail("2,3","60000"));
        dashboardDetails.add(new DashBoardCellDetail("2,4","80000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("3,1","5000"));
        dashboardDetails.add(new DashBoardCellDetail("3,2","10000"));
        dashboardDetails.add(new DashBoardCellDetail("3,3","15000"));
        dashboardDetails.add(new DashBoardCellDetail("3,4","20000"));
        dashboardDetailMatrix.add(dashboardDetails);

        section.setDashboardDetails(dashboardDetailMatrix);
        sections.add(section);





        section = new DashBoardSection();
        section.setTitle("Delinquency");
        section.setSubTitle("Any Loan");
        section.setChartType("linechartgradientfill");

        dashboardMainHeaders = new ArrayList<>();
        dashboardMainHeaders.add(new DashBoardHeader("East"));
        dashboardMainHeaders.add(new DashBoardHeader("West"));
        dashboardMainHeaders.add(new DashBoardHeader("North"));
        dashboardMainHeaders.add(new DashBoardHeader("South"));
        section.setDashboardMainHeaders(dashboardMainHeaders);

        dashboardDetailMatrix = new ArrayList<>();
        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("1,1","10000"));
        dashboardDetails.add(new DashBoardCellDetail("1,2","2000"));
        dashboardDetails.add(new DashBoardCellDetail("1,3","30500"));
        dashboardDetails.add(new DashBoardCellDetail("1,4","29000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("2,1","20500"));
        dashboardDetails.add(new DashBoardCellDetail("2,2","10000"));
        dashboardDetails.add(new DashBoardCellDetail("2,3","60000"));
        dashboardDetails.add(new DashBoardCellDetail("2,4","30000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("3,1","5000"));
        dashboardDetails.add(new DashBoardCellDetail("3,2","10000"));
        dashboardDetails.add(new DashBoardCellDetail("3,3","3000"));
        dashboardDetails.add(new DashBoardCellDetail("3,4","10000"));
        dashboardDetailMatrix.add(dashboardDetails);

        section.setDashboardDetails(dashboardDetailMatrix);
        sections.add(section);



        section = new DashBoardSection();
        section.setTitle("Loan Type");
        section.setSubTitle("Household Loan");
        section.setChartType("horizontalbarchart");

        dashboardMainHeaders = new ArrayList<>();
        dashboardMainHeaders.add(new DashBoardHeader("Jan"));
        dashboardMainHeaders.add(new DashBoardHeader("Feb"));
        dashboardMainHeaders.add(new DashBoardHeader("Mar"));
        dashboardMainHeaders.add(new DashBoardHeader("Apr"));
        section.setDashboardMainHeaders(dashboardMainHeaders);

        dashboardSubHeaders = new ArrayList<>();
        dashboardSubHeaders.add(new DashBoardSubHeader("G1"));
        dashboardSubHeaders.add(new DashBoardSubHeader("G2"));
        dashboardSubHeaders.add(new DashBoardSubHeader("G3"));
        section.setDashboardSubHeaders(dashboardSubHeaders);

        dashboardDetailMatrix = new ArrayList<>();
        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("1,1","10"));
        dashboardDetails.add(new DashBoardCellDetail("1,2","20"));
        dashboardDetails.add(new DashBoardCellDetail("1,3","30"));
        dashboardDetails.add(new DashBoardCellDetail("1,4","40"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("2,1","20"));
        dashboardDetails.add(new DashBoardCellDetail("2,2","40"));
        dashboardDetails.add(new DashBoardCellDetail("2,3","60"));
        dashboardDetails.add(new DashBoardCellDetail("2,4","80"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("3,1","5"));
        dashboardDetails.add(new DashBoardCellDetail("3,2","10"));
        dashboardDetails.add(new DashBoardCellDetail("3,3","15"));
        dashboardDetails.add(new DashBoardCellDetail("3,4","20"));
        dashboardDetailMatrix.add(dashboardDetails);

        section.setDashboardDetails(dashboardDetailMatrix);
        sections.add(section);


        section = new DashBoardSection();
        section.setTitle("Loan Type");
        section.setSubTitle("Household Loan");
        section.setChartType("table");

        dashboardMainHeaders = new ArrayList<>();
        dashboardMainHeaders.add(new DashBoardHeader("East"));
        dashboardMainHeaders.add(new DashBoardHeader("West"));
        dashboardMainHeaders.add(new DashBoardHeader("North"));
        dashboardMainHeaders.add(new DashBoardHeader("South"));
        section.setDashboardMainHeaders(dashboardMainHeaders);

        dashboardDetailMatrix = new ArrayList<>();
        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("1,1","10000"));
        dashboardDetails.add(new DashBoardCellDetail("1,2","20000"));
        dashboardDetails.add(new DashBoardCellDetail("1,3","30000"));
        dashboardDetails.add(new DashBoardCellDetail("1,4","40000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("2,1","20000"));
        dashboardDetails.add(new DashBoardCellDetail("2,2","40000"));
        dashboardDetails.add(new DashBoardCellDetail("2,3","60000"));
        dashboardDetails.add(new DashBoardCellDetail("2,4","80000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("3,1","5000"));
        dashboardDetails.add(new DashBoardCellDetail("3,2","10000"));
        dashboardDetails.add(new DashBoardCellDetail("3,3","15000"));
        dashboardDetails.add(new DashBoardCellDetail("3,4","20000"));
        dashboardDetailMatrix.add(dashboardDetails);

        section.setDashboardDetails(dashboardDetailMatrix);
        sections.add(section);





        section = new DashBoardSection();
        section.setTitle("Regional Loan");
        section.setSubTitle("Area Distribution Loan");
        section.setChartType("dashboardtable");

        dashboardMainHeaders = new ArrayList<>();
        dashboardMainHeaders.add(new DashBoardHeader("East"));
        dashboardMainHeaders.add(new DashBoardHeader("West"));
        dashboardMainHeaders.add(new DashBoardHeader("North"));
        dashboardMainHeaders.add(new DashBoardHeader("South"));
        section.setDashboardMainHeaders(dashboardMainHeaders);

        dashboardSubHeaders = new ArrayList<>();
        // Only G1 and G3 are built with the extra "y" argument. G2 uses the one-argument
        // constructor.
        dashboardSubHeaders.add(new DashBoardSubHeader("G1","y"));
        dashboardSubHeaders.add(new DashBoardSubHeader("G2"));
        dashboardSubHeaders.add(new DashBoardSubHeader("G3","y"));
        section.setDashboardSubHeaders(dashboardSubHeaders);

        dashboardDetailMatrix = new ArrayList<>();
        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("1,1","10000"));
        dashboardDetails.add(new DashBoardCellDetail("1,2","20000"));
        dashboardDetails.add(new DashBoardCellDetail("1,3","30000"));
        dashboardDetails.add(new DashBoardCellDetail("1,4","40000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("2,1","20000"));
        dashboardDetails.add(new DashBoardCellDetail("2,2","40000"));
        dashboardDetails.add(new DashBoardCellDetail("2,3","60000"));
        dashboardDetails.add(new DashBoardCellDetail("2,4","80000"));
        dashboardDetailMatrix.add(dashboardDetails);

        dashboardDetails = new ArrayList<>();
        dashboardDetails.add(new DashBoardCellDetail("3,1","5000"));
        dashboardDetails.add(new DashBoardCellDetail("3,2","10000"));
        dashboardDetails.add(new DashBoardCellDetail("3,3","15000"));
        dashboardDetails.add(new DashBoardCellDetail("3,4","20000"));
        dashboardDetailMatrix.add(dashboardDetails);

        section.setDashboardDetails(dashboardDetailMatrix);
        sections.add(section);




        // By this point the list holds all ten sections in the order they were added.
        dashboard.setDashboardSections(sections);
        return dashboard;
    }

    /**
     * Counts DocumentTable rows whose uid equals docId and returns that count as text, for example
     * "0" or "1". Returns "" when the query fails, including when the database could not be
     * opened.
     */
    @Override
    public String getDocCount(String docId) {
        String _docCount = "";
        Cursor cursor = null;
        SQLiteDatabase db;
        try {
            db = getEncryptedReadableDatabase();
            // docId is bound through the ? placeholder rather than joined into the SQL text.
            String query = "select count(uid) doc_Count from DocumentTable where uid = ?";
            cursor = db.rawQuery(query, new String[]{docId});
            // count() always gives one row, so this only fails if the query itself failed. In that
            // case the initial "" is kept.
            if (cursor.moveToFirst())
                _docCount = cursor.getString(cursor.getColumnIndex("doc_Count"));
        } catch (Exception ex) {
            // Errors are printed and swallowed, so callers cannot tell a failure from an empty
            // result except by the "" value.
            ex.printStackTrace();
        } finally {
            // The cursor is closed on every path, but only if rawQuery returned one.
            if (cursor != null)
                cursor.close();
        }
        return _docCount;
    }

    /**
     * Opens the database for reading with the current key. On any exception it returns null
     * instead of throwing, so callers must allow for null. In getDocCount, a null here leads to an
     * exception that is caught, and "" is returned.
     */
    public SQLiteDatabase getEncryptedReadableDatabase() {
        SQLiteDatabase encryptedDb = null;
        try {
            encryptedDb = this.getReadableDatabase(key);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return encryptedDb;
    }

    /**
     * Same as the read-only version, but for writes. On failure it also returns null rather than
     * throwing.
     */
    public SQLiteDatabase getEncryptedWritableDatabase() {
        SQLiteDatabase encryptedDb = null;
        try {
            encryptedDb = this.getWritableDatabase(key);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return encryptedDb;
    }

    /**
     * Upserts one filter row keyed by module, menu, list and filter-on id. It then saves each
     * selected item with a separate call. Any exception is printed and swallowed, so the caller
     * gets no signal of failure.
     */
    @Override
    public void saveFilter(FilterDetails details, String moduleId, String menuId, String listId) {
        try {

            // The order of these four values must match the four ? placeholders in the where
            // clause below: module_id, menu_id, list_id, filteron_id.
            ArrayList<String> listValue = new ArrayList<>();
            listValue.add(moduleId);
            listValue.add(menuId);
            // A null listId is matched as "" in the where clause. The raw listId, null included,
            // is what goes to getContentValuesFilterTable.
            listValue.add((listId != null) ? listId : "");
            listValue.add(details._filterOnId);

            ContentValues contentValues = getContentValuesFilterTable(details,moduleId,menuId,listId);

            // The where clause picks out the existing row for this key. This lets saving the same
            // filter again act on that row rather than being treated as new.
            insertOrUpdateIntoTable(FilterTable.getTableName(), contentValues,
                    "module_id=?  AND menu_id=?  AND list_id=?  AND filteron_id=? ",
                    listValue);

            // This runs only after the filter row is written. If _selectedListItems is null, or
            // one save throws, the filter row and any items already saved stay, and the remaining
            // items are skipped. Items are saved in list order, and duplicate items each get their
            // own call.
            for (int i = 0; i < details._selectedListItems.size(); i++) {
                saveFilterSelected(moduleId, menuId, listId, details._filterOnId, details._selectedListItems.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
