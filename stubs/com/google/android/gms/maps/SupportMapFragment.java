// Stand-in for com.google.android.gms.maps.SupportMapFragment: a support Fragment whose view is a MapView.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private MapView mMapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMapView = new MapView(getActivity());
        return mMapView;
    }

    /**
     * Must be called once the view exists (a fragment from a layout tag has it after inflation).
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        mMapView.getMapAsync(callback);
    }
}
