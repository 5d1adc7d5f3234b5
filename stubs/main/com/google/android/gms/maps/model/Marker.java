// Stand-in for Google Maps' Marker: what a GoogleMap stand-in shows.
package com.google.android.gms.maps.model;

public final class Marker {
    /**
     * Public fields, where Google's Marker offers getters.
     */
    public final LatLng position;
    public final String title;
    public final String snippet;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
    }
}
