/*
 * Shared base for the app's Robolectric tests. Before each test it starts the stub server if none
 * is running, points the three Conf base URLs at paths on that server, grants the location
 * permissions and simulates a current GPS fix at LAT/LNG. After each class it stops the server.
 * Subclasses use waitFor to pump the main looper until an asynchronous result arrives, and text to
 * read labels.
 */
package com.renratro.tom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renratro.tom.util.Conf;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Shared setup: the stub server on 127.0.0.1 with Conf pointed at it, and a GPS fix in the centre
 * of Medellín.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Subclasses also pass these coordinates to ArFixture.core, so the simulated fix and the AR
     * core agree on position.
     */
    public static final double LAT = 6.2442, LNG = -75.5812;
    /**
     * Static, so every test in a class shares one server; it is started lazily and set back to
     * null after the class.
     */
    protected static StubServer server;

    @Before
    public void setUpServerAndLocation() throws Exception {
        // Only the first test of a class starts the server; later tests reuse it.
        if (server == null) server = StubServer.start();
        // The URLs are reassigned before every test, so a test that points Conf.UrlFoursquare
        // elsewhere does not affect the next one.
        Conf.UrlApi = server.url("api/");
        Conf.UrlFoursquare = server.url("v2/");
        Conf.UrlGeocoder = server.url("maps/api/");
        giveLocationFix();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
        // Set to null so the first @Before of the next class starts a new server instead of
        // reusing a stopped one.
        server = null;
    }

    public static void giveLocationFix() {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the fix is simulated, so that code checking them sees
        // the location as available.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        // Stamped with the current time so the fix counts as recent.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Runs the main looper (Volley and AsyncTask deliver there) until done holds, up to 10 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 500 rounds of running queued main-looper tasks and then sleeping 20 ms, which
        // gives the limit of about 10 s.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition met during the last idle still passes;
        // otherwise the test fails with "timed out".
        assertTrue("timed out", done.call());
    }

    public static String text(View parent, int id) {
        // Throws if the id is missing or the view is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
