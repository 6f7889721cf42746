package com.evveza.corelib.interfaces;

/**
 * The clicked item is identified by its menu name, not by its position.
 */
@SuppressWarnings("all")
public interface NavigationDrawerCallbacks {
	
	/**
	 * To implement this function in the class that implements this interface. To
	 * get menu item click from navigation drawer
	 * 
	 * @param sMenuName
	 */
	void onNavigationDrawerItemClicked(String sMenuName);
}
