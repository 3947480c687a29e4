/*
 * Drives the AR viewer as the app does, on ArFixture's core, sensors and GL stub: frames and a
 * centre touch, a resized projection, the list and map views, saved locations with teleport, and
 * the touch ray test. openViewer builds the core, both POIs and the viewer, so each test starts
 * with it.
 */
package com.belsanex.arcore.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.belsanex.arcore.ArFixture;
import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.ar.view.VisionCornerOption;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.belsanex.arcore.utils.VisionMyLocationsManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VisionARViewTest {

	static final double LAT = 6.2442, LNG = -75.5812;
	/**
	 * Every POI passed to the model's click listener, in order.
	 */
	final List<VisionGeoPoi> clicks = new ArrayList<>();
	VisionGeoPoi north, east;

	/** The app's way in: POIs in the model, the device upright facing north, then startAR from an activity. */
	VisionARView openViewer() {
		ArFixture.core(LAT, LNG);
		// North is 0.01 degrees of latitude away, about 1.1 km; East 0.005 degrees of longitude,
		// about 550 m at this latitude, so East is the nearer.
		north = ArFixture.poi("North", LAT + 0.01, LNG);
		east = ArFixture.poi("East", LAT, LNG + 0.005);
		VisionCore.core.model.setPois(new Vector<>(Arrays.asList(north, east)));
		VisionCore.core.model.setVisionGeoPoiClickListener((poi, act) -> clicks.add(poi));
		// Each POI's click goes to the model, which forwards it to the listener set above, so
		// clicks records it.
		north.setVisionGeoPoiClickListener(VisionCore.core.model);
		east.setVisionGeoPoiClickListener(VisionCore.core.model);
		// The orientation is settled before startAR, so the viewer opens already facing north.
		ArFixture.upright();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		VisionCore.startAR(host);
		return ArFixture.next(host, VisionARView.class);
	}

	@Test
	public void framesShowThePoisAndATouchReachesTheListener() {
		VisionARView viewer = openViewer();
		GL10 gl = ArFixture.gl();
		viewer.renderer.onSurfaceCreated(gl, null);
		viewer.renderer.onSurfaceChanged(gl, 320, 470);
		// The status message moves on each time it is due: GPS, teleport, then the count.
		for (int i = 0; i < 3; i++) {
			// Zeroing messageTime makes the next frame treat the message as due.
			viewer.renderer.messageTime = 0;
			viewer.renderer.onDrawFrame(gl);
		}
		assertEquals("2 places found", viewer.message.getText().toString());
		assertEquals(View.VISIBLE, viewer.miniRadar.getVisibility());
		assertNotEquals(-1, north.getPanelTextureIndex());

		// The screen centre looks north, past the nearer POI to the east.
		viewer.renderer.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 235, 0));
		// (160, 235) is the centre of the 320 by 470 surface set above.
		assertSame(north, VisionCore.core.model.getSelectedPoi());
		assertEquals(Arrays.asList(north), clicks);
	}

	@Test
	public void aSecondSurfaceSizeReplacesTheProjection() {
		VisionARRenderer renderer = openViewer().renderer;
		// mode follows glMatrixMode; perspectives counts frustum or matrix multiplies on the
		// projection since its last glLoadIdentity.
		int[] mode = { GL10.GL_MODELVIEW }, perspectives = { 0 };
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> {
			if (m.getName().equals("glMatrixMode")) mode[0] = (int) a[0];
			else if (mode[0] == GL10.GL_PROJECTION && m.getName().equals("glLoadIdentity")) perspectives[0] = 0;
			else if (mode[0] == GL10.GL_PROJECTION && m.getName().matches("glFrustumf|glMultMatrixf")) perspectives[0]++;
			return null;
		});
		renderer.onSurfaceChanged(gl, 320, 470);
		renderer.onSurfaceChanged(gl, 470, 320);
		// Exactly one means the second resize reset the projection before applying its own.
		assertEquals(1, perspectives[0]);
	}

	@Test
	public void viewChangeOpensTheListThenTheMap() {
		VisionARView viewer = openViewer();
		viewer.corners[2].performClick();
		option(viewer.bottomLeftCornerDropdown, "List").performClick();
		VisionPoiListView list = ArFixture.next(viewer, VisionPoiListView.class);
		assertTrue(viewer.isFinishing());
		assertEquals(2, list.list.getAdapter().getCount());
		// The list puts East, the nearer POI, first.
		assertSame(east, list.list.getAdapter().getItem(0));

		option(list.bottomLeftCornerDropdown, "Map").performClick();
		VisionMapsView2 map = ArFixture.next(list, VisionMapsView2.class);
		assertEquals(2, map.map.getMarkers().size());
		assertEquals(east.getLongitude(), map.map.getMarkers().get(0).getPosition().longitude, 0);
	}

	/**
	 * Returns the dropdown entry whose label is text, or fails the test when none has it.
	 */
	static View option(LinearLayout dropdown, String text) {
		for (int i = 0; i < dropdown.getChildCount(); i++) {
			if (((VisionCornerOption) dropdown.getChildAt(i)).text.getText().toString().equals(text)) return dropdown.getChildAt(i);
		}
		throw new AssertionError("no option " + text);
	}

	@Test
	public void myLocationsAddReloadRemoveAndTeleport() {
		VisionARView viewer = openViewer();
		viewer.message.performClick();
		VisionMyLocations places = ArFixture.next(viewer, VisionMyLocations.class);

		places.add.performClick();
		VisionMyLocationsManager.loadMyLocations(places);
		assertEquals(1, places.list.getAdapter().getCount());
		// The saved entry is titled with the position as floats, joined by a comma.
		assertEquals((float) LAT + "," + (float) LNG, VisionMyLocationsManager.getMyLocations().get(0).getTitle());

		places.list.getOnItemLongClickListener().onItemLongClick(places.list, null, 0, 0);
		VisionMyLocationsManager.loadMyLocations(places);
		assertEquals(0, places.list.getAdapter().getCount());

		places.add.performClick();
		// The device moves a degree north, so the teleport below is seen returning to LAT.
		ArFixture.move(LAT + 1, LNG);
		assertFalse(VisionCore.core.configuration.IsTeleported());
		places.list.performItemClick(null, 0, 0);
		assertTrue(VisionCore.core.configuration.IsTeleported());
		assertEquals(LAT, VisionCore.getLocation().getLatitude(), 1e-9);
		assertEquals((float) LAT + "," + (float) LNG, VisionCore.core.configuration.getTeleportName());
		assertTrue(places.isFinishing());
	}

	@Test
	public void touchRayHitsOnlySpheresAheadOfIt() {
		VisionARRenderer renderer = openViewer().renderer;
		// getCollision takes the ray direction, its origin, a sphere centre and a radius.
		float[] origin = { 0, 0, 0 }, down = { 0, 0, -1 };
		assertTrue(renderer.getCollision(down, origin, new float[] { 0, 0, -5 }, 1));
		// 0.9 off the axis is inside radius 1 and 1.1 outside; a sphere behind the origin misses.
		assertTrue(renderer.getCollision(down, origin, new float[] { 0.9f, 0, -5 }, 1));
		assertFalse(renderer.getCollision(down, origin, new float[] { 1.1f, 0, -5 }, 1));
		assertFalse(renderer.getCollision(down, origin, new float[] { 0, 0, 5 }, 1));
		// An origin inside the sphere, 0.5 from its centre, still hits.
		assertTrue(renderer.getCollision(down, new float[] { 0, 0, -5 }, new float[] { 0, 0, -5.5f }, 1));
	}
}
