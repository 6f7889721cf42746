/*
 * Bands a term-loan amortisation schedule by runs of equal EMI, using the same two passes as the
 * home-loan version. The first pass keeps rows whose EMI text changes and also lowers some opening
 * balances. The second pass turns each kept SRNO into a "start-end" range against the next kept
 * row or the last SRNO read. The result map carries the incoming EMI and the banded array under
 * "AMORT", or is null unless successFlag is "true".
 */
package com.evveza.core.idfc.interfaces;

import com.evveza.core.exception.MobileAppException;
import com.jaltenor.aayu.util.AmortOutputBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MergeTermLoan {

	/**
	 * <b>This is a generic function for reset Installment Rows after merging the same installment</b>
	 * @param resultMap result map from calculation engine
	 * @param fieldsJsonObject latest JSONObject
	 * @return Map<String, Object> fixing always JSON Array for Amort
	 * @throws MobileAppException
	 */
	 public Map<String, Object> getSelectedRows(Map<?, ?> resultMap, JSONObject fieldsJsonObject) throws JSONException, MobileAppException {
	 	 
		 // Acts only as a precondition: without a "fields" object a JSONException is thrown before
		 // any other work.
		 fieldsJsonObject.getJSONObject("fields");
			 
	  String successFlag = (String)resultMap.get("successFlag");

	  if(successFlag == null || !successFlag.equals("true")) {
		  return null;
	  }
	  
	  Map<String, Object> appendedResultMap = new HashMap<String, Object>();
	  
	  appendedResultMap.put("EMI", resultMap.get("EMI"));
	  String sAmort = (String)resultMap.get("Amort");
	  JSONArray jsonArray = new JSONArray();
	  
	  Double installment = 0.0;
	  String lastEmi = "";
	  List lastSrno = new ArrayList();
	  List totSrno = new ArrayList();
	  List selAmort = new ArrayList();
	  List srno = new ArrayList();
	  ArrayList amortOutputBeanArrayList =new ArrayList();  
	          
	  try {
		JSONObject amortJsonObj = new JSONObject(sAmort);
		JSONObject amortObj = amortJsonObj.getJSONObject("AMORT");
		JSONArray rows = amortObj.getJSONArray("rows");
		
		int totalRows = 0;
		
		// Reads at most totalRows minus one rows. A missing or non-numeric totalRows sets the cap
		// to 1000.
		try {
			totalRows = Integer.parseInt(amortObj.getString("totalRows"));
			totalRows = totalRows-1;
		} catch (Exception e) {
			e.printStackTrace();
			totalRows = 1000;
		}
		
		// The leading SRNO "0" entry gives the range pass a predecessor for the first real row and
		// seeds lastSrno.
		JSONObject srnoObj = new JSONObject();
		srnoObj.put("SRNO", "0");
		jsonArray.put(srnoObj);
		lastSrno.add(0);
		RatesTenorLoan rates = new RatesTenorLoan();
		
		int currentAmort = 0;
		int thresholds = rows.length();
		
		int tempAmortInt = 1;
		for(int my = 0; my < thresholds; my++) {
			if(my >= totalRows) {
				break;
			}
			JSONObject subObj = rows.getJSONObject(my);
			String strSrno = subObj.getString("SRNO");
			
			String EMI = subObj.getString("EMI");
			String INTEMI = subObj.getString("INTEMI");
			String OPBal = subObj.getString("OPBAL");
			
			// while the previous row's serial number is 1 (or on the first row), reduce the opening balance by 50 EMIs for term loans
			if(tempAmortInt == 1){
			  // Uses the EMI before any negative value is replaced by 0.0. Example: OPBAL "100000"
			  // with EMI "1000" becomes "50000.0", since String.valueOf prints the double.
			  String	opBAlNew=String.valueOf(Double.parseDouble(OPBal)-(Double.parseDouble(EMI)*50));
			  OPBal =opBAlNew;
			}
			
			String PRIEMI = subObj.getString("PRIEMI");
			String CYLDATE = subObj.getString("CYLDT");
			// Updated only after the reduction check, so on the next row it holds the SRNO of the
			// row just read.
			tempAmortInt = Integer.parseInt(strSrno);
			lastSrno.add(tempAmortInt);
			installment = installment + Double.parseDouble(OPBal);
			if(Double.parseDouble(EMI)<0){
				EMI = "0.0";
			}
			// A row is kept only when its EMI text differs from the previous row's, after
			// negatives have become "0.0".
			if(!(lastEmi.equals(EMI))){
				JSONObject emiOpbalObj = new JSONObject();
				emiOpbalObj.put("SRNO", strSrno);
				emiOpbalObj.put("EMI", EMI);
				emiOpbalObj.put("OPBAL", OPBal);
				emiOpbalObj.put("CYLDATE", CYLDATE);
				jsonArray.put(emiOpbalObj);
			}
			
			lastEmi = EMI;
			
			AmortOutputBean amortOutputBean = new AmortOutputBean();
			amortOutputBean.setInstallment(strSrno);
			amortOutputBean.setRoundEMI(Double.parseDouble(EMI));
			amortOutputBeanArrayList.add(amortOutputBean);
		}
		
		
		
		String SrnoCurrent2 = "";
		int lastObj = 0;
		lastObj = (Integer) lastSrno.get(lastSrno.size()-1);
		
		JSONObject selAmort1 = null;
		JSONObject subObj = null;
		int q=0;
		int srno1 = 0;
		
		// q is the next expected SRNO. A jump closes the previous entry at SRNO − 1; for example,
		// kept SRNOs 1 and 13 give "1-12".
		for(int l = 0; l < jsonArray.length(); l++) {
			subObj = jsonArray.getJSONObject(l);
			selAmort.add(subObj);
			 srno1 = Integer.parseInt(subObj.getString("SRNO"));
			totSrno.add(srno1);
			if(q == srno1) {
				q += 1;
			} else {
				selAmort1 = jsonArray.getJSONObject(l - 1);
				SrnoCurrent2 = selAmort1.getString("SRNO");
				selAmort1.remove(SrnoCurrent2);
				selAmort1.put("SRNO", selAmort1.getString("SRNO")+"-"+(srno1-1));
				q = srno1;
				q += 1;
			}
		} // final for loop
		
		// The final entry becomes a single number if its SRNO equals the last SRNO read, or
		// otherwise "start-last".
		selAmort1 = (JSONObject)selAmort.get(selAmort.size()-1);
		currentAmort = Integer.parseInt(""+totSrno.get(totSrno.size()-1));           
		
		if(lastObj == currentAmort) {
			selAmort1.remove(selAmort1.getString("SRNO"));
			selAmort1.put("SRNO", selAmort1.getString("SRNO"));
		} 
		else {
			selAmort1.remove(selAmort1.getString("SRNO"));
			selAmort1.put("SRNO", selAmort1.getString("SRNO")+"-"+lastObj);
		}
		
		appendedResultMap.put("AMORT", jsonArray);
		
	} catch (JSONException e) {
		e.printStackTrace();
	}

	return appendedResultMap;

 }
	 
}
