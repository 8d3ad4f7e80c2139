package com.obdetec.weatherforecast.weatherforecast.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One geocoding match: its address parts, the full address line and its coordinates.
 */
public class Result {
    @Expose
    @SerializedName("components")
    private Components components;
    /**
     * Full one-line address, e.g. "Paris, France".
     */
    @Expose
    @SerializedName("formatted")
    private String formatted;
    @Expose
    @SerializedName("geometry")
    private Geometry geometry;

    public Components getComponents() {
        return components;
    }

    public String getFormatted() {
        return formatted;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
