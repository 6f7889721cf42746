/*
 * Fetches dashboards through a lazily created singleton that forwards each call to a Connector
 * from ConnectorFactory. It returns either the next dashboard for a user, application and module,
 * or one dashboard by its id.
 */
package com.evveza.corelib.handlers;

import com.evveza.corelib.Factory.Connector;
import com.evveza.corelib.Factory.ConnectorFactory;
import com.evveza.corelib.model.DashBoard.DashBoard;

public class DashBoardHandler {
    private static DashBoardHandler handler = null;
    private Connector client;

    private DashBoardHandler() {
        client = null;
        client = ConnectorFactory.getInterfaceClient(null);
    }

    public static DashBoardHandler getInstance() {
        if (handler == null) {
            handler = new DashBoardHandler();
        }
        return handler;
    }

    public DashBoard getNextDashBoard(String userName, String applicationName, String moduleName) {
     // The connector's result comes back directly, with no caching here.
     return client.getNextDashBoard(userName, applicationName,moduleName);

    }

    public DashBoard getADashBoard(String dashBoardId) {
        return  client.getADashBoard(dashBoardId);
    }
}
