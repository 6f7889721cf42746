/*
 * Builds the amortization parameter map in one of two shapes, chosen by the "inputmethod" field.
 * extractMethodValue takes the part of that field before any "~". For "month", the caller's
 * calcEmi is stored under "emi" and no principal is sent; otherwise the principal goes under "P"
 * and no EMI is sent. Dates are derived first: getCyDate fixes the cycle date, addMonthToDate adds
 * a month for DOC, and getCurrDate starts the St_Date range when today is not the cycle day. The
 * static cydate field keeps the last cycle date and changes on every call.
 */
package com.evveza.core.idfc.interfaces;

import com.evveza.core.exception.MobileAppException;
import com.jaltenor.aayu.exception.AmortException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapUtil4 {

	
	/**
	 * Latest cycle date from getMapForAmort; it is shared and overwritten by each call.
	 */
	static String cydate;
	
	
	/**
	 * Copies top-level JSON keys into strings; errors are printed, and the map built so far is
	 * returned.
	 */
	public static HashMap<String, String> getMapFromJSON(String JsonStr) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject job = new JSONObject(JsonStr);
			Iterator iter = job.keys();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				String value = job.getString(key);
				map.put(key, value);
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
		return map;
	}

	/**
	 * Needs "fields" with "inputmethod" and "cydate", or getString throws JSONException. A
	 * non-numeric cydate throws NumberFormatException before any entry is added.
	 */
	public static Map getMapForAmort(String tenor_amount, String principle, String interest, int flag,
			JSONObject respObj, String calcEmi)
			throws JSONException, MobileAppException, ParseException, AmortException {
		JSONObject field1 = respObj.getJSONObject("fields");
		String flag1 = String.valueOf(flag);
		Map<String, Object> map = new HashMap<String, Object>();
		String inputMethod = extractMethodValue(field1.getString("inputmethod"));
		String cycle1 = field1.getString("cydate");
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		int cycleday = Calendar.getInstance().get(Calendar.DATE);
		int cycledate2 = Integer.parseInt(cycle1);
		int cycledate = Integer.parseInt(cycle1);
		String cydate = getCyDate(cycledate);
		MapUtil4.cydate = cydate;

		// Example: on 15 March with cycle day 15, only DOD 15/03 and DOC 15/04 are set. With cycle
		// day 20, DOD is 20/03 and DOC is 20/04, and the range runs from 15/03 to 20/03.
		if (cycledate2 == cycleday) {
			map.put("DOC", addMonthToDate(cydate, 1));
			map.put("DOD", cydate);
		} else {
			map.put("DOD", cydate);
			map.put("DOC", addMonthToDate(cydate, 1));
			map.put("St_Date", getCurrDate());
			map.put("End_Date", cydate);
		}
		
		// The match is exact and case-sensitive, so "Month" takes the else branch. The two
		// branches hold the same settings apart from emi and P.
		if("month".equals(inputMethod)) {
			map.put("T", tenor_amount);
			map.put("R", interest);
			map.put("F", flag1);
			map.put("dateformat", "dd/MM/yyyy");
			map.put("ADJ", "2");
			map.put("IB", "1");
			map.put("IT", "0");
			map.put("T_IN", "1");
			map.put("compFreq", "12");
			map.put("EMI_ro", "1");
			map.put("EMI_unit_ro", "1");
			map.put("EMI_unit_ro", "2");
			map.put("EMI_ro_part", "2");
			map.put("EMI_ro_to", "3");
			map.put("Others_ro", "1");
			map.put("Others_unit_ro", "100");
			map.put("Others_ro_part", "2");
			map.put("Others_ro_to", "3");
			map.put("REST", "12");
			map.put("BPI_B", "4");
			map.put("INT_IB", "4");
			map.put("INT_AMORT", "N");
			map.put("PAY_FIRST", "N");
			map.put("REDUCE_BPI", "Y");
			map.put("BPI_Recovery", "1");
			map.put("AT", "0");
			map.put("kse_advEMI", "0");
			// calcEmi is stored as given; HashMap also accepts null here.
			map.put("emi", calcEmi);
		} else {
			map.put("T", tenor_amount);
			map.put("R", interest);
			map.put("F", flag1);
			map.put("dateformat", "dd/MM/yyyy");
			map.put("ADJ", "2");
			map.put("IB", "1");
			map.put("IT", "0");
			map.put("T_IN", "1");
			map.put("compFreq", "12");
			map.put("EMI_ro", "1");
			map.put("EMI_unit_ro", "1");
			map.put("EMI_unit_ro", "2");
			map.put("EMI_ro_part", "2");
			map.put("EMI_ro_to", "3");
			map.put("Others_ro", "1");
			map.put("Others_unit_ro", "100");
			map.put("Others_ro_part", "2");
			map.put("Others_ro_to", "3");
			map.put("REST", "12");
			map.put("BPI_B", "4");
			map.put("INT_IB", "4");
			map.put("INT_AMORT", "N");
			map.put("PAY_FIRST", "N");
			map.put("REDUCE_BPI", "Y");
			map.put("BPI_Recovery", "1");
			map.put("AT", "0");
			map.put("kse_advEMI", "0");
			// Only this branch sends the principal.
			map.put("P", principle);
		}
		return map;
	}

	public static String getCurrDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		Date now = new Date();
		return dateFormat.format(now).toString();
	}

	/**
	 * Calendar clamps to the month's end, so 31/01 plus one month gives the last day of February.
	 */
	public static String addMonthToDate(Date date, int month) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date.getTime());
		cal.add(Calendar.MONTH, month);

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		return dateFormat.format(cal.getTime());
	}

	/**
	 * Parses dd/MM/yyyy, shifts by the given months and formats the result back; text that does
	 * not parse throws ParseException.
	 */
	public static String addMonthToDate(String date, int month)
			throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		Date date1 = dateFormat.parse(date);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date1.getTime());
		cal.add(Calendar.MONTH, month);
		return dateFormat.format(cal.getTime());
	}

	/**
	 * A day of 0, or of 28 or more, throws with code "100". A day equal to today gives today, an
	 * earlier day rolls into next month, and a later day stays in this month.
	 */
	public static String getCyDate(int cycledate) throws ParseException, MobileAppException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		Calendar cal = Calendar.getInstance();
		String dynamic_Cycledate = null;
		int currentdate = cal.get(Calendar.DATE);
		if (cycledate >= 28) {
			throw new MobileAppException("100", "Cycle Date Should be less than 28");
		} else if (cycledate == 0) {
			throw new MobileAppException("100", "Should be enter cycle date");
		} else if (cycledate == currentdate) {
			cal.set(Calendar.DAY_OF_MONTH, cycledate);
			dynamic_Cycledate = dateFormat.format(cal.getTime());
		} else if (cycledate < currentdate) {
			// last day of this month plus the cycle day lands on that day next month
			cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
			// Example: on 30 April with cycle day 5, the calendar moves to 30/04, and adding 5
			// days gives 05/05.
			cal.add(Calendar.DAY_OF_YEAR, cycledate);
			dynamic_Cycledate = dateFormat.format(cal.getTime());

		} else {
			cal.add(Calendar.DAY_OF_MONTH, (cycledate - currentdate));
			dynamic_Cycledate = dateFormat.format(cal.getTime());
		}
		return dynamic_Cycledate;

	}
	
	/**
	 * Returns the text before the first "~": for example, "month~x" gives "month" and "~month"
	 * gives an empty string. Values without "~", and null, come back unchanged.
	 */
	public static String extractMethodValue(String value) {
		String method = value;
		if (value != null && value.contains("~")) {
			method = (value.split("~"))[0];
		}
		return method;
	}
}
