package com.belsanex.arcore.model;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.source.VisionCategoryParser;
import com.belsanex.arcore.source.VisionGeoPoiParser;
import com.belsanex.arcore.utils.VisionGPSManager;
import com.belsanex.arcore.utils.VisionSensorManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * VisionModelManager
 * Class that handles with model of VisionGPS.
 * 
 * @showAsciidoc
 */
public class VisionModelManager implements VisionGeoPoiClickListener{

	public String poisFrom = "pois"; //Maybe string or URL
	public String categoriesFrom = "categories"; //Maybe string or URL
	
	/**
	 * Unboxed by getLoadPoisContinouosly, so it must not be set to null.
	 */
	public Boolean loadPoisContinouosly = false;
	
	protected List<VisionGeoPoi> pois = new Vector<VisionGeoPoi>();
	protected List<VisionCategory> categories = new Vector<VisionCategory>();
	protected List<VisionImage> icons = new Vector<VisionImage>(); //Shared icons of all POIS
	
	protected VisionGeoPoi selectedPoi = null;
	protected VisionCategory selectedCategory = null;
	
	protected List<VisionGeoPoi> nearestPois = new Vector<VisionGeoPoi>();
	
	protected boolean loadingPois = false;
	protected boolean loadingCategories = false;
	 
	private VisionGeoPoiClickListener clickListener = null;

	/**
	 * Gets the nearest POIs around the user, sorted by distance and limiting results to maxPoisToShow from the configuration 
	 * @return POIs which are near, limited sorted by distance
	 */
	public List<VisionGeoPoi> getPoisToShow() {
		// Sorts nearestPois in place, and the returned subList is a view over that list, not a
		// copy. With 30 nearest POIs and a maximum of 10, the first 10 are returned.
		List<VisionGeoPoi> pois = orderPois(nearestPois);
		return pois.size() > VisionCore.core.configuration.getMaxPoisToShow() ? pois.subList(0, VisionCore.core.configuration.getMaxPoisToShow()) : pois;
	}
	
	/**
	 * Sets a listener to handle POI click event
	 * @param visionGeoPoiClickListener VisionGeoPoiClickListener
	 */
	public void setVisionGeoPoiClickListener(VisionGeoPoiClickListener visionGeoPoiClickListener) {
		this.clickListener = visionGeoPoiClickListener;
		
	}
	
	/**
	 * Handles the click of a POI
	 * @param poi POI that emitted the event
	 * @param act Activity
	 */
	@Override
	public void onVisionGeoPoiClick (VisionGeoPoi poi, Activity act){
		if (this.clickListener != null){
			this.clickListener.onVisionGeoPoiClick(poi, act);
		}
	}
	
	/**
	 * Load pois of the application from a parser
	 * @param ctx Context
	 * @param url The source of pois
	 * @param update Boolean value to prevent if the nearest list of pois will be updated or not
	 */
	public void loadPois(Context ctx, String url, boolean update){
		loadingPois = true;
		
		try{
			VisionGeoPoiParser parser = new VisionGeoPoiParser(ctx, url);
			parser.parse();
			List<VisionGeoPoi> pois = getPois();
			// Every POI gets this manager as its listener, so clicks reach the listener given to
			// setVisionGeoPoiClickListener.
			for(int i = 0; i < pois.size(); i++){
				pois.get(i).setVisionGeoPoiClickListener(this);
			}
			// updateNearestPois calls this with false. Passing true from there would call back
			// into updateNearestPois without end when loading continuously.
			if (update) updateNearestPois(ctx);
		}
		catch(Exception e){
			// Failures are only logged, and loadingPois is still cleared by the finally block.
			e.printStackTrace();
		}
		finally{
			loadingPois = false;
		}
	}
	
	/**
	 * Load categories of the application from parser
	 * @param ctx Context
	 * @param url The source of categories
	 */
	public void loadCategories(Context ctx, String url){
		loadingCategories = true;
		
		try{
			VisionCategoryParser parser = new VisionCategoryParser(ctx, url);
			parser.parse();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			loadingCategories = false;
		}
	}
	
	/**
	 * Generates loadPois method URLs
	 * @return String poisFrom
	 */
	public String generateLoadPoisURL(){
		// With the default "pois" and a language of "en", the source is "poisen". An http base
		// gets the same concatenation plus ".xml".
		String url = this.poisFrom + VisionCore.core.configuration.getLanguage();
		if(url.startsWith("http://") || url.startsWith("https://")){
			return url + ".xml";
		}
		else{
			return url;
		}
	}
	
	/**
	 * Generates loadCategories method URLs
	 * @return String categoriesFrom
	 */
	public String generateLoadCategoriesURL(){
		String url = this.categoriesFrom + VisionCore.core.configuration.getLanguage();
		if(url.startsWith("http://") || url.startsWith("https://")){
			return url + ".xml";
		}
		else{
			return url;
		}
	}

	/**
	 * Gets current location. If teleportation is on then gets application defined location through configuration
	 * @return Current Location
	 */
	public Location getLocation(){
		if(VisionCore.core.configuration.IsTeleported()){
			return VisionCore.core.configuration.getTeleportCoordinates();
		}
		else{
			return VisionGPSManager.getLocation();
		}
	}
	
