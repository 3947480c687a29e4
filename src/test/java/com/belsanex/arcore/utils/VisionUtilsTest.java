/*
 * Checks four behaviours of the vision library under Robolectric: how VisionGPSManager chooses its
 * best location fix, how it registers listeners when there is no network provider, how distances
 * are formatted in metric and imperial units, and how string lookup falls back to English. setUp
 * builds a VisionCore before each test, and the tests then read it through the static
 * VisionCore.core. The fix test feeds a fixed sequence of locations to a single manager and checks
 * the static best fix after each one, so the order of the steps is part of what it tests.
 */
package com.belsanex.arcore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.belsanex.arcore.VisionConfiguration;
import com.belsanex.arcore.VisionCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class VisionUtilsTest {

	@Before
	public void setUp() {
		// The tests read VisionCore.core and its configuration, and the distance test replaces
		// that configuration, so a core is constructed again before every test.
		new VisionCore(RuntimeEnvironment.getApplication(), false);
	}

	/**
	 * Only the provider, time and accuracy are set; latitude and longitude stay at 0, because
	 * nothing in the choice being tested depends on position.
	 */
	static Location fix(String provider, long time, float accuracy) {
		Location location = new Location(provider);
		location.setTime(time);
		location.setAccuracy(accuracy);
		return location;
	}

	/** Each fix is offered in turn; the expected best follows each. */
	@Test
	public void aFixReplacesTheBestWhenNewerOrMoreAccurate() {
		VisionGPSManager gps = new VisionGPSManager();
		String GPS = LocationManager.GPS_PROVIDER;
		// In 1970: the first fix replaces any best as very old, and later tests' fixes replace the last.
		long t = 4 * 3600000L;
		Location first = fix(GPS, t, 5), sameProviderSlightlyWorse = fix(GPS, t + 30000, 55);
		Location muchWorse = fix(GPS, t + 40000, 205), otherProviderWorse = fix(LocationManager.NETWORK_PROVIDER, t + 40000, 105);
		Location older = fix(GPS, t - 60000, 1), olderButMoreAccurate = fix(GPS, t + 20000, 20);
		Location hoursOld = fix(GPS, t - 3 * 3600000L, 500), minuteNewerAndWorse = fix(GPS, t - 3 * 3600000L + 61000, 1000);
		// Each pair is an offered fix and the best fix expected afterwards. A fix 30 s newer and
		// 50 m worse replaces the best. A fix 150 m worse than that one is refused, and so is a
		// network fix 50 m worse. A null fix is refused, as is a fix 90 s older, even at 1 m
		// accuracy. Fixes at 20 m and then at 500 m are taken, and a last fix 61 s newer at 1000 m
		// is taken too.
		Location[][] offeredAndBest = { { first, first }, { sameProviderSlightlyWorse, sameProviderSlightlyWorse },
				{ muchWorse, sameProviderSlightlyWorse }, { otherProviderWorse, sameProviderSlightlyWorse }, { null, sameProviderSlightlyWorse },
				{ older, sameProviderSlightlyWorse }, { olderButMoreAccurate, olderButMoreAccurate }, { hoursOld, hoursOld },
				{ minuteNewerAndWorse, minuteNewerAndWorse } };
		// getLocation is static, so the best fix carries from one step to the next and each
		// expectation depends on the steps before it.
		for (Location[] step : offeredAndBest) {
			gps.onLocationChanged(step[0]);
			assertSame(step[1], VisionGPSManager.getLocation());
		}
	}

	/** A device without a network location provider: asking it for updates throws, as Android does. */
	@Implements(LocationManager.class)
	public static class ShadowNoNetworkLocation extends ShadowLocationManager {
		@Implementation
		protected void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
			// Only the network provider is refused; requests for any other provider go on to the
			// normal shadow registration.
			if (LocationManager.NETWORK_PROVIDER.equals(provider)) throw new IllegalArgumentException("provider \"" + provider + "\" does not exist");
			super.requestLocationUpdates(provider, minTime, minDistance, listener);
		}
	}

	@Test
	@Config(shadows = ShadowNoNetworkLocation.class)
	public void withoutANetworkProviderTheGpsListenerIsRegisteredOnceAndStopped() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Clears any listener left registered, so the count below reflects only the two starts in
		// this test.
		VisionGPSManager.stopGPS();
		VisionGPSManager.startGPS(RuntimeEnvironment.getApplication());
		// Starting a second time must not add a listener, and the network failure must not stop
		// the GPS listener from being registered, so exactly one remains.
		VisionGPSManager.startGPS(RuntimeEnvironment.getApplication());
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		VisionGPSManager.stopGPS();
		assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
	}

	@Test
	public void distancesReadInMetersKilometersOrMiles() {
		// Values are truncated, not rounded: 999.9 shows as 999m rather than 1000m, and 12399
		// shows as 12.3Km, not 12.4Km. A negative distance gives an empty string.
		assertEquals("999m", VisionUtils.getDistanceToString(999.9));
		assertEquals("1.0Km", VisionUtils.getDistanceToString(1000));
		assertEquals("12.3Km", VisionUtils.getDistanceToString(12399));
		assertEquals("", VisionUtils.getDistanceToString(-1));
		// Setting distanceUnit to 1 switches to miles, at about 1609.34 m per mile: 5000 m gives
		// 3.107, shown as 3.1mi, and 1.5 mi gives 2414.01, reported as 2414.
		VisionCore.core.configuration = new VisionConfiguration() {{ distanceUnit = 1; }};
		assertEquals("3.1mi", VisionUtils.getDistanceToString(5000));
		assertEquals(2414, VisionUtils.milesToMeters(1.5));
	}

	@Test
	@Config(qualifiers = "fr")
	public void stringsFallBackToEnglish() {
		// Even with the device set to French, the configured language is _en. A key asked for with
		// _fr still returns the English text, and an unknown key gives an empty string.
		assertEquals("_en", VisionCore.core.configuration.getLanguage());
		assertEquals("Map", VisionLanguage.getString("vision_view5", "_fr"));
		assertEquals("Map", VisionLanguage.getString("vision_view5"));
		assertEquals("", VisionLanguage.getString("vision_view-1"));
	}
}
