/*
 * Checks string field values and returns an error message naming the field, or null when the value
 * passes.
 */
package com.jaltenor.aayucore.wrapper;

public class ValidateData {
	
	/**
	 * Optional minus, digits, then an optional fraction with at least one digit: -12.5 passes,
	 * while 12. and +3 fail.
	 */
	final static String NUMERIC_EXPSN = "-?\\d+(\\.\\d+)?";
	
	/**
	 * Validate data for Required field
	 */
	public static String validateRequired(String attributeName, String attributeValue) {
		String error = null;
		if(attributeValue == null || "".equals(attributeValue)) {
			error = attributeName + " is required.";
		}
		return error;
	}
	
	public static String validateNumeric(String attributeName, String attributeValue, boolean required) {
		String error = null;
		
		if (required) {
			error = validateRequired(attributeName, attributeValue);
		}
		
		// Check for Numeric value.
		if (error == null && attributeValue != null) {
			// An optional empty value still reaches this check and fails it, while an optional
			// null passes with no error.
			if (!attributeValue.matches(NUMERIC_EXPSN)) {
				error = attributeName + " should be numeric value.";
			}
		}
			
		return error;
	}

}
