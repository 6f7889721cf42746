/*
 * Holds shared string keys and codes: section names for request and response maps, grid ids,
 * screen field names, repayment option codes and basis flags, plus a date pattern and a rate cap.
 * Fields in an interface are implicitly public static final, and the string and float values are
 * compile-time constants that Java inlines into the classes using them, so a changed value only
 * takes effect in classes that are recompiled. Several names share one value, so they read the
 * same key.
 */
package com.jaltenor.aayucore.wrapper;

public interface Constants {

	/**
	 * GRIDS_HEAD and RSP_GRID_HEAD below both hold "grids", so request and response grid sections
	 * use the same key.
	 */
	String FIELDS_HEAD="fields";
	String GRIDS_HEAD ="grids";
	String RESULT_HEAD="result";
	/**
	 * Same value as AMORT_GRID_ID, so the section head and the grid id match.
	 */
	String AMORT_HEAD ="AMORT";
	
	
	
	String REQUEST_HEAD="request";
	String RESPONSE_HEAD="response";
	String RSP_GRID_HEAD="grids";
	String RSP_GRID_DATA="data";

	/**
	 * SimpleDateFormat-style pattern: two-digit day, then month (uppercase MM; lowercase mm would
	 * mean minutes), then a four-digit year, separated by slashes.
	 */
	String DATE_FORMAT ="dd/MM/yyyy";
	/**
	 * Held as a String, so callers must parse it before any day-count arithmetic.
	 */
	String DAYS_IN_YEAR ="365";
	
	
	/**
	 * Repayment variant codes; the combined ADVANCE_BALLOON_EOT and SKIP_BALLOON_EOT codes are
	 * distinct values and do not equal ADVANCE or SKIP.
	 */
	String REPAY_ADVANCE_BALLOON_EOT 	= "ADVANCE_BALLOON_EOT";
	String REPAY_SKIP_BALLOON_EOT 		= "SKIP_BALLOON_EOT";
    String REPAY_ADVANCE 				= "ADVANCE";
	String REPAY_SKIP 					= "SKIP";
	String REPAY_STEP 					= "STEP";
	String REPAY_OPEN_STEP_BASIS 		= "OP";
	String REPAY_BALLOON 				= "BALLOON";
	String REPAY_STEP_EMI 				= "STEP_EMI";
	String REPAY_STEP_PRN 				= "STEP_PRN";
	String REPAY_STEP_PER 				= "STEP_PER";
	String REPAY_ADJ_RATE 				= "ADJ_RATE";
	/**
	 * Balloon and step basis both use "P" for percentage and "A" for amount, so the value alone
	 * cannot tell which option it came from.
	 */
	String REPAY_BALLOON_BASIS_PRC 		= "P";
	String REPAY_BALLOON_BASIS_AMT 		= "A";
	String REPAY_STEP_BASIS_PRC 		= "P";
	String REPAY_STEP_BASIS_AMT	 		= "A";
	
	/**
	 * Amortisation Screen Constants
	 */
	String MAINGRD_FRQ 					= "MainFreq";
	String MAIN_AMT 					= "mainAmt";
	String INS_AMT 						= "insAmt";
	
	/**
	 * FieldsScreen Constants
	 */
	String 	FIED_SCREEN_ID		="fieldscreen";
	String AMORT_GRID_ID 		= "AMORT";
	/**
	 * ASSET_ROWS also holds "grdasstdtls", so the asset grid id and the asset row key are the same
	 * map key.
	 */
	String ASSET_GRID_ID 		= "grdasstdtls";
	
	//Asset Id	
	String ASSET_ROWS			  ="grdasstdtls";
	//Amortisation Constants
	String GRD_MAIN_AMT			 ="grdMainAmt";
	String GRD_INS_AMT			 ="grdInsAmt";	
	
	String GR_YEAR				 	= "year";
	String TOTAMT 					="totAmount";
	String TOTEMI_AMT 				="totalpayment";
	String TOTINTER_PAID 			="totinterestpaid";
	String PERLKEMI 				="perlkemi";
	

