package com.obdetec.weatherforecast.weatherforecast.Internet;

import com.obdetec.weatherforecast.weatherforecast.Models.DarkSkyResponseAll;
import com.obdetec.weatherforecast.weatherforecast.Models.DarkSkyResponseHourlyDailyAndDayOnly;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface IDarkSky {

    /**
     * The location is a path segment resolved against the Retrofit base URL. exclude and units are
     * sent as query parameters.
     */
    @GET("{location}")
    Call<DarkSkyResponseHourlyDailyAndDayOnly> requestHourlyDailyAndDayData(@Path("location") String location, @Query("exclude") String exclude, @Query("units") String units);

    @GET
    Call<DarkSkyResponseAll> requestAllForecastData(@Url String part1, @Url String part2);
}
