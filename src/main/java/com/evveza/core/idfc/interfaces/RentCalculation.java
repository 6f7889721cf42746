/*
 * Computes the loan amount that a rent-based cash flow can service. rectCalculate takes
 * maxcashflow percent of the summed incomes, subtracts PROPERTYVALUE, and divides by the monthly
 * payment on 100000. METRO and NONMETRO run the same arithmetic. Any other locality returns
 * whatever netcashflowdata holds from an earlier call on this instance, or 0.0 on first use.
 */
package com.evveza.core.idfc.interfaces;

public class RentCalculation {
    double interestMonthly=0,netcashflowdata = 0;
    
    
    public String rectCalculate(String DURATNCNT,String TELRATE,String PROPERTYVALUE,String Income1,String income2,String income3,String locality,String rent,String maxcashflow ){
    	 
    if("METRO".equals(locality))
		{
    	double income4 = Double.parseDouble(Income1)+Double.parseDouble(income2);
    	double income5 = Double.parseDouble(income3)+income4;
    	double income6 = Double.parseDouble(rent)-(Double.parseDouble(Income1)*10/100);
    	double income7 = (Double.parseDouble(Income1)*50/100);
    	 
    	double income8 = getMin(new double[] {income5,income6,income7});
		
		double disburmentvalue = 100000;
    	double moth1 = Double.parseDouble(rent);
    	double rate = Double.parseDouble(TELRATE);
    	double duractcount = Double.parseDouble(DURATNCNT);

    	double monthly = CalculateMonthlyPayment(disburmentvalue, duractcount, rate);
    	 
    	// Example: incomes 50000, 0 and 0 with maxcashflow 50 and PROPERTYVALUE 5000 give 20000.
    	// At a payment of 2000 per 100000, that serves 1000000.
    	double netcashflow = ((income5 * (Double.parseDouble(maxcashflow))/100) - (Double.parseDouble(PROPERTYVALUE)));
    	 netcashflowdata = (netcashflow/monthly)*disburmentvalue;

		}else if("NONMETRO".equals(locality)){
			
			double income4 = Double.parseDouble(Income1)+Double.parseDouble(income2);
	    	double income5 = Double.parseDouble(income3)+income4;
	    	double income6 = Double.parseDouble(rent)-(Double.parseDouble(Income1)*10/100);
	    	double income7 = (Double.parseDouble(Income1)*50/100);
	    	 
	    	double income8 = getMin(new double[] {income5,income6,income7});
			
			double disburmentvalue = 100000;
			
	    	double moth1 = Double.parseDouble(rent);
	    	
	    	double rate = Double.parseDouble(TELRATE);
	    	double duractcount = Double.parseDouble(DURATNCNT);

	    	double monthly = CalculateMonthlyPayment(disburmentvalue, duractcount, rate);
	    	
	    	double netcashflow = ((income5 * (Double.parseDouble(maxcashflow))/100) - (Double.parseDouble(PROPERTYVALUE)));
	    	netcashflowdata = (netcashflow/monthly)*disburmentvalue;
			 }
	        
    	return  String.valueOf(Utils.round(netcashflowdata, Utils.PRECISION));

    }
    
    /**
     * Returns the smallest element. An empty array throws ArrayIndexOutOfBoundsException.
     */
    public static double getMin(double[] inputArray){
		double minValue = inputArray[0];
		for(int i=1;i<inputArray.length;i++){
		if(inputArray[i] < minValue){
		minValue = inputArray[i];
		}
		}
		return minValue;
	}
    
    /**
     * rate is an annual percentage, and /1200 makes it monthly. A zero or negative rate splits
     * the amount evenly, and a duration of 0 then gives Infinity. Result is rounded to two
     * decimals.
     */
    public double CalculateMonthlyPayment(double disburmentvalue, double duractcount, double rate) {
		if (rate > 0) {
		
			interestMonthly = (rate) / 1200;	
			double powerTerm = Math.pow(1 + interestMonthly, duractcount); 
			// Computes the annuity factor i(1+i)^n / ((1+i)^n − 1); times the amount, it gives the
			// level monthly payment. This call also sets the interestMonthly field.
			powerTerm = interestMonthly * powerTerm / (Math.pow(1 + interestMonthly, duractcount) - 1);
			disburmentvalue = disburmentvalue * powerTerm;
		} else {
			disburmentvalue = disburmentvalue / duractcount;
		}
		
		return Utils.round(disburmentvalue, Utils.PRECISION);
	}
}
