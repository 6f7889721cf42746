/*
 * Builds the parameter map for an amortization engine from loan figures and a "fields" JSON
 * object, and provides small date helpers that work in dd/MM/yyyy. getMapForAmort reads the cycle
 * day and turns it into the next cycle date through getCyDate. It then derives DOD and DOC with
 * addMonthToDate and getCurrDate, and loads a fixed block of settings chosen by the repayment
 * variant. Finally getRepayVarMap adds variant-specific entries such as a skip schedule or a
 * balloon amount. Validation failures surface as MobileAppException with code "100", and the
 * static cydate field is overwritten on every call.
 */
package com.evveza.core.idfc.interfaces;

import com.evveza.core.exception.MobileAppException;
import com.jaltenor.aayu.exception.AmortException;
import com.jaltenor.aayucore.wrapper.ValidateData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapUtil1 {

	/**
	 * Holds the cycle date last computed by getMapForAmort; it is shared by all callers and
	 * replaced on each call.
	 */
	static String cydate;
	
	
	/**
	 * Copies the top-level keys of a JSON object string into a string map. Any exception is
	 * printed and swallowed, so the caller gets the entries added before the failure, or an empty
	 * map if parsing itself failed.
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
	 * principle, tenor and interest are stored exactly as given, and flag is stored as its decimal
	 * string under "F". respObj must hold a "fields" object with "cydate" and "repayvar",
	 * otherwise getString throws JSONException.
	 */
	public static Map<String, Object> getMapForAmort(String tenor_amount, String principle, String interest, int flag,JSONObject respObj)throws JSONException,
			MobileAppException, ParseException, AmortException {
		JSONObject field1=respObj.getJSONObject("fields");
		
	    String cycledate1=field1.getString("cydate");
	    
		// The empty check gives a readable message; any other non-numeric text still fails in
		// Integer.parseInt below with NumberFormatException.
		if("".equals(cycledate1)){
			throw new MobileAppException("100", "Should be Enter Cycle Date");
		}
		int cycledate = Integer.parseInt(cycledate1);
     
	    // For cycle days 1 to 27 the returned date falls on that same day of the month.
	    String cydate=getCyDate(Integer.parseInt(cycledate1));
	    MapUtil1.cydate=cydate;
		// Today's day of the month, compared with the cycle day to decide whether the
		// St_Date/End_Date range is added.
		int cycleday = Calendar.getInstance().get(Calendar.DATE);
		
	    String repayvar=field1.getString("repayvar");
        
		String flag1 = String.valueOf(flag);
        
		Map<String, Object> map = new HashMap<String, Object>();
        
		map.put("P", principle);
		map.put("T", tenor_amount);
		map.put("R", interest);
		map.put("F", flag1);
		// Example: on 15 March with cycle day 15, DOD is 15/03, DOC is 15/04 and no range is set.
		// With cycle day 10, DOD becomes 10/04 and DOC 10/05, and the range runs from 15/03 to
		// 10/04.
		if (cycledate == cycleday) {
			map.put("DOC", addMonthToDate(cydate, 1));
			map.put("DOD", cydate);
		}else {
			map.put("DOD", cydate);
			map.put("DOC", addMonthToDate(cydate, 1));
			map.put("St_Date", getCurrDate());
			map.put("End_Date", cydate);
		}
		// Tells the consumer how to read every date string put above.
		map.put("dateformat", "dd/MM/yyyy");
		// BALLOON, SKIP and ADVANCE are matched ignoring case, while SKIP_BALLOON_EOT matches only
		// in exact case. Anything else, including ADVANCE_BALLOON_EOT, takes the last block, which
		// holds the same values as SKIP_BALLOON_EOT. BALLOON alone uses Others_ro_part 0 and
		// Others_ro_to 4, and ADVANCE alone sets PAY_FIRST to Y. From ADVANCE onward, each block
		// ends with EMI_unit_ro at 2 because its second put replaces 1.
		if (repayvar.equalsIgnoreCase("BALLOON")) {
		    map.put("ADJ", "2");
			map.put("IB", "2");
			map.put("IT", "0");
			map.put("T_IN", "1");
			map.put("compFreq", "12");
			map.put("BPI_Recovery","1");
			map.put("EMI_ro", "1");
			map.put("EMI_unit_ro", "1");
			map.put("EMI_ro_part", "2");
			map.put("EMI_ro_to", "3");
			map.put("Others_ro", "1");
			map.put("Others_unit_ro", "100");
			map.put("Others_ro_part", "0");
			map.put("Others_ro_to", "4");
			map.put("REST", "12");
			map.put("BPI_B", "4");
			map.put("INT_IB", "4");
			map.put("INT_AMORT", "N");
			map.put("PAY_FIRST", "N");
			map.put("REDUCE_BPI", "Y");
			map.put("AT", "0");
			map.put("kse_advEMI", "0");
			map.put("ADJ", "2");
		} else if (repayvar.equalsIgnoreCase("SKIP")) {
			map.put("ADJ", "2");
			map.put("IB", "2");
			map.put("IT", "0");
			map.put("T_IN", "1");
			map.put("compFreq", "12");
			map.put("EMI_ro", "1");
			map.put("EMI_unit_ro", "1");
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
		}else if (repayvar.equalsIgnoreCase("ADVANCE")) {
			map.put("ADJ", "2");
			map.put("IB", "2");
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
			map.put("PAY_FIRST", "Y");
			map.put("REDUCE_BPI", "Y");
			map.put("BPI_Recovery", "1");
			map.put("AT", "0");
			map.put("kse_advEMI", "0");
			
		}else if ("SKIP_BALLOON_EOT".equals(repayvar)) {
			map.put("ADJ", "2");
			map.put("IB", "2");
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
		}else{
			map.put("ADJ", "2");
			map.put("IB", "2");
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
		}
		
		// getRepayVarMap layers the variant-specific keys on top of these settings; an empty
		// repayvar returns the settings as they are.
		if(repayvar!=null && !"".equals(repayvar)){
			return getRepayVarMap(field1,map,tenor_amount,principle);
		}else
	    	return map;
	}
	
/**
 * Adds the entries each repayment variant needs and returns the same map instance. repayvar is
 * read again and compared in exact case, so a value that picked a block above case-insensitively
 * but differs in case here gets no extra entries. At most one block applies, since each one tests
 * a different literal.
 */
private static Map<String, Object> getRepayVarMap(JSONObject field1,	Map<String, Object> map,String tenor_amount,String principle)throws JSONException,
MobileAppException{
	String repayvar=field1.getString("repayvar");
	String validMessage;
	// For SKIP only the initial-skip type "I" is accepted; any other skippaytype throws.
	if("SKIP".equals(repayvar)){
		String skippay=field1.getString("skippaytype");
		Map skipEMI=new LinkedHashMap();
		if("I".equals(skippay)){
			String skip=field1.getString("skipinitial");
			Map imap=null;
	    	 validMessage=ValidateData.validateNumeric("Skip initial",skip,true);
	    	 if(validMessage!=null)throw new MobileAppException("100",validMessage);
	    	 // The skip count may equal the tenor but not exceed it; both strings must be
	    	 // integers, or parseInt throws NumberFormatException.
	    	 if(Integer.parseInt(skip)>Integer.parseInt(tenor_amount))throw new MobileAppException("100","Skip initial should be less than tenor.");
	    	 imap=new HashMap();
	    	 imap.put("skipfrm_month", "1");
	    	 // Parsing and re-formatting drops leading zeros, so "03" is stored as "3".
	    	 imap.put("no_month", Integer.toString(Integer.parseInt(skip)));
		     imap.put("skipadjust", "1");
		     imap.put("skipcapital", "N");
		     // Stores a single rule keyed "R1" that skips the given number of months starting at
		     // month 1; the LinkedHashMap keeps rules in insertion order.
		     skipEMI.put("R1", imap);		  			
		}else{
			throw new MobileAppException("100","Skip initial Value only");
		   }
		map.put("Skip_EMI", skipEMI);	
	}
	
	
	//TO GET BALLOON AMOUNT
	if("BALLOON".equals(repayvar)){
		String ballonbasis=field1.getString("ballonbasis");
		String ballonval=field1.getString("balloonval");
		 validMessage=ValidateData.validateRequired("Balloon basis",ballonbasis);
		 if(validMessage!=null) throw new MobileAppException("100",validMessage);
		 validMessage=ValidateData.validateNumeric("Balloon ammount",ballonval,true);
		 if(validMessage!=null) throw new MobileAppException("100",validMessage);
		 String ballonamt=null;
		 // Basis "A" takes balloonval as an absolute amount; any other basis treats it as a
		 // percentage of principle.
		 if("A".equals(ballonbasis)){
			 ballonamt=ballonval;
			 map.put("BP_Lastpayamt",ballonamt);
		 }else{
			 // Example: principle 500000 with balloonval 10 gives 500000*10/100 = 50000.0 as
			 // BP_Lastpayamt.
			 ballonamt=Double.toString((Double.parseDouble(principle)*Double.parseDouble(ballonval))/100);  
			 // Percentages above 100 throw; the limit is checked on the integer parse of
			 // balloonval.
			 if(Integer.parseInt(ballonval)<=100){
				 map.put("BP_Lastpayamt",ballonamt);	
			 }
			 else {
				 throw new MobileAppException("100", "BALLON Percentage Value Should be lessthan or 100");
			 }
		 }    
		}
	//TO GET No of advance Instalment
	if("ADVANCE".equals(repayvar)){
		// Stored unchanged as n_advEMI once it passes the numeric check.
		String noof_advEMI=field1.getString("noofadvinst");
		validMessage=ValidateData.validateNumeric("No. of Advance Installment",noof_advEMI,true);
		if(validMessage!=null) throw new MobileAppException("100",validMessage);
	    map.put("n_advEMI", noof_advEMI);
	}
	// Unlike BALLOON, ballonbasis has no required check here, so an empty basis is treated as a
	// percentage.
	if("ADVANCE_BALLOON_EOT".equals(repayvar)){
		String ballonval=field1.getString("balloonval");
		String validationMessage = ValidateData.validateNumeric("Balloon ammount", ballonval, true);
		if(validationMessage!=null) throw new MobileAppException("100", validationMessage);
		String ballonbasis=field1.getString("ballonbasis");
		String ballonamt=null;
		if ("A".equals(ballonbasis)) {//AMOUNT
			ballonamt = ballonval;
			map.put("BP_Lastpayamt", ballonamt);
		} else {
			ballonamt = Double.toString(((Double.parseDouble(principle)* Double.parseDouble(ballonval)) / 100));
			if (Integer.parseInt(ballonval) <= 100) {
				map.put("BP_Lastpayamt", ballonamt);
			} else {
				throw new MobileAppException("100","BALLON Percentage Value Should be lessthan or 100");
			}
		}
	}
	// Reads the balloon inputs from the Skp-prefixed keys, computes BP_Lastpayamt the same way as
	// BALLOON, and then builds the skip rule.
	if("SKIP_BALLOON_EOT".equals(repayvar)){
		String SkpPayment=field1.getString("SkpPayment");
		String ballonbasis=field1.getString("Skpballonbasis");
		String ballonval=field1.getString("Skpballoonval");
		String validationMessage = ValidateData.validateNumeric("Balloon ammount", ballonval, true);
		if(validationMessage!=null) throw new MobileAppException("100", validationMessage);
		String ballonamt=null;
		if ("A".equals(ballonbasis)) {
			ballonamt = ballonval;
			map.put("BP_Lastpayamt", ballonamt);
		} else {
			ballonamt = Double.toString(((Double.parseDouble(principle)* Double.parseDouble(ballonval)) / 100));
			if (Integer.parseInt(ballonval) <= 100) {
				map.put("BP_Lastpayamt", ballonamt);
			} else {
				throw new MobileAppException("100","BALLON Percentage Value Should be lessthan or 100");
			}
		}  		         
		Map skipEMI=new LinkedHashMap();
		// A payment type other than "I" is not rejected here; Skip_EMI is then stored as an empty
		// map. This rule also carries a "C" entry that the SKIP variant does not.
		if("I".equals(SkpPayment)){
			String skip=field1.getString("skipinitial");
			Map imap=null;
	    	 validMessage=ValidateData.validateNumeric("Skip initial",skip,true);
	    	 if(validMessage!=null)throw new MobileAppException("100",validMessage);
	    	 if(Integer.parseInt(skip)>Integer.parseInt(tenor_amount))throw new MobileAppException("100","Skip initial should be less than tenor.");
	    	 imap=new HashMap();
	    	 imap.put("skipfrm_month", "1");
	    	 imap.put("no_month", Integer.toString(Integer.parseInt(skip)));
		     imap.put("skipadjust", "1");
		     imap.put("skipcapital", "N");
		     imap.put("C","C");
		     skipEMI.put("R1", imap);		  			
		}
		map.put("Skip_EMI", skipEMI);
	}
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
 * Adds the given number of calendar months. Calendar clamps to the last valid day, so 31/01 plus
 * one month gives the last day of February.
 */
public static String addMonthToDate(Date date, int month) {
	Calendar cal = Calendar.getInstance();
	cal.setTimeInMillis(date.getTime());
	cal.add(Calendar.MONTH, month);

	SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	return dateFormat.format(cal.getTime());
}

/**
 * Parses a dd/MM/yyyy string, shifts it by the given months and formats it back; text that does
 * not parse throws ParseException. Cycle dates on day 1 to 27 keep their day after the shift.
 */
public static String addMonthToDate(String date, int month) throws ParseException {

	SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	Date date1 = dateFormat.parse(date);
	Calendar cal = Calendar.getInstance();
	cal.setTimeInMillis(date1.getTime());
	cal.add(Calendar.MONTH, month);
	return dateFormat.format(cal.getTime());
}



/**
 * Turns a cycle day of the month into the nearest date on or after today that falls on that day,
 * formatted dd/MM/yyyy. A day of 0, or of 28 or more, is refused with code "100"; keeping the day
 * below 28 means the result exists in every month.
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
   // When the cycle day is today, today's date is returned.
   cal.set(Calendar.DAY_OF_MONTH,cycledate);
   dynamic_Cycledate = dateFormat.format(cal.getTime());
} else if (cycledate < currentdate ) {
    // last day of this month plus the cycle day lands on that day next month
    cal.set(Calendar.DAY_OF_MONTH,cal.getActualMaximum(Calendar.DAY_OF_MONTH));
	// Example: on 15 March with cycle day 10, the calendar moves to 31/03, and adding 10 days
	// gives 10/04. Adding to DAY_OF_YEAR rolls over months and years, so 31/12 plus 5 days gives
	// 05/01.
	cal.add(Calendar.DAY_OF_YEAR, cycledate);
	dynamic_Cycledate = dateFormat.format(cal.getTime());
	
} else {

	// A cycle day later in this month is reached by moving forward the difference; for example, on
	// 15 March cycle day 20 adds 5 days to give 20/03.
	cal.add(Calendar.DAY_OF_MONTH, (cycledate - currentdate));
	dynamic_Cycledate = dateFormat.format(cal.getTime());
}
return dynamic_Cycledate;}
}
