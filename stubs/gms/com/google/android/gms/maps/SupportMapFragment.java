/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Play services): a support
 * fragment whose view shows one GoogleMap. getMapAsync hands the map over on the main thread
 * once the fragment's view exists.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final GoogleMap mMap = new GoogleMap();
    private final List<OnMapReadyCallback> mPending = new ArrayList<OnMapReadyCallback>();
    private boolean mViewCreated;

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return new MapView(inflater.getContext(), mMap);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewCreated = true;
        List<OnMapReadyCallback> pending = new ArrayList<OnMapReadyCallback>(mPending);
        mPending.clear();
        for (OnMapReadyCallback callback : pending) {
            callback.onMapReady(mMap);
        }
    }

    @Override
    public void onDestroyView() {
        mViewCreated = false;
        super.onDestroyView();
    }

    /**
     * The public SupportMapFragment requires this call on the main thread; this stub accepts any
     * thread, queues the callback until the view exists, then posts it to the main looper.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (!mViewCreated) {
            mPending.add(callback);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }
}
