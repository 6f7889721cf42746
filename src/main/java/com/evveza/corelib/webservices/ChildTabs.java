/*
 * Gson model of one child tab: its id as metadata, with its content held as grids plus a flat
 * field-name-to-value map.
 */
package com.evveza.corelib.webservices;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class ChildTabs {

	//Object data
	@SerializedName("grids")
	public ArrayList<Grids> grids;
	@SerializedName("fields")
	public Map<String, String> fields;

	//Meta data
	@SerializedName("childtabid")
	public String childtabid;

}
