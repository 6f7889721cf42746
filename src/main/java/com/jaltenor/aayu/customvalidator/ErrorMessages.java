/*
 * Fixed texts that DefaultSettingValues.check returns as errorMessage; the check stops at the
 * first failing test and returns its text.
 */
package com.jaltenor.aayu.customvalidator;

/**
 * Texts of the engine's validation failures.
 */
public class ErrorMessages {

	public static final String RATE_INVALID = "Rate of interest is not valid.";
	public static final String TWO_OF_P_T_EMI = "Two of loan amount, tenor and EMI are required.";
	public static final String AMOUNT_INVALID = "Loan amount and EMI should be greater than zero.";
	/**
	 * Also returned when F or compFreq is below 1.
	 */
	public static final String TENOR_INVALID = "Tenor should be a whole number greater than zero.";
	public static final String DATE_INVALID = "Disbursal date is not valid.";
	public static final String MONTH_INVALID = "Repayment variation month is out of the tenor.";
	public static final String EMI_TOO_LOW = "EMI Amount should be increase";
}
