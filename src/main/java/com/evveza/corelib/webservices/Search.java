/*
 * Gson model of search input: a key-to-value data map plus a section id and a grid id.
 */
package com.evveza.corelib.webservices;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class Search {

	@SerializedName("data")
	public HashMap<String,String> data;
	
	@SerializedName("section_id")
	public String section_id;
	
	@SerializedName("gridid")
	public String gridid;
	
}
