/*
 * Declares an enum with no constants; the bare semicolon closes an empty list.
 */
package com.talvomex.printersdk;

public enum RequestType {

	;
}
