/*
 * Shows collectors' positions as custom markers on a Google map, refreshed by a background polling
 * thread, with a radius circle and a per-marker action menu for calling, texting or emailing.
 * onCreateView inflates the layout, reads the uid and optional subordinate name from the arguments
 * and builds the location client. onActivityCreated then adds a child SupportMapFragment and waits
 * for onMapReady. onStart connects the client and starts a DataPointThread, whose responses come
 * back through putMarkersOnMap; onStop disconnects and ends that thread. The map and the last
 * known fix arrive in either order, so onConnected and onMapReady each move the camera only when
 * both are present.
 */
package com.evveza.corelib.fragements;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.adapters.MenuActionListAdapter;
import com.evveza.corelib.handlers.CommonDataHandler;
import com.evveza.corelib.pojoclasses.DataPoint;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.webservices.JsonResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as the map's marker, click, long-click, info-window and drag listener in
 * initListeners. Most of these handlers are empty, and the start of a marker drag is used to open
 * the action menu.
 */
public class CollectorMapFragment extends Fragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnMapLongClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapLoadedCallback, GoogleMap.OnMarkerDragListener {
    private GoogleMap objDataPointMap = null;
    /**
     * Links each marker placed by putMarkersOnMap to its DataPoint, so showActionsOnMarker can
     * find the phone number and email. It is emptied together with the map on each refresh.
     */
    private HashMap<Marker, DataPoint> mapMarkers = new HashMap<>();
    /**
     * Last fix from the fused location provider, set in onConnected; it stays null until a fix is
     * known.
     */
    private Location mCurrentLocation;
    private GoogleApiClient mGoogleApiClient;
    private SupportMapFragment mySupportMapFragment;
    private FragmentManager myFragmentManager;
    private Context mContext;
    /**
     * The single radius circle on the map. drawCircle removes it before adding a new one, and
     * putMarkersOnMap reuses its centre after each refresh.
     */
    private Circle objCircle = null;
    /**
     * Polling thread; onStart creates and starts a new one each time.
     */
    private DataPointThread dataPointThread = null;
    private String uid = null;
    // holds the selected subordinate name in case we are not loading overall collectors but only one..
    private String subOrdinateName = null;
    /**
     * When checked, drawCircle also zooms the camera to the circle's centre.
     */
    private Switch btnZoom = null;

    /**
     * Icon font loaded from assets in onCreateView and applied to each marker's glyph.
     */
    private Typeface _fontAwesomeFont = null;

    private final int[] MAP_TYPES = {GoogleMap.MAP_TYPE_SATELLITE,
            GoogleMap.MAP_TYPE_NORMAL,
            GoogleMap.MAP_TYPE_HYBRID,
            GoogleMap.MAP_TYPE_TERRAIN,
            GoogleMap.MAP_TYPE_NONE};
    /**
     * Index into MAP_TYPES; 3 picks MAP_TYPE_TERRAIN.
     */
    private int curMapTypeIndex = 3;
    /**
     * Root view returned by onCreateView; it hosts map_container.
     */
    private View layoutView = null;


