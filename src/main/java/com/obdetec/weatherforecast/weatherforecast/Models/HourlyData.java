/*
 * Carries one element of Hourly's data list exactly as Gson reads it from the forecast JSON, with
 * getters and no other logic. Each getter returns its boxed field unchanged, so a missing key
 * reaches the caller as null rather than as zero.
 */
package com.obdetec.weatherforecast.weatherforecast.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One hour of the hourly block. Time is the start of the hour in epoch seconds. Boxed fields stay
 * null when their key is missing.
 */
public class HourlyData {
    /**
     * Multiply by 1000 before building a java.util.Date, which counts milliseconds.
     */
    @Expose
    @SerializedName("time")
    private Long time;
    @Expose
    @SerializedName("summary")
    private String summary;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("precipProbability")
    private Double precipProbability;
    @Expose
    @SerializedName("temperature")
    private Double temperature;
    /**
     * Given in the same unit set as temperature, so the two can be compared directly.
     */
    @Expose
    @SerializedName("apparentTemperature")
    private Double apparentTemperature;
    @Expose
    @SerializedName("dewPoint")
    private Double dewPoint;
    @Expose
    @SerializedName("humidity")
    private Double humidity;
    @Expose
    @SerializedName("pressure")
    private Double pressure;
    @Expose
    @SerializedName("windSpeed")
    private Double windSpeed;
    /**
     * Integer degrees, unlike the Double speed and pressure fields, so Gson expects a whole number
     * here.
     */
    @Expose
    @SerializedName("windBearing")
    private Integer windBearing;
    @Expose
    @SerializedName("cloudCover")
    private Double cloudCover;
    @Expose
    @SerializedName("uvIndex")
    private Integer uvIndex;
    /**
     * Only the hourly model has this field; DailyData and Currently carry no visibility.
     */
    @Expose
    @SerializedName("visibility")
    private Double visibility;
    @Expose
    @SerializedName("ozone")
    private Double ozone;

    public Long getTime() {
        return time;
    }

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public Double getPrecipProbability() {
        return precipProbability;
    }

    public Double getTemperature() {
        return temperature;
    }

    public Double getApparentTemperature() {
        return apparentTemperature;
    }

    public Double getDewPoint() {
        return dewPoint;
    }

    public Double getHumidity() {
        return humidity;
    }

    public Double getPressure() {
        return pressure;
    }

    public Double getWindSpeed() {
        return windSpeed;
    }

    public Integer getWindBearing() {
        return windBearing;
    }

    public Double getCloudCover() {
        return cloudCover;
    }

    public Integer getUvIndex() {
        return uvIndex;
    }

    public Double getVisibility() {
        return visibility;
    }

    public Double getOzone() {
        return ozone;
    }
}
