/*
 * Singleton that forwards login, user, PIN, biometric flag, module, profile and favourite
 * operations to a Connector taken from ConnectorFactory. Each method except getAllFavourites
 * passes its arguments straight through and returns the connector's result. getAllFavourites reads
 * the user name from SharedPrefsManager under "server_user_name" first.
 */
package com.evveza.corelib.handlers;

import com.evveza.corelib.Factory.Connector;
import com.evveza.corelib.Factory.ConnectorFactory;
import com.evveza.corelib.model.Favourite;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.webservices.User;
import com.evveza.corelib.widget.AppModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoginHandler {
	/**
	 * One shared instance, created on the first getInstance call and reused after that.
	 */
	private static LoginHandler	handler	= null;
	private Connector client 	= null;
	
	private LoginHandler()
	{
		// The connector comes from the factory with a null argument and handles every call below.
		client 	= ConnectorFactory.getInterfaceClient(null);
	}
	
	public static LoginHandler getInstance()
	{
		if(handler==null)
			handler	= new LoginHandler();
		
		return handler;
	}
	
	public void saveAllowedModules(String userName, ArrayList<AppModule> moduleList)
	{ 
		client.saveAllowedModules(userName,moduleList);
	}
	
	public void updateVersionDetailsForModule(String moduleId,HashMap<String, String> versionDetails)
	{
		client.updateVersionDetailsForModule(moduleId, versionDetails);
	}
	 
	public ArrayList<AppModule> getAllowedModules(String userName)
	{
		return client.getAllowedModules(userName);
	}
	
	public void saveUser(User user)
	{
		client.saveUser(user);
	}
	public void saveProfilesForUser(String userName,ArrayList<String> profiles){
		client.saveProfilesForUser(userName, profiles);
	}
	/**
	 * Returns the connector's map as it is, including null.
	 */
	public Map<String,Object> getLoginDetails(String userName,String pass){
		Map<String,Object> loginDetail	= null;
		loginDetail						= client.getLoginDetails(userName, pass);
		
		return loginDetail;
	}
	/**
	 * Hashing is done by the connector, and this method only relays its result.
	 */
	public String getSha256Pass(String pass){
		return client.getSha256Pass(pass);
	}
	
	public void savePin(String userName,String pin){
		client.savePin(userName,pin);
	}
	
	public boolean isPinSet(){
		return client.isPinSet();

	}

	public boolean isBioAuthonticationSet()
	{
		return client.isBioAuthonticationSet();
	}

	public boolean isPinSet(String pin){
		return client.isPinSet(pin);

	}

	public ArrayList<String> getPinSettedUsers()
	{
		return client.getPinSettedUsers();
	}

	public String getEncryptedPin(String encryptedPinString)
	{
		return client.getEncryptedPin(encryptedPinString);
	}

	public boolean clearPin(String user)
	{
		return client.clearPin(user);
	}
	public ArrayList<String> getAllowedProfiles(String screen){
		return client.getAllowedProfiles(screen);
	}
	public boolean isDataAvaliableForUser(String userId)
	{
		return client.isDataAvaliableForUser(userId);
	}
	
	/**
	 * Delegates to the connector's getStatusOfModules for the given user.
	 */
	public HashMap<String, String>  getStatusOfDataReset(String userName){
		return client.getStatusOfModules(userName);
	}
	
	/**
	 * Looks up the name by module id through the connector's getName.
	 */
	public  String getModuleNamefromDB(String moduleID)
	{
		return client.getName(moduleID);
	}
	
	
	/**
	 * Favourites are always loaded for the user name held in memory, not for one passed by the
	 * caller.
	 */
	public ArrayList<Favourite> getAllFavourites()
	{
		String userName=SharedPrefsManager.getMemoryStringValue("server_user_name");
		return client.getAllFavourites(userName);
	}
	
	public void saveFavourite(String userName,String screenId, String uid,String applicantId,String status,String schedule)
	{
		client.saveFavourite(userName,screenId,uid,applicantId, status,schedule);
	}
	
	public void deleteFavourite(String userId,String screenId, String uid,String applicantId,String status)
	{
		client.deleteFavourite(userId,screenId,uid,applicantId, status);
	}
	
}
