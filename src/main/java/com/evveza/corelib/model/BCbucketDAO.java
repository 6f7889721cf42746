/*
 * Holds one bucket's name and amount as strings, plus the applications it contains.
 */
package com.evveza.corelib.model;

import com.evveza.corelib.webservices.Applications;

import java.util.ArrayList;

public class BCbucketDAO 

{

	/**
	 * Name and amount start as a single space, not null.
	 */
	private String bucketName=" ";
	private String bucketAmount=" ";

	private ArrayList<Applications> applications;

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public String getBucketAmount() {
		return bucketAmount;
	}

	public void setBucketAmount(String bucketAmount) {
		this.bucketAmount = bucketAmount;
	}
	
	public ArrayList<Applications> getApplications() {
		return applications;
	}

	public void setApplications(ArrayList<Applications> applications) {
		this.applications = applications;
	}

	
	/**
	 * Creates the list on the first add, so it stays null until an application is added or a list
	 * is set.
	 */
	public void addApplication(Applications application)
	{
		if(applications==null)
			applications=new ArrayList<Applications>();
		
		applications.add(application);
	}
	
}
