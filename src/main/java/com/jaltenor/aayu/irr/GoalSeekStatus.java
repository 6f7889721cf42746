package com.jaltenor.aayu.irr;

/**
 * Result of one function value: seekStatus 0 with the value (a Double) in returnData, or 1 (error)
 * with no value.
 */
public class GoalSeekStatus {

	int seekStatus;
	Object returnData;

	public GoalSeekStatus(int status, Object value) {
		this.seekStatus = status;
		this.returnData = value;
	}
}
