/*
 * Parses an XML string with org.json and reads the integer element T under root. It returns that
 * number as text in a new map under "myTenor".
 */
package com.evveza.core.util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.XML;

public class ConversionStringUtil {

	public static Map<String, String> getTenor(String inputXML) {
		
		String pdToken1 = "";
		
		Map<String, String> tenorStringMap = new HashMap<String, String>();
		

		JSONObject rootNode = XML.toJSONObject(inputXML);
		rootNode = rootNode.getJSONObject("root");
		
		// getJSONObject and getInt throw JSONException when root or T is missing or T is not
		// numeric.
		pdToken1 = String.valueOf(rootNode.getInt("T"));
		
		tenorStringMap.put("myTenor", pdToken1);
		return tenorStringMap;
	}


}
