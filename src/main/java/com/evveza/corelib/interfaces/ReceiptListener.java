package com.evveza.corelib.interfaces;

import com.evveza.corelib.webservices.JsonResponse;

/**
 * Call back interface which is fired when an async http call is made from Receipt Module
 *
 *
 */
public interface ReceiptListener {

	/**
	 * Callback which is invoked after the Asyncresponse is  completed from AsyncHttpInterface
	 *
	 * @param pResult the response
	 * @param pMethodName the  name of the webservice whose call is completed
	 * @param screenId the screen id
	 * @param moduleId the module id
	 * @param fieldDataType the field data type
	 */
	void onAsyncCompleteResponse(JsonResponse pResult, String pMethodName, String screenId, String moduleId, String fieldDataType);
}
