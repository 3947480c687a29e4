package com.belsanex.arcore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.belsanex.arcore.ar.VisionTextureManager;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

/** Shared set-up of the AR library's tests: the core, the device's sensors and GPS, a GL and an http server. */
public final class ArFixture {

	/** GL stand-in: calls do nothing and return zero; glGenTextures names the slots 1..n. */
	public static GL10 gl() {
		return gl(new ArrayList<>());
	}

	/** The same, adding each texture name that glDeleteTextures deletes to deleted. */
	public static GL10 gl(List<Integer> deleted) {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, m, a) -> {
			if (m.getName().equals("glGenTextures")) {
				for (int i = 0; i < (int) a[0]; i++) ((int[]) a[1])[(int) a[2] + i] = i + 1;
			}
			if (m.getName().equals("glDeleteTextures")) {
				for (int i = 0; i < (int) a[0]; i++) deleted.add(((int[]) a[1])[(int) a[2] + i]);
			}
			Class<?> type = m.getReturnType();
			return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
		});
	}

	/** A new core, as in a fresh app, whose device has both sensors and a GPS fix, listeners running; tasks run at once. */
	public static VisionCore core(double lat, double lng) {
		if (VisionCore.core != null) VisionCore.core.model.stopResourceListeners();
		VisionTextureManager.initTextures();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Context app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(lat, lng));
		return new VisionCore(app, true);
	}

	public static Location fix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/** The GPS reports a new fix. */
	public static void move(double lat, double lng) {
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(lat, lng));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The sensors report the device upright, its camera facing north, until the filter settles. */
	public static void upright() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		for (int i = 0; i < 40; i++) {
			send(sensors, Sensor.TYPE_MAGNETIC_FIELD, 0, -20, -30);
			send(sensors, Sensor.TYPE_ACCELEROMETER, 0, 9.81f, 0);
		}
		com.belsanex.arcore.utils.VisionSensorManager.setVerticalChanged(false);
		com.belsanex.arcore.utils.VisionSensorManager.setOrientationChanged(false);
	}

	private static void send(SensorManager sensors, int type, float... values) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(type)).setValues(values).build());
	}

	public static VisionGeoPoi poi(String title, double lat, double lng) {
		VisionGeoPoi poi = new VisionGeoPoi();
		poi.setId(title);
		poi.setTitle(title);
		poi.setLatitude(lat);
		poi.setLongitude(lng);
		return poi;
	}

	/** Builds the activity that the given one started last, checking its class. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Serves each path with its body on 127.0.0.1; stop it when done. */
	public static HttpServer serve(String... pathsAndBodies) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		for (int i = 0; i < pathsAndBodies.length; i += 2) {
			byte[] body = pathsAndBodies[i + 1].getBytes(StandardCharsets.UTF_8);
			server.createContext(pathsAndBodies[i], exchange -> {
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
		}
		server.start();
		return server;
	}

	public static String base(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}
}
