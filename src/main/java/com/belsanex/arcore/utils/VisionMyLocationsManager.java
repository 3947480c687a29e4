package com.belsanex.arcore.utils;

import android.content.Context;

import com.belsanex.arcore.model.VisionMyLocation;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Collections;
import java.util.Vector;

/**
 * Holds one static list. Collections.sort requires VisionMyLocation to be Comparable.
 */
public class VisionMyLocationsManager {
	
	// locations list
	protected static Vector<VisionMyLocation> locations=new Vector<VisionMyLocation>();
	
	
	
	public static void loadMyLocations(Context ctx) {
		
		// Replaces the list wholesale. A missing or unreadable file yields an empty list.
		locations = readMyLocations(ctx, "mylocations");
		
		// sort it
		Collections.sort(locations);
	}
	
	
	
	/**
	 * Save current favorite locations list into internal storage.
	 * @param context
	 */
	private static void saveMyLocations(Context context) {
		
		// save locations stored like real Favoritos
		VisionUtils.writeObjectList(context, "mylocations", locations);
		
		
	}	
	

	
	
	
	/**
	 * Check if one POI is favourite or not.
	 * @param poi
	 * @return
	 */
	public static boolean isInMyLocations(VisionMyLocation poi) {
		// Matching uses VisionMyLocation.equals.
		return locations.contains(poi);
	}
	
	
	/**
	 * Save POI to favorites and update list into internal storage.
	 * @param p
	 * @param ctx
	 */
	public static void addLocation(VisionMyLocation p, Context ctx) {		
		
		locations.add(p);
	
		// The list is saved before sorting, so the file keeps insertion order. loadMyLocations
		// sorts again after reading.
		saveMyLocations(ctx);
		
		// sort it
		Collections.sort(locations);

	}
	

	
	
	
	/**
	 * Remove POI from favorites and update list into internal storage.
	 * @param p
	 * @param ctx
	 */
	public static void removeFavorite(VisionMyLocation p, Context ctx) {
			
		
		locations.remove(p);	
		
		saveMyLocations(ctx);		
		
	}
	
	

	/**
	 * Update favourite POI.
	 * @param p
	 * @param ctx
	 */
	public static void updateFavorite(VisionMyLocation p, Context ctx) {
		
		// Remove then add swaps an equal element for the new object, which goes to the end until
		// the sort. If no element is equal, this is a plain add.
		locations.remove(p);
		locations.add(p);
		
		saveMyLocations(ctx);			
		
		// sort it
		Collections.sort(locations);
	}
	
	

	public static Vector<VisionMyLocation> getMyLocations() {
		// Returns the live list, not a copy. Changes made by callers are written on the next save.
		return locations;
	}
	
	
	/**
	 * Returns all my locations registered in internal storage.
	 * @param context
	 * @param filename
	 * @return
	 */
	public static Vector<VisionMyLocation> readMyLocations(Context context, String filename) {
		Vector<VisionMyLocation> fav = new Vector<VisionMyLocation>();
	
		// FICHERO QUE CONTENDRA LA LISTA DE FAVORITOS	
		ObjectInputStream ois;		
		FileInputStream fis = null;
		try {	
			fis = context.openFileInput(filename);	
			ois=new ObjectInputStream(fis);
									
			try {

				// Reads until readObject throws, normally at end of file. That exception is the
				// loop's only exit, and the streams are closed there. Objects read before it are
				// kept.
				while (true) 					
					fav.add((VisionMyLocation)ois.readObject());
				
				
			} catch(Exception e) {
				e.printStackTrace();
				
				// hay que cerrar los flujos!!
				ois.close();
				fis.close();
				
			}		
		} catch (Exception e) {
			// si ya no existe esta lista es que está vacía!!
			e.printStackTrace();
			// Reached when the file cannot be opened, for example when nothing has been saved yet,
			// or has no stream header, so the result is an empty list.
			fav = new Vector<VisionMyLocation>();
			try {
				if (fis != null) fis.close();
			} catch (Exception e2) {
			}
			
		}

			
		return fav;
	}
	
	
	
}
