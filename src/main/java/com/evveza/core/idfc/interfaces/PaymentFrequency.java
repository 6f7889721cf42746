package com.evveza.core.idfc.interfaces;

/**
 * Each value is the number of payments per year. A and Y both give 1.
 */
public enum PaymentFrequency {

	/**Monthly*/
	M(12),
	/**Annually*/
	A(1),
	/**Yearly*/
	Y(1),
	/**Quarterly*/
	Q(4),
	/**Twice a year*/
	B(2),
	/**Weekly*/
	W(52),
	/**Fortnightly*/
	F(26);
	
	private int frequency;
	
	PaymentFrequency(int frequency){
		this.frequency=frequency;
	}

	public int getFrequency() {
		return frequency;
	}
}
