// Stand-in for Google Maps' StreetViewPanorama: it keeps the position it is set at.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class StreetViewPanorama {
    private LatLng mPosition;

    public void setPosition(LatLng position) {
        // Stored as given, with no panorama lookup as Google's does.
        mPosition = position;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
