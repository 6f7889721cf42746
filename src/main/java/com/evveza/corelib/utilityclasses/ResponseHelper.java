package com.evveza.corelib.utilityclasses;

import com.evveza.corelib.pojoclasses.ListConfig;
import com.evveza.corelib.pojoclasses.Screens;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the stored screen and list configuration JSON back into objects, and splits a
 * "method(arg1,arg2,...)" expression into its arguments.
 */
public class ResponseHelper {

    /**
     * Returns null when the JSON is null or cannot be read.
     */
    public static Screens parseScreenConfigResponse(String json) {
        try {
            return new Gson().fromJson(json, Screens.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the JSON is null or cannot be read.
     */
    public static ListConfig parseListConfigResponse(String json) {
        try {
            return new Gson().fromJson(json, ListConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the trimmed, comma-separated arguments between the first "(" and the last ")";
     * an expression without parentheses has no arguments.
     */
    public static List<String> parseExpression(String expression) {
        List<String> args = new ArrayList<String>();
        int open = expression.indexOf("(");
        int close = expression.lastIndexOf(")");
        if (open < 0 || close <= open) {
            return args;
        }
        for (String arg : expression.substring(open + 1, close).split(",")) {
            if (arg.trim().length() > 0) {
                args.add(arg.trim());
            }
        }
        return args;
    }
}
