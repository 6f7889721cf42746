package com.jaltenor.aayu.util;

/**
 * One row pairing an installment number with its amount; both are zero until set.
 */
public class NPVROWSInputBean 
{
	

	private int 	Installment_No = 0;
	private double 	Amount = 0.0;
	/**
	 * @return the amount
	 */
	
	public double getAmount() {
		return Amount;
	}
	/**
	 * @param amount the amount to set
	 */
	
	public void setAmount(double amount) {
		Amount = amount;
	}
	/**
	 * @return the installment_No
	 */
	
	public int getInstallment_No() {
		return Installment_No;
	}
	/**
	 * @param installmentNo the installment_No to set
	 */
	
	public void setInstallment_No(int installmentNo) {
		Installment_No = installmentNo;
	}
	
	

}
