// Stand-in for Google Maps' StreetViewPanoramaFragment: a plain view and a panorama stand-in.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class StreetViewPanoramaFragment extends Fragment {
    private final StreetViewPanorama mPanorama = new StreetViewPanorama();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty view, where Google's fragment renders a Street View panorama.
        return new View(getActivity());
    }

    public StreetViewPanorama getStreetViewPanorama() {
        return mPanorama;
    }
}