	/**
	 * Searches category by id, returns VisionCategory with the given id.
	 * @param id The identifier of the category
	 * @param deep When searching if subcategories should be searched as well. If true it searches throughout all the tree.
	 * @return A VisionCategory object, if not found returns null
	 */
	public static VisionCategory searchCategoryById(List<VisionCategory> categories, String id, boolean deep){
		VisionCategory result = null;
		if(categories != null && categories.size() > 0){
			VisionCategory category;
			int i = 0;
			// The search is depth-first, checking a category before its subcategories, and the
			// first match ends it. Ids match ignoring case, and a null id throws. Null or empty
			// lists give null, which also ends recursion at leaves.
			while(i<categories.size() && result == null){
				category = categories.get(i);
				if(id.equalsIgnoreCase(category.getId())){
					result = category;
				}
				else{
					if(deep){
						result = searchCategoryById(category.getSubCategories(), id, deep);
					}
				}
				i++;
			}
		}
		return result;
	}
	
	/**
	 * Orders categories by displayName. It's possible to order all the tree or just the root level (siblings)
	 * @param categories List of categories
	 * @param deep If it's set recursively all the tree will be sorted.
	 * @return Final category list 
	 */
	public static List<VisionCategory> orderCategories(List<VisionCategory> categories, boolean deep){
		// Sorts the given list in place by VisionCategory's natural order and returns the same
		// list.
		Collections.sort(categories);
		if(deep){
			for(int i = 0; i<categories.size(); i++){
				if(categories.get(i).getSubCategories() != null && categories.get(i).getSubCategories().size()>0){
					orderCategories(categories.get(i).getSubCategories(), deep);
				}
			}
		}
		return categories;
	}
	
	/**
	 * Filters a list of POIs
	 * @param pois Source POIs
	 * @return A list of pois that can be shown
	 */
	public static List<VisionPoi> filterPois(List<VisionPoi> pois){
		// Always returns a new list, which is empty for null input.
		List<VisionPoi> result = new Vector<VisionPoi>();
		if(pois != null){
			VisionPoi currentPoi = null;
			for(int i = 0; i < pois.size(); i++){
				currentPoi = pois.get(i);
				if(currentPoi.canBeShown()){
					result.add(currentPoi);
				}
			}
			return result;
		}
		else{
			return result;
		}
	}
	
	/**
	 * Orders the list of POIs by distance to the user
	 * @param pois Source POIs
	 * @return POIs ordered by distance
	 */
	public static List<VisionGeoPoi> orderPois(List<VisionGeoPoi> pois){
		// Sorts the caller's list in place by VisionGeoPoi's natural order and returns it.
		Collections.sort(pois);
		return pois;
	}
	
	/**
	 * Orders the list of POIs by angle to the device
	 * @param pois Source POIs
	 * @return POIs ordered by angle
	 */
	public static List<VisionGeoPoi> orderPoisByAngle(List<VisionGeoPoi> pois){
		// Sorts by ascending angle. The raw Comparator casts, so every element must be a
		// VisionPoi.
		Collections.sort(pois, new AngleComparator());
		return pois;
	}
	
	/**
	 * Comparator for orderPoisByAngle method
	 */
	private static class AngleComparator implements Comparator{

		@Override
		public int compare(Object left, Object right) {
			return compareAngles((VisionPoi)left, (VisionPoi)right);
		}
		
		public int compareAngles (VisionPoi left, VisionPoi right) {
			// Double.compareTo gives a total order, NaN included.
			return new Double(left.getAngle()).compareTo(new Double(right.getAngle()));
			}
		
	}
	
	/**
	 * Search POI by id in the given list of pois
	 * @param pois The source list of POIs
	 * @param id The identifier of the POI to retrieve
	 * @return The POI with given id
	 */
	public static VisionGeoPoi searchPoiById(List<VisionGeoPoi> pois, String id) {
		boolean found = false;
		int i = 0;
		if (pois != null && pois.size() > 0){
			
			while(!found && i < pois.size()){
				found = pois.get(i).getId().equalsIgnoreCase(id);
				i++;
			}
		}
		// i has already moved past the match, so the match is at i - 1. A match at index 2 leaves
		// i at 3.
		return found ? pois.get(i - 1) : null;
	}
	
	/**
	 * Searches image by id in the given list of images
	 * @param images Where search
	 * @param id ID of the image
	 * @return A VisionImage with the given id
	 */
	public static VisionImage searchImageById(List<VisionImage> images, String id) {
		// This probe object lets indexOf find an entry through VisionImage.equals, so ids match
		// ignoring case. images must not be null.
		VisionImage image = new VisionImage();
		image.setId(id);
		int index = images.indexOf(image);
		return index == -1 ? null : images.get(index);
	}
	
	/**
	 * Updates the list of POIs' angle and distance to their real location given by user location
	 * @param pois Source pois
	 * @param loc Current user location
	 */
	public static void updatePoisAngleAndDistance(List<VisionGeoPoi> pois, Location loc){
		if(pois != null){
			for(int i = 0; i < pois.size(); i++){
				pois.get(i).updateAngleAndDistance(loc);
			}
		}
	}

