package com.evveza.corelib.Factory;

import com.evveza.corelib.model.DashBoard.DashBoard;
import com.evveza.corelib.model.DashBoard.DashBoardCellDetail;
import com.evveza.corelib.model.DashBoard.DashBoardHeader;
import com.evveza.corelib.model.DashBoard.DashBoardSection;
import com.evveza.corelib.model.DashBoard.DashBoardSubHeader;
import java.util.ArrayList;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Connector backed by a SQLCipher open helper. The methods shown build fixed dashboard data in
 * memory and do not touch the database.
 */
class OfflineDatabase extends SQLiteOpenHelper implements Connector {

    /**
     * Builds the fixed dashboard for template "DashBoardFragmentB" with three sections, added in
     * this order: bar chart, line chart with gradient fill, pie chart. All values are literals,
     * and every call returns new objects.
     */
    private DashBoard getDashboardB() {

        DashBoard dashBoard = new DashBoard();
        // The template id and chart types are plain strings, so the compiler will not catch a
        // misspelling.
        dashBoard.setTemplateId("DashBoardFragmentB");

        ArrayList<DashBoardSection> dashboardSections = new ArrayList<>();

        DashBoardSection section1 = new DashBoardSection();
        section1.setTitle("Regional Loan");
        section1.setSubTitle("Area Distribution Loan");
        section1.setChartType("barchart");

        // These four headers define the columns. Every row below holds exactly four cells, one for
        // each header position.
        ArrayList<DashBoardHeader> mainHeaders1 = new ArrayList<>();

        mainHeaders1.add(new DashBoardHeader("NORTH"));
        mainHeaders1.add(new DashBoardHeader("EAST"));
        mainHeaders1.add(new DashBoardHeader("WEST"));
        mainHeaders1.add(new DashBoardHeader("SOUTH"));

        section1.setDashboardMainHeaders(mainHeaders1);


        // Three sub-headers here, and exactly three rows of cells follow in this section.
        ArrayList<DashBoardSubHeader> subHeaders1 = new ArrayList<>();

        subHeaders1.add(new DashBoardSubHeader("JAN"));
        subHeaders1.add(new DashBoardSubHeader("FEB"));
        subHeaders1.add(new DashBoardSubHeader("MARCH"));

        section1.setDashboardSubHeaders(subHeaders1);

        // Each inner list is one row. A cell key is "row,column" and matches its 1-based position
        // in these nested lists. For example, "2,3" is the third cell of the second inner list,
        // under header position 3 ("WEST" here). If a row or cell is added, removed or reordered,
        // its key must change to match.
        ArrayList<ArrayList<DashBoardCellDetail>> dashboardDetails1 = new ArrayList<>();

        ArrayList<DashBoardCellDetail> dashboardCellDetail1 = new ArrayList<>();

        // Values are digit-only strings with no separators or decimals. For example, "10000000" is
        // ten million, not 10,000,000.
        dashboardCellDetail1.add(new DashBoardCellDetail("1,1", "10000000"));
        dashboardCellDetail1.add(new DashBoardCellDetail("1,2", "2500000"));
        dashboardCellDetail1.add(new DashBoardCellDetail("1,3", "30000000"));
        dashboardCellDetail1.add(new DashBoardCellDetail("1,4", "40404040"));

        dashboardDetails1.add(dashboardCellDetail1);

        ArrayList<DashBoardCellDetail> dashboardCellDetail2 = new ArrayList<>();

        dashboardCellDetail2.add(new DashBoardCellDetail("2,1", "20101010"));
        dashboardCellDetail2.add(new DashBoardCellDetail("2,2", "40404040"));
        dashboardCellDetail2.add(new DashBoardCellDetail("2,3", "60202020"));
        dashboardCellDetail2.add(new DashBoardCellDetail("2,4", "80402003"));

        dashboardDetails1.add(dashboardCellDetail2);

        ArrayList<DashBoardCellDetail> dashboardCellDetail3 = new ArrayList<>();

        dashboardCellDetail3.add(new DashBoardCellDetail("3,1", "78078051"));
        dashboardCellDetail3.add(new DashBoardCellDetail("3,2", "80402003"));
        dashboardCellDetail3.add(new DashBoardCellDetail("3,3", "15120122"));
        dashboardCellDetail3.add(new DashBoardCellDetail("3,4", "20108955"));

        dashboardDetails1.add(dashboardCellDetail3);

        section1.setDashboardDetails(dashboardDetails1);

        dashboardSections.add(section1);

        DashBoardSection section2 = new DashBoardSection();
        section2.setTitle("Delinquency");
        section2.setSubTitle("Any Loan");
        section2.setChartType("linechartgradientfill");

        // Header order here is East, West, North, South, unlike section1's NORTH, EAST, WEST,
        // SOUTH. So column 1 means a different region in each section. Header casing also differs.
        ArrayList<DashBoardHeader> mainHeaders2 = new ArrayList<>();

        mainHeaders2.add(new DashBoardHeader("East"));
        mainHeaders2.add(new DashBoardHeader("West"));
        mainHeaders2.add(new DashBoardHeader("North"));
        mainHeaders2.add(new DashBoardHeader("South"));

        section2.setDashboardMainHeaders(mainHeaders2);

        // This section sets no sub-headers but still has three rows of four cells.
        ArrayList<ArrayList<DashBoardCellDetail>> dashboardDetails2 = new ArrayList<>();

        ArrayList<DashBoardCellDetail> dashboardCellDetail4 = new ArrayList<>();

        dashboardCellDetail4.add(new DashBoardCellDetail("1,1", "10000"));
        dashboardCellDetail4.add(new DashBoardCellDetail("1,2", "2000"));
        dashboardCellDetail4.add(new DashBoardCellDetail("1,3", "30500"));
        dashboardCellDetail4.add(new DashBoardCellDetail("1,4", "29000"));

        dashboardDetails2.add(dashboardCellDetail4);

        ArrayList<DashBoardCellDetail> dashboardCellDetail5 = new ArrayList<>();

        dashboardCellDetail5.add(new DashBoardCellDetail("2,1", "20500"));
        dashboardCellDetail5.add(new DashBoardCellDetail("2,2", "10000"));
        dashboardCellDetail5.add(new DashBoardCellDetail("2,3", "60000"));
        dashboardCellDetail5.add(new DashBoardCellDetail("2,4", "30000"));

        dashboardDetails2.add(dashboardCellDetail5);

        ArrayList<DashBoardCellDetail> dashboardCellDetail6 = new ArrayList<>();

        dashboardCellDetail6.add(new DashBoardCellDetail("3,1", "5000"));
        dashboardCellDetail6.add(new DashBoardCellDetail("3,2", "10000"));
        dashboardCellDetail6.add(new DashBoardCellDetail("3,3", "3000"));
        dashboardCellDetail6.add(new DashBoardCellDetail("3,4", "10000"));

        dashboardDetails2.add(dashboardCellDetail6);
        section2.setDashboardDetails(dashboardDetails2);

        dashboardSections.add(section2);
        // The sections list is handed over here while it holds two sections. It is handed over
        // again below after section3 is added, and both calls pass the same list object.
        dashBoard.setDashboardSections(dashboardSections);

        DashBoardSection section3 = new DashBoardSection();
        section3.setTitle("Regional Loan");
        section3.setSubTitle("Loan Collection");
        section3.setChartType("piechart");

        // Same header order as section2. Keys follow the same "row,column" rule, with three rows
        // of four cells.
        ArrayList<DashBoardHeader> mainHeaders3 = new ArrayList<>();

        mainHeaders3.add(new DashBoardHeader("East"));
        mainHeaders3.add(new DashBoardHeader("West"));
        mainHeaders3.add(new DashBoardHeader("North"));
        mainHeaders3.add(new DashBoardHeader("South"));

        section3.setDashboardMainHeaders(mainHeaders3);

        ArrayList<ArrayList<DashBoardCellDetail>> dashboardDetails3 = new ArrayList<>();

        ArrayList<DashBoardCellDetail> dashboardCellDetail7 = new ArrayList<>();


        dashboardCellDetail7.add(new DashBoardCellDetail("1,1", "90000"));
        dashboardCellDetail7.add(new DashBoardCellDetail("1,2", "10000"));
        dashboardCellDetail7.add(new DashBoardCellDetail("1,3", "20000"));
        dashboardCellDetail7.add(new DashBoardCellDetail("1,4", "40000"));

        dashboardDetails3.add(dashboardCellDetail7);

        ArrayList<DashBoardCellDetail> dashboardCellDetail8 = new ArrayList<>();

        dashboardCellDetail8.add(new DashBoardCellDetail("2,1", "20000"));
        dashboardCellDetail8.add(new DashBoardCellDetail("2,2", "40000"));
        dashboardCellDetail8.add(new DashBoardCellDetail("2,3", "60000"));
        dashboardCellDetail8.add(new DashBoardCellDetail("2,4", "80000"));

        dashboardDetails3.add(dashboardCellDetail8);

        ArrayList<DashBoardCellDetail> dashboardCellDetail9 = new ArrayList<>();

        dashboardCellDetail9.add(new DashBoardCellDetail("3,1", "5000"));
        dashboardCellDetail9.add(new DashBoardCellDetail("3,2", "10000"));
        dashboardCellDetail9.add(new DashBoardCellDetail("3,3", "15000"));
        dashboardCellDetail9.add(new DashBoardCellDetail("3,4", "20000"));

        dashboardDetails3.add(dashboardCellDetail9);

        section3.setDashboardDetails(dashboardDetails3);

        dashboardSections.add(section3);
        // Same list object as before, now holding all three sections.
        dashBoard.setDashboardSections(dashboardSections);

        return dashBoard;


    }

