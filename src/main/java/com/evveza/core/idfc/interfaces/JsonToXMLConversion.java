/*
 * Renders a JSON object as XML with org.json, inside an XML declaration and a root element;
 * malformed JSON prints a stack trace and yields an empty string.
 */
package com.evveza.core.idfc.interfaces;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class JsonToXMLConversion {
	
	public static String JStoXMLConversion(String JSONRequest) {
		String xmlContent="";
		try {
			JSONObject json = new JSONObject(JSONRequest);
			xmlContent="<?xml version=\"1.0\"?>"+"<root>"+XML.toString(json)+"</root>";
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return xmlContent;
	}
}
