package com.jaltenor.aayu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jaltenor.aayu.exception.AmortException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The engine, against figures worked by hand from the annuity formula
 * E = P i (1+i)^T / ((1+i)^T - 1), i = R/1200.
 */
public class AmortCalculationTest {

	private static HashMap<String, Object> loan(String p, String t, String r) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("P", p);
		map.put("T", t);
		map.put("R", r);
		map.put("F", "12");
		map.put("DOD", "15/01/2025");
		map.put("DOC", "15/02/2025");
		map.put("dateformat", "dd/MM/yyyy");
		map.put("EMI_unit_ro", "1");
		return map;
	}

	private static Map<String, Map<String, String>> table(String... keyValues) {
		Map<String, String> row = new HashMap<String, String>();
		for (int k = 0; k < keyValues.length; k += 2) {
			row.put(keyValues[k], keyValues[k + 1]);
		}
		Map<String, Map<String, String>> table = new LinkedHashMap<String, Map<String, String>>();
		table.put("R1", row);
		return table;
	}

	private static JSONArray rows(HashMap result) {
		JSONObject amort = new JSONObject((String) result.get("Amort")).getJSONObject("AMORT");
		assertEquals(amort.getJSONArray("rows").length(), Integer.parseInt(amort.getString("totalRows")));
		return amort.getJSONArray("rows");
	}

	private static double num(JSONArray rows, int row, String key) {
		return Double.parseDouble(rows.getJSONObject(row).getString(key));
	}

	@Test
	public void scheduleRepaysPrincipalAtTheAnnuityEmi() throws Exception {
		// 100000 at 12% over 12 months: E = 8884.88, whole unit 8885.
		HashMap result = new AmortCalculation().getAmortObjecttoJSON(loan("100000", "12", "12"));
		assertEquals("true", result.get("successFlag"));
		assertEquals("8885.0", result.get("EMI"));
		JSONArray rows = rows(result);
		assertEquals(13, rows.length());
		JSONObject first = rows.getJSONObject(0);
		assertEquals("1", first.getString("SRNO"));
		assertEquals("15/02/2025", first.getString("CYLDT"));
		assertEquals("1000.0", first.getString("INTEMI"));
		assertEquals("7885.0", first.getString("PRIEMI"));
		assertEquals("92115.0", first.getString("CLSBAL"));
		double principal = 0;
		for (int k = 0; k < 12; k++) {
			principal += num(rows, k, "PRIEMI");
			assertEquals(num(rows, k, "OPBAL") - num(rows, k, "PRIEMI"), num(rows, k, "CLSBAL"), 0.005);
			assertEquals(num(rows, k, "INTEMI") + num(rows, k, "PRIEMI"), num(rows, k, "EMI"), 0.005);
		}
		assertEquals(100000.0, principal, 0.005);
		assertEquals(0.0, num(rows, 11, "CLSBAL"), 0.0);
		assertEquals("15/01/2026", rows.getJSONObject(11).getString("CYLDT"));
		// the last instalment absorbs the rounding: 12 x 8884.88 - 11 x 8885 = 8883.6, give or take
		assertEquals(8883.6, num(rows, 11, "EMI"), 0.5);
		assertEquals("Total", rows.getJSONObject(12).getString("SRNO"));

		// EMI_unit_ro 2 rounds to half units: 100000 at 10% over 12 is 8791.59, so 8791.5.
		HashMap<String, Object> half = loan("100000", "12", "10");
		half.put("EMI_unit_ro", "2");
		assertEquals("8791.5", new AmortCalculation().getAmortObjecttoJSON(half).get("EMI"));
	}

	@Test
	public void tenorFollowsFromTheEmi() throws Exception {
		// 100000 at 10% paid 10000 a month: n = -ln(1 - 833.33/10000)/ln(1 + 1/120) = 10.48, so 11.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><root><P>100000</P><emi>10000</emi><R>10</R>"
				+ "<F>12</F><DOD>15/01/2025</DOD><DOC>15/02/2025</DOC></root>";
		assertEquals("<root><T>11</T></root>", new AmortCalculation().getAmortTenor(xml));
		HashMap<String, Object> map = loan("100000", "", "10");
		map.remove("T");
		map.put("emi", "10000");
		JSONArray rows = rows(new AmortCalculation().getAmortObjecttoJSON(map));
		assertEquals(12, rows.length());
		assertEquals(833.33, num(rows, 0, "INTEMI"), 0.0);
		assertEquals(9166.67, num(rows, 0, "PRIEMI"), 0.0);
		assertEquals(4818.32, num(rows, 10, "OPBAL"), 0.0);
		assertEquals(40.15, num(rows, 10, "INTEMI"), 0.0);
		assertEquals(4858.47, num(rows, 10, "EMI"), 0.0);
		// an EMI below the first month's interest never repays the loan
		try {
			new AmortCalculation().getAmortTenor(xml.replace("<emi>10000</emi>", "<emi>800</emi>"));
			fail();
		} catch (AmortException expected) {
			assertEquals("EMI Amount should be increase", expected.getMessage());
		}
	}

	@Test
	public void repaymentVariations() throws Exception {
		// Skip months 1-3, interest only: the rest is an annuity over 9, 100000 x 0.01 / (1 - 1.01^-9) = 11674.04.
		HashMap<String, Object> skip = loan("100000", "12", "12");
		skip.put("Skip_EMI", table("skipfrm_month", "1", "no_month", "3", "skipadjust", "1", "skipcapital", "N"));
		HashMap result = new AmortCalculation().getAmortObjecttoJSON(skip);
		JSONArray rows = rows(result);
		assertEquals("11674.0", result.get("EMI"));
		assertEquals(1000.0, num(rows, 2, "EMI"), 0.0);
		assertEquals(100000.0, num(rows, 2, "CLSBAL"), 0.0);

		// Skip month 1 capitalised: 101000 over 11 months, 1010 / (1 - 1.01^-11) = 9741.9.
		skip.put("Skip_EMI", table("skipfrm_month", "1", "no_month", "1", "skipadjust", "1", "skipcapital", "Y"));
		rows = rows(new AmortCalculation().getAmortObjecttoJSON(skip));
		assertEquals(0.0, num(rows, 0, "EMI"), 0.0);
		assertEquals(101000.0, num(rows, 0, "CLSBAL"), 0.0);
		assertEquals(9742.0, num(rows, 1, "EMI"), 0.0);

		// Step up 1000 in months 1-6: E = (100000 - 1000 a6) / a12 = (100000 - 5795.48) / 11.25508 = 8369.96.
		HashMap<String, Object> step = loan("100000", "12", "12");
		step.put("Step_EMI", table("frm_month", "1", "to_month", "6", "stepby", "1000", "stepbasis", "0",
				"stepmode", "0", "stepadjust", "0"));
		result = new AmortCalculation().getAmortObjecttoJSON(step);
		assertEquals("8370.0", result.get("EMI"));
		assertEquals(9370.0, num(rows(result), 5, "EMI"), 0.0);

		// Step down 10% in months 1-6: E (0.9 a6 + v^6 a6) = 100000, E = 100000 / 10.67552 = 9367.2.
		step.put("Step_EMI", table("frm_month", "1", "to_month", "6", "stepby", "10", "stepbasis", "1",
				"stepmode", "1", "stepadjust", "0"));
		result = new AmortCalculation().getAmortObjecttoJSON(step);
		assertEquals("9367.0", result.get("EMI"));
		assertEquals(8430.0, num(rows(result), 0, "EMI"), 0.0);

		// Principal step: 60% of P over months 1-6 is 10000 a month; then 40000 / a6 = 6901.9.
		HashMap<String, Object> prin = loan("100000", "12", "12");
		prin.put("stepprin", table("stepprin_frm", "1", "stepprin_to", "6", "stepprin_in", "1", "stepprin_by", "60"));
		result = new AmortCalculation().getAmortObjecttoJSON(prin);
		assertEquals(10000.0, num(rows(result), 5, "PRIEMI"), 0.0);
		assertEquals("6902.0", result.get("EMI"));

		// Balloon 20000: E = (100000 - 20000 v^12) / a12 = 82251.02 / 11.25508 = 7307.9; last pays E + 20000.
		HashMap<String, Object> balloon = loan("100000", "12", "12");
		balloon.put("BP_Lastpayamt", "20000");
		result = new AmortCalculation().getAmortObjecttoJSON(balloon);
		assertEquals("7308.0", result.get("EMI"));
		assertEquals(27308.0, num(rows(result), 11, "EMI"), 2.0);

		// Two advance instalments on the disbursal date: E = P / (2 + a10) = 100000 / 11.47130 = 8717.4.
		HashMap<String, Object> advance = loan("100000", "12", "12");
		advance.put("n_advEMI", "2");
		result = new AmortCalculation().getAmortObjecttoJSON(advance);
		rows = rows(result);
		assertEquals("8717.0", result.get("EMI"));
		assertEquals(0.0, num(rows, 1, "INTEMI"), 0.0);
		assertEquals("15/01/2025", rows.getJSONObject(1).getString("CYLDT"));
		assertEquals("15/02/2025", rows.getJSONObject(2).getString("CYLDT"));
		assertEquals(0.0, num(rows, 11, "CLSBAL"), 0.0);
	}

	@Test
	public void refusesInputItCannotAmortise() throws Exception {
		HashMap<String, Object> noRate = loan("100000", "12", "x");
		HashMap<String, Object> onlyPrincipal = loan("100000", "12", "12");
		onlyPrincipal.remove("T");
		HashMap<String, Object> beyondTenor = loan("100000", "12", "12");
		beyondTenor.put("Skip_EMI", table("skipfrm_month", "11", "no_month", "3", "skipadjust", "1", "skipcapital", "N"));
		for (HashMap<String, Object> map : new HashMap[] { noRate, onlyPrincipal, beyondTenor }) {
			try {
				new AmortCalculation().getAmortObjecttoJSON(map);
				fail();
			} catch (AmortException.ValidationException expected) {
			}
		}
	}
}
