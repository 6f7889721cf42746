/*
 * Runs TestingPurpose.main twice, once with no arguments and once with the path of a JSON request
 * written to a temporary file. Each run's standard output is captured and its last line is parsed
 * as a JSON object. The built-in run must give myTenor 11 and an eleven-row AMORT array, and the
 * file run must give an emi of 8885.0.
 */
package com.jaltenor.aayucore.wrapper;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The program runs the built-in TNTCAL request, or the request in the file it is given.
 */
public class TestingPurposeTest {

	private static JSONObject run(String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			TestingPurpose.main(args);
		} finally {
			// System.out is restored in finally, so a failing main cannot leave later tests
			// printing into this buffer.
			System.setOut(out);
		}
		// Only the last printed line is parsed, so earlier log lines are ignored. Trimming first
		// means a trailing newline cannot leave an empty last element.
		String[] lines = buffer.toString().trim().split("\n");
		return new JSONObject(lines[lines.length - 1]);
	}

	@Test
	public void runsBuiltInAndFileRequests() throws Exception {
		// 10000 a month on 100000 at 10% takes 11 months (n = 10.48)
		JSONObject builtIn = run();
		assertEquals("11", builtIn.getJSONObject("fields").getString("myTenor"));
		assertEquals(11, builtIn.getJSONArray("AMORT").length());

		File request = File.createTempFile("request", ".json");
		request.deleteOnExit();
		FileWriter writer = new FileWriter(request);
		writer.write("{\"applications\":[{\"tabs\":[{\"tabid\":\"PRODUCTCALCULATOR\",\"tabseq\":\"1\",\"subtabs\":[\n"
				+ "{\"subtabid\":\"productcalgrid\",\"subtabseq\":\"1\",\"fields\":{\"idfcflag\":\"EMI\",\n"
				+ "\"smlnamt\":\"100000\",\"smtenor\":\"12\",\"custrateind\":\"12\",\"emiAmt\":\"\",\"netmincome\":\"\",\n"
				+ "\"emicommitment\":\"\",\"netmotherincome\":\"\",\"overdrfannualincome\":\"\",\"dbrrate\":\"\",\n"
				+ "\"skipratemor\":\"\"}}]}]}]}\n");
		writer.close();
		// 100000 at 12% over 12 months: 8884.88, half units 8885.0
		assertEquals("8885.0", run(request.getPath()).getJSONObject("fields").getString("emi"));
	}
}
