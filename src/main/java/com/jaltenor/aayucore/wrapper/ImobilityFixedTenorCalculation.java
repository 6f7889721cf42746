/*
 * Rebuilds an amortization schedule from a calculator response, keeping only the cycle dates from
 * its rows and recomputing EMI, interest, principal and balances. getSelectedAmortRows walks
 * installments 1 to t and picks a rate and EMI for each from the rate-change lists. It uses
 * calcEmi for the annuity payment and rate for the monthly rate.
 */
package com.jaltenor.aayucore.wrapper;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImobilityFixedTenorCalculation {
	
	/**
	 * skipFrom holds the installment numbers where a new rate starts, and skipTo the matching
	 * annual rates in percent, paired by position. The response must hold at least t rows; a
	 * shorter list raises JSONException, which is caught below and leaves the payload without
	 * AMORT.
	 */
	public Map<String, Object> getSelectedAmortRows(Map<String, Object> paramData, double p,double r,
			List<String> skipFrom, List<String> skipTo, double t) throws JSONException {
		HashMap<String, Object> output = new HashMap<>();
		HashMap<String, Object> fields = new HashMap<String, Object>();
		JSONArray araAmort = new JSONArray();


		String successFlag = (String)paramData.get("successFlag");


		if (successFlag != null && successFlag.equals("true")) {
			Map<String, Object> payload= new HashMap<String, Object>();
			fields.put("emi", paramData.get("EMI"));
			payload.put("fields", fields);
			String jsonpayload = (String) paramData.get("Amort");
			double emi=0;
			int skipCount=skipFrom.size();
			double oB;
			double roi;
			// opening balance at the installment where the current rate starts
			double rateStartBal;
			JSONArray amo;
			try {
				JSONObject jep = new JSONObject(jsonpayload);				
				amo= jep.getJSONObject("AMORT").getJSONArray("rows");
				oB=p;
				roi=0;
				rateStartBal=0;
			} catch (JSONException ex) {
				ex.printStackTrace();
				// If the Amort text cannot be parsed, the payload holds only the EMI field.
				return payload;
			}
			try {
				for(int i=1;i<=t;i++){ //i is installment
					String CYDT = amo.getJSONObject(i-1).getString("CYLDT");
					if(skipFrom.size()<1){
						emi=calcEmi(p, r, t);
						roi=rate(r);
					}
					else if(i>=1 && i<Integer.parseInt(skipFrom.get(0))){
						emi=calcEmi(p, r, t);
						roi=rate(r);
					}
					else if(skipCount==1){
						if(i>=Integer.parseInt(skipFrom.get(0))){
							if(i==Integer.parseInt(skipFrom.get(0))){
								rateStartBal=oB;
							}
							// From the start installment onward, the balance at that point is
							// re-amortised over the installments left, so t 12 with start 5 gives
							// 8.
							emi=calcEmi(rateStartBal, Double.parseDouble(skipTo.get(0)), (t-(Integer.parseInt(skipFrom.get(0))-1)));
							roi=rate(Double.parseDouble(skipTo.get(0)));
						}
					}
					else{
						if(skipCount>=2){

							// Later pairs overwrite earlier ones, so the last matching segment
							// sets emi and roi.
							for (int temp=0;temp<skipFrom.size()-1;temp++) {
								int from=Integer.parseInt(skipFrom.get(temp));
								int to=Integer.parseInt(skipFrom.get(temp+1));
								if(!skipFrom.contains(skipFrom.get(temp))){
									emi=calcEmi(p, r, t);
									roi=rate(r);
								}
								else if(i>=from && i<to){
									if(i==from){
										rateStartBal=oB;
									}
									emi=calcEmi(rateStartBal, Double.parseDouble(skipTo.get(temp)), (t-(Integer.parseInt(skipFrom.get(temp))-1)));
									roi=rate(Double.parseDouble(skipTo.get(temp)));
								}
								else if(i>=Integer.parseInt(skipFrom.get(skipFrom.size()-1))){
									if(i==to){
										rateStartBal=oB;
									}
									emi=calcEmi(rateStartBal, Double.parseDouble(skipTo.get(temp+1)), (t-(Integer.parseInt(skipFrom.get(temp+1))-1)));
									roi=rate(Double.parseDouble(skipTo.get(temp+1)));
								}
							}
						}
						else{
							emi=calcEmi(p, r, t);
							roi=rate(r);
						}
					}

					// Balances are carried unrounded; rounding applies only to the values written
					// into the row.
					double interest = oB * roi;
					double principle = emi - interest;
					double cB = oB - principle;
					
					JSONObject row = new JSONObject();
					row.put("SRNO", String.valueOf(i));
					row.put("EMI", String.valueOf(Math.round(emi)));
					row.put("PRIEMI", String.valueOf(Math.round(principle)));
					row.put("INTEMI", String.valueOf(Math.round(interest)));
					row.put("OPBAL",String.valueOf(Math.round(oB)));
					row.put("CYLDATE",  CYDT);
					row.put("CLSBAL",String.valueOf(Math.round(cB)));
					araAmort.put(row);

					oB=cB;
				}
				payload.put("AMORT", araAmort);
			} catch (JSONException ex) {
				ex.printStackTrace();
			}

			return payload;
		}else {
			return output;
		}
	}

	public String numberToTextFormat(double n)
	{
		// Up to two decimals, no grouping and no trailing zeros: 1234.567 becomes "1234.57".
		DecimalFormat formatter = new DecimalFormat    ("###########.##");
		return formatter.format(n);
	}

	/**
	 * Annuity payment P·i·(1+i)^n/((1+i)^n−1), with i = annual percent/12/100. For example, 100000
	 * at 12 over 12 months gives i = 0.01 and an EMI of about 8884.88. A zero rate gives 0/0,
	 * which is NaN.
	 */
	public static double calcEmi(double principle, double rate, double time)
	{
		double monthlyRate = rate/12/100;
		double noMonths = time;
		return principle * (monthlyRate) * Math.pow((1 + monthlyRate), noMonths) / (Math.pow((1 + monthlyRate), noMonths) - 1);
	}

	public static double rate(double rate)
	{
		return rate/12/100;
	}

}