	String MAX_LOAN_AMOUNT			="maxloan";
	String EMI 						="emi";
	String PART_PAYMENT 			="partpayment";
	String PREPAYMENTCAT			="prepaymentcat";
	String ACTUAL_NO_PAYMENTS		="actualpayments";

	String PMTENOR					="pmtenor";

	String REVISEDRATE 				="revisedrate";

	//Parameters
	String SCREEN_ID				="ScreenId";

	//All Fields Constants
	String 	ASSET_SR_NO				="rowid";
	String 	ASSET_PRICE				="astprice";
	/**
	 * Holds "tenor", unlike PMTENOR and DSTENORVAL, which both hold "pmtenor".
	 */
	String 	ASSET_TENOR				="tenor";
	String 	ASSET_DESC				="asstdesc";
	String 	ASSET_DOWNPAY			="downpay";
	String 	ASSET_IRR				="asstirr";
	String 	ASSET_DELEAR_SUB		="dlrsubven";
	String 	ASSET_MANUF_SUB			="manufactsubven";
	/**
	 * QUANT near the end holds the same "quant" value.
	 */
	String 	ASSET_QUANTITY			="quant";
	String	ASSET_CRT_DAYS			="creditdays";


	String	INCOMEAFTMORP			="incomeaftmorp";
	String	EGLIINCOME				="elgncome";

	String	TOTINCOME				="totincome";
	String	NETEGINCOME				="netegincome";
	String	NETMOTHERINCOME			="netmotherincome";
	String 	NETINCOME 				="netmincome";
	String	DEAL_IRR			 	="dealirr";
	String	APPLY_AT 				="applyat";
	String 	FIN_AMT 				="financeamt";
	/**
	 * Same "asstdesc" value as ASSET_DESC.
	 */
	String 	ASSERT_DECRIPTION 		="asstdesc";
	String 	TOT_FIN_AMT 			="totfinval";
	String 	TOT_ASSET_AMT 			="totassetval";
	String 	OTHEREXPC 				="otherexpc";

	String 	RENTPAY					="rentpay";

	String 	SM_TENOR				="smtenor";
	String 	SMLNAMT				="smlnamt";
	String 	SMRE_FINCOM			="smrefincom";
	String 	STEP_FROM ="stpfrom";
	String 	STEP_TO ="stpto";
	String 	STEP_TYPE ="steppaytype";
	
	//Combo Constants
	String COMBO_FLAG 				="prepayment";
	String COMBO_TYPE 				="combotype";
	String COMBO_HOME_RATE 			="homesaverrate";
	String COMBO_TERM_RATE	 		="termloanrate";
	String COMBO_PRODUCT_RATIO 		="comboproductratio";	
	
		
	String STEP_BASIS			="stpbasis";
	String STEP_VAL				="stpvalue";
	
	String BALLOON_BASIS ="ballonbasis";
	String BALLOON_TYPE  ="balloonpaytype";
	String BALLOON_VAL   ="balloonval";
	
	String SKIP_FROM     ="skpfrom";
	String SKIP_TO       ="skpto";
	String SKIP_TYPE     ="skippaytype";
	
	String SKIP_ROWS	 ="grdskipdtls";
	String STEP_ROWS 	 ="grdsteppaydtls";
	
	/**
	 * Skip type codes: "T" for installment and "I" for initial.
	 */
	String SKIP_TYPE_INSTAL = "T";
	String SKIP_TYPE_INIT = "I";
	
	String DSTENORVAL	="pmtenor";
	String IDFC_FLAG	="idfcflage";
	String FIRSTMONEMI	="firstmontemi";
	String SKIP_PAY_TYPE="SkpPayment";
	
	/**
	 * SKIP_RATOR and SKIP_RATE_FOR_MORT are two names for the same "skipratemor" key.
	 */
	String SKIP_RATOR="skipratemor";
	String SKIP_RATE_FOR_MORT = "skipratemor";
	String SKIP_INIT = "skipinitial";
	String SKIP_BALLOON_TYPE = "Skpballoonpaytype";
	String SKIP_BALLOON_BASIS = "Skpballonbasis";
	String SKIP_BALLOON_VALUE = "Skpballoonval";
	
