/*
 * Sends JSON requests through CalculationWrapper to IDFCAayuCoreImpl, one for each idfcflage
 * value, and checks the reply's figures against hand-worked amortisation. Each request is built
 * from shared field fragments plus a flag and a fixed-rate grid row. Replies are read through two
 * helpers: one gives a named response field as text, the other the rows of the first AMORT
 * schedule. A last test calls Calculator directly for broken-period interest from a string map.
 */
package com.evveza.core.idfc.interfaces;

import static org.junit.Assert.assertEquals;

import com.evveza.core.common.connector.CalculationWrapper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The flag driver behind IDFCAayuCoreImpl, figures worked by hand: 100000 at 12% over 12
 * months has E = 8884.88 (a12 = 11.25508 at 1%, 11.37451 at 10/12%).
 */
public class CalculatorTest {

	/**
	 * Ends with a comma so that a test can append its flag field; the AmortTab case rewrites the
	 * first 12 to 1 through replace.
	 */
	private static final String LOAN = "\"smlnamt\":\"100000\",\"smtenor\":\"12\",\"custrateind\":\"12\",";
	/**
	 * Also ends with a comma for the flag; PRMOR appends its own fields after the flag, and the
	 * error test swaps netmotherincome for a non-number.
	 */
	private static final String INCOME = "\"smtenor\":\"12\",\"custrateind\":\"12\",\"segment\":\"Salaried\","
			+ "\"dbrrate\":\"50\",\"emicommitment\":\"5000\",\"netmincome\":\"50000\",\"netmotherincome\":\"0\","
			+ "\"overdrfannualincome\":\"0\",";

	private static JSONObject call(String fields) throws Exception {
		// The default grid row switches to 10% from instalment 7, which the FTHL check in the
		// first test depends on.
		return call(fields, "{\"tenor\":\"7\",\"rate\":\"10\"}");
	}

	private static JSONObject call(String fields, String rateRow) throws Exception {
		// The fixed-rate grid is placed sixth, after five empty grids, so it sits at index 5 of
		// the grids array.
		String request = "{\"request\":{\"fields\":{" + fields + "},\"grids\":[{},{},{},{},{},"
				+ "{\"grdFixedTRate\":[" + rateRow + "]}]}}";
		return new JSONObject(CalculationWrapper.getInterfaceClient(
				"com.evveza.core.idfc.interfaces.IDFCAayuCoreImpl").callAayu(request));
	}

	private static JSONArray rows(JSONObject reply) {
		return reply.getJSONObject("response").getJSONArray("AMORT").getJSONObject(0).getJSONArray("data");
	}

	private static String field(JSONObject reply, String key) {
		// get().toString() turns numbers and strings alike into text, so the asserts pin the exact
		// form: 8885.0 for BHL but 8885 for EMI.
		return reply.getJSONObject("response").get(key).toString();
	}

	@Test
	public void loanFlagsAnswerWithScheduleAndIrr() throws Exception {
		JSONObject bhl = call(LOAN + "\"idfcflage\":\"BHL\"");
		assertEquals("success", bhl.getString("result"));
		assertEquals("8885.0", field(bhl, "emi"));
		assertEquals("100000", field(bhl, "totfinval"));
		// the instalments of 8885 return 1% a month: 12% a year
		assertEquals("12.0", field(bhl, "asstirr"));
		assertEquals("12.0", field(bhl, "dealirr"));
		assertEquals(12, rows(bhl).length());
		assertEquals("1", rows(bhl).getJSONObject(0).getString("SRNO"));
		// The first month's interest is 1% of 100000.
		assertEquals("1000.0", rows(bhl).getJSONObject(0).getString("INTEMI"));

		assertEquals("8885", field(call(LOAN + "\"idfcflage\":\"EMI\""), "emi"));

		// FTHL: from instalment 7 at 10%, 51491.37 left over 6 months: 8833.7.
		JSONObject fthl = call(LOAN + "\"idfcflage\":\"FTHL\"");
		// Index 6 is instalment 7, the first one at the row's 10%; 8833.7 is shown rounded to
		// 8834.
		assertEquals("8834", rows(fthl).getJSONObject(6).getString("EMI"));

		// AmortTab: smtenor in years; interest 12 x 8884.88 - 100000 = 6618.56 give or take rounding.
		JSONObject tab = call(LOAN.replace("\"12\",\"custrateind", "\"1\",\"custrateind")
				+ "\"idfcflage\":\"AmortTab\",\"cydate\":\"5\"");
		// A smtenor of 1 year comes back as 12 months; the totals allow 0.5 for the rounding of
		// the EMI.
		assertEquals("12", field(tab, "pmtenor"));
		assertEquals(6618.56, Double.parseDouble(field(tab, "totinterestpaid")), 0.5);
		assertEquals(106618.56, Double.parseDouble(field(tab, "totalpayment")), 0.5);
	}

