/*
 * Gson request body carrying credentials, password and PIN change fields, device and app details,
 * a token and an optional nested Info object; JsonSyncRequest embeds it as its authentication.
 */
package com.evveza.corelib.webservices;

import com.google.gson.annotations.SerializedName;
import com.evveza.corelib.model.Info;

public class JsonLoginRequest
{

	@SerializedName("username")
	public String username;

	@SerializedName("password")
	public String password;

	@SerializedName("newpassword")
	public String newpassword;

	@SerializedName("oldpassword")
	public String oldpassword;

	@SerializedName("confirmpass")
	public String confirmpass;

	@SerializedName("platform")
	public String platform;

	@SerializedName("appid")
	public String appid;

	@SerializedName("clienttoken")
	public String clienttoken;

	@SerializedName("appversion")
	public String appversion;

	@SerializedName("language")
	public String language;

	@SerializedName("deviceid")
	public String deviceid;

	@SerializedName("Info")
	public Info Info;

	@SerializedName("gpscordinates")
	public String gpscordinates;

	@SerializedName("token")
	public String token;

	@SerializedName("updateType")
	public String updateType;

	@SerializedName("action")
	public String action;

	/**
	 * Field initializers set these defaults, so a request built with new sends these values unless
	 * they are overwritten; Gson omits null fields by default.
	 */
	@SerializedName("masterdataVersion")
	public String masterdataVersion = "00000000000000";

	@SerializedName("releaseVersion")
	public String releaseVersion = "1.0";

	/**
	 * The Java name and the JSON key differ: this field is written and read under the
	 * notification_id key.
	 */
	@SerializedName("notification_id")
	public String allocationtime;

	@SerializedName("pin")
	public String pin;

	@SerializedName("dateLastPinUpdate")
	public String dateLastPinUpdate;

	@SerializedName("confirmPin")
	public String confirmPin;

	@SerializedName("salt")
	public String salt;
}
