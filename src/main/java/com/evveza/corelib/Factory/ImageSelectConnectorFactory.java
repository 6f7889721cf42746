/*
 * Creates an ImageSelectConnector by loading a class by name through reflection, using the
 * DOCUMENTFRAGMENT parameter when the name is null; a missing class, failed construction or wrong
 * type is printed and yields null.
 */
package com.evveza.corelib.Factory;

import com.evveza.corelib.utils.AppConstants;

public class ImageSelectConnectorFactory {
	public static ImageSelectConnector getInterfaceClient(String providerClass) {
		ImageSelectConnector offlineFetcher = null;
		try {
			Class<?> providerClazz = Class.forName(providerClass
					== null ? AppConstants.getParamString(AppConstants.GlobalParamEnum.
					DOCUMENTFRAGMENT) : providerClass);
			if (providerClazz!=null){
				offlineFetcher = (ImageSelectConnector) providerClazz.newInstance();
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		return offlineFetcher;
	}
}
