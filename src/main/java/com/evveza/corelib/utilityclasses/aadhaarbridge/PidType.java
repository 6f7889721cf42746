/*
 * Two format choices, xml and proto; Gson writes the constant name unchanged.
 */
package com.evveza.corelib.utilityclasses.aadhaarbridge;

public enum PidType {
    xml,
    proto
}
