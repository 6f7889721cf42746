/*
 * Computes a rounded fixed EMI and month-by-month amortization schedules, returned as org.json
 * objects whose rows array holds one object per month with balances, interest, principal and EMI
 * as strings. Callers take the EMI text from calculateEMI, parse it and pass it to a schedule
 * builder; the builders repeat the same monthly step and differ in their opening balance and the
 * cash-flow column they add. round and format handle decimal places through DecimalFormat.
 */
package com.evveza.core.idfc.interfaces;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {
	public static final int PRECISION = 2;
	public static final int UNDEFINED = -1;

	/**
	 * Example: P 100000, ROI 12, N 12 gives 8884.88, returned as "8885.0" after Math.rint, which
	 * rounds exact halves to the even neighbour; ROI 0 makes numerator and denominator both zero,
	 * so the text is "NaN".
	 */
	public static String calculateEMI(double P, double ROI, double N) {
		double RATEINTEREST = ROI / 12 / 100;
		double v = 1 + RATEINTEREST;
		double FORMULA = (P * RATEINTEREST * Math.pow(v, N)) / (Math.pow(v, N) - 1);
		return String.valueOf((Math.rint(FORMULA)));
	}

	/**
	 * Each month, interest is the running balance times ROI / 1200 and principal is EMI minus that
	 * interest. Because EMI is a whole number, the last closing balance lands near zero rather
	 * than exactly on it. With 100000, 12%, 12 months and EMI 8885, month 1 shows interest 1000,
	 * principal 7885 and closing 92115.
	 */
	public static JSONObject calcEmiAllMonthswithEMI(double P, double ROI, double N, double EMI) throws JSONException {
		JSONArray amortArray = new JSONArray();
		JSONObject finalobjectselect = new JSONObject();
		double RATEINTEREST = ((ROI / 12) / 100);
		double BALAMT = 0.0;
		BALAMT = Math.round((EMI * N) - P);
		BALAMT = com.evveza.core.idfc.interfaces.Utils.round(BALAMT / N, PRECISION);
		double CURMO = 1;
		while (CURMO <= N) {
			JSONObject amortEntity = new JSONObject();
			double interestEmi = P * RATEINTEREST;
			double opbal = P;
			P = P - (EMI - interestEmi);
			double openingBalance = Math.round(opbal);
			double closingBalance = Math.round(P);
			double princEmi = Math.round(EMI - interestEmi);
			amortEntity.put("SRNO", String.valueOf((int) CURMO));
			// Balances and interest go through Math.round to a long and print without a fraction,
			// e.g. "100000", while PRIEMI and EMI print as doubles, e.g. "7885.0".
			amortEntity.put("OPBAL", String.valueOf(Math.round(openingBalance)));
			amortEntity.put("CLBAL", String.valueOf(Math.round(closingBalance)));
			amortEntity.put("INTEMI", String.valueOf(Math.round(interestEmi)));
			amortEntity.put("PRIEMI", String.valueOf(princEmi));
			amortEntity.put("EMI", String.valueOf(EMI));
			amortArray.put(amortEntity);
			CURMO = CURMO + 1;
		}
		finalobjectselect.put("rows", amortArray);

		return finalobjectselect;
	}

	public static JSONObject calcEmiAllMonthswithEMITermCashFlow(double P, double ROI, double N, double EMI) throws JSONException {
		JSONArray amortArray = new JSONArray();
		JSONObject finalobjectselect = new JSONObject();
		double RATEINTEREST = ((ROI / 12) / 100);
		double BALAMT = 0.0;
		double MinCASHFlow = 0;

		BALAMT = Math.round((EMI * N) - P);
		BALAMT = com.evveza.core.idfc.interfaces.Utils.round(BALAMT / N, PRECISION);
		double CURMO = 1;

		while (CURMO <= N) {
			JSONObject amortEntity = new JSONObject();
			double interestEmi = P * RATEINTEREST;
			double opbal = P;
			P = P - (EMI - interestEmi);

			double openingBalance = Math.round(opbal);
			double closingBalance = Math.round(P);
			double princEmi = Math.round(EMI - interestEmi);

			/// termloan///////
			amortEntity.put("SRNO", String.valueOf((int) CURMO));
			amortEntity.put("OPBAL", String.valueOf(Math.round(openingBalance)));
			amortEntity.put("CLBAL", String.valueOf(Math.round(closingBalance)));
			amortEntity.put("INTEMI", String.valueOf(Math.round(interestEmi)));
			amortEntity.put("PRIEMI", String.valueOf(princEmi));
			amortEntity.put("EMI", String.valueOf(EMI));

			if (CURMO <= N) {

				// P already holds the closing balance, so this is principal repaid plus interest,
				// which equals EMI up to the rounding of the opening balance: month 1 of the
				// example above gives 100000 - 92115 + 1000 = 8885.
				MinCASHFlow = openingBalance - P + interestEmi;
				amortEntity.put("TECASHFLOW", String.valueOf(Math.round(MinCASHFlow)));

			}

			amortArray.put(amortEntity);

			CURMO = CURMO + 1;
		}
		finalobjectselect.put("rows", amortArray);

		return finalobjectselect;
	}

	/**
	 * The schedule starts not from P but from P minus 50 EMIs, e.g. P 1000000 and EMI 10000 start
	 * at 500000; rows carry HOMECASHFLOW only when the original P is positive.
	 */
	public static JSONObject calcEmiAllMonthswithEMIHomeCashFlow(double P, double ROI, double N, double EMI) throws JSONException {
		JSONArray amortArray = new JSONArray();
		JSONObject finalobjectselect = new JSONObject();
		double RATEINTEREST = ((ROI / 12) / 100);
		double BALAMT = 0.0;
		double MinCASHFlowhome = 0.0;
		double PRINCIPAL = P;
		double CASHFLOWZEROFLAG = 0.0;
		CASHFLOWZEROFLAG = P - (EMI * 50);
		P = CASHFLOWZEROFLAG;

		BALAMT = Math.round((EMI * N) - PRINCIPAL);
		BALAMT = com.evveza.core.idfc.interfaces.Utils.round(BALAMT / N, PRECISION);
		double CURMO = 1;

		while (CURMO <= N) {
			JSONObject amortEntity = new JSONObject();
			double interestEmi = P * RATEINTEREST;

			double opbal = P;
			P = P - (EMI - interestEmi);
			double openingBalance = Math.round(opbal);

			double closingBalance = Math.round(P);
			double princEmi = Math.round(EMI - interestEmi);

			amortEntity.put("SRNO", String.valueOf((int) CURMO));
			amortEntity.put("OPBAL", String.valueOf(Math.round(openingBalance)));
			amortEntity.put("CLBAL", String.valueOf(Math.round(closingBalance)));
			amortEntity.put("INTEMI", String.valueOf(Math.round(interestEmi)));
			amortEntity.put("PRIEMI", String.valueOf(princEmi));
			amortEntity.put("EMI", String.valueOf(EMI));

			if (PRINCIPAL > 0) {

				if (CURMO == 1) {

					// homeloan
					MinCASHFlowhome = PRINCIPAL - P + interestEmi;

				} else if (CURMO >= 2) {
					// From month 2, a positive closing balance gives principal plus interest and a
					// negative opening balance gives 0; in the month where the balance first turns
					// negative, the previous value is repeated.
					if (P > 0) {

						MinCASHFlowhome = openingBalance - P + interestEmi;

					} else if (openingBalance < 0) {
						MinCASHFlowhome = 0.0;
					}
				}
				amortEntity.put("HOMECASHFLOW", String.valueOf(Math.round(MinCASHFlowhome)));

			}

			amortArray.put(amortEntity);

			CURMO = CURMO + 1;
		}
		finalobjectselect.put("rows", amortArray);

		return finalobjectselect;
	}

	/**
	 * Starts from P minus 900000 and runs for up to N + 1 months. PRIOUT tracks the original P
	 * less the rounded principal repaid so far, and the result wraps rows and totalRows under
	 * AMORT.
	 */
	public static JSONObject calcEmiAllMonthswithHomeCashFlow(double P, double ROI, double N, double EMI) throws JSONException {
		JSONArray amortArray = new JSONArray();
		JSONObject finalobjectselect = new JSONObject();
		JSONObject finalobjectam = new JSONObject();
		double RATEINTEREST = ((ROI / 12) / 100);
		double BALAMT = 0.0;
		double MinCASHFlowhome = 0.0;
		double PRINCIPAL = P;
		double CASHFLOWZEROFLAG = 0.0;
		CASHFLOWZEROFLAG = P - 900000;
		P = CASHFLOWZEROFLAG;

		BALAMT = Math.round((EMI * N) - PRINCIPAL);
		BALAMT = com.evveza.core.idfc.interfaces.Utils.round(BALAMT / N, PRECISION);
		double CURMO = 1;
		double TOROWS = 0;
		while (CURMO <= N + 1) {
			JSONObject amortEntity = new JSONObject();
			double interestEmi = P * RATEINTEREST;

			double opbal = P;
			P = P - (EMI - interestEmi);

			double openingBalance = Math.round(opbal);
			double closingBalance = Math.round(P);
			double princEmi = Math.round(EMI - interestEmi);

			if (CURMO == 1) {

				// homeloan
				MinCASHFlowhome = PRINCIPAL - princEmi;

			} else if (CURMO >= 2) {
				MinCASHFlowhome = MinCASHFlowhome - princEmi;
				// Once the opening balance goes negative it is shown as its magnitude; the first
				// such month in which PRIOUT is also negative ends the schedule before its row is
				// added, so totalRows excludes it.
				if (openingBalance < 0) {

					openingBalance = -openingBalance;
					if (MinCASHFlowhome < 0) {
						break;
					}

				}
			}

			amortEntity.put("SRNO", String.valueOf((int) CURMO));
			amortEntity.put("OPBAL", String.valueOf(Math.round(openingBalance)));
			amortEntity.put("CLBAL", String.valueOf(Math.round(closingBalance)));
			amortEntity.put("INTEMI", String.valueOf(Math.round(interestEmi)));
			amortEntity.put("PRIEMI", String.valueOf(princEmi));
			amortEntity.put("EMI", String.valueOf(EMI));
			amortEntity.put("PRIOUT", String.valueOf(MinCASHFlowhome));

			amortArray.put(amortEntity);
			TOROWS = TOROWS + 1;

			CURMO = CURMO + 1;
		}
		finalobjectselect.put("rows", amortArray);
		finalobjectselect.put("totalRows", String.valueOf((int) TOROWS));
		finalobjectam.put("AMORT", finalobjectselect);
		System.out.println(finalobjectam);
		
		return finalobjectam;
	}

	/**
	 * Rounds by formatting with format and parsing the text back, so it follows DecimalFormat's
	 * default half-even rounding, e.g. round(3.14159, 2) is 3.14.
	 */
	public static double round(double d, int decimalPlace) {
		String str = null;
		double roundValue = 0.0;
		str = CommonUtil.format(d, decimalPlace);
		try {
			roundValue = Double.valueOf(str).doubleValue();
		} catch (Exception e) {
			roundValue = Double.valueOf(str.replace("" + "", ".")).doubleValue();
		}
		return roundValue;
	}

	/**
	 * The pattern is "########." followed by decimalPlace zeros, so exactly that many fraction
	 * digits appear, no grouping is applied, and values below 1 lose the leading zero: format(0.5,
	 * 2) is ".50". The separator follows the default locale.
	 */
	public static String format(double d, int decimalPlace) {

		StringBuffer sb = new StringBuffer("########.");
		for (int c = 0; c < decimalPlace; c++) {
			sb.append("0");
		}
		DecimalFormat formater = new DecimalFormat(sb.toString());
		formater.setMaximumFractionDigits(decimalPlace);
		return formater.format(d);
	}

}
