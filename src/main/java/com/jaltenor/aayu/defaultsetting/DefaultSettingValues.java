package com.jaltenor.aayu.defaultsetting;

import com.jaltenor.aayu.customvalidator.ErrorMessages;
import com.jaltenor.aayu.util.AmortUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Fills the engine's optional keys and checks the input map. The result is a copy of the input
 * with the defaults added and successFlag "true", or successFlag "false" with errorMessage.
 *
 * Keys read by the engine, with their defaults:
 * P principal, T instalments, emi instalment amount: two of the three are needed;
 * R yearly rate in percent; F payments a year (12); compFreq compoundings a year (F);
 * DOD disbursal date; DOC first instalment date (DOD plus one period); dateformat (dd/MM/yyyy);
 * St_Date, End_Date broken period; BPI_B its day count (4: actual/365, 1: 30/360);
 * EMI_ro, EMI_unit_ro, EMI_ro_part, EMI_ro_to (1, 1, 2, 3) and Others_* (1, 100, 2, 3) rounding;
 * PAY_FIRST (N) first instalment on DOD; n_advEMI (0) instalments paid in advance on DOD;
 * Skip_EMI, Step_EMI, stepprin rows; BP_Lastpayamt balloon on the last instalment.
 * The other keys the callers send are not read. Their meaning cannot be read from the code; the
 * engine follows the plainest reading of the values sent: interest on the reducing balance at the
 * periodic rate for every instalment (IB 0 or 2, INT_IB 0 or 4: DOC is always one period after
 * DOD, so there is no odd first period; IB 1 of the unused builders is read the same way),
 * equated instalments (IT 0, AT 0, T_IN 1), the last instalment clearing the balance (ADJ 2), and
 * the broken-period interest reported apart (INT_AMORT N, REDUCE_BPI Y, BPI_Recovery 1); REST
 * (12, as compFreq) and kse_advEMI (0) change nothing.
 */
public class DefaultSettingValues {

	private static final String[][] DEFAULTS = { { "F", "12" }, { "dateformat", "dd/MM/yyyy" },
			{ "BPI_B", "4" }, { "EMI_ro", "1" }, { "EMI_unit_ro", "1" }, { "EMI_ro_part", "2" },
			{ "EMI_ro_to", "3" }, { "Others_ro", "1" }, { "Others_unit_ro", "100" },
			{ "Others_ro_part", "2" }, { "Others_ro_to", "3" }, { "PAY_FIRST", "N" }, { "n_advEMI", "0" } };

	public static HashMap getDefaultValues(HashMap params) {
		HashMap values = new HashMap();
		Iterator it = params.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			// An empty value counts as not given.
			if (entry.getValue() != null && !"".equals(entry.getValue())) {
				values.put(entry.getKey(), entry.getValue());
			}
		}
		for (int i = 0; i < DEFAULTS.length; i++) {
			if (!values.containsKey(DEFAULTS[i][0])) {
				values.put(DEFAULTS[i][0], DEFAULTS[i][1]);
			}
		}
		if (!values.containsKey("compFreq")) {
			values.put("compFreq", values.get("F"));
		}
		String error = check(values);
		if (error == null) {
			values.put("successFlag", "true");
		} else {
			values.put("successFlag", "false");
			values.put("errorMessage", error);
		}
		return values;
	}

	private static String check(HashMap values) {
		int given = 0;
		int term = 0;
		try {
			if (Double.parseDouble((String) values.get("R")) < 0) {
				return ErrorMessages.RATE_INVALID;
			}
		} catch (Exception e) {
			return ErrorMessages.RATE_INVALID;
		}
		try {
			if (values.containsKey("T")) {
				term = Integer.parseInt((String) values.get("T"));
				if (term < 1) {
					return ErrorMessages.TENOR_INVALID;
				}
				given++;
			}
			if (values.containsKey("P")) {
				if (Double.parseDouble((String) values.get("P")) <= 0) {
					return ErrorMessages.AMOUNT_INVALID;
				}
				given++;
			}
			if (values.containsKey("emi")) {
				if (Double.parseDouble((String) values.get("emi")) <= 0) {
					return ErrorMessages.AMOUNT_INVALID;
				}
				given++;
			}
			if (Integer.parseInt((String) values.get("F")) < 1
					|| Integer.parseInt((String) values.get("compFreq")) < 1) {
				return ErrorMessages.TENOR_INVALID;
			}
		} catch (NumberFormatException e) {
			return values.containsKey("T") && term == 0 ? ErrorMessages.TENOR_INVALID : ErrorMessages.AMOUNT_INVALID;
		}
		if (given < 2) {
			return ErrorMessages.TWO_OF_P_T_EMI;
		}
		String format = (String) values.get("dateformat");
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			sdf.setLenient(false);
			sdf.parse((String) values.get("DOD"));
			if (!values.containsKey("DOC")) {
				values.put("DOC", AmortUtil.addPeriods((String) values.get("DOD"), 1,
						Integer.parseInt((String) values.get("F")), format));
			}
			sdf.parse((String) values.get("DOC"));
		} catch (Exception e) {
			return ErrorMessages.DATE_INVALID;
		}
		if (term > 0 && !(rowsWithin(values.get("Skip_EMI"), term) && rowsWithin(values.get("Step_EMI"), term)
				&& rowsWithin(values.get("stepprin"), term))) {
			return ErrorMessages.MONTH_INVALID;
		}
		return null;
	}

	/**
	 * True when every row's first and last month lie in 1..term.
	 */
	private static boolean rowsWithin(Object rows, int term) {
		if (!(rows instanceof Map)) {
			return true;
		}
		Iterator it = ((Map) rows).values().iterator();
		while (it.hasNext()) {
			Map row = (Map) it.next();
			int from;
			int to;
			try {
				if (row.containsKey("skipfrm_month")) {
					from = Integer.parseInt((String) row.get("skipfrm_month"));
					to = from + Integer.parseInt((String) row.get("no_month")) - 1;
				} else if (row.containsKey("stepprin_frm")) {
					from = Integer.parseInt((String) row.get("stepprin_frm"));
					to = Integer.parseInt((String) row.get("stepprin_to"));
				} else {
					from = Integer.parseInt((String) row.get("frm_month"));
					to = Integer.parseInt((String) row.get("to_month"));
				}
			} catch (NumberFormatException e) {
				return false;
			}
			if (from < 1 || to < from || to > term) {
				return false;
			}
		}
		return true;
	}
}
