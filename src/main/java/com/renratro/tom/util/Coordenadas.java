/*
 * Receives Android location updates and keeps the latest latitude and longitude in static fields,
 * so any code can read them through miCoordenada without holding the listener. Both values read
 * 0.0 until the first update arrives. Enabling or disabling a provider shows a short toast through
 * the application context.
 */
package com.renratro.tom.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.widget.Toast;

public class Coordenadas implements LocationListener {



    Context context;
    /**
     * Static, so all instances share one position and the most recent update from any listener
     * wins.
     */
    static double lt;
    static double lng;

    public Coordenadas(Context ctx) {
        context=ctx;
    }

    @Override
    public void onLocationChanged(Location loc) {
        setLt(loc.getLatitude());
        setLng(loc.getLongitude());

    }

    /**
     * Returns a new two-element array, with latitude at index 0 and longitude at index 1.
     */
    public static double[] miCoordenada(){
        return new double[]{getLt(), getLng()};
    }

    @Override
    public void onProviderDisabled(String provider) {
        Toast.makeText(context.getApplicationContext(),"Gps Desactivado",Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onProviderEnabled(String provider) {
        Toast.makeText(context.getApplicationContext(),"Gps Activo",Toast.LENGTH_SHORT).show();

    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public static double getLt() {
        return lt;
    }

    public static void setLt(double lt) {
        Coordenadas.lt = lt;
    }

    public static double getLng() {
        return lng;
    }

    public static void setLng(double lng) {
        Coordenadas.lng = lng;
    }





}
