/*
 * Builds the string-keyed parameter map for an amortization calculation, with every date as a
 * dd/MM/yyyy string. getMapForAmort sets the disbursal and first-cycle dates, using getCyDate and
 * addMonthToDate for the "AmortTab" tab and today's date otherwise. It then adds a fixed block of
 * calculation settings chosen by tabId. Finally it hands the same map to getRepayVarMap, which
 * adds skip, step, balloon or advance rows for the "REPYVAR" and "PRMOR" tabs. Each method builds
 * its own formatter and Calendar on every call.
 */
package com.jaltenor.aayucore.wrapper;

import com.evveza.core.exception.MobileAppException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IMobilityUtil {

	static String cydate;

	/**
	 * Turns a day of month into the next date that carries that day, counted from today. Only 1 to
	 * 27 pass the checks, so the day exists in every month, February included. The value it is
	 * compared with is today's day of month, not a month length.
	 */
	public static String getCyDate(int cDate) throws ParseException,MobileAppException {

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

		Calendar cal = Calendar.getInstance();
		
		int daysInMonth = cal.get(Calendar.DAY_OF_MONTH);
		
		if(cDate >= 28){
			throw new MobileAppException("100", "Cycle Date Should be less than 28");
		}
		if(cDate == 0){
			throw new MobileAppException("100", "Should be enter cycle date");
		}
		
		String cycleDate;
		// Cycle day equals today: the result is today's date.
		if(cDate == daysInMonth){
			cal.set(Calendar.DATE, cDate);
			cycleDate = sdf.format(cal.getTime());
		}else if(cDate < daysInMonth){
			// cycle day already passed this month: move to that day of next month
			int lastDate = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			cal.set(Calendar.DAY_OF_MONTH, lastDate);
			// Example: today is 15 March and cDate is 10; setting the day to 31 March and adding
			// 10 days gives 10 April.
			cal.add(Calendar.DAY_OF_YEAR, cDate);
			cycleDate = sdf.format(cal.getTime());
		}else{
			// Cycle day still ahead this month: step forward by the gap, so today the 5th with
			// cDate 20 adds 15 days to reach the 20th.
			int totalDays = cDate - daysInMonth;
			cal.add(Calendar.DAY_OF_MONTH, totalDays);
			cycleDate = sdf.format(cal.getTime());
		}
		
		return cycleDate;
	}
	
	
	/**
	 * Today's date in the JVM default time zone, as dd/MM/yyyy.
	 */
	public static String getCurrDate(){
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		return sdf.format(new Date());
	}
	
	/**
	 * Calendar.add clamps the day to the end of a shorter month, so 31/01 plus one month gives the
	 * last day of February; a negative count moves backward.
	 */
	public static String addMonthToDate(Date date, int month){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date.getTime());
		cal.add(Calendar.MONTH,month);
		return new SimpleDateFormat("dd/MM/yyyy").format(cal.getTime());
	}
	
	public static String addMonthToDate(String date, int month) throws ParseException{
		// Input must be dd/MM/yyyy; text that cannot be parsed raises ParseException to the
		// caller.
		Date dt=new SimpleDateFormat("dd/MM/yyyy").parse(date);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(dt.getTime());
		cal.add(Calendar.MONTH,month);
		return new SimpleDateFormat("dd/MM/yyyy").format(cal.getTime());
	}

	/**
	 * Only tabId, skipFlag and repayType steer the logic; the other inputs are copied in as given
	 * or passed on to getRepayVarMap. For "AmortTab", createdOn must be a day number that
	 * getCyDate accepts, otherwise NumberFormatException or MobileAppException is thrown.
	 */
	public static Map<String,Object> getMapForAmort(String tenor, String principal, String rate,int freq,
			String tabId, String repayType, String skipMonths,
			List<String> skipFrom, List<String> skipTo, String skipType,
			List<String> stepBy,String balloonAmount, String balloonType, 
			String balloonPercent,String advanceType, String advanceEmi, 
			String stepBasis, String stepMode,String lastMonth, String skipFlag, 
			String createdOn, String emi) throws ParseException, MobileAppException{
		Map<String,Object> paramData = new HashMap<String, Object>();
		int createdOnIntDate = 0;
		String createdOnStringDate = "";
		if("AmortTab".equals(tabId)){
			int cDate = Integer.parseInt(createdOn);
			createdOnIntDate = Integer.parseInt(createdOn);
			createdOnStringDate = getCyDate(cDate);
		}else{
			createdOnStringDate = createdOn;
		}
		
		Calendar cal = Calendar.getInstance();
		// Today's day of month, compared with the requested cycle day to choose which date keys
		// are set.
		int daysInMonth = cal.get(Calendar.DAY_OF_MONTH);
		
		if("AmortTab".equals(tabId)){
			
			// When the cycle day is today, only DOD and DOC are set; otherwise St_Date and
			// End_Date also span from today to the cycle date. In both cases DOC is one month
			// after DOD.
			if(createdOnIntDate == daysInMonth){
			    paramData.put("DOC", addMonthToDate(createdOnStringDate,1));
				paramData.put("DOD", createdOnStringDate);
			}else{
				paramData.put("DOD", createdOnStringDate);
				paramData.put("DOC", addMonthToDate(createdOnStringDate,1));
				paramData.put("St_Date",getCurrDate());
				paramData.put("End_Date",createdOnStringDate);
			}
		}else{
			// Other tabs take no dates from createdOn: DOD is today and DOC is today plus one
			// month.
			paramData.put("DOD", getCurrDate());
			paramData.put("DOC", addMonthToDate(getCurrDate(),1));
		}
		
		// The settings block is chosen by tabId; "AmortTab" and any unlisted tab fall into the
		// last branch.
		if ("PRMOR".equals(tabId)){
			// skipFlag must be non-null here; for any value other than SKIP, in any case, no
			// settings block is added at all.
			if (skipFlag.equalsIgnoreCase("SKIP")){
			paramData.put("P", principal);
			paramData.put("T", tenor);
			paramData.put("R", rate);
			paramData.put("F", String.valueOf(freq));
			paramData.put("ADJ", "2");
			paramData.put("IB", "2");
			paramData.put("IT", "0");
			paramData.put("T_IN", "1");
			paramData.put("compFreq", "12");
			paramData.put("EMI_ro", "1");
			paramData.put("EMI_unit_ro", "1");
			paramData.put("EMI_ro_part", "2");
			paramData.put("EMI_ro_to", "3");
			paramData.put("Others_ro", "1");
			paramData.put("Others_unit_ro", "100");
			paramData.put("Others_ro_part", "2");
			paramData.put("Others_ro_to", "3");
			paramData.put("REST", "12");
			paramData.put("BPI_B", "4");
			paramData.put("INT_IB", "4");
			paramData.put("INT_AMORT", "N");
			paramData.put("PAY_FIRST", "N");
			paramData.put("REDUCE_BPI", "Y");
			paramData.put("BPI_Recovery", "1");
			paramData.put("AT", "0");
			paramData.put("kse_advEMI", "0");
			}
		}else if ("TNTCAL".equals(tabId)){
			// This variant sends the EMI in place of the tenor T.
			paramData.put("emi", emi);
			paramData.put("P", principal);
			paramData.put("R", rate);
			paramData.put("F", String.valueOf(freq));
			paramData.put("ADJ", "2");
			paramData.put("IB", "0");
			paramData.put("IT", "0");
			paramData.put("T_IN", "1");
			paramData.put("compFreq", "12");
			paramData.put("EMI_ro", "1");
			paramData.put("EMI_unit_ro", "1");
			paramData.put("EMI_unit_ro", "2");
			paramData.put("EMI_ro_part", "2");
			paramData.put("EMI_ro_to", "3");
			paramData.put("Others_ro", "1");
			paramData.put("Others_unit_ro", "100");
			paramData.put("Others_ro_part", "2");
			paramData.put("Others_ro_to", "3");
			paramData.put("REST", "12");
			paramData.put("BPI_B", "4");
			paramData.put("INT_IB", "0");
			paramData.put("INT_AMORT", "N");
			paramData.put("PAY_FIRST", "N");
			paramData.put("REDUCE_BPI", "Y");
			paramData.put("BPI_Recovery", "1");
			paramData.put("AT", "0");
			paramData.put("kse_advEMI", "0");
		}else{
			paramData.put("P", principal);
			paramData.put("T", tenor);
			paramData.put("R", rate);
			paramData.put("F", String.valueOf(freq));
			paramData.put("ADJ", "2");
			paramData.put("IB", "0");
			paramData.put("IT", "0");
			paramData.put("T_IN", "1");
			paramData.put("compFreq", "12");
			paramData.put("EMI_ro", "1");
			paramData.put("EMI_unit_ro", "1");
			paramData.put("EMI_unit_ro", "2");
			paramData.put("EMI_ro_part", "2");
			paramData.put("EMI_ro_to", "3");
			paramData.put("Others_ro", "1");
			paramData.put("Others_unit_ro", "100");
			paramData.put("Others_ro_part", "2");
			paramData.put("Others_ro_to", "3");
			paramData.put("REST", "12");
			paramData.put("BPI_B", "4");
			paramData.put("INT_IB", "0");
			paramData.put("INT_AMORT", "N");
			paramData.put("PAY_FIRST", "N");
			paramData.put("REDUCE_BPI", "Y");
			paramData.put("BPI_Recovery", "1");
			paramData.put("AT", "0");
			paramData.put("kse_advEMI", "0");
		}
		
	
		// Each branch reassigns paramData with the same map that getRepayVarMap filled in and
		// returned.
		if ("PRMOR".equals(tabId)){
		   // Any non-empty flag calls getRepayVarMap, but that method adds Step_EMI only for
		   // exactly "SKIP", case-sensitive, unlike the check above.
		   if(skipFlag != null && !"".equals(skipFlag)){
			   paramData = getRepayVarMap(tenor, principal, paramData, skipMonths, repayType, skipFrom, skipTo, skipType, stepBy, balloonAmount, balloonType, balloonPercent, advanceType, advanceEmi, stepBasis, stepMode, lastMonth, skipFlag, tabId);
		   }
		}else if ("REPYVAR".equals(tabId) && repayType != null && !"".equals(repayType)){
			if ("SKIP".equals(repayType)){
				paramData = getRepayVarMap(tenor, principal, paramData, skipMonths, repayType, skipFrom, skipTo, skipType, stepBy, balloonAmount, balloonType, balloonPercent, advanceType, advanceEmi, stepBasis, stepMode, lastMonth, skipFlag, tabId);
			}else if ("STEP".equals(repayType)){
				paramData = getRepayVarMap(tenor, principal, paramData, skipMonths, repayType, skipFrom, skipTo, skipType, stepBy, balloonAmount, balloonType, balloonPercent, advanceType, advanceEmi, stepBasis, stepMode, lastMonth, skipFlag, tabId);
				
			}else if ("BALLOON".equals(repayType)){
				paramData = getRepayVarMap(tenor, principal, paramData, skipMonths, repayType, skipFrom, skipTo, skipType, stepBy, balloonAmount, balloonType, balloonPercent, advanceType, advanceEmi, stepBasis, stepMode, lastMonth, skipFlag, tabId);
			}else if ("ADVANCE".equals(repayType)){
				paramData = getRepayVarMap(tenor, principal, paramData, skipMonths, repayType, skipFrom, skipTo, skipType, stepBy, balloonAmount, balloonType, balloonPercent, advanceType, advanceEmi, stepBasis, stepMode, lastMonth, skipFlag, tabId);
			}	
		}
		return paramData;
	}
	
	/**
	 * Adds repayment-variation entries to paramData in place and returns it. Nested row maps are
	 * keyed R1, R2 and so on inside LinkedHashMaps, so rows keep their input order. Nothing is
	 * added when tabId is neither "REPYVAR" nor "PRMOR".
	 */
	private static Map<String,Object> getRepayVarMap(String tenor, String principal,
			Map<String, Object> paramData,
			String skipMonths, String repayType, List<String> skipFrom,
			List<String> skipTo, String skipType,
			List<String> stepBy,
			String balloonAmount, String balloonType,
			String balloonPercent, String advanceType, String advanceEmi, String stepBasis,
			String stepMode, String lastMonth, String skipFlag, String tabId) {
		
		if ("REPYVAR".equals(tabId)){
		
		if ("SKIP".equals(repayType)){
			Map<String, Map<String,String>> skipEmi = new LinkedHashMap<String,Map<String,String>>();
			
			// Skip type "I" gives one row that skips skipMonths installments starting from the
			// first. The parseInt round trip turns "06" into "6" and throws on text that is not a
			// number.
			if("I".equals(skipType)){
				Map<String,String> r1 = new HashMap<String, String>();
				r1.put("skipfrm_month", "1");
				r1.put("no_month", Integer.toString(Integer.parseInt(skipMonths)));
				r1.put("skipadjust", "1");
				r1.put("skipcapital", "N");
				
				skipEmi.put("R1", r1);
			}else{
				// Otherwise skipFrom and skipTo are paired by position as inclusive month ranges;
				// if their sizes differ, an empty Skip_EMI map is still stored.
				int rowsCount = skipFrom.size();
				
				if(rowsCount == skipTo.size()){
					for (int i=1;i<=rowsCount;i++){
						Map<String,String> map = new HashMap<String, String>();
						String skipfrom = skipFrom.get(i-1);
						String no_month = skipTo.get(i-1);
						map.put("skipfrm_month", skipfrom);
						// Inclusive count: from 3 to 5 gives 3 months.
						map.put("no_month",Integer.toString((Integer.parseInt(no_month) - Integer.parseInt(skipfrom))+1));
						map.put("skipadjust", "1");
						map.put("skipcapital", "N");
						skipEmi.put("R"+i, map);
					}
				}
			}
			
			paramData.put("Skip_EMI", skipEmi);
		}else if ("STEP".equals(repayType)){
			 int skipFromLen = skipFrom.size();
			 int skipToLen = skipTo.size();
			 int stepByLen = stepBy.size();
			 // Running total of the stepBy amounts so far, used by the percentage basis.
			 int temp = 0;
			 List<Integer> toList = new ArrayList<Integer>();
			 Map<String, Map<String,String>> stepPrin = new LinkedHashMap<String,Map<String,String>>();
			 // All three lists must have the same size; otherwise the stored map is empty.
			 if (skipFromLen == skipToLen && skipToLen == stepByLen && skipFromLen == stepByLen ){
				 
				 for (int i=1;i<=skipFrom.size();i++){
					 String frm = skipFrom.get(i-1);
					 String to = skipTo.get(i-1);
					 String stepByAmt = stepBy.get(i-1);
					 
					 toList.add(Integer.parseInt(to));
					 temp += Integer.parseInt(stepByAmt);
					 
					 if ("SD".equals(stepMode) || "SU".equals(stepMode) || "S".equals(stepMode)){
						 Map<String, String> map = new HashMap<String, String>();
						 map.put("frm_month", frm);
						 map.put("to_month", to);
						 if ("A".equals(stepBasis)){
							 map.put("stepbasis", "0");
							 map.put("stepby", stepByAmt);
							 map.put("stepadjust", "0");
						 }else if ("OP".equals(stepBasis)){
							 // The last toList entry is the current row's to-month. A range that
							 // ends at the tenor is cut back by one, so tenor 60 with to 60 gives
							 // 59.
							 int lastToMonth = toList.get(toList.size() -1);
							 if(lastToMonth == Integer.parseInt(tenor)){
								 lastToMonth = lastToMonth - 1;
								 map.put("to_month", String.valueOf(lastToMonth)); 
							 }
							 map.put("stepby", stepByAmt);
						 }else if ("P".equals(stepBasis)){
							 // The percentage basis stores the cumulative total, not the row's own
							 // value: steps 10 and 20 give "10.0" and "30.0". Once the total
							 // passes 100, the row gets neither stepbasis nor stepby.
							 if(temp <= 100){
								 map.put("stepbasis", "1");
								 map.put("stepby", Double.toString(temp));
							 }
						 }
						 // SD and S map to step mode 1 and SU to 0; mode S also replaces any
						 // stepbasis set above with 2.
						 if ("SD".equals(stepMode)){
							 map.put("stepmode", "1");
						 }else if ("S".equals(stepMode)){
							 map.put("stepmode", "1");
							 map.put("stepadjust", "0");
							 map.put("stepbasis", "2");
						 }else{
							 map.put("stepmode", "0");
						 }
						 stepPrin.put("R"+i, map);
					 }else if ("STEP_PER".equals(stepMode)){
						 Map<String, String> map = new HashMap<String, String>();
						 map.put("stepprin_frm", frm);
						 map.put("stepprin_to", to);
						 map.put("stepprin_in", "1");
						 map.put("stepprin_by", stepByAmt);
						 stepPrin.put("R"+i, map);
					 }
				 }
			 }
			 
			 // Rows go under Step_EMI for SD, SU and S, and under stepprin for every other mode;
			 // unknown modes store an empty map there.
			 if ("SD".equals(stepMode) || "SU".equals(stepMode) || "S".equals(stepMode)){
				 paramData.put("Step_EMI", stepPrin);
			 }else{
				 paramData.put("stepprin", stepPrin);
			 }
		}else if ("BALLOON".equals(repayType)){
			String finalValue = "";
			if("A".equals(balloonType)){
				finalValue = balloonAmount;
				paramData.put("BP_Lastpayamt", finalValue);
			}else if ("P".equals(balloonType)){
				// Percentage basis: principal 500000 at 20 gives 100000.0. balloonPercent must be
				// a whole number, since it is also read with Integer.parseInt, and above 100
				// nothing is stored.
				finalValue = Double.toString((Double.parseDouble(principal) * Double.parseDouble(balloonPercent))/100);
				if(Integer.parseInt(balloonPercent) <= 100){
					paramData.put("BP_Lastpayamt", finalValue);
				}
			}
		}else if ("ADVANCE".equals(repayType)){
			int nAdvanceAmt = 0;
			// Type L, in any case, stores zero advance EMIs; any other type passes advanceEmi
			// through unchanged.
			if("L".equalsIgnoreCase(advanceType)){
				paramData.put("n_advEMI", String.valueOf(nAdvanceAmt));
			}else{
				paramData.put("n_advEMI", advanceEmi);
			}
		}
	}else if ("PRMOR".equals(tabId)){
			// The flag must be exactly "SKIP" here. The single row spans month 1 to lastMonth with
			// step basis 3 and step 0.
			if("SKIP".equals(skipFlag)){
				Map<String, Map<String,String>> skipEmi = new LinkedHashMap<String,Map<String,String>>();
				Map<String,String> r1 = new HashMap<String, String>();
				r1.put("stepadjust", "0");
				r1.put("stepmode", "0");
				r1.put("frm_month", "1");
				r1.put("to_month", Integer.toString(Integer.parseInt(lastMonth)));
				r1.put("stepbasis", "3");
				r1.put("stepby", "0");
				
				skipEmi.put("R1", r1);
				
				paramData.put("Step_EMI", skipEmi);
				
			}
		}
	return paramData;
	}
	
	
}
