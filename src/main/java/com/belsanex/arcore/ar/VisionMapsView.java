/*
 * Builds the map views' base screen: a frame holding the map fragment, with the overlay above it,
 * which VisionARActivity fills with the corners, status message and menu. onCreate runs the
 * fragment transaction at once so the map can be set up in the same call, then lays the overlay
 * out for an upright orientation.
 */
package com.belsanex.arcore.ar;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.belsanex.arcore.utils.VisionSensorManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Base of the map views: a map with the user's location and zoom controls, under the corners.
 */
public class VisionMapsView extends VisionARActivity {
	
	protected FrameLayout root;
	protected GoogleMap map;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.root = new FrameLayout(this);
		FrameLayout mapFrame = new FrameLayout(this);
		// The fragment transaction needs a container id, so the frame gets one generated at
		// runtime.
		mapFrame.setId(View.generateViewId());
		this.root.addView(mapFrame);
		this.overlay = new FrameLayout(this);
		this.root.addView(this.overlay);
		this.setContentView(this.root);
		
		SupportMapFragment fragment = new SupportMapFragment();
		// commitNow runs the transaction before returning, unlike commit, which only schedules it.
		this.getSupportFragmentManager().beginTransaction().add(mapFrame.getId(), fragment).commitNow();
		this.map = fragment.getMap();
		this.map.setMyLocationEnabled(true);
		this.map.getUiSettings().setZoomControlsEnabled(true);
		
		// Only TOP or BOTTOM is passed, so the overlay's texts and icons are never turned sideways
		// here, whatever way the device is held.
		this.loadOverlay(VisionSensorManager.isVertical() ? VisionSensorManager.TOP : VisionSensorManager.BOTTOM);
	}
}
