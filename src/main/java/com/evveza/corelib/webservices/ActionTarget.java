/*
 * Gson-mapped holder for an application id and a screen id, reached only through its getters and
 * setters; both fields stay null until they are set or parsed from JSON.
 */
package com.evveza.corelib.webservices;

import com.google.gson.annotations.SerializedName;

public class ActionTarget {

	@SerializedName("application_id")
	private String application_id;
	
	@SerializedName("screenid")
	private String screenid;	
	 

	public String getApplication_id() {
		return application_id;
	}

	public void setApplication_id(String application_id) {
		this.application_id = application_id;
	}

	public String getScreenid() {
		return screenid;
	}

	public void setScreenid(String screenid) {
		this.screenid = screenid;
	}
	 
}
