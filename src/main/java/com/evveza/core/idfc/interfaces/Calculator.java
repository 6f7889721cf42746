/*
 * Turns a loan-calculator request in JSON into a JSON response string. getAllCalculationToJSON
 * reads request.fields, picks one calculation by the idfcflage value, validates and parses the
 * inputs, and keeps intermediate figures in instance fields. For most flags it then builds an
 * amortization schedule through AmortObjecttoJSONMap, which chains MapUtil.getMapForAmort, the
 * library's Amort engine, getAmortInterest for the bpi text and JsonUtilityConversion row
 * selection. The schedule's cash flows then feed an XIRR rate and a deal IRR. AmortObjecttoJSONMap
 * reads the idfcFlag field, so that field must be set before it runs, and no field is cleared
 * between calls.
 */
package com.evveza.core.idfc.interfaces;

import com.evveza.core.exception.MobileAppException;
import com.jaltenor.aayu.AmortCalculation;
import com.jaltenor.aayu.calculation.CalculationFactory;
import com.jaltenor.aayu.calculation.ICalculation;
import com.jaltenor.aayu.customvalidator.ErrorMessages;
import com.jaltenor.aayu.defaultsetting.DefaultSettingValues;
import com.jaltenor.aayu.exception.AmortException;
import com.jaltenor.aayu.irr.XIRR;
import com.jaltenor.aayu.util.AmortInputBean;
import com.jaltenor.aayu.util.AmortOverviewBean;
import com.jaltenor.aayu.util.AmortUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Calculator {


	/**
	 * Schedule engine obtained from the library factory under the key "Amort";
	 * AmortObjecttoJSONMap hands it the input map built by MapUtil and takes back the raw schedule
	 * map.
	 */
	ICalculation amortCalculation = CalculationFactory.createCalculator("Amort");

	JsonUtilityConversion jsonUtilityConversion = new JsonUtilityConversion();

	/**
	 * Static, so every instance shares it; it is passed as the frequency to every schedule builder
	 * and divides ANI when the yield for the deal IRR is formed.
	 */
	static int frequency = 12;
	MathCalculations mathCalculations = new MathCalculations();
	/**
	 * Per-request state: getAllCalculationToJSON writes these while running a branch and reads
	 * them again when it assembles the response. Nothing clears them, so on a reused instance a
	 * value from an earlier request stays until some branch writes it again. idfcFlag in
	 * particular is also read by AmortObjecttoJSONMap.
	 */
	String idfcFlag = null;
	String emi = null;
	String emi1 = null;
	/**
	 * XIRR rate scaled by 12 and rounded to two places; it is reported as asstirr for PRMOR,
	 * PREPAYMENT, BHL and FTHL.
	 */
	double roundedIrr = 0d;
	JSONArray amortJson = null;
	String pmtenor = null;
	JSONObject inputJson = null;
	JSONObject fieldsJson = null;

	// prepayment
	String newoutstanding = null;
	String prepaymentcat = null;
	String newtenor = null;
	String combotype = null;

	// income tab
	String segment = null;
	String dbrrate = null;
	String emicommitment = null;
	String netmincome = null;
	String netmotherincome = null;
	String overdrfannualincome = null;
	String interestRate = null;
	String skipratemor = null;

	String prepayment = null;
	String comboproductratio = null;
	String homesaverrate = null;
	String termloanrate = null;
	String loanAmount = null;

	String tenor = null;
	String newloanAmount = null;
	/**
	 * Result of AmortObjecttoJSONMap; the keys read from it are EMI, AMORT, CASHFLOW, ANI,
	 * TenorValue, TOTINTERST and TOTEMIAMT.
	 */
	Map amortMap = null;
	/**
	 * Input map rebuilt by MapUtil.getMapForAmort in each schedule branch so its "P" entry can be
	 * read into principalAmount, which then feeds totfinval and the IRR.
	 */
	HashMap retLoan = null;
	String principalAmount = null;
	String totalnetmonthlyincome = null;

	double monthlyPayment1 = 0d;
	String firstmonthemi = null;
	String perlakemi = null;

	String newinemidisp = null;
	String inemidisp = null;
	String actloanAmt = null;
	String netegincome = null;
	String incomeaftermorp = null;

	String totinterest = null;
	String totAmt = null;

	// repricesparpayment
	String revisedrate = null;
	String partpayment = null;
	String totalintrpaid = null;
	String totalintr = null;
	String totemiamt = null;

	/**
	 * Expects {"request":{"fields":{...}}}, where fields.idfcflage chooses the branch. Each branch
	 * reads its own keys with getString, so a missing key raises JSONException and the reply
	 * carries errorcode 002. Validation failures throw MobileAppException with code 100 inside the
	 * try. Every failure therefore ends as an error response, and the returned string is always a
	 * JSON object with result, errorcode and message.
	 */
	public String getAllCalculationToJSON(String jsonToCall)
			throws AmortException, JSONException {
		CalculateLoanAmount calLoanAmount = new CalculateLoanAmount();
		DropLineDrafWIP wipCalculation = new DropLineDrafWIP();
		PMRCalculattions pmrCalculation = new PMRCalculattions();
		RatesTenorLoan emiCalculate = new RatesTenorLoan();
		new ComboLoan();

		JSONObject response = new JSONObject();

		try {

			JSONObject result = new JSONObject();
			JSONObject grids = null;

			inputJson = new JSONObject(jsonToCall).getJSONObject("request");
			fieldsJson = inputJson.getJSONObject("fields");
			// Parallel lists for MathCalculations.getDealIRR: one yield (ANI divided by frequency)
			// and one XIRR rate per schedule. A request builds at most one schedule, so each list
			// holds at most one element.
			List yieldsforIrr = new ArrayList();
			List cashflowForIrr = new ArrayList();
			JSONArray amortJSONArray = new JSONArray();
			// This local shadows the loanAmount field. Branches store the raw field text in
			// this.loanAmount and the value returned by getUpdateLoanAmount(..., "1") here. The
			// local value is what is reported as financeamt or loanamount, and in BHL, FTHL and
			// AmortTab it is also the amount the schedule is built on.
			String loanAmount = "";
			idfcFlag = fieldsJson.getString("idfcflage");

			// total finance value and total asset value
			double istData = 0;
			double totalAssetValue = 0;

			// Moratorium branch: validation stops at the first failing field. After that, repayvar
			// must be exactly "SKIP" and skipinitial must be non-empty and non-zero.
			// emicommitment, netmotherincome and overdrfannualincome go through parseDouble
			// without a validateNumeric check, so non-numeric text there ends as errorcode 999.
			if ("PRMOR".equals(idfcFlag)) {
				// for PRMOR
				String errors = null;

				String repayvar = fieldsJson.getString("repayvar");
				String skipinitial = fieldsJson.getString("skipinitial");
				this.tenor = fieldsJson.getString("smtenor");
				this.interestRate = fieldsJson.getString("custrateind");
				this.dbrrate = fieldsJson.getString("dbrrate");
				this.emicommitment = fieldsJson.getString("emicommitment");
				this.netmincome = fieldsJson.getString("netmincome");
				this.netmotherincome = fieldsJson.getString("netmotherincome");
				this.overdrfannualincome = fieldsJson
						.getString("overdrfannualincome");
				this.skipratemor = fieldsJson.getString("skipratemor");

				if ((errors = ValidateData.validateNumeric(
						"Net Monthly Income ", this.netmincome, true)) != null) {
					throw new MobileAppException("100", errors);
				}
				if ((errors = ValidateData.validateNumeric("DB Rate  ",
						this.dbrrate, true)) != null) {
					throw new MobileAppException("100", errors);
				}
				if ((errors = ValidateData.validateNumeric("Customer rate ",
						this.interestRate, true)) != null) {
					throw new MobileAppException("100", errors);
				}
				if ((errors = ValidateData.validateNumeric("Tenor ",
						this.tenor, true)) != null) {
					throw new MobileAppException("100", errors);
				}
				if ((errors = ValidateData.validateNumeric(
						"Expected increment ", this.skipratemor, true)) != null) {
					throw new MobileAppException("100", errors);
				}
				if (!"SKIP".equals(repayvar)) {
					throw new MobileAppException("100",
							"select Repayment varitation SKIP");
				}
				if (skipinitial.isEmpty()
						|| Double.parseDouble(skipinitial) == 0) {
					throw new MobileAppException("100",
							"Enter Moratorium period (Months)");
				}

				// Reported as financeamt for this flag; it is derived from the net monthly income,
				// not from the calculated loan.
				loanAmount = mathCalculations.getUpdateLoanAmount(
						this.netmincome, "1");

				// Eligible loan figures come back as strings; only the keys EGILOAMT, NETEGINCOME
				// and INCOMEATERMORT are read.
				Map<String, String> rs = pmrCalculation.calLoanAmount(
						Double.parseDouble(this.tenor),
						Double.parseDouble(this.interestRate),
						Double.parseDouble(skipinitial),
						Double.parseDouble(this.dbrrate),
						Double.parseDouble(this.emicommitment),
						Double.parseDouble(this.netmincome),
						Double.parseDouble(this.netmotherincome),
						Double.parseDouble(this.overdrfannualincome),
						Double.parseDouble(this.skipratemor));

				this.newloanAmount = rs.get("EGILOAMT");
				this.netegincome = rs.get("NETEGINCOME");
				this.incomeaftermorp = rs.get("INCOMEATERMORT");

				// repayment tenor left after the moratorium months
				this.pmtenor = String.valueOf(Integer.parseInt(this.tenor)
						- Integer.parseInt(skipinitial));
				// EMI over the months left after the moratorium, e.g. 240 - 12 = 228 months. It is
				// kept in emi1 because the shared emi field is later overwritten with the
				// schedule's EMI, and PRMOR reports emi1.
				this.emi1 = emiCalculate.calcEmi(
						Double.parseDouble(this.newloanAmount),
						Double.parseDouble(this.interestRate),
						Double.parseDouble(this.pmtenor));

				// The schedule itself runs over the full tenor, moratorium months included, for
				// the eligible amount.
				amortMap = AmortObjecttoJSONMap(this.tenor, this.newloanAmount,
						this.interestRate, this.frequency, inputJson, "");

				this.retLoan = (HashMap) MapUtil.getMapForAmort(this.tenor,
						this.newloanAmount, this.interestRate, this.frequency,
						inputJson, "");
				this.principalAmount = (String) this.retLoan.get("P");
				// For this flag the asset value is the net monthly income.
				totalAssetValue = Double.parseDouble(this.netmincome);

			} else if ("DODWIP".equals(idfcFlag)) {
				// for DOD/WIP

				String errors = null;

				this.tenor = fieldsJson.getString("smtenor");
				this.interestRate = fieldsJson.getString("custrateind");
				this.segment = fieldsJson.getString("segment");
				this.dbrrate = fieldsJson.getString("dbrrate");
				this.emicommitment = fieldsJson.getString("emicommitment");
				this.netmincome = fieldsJson.getString("netmincome");
				this.netmotherincome = fieldsJson.getString("netmotherincome");
				this.overdrfannualincome = fieldsJson
						.getString("overdrfannualincome");

				if ((errors = ValidateData.validateNumeric(
						"Net Monthly Income ", this.netmincome, true)) == null) {
					if ((errors = ValidateData.validateNumeric(
							"EMI commitment ", this.emicommitment, true)) == null) {
						if ((errors = ValidateData.validateNumeric("DB Rate  ",
								this.dbrrate, true)) == null) {
							if ((errors = ValidateData.validateNumeric(
									"Customer rate ", this.interestRate, true)) == null) {
								if ((errors = ValidateData.validateNumeric(
										"Tenor ", this.tenor, true)) == null) {
									if (!this.emicommitment.isEmpty()
											&& Double
													.parseDouble(this.emicommitment) != 0) {
										if (Double
												.parseDouble(this.netmincome) > Double
												.parseDouble(this.emicommitment)) {
											loanAmount = mathCalculations
													.getUpdateLoanAmount(
															this.netmincome,
															"1");

											// Returns string figures under EGLOANAMT, FSTMONEMI,
											// PERLAKEMI, NEWINEMIDIS, INEMIDIS and ACTLOANAMT. The
											// tenor goes in as an int, so it must be whole-number
											// text.
											Map<String, String> rs = wipCalculation
													.calLoanAmount(
															Integer.parseInt(this.tenor),
															Double.parseDouble(this.interestRate),
															this.segment,
															Double.parseDouble(this.dbrrate),
															Double.parseDouble(this.emicommitment),
															Double.parseDouble(this.netmincome),
															Double.parseDouble(this.netmotherincome),
															Double.parseDouble(this.overdrfannualincome));

											this.newloanAmount = rs.get("EGLOANAMT");
											this.firstmonthemi = rs.get("FSTMONEMI");
											this.perlakemi = rs.get("PERLAKEMI");
											this.newinemidisp = rs.get("NEWINEMIDIS");
											this.inemidisp = rs.get("INEMIDIS");
											this.actloanAmt = rs.get("ACTLOANAMT");

											// ACTLOANAMT goes in as the emiPer argument of the
											// schedule, while the map read for "P" below gets an
											// empty emiPer.
											amortMap = AmortObjecttoJSONMap(
													this.tenor,
													this.newloanAmount,
													this.interestRate,
													this.frequency, inputJson,
													this.actloanAmt);

											this.retLoan = (HashMap) MapUtil
													.getMapForAmort(
															this.tenor,
															this.newloanAmount,
															this.interestRate,
															this.frequency,
															inputJson, "");
											this.principalAmount = (String) this.retLoan
													.get("P");
											totalAssetValue = Double
													.parseDouble(this.netmincome);
										} else {
											throw new MobileAppException(
													"100",
													"Enter NetMonthly Income must be graterthan Emi Commitment amount");
										}
									} else {
										throw new MobileAppException("100",
												"Enter EmiCommitment.");
									}

								} else {
									throw new MobileAppException("100", errors);
								}
							} else {
								throw new MobileAppException("100", errors);
							}
						} else {
							throw new MobileAppException("100", errors);
						}

					} else {
						throw new MobileAppException("100", errors);
					}

				} else {
					throw new MobileAppException("100", errors);
				}
			} else if ("INCOME".equals(idfcFlag)) {
				// for Income Tab
				this.tenor = fieldsJson.getString("smtenor");
				this.interestRate = fieldsJson.getString("custrateind");
				this.segment = fieldsJson.getString("segment");
				this.dbrrate = fieldsJson.getString("dbrrate");
				this.emicommitment = fieldsJson.getString("emicommitment");
				this.netmincome = fieldsJson.getString("netmincome");
				this.netmotherincome = fieldsJson.getString("netmotherincome");
				this.overdrfannualincome = fieldsJson
						.getString("overdrfannualincome");

				String errors = null;
				if ((errors = ValidateData.validateNumeric(
						"Net Monthly Income ", this.netmincome, true)) == null) {
					if ((errors = ValidateData.validateNumeric(
							"EMI commitment ", this.emicommitment, true)) == null) {
						if ((errors = ValidateData.validateNumeric("DB Rate  ",
								this.dbrrate, true)) == null) {
							if ((errors = ValidateData.validateNumeric(
									"Customer rate ", this.interestRate, true)) == null) {
								if ((errors = ValidateData.validateNumeric(
										"Tenor ", this.tenor, true)) == null) {
									if (!this.emicommitment.isEmpty()
											&& Double
													.parseDouble(this.emicommitment) != 0) {
										if (Double
												.parseDouble(this.netmincome) > Double
												.parseDouble(this.emicommitment)) {
											this.newloanAmount = calLoanAmount
													.calLoanAmount(
															Integer.parseInt(
																	this.tenor,
																	10),
															Double.parseDouble(this.interestRate),
															this.segment,
															Double.parseDouble(this.dbrrate),
															Double.parseDouble(this.emicommitment),
															Double.parseDouble(this.netmincome),
															Double.parseDouble(this.netmotherincome),
															Double.parseDouble(this.overdrfannualincome));

											// Sum of the two monthly incomes, formatted by
											// numberToTextFormat, e.g. 40000 + 25000.5 gives
											// "65000.5".
											this.totalnetmonthlyincome = numberToTextFormat(Double
													.parseDouble(this.netmincome)
													+ Double.parseDouble(this.netmotherincome));

											// Payment on a fixed principal of 100000 at the same
											// rate and tenor; it is reported rounded to two places
											// as perlkemi.
											monthlyPayment1 = calLoanAmount
													.CalculateMonthlyPayment(
															100000,
															Double.parseDouble(this.tenor),
															Double.parseDouble(this.interestRate));

											// EMI on the eligible amount. INCOME keeps this value
											// because the later step that replaces emi with the
											// schedule's EMI does not run for it.
											this.emi = emiCalculate
													.calcEmi(Double
															.parseDouble(this.newloanAmount),
															Double.parseDouble(this.interestRate),
															Double.parseDouble(this.tenor));

										} else {
											throw new MobileAppException(
													"100",
													"Enter NetMonthly Income must be graterthan Emi Commitment amount");
										}
									} else {
										throw new MobileAppException("100",
												"Enter EmiCommitment.");
									}

								} else {
									throw new MobileAppException("100", errors);
								}
							} else {
								throw new MobileAppException("100", errors);
							}
						} else {
							throw new MobileAppException("100", errors);
						}

					} else {
						throw new MobileAppException("100", errors);
					}

				} else {
					throw new MobileAppException("100", errors);
				}

			}

			else if ("PREPAYMENT".equals(idfcFlag)) {

				// for PREPAYMENT
				String errors = null;

				this.loanAmount = fieldsJson.getString("smlnamt");
				this.interestRate = fieldsJson.getString("custrateind");
				this.prepayment = fieldsJson.getString("prepayment");
				this.tenor = fieldsJson.getString("smtenor");

				if ((errors = ValidateData.validateNumeric("Loan Amount  ",
						this.loanAmount, true)) == null) {
					if ((errors = ValidateData.validateNumeric(
							"Enter prepayment Amount", this.prepayment, true)) == null) {
						if ((errors = ValidateData.validateNumeric(
								"Customer rate ", this.interestRate, true)) == null) {
							if ((errors = ValidateData.validateNumeric(
									"Tenor ", this.tenor, true)) == null) {
								this.prepaymentcat = fieldsJson
										.getString("prepaymentcat");
								emiCalculate = new RatesTenorLoan();

								loanAmount = mathCalculations
										.getUpdateLoanAmount(this.loanAmount,
												"1");
								this.emi = emiCalculate.calcEmi(
										Double.parseDouble(loanAmount),
										Double.parseDouble(this.interestRate),
										Double.parseDouble(this.tenor));
								// Outstanding after the prepayment, taken from the updated loan
								// amount. With 500000 and a prepayment of 100000, newoutstanding
								// is "400000.0".
								this.newoutstanding = String
										.valueOf(Double.parseDouble(loanAmount)
												- Double.parseDouble(this.prepayment));
								// Tenor for the reduced outstanding at the unchanged EMI; the
								// DSTENOR path later replaces it with the schedule's TenorValue.
								this.newtenor = emiCalculate.calcEmiAllMonths1(
										Double.parseDouble(this.newoutstanding),
										Double.parseDouble(this.interestRate),
										Double.parseDouble(this.tenor),
										Double.parseDouble(this.emi));
								// An empty category is rejected only here, after the figures above
								// have already been computed.
								if (this.prepaymentcat.isEmpty()) {
									throw new MobileAppException("100",
											"Select Prepayment category");
								} else if (("DSTENOR"
										.equals(this.prepaymentcat))
										&& (Integer
												.parseInt(this.prepayment) != 0)) {
									loanAmount = mathCalculations
											.getUpdateLoanAmount(
													this.newoutstanding, "1");

									amortMap = AmortObjecttoJSONMap(
											this.newtenor,
											this.newoutstanding,
											this.interestRate, this.frequency,
											inputJson, "");

									this.retLoan = (HashMap) MapUtil
											.getMapForAmort(this.newtenor,
													this.newoutstanding,
													this.interestRate,
													this.frequency, inputJson,
													"");
									this.principalAmount = (String) this.retLoan
											.get("P");

									this.newtenor = (String) amortMap
											.get("TenorValue");

									totalAssetValue = Double
											.parseDouble(this.newoutstanding);
								} else if ("BSTENOR".equals(this.prepaymentcat)) {

									amortMap = AmortObjecttoJSONMap(this.tenor,
											this.newoutstanding,
											this.interestRate, this.frequency,
											inputJson, emi);

									this.retLoan = (HashMap) MapUtil
											.getMapForAmort(this.tenor,
													this.newoutstanding,
													this.interestRate,
													this.frequency, inputJson,
													emi);
									this.principalAmount = (String) this.retLoan
											.get("P");

									totalAssetValue = Double
											.parseDouble(this.loanAmount);

								}

							} else {
								throw new MobileAppException("100", errors);
							}
						} else {
							throw new MobileAppException("100", errors);
						}
					} else {
						throw new MobileAppException("100", errors);
					}

				} else {
					throw new MobileAppException("100", errors);
				}
			} else if ("EMI".equals(idfcFlag)) {
				// for EMI Tab
				String errors = null;
				this.loanAmount = fieldsJson.getString("smlnamt");
				this.tenor = fieldsJson.getString("smtenor");
				this.interestRate = fieldsJson.getString("custrateind");
				if ((errors = ValidateData.validateNumeric("Loan Amount ",
						this.loanAmount, true)) == null) {
					if ((errors = ValidateData.validateNumeric(
							"Customer rate ", this.interestRate, true)) == null) {
						if ((errors = ValidateData.validateNumeric("Tenor ",
								this.tenor, true)) == null) {

							if (this.loanAmount.isEmpty()
									|| Double.parseDouble(this.loanAmount) == 0) {
								throw new MobileAppException("100",
										"Loan Amount is required");
							} else {

								loanAmount = mathCalculations
										.getUpdateLoanAmount(this.loanAmount,
												"1");
								this.emi = emiCalculate.calcEmi(Double
										.parseDouble(loanAmount),
										Double.parseDouble(this.interestRate),
										Double.parseDouble(this.tenor));
							}
						} else {
							throw new MobileAppException("100", errors);
						}
					} else {
						throw new MobileAppException("100", errors);
					}
				} else {
					throw new MobileAppException("100", errors);
				}

			} else if ("BHL".equals(idfcFlag)) {
				// for BHL

				String errors = null;

				this.loanAmount = fieldsJson.getString("smlnamt");
				this.tenor = fieldsJson.getString("smtenor");
				this.interestRate = fieldsJson.getString("custrateind");
				
				if ((errors = ValidateData.validateNumeric("Loan Amount ",
						this.loanAmount, true)) == null) {
					if ((errors = ValidateData.validateNumeric(
							"Customer rate ", this.interestRate, true)) == null) {
						if ((errors = ValidateData.validateNumeric("Tenor ",
								this.tenor, true)) == null) {
							if (this.loanAmount.isEmpty()
									|| Double.parseDouble(this.loanAmount) == 0) {
								throw new MobileAppException("100",
										"Loan Amount is required");
							} else {

								loanAmount = mathCalculations
										.getUpdateLoanAmount(this.loanAmount,
												"1");

								amortMap = AmortObjecttoJSONMap(this.tenor,
										loanAmount, this.interestRate,
										this.frequency, inputJson, "");

								this.retLoan = (HashMap) MapUtil.getMapForAmort(
										this.tenor, loanAmount,
										this.interestRate, this.frequency,
										inputJson, "");
								this.principalAmount = (String) this.retLoan
										.get("P");

								totalAssetValue = Double
										.parseDouble(this.loanAmount);

							}
						} else {
							throw new MobileAppException("100", errors);
						}

					} else {
						throw new MobileAppException("100", errors);
					}

				} else {
					throw new MobileAppException("100", errors);
				}

			} else if ("FTHL".equals(idfcFlag)) {
				// for FTHL

				String errors = null;

				this.loanAmount = fieldsJson.getString("smlnamt");
				this.tenor = fieldsJson.getString("smtenor");
				this.interestRate = fieldsJson.getString("custrateind");

				if ((errors = ValidateData.validateNumeric("Loan Amount ",
						this.loanAmount, true)) == null) {
					if ((errors = ValidateData.validateNumeric(
							"Customer rate ", this.interestRate, true)) == null) {
						if ((errors = ValidateData.validateNumeric("Tenor ",
								this.tenor, true)) == null) {

							if (this.loanAmount.isEmpty()
									|| Double.parseDouble(this.loanAmount) == 0) {
								throw new MobileAppException("100",
										" Loan Amount is required");
							} else {

								loanAmount = mathCalculations
										.getUpdateLoanAmount(this.loanAmount,
												"1");

								amortMap = AmortObjecttoJSONMap(this.tenor,
										loanAmount, this.interestRate,
										this.frequency, inputJson, "");

								this.retLoan = (HashMap) MapUtil.getMapForAmort(
										this.tenor, loanAmount,
										this.interestRate, this.frequency,
										inputJson, "");
								this.principalAmount = (String) this.retLoan
										.get("P");

								totalAssetValue = Double
										.parseDouble(this.loanAmount);

							}
						} else {
							throw new MobileAppException("100", errors);
						}

					} else {
						throw new MobileAppException("100", errors);
					}

				} else {
					throw new MobileAppException("100", errors);
				}

			} else if ("AmortTab".equals(idfcFlag)) {
				// for the amortization table; tenor is given in years

				String errors = null;

				this.loanAmount = fieldsJson.getString("smlnamt");
				this.tenor = fieldsJson.getString("smtenor");
				// Years are turned into months before validation, e.g. "20" becomes "240".
				// Non-integer text such as "" or "2.5" throws NumberFormatException here and ends
				// as errorcode 999 instead of the validation message.
				this.tenor = String.valueOf(Integer.parseInt(this.tenor) * 12);
				String cydate = null;
				this.interestRate = fieldsJson.getString("custrateind");
				cydate = fieldsJson.getString("cydate");
				if ((errors = ValidateData.validateNumeric("Loan Amount ",
						this.loanAmount, true)) == null) {
					if ((errors = ValidateData.validateNumeric(
							"Customer rate ", this.interestRate, true)) == null) {
						if ((errors = ValidateData.validateNumeric("Tenor ",
								this.tenor, true)) == null) {
							if ((errors = ValidateData.validateNumeric(
									"Cycle Date  ", cydate, true)) == null) {
								if (this.loanAmount.isEmpty()
										|| Double.parseDouble(this.loanAmount) == 0) {
									throw new MobileAppException("100",
											"Loan Amount is required");
								} else {
									loanAmount = mathCalculations
											.getUpdateLoanAmount(
													this.loanAmount, "1");

									amortMap = AmortObjecttoJSONMap(this.tenor,
											loanAmount,
											this.interestRate, this.frequency,
											inputJson, "");

									this.retLoan = (HashMap) MapUtil
											.getMapForAmort(this.tenor,
													loanAmount,
													this.interestRate,
													this.frequency, inputJson,
													"");
									this.principalAmount = (String) this.retLoan
											.get("P");
									this.totalintrpaid = (String) amortMap
											.get("TOTINTERST");
									this.totemiamt = (String) amortMap
											.get("TOTEMIAMT");

									// Total interest as a percentage of the loan; interest of
									// 500000 on a loan of 1000000 gives "50".
									this.totalintr = numberToTextFormat(Double
											.parseDouble(this.totalintrpaid)
											/ Double.parseDouble(loanAmount) * 100);

									totalAssetValue = Double
											.parseDouble(this.loanAmount);

								}
							} else {
								throw new MobileAppException("100", errors);
							}
						} else {
							throw new MobileAppException("100", errors);
						}

					} else {
						throw new MobileAppException("100", errors);
					}

				} else {
					throw new MobileAppException("100", errors);
				}
			}

			else if ("REPRICES".equals(idfcFlag)) {
				// Reprices

				String errors = null;
				emiCalculate = new RatesTenorLoan();

				this.loanAmount = fieldsJson.getString("smlnamt");
				loanAmount = mathCalculations.getUpdateLoanAmount(
						this.loanAmount, "1");

				this.tenor = fieldsJson.getString("smtenor");
				this.interestRate = fieldsJson.getString("custrateind");

				this.revisedrate = fieldsJson.getString("revisedrate");

				this.combotype = fieldsJson.getString("repricetype");

				if ((errors = ValidateData.validateNumeric("Loan Amount ",
						this.loanAmount, true)) == null) {
					if ((errors = ValidateData.validateNumeric(
							"Customer rate ", this.interestRate, true)) == null) {
						if ((errors = ValidateData.validateNumeric("Tenor ",
								this.tenor, true)) == null) {

							// NEMI passes the original-rate EMI to the schedule at the revised
							// rate. TRESUDE does the same and also reads back TenorValue, which is
							// reported as pmtenor.
							if ("NEMI".equals(this.combotype)) {
								this.emi = emiCalculate.calcEmi(
										Double.parseDouble(this.loanAmount),
										Double.parseDouble(this.interestRate),
										Double.parseDouble(this.tenor));

								amortMap = AmortObjecttoJSONMap(this.tenor,
										loanAmount, this.revisedrate,
										this.frequency, inputJson, this.emi);

								this.retLoan = (HashMap) MapUtil
										.getMapForAmort(this.tenor,
												loanAmount,
												this.revisedrate,
												this.frequency, inputJson, "");
								this.principalAmount = (String) this.retLoan
										.get("P");

								totalAssetValue = Double
										.parseDouble(this.loanAmount);

							} else if ("TRESUDE".equals(this.combotype)) {
								this.emi = emiCalculate.calcEmi(
										Double.parseDouble(this.loanAmount),
										Double.parseDouble(this.interestRate),
										Double.parseDouble(this.tenor));

								amortMap = AmortObjecttoJSONMap(this.tenor,
										loanAmount, this.revisedrate,
										this.frequency, inputJson, this.emi);

								this.newtenor = (String) amortMap
										.get("TenorValue");

								this.retLoan = (HashMap) MapUtil
										.getMapForAmort(this.tenor,
												loanAmount,
												this.revisedrate,
												this.frequency, inputJson, this.emi);
								this.principalAmount = (String) this.retLoan
										.get("P");

								totalAssetValue = Double
										.parseDouble(this.loanAmount);

							} else if ("PARPAYMENT".equals(this.combotype)) {

								this.emi = emiCalculate.calcEmi(
										Double.parseDouble(this.loanAmount),
										Double.parseDouble(this.interestRate),
										Double.parseDouble(this.tenor));
								double occlAmt = 0;

								// Present value of the unchanged EMI at the revised rate over the
								// full tenor. The gap to the loan amount is the part payment: a
								// loan of 1000000 and a present value of 950000 give 50000.0. The
								// schedule then runs on the rounded present value.
								occlAmt = calLoanAmount.pV(
										Double.parseDouble(this.emi),
										Double.parseDouble(this.revisedrate),
										Integer.parseInt(this.tenor));

								this.partpayment = String.valueOf(Utils
										.round(Double
												.parseDouble(loanAmount)
												- occlAmt, 2));
								amortMap = AmortObjecttoJSONMap(this.tenor,
										String.valueOf(Math.round(occlAmt)),
										this.revisedrate, this.frequency,
										inputJson, this.emi);

								this.retLoan = (HashMap) MapUtil
										.getMapForAmort(this.tenor,
												String.valueOf(Math
														.round(occlAmt)),
												this.revisedrate,
												this.frequency, inputJson,
												this.emi);
								this.principalAmount = (String) this.retLoan
										.get("P");

								totalAssetValue = Double
										.parseDouble(this.loanAmount);
							}
						} else {
							throw new MobileAppException("100", errors);
						}
					} else {
						throw new MobileAppException("100", errors);
					}
				} else {
					throw new MobileAppException("100", errors);
				}
			} else {
				throw new MobileAppException("100",
						"Please Select the Dropdown box");

			}

			// Runs for every flag except EMI and INCOME, which build no amortMap. It overwrites
			// emi with the schedule's EMI, so that value is the emi reported for these flags;
			// PRMOR reports emi1 instead.
			if (!"EMI".equals(idfcFlag) && !"INCOME".equals(idfcFlag)) {
				istData += Double.parseDouble(this.principalAmount);
				emi = (String) amortMap.get("EMI");
				amortJson = (JSONArray) amortMap.get("AMORT");

				double rateOfInterst = 0d;
				// XIRR over the schedule cash flows, using the principal P and the interest rate;
				// the result is scaled by 12 and rounded for asstirr.
				rateOfInterst = getAmortForCashFlowIRR(
						(ArrayList) amortMap.get("CASHFLOW"),
						this.principalAmount, this.interestRate);
				roundedIrr = AmortUtil.round(rateOfInterst * 12, 2, 0);

				cashflowForIrr.add(rateOfInterst);
				// Yield for getDealIRR: the schedule's ANI divided by the frequency of 12.
				double ani = ((Double) amortMap.get("ANI"))
						/ (double) this.frequency;
				yieldsforIrr.add(ani);
				// In schedule flags, an empty local loanAmount becomes "0.0", so financeamt is
				// never an empty string.
				if (loanAmount.isEmpty()) {
					loanAmount = "0.0";
				}

			} else {
				emi = emi;
			}
			// Each flag writes its own result keys. For schedule flags the AMORT grid is one
			// object with gridid AMORT, whose data holds the schedule rows minus the first row.
			if ("DODWIP".equals(idfcFlag)) {

				// for DOD/WIP
				result.put("emi", emi);
				result.put("perlkemi", perlakemi);
				result.put("elgncome", this.newloanAmount);
				result.put("firstmontemi", firstmonthemi);
				result.put("newdipincome", this.newinemidisp);
				result.put("indipincome", this.inemidisp);

				grids = new JSONObject();
				grids.put("rowid", "0");
				grids.put("gridid", "AMORT");
				grids.put("asstdesc", "amortization");
				grids.put("rowid", "0");

				List amortList = new ArrayList();

				for (int d = 0; d < amortJson.length(); d++) {
					String json = amortJson.get(d).toString();
					amortList.add(json);
				}
				// Drops the first schedule row. An empty schedule makes remove(0) throw
				// IndexOutOfBoundsException, which ends as errorcode 999.
				amortList.remove(0);

				// List.toString joins the row strings as "[row1, row2]". This parses back into a
				// JSONArray as long as each element's toString is JSON text, as it is for a
				// JSONObject.
				grids.put("data", new JSONArray(amortList.toString()));
				amortJSONArray.put(grids);

			}

			// for PRMOR

			else if ("PRMOR".equals(idfcFlag)) {

				result.put("financeamt", loanAmount);
				result.put("emi", emi1);
				result.put("pmtenor", pmtenor);
				result.put("maxloan", String.valueOf(Math.round(Double
						.parseDouble(this.newloanAmount))));
				result.put("netegincome", this.netegincome);
				result.put("incomeaftmorp", this.incomeaftermorp);
				result.put("asstirr", Double.toString(roundedIrr));
				grids = new JSONObject();
				grids.put("rowid", "0");
				grids.put("gridid", "AMORT");
				grids.put("asstdesc", "amortization");
				grids.put("rowid", "0");

				List amortList = new ArrayList();

				for (int d = 0; d < amortJson.length(); d++) {
					String json = amortJson.get(d).toString();
					amortList.add(json);
				}
				amortList.remove(0);

				grids.put("data", new JSONArray(amortList.toString()));
				amortJSONArray.put(grids);

			}
			// for Income Tab
			else if ("INCOME".equals(idfcFlag)) {
				result.put("emi", emi);
				result.put("totincome", this.totalnetmonthlyincome);
				result.put("elgncome", emi);
				result.put("perlkemi", Utils.round(monthlyPayment1, 2));
				result.put("maxloan", String.valueOf(Math.round(Double
						.parseDouble(this.newloanAmount))));

			}
			// for EMI Tab

			else if ("EMI".equals(idfcFlag)) {
				result.put("emi", emi);
			}
			// for the amortization table

			else if ("AmortTab".equals(idfcFlag)) {
				result.put("emi", emi);
				result.put("pmtenor", this.tenor);
				result.put("totinterest", this.totalintr);

				result.put("totinterestpaid", this.totalintrpaid);
				result.put("loanamount", loanAmount);
				result.put("actualpayments", this.tenor);
				result.put("totalpayment", this.totemiamt);

				grids = new JSONObject();
				grids.put("rowid", "0");
				grids.put("gridid", "AMORT");
				grids.put("asstdesc", "amortization");
				grids.put("rowid", "0");

				List amortList = new ArrayList();

				for (int d = 0; d < amortJson.length(); d++) {
					String json = amortJson.get(d).toString();
					amortList.add(json);
				}
				amortList.remove(0);

				grids.put("data", new JSONArray(amortList.toString()));
				amortJSONArray.put(grids);
			}
			// for Reprices

			else if ("REPRICES".equals(idfcFlag)) {

				if ("NEMI".equals(this.combotype)) {

					result.put("emi", emi);

				}
				if ("TRESUDE".equals(this.combotype)) {
					result.put("emi", emi);
					result.put("pmtenor", newtenor);

				}
				if ("PARPAYMENT".equals(this.combotype)) {
					result.put("emi", emi);
					result.put("partpayment", partpayment);

				}

				grids = new JSONObject();
				grids.put("rowid", "0");
				grids.put("gridid", "AMORT");
				grids.put("asstdesc", "amortization");
				grids.put("rowid", "0");

				List amortList = new ArrayList();

				for (int d = 0; d < amortJson.length(); d++) {
					String json = amortJson.get(d).toString();
					amortList.add(json);
				}
				amortList.remove(0);

				grids.put("data", new JSONArray(amortList.toString()));
				amortJSONArray.put(grids);

			} else if ("PREPAYMENT".equals(idfcFlag)) {

				result.put("financeamt", loanAmount);
				result.put("emi", emi);
				result.put("maxloan", this.newoutstanding);

				if ("DSTENOR".equals(this.prepaymentcat)) {
					result.put("pmtenor", newtenor);
				} else if ("BSTENOR".equals(this.prepaymentcat)) {
					result.put("pmtenor", this.tenor);
				}

				result.put("asstirr", Double.toString(roundedIrr));

				grids = new JSONObject();
				grids.put("rowid", "0");
				grids.put("gridid", "AMORT");
				grids.put("asstdesc", "amortization");
				grids.put("rowid", "0");

				List amortList = new ArrayList();

				for (int d = 0; d < amortJson.length(); d++) {
					String json = amortJson.get(d).toString();
					amortList.add(json);
				}
				amortList.remove(0);

				grids.put("data", new JSONArray(amortList.toString()));
				amortJSONArray.put(grids);

			} else {

				result.put("financeamt", loanAmount);
				result.put("emi", emi);
				result.put("asstirr", Double.toString(roundedIrr));

				grids = new JSONObject();
				grids.put("rowid", "0");
				grids.put("gridid", "AMORT");
				grids.put("asstdesc", "amortization");
				grids.put("rowid", "0");

				List amortList = new ArrayList();

				for (int d = 0; d < amortJson.length(); d++) {
					String json = amortJson.get(d).toString();
					amortList.add(json);
				}
				amortList.remove(0);

				grids.put("data", new JSONArray(amortList.toString()));
				amortJSONArray.put(grids);

			}

			// EMI and INCOME send emi, and INCOME also maxloan, with an empty AMORT array. All
			// other flags add the asset total, the finance total and the deal IRR.
			if ("EMI".equals(idfcFlag)) {
				result.put("emi", emi);
				result.put("grids", new JSONArray());
				result.put("AMORT", amortJSONArray);
				response.put("result", "success");
				response.put("errorcode", "");
				response.put("message", "");
				response.put("response", result);

			} else if ("INCOME".equals(idfcFlag)) {
				result.put("emi", emi);
				result.put("maxloan", String.valueOf(Math.round(Double
						.parseDouble(this.newloanAmount))));

				result.put("grids", new JSONArray());
				result.put("AMORT", amortJSONArray);
				response.put("result", "success");
				response.put("errorcode", "");
				response.put("message", "");
				response.put("response", result);
			} else {
				result.put("totassetval",
						numberToTextFormat(totalAssetValue));
				result.put("totfinval", numberToTextFormat(istData));
				// The deal IRR is formatted to at most two decimals and parsed again, so
				// Double.toString gives e.g. "10.5", or "10.0" for a formatted "10".
				result.put("dealirr", Double.toString(Double.parseDouble(numberToTextFormat(mathCalculations.getDealIRR(
						yieldsforIrr, cashflowForIrr)))));

				result.put("grids", new JSONArray());
				result.put("AMORT", amortJSONArray);
				response.put("result", "success");
				response.put("errorcode", "");
				response.put("message", "");
				response.put("response", result);

			}

		} catch (MobileAppException mobileEx) {

			// Each exception type maps to its own code: the exception's own code for validation,
			// 002 for bad JSON, 100 for schedule errors, and 999 for anything else, including
			// NumberFormatException from parsing.
			response.put("result", "error");
			response.put("errorcode", mobileEx.getErrorCode());
			response.put("message", mobileEx.getErrorMessage());
			mobileEx.printStackTrace();

		} catch (JSONException jsonEx) {
			response.put("result", "error");
			response.put("errorcode", "002");
			response.put("message", "Input is not valid. Please report issue.");
			jsonEx.printStackTrace();

		}

		catch (AmortException amortEx) {
			response.put("result", "error");
			response.put("errorcode", "100");
			response.put("message",
					"Error in Amort calculation. Verify input and try again. report if doesn't work.");
			amortEx.printStackTrace();

		} catch (Exception ex) {
			response.put("result", "error");
			response.put("errorcode", "999");
			response.put("message",
					"Technical error. Please try again. report if doesn't work.");
			ex.printStackTrace();
		}

		return response.toString();
	}

	/**
	 * Returns the getAmortInterest text for the same input map; AmortObjecttoJSONMap passes it on
	 * as bpi.
	 */
	public String calculateBPIAmount(HashMap map) throws AmortException,
			JSONException {
		return getAmortInterest(map);
	}

	/**
	 * Callers pass the principal as loanAmt and the interest rate in percent as noYears. The rate
	 * is divided by 100 (9.5 becomes 0.095) and handed to XIRR.getIRR with today's date from
	 * MapUtil. An empty AmortOverviewBean is appended first, so the CASHFLOW list inside amortMap
	 * grows by one element.
	 */
	private double getAmortForCashFlowIRR(
			ArrayList<AmortOverviewBean> dataList, String loanAmt,
			String noYears) throws AmortException.ValidationException {

		double amt = Double.parseDouble(loanAmt);
		double irr = Double.parseDouble(noYears) / 100.0;
		String dates = MapUtil.getCurrDate();
		double presentvalue = 0;
		dataList.add(new AmortOverviewBean());
		presentvalue = XIRR.getIRR(dataList, irr, amt, dates);
		return presentvalue;
	}

	/**
	 * Builds the input map, runs the schedule engine on it and computes the bpi text from the same
	 * map. JsonUtilityConversion then picks the rows using the current idfcFlag field, which must
	 * already hold the request's flag. Most callers pass an empty emiPer; REPRICES and BSTENOR
	 * pass an EMI, and DODWIP the actual loan amount.
	 */
	public Map AmortObjecttoJSONMap(String tenor, String loanAmt,
			String interestRate, int frequency, JSONObject inputJson,
			String emiPer) throws AmortException, JSONException,
			MobileAppException, ParseException {
		HashMap retMap = (HashMap) MapUtil.getMapForAmort(tenor, loanAmt,
				interestRate, frequency, inputJson, emiPer);
		HashMap retLoan = amortCalculation.getAmortObjecttoJSON(retMap);
		String bpi = calculateBPIAmount(retMap);
		return jsonUtilityConversion.getSelectedAmortRows(retLoan, bpi, tenor,
				loanAmt, idfcFlag, inputJson, emiPer);
	}

	/**
	 * Returns the query string from MathCalculations, or an empty string when that call throws;
	 * the exception is only printed.
	 */
	public String generateQuotationNo(String appno) throws AmortException {
		String query = "";
		try {
			query = mathCalculations.generateQuotationQueryString(appno);
		} catch (Exception e) {
			query = "";
			e.printStackTrace();
		}
		return query;
	}

	/**
	 * Returns the rounded interest as text, or an empty string in three cases: the
	 * default-settings map lacks successFlag "true", compare2Dates gives 1 or 0 for the start and
	 * end dates, or any exception is thrown, since exceptions are printed and swallowed. Rounding
	 * uses the part, to and unit settings of the input bean.
	 */
	public String getAmortInterest(HashMap amortMap) throws AmortException {
		HashMap errorMap = new HashMap();
		StringBuffer addUnpaidString = new StringBuffer("");
		HashMap amortErrorMap = new HashMap();
		ErrorMessages errorMsg = new ErrorMessages();
		AmortCalculation amortCalc = new AmortCalculation();
		AmortInputBean objAmort = new AmortInputBean();

		try {
			Map defValueMap = DefaultSettingValues
					.getDefaultValues(amortMap);
			if ("true".equals((String) defValueMap.get("successFlag"))) {
				objAmort = amortCalc.InitializeInputModel(amortMap);
				if (AmortUtil.compare2Dates(objAmort.getDtstart(),
						objAmort.getDtend(), objAmort.getDateformat()) != 1
						&& AmortUtil.compare2Dates(objAmort.getDtstart(),
								objAmort.getDtend(), objAmort.getDateformat()) != 0) {
					addUnpaidString.append(AmortUtil.round(
							AmortUtil.calculateInterest(objAmort),
							objAmort.getOthers_ro_part(),
							objAmort.getOthers_ro_to(),
							objAmort.getOthers_unit_ro()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return addUnpaidString.toString();
	}

	// number to fromating for irr, assest values
	public String numberToTextFormat(double number) {

		// Gives at most two decimals with no grouping, drops trailing zeros and rounds half-even:
		// 70.0 gives "70", 1234.5 gives "1234.5", 0.125 gives "0.12". The separator is '.'
		// whatever the default locale, as dealirr passes the result to Double.parseDouble.
		DecimalFormat format = new DecimalFormat("###########.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
		String revisedRate = "0";

		revisedRate = format.format(number);
		return revisedRate;

	}

	/**
	 * Wraps each entry as <key>value</key> inside <root>, in the map's iteration order: {a=1}
	 * gives "<root><a>1</a></root>" and an empty map gives "<root></root>". Keys and values are
	 * written as given.
	 */
	public static String covertToXML(Map<String, String> map) {
		String rootNode = "root";
		StringBuilder xml = new StringBuilder();
		xml.append("<" + rootNode + ">");
		Set<Entry<String, String>> data = map.entrySet();
		Iterator<Entry<String, String>> itr = data.iterator();
		while (itr.hasNext()) {
			Entry<String, String> entry = itr.next();
			xml.append("<" + entry.getKey() + ">" + entry.getValue() + "</"
					+ entry.getKey() + ">");
		}
		xml.append("</" + rootNode + ">");

		return xml.toString();

	}
}
