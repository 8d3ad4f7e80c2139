package com.obdetec.weatherforecast.weatherforecast.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Daily block of a forecast response. The first entry is today.
 */
public class Daily {
    @Expose
    @SerializedName("data")
    private List<DailyData> data;

    public List<DailyData> getData() {
        return data;
    }
}
