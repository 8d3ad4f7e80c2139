/*
 * Wraps two Retrofit services, one for forecasts and one for geocoding, behind a lazily created
 * singleton. The Retrofit objects and service proxies are static, so all callers share them. The
 * init methods must run before the matching request method, which would otherwise call through a
 * null service. Forecast results are reported to a single registered listener, and the last
 * successful body is kept for later reads through the getter.
 */
package com.obdetec.weatherforecast.weatherforecast.Reusables;

import com.obdetec.weatherforecast.weatherforecast.Internet.IDarkSky;
import com.obdetec.weatherforecast.weatherforecast.Internet.IOpenCage;
import com.obdetec.weatherforecast.weatherforecast.Models.DarkSkyResponseHourlyDailyAndDayOnly;
import com.obdetec.weatherforecast.weatherforecast.Models.GeocodeResults;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestManager {

    //Static Vars
    static RequestManager instance;
    static Retrofit retrofitForDarkSky;
    static Retrofit retrofitForOpenCage;
    /**
     * These proxies stay null until initRetrofitDarkSkyAPI or initOpenCageAPI runs.
     */
    static IDarkSky darkSkyInstance;
    static IOpenCage openCageInstance;
    public static final String DARK_SKY_KEY = "YOUR_DARK_SKY_KEY";
    /**
     * The key is placed in the URL path, and the trailing slash keeps Retrofit's relative endpoint
     * paths appended after it.
     */
    public static final String DARK_SKY_BASE_URL = "https://api.darksky.net/forecast/" + DARK_SKY_KEY + "/";
    private final String OPENCAGE_BASE_URL = "https://api.opencagedata.com/geocode/v1/";


    /**
     * This is null until the first successful forecast response arrives. A failed request leaves
     * the previous value in place.
     */
    public DarkSkyResponseHourlyDailyAndDayOnly darkSkyResponseHourlyDailyAndDayOnly;
    String lastArea;


    public String getLastArea() {
        return lastArea;
    }

    public void setLastArea(String lastArea) {
        this.lastArea = lastArea;
    }

    /**
     * The instance is created on the first call and returned unchanged on every later call.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    IRequestListener requestListener;

    /**
     * Only one listener is held, so a second call replaces the first listener instead of adding to
     * it.
     */
    public void addListener(IRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public void removeListener() {
        this.requestListener = null;
    }


    /**
     * The system property is read only when the first Retrofit object is built. Setting it after
     * that point has no effect.
     */
    public Retrofit getDarkSkyInstance() {
        if (retrofitForDarkSky == null) {
            // The system property, when set, points the app at another server (stubs/server).
            retrofitForDarkSky = new Retrofit.Builder()
                    .baseUrl(System.getProperty("weatherforecast.forecast.url", DARK_SKY_BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitForDarkSky;
    }

    public void initRetrofitDarkSkyAPI() {
        retrofitForDarkSky = getDarkSkyInstance();
        // This must run before doRequestForHourlyDailyAndDayData, which calls through
        // darkSkyInstance.
        darkSkyInstance = retrofitForDarkSky.create(IDarkSky.class);
    }

    public Retrofit getOpenCageInstance() {
        if (retrofitForOpenCage == null) {
            retrofitForOpenCage = new Retrofit.Builder()
                    .baseUrl(System.getProperty("weatherforecast.geocode.url", OPENCAGE_BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitForOpenCage;
    }

    public void initOpenCageAPI() {
        retrofitForOpenCage = getOpenCageInstance();
        openCageInstance = retrofitForOpenCage.create(IOpenCage.class);
    }

    public void doGeoCodeRequest(String query, String key, Callback<GeocodeResults> callback) {
        // The request runs asynchronously, and its result goes only to the caller's callback,
        // never to the registered listener or to stored state.
        Call<GeocodeResults> call = openCageInstance.geocode(query, key);
        call.enqueue(callback);
    }

    public DarkSkyResponseHourlyDailyAndDayOnly getDarkSkyResponseHourlyDailyAndDayOnly() {
        return darkSkyResponseHourlyDailyAndDayOnly;
    }

    public void doRequestForHourlyDailyAndDayData(String latlon, String units) {
        // latlon and units are passed to the service as given, with the fixed string "minutely" as
        // the second argument.
        Call<DarkSkyResponseHourlyDailyAndDayOnly> call = darkSkyInstance.requestHourlyDailyAndDayData(latlon, "minutely", units);
        call.enqueue(new Callback<DarkSkyResponseHourlyDailyAndDayOnly>() {
            @Override
            public void onResponse(Call<DarkSkyResponseHourlyDailyAndDayOnly> call, Response<DarkSkyResponseHourlyDailyAndDayOnly> response) {
                // A non-2xx response goes to onFailure, so the listener hears of the failure and
                // the cached response is kept. Otherwise the listener runs before the cached copy
                // is replaced, so during the callback the getter still returns the previous one.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (requestListener != null) {
                    requestListener.onDarkSkyResponseHourlyDailyAndDayOnlySuccess(response.body());
                }
                darkSkyResponseHourlyDailyAndDayOnly = response.body();
            }

            @Override
            public void onFailure(Call<DarkSkyResponseHourlyDailyAndDayOnly> call, Throwable t) {
                // The Throwable is not passed on, so the listener cannot tell an HTTP error from a
                // network failure.
                if (requestListener != null) {
                    requestListener.onDarkSkyResponseHourlyDailyAndDayOnlyFailure();
                }
            }
        });
    }


    public void doRequestForAllData() {

    }
}
