/*
 * Estimates how large a loan a borrower can service: a percentage of salary plus other income,
 * less existing EMIs and one twelfth of the annual overdraft interest, is the affordable EMI, and
 * dividing it by the EMI of a 100000 loan scales it to a loan amount. Intermediate results go into
 * instance fields that each call overwrites, so concurrent calls on one instance overwrite each
 * other's values.
 */
package com.evveza.core.idfc.interfaces;

public class CalculateLoanAmount {

	double firstemi;
	double monthlyemi;
	String loanvalue = null;
	double firstmonthrate;

	double monthlyPayment;
	double interestMonthly;
	String egincomeloan;
	double finrstprinc;
	double firstrateemi;
	double perlakemi;
	double loanAmount = 0.0;
	double totalnetmonthlyincome;
	double newincomedisposal;

	double totoverdrfannualincome;
	double finalsalincome;

	/**
	 * Both employment types do the same arithmetic; only the text conversion differs. Example:
	 * salary 50000, percentage 50 gives 25000, less EMIs 5000 and overdraft 12000 / 12 = 1000
	 * leaves 19000, and dividing by about 8884.88 (12% over 12 months) gives about 213846. Any
	 * other type returns the loanvalue field unchanged, null on a fresh instance.
	 */
	public String calLoanAmount(double loanTenure, double roi, String employment_type, double emiIncomePercentage, double sumExistEmi, double monthlysalary, double otherincome, double overdraftAnnualInterest) {

		if ("Salaried".equals(employment_type)) {

			totalnetmonthlyincome = monthlysalary + otherincome;
			totoverdrfannualincome = overdraftAnnualInterest / 12;
			finalsalincome = ((totalnetmonthlyincome * emiIncomePercentage) / 100);
			monthlyemi = finalsalincome - sumExistEmi - totoverdrfannualincome;
			// EMI per lakh of loan
			double pvtemp = CalculateMonthlyPayment(100000, loanTenure, roi);
			double perlakemi = monthlyemi / pvtemp;
			monthlyPayment = perlakemi * 100000;
			
			loanvalue=Utils.format(monthlyPayment, 2);

		

		} else if ("Selfemployed".equals(employment_type)) {

			totalnetmonthlyincome = monthlysalary + otherincome;
			totoverdrfannualincome=overdraftAnnualInterest/12;
			finalsalincome = ((totalnetmonthlyincome * emiIncomePercentage) / 100);			
			monthlyemi = finalsalincome - sumExistEmi -totoverdrfannualincome;					
			// EMI per lakh of loan
			double pvtemp = CalculateMonthlyPayment(100000, loanTenure, roi);			
			double perlakemi = monthlyemi / pvtemp;			
			monthlyPayment = perlakemi * 100000;			
			loanvalue=String.valueOf(Utils.round(monthlyPayment, 2));

		}
		return loanvalue;

	}

	/**
	 * Uses r = roi / 1200 in principle * r(1+r)^n / ((1+r)^n - 1); a zero or negative roi splits
	 * principle evenly over loanTenure. It also overwrites the interestMonthly field.
	 */
	public double CalculateMonthlyPayment(double principle, double loanTenure, double roi) {
		double monthlyPayment;
		if (roi > 0) {
			interestMonthly = roi / 1200;
			monthlyPayment = principle * (interestMonthly * Math.pow(1 + interestMonthly, loanTenure) / (Math.pow(1 + interestMonthly, loanTenure) - 1));
		} else {
			monthlyPayment = principle / loanTenure;
		}
		return monthlyPayment;
	}

	/**
	 * Present Value of an annuity paying {@code amount} every month.
	 * 
	 * @param amount
	 * @param rate annual rate in percent
	 * @param months
	 * @return
	 */
	public double pV(double amount, double rate, int months) {
		// 8884.88 at 12% over 12 months gives about 100000; a rate of 0 gives amount times months.
		double avintr = rate / 12.0 / 100.0;
		if (avintr == 0) {
			return amount * months;
		}
		double denominator = Math.pow((1 + avintr), -months);
		denominator = (1 - denominator) / avintr;
		return amount * denominator;
	}

}
