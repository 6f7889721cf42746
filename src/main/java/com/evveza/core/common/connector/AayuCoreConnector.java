/*
 * Declares one pluggable call that turns a request string into a result string and may throw any
 * of three exception types.
 */
package com.evveza.core.common.connector;

import com.evveza.core.exception.MobileAppException;
import com.jaltenor.aayu.exception.AmortException;

import org.json.JSONException;

public interface AayuCoreConnector {
	public String callAayu (String request) throws MobileAppException, AmortException, JSONException;
}
