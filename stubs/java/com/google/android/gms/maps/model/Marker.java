/*
 * Plain stand-in for Google Play services' Marker: a marker that the GoogleMap stand-in added at a
 * position. Only the members that the project calls are here.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
