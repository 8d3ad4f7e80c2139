package com.obdetec.weatherforecast.weatherforecast.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Conditions at the moment of the request. Times are epoch seconds, and measurements are boxed,
 * so a key missing from the JSON leaves a null that throws when unboxed or printed with toString.
 */
public class Currently {
    @Expose
    @SerializedName("time")
    private Long time;
    @Expose
    @SerializedName("summary")
    private String summary;
    /**
     * Icon name such as "clear-day" or "rain".
     */
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("precipIntensity")
    private Double precipIntensity;
    @Expose
    @SerializedName("precipProbability")
    private Double precipProbability;
    @Expose
    @SerializedName("temperature")
    private Double temperature;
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
     * Whole degrees clockwise from true north, as the service sends them.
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

    public Double getPrecipIntensity() {
        return precipIntensity;
    }

    public Double getPrecipProbability() {
        return precipProbability;
    }

    public Double getTemperature() {
        return temperature;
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

    public Double getOzone() {
        return ozone;
    }
}
