/*
 * Gson model of one notification: status code, pinned flag, action and its target, message text,
 * creation date, and group, app and user ids.
 */
package com.evveza.corelib.webservices;

import com.google.gson.annotations.SerializedName;

public class Notification {

	@SerializedName("status")
	public int status;

	/**
	 * Preset by a field initializer, so a new instance, or a parsed reply without moduleid, keeps
	 * this default.
	 */
	@SerializedName("moduleid")
	public String moduleid = "LOS_VIS";

	@SerializedName("pinned")
	public String pinned;

	@SerializedName("notificationId")
	public String notificationId;

	@SerializedName("action")
	public String action;

	@SerializedName("actionTarget")
	public String actionTarget;

	@SerializedName("messageText")
	public String messageText;

	@SerializedName("createdDate")
	public String createdDate;

	@SerializedName("groupId")
	public String groupId;

	@SerializedName("appId")
	public String appId;

	@SerializedName("user_id")
	public String user_id;

}
