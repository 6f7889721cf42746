/*
 * Answers a loan calculator request given as JSON. requestPass walks the applications, tabs and
 * sub tabs, reads the productcalgrid inputs, and runs the one branch named by idfcflag: EMI, FTHL,
 * TNTCAL, INCOME, BHL, PRMOR, AmortTab or REPYVAR. Each branch validates its inputs and builds an
 * amortisation map through IMobilityUtil. It runs that map through the Amort calculator and a row
 * selector, then answers with successMsg plus a fields object and often an AMORT part, or with
 * failure JSON from displayErrorMsg. rateList and tenorList read grid sub tabs from the same
 * request for FTHL and TNTCAL, while REPYVAR takes its skip and step lists as arguments.
 * covertToXML and getJsonFromMap convert maps for the tenor calculation and the response.
 */
package com.jaltenor.aayucore.wrapper;

import com.evveza.core.exception.MobileAppException;
import com.evveza.core.idfc.interfaces.CalculateLoanAmount;
import com.evveza.core.idfc.interfaces.ComboLoan;
import com.evveza.core.idfc.interfaces.DropLineDrafWIP;
import com.evveza.core.idfc.interfaces.MathCalculations;
import com.evveza.core.idfc.interfaces.PMRCalculattions;
import com.evveza.core.idfc.interfaces.RatesTenorLoan;
import com.evveza.core.idfc.interfaces.ValidateData;
import com.evveza.core.util.ConversionStringUtil;
import com.jaltenor.aayu.calculation.CalculationFactory;
import com.jaltenor.aayu.calculation.ICalculation;
import com.jaltenor.aayu.exception.AmortException;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one instance of each calculator helper plus fields that the INCOME, PRMOR and AmortTab
 * branches write during requestPass. Nothing resets those fields between calls, so calls on one
 * instance must not overlap.
 */
