package com.jaltenor.aayu;

import com.jaltenor.aayu.calculation.ICalculation;
import com.jaltenor.aayu.customvalidator.ErrorMessages;
import com.jaltenor.aayu.defaultsetting.DefaultSettingValues;
import com.jaltenor.aayu.exception.AmortException;
import com.jaltenor.aayu.util.AmortInputBean;
import com.jaltenor.aayu.util.AmortUtil;
import com.jaltenor.aayu.util.BPInputBean;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The amortisation engine. With i the periodic rate, each instalment k pays interest
 * OPBAL x i and an instalment a x E + b (+ the interest, where the row says so), where E is the
 * level EMI and a, b come from the repayment variations:
 * - advance (n_advEMI, PAY_FIRST Y as one advance instalment): the first n instalments fall on
 *   the disbursal date and bear no interest;
 * - Skip_EMI {skipfrm_month, no_month, skipcapital, skipadjust}: skipcapital Y pays nothing and
 *   adds the interest to the balance, otherwise the interest alone is paid; skipadjust 0 keeps the
 *   EMI of the plain loan and lets the tenor run on, otherwise (1) the EMI is solved so that the
 *   loan still ends at T;
 * - Step_EMI {frm_month, to_month, stepby, stepbasis, stepmode}: stepbasis 0 pays E plus (stepmode
 *   0) or minus (1) stepby, 1 pays E times 1 +/- stepby/100, 3 pays the interest plus stepby as
 *   principal, 2 or none pays stepby itself;
 * - stepprin {stepprin_frm, stepprin_to, stepprin_in, stepprin_by}: the interest plus a principal
 *   of stepprin_by percent of P spread over the band (stepprin_in 1), or of stepprin_by itself (0);
 * - BP_Lastpayamt: the balance left for the last instalment, paid with it.
 * E is solved so that the balance after T instalments is the balloon (zero without one); the
 * instalments being linear in E, two runs give it. The last instalment pays the whole balance
 * left. Given an EMI and no tenor, the instalments run until the balance is paid.
 */
public class AmortCalculation implements ICalculation {

	/** Longest schedule run when the tenor is open: 100 years of monthly instalments. */
	private static final int MAX_ROWS = 1200;

	private static final Pattern XML_ELEMENT = Pattern.compile("<([A-Za-z_][\\w.-]*)>([^<]*)</\\1>");

	public AmortCalculation() {
	}

	/**
	 * Reads the parameter map, with the defaults of DefaultSettingValues, into an input bean.
	 */
	public AmortInputBean InitializeInputModel(HashMap params) throws AmortException {
		HashMap map = DefaultSettingValues.getDefaultValues(params);
		if (!"true".equals(map.get("successFlag"))) {
			throw new AmortException.ValidationException((String) map.get("errorMessage"));
		}
		AmortInputBean input = new AmortInputBean();
		try {
			read(map, input);
		} catch (NumberFormatException e) {
			throw new AmortException.ValidationException(ErrorMessages.AMOUNT_INVALID);
		}
		return input;
	}

	private void read(HashMap map, AmortInputBean input) {
		input.setPrincipal(number(map, "P"));
		input.setEmi(number(map, "emi"));
		input.setTerm((int) number(map, "T"));
		input.setRate(number(map, "R"));
		input.setFrequency((int) number(map, "F"));
		input.setCompFreq((int) number(map, "compFreq"));
		input.setDtdisb((String) map.get("DOD"));
		input.setDtcommence((String) map.get("DOC"));
		input.setDtstart((String) map.get("St_Date"));
		input.setDtend((String) map.get("End_Date"));
		input.setDateformat((String) map.get("dateformat"));
		input.setBpiBasis((int) number(map, "BPI_B"));
		input.setEMI_ro((int) number(map, "EMI_ro"));
		input.setEMI_unit_ro((int) number(map, "EMI_unit_ro"));
		input.setEMI_ro_part((int) number(map, "EMI_ro_part"));
		input.setEMI_ro_to((int) number(map, "EMI_ro_to"));
		input.setOthers_ro((int) number(map, "Others_ro"));
		input.setOthers_unit_ro((int) number(map, "Others_unit_ro"));
		input.setOthers_ro_part((int) number(map, "Others_ro_part"));
		input.setOthers_ro_to((int) number(map, "Others_ro_to"));
		input.setPayFirst("Y".equals(map.get("PAY_FIRST")));
		input.setAdvEMI((int) number(map, "n_advEMI"));
		input.setSkipRows(rows(map.get("Skip_EMI")));
		input.setStepRows(rows(map.get("Step_EMI")));
		input.setStepPrinRows(rows(map.get("stepprin")));
		List<BPInputBean> balloons = new ArrayList<BPInputBean>();
		if (map.containsKey("BP_Lastpayamt")) {
			BPInputBean balloon = new BPInputBean();
			balloon.setBP_Month(input.getTerm());
			balloon.setBP_Adjust(1);
			balloon.setBP_Amount(number(map, "BP_Lastpayamt"));
			balloons.add(balloon);
		}
		input.setBpList(balloons);
		if (input.getPrincipal() == 0) {
			// Tenor and EMI given: the principal they repay.
			input.setPrincipal(AmortUtil.round(input.getEmi() * annuityFactor(periodicRate(input), input.getTerm()), 2, 0));
		}
	}

