package com.jaltenor.aayu.irr;

/**
 * Computes the NPV for a trial rate and reports it in a GoalSeekStatus; status 1 with no value
 * means a date fell before the first one.
 */
public class XIRRNPV implements GoalSeekFunction
{

	/*Parameters to the following function
	rate : IRR Rate
	objInputBeans : XIRRData holding the values, their dates, the row count and the type
	Calculate the NPV based on the Rate and the Dates
	and return the NPV in a GoalSeekStatus 
	*/
	@Override
	public GoalSeekStatus f(double rate, Object objInputBeans) 
	{
		XIRRData d = (XIRRData)objInputBeans;

		double[] values     = d.values;		
		double[] dates = d.dates;
		double NPV     = 0; // Main output from NPV function
		
		// Only the first n entries of values and dates are read, so both arrays must hold at least
		// n.
		int numberRows = d.n;			
	
		int valuesSize = numberRows;
		int datesSize  = numberRows;
		
		
		/*  Type 1 discounts each value by whole periods at (1 + rate);
		    any other type discounts by the days elapsed since the first date. */
		if (d.typ == 1) 
		{			
			int i=1;
			while(i<=valuesSize)
			{
				// Value i-1 is discounted by i periods, so the first value is already discounted
				// once; at rate 0.1 it counts as 100/1.1.
				NPV  = NPV + ( (values[i-1]) / (Math.pow((1.0 + rate), i)) );
				i++;
			}					
		}
		else
		{
			NPV = 0;			
			double yearCount = 0;

			int  i = 0;
			while(i<datesSize)
			{
				yearCount = dates[i] - dates[0];

				// a date before the first one is an error
				if ( yearCount < 0.0 )
				{
					return new GoalSeekStatus(1,null);
				}

				// For example, 730 days after the first date gives yearCount 2.0.
				yearCount = yearCount / 365.0;
				NPV = NPV+ ((values[i])/(Math.pow(1.0 + rate, yearCount)));

				i++;
			}			
		}

		return new GoalSeekStatus(0,new Double(NPV));
	}


}
