package com.belsanex.arcore;

import android.content.Context;
import android.location.Location;

import com.belsanex.arcore.ar.VisionARManager;
import com.belsanex.arcore.model.VisionCategory;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.belsanex.arcore.model.VisionModelManager;

import java.util.List;

/**
 * The entry point of the library. The last core created is the static core that every class
 * reads; its manager, configuration and model may be replaced by the application.
 */
public class VisionCore {

	public static VisionCore core = null;
	
	public Context appContext;
	public String appPackageName;
	public VisionConfiguration configuration;
	public VisionModelManager model;
	public VisionARManager ar;
	
	/**
	 * Creates the core with the default configuration, model and AR manager.
	 * @param context Any context of the application
	 * @param startListeners Whether the GPS and sensor listeners start now instead of with the AR views
	 */
	public VisionCore(Context context, boolean startListeners) {
		
		// The core is set first, since the defaults below read it: the configuration takes the
		// screen metrics from the app context, and the manager resolves its drawables.
		VisionCore.core = this;
		this.appContext = context.getApplicationContext();
		this.appPackageName = context.getPackageName();
		this.configuration = new VisionConfiguration();
		this.model = new VisionModelManager();
		this.ar = new VisionARManager();
		
		if (startListeners) this.model.startResourceListeners();
	}
	
	public static void startAR(Context context) {
		core.ar.startAR(context);
	}
	
	public static void loadData(Context context) {
		core.model.loadData(context);
	}
	
	public static List<VisionCategory> getCategories() {
		return core.model.getCategories();
	}
	
	public static List<VisionGeoPoi> getPois() {
		return core.model.getPois();
	}
	
	public static void setSelectedPoi(VisionGeoPoi poi) {
		core.model.setSelectedPoi(poi);
	}
	
	public static Location getLocation() {
		return core.model.getLocation();
	}
}
