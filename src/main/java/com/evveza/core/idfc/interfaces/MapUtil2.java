/*
 * Builds a single fixed parameter map for an amortization engine from the loan figures and the
 * cycle day in a "fields" JSON object, with no repayment variants. getMapForAmort gets the cycle
 * date from getCyDate, sets DOD and DOC through addMonthToDate, and sets the start/end range
 * through getCurrDate. It then adds one block of settings, which uses IB and BPI_B of 1 and
 * PAY_FIRST of Y. The static cydate field is overwritten on every call.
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

public class MapUtil2 {

	/**
	 * Most recent cycle date set by getMapForAmort; it is shared across callers.
	 */
	static String cydate;
	
	
	/**
	 * Copies top-level JSON keys into a string map; a failure is printed, and the partial or empty
	 * map is returned.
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
	 * Requires "fields" with "inputmethod" and "cydate", otherwise getString throws JSONException.
	 * An empty or non-numeric cydate fails in Integer.parseInt with NumberFormatException before
	 * any entry is added.
	 */
	public static Map getMapForAmort(String tenor_amount, String principle, String interest, int flag,JSONObject respObj,String calcEMI)throws JSONException,
			MobileAppException, ParseException, AmortException {
		String flag1 = String.valueOf(flag);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject field1=respObj.getJSONObject("fields");
		// the input method must be present even though it is not used
		field1.getString("inputmethod");
		String cycle1 = field1.getString("cydate");

		int cycledate = Integer.parseInt(cycle1);
		int cycledate2 = Integer.parseInt(cycle1);
		String cydate=getCyDate(cycledate);
		MapUtil2.cydate=cydate;

		map.put("T", tenor_amount);
		map.put("R", interest);
		map.put("F", flag1);
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		int cycleday = Calendar.getInstance().get(Calendar.DATE);
		// When today is the cycle day, only DOD and DOC are set; otherwise St_Date to End_Date
		// spans from today to the cycle date. For example, on 15 March with cycle day 20, DOD is
		// 20/03 and DOC is 20/04.
		if (cycledate2 == cycleday) {
			map.put("DOC", addMonthToDate(cydate, 1));
			map.put("DOD", cydate);
		}else {
			map.put("DOD", cydate);
			map.put("DOC", addMonthToDate(cydate, 1));
			map.put("St_Date", getCurrDate());
			map.put("End_Date", cydate);
		}
		map.put("dateformat", "dd/MM/yyyy");
		map.put("ADJ", "2");
		map.put("IB", "1");
		map.put("IT", "0");
		map.put("T_IN", "1");
		map.put("compFreq", "12");
		map.put("EMI_ro", "1");
		map.put("EMI_unit_ro", "1");
		// The second put leaves EMI_unit_ro at 2.
		map.put("EMI_unit_ro", "2");
		map.put("EMI_ro_part", "2");
		map.put("EMI_ro_to", "3");
		map.put("Others_ro", "1");
		map.put("Others_unit_ro", "100");
		map.put("Others_ro_part", "2");
		map.put("Others_ro_to", "3");
		map.put("REST", "12");
		map.put("BPI_B", "1");
		map.put("INT_IB", "4");
		map.put("INT_AMORT", "N");
		map.put("PAY_FIRST", "Y");
		map.put("REDUCE_BPI", "Y");
		map.put("BPI_Recovery", "1");
		map.put("AT", "0");
		map.put("kse_advEMI", "0");
		map.put("P", principle);
		return map;
	}
	
	
	/**
	 * Today's date in dd/MM/yyyy, using the default time zone.
	 */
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
	 * Parses dd/MM/yyyy, adds the months and formats the result back; text that does not parse
	 * throws ParseException.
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
	 * Returns the nearest date on or after today that falls on the given day; 0, or 28 or more,
	 * throws with code "100". Example: on 15 March, day 20 gives 20/03, day 15 gives 15/03, and
	 * day 10 gives 10/04.
	 */
	public static String getCyDate(int cycledate)throws ParseException, MobileAppException {
	SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	Calendar cal = Calendar.getInstance();
	String dynamic_Cycledate = null;
	int currentdate = cal.get(Calendar.DATE);
	if (cycledate >= 28) {
		throw new MobileAppException("100", "Cycle Date Should be less than 28");
	} else if (cycledate == 0) {
		throw new MobileAppException("100", "Should be enter cycle date");
	}
	else if (cycledate == currentdate) {
	   cal.set(Calendar.DAY_OF_MONTH,cycledate);
	   dynamic_Cycledate = dateFormat.format(cal.getTime());
	} else if (cycledate < currentdate ) {
	    // last day of this month plus the cycle day lands on that day next month
	    cal.set(Calendar.DAY_OF_MONTH,cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		// Adding days to the month's last day rolls into the next month, and in December into the
		// next year.
		cal.add(Calendar.DAY_OF_YEAR, cycledate);
		dynamic_Cycledate = dateFormat.format(cal.getTime());
		
	} else {

		cal.add(Calendar.DAY_OF_MONTH, (cycledate - currentdate));
		dynamic_Cycledate = dateFormat.format(cal.getTime());
	}
	return dynamic_Cycledate;}
	
	
}
