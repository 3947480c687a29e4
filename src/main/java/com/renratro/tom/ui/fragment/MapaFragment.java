package com.renratro.tom.ui.fragment;

import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that turns on the my-location layer and zoom controls once its activity has been
 * created.
 */
public class MapaFragment extends SupportMapFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /**Para realizar las configuraciones basicas que no afectan el layout
         * dentro de un fragment **/
        GoogleMap mapa = getMap();
        // Null while the map is not ready or map services are missing.
        if (mapa == null) return;
        mapa.setMyLocationEnabled(true);//Capa que muestra el punto de ubicacion actual
        mapa.getUiSettings().setZoomControlsEnabled(true);//Me muestra los controles de ZooM
    }
}
