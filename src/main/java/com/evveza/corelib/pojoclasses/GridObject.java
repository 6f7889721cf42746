/*
 * Collects grid cell values in memory. addField files each value under its row number and a label
 * cut from a dotted field path, and the getters read back whole rows or single cells. Rows live in
 * a HashMap keyed by row number, so row order is not kept.
 */
package com.evveza.corelib.pojoclasses;

import java.util.HashMap;

public class GridObject {

    String gridID;
    HashMap<Integer, HashMap<String, String>> grdItems;

    public GridObject() {

        grdItems = new HashMap<>();
    }

    public GridObject(String gridID) {
        setGridID(gridID);
        grdItems = new HashMap<>();
    }

    /**
     * to add fields to gridItems list
     *
     * @param row         row number
     * @param tableNameFL table.field id
     * @param fieldValue  field value
     */
    public void addField(int row, String tableNameFL, String fieldValue) {


        // Splits on a literal dot. A path of five or fewer parts uses its last part as the label;
        // a longer path uses its second-to-last part, so "a.b.c.d.e.f" gives "e". A null path
        // throws NullPointerException.
        String fields[] = tableNameFL.split("\\.");
        String label = "";
        if (fields.length <= 5) {//0_0174cd3ibs0p8.scr1_b27mk0e52mueq.scr1_b27mk0e52mueq_stb1.stb1_l7hch2chjhb3m.klm1
            label = fields[fields.length - 1];//klm1

        } else {
            label = fields[fields.length - 2];
        }


        HashMap<String, String> grdRow;
        if (getGrdRow(row) != null) {//get row already present
            grdRow
                    = getGrdRow(row);

        } else {
            grdRow = new HashMap<>();// new row
        }
        // A label already in the row is overwritten, so the last value added for it wins.
        grdRow.put(label, fieldValue);//put field in the row
        grdItems.put(row, grdRow);//put the row as list item


    }

    public String getGridID() {
        return gridID;
    }

    public void setGridID(String gridID) {
        this.gridID = gridID;
    }

    public HashMap<Integer, HashMap<String, String>> getGrdItems() {
        return grdItems;
    }

    public HashMap<String, String> getGrdRow(int row) {
        if (grdItems != null && grdItems.containsKey(row)) {
            return grdItems.get(row);
        }
        return null;
    }

    public String getGrdRowItems(int row, String key) {

        // Throws NullPointerException when the row does not exist, and returns null when the row
        // exists but lacks the key.
        return grdItems.get(row).get(key);

    }

    public void setGrdItems(HashMap<Integer, HashMap<String, String>> grdItems) {
        this.grdItems = grdItems;
    }


    @Override
    public String toString() {
        return "GridObject [gridID=" + gridID + ", grdItems=" + grdItems + "]";
    }
}
