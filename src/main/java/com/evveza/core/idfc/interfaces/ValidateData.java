/*
 * Checks form-style string values and returns an error message, or null when the value passes. The
 * numeric and double checks run the required check only when isReq is set. They then test the
 * pattern only if that check passed and a value is present.
 */
package com.evveza.core.idfc.interfaces;

public class ValidateData {
	
	/**
	 * Accepts an optional leading minus and digits with an optional fraction, so "-3.5" matches
	 * but ".5" and "1e3" do not.
	 */
	static final String NUMERIC_EXPSN = "-?\\d+(\\.\\d+)?";
	
	public static String validateRequired(String field_name, String value) {
		// A value of zero counts as missing; text that is not a number is left to the numeric check.
		return (((value == null) || ("".equals(value)) || (value.matches(NUMERIC_EXPSN) && Double.parseDouble(value) == 0)) ? field_name+"is required." : null);
	}
	public static String validateDoubleRequired(String field_name, String value) {
		return (((value == null) || ("".equals(value)) || (value.matches(NUMERIC_EXPSN) && Double.parseDouble(value) == 0)) ? field_name+"is required." : null);
	}
	public static String validateNumeric(String field_name, String value, boolean isReq) {
		String result =null;
		if(isReq){
			result = validateRequired(field_name,value);
		}
		// A null value that is not required skips both checks and passes.
		if(result==null && value != null){
			result = !value.matches(NUMERIC_EXPSN) ? field_name+" should be numeric value." : null;
		}
		return result;
	}

	public static String validateDouble(String field_name, String value, boolean isReq) {
		String result =null;
		
		if(isReq){
			result = validateDoubleRequired(field_name,value);
		}
		if(result==null && value != null){
			result = !value.matches(NUMERIC_EXPSN) ? field_name+" should be double value." : null;
		}
		return result;
	}
}