public class IMobilityWrapper {
	public static int PRETTY_PRINT_INDENT_FACTOR = 4;
	static boolean flag = true;
	String newloanAmount = null;
	/**
	 * Helpers are created once per instance and reused by every call: newloanamount serves INCOME,
	 * pmrCalculattions serves PRMOR, and calloan computes the EMI for both.
	 */
	CalculateLoanAmount newloanamount = new CalculateLoanAmount();
	DropLineDrafWIP newloanamount1 = new DropLineDrafWIP();
	PMRCalculattions pmrCalculattions = new PMRCalculattions();
	RatesTenorLoan calloan = new RatesTenorLoan();
	String emi;
	ComboLoan comboloan = new ComboLoan();
	JSONArray amortJson = null;
	Map amortMap = null;
	HashMap retloan = null;
	JSONObject inputJson = null;
	JSONObject fieldsJson = null;
	String newoutstanding = null;
	String prepaymentcat = null;
	String pmtenor = null;
	String newtenor = null;
	String combotype = null;
	String segment = null;
	String dbrrate = null;
	String emicommitment = null;
	String netmincome = null;
	String netmotherincome = null;
	String overdrfannualincome = null;
	String interestRate = null;
	String skipratemor = null;
	String loanAmount1 = null;
	String prepayment = null;
	String totalnetmonthlyincome = null;
	String comboproductratio = null;
	String homesaverrate = null;
	String termloanrate = null;
	String loanAmt1 = null;
	double monthlyPayment1 = 0.0;
	String firstmonthemi = null;
	String perlakemi = null;
	String newinemidisp = null;
	String inemidisp = null;
	String actloanAmt = null;
	String netegincome = null;
	String incomeaftermorp = null;
	String totinterest = null;
	String totAmt = null;
	String revisedrate = null;
	String partpayment = null;
	String totalintrpaid = null;
	String totalintr = null;
	String totemiamt = null;
	String emi1 = null;
	double roundedIrr = 0.0;
	/**
	 * This is an instance field, unlike the other request inputs, which are locals of requestPass.
	 * When a request lacks skipinitial1, the value from the previous call on this instance stays.
	 * The initial empty string makes PRMOR's parseInt throw.
	 */
	String skipinitial1="";
	MathCalculations mathCalculations = new MathCalculations();
	/**
	 * Used only by FTHL; its row selector takes parsed numbers and the tenor list before the rate
	 * list.
	 */
	ImobilityFixedTenorCalculation fixedTenorCalculation = new ImobilityFixedTenorCalculation();
	/**
	 * Every response is a string: success JSON from one branch, failure JSON from displayErrorMsg,
	 * or an empty string. Nothing thrown inside the try leaves the method. The lst lists and
	 * setpValue are read only by the REPYVAR branch.
	 */
	public String requestPass(String requestJson,List<String> lstSkipRates,List<String> lstSkipTenors, List<String> lstStepRates,List<String> lstStepTenors,List<String> setpValue) throws ParseException, AmortException, JSONException, MobileAppException {
        
		String customerRate = "";
        JSONObject outputJson = new JSONObject();
        IMobilityConversion conversion=new IMobilityConversion();
        ICalculation amort = CalculationFactory.createCalculator("Amort");     
	    IMobilityAayuConnector connector = new IMobilityAayuConnector();
        String result = "";
        String idfcFlag = "";
		
        try {
        JSONObject requestJsonObj = new JSONObject(requestJson);
        // rates and tenors stay empty for the whole call; EMI, INCOME, BHL, PRMOR and AmortTab
        // pass them to the row selector as empty lists.
        List<String> tenors = new ArrayList<String>();
        List<String> rates = new ArrayList<String>();
        // A missing applications, tabs or subtabs array throws JSONException, and the catch
        // returns an empty string, because idfcFlag is still empty at this point.
        JSONArray inputJarray = requestJsonObj.getJSONArray("applications");
        // These locals shadow fields of the same names, such as segment, netmincome and dbrrate,
        // so the branches read request values and those fields are never written; skipinitial1 has
        // no local.
        String repayvar = "";
        String tabid = "";
        String tabseq = "";
        String subtabid = "";
        String tenor = "";
        String loanAmount = "";
        String overdrfannualincome = "";
        String segment = "";
        String skipinitial = "";
        String skippaytype = "";
        String balloonval = "";
        String ballonbasis = "";
        String balloonValPer = "";
        String applyat = "";
        String noofadvinst = "";
        String stpbasis = "";
        String steppaytype = "";
        String repayvar1 = "";
        String cydate = "";
        String emiamt = "";
        String netmincome = "";
        String emicommitment = "";
        String amortTenor = "";
        String dbrrate = "";
        String skipratemor = "";
        String netmotherincome = "";
       
        // When several sub tabs are productcalgrid, the last one's values win. Keys read under has
        // keep any value set by an earlier match.
        for (int i = 0; i < inputJarray.length(); i++) {
            JSONArray tabsArray = inputJarray.getJSONObject(i).getJSONArray("tabs");
            for (int j = 0; j < tabsArray.length(); j++) {
                JSONObject tabsObject = tabsArray.getJSONObject(j);
                // tabid and tabseq are overwritten for every tab visited, not only the one holding
                // productcalgrid, so the response echoes the last tab of the last application.
                // subtabid stays empty when no productcalgrid sub tab exists.
                tabid = tabsObject.getString("tabid");
                tabseq = tabsObject.getString("tabseq");
                JSONArray subtabArray = tabsObject.getJSONArray("subtabs");
                for (int k = 0; k < subtabArray.length(); k++) {
                    JSONObject subtabsObject = subtabArray.getJSONObject(k);

                    // Calculator inputs come from the productcalgrid sub tab
                    if (subtabsObject.getString("subtabid").equals("productcalgrid")) {
                        subtabid = subtabsObject.getString("subtabid");

                        JSONObject calObject = subtabsObject.getJSONObject("fields");
                        // Keys read without has are required: getString throws JSONException when
                        // one is absent. The whole call then goes to the catch, even when the
                        // chosen branch never uses that value.
                        loanAmount = calObject.getString("smlnamt");
                        tenor = calObject.getString("smtenor");
                        customerRate = calObject.getString("custrateind");     
                        emiamt = calObject.getString("emiAmt");
                        idfcFlag = calObject.getString("idfcflag");
                        if (calObject.has("segment"))
                        	segment = calObject.getString("segment");
                        netmincome = calObject.getString("netmincome");
                        emicommitment = calObject.getString("emicommitment");
                        netmotherincome = calObject.getString("netmotherincome");
                        overdrfannualincome = calObject.getString("overdrfannualincome");
                        dbrrate = calObject.getString("dbrrate");
                        skipratemor = calObject.getString("skipratemor");
                        if (calObject.has("skipinitial"))                           
                        	skipinitial = calObject.getString("skipinitial");
                        if (calObject.has("skipinitial1"))
                        	skipinitial1 = calObject.getString("skipinitial1");
                        if(calObject.has("stpbasis"))
                        	stpbasis = calObject.getString("stpbasis");
                        if(calObject.has("repayvar"))
                        	repayvar = calObject.getString("repayvar");
                        if(calObject.has("repayvar1"))
                        	repayvar1 = calObject.getString("repayvar1");
                        if(calObject.has("skippaytype"))
                        	skippaytype = calObject.getString("skippaytype");
                        if(calObject.has("steppaytype"))
                        	steppaytype = calObject.getString("steppaytype");
                        // the balloon payment type is read but not used
                        if(calObject.has("balloonpaytype"))
                        	calObject.getString("balloonpaytype");
                        if(calObject.has("ballonbasis"))
                        	ballonbasis = calObject.getString("ballonbasis");
                        if(calObject.has("balloonval"))
                        	balloonval = calObject.getString("balloonval");
                        if(calObject.has("noofadvinst"))
                        	noofadvinst = calObject.getString("noofadvinst");
                        if(calObject.has("applyat"))
                        	applyat = calObject.getString("applyat");
                        if(calObject.has("balloonvalper"))
                        	balloonValPer = calObject.getString("balloonvalper");
                        if(calObject.has("cydate"))
                        	cydate = calObject.getString("cydate");
                        if(calObject.has("smamorttenor"))
							amortTenor = calObject.getString("smamorttenor"); 
                    }
                }
            }
        }

        // Each branch returns, so at most one runs; a validation error returns before any
        // calculation starts.
        if("EMI".equals(idfcFlag)){
        	// A non-null result from ValidateData is taken as the error message, so the first
        	// failing input is reported and later checks are skipped.
        	String error = ValidateData.validateNumeric("Loan Amount", loanAmount, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	error = ValidateData.validateNumeric("Tenor", tenor, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	error = ValidateData.validateDouble("Customer rate", customerRate, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	JSONObject resJson = successMsg(tabid, tabseq, subtabid);
        	// The only fields part of the selector's result reaches the response, with no AMORT.
        	// The skip/step lists and step values are passed as null.
        	HashMap amortObject = amort.getAmortObjecttoJSON((HashMap) IMobilityUtil.getMapForAmort(tenor,
        			loanAmount, customerRate, 12, idfcFlag, repayvar, skipinitial, null, null, skippaytype, null, balloonval, ballonbasis, balloonValPer,
        			applyat, noofadvinst, stpbasis, steppaytype, skipinitial1, repayvar1, cydate, emiamt));
        	resJson.put("fields", getJsonFromMap((Map) conversion.getSelectedAmortRows(amortObject,
        			loanAmount, tenor, customerRate, rates, tenors, idfcFlag).get("fields")));
        	return resJson.toString();
        }

        if("FTHL".equals(idfcFlag)){
        	// Rates and tenors come from the request's grid sub tabs, not from the method
        	// arguments.
        	List<String> fixedRates = rateList(requestJsonObj, repayvar);
        	List<String> fixedTenors = tenorList(requestJsonObj, repayvar);
        	String error = ValidateData.validateNumeric("Loan Amount", loanAmount, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	error = ValidateData.validateNumeric("Tenor", tenor, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	error = ValidateData.validateDouble("Customer rate", customerRate, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	JSONObject resJson = successMsg(tabid, tabseq, subtabid);
        	HashMap amortObject = amort.getAmortObjecttoJSON((HashMap) IMobilityUtil.getMapForAmort(tenor,
        			loanAmount, customerRate, 12, idfcFlag, repayvar, skipinitial, null, null, skippaytype, null, balloonval, ballonbasis, balloonValPer,
        			applyat, noofadvinst, stpbasis, steppaytype, skipinitial1, repayvar1, cydate, emiamt));
        	// Parsing follows validation. Unlike conversion.getSelectedAmortRows, this selector
        	// takes tenors before rates.
        	Map<String, Object> selectedRows = fixedTenorCalculation.getSelectedAmortRows(amortObject,
        			Double.parseDouble(loanAmount), Double.parseDouble(customerRate), fixedTenors, fixedRates,
        			Integer.parseInt(tenor));
        	resJson.put("fields", getJsonFromMap((Map) selectedRows.get("fields")));
        	resJson.put("AMORT", selectedRows.get("AMORT"));
        	return resJson.toString();
        }

        // The tenor is not validated in this branch. Any exception here, from a parse or from the
        // calculators, becomes the "EMI Amount should be increase" failure in the catch.
        if("TNTCAL".equals(idfcFlag)){
        	List<String> fixedRates = rateList(requestJsonObj, repayvar);
        	List<String> fixedTenors = tenorList(requestJsonObj, repayvar);
        	String error = ValidateData.validateNumeric("Loan Amount", loanAmount, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	error = ValidateData.validateDouble("Customer rate", customerRate, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	error = ValidateData.validateNumeric("EMI Amount", emiamt, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	// The values are compared as whole numbers: an EMI of 60000 on a loan of 50000 is
        	// refused, while equal amounts pass. Text with a decimal point would make parseLong
        	// throw and land in the catch.
        	if(Long.parseLong(emiamt) > Long.parseLong(loanAmount)){
        		return displayErrorMsg(" EMI Amount can not greater than Loan Amount");
        	}
        	JSONObject resJson = successMsg(tabid, tabseq, subtabid);
        	HashMap<String, Object> mapForAmort = (HashMap) IMobilityUtil.getMapForAmort(tenor,
        			loanAmount, customerRate, 12, idfcFlag, repayvar, skipinitial, null, null, skippaytype, null, balloonval, ballonbasis, balloonValPer,
        			applyat, noofadvinst, stpbasis, steppaytype, skipinitial1, repayvar1, cydate, emiamt);
        	// the tenor is derived from the EMI amount
        	String calculatedTenor = amort.getAmortTenor(covertToXML(mapForAmort));
        	// mapForAmort, built with the request tenor, feeds both the XML for getAmortTenor and
        	// the schedule. The response fields come only from calculatedTenor through
        	// ConversionStringUtil.getTenor; from the selector, only AMORT is kept.
        	Map<String, Object> selectedRows = conversion.getSelectedAmortRows(amort.getAmortObjecttoJSON(mapForAmort),
        			loanAmount, tenor, customerRate, fixedRates, fixedTenors, idfcFlag);
        	resJson.put("fields", getJsonFromMap(ConversionStringUtil.getTenor(calculatedTenor)));
        	resJson.put("AMORT", selectedRows.get("AMORT"));
        	return resJson.toString();
        }

        if("INCOME".equals(idfcFlag)){
        	// segment is optional in the request and keeps its empty default when absent, so this
        	// check catches a missing category.
        	if(segment.isEmpty()){
        		return displayErrorMsg("Select Customer Category");
        	}
        	String error = ValidateData.validateNumeric("Tenor", tenor, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	error = ValidateData.validateDouble("Customer rate", customerRate, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	error = ValidateData.validateNumeric("Net Monthly Income", netmincome, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	error = ValidateData.validateNumeric("EMI commitment", emicommitment, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	error = ValidateData.validateNumeric("DB Rate", dbrrate, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	// An empty or zero commitment gets "Enter EmiCommitment.", and income not above the
        	// commitment gets the income message. With income 50000 and commitment 10000 the
        	// calculation runs; with 10000 and 10000 it does not.
        	if(!emicommitment.isEmpty() && Double.parseDouble(emicommitment) != 0.0){
        		if(Double.parseDouble(netmincome) > Double.parseDouble(emicommitment)){
        			// netmotherincome and overdrfannualincome are parsed without validation. An
        			// empty value throws NumberFormatException, which the catch turns into an
        			// empty response.
        			this.newloanAmount = newloanamount.calLoanAmount(Double.parseDouble(tenor),
        					Double.parseDouble(customerRate), segment,
        					Double.parseDouble(dbrrate),
        					Double.parseDouble(emicommitment),
        					Double.parseDouble(netmincome),
        					Double.parseDouble(netmotherincome),
        					Double.parseDouble(overdrfannualincome));
        			// Adds both incomes; 50000 and 20000 give "70000".
        			totalnetmonthlyincome = numberToTextFormat(Double.parseDouble(netmincome)
        					+ Double.parseDouble(netmotherincome));
        			// Computes the payment for a fixed principal of 100000 at the same tenor and
        			// rate. It is reported as perlkemi after Utils.round with two places; the real
        			// EMI on the computed loan follows.
        			monthlyPayment1 = newloanamount.CalculateMonthlyPayment(100000.0,
        					Double.parseDouble(tenor),
        					Double.parseDouble(customerRate));
        			emi = calloan.calcEmi(Double.parseDouble(this.newloanAmount),
        					Double.parseDouble(customerRate),
        					Double.parseDouble(tenor));
        			// The schedule uses the computed loan amount, but the row selector still gets
        			// the requested loanAmount. Five of the returned fields are then overwritten
        			// below.
        			HashMap<String, Object> mapForAmort = (HashMap) IMobilityUtil.getMapForAmort(tenor,
        					this.newloanAmount, customerRate, 12, idfcFlag, repayvar, skipinitial,
        					null, null, skippaytype, null, balloonval, ballonbasis, balloonValPer, applyat,
        					noofadvinst, stpbasis, steppaytype, skipinitial1, repayvar1, cydate, emiamt);
        			HashMap amortObject = amort.getAmortObjecttoJSON(mapForAmort);
        			Map fields = (Map) conversion.getSelectedAmortRows(amortObject,
        					loanAmount, tenor, customerRate, rates, tenors, idfcFlag)
        					.get("fields");
        			fields.put("emi", emi);
        			fields.put("totincome", totalnetmonthlyincome);
        			// elgncome gets the same EMI text as emi.
        			fields.put("elgncome", emi);
        			fields.put("perlkemi", String.valueOf(Utils.round(monthlyPayment1, 2)));
        			JSONObject resJson = successMsg(tabid, tabseq, subtabid);
        			// Rounds to the nearest whole number through Math.round, so 2500000.6 gives
        			// "2500001".
        			fields.put("maxloan", String.valueOf(Math.round(Double.parseDouble(this.newloanAmount))));
        			resJson.put("fields", getJsonFromMap(fields));
        			return resJson.toString();
        		}
        		return displayErrorMsg("Enter NetMonthly Income must be graterthan Emi Commitment amount");
        	}
        	return displayErrorMsg("Enter EmiCommitment.");
        }

        if("BHL".equals(idfcFlag)){
        	String error = ValidateData.validateNumeric("Loan Amount", loanAmount, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	error = ValidateData.validateNumeric("Tenor", tenor, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	error = ValidateData.validateDouble("Customer rate", customerRate, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	// A loan amount of zero stops here with the "Loan Amount is required" message.
        	if(!loanAmount.isEmpty() && Double.parseDouble(loanAmount) != 0.0){
        		Map<String, Object> selectedRows = conversion.getSelectedAmortRows(amort.getAmortObjecttoJSON((HashMap) IMobilityUtil.getMapForAmort(tenor,
        				loanAmount, customerRate, 12, idfcFlag, repayvar, skipinitial, null, null,
        				skippaytype, null, balloonval, ballonbasis, balloonValPer, applyat, noofadvinst, stpbasis,
        				steppaytype, skipinitial1, repayvar1, cydate, emiamt)), loanAmount,
        				tenor, customerRate, rates, tenors, idfcFlag);
        		JSONObject resJson = successMsg(tabid, tabseq, subtabid);
        		resJson.put("fields", getJsonFromMap((Map) selectedRows.get("fields")));
        		resJson.put("AMORT", selectedRows.get("AMORT"));
        		return resJson.toString();
        	}
        	return displayErrorMsg("Loan Amount is required");
        }

        if("PRMOR".equals(idfcFlag)){
        	// emicommitment, netmotherincome and overdrfannualincome are not validated in this
        	// branch, yet all three are parsed below. An empty one ends in the catch with an empty
        	// response.
        	String error = ValidateData.validateNumeric("Tenor", tenor, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	error = ValidateData.validateDouble("Customer rate", customerRate, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	error = ValidateData.validateNumeric("DB Rate", dbrrate, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	error = ValidateData.validateNumeric("Net Monthly Income", netmincome, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	error = ValidateData.validateNumeric(" Expected increment", skipratemor, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	// Runs before the repayvar1 check, and skipinitial1 must parse as an integer. With
        	// tenor 240, a moratorium of 250 is refused while 240 passes.
        	if(Integer.parseInt(skipinitial1) > Integer.parseInt(tenor)){
        		return displayErrorMsg("Moratorium Period(Months) cannot be greater than Tenor Value");
        	}
        	// Only SKIP with a non-zero moratorium calculates. Any other repayvar1 gets the SKIP
        	// message, and a zero moratorium gets the moratorium message.
        	if("SKIP".equals(repayvar1)){
        		if(Integer.parseInt(skipinitial1) != 0){
        			Map<String, String> loanDetails = pmrCalculattions.calLoanAmount(Double.parseDouble(tenor),
        					Double.parseDouble(customerRate),
        					Double.parseDouble(skipinitial1),
        					Double.parseDouble(dbrrate),
        					Double.parseDouble(emicommitment),
        					Double.parseDouble(netmincome),
        					Double.parseDouble(netmotherincome),
        					Double.parseDouble(overdrfannualincome),
        					Double.parseDouble(skipratemor));
        			// These keys must match what pmrCalculattions puts in its map. A missing
        			// EGILOAMT makes Double.parseDouble(null) throw NullPointerException below.
        			this.newloanAmount = loanDetails.get("EGILOAMT");
        			netegincome = loanDetails.get("NETEGINCOME");
        			incomeaftermorp = loanDetails.get("INCOMEATERMORT");
        			// tenor left after the moratorium period
        			pmtenor = String.valueOf(Integer.parseInt(tenor) - Integer.parseInt(skipinitial1));
        			// The EMI is spread over the remaining months only; tenor 240 with a
        			// moratorium of 12 gives 228 repayment months.
        			emi1 = calloan.calcEmi(Double.parseDouble(this.newloanAmount),
        					Double.parseDouble(customerRate),
        					Double.parseDouble(pmtenor));
        			// As in INCOME, the schedule is built on the computed amount while the
        			// selector receives the requested loanAmount.
        			Map<String, Object> selectedRows = conversion.getSelectedAmortRows(amort.getAmortObjecttoJSON((HashMap) IMobilityUtil.getMapForAmort(tenor,
        					this.newloanAmount, customerRate, 12, idfcFlag, repayvar,
        					skipinitial, null, null, skippaytype, null, balloonval, ballonbasis, balloonValPer,
        					applyat, noofadvinst, stpbasis, steppaytype, skipinitial1, repayvar1,
        					cydate, emiamt)), loanAmount, tenor, customerRate, rates, tenors,
        					idfcFlag);
        			JSONObject resJson = successMsg(tabid, tabseq, subtabid);
        			Map fields = (Map) selectedRows.get("fields");
        			fields.put("emi", emi1);
        			fields.put("pmtenor", pmtenor);
        			fields.put("maxloangiven", String.valueOf(Math.round(Double.parseDouble(this.newloanAmount))));
        			resJson.put("fields", getJsonFromMap(fields));
        			resJson.put("AMORT", selectedRows.get("AMORT"));
        			return resJson.toString();
        		}
        		return displayErrorMsg("Enter Moratorium period (Months)");
        	}
        	return displayErrorMsg("select Repayment varitation SKIP");
        }

        // AmortTab validates smamorttenor instead of smtenor, and it also requires cydate.
        if("AmortTab".equals(idfcFlag)){
        	String error = ValidateData.validateNumeric("Loan Amount", loanAmount, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	error = ValidateData.validateNumeric("Tenor", amortTenor, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	error = ValidateData.validateDouble("Customer rate", customerRate, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	error = ValidateData.validateNumeric("Cycle Date  ", cydate, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	// amortisation tenor is given in years
        	String amortTenorMonths = String.valueOf(Integer.parseInt(amortTenor) * 12);
        	// Everything downstream gets the month count: 20 years becomes "240", which is also
        	// reported as pmtenor and actualpayments.
        	HashMap<String, Object> mapForAmort = (HashMap) IMobilityUtil.getMapForAmort(amortTenorMonths,
        			loanAmount, customerRate, 12, idfcFlag, repayvar, skipinitial, null, null,
        			skippaytype, null, balloonval, ballonbasis, balloonValPer, applyat, noofadvinst, stpbasis,
        			steppaytype, skipinitial1, repayvar1, cydate, emiamt);
        	Map<String, Object> selectedRows = conversion.getSelectedAmortRows(amort.getAmortObjecttoJSON(mapForAmort),
        			loanAmount, amortTenorMonths, customerRate, rates, tenors, idfcFlag);
        	JSONObject resJson = successMsg(tabid, tabseq, subtabid);
        	Map fields = (Map) selectedRows.get("fields");
        	// The reported loanamount is read back from the P entry of the map that getMapForAmort
        	// built.
        	loanAmount1 = (String) mapForAmort.get("P");
        	totalintrpaid = (String) fields.get("totinterest");
        	// Gives total interest as a percentage of the requested loan: 1200000 on 1000000 gives
        	// "120", and 333333 on 1000000 gives "33.33". A missing totinterest makes parseDouble
        	// throw, and a zero loan makes the quotient infinite or NaN.
        	totalintr = numberToTextFormat(Double.parseDouble(totalintrpaid) / Double.parseDouble(loanAmount) * 100.0);
        	fields.put("pmtenor", amortTenorMonths);
        	fields.put("totinterestpaid", totalintr);
        	fields.put("loanamount", loanAmount1);
        	fields.put("actualpayments", amortTenorMonths);
        	resJson.put("fields", getJsonFromMap(fields));
        	resJson.put("AMORT", selectedRows.get("AMORT"));
        	return resJson.toString();
        }

        // repayvar selects the list arguments: SKIP uses the skip lists, while STEP, BALLOON and
        // ADVANCE use the step lists and setpValue. A repayvar matching none of the four falls
        // through to the empty result.
        if("REPYVAR".equals(idfcFlag)){
        	String error = ValidateData.validateNumeric("Loan Amount", loanAmount, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	error = ValidateData.validateNumeric("Tenor", tenor, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	error = ValidateData.validateDouble("Customer rate", customerRate, true);
        	if(error != null){
        		return displayErrorMsg(error);
        	}
        	if("SKIP".equals(repayvar)){
        		// The same skip lists go into the amortisation map and to the row selector, and
        		// null takes the place of the step values.
        		Map<String, Object> selectedRows = conversion.getSelectedAmortRows(amort.getAmortObjecttoJSON((HashMap) IMobilityUtil.getMapForAmort(tenor,
        				loanAmount, customerRate, 12, idfcFlag, repayvar, skipinitial, lstSkipRates, lstSkipTenors,
        				skippaytype, null, balloonval, ballonbasis, balloonValPer, applyat, noofadvinst, stpbasis,
        				steppaytype, skipinitial1, repayvar1, cydate, emiamt)), loanAmount,
        				tenor, customerRate, lstSkipRates, lstSkipTenors, idfcFlag);
        		JSONObject resJson = successMsg(tabid, tabseq, subtabid);
        		resJson.put("fields", getJsonFromMap((Map) selectedRows.get("fields")));
        		resJson.put("AMORT", selectedRows.get("AMORT"));
        		return resJson.toString();
        	}
        	// The step lists and setpValue go into the map and to the selector; BALLOON and
        	// ADVANCE below make the identical call and differ only in their checks.
        	if("STEP".equals(repayvar)){
        		Map<String, Object> selectedRows = conversion.getSelectedAmortRows(amort.getAmortObjecttoJSON((HashMap) IMobilityUtil.getMapForAmort(tenor,
        				loanAmount, customerRate, 12, idfcFlag, repayvar, skipinitial, lstStepRates, lstStepTenors,
        				skippaytype, setpValue, balloonval, ballonbasis, balloonValPer, applyat, noofadvinst, stpbasis,
        				steppaytype, skipinitial1, repayvar1, cydate, emiamt)), loanAmount,
        				tenor, customerRate, lstStepRates, lstStepTenors, idfcFlag);
        		JSONObject resJson = successMsg(tabid, tabseq, subtabid);
        		resJson.put("fields", getJsonFromMap((Map) selectedRows.get("fields")));
        		resJson.put("AMORT", selectedRows.get("AMORT"));
        		return resJson.toString();
        	}
        	if("BALLOON".equals(repayvar)){
        		// BALLOON also needs a valid balloon value and a non-empty basis; balloonvalper is
        		// passed on unchecked.
        		error = ValidateData.validateNumeric(" Balloon Value ", balloonval, true);
        		if(error != null){
        			return displayErrorMsg(error);
        		}
        		if(ballonbasis.isEmpty()){
        			return displayErrorMsg("Ballon Basis is required");
        		}
        		Map<String, Object> selectedRows = conversion.getSelectedAmortRows(amort.getAmortObjecttoJSON((HashMap) IMobilityUtil.getMapForAmort(tenor,
        				loanAmount, customerRate, 12, idfcFlag, repayvar, skipinitial, lstStepRates, lstStepTenors,
        				skippaytype, setpValue, balloonval, ballonbasis, balloonValPer, applyat, noofadvinst, stpbasis,
        				steppaytype, skipinitial1, repayvar1, cydate, emiamt)), loanAmount,
        				tenor, customerRate, lstStepRates, lstStepTenors, idfcFlag);
        		JSONObject resJson = successMsg(tabid, tabseq, subtabid);
        		resJson.put("fields", getJsonFromMap((Map) selectedRows.get("fields")));
        		resJson.put("AMORT", selectedRows.get("AMORT"));
        		return resJson.toString();
        	}
        	if("ADVANCE".equals(repayvar)){
        		// Only checks that noofadvinst is non-empty; any numeric handling is left to the
        		// calculators.
        		if(noofadvinst.isEmpty()){
        			return displayErrorMsg("No .of Advance installments is required");
        		}
        		Map<String, Object> selectedRows = conversion.getSelectedAmortRows(amort.getAmortObjecttoJSON((HashMap) IMobilityUtil.getMapForAmort(tenor,
        				loanAmount, customerRate, 12, idfcFlag, repayvar, skipinitial, lstStepRates, lstStepTenors,
        				skippaytype, setpValue, balloonval, ballonbasis, balloonValPer, applyat, noofadvinst, stpbasis,
        				steppaytype, skipinitial1, repayvar1, cydate, emiamt)), loanAmount,
        				tenor, customerRate, lstStepRates, lstStepTenors, idfcFlag);
        		JSONObject resJson = successMsg(tabid, tabseq, subtabid);
        		resJson.put("fields", getJsonFromMap((Map) selectedRows.get("fields")));
        		resJson.put("AMORT", selectedRows.get("AMORT"));
        		return resJson.toString();
        	}
        }
        // Reached only when idfcflag names no branch, or when REPYVAR gets an unknown repayvar, so
        // the empty string is returned.
        return result;
}catch (Exception e) {
  // Only TNTCAL turns an exception into failure JSON. Every other failure, including a missing
  // required key, prints the stack trace and returns the empty string.
  result = "TNTCAL".equals(idfcFlag) ? displayErrorMsg("EMI Amount should be increase") : result;
  e.printStackTrace();
  return result;
  }
}

/**
 * Builds XML text from an amortisation map: {P=100000} gives the declaration followed by
 * <root><P>100000</P></root>. A Map value must be a LinkedHashMap whose values are Maps as well,
 * otherwise the casts throw ClassCastException; {S={1={R=8.5}}} gives <S><1><R>8.5</R></1></S>.
 * Top-level order follows the input's iteration order, and a null value is written as the text
 * null.
 */
public static String covertToXML(HashMap<String, Object> input) {
        StringBuilder builder = new StringBuilder();
        builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        builder.append("<");
        builder.append("root");
        builder.append(">");
        LinkedHashMap<String,Object> temp;
        for (Map.Entry<String, Object> entryMap : input.entrySet()) {
                       builder.append("<");
                       builder.append(entryMap.getKey());
                       builder.append(">");
            // Only Map values get child elements; any other value, including a List, is appended
            // as its toString text.
            if(entryMap.getValue() instanceof Map){
                temp = (LinkedHashMap<String,Object>)entryMap.getValue();
                for (Map.Entry<String, Object> entry : temp.entrySet()) {
                        builder.append("<");
                        builder.append(entry.getKey());
                        builder.append(">");
                          Set set1 = ((Map) entry.getValue()).entrySet();
                            Iterator it1 = set1.iterator();
                            while (it1.hasNext()) {
                            Map.Entry<String, String> entry1 = (Map.Entry<String, String>)it1.next();
                              builder.append("<");
                                builder.append(entry1.getKey());
                                builder.append(">");
                                builder.append(entry1.getValue());
                                builder.append("</");
                                builder.append(entry1.getKey());
                                builder.append(">");                              
                            }
                          
                        builder.append("</");
                        builder.append(entry.getKey());
                        builder.append(">");
                }
                               
               }else{
                       builder.append(entryMap.getValue());
               }
               builder.append("</");
               builder.append(entryMap.getKey());
               builder.append(">");
       }
        builder.append("</");
        builder.append("root");
        builder.append(">");
        return builder.toString();
 }
 

/**
 * Copies a result map into a JSONObject, recursing into every value that is itself a Map, so
 * nested maps become nested objects; all other values are put as they are. The String value type
 * is not enforced at runtime, because callers pass raw Map casts. A null value leaves its key out,
 * since org.json's put removes the key for null.
 */
public JSONObject getJsonFromMap(Map<String,String> map) throws JSONException {
    JSONObject jsonData = new JSONObject();
    for (String key : map.keySet()) {
            Object value = map.get(key);
            if (value instanceof Map<?, ?>) {
                    value = getJsonFromMap((Map<String, String>) value);  
            }
            jsonData.put(key, value);
    }
    return jsonData;
}

/**
 * Gives at most two decimals, no grouping and no trailing zeros: 1234.5 gives "1234.5", 1234.567
 * gives "1234.57" and 100.0 gives "100". Rounding is half-even, and the decimal mark is always
 * '.'.
 */
public String numberToTextFormat(double assetCost){
    DecimalFormat df = new DecimalFormat("###########.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
    return df.format(assetCost);
}

   /**
    * Failure responses carry result failure, an empty errorCode and the message, with none of the
    * tab ids that successMsg adds.
    */
   public String displayErrorMsg(String msg){	
    	JSONObject errorJson = new JSONObject();
    	errorJson.put("result", "failure");
    	errorJson.put("errorCode", "");
    	errorJson.put("errorMsg", msg);
    	return errorJson.toString();
    }
    
    /**
     * Returns the object rather than text so that each branch can add fields and AMORT before
     * calling toString. The sequence goes out under tab_seq and the sub tab id under child_tabid.
     */
    public JSONObject successMsg(String tabid, String tab_seq, String subTabId){
    	JSONObject resJson = new JSONObject();
    	resJson.put("result", "success");
    	resJson.put("tabid", tabid);
    	resJson.put("tab_seq", tab_seq);
    	resJson.put("child_tabid", subTabId);
    	return resJson;
    }

    
	/**
	 * Returns the rates of every FixedRateTenor sub tab, ordered by subtabseq; a repeated
	 * subtabseq keeps the rate read last. A missing rate key throws JSONException, and a
	 * non-numeric rate throws NumberFormatException further down.
	 */
	public List<String> rateList(JSONObject rateJsonObj,String repayvar) {

        List<String> rateInStringList = new ArrayList<String>();
        SortedSet<String> rateValue = new TreeSet<String>();
        List<Float> rateInSfloat = new ArrayList<Float>();
        HashMap<String, String> hmaptemp1 = new HashMap<String, String>();
        
        JSONArray inputJarray = rateJsonObj.getJSONArray("applications");
        for (int i = 0; i < inputJarray.length(); i++) {
        	            JSONObject jsonObject = inputJarray.getJSONObject(i);
            JSONArray tabsArray = jsonObject.getJSONArray("tabs");
            for (int j = 0; j < tabsArray.length(); j++) {
                JSONObject tabsObject = tabsArray.getJSONObject(j);
                JSONArray subtabArray = tabsObject.getJSONArray("subtabs");
                for (int k = 0; k < subtabArray.length(); k++) {
                    JSONObject subtabsObject = subtabArray.getJSONObject(k);

                    if (subtabsObject.getString("subtabid").equals("FixedRateTenor")) {                        


                        JSONObject fixedRateObject = subtabsObject.getJSONObject("fields");
                        rateValue.add(fixedRateObject.getString("rate"));
                        hmaptemp1.put(subtabsObject.getString("subtabseq"), fixedRateObject.getString("rate"));

                    
                    }else if (subtabsObject.getString("subtabid").equals("grdskipdtls")) {
                    	
                        JSONObject fixedRateObject = subtabsObject.getJSONObject("fields");
                        if("SKIP".equals(repayvar))
                        {
                        	rateValue.add(fixedRateObject.getString("skpfrom"));
                        }
                    }                    
                    else if (subtabsObject.getString("subtabid").equals("grdsteppaydtls")) {
                    	
                        JSONObject fixedRateObject = subtabsObject.getJSONObject("fields");
                        if("STEP".equals(repayvar))
                        {
                        	rateValue.add(fixedRateObject.getString("stpfrom"));
                        }
                        }                    

                }

            }

           

        }

        // rates ordered by sub tab sequence
        Map<String, String> map2 = new TreeMap<String, String>(new Comparator<String>() {
            // Sequences that are whole numbers compare numerically, so "2" sorts before "10",
            // where text order would put "10" first. Equal numbers with different text, such as
            // "01" and "1", fall back to text order, so neither replaces the other in the TreeMap.
            public int compare(String a, String b) {
                try {
                    int c = Long.compare(Long.parseLong(a), Long.parseLong(b));
                    if (c != 0) {
                        return c;
                    }
                } catch (NumberFormatException e) {
                    // sequences that are not whole numbers keep text order
                }
                return a.compareTo(b);
            }
        });
        map2.putAll(hmaptemp1);

        for (Map.Entry<String,String> entry : map2.entrySet()) {

            // The round trip through Float normalises the text: "8.50" gives "8.5", and "9" gives
            // "9.0".
            rateInSfloat.add(Float.parseFloat(entry.getValue()));

        }

                for (Float entry : rateInSfloat) {

                    rateInStringList.add(String.valueOf(entry));

                }

                return rateInStringList;

        }

                      

        /**
         * Collects FixedRateTenor tenors, plus skpto for SKIP and stpto for STEP, into a TreeSet,
         * so the result is ascending with no repeats: 60, 12 and 60 give ["12","60"]. A
         * non-integer tenor throws NumberFormatException. rateList keeps sub tab order and
         * repeats, so the two lists match by index only when tenors rise with subtabseq and never
         * repeat.
         */
        public List<String> tenorList(JSONObject tenorJsonObj,String repayvar) {

                List<String> tenorInString = new ArrayList<String>();

                SortedSet<Integer> tenorValue = new TreeSet<Integer>();

                JSONArray inputJarray = tenorJsonObj.getJSONArray("applications");
                for (int i = 0; i < inputJarray.length(); i++) {
        	            JSONObject jsonObject = inputJarray.getJSONObject(i);
            JSONArray tabsArray = jsonObject.getJSONArray("tabs");
            for (int j = 0; j < tabsArray.length(); j++) {
                JSONObject tabsObject = tabsArray.getJSONObject(j);
                JSONArray subtabArray = tabsObject.getJSONArray("subtabs");

                for (int k = 0; k < subtabArray.length(); k++) {
                    JSONObject subtabsObject = subtabArray.getJSONObject(k);

                    if (subtabsObject.getString("subtabid").equals("FixedRateTenor")) {
                    	
                    	JSONObject fixedRateObject = subtabsObject.getJSONObject("fields");
                    	
                    	tenorValue.add(Integer.parseInt(fixedRateObject.getString("tenor")));
                    
                    }else if (subtabsObject.getString("subtabid").equals("grdskipdtls")) {
                    	
                        JSONObject fixedRateObject = subtabsObject.getJSONObject("fields");
                        if("SKIP".equals(repayvar))
                        {
                        	tenorValue.add(Integer.parseInt(fixedRateObject.getString("skpto")));
                        }
                        }
                    else if (subtabsObject.getString("subtabid").equals("grdsteppaydtls")) {
                    	
                        JSONObject fixedRateObject = subtabsObject.getJSONObject("fields");
                        if("STEP".equals(repayvar))
                        {
                        	tenorValue.add(Integer.parseInt(fixedRateObject.getString("stpto")));
                        }
                        }
                   }

                }

        }                 

                 for (Integer entry : tenorValue) {

                   tenorInString.add(String.valueOf(entry));
                   
                 }

                return tenorInString;

        }

	/**
	 * Parses the request text and returns the stpvalue of each grdsteppaydtls sub tab in document
	 * order, with repeats kept. A step sub tab without stpvalue throws JSONException out of the
	 * method, since nothing here catches it.
	 */
	public List<String> setpValueList(String requestJson, String repayvar) {        
		JSONObject inputJson = new JSONObject(requestJson);

			List<String> stepvalue = new ArrayList<String>();

            JSONArray inputJarray = inputJson.getJSONArray("applications");
			for (int i = 0; i < inputJarray.length(); i++) {	
			JSONArray tabsArray = inputJarray.getJSONObject(i).getJSONArray("tabs");	
				for (int j = 0; j < tabsArray.length(); j++) {
				JSONArray subtabArray = tabsArray.getJSONObject(j).getJSONArray("subtabs");
				    for (int k = 0; k < subtabArray.length(); k++) {
						JSONObject subtabsObject = subtabArray.getJSONObject(k);
							if (subtabsObject.getString("subtabid").equals("grdsteppaydtls")) {
							JSONObject steppay = subtabsObject.getJSONObject("fields");
							stepvalue.add(steppay.getString("stpvalue"));
							}
				   }

                }

            }
            return stepvalue;
    }
}
