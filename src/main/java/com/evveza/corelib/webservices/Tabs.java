/*
 * Gson-mapped tab: its id, a child-tab id, nested ChildTabs and Grids lists and a string-to-string
 * field map; JSON keys that are absent leave the matching fields null.
 */
package com.evveza.corelib.webservices;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class Tabs {
	@SerializedName("grids")
	public ArrayList<Grids> grids;

	@SerializedName("tabid")
	public String tabid;

	@SerializedName("childTabs")
	public ArrayList<ChildTabs> childTabs;

	@SerializedName("fields")
	public Map<String,String> fields;

	@SerializedName("child_tabid")
	public String child_tabid;


}
