/*
 * Holds one screen's settings as Gson reads them from JSON, with each field filled from the key
 * named in its @SerializedName. Most settings are strings, even flag-like ones such as allownew
 * and singleton. Nested parts are typed objects: Configuration, GridConfiguration, a list of
 * ReceiptConfig and a list of Contextmenu. colorcoding and datafields are string-to-string maps.
 * Apart from setDataOperationMode, the accessors only read or assign a field, with no checks or
 * copying, so the objects a getter returns are the ones this instance holds.
 */
package com.evveza.corelib.pojoclasses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Gson finds fields by reflection, so the position of a field declaration in the class body has no
 * effect on parsing; declarations are spread between the accessors here.
 */
public class Screens {


    /**
     * The annotation string, not the Java field name, decides which JSON key Gson matches.
     * Renaming a field keeps the JSON format unchanged, but editing an annotation changes which
     * key is read and written.
     */
    @SerializedName("ismultilingual")
    private String ismultilingual;
    @SerializedName("allowedaction")
    private String allowedaction;
    @SerializedName("applicantnamefield")
    private String applicantnamefield;
    @SerializedName("paymentsubtabid")
    private String paymentsubtabid;
    @SerializedName("portfoliofield")
    private String portfoliofield;
    @SerializedName("productfield")
    private String productfield;
    @SerializedName("subproductfield")
    private String subproductfield;
    @SerializedName("schemefield")
    private String schemefield;

    public String getApplicantnamefield() {
        return applicantnamefield;
    }

    public void setApplicantnamefield(String applicantnamefield) {
        this.applicantnamefield = applicantnamefield;
    }

    /**
     * Returns the map instance stored here, so a caller that puts or removes entries changes this
     * screen's colour settings directly.
     */
    public HashMap<String, String> getColorcoding() {
        return colorcoding;
    }

    public void setColorcoding(HashMap<String, String> colorcoding) {
        this.colorcoding = colorcoding;
    }

    /**
     * colorcoding and receiptconfig are public, unlike the other fields, so callers can assign
     * them without going through their setters.
     */
    @SerializedName("colorcoding")
    public HashMap<String, String> colorcoding;
    @SerializedName("receiptconfig")
    public ArrayList<ReceiptConfig> receiptconfig;

    /**
     * The list returned is the one held by this object, so adding or removing receipt entries
     * through it alters this screen.
     */
    public ArrayList<ReceiptConfig> getReceiptconfig() {
        return receiptconfig;
    }

    public void setReceiptconfig(ArrayList<ReceiptConfig> receiptconfig) {
        this.receiptconfig = receiptconfig;
    }

    public String getPaymentsubtabid() {
        return paymentsubtabid;
    }
    public void setPaymentsubtabid(String paymentsubtabid) {
        this.paymentsubtabid = paymentsubtabid;
    }
    public String getPortfoliofield() {
        return portfoliofield;
    }

    public void setPortfoliofield(String portfoliofield) {
        this.portfoliofield = portfoliofield;
    }

    public String getProductfield() {
        return productfield;
    }

    public void setProductfield(String productfield) {
        this.productfield = productfield;
    }

    public String getSubproductfield() {
        return subproductfield;
    }

    public void setSubproductfield(String subproductfield) {
        this.subproductfield = subproductfield;
    }

    public String getSchemefield() {
        return schemefield;
    }

    public void setSchemefield(String schemefield) {
        this.schemefield = schemefield;
    }

    /**
     * Because this is declared as the List interface, Gson fills it with an ArrayList when
     * parsing. It stays null when the JSON has no contextmenu key.
     */
    @SerializedName("contextmenu")
    private List<Contextmenu> contextmenu;

    public List<Contextmenu> getContextmenu() {
        return contextmenu;
    }

