package com.jaltenor.aayu.util;

/**
 * Holder for BP_Month, BP_Adjust and BP_Amount, all zero until set; the amount is a double here,
 * unlike in BalloonPaymentInputBean.
 */
public class BPInputBean 
{
	
	private int 	BP_Month = 0;
	private int 	BP_Adjust = 0;
	private double 	BP_Amount = 0.0;
	/**
	 * @return the bP_Month
	 */
	
	public int getBP_Month() {
		return BP_Month;
	}
	/**
	 * @param bp_Month the bP_Month to set
	 */
	
	public void setBP_Month(int bp_Month) {
		BP_Month = bp_Month;
	}
	/**
	 * @return the bP_Adjust
	 */
	
	public int getBP_Adjust() {
		return BP_Adjust;
	}
	/**
	 * @param bp_Adjust the bP_Adjust to set
	 */
	
	public void setBP_Adjust(int bp_Adjust) {
		BP_Adjust = bp_Adjust;
	}
	/**
	 * @return the bP_Amount
	 */
	
	public double getBP_Amount() {
		return BP_Amount;
	}
	/**
	 * @param bp_Amount the bP_Amount to set
	 */
	
	public void setBP_Amount(double bp_Amount) {
		BP_Amount = bp_Amount;
	}
	
	
		
}
