/*
 * Builds an AayuCoreConnector from a fully qualified class name by loading the class and calling
 * its no-argument constructor reflectively.
 */
package com.evveza.core.common.connector;

public class CalculationWrapper {

	public static AayuCoreConnector getInterfaceClient(String value) {
		AayuCoreConnector connector = null;
		Class<?> type = null;
		try {
			if (value != null) {
				type = Class.forName(value);
				if (type != null) {
					connector = (AayuCoreConnector) type.newInstance();
				}
			}
		} catch (Exception e) {
			// Any failure, including a class that does not implement AayuCoreConnector, is only
			// printed, so the caller gets null, just as it does for a null name.
			e.printStackTrace();
		}
		return connector;
	}

}
