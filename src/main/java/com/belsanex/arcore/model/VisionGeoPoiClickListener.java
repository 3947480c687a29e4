package com.belsanex.arcore.model;

import android.app.Activity;

/**
 * VisionGeoPoiClickListener
 * Receives the clicks on the POIs.
 * @showAsciidoc
 */
public interface VisionGeoPoiClickListener {

	/**
	 * Handles the click of a POI
	 * @param poi POI that emitted the event
	 * @param act Activity showing the POI
	 */
	public void onVisionGeoPoiClick(VisionGeoPoi poi, Activity act);
}
