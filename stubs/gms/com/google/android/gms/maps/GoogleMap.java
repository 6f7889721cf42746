/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (Google Play services), written from the
 * calls in the map fragments. It keeps the markers, circles, polygons and polylines it is given
 * and draws them plainly over a grid of latitude and longitude lines (no map tiles). Taps, long
 * presses and drags on its view reach the listeners the code sets.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** Only passed as null by the callers; the camera moves at once. */
    public interface CancelableCallback {
    }

    /**
     * The zoom range is fixed in this stub, while Google Maps takes its limits from the map type
     * and the area shown.
     */
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final Map<Circle, CircleOptions> mCircles = new LinkedHashMap<Circle, CircleOptions>();
    private final Map<Polygon, PolygonOptions> mPolygons =
            new LinkedHashMap<Polygon, PolygonOptions>();
    private final Map<Polyline, PolylineOptions> mPolylines =
            new LinkedHashMap<Polyline, PolylineOptions>();
    private final UiSettings mUiSettings = new UiSettings(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom = MIN_ZOOM;
    private boolean mTrafficEnabled;
    private boolean mMyLocationEnabled;

    private OnMapClickListener mMapClickListener;
    private OnMapLongClickListener mMapLongClickListener;
    private OnMarkerClickListener mMarkerClickListener;
    private OnInfoWindowClickListener mInfoWindowClickListener;
    private OnMarkerDragListener mMarkerDragListener;
    private InfoWindowAdapter mInfoWindowAdapter;

    private Marker mInfoMarker;
    private View mInfoView;
    private final Rect mInfoRect = new Rect();

    /** The view that shows this map; set by MapView. */
    View mView;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        redraw();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options.getCenter());
        mCircles.put(circle, options);
        redraw();
        return circle;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this);
        mPolygons.put(polygon, options);
        redraw();
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline();
        mPolylines.put(polyline, options);
        redraw();
        return polyline;
    }

    /** Removes every marker, circle, polygon and polyline. */
    public void clear() {
        mMarkers.clear();
        mCircles.clear();
        mPolygons.clear();
        mPolylines.clear();
        hideInfoWindow();
        redraw();
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        if (update.mTarget != null) {
            mTarget = update.mTarget;
        }
        if (!Float.isNaN(update.mZoom)) {
            mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.mZoom));
        }
        redraw();
    }

    /**
     * Only stored in this stub, so no traffic layer is ever drawn, unlike Google Maps.
     */
    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    /**
     * Only stored here: no location dot or button appears and no permission is checked, whereas
     * Google Maps shows them and throws SecurityException without the location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public Projection getProjection() {
        if (mView == null) {
            return new Projection(mTarget, mZoom, 0, 0, 1f);
        }
        return new Projection(mTarget, mZoom, mView.getWidth(), mView.getHeight(),
                mView.getResources().getDisplayMetrics().density);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        mMarkerDragListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    /** Called by Marker.showInfoWindow. */
    public void showInfoWindow(Marker marker) {
        mInfoMarker = marker;
        mInfoView = null;
        redraw();
    }

    /** Called by Marker, Circle and Polygon when they are removed. */
    public void removeOverlay(Object overlay) {
        mMarkers.remove(overlay);
        mCircles.remove(overlay);
        mPolygons.remove(overlay);
        if (overlay == mInfoMarker) {
            hideInfoWindow();
        }
        redraw();
    }

    private void hideInfoWindow() {
        mInfoMarker = null;
        mInfoView = null;
        mInfoRect.setEmpty();
    }

    void redraw() {
        if (mView != null) {
            mView.invalidate();
        }
    }

    private float density() {
        return mView == null ? 1f : mView.getResources().getDisplayMetrics().density;
    }

    // ---- drawing (called by MapView) ----

    void draw(Canvas canvas) {
        Projection projection = getProjection();
        int width = mView.getWidth();
        int height = mView.getHeight();
        float density = density();
        canvas.drawColor(0xffece8df);
        drawGrid(canvas, projection, width, height);

        // Overlays are drawn by kind (circles, polygons, polylines, then markers), each kind in
        // the order it was added, not by z-index as in Google Maps.
        mPaint.setStrokeWidth(1f);
        for (CircleOptions options : mCircles.values()) {
            Point center = projection.toScreenLocation(options.getCenter());
            float radius = projection.metresToPixels(options.getRadius(),
                    options.getCenter().latitude);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(options.getFillColor());
            canvas.drawCircle(center.x, center.y, radius, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(options.getStrokeColor());
            mPaint.setStrokeWidth(options.getStrokeWidth());
            canvas.drawCircle(center.x, center.y, radius, mPaint);
        }
        for (PolygonOptions options : mPolygons.values()) {
            Path path = path(projection, options.getPoints());
            path.close();
            // Polygons get only their outline here, while Google Maps also fills them with their
            // fill color.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(options.getStrokeColor());
            mPaint.setStrokeWidth(options.getStrokeWidth());
            canvas.drawPath(path, mPaint);
        }
        for (PolylineOptions options : mPolylines.values()) {
            Path path = path(projection, options.getPoints());
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(options.getColor());
            mPaint.setStrokeWidth(options.getWidth());
            canvas.drawPath(path, mPaint);
        }
        for (Marker marker : mMarkers) {
            drawMarker(canvas, projection, marker, density);
        }
        drawInfoWindow(canvas, projection);
        if (mUiSettings.mZoomControlsEnabled) {
            drawZoomControls(canvas, width, height, density);
        }
    }

    /** The points joined on the screen, in their order. */
    private static Path path(Projection projection, List<LatLng> points) {
        Path path = new Path();
        for (LatLng point : points) {
            Point p = projection.toScreenLocation(point);
            if (path.isEmpty()) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        return path;
    }

    private void drawGrid(Canvas canvas, Projection projection, int width, int height) {
        LatLng topLeft = projection.fromScreenLocation(new Point(0, 0));
        LatLng bottomRight = projection.fromScreenLocation(new Point(width, height));
        double span = Math.max(topLeft.latitude - bottomRight.latitude, 1e-6);
        double step = Math.pow(10, Math.floor(Math.log10(span)));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
        mPaint.setColor(0xffc8c2b4);
        for (double lat = Math.floor(bottomRight.latitude / step) * step;
                lat <= topLeft.latitude; lat += step) {
            float y = projection.toScreenLocation(new LatLng(lat, topLeft.longitude)).y;
            canvas.drawLine(0, y, width, y, mPaint);
        }
        double west = topLeft.longitude;
        double east = bottomRight.longitude < west ? bottomRight.longitude + 360
                : bottomRight.longitude;
        for (double lng = Math.floor(west / step) * step; lng <= east; lng += step) {
            float x = projection.toScreenLocation(new LatLng(topLeft.latitude, lng)).x;
            canvas.drawLine(x, 0, x, height, mPaint);
        }
    }

    /** The screen area of a marker: its icon, or a default pin, standing on its position. */
    private Rect markerBounds(Projection projection, Marker marker, float density) {
        Point p = projection.toScreenLocation(marker.getPosition());
        BitmapDescriptor icon = marker.getIcon();
        int w;
        int h;
        if (icon != null && icon.getBitmap() != null) {
            w = icon.getBitmap().getWidth();
            h = icon.getBitmap().getHeight();
        } else {
            w = Math.round(22 * density);
            h = Math.round(36 * density);
        }
        return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
    }

    private void drawMarker(Canvas canvas, Projection projection, Marker marker, float density) {
        Rect bounds = markerBounds(projection, marker, density);
        BitmapDescriptor icon = marker.getIcon();
        if (icon != null && icon.getBitmap() != null) {
            canvas.drawBitmap(icon.getBitmap(), bounds.left, bounds.top, null);
            return;
        }
        float hue = icon == null ? 0f : icon.getHue();
        float radius = bounds.width() / 2f;
        Path pin = new Path();
        pin.moveTo(bounds.centerX(), bounds.bottom);
        pin.lineTo(bounds.left + radius * 0.3f, bounds.top + radius * 1.6f);
        pin.lineTo(bounds.right - radius * 0.3f, bounds.top + radius * 1.6f);
        pin.close();
        pin.addCircle(bounds.centerX(), bounds.top + radius, radius, Path.Direction.CW);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.HSVToColor(new float[]{hue, 0.85f, 0.95f}));
        canvas.drawPath(pin, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(density);
        mPaint.setColor(0x66000000);
        canvas.drawPath(pin, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x99000000);
        canvas.drawCircle(bounds.centerX(), bounds.top + radius, radius / 3f, mPaint);
    }

    /**
     * The window is the adapter's getInfoWindow view, or its getInfoContents view in a white
     * frame, or the marker's title in a white frame; with none of these there is no window.
     */
    private View makeInfoView(Context context, Marker marker) {
        View window = null;
        View contents = null;
        if (mInfoWindowAdapter != null) {
            window = mInfoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                contents = mInfoWindowAdapter.getInfoContents(marker);
            }
        }
        // The default window here shows only the title, where Google Maps shows both the title and
        // the snippet.
        if (window == null && contents == null && marker.getTitle() != null) {
            TextView title = new TextView(context);
            title.setTextColor(Color.BLACK);
            title.setText(marker.getTitle());
            contents = title;
        }
        if (window == null && contents != null) {
            FrameLayout frame = new FrameLayout(context);
            int pad = Math.round(8 * density());
            frame.setPadding(pad, pad, pad, pad);
            frame.setBackgroundColor(Color.WHITE);
            frame.addView(contents);
            window = frame;
        }
        if (window != null) {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            window.measure(unspecified, unspecified);
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        }
        return window;
    }

    private void drawInfoWindow(Canvas canvas, Projection projection) {
        mInfoRect.setEmpty();
        if (mInfoMarker == null) {
            return;
        }
        if (mInfoView == null) {
            mInfoView = makeInfoView(mView.getContext(), mInfoMarker);
            if (mInfoView == null) {
                mInfoMarker = null;
                return;
            }
        }
        Rect markerRect = markerBounds(projection, mInfoMarker, density());
        int w = mInfoView.getWidth();
        int h = mInfoView.getHeight();
        mInfoRect.set(markerRect.centerX() - w / 2, markerRect.top - h,
                markerRect.centerX() - w / 2 + w, markerRect.top);
        canvas.save();
        canvas.translate(mInfoRect.left, mInfoRect.top);
        mInfoView.draw(canvas);
        canvas.restore();
    }

    private RectF zoomButton(boolean zoomIn, int width, int height, float density) {
        float size = 40 * density;
        float margin = 12 * density;
        float bottom = height - margin - (zoomIn ? size : 0);
        return new RectF(width - margin - size, bottom - size, width - margin, bottom);
    }

    private void drawZoomControls(Canvas canvas, int width, int height, float density) {
        mPaint.setTextSize(24 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < 2; i++) {
            RectF button = zoomButton(i == 0, width, height, density);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(button, mPaint);
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(i == 0 ? "+" : "-", button.centerX(),
                    button.centerY() + 8 * density, mPaint);
        }
    }

    // ---- touch (called by MapView) ----

    private Marker markerAt(Projection projection, float x, float y) {
        float density = density();
        for (int i = mMarkers.size() - 1; i >= 0; i--) {
            Marker marker = mMarkers.get(i);
            if (markerBounds(projection, marker, density).contains((int) x, (int) y)) {
                return marker;
            }
        }
        return null;
    }

    void onTap(float x, float y) {
        Projection projection = getProjection();
        float density = density();
        if (mUiSettings.mZoomControlsEnabled) {
            for (int i = 0; i < 2; i++) {
                if (zoomButton(i == 0, mView.getWidth(), mView.getHeight(), density)
                        .contains(x, y)) {
                    mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mZoom + (i == 0 ? 1 : -1)));
                    redraw();
                    return;
                }
            }
        }
        if (mInfoMarker != null && mInfoRect.contains((int) x, (int) y)) {
            if (mInfoWindowClickListener != null) {
                mInfoWindowClickListener.onInfoWindowClick(mInfoMarker);
            }
            return;
        }
        Marker marker = markerAt(projection, x, y);
        if (marker != null) {
            // When the listener is absent or returns false, this stub only opens the info window,
            // while Google Maps also moves the camera to center the marker.
            if (mMarkerClickListener == null || !mMarkerClickListener.onMarkerClick(marker)) {
                showInfoWindow(marker);
            }
            return;
        }
        hideInfoWindow();
        redraw();
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(
                    projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    /** Returns the marker whose drag starts, or null. */
    Marker onLongPress(float x, float y) {
        Projection projection = getProjection();
        Marker marker = markerAt(projection, x, y);
        if (marker != null && marker.isDraggable()) {
            if (mMarkerDragListener != null) {
                mMarkerDragListener.onMarkerDragStart(marker);
            }
            return marker;
        }
        if (marker == null && mMapLongClickListener != null) {
            mMapLongClickListener.onMapLongClick(
                    projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
        return null;
    }

    void onDrag(Marker marker, float x, float y, boolean end) {
        // The marker lands on the touch point itself, while Google Maps lifts a dragged marker
        // above the finger, so its position can differ from the touch point.
        marker.setPosition(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
        if (marker == mInfoMarker) {
            mInfoView = null;
        }
        redraw();
        if (mMarkerDragListener != null) {
            if (end) {
                mMarkerDragListener.onMarkerDragEnd(marker);
            } else {
                mMarkerDragListener.onMarkerDrag(marker);
            }
        }
    }

    void scrollBy(float dx, float dy) {
        Point center = new Point(Math.round(mView.getWidth() / 2f + dx),
                Math.round(mView.getHeight() / 2f + dy));
        mTarget = getProjection().fromScreenLocation(center);
        redraw();
    }
}
