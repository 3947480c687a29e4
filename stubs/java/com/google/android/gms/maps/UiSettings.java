/*
 * Plain stand-in for Google Play services' UiSettings: it keeps the settings that the project gives
 * it. Only the members that the project calls are here.
 */
package com.google.android.gms.maps;

public class UiSettings {

    private boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
