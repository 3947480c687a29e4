package com.belsanex.arcore.model;

import android.location.Location;

import com.belsanex.arcore.utils.VisionUtils;

import java.io.Serializable;

/**
 * VisionPlace
 * A named place on the earth: the base of the POIs and of the stored locations.
 * @showAsciidoc
 */
public class VisionPlace implements Serializable{

	/** Constant used to serializable implementation */
	private static final long serialVersionUID = 1L;

	protected String id, title = "";
	protected double latitude, longitude;
	
	/**
	 * Meters from the user, -1 while unknown. The angle is in degrees counterclockwise from east.
	 */
	protected double distance = -1;
	protected float angle = 0;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getDistance() {
		return distance;
	}

	public float getAngle() {
		return angle;
	}
	
	/**
	 * Two distances are the same when they read the same, so a move of a few centimetres does not
	 * count as a change: 100.2 and 100.9 both show "100m".
	 * @param distance Distance in meters
	 * @return True if the distance shows as the current one
	 */
	public boolean sameDistance(double distance) {
		return VisionUtils.getDistanceToString(distance).equals(VisionUtils.getDistanceToString(this.distance));
	}
	
	/**
	 * Updates distance and angle from the user location, or marks them unknown without one.
	 * @param loc User location
	 */
	public void updateAngleAndDistance(Location loc) {
		if(loc != null) {
			float[] results = new float[2];
			Location.distanceBetween(loc.getLatitude(), loc.getLongitude(), this.latitude, this.longitude, results);
			this.distance = results[0];
			// The bearing runs clockwise from north.
			this.angle = (450 - results[1]) % 360;
		}
		else {
			this.distance = -1;
			this.angle = 0;
		}
	}
}
