/*
 * Hosts a Google Map on which the user draws named, coloured zones, kept in a spinner, as polygons
 * through tappable and draggable markers. Each map edit, lock toggle, add and delete goes straight
 * to the MapHandler singleton, and the save button posts the whole zone request to the server
 * through PerformPostAsyncTask. onCreateView loads the zones and wires the buttons, then asks for
 * the map; onMapReady rebuilds markers, polygons and spinner entries and installs the map
 * listeners. Spinner positions and indices in the static _zones list are kept equal, and
 * _selectedZone is the index most handlers act on.
 */
package com.evveza.corelib.fragements;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.async.PerformPostAsyncTask;
import com.evveza.corelib.handlers.MapHandler;
import com.evveza.corelib.interfaces.ServiceCallListener;
import com.evveza.corelib.model.Zone;
import com.evveza.corelib.pojoclasses.UserZoneData;
import com.evveza.corelib.utilityclasses.WebServiceMethods;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.webservices.JsonResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Receives the map from getMapAsync and the server's save result through onAsyncCompleteResponse.
 */
public class ZoneFragment extends Fragment implements OnMapReadyCallback, ServiceCallListener {
    
    /**
     * Static, so the zone list and the selected index are shared by every instance and outlive any
     * one fragment; onCreateView replaces the list with MapHandler's zones each time the view is
     * built.
     */
    private static ArrayList<Zone> _zones = new ArrayList<Zone>();
    /**
     * Index into _zones and the spinner, or -1 before any zone is picked; the range checks in the
     * handlers guard against that value.
     */
    private static int _selectedZone = -1;
    private Typeface _fontAwesomeFont;
    protected Context _context;
    ArrayAdapter<String> _dropdownSpinnerAdapter;
    List<String> _zoneList = new ArrayList<>();
    private Spinner _zoneSpinner;
    private GoogleMap _googleMap;
    /**
     * Marker index recorded by onMarkerDragStart and read by onMarkerDragEnd to find which stored
     * point to replace.
     */
    private int _positionBeforeDrag;
    private TextView _tv_lock_icon;
    private boolean _stateChanging = false;
    /**
     * Replaced in onCreateView by the R.array.color resource, so its initial size of 15 only
     * matters if the array is read earlier.
     */
    private String[] _colors = new String[15];
    /**
     * Next index into _colors; AddZone and AddPreviousZones advance it and wrap it to 0 at 6, so
     * only the first six colours are used in turn.
     */
    private int _colorPosition = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on onAttach having already set _context, which the fragment lifecycle does before
        // onCreate.
        _fontAwesomeFont = Typeface.createFromAsset(_context.getAssets(), "fonticon.ttf");
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _context = context;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clearing here makes a rebuilt view start with an empty spinner; onMapReady refills it
        // once the map is ready.
        _zoneList.clear();
        _colors = _context.getResources().getStringArray(R.array.color);

        View view = inflater.inflate(R.layout.activity_maps, container, false);
        // The map is a child fragment declared in the layout, so it is looked up through the child
        // fragment manager, not the activity's.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        TextView tvAddZone = (TextView) view.findViewById(R.id.btn_add_zone);
        tvAddZone.setTypeface(_fontAwesomeFont);

        TextView tvRemoveZone = (TextView) view.findViewById(R.id.btn_remove_zone);
        tvRemoveZone.setTypeface(_fontAwesomeFont);

        TextView tvSaveZone = (TextView) view.findViewById(R.id.btn_save_zone);
        tvSaveZone.setTypeface(_fontAwesomeFont);

        TextView tvAttachZone = (TextView) view.findViewById(R.id.btn_attach_zone);
        tvAttachZone.setTypeface(_fontAwesomeFont);
        tvAttachZone.setVisibility(View.VISIBLE);

        tvAttachZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processUserZoneAttachment();
            }
        });

        // The spinner stays empty until onMapReady adds one entry per stored zone, in list order.
        _zones = MapHandler.getInstance().getAllZones();
        _tv_lock_icon = (TextView) view.findViewById(R.id.tv_lock_icon);
        _tv_lock_icon.setTypeface(_fontAwesomeFont);

        _zoneSpinner = (Spinner) view.findViewById(R.id.spinner_zone);
        setSpinnerAdapter();

        _zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside the zone list are ignored so a stale spinner callback cannot
                // index past the end.
                if (position < 0 || position >= _zones.size()) {
                    return;
                }

                _stateChanging = true;
                _selectedZone = position;

                _tv_lock_icon.setTextColor(Color.parseColor(_zones.get(_selectedZone).getColor()));

                // Only the markers of the selected zone, and only while it is unlocked, can be
                // dragged; every other zone's markers are frozen. The same loop is repeated by the
                // lock toggle and setMarker.
                for (int i = 0; i < _zones.size(); i++) {
                    if (!_zones.get(_selectedZone).getIsLocked()) {
                        _tv_lock_icon.setText(getResources().getString(R.string.fa_lock_open));
                    } else {
                        _tv_lock_icon.setText(getResources().getString(R.string.fa_lock));
                    }

                    if (_zones.get(i).getIsLocked() == false && i == _selectedZone) {
                        for (int j = 0; j < _zones.get(i).getMarkers().size(); j++) {
                            _zones.get(i).getMarkers().get(j).setDraggable(true);
                        }
                    } else {
                        for (int j = 0; j < _zones.get(i).getMarkers().size(); j++) {
                            _zones.get(i).getMarkers().get(j).setDraggable(false);
                        }
                    }
                }

                _stateChanging = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mapFragment.getMapAsync(this);

        tvAddZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showzoneNameAlert();
            }
        });

        tvRemoveZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bounded by the spinner's count because RemoveZone removes the spinner entry at
                // _selectedZone.
                if (_selectedZone < 0 || _selectedZone >= _dropdownSpinnerAdapter.getCount()) {
                    return;
                }

                if (_zones.get(_selectedZone).getIsLocked()) {
                    Toast.makeText(_context, _context.getString(R.string.zone_is_locked), Toast.LENGTH_LONG).show();
                    return;
                }

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                    builder.setMessage(_context.getString(R.string.delete_message) + " " + _zones.get(_selectedZone).getName() + "?");
                    builder.setCancelable(false);
                    builder.setPositiveButton(_context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Deletes the stored zone; its users are detached while it is still
                            // the selected one, then RemoveZone tears down the map and spinner
                            // state.
                            MapHandler.getInstance().removeZone(_zones.get(_selectedZone).getId());

                            // Collects the users whose comma-separated zone id string names this
                            // zone, matching whole names exactly; for example "North,South" splits
                            // into North and South and matches a zone named South but not Sout.
                            ArrayList<UserZoneData> lstUserZoneData = MapHandler.getInstance().getSubOrdinateList();
                            HashSet<String> usernameList = new HashSet<>();

                            if (lstUserZoneData != null && lstUserZoneData.size() > 0) {
                                for (int i = 0; i < lstUserZoneData.size(); i++) {
                                    UserZoneData userZoneData = lstUserZoneData.get(i);
                                    if (userZoneData.getZoneId() != null &&
                                            userZoneData.getZoneId().length() > 0 &&
                                            Arrays.asList(userZoneData.getZoneId().split(",")).contains(_zones.get(_selectedZone).getName())) {
                                        usernameList.add(userZoneData.getUsername());
                                    }
                                }
                            }

                            // Must run before RemoveZone, since detachUsers reads the zone name at
                            // _selectedZone and RemoveZone drops that zone and moves the
                            // selection.
                            detachUsers(usernameList);
                            RemoveZone(_dropdownSpinnerAdapter.getItem(_selectedZone));
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton(_context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        _tv_lock_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the selected zone's lock in memory and in MapHandler, where "y" stands
                // for locked and "n" for unlocked, the same flag AddZone passes for a new zone.
                if (_zones.get(_selectedZone).getIsLocked()) {
                    _tv_lock_icon.setText(getResources().getString(R.string.fa_lock_open));
                    _zones.get(_selectedZone).setIsLocked(false);
                    MapHandler.getInstance().updateIsLocked(_zones.get(_selectedZone).getId(), "n");
                } else {
                    _tv_lock_icon.setText(getResources().getString(R.string.fa_lock));
                    _zones.get(_selectedZone).setIsLocked(true);
                    MapHandler.getInstance().updateIsLocked(_zones.get(_selectedZone).getId(), "y");
                }

                // Reapplies the draggable rule at once so a freshly locked zone's markers stop
                // moving and an unlocked one's can be dragged.
                for (int i = 0; i < _zones.size(); i++) {
                    if (_zones.get(i).getIsLocked() == false && i == _selectedZone) {
                        for (int j = 0; j < _zones.get(i).getMarkers().size(); j++) {
                            _zones.get(i).getMarkers().get(j).setDraggable(true);
                        }
                    } else {
                        for (int j = 0; j < _zones.get(i).getMarkers().size(); j++) {
                            _zones.get(i).getMarkers().get(j).setDraggable(false);
                        }
                    }
                }
            }
        });

        tvSaveZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processSaveZoneRequest();
            }
        });

        // The map listeners are set later, in onMapReady.
        return view;
    }
    
    @Override
    public void onMapReady(GoogleMap googleMap) {
        _googleMap = googleMap;

        // Zones without a stored id get no spinner entry, so they are dropped from the list to
        // keep spinner positions equal to zone indices.
        for (Iterator<Zone> it = _zones.iterator(); it.hasNext(); ) {
            if (it.next().getId().isEmpty()) {
                it.remove();
            }
        }

        // With no stored zones a "Default Zone" is created so the user always has a zone to draw
        // into.
        if (_zones.size() <= 0) {
            AddZone("Default Zone");
        } else {
            // AddPreviousZones moves _selectedZone to each index in turn so that its markers and
            // polygon go to the right zone; the last zone ends up selected.
            for (int p = 0; p < _zones.size(); p++) {
                AddPreviousZones(_zones.get(p), p);
            }
        }

        _googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap adds a point only to the selected, unlocked zone: it places a marker,
                // appends the point to the stored coordinate list, redraws the polygon and saves
                // the point, with null as the old point.
                if (_selectedZone >= _zones.size()) {
                    return;
                }

                if (_zones.get(_selectedZone).getIsLocked()) {
                    return;
                }
                
                setMarker(latLng, _googleMap);
                _zones.get(_selectedZone).addMarkerLatLngInArray(latLng);
                createPolygon();

                // Now save the zone pt
                MapHandler.getInstance().saveLatLng(_zones.get(_selectedZone).getId(), null, latLng);
            }
        });

        if (_googleMap != null) {
            _googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoContents(Marker marker) {
                    // A custom info window is shown only for markers of the selected, unlocked
                    // zone; for any other marker null is returned.
                    if (_zones.get(_selectedZone).getIsLocked()) {
                        return null;
                    }

                    for (Marker m : _zones.get(_selectedZone).getMarkers()) {
                        if (m.equals(marker)) {
                            return getActivity().getLayoutInflater().inflate(R.layout.infowindow, null);
                        }
                    }
                    
                    return null;
                }

                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }
            });

            _googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    for (int i = 0; i < _zones.get(_selectedZone).getMarkers().size(); i++) {
                        // Markers are matched by position, not identity; the first marker at that
                        // spot is removed.
                        if (_zones.get(_selectedZone).getMarkers().get(i).getPosition().equals(marker.getPosition())) {
                            if (_zones.get(_selectedZone).getIsLocked()) {
                                return;
                            }

                            // The Markers and MarkersLatLng lists are parallel, one entry per
                            // point, so the same index is removed from both after the stored point
                            // is deleted.
                            MapHandler.getInstance().removeZoneLatLng(_zones.get(_selectedZone).getId(), _zones.get(_selectedZone).getMarkers().get(i).getPosition());

                            _zones.get(_selectedZone).getMarkers().remove(i);
                            _zones.get(_selectedZone).getMarkersLatLng().remove(i);
                            marker.remove();

                            createPolygon();
                            break;
                        }
                    }
                }
            });

            _googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDragStart(Marker marker) {
                    if (_zones.get(_selectedZone).getIsLocked()) {
                        return;
                    }

                    // Records the index of the dragged marker in the selected zone, compared by
                    // marker identity.
                    for (int i = 0; i < _zones.get(_selectedZone).getMarkers().size(); i++) {
                        if (_zones.get(_selectedZone).getMarkers().get(i).equals(marker)) {
                            _positionBeforeDrag = i;
                            break;
                        }
                    }
                }

                @Override
                public void onMarkerDrag(Marker marker) {
                }

                @Override
                public void onMarkerDragEnd(Marker marker) {
                    if (_zones.get(_selectedZone).getIsLocked()) {
                        return;
                    }

                    // The marker object has already moved, so only the parallel coordinate list
                    // needs updating; the old coordinate is passed to saveLatLng first so the
                    // stored point can be found and replaced.
                    for (int i = 0; i < _zones.get(_selectedZone).getMarkers().size(); i++) {
                        if (i == _positionBeforeDrag) {
                            MapHandler.getInstance().saveLatLng(_zones.get(_selectedZone).getId(), _zones.get(_selectedZone).getMarkersLatLng().get(i), marker.getPosition());
                            _zones.get(_selectedZone).getMarkersLatLng().set(i, marker.getPosition());
                            break;
                        }
                    }

                    createPolygon();
                }
            });
        }
    }
    
	/**
	 * Redraws the selected zone's outline from the current positions of its markers, stroked in
	 * the zone's colour; at least two markers are needed, and with fewer any existing polygon is
	 * just removed.
	 */
	public void createPolygon() {
        if (_selectedZone < 0 || _selectedZone >= _zones.size()) {
            return;
        }

        if (_zones.get(_selectedZone).getMarkers().size() >= 2) {
            // The previous polygon is removed before a new one is added so each zone shows only
            // one outline.
            if (_zones.get(_selectedZone).getPolygon() != null) {
                _zones.get(_selectedZone).getPolygon().remove();
            }

            List<LatLng> latLngList = new ArrayList<LatLng>();
            for (int i = 0; i < _zones.get(_selectedZone).getMarkers().size(); i++) {
                latLngList.add(_zones.get(_selectedZone).getMarkers().get(i).getPosition());
            }

            PolygonOptions polygonOptions = new PolygonOptions();
            polygonOptions.addAll(latLngList);
            polygonOptions.strokeColor(Color.parseColor(_zones.get(_selectedZone).getColor()));
            polygonOptions.strokeWidth(2);

            _zones.get(_selectedZone).setPolygon(_googleMap.addPolygon(polygonOptions));

            latLngList.clear();
        } else {
            if (_zones.get(_selectedZone).getPolygon() != null) {
                _zones.get(_selectedZone).getPolygon().remove();
            }
        }
    }

    /**
     * Asks for a zone name and adds the zone only when MapHandler reports the lower-cased name as
     * unique; otherwise a message is shown and nothing changes.
     */
    private void showzoneNameAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Enter zone name");
        final EditText _zoneNameEditText = new EditText(getActivity());
        _zoneNameEditText.setTextColor(Color.BLACK);

        builder.setView(_zoneNameEditText);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                boolean exists = MapHandler.getInstance().isZoneNameUnique(_zoneNameEditText.getText().toString().toLowerCase());

                if (exists) {
                    AddZone(_zoneNameEditText.getText().toString());
                } else {
                    Toast.makeText(_context, _context.getString(R.string.zonename_message), Toast.LENGTH_LONG).show();
                }
            }
        });
        
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Creates a zone with the next colour, stores it through MapHandler to obtain its id, appends
     * it to the list and the spinner, and selects it so list index and spinner position stay
     * equal.
     */
    private void AddZone(String zoneName) {
        _stateChanging = true;
        
        if (_colorPosition == 6) {
            _colorPosition = 0;
        }

        // "Default Zone" always takes the first colour, so a single remaining default zone looks
        // the same each time it is recreated.
        if (zoneName.equalsIgnoreCase("Default Zone")) {
            _colorPosition = 0;
        }

        Zone zone = new Zone();
        zone.setName(zoneName);
        zone.setColor(_colors[_colorPosition]);
        zone.setIsLocked(false);
        zone.setId(MapHandler.getInstance().addNewZone(zoneName, "n"));

        _zones.add(zone);
        _selectedZone = _zones.size() - 1; // To make newly added to be always selected.
        _dropdownSpinnerAdapter.add(zoneName);

        _tv_lock_icon.setTextColor(Color.parseColor(_zones.get(_selectedZone).getColor()));
        _colorPosition++;
        // Selecting the new position makes the spinner listener reapply the lock icon and
        // draggable state for the new zone.
        _zoneSpinner.setSelection(_selectedZone);
        _stateChanging = false;
    }

    /**
     * Rebuilds a stored zone on the map: it gets a colour and a spinner entry, and a marker for
     * each saved coordinate; position must equal the zone's index in _zones.
     */
    private void AddPreviousZones(Zone zone, int position) {
        if (zone.getId().isEmpty()) {
            return;
        }

        _stateChanging = true;

        if (_colorPosition == 6) {
            _colorPosition = 0;
        }

        _selectedZone = position;
        _zones.get(_selectedZone).setColor(_colors[_colorPosition]);
        _dropdownSpinnerAdapter.add(zone.getName());
        _tv_lock_icon.setTextColor(Color.parseColor(_zones.get(_selectedZone).getColor()));

        _colorPosition++;
        if (zone.getName().isEmpty()) {
            _zoneSpinner.setSelection(_zones.size() - 1);
        }

        // setMarker only adds the marker, because the coordinates are already in the zone's list;
        // the polygon is redrawn after each marker and the last pass covers all of them.
        if (zone.getMarkersLatLng().size() > 0) {
            for (int i = 0; i < zone.getMarkersLatLng().size(); i++) {
                setMarker(zone.getMarkersLatLng().get(i), _googleMap);
                createPolygon();
            }
        }

        _stateChanging = false;
    }

    /**
     * Takes the selected zone off the spinner, removes the markers and polygon of the zone with
     * the given name from the map, and drops it from the list.
     */
    private void RemoveZone(String name) {
        _dropdownSpinnerAdapter.remove(_dropdownSpinnerAdapter.getItem(_selectedZone));

        for (int i = 0; i < _zones.size(); i++) {
            if (_zones.get(i).getName().equals(name)) {
                if (_selectedZone < 0 || _selectedZone >= _zones.size()) {
                    return;
                }

                if (_zones.get(i).getPolygon() != null) {
                    _zones.get(i).getPolygon().remove();
                    
                    for (int j = 0; j < _zones.get(i).getMarkers().size(); j++) {
                        _zones.get(i).getMarkers().get(j).remove();
                    }
                } else if (_zones.get(i).getMarkers().size() > 0) {
                    for (int j = 0; j < _zones.get(i).getMarkers().size(); j++) {
                        _zones.get(i).getMarkers().get(j).remove();
                    }
                }

                _zones.remove(i);
            }
        }

        // Deleting the last zone creates a fresh "Default Zone"; otherwise the last remaining zone
        // becomes the selection.
        if (_zones.size() <= 0) {
            AddZone("Default Zone");
        } else {
            _selectedZone = _zones.size() - 1;
            _tv_lock_icon.setTextColor(Color.parseColor(_zones.get(_selectedZone).getColor()));
            _zoneSpinner.setSelection(_selectedZone);
        }
    }

    private void setSpinnerAdapter() {
        _zoneList.clear();

        // The adapter is backed by _zoneList, so adding or removing through the adapter changes
        // that list too.
        _dropdownSpinnerAdapter = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_item, _zoneList);
        _dropdownSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _zoneSpinner.setAdapter(_dropdownSpinnerAdapter);
    }

    /**
     * Adds a marker in the selected zone's hue and records it in the zone's marker list, then
     * reapplies the rule that only an unlocked selected zone's markers are draggable.
     */
    private void setMarker(LatLng latLng, GoogleMap googleMap) {
        Marker marker = googleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .draggable(true)
                .icon(getMarkerIcon(_zones.get(_selectedZone).getColor())));

        _zones.get(_selectedZone).addMarkerInArray(marker);

        for (int i = 0; i < _zones.size(); i++) {
            if (_zones.get(i).getIsLocked() == false && i == _selectedZone) {
                for (int j = 0; j < _zones.get(i).getMarkers().size(); j++) {
                    _zones.get(i).getMarkers().get(j).setDraggable(true);
                }
            } else {
                for (int j = 0; j < _zones.get(i).getMarkers().size(); j++) {
                    _zones.get(i).getMarkers().get(j).setDraggable(false);
                }
            }
        }
    }

    /**
     * Only the hue of the colour is kept, since default markers can be tinted by hue alone; for
     * example "#00FF00" converts to hue 120, a green marker.
     */
    public BitmapDescriptor getMarkerIcon(String color) {
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(color), hsv);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }

    // Process save zone request ...
    private void processSaveZoneRequest() {
        // Here verify that every zone has at least one marker.
        if (isAllZoneHasZonePoints()) {
            // The save endpoint path is appended to the active server URL, and the call name
            // passed along lets onAsyncCompleteResponse recognise the reply.
            String url = CommonUtils.getCurrentActiveServerURL(_context) +
                    AppConstants.getParamString(AppConstants.GlobalParamEnum.SAVE_ZONE_URL);

            PerformPostAsyncTask performPostAsyncTask = new PerformPostAsyncTask(
                    this,
                    _context,
                    true,
                    _context.getString(R.string.please_wait),
                    AppConstants.getParamString(AppConstants.GlobalParamEnum.ZONE_SAVE_CALL),
                    WebServiceMethods.getZoneRequest(_context));

            performPostAsyncTask.execute(url);
        } else {
            Toast.makeText(_context, _context.getString(R.string.zonepoints_is_empty), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns false as soon as any zone has no stored coordinates; with an empty zone list it
     * returns true.
     */
    private Boolean isAllZoneHasZonePoints() {
        Boolean result = true;

        for (Zone zone : _zones) {
            if (zone.getMarkersLatLng().size() == 0) {
                result = false;
                break;
            }
        }

        return result;
    }

    @Override
    public void onAsyncCompleteResponse(JsonResponse jsonResponse, String callName) {
        // Replies for other call names are ignored; a success result gives a fixed message, a
        // failure shows the server's own message, and a null response or any other result shows
        // nothing.
        if (callName.equals(AppConstants.getParamString(AppConstants.GlobalParamEnum.ZONE_SAVE_CALL))) {
            if (jsonResponse != null && jsonResponse.result != null) {
                if (jsonResponse.result.equals("success")) {
                    Toast.makeText(_context, _context.getString(R.string.zone_save_success_message), Toast.LENGTH_LONG).show();
                } else if (jsonResponse.result.equals("failure")) {
                    Toast.makeText(_context, jsonResponse.message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onAsyncCompleteResponse(JsonResponse response, String callName, String strData) {
    }

    private void processUserZoneAttachment() {
        // The attach dialog opens only when MapHandler has at least one subordinate user.
        ArrayList<UserZoneData> lstUserZoneData = MapHandler.getInstance().getSubOrdinateList();
        
        if (lstUserZoneData != null && lstUserZoneData.size() > 0) {
            showUserListChoice(lstUserZoneData);
        }
    }

    private void showUserListChoice(final ArrayList<UserZoneData> lstUserZoneData) {
        final String[] arrUsers = new String[lstUserZoneData.size()];
        final boolean[] arrCheckedUsers = new boolean[arrUsers.length];

        for (int i = 0; i < lstUserZoneData.size(); i++) {
            UserZoneData userZoneData = lstUserZoneData.get(i);
            arrUsers[i] = userZoneData.getUsername();

            // A user starts checked when the selected zone's name is one of the comma-separated
            // names in their zone id string.
            if (userZoneData.getZoneId() != null &&
                    userZoneData.getZoneId().length() > 0 &&
                    Arrays.asList(userZoneData.getZoneId().split(",")).contains(_zones.get(_selectedZone).getName())) {
                arrCheckedUsers[i] = true;
            }
        }

        // Only users whose check box is toggled land in a set, so on Ok untouched users keep their
        // state; each toggle moves a name from one set to the other, and the last state wins.
        final HashSet<String> lstAttachedUsers = new HashSet<>();
        final HashSet<String> lstDetachedUsers = new HashSet<>();

        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("Attach user");
        builder.setNegativeButton("Cancel", null);
        builder.setCancelable(false);
        builder.setMultiChoiceItems(arrUsers, arrCheckedUsers, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    lstAttachedUsers.add(arrUsers[which]);
                    lstDetachedUsers.remove(arrUsers[which]);
                } else {
                    lstDetachedUsers.add(arrUsers[which]);
                    lstAttachedUsers.remove(arrUsers[which]);
                }
            }
        });

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (lstAttachedUsers != null && lstAttachedUsers.size() > 0) {
                    attachUsers(lstAttachedUsers);
                }

                if (lstDetachedUsers != null && lstDetachedUsers.size() > 0) {
                    detachUsers(lstDetachedUsers);
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Users are linked to the zone by its name, not its id, matching the names checked against
     * each user's zone id string.
     */
    private void attachUsers(HashSet<String> names) {
        for (String name : names) {
            MapHandler.getInstance().attachZoneToUser(name, _zones.get(_selectedZone).getName());
        }
    }

    private void detachUsers(HashSet<String> names) {
        for (String name : names) {
            MapHandler.getInstance().detachZoneFromUser(name, _zones.get(_selectedZone).getName());
        }
    }
}
