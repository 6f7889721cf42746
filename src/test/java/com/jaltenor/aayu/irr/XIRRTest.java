package com.jaltenor.aayu.irr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jaltenor.aayu.exception.AmortException;
import com.jaltenor.aayu.util.AmortOutputBean;
import com.jaltenor.aayu.util.AmortOverviewBean;

import java.util.ArrayList;

import org.junit.Test;

public class XIRRTest {

	@Test
	public void irrOfAnAnnuityIsItsRate() throws Exception {
		// 12 x 8884.88 repays 100000 at exactly 1% a month; the trailing empty bean is left out.
		ArrayList<AmortOverviewBean> rows = new ArrayList<AmortOverviewBean>();
		for (int k = 1; k <= 12; k++) {
			AmortOutputBean row = new AmortOutputBean();
			row.setInstallment(String.valueOf(k));
			row.setRoundEMI(8884.8788);
			rows.add(row);
		}
		rows.add(new AmortOverviewBean());
		assertEquals(1.0, XIRR.getIRR(rows, 0.09, 100000, "15/01/2025"), 1e-6);
		try {
			XIRR.getIRR(rows, 0.09, 0, "15/01/2025");
			fail();
		} catch (AmortException.ValidationException expected) {
		}
	}

	@Test
	public void datedNpvDiscountsByOnePlusRate() {
		// -100 now and 110 a year later are worth nothing at 10% a year.
		XIRRData data = new XIRRData();
		data.n = 2;
		data.typ = 0;
		data.values = new double[] { -100, 110 };
		data.dates = new double[] { 0, 365 };
		GoalSeekStatus status = new XIRRNPV().f(0.10, data);
		assertEquals(0, status.seekStatus);
		assertEquals(0.0, (Double) status.returnData, 1e-9);
	}
}
