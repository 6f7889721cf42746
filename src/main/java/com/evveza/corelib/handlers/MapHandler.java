/*
 * Singleton that relays map, application location, schedule and zone operations to a Connector.
 * Most methods forward unchanged. attachZoneToUser and detachZoneFromUser rewrite a user's
 * comma-separated zone string, and getZoneData turns zones into ZoneData with "lat,lng" point
 * strings. saveApplicationSchedule also writes the schedule into the screen's schedule field
 * through ScreenConfigHandler.
 */
package com.evveza.corelib.handlers;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.evveza.corelib.Factory.Connector;
import com.evveza.corelib.Factory.ConnectorFactory;
import com.evveza.corelib.model.Zone;
import com.evveza.corelib.pojoclasses.UserZoneData;
import com.evveza.corelib.pojoclasses.ZoneData;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.webservices.Applications;

import java.util.ArrayList;
import java.util.Arrays;

public class MapHandler
{
	/**
	 * One shared instance, created on the first getInstance call and reused after that.
	 */
	private static MapHandler	handler	= null;	
	private Connector client 	= null;
	
	private MapHandler()
	{
		client 	= ConnectorFactory.getInterfaceClient(null);
	}
	
	public static MapHandler getInstance()
	{
		if(handler==null)
			handler	= new MapHandler();
		
		return handler;
	}
		
	/**
	 * A non-null screenID returns that screen's applications. A null one returns applications by
	 * schedule, passing the current time in milliseconds as a decimal string.
	 */
	public ArrayList<Applications> getMapPoints(String screenID)
	{
		ArrayList<Applications> applicationsList = null;
		
		if (screenID != null) {
			applicationsList = client.getApplications(screenID);
		} else {
			applicationsList = client.getApplicationsBySchedule(System
					.currentTimeMillis() + "");
		}

		
		return applicationsList;

	}
	
	public void saveApplicationSequence(String uid,String sequence)
	{
		client.saveSequence(uid, sequence);
	}
	public void saveApplicationLatLng(String uid, LatLng point)
	{
		// The coordinates are stored as decimal strings made by concatenation.
		client.saveLatLng(uid, point.latitude+"", point.longitude+"");
	}
	
	/**
	 * Saves the schedule through the connector and also sets it, after
	 * CommonUtils.getDateFromMillis, as the value of the screen's schedule field under its alias
	 * name. No adapter is updated here.
	 */
	public void saveApplicationSchedule(String uid, String schedule)
	{
		String screenId=ScreenConfigHandler.getInstance().getScreenId(uid);
		String scheduleFieldID=ScreenConfigHandler.getInstance().getScheduleFieldFromScreen(screenId);
		
		//Saving the schedule
		client.saveSchedule(schedule, uid, scheduleFieldID);
		
		//Saving the value as the screen's schedule field
		String fieldNameextracted 	= ScreenConfigHandler.getInstance().getAliasList(screenId).get(scheduleFieldID);
		ScreenConfigHandler.getInstance().setFieldValue(uid, screenId, scheduleFieldID, CommonUtils.getDateFromMillis(schedule), fieldNameextracted, "", "-1", "-1", "-1");
	
	}
	public ArrayList<Zone> getAllZones()
	{
		return client.getAllZones();		
	}
	
	public void updateZoneName(String zoneId, String zoneName)
	{
		client.updateZoneName(zoneId, zoneName);
	}
	public void removeZone(String zoneId)
	{
		client.removeZone(zoneId);
	}
	public void updateIsLocked(String zoneId, String isLocked)
	{
		client.updateIsLocked(zoneId, isLocked);
	}
	
	public void saveLatLng(String zoneId, LatLng point1, LatLng point2)
	{
		client.saveLatLng(zoneId, point1, point2);
	}
	
	public void removeZoneLatLng(String zoneId, LatLng latLng)
	{
		client.removeZoneLatLng(zoneId, latLng);
	}
	
	public String addNewZone(String ZoneId,String zoneName)
	{
		return client.addNewZone(ZoneId,zoneName);
	}
	/**
	 * A user's zones are kept as one comma-separated string. zoneId is appended unless already
	 * one of its entries, e.g. "z1" plus "z2" gives "z1,z2". With no zones yet, the string
	 * becomes just zoneId.
	 */
	public void attachZoneToUser(String userId,String zoneId)
	{
		String userZone = client.getZoneFromSubOrdinate(userId);
		if(userZone != null && userZone.trim().length()>0){
			// Entries are compared exactly, with no trimming, so in "z1, z2" the second entry is "
			// z2".
			if(!Arrays.asList(userZone.split(",")).contains(zoneId)){
				userZone = userZone + "," + zoneId;
			}

		}else{
			userZone = zoneId;
		}
		
		client.attachZoneToUser(userId,userZone);
		
	}
	/**
	 * Removes the entry zoneId from the comma-separated string; removing "z1" from "z1,z2" leaves
	 * "z2". Nothing is written when the user has no zones.
	 */
	public void detachZoneFromUser(String userId, String zoneId)
	{
		String userZone = client.getZoneFromSubOrdinate(userId);
		if(userZone!=null && userZone.trim().length()>0){
			ArrayList<String> zones = new ArrayList<String>(Arrays.asList(userZone.split(",")));
			// Removes only the first equal entry. If zoneId is absent, the same string is written
			// back unchanged.
			zones.remove(zoneId);
			userZone = TextUtils.join(",", zones);
			client.attachZoneToUser(userId,userZone);
		}

	}
	
	/**
	 * Copies each zone's id and name, and turns every marker into a "lat,lng" string, so
	 * LatLng(12.5, 77.1) becomes "12.5,77.1".
	 */
	public ArrayList<ZoneData> getZoneData()
	{
		ArrayList<ZoneData> zoneDatas=new ArrayList<ZoneData>();
		ZoneData zoneData=null;
		for(Zone zone :getAllZones()){
			zoneData=new ZoneData();
			zoneData.setZoneId(zone.getId());
			zoneData.setZoneName(zone.getName());
			ArrayList<String> latlng=new ArrayList<String>();
			for( LatLng l: zone.getMarkersLatLng())
				latlng.add(l.latitude+","+l.longitude);
			zoneData.setZonePoints(latlng);
			zoneDatas.add(zoneData);
		}
		return zoneDatas;
	}
	
	
	public ArrayList<UserZoneData> getSubOrdinateList(){
		return client.getSubOrdinateList();
	}
	
	public void saveZoneData(ArrayList<ZoneData> zoneDatas)
	{
		client.saveZoneData(zoneDatas);
	
	}
	
	public Boolean isZoneNameUnique(String zoneId){
		return client.isZoneNameUnique(zoneId);
	}
	
	
}
