package com.obdetec.weatherforecast.weatherforecast.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Hourly block of a forecast response. The list starts at the current hour.
 */
public class Hourly {
    @Expose
    @SerializedName("data")
    private List<HourlyData> data;

    public List<HourlyData> getData() {
        return data;
    }
}
