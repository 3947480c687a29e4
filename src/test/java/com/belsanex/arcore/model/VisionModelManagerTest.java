/*
 * Exercises the AR model: loading categories and POIs over HTTP from a local server and linking
 * them both ways, skipping bad XML entries, background bitmap loads, id searches, the nearest-POI
 * lists and the angle and distance of a POI. Each test starts from the model of a freshly built
 * VisionCore.
 */
package com.belsanex.arcore.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.location.Location;

import com.belsanex.arcore.ArFixture;
import com.belsanex.arcore.VisionCore;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VisionModelManagerTest {

	VisionModelManager model;

	@Before
	public void setUp() {
		model = new VisionCore(RuntimeEnvironment.getApplication(), false).model;
	}

	@Test
	public void loadDataReadsCategoriesAndPoisOverHttp() throws Exception {
		HttpServer server = ArFixture.serve(
				"/categories_en.xml", "<categories><category categoryIDStr='museums' categoryTitleStr='Museums' categoryIconStr='icon_cat.png'/>"
						+ "<category categoryIDStr='parks' categoryTitleStr='Parks'/>"
						+ "<category categoryIDStr='gardens' categoryTitleStr='Gardens' categoryParentIDStr='parks'/></categories>",
				"/pois_en.xml", "<pois><icon poiIconIDStr='star' poiIconStr='icon_mapa.png'/>"
						+ "<poi poiIDStr='1' poiLatitudeDouble='6.25' poiLongitudeDouble='-75.56' poiTitleStr='Museo'>"
						+ "<category poiCategoryIDStr='museums'/><icon poiIconIDStr='STAR'/></poi>"
						+ "<poi poiIDStr='2' poiLatitudeDouble='6.26' poiLongitudeDouble='-75.57' poiTitleStr='Jardin'>"
						+ "<category poiCategoryIDStr='gardens'/></poi></pois>");
		// The URLs stop before "_en.xml": the served paths show the loader adds that suffix.
		model.categoriesFrom = ArFixture.base(server) + "/categories";
		model.poisFrom = ArFixture.base(server) + "/pois";
		List<VisionGeoPoi> clicks = new ArrayList<>();
		model.setVisionGeoPoiClickListener((poi, act) -> clicks.add(poi));
		try {
			VisionCore.loadData(RuntimeEnvironment.getApplication());
		} finally {
			// The server stops even if loading throws; the checks after it read only the model.
			server.stop(0);
		}

		List<VisionCategory> categories = VisionCore.getCategories();
		assertEquals(2, categories.size());
		// Gardens names parks as its parent, so it sits under Parks and only two categories are at
		// the top.
		VisionCategory museums = categories.get(0), gardens = categories.get(1).getSubCategories().get(0);
		assertEquals("icon_cat", museums.getIcon().getImageURL());
		assertEquals("gardens", gardens.getId());
		// Loading sorts the POIs by distance from wherever the device is.
		VisionGeoPoi museo = VisionModelManager.searchPoiById(VisionCore.getPois(), "1"), jardin = VisionModelManager.searchPoiById(VisionCore.getPois(), "2");
		assertEquals(Arrays.asList(museums), museo.getCategories());
		assertEquals(Arrays.asList(museo), museums.getPois());
		assertEquals(Arrays.asList(jardin), gardens.getPois());
		// The POI gives its icon as STAR and still finds the star icon, so icon ids match ignoring
		// case.
		assertEquals("star", museo.getIcons().get(0).getId());
		assertEquals(2, model.getNearestPois().size());
		jardin.onClick(Robolectric.buildActivity(Activity.class).get());
		assertEquals(Arrays.asList(jardin), clicks);
	}

	@Test
	public void parsersSkipBadEntriesAndLeaveTheModelOnFailure() throws Exception {
		// orphan names a parent that doesn't exist yet stays at the top beside parks; bad has a
		// latitude that isn't a number and is dropped; ok names an unknown category and icon and
		// is kept with neither; broken lacks its closing tag, so parsing fails.
		HttpServer server = ArFixture.serve(
				"/c", "<categories><category categoryIDStr='orphan' categoryParentIDStr='gone'/><category categoryIDStr='parks'/></categories>",
				"/p", "<pois><poi poiIDStr='bad' poiLatitudeDouble='north' poiLongitudeDouble='1'><category poiCategoryIDStr='parks'/></poi>"
						+ "<poi poiIDStr='ok' poiLatitudeDouble='1' poiLongitudeDouble='1'><category poiCategoryIDStr='nowhere'/>"
						+ "<icon poiIconIDStr='missing'/></poi></pois>",
				"/broken", "<pois><poi poiIDStr='cut' poiLatitudeDouble='1' poiLongitudeDouble='1'></poi>");
		String base = ArFixture.base(server);
		try {
			model.loadCategories(RuntimeEnvironment.getApplication(), base + "/c");
			model.loadPois(RuntimeEnvironment.getApplication(), base + "/p", false);
			List<VisionGeoPoi> pois = model.getPois();
			model.loadPois(RuntimeEnvironment.getApplication(), base + "/broken", false);
			// A failed parse leaves the earlier POI list in place, the same object.
			assertSame(pois, model.getPois());
		} finally {
			server.stop(0);
		}
		// Nothing is expected to listen on port 1, so the fetch fails; the loading flag must still
		// be cleared afterwards.
		model.loadPois(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/pois_en.xml", false);
		assertFalse(model.isLoadingPois());

		assertEquals(2, model.getCategories().size());
		// parks gets no POI, since the only one naming it was dropped.
		assertEquals(0, model.getCategories().get(1).getPois().size());
		assertEquals(1, model.getPois().size());
		VisionGeoPoi ok = model.getPois().get(0);
		assertEquals("ok", ok.getId());
		assertTrue(ok.getCategories().isEmpty());
		assertTrue(ok.getIcons().isEmpty());
	}

	@Test
	public void anHttpBitmapLoadsInTheBackgroundWithoutSavingIt() throws Exception {
		StubServer server = StubServer.start();
		try {
			VisionImage image = new VisionImage();
			image.setId("photo");
			image.setImageURL(server.url("img/photo.png"));
			// The first call only starts the load and returns null.
			assertNull(image.getBitmap(null, true, false, false));
			// Polls every 20 ms for at most 250 tries, about 5 seconds.
			for (int i = 0; i < 250 && image.getBitmap(null, true, false, false) == null; i++) Thread.sleep(20);
			assertEquals(64, image.getBitmap(null, true, false, false).getWidth());
		} finally {
			server.stop();
		}
	}

	@Test
	public void searchesMatchIdsIgnoringCase() {
		VisionCategory parks = new VisionCategory(), gardens = new VisionCategory();
		parks.setId("parks");
		gardens.setId("gardens");
		parks.getSubCategories().add(gardens);
		List<VisionCategory> tree = new Vector<>(Arrays.asList(parks));
		// With the flag true, subcategories are searched too and case is ignored; with false only
		// the top level, so gardens isn't found.
		assertSame(gardens, VisionModelManager.searchCategoryById(tree, "GARDENS", true));
		assertNull(VisionModelManager.searchCategoryById(tree, "gardens", false));
		assertNull(VisionModelManager.searchCategoryById(null, "parks", true));

		List<VisionGeoPoi> pois = new Vector<>(Arrays.asList(ArFixture.poi("a", 0, 0), ArFixture.poi("b", 0, 0), ArFixture.poi("c", 0, 0)));
		// POI ids match ignoring case; no match or a null list gives null.
		assertSame(pois.get(2), VisionModelManager.searchPoiById(pois, "C"));
		assertNull(VisionModelManager.searchPoiById(pois, "z"));
		assertNull(VisionModelManager.searchPoiById(null, "a"));

		VisionImage star = new VisionImage();
		star.setId("Star");
		assertSame(star, VisionModelManager.searchImageById(new Vector<>(Arrays.asList(star)), "star"));
		assertNull(VisionModelManager.searchImageById(new Vector<>(Arrays.asList(star)), "moon"));
	}

	@Test
	public void nearestPoisSkipHiddenOnesAndTheViewsShowTheTenNearest() {
		Location here = ArFixture.fix(6.0, -75.0);
		// Teleporting makes this fix the position distances are measured from.
		VisionCore.core.configuration.setTeleportCoordinates(here);
		VisionCore.core.configuration.setTeleported(true);
		VisionCategory shown = new VisionCategory(), hidden = new VisionCategory();
		List<VisionGeoPoi> pois = new Vector<>();
		for (int i = 0; i < 36; i++) {
			VisionGeoPoi poi = ArFixture.poi("p" + i, 6.0 + i * 0.001, -75.0);
			// i % 6 == 0 puts p0, p6, p12, p18, p24 and p30 in the hidden category, which isn't
			// selected.
			poi.getCategories().add(i % 6 == 0 ? hidden : shown);
			pois.add(poi);
		}
		// Shuffling makes the order below come from distance, not from insertion.
		Collections.shuffle(pois);
		model.setPois(pois);
		model.setSelectedCategory(shown);
		model.updateNearestPois(RuntimeEnvironment.getApplication());

		// 36 minus the 6 hidden gives 30.
		assertEquals(30, model.getNearestPois().size());
		List<VisionGeoPoi> show = model.getPoisToShow();
		assertEquals(10, show.size());
		assertEquals("p1", show.get(0).getTitle());
		// Each step is 0.001 degrees north, so the ten nearest shown are p1 to p11 without p6.
		assertEquals("p11", show.get(9).getTitle());
	}

	@Test
	public void angleRunsCounterclockwiseFromEast() {
		Location here = ArFixture.fix(0, 0);
		// Rows are latitude offset, longitude offset, expected angle: north 90, west 180, south
		// 270, east reported as 360, and the same point 90.
		double[][] offsetsAndAngles = { { 1, 0, 90 }, { 1, 1, 45 }, { 0, 1, 360 }, { -1, 1, 315 }, { -1, 0, 270 },
				{ -1, -1, 225 }, { 0, -1, 180 }, { 1, -1, 135 }, { 0, 0, 90 } };
		for (double[] o : offsetsAndAngles) {
			VisionGeoPoi poi = ArFixture.poi("p", o[0], o[1]);
			poi.updateAngleAndDistance(here);
			assertEquals(o[0] + "," + o[1], o[2], poi.getAngle(), 0.01);
		}
		VisionGeoPoi poi = ArFixture.poi("p", 1, 0);
		poi.updateAngleAndDistance(here);
		// One degree of latitude, expected as 110574 m within 1 m.
		assertEquals(110574, poi.getDistance(), 1);
		poi.setUpdateTexture(false);
		poi.updateAngleAndDistance(here);
		// An unchanged position keeps the texture flag off; moving to 0.5 sets it again.
		assertFalse(poi.isUpdateTexture());
		poi.updateAngleAndDistance(ArFixture.fix(0.5, 0));
		assertTrue(poi.isUpdateTexture());
		poi.updateAngleAndDistance(null);
		assertEquals(-1, poi.getDistance(), 0);
		assertEquals(0, poi.getAngle(), 0);
	}
}
