/*
 * Walks the launch path under Robolectric. The loader's start button must start DashboardActivity.
 * That dashboard is then built from the very intent the loader recorded, and its three buttons
 * must start the weather loading screen, room temperature and phone temperature. Robolectric
 * records started intents instead of launching them, so each step is checked by the class name of
 * the next recorded start.
 */
package com.obdetec.weatherforecast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obdetec.weatherforecast.mobiletemperature.PhoneTempActivity;
import com.obdetec.weatherforecast.roomtemperature.RoomTempActivity;
import com.obdetec.weatherforecast.weatherforecast.Activities.LoaderActivity;
import com.obdetec.weatherforecast.weatherforecast.LoadingSign;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAppState();
    }

    @Test
    public void startOpensTheDashboardWhoseButtonsOpenTheThreeScreens() {
        LoaderActivity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        loader.findViewById(R.id.btn_start_loader).performClick();
        Intent dashboardIntent = shadowOf(loader).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboardIntent.getComponent().getClassName());

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, dashboardIntent).setup().get();
        assertOpens(dashboard, R.id.btn_weather, LoadingSign.class);
        assertOpens(dashboard, R.id.btn_room_temp, RoomTempActivity.class);
        assertOpens(dashboard, R.id.btn_phone_temp, PhoneTempActivity.class);
    }

    /**
     * Clicks the button, then pops the activity's next recorded start. getNextStartedActivity
     * removes what it returns, so each call sees only the start caused by its own click.
     */
    private static void assertOpens(Activity activity, int buttonId, Class<?> screen) {
        activity.findViewById(buttonId).performClick();
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
