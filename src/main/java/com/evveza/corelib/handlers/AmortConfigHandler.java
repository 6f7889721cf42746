/*
 * Forwards amortization grid lookups to a Connector and builds a JSON sync request that carries
 * only the product calculator tabs of an application rebuilt from cached screen data. A single
 * instance is created lazily and shared.
 */
package com.evveza.corelib.handlers;

import com.google.gson.Gson;
import com.evveza.corelib.Factory.Connector;
import com.evveza.corelib.Factory.ConnectorFactory;
import com.evveza.corelib.pojoclasses.Allocationbeans.Tab;
import com.evveza.corelib.webservices.Applications;
import com.evveza.corelib.webservices.JsonSyncRequest;

import java.util.ArrayList;
import java.util.ListIterator;

import org.json.JSONObject;

public class AmortConfigHandler {

    private static AmortConfigHandler handler;
    private Connector client = null;

    private AmortConfigHandler() {
        client = ConnectorFactory.getInterfaceClient(null);
    }

    public static AmortConfigHandler getInstance() {
        if (handler == null) {
            handler = new AmortConfigHandler();
        }
        return handler;
    }

    public JSONObject findAmortGrids(String uid, String tabid, String field) {
        return client.findAmortGrids(uid, tabid, field);
    }

    /**
     * Rebuilds the application through AllocationHandler.getApplicationArray, which returns one
     * element, and keeps tabs whose id equals "PRODUCTCALCULATOR" exactly, case included. The kept
     * tabs go into a new Applications with no uid or ids set, which is wrapped in a request and
     * serialized by Gson. If no tab matches, the request carries an empty tab list.
     */
    public String createAmortRequest(String uid) {
        JsonSyncRequest jsonSyncRequest = new JsonSyncRequest();
        ArrayList<Tab> tablist = new ArrayList<Tab>();
        ArrayList<Applications> applications = new ArrayList<Applications>();
        Applications applications1 = new Applications();
        AllocationHandler allocationHandler = AllocationHandler.getInstance();
        ArrayList<Applications> applist = allocationHandler.getApplicationArray(uid);
        for (Applications applications2 : applist) {
            ListIterator<Tab> tabListIterator = applications2.tabs.listIterator();
            while (tabListIterator.hasNext()) {
                Tab tab = tabListIterator.next();
                if ("PRODUCTCALCULATOR".equals(tab.getTabid()))
                    tablist.add(tab);
            }
        }
        applications1.tabs = tablist;
        applications.add(applications1);
        jsonSyncRequest.setApplications(applications);
        String jsonString = new Gson().toJson(jsonSyncRequest);
        return jsonString.toString();
    }
}
