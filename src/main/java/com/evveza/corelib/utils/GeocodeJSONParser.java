/*
 * Converts a geocoding-style JSON response into a list of maps, one per result, each holding the
 * formatted address, latitude and longitude as strings under AppConstants keys. parse fetches the
 * results array, getPlaces walks it, and getPlace reads each entry. JSON errors are printed and
 * skipped, so callers get partial output instead of an exception.
 */
package com.evveza.corelib.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocodeJSONParser
{

	public List<HashMap<String, String>> parse(JSONObject jObject, Context context)
	{

		JSONArray jPlaces = null;
		try
		{
			// If the results array is missing, jPlaces stays null, and getPlaces then returns an
			// empty list.
			jPlaces = jObject.getJSONArray(AppConstants.getParamString(AppConstants.GlobalParamEnum.RESULTS));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return getPlaces(jPlaces, context);
	}

	private List<HashMap<String, String>> getPlaces(JSONArray jPlaces, Context context)
	{
		int placesCount = 0;
		if (jPlaces != null)
		{
			placesCount = jPlaces.length();
		}

		List<HashMap<String, String>> placesList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> place = null;

		/** Taking each place, parses and adds to list object */
		for (int i = 0; i < placesCount; i++)
		{
			try
			{
				/** Call getPlace with place JSON object to parse the place */
				place = getPlace((JSONObject) jPlaces.get(i), context);
				// Runs only when getPlace returns, and getPlace catches its own JSON errors, so an
				// entry that fails inside getPlace still adds a map, possibly an empty one.
				placesList.add(place);

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		return placesList;
	}

	/** Parsing the Place JSON object */
	private HashMap<String, String> getPlace(JSONObject jPlace, Context context)
	{

		HashMap<String, String> place = new HashMap<String, String>();
		// Used when the address key is absent or JSON null.
		String address = "-NA-";
		String lat = "";
		String lng = "";

		try
		{
			if (!jPlace.isNull(AppConstants.getParamString(AppConstants.GlobalParamEnum.FORMATTED_ADDRESS)))
			{
				address = jPlace.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.FORMATTED_ADDRESS));
			}

			// A missing geometry, location or coordinate key throws here before any put, so the
			// map for that entry comes back empty. getString turns a numeric value into text, so
			// 12.34 becomes "12.34".
			lat = jPlace.getJSONObject(AppConstants.getParamString(AppConstants.GlobalParamEnum.GEOMETRY))
					.getJSONObject(AppConstants.getParamString(AppConstants.GlobalParamEnum.LOCATION))
					.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.LAT));
			lng = jPlace.getJSONObject(AppConstants.getParamString(AppConstants.GlobalParamEnum.GEOMETRY))
					.getJSONObject(AppConstants.getParamString(AppConstants.GlobalParamEnum.LOCATION))
					.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.LNG));

			place.put(AppConstants.getParamString(AppConstants.GlobalParamEnum.FORMATTED_ADDRESS), address);
			place.put(AppConstants.getParamString(AppConstants.GlobalParamEnum.LAT), lat);
			place.put(AppConstants.getParamString(AppConstants.GlobalParamEnum.LNG), lng);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return place;
	}
}
