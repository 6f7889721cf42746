/*
 * Plain data holder for thirteen loan and income values, each kept as a String with a getter and
 * setter pair and no validation or conversion.
 */
package com.jaltenor.aayucore.wrapper;

/**
 * Several field names match keys of the productcalgrid fields object that IMobilityAayuConnector
 * reads, such as repayvar, skipinitial, smlnamt, smtenor and idfcflag. Every field is null until
 * its setter is called.
 */
public class IMobilityBean {

	private String repayvar;
	
	private String skipinitial;
	
	private String skipratemor;
	
	private String smlnamt;
	
	/**
	 * Stored as text, so numeric use needs a parse, as the connector does with Integer.parseInt on
	 * its own tenor string.
	 */
	private String smtenor;
	
	private String custrateind;
	
	/**
	 * Same name as the key held in IMobilityConstants.FLAGE_IDFC.
	 */
	private String idfcflag;
	
	private String segment;
	
	private String dbrrate;
	
	private String netmincome;
	
	private String netmotherincome;
	
	private String emicommitment;
	
	private String overdrfannualincome;

	public String getRepayvar() {
		return repayvar;
	}

	/**
	 * Setters store the given reference as is, including null, and getters return it unchanged.
	 */
	public void setRepayvar(String repayvar) {
		this.repayvar = repayvar;
	}

	public String getSkipinitial() {
		return skipinitial;
	}

	public void setSkipinitial(String skipinitial) {
		this.skipinitial = skipinitial;
	}

	public String getSkipratemor() {
		return skipratemor;
	}

	public void setSkipratemor(String skipratemor) {
		this.skipratemor = skipratemor;
	}

	public String getSmlnamt() {
		return smlnamt;
	}

	public void setSmlnamt(String smlnamt) {
		this.smlnamt = smlnamt;
	}

	public String getSmtenor() {
		return smtenor;
	}

	public void setSmtenor(String smtenor) {
		this.smtenor = smtenor;
	}

	public String getCustrateind() {
		return custrateind;
	}

	public void setCustrateind(String custrateind) {
		this.custrateind = custrateind;
	}

	public String getIdfcflag() {
		return idfcflag;
	}

	public void setIdfcflag(String idfcflag) {
		this.idfcflag = idfcflag;
	}

	public String getSegment() {
		return segment;
	}

	public void setSegment(String segment) {
		this.segment = segment;
	}

	public String getDbrrate() {
		return dbrrate;
	}

	public void setDbrrate(String dbrrate) {
		this.dbrrate = dbrrate;
	}

	public String getNetmincome() {
		return netmincome;
	}

	public void setNetmincome(String netmincome) {
		this.netmincome = netmincome;
	}

	public String getNetmotherincome() {
		return netmotherincome;
	}

	public void setNetmotherincome(String netmotherincome) {
		this.netmotherincome = netmotherincome;
	}

	public String getEmicommitment() {
		return emicommitment;
	}

	public void setEmicommitment(String emicommitment) {
		this.emicommitment = emicommitment;
	}

	public String getOverdrfannualincome() {
		return overdrfannualincome;
	}

	public void setOverdrfannualincome(String overdrfannualincome) {
		this.overdrfannualincome = overdrfannualincome;
	}
	
	
}
