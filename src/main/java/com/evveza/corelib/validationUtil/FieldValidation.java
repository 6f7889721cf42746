/*
 * Checks a string against a named type ("string", "number", "alphanumeric" or "date") and, except
 * for dates, against length bounds given as numeric strings; null data is treated as empty.
 */
package com.evveza.corelib.validationUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FieldValidation {


    public FieldValidation() {

    }


    /**
     * @param data     actual data for check according type
     * @param type     of field
     * @param minValue minimum value length
     * @param maxValue maximum value length
     * @return expected data and data matched or not
     */
    public boolean validateData(String data, String type, String minValue, String maxValue) {
        // Lowercasing makes the type match case-insensitive; type must not be null.
        type = type.toLowerCase();
        if (data == null) {
            data = "";
        }
        boolean isDataValid = true;
        switch (type) {
            case "string":
                // find() accepts any run of letters anywhere, so "ab1" passes; null or non-numeric
                // bounds fail or throw.
                Pattern onlyLabels = Pattern.compile("[a-zA-Z]+\\.?", Pattern.CASE_INSENSITIVE);
                if (!onlyLabels.matcher(data).find() || maxValue == null || minValue == null || data.length() < Integer.parseInt(minValue) || data.length() > Integer.parseInt(maxValue)) {
                    isDataValid = false;
                }

                break;

            case "number":
                // Matches any string holding a non-digit, so "12a" fails while "" passes unless
                // minValue exceeds zero.
                Pattern lettersAlphabetical = Pattern.compile(".*[^0-9].*");
                if (lettersAlphabetical.matcher(data).matches() || maxValue == null || minValue == null || data.length() < Integer.parseInt(minValue) || data.length() > Integer.parseInt(maxValue)) {
                    isDataValid = false;
                }
                break;
            case "alphanumeric":
                // Lookaheads need at least one digit and one letter, so "a1" passes and "11"
                // fails.
                Pattern pattern = Pattern.compile("^(?=.*\\d)(?=.*[A-Za-z])[A-Za-z0-9]{1,}$", Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(data);
                if (!matcher.find() || maxValue == null || minValue == null || data.length() < Integer.parseInt(minValue) || data.length() > Integer.parseInt(maxValue)) {
                    isDataValid = false;

                }
                break;
            case "date":
                // dd/MM/yyyy with days 01-31 for every month, so "31/02/2020" passes; no length
                // bounds apply.
                Pattern onlyDate = Pattern.compile("^(3[01]|[12][0-9]|0[1-9])/(1[0-2]|0[1-9])/[1-9][0-9]{3}$", Pattern.CASE_INSENSITIVE);
                Matcher matcherDate = onlyDate.matcher(data);
                if (!matcherDate.find())
                    isDataValid = false;

                break;

        }


        // Unrecognised types fall through and stay valid.
        return isDataValid;
    }


}
