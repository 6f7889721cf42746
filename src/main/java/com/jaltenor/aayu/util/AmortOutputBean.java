package com.jaltenor.aayu.util;

/**
 * A schedule row as the callers hand it to XIRR (instalment number and EMI).
 */
public class AmortOutputBean extends AmortOverviewBean {
}
