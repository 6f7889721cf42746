/*
 * Gives app code one shared entry point for notification work: listing, counting unread items,
 * pinning, deleting, saving and clearing the cache. Every method forwards its arguments unchanged
 * to a Connector and returns whatever that client returns, so all behaviour lives in the client.
 */
package com.evveza.corelib.handlers;

import com.evveza.corelib.Factory.Connector;
import com.evveza.corelib.Factory.ConnectorFactory;
import com.evveza.corelib.interfaces.DownloadProgressListener;
import com.evveza.corelib.webservices.Notification;

import java.util.ArrayList;

@SuppressWarnings("all")
public class NotificationHandler {

	/**
	 * Set once, in the constructor, from ConnectorFactory.getInterfaceClient(null); every call
	 * below goes through it.
	 */
	private Connector client = null;
	
	private static NotificationHandler handler;
	
	private NotificationHandler()
	{
		client = ConnectorFactory.getInterfaceClient(null);
	}
	
	public static NotificationHandler getInstance()
	{
		// Created on the first call and reused afterwards; nothing resets it, so the connector
		// obtained then serves every later call.
		if(handler == null)
			handler = new NotificationHandler();
		return handler;
		
	}
	
	public ArrayList<ArrayList<Notification>> getAllNotifications() {
		return client.getAllNotifications();
	}

	public  int getGroupUnreadNotificationsCount(String groupId) {
		return client.getGroupUnreadNotificationsCount(groupId);
	}

 
	public String getReminderInterval() {
		return client.getReminderInterval();
	}

	public int clearNotificationCache() {
		return client.clearNotificationCache();
	}


	public void saveNotifications(ArrayList<Notification> notificationsList,DownloadProgressListener progress) {
		 client.saveNotifications(notificationsList,progress);
	}


	public int getUnreadNotificationsCount() {
		return client.getUnreadNotificationsCount();
	}

	public void notificationStatusUpdate(String groupId) {
		client.notificationStatusUpdate(groupId);
	}
	public void UnpinNotification(String id) {
		client.UnpinNotification(id);
	}
	public void PinNotification(String id) {
		client.PinNotification(id);
	}

	public ArrayList<Notification> getNotificationsOfGroup(String groupId) {
		return client.getNotificationsOfGroup(groupId);	
	}
	public void DeleteNotification(String id) {
		 client.DeleteNotification(id);
	}

}