	/**
	 * Updates the list of nearest POIs
	 * @param ctx Context
	 */
	public void updateNearestPois(Context ctx){
		Vector<VisionGeoPoi> nearest = new Vector<VisionGeoPoi>();
		List<VisionGeoPoi> pois;
		
		if (this.getLoadPoisContinouosly()){
			// Continuous mode reloads the POIs on every update. Passing false keeps loadPois from
			// calling back into this method.
			loadPois(ctx, generateLoadPoisURL(), false);
		}
		
		try{
			// Angle and distance are refreshed first, so the ordering uses the current location.
			updatePoisAngleAndDistance(pois = this.pois, getLocation());
			pois = orderPois(pois);
			// At most 30 showable POIs are kept. Hidden ones are skipped without counting, so the
			// scan may go past index 30.
			for(int i = 0, count = 0; i < pois.size() && count < 30; i++){
				if(pois.get(i).canBeShown()){
					count++;
					nearest.add(pois.get(i));
				}
			}
			synchronized (this.nearestPois) {
				// The new list is built aside and swapped in by one assignment, so readers never
				// see it half filled.
				this.nearestPois = nearest;
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets application pois
	 * @return The pois
	 */
	public List<VisionGeoPoi> getPois() {
		return pois;
	}

	/**
	 * Sets application pois
	 * @param pois Pois to be set
	 */
	public void setPois(List<VisionGeoPoi> pois) {
		this.pois = pois;
	}
	
	/**
	 * Gets app categories
	 * @return All categories of the app
	 */
	public List<VisionCategory> getCategories() {
		return categories;
	}

	/**
	 * Sets app categories
	 * @param categories
	 */
	public void setCategories(List<VisionCategory> categories) {
		this.categories = categories;
	}

	/**
	 * Gets POI that the user has selected
	 * @return The POI selected by the user
	 */
	public VisionGeoPoi getSelectedPoi() {
		return selectedPoi;
	}

	/**
	 * Sets POI selected by the user
	 * @param selectedPoi
	 */
	public void setSelectedPoi(VisionGeoPoi selectedPoi) {
		this.selectedPoi = selectedPoi;
	}

	/**
	 * Gest App nearest pois
	 * @return nearest pois to user
	 */
	public List<VisionGeoPoi> getNearestPois() {
		return nearestPois;
	}

	/**
	 * Sets the nearest pois to user
	 * @param nearestPois
	 */
	public void setNearestPois(List<VisionGeoPoi> nearestPois) {
		this.nearestPois = nearestPois;
	}

	/**
	 * Identifies if app is loading pois
	 * @return Boolean true if aplication is loading pois
	 */
	public boolean isLoadingPois() {
		return loadingPois;
	}

	/**
	 * Set if app is loading pois
	 * @param loadingPois
	 */
	public void setLoadingPois(boolean loadingPois) {
		this.loadingPois = loadingPois;
	}

	/**
	 * Identifies if app is loading categories
	 * @return Boolean true if aplication is loading categories
	 */
	public boolean isLoadingCategories() {
		return loadingCategories;
	}

	/**
	 * Get Icons of the app
	 * @return Icons of the app
	 */
	public List<VisionImage> getIcons() {
		return icons;
	}

	/**
	 * Sets Icons of the app
	 * @param icons
	 */
	public void setIcons(List<VisionImage> icons) {
		this.icons = icons;
	}
	
	/**
	 * Gets Selected Category by the user
	 * @return Selected Category
	 */
	public VisionCategory getSelectedCategory() {
		return selectedCategory;
	}
	/**
	 * Sets Selected Category by the user
	 * @param selectedCategory
	 */
	public void setSelectedCategory(VisionCategory selectedCategory) {
		this.selectedCategory = selectedCategory;
	}
	
	/**
	 * Loads the categories of the app and, if loadPoisContinuosly is not set, the pois
	 * @param ctx Context
	 */
	public void loadData(Context ctx){
        // Categories are loaded first. In continuous mode POIs are not loaded here, because
        // updateNearestPois reloads them on each call.
        loadCategories(ctx, generateLoadCategoriesURL());
        if (!this.getLoadPoisContinouosly()){
        	loadPois(ctx, generateLoadPoisURL(), true);
        }

	}
	
	/**
	 * Starts resources listeners like GPS or Sensors
	 */
	public void startResourceListeners(){

		//Start the resource listeners
		VisionGPSManager.startGPS(VisionCore.core.appContext);
		VisionSensorManager.startSensorListener(VisionCore.core.appContext);

	}
	
	/**
	 * Stops resources listeners like GPS or Sensors
	 */
	public void stopResourceListeners(){
		
		//Stop the resource listeners
		VisionGPSManager.stopGPS();
		VisionSensorManager.stopSensorListener();	
		
	}

	/**
	 * Identifies if the app is getting pois continuously
	 * @return Boolean true if applications loads pois continuously
	 */
	
	public boolean getLoadPoisContinouosly(){
		return this.loadPoisContinouosly;
	}
	
}
