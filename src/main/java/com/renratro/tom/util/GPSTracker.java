/*
 * Reads the device's last known position once, at construction, trying GPS and then the network
 * provider, and keeps it for the getters; showSettingsAlert offers to open the location settings.
 * Callers check canGetLocation before reading coordinates, and the position is never refreshed
 * after construction.
 */
package com.renratro.tom.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Ultima posicion conocida del dispositivo, del GPS o si no de la red.
 */
public class GPSTracker {

    /**
     * Kept for showSettingsAlert, whose dialog needs a context that can show windows, such as an
     * Activity.
     */
    private final Context mContext;
    private Location location;

    public GPSTracker(Context context) {
        mContext = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // GPS is tried first; the network is asked only while location is still null, e.g.
                // when GPS is enabled but has no fix.
                if (location == null && locationManager.isProviderEnabled(provider)) {
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            // Sin permiso de ubicacion no hay posicion
            e.printStackTrace();
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    /**
     * Throws NullPointerException when canGetLocation is false, as location is then null.
     */
    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    /**
     * Ofrece abrir los ajustes de ubicacion del dispositivo.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", null);
        alertDialog.show();
    }
}