    /**
     * Builds the fixed dashboard for template "DashBoardFragmentC" with two sections, a bar chart
     * then a pie chart. Every call returns new objects.
     */
    private DashBoard getDashboardC() {

        DashBoard dashBoard = new DashBoard();
        dashBoard.setTemplateId("DashBoardFragmentC");

        ArrayList<DashBoardSection> dashboardSections = new ArrayList<>();

        DashBoardSection section1 = new DashBoardSection();
        section1.setTitle("Personal Loan");
        section1.setSubTitle("Car Loan");
        section1.setChartType("barchart");

        // Four column headers. Each row in this section has four cells, keyed "row,column" as in
        // getDashboardB.
        ArrayList<DashBoardHeader> mainHeaders1 = new ArrayList<>();

        mainHeaders1.add(new DashBoardHeader("Desire"));
        mainHeaders1.add(new DashBoardHeader("Swift"));
        mainHeaders1.add(new DashBoardHeader("Maruti"));
        mainHeaders1.add(new DashBoardHeader("Honda City"));

        section1.setDashboardMainHeaders(mainHeaders1);

        // Three sub-headers, matched by three rows of cells below.
        ArrayList<DashBoardSubHeader> subHeaders1 = new ArrayList<>();

        subHeaders1.add(new DashBoardSubHeader("Vdi"));
        subHeaders1.add(new DashBoardSubHeader("Zdi"));
        subHeaders1.add(new DashBoardSubHeader("Ldi"));

        section1.setDashboardSubHeaders(subHeaders1);

        ArrayList<ArrayList<DashBoardCellDetail>> dashboardDetails1 = new ArrayList<>();

        ArrayList<DashBoardCellDetail> dashboardCellDetail1 = new ArrayList<>();

        dashboardCellDetail1.add(new DashBoardCellDetail("1,1", "400000"));
        dashboardCellDetail1.add(new DashBoardCellDetail("1,2", "600000"));
        dashboardCellDetail1.add(new DashBoardCellDetail("1,3", "780000"));
        dashboardCellDetail1.add(new DashBoardCellDetail("1,4", "980000"));

        dashboardDetails1.add(dashboardCellDetail1);

        ArrayList<DashBoardCellDetail> dashboardCellDetail2 = new ArrayList<>();

        dashboardCellDetail2.add(new DashBoardCellDetail("2,1", "120020"));
        dashboardCellDetail2.add(new DashBoardCellDetail("2,2", "100040"));
        dashboardCellDetail2.add(new DashBoardCellDetail("2,3", "600000"));
        dashboardCellDetail2.add(new DashBoardCellDetail("2,4", "801010"));

        dashboardDetails1.add(dashboardCellDetail2);

        ArrayList<DashBoardCellDetail> dashboardCellDetail3 = new ArrayList<>();

        dashboardCellDetail3.add(new DashBoardCellDetail("3,1", "500001"));
        dashboardCellDetail3.add(new DashBoardCellDetail("3,2", "780000"));
        dashboardCellDetail3.add(new DashBoardCellDetail("3,3", "980005"));
        dashboardCellDetail3.add(new DashBoardCellDetail("3,4", "200000"));

        dashboardDetails1.add(dashboardCellDetail3);

        section1.setDashboardDetails(dashboardDetails1);

        dashboardSections.add(section1);

        DashBoardSection section2 = new DashBoardSection();
        section2.setTitle("Personal Loan ");
        section2.setSubTitle("Home Loan");
        section2.setChartType("piechart");

        // This pie section has four headers and three rows of four cells, and it sets no
        // sub-headers.
        ArrayList<DashBoardHeader> mainHeaders2 = new ArrayList<>();

        mainHeaders2.add(new DashBoardHeader("Apartment"));
        mainHeaders2.add(new DashBoardHeader("Flat"));
        mainHeaders2.add(new DashBoardHeader("Farm"));
        mainHeaders2.add(new DashBoardHeader("Row House"));

        section2.setDashboardMainHeaders(mainHeaders2);

        ArrayList<ArrayList<DashBoardCellDetail>> dashboardDetails2 = new ArrayList<>();

        ArrayList<DashBoardCellDetail> dashboardCellDetail4 = new ArrayList<>();

        dashboardCellDetail4.add(new DashBoardCellDetail("1,1", "1100"));
        dashboardCellDetail4.add(new DashBoardCellDetail("1,2", "2200"));
        dashboardCellDetail4.add(new DashBoardCellDetail("1,3", "3300"));
        dashboardCellDetail4.add(new DashBoardCellDetail("1,4", "4400"));

        dashboardDetails2.add(dashboardCellDetail4);

        ArrayList<DashBoardCellDetail> dashboardCellDetail5 = new ArrayList<>();

        dashboardCellDetail5.add(new DashBoardCellDetail("2,1", "20000"));
        dashboardCellDetail5.add(new DashBoardCellDetail("2,2", "40000"));
        dashboardCellDetail5.add(new DashBoardCellDetail("2,3", "60000"));
        dashboardCellDetail5.add(new DashBoardCellDetail("2,4", "80000"));

        dashboardDetails2.add(dashboardCellDetail5);

        ArrayList<DashBoardCellDetail> dashboardCellDetail6 = new ArrayList<>();

        dashboardCellDetail6.add(new DashBoardCellDetail("3,1", "5000"));
        dashboardCellDetail6.add(new DashBoardCellDetail("3,2", "10000"));
        dashboardCellDetail6.add(new DashBoardCellDetail("3,3", "15000"));
        dashboardCellDetail6.add(new DashBoardCellDetail("3,4", "20000"));

        dashboardDetails2.add(dashboardCellDetail6);
        section2.setDashboardDetails(dashboardDetails2);

        dashboardSections.add(section2);
        dashBoard.setDashboardSections(dashboardSections);

        return dashBoard;

    }
}
