package com.test;

/**
 * A loan of an amount at a yearly rate in percent over a number of years.
 */
public class Amortization {

	private double loanAmount;
	private double ratePercent;
	private int loanYears;

	public Amortization(double loanAmount, double ratePercent, int loanYears) {
		this.loanAmount = loanAmount;
		this.ratePercent = ratePercent;
		this.loanYears = loanYears;
	}

	public int getLoanYears() {
		return loanYears;
	}
}
