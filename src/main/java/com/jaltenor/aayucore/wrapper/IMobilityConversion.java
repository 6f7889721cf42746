/*
 * Turns a processed amortization result into the payload for the amortization screen.
 * getSelectedAmortRows checks the successFlag entry and parses the Amort JSON text. For each kept
 * row it formats the amounts with numberToTextFormat and round and adds a row object to the AMORT
 * array. For the AmortTab tab it also adds interest and EMI into the instance totals. The returned
 * map holds a fields map (emi, totinterest, totalpayment) and the AMORT array, and a missing or
 * non-true flag returns null.
 */
package com.jaltenor.aayucore.wrapper;

import com.evveza.core.exception.MobileAppException;
import com.evveza.core.idfc.interfaces.RatesTenorLoan;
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

public class IMobilityConversion {
	
	    /**
	     * Running totals kept on the instance and not reset inside getSelectedAmortRows, so a
	     * second AmortTab call on the same object adds onto the first call's sums.
	     */
	    double totalInterest=0.0d,totalPayment=0.0d;

	/***
	 * Builds the amortization rows and summary fields from the processed data.
	 *
     * @param data: data after aayu processing
     * @param loan_parent_tab_id : tab id; totals are accumulated only for the amortization tab
     * @return map of amortData and payload fields of screen, or null when processing was not successful
     * @throws JSONException
	 * @throws MobileAppException
     */

    public Map<String, Object> getSelectedAmortRows(Map<String, Object> data, String productId,
                                                    String schemeId, String segment, List<String> skipDataList,
                                                    List<String> stepDataList, String loan_parent_tab_id)
            throws JSONException, MobileAppException {
        RatesTenorLoan tenorLoanObj = new RatesTenorLoan();
        Map<String, Object> fieldPayloadMap = new HashMap<>();
        // Only the exact string true counts as success; null or any other value leads to the null
        // return.
        String reqErrorCode = (String) data.get("successFlag");

        if (reqErrorCode != null && reqErrorCode.equals("true")) {
            Map<String, Object> amortPayloadMap = new HashMap<String, Object>();
            fieldPayloadMap.put("emi", data.get("EMI"));
            // fieldPayloadMap is placed under fields now and filled further below. Because it is
            // the same map, the totals added later appear in the returned payload.
            amortPayloadMap.put("fields", fieldPayloadMap);
            String getAmortString = (String) data.get("Amort");
            List<AmortOutputBean> listAmortInputBean = new ArrayList<AmortOutputBean>();
            JSONArray amortInnerArray = null;
            JSONArray amoutationList = new JSONArray();
            Double totalOpBalance = 0.0;

            int lastRow = 0;

            try {

                JSONObject amortTab = new JSONObject(getAmortString);
                JSONObject amortjsonData = amortTab.getJSONObject("AMORT");
                amortInnerArray = amortjsonData.getJSONArray("rows");

                try {
                    // The loop bound is totalRows minus one, so with totalRows 5 and five rows
                    // only indices 0 to 3 are emitted. If totalRows is missing or not an integer,
                    // the bound falls back to 1000 and the array length limits the rows.
                    lastRow = Integer.parseInt(amortjsonData.getString("totalRows")) - 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    lastRow = 1000;
                }

                Integer l1 = amortInnerArray.length();
                for (int i = 0; i < l1 && i < lastRow; i++) {
                    JSONObject tempJsonRow = amortInnerArray.getJSONObject(i);

                    String installment = tempJsonRow.getString("SRNO");
                    // EMI, OPBAL and CLSBAL are reformatted to at most two decimals, while INTEMI,
                    // PRIEMI and CYLDT pass through as text.
                    String roundEMI = numberToTextFormat(Double.parseDouble(tempJsonRow.getString("EMI")));
                    String interestEMI = tempJsonRow.getString("INTEMI");
                    String openingBalance = numberToTextFormat(Double.parseDouble(tempJsonRow.getString("OPBAL")));
                    String closingBalance = numberToTextFormat(Double.parseDouble(tempJsonRow.getString("CLSBAL")));
                    String principleEMI = tempJsonRow.getString("PRIEMI");
                    String dateEMI = tempJsonRow.getString("CYLDT");

                    // the installment number must be numeric
                    Integer.parseInt(installment);

                    if (IMobilityConstants.FLAGE_AMORT_TAB.equals(loan_parent_tab_id)) {
                        System.out.println(interestEMI);
                        // Interest is summed from the raw INTEMI text, while payment uses the
                        // two-decimal EMI. A non-numeric value throws NumberFormatException, which
                        // the JSONException handler below does not catch.
                        totalInterest = totalInterest + Double.parseDouble(interestEMI);
                        totalPayment = totalPayment + Double.parseDouble(roundEMI);
                    }

                    // sum of opening balances
                    if (openingBalance != null) {
                        totalOpBalance = totalOpBalance + Double.parseDouble(openingBalance);
                    }

                    JSONObject tableJson = new JSONObject();
                    tableJson.put("SRNO", installment);
                    // The EMI is rounded again to a whole number: 1234.567 becomes 1234.57 from
                    // the formatter, then 1235.0, stored as the text 1235.0.
                    tableJson.put("EMI", String.valueOf(round(Double.parseDouble(roundEMI), 0)));
                    tableJson.put("PRIEMI", principleEMI);
                    tableJson.put("INTEMI", interestEMI);
                    tableJson.put("OPBAL", openingBalance);
                    tableJson.put("CYLDATE", dateEMI);
                    tableJson.put("CLSBAL", closingBalance);
                    amoutationList.put(tableJson);

                    AmortOutputBean amortInputBean = new AmortOutputBean();
                    amortInputBean.setInstallment(installment);
                    amortInputBean.setRoundEMI(Double.parseDouble(roundEMI));
                    listAmortInputBean.add(amortInputBean);

                }

                fieldPayloadMap.put("totinterest", numberToTextFormat(totalInterest));
                fieldPayloadMap.put("totalpayment", numberToTextFormat(totalPayment));
                amortPayloadMap.put("AMORT", amoutationList);


            } catch (JSONException e2) {
                e2.printStackTrace();
            }

            return amortPayloadMap;

        }
        return null;

    }
    /**
     * Formats with no grouping separator, a dot for decimals whatever the default locale, at most
     * two fraction digits and no trailing zeros: 1500.0 gives 1500 and 1234.567 gives 1234.57.
     */
    public String numberToTextFormat(double value) {
        DecimalFormat formatter = new DecimalFormat("###########.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return formatter.format(value);
    }

    /**
     * Rounds to the given decimal places by scaling with 10^places, applying Math.round and
     * scaling back. Math.round rounds halves up, so 2.5 gives 3.0 and -2.5 gives -2.0. A negative
     * places value throws IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0)
            throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
}
