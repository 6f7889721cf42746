/*
 * Carries three string settings for a context menu, mapped from JSON keys by Gson through
 * @SerializedName and exposed through plain getters and setters.
 */
package com.evveza.corelib.pojoclasses;

import com.google.gson.annotations.SerializedName;

public class Contextmenu {

  @SerializedName("convertto")
  private String convertto;

  public String getConvertto() {
    return convertto;
  }

  public void setConvertto(String convertto) {
    this.convertto = convertto;
  }

  @SerializedName("addekyc")
  private String addekyc;

  public String getAddekyc() {
    return addekyc;
  }

  public void setAddekyc(String addekyc) {
    this.addekyc = addekyc;
  }

  @SerializedName("convertible")
  private String convertible;

  /**
   * Gson uses this no-argument constructor; any key missing from the JSON leaves its field null.
   */
  public Contextmenu() {
  }

  public String getConvertible() {
    return convertible;
  }

  public void setConvertible(String convertible) {
    this.convertible = convertible;
  }

  @Override
  public String toString() {
    return "ClassPojo [convertto = " + convertto + ", addekyc = " + addekyc + ", convertible = " + convertible + "]";
  }
}
