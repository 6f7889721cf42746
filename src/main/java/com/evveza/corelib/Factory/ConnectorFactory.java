/*
 * Creates a Connector by loading a class by name through reflection; a null name falls back to the
 * OFFLINE_DATA_PROVIDER parameter, and any exception is printed and yields null.
 */
package com.evveza.corelib.Factory;

import com.evveza.corelib.utils.AppConstants;

public class ConnectorFactory {
	public static Connector getInterfaceClient(String providerClass) {
		Connector offlineFetcher = null;
		try {
			Class<?> providerClazz = Class.forName(providerClass
					== null ? AppConstants.getParamString(AppConstants.GlobalParamEnum.
					OFFLINE_DATA_PROVIDER) : providerClass);
			if (providerClazz !=null){
				offlineFetcher = (Connector) providerClazz.newInstance();
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		return offlineFetcher;
	}
}
