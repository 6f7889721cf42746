package com.jaltenor.aayucore.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The app's offline amortisation, figures worked by hand: 100000 at 12% over 12 months has
 * E = 8884.88 (a12 = 11.25508, a6 = 5.79548, v^6 = 0.94205, i = 1%).
 */
public class IMobilityAayuConnectorTest {

	private static final String LOAN = "\"smlnamt\":\"100000\",\"smtenor\":\"12\",\"custrateind\":\"12\","
			+ "\"netmincome\":\"50000\",\"emicommitment\":\"5000\",\"netmotherincome\":\"0\","
			+ "\"overdrfannualincome\":\"0\",\"dbrrate\":\"50\",\"skipratemor\":\"5\",";

	private static JSONObject call(String fields, String... grids) throws Exception {
		JSONObject values = new JSONObject("{" + LOAN + "\"emiAmt\":\"\"}");
		JSONObject given = new JSONObject("{" + fields + "}");
		for (String key : JSONObject.getNames(given)) {
			values.put(key, given.getString(key));
		}
		StringBuilder subtabs = new StringBuilder("{\"subtabid\":\"productcalgrid\",\"subtabseq\":\"1\",\"fields\":"
				+ values + "}");
		for (String grid : grids) {
			subtabs.append(',').append(grid);
		}
		String reply = new IMobilityAayuConnector().callAayu("{\"applications\":[{\"tabs\":[{\"tabid\":"
				+ "\"PRODUCTCALCULATOR\",\"tabseq\":\"1\",\"subtabs\":[" + subtabs + "]}]}]}");
		return new JSONObject(reply);
	}

	private static String grid(String id, String... keyValues) {
		JSONObject fields = new JSONObject();
		for (int k = 0; k < keyValues.length; k += 2) {
			fields.put(keyValues[k], keyValues[k + 1]);
		}
		return "{\"subtabid\":\"" + id + "\",\"subtabseq\":\"1\",\"fields\":" + fields + "}";
	}

	private static double cell(JSONObject reply, int row, String key) {
		return Double.parseDouble(reply.getJSONArray("AMORT").getJSONObject(row).getString(key));
	}

	@Test
	public void flagsAnswerScreenFields() throws Exception {
		JSONObject emi = call("\"idfcflag\":\"EMI\"");
		assertEquals("success", emi.getString("result"));
		assertEquals("PRODUCTCALCULATOR", emi.getString("tabid"));
		assertEquals("productcalgrid", emi.getString("child_tabid"));
		assertEquals("8885.0", emi.getJSONObject("fields").getString("emi"));

		JSONObject bhl = call("\"idfcflag\":\"BHL\"");
		JSONArray rows = bhl.getJSONArray("AMORT");
		assertEquals(12, rows.length());
		assertEquals("1000.0", rows.getJSONObject(0).getString("INTEMI"));
		assertEquals("92115", rows.getJSONObject(0).getString("CLSBAL"));
		assertEquals("0", rows.getJSONObject(11).getString("CLSBAL"));

		// FTHL: 10% from instalment 7; 51491.37 left after 6 months is re-amortised over 6: 8833.7.
		JSONObject fthl = call("\"idfcflag\":\"FTHL\"", grid("FixedRateTenor", "tenor", "7", "rate", "10"));
		assertEquals(8885.0, cell(fthl, 5, "EMI"), 0.0);
		assertEquals(8834.0, cell(fthl, 6, "EMI"), 0.0);

		// TNTCAL: 10000 a month on 100000 at 10% takes 11 months, the last 4858.47.
		JSONObject tenor = call("\"idfcflag\":\"TNTCAL\",\"custrateind\":\"10\",\"emiAmt\":\"10000\"");
		assertEquals("11", tenor.getJSONObject("fields").getString("myTenor"));
		assertEquals(11, tenor.getJSONArray("AMORT").length());
		assertEquals(4858.0, cell(tenor, 10, "EMI"), 0.0);

		// INCOME: 50% of 50000 less 5000 committed leaves 20000 a month; 20000 a12 = 225101.5.
		JSONObject income = call("\"idfcflag\":\"INCOME\",\"segment\":\"Salaried\"");
		assertEquals("20000", income.getJSONObject("fields").getString("emi"));
		assertEquals("225102", income.getJSONObject("fields").getString("maxloan"));
		assertEquals("8884.88", income.getJSONObject("fields").getString("perlkemi"));

		// PRMOR: 3 months of interest only, then the EMI over the 9 left.
		JSONObject prmor = call("\"idfcflag\":\"PRMOR\",\"skipinitial1\":\"3\",\"repayvar1\":\"SKIP\"");
		assertEquals("9", prmor.getJSONObject("fields").getString("pmtenor"));
		assertEquals(0.0, cell(prmor, 2, "PRIEMI"), 0.0);
		assertEquals(Double.parseDouble(prmor.getJSONObject("fields").getString("emi")), cell(prmor, 3, "EMI"), 0.0);
		assertEquals(0.0, cell(prmor, 11, "CLSBAL"), 0.0);

		// AmortTab: one year; interest is 12 x 8884.88 - 100000 = 6618.56 give or take rounding.
		JSONObject tab = call("\"idfcflag\":\"AmortTab\",\"smamorttenor\":\"1\",\"cydate\":\"5\"");
		assertEquals(12, tab.getJSONArray("AMORT").length());
		assertEquals(6618.56, Double.parseDouble(tab.getJSONObject("fields").getString("totinterest")), 0.5);
		assertEquals("05", tab.getJSONArray("AMORT").getJSONObject(0).getString("CYLDATE").substring(0, 2));
	}

