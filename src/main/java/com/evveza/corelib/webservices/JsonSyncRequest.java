/*
 * Gson request body that bundles a JsonLoginRequest as authentication with the applications, an
 * action audit map, a raw JSON track record array and allocations. Each of the five members has a
 * plain getter and setter that store and return the caller's reference without copying or checking
 * it. The lists and maps are therefore sent as they stand at the moment of serialization.
 */
package com.evveza.corelib.webservices;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.evveza.corelib.pojoclasses.Allocationbeans.Allocations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JsonSyncRequest {
	
	@SerializedName("authentication")
	public JsonLoginRequest authentication;
	
	@SerializedName("applications")
	public ArrayList<Applications> applications;
	
	@SerializedName("actionaudit")
	public HashMap<String,String> actionaudit;

	/**
	 * A Gson array, so Gson writes it as a plain JSON array.
	 */
	@SerializedName("track_record")
	public JsonArray track_record;

	/**
	 * Unlike the other members this field is private, so only the accessor pair below reaches it
	 * from code; Gson still reads and writes it under allocations by reflection.
	 */
	@SerializedName("allocations")
	private List<Allocations> allocations;

	public HashMap<String, String> getActionaudit() {
		return actionaudit;
	}

	public void setActionaudit(HashMap<String, String> actionaudit) {
		this.actionaudit = actionaudit;
	}

	public JsonLoginRequest getAuthentication() {
		return authentication;
	}

	public void setAuthentication(JsonLoginRequest authentication) {
		this.authentication = authentication;
	}

	public ArrayList<Applications> getApplications() {
		return applications;
	}

	public void setApplications(ArrayList<Applications> applications) {
		this.applications = applications;
	}

	public JsonArray getTrack_record() {
		return track_record;
	}

	public void setTrack_record(JsonArray track_record) {
		this.track_record = track_record;
	}

	public List<Allocations> getAllocations() {
		return allocations;
	}

	public void setAllocations(List<Allocations> allocations) {
		this.allocations = allocations;
	}
}
