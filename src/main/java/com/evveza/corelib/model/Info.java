/*
 * Gson-mapped record of an id, type, content and a map of named field values.
 */
package com.evveza.corelib.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

@SuppressWarnings("all")
public class Info {

	@SerializedName("id")
	public String id;

	@SerializedName("type")
	public String type;

	@SerializedName("content")
	public String content;

	@SerializedName("fields")
	public Map<String, String> fields;

	/**
	 * Without SerializedName, Gson maps these by their field names.
	 */
	public String refrenceNum;

	public String enteredValue;

}
