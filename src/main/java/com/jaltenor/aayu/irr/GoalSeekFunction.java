package com.jaltenor.aayu.irr;

/**
 * A function whose root XIRR seeks: f(x) for the data in userData.
 */
public interface GoalSeekFunction {

	GoalSeekStatus f(double x, Object userData);
}
