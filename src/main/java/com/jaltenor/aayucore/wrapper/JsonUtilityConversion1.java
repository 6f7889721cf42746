/*
 * Copies selected fields from each row of a calculator's amortization JSON into a slimmer row list
 * under AMORT, with the EMI placed under fields. A response whose successFlag is not "true" yields
 * null.
 */
package com.jaltenor.aayucore.wrapper;

import com.evveza.core.exception.MobileAppException;
import com.evveza.core.idfc.interfaces.RatesTenorLoan;
import com.jaltenor.aayu.util.AmortOutputBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtilityConversion1 {

	public Map<String, Object> getSelectedAmortRows(Map<? ,?> paramData) throws JSONException, MobileAppException {
		Map<String,Object> fields = new HashMap<String, Object>();
		String successFlag = (String)paramData.get("successFlag");
		// successFlag must be exactly the string "true". Values are cast to String, so a
		// successFlag or Amort of another type throws ClassCastException.
		if (successFlag != null && successFlag.equals("true")) {
			Map<String, Object> payload= new HashMap<String, Object>();
			fields.put("emi", paramData.get("EMI"));
			payload.put("fields", fields);
			String jsonpayload = (String) paramData.get("Amort");
			JSONArray araAmort = new JSONArray();
			Double totalBalAmtSe = 0.0;
			List<AmortOutputBean> amortList = new ArrayList<AmortOutputBean>();
			try {
				JSONObject jsonOb1 = new JSONObject(jsonpayload);	
				JSONObject amort	= jsonOb1.getJSONObject("AMORT");
				JSONArray rows		= amort.getJSONArray("rows");
				// The cap stays at 1000 rows when totalRows is missing or not numeric. Otherwise
				// it is one less than totalRows, so "13" copies the first 12 rows and drops the
				// last.
				int totalRows = 1000;
				try{
					totalRows = Integer.parseInt(amort.getString("totalRows")) - 1;
				}catch(Exception e){
					e.printStackTrace();
				}
				RatesTenorLoan ratesTenorLoan=new RatesTenorLoan();

				List<String> interRate=new ArrayList<String>();
				List<String> tenorTill=new ArrayList<String>();
				List<String> serialNum=new ArrayList<String>();
				List<String> outstandingAmnt=new ArrayList<String>();
				List<String> emiAmnt=new ArrayList<String>();
				int totalInstallment = rows.length();
				// A row missing any of the keys read below throws JSONException, which is caught,
				// so the payload comes back without AMORT.
				for(int i=0;i<totalInstallment && i < totalRows ;i++){//i is installement
					JSONObject row = rows.getJSONObject(i);
					String SRNO  = row.getString("SRNO");      //SRNO
					String EMI   = row.getString("EMI");      //EMI
					String INTEMI = row.getString("INTEMI");   //INTEMI
					String OPBAL = row.getString("OPBAL");    //OPBAL
					String CLSBAL = row.getString("CLSBAL");    //CLSBAL
					String PRIEMI = row.getString("PRIEMI");   //PRIEMI
					String CYLDATE = row.getString("CYLDT");   //CYLDT
					
					totalBalAmtSe += Double.parseDouble(OPBAL);

					JSONObject row1 = new JSONObject();
					row1.put("SRNO", SRNO);
					row1.put("EMI", EMI);
					row1.put("PRIEMI", PRIEMI);
					row1.put("INTEMI", INTEMI);
					row1.put("OPBAL", OPBAL);
					// The input key CYLDT is renamed CYLDATE in the output.
					row1.put("CYLDATE", CYLDATE);
					araAmort.put(row1);
                    AmortOutputBean amortOutputBeanList=new AmortOutputBean();
					amortOutputBeanList.setInstallment(SRNO);
					amortOutputBeanList.setRoundEMI(Double.parseDouble(EMI));
					
					amortList.add(amortOutputBeanList);
					
				}
				payload.put("AMORT", araAmort);
				
			} catch (JSONException ex) {
				ex.printStackTrace();
			}

		return payload;
		}else {
			return null;
		}
	}

}
