package com.belsanex.arcore.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

/**
 * All state is static. One listener instance is registered for both the accelerometer and the
 * magnetometer.
 */
public class VisionSensorManager implements SensorEventListener {
	// orientations
	public static final int	TOP     = 0;						
	public static final int	BOTTOM  = 1;						
	public static final int RIGHT	= 2; 						
	public static final int LEFT    = 3; 							
	
	// vertical increment degrees for compass recalculation
	protected static final float MAXINC = -45f; 
	
	protected static SensorManager mSensorManager;
	protected static VisionSensorManager sensor = null;
	protected static boolean isListening = false;
	
	// sensor available
	protected static boolean sensorAvailable = true;

	// Accelerometer and Magnetometer arrays.
	protected static float[] mAccelerometerValues = new float[3];
	protected static float[] mMagneticValues = new float[3];


	// rotation matrix (accelerometer + magnetic), and compass azimuth
	protected static float[] rotationMatrix = new float[16];
	/**
	 * The filter starts from zeros, so the smoothed matrix builds up gradually. A constant element
	 * of 1.0 reads 0.1, 0.19, 0.271 and so on (1 - 0.9^n), and passes 0.9 after about 22 updates.
	 */
	protected static float[] rot = new float[] {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	protected static float azimuth = 0;
	protected static float hazimuth = 0;
	protected static Boolean vertical = false;
	protected static Integer orientation = TOP;
	protected static boolean verticalChanged = false;
	protected static boolean orientationChanged = false;
	
	// auxiliar for corrections coordinates system
	protected static boolean remapCoordinates = false;
	
	
	/**
	 * Starts sensor listening.
	 */
	public static void startSensorListener(Context context) {
		if (!isListening) {
			sensor = new VisionSensorManager();

			// detects orientation coordinates used for remap
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int screenOrientation = getScreenOrientation(display);			
			int rotation = display.getRotation();	    	
			// True exactly when the display's natural orientation is landscape: landscape at
			// rotation 0 or 180, or portrait at 90 or 270. A square display never remaps.
			remapCoordinates =  (screenOrientation == Configuration.ORIENTATION_LANDSCAPE && rotation == Surface.ROTATION_0) || 
				    (screenOrientation == Configuration.ORIENTATION_LANDSCAPE && rotation == Surface.ROTATION_180)|| 
				    (screenOrientation == Configuration.ORIENTATION_PORTRAIT && rotation == Surface.ROTATION_90)|| 
				    (screenOrientation == Configuration.ORIENTATION_PORTRAIT && rotation == Surface.ROTATION_270);  				    
						
			mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			List<Sensor> list = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
			// A missing sensor clears sensorAvailable, which is never set back to true. The other
			// sensor is still registered, and isListening is set anyway.
			if (list.size()>0) {
				mSensorManager.registerListener(sensor, list.get(0), SensorManager.SENSOR_DELAY_UI);
			} else {
				sensorAvailable = false;
			}
			list = mSensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
			if (list.size()>0) {
				mSensorManager.registerListener(sensor, list.get(0), SensorManager.SENSOR_DELAY_UI);
			} else {
				sensorAvailable = false;
			}
			
			isListening = true;
		}
	}
	
	
	/**
	 * Auxiliar method to compute matrix remap coordinates for different device orientations.
	 * @param display
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenOrientation(Display display) {
	    int orientation = 0;
	    // compares display width and height
	    if ((display.getWidth()==display.getHeight())) {
	    	orientation = Configuration.ORIENTATION_SQUARE;
	    } else  if ((display.getWidth() < display.getHeight())) {
	    	orientation = Configuration.ORIENTATION_PORTRAIT;
	    } else {
	    	orientation = Configuration.ORIENTATION_LANDSCAPE;
	    }	  
	    return orientation;
	} 
	
	
	/**
	 * Stops sensor listening.
	 */
	public static void stopSensorListener() {
		if (isListening) {			
			// One call removes both sensor registrations, since the same instance was registered
			// for each.
			mSensorManager.unregisterListener(sensor);
			// token to null, so it can be garbage collected
			sensor = null;
			
			isListening = false;
		}
	}

	
	/**
	 * Returns the rotation matrix.
	 * @return
	 */
	public static float[] getRotationMatrix() {
		// Each update publishes a new array and never writes to an earlier one. The lock covers
		// only reading the reference.
		synchronized(rotationMatrix) {
    		return rotationMatrix;
    	}

	}
	
	
	/**
	 * Returns false if device is horizontal or 'well' oriented, so it means
	 * that compass must be recalculated.
	 * @return
	 */
	public static boolean isVertical() {
		synchronized(VisionSensorManager.class) {
			return vertical;
		}
	}

	/**
	 * Returns one of the four orientation possibles.
	 * @return
	 */
	public static int getOrientation() {
		synchronized(VisionSensorManager.class) {
			return orientation;
		}
		
	}

	
	/**
	 * Get information about sensor availablity.
	 * @return
	 */
	public static boolean isSensorAvailable() {
		return sensorAvailable;
	}

	/**
	 * Sensor accuracy changed, not used yet.
	 */
	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
		
	}

	
	/**
	 * Get sensor information. Accelerometer and Magnetometer are used to compute azimuth.
	 * Then, rotation matrix is used to do operations in other class.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {

		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			// Cloned so the stored values stay fixed if the framework reuses event.values.
			mAccelerometerValues = event.values.clone();
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			mMagneticValues = event.values.clone();
			break;
		}

		// Recomputed on every event from either sensor, using the latest values of the other.
		// Until the other sensor reports, its array holds zeros.
		updateRotationMatrix();			
		
	}

	
	
	/**
	 * Updates rotation matrix.  
	 */
	protected void updateRotationMatrix() {
		boolean updateOrientation = false;
		
		float[] temp=new float[16];		
		float[] newrot = new float[16];
		float[] newrot2 = new float[16];
		
		// auxiliar angles to compute azimuth and direction
		float[] values = new float[3];
		double azitemp;
		double portemp;
		double divergtemp;
		
		// get rotation matrix from accelerometer and magnetometer
		SensorManager.getRotationMatrix(temp, null, mAccelerometerValues, mMagneticValues);
				
		// 90º remap coordinate system in case device is in landscape mode. 
		// should be used to restore coordinates to normal circumbstances, as 
		// screen was in portrait orientation.
		// device is considered landscape because camera is applied 90º
		if (remapCoordinates) {			
			// Swaps axes by 90° so a natural-landscape device yields the same frame as a portrait
			// one.
			SensorManager.remapCoordinateSystem(temp, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, temp);
		}
		
		
		// rotation matrix filter
		for (int i=0;i<16;i++) {
			// Low-pass filter: each element moves 10% toward the new reading. newrot starts at
			// zero, so += acts as =.
			newrot[i] += 0.10f * temp[i] + 0.90f * rot[i];
		}

	
		// keep filtered rotation matrix for the next filter step
		rot = newrot;
		
		// get device orientation angles from rotation matrix.
		SensorManager.getOrientation(newrot, values);
		
		// azimuth in horizontal mode (best results)
		azitemp = Math.toDegrees(values[0]);
		// Maps -180..180 to 0..360: -30° becomes 330°.
		if (azitemp<0) azitemp += 360;
		hazimuth = (float)	azitemp;
		
		// pitch (inclination) and roll (orientation) for angles controls 
		portemp = Math.toDegrees(values[1]);
		divergtemp = Math.toDegrees(values[2]);
		
		// recompute rotation matrix in vertical mode to get azimuth
		SensorManager.remapCoordinateSystem(newrot,
				SensorManager.AXIS_X, SensorManager.AXIS_Z,
				newrot2);		
		
		// get device orientation angles from recomputed rotation matrix.
		SensorManager.getOrientation(newrot2, values);
		
		
		// azimuth in vertical mode (used as reference)
		azitemp = Math.toDegrees(values[0]);
		if (azitemp < 0) azitemp += 360;		
		azimuth = (float)azitemp;
			
			
		// Pitch between -135° and -45° means vertical, TOP. Otherwise roll above 45° means LEFT,
		// roll below -45° means RIGHT, and pitch between -20° and 180° means horizontal. A reading
		// in none of these bands, such as pitch -30° with roll 0°, leaves the state unchanged.
		synchronized(VisionSensorManager.class) {


			/**
			 * Pitch tells us about the inclination of the device (<90 tilt upwards).
			 * Divergence tells us about the orientation of the device.
			 */

			if (portemp < MAXINC && portemp>-135) {

				/**
				 * Device is in vertical mode. This means that azimuth in portrait mode
				 * is used as compass. To avoid odd changes, device maintain the same orientation
				 * because may have same parameters, but rotations around axes.
				 */
				if (!vertical) {		
					// On entering vertical from horizontal, only verticalChanged is flagged, at
					// the end; orientationChanged is not set.
					orientation = TOP;
					updateOrientation = true;					
				} else {
					if (orientation!=TOP) {
						orientation = TOP;
						orientationChanged = true;
					}
				}

			

			} else if (divergtemp > -MAXINC) {

				// divergence, landscape, LEFT
				if (!vertical) {
					orientation = LEFT;
					updateOrientation = true;
				} else {
					if (orientation!=LEFT) {
						orientation = LEFT;
						orientationChanged = true;
					}
				}

			} else if (divergtemp < MAXINC) {

				// divergence, landscape, RIGHT
				if (!vertical) {
					orientation = RIGHT;
					updateOrientation = true;
				} else {
					if (orientation!=RIGHT) {
						orientation = RIGHT;
						orientationChanged = true;
					}
				}

			} else if (portemp>-20 && portemp < 180) {

				// horizontal
				if (vertical) {
					// BOTTOM is set only when leaving vertical.
					orientation = BOTTOM;
					vertical = false;
					// Toggled rather than set to true, so two transitions before a reader clears
					// the flag cancel out.
					verticalChanged = !verticalChanged;		
				}				
			}
			
			// Flagged after the branches, so any of TOP, LEFT or RIGHT reached from horizontal
			// makes vertical true.
			if (updateOrientation) {
				
				vertical = true;
				verticalChanged = !verticalChanged;							
				
			}
			
		}
		

	

		/**
		 * Rotation matrix is updated and stored, and also used for compass
		 * calculations (azimuth) outside this class.
		 */
		synchronized(rotationMatrix) {
			// The published matrix is the filtered one, without the X,Z remap. The same array is
			// kept as rot for the next filter step.
			rotationMatrix = newrot;
		}
		
	}

