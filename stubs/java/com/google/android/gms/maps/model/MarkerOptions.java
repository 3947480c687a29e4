/*
 * Plain stand-in for Google Play services' MarkerOptions: the position of a marker to add to a
 * GoogleMap stand-in. Only the members that the project calls are here.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
