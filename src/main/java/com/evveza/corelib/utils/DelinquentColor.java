/*
 * Maps an amount and a code string to an Android color int using a fixed table built once when the
 * class loads. The table is a list of slabs, each pairing an upper amount bound with its own list
 * of code-to-color pairs. getMyColor first picks the slab whose range holds the amount, then the
 * color whose code matches in that slab. Slabs must stay in ascending bound order, because each
 * slab's lower bound is taken from the slab before it.
 */
package com.evveza.corelib.utils;

import android.graphics.Color;
import android.util.Pair;

import java.util.ArrayList;

public class DelinquentColor {

    /**
     * Static table shared by every caller and filled only by the static block below. Upper bounds
     * ascend (200000, 500000, 1000000), and each inner list holds twelve code/color pairs with no
     * repeated code.
     */
    private  static  ArrayList<Pair<Double, ArrayList<Pair<String, Integer>>>> delinquentColorOuterArraylist = new ArrayList<Pair<Double, ArrayList<Pair<String, Integer>>>>();

    /**
     * Runs once at class load. A new slab has to be appended in bound order; otherwise the range
     * checks in getMyColor leave gaps or overlaps.
     */
    static
    {
        ArrayList<Pair<String, Integer>> delinquentColorDairiArraylist1 = new ArrayList<>();
        delinquentColorDairiArraylist1.add(new Pair("NCL", Color.rgb(255,0,0)));
        delinquentColorDairiArraylist1.add(new Pair("0", Color.rgb(255,0,0)));
        delinquentColorDairiArraylist1.add(new Pair("1", Color.rgb(255,50,0)));
        delinquentColorDairiArraylist1.add(new Pair("2", Color.rgb(255,50,0)));
        delinquentColorDairiArraylist1.add(new Pair("3", Color.rgb(255,100,0)));
        delinquentColorDairiArraylist1.add(new Pair("4", Color.rgb(255,150,0)));
        delinquentColorDairiArraylist1.add(new Pair("5", Color.rgb(255,200,0)));
        delinquentColorDairiArraylist1.add(new Pair("6", Color.rgb(255,250,0)));
        delinquentColorDairiArraylist1.add(new Pair("7", Color.rgb(255,50,50)));
        delinquentColorDairiArraylist1.add(new Pair("8", Color.rgb(255,50,100)));
        delinquentColorDairiArraylist1.add(new Pair("9", Color.rgb(255,50,150)));
        delinquentColorDairiArraylist1.add(new Pair("9+", Color.rgb(255,50,200)));
        // First slab covers every amount up to and including 200000, zero and negative amounts
        // too.
        delinquentColorOuterArraylist.add(new Pair(200000d,delinquentColorDairiArraylist1));

        ArrayList<Pair<String, Integer>> delinquentColorDairiArraylist2 = new ArrayList<>();
        delinquentColorDairiArraylist2.add(new Pair("NCL", Color.rgb(0,255,255)));
        delinquentColorDairiArraylist2.add(new Pair("0", Color.rgb(0,250,255)));
        delinquentColorDairiArraylist2.add(new Pair("1", Color.rgb(0,50,255)));
        delinquentColorDairiArraylist2.add(new Pair("2", Color.rgb(0,100,255)));
        delinquentColorDairiArraylist2.add(new Pair("3", Color.rgb(0,150,255)));
        delinquentColorDairiArraylist2.add(new Pair("4", Color.rgb(0,200,255)));
        delinquentColorDairiArraylist2.add(new Pair("5", Color.rgb(50,250,255)));
        delinquentColorDairiArraylist2.add(new Pair("6", Color.rgb(100,250,255)));
        delinquentColorDairiArraylist2.add(new Pair("7", Color.rgb(150,250,255)));
        delinquentColorDairiArraylist2.add(new Pair("8", Color.rgb(200,250,255)));
        delinquentColorDairiArraylist2.add(new Pair("9", Color.rgb(250,250,255)));
        delinquentColorDairiArraylist2.add(new Pair("9+", Color.rgb(255,0,255)));
        // Second slab covers amounts above 200000 up to and including 500000.
        delinquentColorOuterArraylist.add(new Pair(500000d,delinquentColorDairiArraylist2));

        ArrayList<Pair<String, Integer>> delinquentColorDairiArraylist3 = new ArrayList<>();
        delinquentColorDairiArraylist3.add(new Pair("NCL", Color.rgb(10,150,0)));
        delinquentColorDairiArraylist3.add(new Pair("0", Color.rgb(10,150,10)));
        delinquentColorDairiArraylist3.add(new Pair("1", Color.rgb(10,250,0)));
        delinquentColorDairiArraylist3.add(new Pair("2", Color.BLACK));
        delinquentColorDairiArraylist3.add(new Pair("3", Color.rgb(0,0,250)));
        delinquentColorDairiArraylist3.add(new Pair("4", Color.rgb(0,120,0)));
        delinquentColorDairiArraylist3.add(new Pair("5", Color.rgb(10,0,10)));
        delinquentColorDairiArraylist3.add(new Pair("6", Color.rgb(255,10,0)));
        delinquentColorDairiArraylist3.add(new Pair("7", Color.rgb(255,0,10)));
        delinquentColorDairiArraylist3.add(new Pair("8", Color.rgb(255,0,100)));
        delinquentColorDairiArraylist3.add(new Pair("9", Color.rgb(190,55,10)));
        delinquentColorDairiArraylist3.add(new Pair("9+", Color.rgb(192,190,0)));
        // Third slab covers amounts above 500000 up to and including 1000000; larger amounts fall
        // in no slab.
        delinquentColorOuterArraylist.add(new Pair(1000000d,delinquentColorDairiArraylist3));

    }


    /**
     * Returns 0 when no slab holds the amount or the code is absent from the matched slab; a null
     * dacCode also gives 0, while a null amount throws NullPointerException on unboxing. Example:
     * amount 300000 with code "3" fails slab 0 (300000 > 200000), passes slab 1 (200000 < 300000
     * <= 500000) and returns Color.rgb(0,150,255).
     */
    public static int getMyColor(Double amount, String dacCode) {
        int myColor = 0;
        Boolean isValidSlab = false;
        for (int i = 0; i < delinquentColorOuterArraylist.size(); i++) {

            if (i == 0) {
                // The first slab has no lower bound, so it takes everything at or below its limit.
                isValidSlab =  amount <= delinquentColorOuterArraylist.get(i).first;

            } else {
                // Ranges are half-open, (previous bound, this bound]. An amount of exactly 500000
                // therefore lands in slab 1, not slab 2. Because the ranges are disjoint, at most
                // one slab passes, so the outer loop running on after a match cannot overwrite
                // myColor.
                isValidSlab = amount > delinquentColorOuterArraylist.get(i - 1).first && amount <= delinquentColorOuterArraylist.get(i).first;

            }
            if(isValidSlab){
                for (int j = 0; j < delinquentColorOuterArraylist.get(i).second.size(); j++) {

                    // Matching ignores case, so "ncl" finds "NCL". The break stops at the first
                    // match within the slab.
                    if(delinquentColorOuterArraylist.get(i).second.get(j).first.equalsIgnoreCase(dacCode)){
                        System.out.println(delinquentColorOuterArraylist.get(i).second.get(j).second);
                        myColor = delinquentColorOuterArraylist.get(i).second.get(j).second;
                        break;
                    }

                }

            }


        }
        return myColor;
    }

}