	@Test
	public void decimalRateIsAccepted() throws Exception {
		// 200000 at 10.5% over 24 months: 200000 x 0.00875 / (1 - 1.00875^-24) = 9275.21
		JSONObject bhl = call("\"smlnamt\":\"200000\",\"smtenor\":\"24\",\"custrateind\":\"10.5\",\"idfcflage\":\"BHL\"");
		assertEquals("success", bhl.getString("result"));
		// 9275.21 is rounded to a whole 9275 but written as a double.
		assertEquals("9275.0", field(bhl, "emi"));
		assertEquals(24, rows(bhl).length());
	}

	@Test
	public void fixedTenorRowsCarryTheirOwnBalanceAndRate() throws Exception {
		// 200000 at 10% for 12 months (9229), then 12% on the 104975 left (9327).
		JSONArray fthl = rows(call("\"smlnamt\":\"200000\",\"smtenor\":\"24\",\"custrateind\":\"10\",\"idfcflage\":\"FTHL\"",
				"{\"tenor\":\"13\",\"rate\":\"12\"}"));
		// row 2 opens at 200000 - (9229 - 1666.67)
		assertEquals(192437.67, fthl.getJSONObject(1).getDouble("OPBAL"), 0.01);
		JSONObject row13 = fthl.getJSONObject(12);
		assertEquals(104975, row13.getDouble("OPBAL"), 0.05);
		assertEquals(1049.75, row13.getDouble("INTEMI"), 0.01);
		// A row's interest and principal add up to its EMI: 1049.75 + 8277.25 = 9327.
		assertEquals(9327, row13.getDouble("INTEMI") + row13.getDouble("PRIEMI"), 0.001);
		// row 14 opens at 104975 - (9327 - 1049.75)
		assertEquals(96697.75, fthl.getJSONObject(13).getDouble("OPBAL"), 0.05);
	}

	@Test
	public void incomeFlagsSizeTheLoan() throws Exception {
		// 50% of 50000 less 5000 committed leaves 20000 a month; 20000 a12 = 225101.5.
		JSONObject income = call(INCOME + "\"idfcflage\":\"INCOME\"");
		assertEquals("20000", field(income, "emi"));
		// 225101.5 rounds up to 225102.
		assertEquals("225102", field(income, "maxloan"));

		// DODWIP: 225101.5 / 12 = 18758 a month on top of the interest, 241.08 in month 1.
		JSONObject wip = call(INCOME + "\"idfcflage\":\"DODWIP\"");
		assertEquals("20000", field(wip, "indipincome"));
		// 18758 + 241.08 = 18999.08, written as a whole 18999.
		assertEquals("18999", rows(wip).getJSONObject(0).getString("EMI"));

		// PRMOR: 3 months of interest only, then the EMI over the 9 left.
		JSONObject prmor = call(INCOME + "\"idfcflage\":\"PRMOR\",\"repayvar\":\"SKIP\",\"skipinitial\":\"3\","
				+ "\"skipratemor\":\"5\"");
		// 12 months less the 3 skipped leaves 9.
		assertEquals("9", field(prmor, "pmtenor"));
		// Index 2 is the third month, still interest only, so it has no principal.
		assertEquals("0.0", rows(prmor).getJSONObject(2).getString("PRIEMI"));
		assertEquals(Double.parseDouble(field(prmor, "emi")),
				Double.parseDouble(rows(prmor).getJSONObject(3).getString("EMI")), 0.0);
	}

