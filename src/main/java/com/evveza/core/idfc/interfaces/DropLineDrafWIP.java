/*
 * Works out how large a loan a monthly income can support, and splits the first instalment into
 * interest and principal. calLoanAmount takes the disposable EMI as foir percent of total income,
 * less other expenses and a twelfth of the overdraft. It divides that EMI by the EMI on 100000
 * from CalculateMonthlyPayment to size the loan, then scales the EMI by the first month's interest
 * share to give a second eligible amount. Results go into a string map and also stay in instance
 * fields, which each call overwrites.
 */
package com.evveza.core.idfc.interfaces;

import java.util.HashMap;
import java.util.Map;

public class DropLineDrafWIP{
	

	double monthlyemi=0, monthlyPayment=0, finalsalincome=0, loanAmount=0, totalnetmonthlyincome=0, totoverdrfannualincome=0,interestMonthly=0;
	double firstemi=0,firstmonthrate=0,finrstprinc=0,firstrateemi=0,newincomedisposal=0,perlakemi=0;
    String egincomeloan=null,loanvalue=null;
    
	/**
	 * Only "Salaried" and "Selfemployed" are handled, with the same steps; any other status
	 * returns an empty map. ratePerMonth is divided by 1200 here and in CalculateMonthlyPayment,
	 * so it is read as a yearly percentage.
	 */
	public Map<String,String> calLoanAmount(double tenor, double ratePerMonth, String chkSalStatus, double foir, double otherExpense, double ineAlloc, double othInc, double totalOverDraft) {
		Map<String,String> mpCalloanAmt=new HashMap<String, String>();
		
		if("Salaried".equals(chkSalStatus)) {
			totalnetmonthlyincome = ineAlloc+othInc;
			totoverdrfannualincome=totalOverDraft/12;
			finalsalincome = (totalnetmonthlyincome*foir)/100;
			// Example: 50000 + 10000 income at foir 50 gives 30000; less 5000 expenses and
			// 12000/12 overdraft leaves an INEMIDIS of 24000.
			monthlyemi= finalsalincome-otherExpense-totoverdrfannualincome;
			mpCalloanAmt.put("INEMIDIS", String.valueOf(Math.round(monthlyemi)));
			
			double MonthlyPaymentPerlakh=CalculateMonthlyPayment(100000, tenor, ratePerMonth);
			
			// If 100000 costs 1000 a month, an EMI of 24000 supports 2400000.
			monthlyPayment=(monthlyemi/MonthlyPaymentPerlakh)*100000;
			// loanvalue is parsed back with Double.parseDouble below, so the formatted string must
			// be a plain decimal.
			loanvalue=Utils.format(monthlyPayment,2);
			mpCalloanAmt.put("ACTLOANAMT", String.valueOf(Math.round(Double.parseDouble(loanvalue)/tenor)));
			
			
			// For 2400000 at 9 over 240 months: interest 18000, principal share 10000, firstemi
			// 28000, so the interest share firstrateemi is 64.29 percent.
			firstmonthrate=(Double.parseDouble(loanvalue)*ratePerMonth)/1200;
			finrstprinc=Double.parseDouble(loanvalue)/tenor;
			firstemi=Utils.round(firstmonthrate,2)+Utils.round(finrstprinc,2);
			firstrateemi=Utils.round(((firstmonthrate/firstemi)*100),2);
			
			mpCalloanAmt.put("FSTMONEMI", String.valueOf(Math.round(firstemi)));
			
			  newincomedisposal=monthlyemi*firstrateemi/100;
	          mpCalloanAmt.put("NEWINEMIDIS", String.valueOf(Math.round(newincomedisposal)));
	          
	         perlakemi=Utils.round(CalculateMonthlyPayment(100000, tenor, ratePerMonth),2);
	         mpCalloanAmt.put("PERLAKEMI", String.valueOf(Utils.round(perlakemi,2)));
	         
	         // EGLOANAMT is the interest-scaled EMI divided by the EMI per 100000, times 100000.
	         egincomeloan=Utils.format(newincomedisposal/perlakemi*100000,2);
	         mpCalloanAmt.put("EGLOANAMT", (egincomeloan));
			
		}
		
		else if("Selfemployed".equals(chkSalStatus)) 
		{
			totalnetmonthlyincome = ineAlloc+othInc;
			totoverdrfannualincome=totalOverDraft/12;
			finalsalincome = (totalnetmonthlyincome*foir)/100;
			monthlyemi= finalsalincome-otherExpense-totoverdrfannualincome;
			mpCalloanAmt.put("INEMIDIS", String.valueOf(Math.round(monthlyemi)));
			
			double MonthlyPaymentPerlakh=CalculateMonthlyPayment(100000, tenor, ratePerMonth);
			
			monthlyPayment=(monthlyemi/MonthlyPaymentPerlakh)*100000;
			loanvalue=Utils.format(monthlyPayment,2);
			mpCalloanAmt.put("ACTLOANAMT", String.valueOf(Math.round(Double.parseDouble(loanvalue)/tenor)));
			
			
			firstmonthrate=(Double.parseDouble(loanvalue)*ratePerMonth)/1200;
			finrstprinc=Double.parseDouble(loanvalue)/tenor;
			firstemi=Utils.round(firstmonthrate,2)+Utils.round(finrstprinc,2);
			firstrateemi=Utils.round(((firstmonthrate/firstemi)*100),2);
			
			mpCalloanAmt.put("FSTMONEMI", String.valueOf(Math.round(firstemi)));
			
			  newincomedisposal=monthlyemi*firstrateemi/100;
	          mpCalloanAmt.put("NEWINEMIDIS", String.valueOf(Math.round(newincomedisposal)));
	          
	         perlakemi=Utils.round(CalculateMonthlyPayment(100000, tenor, ratePerMonth),2);
	         mpCalloanAmt.put("PERLAKEMI", String.valueOf(Utils.round(perlakemi,2)));
	         
	         egincomeloan=Utils.format(newincomedisposal/perlakemi*100000,2);
	         mpCalloanAmt.put("EGLOANAMT", (egincomeloan));
		
		}
		return mpCalloanAmt;
	}
	
	
	private double CalculateMonthlyPayment(double disburseValue, double tenor,
			double rateApplied) {
		double monthlyPymt = 0f;
		// Uses the annuity formula P*r*(1+r)^n/((1+r)^n-1) with r as a monthly fraction. A rate of
		// zero or less falls back to flat division: 100000 over 12 months gives 8333.33. This
		// method also sets interestMonthly as a side effect.
		if (rateApplied > 0) {
			double rateApplied_ = rateApplied / 1200;
			this.interestMonthly = rateApplied_;
			monthlyPymt = disburseValue
					* ((rateApplied_ * Math.pow((1 + rateApplied_), tenor))
					/ (Math.pow((1 + rateApplied_), tenor) - 1));
		} else {
			monthlyPymt = disburseValue / tenor;
		}
		return monthlyPymt;
	}
	
}
