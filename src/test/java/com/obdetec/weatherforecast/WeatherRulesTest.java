/*
 * Checks the helpers the weather screens rest on against known inputs: unit labels per unit set,
 * zoned and local time conversion, word and character trimming, icon lookup, and how selection
 * moves between saved places in a real database helper on the Robolectric application.
 */
package com.obdetec.weatherforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.obdetec.weatherforecast.weatherforecast.Reusables.ABTDatabaseHelper;
import com.obdetec.weatherforecast.weatherforecast.Reusables.Reusables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Rules the weather jobs rest on: Reusables' unit, time and text helpers and the saved-place selection. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {

    @Test
    public void unitLabelsFollowTheSetNamedInAnyCase() {
        // Set names match in any case, and each label starts with a space so it can follow a
        // number directly.
        assertEquals(" °F", Reusables.getUnitForSet("US", "temperature"));
        assertEquals(" mi/h", Reusables.getUnitForSet("us", "windSpeed"));
        assertEquals(" °F", Reusables.getUnitForSet("us", "dewPoint"));
        assertEquals(" in/h", Reusables.getUnitForSet("us", "precipIntensity"));
        assertEquals(" °C", Reusables.getUnitForSet("Uk2", "temperature"));
        assertEquals(" mi/h", Reusables.getUnitForSet("uk2", "windSpeed"));
        assertEquals(" km/h", Reusables.getUnitForSet("ca", "windSpeed"));
        assertEquals(" m/s", Reusables.getUnitForSet("SI", "windSpeed"));
        // auto gives no temperature label but still labels bearing in degrees; an unknown set such
        // as metric gives an empty label.
        assertEquals("", Reusables.getUnitForSet("auto", "temperature"));
        assertEquals(" °", Reusables.getUnitForSet("auto", "windBearing"));
        assertEquals("", Reusables.getUnitForSet("metric", "temperature"));
    }

    @Test
    public void timeHelpersUseTheGivenZoneAndToday() {
        // Epoch 0 is midnight UTC, so +5:30 gives 05:30 AM in Kolkata and -5:00 gives 07:00 PM of
        // the previous evening in New York.
        assertEquals("05:30 AM", Reusables.epochToTimeOnly(0, "Asia/Kolkata"));
        assertEquals("07:00 PM", Reusables.epochToTimeOnly(0, "America/New_York"));

        Calendar today = Calendar.getInstance();
        Calendar at = Calendar.getInstance();
        // The result must be today's date at 07:30 in the default zone, so year and day of year
        // are compared as well as the clock.
        at.setTimeInMillis(Reusables.hoursMinutesToEpoch(7, 30));
        assertEquals(List.of(today.get(Calendar.YEAR), today.get(Calendar.DAY_OF_YEAR), 7, 30),
                List.of(at.get(Calendar.YEAR), at.get(Calendar.DAY_OF_YEAR), at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
    }

    @Test
    public void textAndIconHelpers() {
        // Each word comes back with a leading space, and the double space does not count as an
        // empty word.
        assertEquals(" light rain", Reusables.getNWordsFromString("light  rain today", 2));
        assertEquals("Mo", Reusables.getFirstTwoChars("Monday"));
        // A string shorter than two characters is returned whole.
        assertEquals("a", Reusables.getFirstTwoChars("a"));
        assertEquals(R.drawable.moon_icon, Reusables.getIconFromDarkSkyText("clear-night"));
        assertEquals(R.drawable.parly_cloudy_day_icon, Reusables.getIconFromDarkSkyText("partly-cloudy-day"));
    }

    @Test
    public void selectionKeepsOneActiveRow() {
        // A fresh helper on the Robolectric application starts with no selected place.
        ABTDatabaseHelper db = new ABTDatabaseHelper(RuntimeEnvironment.getApplication());
        assertNull(db.getSelectedLocation());
        db.insertLocation("London", "51.5074", "-0.1278", true);
        db.insertLocation("Tokyo", "35.6762", "139.6503", false);
        int tokyo = Integer.parseInt(rows(db).get(1)[0]);

        // Selecting Tokyo sets London's status to 0 and Tokyo's to 1.
        db.setSelectedLocation(tokyo);
        assertEquals("Tokyo", db.getSelectedLocation().getLocation_title());
        assertEquals(List.of("0", "1"), List.of(rows(db).get(0)[1], rows(db).get(1)[1]));

        // deleteLocation returns the rows removed: 1, then 0 for an id already gone. Deleting the
        // selected row leaves nothing selected rather than selecting London.
        assertEquals(1, db.deleteLocation(tokyo));
        assertEquals(0, db.deleteLocation(tokyo));
        assertNull(db.getSelectedLocation());
        assertEquals(1, rows(db).size());
    }

    /** Each saved row as its id and status. */
    private static List<String[]> rows(ABTDatabaseHelper db) {
        List<String[]> rows = new ArrayList<>();
        try (Cursor c = db.getAllLocations()) {
            while (c.moveToNext()) {
                rows.add(new String[]{c.getString(0), c.getString(4)});
            }
        }
        return rows;
    }
}
