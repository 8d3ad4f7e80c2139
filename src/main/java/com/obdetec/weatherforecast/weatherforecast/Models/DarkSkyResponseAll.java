package com.obdetec.weatherforecast.weatherforecast.Models;

/**
 * Full forecast response, nothing excluded. It has the same top-level keys as
 * DarkSkyResponseHourlyDailyAndDayOnly, and Gson reads the inherited fields as well.
 */
public class DarkSkyResponseAll extends DarkSkyResponseHourlyDailyAndDayOnly {
}
