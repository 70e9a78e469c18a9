/*
 * Wraps the view built by MapFragment inside a MapWrapperLayout, so drag gestures on the map can
 * be passed to a listener given through setOnDragListener. The wrapper is the view placed in the
 * layout, while getView returns the inner map view.
 */
package com.org.app.lorvelor.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;

public class CustomMapFragment extends MapFragment {

    // Reference to the original view, and a wrapping layout
    private View mOriginalView;
    private MapWrapperLayout mMapWrapperLayout;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup parent, Bundle savedInstanceState) {

        mOriginalView = super.onCreateView(inflater, parent, savedInstanceState);
        mMapWrapperLayout = new MapWrapperLayout(getActivity());
        mMapWrapperLayout.addView(mOriginalView);

        return mMapWrapperLayout;
    }

    @Override
    public View getView() {
        return mOriginalView;
    }

    @Override
    public void getMapAsync(final OnMapReadyCallback callback) {
        super.getMapAsync(callback);
    }

    public void setOnDragListener(final MapWrapperLayout.OnDragListener listener) {
        // mMapWrapperLayout is set only in onCreateView, so calling this before the view exists
        // throws a NullPointerException.
        mMapWrapperLayout.setOnDragListener(listener);
    }
}
