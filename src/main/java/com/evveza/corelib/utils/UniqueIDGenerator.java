/*
 * Makes random identifiers: a UUID string, also printed to standard output, or len characters
 * drawn from digits and uppercase letters.
 */
package com.evveza.corelib.utils;

import java.util.UUID;

public class UniqueIDGenerator {
    public static String getUniqueID(){

        UUID idOne = UUID.randomUUID();
        System.out.println("unique id is: "+idOne);
        return idOne.toString();
    }

    private static final String ALPHA_NUM = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";



    public static String getAlphaNumeric(int len) {
        StringBuffer sb = new StringBuffer(len);
        for (int i = 0; i < len; i++) {
            // Math.random() is below 1, so ndx ranges from 0 to 35 across the 36 characters.
            int ndx = (int) (Math.random() * ALPHA_NUM.length());
            sb.append(ALPHA_NUM.charAt(ndx));
        }
        return sb.toString();
    }
}
