/*
 * A yes-or-no consent flag; Gson writes each constant by its name.
 */
package com.evveza.corelib.utilityclasses.aadhaarbridge;

public enum ConsentType {
    Y,
    N
}
