/*
 * Drives the path a user takes from the first screen to the forecast, building each activity from
 * the intent its predecessor recorded, because Robolectric records started intents instead of
 * starting them. Without the forecast property it stops after the first screen. With it, the
 * location manager's shadow hands LoadingSign a fix, and the main looper must be idled until
 * LoadingSign records its next intent, since the fetch finishes asynchronously.
 */
package com.obdetec.weatherforecast;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here, as a user's launcher would: builds the
 * manifest's launcher activity, prints the texts its screen shows and saves a screenshot under
 * target/. With -Dweatherforecast.forecast.url set (README), it then taps Start and Weather, gives
 * the device a location fix, and shows MainActivity with the fetched forecast the same way.
 * Run it with README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Only the presence of the property is tested; it doubles as the switch for the whole
        // fetch path.
        boolean fetch = System.getProperty("weatherforecast.forecast.url") != null;
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Set up before any activity is built, so a screen that checks permission or the GPS
        // provider while it is created already sees them granted and on.
        if (fetch) {
            // The device's part: location permission granted and GPS on.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        }
        // Resolves the manifest's launcher entry, so the run follows whatever activity the
        // manifest names rather than a hard-coded class.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
        show(screen, "target/start-screen.png");
        if (!fetch) {
            return;
        }
        screen.findViewById(R.id.btn_start_loader).performClick();
        // getNextStartedActivity removes the recorded intent, so each intent is consumed once; the
        // peek used in the wait below only looks.
        Intent next = shadowOf(screen).getNextStartedActivity();
        Activity dashboard = Robolectric.buildActivity(activityClass(next), next).setup().get();
        dashboard.findViewById(R.id.btn_weather).performClick();
        next = shadowOf(dashboard).getNextStartedActivity();
        Activity loading = Robolectric.buildActivity(activityClass(next), next).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The defaults apply when the latitude or longitude property is absent; Double.parseDouble
        // throws on a value that is not a number.
        fix.setLatitude(Double.parseDouble(System.getProperty("latitude", "51.5074")));
        fix.setLongitude(Double.parseDouble(System.getProperty("longitude", "-0.1278")));
        shadowOf(locationManager).simulateLocation(fix);
        // Idles for at most ten seconds; if LoadingSign records nothing by then, the next call
        // returns null and activityClass fails on getComponent.
        AppTestSupport.idleUntil(() -> shadowOf(loading).peekNextStartedActivity() != null);
        next = shadowOf(loading).getNextStartedActivity();
        show(Robolectric.buildActivity(activityClass(next), next).setup().get(), "target/weather-screen.png");
    }

    /**
     * asSubclass throws ClassCastException when the named class is not an Activity, and an intent
     * with no explicit component fails on getComponent.
     */
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    private static void show(Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        printTexts(root);
        // createBitmap throws IllegalArgumentException on a zero width or height, so the activity
        // must already be laid out by setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // try-with-resources closes the file even if compress throws; the target directory must
        // exist or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png);
    }

    /**
     * Depth-first walk that prints each non-empty TextView in layout order, buttons included since
     * they extend TextView. An invisible or gone view is skipped along with its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
