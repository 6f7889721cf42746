/*
 * Turns an amortization schedule, delivered as a JSON string in a cash-flow map, into display rows
 * and summary values. getSelectedAmortRows walks the rows in order and can change the EMI per
 * product code. For DODWIP it adds a monthly charge. For FTHL it recomputes EMI, balance, interest
 * and principal from fixed-rate bands in the request, using RatesTenorLoan. It then merges gaps in
 * the serial numbers into ranges and returns the rows with totals. numberToTextFormat gives every
 * amount the same two-decimal text form so it can be parsed back.
 */
package com.evveza.core.idfc.interfaces;

import com.evveza.core.exception.MobileAppException;
import com.jaltenor.aayu.util.AmortOutputBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtilityConversion {

	String lastEmi = "";
	String interestRate = null;
	JSONArray fixedtenor = null;
	double totalinspaid = 0;
	double totalAmt = 0;
	String totalamtpaid = null;
	double totinterest = 0, totAmt = 0;
	JSONObject jObject = null;
	/**
	 * valintr and amototal are running totals kept on the instance; getSelectedAmortRows adds to
	 * them but never resets them, so reusing an instance carries totals over.
	 */
	double valintr = 0, amototal = 0;

	/**
	 * js must have a "fields" object, or org.json throws before any work is done. The method
	 * returns null unless successFlag is "true". Otherwise the map holds EMI, CASHFLOW, ANI, the
	 * totals and AMORT.
	 */
	public Map<String, Object> getSelectedAmortRows(
			Map<?, ?> cashFlowConsolidatedStr, String availEmi, String tenor,
			String origLoanAmt, String prodId, JSONObject js, String MonthlyOccurence)
			throws JSONException, MobileAppException {
		
		JSONObject fieldObject=js.getJSONObject("fields");
		if(fieldObject.has("combotype"))
			fieldObject.getString("combotype");
		
		Object status =null;
		String successFlag = (String) cashFlowConsolidatedStr.get("successFlag");
		if (successFlag != null && successFlag.equals("true")) {
			status = new HashMap();
			((Map<String, Object>) status).put("EMI", cashFlowConsolidatedStr
					.get("EMI"));
	
			String amortStr = (String) cashFlowConsolidatedStr.get("Amort");
	
			JSONArray finalArr = new JSONArray();
	
			Double highestOpeningBal = 0.0;
			List<Integer> srnoList = new ArrayList<Integer>();
	
			List<Integer> srnoRemList = new ArrayList<Integer>();
			List arrayObjs = new ArrayList();
			List cashFlowData = new ArrayList();
			List tenorrates = new ArrayList();
			List rates = new ArrayList();
			// For FTHL the base rate comes from fields.custrateind and the bands from grid index
			// 5. Each band entry with both tenor and rate adds its start month and rate, in grid
			// order, to two parallel lists.
			if ("FTHL".equals(prodId)) {
				interestRate = js.getJSONObject("fields").getString("custrateind");
				fixedtenor = js.getJSONArray("grids").getJSONObject(5)
						.getJSONArray("grdFixedTRate");
				if (fixedtenor.length() > 0) {
					for (int i = 0; i < fixedtenor.length(); i++) {
						jObject = (JSONObject) fixedtenor.get(i);
						if (jObject.has("tenor") && jObject.has("rate")) {
							String tenors = jObject.getString("tenor");
							String ratess = jObject.getString("rate");
							tenorrates.add(tenors);
							rates.add(ratess);
	
						}
	
					}
				}
			}
	
			try {
				JSONObject amortJsonObj = new JSONObject(amortStr)
						.getJSONObject("AMORT");
	
				JSONArray amortArr = amortJsonObj.getJSONArray("rows");
				// To get total rows actual loan end
				int totalRows = 1000;
				try {
					totalRows = Integer.parseInt(amortJsonObj
							.getString("totalRows"));
					totalRows = totalRows - 1;
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				// A leading row with SRNO 0 carries availEmi. Seeding srnoList with 0 lets the
				// range merging below start counting at 0.
				JSONObject jSONObject = new JSONObject();
				jSONObject.put("SRNO", "0");
				jSONObject.put("EMI", availEmi);
				finalArr.put(jSONObject);
				srnoList.add(0);
	
				String opBal = null, opbal_new = null, year = null, srno = null, inTemi = null, prEmi = null, emi = null;
				int j = 0, arrCount = 0;
				RatesTenorLoan ratetenorbean = new RatesTenorLoan();
				double pricipal = 0.0, ratemon = 0.0, tenorss = 0.0, tenorpeint = 0.0, rowBal = 0.0;
	
				
	
				arrCount = amortArr.length();
				while (j < arrCount && j < totalRows)
	
				{
					JSONObject obj = amortArr.getJSONObject(j);
	
					srno = obj.getString("SRNO");
					emi = obj.getString("EMI");
					inTemi = obj.getString("INTEMI");
					opBal = numberToTextFormat(Double.parseDouble(obj
							.getString("OPBAL")));
					opbal_new = numberToTextFormat(Double.parseDouble(obj
							.getString("CLSBAL")));
					prEmi = obj.getString("PRIEMI");
					year = obj.getString("CYLDT");
					int srno_int = Integer.parseInt(srno);
					srnoList.add(srno_int);
	
					if ("DODWIP".equals(prodId)) {
						double emi_val = Double.parseDouble(inTemi);
	
						double extracharg = Double
								.parseDouble(MonthlyOccurence);
	
						// Example: INTEMI 1250.4 plus a MonthlyOccurence of "200" gives an EMI of
						// "1450".
						emi = String.valueOf(Math.round(emi_val + extracharg));
	
					}
	
					if ("FTHL".equals(prodId)) {
						if ((fixedtenor == null) || fixedtenor.length() == 0) {
							emi = ratetenorbean.calcEmi(Double.parseDouble(origLoanAmt), Double.parseDouble(interestRate), Double.parseDouble(tenor));
						} else if (tenorrates.size() != 0) {
	
	                         // Example: tenor 240, base rate 8.5, bands starting at month 13 (rate
	                         // 9) and month 25 (rate 10), row 30. The first 12 months run at 8.5.
	                         // Band 13 then applies 9 over 228 remaining months to the carried
	                         // balance and carries it 12 months forward. The block after the loop
	                         // sets the EMI for band 25. Each band loop pass applies only bands
	                         // whose start is at or before this row.
	                         tenorpeint = Integer.parseInt((String) tenorrates.get(0)) - 1;
	                         ratemon = Double.parseDouble(interestRate);
	                         emi = ratetenorbean.calcEmi(Double.parseDouble(origLoanAmt), Double.parseDouble(interestRate), Double.parseDouble(tenor));
	                         if(srno_int!=1){
	                        	 // After the first row, the band EMIs below start from what remains
	                        	 // after those months at the base rate.
	                        	 opBal = ratetenorbean.calcEmiAllMonths(Double.parseDouble(origLoanAmt), Double.parseDouble(interestRate), (int) tenorpeint, Double.parseDouble(emi));
	                        	 opbal_new = opBal;
	                         }
	                         
	                         for (int tnrCounter = 0; tnrCounter < tenorrates.size() - 1; tnrCounter++) {
	     						int tenorFirst = Integer.parseInt((String) tenorrates.get(tnrCounter));
	     						int tenorLast = Integer.parseInt((String) tenorrates.get(tnrCounter+1));
	     						if(!(srno_int<Integer.parseInt((String) tenorrates.get(tnrCounter))))
	     						{
	     							if(tenorrates.contains((String) tenorrates.get(tnrCounter)))
	     							{
	     								 ratemon =Double.parseDouble((String) rates.get(tnrCounter));
	     		                         int tenorLeft = Integer.parseInt(tenor) - (tenorFirst-1);
	     		                         emi = ratetenorbean.calcEmi(Double.parseDouble(opbal_new), ratemon, tenorLeft);
	     		                         opBal = ratetenorbean.calcEmiAllMonths(Double.parseDouble(opbal_new), ratemon, (tenorLast - tenorFirst), Double.parseDouble(emi));
	     							}
	     							else
	     							{
	     								opBal = opbal_new;
	     							}
	     							opbal_new = opBal;
	     						}					
	     						
	     					  }
	                         // Next last month EMI Calculation
	                         if(srno_int>=Integer.parseInt((String) tenorrates.get(tenorrates.size() - 1))){
	                        	  
	                      			if (srno_int >= Integer.parseInt((String) tenorrates.get(tenorrates.size() - 1))) {
	                        			  
		         				           pricipal =Double.parseDouble(opbal_new);
		         		                   ratemon = Double.parseDouble((String) rates.get(rates.size() - 1));
		         		                   tenorss = Double.parseDouble(tenor);
		         		                   tenorpeint=Integer.parseInt((String) tenorrates.get(tenorrates.size() - 1));
		         		                   tenorss=tenorss-(tenorpeint-1);
		         						}
		         						  else
		         						  { pricipal =Double.parseDouble(opbal_new);
		         		                   ratemon =Double.parseDouble((String) rates.get(0));
		         		                   tenorss = Double.parseDouble(tenor);
		         		                   tenorpeint=Integer.parseInt((String) tenorrates.get(0));
		         		                   tenorss=tenorss-(tenorpeint-1);
		         						  }
		         		                   // From the last band's start on, the EMI spreads the
		         		                   // carried balance over the months left. For a band
		         		                   // starting at 25 in a 240-month tenor, that is 216
		         		                   // months.
		         		                   emi = ratetenorbean.calcEmi(pricipal, ratemon, tenorss);
	     		                         
		         		                   if((tenorrates.indexOf(0))!=-1)
		         		                   {
		     		                        pricipal = Double.parseDouble(opbal_new);
		         		                    ratemon = Double.parseDouble((String) rates.get(0));
			         						 tenorss = Double.parseDouble(tenor);
			         						 tenorpeint=Integer.parseInt((String) tenorrates.get(0));
			         		                
			         						 tenorss=tenorss-(tenorpeint-1);
			         						 emi = ratetenorbean.calcEmi(pricipal, ratemon, tenorss);
		         		                   }
		         		                   
	                        			
	                        	}
	                         // Each row shows its own balance, carried from the row before, its interest
	                         // at the rate in force (ratemon) and the rest of the EMI as principal.
	                         opBal = numberToTextFormat(srno_int == 1 ? Double.parseDouble(origLoanAmt) : rowBal);
	                         // Example: an opening balance of 1000000 at ratemon 9 gives interest
	                         // 7500. With an EMI of 9000, principal is 1500 and the next row opens
	                         // at 998500. rowBal lives outside the loop, which is how the balance
	                         // carries from row to row.
	                         inTemi = numberToTextFormat(Double.parseDouble(opBal) * ratemon / 1200);
	                         prEmi = numberToTextFormat(Double.parseDouble(emi) - Double.parseDouble(inTemi));
	                         rowBal = Double.parseDouble(opBal) - Double.parseDouble(prEmi);
						}
					}
	
					JSONObject jSONObjects = new JSONObject();
					if ("AmortTab".equals(prodId)) {
						valintr = valintr + Double.parseDouble(inTemi);
						amototal = amototal + Double.parseDouble(emi);
					}
					// ANI is the sum of every row's opening balance, not a maximum.
					highestOpeningBal = highestOpeningBal
							+ Double.parseDouble(opBal);
					// Clamping happens after the AmortTab totals, so TOTEMIAMT includes any
					// negative EMI before it is set to "0.0".
					if (Double.parseDouble(emi) < 0.0) {
						emi = "0.0";
					}
					jSONObjects.put("SRNO", srno);
					jSONObjects.put("EMI", emi);
					jSONObjects.put("PRIEMI", prEmi);
					jSONObjects.put("INTEMI", inTemi);
					jSONObjects.put("OPBAL", opBal);
					jSONObjects.put("CYLDATE", year);
					finalArr.put(jSONObjects);
					AmortOutputBean outputTabRow = new AmortOutputBean();
					outputTabRow.setInstallment(srno);
					outputTabRow.setRoundEMI(Double.parseDouble(emi));
					cashFlowData.add(outputTabRow);
					j++;
	
				}
	
				int lastSrno = srnoList.get(srnoList.size() - 1);
	
				int lastCount = 0;
				// A row whose SRNO skips ahead relabels the row before it as a range. For SRNOs 0,
				// 1, 2, 5, 6, the row "2" becomes "2-4" and counting resumes at 6.
				for (int i = 0; i < finalArr.length(); i++) {
					
					JSONObject jsonObject = finalArr.getJSONObject(i);
					arrayObjs.add(jsonObject);
	
					int curSrNo = Integer.parseInt(jsonObject.getString("SRNO"));
					srnoRemList.add(curSrNo);
	
					if (lastCount == curSrNo) {
	
						lastCount++;
	
					} else {
						JSONObject jsonRemObj = finalArr.getJSONObject(i - 1);
						jsonRemObj.remove(jsonRemObj.getString("SRNO"));
						jsonRemObj.put("SRNO", jsonRemObj.getString("SRNO") + "-"
								+ (curSrNo - 1));
						lastCount = curSrNo + 1;
	
					}
	
				}
	
				JSONObject obj = (JSONObject) arrayObjs
						.get(arrayObjs.size() - 1);
				int nss = srnoRemList.get(srnoRemList.size() - 1);
				if (lastSrno == nss) {
					obj.remove(obj.getString("SRNO"));
					obj.put("SRNO", obj.getString("SRNO"));
				} else {
					obj.remove(obj.getString("SRNO"));
					obj.put("SRNO", obj.getString("SRNO") + "-" + lastSrno);
				}
	
				((Map) status).put("CASHFLOW", cashFlowData);
				((Map) status).put("ANI", highestOpeningBal);
				((Map) status).put("TOTINTERST", numberToTextFormat(valintr));
				((Map) status).put("TOTEMIAMT", numberToTextFormat(amototal));
				((Map) status).put("totAmount", String.valueOf(Math.round(totAmt)));
				((Map) status).put("totintr", String.valueOf(Math.round(totinterest)));
				
				// For REPRICES and PREPAYMENT, TenorValue is the last serial number read, so it
				// reflects the row limit from totalRows.
				if("REPRICES".equals(prodId)){
					((Map) status).put("TenorValue", String.valueOf(lastSrno));
				}
				if("PREPAYMENT".equals(prodId)){
					((Map) status).put("TenorValue", String.valueOf(lastSrno));
				}
				
				((Map) status).put("AMORT", finalArr);
	
			} catch (JSONException e) {
				// A JSON error is passed on to the caller.
				e.printStackTrace();
				throw e;
			}
	
			return (Map<String, Object>) status;
		}
		else{
			return null;
		}

	}


	/**
	 * Uses Locale.ROOT so the decimal separator is always a dot and Double.parseDouble can read
	 * the text back. It has no grouping, at most two decimals and no trailing zeros: 7500.0 gives
	 * "7500" and 1234.567 gives "1234.57".
	 */
	public String numberToTextFormat(double value) {

		DecimalFormat fmt = new DecimalFormat("###########.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
		return fmt.format(value);

	}
}
