/*
 * Application subclass that stores itself for static access as soon as its base context is
 * attached. It then starts the analytics helper and records whether the device is reported rooted.
 */
package com.evveza.corelib.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.evveza.corelib.custom.RootUtil;
import com.evveza.corelib.utils.AnalyticsUtil;

public class BaseApplication extends Application {

	/**
	 * Stays true until onCreate runs the root check.
	 */
	public static boolean isRootedDevice = true;
	private static Context mContext;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		mContext = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AnalyticsUtil.getInstance(this);
		setRootedDeviceCheck();
	}

	public void setRootedDeviceCheck() {
		RootUtil rootUtil = new RootUtil(this);
		boolean isRooted = rootUtil.isDeviceRooted();
		isRootedDevice = isRooted;
		String deviceModel = ""+Build.MODEL;
		// Two named device models are treated as not rooted, whatever the check returned.
		if(deviceModel.equalsIgnoreCase("A114") || deviceModel.equalsIgnoreCase("Micromax P666"))
			isRootedDevice = false;
	}

	public static Context getInstance() {
		return mContext;
	}

}
