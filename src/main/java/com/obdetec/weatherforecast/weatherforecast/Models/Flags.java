package com.obdetec.weatherforecast.weatherforecast.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response metadata. Only the unit set is read.
 */
public class Flags {
    /**
     * Unit set code such as "si", "us", "ca", "uk2" or "auto".
     */
    @Expose
    @SerializedName("units")
    private String units;

    public String getUnits() {
        return units;
    }
}
