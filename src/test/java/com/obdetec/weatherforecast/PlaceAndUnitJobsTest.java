/*
 * Walks the place and unit flows the way a user would: MainActivity opens the manage screen, which
 * opens the search screen, and each screen's result is handed to its caller by hand with
 * receiveResult, since each activity is built by a separate controller. A chosen place or a new
 * unit set makes MainActivity recreate itself and refetch, which the tests detect by the
 * controller returning a new instance. The last test covers refetches that fail and the location
 * listener registered and later removed over the activity's life. Lists are read through texts(),
 * which sees only the rows currently attached.
 */
package com.obdetec.weatherforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdetec.weatherforecast.weatherforecast.ABTApplication;
import com.obdetec.weatherforecast.weatherforecast.Activities.LocationSearchActivity;
import com.obdetec.weatherforecast.weatherforecast.Activities.MainActivity;
import com.obdetec.weatherforecast.weatherforecast.Activities.ManageLocationSettingsActivity;
import com.obdetec.weatherforecast.weatherforecast.Activities.UnitSettingsActivity;
import com.obdetec.weatherforecast.weatherforecast.LoadingSign;
import com.obdetec.weatherforecast.weatherforecast.Models.DarkSkyResponseHourlyDailyAndDayOnly;
import com.obdetec.weatherforecast.weatherforecast.Reusables.ABTDatabaseHelper;
import com.obdetec.weatherforecast.weatherforecast.Reusables.RequestManager;
import com.obdetec.weatherforecast.weatherforecast.Reusables.XmlSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 6 and 7: place search and management, and unit sets, each carried back into MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PlaceAndUnitJobsTest {

    /**
     * Place labels end with a space, as the search rows do too, so comparisons must keep it.
     */
    private static final String PARIS_TEXAS = "Paris Texas United States ";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAppState();
    }

    @Test
    public void typedPlaceIsSavedSelectedAndShownByMainActivity() throws Exception {
        AppTestSupport.giveDeviceFix(51.5074, -0.1278);
        ActivityController<MainActivity> mainController = AppTestSupport.openWeather();
        MainActivity main = mainController.get();
        main.findViewById(R.id.manageLocationSettings).performClick();
        IntentForResult manageRequest = shadowOf(main).getNextStartedActivityForResult();
        // manage is built from the intent main started for a result, so its result can later be
        // given back to main under manageRequest.
        ManageLocationSettingsActivity manage = Robolectric.buildActivity(ManageLocationSettingsActivity.class, manageRequest.intent).setup().get();

        manage.findViewById(R.id.rl_manage_location_add_location).performClick();
        IntentForResult searchRequest = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(330, searchRequest.requestCode);
        LocationSearchActivity search = Robolectric.buildActivity(LocationSearchActivity.class, searchRequest.intent).setup().get();
        ((EditText) search.findViewById(R.id.et_location_name)).setText("paris");
        // The debounce compares the wall clock, which Robolectric's looper clock does not move.
        Thread.sleep(500);
        // After the real-time sleep, advancing the looper clock by a second lets the debounced
        // search run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView matches = search.findViewById(R.id.lv_locations);
        // Matches arrive asynchronously, so the test polls until both rows are in the list.
        AppTestSupport.idleUntil(() -> matches.getChildCount() == 2);
        assertEquals(List.of("Paris Île-de-France France ", PARIS_TEXAS), texts(matches, android.R.id.text1));
        // Choosing the second match ends the search with RESULT_OK.
        shadowOf(matches).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

        // Handing search's result to manage under the search request is what makes manage save the
        // place.
        shadowOf(manage).receiveResult(searchRequest.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = manage.findViewById(R.id.rv_locations);
        // The list holds only the place just saved, under the label chosen in search.
        assertEquals(List.of(PARIS_TEXAS), texts(rows, R.id.tv_location_title));
        rows.getChildAt(0).performClick();
        // Tapping the row selects the place in the database, turns off showing the device's own
        // location, and closes manage with RESULT_OK.
        assertEquals(PARIS_TEXAS, ABTApplication.getDatabaseInstance(manage).getSelectedLocation().getLocation_title());
        assertFalse(ABTApplication.getXmlSettings().getSettingShowMyLocation());
        assertTrue(manage.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());

        shadowOf(main).receiveResult(manageRequest.intent, Activity.RESULT_OK, shadowOf(manage).getResultIntent());
        // MainActivity recreates itself on this result; the test waits for the controller to hold
        // a new instance before reading from it.
        AppTestSupport.idleUntil(() -> mainController.get() != main);
        assertEquals(PARIS_TEXAS, ((TextView) mainController.get().findViewById(R.id.tv_main_city)).getText().toString());
        // The refetched forecast's time zone follows the chosen place, not the device fix given at
        // the start.
        assertEquals("America/Chicago", ABTApplication.getRequestManager().getDarkSkyResponseHourlyDailyAndDayOnly().getTimezone());
    }

    @Test
    public void searchIconEmptySearchDeleteAndCurrentLocationToggle() throws Exception {
        // Built with no intent, so the search screen is checked on its own.
        LocationSearchActivity search = Robolectric.buildActivity(LocationSearchActivity.class).setup().get();
        search.findViewById(R.id.iv_location_search).performClick();
        // With an empty field, the search icon only shows the enter_place toast.
        assertEquals(search.getString(R.string.enter_place), ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_location_name)).setText("london");
        // Here the icon starts the search, and the test waits for the matches without the sleep
        // used for typed text.
        search.findViewById(R.id.iv_location_search).performClick();
        ListView matches = search.findViewById(R.id.lv_locations);
        AppTestSupport.idleUntil(() -> matches.getChildCount() == 2);
        assertEquals(List.of("London England United Kingdom ", "London Ontario Canada "), texts(matches, android.R.id.text1));

        ABTDatabaseHelper db = ABTApplication.getDatabaseInstance(search);
        // Three saved places give rows 0 to 2 in insert order: London, Tokyo, Lima.
        db.insertLocation("London", "51.5074", "-0.1278", false);
        db.insertLocation("Tokyo", "35.6762", "139.6503", false);
        db.insertLocation("Lima", "-12.0464", "-77.0428", false);
        ManageLocationSettingsActivity manage = Robolectric.buildActivity(ManageLocationSettingsActivity.class).setup().get();
        RecyclerView rows = manage.findViewById(R.id.rv_locations);
        rows.getChildAt(0).findViewById(R.id.iv_location_delete).performClick();
        // A second of looper time lets the removal settle before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("Tokyo", "Lima"), texts(rows, R.id.tv_location_title));
        // The rows below a deleted one are not rebound: a tap acts on the place the row shows now.
        rows.getChildAt(1).findViewById(R.id.iv_location_delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("Tokyo"), texts(rows, R.id.tv_location_title));
        // try-with-resources closes the cursor; only Tokyo is left in the database as well as in
        // the list.
        try (Cursor saved = db.getAllLocations()) {
            assertEquals(1, saved.getCount());
        }
        rows.getChildAt(0).performClick();
        // Tapping the last remaining row selects Tokyo.
        assertEquals("Tokyo", db.getSelectedLocation().getLocation_title());

        XmlSettings settings = ABTApplication.getXmlSettings();
        settings.setSettingShowMyLocation(false);
        ManageLocationSettingsActivity toggled = Robolectric.buildActivity(ManageLocationSettingsActivity.class).setup().get();
        // Tapping the current-location row while it is off turns it on and finishes with
        // RESULT_OK, the same result as choosing a place.
        toggled.findViewById(R.id.rl_current_location).performClick();
        assertTrue(settings.getSettingShowMyLocation());
        assertTrue(toggled.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(toggled).getResultCode());
    }

    @Test
    public void anotherUnitSetRefetchesWithItsLabelsAndTheSameSetChangesNothing() throws Exception {
        AppTestSupport.giveDeviceFix(52.52, 13.405);
        ActivityController<MainActivity> mainController = AppTestSupport.openWeather();
        MainActivity main = mainController.get();
        // The default "auto" set shows wind in " m/s" here; suffix takes the last 4 characters,
        // the space included.
        assertEquals(" m/s", suffix(main, R.id.tv_wind_speed, 4));
        main.findViewById(R.id.unitSettingsTv).performClick();
        IntentForResult unitRequest = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(799, unitRequest.requestCode);

        // Built from the same request intent, a screen left on the current set.
        UnitSettingsActivity same = Robolectric.buildActivity(UnitSettingsActivity.class, unitRequest.intent).setup().get();
        same.findViewById(R.id.btn_unit_settings_done).performClick();
        // Done without a change gives RESULT_CANCELED and keeps "auto".
        assertEquals(Activity.RESULT_CANCELED, shadowOf(same).getResultCode());
        assertEquals("auto", ABTApplication.getXmlSettings().getSelectedUnitSet());
        shadowOf(main).receiveResult(unitRequest.intent, Activity.RESULT_CANCELED, shadowOf(same).getResultIntent());
        // A canceled result starts no refetch, so no loading dialog is ever created.
        assertNull(ShadowDialog.getLatestDialog());

        UnitSettingsActivity other = Robolectric.buildActivity(UnitSettingsActivity.class, unitRequest.intent).setup().get();
        other.findViewById(R.id.rb_unit_settings_us).performClick();
        other.findViewById(R.id.btn_unit_settings_done).performClick();
        // Choosing the US set and pressing Done stores "us" and returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
        assertEquals("us", ABTApplication.getXmlSettings().getSelectedUnitSet());

        shadowOf(main).receiveResult(unitRequest.intent, Activity.RESULT_OK, shadowOf(other).getResultIntent());
        AppTestSupport.idleUntil(() -> mainController.get() != main);
        // After the OK result MainActivity recreates; " °F" is 3 characters and " mi/h" is 5.
        assertEquals(" °F", suffix(mainController.get(), R.id.tv_temperature, 3));
        assertEquals(" mi/h", suffix(mainController.get(), R.id.tv_wind_speed, 5));
    }

    @Test
    public void refetchWithoutAFixOrAnsweredWithAnErrorClosesTheLoadingDialogAndKeepsTheForecast() throws Exception {
        AppTestSupport.giveDeviceFix(52.52, 13.405);
        ActivityController<MainActivity> mainController = AppTestSupport.openWeather();
        MainActivity main = mainController.get();
        // Kept to check later that failed refetches leave the same forecast object in place.
        DarkSkyResponseHourlyDailyAndDayOnly shown = RequestManager.getInstance().getDarkSkyResponseHourlyDailyAndDayOnly();
        main.findViewById(R.id.unitSettingsTv).performClick();
        IntentForResult unitRequest = shadowOf(main).getNextStartedActivityForResult();
        // Result data naming the "us" set, given to main for both failing attempts.
        Intent usUnits = new Intent().putExtra("unit", "us");

        LocationManager locationManager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // With no last known location, the refetch fails at once: the loading dialog is closed and
        // the some_problem toast shown.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(main).receiveResult(unitRequest.intent, Activity.RESULT_OK, usUnits);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.some_problem), ShadowToast.getTextOfLatestToast());

        AppTestSupport.giveDeviceFix(52.52, 13.405);
        // The fix is back, but the forecast URL lacks that path segment; the test expects this
        // request to be answered with an error.
        AppTestSupport.pointForecastAt(AppTestSupport.forecastUrl.replace("YOUR_DARK_SKY_KEY/", ""));
        shadowOf(main).receiveResult(unitRequest.intent, Activity.RESULT_OK, usUnits);
        // This time the loading dialog shows while the request runs and is closed after it fails.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppTestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // One toast for each failure, two in all.
        assertEquals(2, ShadowToast.shownToastCount());
        assertSame(shown, RequestManager.getInstance().getDarkSkyResponseHourlyDailyAndDayOnly());
        // Neither failure replaced the held forecast or recreated MainActivity.
        assertSame(main, mainController.get());

        // A result under 787 with no data registers location updates, and destroying the activity
        // through its lifecycle removes them again.
        main.onActivityResult(787, Activity.RESULT_OK, null);
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        mainController.pause().stop().destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    /**
     * Last length characters of the view's text; throws if the text is shorter than length.
     */
    private static String suffix(Activity activity, int textId, int length) {
        String text = ((TextView) activity.findViewById(textId)).getText().toString();
        return text.substring(text.length() - length);
    }

    /**
     * Reads textId from each child currently attached to list, which for ListView and RecyclerView
     * means the rows laid out, not every item in the adapter.
     */
    private static List<String> texts(ViewGroup list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
