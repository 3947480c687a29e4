/*
 * Lists the locations stored by VisionMyLocationsManager and changes the teleport settings in the
 * shared configuration. The manager's list is loaded in onCreate. From then on, the adapter reads
 * that list on every call, so after each add or remove notifyDataSetChanged redraws the rows
 * straight from the manager. A teleport writes the coordinates and the name into
 * VisionCore.core.configuration and then turns the flag on; the status message of VisionARActivity
 * reads that flag to choose its colour.
 */
package com.belsanex.arcore.ar;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionMyLocation;
import com.belsanex.arcore.utils.VisionLanguage;
import com.belsanex.arcore.utils.VisionMyLocationsManager;
import com.belsanex.arcore.utils.VisionUtils;

import java.util.UUID;

/**
 * The stored locations. The add button stores where the viewer is now; tapping a location
 * teleports the viewer there and closes; a long tap removes it. While teleported, a button
 * turns the teleport off.
 */
public class VisionMyLocations extends Activity {
	
	/**
	 * teleportOff is shown only if the viewer was teleported when this screen opened.
	 */
	protected Button add, teleportOff;
	protected ListView list;
	protected BaseAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded before the adapter exists, so its first getCount reads the stored list.
		VisionMyLocationsManager.loadMyLocations(this);
		
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(VisionCore.core.ar.backgroundColor);
		
		this.add = new Button(this);
		this.add.setText(VisionLanguage.getString("vision_add_location"));
		this.add.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { addCurrentLocation(); }});
		root.addView(this.add);
		
		this.teleportOff = new Button(this);
		this.teleportOff.setText(VisionLanguage.getString("vision_teleport_off"));
		this.teleportOff.setVisibility(VisionCore.core.configuration.IsTeleported() ? View.VISIBLE : View.GONE);
		this.teleportOff.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { 
				// Only the flag is cleared; the stored coordinates and name stay in the
				// configuration.
				VisionCore.core.configuration.setTeleported(false);
				finish(); }});
		root.addView(this.teleportOff);
		
		this.list = new ListView(this);
		this.adapter = new BaseAdapter() {
			// Count, item and row all go to the manager's list rather than a list of their own, so
			// they match it once the adapter is notified.
			@Override public int getCount() { return VisionMyLocationsManager.getMyLocations().size(); }
			@Override public Object getItem(int position) { return VisionMyLocationsManager.getMyLocations().get(position); }
			@Override public long getItemId(int position) { return position; }
			@Override public View getView(int position, View convertView, ViewGroup parent) { 
				return drawRow(VisionMyLocationsManager.getMyLocations().get(position)); }};
		this.list.setAdapter(this.adapter);
		this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
				teleport(VisionMyLocationsManager.getMyLocations().get(position)); }});
		this.list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) { 
				// Removal goes through the manager with this context. Returning true consumes the
				// long tap, so no item click (teleport) follows it.
				VisionMyLocationsManager.removeFavorite(VisionMyLocationsManager.getMyLocations().get(position), VisionMyLocations.this);
				adapter.notifyDataSetChanged();
				return true; }});
		// A height of 0 with weight 1 makes the list take the space left under the two buttons.
		root.addView(this.list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		this.setContentView(root);
	}
	
	/**
	 * Stores the viewer's location, named by its coordinates.
	 */
	protected void addCurrentLocation() {
		// With no known location the add button does nothing.
		Location location = VisionCore.getLocation();
		if (location != null) {
			VisionMyLocation place = new VisionMyLocation();
			// A random UUID gives each stored place its own id, even for two places at the same
			// coordinates.
			place.setId(UUID.randomUUID().toString());
			// The casts to float shorten the title to about seven significant digits per
			// coordinate.
			place.setTitle((float)location.getLatitude() + "," + (float)location.getLongitude());
			place.setLatitude(location.getLatitude());
			place.setLongitude(location.getLongitude());
			VisionMyLocationsManager.addLocation(place, this);
			this.adapter.notifyDataSetChanged();
		}
	}
	
	protected void teleport(VisionMyLocation place) {
		// The provider string only labels this Location.
		Location location = new Location("teleport");
		location.setLatitude(place.getLatitude());
		location.setLongitude(place.getLongitude());
		VisionCore.core.configuration.setTeleportCoordinates(location);
		VisionCore.core.configuration.setTeleportName(place.getTitle());
		// The flag is set after the coordinates and the name, so both are in place when it turns
		// on.
		VisionCore.core.configuration.setTeleported(true);
		this.finish();
	}
	
	/**
	 * Marker icon, name and distance from the viewer.
	 */
	protected View drawRow(VisionMyLocation place) {
		LinearLayout row = new LinearLayout(this);
		int padding = VisionUtils.scalePixels(8);
		row.setPadding(padding, padding, padding, padding);
		row.setGravity(Gravity.CENTER_VERTICAL);
		ImageView icon = new ImageView(this);
		icon.setImageResource(VisionCore.core.ar.myLocationImage);
		row.addView(icon, new LinearLayout.LayoutParams(VisionUtils.scalePixels(32), VisionUtils.scalePixels(32)));
		TextView title = new TextView(this);
		title.setTextColor(Color.BLACK);
		title.setText(place.getTitle());
		title.setPadding(padding, 0, padding, 0);
		row.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		TextView distance = new TextView(this);
		distance.setTextColor(Color.DKGRAY);
		// The distance is worked out again each time a row is drawn, from the viewer's location at
		// that moment.
		place.updateAngleAndDistance(VisionCore.getLocation());
		distance.setText(VisionUtils.getDistanceToString(place.getDistance()));
		row.addView(distance);
		return row;
	}
}