	/**
	 * These step basis flags use "1" for percentage and "0" for amount, a different encoding from
	 * the "P" and "A" codes of REPAY_STEP_BASIS_PRC and REPAY_STEP_BASIS_AMT.
	 */
	String STEP_BASIS_PRC ="1";
	String STEP_BASIS_AMT ="0";
	
	/**
	 * Step direction flags: "1" with type "SD" for step down, and "0" with type "SU" for step up.
	 */
	String STEP_DOWN_VAL = "1";
	String STEP_DOWN_TYPE = "SD";
	
	String STEP_UP_VAL = "0";
	String STEP_UP_TYPE = "SU";
	
	String STEP_PERCENT_TYPE="P";
	String STEP_OPEN_AMORT="S";
	String OVER_DRF_ANNUAL_INCOME = "overdrfannualincome";
	
	String NO_ADV_INST 			= "noofadvinst"; 	
	/**
	 * REP_VAR and REPAY_VAR hold the same "repayvar" key.
	 */
	String REP_VAR 				= "repayvar";
	String REPAY_VAR 			= "repayvar";
	String REPAY_FREQ 			= "repayfreq"; 	
	String CR_DAYS_AMT 			= "creddaysamt"; 	
	String NISS_MAX 			= "maxamount";
	String NISS_MIN 			= "minamount";
	String NISS_IRR 			= "iir";
	String NISS_LTV 			= "ltv"; 	
	String NISS_PROCESSFEE 		= "prefee";
	String NISS_PORTFOL 		= "portfol";
	String NISS_PRODUCT 		= "Product";
	String NISS_RATE_TYPE 		= "rateType";
	String NISS_FLAG 			= "inputmethod";
	String ASSERT_NAME 			= "amortization";
	String SMCRDAYS 			= "smcrdays";
	String SEGMENT 				= "segment";
	String REPRICE_TYPE 		= "repricetype";
	
	String USERID = "USERID";
    String DEVICEID = "DEVICEID";
	
	String CITYSTAY="citystay";
	/**
	 * SKIP_INIT, SKIP_INITIAL_VALUE and SKIP_INITIA all resolve to "skipinitial".
	 */
	String SKIP_INITIAL_VALUE="skipinitial";
	String BUSS_AREA="busarea";
	
	String NISS_SMLOAN="SMLOAN";
	String NISS_SMLOANVIC="SMLOANVIC";
	String NISS_SMLOANASTC="SMLOANASTC";
	String NISS_SMLOANMNT="SMLOANMNT";
	String NISS_SMLOANDWN="SMLOANDWN";
	String NISS_SMLOANPRCT="SMLOANPRCT";
	
	
	String BACSAL="bassal";
	String HRA="hra";
	String INDISINCOME="indipincome";
	String NEWDISINCOME="newdipincome";
	String EMICOMMITMENT="emicommitment";
	String SALES_MGR = "slsmgrcd";
	String CYDATE = "cydate";
	String ERR_CODE	 = "errorcode";
	String ERR_DESC     = "message";
	String SUCCESS = "success";
	String ERROR = "error";
	/**
	 * The validation error code is the string "100", not a number.
	 */
	String ERR_VALIDATION      = "100";
	
	String QOUT_NO   = "qoutno";
	/**
	 * A float, unlike the other constants; as an int literal it widens to 100.0f.
	 */
	float  INTEREST_RATE_CAP  = 100;
	
	String LOAN_TYPE="loantype";
	String GRID_ID="gridid";
	/**
	 * Same "quant" value as ASSET_QUANTITY.
	 */
	String QUANT="quant";
	
	String SKIP_INITIA="skipinitial";
	String INTEREST_RATE="custrateind";
	String LOANAMT="loanamount";
	String TOTINTER="totinterest";
	String DBRATE="dbrrate";
}
