package com.obdetec.weatherforecast.weatherforecast.Internet;

import com.obdetec.weatherforecast.weatherforecast.Models.DarkSkyResponseAll;
import com.obdetec.weatherforecast.weatherforecast.Models.DarkSkyResponseHourlyDailyAndDayOnly;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IDarkSky {

    /**
     * The location is a path segment resolved against the Retrofit base URL. exclude and units are
     * sent as query parameters.
     */
    @GET("{location}")
    Call<DarkSkyResponseHourlyDailyAndDayOnly> requestHourlyDailyAndDayData(@Path("location") String location, @Query("exclude") String exclude, @Query("units") String units);

    /**
     * The two parts form the "part1,part2" location segment (latitude, longitude) resolved against
     * the Retrofit base URL, with nothing excluded.
     */
    @GET("{part1},{part2}")
    Call<DarkSkyResponseAll> requestAllForecastData(@Path("part1") String part1, @Path("part2") String part2);
}
