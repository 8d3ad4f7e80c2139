package com.obdetec.weatherforecast.weatherforecast.Internet;

import com.obdetec.weatherforecast.weatherforecast.Models.GeocodeResults;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IOpenCage {

    /**
     * Resolved against the base URL. The searched place name goes as the q string, and the key is
     * passed on every call.
     */
    @GET("json")
    Call<GeocodeResults> geocode(@Query("q") String query, @Query("key") String key);
}
