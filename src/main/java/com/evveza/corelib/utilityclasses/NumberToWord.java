/*
 * Builds each scale from the top down and takes the remainder to the next scale. Below one
 * hundred, belowHundred uses the lookup arrays.
 */
package com.evveza.corelib.utilityclasses;

/**
 * A number in words the Indian way (crore, lakh, thousand, hundred), each word with a space in
 * front: 120050 gives " one lakh twenty thousand fifty", so " and" + words + " paisa only" reads on.
 */
public class NumberToWord {

    /**
     * Index 0 is empty, so a zero digit or remainder adds no word.
     */
    private static final String[] UNITS = {"", " one", " two", " three", " four", " five", " six", " seven",
            " eight", " nine", " ten", " eleven", " twelve", " thirteen", " fourteen", " fifteen", " sixteen",
            " seventeen", " eighteen", " nineteen"};

    private static final String[] TENS = {"", "", " twenty", " thirty", " forty", " fifty", " sixty", " seventy",
            " eighty", " ninety"};

    public String convertNumberToWords(int number) {
        if (number == 0) {
            return " zero";
        }
        if (number < 0) {
            // Negating as a long avoids overflow, since the negation of Integer.MIN_VALUE does not
            // fit in an int.
            return " minus" + convert(-(long) number);
        }
        return convert(number);
    }

    private String convert(long number) {
        StringBuilder words = new StringBuilder();
        if (number >= 10000000) {
            // Recurses because the crore count can pass 99: 2147483647 / 10000000 = 214 gives "
            // two hundred fourteen crore".
            words.append(convert(number / 10000000)).append(" crore");
            number %= 10000000;
        }
        if (number >= 100000) {
            words.append(belowHundred((int) (number / 100000))).append(" lakh");
            number %= 100000;
        }
        if (number >= 1000) {
            words.append(belowHundred((int) (number / 1000))).append(" thousand");
            number %= 1000;
        }
        if (number >= 100) {
            words.append(UNITS[(int) (number / 100)]).append(" hundred");
            number %= 100;
        }
        words.append(belowHundred((int) number));
        return words.toString();
    }

    private String belowHundred(int number) {
        if (number < 20) {
            return UNITS[number];
        }
        // For 57, TENS[5] + UNITS[7] gives " fifty seven", and a round 50 adds the empty UNITS[0].
        return TENS[number / 10] + UNITS[number % 10];
    }
}
