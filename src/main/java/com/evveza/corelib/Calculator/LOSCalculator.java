/*
 * Implements Calculator with BigDecimal arithmetic on string operands and returns results as
 * strings scaled to the constructor's roundOff, or to two decimal places when roundOff is 0. Most
 * operations floor their result through getValueDependingOnRoundOff, while divide and percentage
 * round HALF_UP inside the division and average does both. The two-operand methods read only the
 * first two array entries and ignore the rest. add, average, minimum and maximum catch and print
 * exceptions, while subtract, multiply, divide, percentage, exponent and subtractabs let parsing
 * and indexing failures reach the caller.
 */
package com.evveza.corelib.Calculator;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Results are kept in fields, so one instance carries state between calls. add adds onto the
 * current sum; average starts from zero. Any call that skips its work returns the previous totalvalue, which starts
 * as "0".
 */
public class LOSCalculator implements Calculator {

    /**
     * A zero divisor in divide or percentage sets this to "0" without resetting sum.
     */
    String totalvalue = "0";
    /**
     * Overwritten on each two-operand call before it is read; if parsing the second operand fails,
     * firstvalue already holds the new first operand.
     */
    BigDecimal firstvalue = BigDecimal.ZERO;
    BigDecimal secondvalue = BigDecimal.ZERO;
    /**
     * Shared by every method, and add builds on whatever the previous call left: with roundOff 0,
     * multiply of "2" and "3" followed by add of "1" returns 7.00. After average it holds the
     * floored total, not the mean.
     */
    BigDecimal sum = BigDecimal.ZERO;
    /**
     * Target decimal scale, where 0 selects 2; a negative value passes the non-zero checks as a
     * negative scale, so 1234 floors to 1.2E+3 at -2.
     */
    int roundOff = 0;

    public LOSCalculator(int roundOff) {
        this.roundOff = roundOff;
    }

    @Override
    public String add(String[] strArray) {
        try {
            for (int i = 0; i < strArray.length; i++) {
                if (strArray[i] != null && strArray[i].length() > 0) {
                    sum = sum.add(new BigDecimal(strArray[i]));
                    // Each term is floored as soon as it is added, so rounding accumulates:
                    // "1.239","1.239" at scale 2 gives 1.23 then 2.46, whereas flooring the exact
                    // 2.478 would give 2.47.
                    sum = getValueDependingOnRoundOff(roundOff, sum);
                    totalvalue = sum.toString();
                }
            }
        } catch (Exception e) {
            // A malformed entry stops the loop; terms before it stay in sum and totalvalue, and
            // later entries are skipped.
            e.printStackTrace();

        }
        return totalvalue;

    }

    @Override
    public String subtract(String[] strArray) {
        // An array with fewer than two entries can throw ArrayIndexOutOfBoundsException, and a
        // malformed operand throws NumberFormatException, since neither is caught here.
        if (strArray[0] != null && strArray[0].length() > 0) {
            if (strArray[1] != null && strArray[1].length() > 0) {
                firstvalue = new BigDecimal(strArray[0]);
                secondvalue = new BigDecimal(strArray[1]);
                sum = firstvalue.subtract(secondvalue);
                // Flooring moves negative results away from zero: "1","2.555" gives -1.56 at scale
                // 2.
                sum = getValueDependingOnRoundOff(roundOff, sum);
                totalvalue = sum.toString();
            }
        }
        return totalvalue;
    }

    @Override
    public String multiply(String[] strArray) {
        if (strArray[0] != null && strArray[0].length() > 0) {
            if (strArray[1] != null && strArray[1].length() > 0) {
                firstvalue = new BigDecimal(strArray[0]);
                secondvalue = new BigDecimal(strArray[1]);
                sum = firstvalue.multiply(secondvalue);
                // The exact product is floored once: "0.333","3" gives 0.999, returned as 0.99.
                sum = getValueDependingOnRoundOff(roundOff, sum);
                totalvalue = sum.toString();

            }
        }
        return totalvalue;
    }

    @Override
    public String divide(String[] strArray) {
        if (strArray[0] != null && strArray[0].length() > 0) {
            if (strArray[1] != null && strArray[1].length() > 0) {
                firstvalue = new BigDecimal(strArray[0]);
                secondvalue = new BigDecimal(strArray[1]);
                // Rounds HALF_UP in the division itself instead of flooring through
                // getValueDependingOnRoundOff, so "2","3" gives 0.67 at scale 2.
                if (secondvalue.compareTo(BigDecimal.ZERO) != 0) {
                    if (roundOff != 0) {
                        sum = firstvalue.divide(secondvalue, roundOff,RoundingMode.HALF_UP);
                    } else {
                        sum = firstvalue.divide(secondvalue, 2,RoundingMode.HALF_UP);
                    }

                    totalvalue = sum.toString();
                } else {
                    // A zero divisor leaves sum untouched, so a following add continues from the
                    // earlier sum.
                    totalvalue = "0";
                }
            }
        }
        return totalvalue;
    }

