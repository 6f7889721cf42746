/*
 * Appends the elements of one JSON array after those of another into a new array, with a main
 * method that runs it on two one-element literal arrays and prints the two-element result.
 */
package com.evveza.core.idfc.interfaces;

import org.json.JSONArray;
import org.json.JSONException;

public class ConcateTwoJsons {
	public static void main(String[] args) throws JSONException {
		JSONArray jArray = new JSONArray(
				"[{\"EMI\":\"88497.0\",\"CYLDATE\":\"01/02/2016\",\"SRNO\":\"1-339\",\"OPBAL\":\"9900000.0\"}]");
		JSONArray jArray2 = new JSONArray(
				"[{\"EMI\":\"88499.0\",\"CYLDATE\":\"01/02/2016\",\"SRNO\":\"1-339\",\"OPBAL\":\"9900000.0\"}]");

		JSONArray result = new JSONArray(); // creates a new array;

		result = concatArray(jArray, jArray2);

		
		System.out.println(result);
	}

	/**
	 * Both inputs are left unchanged, and a null argument fails at its length() call.
	 */
	public static JSONArray concatArray(JSONArray jb, JSONArray jb1) throws JSONException {
		
		JSONArray result = new JSONArray();
		
		for (int i = 0; i < jb.length(); i++) {
			result.put(jb.get(i));
		}
		for (int i = 0; i < jb1.length(); i++) {
			result.put(jb1.get(i));
		}
		return result;
	}

}
