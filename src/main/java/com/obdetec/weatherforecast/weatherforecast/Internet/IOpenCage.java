package com.obdetec.weatherforecast.weatherforecast.Internet;

import com.obdetec.weatherforecast.weatherforecast.Models.GeocodeResults;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IOpenCage {

    /**
     * Resolved against the base URL. The coordinates go as a single q string, and the key is
     * passed on every call.
     */
    @GET("json")
    Call<GeocodeResults> geocode(@Query("q") String lat_lng, @Query("key") String key);
}
