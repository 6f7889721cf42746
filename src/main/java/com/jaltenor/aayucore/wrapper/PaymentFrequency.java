/*
 * Maps each frequency code to its number of payments per year, for example W to 52 and A to 1.
 */
package com.jaltenor.aayucore.wrapper;

public enum PaymentFrequency {
	M(12), A(1), Y(1), Q(4), B(2), W(52), F(26);
	
	/**
	 * Number of payments per Year.
	 */
	private int frequency;
	
	PaymentFrequency(int frequency) {
		this.frequency = frequency;
	}

	public int getFrequency() {
		return frequency;
	}
}
