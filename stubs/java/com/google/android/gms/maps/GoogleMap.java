/*
 * Plain stand-in for Google Play services' GoogleMap: it keeps the settings that the project gives
 * it. Only the members that the project calls are here.
 */
package com.google.android.gms.maps;

public class GoogleMap {

    private final UiSettings uiSettings = new UiSettings();
    private boolean myLocationEnabled;

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
