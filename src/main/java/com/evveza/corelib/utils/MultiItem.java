/*
 * Mutable holder pairing a name with a selection flag that starts unselected.
 */
package com.evveza.corelib.utils;

public class MultiItem {
	public String name;
	public boolean isSelected;

	// constructor
	public MultiItem() {
		this.isSelected = false;

	}
}
