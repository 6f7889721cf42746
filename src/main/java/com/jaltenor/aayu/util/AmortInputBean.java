/*
 * Plain holder of the engine input: each field has one getter and one setter that store and return
 * it unchanged, with no checks, defaults or conversion, so the row lists are the lists the caller
 * passed in and later changes to them show here.
 */
package com.jaltenor.aayu.util;

import java.util.List;
import java.util.Map;

/**
 * The engine input read from the parameter map (see DefaultSettingValues for the keys): P, emi, R,
 * T, F, compFreq; DOD, DOC, St_Date, End_Date, dateformat; BPI_B; the EMI_* and Others_* rounding
 * codes; PAY_FIRST, n_advEMI; the rows of Skip_EMI, Step_EMI and stepprin; BP_Lastpayamt.
 */
public class AmortInputBean {

	/**
	 * Amount that calculateInterest charges broken-period interest on.
	 */
	private double principal;
	private double emi;
	/**
	 * Yearly rate in percent: calculateInterest takes principal × rate / 100 × days / year days,
	 * so 100000 at 9 for 30 actual days gives about 739.73.
	 */
	private double rate;
	private int term;
	/**
	 * Payments a year; addPeriods steps 12/frequency months when that divides evenly and
	 * 364/frequency days otherwise, so 52 steps 7 days.
	 */
	private int frequency;
	private int compFreq;
	private String dtdisb;
	private String dtcommence;
	/**
	 * Start and end of the broken period, parsed with dateformat in calculateInterest.
	 */
	private String dtstart;
	private String dtend;
	private String dateformat;
	/**
	 * Day count for that period: 1 means 30/360, where 31/01 to 01/03 counts 60 + 1 − 30 = 31 days
	 * because the day of month is capped at 30; any other value counts actual days over 365.
	 */
	private int bpiBasis;
	/**
	 * The _unit_ro, _ro_part and _ro_to codes match unitRo, roPart and roTo of AmortUtil.round: a
	 * _ro_to of 1 rounds up, 2 down, others to the nearest, so 833.21 with unit 1 rounding up
	 * gives 834.0.
	 */
	private int EMI_ro;
	private int EMI_unit_ro;
	private int EMI_ro_part;
	private int EMI_ro_to;
	private int Others_ro;
	private int Others_unit_ro;
	private int Others_ro_part;
	private int Others_ro_to;
	private boolean payFirst;
	private int advEMI;
	/**
	 * Same rows as the input map's Skip_EMI: a row with skipfrm_month 5 and no_month 3 covers
	 * months 5 to 7, and the map check refuses it when T is given and below 7.
	 */
	private List<Map<String, String>> skipRows;
	/**
	 * Step rows give frm_month and to_month, and step-principal rows give stepprin_frm and
	 * stepprin_to; the map check wants each span within 1..T.
	 */
	private List<Map<String, String>> stepRows;
	private List<Map<String, String>> stepPrinRows;
	private List<BPInputBean> bpList;

	public double getPrincipal() {
		return principal;
	}

	public void setPrincipal(double principal) {
		this.principal = principal;
	}

	public double getEmi() {
		return emi;
	}

	public void setEmi(double emi) {
		this.emi = emi;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public int getTerm() {
		return term;
	}

	public void setTerm(int term) {
		this.term = term;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public int getCompFreq() {
		return compFreq;
	}

	public void setCompFreq(int compFreq) {
		this.compFreq = compFreq;
	}

	public String getDtdisb() {
		return dtdisb;
	}

	public void setDtdisb(String dtdisb) {
		this.dtdisb = dtdisb;
	}

	public String getDtcommence() {
		return dtcommence;
	}

	public void setDtcommence(String dtcommence) {
		this.dtcommence = dtcommence;
	}

	public String getDtstart() {
		return dtstart;
	}

	public void setDtstart(String dtstart) {
		this.dtstart = dtstart;
	}

	public String getDtend() {
		return dtend;
	}

	public void setDtend(String dtend) {
		this.dtend = dtend;
	}

	public String getDateformat() {
		return dateformat;
	}

	public void setDateformat(String dateformat) {
		this.dateformat = dateformat;
	}

	public int getBpiBasis() {
		return bpiBasis;
	}

	public void setBpiBasis(int bpiBasis) {
		this.bpiBasis = bpiBasis;
	}

	public int getEMI_ro() {
		return EMI_ro;
	}

	public void setEMI_ro(int EMI_ro) {
		this.EMI_ro = EMI_ro;
	}

	public int getEMI_unit_ro() {
		return EMI_unit_ro;
	}

	public void setEMI_unit_ro(int EMI_unit_ro) {
		this.EMI_unit_ro = EMI_unit_ro;
	}

	public int getEMI_ro_part() {
		return EMI_ro_part;
	}

	public void setEMI_ro_part(int EMI_ro_part) {
		this.EMI_ro_part = EMI_ro_part;
	}

	public int getEMI_ro_to() {
		return EMI_ro_to;
	}

	public void setEMI_ro_to(int EMI_ro_to) {
		this.EMI_ro_to = EMI_ro_to;
	}

	public int getOthers_ro() {
		return Others_ro;
	}

	public void setOthers_ro(int Others_ro) {
		this.Others_ro = Others_ro;
	}

	public int getOthers_unit_ro() {
		return Others_unit_ro;
	}

	public void setOthers_unit_ro(int Others_unit_ro) {
		this.Others_unit_ro = Others_unit_ro;
	}

	public int getOthers_ro_part() {
		return Others_ro_part;
	}

	public void setOthers_ro_part(int Others_ro_part) {
		this.Others_ro_part = Others_ro_part;
	}

	public int getOthers_ro_to() {
		return Others_ro_to;
	}

	public void setOthers_ro_to(int Others_ro_to) {
		this.Others_ro_to = Others_ro_to;
	}

	public boolean isPayFirst() {
		return payFirst;
	}

	public void setPayFirst(boolean payFirst) {
		this.payFirst = payFirst;
	}

	public int getAdvEMI() {
		return advEMI;
	}

	public void setAdvEMI(int advEMI) {
		this.advEMI = advEMI;
	}

	public List<Map<String, String>> getSkipRows() {
		return skipRows;
	}

	public void setSkipRows(List<Map<String, String>> skipRows) {
		this.skipRows = skipRows;
	}

	public List<Map<String, String>> getStepRows() {
		return stepRows;
	}

	public void setStepRows(List<Map<String, String>> stepRows) {
		this.stepRows = stepRows;
	}

	public List<Map<String, String>> getStepPrinRows() {
		return stepPrinRows;
	}

	public void setStepPrinRows(List<Map<String, String>> stepPrinRows) {
		this.stepPrinRows = stepPrinRows;
	}

	public List<BPInputBean> getBpList() {
		return bpList;
	}

	public void setBpList(List<BPInputBean> bpList) {
		this.bpList = bpList;
	}
}
