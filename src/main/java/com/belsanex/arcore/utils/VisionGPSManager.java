package com.belsanex.arcore.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * All state is static and shared. Two instances exist while listening, one per provider, and both
 * feed the single bestLocation.
 */
public class VisionGPSManager implements LocationListener {

	
	// gps managers
	protected static Location bestLocation = null; 
	protected static VisionGPSManager networkListener = null;
	protected static VisionGPSManager satellitesListener = null;
	protected static LocationManager lm = null;

	/**
	 * Guards startGPS and stopGPS, so listeners are registered at most once between a start and a
	 * stop.
	 */
	protected static boolean isListening = false;
	
	

	/**
	 * Start GPS/Network Location Manager
	 */
	public static void startGPS(Context ctx) {
		try {
			if (!isListening) {
				
	            lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
	            
	            // Seeds bestLocation from the last known fixes so getLocation has a value before
	            // any update arrives. Once a best exists, a null last-known fix never replaces it.
	            Location gpsLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	            if (isBetterLocation(gpsLocation, bestLocation)) {
	            	bestLocation = gpsLocation;
	            }
	            Location networkLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	            if (isBetterLocation(networkLocation, bestLocation)) {
	            	bestLocation = networkLocation;
	            }
	            
				// switch on networks/cells
				networkListener = new VisionGPSManager();
				satellitesListener = new VisionGPSManager();
				// A minimum time of 0 ms and distance of 0 m means every fix the provider produces
				// is delivered.
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, satellitesListener);
				// Set once a listener is registered, so stopGPS removes it even if the network
				// provider fails below.
				isListening = true;
				lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
			
			}

		} catch (Exception e) {
			// Any failure is only printed. A failure before the GPS listener is registered leaves
			// isListening false, so a later call runs the whole setup again.
			e.printStackTrace();
		} 
	}

	/**
	 * Stops GPS location service.
	 */
	public static void stopGPS() {
		try {
			if (isListening) {
				// switch off networks/cells
				if (networkListener != null) {
					lm.removeUpdates(networkListener);	
					networkListener = null;
				}
				// switch off satellites
				if (satellitesListener != null) {
					lm.removeUpdates(satellitesListener);
					satellitesListener = null;
				}
				// isGPSAvailable fetches the manager again if it is called after a stop.
				lm = null;
				isListening = false;
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the best location.
	 */
	public static Location getLocation() {
		return bestLocation;
	}

	/**
	 * Returns true when either the GPS or the network provider is enabled. Reuses lm while
	 * listening, otherwise caches one taken from the application context.
	 */
	public static boolean isGPSAvailable(Context ctx) {
		if (lm == null) {
			lm = (LocationManager) ctx.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		}
		if (lm == null) {
			return false;
		}
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			return true;
		}
		return false;
	}
	
	@Override
	public void onLocationChanged(Location loc) {
		if (isBetterLocation(loc, bestLocation)) {
        	bestLocation = loc;
        }
	}

	@Override
	public void onProviderDisabled(String proveedor) {}

	@Override
	public void onProviderEnabled(String proveedor) {}

	@Override
	public void onStatusChanged(String proveedor, int estado, Bundle extras) {}

	
	
	
	
	 /** Determines whether one Location reading is better than the current Location fix
	   * @param location  The new Location that you want to evaluate
	   * @param currentBestLocation  The current Location fix, to which you want to compare the new one
	   */
	  private static boolean isBetterLocation(Location location, Location currentBestLocation) {
		    
	  	// This check comes before the null check on location, so with no best yet even a null
	  	// location is accepted.
	  	if (currentBestLocation == null) {
			// A new location is always better than no location
			return true;
		}
		
		if (location == null) 
			return false;

		// Check whether the new location fix is newer or older
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		// Example: a delta of 90000 ms is significantly newer and wins whatever its accuracy. A
		// delta of -120000 ms loses. A delta below -3600000 ms is tested first and wins.
		boolean isSignificantlyNewer = timeDelta > 60000L;
		boolean isSignificantlyOlder = timeDelta < -60000L;
		boolean isVeryOld = timeDelta < -3600000L;
		boolean isNewer = timeDelta > 0;

		
		
		
		// If it's been more than a minute since the current location, 
		// use the new location because the user has likely moved
		if (isVeryOld) {
			return true;
		} else if (isSignificantlyNewer) {
			return true;
		} else if (isSignificantlyOlder) {
			return false;
		}

		// Check whether the new location fix is more or less accurate
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 100;

		// Check if the old and new location are from the same provider
		boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

		// Determine location quality using a combination of timeliness and accuracy
		if (isMoreAccurate) {
			return true;
		} else if (isNewer && !isLessAccurate) {
			return true;
		} else  {
			// A newer fix that is at most 100 m less accurate is accepted only if it comes from
			// the same provider.
			if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
				return true;
			} 
		}

		return false;
	}

	/** Checks whether two providers are the same */
	private static boolean isSameProvider(String provider1, String provider2) {
		return provider1 == null ?
				provider2 == null : provider1.equals(provider2);
	}
	
}
