/*
 * Holds EMI arithmetic. calcEmi gives the level payment for an amount, annual rate and tenor. The
 * calcEmiAllMonths variants step a balance month by month with a fixed EMI, returning the closing
 * balance or the number of months until it is cleared. calcEmiAllMonths11 adds to totinterest and
 * totAmt without resetting them, so a reused instance carries totals across calls.
 */
package com.evveza.core.idfc.interfaces;

import java.util.HashMap;
import java.util.Map;

public class RatesTenorLoan {
	
  String loanvalue = null;
  double totinterest = 0,totAmt = 0;
  public String calcEmi(double calMoratLoanAmnt, double newroi,
			double newTenor) {
	  
	 
		// Uses the annuity formula P·i·(1+i)^n / ((1+i)^n − 1) with a monthly i. Example: 100000
		// at 12% for 12 months gives i = 0.01 and about 8884.88, so "8885". A zero rate makes 0/0,
		// and Math.round(NaN) gives "0".
		double i = ((newroi/12)/100);
		double withoutRounded = calMoratLoanAmnt * i * Math.pow((1 + i), newTenor) / (Math.pow((1 + i), newTenor) -1);
		
		loanvalue = String.valueOf(Math.round(withoutRounded));
		return loanvalue;
  }
	
   /**
    * Each month, interest is balance × i and the rest of the EMI repays principal. Returns the
    * rounded balance left after outstandingMT months, or null when outstandingMT is below 1.
    */
   public String calcEmiAllMonths(double newloan, double newroi, double outstandingMT, double emiEachMonth) {
		
		String tenormonth = null,originalBal = null;
		double originalAmort;
		
		double i = ((newroi/12)/100);
		
		double	totAmort = Math.round(((emiEachMonth * outstandingMT)- (newloan)));
		
		double totAmortParse = Double.parseDouble("" + totAmort);
		double outstandingMTParse = Double.parseDouble("" + outstandingMT);
		
		double perMonthAmort = Math.round((totAmortParse / outstandingMTParse));
		
		for(double lc = 1; lc <= outstandingMT; lc++) {
			originalBal = String.valueOf((Math.round(newloan)));
			originalAmort = (emiEachMonth - newloan * i);
			newloan = newloan - originalAmort;
			tenormonth = String.valueOf((Math.round(newloan)));
		}
		
		return tenormonth;
	  }
	   
	  public String calcEmiAllMonths1(double newloan, double newroi, double outstandingMT, double emiEachMonth) {
			
			double originalAmort;
			int tenorMonthInt=Integer.MIN_VALUE;
			double i = ((newroi/12)/100);
					
			double	totAmort = Math.round(((emiEachMonth * outstandingMT)- (newloan)));
			
			double totAmortParse = Double.parseDouble("" + totAmort);
			double outstandingMTParse = Double.parseDouble("" + outstandingMT);
			
			double perMonthAmort = Math.round((totAmortParse / outstandingMTParse));
			
			for(double lc = 1; lc <= outstandingMT; lc++) {
				originalAmort = (emiEachMonth - newloan * i);
				newloan = newloan - originalAmort;
				// Tracks the last month that still has a positive balance, and the +1 below turns
				// it into the month that clears it. Example: 1000 at 0% with EMI 400 over 5 months
				// leaves 600, 200, −200, so the result is 3. If month 1 already clears the
				// balance, the result is Integer.MIN_VALUE + 1.
				if(newloan > 0 && (lc > tenorMonthInt)){
					tenorMonthInt = (int)lc;
				}
			
			}
		
			tenorMonthInt+=1;
		
			
			return String.valueOf(tenorMonthInt);
		  }
	  
   /**
    * Computes the same month count as calcEmiAllMonths1. Over all outstandingMT months it also
    * adds each month's interest, rounded to two decimals, and the full EMI to the totals, which
    * are then rounded to whole numbers.
    */
   public Map<String,String> calcEmiAllMonths11(double newloan, double newroi, double outstandingMT, double emiEachMonth) {
		
		String originalBal = null;
		Map<String,String> newTenorInfo = new HashMap<String,String>();
		double originalAmort;
	    int tenorMonthInt=Integer.MIN_VALUE; 
		double i = ((newroi/12)/100);
		
		double	totAmort = Math.round(((emiEachMonth * outstandingMT)- (newloan)));
		
		double totAmortParse = Double.parseDouble("" + totAmort);
		double outstandingMTParse = Double.parseDouble("" + outstandingMT);
		
		double perMonthAmort = Math.round((totAmortParse / outstandingMTParse));
    
		for(double lc = 1; lc <= outstandingMT; lc++) {
			originalBal = String.valueOf((Math.round(newloan)));
			double newint =  newloan * i;
			originalAmort = (emiEachMonth - newint);
			newloan = newloan - originalAmort;
			totinterest += Utils.round(newint, 2);
			
			double newsumofEMI =  emiEachMonth;
			totAmt+= newsumofEMI;
			
			if(newloan > 0 && (lc > tenorMonthInt)){
				tenorMonthInt = (int)lc;
			}
		}

			tenorMonthInt+=1;
		
			newTenorInfo.put("newtenor", String.valueOf(tenorMonthInt));
			newTenorInfo.put("totintr", String.valueOf(Math.round(totinterest)));
			newTenorInfo.put("totAmount", String.valueOf(Math.round(totAmt)));
			
		return newTenorInfo;
	}
	  

}
