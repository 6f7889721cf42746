/*
 * Gives the library one shared access point to screen configurations (tabs, subtabs, sections,
 * fields, grids, masters) and to per-application screen data, with every store or network call
 * delegated to a Connector taken from ConnectorFactory. Parsed configurations are cached per
 * screen id in CacheManager.cachedScreens, while getScreenData keeps application data in
 * CacheManager.cachedApplicationData and empties that map before caching a newly fetched uid. Most
 * lookups walk the configuration tree tab, subtab, section, field and compare ids, so
 * getScreenConfiguration has to succeed first. Field writes update the cached ScreenData, are
 * saved through the connector when the screen's data operation mode equals the offline parameter,
 * and are mirrored to ListConfigHandler when a "listid" memory value is set. Repeated tabs and
 * subtabs live in the field data list under "id~index" keys, and the count, add and list-building
 * methods all depend on that key form.
 */
package com.evveza.corelib.handlers;

import com.evveza.corelib.Factory.Connector;
import com.evveza.corelib.Factory.ConnectorFactory;
import com.evveza.corelib.interfaces.DownloadProgressListener;
import com.evveza.corelib.pojoclasses.Allocationbeans.SubTab;
import com.evveza.corelib.pojoclasses.Allocationbeans.Tab;
import com.evveza.corelib.pojoclasses.Allocationbeans.TabReference;
import com.evveza.corelib.pojoclasses.Fields;
import com.evveza.corelib.pojoclasses.Grid;
import com.evveza.corelib.pojoclasses.GridsConfig;
import com.evveza.corelib.pojoclasses.ScreenData;
import com.evveza.corelib.pojoclasses.Screens;
import com.evveza.corelib.pojoclasses.Sections;
import com.evveza.corelib.pojoclasses.SubTabs;
import com.evveza.corelib.pojoclasses.Tabs;
import com.evveza.corelib.utilityclasses.CacheManager;
import com.evveza.corelib.utilityclasses.ResponseHelper;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.webservices.Applications;
import com.evveza.corelib.webservices.JsonResponse;
import com.evveza.corelib.webservices.Masters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uses the connector interface to get the screen configuration and the
 * screen data.
 */
public class ScreenConfigHandler {

	/**
	 * Holds the one handler returned by getInstance; it is created on the first call and reused
	 * afterwards, so every caller shares the same connector.
	 */
	private static ScreenConfigHandler handler = null;
	/**
	 * Connector that every persistence call, master lookup and JSON fetch in this class goes
	 * through; it is assigned once in the constructor and never replaced.
	 */
	private Connector client = null;

	private ScreenConfigHandler() {
		// The factory is asked once, with a null argument, so the connector chosen here stays
		// fixed for the life of the singleton.
		client = ConnectorFactory.getInterfaceClient(null);
	}

	// Singleton instance for configuration
	public static ScreenConfigHandler getInstance() {
		// Builds the handler on first use; later calls return the stored instance without asking
		// the factory again.
		if (handler == null)
			handler = new ScreenConfigHandler();
		return handler;
	}

	/**
	 * Get the tabs of configuration file
	 * 
	 * @param screenId
	 *            : screen id of screen configuration
	 * @return The tabs
	 */
	public List<Tabs> getTabs(String screenId) {
		// Returns null rather than an empty list when no configuration can be loaded, so callers
		// that loop over the result need a null check.
		Screens screens = getScreenConfiguration(screenId);
		return (screens != null) ? screens.getConfiguration().getTabs() : null;
	}

	/**
	 * Get the single tab by screenId and tabId
	 * 
	 * @param screenId
	 *            : id of the screen
	 * @param tabId
	 *            : id of the tab
	 * @return the single tab
	 */
	public Tabs getSingleTabs(String screenId, String tabId) {
		// Matches the tab id case-insensitively and stops at the first match, unlike getSingleTab,
		// which is case-sensitive and keeps the last match. A null or empty tabId never matches,
		// so the result is then null.
		Screens screens = getScreenConfiguration(screenId);
		List<Tabs> listTabs = (screens != null) ? screens.getConfiguration()
				.getTabs() : null;
		Tabs singleTab = null;
		if (listTabs == null)
			return null;
		for (Tabs tabs : listTabs) {
			if (tabId != null && tabId.length() > 0
					&& tabId.equalsIgnoreCase(tabs.getId())) {
				singleTab = tabs;
				break;
			}
		}

		return singleTab;
	}

	/**
	 * Get the subtabs of configuration file
	 * 
	 * @param screenId
	 *            : screen id of configuration file
	 * @param tabId
	 *            : identifier of tab
	 * @return The subtabs list
	 */
	public List<SubTabs> getSubTabs(String screenId, String tabId) {
		// Compares tab ids exactly, and the loop does not stop on a match, so if two tabs shared
		// an id the last one's subtabs would be returned. The result is null when the screen is
		// missing or no tab matches.
		Screens screens = getScreenConfiguration(screenId);
		List<SubTabs> subTabs = null;
		if (screens != null) {
			for (Tabs tab : screens.getConfiguration().getTabs()) {
				if (tab.getId().equals(tabId)) {
					subTabs = tab.getSubtabs();
				}
			}
		}

		return subTabs;
	}

	/**
	 * Get the tab object of configuration file
	 * 
	 * @param tabId
	 *            : identifier of tab
	 * @param tabLists
	 *            : list of tabs
	 * @return The Tabs object
	 */
	public Tabs getSingleTab(List<Tabs> tabLists, String tabId) {
		// Exact, case-sensitive search over a list the caller supplies; the loop runs to the end,
		// so the last tab with the id wins, and null comes back when none matches. tabLists must
		// not be null.
		Tabs mTabs = null;
		for (Tabs tab : tabLists) {
			if (tab.getId().equals(tabId)) {
				mTabs = tab;
			}
		}
		return mTabs;
	}

	/**
	 * Get the subtab object of configuration file
	 * 
	 * @param subTabId
	 *            : identifier of subtab
	 * @param subTabLists
	 *            : subtab list against an tab
	 * @return The SubTabs object
	 */
	public SubTabs getSingleSubTab(List<SubTabs> subTabLists, String subTabId) {
		// Same search rule as getSingleTab: exact match, last match wins, null when absent, and
		// subTabLists must not be null.
		SubTabs mSubTabs = null;
		for (SubTabs subTab : subTabLists) {
			if (subTab.getId().equals(subTabId)) {
				mSubTabs = subTab;
			}
		}
		return mSubTabs;
	}

	/**
	 * Get the single subtab by tab id
	 * 
	 * @param screenId
	 *            : screen id of configuration file
	 * @param tabId
	 *            : identifier of tab
	 * @param subTabId
	 *            : identifier of subtab
	 * @return The single subtab
	 */
	public SubTabs getSingleSubTab(String screenId, String tabId,
			String subTabId) {
		// Looks up the tab's subtabs first and then searches them by id; the list overload
		// iterates its argument directly, so this relies on the screen and tab being found.
		List<SubTabs> listSubTabs = getSubTabs(screenId, tabId);
		return getSingleSubTab(listSubTabs, subTabId);
	}