    /**
     * Listeners and the info-window adapter need the map, so they are set here. The camera moves
     * only if onConnected has already stored a fix; otherwise onConnected moves it later.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.objDataPointMap = googleMap;
        initListeners();
        setCustomeInfoAdapter();
        if (mCurrentLocation != null) {
            try {
                initCamera(mCurrentLocation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // mContext is set in onAttach, which runs before this. The map fragment goes through this
        // fragment's child fragment manager, so R.id.map_container must already be in this
        // fragment's view; onCreateView has returned layoutView by now.
        myFragmentManager = getChildFragmentManager();
        // A fresh map fragment is created each time the host activity is created, and it replaces
        // whatever is in map_container.
        mySupportMapFragment = SupportMapFragment.newInstance();
        FragmentTransaction fragmentTransaction = myFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.map_container, mySupportMapFragment).commit();
        // getMapAsync calls onMapReady once the map is ready.
        mySupportMapFragment.getMapAsync(this);

        super.onActivityCreated(savedInstanceState);
    }


    /**
     * From API 21 the theme-aware overload is used with a null theme. Older versions only have the
     * deprecated one-argument form.
     */
    @SuppressWarnings("deprecation")
    private static Drawable getDrawable(Context context, int id) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 21) {
            return context.getResources().getDrawable(id, null);
        } else {
            return context.getResources().getDrawable(id);
        }
    }

    /**
     * Called from DataPointThread's callback. A response is drawn only if it is tagged with the
     * data-point call name and has a result of success. Markers are replaced only when the
     * response holds at least one point and the map exists; otherwise the old markers stay. An
     * exception, such as a coordinate that fails to parse, is printed and ends the rest of the
     * refresh, including the circle.
     */
    public void putMarkersOnMap(JsonResponse response, String callName) {
        try {
            if (callName.equals(AppConstants.getParamString(AppConstants.GlobalParamEnum.DATA_POINT_CALL))) {
                if (response != null && response.result.equalsIgnoreCase("success")) {
                    if (response.response.datapoints != null && response.response.datapoints.size() > 0
                            && objDataPointMap != null) {
                        // remove all existing markers..
                        objDataPointMap.clear();
                        ArrayList<DataPoint> gpspoints = response.response.datapoints;
                        // The keys of mapMarkers are the markers just cleared, so the table is
                        // emptied along with the map.
                        mapMarkers.clear();
                        if (subOrdinateName != null && subOrdinateName.length() > 0) {
                            // we are not supposed to load all subordinates but only one..
                            ArrayList<DataPoint> listSingle = new ArrayList<>();
                            // Keeps only the first point whose username matches exactly. If none
                            // match, the list is empty and no markers are drawn.
                            for (DataPoint obj : gpspoints) {
                                if (subOrdinateName.equals(obj.getUsername())) {
                                    listSingle.add(obj);
                                    break;
                                }
                            }
                            gpspoints = listSingle;
                        }
                        for (DataPoint pt : gpspoints) {
                            LatLng objLatLng = null;
                            // Points with a missing or empty latitude or longitude are skipped.
                            // Values are parsed as decimal strings, e.g. "12.97" and "77.59".
                            if (pt.getLatitude() != null && pt.getLatitude().length() > 0 && pt.getLongitude() != null && pt.getLongitude().length() > 0)
                                objLatLng = new LatLng(Double.parseDouble(pt.getLatitude()),
                                        Double.parseDouble(pt.getLongitude()));
                            if (objLatLng != null) {

                                // Creating a marker
                                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                // Each marker's icon is a freshly inflated view holding the
                                // username and a font glyph. CommonUtils.createDrawableFromView
                                // renders it to a bitmap below.
                                View markerLayout = inflater.inflate(R.layout.datapoint_marker_layout, null);

                                TextView markerTitle = (TextView) markerLayout.findViewById(R.id.markertitle);
                                TextView markerImage = (TextView) markerLayout.findViewById(R.id.markerimage);
                                markerImage.setTypeface(_fontAwesomeFont);
                                MarkerOptions markerOptions = new MarkerOptions().position(objLatLng);
                                if (pt.getUsername() != null)
                                    markerOptions.title(pt.getUsername());
                                // The title stays null when the username is null, and the label is
                                // then empty.
                                markerTitle.setText(markerOptions.getTitle());
                                String onlineStatus = null;
                                if (pt.getOnlineStatus() != null) {
                                    onlineStatus = pt.getOnlineStatus();
                                }
                                // The online status is compared case-insensitively and colours the
                                // glyph green or red; any other value keeps the layout's colour.
                                if (onlineStatus != null && onlineStatus.length() > 0) {
                                    switch (onlineStatus.toLowerCase()) {
                                        case "online":
                                            markerImage.setTextColor(Color.GREEN);
                                            break;
                                        case "offline":
                                            markerImage.setTextColor(Color.RED);
                                            break;
                                    }
                                }

                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CommonUtils.createDrawableFromView(mContext, markerLayout)));

                                Marker objMarker = objDataPointMap.addMarker(markerOptions);
                                // Draggable, so a long press reaches onMarkerDragStart, which
                                // opens the action menu.
                                objMarker.setDraggable(true);

                                if (!mapMarkers.containsKey(objMarker)) mapMarkers.put(objMarker, pt);

                            }
                        }
                    }
                    // Redraws the circle at its old centre because clear() removed it, or first
                    // draws it around the last known fix. This also runs when the response had no
                    // points.
                    if (objCircle != null)
                        drawCircle(objCircle.getCenter());
                    else if (mCurrentLocation != null)
                        drawCircle(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMapLoaded() {
    }

    /**
     * Routes marker clicks, map clicks and long clicks, info-window clicks and marker drags to
     * this fragment. It needs the map, so it runs from onMapReady.
     */
    private void initListeners() {
        objDataPointMap.setOnMarkerClickListener(this);
        objDataPointMap.setOnMapLongClickListener(this);
        objDataPointMap.setOnInfoWindowClickListener(this);
        objDataPointMap.setOnMapClickListener(this);
        objDataPointMap.setOnMarkerDragListener(this);
    }

    /**
     * The camera is moved to the last known fix at zoom 16 with no tilt or rotation.
     * setMyLocationEnabled needs location permission at runtime, and its failure is caught by
     * the callers.
     */
    private void initCamera(Location location) {
        CameraPosition position = CameraPosition.builder()
                .target(new LatLng(location.getLatitude(),
                        location.getLongitude()))
                .zoom(16f)
                .bearing(0.0f)
                .tilt(0.0f)
                .build();

        objDataPointMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(position), null);

        // Traffic, the my-location layer and the zoom buttons are switched on each time the camera
        // is set up.
        objDataPointMap.setTrafficEnabled(true);
        objDataPointMap.setMyLocationEnabled(true);
        objDataPointMap.getUiSettings().setZoomControlsEnabled(true);

    }

    /**
     * Failures while inflating, loading the font or reading the arguments are printed, and the
     * method goes on to build the location client and return layoutView. The client is only built
     * here; onStart connects it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // A view kept from an earlier call is detached from its old parent before a new one is
            // inflated.
            if (layoutView != null) {
                ViewGroup parent = (ViewGroup) layoutView.getParent();
                if (parent != null) {
                    parent.removeView(layoutView);
                }
            }
            layoutView = inflater.inflate(R.layout.collectormapfragment, container, false);
            btnZoom = (Switch) layoutView.findViewById(R.id.switch1);
            _fontAwesomeFont = Typeface.createFromAsset(getActivity().getAssets(), "1d5d3d49.ttf");
            // get parameters..
            Bundle b = getArguments();
            if (b != null) {
                uid = b.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID));
                // When this name is set, putMarkersOnMap shows only that user's point.
                subOrdinateName = b.getString("subordinatename");
            }
        } catch (InflateException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Lets the fragment take part in the options menu, though onOptionsItemSelected handles no
        // items of its own.
        setHasOptionsMenu(true);
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();

        return layoutView;

    }

    /**
     * Only the contents are customised. getInfoWindow returns null, so the map keeps its default
     * frame, and getInfoContents fills it with the marker's title and position.
     */
    private void setCustomeInfoAdapter() {
        try {
            objDataPointMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker arg0) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    View view = getActivity().getLayoutInflater().inflate(R.layout.info_window_layout, null);

                    LatLng latLng = marker.getPosition();
                    TextView tvLat = (TextView) view.findViewById(R.id.tv_lat);
                    TextView tvLng = (TextView) view.findViewById(R.id.tv_lng);
                    tvLat.setText("Title:" + marker.getTitle());
                    // For a marker at 12.5, 77.25 this line reads LatLong:12.5:77.25.
                    tvLng.setText("LatLong:" + marker.getPosition().latitude + ":"
                            + marker.getPosition().longitude);
                    return view;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs after connect() in onStart succeeds. The stored fix is also used by onMapReady and for
     * the circle's first centre in putMarkersOnMap.
     */
    @Override
    public void onConnected(Bundle bundle) {
        try {

            if (mGoogleApiClient.isConnected()) {
                mCurrentLocation = LocationServices.FusedLocationApi
                        .getLastLocation(mGoogleApiClient);
                // getLastLocation gives null when no fix is known yet. The camera then stays where
                // it is. Without the map yet, onMapReady moves the camera.
                if (mCurrentLocation != null && objDataPointMap != null) {
                    initCamera(mCurrentLocation);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Suspension and connection failure are ignored, and mCurrentLocation keeps whatever fix it
     * had.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * mContext is the host activity. It is used to inflate marker views and dialogs, to start
     * intents and to build the polling thread.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * ACTION_CALL dials at once with a tel: URI, without showing the dialer first. It needs the
     * call-phone permission, and any failure to start is printed.
     */
    private void makeCall(String strNumber) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + strNumber));
            mContext.startActivity(callIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a chooser of messaging apps, addressed through an smsto: URI, with no text filled in.
     */
    private void sendSMS(String strNumber) {
        try {
            Uri uri = Uri.parse("smsto:" + strNumber);
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
            mContext.startActivity(Intent.createChooser(smsIntent, "Send message..."));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds a mailto: URI from the address and lets the user pick an email app. It is started
     * through the fragment rather than mContext.
     */
    private void sendEmail(String strEmail) {

        try {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", strEmail, null));
            startActivity(Intent.createChooser(emailIntent, "Send email..."));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up the marker's DataPoint and shows a Call/SMS/Email dialog placed at the marker's
     * screen position. The chosen entry passes the point's phone number or email to the matching
     * helper.
     */
    private void showActionsOnMarker(Marker marker) {
        try {
            DataPoint objDataPoint = null;
            if (mapMarkers != null && mapMarkers.size() > 0)
                objDataPoint = mapMarkers.get(marker);
            // The projection turns the marker's map position into pixel coordinates, which are
            // used below as the dialog's top-left corner.
            Point p = objDataPointMap.getProjection().toScreenLocation(marker.getPosition());

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_menu, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setView(layout);
            final AlertDialog actionDialog = builder.create();
            actionDialog.setCancelable(true);
            // The dialog is shown before its list is looked up, because the custom view is only
            // installed in the dialog window once it is shown.
            actionDialog.show();
            final String[] arr = new String[]{"Call", "SMS", "Email"};
            final ArrayList<String> actions = new ArrayList<>(Arrays.asList(arr));
            ListView lvMenuActions = (ListView) actionDialog.findViewById(R.id.lv_menu_actions);
            MenuActionListAdapter adapter = new MenuActionListAdapter(mContext, actions);
            lvMenuActions.setAdapter(adapter);
            final DataPoint finalObjDataPoint = objDataPoint;
            lvMenuActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    String strActionName = actions.get(i);
                    // Entries are matched by their label, so these cases must spell the strings in
                    // arr exactly.
                    switch (strActionName) {
                        case "Call":
                            makeCall(finalObjDataPoint.getPhone());
                            break;
                        case "SMS":
                            sendSMS(finalObjDataPoint.getPhone());
                            break;
                        case "Email":
                            sendEmail(finalObjDataPoint.getEmail());
                            break;
                    }
                }
            });


            // With TOP|LEFT gravity, x and y are offsets from the top-left corner; a marker at
            // pixel (300, 500) puts the dialog's corner there.
            WindowManager.LayoutParams wmlp = actionDialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.TOP | Gravity.LEFT;
            wmlp.x = p.x;   //x position
            wmlp.y = p.y;   //y position
            // measure(0, 0) passes UNSPECIFIED specs, so the list reports its natural width, and
            // the dialog is made twice that wide.
            lvMenuActions.measure(0, 0);
            wmlp.width = lvMenuActions.getMeasuredWidth() * 2;

            actionDialog.getWindow().setAttributes(wmlp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each start sets the shared static flag and starts a new polling thread. That thread fetches
     * at once and then at the configured interval.
     */
    @Override
    public void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
        DataPointThread.isStartPlotting = true;
        dataPointThread = new DataPointThread(mContext, this);
        dataPointThread.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        // Ends the polling loop; the interrupt cuts its sleep short.
        DataPointThread.isStartPlotting = false;
        if (dataPointThread != null)
            dataPointThread.interrupt();
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    /**
     * Returning true consumes the click, so the map skips its default camera move and only the
     * info window opens.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        return true;

    }

    /**
     * A long press starts the drag; it is used here to open the action menu, and dragging is then
     * switched off for that marker.
     */
    @Override
    public void onMarkerDragStart(Marker marker) {
        showActionsOnMarker(marker);
        marker.setDraggable(false);

    }

    /**
     * Keeps the marker non-draggable, so later long presses don't open the menu again until the
     * next refresh redraws the markers as draggable.
     */
    @Override
    public void onMarkerDrag(Marker marker) {
        marker.setDraggable(false);
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        marker.setDraggable(false);
    }

    /**
     * Asks the Geocoder for at most one match and returns its coordinates. It returns null when
     * the lookup throws or finds nothing.
     */
    private LatLng getLatLongFromAddress(String strAddress) {

        List<Address> address;
        LatLng p1 = null;
        try {
            Geocoder coder = new Geocoder(getActivity());
            // May throw an IOException
            address = coder.getFromLocationName(strAddress, 1);
            Address location = address.get(0);
            p1 = new LatLng(location.getLatitude(), location.getLongitude());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return p1;
    }

    /**
     * Reverse-geocodes to the first address line of the best match. On IOException the empty
     * string is returned.
     */
    private String getAddressFromLatLng(LatLng latLng) {
        String address = "";
        Geocoder geoCoder = new Geocoder(getActivity());
        try {
            List<Address> list = geoCoder.getFromLocation(latLng.latitude,
                    latLng.longitude, 1);
            address = list.get(0).getAddressLine(0);

        } catch (IOException e) {
        }
        return address;
    }

    /**
     * Replaces the single circle with one centred on point. The radius in metres comes from the
     * DATA_POINT_RADIUS setting. When that setting is missing, empty or -1, no circle is drawn,
     * but the old one has already been removed. A null point only shows a toast.
     */
    private void drawCircle(LatLng point) {
        try {
            if (point != null) {
                if (objCircle != null)
                    objCircle.remove();
                // Instantiating CircleOptions to draw a circle around the marker
                String strRadius = CommonDataHandler.getInstance().getSettingFieldValue(AppConstants.getParamString
                        (AppConstants.GlobalParamEnum.DATA_POINT_RADIUS));
                if (strRadius != null && !strRadius.equalsIgnoreCase("") && strRadius.length() > 0 && !strRadius.equalsIgnoreCase("-1")) {
                    // The radius string must be a whole number, e.g. "500" gives a 500 m circle;
                    // other values throw, and the error is printed. The ARGB fill 0x3000ff00 has
                    // alpha 0x30 out of 0xff, a mostly transparent green.
                    CircleOptions circleOptions = new CircleOptions();
                    // Specifying the center of the circle
                    circleOptions.center(point);

                    // Radius of the circle
                    circleOptions.radius(Integer.parseInt(strRadius));

                    // Fill color of the circle
                    circleOptions.fillColor(0x3000ff00);

                    // Border color of the circle
                    circleOptions.strokeColor(Color.BLACK);

                    // Border width of the circle
                    circleOptions.strokeWidth(2);

                    // Adding the circle to the GoogleMap
                    objCircle = objDataPointMap.addCircle(circleOptions);

                    // Runs on every refresh that draws the circle. It moves the camera to zoom
                    // level 5, far wider than the 16 used by initCamera.
                    if (btnZoom != null && btnZoom.isChecked()) {
                        CameraUpdate center =
                                CameraUpdateFactory.newLatLngZoom(point, 5);

                        objDataPointMap.animateCamera(center);
                    }
                }
            } else {
                Toast.makeText(mContext, "Address not found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * No items are handled here, so each selection goes to the superclass and its result is
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isActionPresent = true;
        switch (item.getItemId()) {

            default:
                isActionPresent = super.onOptionsItemSelected(item);
                break;

        }

        return isActionPresent;
    }
}
