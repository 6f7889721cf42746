/*
 * Smaller Gson notification shape holding only the id, message text, app id and application id.
 */
package com.evveza.corelib.webservices;

import com.google.gson.annotations.SerializedName;

public class Notifications {
	
	@SerializedName("notificationId")
	public String notificationId;
	
	@SerializedName("messageText")
	public String messageText;
	
	@SerializedName("appId")
	public String appId;

	@SerializedName("applicationId")
	public String applicationId;
	
}
