package com.evveza.corelib.fragements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.handlers.MapHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.utilityclasses.DocumentTouchHelperCallback;
import com.evveza.corelib.utilityclasses.WebServiceMethods;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.DirectionsJSONParser;
import com.evveza.corelib.utils.GeocodeJSONParser;
import com.evveza.corelib.utils.ScheduleOperationManager;
import com.evveza.corelib.webservices.Applications;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Route map of the day's visits: the cases MapHandler.getMapPoints gives for today, and the one
 * given by the uid argument, as numbered markers joined by the driving route (straight lines
 * without a directions service), over a strip of MapRecyclerAdapter cards in visit order.
 * Dragging a card changes the order; the drop saves it, hands the schedule times on in the new
 * order and redraws.
 */
public class MapMenuFragment extends Fragment implements OnMapReadyCallback {

	private Context mContext;
	private GoogleMap mMap;
	private MapRecyclerAdapter mAdapter;
	private ArrayList<Applications> mApplications = new ArrayList<>();
	private Typeface _fontAwesomeFont;

	public MapMenuFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_map_menu, container, false);
		_fontAwesomeFont = Typeface.createFromAsset(mContext.getAssets(), "1d5d3d49.ttf");

		String uid = getArguments() == null ? null
				: getArguments().getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID));
		ArrayList<Applications> points = MapHandler.getInstance().getMapPoints(null);
		mApplications = points == null ? new ArrayList<Applications>() : points;
		// The case whose route icon was tapped joins the day's visits when it is not among them.
		ArrayList<Applications> tapped = uid == null ? null : MapHandler.getInstance().getMapPoints(uid);
		for (Applications application : tapped == null ? new ArrayList<Applications>() : tapped) {
			boolean listed = false;
			for (Applications visit : mApplications) {
				listed |= visit.uid.equals(application.uid);
			}
			if (!listed) {
				mApplications.add(application);
			}
		}
		// Each visit's marker gets a colour of its own (the store keeps none).
		String[] colors = getResources().getStringArray(R.array.color);
		for (int i = 0; i < mApplications.size(); i++) {
			mApplications.get(i).color = Color.parseColor(colors[i % colors.length]);
		}
		// Visits in the order of their schedule times, so the first draw keeps every time.
		Collections.sort(mApplications, new Comparator<Applications>() {
			@Override
			public int compare(Applications a, Applications b) {
				return Long.valueOf(getScheduleTime(a)).compareTo(getScheduleTime(b));
			}
		});

		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_map_cards);
		// DocumentTouchHelperCallback drags the cards of a linear list sideways.
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
		mAdapter = new MapRecyclerAdapter(mContext, this);
		recyclerView.setAdapter(mAdapter);
		mAdapter.set_list(mApplications);
		new ItemTouchHelper(new DocumentTouchHelperCallback(mAdapter)).attachToRecyclerView(recyclerView);

		SupportMapFragment mapFragment = SupportMapFragment.newInstance();
		getChildFragmentManager().beginTransaction().replace(R.id.map_menu_container, mapFragment).commit();
		mapFragment.getMapAsync(this);
		return view;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		mMap.getUiSettings().setZoomControlsEnabled(true);
		new RouteTask(new ArrayList<Applications>(mApplications)).execute();
	}

	/**
	 * After a reorder: saves the list order as the visits' sequence (1, 2, ...), gives the earliest
	 * schedule time to the first visit and so on (with a new reminder), then draws the numbered
	 * markers and the route in that order.
	 */
	public void putMarkerAndDrawRoute(ArrayList<Applications> applications) {
		mApplications = applications;
		saveRouteOrder(applications);
		// The card numbers follow the positions.
		mAdapter.notifyDataSetChanged();
		if (mMap != null) {
			new RouteTask(new ArrayList<Applications>(applications)).execute();
		}
	}

	private void saveRouteOrder(ArrayList<Applications> applications) {
		ArrayList<Long> times = new ArrayList<>();
		for (Applications application : applications) {
			if (getScheduleTime(application) != Long.MAX_VALUE) {
				times.add(getScheduleTime(application));
			}
		}
		Collections.sort(times);
		// Times move only when every visit has one.
		boolean moveTimes = times.size() == applications.size();
		for (int i = 0; i < applications.size(); i++) {
			Applications application = applications.get(i);
			MapHandler.getInstance().saveApplicationSequence(application.uid, "" + (i + 1));
			if (moveTimes && times.get(i) != getScheduleTime(application)) {
				application.date = "" + times.get(i);
				MapHandler.getInstance().saveApplicationSchedule(application.uid, application.date);
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(times.get(i));
				ScheduleOperationManager.getInstance(mContext).updateScheduleOfSelectedItem(application.uid, calendar);
			}
		}
	}

	/**
	 * The schedule time in epoch milliseconds, or Long.MAX_VALUE without one.
	 */
	private long getScheduleTime(Applications application) {
		try {
			return Long.parseLong(application.date);
		} catch (NumberFormatException e) {
			return Long.MAX_VALUE;
		}
	}

	private LatLng getLatLng(Applications application) {
		try {
			return new LatLng(Double.parseDouble(application.lat), Double.parseDouble(application.lng));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The numbered marker of the cards (custom_marker_layout) as a bitmap.
	 */
	private MarkerOptions getMarker(Applications application, LatLng point, int position) {
		View markerView = LayoutInflater.from(mContext).inflate(R.layout.custom_marker_layout, null);
		TextView markerImage = (TextView) markerView.findViewById(R.id.marker_image);
		markerImage.setTextColor(application.color);
		markerImage.setTypeface(_fontAwesomeFont);
		((TextView) markerView.findViewById(R.id.marker_number)).setText("" + (position + 1));
		return new MarkerOptions().position(point)
				.title(ScreenConfigHandler.getInstance().getApplicantName(application.uid))
				.icon(BitmapDescriptorFactory.fromBitmap(CommonUtils.createDrawableFromView(mContext, markerView)));
	}

	/**
	 * Geocodes the visits without coordinates (the found point is saved) and fetches the driving
	 * route through all of them, in list order, off the main thread; then draws both. Without a
	 * geocoding or directions URL set, nothing is fetched.
	 */
	private class RouteTask extends AsyncTask<Void, Void, List<List<HashMap<String, String>>>> {

		private final ArrayList<Applications> applications;

		RouteTask(ArrayList<Applications> applications) {
			this.applications = applications;
		}

		@Override
		protected List<List<HashMap<String, String>>> doInBackground(Void... params) {
			String lat = AppConstants.getParamString(AppConstants.GlobalParamEnum.LAT);
			String lng = AppConstants.getParamString(AppConstants.GlobalParamEnum.LNG);
			ArrayList<String> stops = new ArrayList<>();
			try {
				for (Applications application : applications) {
					if (getLatLng(application) == null && application.address != null && application.address.length() > 0
							&& AppConstants.getParamString(AppConstants.GlobalParamEnum.GEOCODE_URL).length() > 0) {
						String url = AppConstants.getParamString(AppConstants.GlobalParamEnum.GEOCODE_URL)
								+ "address=" + URLEncoder.encode(application.address, "UTF-8");
						List<HashMap<String, String>> places = new GeocodeJSONParser()
								.parse(new JSONObject(WebServiceMethods.getStringResponceFromUrl(url)), mContext);
						if (places.size() > 0 && places.get(0).containsKey(lat)) {
							application.lat = places.get(0).get(lat);
							application.lng = places.get(0).get(lng);
							MapHandler.getInstance().saveApplicationLatLng(application.uid, getLatLng(application));
						}
					}
					if (getLatLng(application) != null) {
						stops.add(application.lat + "," + application.lng);
					}
				}
				if (stops.size() < 2) {
					return new ArrayList<>();
				}
				if (AppConstants.getParamString(AppConstants.GlobalParamEnum.DIRECTIONS_URL).length() == 0) {
					// No directions service set: the route runs straight from visit to visit.
					List<HashMap<String, String>> path = new ArrayList<>();
					for (String stop : stops) {
						HashMap<String, String> point = new HashMap<>();
						point.put(lat, stop.split(",")[0]);
						point.put(lng, stop.split(",")[1]);
						path.add(point);
					}
					List<List<HashMap<String, String>>> routes = new ArrayList<>();
					routes.add(path);
					return routes;
				}
				StringBuilder url = new StringBuilder(AppConstants.getParamString(AppConstants.GlobalParamEnum.DIRECTIONS_URL));
				url.append("origin=").append(stops.get(0));
				url.append("&destination=").append(stops.get(stops.size() - 1));
				for (int i = 1; i < stops.size() - 1; i++) {
					url.append(i == 1 ? "&waypoints=" : "%7C").append(stops.get(i));
				}
				return new DirectionsJSONParser().parse(new JSONObject(WebServiceMethods.getStringResponceFromUrl(url.toString())), mContext);
			} catch (Exception e) {
				// No answer or no JSON: the visits are drawn without a route.
				e.printStackTrace();
				return new ArrayList<>();
			}
		}

		@Override
		protected void onPostExecute(List<List<HashMap<String, String>>> routes) {
			if (mMap == null || !isAdded()) {
				return;
			}
			mMap.clear();
			LatLng first = null;
			for (int i = 0; i < applications.size(); i++) {
				LatLng point = getLatLng(applications.get(i));
				if (point != null) {
					mMap.addMarker(getMarker(applications.get(i), point, i));
					first = first == null ? point : first;
				}
			}
			String lat = AppConstants.getParamString(AppConstants.GlobalParamEnum.LAT);
			String lng = AppConstants.getParamString(AppConstants.GlobalParamEnum.LNG);
			for (List<HashMap<String, String>> path : routes) {
				ArrayList<LatLng> points = new ArrayList<>();
				for (HashMap<String, String> point : path) {
					points.add(new LatLng(Double.parseDouble(point.get(lat)), Double.parseDouble(point.get(lng))));
				}
				mMap.addPolyline(new PolylineOptions().addAll(points).width(8).color(Color.BLUE));
			}
			if (first != null) {
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(first, 12));
			}
		}
	}
}
