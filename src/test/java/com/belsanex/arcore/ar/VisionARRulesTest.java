/*
 * Checks three AR rules against a fresh VisionCore: how overlapping POI labels stack by angle, how
 * the radar maps distance to pixels, and how the texture manager hands out, reclaims and frees its
 * slots.
 */
package com.belsanex.arcore.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belsanex.arcore.ArFixture;
import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionGeoPoi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VisionARRulesTest {

	@Before
	public void setUp() {
		new VisionCore(RuntimeEnvironment.getApplication(), false);
	}

	static VisionGeoPoi poi(float a, double d) {
		return new VisionGeoPoi() {{ angle = a; distance = d; }};
	}

	@Test
	public void collisionHeightsStackOverlappingAnglesAcrossNorthOfEast() {
		// With width 10: 358 is 7 degrees from 5 across 0, so it stacks at 1; 7 is near both and
		// goes to 2; 18 is 11 from 7 and 100 is apart, so both stay 0.
		List<VisionGeoPoi> pois = new Vector<>(Arrays.asList(poi(5, 0), poi(358, 0), poi(100, 0), poi(7, 0), poi(18, 0)));
		VisionARManager.updateCollisionHeight(pois, 10);
		int[] heights = new int[5];
		for (int i = 0; i < 5; i++) heights[i] = pois.get(i).getCollisionHeight();
		assertEquals("[0, 1, 0, 2, 0]", Arrays.toString(heights));
	}

	@Test
	public void radarRingsSplitTheMaximumDistanceInQuarters() {
		VisionRadar radar = new VisionRadar(RuntimeEnvironment.getApplication());
		double[] distances = { 50, 100, 150, 300, 400, 500 };
		int[] pixels = { 5, 10, 15, 25, 30, 30 };
		for (int i = 0; i < distances.length; i++) {
			assertEquals("" + distances[i], pixels[i], radar.getDistance(poi(0, distances[i]), 400));
		}
		radar.setBig();
		// After setBig, 150 m expects 256/6 + 256/12, in integer steps 42 + 21 = 63.
		assertEquals(256 / 6 + 256 / 12, radar.getDistance(poi(0, 150), 400));
	}

	@Test
	public void textureSlotsAreReusedFromPoisOutsideTheNearestList() {
		List<Integer> deleted = new ArrayList<>();
		GL10 gl = ArFixture.gl(deleted);
		VisionTextureManager.initTextures();
		VisionTextureManager.startTextures(gl, null);
		VisionGeoPoi near = poi(0, 10), far = poi(0, 5000);
		VisionCore.core.model.setPois(new Vector<>(Arrays.asList(near, far)));
		VisionCore.core.model.setNearestPois(new Vector<>(Arrays.asList(near)));
		far.setArrowTextureIndex(VisionTextureManager.updateTextureId(far, gl));
		near.setPanelTextureIndex(VisionTextureManager.updateTextureId(near, gl));
		// far holds slot 0 and near slot 1; these calls take 2 to 199, so all 200 are in use. The
		// GL stub names slot i's texture i + 1.
		for (int i = 2; i < 200; i++) assertEquals(i, VisionTextureManager.updateTextureId(near, gl));
		far.setUpdateTexture(false);

		// With every slot taken, slot 0 is reclaimed from far, which is outside the nearest list:
		// its texture 1 is deleted, its index reset and its update flag set again.
		assertEquals(0, VisionTextureManager.updateTextureId(near, gl));
		assertEquals(Arrays.asList(1), deleted);
		assertEquals(-1, far.getArrowTextureIndex());
		assertTrue(far.isUpdateTexture());
		VisionCore.core.model.setNearestPois(new Vector<>(Arrays.asList(near, far)));
		assertEquals(-1, VisionTextureManager.updateTextureId(far, gl));

		// cleanTextures frees near's panel slot 1 and deletes texture 2, which far can then take.
		VisionTextureManager.cleanTextures(Arrays.asList(near), gl);
		assertEquals(-1, near.getPanelTextureIndex());
		assertEquals(Arrays.asList(1, 2), deleted);
		assertEquals(1, VisionTextureManager.updateTextureId(far, gl));
	}
}
