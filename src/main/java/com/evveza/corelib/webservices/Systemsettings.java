/*
 * Gson-mapped holder for system settings sent by the server, such as the reminder lead time,
 * tracking flag, SMS gateway number and keyword, e-mail template, client id and grant type; every
 * field is a String, so numbers and flags arrive as text.
 */
package com.evveza.corelib.webservices;

import com.google.gson.annotations.SerializedName;

public class Systemsettings {
	@SerializedName("remindbeforeminutes")
	public String remindbeforeminutes;

	@SerializedName("forcetrackon")
	public String forcetrackon;

	@SerializedName("smsgatewayno")
	public String smsgatewayno;

	@SerializedName("emailtemplate")
	public String emailtemplate;

	@SerializedName("grant_type")
	public String grant_type;
	
	@SerializedName("smskeyword")
	public String smskeyword;
	
	@SerializedName("validator_id")
	public String validator_id;
	
	@SerializedName("documentscreen")
	public String documentscreen;
	
	@SerializedName("client_id")
	public String client_id;

}
