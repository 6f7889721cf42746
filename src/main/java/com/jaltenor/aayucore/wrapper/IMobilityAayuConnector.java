/*
 * Validates a loan calculator request and forwards it when it passes. callAayu parses the request
 * JSON and walks every application, tab and subtab. It collects the skip grid and step grid
 * from/to months into sorted sets, the step values in from-month order, and the tenor and
 * repayment fields of the productcalgrid subtab. When idfcflag is REPYVAR it checks the skip, step
 * or balloon rules chosen by repayvar, and a failed check stores a failure JSON built by
 * displayErrorMsg, which is returned instead. Otherwise the request text and the sorted string
 * lists go to IMobilityWrapper.requestPass, and its result is returned.
 */
package com.jaltenor.aayucore.wrapper;

import com.evveza.core.exception.IMobilityException;
import com.evveza.core.exception.MobileAppException;
import com.jaltenor.aayu.exception.AmortException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMobilityAayuConnector {
    /**
     * Builds the failure reply used by every validation error: a JSON object with result set to
     * failure, an errorCode entry and the given message as errorMsg, returned as its string form.
     */
    public static String displayErrorMsg(String msg) {
        JSONObject resultObj = new JSONObject();
        resultObj.put("result", "failure");
        resultObj.put("errorCode", "");
        resultObj.put("errorMsg", msg);
        return resultObj.toString();
    }

    /**
     * Takes the raw request JSON text and returns either a failure JSON from displayErrorMsg or
     * whatever requestPass returns. Missing required keys (applications, tabs, subtabs, subtabid,
     * fields, and smtenor and idfcflag in productcalgrid) make the org.json getters throw
     * JSONException, and non-numeric month, step or tenor strings make Integer.parseInt throw
     * NumberFormatException.
     */
    public String callAayu(String AayuConnector) throws IMobilityException, AmortException, JSONException, ParseException, MobileAppException {
        // From and to months are sorted separately, and a TreeSet keeps a repeated value only
        // once, so two rows starting at the same month leave one from entry; the validation below
        // treats unequal from and to counts as invalid.
        SortedSet<Integer> Sorted_skipFromvalue = new TreeSet<>();
        SortedSet<Integer> Sorted_skipTovalue = new TreeSet<>();
        SortedSet<Integer> Sorted_stepFromValue = new TreeSet<>();
        SortedSet<Integer> Sorted_stepToValue = new TreeSet<>();

        // Step values are kept in the order of their from months, so they line up with the sorted
        // from/to sets by index.
        List<String> total_step_value_list = new ArrayList<String>();
        // List copies of the sorted sets, indexable by rank, so that row r pairs the r-th smallest
        // from with the r-th smallest to.
        List<Integer> skipFromValue = new ArrayList<Integer>();
        List<Integer> stepFromValue = new ArrayList<Integer>();
        List<Integer> skipTovalue = new ArrayList<Integer>();
        List<Integer> stepToValue = new ArrayList<Integer>();

        // String forms of the same values; these, not the Integer lists, are what requestPass
        // receives.
        List<String> skipFromLoopvalue = new ArrayList<String>();
        List<String> stepFromLoopvalue = new ArrayList<String>();
        List<String> skipTovalueloop = new ArrayList<String>();
        List<String> stepvalueloop = new ArrayList<String>();
        List<String> total_step_values_list1 = new ArrayList<String>();

        // skipstepdtls and stepDetls stay empty unless a grdskipdtls or grdsteppaydtls subtab is
        // seen, and the validation uses them to detect a missing grid.
        String skipstepdtls = "";
        String stepDetls = "";
        String idfcflag = "";
        String smtenor = "";
        // Optional loan fields keep these empty defaults when their key is absent, so the equality
        // checks against SKIP, T, STEP, SD, SU, P and BALLOON fail for them.
        String repayvar1 = "", skin_paytyp = "", step_paytyp = "";

        String step_basis_pat = "", ballon_basis = "";

        JSONObject requestJsonObj = new JSONObject(AayuConnector);
        JSONArray applicationarray = requestJsonObj.getJSONArray("applications");
        String errorMsg = null;
        // Starts true and is cleared only by a failed check; it alone decides whether requestPass
        // is called.
        boolean dataValid = true;
        boolean skipRowInverted = false;
        boolean stepRowInverted = false;

        String ballon_percent_value = "";

        // Subtabs of every tab of every application feed the same sets and fields, so rows from
        // different applications are validated as one grid, and a later productcalgrid overwrites
        // the values read from an earlier one.
        for (int k = 0; k < applicationarray.length(); k++) {
            JSONArray tabsarray = applicationarray.getJSONObject(k).getJSONArray("tabs");
            for (int i = 0; i < tabsarray.length(); i++) {
                JSONArray subtabs = tabsarray.getJSONObject(i).getJSONArray("subtabs");
                for (int j = 0; j < subtabs.length(); j++) {

                    JSONObject parent_tab_json = subtabs.getJSONObject(j);

                    if (subtabs.getJSONObject(j).getString("subtabid").equals("FixedRateTenor")) {
                        // a fixed rate tenor tab must carry its fields object
                        subtabs.getJSONObject(j).getJSONObject("fields");
                    } else if (parent_tab_json.getString("subtabid").equals("grdskipdtls")) {
                        skipstepdtls = parent_tab_json.getString("subtabid");// Id for parent tab which contan from or to values
                        JSONObject skipDtlsArray = parent_tab_json.getJSONObject("fields");

                        Sorted_skipFromvalue.add(Integer.parseInt(skipDtlsArray.getString("skpfrom")));
                        Sorted_skipTovalue.add(Integer.parseInt(skipDtlsArray.getString("skpto")));
                        // Pairing by rank hides a row whose from exceeds its to, so it is noted per row.
                        if (Integer.parseInt(skipDtlsArray.getString("skpfrom")) > Integer.parseInt(skipDtlsArray.getString("skpto"))) {
                            skipRowInverted = true;
                        }
                    } else if (parent_tab_json.getString("subtabid").equals("grdsteppaydtls")) {
                        stepDetls = parent_tab_json.getString("subtabid");// Id for parent tab which contan from or to values
                        JSONObject stepDtlsArray = parent_tab_json.getJSONObject("fields");

                        Sorted_stepFromValue.add(Integer.parseInt(stepDtlsArray.getString("stpfrom")));
                        Sorted_stepToValue.add(Integer.parseInt(stepDtlsArray.getString("stpto")));
                        // Inserts the step value at the rank of its from month: headSet(from)
                        // counts the stored froms below it, and the set already holds this from.
                        // Rows with from 7 (value 10) and then from 1 (value 5) insert at index 0
                        // and then at index 0, leaving [5, 10] to match the sorted froms [1, 7].
                        total_step_value_list.add(Sorted_stepFromValue.headSet(Integer.parseInt(stepDtlsArray.getString("stpfrom"))).size(), stepDtlsArray.getString("stpvalue"));
                        if (Integer.parseInt(stepDtlsArray.getString("stpfrom")) > Integer.parseInt(stepDtlsArray.getString("stpto"))) {
                            stepRowInverted = true;
                        }
                    }

                    if (parent_tab_json.getString("subtabid").equals("productcalgrid")) {
                        JSONObject loan_tab_jsonObj = parent_tab_json.getJSONObject("fields");

                        // smtenor and idfcflag are mandatory because getString throws
                        // JSONException when either key is missing, while the fields below are
                        // read only when present.
                        smtenor = loan_tab_jsonObj.getString("smtenor");

                        idfcflag = loan_tab_jsonObj.getString(IMobilityConstants.FLAGE_IDFC);

                        if (loan_tab_jsonObj.has("skipinitial")) {
                            loan_tab_jsonObj.getString("skipinitial");
                        }
                        if (loan_tab_jsonObj.has("stpbasis")) {
                            step_basis_pat = loan_tab_jsonObj.getString("stpbasis");
                        }
                        if (loan_tab_jsonObj.has("repayvar")) {
                            repayvar1 = loan_tab_jsonObj.getString("repayvar");
                        }
                        if (loan_tab_jsonObj.has("skippaytype")) {
                            skin_paytyp = loan_tab_jsonObj.getString("skippaytype");
                        }
                        if (loan_tab_jsonObj.has("steppaytype")) {
                            step_paytyp = loan_tab_jsonObj.getString("steppaytype");
                        }
                        if (loan_tab_jsonObj.has("balloonpaytype")) {
                            loan_tab_jsonObj.getString("balloonpaytype");
                        }
                        if (loan_tab_jsonObj.has("ballonbasis")) {
                            ballon_basis = loan_tab_jsonObj.getString("ballonbasis");
                        }
                        if (loan_tab_jsonObj.has("balloonval")) {
                            loan_tab_jsonObj.getString("balloonval");
                        }
                        if (loan_tab_jsonObj.has("balloonvalper")) {
                            ballon_percent_value = loan_tab_jsonObj.getString("balloonvalper");
                        }
                        if (loan_tab_jsonObj.has("smlnamt")) {
                            loan_tab_jsonObj.getString("smlnamt");
                        }
                    }

                }
            }

        }

        // Counts are taken after repeated values were dropped. Equal from and to counts are
        // required before the sets are copied into the rank-indexed lists.
        int totalSkipFromVal = Sorted_skipFromvalue.size();
        int totalSkipToVal = Sorted_skipTovalue.size();

        int totalStepFromVal = Sorted_stepFromValue.size();
        int totalStepToVal = Sorted_stepToValue.size();

        // When the counts differ, the skip lists stay empty. The skip validation reports this
        // case, but if that validation does not run, the empty lists still go to requestPass.
        if (totalSkipFromVal == totalSkipToVal) {
            for (Integer integer : Sorted_skipFromvalue) {
                skipFromValue.add(integer);
                skipFromLoopvalue.add(String.valueOf(integer));
            }

            for (Integer integer : Sorted_skipTovalue) {
                skipTovalue.add(integer);
                skipTovalueloop.add(String.valueOf(integer));
            }

        }

        // Sum of all step values as integers, used for the percentage limit. For example, values
        // 40 and 60 give 100, which fails that check.
        int step_val = 0;

        if (totalStepFromVal == totalStepToVal) {
            for (Integer integer : Sorted_stepFromValue) {
                stepFromValue.add(integer);
                stepFromLoopvalue.add(String.valueOf(integer));
            }

            for (Integer integer : Sorted_stepToValue) {
                stepToValue.add(integer);
                stepvalueloop.add(String.valueOf(integer));
            }

            for (String stepValue : total_step_value_list) {
                total_step_values_list1.add(stepValue);
                step_val = step_val + Integer.parseInt(stepValue);
            }

        }

        // Validation runs only when idfcflag is REPYVAR. Any other flag goes straight to
        // requestPass with dataValid still true.
        if ("REPYVAR".equals(idfcflag)) {

            // The skip rules apply only when repayvar is SKIP and skippaytype is T. SKIP with any
            // other pay type matches none of the branches and is not validated.
            if ("SKIP".equals(repayvar1) && "T".equals(skin_paytyp)) {

                // skipstepdtls is set only when a grdskipdtls subtab was present, so a SKIP
                // request without skip rows fails here.
                if (skipstepdtls.equals("grdskipdtls")) {
                    if ("T".equals(skin_paytyp)) {
                        // With two or more rows, every row is compared with the one before it in
                        // sorted order.
                        if (totalSkipFromVal != totalSkipToVal) {
                            errorMsg = displayErrorMsg("From value should be greater than TO value of earlier row");
                            dataValid = false;
                        } else if (totalSkipFromVal == 1) {
                            int fromVal = skipFromValue.get(0);
                            int toVal = skipTovalue.get(0);

                            if (fromVal > toVal) {
                                errorMsg = displayErrorMsg("From Value Should be " + " less than TO value");
                                dataValid = false;
                            } else if (toVal > Integer.parseInt(smtenor)) {
                                errorMsg = displayErrorMsg("From Value and TO value should be less than Tenor");
                                dataValid = false;
                            }
                        } else if (skipRowInverted) {
                            errorMsg = displayErrorMsg("From Value Should be less than TO value");
                            dataValid = false;
                        } else {
                            // The dataValid condition stops the loop at the first failing pair, so
                            // errorMsg holds the first error found.
                            for (int r = 1; r < totalSkipFromVal && dataValid; r++) {
                                int fromVal = skipFromValue.get(r - 1);
                                int fromVal1 = skipFromValue.get(r);

                                int toVal = skipTovalue.get(r - 1);
                                int toVal1 = skipTovalue.get(r);

                                // Each row needs from <= to and to <= tenor, and each from must
                                // exceed the previous to. With tenor 12, (1,3),(4,8) passes and
                                // (1,3),(3,8) fails.
                                if (fromVal > toVal || fromVal1 > toVal1) {
                                    errorMsg = displayErrorMsg("From Value Should be less than TO value");
                                    dataValid = false;

                                } else if (toVal > Integer.parseInt(smtenor) || toVal1 > Integer
                                        .parseInt(smtenor)) {
                                    errorMsg = displayErrorMsg("From Value and TO value should be less than Tenor");
                                    dataValid = false;

                                } else if (fromVal1 > toVal) {

                                    // Nothing To Do

                                } else {
                                    errorMsg = displayErrorMsg("From value should be greater than TO value of earlier row");
                                    dataValid = false;

                                }
                            }

                        }

                    }
                } else {
                    errorMsg = displayErrorMsg("Missing skip grid details");
                    dataValid = false;

                }
            } else if ("STEP".equals(repayvar1)) {
                // The step rules run whenever repayvar is STEP, with no pay-type condition, and
                // need a grdsteppaydtls subtab to have been seen.
                if (stepDetls.equals("grdsteppaydtls")) {

                    // The percentage limit applies only to pay types SD and SU with basis P. A
                    // message set here can be replaced by a from/to error below, because errorMsg
                    // is reassigned.
                    if (("SD".equals(step_paytyp) || "SU".equals(step_paytyp)) && "P"
                            .equals(step_basis_pat)) {

                        if (step_val >= 100) {
                            errorMsg = displayErrorMsg("STEP(Percentage) Value Should be lessthan or 100");
                            dataValid = false;

                        }
                    }

                    // Uses the same from/to and tenor rules as the skip grid, comparing every row
                    // with the one before it.
                    if (totalStepFromVal != totalStepToVal) {
                        errorMsg = displayErrorMsg("From value should be greater than TO value of earlier row");
                        dataValid = false;

                    } else if (totalStepFromVal == 1) {
                        int fromVal = stepFromValue.get(0);
                        int toVal = stepToValue.get(0);

                        if (fromVal > toVal) {
                            errorMsg = displayErrorMsg("From Value Should be " + " less than TO value");
                            dataValid = false;

                        } else if (toVal > Integer.parseInt(smtenor)) {
                            errorMsg = displayErrorMsg("From Value and TO value should be less than Tenor");
                            dataValid = false;

                        }
                    } else if (stepRowInverted) {
                        errorMsg = displayErrorMsg("From Value Should be " + " less than TO value");
                        dataValid = false;

                    } else {
                        // This loop has no dataValid guard, unlike the skip loop, so it checks
                        // every pair and errorMsg ends with the message of the last failing pair.
                        for (int r = 1; r < totalStepFromVal; r++) {
                            int fromVal = stepFromValue.get(r - 1);
                            int fromVal1 = stepFromValue.get(r);

                            int toVal = stepToValue.get(r - 1);
                            int toVal1 = stepToValue.get(r);

                            if (fromVal > toVal || fromVal1 > toVal1) {
                                errorMsg = displayErrorMsg("From Value Should be " + " less than TO value");
                                dataValid = false;

                            } else if (toVal > Integer.parseInt(smtenor) || toVal1 > Integer
                                    .parseInt(smtenor)) {
                                errorMsg = displayErrorMsg("From Value and TO value should be less than Tenor");
                                dataValid = false;

                            } else if (fromVal1 > toVal) {

                            } else {
                                errorMsg = displayErrorMsg("From value should be greater than TO value of earlier row");
                                dataValid = false;

                            }
                        }
                    }
                } else {
                    dataValid = false;
                    errorMsg = displayErrorMsg("Missing setp grid details");

                }
            } else if ("BALLOON".equals(repayvar1) && "P".equals(ballon_basis)) {
                if (ballon_percent_value.isEmpty()) {
                    dataValid = false;
                    errorMsg = displayErrorMsg("Ballon Percentage value is required");
                } else {
                    // The percentage must parse as an integer and stay below 100: 99 passes and
                    // 100 fails, while a decimal such as 12.5 makes parseInt throw
                    // NumberFormatException.
                    if (Integer.parseInt(ballon_percent_value) >= 100) {
                        dataValid = false;
                        errorMsg = displayErrorMsg("BALLON Percentage Value Should be lessthan or 100");
                    }
                }
            }
        }
        {
            // The wrapper is created on every call but used only when all checks passed.
            // requestPass gets the original request text plus the string lists, and its return
            // value becomes the result.
            IMobilityWrapper iMobilityWrapper = new IMobilityWrapper();
            if (dataValid) {

                errorMsg = iMobilityWrapper
                        .requestPass(AayuConnector, skipFromLoopvalue, skipTovalueloop, stepFromLoopvalue,
                                stepvalueloop, total_step_values_list1);

                return errorMsg;
            }
        }
        // Reached only when dataValid is false, and each branch that clears dataValid has stored a
        // failure JSON in errorMsg.
        return errorMsg;
    }

}
