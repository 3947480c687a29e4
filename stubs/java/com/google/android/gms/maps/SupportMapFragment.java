/*
 * Plain stand-in for Google Play services' SupportMapFragment, which cannot run without the Play
 * services app. It shows a plain map-coloured area and hands out one GoogleMap stand-in; only the
 * members that the project calls are here.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xC8, 0xE6, 0xC9));
        view.setTextColor(Color.rgb(0x1B, 0x5E, 0x20));
        view.setGravity(Gravity.CENTER);
        view.setText("Map");
        return view;
    }

    public GoogleMap getMap() {
        return map;
    }
}
