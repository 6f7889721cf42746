/*
 * Implements AayuCoreConnector by handing the JSON request to a new Calculator's
 * getAllCalculationToJSON and returning its string, also kept in the response field.
 */
package com.evveza.core.idfc.interfaces;

import com.evveza.core.common.connector.AayuCoreConnector;
import com.evveza.core.exception.MobileAppException;
import com.jaltenor.aayu.exception.AmortException;

import org.json.JSONException;

public class IDFCAayuCoreImpl implements AayuCoreConnector{
	
	String response = null; 	
 	
	@Override
	public String callAayu(String jsonRequest) throws MobileAppException, AmortException, JSONException {
		
		
		response = new Calculator().getAllCalculationToJSON(jsonRequest);
		
		return response;
		
	}
}
