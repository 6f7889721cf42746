package com.jaltenor.aayu.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Rounding, dates and the broken-period interest of the engine.
 */
public class AmortUtil {

	/**
	 * Rounds to the given decimals. mode 1 rounds up, 2 rounds down, any other value (0, 3) to
	 * the nearest, halves up. The codes are not written down anywhere; this is the plainest
	 * reading of the values the callers send (EMI_ro_to and Others_ro_to are always 3).
	 */
	public static double round(double value, int decimals, int mode) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		return BigDecimal.valueOf(value).setScale(decimals, roundingMode(mode)).doubleValue() + 0.0;
	}

	/**
	 * Rounds to a step of 1/unitRo (Others_unit_ro 100 gives 0.01, EMI_unit_ro 1 a whole unit, 2
	 * a half unit) in the direction roTo (as in round(value, decimals, mode)), then to roPart
	 * decimals. A unitRo below 1 rounds to roPart decimals only.
	 */
	public static double round(double value, int roPart, int roTo, int unitRo) {
		if (unitRo >= 1 && !Double.isNaN(value) && !Double.isInfinite(value)) {
			BigDecimal units = BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(unitRo))
					.setScale(0, roundingMode(roTo));
			value = units.divide(BigDecimal.valueOf(unitRo), 10, RoundingMode.HALF_UP).doubleValue();
		}
		return round(value, roPart, 0);
	}

	private static RoundingMode roundingMode(int mode) {
		if (mode == 1) {
			return RoundingMode.CEILING;
		} else if (mode == 2) {
			return RoundingMode.FLOOR;
		}
		return RoundingMode.HALF_UP;
	}

	/**
	 * -1, 0 or 1 as date1 is before, on or after date2, both in the given format; 0 when either
	 * is missing.
	 */
	public static int compare2Dates(String date1, String date2, String format) throws ParseException {
		if (date1 == null || date2 == null) {
			// no broken period given
			return 0;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		int c = sdf.parse(date1).compareTo(sdf.parse(date2));
		return c < 0 ? -1 : (c > 0 ? 1 : 0);
	}

	/**
	 * Interest on the principal for the broken period from dtstart to dtend. BPI_B 1 counts the
	 * days 30/360; any other basis (4 is sent) counts actual days over 365.
	 */
	public static double calculateInterest(AmortInputBean input) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(input.getDateformat());
		Calendar start = Calendar.getInstance();
		start.setTime(sdf.parse(input.getDtstart()));
		Calendar end = Calendar.getInstance();
		end.setTime(sdf.parse(input.getDtend()));
		double days;
		double yearDays;
		if (input.getBpiBasis() == 1) {
			days = (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 360
					+ (end.get(Calendar.MONTH) - start.get(Calendar.MONTH)) * 30
					+ Math.min(end.get(Calendar.DATE), 30) - Math.min(start.get(Calendar.DATE), 30);
			yearDays = 360.0;
		} else {
			days = daysBetween(start.getTime(), end.getTime());
			yearDays = 365.0;
		}
		return input.getPrincipal() * input.getRate() / 100.0 * days / yearDays;
	}

	/**
	 * Whole days from one date to another, free of daylight-saving shifts.
	 */
	public static long daysBetween(Date from, Date to) {
		return utcDay(to) - utcDay(from);
	}

	private static long utcDay(Date date) {
		Calendar local = Calendar.getInstance();
		local.setTime(date);
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DATE));
		return utc.getTimeInMillis() / 86400000L;
	}

	/**
	 * The date count periods after date, for frequency payments a year: 12/frequency months when
	 * that is whole (12, 4, 2, 1), else 364/frequency days (52 weekly, 26 fortnightly). Month ends
	 * are clamped (31/01 plus one month gives the last day of February).
	 */
	public static String addPeriods(String date, int count, int frequency, String format) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Calendar cal = Calendar.getInstance();
		cal.setTime(sdf.parse(date));
		if (12 % frequency == 0) {
			cal.add(Calendar.MONTH, count * (12 / frequency));
		} else {
			cal.add(Calendar.DATE, count * (364 / frequency));
		}
		return sdf.format(cal.getTime());
	}

	/**
	 * An amount as the engine's output text: a dot, at least one and at most two decimals
	 * (8885.0, 833.33), no grouping and no exponent.
	 */
	public static String format(double value) {
		return new DecimalFormat("0.0#", new DecimalFormatSymbols(Locale.US)).format(value + 0.0);
	}
}
