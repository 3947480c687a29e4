package com.belsanex.arcore;

import android.location.Location;
import android.util.DisplayMetrics;

/**
 * The settings of the library. Screen metrics and language come from the app context when the
 * configuration is created.
 */
public class VisionConfiguration {

	protected int maxPoisToShow = 10;
	
	/**
	 * The suffix of the library's strings, separator included: "_" and the device language when
	 * the library has strings in it, else "_en".
	 */
	protected String language;
	
	protected boolean teleported = false;
	protected Location teleportCoordinates = null;
	protected String teleportName = "";
	
	/** POIs are loaded again past this many meters, and reordered past the second. */
	protected double updateDistance = 200;
	protected double reorderDistance = 10;
	
	/** In ms: how long a selection lasts, and how long each status message stays. */
	protected long blockingTime = 5000;
	protected int statusMessageTime = 3000;
	
	protected float screenDensity;
	protected int screenWidth, screenHeight;
	
	/** 0 for meters and kilometers, 1 for miles */
	protected int distanceUnit = 0;
	
	/** Corner of the mini radar: 0 top left, 1 top right */
	protected int radarPosition = 0;
	protected boolean appLogo = false;
	
	public VisionConfiguration() {
		
		DisplayMetrics metrics = VisionCore.core.appContext.getResources().getDisplayMetrics();
		this.screenDensity = metrics.density;
		this.screenWidth = metrics.widthPixels;
		this.screenHeight = metrics.heightPixels;
		
		this.language = "_" + VisionCore.core.appContext.getResources().getConfiguration().locale.getLanguage();
		// Any string of the library tells whether the language is there.
		if (VisionCore.core.appContext.getResources().getIdentifier("vision_loading" + this.language, "string", VisionCore.core.appPackageName) == 0) {
			this.language = "_en";
		}
	}
	
	public int getMaxPoisToShow() {
		return maxPoisToShow;
	}
	
	public String getLanguage() {
		return language;
	}
	
	public boolean IsTeleported() {
		return teleported;
	}
	
	public void setTeleported(boolean teleported) {
		this.teleported = teleported;
	}
	
	public Location getTeleportCoordinates() {
		return teleportCoordinates;
	}
	
	public void setTeleportCoordinates(Location teleportCoordinates) {
		this.teleportCoordinates = teleportCoordinates;
	}
	
	public String getTeleportName() {
		return teleportName;
	}
	
	public void setTeleportName(String teleportName) {
		this.teleportName = teleportName;
	}
	
	public double getUpdateDistance() {
		return updateDistance;
	}
	
	public double getReorderDistance() {
		return reorderDistance;
	}
	
	public long getBlockingTime() {
		return blockingTime;
	}
	
	public int getStatusMessageTime() {
		return statusMessageTime;
	}
	
	public float getScreenDensity() {
		return screenDensity;
	}
	
	public int getScreenWidth() {
		return screenWidth;
	}
	
	public int getScreenHeight() {
		return screenHeight;
	}
	
	public int getDistanceUnit() {
		return distanceUnit;
	}
	
	public void setDistanceUnit(int distanceUnit) {
		this.distanceUnit = distanceUnit;
	}
	
	public int getRadarPosition() {
		return radarPosition;
	}
	
	public void setRadarPosition(int radarPosition) {
		this.radarPosition = radarPosition;
	}
	
	public boolean isAppLogoShown() {
		return appLogo;
	}
	
	public void showAppLogo(boolean appLogo) {
		this.appLogo = appLogo;
	}
}
