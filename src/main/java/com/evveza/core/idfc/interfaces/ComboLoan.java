/*
 * Sizes a combined borrowing by splitting monthly income between a term loan and a home-saver loan
 * by a percentage share, then treating each share like a single loan: apply the EMI percentage,
 * subtract existing EMIs and one twelfth of the annual overdraft interest, and divide by the EMI
 * of a 100000 loan. termLoan and homeSaverLoan return one part each, while termhomeSaverLoan
 * returns their sum and, for salaried borrowers, also builds both monthly schedules through
 * CommonUtil and prints the merged rows. Intermediate values live in instance fields that every
 * method overwrites, so calls on one shared instance interfere.
 */
package com.evveza.core.idfc.interfaces;

import com.evveza.core.exception.MobileAppException;
import com.jaltenor.aayu.exception.AmortException;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComboLoan {

	String loanvalue = null;
	double interestMonthly;

	double income_allowed_ternloan;
	double eligible_income_termloan;
	double emilak_termloan;
	double loan_amount_termloan;
	double totoverdrfannualincome;
	double income_allowed_homesaverloan;
	double eligible_income_homesaver;
	double emilak_homesaver;
	double loan_amount_homesaver;
	double totalincome;

	/**
	 * Salaried and Selfemployed run identical arithmetic; any other type leaves the fields
	 * untouched and returns the previous term amount, "0.0" on a fresh instance.
	 */
	public String termLoan(double loanTenure, double ROI, String employment_type, double emiIncomePercentage, double sumExistEmi, double monthlySalary, double otherIncome, double overdraftAnnualInterest,
			double termLoanForFOIR) {
		if ("Salaried".equals(employment_type)) {
			totalincome = monthlySalary + otherIncome;
			// Example: income 100000 with termLoanForFOIR 40 allows 40000; an EMI percentage of 50
			// leaves 20000, and subtracting EMIs of 2000 and overdraft 24000 / 12 = 2000 gives
			// 16000; at 12% over 12 months the 100000 EMI is about 8884.88, so the amount is about
			// 180081.
			income_allowed_ternloan = (totalincome * termLoanForFOIR) / 100;
			totoverdrfannualincome = overdraftAnnualInterest / 12;
			eligible_income_termloan = ((income_allowed_ternloan * emiIncomePercentage) / 100) - sumExistEmi - totoverdrfannualincome;
			emilak_termloan = CalculateMonthlyPayment(100000, loanTenure, ROI);
			// A negative eligible income is not clamped, so the amount can come out negative; a
			// zero ROI makes the divisor 100000 / loanTenure.
			loan_amount_termloan = eligible_income_termloan / emilak_termloan;
			loan_amount_termloan = loan_amount_termloan * 100000;
			// Math.round yields a whole number stored back as a double, so the returned text ends
			// in ".0", for example "180081.0".
			loan_amount_termloan = Math.round(Utils.round(loan_amount_termloan, 2));

		} else if ("Selfemployed".equals(employment_type)) {
			totalincome = monthlySalary + otherIncome;
			income_allowed_ternloan = (totalincome * termLoanForFOIR) / 100;
			totoverdrfannualincome = overdraftAnnualInterest / 12;
			eligible_income_termloan = ((income_allowed_ternloan * emiIncomePercentage) / 100) - sumExistEmi - totoverdrfannualincome;
			emilak_termloan = CalculateMonthlyPayment(100000, loanTenure, ROI);
			loan_amount_termloan = eligible_income_termloan / emilak_termloan;
			loan_amount_termloan = loan_amount_termloan * 100000;
			loan_amount_termloan = Math.round(Utils.round(loan_amount_termloan, 2));
		}

		return String.valueOf(loan_amount_termloan);
	}

	/**
	 * Same arithmetic on the complementary income share; an unrecognised employment type returns
	 * the previous home-saver amount, "0.0" on a fresh instance.
	 */
	public String homeSaverLoan(double loanTenure, double ROI, String employment_type, double emiIncomePercentage, double sumExistEmi, double monthlySalary, double otherIncome, double overdraftAnnualInterest,
			double termLoanforFOIR) throws JSONException, MobileAppException {
		if ("Salaried".equals(employment_type)) {
			totalincome = monthlySalary + otherIncome;
			// The home-saver part gets the rest of the income, 100 minus the term share, so 40
			// leaves 60 percent; existing EMIs and the overdraft charge are subtracted in full
			// here as well as from the term part.
			income_allowed_homesaverloan = (totalincome * (100 - termLoanforFOIR)) / 100;
			totoverdrfannualincome = overdraftAnnualInterest / 12;
			eligible_income_homesaver = ((income_allowed_homesaverloan * emiIncomePercentage) / 100) - sumExistEmi - totoverdrfannualincome;
			emilak_homesaver = CalculateMonthlyPayment(100000, loanTenure, ROI);
			loan_amount_homesaver = eligible_income_homesaver / emilak_homesaver;
			loan_amount_homesaver = loan_amount_homesaver * 100000;
			loan_amount_homesaver = Math.round(Utils.round(loan_amount_homesaver, 2));

		} else if ("Selfemployed".equals(employment_type)) {
			totalincome = monthlySalary + otherIncome;
			income_allowed_homesaverloan = (totalincome * (100 - termLoanforFOIR)) / 100;
			totoverdrfannualincome = overdraftAnnualInterest / 12;
			eligible_income_homesaver = ((income_allowed_homesaverloan * emiIncomePercentage) / 100) - sumExistEmi - totoverdrfannualincome;
			emilak_homesaver = CalculateMonthlyPayment(100000, loanTenure, ROI);
			loan_amount_homesaver = eligible_income_homesaver / emilak_homesaver;
			loan_amount_homesaver = loan_amount_homesaver * 100000;
			loan_amount_homesaver = Math.round(Utils.round(loan_amount_homesaver, 2));
		}

		return String.valueOf(loan_amount_homesaver);
	}

	/**
	 * Unlike termLoan and homeSaverLoan, an unrecognised employment type returns "0.0" here rather
	 * than a stale field value; only the Salaried path builds schedules.
	 */
	public String termhomeSaverLoan(double loanTenure, double ROI, double ROIForHomeSaver, String employmentType, double emiIncomePercentage, double sumExistEmi, double monthlySalary, double otherIncome,
			double overdraftAnnualInterest, double termLoanForFOIR, int emiCalculatedFrom, JSONObject entityJsonand) throws AmortException, JSONException, MobileAppException, ParseException {
		String loanvalue = null;
		new MergeHomeLoan();
		new MergeTermLoan();
		if ("Salaried".equals(employmentType)) {
			
			totalincome = monthlySalary + otherIncome;
			income_allowed_ternloan = (totalincome * termLoanForFOIR) / 100;
			totoverdrfannualincome = overdraftAnnualInterest / 12;
			eligible_income_termloan = ((income_allowed_ternloan * emiIncomePercentage) / 100) - sumExistEmi - totoverdrfannualincome;
			emilak_termloan = CalculateMonthlyPayment(100000, loanTenure, ROI);
			loan_amount_termloan = eligible_income_termloan / emilak_termloan;
			loan_amount_termloan = loan_amount_termloan * 100000;
			loan_amount_termloan = Math.round(Utils.round(loan_amount_termloan, 2));
			// The EMI comes back as text from CommonUtil.calculateEMI and is parsed again, so the
			// schedule uses the same whole-number EMI.
			String termEmiValue = CommonUtil.calculateEMI(loan_amount_termloan, ROI, loanTenure);
			JSONObject entityJsonandAmortTable = CommonUtil.calcEmiAllMonthswithEMITermCashFlow(loan_amount_termloan, ROI, loanTenure, Double.parseDouble(termEmiValue));
			
			// calculate home
			income_allowed_homesaverloan = (totalincome * (100 - termLoanForFOIR)) / 100;
			totoverdrfannualincome = overdraftAnnualInterest / 12;
			eligible_income_homesaver = ((income_allowed_homesaverloan * emiIncomePercentage) / 100) - sumExistEmi - totoverdrfannualincome;
			// The home part is priced with its own rate, ROIForHomeSaver, while the term part
			// above uses ROI.
			emilak_homesaver = CalculateMonthlyPayment(100000, loanTenure, ROIForHomeSaver);
			loan_amount_homesaver = eligible_income_homesaver / emilak_homesaver;
			loan_amount_homesaver = loan_amount_homesaver * 100000;
			loan_amount_homesaver = Math.round(Utils.round(loan_amount_homesaver, 2));

			String emivalue = CommonUtil.calculateEMI(loan_amount_homesaver, ROIForHomeSaver, loanTenure);
			JSONObject entityJsonandhomeAmortTable = CommonUtil.calcEmiAllMonthswithEMIHomeCashFlow(loan_amount_homesaver, ROIForHomeSaver, loanTenure, Double.parseDouble(emivalue));
			// Term rows come first, then home rows, each numbered from 1; the merged array is only
			// printed to standard output and the returned empty string is dropped, so this line
			// affects nothing but the console.
			checkArray(concatArray(entityJsonandAmortTable, entityJsonandhomeAmortTable));
			double totalamt = loan_amount_termloan + loan_amount_homesaver;
			loanvalue = String.valueOf(totalamt);
			return loanvalue;
		}

		else if ("Selfemployed".equals(employmentType)) {
			
			totalincome = monthlySalary + otherIncome;
			income_allowed_ternloan = (totalincome * termLoanForFOIR) / 100;
			totoverdrfannualincome = overdraftAnnualInterest / 12;
			eligible_income_termloan = ((income_allowed_ternloan * emiIncomePercentage) / 100) - sumExistEmi - totoverdrfannualincome;

			emilak_termloan = CalculateMonthlyPayment(100000, loanTenure, ROI);
			loan_amount_termloan = eligible_income_termloan / emilak_termloan;
			loan_amount_termloan = loan_amount_termloan * 100000;
			loan_amount_termloan = Math.round(Utils.round(loan_amount_termloan, 2));

			// calculate home

			income_allowed_homesaverloan = (totalincome * (100 - termLoanForFOIR)) / 100;
			totoverdrfannualincome = overdraftAnnualInterest / 12;
			eligible_income_homesaver = ((income_allowed_homesaverloan * emiIncomePercentage) / 100) - sumExistEmi - totoverdrfannualincome;
			emilak_homesaver = CalculateMonthlyPayment(100000, loanTenure, ROIForHomeSaver);

			loan_amount_homesaver = eligible_income_homesaver / emilak_homesaver;
			loan_amount_homesaver = loan_amount_homesaver * 100000;
			loan_amount_homesaver = Math.round(Utils.round(loan_amount_homesaver, 2));
			double totalamt = loan_amount_termloan + loan_amount_homesaver;
			loanvalue = String.valueOf(totalamt);
			return loanvalue;
		}
		loanvalue = String.valueOf(0.0);
		return loanvalue;
	}

	/**
	 * A zero or negative roi returns principle / loanTenure, e.g. 100000 over 240 months is about
	 * 416.67; otherwise r = roi / 1200 feeds the standard amortizing formula.
	 */
	private double CalculateMonthlyPayment(double principle, double loanTenure, double roi) {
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
		// Discounts each monthly payment at the monthly rate and sums them through the closed form
		// (1 - (1+r)^-n) / r.
		double avintr = rate / 12.0 / 100.0;
		if (avintr == 0) {
			return amount * months;
		}
		double denominator = Math.pow((1 + avintr), -months);
		denominator = (1 - denominator) / avintr;
		return amount * denominator;
	}
	
	
	 /**
	  * Builds a new array holding the rows of jb followed by the rows of jb2; a missing or
	  * non-array "rows" key in either throws JSONException.
	  */
	 public static JSONArray concatArray(JSONObject jb, JSONObject jb2) throws JSONException {		 
		    JSONArray array = jb.getJSONArray("rows");
		    JSONArray array2 = jb2.getJSONArray("rows");   
		    JSONArray result = new JSONArray(); 		    
		    for (int i = 0; i < array.length(); i++) {
		        result.put(array.get(i));
		    }
		    for (int i = 0; i < array2.length(); i++) {
		        result.put(array2.get(i));
		    }
		    return result;
		}
	 
	 
	 // Prints every row of the array.
	 public static String checkArray(JSONArray array) throws JSONException {
		 // Throws JSONException at the first element that is not a JSONObject, and returns an
		 // empty string whenever it finishes.
		 int noOfEntries = array.length();
		 for (int i = 0; i < noOfEntries; i++) {
			 JSONObject ot = array.getJSONObject(i);
			 System.out.println(ot);
		 }
		return "";	 
	 }
}
