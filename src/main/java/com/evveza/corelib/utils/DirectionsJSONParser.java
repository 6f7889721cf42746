/*
 * Turns a directions-style JSON response into lists of route points. For each route it walks the
 * legs, then the steps, decodes each step's encoded polyline into coordinates, and appends each
 * point as a map of lat/lng strings to one flat path per route. Keys come from AppConstants. parse
 * also stores each route's waypoint order in a field that getWaypoints reads afterwards; with
 * several routes, the field ends up holding the last route's order. Any exception empties the
 * result.
 */
package com.evveza.corelib.utils;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsJSONParser {
	
	/**
	 * Null until parse reads a waypoint order array, and overwritten for each route parsed.
	 */
	private int waypoints[];

	/** Receives a JSONObject and returns a list of lists containing latitude and longitude */
	public List<List<HashMap<String,String>>> parse(JSONObject jObject, Context context){

		List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String,String>>>() ;
		JSONArray jRoutes = null;
		JSONArray jLegs = null;
		JSONArray jSteps = null;

		try {

			jRoutes = jObject.getJSONArray(AppConstants.getParamString(AppConstants.GlobalParamEnum.ROUTES));

			/** Traversing all routes */
			for(int i=0;i<jRoutes.length();i++){
				jLegs = ( (JSONObject)jRoutes.get(i)).getJSONArray(AppConstants.getParamString(AppConstants.GlobalParamEnum.LEGS));
	            // getJSONArray throws JSONException when the key is absent, so a route with no
	            // waypoint order ends parsing through the catch below.
	            JSONArray waypointsJSONArray =  ((JSONObject) jRoutes.get(i)).getJSONArray(AppConstants.getParamString(AppConstants.GlobalParamEnum.WAYPOINT_ORDER));
				if(waypointsJSONArray != null) {
					waypoints = new int[waypointsJSONArray.length()];
					for (int w = 0; w < waypointsJSONArray.length(); w++) {
						waypoints[w] = waypointsJSONArray.getInt(w);
					}
				}

				// One flat list collects every leg and step of the route in order; leg boundaries
				// are not kept.
				List path = new ArrayList<HashMap<String, String>>();

				/** Traversing all legs */
				for(int j=0;j<jLegs.length();j++){
					jSteps = ( (JSONObject)jLegs.get(j)).getJSONArray(AppConstants.getParamString(AppConstants.GlobalParamEnum.STEPS));

					/** Traversing all steps */
					for(int k=0;k<jSteps.length();k++){
						String polyline = "";
						// A step without a polyline object or points string throws here. The catch
						// below then ends parsing and returns no routes.
						polyline = (String)((JSONObject)((JSONObject)jSteps.get(k)).get(AppConstants.getParamString(AppConstants.GlobalParamEnum.POLYLINE))).get(AppConstants.getParamString(AppConstants.GlobalParamEnum.POINTS));
						List<LatLng> list = decodePoly(polyline);

						/** Traversing all points */
						for(int l=0;l<list.size();l++){
							HashMap<String, String> hm = new HashMap<String, String>();
							hm.put(AppConstants.getParamString(AppConstants.GlobalParamEnum.LAT), Double.toString(list.get(l).latitude) );
							hm.put(AppConstants.getParamString(AppConstants.GlobalParamEnum.LNG), Double.toString(list.get(l).longitude) );
							path.add(hm);
						}
					}
				}
				routes.add(path);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Clearing discards routes already parsed, so callers get either all routes or none;
			// an empty list means a failure or a response with no routes.
			routes.clear();
		}catch (Exception e){	
			routes.clear();
		}

		return routes;
	}
	
	
	
	/**
	 * Returns the field itself, so the caller shares the array that parse filled.
	 */
	public int[] getWaypoints() {
		return waypoints;
	}



	/**
	 * Method to decode polyline points
	 * */
	private List<LatLng> decodePoly(String encoded) {

		// Decodes the encoded polyline format. Each point stores latitude and then longitude as
		// deltas from the previous point, and each delta is split into 5-bit chunks, each chunk
		// offset by 63 into a printable character. A string that ends in the middle of a chunk
		// makes charAt throw, and parse's generic catch handles that.
		List<LatLng> poly = new ArrayList<LatLng>();
		int index = 0, len = encoded.length();
		int lat = 0, lng = 0;

		while (index < len) {
			int b, shift = 0, result = 0;
			do {
				// Subtracting 63 recovers the chunk. The 0x20 bit marks that more chunks follow,
				// and the low 5 bits are placed at the current shift.
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			// The low bit carries the sign. Example: result 4 gives 4>>1 = 2, while result 3 gives
			// ~(3>>1) = ~1 = -2.
			int dlat = ((result & 1) != 0 ? ~(result >> 1): (result >> 1));
			lat += dlat;

			shift = 0;
			result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlng = ((result & 1) != 0 ? ~(result >> 1): (result >> 1));
			lng += dlng;

			// The running totals are in units of 1e-5 degrees; an accumulated lat of 3850000
			// becomes 38.5.
			LatLng p = new LatLng((((double) lat / 1E5)),
					(((double) lng / 1E5)));
			poly.add(p);
		}

		return poly;
	}
}
