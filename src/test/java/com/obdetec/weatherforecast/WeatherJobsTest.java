/*
 * Exercises the weather screens end to end, with a device fix set before each test.
 * AppTestSupport.openWeather() brings up MainActivity, and RequestManager's singleton then holds
 * the forecast the screens render, so expected values are read from that same response rather than
 * hard-coded. From MainActivity the tests follow recorded intents into the 48-hour list, the
 * seven-day list, the hour and day details and the radar, rebuilding each target from the intent
 * the previous screen sent. Two tests also cover the loading screen's cleanup and its retry after
 * a failed request.
 */
package com.obdetec.weatherforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.obdetec.weatherforecast.weatherforecast.ABTApplication;
import com.obdetec.weatherforecast.weatherforecast.Activities.FteHoursForecastActivity;
import com.obdetec.weatherforecast.weatherforecast.Activities.HourForecastDetailsActivity;
import com.obdetec.weatherforecast.weatherforecast.Activities.MainActivity;
import com.obdetec.weatherforecast.weatherforecast.Activities.RadarActivity;
import com.obdetec.weatherforecast.weatherforecast.Activities.SevenDaysForecastActivity;
import com.obdetec.weatherforecast.weatherforecast.Activities.TodayForecastDetailActivity;
import com.obdetec.weatherforecast.weatherforecast.Internet.IDarkSky;
import com.obdetec.weatherforecast.weatherforecast.LoadingSign;
import com.obdetec.weatherforecast.weatherforecast.Models.DailyData;
import com.obdetec.weatherforecast.weatherforecast.Models.DarkSkyResponseAll;
import com.obdetec.weatherforecast.weatherforecast.Models.DarkSkyResponseHourlyDailyAndDayOnly;
import com.obdetec.weatherforecast.weatherforecast.Reusables.RequestManager;
import com.obdetec.weatherforecast.weatherforecast.Reusables.Reusables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Weather jobs: the forecast for a saved place or the device, its lists and details, the radar. */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAppState();
        // The radar URL and the device-location forecast both carry these coordinates.
        AppTestSupport.giveDeviceFix(51.5074, -0.1278);
    }

    @Test
    public void savedPlaceForecastFillsTheMainScreen() throws Exception {
        // With device location off and a saved row inserted as selected, the forecast comes from
        // the saved place, in SI units.
        ABTApplication.getXmlSettings().setSettingShowMyLocation(false);
        ABTApplication.getXmlSettings().setSelectedUnitSet("si");
        // The trailing space in the title is kept and must reach the city label unchanged.
        ABTApplication.getDatabaseInstance(RuntimeEnvironment.getApplication()).insertLocation("Paris France ", "48.8566", "2.3522", true);

        MainActivity main = AppTestSupport.openWeather().get();

        // Expected values come from the cached response, so the checks hold whatever the forecast
        // service returns.
        DarkSkyResponseHourlyDailyAndDayOnly forecast = RequestManager.getInstance().getDarkSkyResponseHourlyDailyAndDayOnly();
        DailyData today = forecast.getDaily().getData().get(0);
        assertEquals(48.8566, forecast.getLatitude(), 1e-6);
        assertEquals("Paris France ", text(main, R.id.tv_main_city));
        assertEquals(Math.round(forecast.getCurrently().getTemperature()) + " °C", text(main, R.id.tv_temperature));
        assertEquals(forecast.getCurrently().getSummary(), text(main, R.id.tv_summary));
        assertEquals(forecast.getCurrently().getWindSpeed() + " m/s", text(main, R.id.tv_wind_speed));
        // Sunrise is expected in Europe/Paris time, the zone of the saved place.
        assertEquals(Reusables.epochToTimeOnly(today.getSunriseTime(), "Europe/Paris"), text(main, R.id.tv_sunrise_time));
        assertEquals(forecast.getCurrently().getPressure() + " hPa", text(main, R.id.tv_details_pressure));
        // The jogging advice depends on the weather, so either of its two values is accepted.
        assertTrue(text(main, R.id.tv_suggestion_jogging).matches("Risky|Recommended"));
        // Compares the drawable's resource id with the one getIconFromDarkSkyText maps the current
        // icon text to.
        assertEquals(Reusables.getIconFromDarkSkyText(forecast.getCurrently().getIcon()),
                shadowOf(((ImageView) main.findViewById(R.id.iv_center_icon)).getDrawable()).getCreatedFromResId());
        // Expects 48 hourly rows and 8 daily rows, with the chart holding 8 values, the same count
        // as the daily rows.
        assertEquals(48, ((RecyclerView) main.findViewById(R.id.rv_hourly_forecast)).getAdapter().getItemCount());
        assertEquals(8, ((RecyclerView) main.findViewById(R.id.rv_daily_forecast)).getAdapter().getItemCount());
        assertEquals(8, ((LineChart) main.findViewById(R.id.line_chart_main)).getData().getDataSet().getYVals().size());

        // A direct synchronous call through the shared client checks that the full-data request
        // carries the coordinates it is given.
        DarkSkyResponseAll all = RequestManager.getInstance().getDarkSkyInstance().create(IDarkSky.class)
                .requestAllForecastData("48.8566", "2.3522").execute().body();
        assertEquals(2.3522, all.getLongitude(), 1e-6);
    }

    @Test
    public void loadingScreenLeftBeforeAFixStopsItsUpdatesAndAFailedRequestRetriesWhenTheConnectionReturns() throws Exception {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Built and left before a fix arrives, the loading screen has registered for location
        // updates, and destroying it must remove that registration.
        ActivityController<LoadingSign> left = Robolectric.buildActivity(LoadingSign.class).setup();
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        left.pause().stop().destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

        ABTApplication.getXmlSettings().setSettingShowMyLocation(false);
        ABTApplication.getDatabaseInstance(RuntimeEnvironment.getApplication()).insertLocation("Paris France ", "48.8566", "2.3522", true);
        // Removing that segment from the forecast URL makes the request fail; the screen reports
        // this with the some_problem toast and does not move on.
        AppTestSupport.pointForecastAt(AppTestSupport.forecastUrl.replace("YOUR_DARK_SKY_KEY/", ""));
        LoadingSign loading = Robolectric.buildActivity(LoadingSign.class).setup().get();
        AppTestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(loading.getString(R.string.some_problem), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(loading).peekNextStartedActivity());

        // Restoring the URL and sending a connectivity broadcast, with no change to the network
        // state, is enough for the waiting screen to retry and open MainActivity.
        AppTestSupport.pointForecastAt(AppTestSupport.forecastUrl);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTestSupport.idleUntil(() -> shadowOf(loading).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceLocationForecastShowsCurrentLocation() throws Exception {
        // With no saved place and no unit choice, the forecast follows the device fix, and the
        // response flags report uk2, whose wind label is mi/h.
        MainActivity main = AppTestSupport.openWeather().get();

        assertEquals("Current Location", text(main, R.id.tv_main_city));
        assertEquals(51.5074, RequestManager.getInstance().getDarkSkyResponseHourlyDailyAndDayOnly().getLatitude(), 1e-6);
        assertEquals("uk2", RequestManager.getInstance().getDarkSkyResponseHourlyDailyAndDayOnly().getFlags().getUnits());
        assertTrue(text(main, R.id.tv_wind_speed).endsWith(" mi/h"));
    }

    @Test
    public void nextFortyEightHoursListsHoursAndStepsThroughTheirDetails() throws Exception {
        // Before any forecast is cached, the detail screen cannot show hour 3, so it shows
        // some_problem and finishes itself.
        Activity uncached = build(HourForecastDetailsActivity.class, new Intent().putExtra("hourPassed", 3));
        assertTrue(uncached.isFinishing());
        assertEquals(uncached.getString(R.string.some_problem), ShadowToast.getTextOfLatestToast());

        MainActivity main = AppTestSupport.openWeather().get();
        // Each list screen is built from the intent MainActivity actually recorded, so the extras
        // pass through as they do in the app.
        main.findViewById(R.id.tv_main_next_fte_hours).performClick();
        Activity hours = build(FteHoursForecastActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = hours.findViewById(R.id.rv_fte_hours_forecast);
        assertEquals(48, list.getAdapter().getItemCount());

        // Tapping row 0 passes its position as hourPassed; the details screen then steps through
        // the cached hours.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detailIntent = shadowOf(hours).getNextStartedActivity();
        assertEquals(0, detailIntent.getIntExtra("hourPassed", -1));
        Activity details = build(HourForecastDetailsActivity.class, detailIntent);
        String firstHour = text(details, R.id.tv_hour_details_date_and_time);
        // Previous from hour 0 is out of range and only shows invalid_record; next moves to hour
        // 1, formatted with epochToTimeOnly's default zone.
        details.findViewById(R.id.ib_hourly_details_previous).performClick();
        assertEquals(main.getString(R.string.invalid_record), ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.ib_hourly_details_next).performClick();
        long secondHour = RequestManager.getInstance().getDarkSkyResponseHourlyDailyAndDayOnly().getHourly().getData().get(1).getTime();
        assertEquals(Reusables.epochToTimeOnly(secondHour), text(details, R.id.tv_hour_details_date_and_time));
        assertTrue(!firstHour.equals(text(details, R.id.tv_hour_details_date_and_time)));

        // Reset so the earlier invalid_record toast cannot satisfy the check below.
        ShadowToast.reset();
        // Hour 47 is the last of the 48 cached hours, so next is refused the same way.
        Activity lastHour = build(HourForecastDetailsActivity.class, new Intent().putExtra("hourPassed", 47));
        lastHour.findViewById(R.id.ib_hourly_details_next).performClick();
        assertEquals(main.getString(R.string.invalid_record), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextSevenDaysListsDaysAndTheDayStripSwitchesTheShownDay() throws Exception {
        // The day detail screen behaves like the hour one when nothing is cached.
        Activity uncached = build(TodayForecastDetailActivity.class, new Intent().putExtra("dayPassed", 2));
        assertTrue(uncached.isFinishing());
        assertEquals(uncached.getString(R.string.some_problem), ShadowToast.getTextOfLatestToast());

        MainActivity main = AppTestSupport.openWeather().get();
        main.findViewById(R.id.tv_main_next_seven_days).performClick();
        Activity days = build(SevenDaysForecastActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = days.findViewById(R.id.rv_seven_days_forecast);
        assertEquals(8, list.getAdapter().getItemCount());

        // Row 2 opens the detail with dayPassed 2, whose header shows that day's weekday and date.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent detailIntent = shadowOf(days).getNextStartedActivity();
        assertEquals(2, detailIntent.getIntExtra("dayPassed", -1));
        Activity detail = build(TodayForecastDetailActivity.class, detailIntent);
        assertEquals(dayAndDate(2), text(detail, R.id.tv_today_forecast_details_selected_day_and_date));

        ((RecyclerView) detail.findViewById(R.id.rv_today_forecast_detail)).findViewHolderForAdapterPosition(3).itemView.performClick();
        // Tapping position 3 of the detail screen's own day strip switches the header to day 3.
        assertEquals(dayAndDate(3), text(detail, R.id.tv_today_forecast_details_selected_day_and_date));
    }

    @Test
    public void tappedHourAndDayInTheMainListsOpenTheirDetails() throws Exception {
        MainActivity main = AppTestSupport.openWeather().get();
        ((RecyclerView) main.findViewById(R.id.rv_hourly_forecast)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Row positions in the main screen's hourly and daily lists pass through as hourPassed and
        // dayPassed.
        Intent hour = shadowOf(main).getNextStartedActivity();
        assertEquals(HourForecastDetailsActivity.class.getName(), hour.getComponent().getClassName());
        assertEquals(1, hour.getIntExtra("hourPassed", -1));

        ((RecyclerView) main.findViewById(R.id.rv_daily_forecast)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent day = shadowOf(main).getNextStartedActivity();
        assertEquals(TodayForecastDetailActivity.class.getName(), day.getComponent().getClassName());
        assertEquals(1, day.getIntExtra("dayPassed", -1));
    }

    @Test
    public void radarOpensFromTheDrawerAndFromTheEmbeddedMap() throws Exception {
        MainActivity main = AppTestSupport.openWeather().get();
        // The drawer link builds a radar URL from the device fix, and the radar screen loads
        // exactly that URL into its WebView.
        main.findViewById(R.id.tv_nav_drawer_radar).performClick();
        Intent fromDrawer = shadowOf(main).getNextStartedActivity();
        assertTrue(fromDrawer.getStringExtra("urlToLoad").contains("lat=51.5074&lng=-0.1278"));
        Activity radar = build(RadarActivity.class, fromDrawer);
        assertEquals(fromDrawer.getStringExtra("urlToLoad"), shadowOf((WebView) radar.findViewById(R.id.wv_radar)).getLastLoadedUrl());

        // A lone ACTION_UP at (10, 10) on the embedded map WebView counts as a tap and opens the
        // radar with the same URL.
        long now = SystemClock.uptimeMillis();
        main.findViewById(R.id.wv_main).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent fromMap = shadowOf(main).getNextStartedActivity();
        assertEquals(RadarActivity.class.getName(), fromMap.getComponent().getClassName());
        assertEquals(fromDrawer.getStringExtra("urlToLoad"), fromMap.getStringExtra("urlToLoad"));
    }

    /**
     * Rebuilds the detail header for a day index from its cached time: the weekday and the slashed
     * date, joined by a tab.
     */
    private static String dayAndDate(int day) {
        long time = RequestManager.getInstance().getDarkSkyResponseHourlyDailyAndDayOnly().getDaily().getData().get(day).getTime();
        return Reusables.epochToDayOfWeek(time) + "\t" + Reusables.epochToDateWithSlashes(time);
    }

    /**
     * Runs the screen through its full startup with the given intent and returns it.
     */
    private static Activity build(Class<? extends Activity> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