	@Override
	public HashMap getAmortObjecttoJSON(HashMap params) throws AmortException {
		AmortInputBean input = InitializeInputModel(params);
		StringBuilder rows = new StringBuilder();
		double[] emi = new double[1];
		int count = schedule(input, rows, emi);
		HashMap result = new HashMap();
		result.put("successFlag", "true");
		result.put("EMI", AmortUtil.format(emi[0]));
		result.put("Amort", "{\"AMORT\":{\"rows\":[" + rows + "],\"totalRows\":\"" + (count + 1) + "\"}}");
		return result;
	}

	@Override
	public String getAmortTenor(String xml) throws AmortException {
		HashMap params = new HashMap();
		Matcher m = XML_ELEMENT.matcher(xml == null ? "" : xml);
		while (m.find()) {
			params.put(m.group(1), m.group(2).trim());
		}
		int count = schedule(InitializeInputModel(params), new StringBuilder(), new double[1]);
		return "<root><T>" + count + "</T></root>";
	}

	/**
	 * Writes the rows (and a last row of totals, SRNO "Total") as JSON text, puts the level EMI in
	 * emiOut and returns the number of instalments.
	 */
	private int schedule(AmortInputBean input, StringBuilder out, double[] emiOut) throws AmortException {
		try {
			return rows(input, out, emiOut);
		} catch (NumberFormatException e) {
			// a month or step amount of a variation row that is not a number
			throw new AmortException.ValidationException(ErrorMessages.MONTH_INVALID);
		}
	}

	private int rows(AmortInputBean input, StringBuilder out, double[] emiOut) throws AmortException {
		double i = periodicRate(input);
		int term = input.getTerm();
		int advance = input.getAdvEMI();
		if (input.isPayFirst() && advance < 1) {
			advance = 1;
		}
		boolean open = term == 0;
		double emi;
		if (input.getEmi() > 0) {
			emi = input.getEmi();
		} else if (keepsPlainEmi(input)) {
			emi = input.getPrincipal() / annuityFactor(i, term);
			open = true;
		} else {
			double balloon = input.getBpList().isEmpty() ? 0 : input.getBpList().get(0).getBP_Amount();
			double end0 = endBalance(input, i, term, advance, 0);
			double end1 = endBalance(input, i, term, advance, 1);
			emi = end1 == end0 ? 0 : (balloon - end0) / (end1 - end0);
		}
		emi = roundEmi(input, emi);
		emiOut[0] = emi;

		double balance = input.getPrincipal();
		double totEmi = 0, totPri = 0, totInt = 0;
		int k = 0;
		boolean last = false;
		while (!last) {
			k++;
			double[] plan = plan(input, k, advance);
			double interest = plan[3] == 1 ? 0 : roundOthers(input, balance * i);
			double pay = plan[0] != 0 ? roundEmi(input, plan[0] * emi + plan[1])
					: roundOthers(input, plan[1] + plan[2] * interest);
			if (open) {
				if (plan[0] != 0 && pay <= interest) {
					throw new AmortException(ErrorMessages.EMI_TOO_LOW);
				}
				last = balance + interest <= pay;
				if (k >= MAX_ROWS && !last) {
					throw new AmortException(ErrorMessages.EMI_TOO_LOW);
				}
			} else {
				last = k == term;
			}
			if (last) {
				pay = roundOthers(input, balance + interest);
			}
			double principal = roundOthers(input, pay - interest);
			double closing = last ? 0 : roundOthers(input, balance - principal);
			String date;
			try {
				date = k <= advance ? input.getDtdisb() : AmortUtil.addPeriods(input.getDtcommence(),
						k - advance - 1, input.getFrequency(), input.getDateformat());
			} catch (ParseException e) {
				throw new AmortException.ValidationException(ErrorMessages.DATE_INVALID);
			}
			if (k > 1) {
				out.append(',');
			}
			out.append("{\"SRNO\":\"").append(k).append("\",\"CYLDT\":\"").append(date)
					.append("\",\"OPBAL\":\"").append(AmortUtil.format(balance))
					.append("\",\"INTEMI\":\"").append(AmortUtil.format(interest))
					.append("\",\"PRIEMI\":\"").append(AmortUtil.format(principal))
					.append("\",\"EMI\":\"").append(AmortUtil.format(pay))
					.append("\",\"CLSBAL\":\"").append(AmortUtil.format(closing)).append("\"}");
			totEmi += pay;
			totPri += principal;
			totInt += interest;
			balance = closing;
		}
		out.append(",{\"SRNO\":\"Total\",\"EMI\":\"").append(AmortUtil.format(totEmi))
				.append("\",\"PRIEMI\":\"").append(AmortUtil.format(totPri))
				.append("\",\"INTEMI\":\"").append(AmortUtil.format(totInt)).append("\"}");
		return k;
	}

