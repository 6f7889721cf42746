/*
 * Checks two public helpers by their output alone. MathCalculations.generateQuotationQueryString
 * must answer with JSON that holds a quotation number built from the request's fields.
 * IMobilityWrapper.covertToXML must turn an ordered map of row maps into XML in which each row
 * element wraps only its own child.
 */
package com.evveza.core.idfc.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltenor.aayucore.wrapper.IMobilityWrapper;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The other public helpers: the quotation number reply and the request XML.
 */
public class HelpersTest {

	@Test
	public void quotationNumberComesAsJson() throws Exception {
		// Only the fixed start is compared, because the time stamp that ends the number changes
		// from run to run.
		String reply = new MathCalculations().generateQuotationQueryString(
				"{\"ReqQuotation\":{\"USERCODE\":\"U7\",\"BA\":\"B1\",\"DEVICEID\":\"D9\"}}");
		// prefix, sales manager (XXX when absent), BA, user code, then the time stamp
		assertTrue(new JSONObject(reply).getJSONObject("response").getString("QUOTATIONNO").startsWith("MQXXXB1U7"));
	}

	@Test
	public void nestedRowsHoldOnlyTheirOwnChildren() {
		// LinkedHashMap keeps R3 before R9, so the element order in the expected XML string is
		// fixed.
		LinkedHashMap<String, Object> rows = new LinkedHashMap<String, Object>();
		for (String month : new String[] { "3", "9" }) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("skipfrm_month", month);
			rows.put("R" + month, row);
		}
		HashMap<String, Object> input = new HashMap<String, Object>();
		input.put("Skip_EMI", rows);
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><root><Skip_EMI><R3><skipfrm_month>3</skipfrm_month></R3>"
				+ "<R9><skipfrm_month>9</skipfrm_month></R9></Skip_EMI></root>", IMobilityWrapper.covertToXML(input));
	}
}
