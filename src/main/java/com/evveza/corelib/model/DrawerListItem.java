package com.evveza.corelib.model;

/**
 * One row of the left drawer: its name, its icon (a glyph string resource of fonticon.ttf) and
 * whether a tap on the row reaches the drawer's item click.
 */
public class DrawerListItem {

	private String name;
	private int image;
	private boolean clickable;

	public DrawerListItem(String name, int image, boolean clickable) {
		this.name = name;
		this.image = image;
		this.clickable = clickable;
	}

	public String getName() {
		return name;
	}

	public int getImage() {
		return image;
	}

	public boolean isClickable() {
		return clickable;
	}
}
