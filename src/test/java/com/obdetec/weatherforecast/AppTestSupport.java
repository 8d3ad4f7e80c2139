package com.obdetec.weatherforecast;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.obdetec.weatherforecast.weatherforecast.ABTApplication;
import com.obdetec.weatherforecast.weatherforecast.Activities.MainActivity;
import com.obdetec.weatherforecast.weatherforecast.LoadingSign;
import com.obdetec.weatherforecast.weatherforecast.Reusables.RequestManager;
import com.obdetec.weatherforecast.weatherforecast.Reusables.XmlSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared test steps. The app keeps its singletons in static fields, which outlive Robolectric's
 * per-test application, so each test hands them this test's application again. The stand-in
 * forecast and geocoding server (stubs/server) is started once, as README starts it, and the app
 * is pointed at it through RequestManager's system properties.
 */
public final class AppTestSupport {

    private static Process server;
    /** The server's forecast base URL, with the key path the app builds on. */
    static String forecastUrl;

    private AppTestSupport() {
    }

    public static void resetAppState() throws Exception {
        startServer();
        pointForecastAt(forecastUrl);
        Context app = RuntimeEnvironment.getApplication();
        setStatic(XmlSettings.class, "instance", null);
        setStatic(ABTApplication.class, "xmlSettings", XmlSettings.getInstance(app));
        ABTApplication.abtDatabaseHelper = null;
        RequestManager.getInstance().darkSkyResponseHourlyDailyAndDayOnly = null;
        RequestManager.getInstance().removeListener();
        Field watchers = ABTApplication.internetChangeReceiver.getClass().getDeclaredField("watcherList");
        watchers.setAccessible(true);
        ((List<?>) watchers.get(ABTApplication.internetChangeReceiver)).clear();
    }

    private static synchronized void startServer() throws Exception {
        if (server != null) {
            return;
        }
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/WeatherServer.java", "0")
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        String url = line.substring(line.indexOf("http"));
        forecastUrl = url + "forecast/YOUR_DARK_SKY_KEY/";
        System.setProperty("weatherforecast.geocode.url", url + "geocode/v1/");
    }

    /** Points the app's forecast client at url; without the key path the server answers 400. */
    static void pointForecastAt(String url) throws Exception {
        System.setProperty("weatherforecast.forecast.url", url);
        setStatic(RequestManager.class, "retrofitForDarkSky", null);
        RequestManager.getInstance().initRetrofitDarkSkyAPI();
    }

    /** The device's part: location permission granted, GPS on and a last known fix there. */
    public static void giveDeviceFix(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf(locationManager).simulateLocation(fix);
    }

    /**
     * Dashboard's Weather: LoadingSign fetches (for the saved place, or for the device's next fix,
     * delivered here), then MainActivity opens with the forecast.
     */
    public static ActivityController<MainActivity> openWeather() throws InterruptedException {
        LoadingSign loading = Robolectric.buildActivity(LoadingSign.class).setup().get();
        LocationManager locationManager = (LocationManager) loading.getSystemService(Context.LOCATION_SERVICE);
        Location fix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix != null) {
            shadowOf(locationManager).simulateLocation(fix);
        }
        idleUntil(() -> shadowOf(loading).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(loading).getNextStartedActivity()).setup();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
