/*
 * Callbacks that RequestManager uses to report forecast results; the success callback receives the
 * parsed response body, and failures carry no error detail.
 */
package com.obdetec.weatherforecast.weatherforecast.Reusables;

import com.obdetec.weatherforecast.weatherforecast.Models.DarkSkyResponseHourlyDailyAndDayOnly;

public interface IRequestListener {
    void onDarkSkyResponseHourlyDailyAndDayOnlySuccess(DarkSkyResponseHourlyDailyAndDayOnly darkSkyResponseHourlyDailyAndDayOnly);

    void onDarkSkyResponseAllSuccess();

    void onDarkSkyResponseHourlyDailyAndDayOnlyFailure();

    void onDarkSkyResponseAllFailure();
}
