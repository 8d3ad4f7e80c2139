/*
 * Holds one element of Daily's data list as Gson fills it from the forecast JSON, each field bound
 * to the key named in its SerializedName, so renaming a Java field does not change which key it
 * reads. Nothing is computed or checked here: every getter hands back its boxed field exactly as
 * stored, null included, so callers must test for null before unboxing or doing arithmetic.
 */
package com.obdetec.weatherforecast.weatherforecast.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One day of the daily block. Time, sunriseTime and sunsetTime are epoch seconds, time being
 * local midnight of that day. Boxed fields stay null when their key is missing.
 */
public class DailyData {
    /**
     * Seconds, not milliseconds: multiply by 1000 before building a java.util.Date, e.g.
     * 1700000000 becomes 1700000000000.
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
    /**
     * Same scale and origin as time, so sunriseTime minus time gives seconds after that midnight,
     * e.g. 23400 is 6:30.
     */
    @Expose
    @SerializedName("sunriseTime")
    private Long sunriseTime;
    @Expose
    @SerializedName("sunsetTime")
    private Long sunsetTime;
    @Expose
    @SerializedName("precipIntensity")
    private Double precipIntensity;
    @Expose
    @SerializedName("precipIntensityMax")
    private Double precipIntensityMax;
    @Expose
    @SerializedName("precipProbability")
    private Double precipProbability;
    /**
     * Read together with the response's Flags units, since the number alone does not say which
     * temperature scale it is in.
     */
    @Expose
    @SerializedName("temperatureMin")
    private Double temperatureMin;
    @Expose
    @SerializedName("temperatureMax")
    private Double temperatureMax;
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
    @Expose
    @SerializedName("windGust")
    private Double windGust;
    @Expose
    @SerializedName("cloudCover")
    private Double cloudCover;
    /**
     * Boxed Integer, unlike the Double measurements around it, so Gson expects a whole number for
     * this key.
     */
    @Expose
    @SerializedName("uvIndex")
    private Integer uvIndex;

    public Long getTime() {
        return time;
    }

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public Long getSunriseTime() {
        return sunriseTime;
    }

    public Long getSunsetTime() {
        return sunsetTime;
    }

    public Double getPrecipIntensity() {
        return precipIntensity;
    }

    public Double getPrecipIntensityMax() {
        return precipIntensityMax;
    }

    public Double getPrecipProbability() {
        return precipProbability;
    }

    public Double getTemperatureMin() {
        return temperatureMin;
    }

    public Double getTemperatureMax() {
        return temperatureMax;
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

    public Double getWindGust() {
        return windGust;
    }

    public Double getCloudCover() {
        return cloudCover;
    }

    public Integer getUvIndex() {
        return uvIndex;
    }
}