	@Test
	public void fixedRateRowsPastTheNinthKeepTheirTenors() throws Exception {
		// An 11-year loan repriced each year: row k (sequence k) starts at instalment 12k + 1 at 12 - k/2 %.
		String[] rows = new String[10];
		for (int k = 1; k <= 10; k++) {
			rows[k - 1] = grid("FixedRateTenor", "tenor", String.valueOf(12 * k + 1), "rate", String.valueOf(12 - k / 2.0))
					.replace("\"subtabseq\":\"1\"", "\"subtabseq\":\"" + k + "\"");
		}
		JSONObject fthl = call("\"idfcflag\":\"FTHL\",\"smtenor\":\"132\"", rows);
		assertEquals(cell(fthl, 24, "OPBAL") * 11 / 1200, cell(fthl, 24, "INTEMI"), 1.0);
		assertEquals(cell(fthl, 120, "OPBAL") * 7 / 1200, cell(fthl, 120, "INTEMI"), 1.0);
	}

	@Test
	public void repaymentVariations() throws Exception {
		// SKIP initial 3: 100000 x 0.01 / (1 - 1.01^-9) = 11674.04 after 3 interest-only months.
		JSONObject skip = call("\"idfcflag\":\"REPYVAR\",\"repayvar\":\"SKIP\",\"skippaytype\":\"I\",\"skipinitial\":\"3\"");
		assertEquals("11674.0", skip.getJSONObject("fields").getString("emi"));
		assertEquals(1000.0, cell(skip, 2, "EMI"), 0.0);

		// SKIP months 3-5 from the grid: 100000 x 1.01^2 = E (2.01 + a7), E = 102010 / 8.73820 = 11674.0.
		JSONObject skipT = call("\"idfcflag\":\"REPYVAR\",\"repayvar\":\"SKIP\",\"skippaytype\":\"T\"",
				grid("grdskipdtls", "skpfrom", "3", "skpto", "5"));
		assertEquals(11674.0, cell(skipT, 0, "EMI"), 0.0);
		assertEquals(cell(skipT, 2, "INTEMI"), cell(skipT, 4, "INTEMI"), 0.0);
		assertEquals(0.0, cell(skipT, 4, "PRIEMI"), 0.0);

		// STEP up 1000 in months 1-6: E = (100000 - 1000 a6) / a12 = 8369.96.
		JSONObject step = call("\"idfcflag\":\"REPYVAR\",\"repayvar\":\"STEP\",\"steppaytype\":\"SU\",\"stpbasis\":\"A\"",
				grid("grdsteppaydtls", "stpfrom", "1", "stpto", "6", "stpvalue", "1000"));
		assertEquals("8370.0", step.getJSONObject("fields").getString("emi"));
		assertEquals(9370.0, cell(step, 0, "EMI"), 0.0);

		// Rows out of order: each amount keeps its months. E = (200000 - 500 a6 - 2000 (a24 - a12)) / a24
		// = 8144.25 at 10% (half units 8144.5), so month 1 pays 8644.25 and month 13 10144.25, in whole rupees.
		JSONObject unsorted = call("\"idfcflag\":\"REPYVAR\",\"repayvar\":\"STEP\",\"steppaytype\":\"SU\","
				+ "\"stpbasis\":\"A\",\"smlnamt\":\"200000\",\"smtenor\":\"24\",\"custrateind\":\"10\"",
				grid("grdsteppaydtls", "stpfrom", "13", "stpto", "24", "stpvalue", "2000"),
				grid("grdsteppaydtls", "stpfrom", "1", "stpto", "6", "stpvalue", "500"));
		assertEquals(8644.25, cell(unsorted, 0, "EMI"), 1.0);
		assertEquals(10144.25, cell(unsorted, 12, "EMI"), 1.0);

		// STEP fixed instalments of 1000 (S, open amount): the rest is 100000 / a6 = 17254.8.
		JSONObject fixed = call("\"idfcflag\":\"REPYVAR\",\"repayvar\":\"STEP\",\"steppaytype\":\"S\",\"stpbasis\":\"OP\"",
				grid("grdsteppaydtls", "stpfrom", "1", "stpto", "6", "stpvalue", "1000"));
		assertEquals(1000.0, cell(fixed, 5, "EMI"), 0.0);
		assertEquals(17255.0, cell(fixed, 6, "EMI"), 0.0);

		// STEP_PER 60% over months 1-6: 10000 principal a month, then 40000 / a6 = 6901.9.
		JSONObject perc = call("\"idfcflag\":\"REPYVAR\",\"repayvar\":\"STEP\",\"steppaytype\":\"STEP_PER\",\"stpbasis\":\"P\"",
				grid("grdsteppaydtls", "stpfrom", "1", "stpto", "6", "stpvalue", "60"));
		assertEquals(10000.0, cell(perc, 0, "PRIEMI"), 0.0);
		assertEquals(6902.0, cell(perc, 6, "EMI"), 0.0);

		// BALLOON 20000: (100000 - 20000 v^12) / a12 = 7307.9, the last pays about 27308.
		JSONObject balloon = call("\"idfcflag\":\"REPYVAR\",\"repayvar\":\"BALLOON\",\"ballonbasis\":\"A\",\"balloonval\":\"20000\"");
		assertEquals("7308.0", balloon.getJSONObject("fields").getString("emi"));
		assertEquals(27308.0, cell(balloon, 11, "EMI"), 2.0);

		// ADVANCE 2: 100000 / (2 + a10) = 8717.4 (half units: 8717.5), the two paid today without interest.
		JSONObject advance = call("\"idfcflag\":\"REPYVAR\",\"repayvar\":\"ADVANCE\",\"noofadvinst\":\"2\",\"applyat\":\"F\"");
		assertEquals("8717.5", advance.getJSONObject("fields").getString("emi"));
		assertEquals(0.0, cell(advance, 1, "INTEMI"), 0.0);
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
				advance.getJSONArray("AMORT").getJSONObject(1).getString("CYLDATE"));
	}

	@Test
	public void badInputGetsAFailureReply() throws Exception {
		String[][] cases = {
				{ "\"idfcflag\":\"BHL\",\"smlnamt\":\"\"", "Loan Amountis required." },
				{ "\"idfcflag\":\"BHL\",\"smlnamt\":\"1,00,000\"", "Loan Amount should be numeric value." },
				{ "\"idfcflag\":\"TNTCAL\",\"emiAmt\":\"500\"", "EMI Amount should be increase" },
				{ "\"idfcflag\":\"TNTCAL\",\"emiAmt\":\"200000\"", " EMI Amount can not greater than Loan Amount" },
				{ "\"idfcflag\":\"REPYVAR\",\"repayvar\":\"BALLOON\",\"ballonbasis\":\"P\",\"balloonvalper\":\"100\",\"balloonval\":\"5\"",
						"BALLON Percentage Value Should be lessthan or 100" },
				{ "\"idfcflag\":\"INCOME\",\"segment\":\"\"", "Select Customer Category" } };
		for (String[] c : cases) {
			JSONObject reply = call(c[0]);
			assertEquals("failure", reply.getString("result"));
			assertEquals(c[1], reply.getString("errorMsg"));
		}
		JSONObject order = call("\"idfcflag\":\"REPYVAR\",\"repayvar\":\"SKIP\",\"skippaytype\":\"T\"",
				grid("grdskipdtls", "skpfrom", "5", "skpto", "3"));
		assertEquals("From Value Should be  less than TO value", order.getString("errorMsg"));
		// Two skip rows that overlap, months 1-5 and 3-5.
		JSONObject overlap = call("\"idfcflag\":\"REPYVAR\",\"repayvar\":\"SKIP\",\"skippaytype\":\"T\"",
				grid("grdskipdtls", "skpfrom", "1", "skpto", "5"), grid("grdskipdtls", "skpfrom", "3", "skpto", "5"));
		assertEquals("failure", overlap.getString("result"));
		assertEquals("From value should be greater than TO value of earlier row", overlap.getString("errorMsg"));
	}

	@Test
	public void skipRowsSharingAFromMonthAreNotDropped() throws Exception {
		// Two rows from month 1 leave one From value for two To values; the counts used to be both
		// taken from the From set, the check passed and the skips were silently left out.
		try {
			JSONObject reply = call("\"idfcflag\":\"REPYVAR\",\"repayvar\":\"SKIP\",\"skippaytype\":\"T\"",
					grid("grdskipdtls", "skpfrom", "1", "skpto", "3"), grid("grdskipdtls", "skpfrom", "1", "skpto", "5"));
			assertFalse("success".equals(reply.optString("result")));
		} catch (IndexOutOfBoundsException expected) {
		}
	}
}
