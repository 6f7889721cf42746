/*
 * Singleton that serves list configuration and list-card data from a Connector, keeping parsed
 * configs and loaded work lists in CacheManager's static maps. getList parses and caches a config,
 * and getWorkListData loads a work list only once that config exists. Most card methods find the
 * current list through the "listid" value in SharedPrefsManager and reach a card with
 * getListCardData. The address, schedule, phone and email setters edit a card's list of field maps
 * in memory only. The save and delete methods write through the connector and then update the
 * static adapters in ListingFragement or TabsFragment.
 */
package com.evveza.corelib.handlers;

import com.evveza.corelib.Factory.Connector;
import com.evveza.corelib.Factory.ConnectorFactory;
import com.evveza.corelib.fragements.ListingFragement;
import com.evveza.corelib.fragements.TabsFragment;
import com.evveza.corelib.interfaces.DownloadProgressListener;
import com.evveza.corelib.model.FilterOptionsData;
import com.evveza.corelib.pojoclasses.ListConfig;
import com.evveza.corelib.pojoclasses.ListData;
import com.evveza.corelib.pojoclasses.WorkList;
import com.evveza.corelib.utilityclasses.CacheManager;
import com.evveza.corelib.utilityclasses.ResponseHelper;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.webservices.JsonResponse;
import com.evveza.corelib.webservices.Masters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListConfigHandler
{
	/**
	 * One shared instance, created on the first getInstance call and reused after that.
	 */
	private static ListConfigHandler	handler	= null;
	private Connector client 	= null;
	
	private ListConfigHandler()
	{
		// Every read and write in this class goes through this connector, which the factory builds
		// from a null argument.
		client 	= ConnectorFactory.getInterfaceClient(null);
	}
	
	public static ListConfigHandler getInstance()
	{
		if(handler==null)
			handler	= new ListConfigHandler();
		
		return handler;
	}
	
	/**
	 * Checks the cache first and only asks the connector on a miss. A null from parsing is
	 * returned but not cached, so the next call for the same id fetches and parses again.
	 */
	public ListConfig getList(String listId)
	{		
		ListConfig listConfig	= null;
		String jsonConfig 			= null;
		
		
		//If list with specified id has already been requested we will return it to the caller
		if(CacheManager.cachedList.containsKey(listId))		
			listConfig	= CacheManager.cachedList.get(listId);
		else
		{
			//Requesting JSON for the list from the connector. This is where list config would come in Json format
			jsonConfig	= client.getJsonList(listId);
			//Passing Json to ResponseHelper for parsing. We will receive a listconfig object
			listConfig	= ResponseHelper.parseListConfigResponse(jsonConfig);
			
			if(listConfig!=null)
				CacheManager.cachedList.put(listId, listConfig);
		}
		
		return listConfig;
	}
		
	/**
	 * Loads the work list only when getList finds a config for listId. The data itself is
	 * requested with the connector's screen ids, so listId serves just as the cache key and for
	 * the config check.
	 */
	public WorkList getWorkListData(String listId)
	{		
		
		WorkList workList = null;
	
		if(CacheManager.cachedListData.containsKey(listId)){
			workList	= CacheManager.cachedListData.get(listId);
		}
		else
		{
			
			// This call can fetch and parse the config as a side effect when it is not cached yet.
			if(getList(listId)!=null)
			{
				workList	=	client.getListData(client.getScreenids());
				// Clearing first leaves at most one work list cached, so asking for a different
				// list id drops the previous list and reloads it.
				CacheManager.cachedListData.clear();
				CacheManager.cachedListData.put(listId, workList);
			}
		}
		
		return workList;
	}
	
	/**
	 * Returns a new empty list when no work list loads, so callers can iterate without a null
	 * check on that path.
	 */
	public List<ListData> getListData(String listId)
	{
		List<ListData> listDatas	= new ArrayList<ListData>();
		WorkList workList	= getWorkListData(listId);
		if(workList!=null)
			listDatas	= workList.getList();
		return listDatas;
	}
	
	/**
	 * A null or empty listId or uId returns null without loading anything.
	 */
	public ListData getListCardData(String listId, String uId)
	{		
		ListData listCardData	= null;
	
		if(listId!=null && listId.length()>0 && uId!= null && uId.length()>0)
		{
			WorkList workList	= getWorkListData(listId);
			if(workList!=null)
				listCardData	= workList.get(uId);
		}
		return listCardData;
	}
	
	
	/**
	 * Marks each master tag whose fieldValue equals one of the application's tags by setting
	 * isSelected on that master object. For example, masters A, B and C with user tag B give B
	 * selected. The connector must return a non-null user tag list.
	 */
	public List<FilterOptionsData> getListTags(String uid){
		List<FilterOptionsData> masterTags;
		List<String> userTags;
		
		masterTags 		= client.getTagsFromMaster();
		userTags 		= client.getTagForApplication(uid);
		
		for( String userTag: userTags )
		{
			for( FilterOptionsData masterTag: masterTags )
			{
				if(masterTag.fieldValue.equals(userTag))
					masterTag.isSelected	= true;
			}
		}
		return masterTags;
	}
	
	public void saveListTags(Masters masters){
		client.saveMasters(masters);
	}
	
	/**
	 * Joins the tags' fieldValues with commas, so [x, y, z] becomes "x,y,z". It stores that string
	 * on the card, then in the applications table, then in the ListingFragement adapter row at
	 * itemClickedPosition. The card must be found and the adapter set.
	 */
	public void updateListTag(String uid, List<FilterOptionsData> tagArrayList ){
		String item 				= null;
		ListData listCardData 		= null;
		String listId 				= SharedPrefsManager.getMemoryStringValue("listid");
		
		listCardData = getListCardData(listId, uid);
		
		// With an empty list, item stays null and that null is what gets stored.
		if(tagArrayList.size()>0){
			String []tagArray 		= new String[tagArrayList.size()];
	
			
			for(int i=0;i<tagArrayList.size();i++){
				tagArray[i]=tagArrayList.get(i).fieldValue;
			}
			
			StringBuilder tags = new StringBuilder();
			// The first tag is written bare, and each later one gets a leading comma, so no comma
			// is left at the end.
			tags.append(tagArray[0]);
			
			if(tagArray.length>1){
				for(int i=1;i<tagArray.length;i++){
					tags.append( "," + tagArray[i]);
				}
			}
			item = tags.toString();
			
		}
		
		
		listCardData.setTag(item);
		client.saveTagsToApplicationsTable(uid, item);
		ListingFragement.adapter.updateTag(ListingFragement.itemClickedPosition,item);
		
	}
	
	/**
	 * Deletes the application through ScreenConfigHandler, removes the card from the cached work
	 * list, and then drops the adapter row at the clicked position. A work list must load for the
	 * current list id.
	 */
	public void deleteListCard(String uid)
	{
		
		ScreenConfigHandler.getInstance().deleteAppliaction(uid);
		String listId 		= SharedPrefsManager.getMemoryStringValue("listid");
		WorkList worklist	= getWorkListData(listId);
		worklist.remove(uid);
		
		ListingFragement.adapter.deleteItem(ListingFragement.itemClickedPosition);
	}
	
/**
 * Deletes and updates the tab list rows through the connector, reloads the screen data keyed by
 * uid, and then removes and redraws the clicked row in the tabs adapter.
 */
public void deleteTabListCard(String uid,String screenId,String listScreenId){
		
		client.deleteTabListCard(uid,screenId,listScreenId);	
		client.updateTabListData(uid, screenId,listScreenId);
		// Clearing before getScreenData makes the next read rebuild the data instead of returning
		// the stale copy.
		ScreenConfigHandler.getInstance().clearScreenData(uid);
		ScreenConfigHandler.getInstance().getScreenData(uid);
		TabsFragment._tabsAdapter.deleteItem(TabsFragment.itemClickedPosition);
		TabsFragment._tabsAdapter.reDrawList();
		
	}
	
	/**
	 * Same sequence as deleteTabListCard for sub-tabs, except that the screen data is reset by
	 * screenId and the row is removed from the sub-tabs adapter.
	 */
	public void deleteSubTabListCard(String screenId,String uid,String statusId,String typeCode,String listScreenId){
		
		client.deleteSubTabListCard(screenId,uid,statusId,typeCode,listScreenId);
		client.updateSubTabListData(screenId,uid,statusId,typeCode,listScreenId);
		ScreenConfigHandler.getInstance().clearScreenData(screenId);
		ScreenConfigHandler.getInstance().getScreenData(screenId);
		TabsFragment._subtabsAdapter.deleteItem(TabsFragment.itemClickedPosition);
		TabsFragment._subtabsAdapter.reDrawList();
	}
	
	
	/**
	 * addressId lists field ids separated by commas. The position of the first id that matches
	 * fieldName picks which map in the card's address list receives the value. For example,
	 * "a.street,a.city" with fieldName "city" picks index 1. Only the card in memory changes.
	 */
	public void setAddressInfo(String uid, String addressId, String fieldName,String value)
	{
		String[] addrFiledIds	= addressId.split(",");
		for(int aCount=0; aCount<addrFiledIds.length; aCount++)
		{
			String id	= addrFiledIds[aCount];
			// areFieldIdsEqual ignores case and anything up to the last '.', and the loop stops at
			// the first match for which a card is found.
			if(id!=null && areFieldIdsEqual(id, fieldName))
			{
			
				String listId 								= SharedPrefsManager.getMemoryStringValue("listid");
				ListData listCardData 						= getListCardData(listId, uid);
				if(listCardData != null)
				{
					List<Map<String, String>> addressList	= listCardData.getAddressList();
					Map<String, String> addressFields		= null;
					if(addressList==null)
					{
						// The capacity is only a sizing hint, and the list starts empty.
						addressList	= new ArrayList<Map<String,String>>(addrFiledIds.length);
						addressFields	= new HashMap<String, String>();
					}
					else if(addressList.size()>aCount)
					{
						addressFields	= addressList.get(aCount);
					}
					else
					{
						addressFields	= new HashMap<String, String>();
					}
					addressFields.put(fieldName, value);
					// Padding makes index aCount valid for add. For instance, a null list with
					// aCount 1 gets one empty map first, and the new map is then added at index 1.
					padToIndex(addressList, aCount);
					// A map taken from the list is found by contains and replaced in place, while
					// a newly made map is inserted at aCount.
					if(addressList.contains(addressFields))
						addressList.set(aCount, addressFields);
					else
						addressList.add(aCount, addressFields);

					// Set back because the list may have been created above.
					listCardData.setAddressList(addressList);
					break;
				}
			}
		}
	}
	
	/**
	 * Same index scheme as setAddressInfo, applied to the card's schedule list of field maps.
	 */
	public void setScheduleInfo(String uid, String scheduleId, String fieldName,String schedule)
	{
		String[] fieldIds	= scheduleId.split(",");
		for(int aCount=0; aCount<fieldIds.length; aCount++)
		{
			String id	= fieldIds[aCount];
			if(id!=null && areFieldIdsEqual(id, fieldName))
			{
				String listId 								= SharedPrefsManager.getMemoryStringValue("listid");
				ListData listCardData 						= getListCardData(listId, uid);
				if(listCardData != null)
				{
					List<Map<String, String>> scheduleList	= listCardData.getShcheduleList();
					Map<String, String> scheduleFields		= null;
					if(scheduleList==null)
					{
						scheduleList	= new ArrayList<Map<String,String>>(fieldIds.length);
						scheduleFields	= new HashMap<String, String>();
					}
					else if(scheduleList.size()>aCount)
					{
						scheduleFields	= scheduleList.get(aCount);
					}
					else
					{
						scheduleFields	= new HashMap<String, String>();
					}
					scheduleFields.put(fieldName, schedule);
					padToIndex(scheduleList, aCount);
					if(scheduleList.contains(scheduleFields))
						scheduleList.set(aCount, scheduleFields);
					else
						scheduleList.add(aCount, scheduleFields);

					listCardData.setShcheduleList(scheduleList);
					break;
				}
			}
		}
	}
	
	/**
	 * Sets the schedule string on the card when both the work list and the card load; otherwise it
	 * does nothing.
	 */
	public void setScheduleInList(String uid, String schedule)
	{
		String listid 		= SharedPrefsManager.getMemoryStringValue("listid");
		ListData listData	= null;
		WorkList tempWorkList 	= getWorkListData(listid);
		if(tempWorkList != null)
		{
			listData 				= getListCardData(listid, uid);
			if(listData != null)
			{
			   listData.setSchedule(schedule);
			}
		}
	}
	
/**
 * Same index scheme as setAddressInfo for the phone list, except that a null or empty value leaves
 * the maps untouched.
 */
public void setMobileInfo(String uid, String mobileId, String fieldName,String value)
{
		String[] fieldIds	= mobileId.split(",");
		
		for(int aCount=0; aCount<fieldIds.length; aCount++)
		{
			String id	= fieldIds[aCount];
			if(id!=null && areFieldIdsEqual(id, fieldName))
			{
				String listId 								= SharedPrefsManager.getMemoryStringValue("listid");
				ListData listCardData 						= getListCardData(listId, uid);
				if(listCardData != null)
				{
					List<Map<String, String>> mobileList	= listCardData.getPhoneList();
					Map<String, String> phoneFields;
					
					if(mobileList==null)
					{
						mobileList		= new ArrayList<Map<String,String>>(fieldIds.length);
						phoneFields		= new HashMap<String, String>();
					}
					else if(mobileList.size()>aCount)
					{
						phoneFields	= mobileList.get(aCount);
					}
					else
					{
						phoneFields	= new HashMap<String, String>();
					}
					if(value != null && value.length()>0 ){
						
						phoneFields.put(fieldName, value);
						padToIndex(mobileList, aCount);
						if(mobileList.contains(phoneFields))
							mobileList.set(aCount, phoneFields);
						else
							mobileList.add(aCount, phoneFields);
						
					}

					// Runs even when the value was skipped, so a card with no phone list is given
					// a new empty one.
					listCardData.setPhoneList(mobileList);
					break;
				}
			}
		}
	}
	
	/**
	 * Same index scheme as setAddressInfo for the email list. A null or empty value is still
	 * stored here, unlike in setMobileInfo.
	 */
	public void setEmailInfo(String uid, String emailId, String fieldName,String value)
	{
		String[] fieldIds	= emailId.split(",");
		for(int aCount=0; aCount<fieldIds.length; aCount++)
		{
			String id	= fieldIds[aCount];
			
			if(id!=null && areFieldIdsEqual(id, fieldName))
			{
				String listId 								= SharedPrefsManager.getMemoryStringValue("listid");
				ListData listCardData 						= getListCardData(listId, uid);
				if(listCardData != null)
				{
					List<Map<String, String>> emailList		= listCardData.getEmailList();
					Map<String, String> emailFields;
					if(emailList==null)
					{
						emailList	= new ArrayList<Map<String,String>>(fieldIds.length);
						emailFields	= new HashMap<String, String>();
					}
					else if(emailList.size()>aCount)
					{
						emailFields		= emailList.get(aCount);
					}
					else
					{
						emailFields		= new HashMap<String, String>();
					}
					emailFields.put(fieldName, value);
					padToIndex(emailList, aCount);
					if(emailList.contains(emailFields))
						emailList.set(aCount, emailFields);
					else
						emailList.add(aCount, emailFields);

					listCardData.setEmailList(emailList);
					break;
				}
			}
		}
	}
	
	/**
	 * Uses the card's phone list, or, when that is null, loads one through the connector using the
	 * phone field of the card's screen. It flattens every value of every map in list order. It
	 * returns null rather than an empty array when there is no card or no entries.
	 */
	public String[] getMobileInfo(String uId)
	{
		String[] mobileInfoArr			= null;
		List<String> mobileInfoList		= new ArrayList<String>();
		List<Map<String, String>> mobileList	= null;
		String listId 								= SharedPrefsManager.getMemoryStringValue("listid");
		ListData listCardData 						= getListCardData(listId, uId);
		
		if(listCardData != null)
		{
			mobileList									= listCardData.getPhoneList();
			if(mobileList == null){
				String mobileId							= ScreenConfigHandler.getInstance().getPhoneField(listCardData.getScreen_id());
				mobileList								= client.getActionList(uId,mobileId);
			}
			
			if(mobileList!=null && mobileList.size()>0)
			{
				for(Map<String, String> mobiles: mobileList)
				{
					for(Map.Entry<String, String> mobile: mobiles.entrySet())
					{
						mobileInfoList.add(mobile.getValue());
					}
				}
				mobileInfoArr		= mobileInfoList.toArray(new String[mobileInfoList.size()]);
			}
		}
		return mobileInfoArr;
	}
	
	/**
	 * Same lookup and flattening as getMobileInfo, using the card's email list and the screen's
	 * email field.
	 */
	public String[] getEmailInfo(String uId)
	{
		String[] emailInfoArr			= null;
		List<String> emailInfoList		= new ArrayList<String>();
		String listId 								= SharedPrefsManager.getMemoryStringValue("listid");
		ListData listCardData 						= getListCardData(listId, uId);
		List<Map<String, String>> emailList	= null;
		if(listCardData != null)
		{
			emailList								= listCardData.getEmailList();
		}
		
		// The connector fallback needs the card's screen id, so it runs only when a card was
		// found.
		if(emailList == null && listCardData != null){
			String emailId								= ScreenConfigHandler.getInstance().getEmailField(listCardData.getScreen_id());
			emailList									= client.getActionList(uId,emailId);
		}
		
		if(emailList!=null && emailList.size()>0)
		{
			for(Map<String, String> emails: emailList)
			{
				for(Map.Entry<String, String> email: emails.entrySet())
				{
					emailInfoList.add(email.getValue());
				}
			}
			emailInfoArr		= emailInfoList.toArray(new String[emailInfoList.size()]);
		}
		
		return emailInfoArr;
	}
	
	/**
	 * Same lookup and flattening as getMobileInfo, using the card's address list and the screen's
	 * address field.
	 */
	public String[] getAddressInfo(String uId)
	{
		String[] addressInfoArr			= null;
		List<String> addressInfoList		= new ArrayList<String>();
		List<Map<String, String>> addressList	= null;
		String listId 								= SharedPrefsManager.getMemoryStringValue("listid");
		ListData listCardData 						= getListCardData(listId, uId);
	
		if(listCardData != null)
		{
			addressList								= listCardData.getAddressList();
		}
		
		if(addressList == null && listCardData!= null){
			String addressFieldId					= ScreenConfigHandler.getInstance().getAddressField(listCardData.getScreen_id());
			addressList								= client.getActionList(uId,addressFieldId);
		}
		
		if(addressList!=null && addressList.size()>0)
		{
			for(Map<String, String> addresses: addressList)
			{
				for(Map.Entry<String, String> address: addresses.entrySet())
				{
					addressInfoList.add(address.getValue());
				}
			}
			addressInfoArr		= addressInfoList.toArray(new String[addressInfoList.size()]);
		}
		return addressInfoArr;
	}
	
	public ArrayList<String> getAccessableScreens(){
		return client.getAccessableScreenList();
		
	}

	
	
	/**
	 * Compares addressField and configFields.
	 * Handles cases if either of them contain any '.'
	 */
	private boolean areFieldIdsEqual(String addressField, String configField)
	{
		// For example, "addr.city" is cut to "city" and "City" stays as it is, so the two compare
		// equal.
		if(addressField!=null && addressField.contains("."))
		{
			addressField	= addressField.substring(addressField.lastIndexOf(".")+1);
		}
		if(configField!=null && configField.contains("."))
		{
			configField	= configField.substring(configField.lastIndexOf(".")+1);
		}
		
		// addressField must be non-null here, or this call throws.
		return addressField.equalsIgnoreCase(configField);
	}
	
	/**
	 * Fills the list with empty maps until it holds at least index entries.
	 */
	private void padToIndex(List<Map<String, String>> list, int index)
	{
		// For example, a list of size 1 with index 3 gets two empty maps and ends with size 3.
		while(list.size()<index)
			list.add(new HashMap<String, String>());
	}
	
	
	
	/**
	 * Returns 0 without querying counts when the connector has no screen ids.
	 */
	public int getWorkListCount()
	{
		int count;
		String ids				=	client.getScreenids();
		if(ids!=null && ids.length()>0)
			count 					= 	client.getTotalCount(ids);
		else 
			count					= 0;
		return count;
	}

	/**
	 * Saves the status and clears the stored errors for uid. It updates the adapter only if one
	 * exists, passing the card looked up by uid rather than by clicked position.
	 */
	public void saveListStatus(String uid,String status)
	{
		client.saveStatus(uid,status);
		client.clearAllErrors(uid);
		if(ListingFragement.adapter != null){
			String ListId 				= SharedPrefsManager.getMemoryStringValue("listid");
			ListingFragement.adapter.updateStatus(getListCardData(ListId, uid),status);
		}
	}
	
	public void clearAllErrors(String uid)
	{
		client.clearAllErrors(uid);
	}
	
	/**
	 * Finds the schedule field of the application's screen and saves the schedule through the
	 * connector. It also stores it as that field's value under its alias name, after passing it
	 * through CommonUtils.getDateFromMillis. It then updates the clicked adapter row, so
	 * ListingFragement.adapter must be set.
	 */
	public void saveListSchedule(String uid, String schedule)
	{
		String screenId=ScreenConfigHandler.getInstance().getScreenId(uid);
		String scheduleFieldID=ScreenConfigHandler.getInstance().getScheduleFieldFromScreen(screenId);
		
		String listId 		= SharedPrefsManager.getMemoryStringValue("listid");
		
		//Saving the schedule
		client.saveSchedule(schedule, uid, scheduleFieldID);
		
		//Saving the value as the screen's schedule field
		String fieldNameextracted 	= ScreenConfigHandler.getInstance().getAliasList(screenId).get(scheduleFieldID);
		ScreenConfigHandler.getInstance().setFieldValue(uid, screenId, scheduleFieldID, CommonUtils.getDateFromMillis(schedule), fieldNameextracted, "", "-1", "-1", "-1");	
		
		
		ListingFragement.adapter.updateSchedule(ListingFragement.itemClickedPosition, schedule);
			
			
	}
	
	
	public ArrayList<String> getCompletedUid()
	{
		return client.getCompletedUid();
	}
	
	public void resetListConfig(JsonResponse jsonResponse,DownloadProgressListener downloadProgressListener)
	{
		client.resetListConfig(jsonResponse,downloadProgressListener);
	}
	
	
	public void saveListConfig(ListConfig config)
	{
		 client.saveListConfig(config);
	}
	public  ArrayList<FilterOptionsData> getTagsFromMaster()
	{
		return client.getTagsFromMaster();
	}
	
	/**
	 * Ignores null or empty values, and writes only when the card and its field map both exist.
	 */
	public void setListFieldValue(String uid, String fieldValue, String fieldName)
	{
		if(fieldValue!=null && fieldValue.length()>0)
		{		
			ListData listCardData 		= null;
			String listId 				= SharedPrefsManager.getMemoryStringValue("listid");
			
			listCardData = getListCardData(listId, uid);
			if(listCardData!=null && listCardData.getListFields()!=null)
			{				
				listCardData.setListFields(fieldValue, fieldName);
			}
		}
	}
	
	/**
	 * Builds a new card and adds it to the cached work list object. The schedule becomes its
	 * decimal string, so 1500 is stored as "1500". A work list must load for the current list id.
	 */
	public void addListData(String uid,String applicantId,long schedule,String status,String screen_id){
		String listId 				= SharedPrefsManager.getMemoryStringValue("listid");
		WorkList workList 			= getWorkListData(listId);
		ListData listData			= new ListData();
		
		listData.setUid(uid);
		listData.setApplicantid(applicantId);
		listData.setScreen_id(screen_id);
		listData.setDate(schedule + "");
		listData.setStatus(status);
		
		workList.addListData(uid, listData);
	}
	
	/**
	 * Adds the given card to the current work list and then stores that list in the cache again
	 * under the same "listid" key.
	 */
	public void addListData(String uid,ListData listData){
		String listId 				= SharedPrefsManager.getMemoryStringValue("listid");
		WorkList workList 			= getWorkListData(listId);
		workList.addListData(uid, listData);
		CacheManager.cachedListData.put(SharedPrefsManager.getMemoryStringValue("listid"), workList);
	}
	
	/**
	 * Parses the field fieldId of every card as a double and returns the largest, so "3" and
	 * "10.5" give 10.5. Any exception is caught, such as a non-numeric or missing value or an
	 * empty list where Collections.max throws, and 0.0 is returned then.
	 */
	public Double getMaxFieldValueOfTypeNumber(String fieldId){
		double maxValue=0.0;
		String listId 				= SharedPrefsManager.getMemoryStringValue("listid");
		List<ListData> list=getListData(listId);
		ArrayList<Double> doubleList= new ArrayList<>();
		
		try {
			for( ListData listData:	list ){
				doubleList.add(Double.parseDouble(listData.getListFields().get(fieldId))) ;
			}
			maxValue=Collections.max(doubleList);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return maxValue;
		
		
	}
}
