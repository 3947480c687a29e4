/*
 * Static helpers that resolve resource names to ids, load images and streams from URLs, resources
 * or app-private files, transform drawables, and format distances. Resource lookups go through the
 * two-argument getResourceIdentifier, which tries the name with the image prefix from
 * VisionCore.core.ar first and then falls back to the bare name. Most methods read shared state
 * from the VisionCore.core singleton (app context, package name, configuration), so it must be set
 * up before they are called. Most loaders catch their own exceptions and return null instead of
 * throwing.
 */
package com.belsanex.arcore.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;

import com.belsanex.arcore.VisionCore;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class VisionUtils {

	/**
	 * Looks the name up with Resources.getIdentifier under the app package name. A null res falls
	 * back to the app context's resources, and a name with no match yields 0.
	 */
	public static int getResourceIdentifier(String identifier,String resourceType, Resources res) {
		if (res==null) {
			res = VisionCore.core.appContext.getResources();
		}
		return res.getIdentifier(identifier, resourceType, VisionCore.core.appPackageName);
	}

	/**
	 * Tries the prefixed name first and keeps the bare name as a fallback. For example, with
	 * prefix p and name icon it looks up "picon", and only if that gives 0 or less does it look up
	 * "icon".
	 */
	public static int getResourceIdentifier(String resourceName,String resourceType) {
		int drawableId = 0;
		if (VisionCore.core.ar!=null) {
			String basePrefix = VisionCore.core.ar.getPrefixForImages();
			drawableId = getResourceIdentifier(basePrefix+resourceName, resourceType,null);
		}
		if (drawableId<=0) {
			drawableId = getResourceIdentifier(resourceName, resourceType,null);
		}
		return drawableId;
	}

	/**
	 * Uses the "_selected" drawable for the focused and pressed states and the "_enabled" drawable
	 * for every other state. Each name is tried with the image prefix first and then bare. A
	 * missing drawable just leaves its states out, so the list can end up empty.
	 */
	public static StateListDrawable getStateListDrawable(String normalResource) {
		StateListDrawable stateList_d = new StateListDrawable();
		int resourceId_selected= 0;
		int resourceId_enabled = 0;
		String resource_enabled="";
		String resource_selected="";
		if (VisionCore.core.ar!=null) {
			String basePrefix = VisionCore.core.ar.getPrefixForImages();
			resource_selected = basePrefix + normalResource+"_selected";
			resource_enabled = basePrefix + normalResource+"_enabled";
			resourceId_selected = VisionUtils.getResourceIdentifier(resource_selected, "drawable");
		}
		if (resourceId_selected<=0) {
			resourceId_selected = VisionUtils.getResourceIdentifier(normalResource + "_selected", "drawable");
		}
		// StateListDrawable picks the first state set that matches, so these specific states must
		// be added before the catch-all set added below.
		if (resourceId_selected>0) {
			stateList_d.addState(new int[]{android.R.attr.state_focused},VisionCore.core.appContext.getResources().getDrawable(resourceId_selected));
			stateList_d.addState(new int[]{android.R.attr.state_pressed},VisionCore.core.appContext.getResources().getDrawable(resourceId_selected));
		}
		if (VisionCore.core.ar!=null) {
			resourceId_enabled = VisionUtils.getResourceIdentifier(resource_enabled, "drawable");
		}
		if (resourceId_enabled<=0) {
			resource_enabled = normalResource + "_enabled";
			resourceId_enabled = VisionUtils.getResourceIdentifier(resource_enabled, "drawable");
		}
		if (resourceId_enabled>0) {
			// An empty state set matches any state, which makes this the default image.
			stateList_d.addState(new int[]{}, VisionCore.core.appContext.getResources().getDrawable(resourceId_enabled));
		}
		return stateList_d;

	}

	/**
	 * Uses a 10 s connect timeout and a 30 s read timeout. Any failure (bad URL, timeout, I/O
	 * error) is printed and gives null, and the caller must close the returned stream.
	 */
	public static InputStream getInputFromURL(String url) {
		InputStream result = null;
		try {
			URL myFileUrl = new URL(url);
			URLConnection uc = myFileUrl.openConnection();
			uc.setConnectTimeout(10000);
			uc.setReadTimeout(30000);
			result = uc.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;

	}
	
	/**
	 * Resolves the name as a raw resource through the prefixed lookup. If no id is found,
	 * openRawResource throws, and the catch turns that into null.
	 */
	public static InputStream getInputFromRawFile(String filename, Context context) {
		InputStream result = null;
		try {
			int id = 0;
			id = getResourceIdentifier(filename, "raw");
			result = VisionCore.core.appContext.getResources().openRawResource(id);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Any href starting with "http", including https, is downloaded and decoded. Otherwise it is
	 * treated as a drawable name resolved without the image prefix. An empty href returns null
	 * without a lookup, and a null href throws inside the try, so it also returns null.
	 */
	public static Drawable getImage(String href, Context context) {
		Drawable result = null;
		try {
			if (href.startsWith("http")) {
				URL myFileUrl = new URL(href);
				URLConnection uc = myFileUrl.openConnection();
				uc.setConnectTimeout(10000);
				uc.setReadTimeout(30000);
				InputStream is = uc.getInputStream();
				result = Drawable.createFromStream(is, href);
				is.close();
			} else {
				if (!href.equalsIgnoreCase("")) {
					Resources resources = context.getResources();
					int id = getResourceIdentifier(href, "drawable", resources);
					result = resources.getDrawable(id);
				}
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
	

	/**
	 * Same branching as getImage, but the data is decoded to a Bitmap. BitmapFactory gives null
	 * when the data cannot be decoded.
	 */
	public static Bitmap getBitmap(String href, Context context) {
		Bitmap result = null;
		try {
			if (href.startsWith("http")) {
				URL myFileUrl = new URL(href);
				URLConnection uc = myFileUrl.openConnection();
				uc.setConnectTimeout(10000);
				uc.setReadTimeout(30000);
				InputStream is = uc.getInputStream();
				result = BitmapFactory.decodeStream(is);
				is.close();
			} else {
				if (!href.equalsIgnoreCase("")) {
					Resources resources = context.getResources();
					int id = getResourceIdentifier(href, "drawable", resources);
					result = BitmapFactory.decodeResource(resources,id);
				}
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	public static Drawable getImage(String href) {
		return getImage(href,VisionCore.core.appContext);

	}

	public static Bitmap getBitmap(String href) {
		return getBitmap(href,VisionCore.core.appContext);

	}


	/**
	 * Divides by meters per mile and truncates to two decimals: 5000 m is 3.1068 mi, returned as
	 * 3.1.
	 */
	public static double metersToMiles(double meters) {
		return (int) (meters / 1609.343994140625D * 100D) / 100D;
	}

	/**
	 * Casting truncates toward zero: 2.5 mi is 4023.36 m, returned as 4023.
	 */
	public static int milesToMeters(double miles) {
		return (int) (miles * 1609.343994140625D);
	}

	/**
	 * A negative distance gives an empty string. In unit 0, 999.9 becomes "999m", and 1234 becomes
	 * 1.234 km, then 12 tenths, then "1.2Km". In any other unit, 5000 becomes "3.1mi".
	 */
	public static String getDistanceToString(double distanceInMeters) {
		String result = "";
		if (distanceInMeters < 0) {
			return "";
		}
		// distance unit 0 means meters / kilometers, anything else miles
		if (VisionCore.core.configuration.getDistanceUnit() == 0) {
			if (distanceInMeters < 1000) {
				result = (int) distanceInMeters + "m";
			} else {
				double distanceInKilometers = distanceInMeters / 1000D;
				result = ((int) (distanceInKilometers * 10D)) / 10D + "Km";
			}
		} else {
			double distanceInMiles = metersToMiles(distanceInMeters);
			result = distanceInMiles + "mi";
		}
		return result;
	}

	public static double getDistanceBetween(double lat1, double lon1,double lat2, double lon2) {
		// Location.distanceBetween writes the distance in meters to index 0. One slot is enough
		// because no bearings are read.
		float[] results = new float[1];
		Location.distanceBetween(lat1, lon1, lat2, lon2, results);
		return results[0];
	}

	/**
	 * Reads a file from the app's private files directory. A missing or unreadable file gives
	 * null.
	 */
	public static Drawable getImageFromMemory(String filename) {
		Drawable result = null;
		try {
			InputStream is = VisionCore.core.appContext.openFileInput(filename);
			result = Drawable.createFromStream(is, filename);
			is.close();
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	public static Bitmap getBitmapFromMemory(String filename) {
		Bitmap result = null;
		try {
			InputStream is = VisionCore.core.appContext.openFileInput(filename);
			result = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	/**
	 * Decodes the HTTP response into a bitmap and, when saveToMemory is set, writes the image to
	 * an app-private file called filename. A failure while saving is only printed and does not
	 * affect the returned drawable. Only an IOException from the connection or the read gives
	 * null.
	 */
	public static Drawable downloadImage(Context context, String filename,
			String url, boolean saveToMemory) {
		Drawable result = null;
		try {
			URL myFileUrl = new URL(url);

			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();

			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			if (saveToMemory) {
				FileOutputStream fOut = null;
				try {
					fOut = VisionCore.core.appContext.openFileOutput(filename, Context.MODE_PRIVATE);
					int c;
					byte buffer[] = new byte[1024];
					while ((c = is.read(buffer)) > 0) {
						fOut.write(buffer, 0, c);
					}

					// Android ignores the quality value of 90 for PNG, because PNG compression is
					// lossless.
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
					fOut.flush();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (fOut != null) fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			is.close();
			result = new BitmapDrawable(context.getResources(), bitmap);
		} catch (IOException e1) {
			e1.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Draws d at its intrinsic size into an ARGB bitmap, then rotates it with a matrix. The result
	 * is sized to the rotated bounds, so 100x50 turned 90 degrees becomes 50x100. The bounds of d
	 * are changed as a side effect. A drawable with no intrinsic size (-1) makes createBitmap
	 * throw, and the method then returns null.
	 */
	public static Drawable rotateDrawable(Drawable d, float angle) {
		BitmapDrawable result = null;
		try {
			int wBmp = d.getIntrinsicWidth();
			int hBmp = d.getIntrinsicHeight();
			Bitmap bitmap = Bitmap.createBitmap(wBmp, hBmp, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			d.setBounds(0, 0, wBmp, hBmp);
			d.draw(canvas);

			Matrix matrix = new Matrix();
			matrix.postRotate(angle);

			Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, wBmp, hBmp,matrix, true);
			result = new BitmapDrawable(VisionCore.core.appContext.getResources(), rotatedBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Draws into a size-by-size square without keeping the aspect ratio, so 100x50 drawn at size
	 * 64 comes out stretched to 64x64. It overwrites the bounds of d and does not catch
	 * exceptions.
	 */
	public static Drawable scaleDrawable(Drawable d, int size) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		d.setBounds(0, 0, size, size);
		d.draw(canvas);
		return new BitmapDrawable(bitmap);
	}

	/**
	 * Writes each element as a separate object with no leading count, so a reader must read until
	 * end of file. A null or empty vector still truncates the file to just the stream header.
	 * Returns true only if every write and close succeeded.
	 */
	public static boolean writeObjectList(Context context, String filename,Vector<? extends Serializable> obj) {
		boolean result = false;
		try {
			FileOutputStream fOut = context.openFileOutput(filename,Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fOut);
			if (obj!=null && obj.size()>0) {
				for (int i=0;i<obj.size();i++) {
					os.writeObject(obj.get(i));
				}
			}
			os.close();
			fOut.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return result;
	}

	/**
	 * Deletes every file in the app's private files directory, including those written by
	 * writeObjectList and downloadImage. The result stays true even if an individual deleteFile
	 * returns false.
	 */
	public static boolean removeMemory() {
		boolean result = false;
		try {
			String[] filenames = VisionCore.core.appContext.fileList();
			if (filenames!=null) {
				for (int i=0;i<filenames.length;i++) {
					VisionCore.core.appContext.deleteFile(filenames[i]);
				}
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * Converts density-independent units to pixels and rounds to nearest: at density 1.5, 11
	 * becomes 16.5 + 0.5 = 17.
	 */
	public static int scalePixels(int pixels) {

		float scale = VisionCore.core.configuration.getScreenDensity();
		pixels = (int) ((pixels) * scale + 0.5f);
		return pixels;

	}	



}
