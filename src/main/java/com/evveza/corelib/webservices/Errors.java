/*
 * Gson model of one field error: the message text plus where it sits, given by field name, tab,
 * subtab, grid id and grid number, all as text.
 */
package com.evveza.corelib.webservices;

import com.google.gson.annotations.SerializedName;

public class Errors {
	
  @SerializedName("fieldname")
  public String fieldname;
  
  @SerializedName("errortext")
  public String errortext;
  
  @SerializedName("subtabid")
  public String subtabid;
  
  @SerializedName("tabid")
  public String tabid;
  
  @SerializedName("gridId")
  public String gridId;
  
  @SerializedName("gridNum")
  public String gridNum;

}
