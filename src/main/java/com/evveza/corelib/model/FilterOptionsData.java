package com.evveza.corelib.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("all")
/**
 * <p>
 * Used for storing Filter options data
 * 
 */

public class FilterOptionsData {

	@SerializedName("fieldId")
	public String fieldId;

	@SerializedName("fieldValue")
	public String fieldValue;

	@SerializedName("masterName")
	public String masterName;

	/**
	 * Local selection flag; it stays false when the JSON has no isSelected key.
	 */
	@SerializedName("isSelected")
	public boolean isSelected = false; // Used to validate whether item has been
										// selected
}
