package com.obdetec.weatherforecast;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.obdetec.weatherforecast.weatherforecast.ABTApplication;
import com.obdetec.weatherforecast.weatherforecast.Reusables.RequestManager;
import com.obdetec.weatherforecast.weatherforecast.Reusables.XmlSettings;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Shared test steps. The app keeps its singletons in static fields, which outlive Robolectric's
 * per-test application, so each test gives them this test's application again.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static void resetAppState() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        setStatic(XmlSettings.class, "instance", null);
        setStatic(ABTApplication.class, "xmlSettings", XmlSettings.getInstance(app));
        ABTApplication.abtDatabaseHelper = null;
        RequestManager.getInstance().darkSkyResponseHourlyDailyAndDayOnly = null;
        RequestManager.getInstance().removeListener();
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
