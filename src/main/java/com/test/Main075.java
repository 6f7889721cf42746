/*
 * Reads a loan amount, a monthly EMI and a month count from standard input, prints the EMI for
 * each month and sums them as the total repayable.
 */
package com.test;

import java.util.Scanner;

public class Main075 {

	public static void main(String[] args) {
		System.out.print("Enter an Loan Amt :");
		Scanner s = new Scanner(System.in);
		float loan = s.nextFloat();

		System.out.print("Enter EMI amt per month :");
		float emi = s.nextFloat();

		System.out.print("Enter No of month to repay Loan : ");
		int months = s.nextInt();

		int i;
		// The total is EMI times months, so 10000 over 12 months gives 120000. The loan amount is
		// only echoed and never used in the sum.
		float totalLoanAmtPaybale = 0;

		System.out.print("Month \t EMI Amt\n");
		// A months value of zero or less prints no rows and leaves the total at 0.
		for (i = 1; i <= months; i++) {
			totalLoanAmtPaybale = totalLoanAmtPaybale + emi;
			System.out.printf("%d \t %f \n ", i, emi);
			
		}
		
		System.out.printf("\n For Loan Amt = %f", loan);
		System.out.printf("\n Total Loan Amt Repayable = %f", totalLoanAmtPaybale);

	}

}
