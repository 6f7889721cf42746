/*
 * Signs in as a supervisor or a field user and checks three map screens: the team map, the day's
 * route with its draggable card strip, and the zone editor. The GoogleMap class used here keeps
 * its markers, circles and polylines in private fields, which held reads by reflection. Taps and
 * drags are sent as MotionEvents at the screen points the map's projection gives for places.
 * mapFragment searches the fragment managers depth-first, and map gets the map through getMapAsync
 * and one idle. The zone tests each start and stop their own StubServer because they change its
 * zones, and they compare its JSON state after saving.
 */
package com.evveza.corelib.fragements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.StubServer;
import com.evveza.corelib.WithStubServer;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.Dashboard.DashboardJobTest;
import com.evveza.corelib.handlers.MapHandler;
import com.evveza.corelib.pojoclasses.UserZoneData;
import com.evveza.corelib.webservices.Applications;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The team map with the last locations (supervisor), the route map of the day's cases
 * (field user) and the zones (supervisor). The map is the stand-in's: taps, long presses and
 * drags at the screen points of places.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class MapsJobTest extends WithStubServer {
    /** The device's GPS has a fix at this place. */
    public static void deviceAt(double lat, double lng) {
        // Enables the GPS provider on the shadow LocationManager and feeds it a fix stamped with
        // the current time. The test calls this before signing in, and the team map's circle is
        // then centred on this place.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
    }

    static SupportMapFragment mapFragment(FragmentManager fm) {
        // Depth-first over added fragments, searching a fragment's children before its later
        // siblings. Null entries are skipped, and null is returned when no map fragment has been
        // added.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof SupportMapFragment && f.isAdded())
                return (SupportMapFragment) f;
            if (f != null && f.isAdded()) {
                SupportMapFragment inner = mapFragment(f.getChildFragmentManager());
                if (inner != null)
                    return inner;
            }
        }
        return null;
    }

    static GoogleMap map(FragmentActivity home) {
        // A one-slot array lets the anonymous callback hand the map out. The callback is expected
        // to run during idle, and if it has not, null is returned.
        final GoogleMap[] map = new GoogleMap[1];
        mapFragment(home.getSupportFragmentManager()).getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        AppDriver.idle();
        return map[0];
    }

    /** What the stand-in map holds (markers, circles, polygons, polylines). */
    @SuppressWarnings("unchecked")
    static <T> T held(GoogleMap map, String name) throws Exception {
        // getDeclaredField needs the exact private field name, such as mMarkers or mCircles. The
        // unchecked cast leaves the type to the caller, so a wrong type only fails where the
        // caller uses the value.
        Field f = GoogleMap.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(map);
    }

    static List<Marker> markers(GoogleMap map) throws Exception {
        return held(map, "mMarkers");
    }

    static RecyclerView openCases(final FragmentActivity home) {
        // Opens My Cases from the dashboard menu and waits until the list has at least one
        // laid-out row, so callers can take child 0 straight away.
        DashboardJobTest.tapMenu(home, "My Cases");
        AppDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_view);
                return list != null && list.getChildCount() > 0;
            }
        });
        return (RecyclerView) home.findViewById(R.id.recycler_view);
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and metaState is 0.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A tap at a place on the map, or on the middle of a marker standing there. */
    static void tap(GoogleMap map, View mapView, LatLng place, boolean onMarker) {
        Point p = map.getProjection().toScreenLocation(place);
        // With onMarker set, the point is moved up by 18 dp, which is 36 px at density 2, to land
        // on the middle of a marker drawn above its place rather than on the place itself.
        float y = onMarker ? p.y - 18 * mapView.getResources().getDisplayMetrics().density : p.y;
        touch(mapView, MotionEvent.ACTION_DOWN, p.x, y);
        touch(mapView, MotionEvent.ACTION_UP, p.x, y);
        AppDriver.idle();
    }

    /** A long press on the marker standing at a place, dragged to another place (or lifted there). */
    static void longPressMarker(GoogleMap map, View mapView, LatLng from, LatLng to) {
        // The press starts 18 dp above the from point, on the marker's body, and lasts one second
        // of main-looper time so that it counts as a long press. One move and the lift follow at
        // the to point, with no offset. Passing the same place as from and to gives a long press
        // without a drag.
        float lift = 18 * mapView.getResources().getDisplayMetrics().density;
        Point a = map.getProjection().toScreenLocation(from);
        Point b = map.getProjection().toScreenLocation(to);
        touch(mapView, MotionEvent.ACTION_DOWN, a.x, a.y - lift);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(mapView, MotionEvent.ACTION_MOVE, b.x, b.y);
        touch(mapView, MotionEvent.ACTION_UP, b.x, b.y);
        AppDriver.idle();
    }

    @Test
    public void teamMapShowsLastLocationsAndRadius() throws Exception {
        AppDriver.grantPermissions();
        deviceAt(18.5300, 73.8470);
        final FragmentActivity home = (FragmentActivity) new AppDriver(server).signIn("SUPER1", "Super@2026");
        // The map icon on the first case row opens the collector map.
        openCases(home).getChildAt(0).findViewById(R.id.tv_mapicon).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.shownFragment(home) instanceof CollectorMapFragment);
        final GoogleMap map = map(home);
        // The server's locations arrive after the map is shown, so the test waits for a marker
        // before counting them.
        AppDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return markers(map).size() > 0;
            }
        });
        // the team: FIELD1 at the last location the server knows; the circle of datapointradius
        // around the device
        Marker field1 = markers(map).get(0);
        assertEquals(1, markers(map).size());
        assertEquals("FIELD1", field1.getTitle());
        assertEquals(new LatLng(18.5308, 73.8475), field1.getPosition());
        Map<Circle, CircleOptions> circles = held(map, "mCircles");
        CircleOptions circle = circles.values().iterator().next();
        assertEquals(new LatLng(18.5300, 73.8470), circle.getCenter());
        // The radius is compared with a delta of 0, so it must be exactly 5000.
        assertEquals(5000, circle.getRadius(), 0);
        AppDriver.screenshot(home, "maps-team");

        // a long press on the marker offers Call / SMS / Email; Call dials FIELD1's phone
        View mapView = mapFragment(home.getSupportFragmentManager()).getView();
        // from and to are the same place here, so this is a long press with no drag.
        longPressMarker(map, mapView, field1.getPosition(), field1.getPosition());
        Dialog actions = AppDriver.latestDialog();
        ListView list = (ListView) actions.findViewById(R.id.lv_menu_actions);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(DashboardJobTest.texts(list).toString().matches(".*Call.*SMS.*Email.*"));
        AppDriver.screenshot(home, "maps-team-actions");
        // Item 0 is Call, which must start ACTION_CALL with a tel uri holding the user's phone
        // number.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9800000101", call.getDataString());
        // The dialog is dismissed and back is pressed so the map screen does not stay open.
        actions.dismiss();
        home.onBackPressed();
        AppDriver.idle();
    }

    /**
     * A long press near the left edge of a card of the strip, a drag that brings its left edge to
     * the strip's start, and the finger lifted.
     */
    static void dragToFront(RecyclerView strip, View card) {
        // The touch starts 20 px inside the card's left edge at half its height, and dx brings
        // that edge to x = 2. For a card whose left is 300, the touch starts at 320 and dx is
        // -298. The move is made in ten steps of -29.8 with an idle after each, and the finger
        // lifts at 22. The second one-second idle lets work delayed after the drop run.
        float x = card.getLeft() + 20;
        float y = card.getTop() + card.getHeight() / 2f;
        float dx = 2 - card.getLeft();
        touch(strip, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 1; i <= 10; i++) {
            touch(strip, MotionEvent.ACTION_MOVE, x + dx * i / 10, y);
            AppDriver.idle();
        }
        touch(strip, MotionEvent.ACTION_UP, x + dx, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static List<LatLng> route(GoogleMap map) throws Exception {
        // Exactly one polyline must be drawn; its points are copied into a new list so the caller
        // can compare them in drawing order.
        Map<?, PolylineOptions> lines = held(map, "mPolylines");
        assertEquals(1, lines.size());
        return new ArrayList<LatLng>(lines.values().iterator().next().getPoints());
    }

    @Test
    public void routeMapOfTheDayReorders() throws Exception {
        AppDriver.grantPermissions();
        final FragmentActivity home = (FragmentActivity) new AppDriver(server).signIn("FIELD1", "Field@2026");
        openCases(home).getChildAt(0).findViewById(R.id.tv_navicon).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.shownFragment(home) instanceof MapMenuFragment);
        final GoogleMap map = map(home);
        AppDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The route line is drawn after the map is ready, so the test waits for a polyline
                // before reading it.
                return ((Map<?, ?>) held(map, "mPolylines")).size() > 0;
            }
        });
        // the day's four visits, numbered in the order of their times, joined in that order
        RecyclerView strip = (RecyclerView) home.findViewById(R.id.rv_map_cards);
        // Four cards, four markers, and one line joining the four places in the order of their
        // visit times.
        assertEquals(4, strip.getAdapter().getItemCount());
        assertEquals(4, markers(map).size());
        LatLng ln1001 = new LatLng(18.5362, 73.8930), ln1002 = new LatLng(18.5590, 73.7868);
        LatLng ln1003 = new LatLng(19.0760, 72.8777), ln1004 = new LatLng(18.5089, 73.9260);
        assertEquals(java.util.Arrays.asList(ln1001, ln1002, ln1003, ln1004), route(map));
        assertEquals("RAVI KUMAR", DashboardJobTest.texts(strip.getChildAt(0)).get(0));
        AppDriver.screenshot(home, "maps-route");

        // MEERA JOSHI's card dragged to the front: she is visited first, at the first time
        dragToFront(strip, strip.getChildAt(1));
        assertEquals("MEERA JOSHI", DashboardJobTest.texts(strip.getChildAt(0)).get(0));
        assertEquals(java.util.Arrays.asList(ln1002, ln1001, ln1003, ln1004), route(map));
        List<String> order = new ArrayList<String>();
        // getMapPoints(null) gives each visit with its stored sequence. The id=sequence strings
        // are sorted as text, so the check does not depend on the order the handler returns them
        // in.
        for (Applications visit : MapHandler.getInstance().getMapPoints(null))
            order.add(visit.applicationid + "=" + visit.sequence);
        java.util.Collections.sort(order);
        assertEquals("[LN1001=2, LN1002=1, LN1003=3, LN1004=4]", order.toString());
        AppDriver.screenshot(home, "maps-route-reordered");
    }

    static ZoneFragment openZones(final FragmentActivity home) {
        // Opens Zones from the dashboard menu and waits until ZoneFragment is the shown fragment.
        DashboardJobTest.tapMenu(home, "Zones");
        AppDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.shownFragment(home) instanceof ZoneFragment;
            }
        });
        return (ZoneFragment) AppDriver.shownFragment(home);
    }

    static void addZone(FragmentActivity home, String name) {
        // The name goes into the first EditText found in the dialog's view tree, and the positive
        // button confirms it; the test then expects the new zone to be the spinner's selection.
        home.findViewById(R.id.btn_add_zone).performClick();
        AppDriver.idle();
        ((EditText) find(AppDriver.latestDialog().getWindow().getDecorView(), EditText.class)).setText(name);
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    static View find(View v, Class<?> type) {
        // Depth-first, the root itself included, and the first match wins; null is returned when
        // there is none.
        if (type.isInstance(v))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The place at a point of the map's view, as fractions of its size. */
    static LatLng at(GoogleMap map, View mapView, double fx, double fy) {
        // Fractions of the map view's size, truncated to whole pixels. On a 1000 by 800 view,
        // (0.3, 0.3) is the point (300, 240), which the projection turns back into a place.
        return map.getProjection().fromScreenLocation(new Point((int) (mapView.getWidth() * fx), (int) (mapView.getHeight() * fy)));
    }

    /** The zones a server keeps: name, then its points. */
    static String serverZones(StubServer server) throws Exception {
        // Each zone becomes its name followed directly by the JSON text of its zonepoints array,
        // with one space between zones; the final trim drops the trailing space.
        JSONArray set = new JSONObject(server.state()).getJSONArray("zoneSet");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < set.length(); i++)
            text.append(set.getJSONObject(i).getString("zonename")).append(set.getJSONObject(i).getJSONArray("zonepoints")).append(' ');
        return text.toString().trim();
    }

    /**
     * Builds the same text as a JSON array of "lat,lng" strings. A comma goes before every item
     * except the first, which is detected by the builder holding more than the opening bracket.
     * Two places give ["18.5,73.8","18.6,73.9"].
     */
    static String points(LatLng... places) {
        StringBuilder text = new StringBuilder("[");
        for (LatLng p : places)
            text.append(text.length() > 1 ? "," : "").append('"').append(p.latitude).append(',').append(p.longitude).append('"');
        return text.append(']').toString();
    }

    /** The zone tests change the server's zones: each has a server of its own. */
    @Test
    public void zonesDrawnEditedAndSaved() throws Exception {
        // The parameter hides the shared server field, so every step inside uses this fresh
        // server; finally stops it even when an assertion fails.
        StubServer server = StubServer.start();
        try {
            zonesDrawnEditedAndSaved(server);
        } finally {
            server.stop();
        }
    }

    void zonesDrawnEditedAndSaved(StubServer server) throws Exception {
        AppDriver.grantPermissions();
        FragmentActivity home = (FragmentActivity) new AppDriver(server).signIn("SUPER1", "Super@2026");
        openZones(home);
        GoogleMap map = map(home);
        View mapView = mapFragment(home.getSupportFragmentManager()).getView();
        Spinner zones = (Spinner) home.findViewById(R.id.spinner_zone);
        // The server's existing data gives two zones and eight markers before any editing.
        assertEquals(2, zones.getAdapter().getCount());
        assertEquals(8, markers(map).size());

        // a new zone of three points; the third is moved, the first removed and another placed
        addZone(home, "Kothrud");
        assertEquals("Kothrud", zones.getSelectedItem());
        LatLng a = at(map, mapView, 0.3, 0.3), b = at(map, mapView, 0.7, 0.3), c = at(map, mapView, 0.5, 0.7);
        tap(map, mapView, a, false);
        tap(map, mapView, b, false);
        tap(map, mapView, c, false);
        assertEquals(11, markers(map).size());
        LatLng moved = at(map, mapView, 0.5, 0.8);
        // Point c is dragged to a lower place. moved is then read back from marker 10, the last
        // one, because the drop's place can differ from the place asked for.
        longPressMarker(map, mapView, c, moved);
        moved = markers(map).get(10).getPosition();
        // Tapping on marker a opens its window, and a touch 40 dp above a's point lands on the
        // window, which removes the point: 11 markers become 10.
        tap(map, mapView, a, true);
        AppDriver.screenshot(home, "zones-point-window");
        Point window = map.getProjection().toScreenLocation(a);
        touch(mapView, MotionEvent.ACTION_DOWN, window.x, window.y - 40 * mapView.getResources().getDisplayMetrics().density);
        touch(mapView, MotionEvent.ACTION_UP, window.x, window.y - 40 * mapView.getResources().getDisplayMetrics().density);
        AppDriver.idle();
        assertEquals(10, markers(map).size());
        LatLng d = at(map, mapView, 0.2, 0.6);
        // A new point d brings the markers back to 11.
        tap(map, mapView, d, false);

        // locked, the zone takes no point
        home.findViewById(R.id.tv_lock_icon).performClick();
        tap(map, mapView, at(map, mapView, 0.8, 0.6), false);
        assertEquals(11, markers(map).size());
        home.findViewById(R.id.tv_lock_icon).performClick();
        AppDriver.screenshot(home, "zones-drawn");

        // the supervisor's case LN1005 attached to Kothrud and to Pune West; Pune West deleted
        for (int zone : new int[]{2, 1}) {
            // Index 2 and then index 1 select Kothrud and then Pune West. Each time, the attach
            // dialog's first user is ticked and confirmed.
            zones.setSelection(zone);
            AppDriver.idle();
            home.findViewById(R.id.btn_attach_zone).performClick();
            AppDriver.idle();
            ListView users = ((android.support.v7.app.AlertDialog) AppDriver.latestDialog()).getListView();
            users.performItemClick(users.getChildAt(0), 0, 0);
            AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        }
        // Removing the selected zone, Pune West, leaves Pune East and Kothrud, and the user
        // attached to both zones keeps only Kothrud.
        home.findViewById(R.id.btn_remove_zone).performClick();
        AppDriver.idle();
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Pune East, Kothrud]", java.util.Arrays.asList(zones.getAdapter().getItem(0), zones.getAdapter().getItem(1)).toString());
        assertEquals(2, zones.getAdapter().getCount());
        List<String> attached = new ArrayList<String>();
        for (UserZoneData user : MapHandler.getInstance().getSubOrdinateList())
            attached.add(user.getUsername() + "=" + user.getZoneId());
        assertEquals("[LN1005=Kothrud]", attached.toString());

        // The save runs until a toast appears, which must be the success message.
        home.findViewById(R.id.btn_save_zone).performClick();
        AppDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(home.getString(R.string.zone_save_success_message), ShadowToast.getTextOfLatestToast());
        // Pune East's points are unchanged. Kothrud's points are b, the dragged point and d, in
        // that order, so a is gone and the dragged point kept its position. replace turns the
        // JSON-escaped \/ back into / before comparing.
        assertEquals("Pune East[\"18.56,73.88\",\"18.56,73.95\",\"18.5,73.95\",\"18.5,73.88\"] Kothrud" + points(b, moved, d),
                serverZones(server).replace("\\/", "/"));
        // The server's state must also record LN1005 as attached to Kothrud.
        assertTrue(server.state().contains("\"LN1005\":{\"username\":\"LN1005\",\"zoneid\":\"Kothrud\""));
    }

    /** Taps an entry of the left drawer. */
    public static void openDrawerItem(FragmentActivity home, int name) {
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        // Each row is built through the adapter's getView and matched when its texts contain the
        // string. The click passes the position as both position and id.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            if (DashboardJobTest.texts(row).contains(home.getString(name))) {
                drawer.performItemClick(row, i, i);
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + home.getString(name));
    }

    @Test
    public void aSavedZoneIsReadBackInItsOrderAndAZoneWithoutPointsIsNotSent() throws Exception {
        StubServer server = StubServer.start();
        // finally stops this test's own server even when an assertion fails.
        try {
            aSavedZoneIsReadBack(server);
        } finally {
            server.stop();
        }
    }

    void aSavedZoneIsReadBack(StubServer server) throws Exception {
        AppDriver.grantPermissions();
        final FragmentActivity home = (FragmentActivity) new AppDriver(server).signIn("SUPER1", "Super@2026");
        openZones(home);
        GoogleMap map = map(home);
        View mapView = mapFragment(home.getSupportFragmentManager()).getView();
        addZone(home, "Baner");
        home.findViewById(R.id.btn_save_zone).performClick();
        AppDriver.idle();
        // Saving a zone with no points must show zonepoints_is_empty and send nothing, so the
        // server state has no zoneSet at all.
        assertEquals(home.getString(R.string.zonepoints_is_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(!server.state().contains("zoneSet"));

        // Three points are placed and saved, and the test waits for the success toast.
        LatLng a = at(map, mapView, 0.3, 0.3), b = at(map, mapView, 0.7, 0.3), c = at(map, mapView, 0.5, 0.7);
        tap(map, mapView, a, false);
        tap(map, mapView, b, false);
        tap(map, mapView, c, false);
        home.findViewById(R.id.btn_save_zone).performClick();
        AppDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return home.getString(R.string.zone_save_success_message).equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // Settings: update the configuration, which downloads the zones again; back on the zones
        openDrawerItem(home, R.string.drawer_settings);
        home.findViewById(R.id.btn_clear_and_update_config).performClick();
        AppDriver.idle();
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        AppDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return home.getString(R.string.successfully_data_updated).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        home.onBackPressed();
        AppDriver.idle();
        assertTrue(AppDriver.shownFragment(home) instanceof ZoneFragment);
        Spinner zones = (Spinner) home.findViewById(R.id.spinner_zone);
        assertEquals(3, zones.getAdapter().getCount());
        assertEquals("Baner", zones.getAdapter().getItem(2));
        // each zone's points in the order they were placed (Pune East as the seed has them)
        map = map(home);
        List<LatLng> placed = new ArrayList<LatLng>();
        for (Marker marker : markers(map))
            placed.add(marker.getPosition());
        assertEquals(java.util.Arrays.asList(new LatLng(18.56, 73.88), new LatLng(18.56, 73.95), new LatLng(18.5, 73.95),
                new LatLng(18.5, 73.88)), placed.subList(0, 4));
        assertEquals(java.util.Arrays.asList(a, b, c), placed.subList(8, 11));
        AppDriver.screenshot(home, "zones-read-back");
    }
}
