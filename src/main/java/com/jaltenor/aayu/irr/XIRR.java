package com.jaltenor.aayu.irr;

import com.jaltenor.aayu.exception.AmortException;
import com.jaltenor.aayu.util.AmortOverviewBean;
import com.jaltenor.aayu.util.AmortUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Internal rate of return of a loan's cash flows, by goal seek on XIRRNPV.
 */
public class XIRR {

	private static final int MAX_ITERATIONS = 100;
	private static final double TOLERANCE = 1e-10;
	private static final double LOWEST = -0.99;
	private static final double HIGHEST = 10.0;

	/**
	 * The rate per period, in percent, at which the principal paid out now equals the instalments
	 * (the rows with a numeric installment, in order, one period apart; other rows such as an
	 * empty bean are left out). guess is a yearly rate as a fraction (0.09 for 9%); the seek starts
	 * from guess/12. startDate (dd/MM/yyyy) dates the flows a month apart.
	 */
	public static double getIRR(List<? extends AmortOverviewBean> rows, double guess, double principal,
			String startDate) throws AmortException.ValidationException {
		if (principal <= 0) {
			throw new AmortException.ValidationException("IRR needs a principal greater than zero.");
		}
		List<Double> flows = new ArrayList<Double>();
		flows.add(-principal);
		boolean paid = false;
		for (AmortOverviewBean row : rows) {
			if (row.getInstallment() != null && row.getInstallment().matches("\\d+")) {
				flows.add(row.getRoundEMI());
				paid = paid || row.getRoundEMI() > 0;
			}
		}
		if (!paid) {
			throw new AmortException.ValidationException("IRR needs an instalment greater than zero.");
		}
		XIRRData data = new XIRRData();
		data.n = flows.size();
		data.typ = 1;
		data.values = new double[data.n];
		data.dates = new double[data.n];
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(new SimpleDateFormat("dd/MM/yyyy").parse(startDate));
			for (int k = 0; k < data.n; k++) {
				data.values[k] = flows.get(k);
				data.dates[k] = AmortUtil.daysBetween(new SimpleDateFormat("dd/MM/yyyy").parse(startDate), cal.getTime());
				cal.add(Calendar.MONTH, 1);
			}
		} catch (Exception e) {
			throw new AmortException.ValidationException("IRR start date is not valid.");
		}
		return seek(new XIRRNPV(), data, guess / 12.0) * 100.0;
	}

	/**
	 * Newton's method from start with a numeric derivative; when it leaves the range or stalls,
	 * the range is trawled for a change of sign and the root bisected.
	 */
	static double seek(GoalSeekFunction function, Object data, double start)
			throws AmortException.ValidationException {
		double x = start;
		for (int n = 0; n < MAX_ITERATIONS && x > LOWEST && x < HIGHEST; n++) {
			double fx = value(function, data, x);
			double h = 1e-7 * Math.max(1.0, Math.abs(x));
			double slope = (value(function, data, x + h) - fx) / h;
			if (slope == 0 || Double.isNaN(slope)) {
				break;
			}
			double next = x - fx / slope;
			if (Math.abs(next - x) < TOLERANCE) {
				return next;
			}
			x = next;
		}
		double step = 0.001;
		double low = LOWEST;
		double fLow = value(function, data, low);
		for (double high = low + step; high <= HIGHEST; high += step) {
			double fHigh = value(function, data, high);
			if (fLow == 0) {
				return low;
			}
			if ((fLow < 0) != (fHigh < 0)) {
				for (int n = 0; n < 200 && high - low > TOLERANCE; n++) {
					double mid = (low + high) / 2;
					double fMid = value(function, data, mid);
					if ((fMid < 0) == (fLow < 0)) {
						low = mid;
						fLow = fMid;
					} else {
						high = mid;
					}
				}
				return (low + high) / 2;
			}
			low = high;
			fLow = fHigh;
		}
		throw new AmortException.ValidationException("IRR does not converge.");
	}

	private static double value(GoalSeekFunction function, Object data, double x)
			throws AmortException.ValidationException {
		GoalSeekStatus status = function.f(x, data);
		if (status.seekStatus != 0 || status.returnData == null) {
			throw new AmortException.ValidationException("IRR cash flows are not in date order.");
		}
		return ((Double) status.returnData).doubleValue();
	}
}
