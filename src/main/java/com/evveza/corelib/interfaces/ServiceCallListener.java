package com.evveza.corelib.interfaces;

import com.evveza.corelib.webservices.JsonResponse;

/**
 * @category INTERFACE
 * 
 */
public interface ServiceCallListener {

	/**
	 * To implement this function in the class that implements this interface.
	 * Receive command and method name after the completion of asynchronous
	 * service call.
	 * 
	 * @param result
	 * @param methodName
	 */
	public void onAsyncCompleteResponse(JsonResponse result, String methodName );

	/**
	 * Overloaded method which in addition also provides a recordId(used for notes)
	 */
	public void onAsyncCompleteResponse(JsonResponse result, String methodName, String recordId);
	
}
