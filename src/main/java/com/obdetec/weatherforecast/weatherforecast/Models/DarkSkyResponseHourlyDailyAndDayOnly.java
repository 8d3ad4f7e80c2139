package com.obdetec.weatherforecast.weatherforecast.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Forecast response with the current conditions and the hourly and daily blocks. Any block the
 * request excludes, or the service leaves out, stays null.
 */
public class DarkSkyResponseHourlyDailyAndDayOnly {
    @Expose
    @SerializedName("latitude")
    private Double latitude;
    @Expose
    @SerializedName("longitude")
    private Double longitude;
    /**
     * IANA zone name of the location, e.g. "Europe/Paris".
     */
    @Expose
    @SerializedName("timezone")
    private String timezone;
    @Expose
    @SerializedName("currently")
    private Currently currently;
    @Expose
    @SerializedName("hourly")
    private Hourly hourly;
    @Expose
    @SerializedName("daily")
    private Daily daily;
    /**
     * Carries the unit set the values are actually in, which may differ from the one asked for.
     */
    @Expose
    @SerializedName("flags")
    private Flags flags;

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getTimezone() {
        return timezone;
    }

    public Currently getCurrently() {
        return currently;
    }

    public Hourly getHourly() {
        return hourly;
    }

    public Daily getDaily() {
        return daily;
    }

    public Flags getFlags() {
        return flags;
    }
}
