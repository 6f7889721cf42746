package com.jaltenor.aayu.calculation;

import com.jaltenor.aayu.exception.AmortException;

import java.util.HashMap;

/**
 * A calculation of the engine, made by CalculationFactory.
 */
public interface ICalculation {

	/**
	 * Takes the engine's input map (String keys and values; Skip_EMI, Step_EMI and stepprin hold
	 * maps of rows "R1".."Rn") and returns successFlag "true", EMI and Amort (the schedule as JSON
	 * text: {"AMORT":{"rows":[...],"totalRows":"n"}}).
	 */
	HashMap getAmortObjecttoJSON(HashMap params) throws AmortException;

	/**
	 * Takes the input map as flat XML (<root><P>..</P><emi>..</emi>...</root>) and returns the
	 * number of instalments the given EMI needs as <root><T>n</T></root>.
	 */
	String getAmortTenor(String xml) throws AmortException;
}