	/**
	 * Gets azimuth vertical value for compass.
	 * @return
	 */
	public static float getAzimuth() {
		// Degrees in 0..360, from the upright remap. getHazimuth gives the heading for a device
		// lying flat.
		return azimuth;
	}
	
	/**
	 * Gets azimuth horizontal value for compass.
	 * @return
	 */
	public static float getHazimuth() {
		return hazimuth;
	}
	
	
	/**
	 * Changes vertical mode flag.
	 * @param value
	 */
	public static void setVerticalChanged(boolean value) {
		synchronized(VisionSensorManager.class) {
			verticalChanged = value;
		}
	}
	
	/**
	 * Gets vertical mode flag. True indicates device has changed from horizontal
	 * to vertical mode.
	 * @return
	 */
	public static boolean isVerticalChanged() {
		synchronized(VisionSensorManager.class) {
			return verticalChanged;
		}
		
	}

	
	/**
	 * Changes orientation mode flag.
	 * @param value
	 */
	public static void setOrientationChanged(boolean value) {
		synchronized(VisionSensorManager.class) {
			orientationChanged = value;
		}
		
	}
	
	/**
	 * Gets orientation flag. True indicates device orientation has changed.
	 * @return
	 */
	
	public static boolean isOrientationChanged() {
		synchronized(VisionSensorManager.class) {
			return orientationChanged;
		}
		
	}
	
}