	/**
	 * Balance left after term unrounded instalments with level EMI emi.
	 */
	private double endBalance(AmortInputBean input, double i, int term, int advance, double emi) {
		double balance = input.getPrincipal();
		for (int k = 1; k <= term; k++) {
			double[] plan = plan(input, k, advance);
			double interest = plan[3] == 1 ? 0 : balance * i;
			balance = balance + interest - (plan[0] * emi + plan[1] + plan[2] * interest);
		}
		return balance;
	}

	/**
	 * Instalment k as {a, b, c, no interest}: it pays a x EMI + b + c x interest.
	 */
	private double[] plan(AmortInputBean input, int k, int advance) {
		double[] plan = { 1, 0, 0, k <= advance ? 1 : 0 };
		for (Map<String, String> row : input.getSkipRows()) {
			int from = Integer.parseInt(row.get("skipfrm_month"));
			if (k >= from && k < from + Integer.parseInt(row.get("no_month"))) {
				plan = new double[] { 0, 0, "Y".equals(row.get("skipcapital")) ? 0 : 1, plan[3] };
			}
		}
		for (Map<String, String> row : input.getStepRows()) {
			if (row.get("stepby") != null && k >= Integer.parseInt(row.get("frm_month"))
					&& k <= Integer.parseInt(row.get("to_month"))) {
				double by = Double.parseDouble(row.get("stepby"));
				double sign = "1".equals(row.get("stepmode")) ? -1 : 1;
				String basis = row.get("stepbasis");
				if ("0".equals(basis)) {
					plan = new double[] { 1, sign * by, 0, plan[3] };
				} else if ("1".equals(basis)) {
					plan = new double[] { 1 + sign * by / 100.0, 0, 0, plan[3] };
				} else if ("3".equals(basis)) {
					plan = new double[] { 0, by, 1, plan[3] };
				} else {
					plan = new double[] { 0, by, 0, plan[3] };
				}
			}
		}
		for (Map<String, String> row : input.getStepPrinRows()) {
			int from = Integer.parseInt(row.get("stepprin_frm"));
			int to = Integer.parseInt(row.get("stepprin_to"));
			if (k >= from && k <= to) {
				double by = Double.parseDouble(row.get("stepprin_by"));
				double principal = "1".equals(row.get("stepprin_in"))
						? input.getPrincipal() * by / 100.0 / (to - from + 1) : by;
				plan = new double[] { 0, principal, 1, plan[3] };
			}
		}
		return plan;
	}

	/**
	 * True when a skip row asks to keep the EMI and extend the tenor (skipadjust 0).
	 */
	private boolean keepsPlainEmi(AmortInputBean input) {
		for (Map<String, String> row : input.getSkipRows()) {
			if ("0".equals(row.get("skipadjust"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Periodic rate: R/100/F when interest compounds once a period, else the rate equivalent to
	 * compFreq compoundings a year.
	 */
	private static double periodicRate(AmortInputBean input) {
		double yearly = input.getRate() / 100.0;
		if (input.getCompFreq() == input.getFrequency()) {
			return yearly / input.getFrequency();
		}
		return Math.pow(1 + yearly / input.getCompFreq(), (double) input.getCompFreq() / input.getFrequency()) - 1;
	}

	/**
	 * Present value of one unit paid at the end of each of term periods.
	 */
	private static double annuityFactor(double i, int term) {
		return i == 0 ? term : (1 - Math.pow(1 + i, -term)) / i;
	}

	private static double roundEmi(AmortInputBean input, double value) {
		return input.getEMI_ro() == 1 ? AmortUtil.round(value, input.getEMI_ro_part(), input.getEMI_ro_to(),
				input.getEMI_unit_ro()) : value;
	}

	private static double roundOthers(AmortInputBean input, double value) {
		return input.getOthers_ro() == 1 ? AmortUtil.round(value, input.getOthers_ro_part(),
				input.getOthers_ro_to(), input.getOthers_unit_ro()) : value;
	}

	private static double number(Map map, String key) {
		return map.containsKey(key) ? Double.parseDouble((String) map.get(key)) : 0;
	}

	/**
	 * The rows R1..Rn of a variation table, in order; none when the key is absent.
	 */
	private static List<Map<String, String>> rows(Object table) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (table instanceof Map) {
			Iterator it = ((Map) table).values().iterator();
			while (it.hasNext()) {
				rows.add((Map<String, String>) it.next());
			}
		}
		return rows;
	}
}
