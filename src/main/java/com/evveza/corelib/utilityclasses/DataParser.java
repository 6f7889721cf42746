/*
 * Turns a directions JSON response into route point lists for drawing on a map. parse walks
 * routes, legs and steps and decodes each step's encoded polyline with decodePoly. It flattens the
 * points into one list per route, where each point is a map with "lat" and "lng" strings.
 */
package com.evveza.corelib.utilityclasses;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser {

	/**
	 * Method to parse the response from google maps API to get array of points
	 * required for showing the route in map
	 * 
	 */
	public List<List<HashMap<String, String>>> parse(JSONObject jObject) {

		// Any exception, including a missing key or a malformed polyline, clears every route
		// already gathered, so callers get either all routes or an empty list.
		List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
		JSONArray jRoutes = null;
		JSONArray jLegs = null;
		JSONArray jSteps = null;

		try {

			jRoutes = jObject.getJSONArray("routes");

			/** Traversing all routes */
			for (int i = 0; i < jRoutes.length(); i++) {
				jLegs = ((JSONObject) jRoutes.get(i)).getJSONArray("legs");
				// Points from every leg and step of one route are appended in order to this single
				// path.
				List path = new ArrayList<HashMap<String, String>>();

				/** Traversing all legs */
				for (int j = 0; j < jLegs.length(); j++) {
					jSteps = ((JSONObject) jLegs.get(j)).getJSONArray("steps");

					/** Traversing all steps */
					for (int k = 0; k < jSteps.length(); k++) {
						String polyline = "";
						polyline = (String) ((JSONObject) ((JSONObject) jSteps
								.get(k)).get("polyline")).get("points");
						List<LatLng> list = decodePoly(polyline);

						/** Traversing all points */
						for (int l = 0; l < list.size(); l++) {
							HashMap<String, String> hm = new HashMap<String, String>();
							hm.put("lat",
									Double.toString(list.get(l).latitude));
							hm.put("lng",
									Double.toString(list.get(l).longitude));
							path.add(hm);
						}
					}
				}
				routes.add(path);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			routes.clear();
		} catch (Exception e) {
			e.printStackTrace();
			routes.clear();
		}
		return routes;
	}

	/**
	 * Method to Decode polyline points
	 * 		
	 * encodedPoints
	 * 		
	 * decoded latitude and longitude points array
	 * 		
	 */
	private List<LatLng> decodePoly(String encoded) {

		List<LatLng> poly = new ArrayList<LatLng>();
		int index = 0, len = encoded.length();
		int lat = 0, lng = 0;

		while (index < len) {

			int b, shift = 0, result = 0;

			do {

				// Example: 'A' is 65, so b is 2; that is below 32, so this value ends after one
				// chunk with result 2.
				b = encoded.charAt(index++) - 63;
				             result |= (b & 0x1f) << shift;
				               shift += 5;

			} while (b >= 32);

			
			   // The low bit carries the sign: result 2 gives +1 and result 1 (from '@') gives ~0
			   // = -1, in units of 1e-5 degrees.
			   int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			                                                                     lat += dlat;
			    shift = 0;
			       result = 0;

			do {

				  b = encoded.charAt(index++) - 63;
				  result |= (b & 0x1f) << shift;
				  shift += 5;

			} while (b >= 32);

			int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

			lng += dlng;
			// Running totals are kept in integer units of 1e-5 degrees, so a lat of 3850000
			// becomes 38.5.
			poly.add(new LatLng((((double) lat / 1E5)), ((double) lng / 1E5)));

		}

		return poly;

	}

}
