/*
 * Turns loan inputs and a form JSON object into the flat parameter map an amortization engine
 * reads, and also copies a JSON object's top-level keys into a string map. getMapForAmort reads
 * fields.idfcflage to choose a tenor or an instalment and the DOD and DOC dates, then adds fixed
 * engine defaults and the principal. For PRMOR it hands the map to getRepayVarMap, which validates
 * and adds skip, step, balloon or advance settings. Dates move as dd/MM/yyyy strings through
 * getCurrDate, addMonthToDate and getCyDate. The AmortTab cycle date is also written to the static
 * cydate field, which every caller shares.
 */
package com.evveza.core.idfc.interfaces;

import com.evveza.core.exception.MobileAppException;
import com.jaltenor.aayu.exception.AmortException;
import com.jaltenor.aayucore.wrapper.ValidateData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prepares the parameter map for the amortization engine from the loan
 * amount, rate, tenor and screen data.
 */
public class MapUtil {
	/**
	 * Holds the last cycle date that getMapForAmort computed for an AmortTab form. It is one
	 * static slot shared by all callers and threads: each such call overwrites it, and other
	 * groups leave it as it is.
	 */
	static String cydate;

	/**
	 * Copies each top-level key, with its getString value, into a new map. Any exception,
	 * including unparsable input, is printed and swallowed. The caller gets the entries added
	 * before the failure, possibly none, and never an exception.
	 */
	public static HashMap<String, String> getMapFromJSON(String strJson) {
		JSONObject jObj;
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			jObj = new JSONObject(strJson);
			Iterator<?> keys = jObj.keys();

			while (keys.hasNext()) {
				String key = (String) keys.next();
				map.put(key, jObj.getString(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Requires formJsonObject to hold a fields object with idfcflage. getString throws
	 * JSONException when a needed field is absent, such as cydate for AmortTab, repricetype for
	 * REPRICES, prepaymentcat for PREPAYMENT or repayvar for PRMOR. The map is built in this
	 * order: T or emi, R and F, dates, engine defaults, P, then the repayment variance, which may
	 * add to the map or throw.
	 */
	public static Map<String, Object> getMapForAmort(String term, String principal,
			String rate, int frequency, JSONObject formJsonObject,
			String repayAmount) throws JSONException, MobileAppException,
			ParseException, AmortException {
		int chkCy = 0;
		// This local shadows the static field. It stays null unless the group is AmortTab, and
		// only the AmortTab branches read it.
		String cydate = null;
		JSONObject fields = formJsonObject.getJSONObject("fields");
		String grpName = fields.getString("idfcflage");
		if ("AmortTab".equals(grpName)) {
			String cyString = fields.getString("cydate");
			// The cycle day is parsed twice. cycleDay goes to getCyDate, which rejects 0 and
			// values of 28 or more, and chkCy is kept for the same-day comparison below.
			int cycleDay = Integer.parseInt(cyString);
			chkCy = Integer.parseInt(cyString);
			cydate = getCyDate(cycleDay);
			MapUtil.cydate = cydate;
		}
		// Today's day of month, compared with chkCy to tell whether the cycle day is today.
		int dt = Calendar.getInstance().get(Calendar.DATE);
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		String fq = String.valueOf(frequency);
		Map<String, Object> mapParam = new HashMap<String, Object>();
		// Group decides whether the engine gets a tenor (T) or an instalment (emi).
		if ("REPRICES".equals(grpName)) {
			if ("TRESUDE".equals(fields.getString("repricetype"))) {
				mapParam.put("emi", repayAmount);
			} else {
				mapParam.put("T", term);
			}
		} else if ("PREPAYMENT".equals(grpName)) {
			if ("DSTENOR".equals(fields.getString("prepaymentcat"))) {
				mapParam.put("T", term);
			} else {
				mapParam.put("emi", repayAmount);
			}
		} else {
			mapParam.put("T", term);
		}
		mapParam.put("R", rate);
		mapParam.put("F", fq);
		if ("AmortTab".equals(grpName)) {
			// Both branches give DOD the cycle date and DOC one month later. Only when the cycle
			// day is not today are St_Date (today) and End_Date (the cycle date) added, covering
			// the gap before the first cycle. For example, today the 20th with cycle day 5 gives
			// DOD on the 5th of next month, DOC on the 5th of the month after, and St_Date today.
			if (chkCy == dt) {
				mapParam.put("DOC", addMonthToDate(cydate, 1));
				mapParam.put("DOD", cydate);
			} else {
				mapParam.put("DOD", cydate);
				mapParam.put("DOC", addMonthToDate(cydate, 1));
				mapParam.put("St_Date", getCurrDate());
				mapParam.put("End_Date", cydate);
			}
		} else {
			// Groups other than AmortTab start from today: DOD is today and DOC is one calendar
			// month later.
			mapParam.put("DOD", getCurrDate());
			mapParam.put("DOC", addMonthToDate(getCurrDate(), 1));
		}
		mapParam.put("dateformat", "dd/MM/yyyy");
		// For PRMOR the fixed engine defaults are added only when repayvar is SKIP. PRMOR with any
		// other variance reaches getRepayVarMap without them, while every other group always gets
		// them.
		if ("PRMOR".equals(grpName)) {
			if (fields.getString("repayvar").equalsIgnoreCase("SKIP")) {
				mapParam.put("ADJ", "2");
				mapParam.put("IB", "2");
				mapParam.put("IT", "0");
				mapParam.put("T_IN", "1");// Term Type
				mapParam.put("compFreq", "12");
				mapParam.put("EMI_ro", "1");
				mapParam.put("EMI_unit_ro", "1");
				mapParam.put("EMI_ro_part", "2");
				mapParam.put("EMI_ro_to", "3");
				mapParam.put("Others_ro", "1");
				mapParam.put("Others_unit_ro", "100");
				mapParam.put("Others_ro_part", "2");
				mapParam.put("Others_ro_to", "3");
				mapParam.put("REST", "12");
				mapParam.put("BPI_B", "4");
				mapParam.put("INT_IB", "4");
				mapParam.put("INT_AMORT", "N");
				mapParam.put("PAY_FIRST", "N");
				mapParam.put("REDUCE_BPI", "Y");
				mapParam.put("BPI_Recovery", "1");
				mapParam.put("AT", "0");
				mapParam.put("kse_advEMI", "0");
			}
		} else {
			mapParam.put("ADJ", "2");
			mapParam.put("IB", "2");
			mapParam.put("IT", "0");
			mapParam.put("T_IN", "1");// Term Type
			mapParam.put("compFreq", "12");
			mapParam.put("EMI_ro", "1");
			mapParam.put("EMI_unit_ro", "1");
			mapParam.put("EMI_unit_ro", "2");
			mapParam.put("EMI_ro_part", "2");
			mapParam.put("EMI_ro_to", "3");
			mapParam.put("Others_ro", "1");
			mapParam.put("Others_unit_ro", "100");
			mapParam.put("Others_ro_part", "2");
			mapParam.put("Others_ro_to", "3");
			mapParam.put("REST", "12");
			mapParam.put("BPI_B", "4");
			mapParam.put("INT_IB", "4");
			mapParam.put("INT_AMORT", "N");
			mapParam.put("PAY_FIRST", "N");
			mapParam.put("REDUCE_BPI", "Y");
			mapParam.put("BPI_Recovery", "1");
			mapParam.put("AT", "0");
			mapParam.put("kse_advEMI", "0");
		}
		// Principal is set after the defaults and before the variance step, so getRepayVarMap
		// works on a map that already holds P, T or emi, R, F and the dates.
		mapParam.put("P", principal);
		if ("PRMOR".equals(grpName)) {
			// repayment variance
			String repayvar = fields.getString("repayvar");
			// An empty repayvar leaves the map as built. getRepayVarMap returns the same map with
			// more keys, or throws MobileAppException on invalid field values.
			if (repayvar != null && !"".equals(repayvar)) {
				mapParam = getRepayVarMap(formJsonObject, mapParam, term,
						principal);
			}
		}
		return mapParam;
	}

	/**
	 * Adds the repayment variance parameters to the amortization map.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static Map<String, Object> getRepayVarMap(
			JSONObject formJsonObject, Map<String, Object> mapParam,
			String term, String principal) throws JSONException,
			MobileAppException {
		JSONObject fields = formJsonObject.getJSONObject("fields");
		String repayvar = fields.getString("repayvar");
		Map param;
		// For SKIP, skipinitial must pass numeric validation and must not exceed the tenor; a
		// value equal to the tenor passes. It becomes a single R1 rule skipping that many
		// instalments from month 1, and the int round trip stores "03" as "3".
		if ("SKIP".equals(repayvar)) {
			String skpInitial;
			Map<String, Object> skipemi = new LinkedHashMap<String, Object>();
			String value = fields.getString("skipinitial");
			String val = ValidateData
					.validateNumeric("Skip initial", value, true);
			if (val != null) {
				throw new MobileAppException("100", val);
			}
			skpInitial = value;
			if (Integer.parseInt(skpInitial) > Integer.parseInt(term)) {
				throw new MobileAppException("100",
						"Skip initial should be less than tenor.");
			}
			param = new HashMap();
			param.put("skipfrm_month", "1");
			param.put("no_month",
					Integer.toString(Integer.parseInt(skpInitial)));
			param.put("skipadjust", "1");
			param.put("skipcapital", "N");
			skipemi.put("R1", param);
			mapParam.put("Skip_EMI", skipemi);
		}
		if ("STEP".equals(repayvar)) {
			String type = "";
			String basis = "";
			// Step rows come from the second entry of the grids array. A missing grids array or
			// row list makes getJSONArray throw JSONException, and an empty list throws
			// MobileAppException 001.
			JSONArray jsonarr = formJsonObject.getJSONArray("grids")
					.getJSONObject(1).getJSONArray("grdsteppaydtls");
			if (jsonarr == null || jsonarr.length() == 0) {
				throw new MobileAppException("001",
						"Step Grid details are missing.");
			}
			JSONObject jobj;
			basis = fields.getString("stpbasis");
			type = fields.getString("steppaytype");
			Map<String, Object> step = new LinkedHashMap<String, Object>();
			param = new HashMap();
			// Running total of all step values read so far. For basis P it is this total, not each
			// row's value, that is capped at 100 and stored as stepby.
			int stepby = 0;
			// Rows are numbered from 1, so keys run R1, R2 and so on, and the LinkedHashMap keeps
			// row order.
			for (int k = 1; k <= jsonarr.length(); k++) {
				jobj = (JSONObject) jsonarr.get(k - 1);
				param = new HashMap();
				String stpFrom = (jobj.getString("stpfrom"));
				String stpTo = (jobj.getString("stpto"));
				String stpValue = (jobj.getString("stpvalue"));
				String val;
				stepby = stepby + Integer.parseInt(stpValue);
				val = ValidateData.validateNumeric("Step from", stpFrom, true);
				if (val != null) {
					throw new MobileAppException("100", val);
				}
				val = ValidateData.validateNumeric("Step to", stpTo, true);
				if (val != null) {
					throw new MobileAppException("100", val);
				}
				val = ValidateData.validateNumeric("Step Value", stpValue, true);
				if (val != null) {
					throw new MobileAppException("100", val);
				}
				// Each row must end within the tenor; a row ending exactly at the tenor passes.
				if (Integer.parseInt(stpTo) > Integer.parseInt(term)) {
					throw new MobileAppException("100",
							"Step To value should be less than tenor.");
				}
				// Steppaytype "S" needs stpbasis "OP"; any other basis for "S" throws on the first
				// grid row.
				if ("S".equals(type) && !"OP".equals(basis)) {
					throw new MobileAppException("100",
							"Missing OpenAmount Details");
				}
				// These are defaults for every row; the type-specific block below overrides them
				// for SD, SU and S.
				param.put("stepbasis", "0");
				param.put("stepby", stpValue);
				param.put("stepadjust", "0");
				if ("SD".equals(type) || "SU".equals(type) || "S".equals(type)) {
					param.put("frm_month", stpFrom);
					param.put("to_month", stpTo);
					if ("A".equals(basis)) {
						param.put("stepbasis", "0");
						param.put("stepby", stpValue);
						param.put("stepadjust", "0");
					}
					// For example, with basis P and rows of 10 and 20, R1 gets stepby 10.0 and R2
					// gets 30.0, both with stepbasis 1. A third row of 80 would bring the total to
					// 110 and throw.
					if ("P".equals(basis)) {
						if (stepby > 100) {
							throw new MobileAppException("100",
									"STEP Values  Percentage Value Should be lessthan or 100");
						} else {
							param.put("stepbasis", "1");
							param.put("stepby", Double.toString(stepby));
						}
					}
					// SD and SU differ only in stepmode (1 and 0); S gets stepbasis 2 and no
					// stepmode.
					if ("SD".equals(type)) {
						param.put("stepmode", "1");
						step.put("R" + k, param);
					} else if ("SU".equals(type)) {
						param.put("stepmode", "0");
						step.put("R" + k, param);
					} else if ("S".equals(type)) {
						param.put("stepbasis", "2");
						step.put("R" + k, param);
					}
				}
				// STEP_PER builds its own principal-step entry for each row; the param map made
				// for this row is not stored.
				if ("STEP_PER".equals(type)) {
					Map stepPrin = new HashMap();
					stepPrin.put("stepprin_frm", stpFrom);
					stepPrin.put("stepprin_to", stpTo);
					stepPrin.put("stepprin_in", "1");
					stepPrin.put("stepprin_by", stpValue);
					step.put("R" + k, stepPrin);
				}
			}
			// The built rows go under Step_EMI for SD, SU, or S with basis OP, and under stepprin
			// for STEP_PER; any other type adds nothing to the map.
			if ("SD".equals(type) || "SU".equals(type)) {
				mapParam.put("Step_EMI", step);
			} else if ("S".equals(type) && "OP".equals(basis)) {
				mapParam.put("Step_EMI", step);
			} else if ("STEP_PER".equals(type)) {
				mapParam.put("stepprin", step);
			}
		}
		// Repayment variance Details -- BALLOON
		if ("BALLOON".equals(repayvar)) {
			Map stepby1;
			param = new LinkedHashMap();
			stepby1 = new HashMap();
			String balloonBasis = (fields.getString("ballonbasis"));
			String value = (fields.getString("balloonval"));
			String val = ValidateData.validateRequired("Balloon basis",
					balloonBasis);
			if (val != null) {
				throw new MobileAppException("100", val);
			}
			val = ValidateData.validateNumeric("Balloon ammount", value, true);
			if (val != null) {
				throw new MobileAppException("100", val);
			}
			// Basis A passes balloonval through as the last payment amount. Any other basis treats
			// it as a percentage of principal, so principal 500000 and value 20 give 100000.0, and
			// values above 100 throw.
			if ("A".equals(balloonBasis)) {
				mapParam.put("BP_Lastpayamt", value);
			} else {
				String amt = Double.toString(Double.parseDouble(principal)
						* Double.parseDouble(value) / 100);
				if (Integer.parseInt(value) > 100) {
					throw new MobileAppException("100",
							"BALLON Percentage Value Should be lessthan or 100");
				}
				mapParam.put("BP_Lastpayamt", amt);
			}
		}

		// Repayment variance Details -- ADVANCE

		if ("ADVANCE".equals(repayvar)) {
			String advInstallment = fields.getString("noofadvinst");
			String val = ValidateData.validateNumeric(
					"No. of Advance Installment", advInstallment, true);
			if (val != null) {
				throw new MobileAppException("100", val);
			}
			// kse_advEMI, set to 0 earlier, is left as it is; only n_advEMI carries the count.
			mapParam.put("n_advEMI", advInstallment);
		}
		// Uses the same balloon rule as BALLOON but without the required-basis check, so an empty
		// ballonbasis takes the percentage path.
		if ("ADVANCE_BALLOON_EOT".equals(repayvar)) {
			String val;
			String balloonVal = (fields.getString("balloonval"));
			val = ValidateData.validateNumeric("Balloon ammount", balloonVal,
					true);
			if (val != null) {
				throw new MobileAppException("100", val);
			}
			String basis = fields.getString("ballonbasis");
			if ("A".equals(basis)) {
				mapParam.put("BP_Lastpayamt", balloonVal);
			} else {
				String amt = Double.toString(Double.parseDouble(principal)
						* Double.parseDouble(balloonVal) / 100);
				if (Integer.parseInt(balloonVal) > 100) {
					throw new MobileAppException("100",
							"BALLON Percentage Value Should be lessthan or 100");
				}
				mapParam.put("BP_Lastpayamt", amt);
			}
		}

		if ("SKIP_BALLOON_EOT".equals(repayvar)) {
			String val;
			String payment = (fields.getString("SkpPayment"));
			String skpballonbasis = (fields.getString("Skpballonbasis"));
			String skpballoonval = (fields.getString("Skpballoonval"));
			val = ValidateData.validateNumeric("Balloon ammount", skpballoonval,
					true);
			if (val != null) {
				throw new MobileAppException("100", val);
			}
			if ("A".equals(skpballonbasis)) {
				mapParam.put("BP_Lastpayamt", skpballoonval);
			} else {
				String amt = Double.toString(Double.parseDouble(principal)
						* Double.parseDouble(skpballoonval) / 100);
				if (Integer.parseInt(skpballoonval) > 100) {
					throw new MobileAppException("100",
							"BALLON Percentage Value Should be lessthan or 100");
				}
				mapParam.put("BP_Lastpayamt", amt);
			}
			String skpInitial;

			Map<String, Object> skipemi = new LinkedHashMap<String, Object>();

			if ("I".equals(payment)) {
				String value = fields.getString("skipinitial");
				val = ValidateData
						.validateNumeric("Skip initial", value, true);
				if (val != null) {
					throw new MobileAppException("100", val);
				}
				skpInitial = value;
				if (Integer.parseInt(skpInitial) > Integer.parseInt(term)) {
					throw new MobileAppException("100",
							"Skip initial should be less than tenor.");
				}
				param = new HashMap();
				param.put("skipfrm_month", "1");
				param.put("no_month",
						Integer.toString(Integer.parseInt(skpInitial)));
				param.put("skipadjust", "1");
				param.put("skipcapital", "N");
				param.put("C", "C");
				skipemi.put("R1", param);
			}
			mapParam.put("Skip_EMI", skipemi);
		}
		return mapParam;
	}

	/**
	 * Formats the current moment in the default time zone as dd/MM/yyyy.
	 */
	public static String getCurrDate() {
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		Date date = new Date();
		return dateFormat.format(date);
	}

	/**
	 * Calendar.add clamps to the target month's last day, so day 31 plus one month into a 30-day
	 * month gives day 30.
	 */
	public static String addMonthToDate(Date date, int monthstoAdd) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date.getTime());
		c.add(Calendar.MONTH, monthstoAdd);
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		return dateFormat.format(c.getTime());
	}

	public static String addMonthToDate(String dateStr, int monthstoAdd)
			throws ParseException {
		// SimpleDateFormat is lenient by default, so out-of-range parts roll over instead of
		// failing; unparsable text throws ParseException.
		Date newDate = new SimpleDateFormat("dd/MM/yyyy").parse(dateStr);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(newDate.getTime());
		c.add(Calendar.MONTH, monthstoAdd);
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		return dateFormat.format(c.getTime());
	}

	public static String getCyDate(int cycleDate) throws ParseException,
			MobileAppException {
		SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
		Calendar cycalendar = Calendar.getInstance();
		int currDate = cycalendar.get(Calendar.DATE);
		// Accepts cycle days below 28 other than 0. The result is the next date, counting from
		// today, whose day of month equals cycleDate.
		if (cycleDate >= 28) {
			throw new MobileAppException("100",
					"Cycle Date Should be less than 28");
		} else if (cycleDate == 0) {
			throw new MobileAppException("100", "Should be enter cycle date");
		} else {
			if (cycleDate == currDate) {
				cycalendar.set(Calendar.DAY_OF_MONTH, cycleDate);
				return format1.format(cycalendar.getTime());
			} else if (cycleDate < currDate) {
				// cycle day already passed: move to that day of next month
				int maxDay = cycalendar
						.getActualMaximum(Calendar.DAY_OF_MONTH);
				// For example, today the 20th with cycle day 5: jump to this month's last day,
				// then add 5 days, landing on the 5th of next month whatever this month's length.
				cycalendar.set(Calendar.DAY_OF_MONTH, maxDay);
				cycalendar.add(Calendar.DAY_OF_YEAR, cycleDate);
				return format1.format(cycalendar.getTime());
			} else {
				// A cycle day later in this month adds the difference: today the 10th with cycle
				// day 15 gives the 15th of this month.
				cycleDate = cycleDate - currDate;
				cycalendar.add(Calendar.DAY_OF_MONTH, cycleDate);
				return format1.format(cycalendar.getTime());
			}
		}
	}

	/**
	 * Builds the same engine defaults as the non-PRMOR path of getMapForAmort, but always by
	 * tenor, with today as DOD and one month later as DOC, and without form data or repayment
	 * variance.
	 */
	public static Map getMapForAmort1(String term, String principal,
			String rate, int frequency) throws ParseException {

		Map<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("P", principal);
		mapParam.put("T", term);
		mapParam.put("R", rate);
		mapParam.put("DOD", getCurrDate());
		mapParam.put("DOC", addMonthToDate(getCurrDate(), 1));
		mapParam.put("F", String.valueOf(frequency));
		mapParam.put("ADJ", "2");
		mapParam.put("IB", "2");
		mapParam.put("IT", "0");
		mapParam.put("T_IN", "1");// Term Type
		mapParam.put("compFreq", "12");
		mapParam.put("EMI_ro", "1");
		mapParam.put("EMI_unit_ro", "1");
		mapParam.put("EMI_unit_ro", "2");
		mapParam.put("EMI_ro_part", "2");
		mapParam.put("EMI_ro_to", "3");
		mapParam.put("Others_ro", "1");
		mapParam.put("Others_unit_ro", "100");
		mapParam.put("Others_ro_part", "2");
		mapParam.put("Others_ro_to", "3");
		mapParam.put("REST", "12");
		mapParam.put("BPI_B", "4");
		mapParam.put("INT_IB", "4");
		mapParam.put("INT_AMORT", "N");
		mapParam.put("PAY_FIRST", "N");
		mapParam.put("REDUCE_BPI", "Y");
		mapParam.put("BPI_Recovery", "1");
		mapParam.put("AT", "0");
		mapParam.put("kse_advEMI", "0");
		return mapParam;
	}

}
