package com.jaltenor.aayu.irr;

/**
 * Cash flows for XIRRNPV: n values with their dates (in days), and the type (1 = one period
 * between flows, otherwise by the days between dates).
 */
class XIRRData {

	int n;
	double[] values;
	double[] dates;
	int typ;
}
