/*
 * Puts one marker on the map for each POI to show, and adds a popup slot at the bottom of the
 * root. The parent's onCreate has already built this.map and this.root when this one runs. Each
 * marker is kept with its POI, so a marker tap finds the POI and hands it to showPopup, which
 * replaces whatever popup is showing.
 */
package com.belsanex.arcore.ar;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The map view: a marker for each POI to show. Tapping a marker shows the POI's popup at the
 * bottom, and tapping the popup clicks the POI.
 */
public class VisionMapsView2 extends VisionMapsView {
	
	/**
	 * Filled only in onCreate, so the markers reflect the POI list as it was when the view was
	 * created.
	 */
	protected Map<Marker, VisionGeoPoi> markers = new HashMap<Marker, VisionGeoPoi>();
	protected FrameLayout popup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.popup = new FrameLayout(this);
		// Under the corners, which are the last child.
		this.root.addView(this.popup, 1, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		
		// The list is read once; POIs added to the model later get no marker in this view.
		List<VisionGeoPoi> pois = VisionCore.core.model.getPoisToShow();
		for (int i = 0; i < pois.size(); i++) {
			VisionGeoPoi poi = pois.get(i);
			this.markers.put(this.map.addMarker(new MarkerOptions().position(new LatLng(poi.getLatitude(), poi.getLongitude()))), poi);
		}
		this.map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override public boolean onMarkerClick(Marker marker) {
				showPopup(markers.get(marker));
				// Returning true consumes the tap, so the map skips its default marker behaviour
				// of opening an info window and centring on the marker.
				return true;
			}});
	}
	
	protected void showPopup(final VisionGeoPoi poi) {
		// Clearing first keeps a single popup on screen: tapping a second marker replaces the
		// first one's popup.
		this.popup.removeAllViews();
		View view = poi.drawMapPopup(this);
		view.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { poi.onClick(VisionMapsView2.this); }});
		this.popup.addView(view);
	}
}
