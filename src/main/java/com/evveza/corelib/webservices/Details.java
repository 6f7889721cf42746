/*
 * Gson model of a per-application result that carries ids, a status string and a list of
 * field-level Errors, each naming a field, tab and grid row.
 */
package com.evveza.corelib.webservices;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Details {
	
  @SerializedName("applid")
  public String applid;
  
  @SerializedName("applno")
  public String applno;
  
  @SerializedName("uid")
  public String uid;
  
  @SerializedName("applicantId")
  public String applicantId;
  
  @SerializedName("applicationId")
  public String applicationId;
  
 @SerializedName("status")
 public String status;
  
 @SerializedName("errors")
 public ArrayList<Errors> errors;

}