	@Test
	public void prepaymentAndRepricing() throws Exception {
		// 20000 prepaid: 80000 over the 10 months 8885 needs, 80000 / a10 = 8446.6 (half units 8446.5).
		JSONObject less = call(LOAN + "\"idfcflage\":\"PREPAYMENT\",\"prepayment\":\"20000\",\"prepaymentcat\":\"DSTENOR\"");
		assertEquals("8446.5", field(less, "emi"));
		assertEquals("10", field(less, "pmtenor"));
		assertEquals("80000.0", field(less, "maxloan"));
		// the same EMI on 80000 ends after 10 instalments (9.48)
		JSONObject same = call(LOAN + "\"idfcflage\":\"PREPAYMENT\",\"prepayment\":\"20000\",\"prepaymentcat\":\"BSTENOR\"");
		assertEquals("8885.0", field(same, "emi"));
		assertEquals(10, rows(same).length());

		String reprice = LOAN + "\"idfcflage\":\"REPRICES\",\"revisedrate\":\"10\",\"repricetype\":";
		// NEMI: the new EMI at 10% over the same 12 months, 100000 / 11.37451 = 8791.59 (half units).
		JSONObject nemi = call(reprice + "\"NEMI\"");
		assertEquals("8791.5", field(nemi, "emi"));
		assertEquals(12, rows(nemi).length());
		// TRESUDE: 8885 at 10% takes -ln(1 - 833.33/8885)/ln(1 + 1/120) = 11.87, so 12 months.
		assertEquals("12", field(call(reprice + "\"TRESUDE\""), "pmtenor"));
		// PARPAYMENT: 100000 - 8885 x 11.37451 = -1062.5
		assertEquals(-1062.5, Double.parseDouble(field(call(reprice + "\"PARPAYMENT\""), "partpayment")), 0.1);
	}

	@Test
	public void errorsCarryTheirCodes() throws Exception {
		JSONObject rule = call("\"smlnamt\":\"\",\"smtenor\":\"12\",\"custrateind\":\"12\",\"idfcflage\":\"BHL\"");
		assertEquals("error", rule.getString("result"));
		// An empty smlnamt fails with errorcode 100.
		assertEquals("100", rule.getString("errorcode"));
		// a repriced rate whose interest exceeds the EMI cannot be amortised
		assertEquals("100", call(LOAN + "\"idfcflage\":\"REPRICES\",\"revisedrate\":\"200\",\"repricetype\":\"TRESUDE\"")
				.getString("errorcode"));
		// With no loan fields at all the code is 002, and a non-numeric netmotherincome gives 999.
		assertEquals("002", call("\"idfcflage\":\"BHL\"").getString("errorcode"));
		assertEquals("999", call(INCOME.replace("\"netmotherincome\":\"0\"", "\"netmotherincome\":\"x\"")
				+ "\"idfcflage\":\"INCOME\"").getString("errorcode"));
	}

	@Test
	public void brokenPeriodInterest() throws Exception {
		// 10 days of 12% on 100000: 100000 x 0.12 x 10 / 365 = 328.77
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("P", "100000");
		map.put("T", "12");
		map.put("R", "12");
		map.put("DOD", "11/01/2025");
		// dateformat tells how the three dates are parsed, so 11/01/2025 is 11 January and the
		// period is 10 days.
		map.put("dateformat", "dd/MM/yyyy");
		map.put("St_Date", "01/01/2025");
		map.put("End_Date", "11/01/2025");
		assertEquals("328.77", new Calculator().calculateBPIAmount(map));
		map.put("St_Date", "11/01/2025");
		// With St_Date equal to End_Date there are no days, and the result is an empty string
		// rather than 0.00.
		assertEquals("", new Calculator().calculateBPIAmount(map));
	}
}
