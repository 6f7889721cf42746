/*
 * Answers receipt questions by forwarding config and value lookups to a Connector. It also derives
 * receipt tab ids from the payment sub-tab id that ScreenConfigHandler holds for a screen. That id
 * is read as dot-separated parts: the second part names the tab and the third the child sub-tab.
 * Lookups start from a screen type, which ScreenConfigHandler resolves to a screen id first.
 */
package com.evveza.corelib.handlers;

import com.evveza.corelib.Factory.Connector;
import com.evveza.corelib.Factory.ConnectorFactory;
import com.evveza.corelib.pojoclasses.Fields;
import com.evveza.corelib.pojoclasses.ReceiptConfig;
import com.evveza.corelib.pojoclasses.Sections;
import com.evveza.corelib.pojoclasses.SubTabs;
import com.evveza.corelib.pojoclasses.Tabs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("all")
public class ReceiptHandler {

	private Connector client = null;
	
	private static ReceiptHandler handler;

	
	private ReceiptHandler(){
		client = ConnectorFactory.getInterfaceClient(null);
	}

	
	/**
	 * Lazily created singleton; the connector is fetched once in the private constructor.
	 */
	public static ReceiptHandler getInstance() {
		if(handler == null)
		{
			handler = new ReceiptHandler();
		}
		return handler;
	}
	
	public ArrayList<ReceiptConfig> getReceiptConfig()
	{
		return client.getReceiptConfig();
	}
	
	
	public int getGridRowCount(String screenId, String tabId, String gridId)
	{
		return client.getGridRowCount(screenId, tabId, gridId);
	}
	
	
	public String getReceiptFieldValue(String viewid, String tabid, String fieldId, String type, String screenId)
	{
		return client.getReceiptFieldValue(viewid, tabid, fieldId, type, screenId);
	}
	

	public String getReceiptFieldValue(String screenName, String tabId, String fieldId, String gridId) {
		return client.getReceiptFieldValue(screenName,tabId,fieldId,gridId);
	}
    
	public String getReceiptValue(String screenid, String paymentsubtabid, String gridId) {
		return client.getReceiptValue(screenid,paymentsubtabid,gridId);
		
	}
	

	/**
	 * Collects field ids from each section of every sub-tab, in any tab, whose id matches the
	 * third part of the payment sub-tab id, ignoring case; duplicates are kept. Returns an empty
	 * list when the screen has no payment sub-tab id or no tabs. It assumes the id has at least
	 * three dot-separated parts.
	 */
	public List<String> getFieldId(String paymentScreenid) {
		List<String> fieldset=new ArrayList<String>();
		String screenId=ScreenConfigHandler.getInstance().getScreenData(paymentScreenid).getScreenid();
		String paymentsubtabid=ScreenConfigHandler.getInstance().getPaymentsubtabid(screenId);
		if(paymentsubtabid != null && paymentsubtabid.length()>0)
		{
		 String[]tabconstant=paymentsubtabid.split("\\.");
		 String gridTabId=tabconstant[2];
			List<Tabs> tabs=ScreenConfigHandler.getInstance().getTabs(screenId);
			
			if(tabs!=null){
					for (Tabs tab : tabs) 
					{		
					  ArrayList<SubTabs> subTabs = tab.getSubtabs();
						for (SubTabs subtab : subTabs) 
						{
						  if(gridTabId.equalsIgnoreCase(subtab.getId()))
						{
						 List<Sections> sections = subtab.getSections();
							for (Sections section : sections) 
							{
								ArrayList<Fields> fields = section.getFields();
								for (Fields field : fields) {
									fieldset.add(field.getId());
								}
							}
						 }
					  }
					}
			 }
        }
		 
		return fieldset;
	}


	
	
	public String receiptTabid(String type)
	{
		String paymentsubtabid=paymentSubTabid(type);
		String tabId="";
		if(paymentsubtabid!=null && paymentsubtabid.length()>0)
		{
		 // For "S.T.G" the split gives [S, T, G], so the tab id is "T"; receiptChildTabid takes
		 // "G" from the same split. An empty or missing id yields "".
		 String[]tabconstant=paymentsubtabid.split("\\.");
		  tabId=tabconstant[1];
		}
		return tabId;
	}
	
	public String receiptChildTabid(String type)
	{
		String paymentsubtabid=paymentSubTabid(type);
		String tabId="";
		if(paymentsubtabid!=null && paymentsubtabid.length()>0)
		{
		 String[]tabconstant=paymentsubtabid.split("\\.");
		  tabId=tabconstant[2];
		}
		return tabId;
	}
	
	/**
	 * Returns the resolved screen id only when that screen has a non-empty payment sub-tab id,
	 * otherwise "".
	 */
	public String receiptScreenid(String type)
	{
		ScreenConfigHandler instance = ScreenConfigHandler.getInstance();
		String id=instance.getScreenData(type).getScreenid();
		String screenid=instance.getPaymentsubtabid(id);
		
		if(screenid != null && screenid.length()>0)
		{
			return id;
		}
		
		return "";
	}
	
	
	
	/**
	 * Never returns null: a missing payment sub-tab id becomes "", which the tab-id methods treat
	 * as absent.
	 */
	public String paymentSubTabid(String type)
	{
		
        String paymentsubTabid ="";
		
		ScreenConfigHandler instance = ScreenConfigHandler.getInstance();
		
		String screenid=instance.getScreenData(type).getScreenid();
		
		paymentsubTabid = instance.getPaymentsubtabid(screenid);
		
		if(paymentsubTabid == null )
			paymentsubTabid="";
		return paymentsubTabid;
	}

	public String getSettingFieldValue(String fieldId) {
		return client.getSettingFieldValue(fieldId);
	}
	
	public boolean isReceiptConfigAvaliable()
	{
		
		return client.isReceiptConfigAvaliable();
		
	}

	
	/**
	 * Resolves the screen through getScreenId rather than getScreenData, then reads the fields of
	 * the sub-tab named by the third part. It expects a non-null payment sub-tab id with at least
	 * three parts.
	 */
	public List<Fields> getReceiptFields(String screenType)
	{
		String screenid=ScreenConfigHandler.getInstance().getScreenId(screenType);
		String paymentSubTabid = ScreenConfigHandler.getInstance().getPaymentsubtabid(screenid);

		String tabId = paymentSubTabid.split("\\.")[2];

		return ScreenConfigHandler.getInstance().getFieldsFromSubTab(screenid,tabId);
	}
	
	
}
