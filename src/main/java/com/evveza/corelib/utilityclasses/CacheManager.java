/*
 * Holds four process-wide Hashtables that keep screen definitions, list configs, application
 * screen data and work lists by string key. clearCache empties all four.
 */
package com.evveza.corelib.utilityclasses;

import com.evveza.corelib.pojoclasses.ListConfig;
import com.evveza.corelib.pojoclasses.ScreenData;
import com.evveza.corelib.pojoclasses.Screens;
import com.evveza.corelib.pojoclasses.WorkList;

import java.util.Hashtable;

public class CacheManager {

	public static Hashtable<String, Screens> cachedScreens = new Hashtable<String, Screens>();
	public static Hashtable<String, ListConfig> cachedList = new Hashtable<String, ListConfig>();
	public static Hashtable<String, ScreenData> cachedApplicationData = new Hashtable<String, ScreenData>();
	public static Hashtable<String, WorkList> cachedListData = new Hashtable<String, WorkList>();

	/**
	 * Each table is emptied in turn, so another thread could briefly see some tables cleared and
	 * others not.
	 */
	public static void clearCache() {
		cachedScreens.clear();
		cachedList.clear();
		cachedApplicationData.clear();
		cachedListData.clear();
	}

}
