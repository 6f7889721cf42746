/*
 * Part of the stand-in for Google Play services maps: the view that SupportMapFragment shows.
 * It draws its GoogleMap and hands taps, long presses, drags and scrolls to it.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Unlike the public MapView, a FrameLayout whose lifecycle methods callers must forward, this stub
 * is a package-private plain View tied at construction to one GoogleMap, with no lifecycle
 * methods.
 */
class MapView extends View {

    private final GoogleMap mMap;
    private final GestureDetector mGestures;
    private Marker mDragged;

    MapView(Context context, GoogleMap map) {
        super(context);
        mMap = map;
        map.mView = this;
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mMap.onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mDragged = mMap.onLongPress(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                mMap.scrollBy(dx, dy);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDragged != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                mMap.onDrag(mDragged, event.getX(), event.getY(), false);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                Marker dragged = mDragged;
                mDragged = null;
                mMap.onDrag(dragged, event.getX(), event.getY(), true);
            }
            return true;
        }
        return mGestures.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mMap.draw(canvas);
    }
}
