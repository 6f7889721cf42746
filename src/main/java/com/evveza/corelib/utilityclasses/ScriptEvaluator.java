package com.evveza.corelib.utilityclasses;

import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.utils.CommonUtils;

import java.math.BigDecimal;

/**
 * Evaluates the conditions of the screen configuration (mandatory, displaywhen, readonlywhen,
 * colorcode, customvalex, event expressions, conditional defaults) for one application.
 * <p>
 * Each $F{screen.tab.subtab.field} is first replaced by the field's value at the given tab and
 * subtab seq (else at "-1","-1"); $F{_Date} and $F{_Time} by today and now. The text is then read
 * with this grammar:
 * <pre>
 * expr    := or [ "?" expr ":" expr ]
 * or      := and { "||" and }
 * and     := compare { "&amp;&amp;" compare }
 * compare := unary { ("==" | "!=" | "&lt;=" | "&gt;=" | "&lt;" | "&gt;") unary }
 * unary   := "!" unary | "(" expr ")" | 'text' | "text" | word
 * </pre>
 * A word is any run of other characters (numbers, Y, N, true, false; null is ""). Two values that
 * both read as numbers compare as numbers, others as text. A value is false when it is "", "N" or
 * "false" (any case), else true. A condition that is null, empty or can't be read is false.
 */
public class ScriptEvaluator {

    private String uid;
    private String text;
    private int pos;

    public ScriptEvaluator(String uid) {
        this.uid = uid;
    }

    public boolean isExpressionResolved(String expression, String tabSeq, String subtabSeq) {
        if (expression == null || expression.trim().length() == 0) {
            return false;
        }
        try {
            text = replaceReferences(expression, tabSeq, subtabSeq);
            pos = 0;
            String result = expr();
            skipSpaces();
            return pos == text.length() && isTrue(result);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A reference outside quotes becomes a quoted text; inside quotes only its value is put in.
     */
    private String replaceReferences(String expression, String tabSeq, String subtabSeq) {
        StringBuilder out = new StringBuilder();
        char quote = 0;
        int i = 0;
        while (i < expression.length()) {
            char c = expression.charAt(i);
            if (expression.startsWith("$F{", i)) {
                int end = expression.indexOf('}', i);
                if (end < 0) {
                    throw new IllegalArgumentException("'}' expected");
                }
                String value = getValue(expression.substring(i + 3, end).trim(), tabSeq, subtabSeq);
                char q = quote != 0 ? quote : '\'';
                String escaped = value.replace("\\", "\\\\").replace(String.valueOf(q), "\\" + q);
                out.append(quote != 0 ? escaped : q + escaped + q);
                i = end + 1;
                continue;
            }
            if (c == '\\' && quote != 0 && i + 1 < expression.length()) {
                out.append(c).append(expression.charAt(i + 1));
                i += 2;
                continue;
            }
            if (c == '\'' || c == '"') {
                quote = quote == 0 ? c : (quote == c ? 0 : quote);
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    private String getValue(String fieldId, String tabSeq, String subtabSeq) {
        String value;
        if (fieldId.equalsIgnoreCase("_Date")) {
            value = CommonUtils.getDateFromMillis("" + System.currentTimeMillis());
        } else if (fieldId.equalsIgnoreCase("_Time")) {
            value = CommonUtils.getTimeFromMillis("" + System.currentTimeMillis());
        } else {
            value = ScreenConfigHandler.getInstance().getFieldValueIncludingAssociated(uid, fieldId, tabSeq, subtabSeq);
        }
        return value == null ? "" : value;
    }

    private String expr() {
        String condition = or();
        if (!take("?")) {
            return condition;
        }
        String first = expr();
        if (!take(":")) {
            throw new IllegalArgumentException("':' expected at " + pos);
        }
        String second = expr();
        return isTrue(condition) ? first : second;
    }

    private String or() {
        String left = and();
        while (take("||")) {
            String right = and();
            left = String.valueOf(isTrue(left) || isTrue(right));
        }
        return left;
    }

    private String and() {
        String left = compare();
        while (take("&&")) {
            String right = compare();
            left = String.valueOf(isTrue(left) && isTrue(right));
        }
        return left;
    }

    private String compare() {
        String left = unary();
        String[] operators = {"==", "!=", "<=", ">=", "<", ">"};
        boolean found = true;
        while (found) {
            found = false;
            for (String operator : operators) {
                if (take(operator)) {
                    left = String.valueOf(compare(left, operator, unary()));
                    found = true;
                    break;
                }
            }
        }
        return left;
    }

    private boolean compare(String left, String operator, String right) {
        int order;
        BigDecimal leftNumber = toNumber(left);
        BigDecimal rightNumber = toNumber(right);
        if (leftNumber != null && rightNumber != null) {
            order = leftNumber.compareTo(rightNumber);
        } else {
            order = left.compareTo(right);
        }
        switch (operator) {
            case "==":
                return order == 0;
            case "!=":
                return order != 0;
            case "<=":
                return order <= 0;
            case ">=":
                return order >= 0;
            case "<":
                return order < 0;
            default:
                return order > 0;
        }
    }

    private String unary() {
        skipSpaces();
        if (!text.startsWith("!=", pos) && take("!")) {
            return String.valueOf(!isTrue(unary()));
        }
        if (take("(")) {
            String value = expr();
            if (!take(")")) {
                throw new IllegalArgumentException("')' expected at " + pos);
            }
            return value;
        }
        char c = text.charAt(pos);
        if (c == '\'' || c == '"') {
            StringBuilder value = new StringBuilder();
            pos++;
            while (text.charAt(pos) != c) {
                if (text.charAt(pos) == '\\') {
                    pos++;
                }
                value.append(text.charAt(pos++));
            }
            pos++;
            return value.toString();
        }
        int start = pos;
        while (pos < text.length() && " \t\r\n=!<>&|()?:'\"".indexOf(text.charAt(pos)) < 0) {
            pos++;
        }
        if (start == pos) {
            throw new IllegalArgumentException("value expected at " + pos);
        }
        String word = text.substring(start, pos);
        return word.equals("null") ? "" : word;
    }

    private boolean take(String token) {
        skipSpaces();
        if (text.startsWith(token, pos)) {
            pos += token.length();
            return true;
        }
        return false;
    }

    private void skipSpaces() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private static BigDecimal toNumber(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isTrue(String value) {
        return value != null && value.length() > 0 && !value.equalsIgnoreCase("N") && !value.equalsIgnoreCase("false");
    }
}
