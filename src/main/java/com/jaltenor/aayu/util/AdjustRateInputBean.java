package com.jaltenor.aayu.util;

/**
 * Holder for adj_rate and after_month; both stay zero until their setters are called.
 */
public class AdjustRateInputBean 
{
		
		private double  adj_rate = 0.00;
		private int 	after_month = 0;

		/**
		 * @return the adj_rate
		 */
		public double getAdj_rate() {
			return adj_rate;
		}

		/**
		 * @param adj_rate the adj_rate to set
		 */
		public void setAdj_rate(double adj_rate) {
			this.adj_rate = adj_rate;
		}

		/**
		 * @return the after_month
		 */
		public int getAfter_month() {
			return after_month;
		}

		/**
		 * @param after_month the after_month to set
		 */
		public void setAfter_month(int after_month) {
			this.after_month = after_month;
		}
		

}