    @Override
    public String percentage(String[] strArray) {
        if (strArray[0] != null && strArray[0].length() > 0) {
            if (strArray[1] != null && strArray[1].length() > 0) {
                firstvalue = new BigDecimal(strArray[0]);
                secondvalue = new BigDecimal(strArray[1]);
                // Multiplied by 100 before the quotient is rounded to the scale: 1 / 3 gives 33.33.
                if (secondvalue.compareTo(BigDecimal.ZERO) != 0) {
                    if (roundOff != 0) {
                        sum = firstvalue.multiply(new BigDecimal("100")).divide(secondvalue, roundOff,RoundingMode.HALF_UP);
                    } else {
                        sum = firstvalue.multiply(new BigDecimal("100")).divide(secondvalue, 2,RoundingMode.HALF_UP);
                    }
                    totalvalue = sum.toString();
                } else {
                    // As in divide, sum keeps its earlier value here.
                    totalvalue = "0";
                }
            }

        }
        return totalvalue;
    }

    @Override
    public String average(String[] strArray) {
        try {
            int count = 0;
            // Reset here, unlike in add, so results of earlier calls do not enter the mean.
            sum = BigDecimal.ZERO;
            for (int i = 0; i < strArray.length; i++) {
                if (strArray[i] != null && strArray[i].length() > 0) {
                    sum = sum.add(new BigDecimal(strArray[i]));
                    count++;
                }
            }
            // The total is floored before dividing, so a single "1.019" averages to 1.01 at scale
            // 2, though rounding 1.019 HALF_UP would give 1.02.
            sum = getValueDependingOnRoundOff(roundOff, sum);
            // Divided by the count of the entries given, null and empty ones not counted, rounded
            // HALF_UP to the scale as in divide: "10.5","11" gives 10.75. With no entry given the
            // ArithmeticException is caught and the previous totalvalue kept.
            totalvalue = sum.divide(new BigDecimal(count), roundOff != 0 ? roundOff : 2, RoundingMode.HALF_UP).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalvalue;
    }

    @Override
    public String minimum(String[] strArray) {
        // Unlike subtract, parsing and indexing failures are caught here and the previous
        // totalvalue is returned.
        try {
            if (strArray[0] != null && strArray[0].length() > 0) {
                if (strArray[1] != null && strArray[1].length() > 0) {
                    firstvalue = new BigDecimal(strArray[0]);
                    secondvalue = new BigDecimal(strArray[1]);
                    // Compares by numeric value, so "2.5" and "2.50" tie; the chosen value is then
                    // floored, e.g. "3.999","5" gives 3.99.
                    sum = firstvalue.min(secondvalue);
                    sum = getValueDependingOnRoundOff(roundOff, sum);
                    totalvalue = sum.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalvalue;
    }

    @Override
    public String maximum(String[] strArray) {
        // Same guards and exception handling as minimum.
        try {
            if (strArray[0] != null && strArray[0].length() > 0) {
                if (strArray[1] != null && strArray[1].length() > 0) {
                    firstvalue = new BigDecimal(strArray[0]);
                    secondvalue = new BigDecimal(strArray[1]);
                    sum = firstvalue.max(secondvalue);
                    sum = getValueDependingOnRoundOff(roundOff, sum);
                    totalvalue = sum.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalvalue;
    }


    @Override
    public String exponent(String[] strArray) {
        if (strArray[0] != null && strArray[0].length() > 0) {
            if (strArray[1] != null && strArray[1].length() > 0) {
                firstvalue = new BigDecimal(strArray[0]);
                // The power must be a plain integer string: "2.0" throws NumberFormatException,
                // and BigDecimal.pow throws ArithmeticException for a negative power; neither is
                // caught.
                Integer power = Integer.parseInt(strArray[1]);
                sum = firstvalue.pow(power);
                // The exact power is floored: "1.5","3" gives 3.375, returned as 3.37 at scale 2.
                sum = getValueDependingOnRoundOff(roundOff, sum);
                totalvalue = sum.toString();
            }
        }
        return totalvalue;
    }


    @Override
    public String subtractabs(String[] strArray) {
        if (strArray[0] != null && strArray[0].length() > 0) {
            if (strArray[1] != null && strArray[1].length() > 0) {
                firstvalue = new BigDecimal(strArray[0]);
                secondvalue = new BigDecimal(strArray[1]);
                sum = firstvalue.subtract(secondvalue);
                // abs is taken before flooring, so the result floors toward zero: "1","2.555"
                // gives 1.55.
                sum = sum.abs();
                sum = getValueDependingOnRoundOff(roundOff, sum);
                totalvalue = sum.toString();
            }
        }
        return totalvalue;
    }

    // Truncates towards negative infinity; uses a scale of 2 when no round-off is configured.
    public BigDecimal getValueDependingOnRoundOff(int scale, BigDecimal bigDecimal) {
        // Callers in this class always pass the instance's roundOff as scale; at scale 2, 2.999
        // becomes 2.99 and -2.991 becomes -3.00.
        BigDecimal sum = BigDecimal.ZERO;
        if (scale != 0) {
            sum = bigDecimal.setScale(scale,RoundingMode.FLOOR);
        } else {
            sum = bigDecimal.setScale(2,RoundingMode.FLOOR);
        }
        return sum;
    }
}
