/*
 * Holds the lat and lng pair Gson reads from one geocoding match; either stays null when its key
 * is absent, so check before unboxing.
 */
package com.obdetec.weatherforecast.weatherforecast.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Coordinates of a geocoding match in decimal degrees.
 */
public class Geometry {
    @Expose
    @SerializedName("lat")
    private Double lat;
    @Expose
    @SerializedName("lng")
    private Double lng;

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }
}
