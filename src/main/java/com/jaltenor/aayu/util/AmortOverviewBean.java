package com.jaltenor.aayu.util;

/**
 * One cash flow of a schedule: the instalment number and its EMI.
 */
public class AmortOverviewBean {

	private String installment = null;
	private double roundEMI = 0.0;

	public String getInstallment() {
		return installment;
	}

	public void setInstallment(String installment) {
		this.installment = installment;
	}

	public double getRoundEMI() {
		return roundEMI;
	}

	public void setRoundEMI(double roundEMI) {
		this.roundEMI = roundEMI;
	}
}