	/**
	 * Get the position of a subtab from list of subtabs
	 * 
	 * @param listSubtabs
	 *            : subtab list
	 * @param subTabId
	 *            : identifier of subtab
	 * @return The position of a subtab
	 */
	public int getSelectedSubTabPosition(List<SubTabs> listSubtabs,
			String subTabId) {
		// Defaults to 0, so an unknown id gives the same answer as the first subtab. Example: ids
		// [A, B, C] with "C" returns 2, and with "Z" returns 0.
		int position = 0;
		for (int i = 0; i < listSubtabs.size(); i++) {
			if (listSubtabs.get(i).getId().equals(subTabId)) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Get the grid object for a screen
	 * 
	 * @param gridId
	 *            : identifier of grid
	 * @param screenId
	 *            : screen id of configuration file
	 * @return The gridconfig object
	 */
	public GridsConfig getGridByGridId(String gridId, String screenId) {
		// Dereferences the configuration and its grid configuration directly, so the screen must
		// load; the first grid whose id equals gridId exactly is returned, otherwise null.
		List<GridsConfig> gridsConfigs = getScreenConfiguration(screenId)
				.getGridconfiguration().getGridconfig();
		for (GridsConfig grid : gridsConfigs) {
			if (grid.getGridid().equals(gridId)) {
				return grid;

			}
		}
		return null;
	}

	/**
	 * Get the configuration of a screen
	 * 
	 * @param screenId
	 *            : screen id of configuration file
	 * @return The object contains configuration
	 */
	public Screens getScreenConfiguration(String screenId) {
		// The exact screenId string is the cache key, so a configuration is fetched and parsed at
		// most once per id while the cache holds it.
		Screens _screens = null;
		if (CacheManager.cachedScreens.containsKey(screenId)) {
			_screens = CacheManager.cachedScreens.get(screenId);
		} else {
			// load once and cache it
			String jsonResponses = client.getJsonScreen(screenId);

			// A null JSON response or a null parse result leaves the cache untouched, so the next
			// call for the same id asks the connector again instead of remembering the failure.
			if (jsonResponses != null) {
				_screens = ResponseHelper.parseScreenConfigResponse(jsonResponses);
				if (_screens != null)
					CacheManager.cachedScreens.put(screenId, _screens);
			}
		}
		return _screens;
	}

	/**
	 * Get the fields list from a screen configuration
	 * 
	 * @param screenId
	 *            : screen id of configuration file
	 * @return The fields in a hash map format
	 */
	public HashMap<String, Fields> getFieldsListFromScreen(String screenId) {
		// Flattens every field of every tab, subtab and section into one map keyed by field id;
		// sections with no field list are skipped, and a later duplicate id replaces an earlier
		// one. The configuration is dereferenced directly, so it must load.
		HashMap<String, Fields> fieldLists = new HashMap<String, Fields>();
		for (Tabs tab : getScreenConfiguration(screenId).getConfiguration()
				.getTabs()) {
			for (SubTabs subtab : tab.getSubtabs()) {
				for (Sections section : subtab.getSections()) {
					if (section.getFields() != null) {
						for (Fields field : section.getFields()) {
							fieldLists.put(field.getId(), field);
						}
					}
				}
			}
		}
		return fieldLists;
	}

	/**
	 * Get the screen data of an application
	 * 
	 * @param uid
	 *            : uid represents the application
	 * @return The screen data object
	 */
	public ScreenData getScreenData(String uid) {
		// Cached data for the uid is returned as the same object, so edits made through it are
		// seen by every later call for that uid.
		ScreenData screenData = null;
		if (CacheManager.cachedApplicationData.containsKey(uid)) {
			screenData = CacheManager.cachedApplicationData.get(uid);
		} else {
			screenData = client.getScreenData(uid);

			// The whole application cache is emptied before the new entry is stored, so after a
			// fetch only this uid is cached, and switching to another uid drops the previous
			// application's ScreenData from the cache.
			CacheManager.cachedApplicationData.clear();

			CacheManager.cachedApplicationData.put(uid,screenData);
		}

		return screenData;
	}

	public ScreenData refreshCacheData(String uid, ScreenData tempScreenData)
	{
		// Takes the cached or freshly fetched data for uid and copies the errors list and grid
		// field list from tempScreenData onto it, so those two collections carry over while every
		// other value comes from the cache or the connector. tempScreenData must not be null.
		ScreenData screenData = getScreenData(uid);

		//Copy the error & Grid saved values
		screenData.setErrorsList(tempScreenData.getErrorsList());
		screenData.setGrdFieldList(tempScreenData.getGrdFieldList());

		//Updating Cache
		CacheManager.cachedApplicationData.put(uid,screenData);

		return screenData;
	}

	/**
	 * Get the short name of a screen
	 * 
	 * @param screenId
	 *            : screen id of configuration file
	 * @return The short name
	 */
	public String getScreenConfigAttributes(String screenId) {
		// Both configuration calls hit the same cache, so the second costs only a map lookup; an
		// unknown screen yields an empty string rather than null, as in getScreenName.
		if (getScreenConfiguration(screenId) != null)
			return getScreenConfiguration(screenId).getShortname();
		else
			return "";
	}

	/**
	 * Get the name of a screen
	 * 
	 * @param screenId
	 *            : screen id of configuration file
	 * @return The name
	 */
	public String getScreenName(String screenId) {
		if (getScreenConfiguration(screenId) != null)
			return getScreenConfiguration(screenId).getName();
		else
			return "";
	}

	/**
	 * Delete an application
	 * 
	 * @param screenDataId
	 *            : id of screen data
	 */
	public void deleteAppliaction(String screenDataId) {
		// Removal is left entirely to the connector; the cached screen data is not touched here.
		client.deleteApplications(screenDataId);
	}

	// Delete TabListcard and reload the screen data into the cache
	public void deleteTabListCard(String uid, String screenId, String tabId) {
		// The card is deleted in storage first; the cached entry for uid is then evicted so that
		// the following getScreenData call fetches fresh data from the connector instead of
		// returning the cached copy.
		client.deleteTabListCard(uid, screenId, tabId);
		ScreenConfigHandler.clearScreenData(uid);
		getScreenData(uid);
	}

	// Delete SubTabListCard and reload the screen data into the cache
	public void deleteSubTabListCard(String uid, String screenId, String tabId,
			String cardId, String subTabId) {
		// Same delete, evict and reload order as deleteTabListCard, applied to one card of a
		// subtab.
		client.deleteSubTabListCard(uid, screenId, tabId, cardId, subTabId);
		ScreenConfigHandler.clearScreenData(uid);
		getScreenData(uid);
	}

	/**
	 * Set a value for a fields object which is present in a screen
	 * 
	 * @param uid
	 *            : uid represents the application
	 * @param screenId
	 *            : screen id of configuration file
	 * @param fieldKey
	 *            : identifier of field
	 * @param fieldValue
	 *            : value of field
	 * @param templateKey
	 *            : template key of the list field
	 * @param gridId
	 *            : identifier of grid
	 * @param rowPosition
	 *            : row number which is related to grid object
	 * @param TabPos
	 *            : position of the tab
	 * @param subTabPos
	 *            : position of the subtab
	 */
	public void setFieldValue(String uid, String screenId, String fieldKey,
			String fieldValue, String templateKey, String gridId,
			String rowPosition, String TabPos,String subTabPos) {
		// Only non-empty values are trimmed; a null value stays null and therefore skips the
		// offline save below.
		if (fieldValue != null && fieldValue.length() > 0)
			fieldValue = fieldValue.trim();

		ScreenData screenData = getScreenData(uid);
		// The tab and subtab ids derived from the field key by CommonUtils are used only as
		// arguments to the offline save.
		String tabId = CommonUtils.getTabIdFromFieldId(fieldKey);
		String subtabId = CommonUtils.getSubTabIdFromFieldId(fieldKey);
		if (screenData != null) {
			// A write counts as a grid cell only when both gridId and rowPosition are non-empty;
			// rowPosition is then parsed with Integer.parseInt, which throws NumberFormatException
			// for non-numeric text. Plain fields written by saveApplicationFields pass an empty
			// gridId and so take the else branch.
			if (gridId != null && gridId.length() > 0 && rowPosition != null
					&& rowPosition.length() > 0) {
				screenData.addField(gridId, Integer.parseInt(rowPosition),
						fieldKey, fieldValue);
			} else {
				screenData.setFieldValue(fieldKey, fieldValue,TabPos,subTabPos);

			}
		}

		// Persistence through the connector happens only for a non-null value on a screen whose
		// data operation mode equals the offline parameter; because getDataOperationMode falls
		// back to that same parameter, screens with no configured mode are persisted too.
		if (fieldValue != null
				&& AppConstants
						.getParamString(
								AppConstants.GlobalParamEnum.DATA_OPERATION_OFFLINE)
						.equals(getDataOperationMode(screenId))) {
			client.saveTabItemData(uid, fieldKey, fieldValue.toString(),
					gridId, rowPosition, templateKey, tabId, TabPos,
					subtabId, subTabPos);
		}

		// A non-empty "listid" memory value switches on propagation of the write to
		// ListConfigHandler for mobile, email, the rebuilt address and the list field named by
		// templateKey. The screen configuration is dereferenced directly inside this block.
		String listid = SharedPrefsManager.getMemoryStringValue("listid");
		if (listid != null && listid.length() > 0) {
			Screens screenData1 = getScreenConfiguration(screenId);
			String emailField = screenData1.getEmailfield();
			String mobileField = screenData1.getPhonefield();
			String addressFields = screenData1.getAddressfield();
			if (mobileField != null && mobileField.length() > 0) {
				ListConfigHandler.getInstance().setMobileInfo(uid, mobileField,
						fieldKey, fieldValue);
			}
			if (emailField != null && emailField.length() > 0) {
				ListConfigHandler.getInstance().setEmailInfo(uid, emailField,
						fieldKey, fieldValue);
			}

			// The address is rebuilt from every configured address field after this write has been
			// applied in memory, reading from the same grid row when the write targeted a grid.
			// Empty values are skipped, so fields with values "Main" and "" give "Main"; nothing
			// is saved when every part is empty.
			if (addressFields != null && addressFields.length() > 0) {
				StringBuilder addressInfo = new StringBuilder();
				String[] fields = addressFields.split(",");
				for (int fieldsIterator = 0; fieldsIterator < fields.length; fieldsIterator++) {

					String addressvalue = getFieldValue(uid,
							fields[fieldsIterator], gridId, rowPosition,TabPos,subTabPos);
					if (addressvalue != null && addressvalue.length() > 0) {
						if (addressInfo.length() > 0)
							addressInfo.append(",");

						addressInfo.append(addressvalue);
					}
				}

				if (addressInfo.length() > 0) {
					client.saveAddress(uid, addressInfo.toString());
				}
			}
			ListConfigHandler.getInstance().setListFieldValue(uid,
					templateKey, fieldValue);
		}

	}

	/**
	 * Same flow as the nine-argument overload, except that subtabId is passed as an extra final
	 * argument to the offline save next to the subtab id derived from the field key.
	 */
	public void setFieldValue(String uid, String screenId, String fieldKey,
			String fieldValue, String templateKey, String gridId,
			String rowPosition, String TabPos,String subTabPos, String subtabId) {
		if (fieldValue != null && fieldValue.length() > 0)
			fieldValue = fieldValue.trim();

		ScreenData screenData = getScreenData(uid);
		String tabId = CommonUtils.getTabIdFromFieldId(fieldKey);
		String subtabId1 = CommonUtils.getSubTabIdFromFieldId(fieldKey);
		if (screenData != null) {
			if (gridId != null && gridId.length() > 0 && rowPosition != null
					&& rowPosition.length() > 0) {
				screenData.addField(gridId, Integer.parseInt(rowPosition),
						fieldKey, fieldValue);
			} else {
				screenData.setFieldValue(fieldKey, fieldValue,TabPos,subTabPos);

			}
		}

		if (fieldValue != null
				&& AppConstants
				.getParamString(
						AppConstants.GlobalParamEnum.DATA_OPERATION_OFFLINE)
				.equals(getDataOperationMode(screenId))) {
			client.saveTabItemData(uid, fieldKey, fieldValue.toString(),
					gridId, rowPosition, templateKey, tabId, TabPos,
					subtabId1, subTabPos, subtabId);
		}

		String listid = SharedPrefsManager.getMemoryStringValue("listid");
		if (listid != null && listid.length() > 0) {
			Screens screenData1 = getScreenConfiguration(screenId);
			String emailField = screenData1.getEmailfield();
			String mobileField = screenData1.getPhonefield();
			String addressFields = screenData1.getAddressfield();
			if (mobileField != null && mobileField.length() > 0) {
				ListConfigHandler.getInstance().setMobileInfo(uid, mobileField,
						fieldKey, fieldValue);
			}
			if (emailField != null && emailField.length() > 0) {
				ListConfigHandler.getInstance().setEmailInfo(uid, emailField,
						fieldKey, fieldValue);
			}

			if (addressFields != null && addressFields.length() > 0) {
				StringBuilder addressInfo = new StringBuilder();
				// Unlike the other overload, a comma is written before every field after the first
				// even when its value is empty, so positions are kept: values "Main" and "" give
				// "Main,", and two empty values give ",", which is non-empty and is therefore
				// still saved.
				String[] fields = addressFields.split(",");
				for (int fieldsIterator = 0; fieldsIterator < fields.length; fieldsIterator++) {
					String addressField = fields[fieldsIterator];
					if (fieldsIterator > 0)
						addressInfo.append(",");

					String addressValue = getFieldValue(uid,
							addressField, gridId, rowPosition,TabPos,subTabPos);
					addressInfo.append(addressValue != null ? addressValue : "");
				}

				if (addressInfo.length() > 0) {
					client.saveAddress(uid, addressInfo.toString());
				}
			}
			ListConfigHandler.getInstance().setListFieldValue(uid,
					templateKey, fieldValue);
		}

	}

	/**
	 * In-memory counterpart of setFieldValue: it skips the connector save and the address rebuild,
	 * and non-grid writes use "-1" for both tab and subtab positions, while mobile, email and
	 * list-field propagation still run when a "listid" value is set.
	 */
	public void setFieldValueInMemory(String uid, String screenId,
			String fieldKey, String fieldValue, String templateKey,
			String gridId, String rowPosition) {
		if (fieldValue != null && fieldValue.length() > 0)
			fieldValue = fieldValue.trim();

		ScreenData screenData = getScreenData(uid);
		if (screenData != null) {
			if (gridId != null && gridId.length() > 0 && rowPosition != null
					&& rowPosition.length() > 0) {
				screenData.addField(gridId, Integer.parseInt(rowPosition),
						fieldKey, fieldValue);
			} else {
				screenData.setFieldValue(fieldKey, fieldValue,"-1","-1");

			}
		}
		String listid = SharedPrefsManager.getMemoryStringValue("listid");
		if (listid != null && listid.length() > 0) {
			Screens screenData1 = getScreenConfiguration(screenId);
			String emailField = screenData1.getEmailfield();
			String mobileField = screenData1.getPhonefield();
			if (mobileField != null && mobileField.length() > 0) {
				ListConfigHandler.getInstance().setMobileInfo(uid, mobileField,
						fieldKey, fieldValue);
			}
			if (emailField != null && emailField.length() > 0) {
				ListConfigHandler.getInstance().setEmailInfo(uid, emailField,
						fieldKey, fieldValue);
			}

			ListConfigHandler.getInstance().setListFieldValue(uid,
					templateKey, fieldValue);
		}

	}

	/**
	 * Clear a screen object
	 * 
	 * @param uid
	 *            : uid represents the application
	 */
	public static void clearScreenData(String uid) {
		// Evicts only this uid, so the next getScreenData call for it fetches from the connector.
		if (CacheManager.cachedApplicationData
				.containsKey(uid))
			CacheManager.cachedApplicationData.remove(uid);
	}

	/**
	 * Get a value of a field object which is present in screen
	 * 
	 * @param uid
	 *            : uid represents the application
	 * @param fieldKey
	 *            : identifier of field
	 * @param gridId
	 *            : identifier of grid
	 * @param currentPosition
	 *            : row number which is related to grid object
	 * @param parentPosition
	 *            : position of the tab
	 * @param childPosition
	 *            : position of the subtab
	 * @return The value of a field
	 */
	public String getFieldValue(String uid, String fieldKey, String gridId,
			String currentPosition, String parentPosition,
			String childPosition) {
		// Returns "" only when there is no screen data. For grid cells the row value is returned
		// exactly as ScreenData gives it; otherwise the value is read at the given tab and subtab
		// positions.
		ScreenData screenData = getScreenData(uid);
		String fieldVal = "";
		if (screenData != null) {
			if (gridId != null && gridId.length() > 0 && currentPosition != null
					&& currentPosition.length() > 0) {

				String gridRowValue = screenData.getGridRowFieldById(gridId,
						Integer.parseInt(currentPosition), fieldKey);
				return gridRowValue;
			} else {
				String tabId = CommonUtils.getTabIdFromFieldId(fieldKey);
				String subtabId = CommonUtils.getSubTabIdFromFieldId(fieldKey);
				fieldVal = screenData.getStringFieldValue(fieldKey,
						 parentPosition, childPosition);
			}
		}
		return fieldVal;
	}

	public String getFieldValueIncludingAssociated(String uid, String fieldKey,
			String parentPosition, String childPosition) {
		// Tries the given tab and subtab positions first and falls back to "-1","-1" only when
		// that read yields null; an empty string is returned without the fallback.
		String fieldValue = ScreenConfigHandler.getInstance().getFieldValue(uid,
				fieldKey, "", "", parentPosition, childPosition);
		if (fieldValue == null) {
			fieldValue = ScreenConfigHandler.getInstance().getFieldValue(uid,
					fieldKey, "", "", "-1", "-1");
		}
		return fieldValue;
	}

	/**
	 * Get the error string of a field object
	 * 
	 * @param uid
	 *            : uid represents the application
	 * @param tabId
	 *            : identifier of tab
	 * @param subtabId
	 *            : identifier of subtab
	 * @param fieldId
	 *            : identifier of field
	 * @return The error string
	 */
	public String getFieldError(String uid, String tabId, String subtabId,
			String fieldId) {
		ScreenData screenData = getScreenData(uid);
		if (screenData != null) {
			// Error keys have the form tab~subtab~field, for example "T1~S2~F3"; null is returned
			// when there is no screen data.
			String fieldkey = tabId + "~" + subtabId + "~" + fieldId;
			return screenData.getErrorsList().get(fieldkey);
		} else
			return null;
	}

	/**
	 * Set the error string of a field object
	 * 
	 * @param tabId
	 *            : identifier of tab
	 * @param uid
	 *            : uid represents the application
	 * @param subtabId
	 *            : identifier of subtab
	 * @param fieldId
	 *            : identifier of field
	 * @param error
	 *            : error string which has to be set
	 */
	public void setFieldError(String tabId, String uid, String subtabId,
			String fieldId, String error) {
		ScreenData screenData = getScreenData(uid);
		if (screenData != null) {
			// Uses the same tab~subtab~field key as getFieldError; a non-empty error is stored and
			// a null or empty one removes the entry.
			String fieldkey = tabId + "~" + subtabId + "~" + fieldId;
			if (error != null && error.length() > 0)
				screenData.getErrorsList().put(fieldkey, error);
			else
				screenData.getErrorsList().remove(fieldkey);
		}
		// The connector save runs even when no screen data exists for uid. The parameter order
		// puts tabId before uid.
		client.saveTabItemError(tabId, uid, subtabId, fieldId, error);
	}

	/**
	 * Get the name of an applicant who belongs to an application
	 * 
	 * @param uid
	 *            : uid represents the application
	 * @return The name of an applicant
	 */
	public String getApplicantName(String uid) {
		// Resolves the screen from the application's data, then reads the configured applicant
		// name field or fields at positions "-1","-1".
		String screenId = getScreenId(uid);
		String applicantNames = getApplicantNameField(screenId);
		String name = null;
		StringBuilder spaceSeparatedName = new StringBuilder();
		// prepare the name now
		if (applicantNames != null && applicantNames.contains(",")) {
			// Its an array, prepare the name accordingly
			String[] namefields = applicantNames.split(",");
			if (namefields != null) {
				// A comma-separated list is joined with spaces, skipping empty entries; example:
				// two name fields with values "X" and "Y" give "X Y". Only the last entry gets no
				// trailing space, so an empty value in the middle still adds a space.
				for(int index = 0 ; index < namefields.length;index++)
				{
					if(namefields[index] != null && namefields[index].length() > 0) {
						if (index != namefields.length - 1) {
							spaceSeparatedName.append(getFieldValue(uid, namefields[index], "", "","-1","-1") + " ");
						} else {
							spaceSeparatedName.append(getFieldValue(uid, namefields[index], "", "","-1","-1"));
						}
					}
				}

				name = spaceSeparatedName.toString();
			} else {
				name = "";
			}
		} else {
			// A single field name with no comma is read directly.
			name = getFieldValue(uid, applicantNames, "", "","-1","-1");
		}

		// Only a null or exactly empty name falls back to the default; two blank values in a list
		// give " ", which is kept.
		if (name == null || name.equals("")) {
			name = "Application ";
		}

		return name;
	}

	/**
	 * Get the screen id of an application
	 * 
	 * @param uid
	 *            : uid represents the application
	 * @return The screen id
	 */
	public String getScreenId(String uid) {
		// getScreenData must return data for the uid, since its screen id is read directly; the
		// call may also evict other cached applications.
		return getScreenData(uid).getScreenid();
	}

	/**
	 * Get the status of an application
	 * 
	 * @param uid
	 *            : uid represents the application
	 * @return The application status
	 */
	public String getStatus(String uid) {
		return getScreenData(uid).getStatus();
	}

	/**
	 * Get the applicant name field of a screen
	 * 
	 * @param screenId
	 *            : screen id of configuration file
	 * @return The applicant name field
	 */
	public String getApplicantNameField(String screenId) {
		// Like the other single-attribute getters below, this dereferences the configuration
		// directly, so the screen must load.
		return getScreenConfiguration(screenId).getApplicantnamefield();
	}

	/**
	 * Get the phone field
	 * 
	 * @param screenId
	 *            : screen id of configuration file
	 * @return The phone field
	 */
	public String getPhoneField(String screenId) {
		return getScreenConfiguration(screenId).getPhonefield();
	}

	/**
	 * Get the email field
	 * 
	 * @param screenId
	 *            : screen id of configuration file
	 * @return The email field
	 */
	public String getEmailField(String screenId) {
		return getScreenConfiguration(screenId).getEmailfield();
	}

	/**
	 * Get the address field
	 * 
	 * @param screenId
	 *            : screen id of configuration file
	 * @return The address field
	 */
	public String getAddressField(String screenId) {
		return getScreenConfiguration(screenId).getAddressfield();
	}

	/**
	 * Get the allowed action of a screen
	 * 
	 * @param screenId
	 *            : screen id of configuration file
	 * @return The allowed action
	 */
	public String getAllowedAction(String screenId) {
		return getScreenConfiguration(screenId).getAllowedaction();
	}

	/**
	 * Get the fields which have alias
	 * 
	 * @param screenId
	 *            : screen id of configuration file
	 * @return The fields which have alias in hash map format
	 */
	public Map<String, String> getAliasList(String screenId) {
		// Collects field id to alias for fields with a non-empty alias, skipping sections without
		// fields; saveApplicationFields looks these up with keys built as screen.tab.subtab.field.
		Map<String, String> stringMap = new HashMap<String, String>();
		if (getTabs(screenId) != null) {
			for (Tabs tabs : getTabs(screenId)) {

				for (SubTabs subtabs : tabs.getSubtabs()) {
					for (Sections section : subtabs.getSections()) {
						if (section.getFields() == null)
							continue;

						for (Fields field : section.getFields()) {
							if (field.getAlias() != null
									&& field.getAlias().length() > 0) {
								stringMap.put(field.getId(), field.getAlias());
							}
						}
					}

				}

			}
		}
		return stringMap;
	}

	/**
	 * Get the db value by table name
	 * 
	 * @param applicationId
	 *            : identifier of an application
	 * @param _tableName
	 *            : table name
	 * @return The object of json
	 */
	public JSONObject getScreenDataFromDB(String applicationId, String _tableName) {
		return client.getScreenDataFromDbOfTab(applicationId, _tableName);
	}

	/**
	 * Builds field id to template field id for one tab, matched case-insensitively; subtabs that
	 * declare a repeat template are skipped, and only fields with a non-empty template field id
	 * are included. getTabs must return a list for the screen.
	 */
	private HashMap<String, String> getTemplateFieldsFromTab(String screenId,
			String tabSelected) {
		// getting subtab fields
		HashMap<String, String> tempFields = new HashMap<String, String>();
		List<Tabs> tabs = getTabs(screenId);
		for (Tabs tab : tabs) {
			if (tabSelected.equalsIgnoreCase(tab.getId())) {
				List<SubTabs> subtabs = getSubTabs(screenId, tab.getId());
				for (SubTabs subtab : subtabs) {

					if (subtab.getRepeattemplate() != null
							&& subtab.getRepeattemplate().length() > 0) {
						continue;
					}
					for (Sections section : subtab.getSections()) {

						for (Fields field : section.getFields()) {
							if (field.getTemplatefieldid() != null
									&& field.getTemplatefieldid().length() > 0) {
								tempFields.put(field.getId(),
										field.getTemplatefieldid());
							}

						}
					}

				}

			}

		}

		return tempFields;
	}

	/**
	 * Same map for a single subtab, found case-insensitively among the subtabs that getSubTabs
	 * returns for the exactly matched tab.
	 */
	private HashMap<String, String> getTemplateFieldsFromSubTab(
			String screenId, String tabSelected, String subTabSelected) {
		// getting subtab fields
		HashMap<String, String> tempFields = new HashMap<String, String>();

		List<SubTabs> subtabs = getSubTabs(screenId, tabSelected);
		for (SubTabs subtab : subtabs) {

			if (subTabSelected.equalsIgnoreCase(subtab.getId())) {
				for (Sections section : subtab.getSections()) {

					for (Fields field : section.getFields()) {
						if (field.getTemplatefieldid() != null
								&& field.getTemplatefieldid().length() > 0) {
							tempFields.put(field.getId(),
									field.getTemplatefieldid());
						}

					}
				}

			}

		}

		return tempFields;
	}

	/**
	 * Gathers the fields of every subtab with this exact id across all tabs, so a subtab id reused
	 * in two tabs contributes both field lists.
	 */
	public List<Fields> getFieldsFromSubTab(String screenId, String subTabId) {
		// getting subtab fields
		List<Fields> fields = new ArrayList<Fields>();
		List<Tabs> tabs = getTabs(screenId);
		for (Tabs tab : tabs) {
			List<SubTabs> subTabs = getSubTabs(screenId, tab.getId());
			for (SubTabs subTab : subTabs) {
				if (subTab.getId().equals(subTabId)) {
					for (Sections section : subTab.getSections()) {
						fields.addAll(section.getFields());
					}
				}
			}
		}
		return fields;
	}

	/**
	 * Merges the field maps of every SubTab into one; when two subtabs share a key, the surviving
	 * value depends on HashMap iteration order, which is unspecified.
	 */
	public HashMap<String, Object> getRepeatableTabfieldList(
			HashMap<String, SubTab> subTabs) {

		HashMap<String, Object> fieldsData = new HashMap<String, Object>();

		Iterator<String> fieldSeqSet = subTabs.keySet().iterator();
		while (fieldSeqSet.hasNext()) {
			String fieldSqeKey = fieldSeqSet.next();
			SubTab subTab = subTabs.get(fieldSqeKey);

			fieldsData.putAll(subTab.getFields());
		}

		return fieldsData;
	}

	/**
	 * add the tab to the screen data
	 * 
	 * @param uid
	 *            : uid represents the application
	 * @param screenId
	 *            : screen id of configuration file
	 * @param tabId
	 *            : identifier of tab
	 * @return The position of the added tab, empty if there is no screen data
	 */
	public String addTabtoScreenData(String uid, String screenId, String tabId) {
		// The new tab's index is the number of existing entries for tabId, so with "T~0" and "T~1"
		// present the new key is "T~2" and "2" is returned; the entry starts as an empty map that
		// addSubTabtoScreenData later fills.
		ScreenData screenData = getScreenData(uid);
		String sequence = "";
		if (screenData != null) {
			int tabCount = getTabCount(uid, tabId);
			sequence = "" + tabCount;
			screenData.getFieldDataList().put(tabId + "~" + tabCount,
					new HashMap<>());
		}
		return sequence;
	}

	/**
	 * add the subtab to the screen data
	 * 
	 * @param uid
	 *            : uid represents the application
	 * @param tabId
	 *            : identifier of tab
	 * @param tabIndex
	 *            : position of tab
	 * @param subTabId
	 *            : subtab id
	 * @return The sub tab position, empty if there is no screen data
	 */

	public String addSubTabtoScreenData(String uid, String tabId,
			String tabIndex, String subTabId) {
		// The subtab's sequence is the count of existing "subTabId~n" keys inside the tab's
		// container, which is created here if missing; the SubTab is stored under
		// subTabId~sequence with an empty field map. Containers are cast to HashMap, so they must
		// be HashMaps.
		ScreenData screenData = getScreenData(uid);
		String sequence = "";
		if (screenData != null) {
			sequence = "" + getSubTabCount(uid, tabId, tabIndex, subTabId);
			SubTab test = new SubTab();
			test.setSubtabseq(sequence);
			test.setSubtabid(subTabId);
			test.setFields(new HashMap<>());

			if (screenData.getFieldDataList().get(tabId+"~"+tabIndex) == null) {
				screenData.getFieldDataList().put(tabId+"~"+tabIndex,
						new HashMap<>());
			}
			((HashMap) screenData.getFieldDataList().get(tabId+"~"+tabIndex))
					.put(subTabId+"~"+sequence, test);

		}
		return sequence;
	}

	/**
	 * get the tab count
	 * 
	 * @param uid
	 *            : uid represents the application
	 * @param tabId
	 *            : identifier of tab
	 * @return The number of tabs
	 */
	public int getTabCount(String uid, String tabId) {
		// Probes "tabId~0" up to "tabId~(n-1)", where n is the size of the whole field data list,
		// and counts hits. Example: keys T~0, T~1, U~0 give n = 3 and a count of 2. The count
		// equals the next free index only while a tab's indices run 0, 1, 2 without gaps.
		ScreenData screenData = getScreenData(uid);
		int tabCount = 0;
		if (screenData != null) {
			int sequence = screenData.getFieldDataList().size();
			for (int i = 0; i < sequence; i++) {
				if (screenData.getFieldDataList().get(tabId+"~"+i) != null)
					tabCount++;
			}
		}
		return tabCount;
	}

	/**
	 * get the sub tab count
	 * 
	 * @param uid
	 *            : uid represents the application
	 * @param tabId
	 *            : identifier of tab
	 * @param tabIndex
	 *            : position of tab
	 * @param subTabId
	 *            : subtab id
	 * @return The number of subtabs
	 */
	public int getSubTabCount(String uid, String tabId, String tabIndex,
			String subTabId) {
		// Same probe inside one tab's container, from "subTabId~0" up to the container's size
		// minus one; the count is 0 when there is no data or no container for tabId~tabIndex.
		ScreenData screenData = getScreenData(uid);
		int subTab = 0;
		if (screenData != null && screenData.getFieldDataList().get(tabId+"~"+tabIndex) != null) {
			int sequence = ((HashMap) screenData.getFieldDataList().get(tabId+"~"+tabIndex)).size();
			for (int i = 0; i < sequence; i++) {
				if (((HashMap) screenData.getFieldDataList()
						.get(tabId+"~"+tabIndex)).get(subTabId+"~"+i) != null)
					subTab++;
			}
		}
		return subTab;
	}

	/**
	 * Builds one map per repeated instance of the tab, from template field id to the value read at
	 * tab position i and subtab position "-1"; the bound is recomputed by getTabCount on each loop
	 * test.
	 */
	public ArrayList<HashMap<String, String>> getRepeatableTabListData(
			String screenId, String uid, String tabselected) {
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> repeatableTemplate = getTemplateFieldsFromTab(
				screenId, tabselected);
		for (int tab = 0; tab < getTabCount(uid, tabselected); tab++) {
			HashMap<String, String> dataMap = new HashMap<String, String>();
			String fieldSelected ="";
			String fieldValue;

			Iterator it = repeatableTemplate.keySet().iterator();
			while (it.hasNext()) {
				fieldSelected = (String) it.next();
				List<Fields> getfieldstemp = getfieldsfromTab(screenId,
						tabselected);
				fieldValue = getFieldValue(uid, fieldSelected,
						null, null, tab+"", "-1");

				// For each template field the first matching field decides the entry: a field with
				// this id, a master and a non-empty value stores its master description, otherwise
				// a field whose template field id equals the selected one stores the raw value,
				// null included; break stops later fields from overwriting.
				for (Fields fields : getfieldstemp)
				{
					if (fields.getId().equals(fieldSelected)
							&& fields.getMaster() != null
							&& fields.getMaster().length() > 0
							&& ( fieldValue != null && fieldValue.length() > 0)) {
						fieldValue = getMasterDescription(
								screenId, fields.getMaster(),
								fieldValue, uid,
								fields.getId(),tab+"", "-1");
						dataMap.put(repeatableTemplate.get(fieldSelected), fieldValue);
						break;
					} else if (fields.getTemplatefieldid() != null
							&& fields.getTemplatefieldid().length() > 0
							&& fields.getTemplatefieldid().equals(
							repeatableTemplate.get(fieldSelected))) {
						if (fieldValue != null) {
							dataMap.put(repeatableTemplate.get(fieldSelected),
									fieldValue);
							break;
						} else {
							dataMap.put(repeatableTemplate.get(fieldSelected),fieldValue);
							break;
						}
					} else if (fields.getTemplatefieldid() != null
							&& fields.getTemplatefieldid().length() > 0
							&& fields.getId().equals(fieldSelected)
							&& fields.getTemplatefieldid()
							.equals(repeatableTemplate.get(fieldSelected))) {
						if (fieldValue != null) {
							dataMap.put(repeatableTemplate.get(fieldSelected),
									fieldValue);
							break;
						} else {
							dataMap.put(repeatableTemplate.get(fieldSelected),fieldValue);
							break;
						}
					}
				}
			}
			data.add(dataMap);

		}
		return data;
	}

	/**
	 * Returns every field of the tab whose id matches exactly, across all its subtabs and
	 * sections, in configuration order.
	 */
	public List<Fields> getfieldsfromTab(String screenId, String tabselected) {
		// getting subtab fields
		List<Fields> fields = new ArrayList<>();
		List<Tabs> tabs = getTabs(screenId);
		for (Tabs tab : tabs) {
			if (tab.getId().equals(tabselected)) {
				List<SubTabs> subTabs = getSubTabs(screenId, tab.getId());
				for (SubTabs subTab : subTabs) {

					for (Sections section : subTab.getSections()) {
						fields.addAll(section.getFields());
					}
				}
			}
		}
		return fields;
	}

	/**
	 * Builds one map per repeated subtab instance, read at tab position tabIndex and subtab
	 * position i. The field loop does not stop at a match, so a later field sharing the template
	 * id overwrites an earlier entry, master descriptions included.
	 */
	public ArrayList<HashMap<String, String>> getRepeatableSubTabListData(
			String screenId, String uid, String tabId, String tabIndex,String subTabId) {
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> repeatableTemplate = getTemplateFieldsFromSubTab(
				screenId, tabId, subTabId);

		for (int subTab = 0; subTab < getSubTabCount(uid, tabId, tabIndex,
				subTabId); subTab++) {
			HashMap<String, String> dataMap = new HashMap<String, String>();
			String fieldSelected ="";
			String fieldValue;

			Iterator it = repeatableTemplate.keySet().iterator();
			while (it.hasNext()) {
				fieldSelected = (String) it.next();
				List<Fields> getfieldstemp = getFieldsFromSubTab(screenId,subTabId);
				fieldValue = getFieldValue(uid, fieldSelected,
						null, null, tabIndex, subTab+"");
				for (Fields fields : getfieldstemp)
				{
					if (fields.getId().equals(fieldSelected)
							&& fields.getMaster() != null
							&& fields.getMaster().length() > 0
							&& fieldValue != null && fieldValue.length() > 0
							&& fields.getTemplatefieldid().equals(repeatableTemplate.get(fieldSelected))) {

						fieldValue = getMasterDescription(screenId, fields.getMaster(), fieldValue, uid, fields.getId(),tabIndex, subTab+"");
						dataMap.put(repeatableTemplate.get(fieldSelected), fieldValue);
					}
					else if (fields.getTemplatefieldid() != null
							&& fields.getTemplatefieldid().length() > 0
							&& fields.getTemplatefieldid().equals(repeatableTemplate.get(fieldSelected))) {

						if (fieldValue != null) {
							dataMap.put(repeatableTemplate.get(fieldSelected), fieldValue);
						} else {
							dataMap.put(repeatableTemplate.get(fieldSelected), fieldValue);
						}
					}
				}

			}
			data.add(dataMap);
		}
		return data;
	}

	/**
	 * The tab must exist, since its allow-add-new value is read directly from the lookup result;
	 * getAllowDeleteForTab below follows the same path.
	 */
	public String getAllowAddNewForTab(String screenId, String tabId) {

		ArrayList<String> mAllowAddNew = new ArrayList<String>();

		Tabs tabs = getSingleTab(getTabs(screenId), tabId);

		return tabs.getAllowaddNew();
	}

	public String getAllowAddNewForSubTab(String screenId, String tabId,
			String subTabId) {

		ArrayList<String> mAllowAddNew = new ArrayList<String>();

		// getSubTabs and getSingleSubTab must both find a match, since the result is dereferenced
		// directly; getAllowDeleteForSubTab below follows the same path.
		SubTabs subTabs = getSingleSubTab(getSubTabs(screenId, tabId), subTabId);

		return subTabs.getAllowaddNew();
	}

	public String getAllowDeleteForTab(String screenId, String tabId) {
		ArrayList<String> mAllowDelete = new ArrayList<String>();
		Tabs tabs = getSingleTab(getTabs(screenId), tabId);
		return tabs.getAllowdelete();
	}

	public String getAllowDeleteForSubTab(String screenId, String tabId,
			String subTabId) {

		ArrayList<String> mAllowAddNew = new ArrayList<String>();

		SubTabs subTabs = getSingleSubTab(getSubTabs(screenId, tabId), subTabId);

		return subTabs.getAllowdelete();
	}

	/**
	 * Scans the field's inline master values of the form "code:desc,code:desc". Example:
	 * "M:Male,F:Female" with "F" gives "Female". Other fields are passed over. The result is null
	 * when nothing matches.
	 */
	private String getMasterDescriptionFromScreenConfig(String screenId,
														String masterType, String masterValue, String fieldId) {
		// The break at a matched code leaves only the value loop, so scanning goes on over the
		// remaining fields and a later field with the same id and master type would replace the
		// description. A value without a colon, such as "X", returns itself when matched.
		List<Tabs> tabs = getTabs(screenId);
		String masterDescription = null;
		for (Tabs tab : tabs) {
			List<SubTabs> subTabs = tab.getSubtabs();
			for (SubTabs subTab : subTabs) {
				List<Sections> sections = subTab.getSections();
				for (Sections section : sections) {
					List<Fields> fields = section.getFields();
					for (Fields field : fields) {
						if (masterType.equals(field.getMaster()) && field.getId().equals(fieldId)) {
							String fieldValues = field.getMastervalues();
							if (fieldValues != null && fieldValues.length() > 0) {
								String[] masterValues = field.getMastervalues()
										.split(",");
								for (String values : masterValues) {

									String[] splitValue = values.split(":");
									if (splitValue[0]
											.equals(masterValue)) {
										masterDescription = splitValue.length > 1 ? splitValue[1] : splitValue[0];
										break;
									}

								}
							}
						}

					}

				}

			}

		}

		return masterDescription;
	}

	public String getMasterDescription(String screenId, String masterType,
									   String masterValue, String screenDataId,String fieldId,String parentId ,String _childId) {
		// Dispatches on the master type, compared case-sensitively: "inline" reads code:desc pairs
		// from the screen configuration, "inlinealloc" reads them from the application's inline
		// fields, "onscreenmaster" looks the field's current value up in the screen data, and any
		// other type goes to the connector's master lookup. masterType must not be null.
		if (masterType.equals("inline")) {
			return getMasterDescriptionFromScreenConfig(screenId, masterType,
					masterValue, fieldId);
		} else if (masterType.equals("inlinealloc")) {
			return getMasterDescriptionFromAllocation(fieldId,screenDataId,parentId,_childId,masterValue);
		} else if (masterType.equals("onscreenmaster"))
		{
			return getMasterDescriptionFromScreen(fieldId,screenDataId,parentId,_childId,masterValue);
		}
	else {
			return client.getMastersName(masterType, masterValue);
		}
	}

	public String getMasterDescriptionFromAllocation(String fieldId,String screenDataId,String parentTabPos,String childTabPos,String masterValue)
	{
		// Same code:desc format as inline masters but taken from the application's inline field
		// values; the loop never breaks, so the last matching code wins, and "" rather than null
		// is returned when nothing matches.
		String allocValues = getScreenData(screenDataId).getInlinefields().get(fieldId);
		HashMap<String,String> alloc = new HashMap<String,String>();
		String result = "";
		if (allocValues != null && !"".equals(allocValues)) {
			String[] masterValues = allocValues.split(",");
			for (String masterString : masterValues) {
				if (masterString != null && masterString.split(":").length > 0) {
					if (masterString.split(":")[0].equals(masterValue)) {
						if (masterString.split(":").length > 1) {
							result = masterString.split(":")[1];
						} else {
							result = masterString.split(":")[0];
						}
					}
				}
			}
		}
		return result;
	}

    public String getMasterDescriptionFromScreen(String fieldId,String screenDataId,String parentTabPos,String childTabPos,String masterValue)
    {
		// Reads the field's value at the given positions, converts it to text, and uses that text
		// as the key into the screen data's returnArray map; the field value must be non-null.
		String temp = getScreenData(screenDataId).getFieldValue(fieldId,parentTabPos,childTabPos).toString();
		return getScreenData(screenDataId).returnArray.get(temp);
	}

	public void saveTimeStamp(String screenId, String fileNameServer) {
		client.saveTimeStamp(screenId, fileNameServer);
	}

	public String getDataOperationMode(String screenId) {
		// Falls back to the offline parameter when the screen or its mode is missing, so writes
		// from setFieldValue default to being persisted.
		if (getScreenConfiguration(screenId) != null
				&& getScreenConfiguration(screenId).getDataOperationMode() != null) {
			return getScreenConfiguration(screenId).getDataOperationMode();
		}
		return AppConstants
				.getParamString(AppConstants.GlobalParamEnum.DATA_OPERATION_OFFLINE);
	}

	public void updateApplicationCache(String uid, ScreenData updatedScreenData) {
		// Existing data for uid empties the whole cache before storing; otherwise the entry is
		// added next to whatever is cached. Example: cache {A} and uid B gives {A, B}, while uid A
		// gives {A}.
		if (CacheManager.cachedApplicationData.containsKey(uid))
			CacheManager.cachedApplicationData.clear();

		CacheManager.cachedApplicationData.put(uid,updatedScreenData);
	}

	/**
	 * The break leaves only the field loop, so a later match in another section replaces an
	 * earlier one; "" is returned when no field has the id.
	 */
	public String getmasterNameFromScreen(String screenId, String fieldId) {
		List<Tabs> tabs = getScreenConfiguration(screenId)
				.getConfiguration().getTabs();
		String masterName = "";
		for (Tabs tab : tabs) {
			List<SubTabs> subTabs = tab.getSubtabs();
			for (SubTabs subTab : subTabs) {
				List<Sections> sections = subTab.getSections();
				for (Sections section : sections) {
					List<Fields> fields = section.getFields();
					for (Fields field : fields) {
						if (fieldId.equals(field.getId())) {
							masterName = field.getMaster();
							break;
						}
					}
				}
			}
		}
		return masterName;
	}

	public String getScreenDownladURl(String screenId) {
		return getScreenConfiguration(screenId).getDownloadURL();
	}

	public String getPortfoliofield(String screenId) {
		return getScreenConfiguration(screenId).getPortfoliofield();
	}

	public String getProductfield(String screenId) {
		return getScreenConfiguration(screenId).getProductfield();
	}

	public String getSubProductfield(String screenId) {
		return getScreenConfiguration(screenId).getSubproductfield();
	}

	public String getSchemefield(String screenId) {
		return getScreenConfiguration(screenId).getSchemefield();
	}

	/**
	 * Unlike the neighbouring getters, this tolerates a missing configuration and returns null.
	 */
	public String getPaymentsubtabid(String screenId) {
		String paymentSubtabId = null;
		if (getScreenConfiguration(screenId) != null) {
			paymentSubtabId = getScreenConfiguration(screenId)
					.getPaymentsubtabid();
		}
		return paymentSubtabId;

	}

	public String getinlineallocmaster(String inlineAllocField,
			String screenDataId, String tabId, String subTabId) {
		return client.getinlineallocmaster(inlineAllocField, screenDataId,
				tabId, subTabId);
	}

	public String getUid(String dcrNumber, String screenId, String userId) {
		return client.getUid(dcrNumber, screenId, userId);
	}

	public String getScheduleFieldFromScreen(String screenId) {
		return getScreenConfiguration(screenId).getSchedulefield();
	}

	public String getAddressFieldFromScreen(String screenId) {
		return getScreenConfiguration(screenId).getAddressfield();
	}

	public Fields getSingleFieldConfiguration(String fieldId) {
		// The id is split into dot-separated segments, screen.tab.subtab.field, and the first two
		// give the screen and tab. Example: "S1.T1.ST1.F1" searches the subtabs of tab "T1" in
		// screen "S1". Fewer than two segments throws ArrayIndexOutOfBoundsException, and break
		// leaves only the current section's field loop.
		String fieldElements[] = fieldId.split("\\.");
		Fields singleField = null;
		List<SubTabs> subTabs = getSubTabs(fieldElements[0], fieldElements[1]);
		for (SubTabs subTab : subTabs) {
			for (Sections section : subTab.getSections()) {
				for (Fields field : section.getFields()) {
					if (field.getId().equals(fieldId)) {
						singleField = field;
						break;
					}

				}
			}
		}
		return singleField;
	}

    public ArrayList<Fields> getDefaultValueFields(
            String screenId, String subTabId) {
        // Keeps, in configuration order, the fields from getFieldsFromSubTab that carry a
        // non-empty default value.
        List<Fields> fields = getFieldsFromSubTab(screenId, subTabId);
        ArrayList<Fields> defaultValueFields = new ArrayList<Fields>();
        for (Fields field : fields) {
            if (field.getDefaultval() != null
                    && field.getDefaultval().length() > 0) {
                defaultValueFields.add(field);
            }
        }
        return defaultValueFields;
    }


	public void saveApplicationFields(ArrayList<Applications> applications) {
		for (Applications app : applications) {
			// Aliases are looked up once per application and passed as the template key, which
			// setFieldValue hands to ListConfigHandler.setListFieldValue when a "listid" is set.
			Map<String, String> aliaslist = getAliasList(app.screenid);

			for (Tab tabs : app.tabs) {
				for (SubTab subTabs : tabs.getSubtabs()) {
					for (Map.Entry<String, String> e : subTabs.getFields().entrySet())
					{

                        String key = e.getKey();
                        String value = e.getValue();

						String alias = "";
						// Full field keys are built as screen.tab.subtab.key, the same form
						// getAliasList uses; null values are replaced by "" and fields without an
						// alias get "".
						String fieldKey = app.screenid + "." + tabs.getTabid() + "." + subTabs.getSubtabid() + "." + key;
						if (aliaslist.containsKey(fieldKey)) {
							alias = aliaslist.get(fieldKey);
						}

						if(fieldKey == null)
							fieldKey = "";

						if(value == null)
							value  = "";

						if(alias == null)
							alias = "";

						// The empty gridId sends each plain field down the non-grid path at the
						// tab and subtab sequence positions; each call runs the full
						// setFieldValue, including any offline save.
						setFieldValue(app.uid, app.screenid, fieldKey, value,  alias, "", "-1", tabs.getTabseq(), subTabs.getSubtabseq());
					}

                    ArrayList<Grid> gridList = subTabs.getGrids();
                    String gridId;
                    List<Map<String, String>> gridsData;
                    String gridKey;
                    String gridValue;
                    if (gridList != null && gridList.size() > 0) {
                        for (Grid grid : gridList) {
                            gridId = grid.getGridid();
                            gridsData = grid.getData();
                            if (gridsData != null && !gridsData.isEmpty()) {
                                // Grid rows are numbered from 0 in the order of the grid's data
                                // list, and each cell is written through the grid path of
                                // setFieldValue with that row number and an empty template key.
                                int gridRow = 0;
                                for (Map<String, String> gridRowData : gridsData) {
                                    for (String id : gridRowData.keySet()) {
                                        gridKey = id;
                                        gridValue = gridRowData.get(id);

										String fieldKey = app.screenid + "." + tabs.getTabid() + "." + subTabs.getSubtabid() + "." + gridKey;

										gridKey = fieldKey;

										setFieldValue(app.uid, app.screenid,
                                                gridKey, gridValue, "",
                                                gridId, gridRow + "",tabs.getTabseq(),subTabs.getSubtabseq());
                                    }
                                    gridRow++;
                                }
                            }
                        }
                    }
                }

            }
        }
    }




    /**
     * Maps each non-grid field's fourth dot segment, e.g. "amount" from "S.T.ST.amount", to its
     * tab and subtab; a later field with the same short name replaces an earlier one. Any
     * exception, such as a configuration that fails to load or an id with fewer than four
     * segments, is printed and the map built so far is returned.
     */
    public HashMap<String, TabReference> getFieldContainer(String screenId) {
        HashMap<String, TabReference> fieldContainer = new HashMap<String, TabReference>();
        HashMap<String, TabReference> gridContainer = new HashMap<String, TabReference>();
        try {
            for (Tabs tab : getScreenConfiguration(screenId).getConfiguration()
                    .getTabs()) {
                for (SubTabs subTab : tab.getSubtabs()) {
                    for (Sections section : subTab.getSections()) {
                        for (Fields field : section.getFields()) {
                            if ("grid".equals(field.getType())) {
                                gridContainer.put(field.getId(),
                                        new TabReference(tab.getId(), subTab
                                                .getId()));
                            } else
                                fieldContainer.put(field.getId().split("\\.")[3],
                                        new TabReference(tab.getId(), subTab
                                                .getId()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return fieldContainer;
    }

    /**
     * Maps every subtab id to its tab id; on any exception the stack trace is printed and the
     * partial map is returned.
     */
    public HashMap<String, String> getSubTabContainer(String screenId) {
        HashMap<String, String> subtabContainer = new HashMap<String, String>();
        HashMap<String, TabReference> gridContainer = new HashMap<String, TabReference>();
        try {
            for (Tabs tab : getScreenConfiguration(screenId).getConfiguration()
                    .getTabs()) {
                for (SubTabs subTab : tab.getSubtabs()) {
                    subtabContainer.put(subTab.getId(), tab.getId());
                    for (Sections section : subTab.getSections()) {
                        for (Fields field : section.getFields()) {
                            gridContainer
                                    .put(field.getId().split("\\.")[3],
                                            new TabReference(tab.getId(), subTab
                                                    .getId()));

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subtabContainer;
    }

    public int getUnreadNotificationsCount() {
        return client.getUnreadNotificationsCount();
    }

    public void resetScreenJson(JsonResponse jsonResponse,DownloadProgressListener downloadProgressListener) {
        client.resetScreenJson(jsonResponse,downloadProgressListener);
    }

    public void saveScreenJson(Screens screensNew) {
        client.saveScreenJson(screensNew);
    }

    public void saveTabItemError(String tabId, String uid, String subTabId,
                                 String fieldId, String error) {
        client.saveTabItemError(tabId, uid, subTabId, fieldId, error);
    }

    public ArrayList<Masters> getMasters(String masterName) {
        return client.getMasters(masterName);
    }

	// Escapes single quotes so values can be placed inside SQL string literals
	private static String escapeSql(String value) {
		// Doubles each single quote, so "it's" becomes "it''s"; null passes through.
		return value == null ? null : value.replace("'", "''");
	}

	public ArrayList<Masters> getMasterValuesDependingOtherMaster(
			String masterName, ArrayList<String[]> dependentFields, String screenDataId, String dependentValueField, String parentTabPos, String childTabPos) {
		// The screen id is the first segment of the first dependency's field id, so
		// dependentFields must be non-empty and every entry is resolved against that screen. Each
		// entry holds the field id at index 0 and its current value at index 1.
		String [] fieldSeparator = dependentFields.get(0)[0].split("\\.");
		String masterQuery = "mastername='" + escapeSql(masterName) + "'";

		for(int index =0;index<dependentFields.size();index++) {
			String masterNameDependency = getInstance().getmasterNameFromScreen(fieldSeparator[0],dependentFields.get(index)[0]);
			if (masterNameDependency.equalsIgnoreCase("inlinealloc")) {
				// An "inlinealloc" dependency matches the current value of that parent field
				// anywhere inside parentcode.
				masterQuery += " AND parentcode LIKE '%"+escapeSql(dependentFields.get(index)[1])+"%' ";
			} else {
				// For other parents, parentcode is wrapped in commas and must contain
				// ",master.value," as a whole item. Example: "ST.KA,ST.TN" becomes
				// ",ST.KA,ST.TN,", which matches "%,ST.KA,%"; the wrapping stops "ST.K" from
				// matching "ST.KA". Conditions are joined with AND, so every dependency must
				// match.
				masterQuery += " AND ','|| parentcode  || ','  like '%," + escapeSql(masterNameDependency) + "." + escapeSql(dependentFields.get(index)[1]) + ",%' ";
			}
		}

		// The assembled condition, starting with mastername='name', is handed to the connector
		// together with the master name.
		return client.getMasterValuesDependingOtherMaster(masterName,masterQuery	);
	}

	public void saveMasters(Masters masters) {
		client.saveMasters(masters);
    }

	public Boolean isConfigurationExists(String screenid) {
		Boolean isConfigurationExist = false;

		// Checking existence also fetches, parses and caches the configuration when it is not yet
		// cached.
		Screens mscreens = getScreenConfiguration(screenid);

		isConfigurationExist = (mscreens != null) ? true : false;
		return isConfigurationExist;
	}

	public String getDocumentTypeTab(String screenid) {

		// Returns the name, not the id, of the first tab whose type is "document" in any letter
		// case, or null when there is none; getTabs must return a list.
		String tabName = null;
		List<Tabs> alltabs = getTabs(screenid);
		for(Tabs tab : alltabs) {
            if(tab.getType()!=null && tab.getType().length() > 0) {
                if("document".equalsIgnoreCase(tab.getType())) {
                    tabName = tab.getName();
                    break;
                }
            }
        }
        return tabName;
    }

    public String getInlineAllocMasters(String screenDataId, String fieldId) {
		// Returns the raw comma-separated inline values stored for the field in the application's
		// data.
		return getScreenData(screenDataId).getInlinefields().get(fieldId);
	}

    //Return HashMap for on Screen Master
	public HashMap<String, String> getOnScreenMasterArray(String screenDataId, String dataSourceField) {
		// The data-source field's master data field must hold at least two comma-separated parts,
		// which are passed in order to ScreenData.getOnScreenMasterArray.
		String[] tabRowId = getSingleFieldConfiguration(dataSourceField).getMasterdatafield().split(",");
		return getScreenData(screenDataId).getOnScreenMasterArray(tabRowId[0],tabRowId[1]);
    }

    //Remove Grid from Memory
    public void removeGridFromMemory(String screenDataId) {
		// Empties the grid field list of the cached application data in place; refreshCacheData
		// copies this list from its argument.
		getScreenData(screenDataId).getGrdFieldList().clear();
	}

    // inline grid functions
    public HashMap<String, TabReference> getGridContainer(String screenId) {
        // Like getFieldContainer but keeps only grid-type fields, keyed by the fourth dot segment
        // of their id; exceptions are printed and the partial map is returned.
        HashMap<String, TabReference> gridContainer = new HashMap<String, TabReference>();
        try {
            for (Tabs tab : getScreenConfiguration(screenId).getConfiguration()
                    .getTabs()) {
                for (SubTabs subTab : tab.getSubtabs()) {
                    for (Sections section : subTab.getSections()) {
                        for (Fields field : section.getFields()) {
                            if ("grid".equals(field.getType()))
                                gridContainer.put(field.getId().split("\\.")[3],
                                        new TabReference(tab.getId(), subTab
                                                .getId()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return gridContainer;
    }


	public List<Fields> getAssociatedFields(String screenId, String screenActionId) {
		// Every level is null-checked, so a screen without configuration, or with empty parts,
		// yields an empty list; fields are matched on an exact quick action id.
		List<Fields> fields = new ArrayList<>();

		if (getTabs(screenId) != null) {
			for (Tabs mTabs : getTabs(screenId)) {
				if(mTabs.getSubtabs() != null) {
					for (SubTabs mSubTabs : mTabs.getSubtabs()) {
						if(mSubTabs.getSections() != null) {
							for (Sections mSections : mSubTabs.getSections()) {
								if(mSections.getFields() != null) {
									for (Fields mField : mSections.getFields()) {
										if (mField.getAssociatedQuickAction() != null
												&& mField.getAssociatedQuickAction().length() > 0
												&& mField.getAssociatedQuickAction().equals(screenActionId)) {
											fields.add(mField);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return fields;
	}




	public HashMap<String, String> getColorCodes(String screenId) {
		return getScreenConfiguration(screenId).getColorcoding();
	}
	public int getFirstErrorTabPosition(String uid) {

		// The screen comes from the application's data; after the first getScreenData call the
		// second is served from the cache, so the error map belongs to the same ScreenData.
		Screens screenData = ScreenConfigHandler.getInstance().getScreenConfiguration(ScreenConfigHandler.getInstance().getScreenData(uid).getScreenid());
		HashMap<String, String> errors = ScreenConfigHandler.getInstance().getScreenData(uid).getErrorsList();

		if(screenData.getConfiguration() != null && screenData.getConfiguration().getTabs() != null)
		{
			// Tabs are scanned in configuration order and all errors are checked against each one,
			// so the earliest tab with an error wins whatever the map order. A key matches when
			// its first or second dot segment equals the tab id, ignoring case; example: tabs [T1,
			// T2] and key "S.T2.F" give 1, and -1 means no match.
			for(int tabTraversal = 0; tabTraversal < screenData.getConfiguration().getTabs().size();tabTraversal++)
			{
				String tabId = screenData.getConfiguration().getTabs().get(tabTraversal).getId();
				tabId = tabId.trim();

				for(Map.Entry<String, String> parseError : errors.entrySet())
				{
					String key = parseError.getKey();
					String value = parseError.getValue();

					if(key != null && key.length() > 0)
					{
						String[] keyTokens = key.trim().split("\\.");
						if(keyTokens.length > 0 && keyTokens[0] != null && tabId.equalsIgnoreCase(keyTokens[0].trim()))
						{
							return tabTraversal;
						}
						else if(keyTokens.length > 1 && keyTokens[1] != null && tabId.equalsIgnoreCase(keyTokens[1].trim()))
						{
							return tabTraversal;
						}
					}
				}
			}
		}

		return -1;
	}

	public String getFirstErrorSubTabID(String uid, int tabPosition) {
		// Returns "" for a null uid or position -1, and also when the position is past the tab
		// list or no subtab matches.
		if(uid != null && tabPosition != -1)
		{
			String id = "";

			List<Tabs> tabsList = ScreenConfigHandler.getInstance().getTabs(ScreenConfigHandler.getInstance().getScreenData(uid).getScreenid());

			if(tabsList != null && tabsList.size() > 0 && tabsList.size() > tabPosition)
			{
				Tabs currentTab = tabsList.get(tabPosition);
				HashMap<String, String> errors = ScreenConfigHandler.getInstance().getScreenData(uid).getErrorsList();

				if(currentTab != null && currentTab.getSubtabs() != null && currentTab.getSubtabs().size() > 0)
				{
					for(int subTabTraversal = 0; subTabTraversal < currentTab.getSubtabs().size(); subTabTraversal++)
					{
						id = currentTab.getSubtabs().get(subTabTraversal).getId();


						for(Map.Entry<String, String> parseError : errors.entrySet())
						{
							String key = parseError.getKey();
							String value = parseError.getValue();

							if(key != null && key.length() > 1)
							{
								// A key matches when its second or third dot segment, cut at the
								// first "~", equals the subtab id ignoring case; example: key
								// "T.S3~0.F" matches subtab "S3". Subtabs are checked in
								// configuration order, so the first one with an error is returned.
								String[] keyTokens = key.trim().split("\\.");
								if(keyTokens.length > 1 && keyTokens[1] != null &&
										keyTokens[1].split("~")[0] != null && id.equalsIgnoreCase(keyTokens[1].split("~")[0]))
								{
									return id;
								}
								else if(keyTokens.length > 2 && keyTokens[2] != null
										&& keyTokens[2].split("~")[0] != null && id.equalsIgnoreCase(keyTokens[2].split("~")[0]))
								{
									return id;
								}
							}
						}
					}
				}
			}
		}

		return "";
	}

	public String getModuleFromScreenId(String screenId) {
		return client.getModuleFromScreenId(screenId);
    }

    public String getDataField(String screenId, String key) {
		// Looks the key up in the configuration's data field map, giving null for an absent key;
		// the configuration must load.
		return ScreenConfigHandler.getInstance().getScreenConfiguration(screenId).getDatafields().get(key);
	}
}
