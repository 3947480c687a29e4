/*
 * Builds the POI list screen. The model's POIs to show are read once when the screen is created.
 * Each POI draws its own row in a ListView, and tapping a row calls that POI's onClick. An overlay
 * frame is stacked over the list and filled by loadOverlay.
 */
package com.belsanex.arcore.ar;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.belsanex.arcore.utils.VisionSensorManager;

import java.util.List;

/**
 * The list view: the POIs to show, nearest first, each drawn by the POI itself. Tapping one
 * clicks it.
 */
public class VisionPoiListView extends VisionARActivity {
	
	protected ListView list;
	protected List<VisionGeoPoi> pois;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The adapter and click listener both index this same field, so a list position maps
		// straight to the same POI for drawing and clicking.
		this.pois = VisionCore.core.model.getPoisToShow();
		FrameLayout root = new FrameLayout(this);
		this.list = new ListView(this);
		this.list.setBackgroundColor(VisionCore.core.ar.backgroundColor);
		this.list.setAdapter(new BaseAdapter() {
			@Override public int getCount() { return pois.size(); }
			@Override public Object getItem(int position) { return pois.get(position); }
			@Override public long getItemId(int position) { return position; }
			@Override public View getView(int position, View convertView, ViewGroup parent) { 
				// convertView is passed on so the POI can refresh a recycled row instead of
				// building a new one.
				return pois.get(position).drawListItem(VisionPoiListView.this, convertView); }});
		this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
				pois.get(position).onClick(VisionPoiListView.this); }});
		root.addView(this.list);
		// The overlay is added to the FrameLayout after the list, so it is stacked above the list.
		this.overlay = new FrameLayout(this);
		root.addView(this.overlay);
		this.setContentView(root);
		
		// The overlay goes at TOP while the device is vertical, otherwise at BOTTOM.
		this.loadOverlay(VisionSensorManager.isVertical() ? VisionSensorManager.TOP : VisionSensorManager.BOTTOM);
	}
}
