/*
 * Estimates an eligible loan amount from applicant incomes. calLoanAmount grows net monthly income
 * by simple interest over the moratorium, takes the FOIR share of it, and values the remaining
 * months with pV. Results go into a string map, and each call also overwrites the instance fields
 * it uses.
 */
package com.evveza.core.idfc.interfaces;

import java.util.HashMap;
import java.util.Map;

public class PMRCalculattions {


	double presentValue;
	double neteligibleincome;
	double Incomeaftermoratorium;
	double postmoratoirumperiod;
	String loanvalue = null;
	double  newIncomeaftermoratorium =0;
	

	public Map<String,String> calLoanAmount(double tenor, double IntRate, double emiMoratorium, double FOIR, double applcntnoneall, double applcntnoneearn, double applcntnotwoall, double obAnnualCurrent , double calcMoratoriumAfter){
		
		Map<String,String> returnMap = new HashMap<String,String>();
		
		neteligibleincome = (applcntnoneearn + applcntnotwoall + applcntnoneall);
		// Net income is the three incomes less one twelfth of obAnnualCurrent. Example: 30000 +
		// 20000 + 10000 − 24000/12 = 58000.
		neteligibleincome = neteligibleincome - (obAnnualCurrent/12);
		
		returnMap.put("NETEGINCOME", String.valueOf(neteligibleincome));
		
		double MIRateperMonth = ((calcMoratoriumAfter/12)/100);
		
		// Applies 1 + monthly rate × moratorium months, where calcMoratoriumAfter is an annual
		// percentage.
		newIncomeaftermoratorium = neteligibleincome * ((MIRateperMonth * emiMoratorium + 1));
		 
		long mathincome = Math.round(newIncomeaftermoratorium) ;
		returnMap.put("INCOMEATERMORT", String.valueOf(mathincome));
		
		double postmoratoirumperiod = (tenor - emiMoratorium);
		 
	 	double newIncomeNew = (newIncomeaftermoratorium) * ((FOIR/100));
	 	// The eligible amount is the present value of the FOIR share over tenor minus moratorium
	 	// months at IntRate, with two decimals.
	 	loanvalue = Utils.format(pV(newIncomeNew, IntRate, postmoratoirumperiod), Utils.PRECISION);
	 	returnMap.put("EGILOAMT", loanvalue);

	
		return returnMap;
	}
	
	public double pV(double pmt, double rate, double numberOfPayments) {
		    
			// Rate is an annual percentage. A rate of 0 gives pmt times the number of payments.
			double i = (rate / 12) / 100;
			if (i == 0) {
				return pmt * numberOfPayments;
			}
	    return pmt * ((1 - Math.pow(i + 1, -numberOfPayments)) / i);
		     
			 
	}
	
	
}
