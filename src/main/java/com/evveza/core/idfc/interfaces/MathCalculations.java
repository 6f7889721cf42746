/*
 * Provides loan arithmetic helpers: products of an amount and a period formatted as text, a
 * credit-days interest figure and a quotation number wrapped in hand-built JSON strings, an
 * amount-weighted rate scaled by 12, and a bisection loop over fixed constants.
 * getCreditDaysAmount and generateQuotationQueryString parse their input with org.json and print
 * and swallow parse errors, so a failure returns an empty string instead of throwing.
 * generateQuotationQueryString gets its number from generateQuotationNo. getFinanceAmount and
 * getUpdateLoanAmount both format their products through numberToTextFormat. No instance state is
 * shared between calls.
 */
package com.evveza.core.idfc.interfaces;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MathCalculations {
	  
	public static final String QUOT_NO_PREFIX = "MQ";
	  

	 
	/**
	 * Multiplies constPriInsu minus advPayment by the whole-number perioOfConst, counting null or
	 * empty text as 0. Example: "500000", "100000", "12" gives 400000 × 12 = 4800000, returned as
	 * "4800000". Non-numeric text, or a period with decimals, throws NumberFormatException to the
	 * caller.
	 */
	public String getFinanceAmount(String constPriInsu,String advPayment,String perioOfConst,String intRate) {
		 
		if(advPayment==null||advPayment.equals("")){
			advPayment = "0";
		}
		if(constPriInsu==null||constPriInsu.equals("")){
			constPriInsu = "0";
		}
		if(perioOfConst==null||perioOfConst.equals("")){
			perioOfConst = "0";
		}
		double constPriInsuD =Double.parseDouble(constPriInsu);
		double advPaymentD = Double.parseDouble(advPayment);
		int perioOfConstI = Integer.parseInt(perioOfConst);
		double	data = (constPriInsuD-advPaymentD)*perioOfConstI;
		
		return numberToTextFormat(data);
	}
	


    /**
     * Calculates Credit no of days amount.
     *
     * @param quoteInput quotation input json.
     * @return json String with result.
     */

	public String getCreditDaysAmount(String quoteInput) {

        StringBuffer result = new StringBuffer();
        double fDoubleVal;

        try {

        	JSONObject creditAmtJSONopbj = new JSONObject(quoteInput);
        	// Expects {"creditDaysAmount":{...}} holding all four keys; a missing key throws
        	// JSONException, which is caught below and leaves the result empty.
        	JSONObject credtAmount = creditAmtJSONopbj.getJSONObject("creditDaysAmount");
            String ftestFinAmt = credtAmount.getString("financeamt");
            String fintOldCredDays = credtAmount.getString("noofcreditdays");
            String fDaysOfYr = credtAmount.getString("daysinyear");
            String ftestIR = credtAmount.getString("intrate");

			try{
        		double ftestFinAmt1 = Double.parseDouble(ftestFinAmt);
            	double ftestIR1 = Double.parseDouble(ftestIR);
            	int fintOldCredDays1 = Integer.parseInt(fintOldCredDays);
            	int fDaysOfYr1 = Integer.parseInt(fDaysOfYr);
            	
            	// Interest for the credit days is amount × rate × days / days in year, with the
            	// rate used exactly as given. Example: 100000, 0.12, 30 and 365 give 360000 / 365
            	// ≈ 986.30. A daysinyear of 0 divides as a double and yields Infinity or NaN
            	// rather than throwing.
            	fDoubleVal = (((ftestFinAmt1*ftestIR1)*fintOldCredDays1))/(fDaysOfYr1);
            	
            	// Builds {"response": {"CreditdaysAmount":"<value>"}} with the raw, unformatted
            	// double text.
            	result.append("{");
            	result.append("\"");
            	result.append("response");
            	result.append("\": {\"CreditdaysAmount\":");
            	result.append("\"");
            	result.append(fDoubleVal);
            	result.append("\"");
            	result.append("}}");

			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
	            	
		} catch (JSONException E) {

			E.printStackTrace();
		}
		// Stays empty when either the parse or the numeric step fails, because both handlers only
		// print the trace.
		return result.toString();
	}

    /**
     * Generates a quotation number and returns it in a json string.
     *
     * @param quoteInput quotation input json.
     * @return json String with result.
     */
	public String generateQuotationQueryString(String quoteInput) {
		String quoteNumQueryResJSON = "";
		
		try {
			JSONObject reqJSONObj = new JSONObject(quoteInput);
			// USERCODE, BA and DEVICEID are required; slsmgrcd is read only when the key is
			// present and is otherwise passed on as null.
			JSONObject quoteGenJSON = reqJSONObj.getJSONObject("ReqQuotation");
			
			String userCode = quoteGenJSON.getString("USERCODE");
			String ba = quoteGenJSON.getString("BA");
			String deviceId = quoteGenJSON.getString("DEVICEID");
			String salesMgrCode = null;
			if (quoteGenJSON.has("slsmgrcd")) {
				salesMgrCode = quoteGenJSON.getString("slsmgrcd");
			}
			
			String quoteNo = "";
			try {
				// If this call throws, quoteNo stays empty and the JSON below is still built, with
				// an empty QUOTATIONNO.
				quoteNo = generateQuotationNo(userCode, ba, deviceId, salesMgrCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			StringBuffer result = new StringBuffer();
			result.append("{");
			result.append("\"");
			result.append("response");
			result.append("\": {");
			result.append("\"QUOTATIONNO\":");
			result.append("\"");
			result.append(quoteNo);
			result.append("\"");
			result.append("}}");
			quoteNumQueryResJSON = result.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return quoteNumQueryResJSON;
	}
	
	 /**
     * Returns the quote number to the requested page.
     */
	public String generateQuotationNo(String userCode, String ba, String deviceId, String slsmgrcd) {
		// The number is "MQ", then the sales manager code ("XXX" when null or empty), then ba,
		// then the first 10 characters of userCode, then the current epoch milliseconds. Example:
		// slsmgrcd null, ba "B1", userCode "ABCDEFGHIJKL" and time 1000 give
		// "MQXXXB1ABCDEFGHIJ1000". Equal inputs within the same millisecond give equal numbers. A
		// null userCode throws NullPointerException.
		long timestamp = new Date().getTime();
		String prefixOfQuotNo = null;
		String quoteNo = null;
		
		if (userCode.length() > 10) {
			userCode = userCode.substring(0, 10);
		}
		if (slsmgrcd == null || "".equals(slsmgrcd)) {
			slsmgrcd = "XXX";
		}
		prefixOfQuotNo = QUOT_NO_PREFIX + slsmgrcd;
		quoteNo = prefixOfQuotNo + ba + userCode + timestamp;
		return quoteNo;
	}
	
	/**
	 * Computes sum(amt × rate/100) / sum(amt) × 100 × 12, an amount-weighted average of the rates
	 * scaled by 12. Example: amounts 1000 and 3000 at rates 1 and 2 give (10 + 60) / 4000 =
	 * 0.0175, which becomes 21.0. Both lists must hold Doubles, and quoteIntrate must be at least
	 * as long as quoteTotalList. Empty lists give NaN.
	 */
	public double getDealIRR(List<?> quoteTotalList,List<?> quoteIntrate) {
	
		double quoteTotalFinAmt = 0.00;
		double quoteIntRText = 0.00;
		double sumOfamtIntR = 0.00;
		double dealIRR = 0.00;
	
		for(int i =0;i< quoteTotalList.size();i++){
			double finAmt = (Double) quoteTotalList.get(i);
			quoteIntRText    =(Double) quoteIntrate.get(i);
			quoteTotalFinAmt += finAmt;
			double intrInPer = (quoteIntRText/100);
			sumOfamtIntR += (finAmt*intrInPer);
		}
		double sumOfinterestIntr = sumOfamtIntR / quoteTotalFinAmt;
		dealIRR = (sumOfinterestIntr*100)*12;
		return dealIRR;
	}
	
	/**
	 * Follows the same pattern as getFinanceAmount: null or empty text counts as 0, and the amount
	 * times the whole-number months is formatted. Example: "2500.5" and "3" give "7501.5".
	 */
	public String getUpdateLoanAmount(String quoteTotalFinAmount,String quoteMonths) {
		 
		if(quoteTotalFinAmount==null||quoteTotalFinAmount.equals("")){
			quoteTotalFinAmount = "0";
		}
		if(quoteMonths==null||quoteMonths.equals("")){
			quoteMonths = "0";
		}

		double quoteTotalFinAmt = Double.parseDouble(quoteTotalFinAmount);
		int quoteMonthsI = Integer.parseInt(quoteMonths);
		double	TotalFinsumofMonth = (quoteTotalFinAmt*quoteMonthsI);
		return numberToTextFormat(TotalFinsumofMonth);
	}

	/**
	 * At most two decimals, with no grouping and no trailing zeros: 1234.5 gives "1234.5" and 2.0
	 * gives "2". Rounding is HALF_EVEN, and the separator is always '.'.
	 */
	public String numberToTextFormat(double val) {
		DecimalFormat df = new DecimalFormat("###########.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
		return df.format(val);
	}


	/**
	 * Takes no input, so every call works on the same constants. value starts at -4500000 plus the
	 * single cash flow (its divisor at index 0 is 1), and that same sum is the only entry in
	 * results. On the first pass value equals rt, so the loop breaks before any bisection step,
	 * and result keeps its initial 1.0E-8.
	 */
	public double IrrFormula() {

		double amortEMISrno = 7440464.40083333;
		List cashFlow = new ArrayList();
		cashFlow.add(amortEMISrno);
		double result = 0.00000001;

		try {
			List results = new ArrayList();
			List cF = new ArrayList();

			Iterator iterator = cashFlow.listIterator();

			while (iterator.hasNext()) {
				cF.add((Double) iterator.next());
			}

			double[] cashFlowFinal = new double[cF.size()];
			double value = -4500000;

			for (int index = 0; index < cashFlowFinal.length; index++) {
				cashFlowFinal[index] = (Double) cF.get(index);
				value = value + (cashFlowFinal[index])/ Math.pow(1.00001,index);
				results.add(value);
			}

			Iterator results_iterator = results.iterator();
			double x = 0.00001, upper = 0.09, lower = -0.09;
			int iteration = 0;
			double val = 0;
			while (results_iterator.hasNext()) {

				Double rt = (Double) results_iterator.next();
				iteration++;
				// The search stops once value is within ±0.002 of the stored result.
				if (value - rt <= 0.002 && value - rt >= -0.002) {
					break;
				} else {

					// bisect the rate between the current bounds
					x = (upper + lower) / 2;
					value = 0;
					for (int index = 0; index < cashFlowFinal.length; index++) {
						cashFlowFinal[index] = (Double) cF.get(index);
						val = value + (cashFlowFinal[index]) / Math.pow(Math.floor(x) + 1, index);
						value = val;
					}

					// A positive gap moves the lower bound up and any other gap moves the upper
					// bound down, which halves the interval on each pass.
					if (value - rt > 0) {
						lower = x;
					} else {
						upper = x;
					}

					if (value - rt <= 0.002 && value - rt >= -0.002) {
						break;
					}

				}
				if (iteration < 100) {

					// Turns the monthly fraction x into an annual percentage (× 12 × 100) and
					// rounds it. This step runs only within the first 100 passes.
					long l = Math.round(x * 1200 / 1.0);
					result= l;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

}