    public void setContextmenu(List<Contextmenu> contextmenu) {
        this.contextmenu = contextmenu;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAllownew() {
        return allownew;
    }

    public void setAllownew(String allownew) {
        this.allownew = allownew;
    }

    public String getSingleton() {
        return singleton;
    }

    public void setSingleton(String singleton) {
        this.singleton = singleton;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddressfield() {
        return addressfield;
    }

    public void setAddressfield(String addressfield) {
        this.addressfield = addressfield;
    }

    public String getIdentifierfield() {
        return identifierfield;
    }

    public void setIdentifierfield(String identifierfield) {
        this.identifierfield = identifierfield;
    }
    public String getSchedulefield() {
        return schedulefield;
    }

    public void setSchedulefield(String schedulefield) {
        this.schedulefield = schedulefield;
    }

    public String getEmailfield() {
        return emailfield;
    }

    public void setEmailfield(String emailField) {
        this.emailfield = emailField;
    }

    public String getPhonefield() {
        return phonefield;
    }

    public void setPhonefield(String phoneField) {
        this.phonefield = phoneField;
    }

    public String getIsmultilingual() {
        return ismultilingual;
    }

    public void setIsmultilingual(String ismultilingual) {
        this.ismultilingual = ismultilingual;
    }

    public String getAllowedaction() {
        return allowedaction;
    }

    public void setAllowedaction(String allowedaction) {
        this.allowedaction = allowedaction;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public GridConfiguration getGridconfiguration() {
        return gridconfiguration;
    }

    public void setGridconfiguration(GridConfiguration gridconfiguration) {
        this.gridconfiguration = gridconfiguration;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }
    /**
     * The returned map is the live datafields map; a null result means the JSON had no datafields
     * key.
     */
    public HashMap<String, String> getDatafields() {
        return datafields;
    }

    public void setDatafields(HashMap<String, String> datafields) {
        this.datafields = datafields;
    }

    /**
     * Returns only what Gson set during parsing, since setDataOperationMode below leaves this
     * field untouched.
     */
    public String getDataOperationMode() {
        return dataOperationMode;
    }


    public String getUploadURL() {
        return UploadURL;
    }

    /**
     * The parameter differs from the field only in letter case (uploadURL versus UploadURL), so
     * the assignment reaches the field without needing this.
     */
    public void setUploadURL(String uploadURL) {
        UploadURL = uploadURL;
    }

    public String getDownloadURL() {
        return DownloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        DownloadURL = downloadURL;
    }

    /**
     * Only the fields from contextmenu through gridconfiguration appear. Among those left out are
     * colorcoding, receiptconfig, datafields, schedulefield, the payment and product fields, and
     * both URLs, so the log output does not show every setting.
     */
    @Override
    public String toString() {
        return "Screens{" +
                "contextmenu=" + contextmenu +
                ", id='" + id +
                ", allownew='" + allownew +
                ", singleton='" + singleton +
                ", shortname='" + shortname +
                ", name='" + name +
                ", addressfield='" + addressfield +
                ", identifierfield='" + identifierfield +
                ", emailfield='" + emailfield +
                ", phonefield='" + phonefield +
                ", ismultilingual='" + ismultilingual +
                ", allowedaction='" + allowedaction +
                ", configuration=" + configuration +
                ", gridconfiguration=" + gridconfiguration +
                '}';
    }

    // The value is not stored; the mode only comes from deserialized data.
    public void setDataOperationMode(String dataOperationMode) {
    }

    /**
     * These instance fields are declared after the methods that use them, which Java allows. Gson
     * still binds each one by its annotation.
     */
    @SerializedName("schedulefield")
    private String schedulefield;
    @SerializedName("gridconfiguration")
    private GridConfiguration gridconfiguration;
    @SerializedName("configuration")
    private Configuration configuration;

    @SerializedName("id")
    private String id;

    @SerializedName("allownew")
    private String allownew;

    @SerializedName("singleton")
    private String singleton;

    @SerializedName("name")
    private String name;

    @SerializedName("addressfield")
    private String addressfield;

    @SerializedName("identifierfield")
    private String identifierfield;

    @SerializedName("emailfield")
    private String emailfield;

    @SerializedName("phonefield")
    private String phonefield;

    @SerializedName("shortname")
    private String shortname;
    @SerializedName("datafields")
    private HashMap<String, String> datafields;
    /**
     * This key is camelCase while most keys here are lower case. Gson matches keys exactly, so the
     * JSON must spell it dataOperationMode.
     */
    @SerializedName("dataOperationMode")
    private String dataOperationMode;

    /**
     * The JSON keys are the lower-case uploadurl and downloadurl even though the Java fields are
     * capitalised, so only the annotations link them.
     */
    @SerializedName("uploadurl")
    private String UploadURL;

    @SerializedName("downloadurl")
    private String DownloadURL;


}
