/*
 * Gathers device and formatting helpers for the weather screens, reached through one lazily
 * created shared instance plus static methods. The instance methods check and toggle Wi-Fi,
 * network and location services, and ask for location permission or a settings fix through Play
 * services. They also read the last known fix and reverse-geocode coordinates to text. The static
 * methods turn epoch seconds, or milliseconds where the name says ms, into display strings, map
 * Dark Sky icon text to drawables and look up unit suffixes for each unit set. The icon and unit
 * maps are static and are built on first lookup, so callers need no setup call beforehand.
 */
package com.obdetec.weatherforecast.weatherforecast.Reusables;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.obdetec.weatherforecast.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class Reusables {

    /**
     * Stays null until the first getInstance call, which creates it; later calls reuse it. It is
     * public, so it can also be read directly.
     */
    public static Reusables instance;

    /**
     * Request code passed to requestPermissions in askLocationPermission. It comes back in the
     * Activity's permission-result callback, so that request can be told apart from others.
     */
    public final static int REQUEST_LOCATION_PERMISSION = 786;
    /**
     * Request code passed to startResolutionForResult when location settings need fixing. It comes
     * back in the Activity's onActivityResult.
     */
    public final static int REQUEST_LOCATION_PERMISSION_WITH_GMS = 787;

    WifiManager wifiManager;

    LocationManager manager;

    Context lastContext;
    public static String dailyResponse;


    /**
     * Lazy singleton: the first call builds the instance and every later call returns that same
     * object.
     */
    public static Reusables getInstance() {
        if (instance == null) {
            instance = new Reusables();
            return instance;
        }
        return instance;
    }

    /**
     * Calls setWifiEnabled only when the wanted state differs from the current one, so asking for
     * the state Wi-Fi is already in does nothing. A missing Wi-Fi service also returns quietly.
     * The service is fetched from the application context.
     */
    public void toggleWiFi(boolean status, Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return;
        }
        if (status && !wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        } else if (!status && wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }

    /**
     * Gives false when the device offers no Wi-Fi service instead of failing.
     */
    public boolean isWIFIEnable(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            return wifiManager.isWifiEnabled();
        } else {
            return false;
        }
    }

    /**
     * A network that is still connecting counts as available. With no active network the framework
     * returns null and this gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    /**
     * Joins with a comma and no space, using Java's default double text; for example 12.5 and 77.0
     * give "12.5,77.0".
     */
    public String getLocationStringFromLatLong(double lat, double lng) {
        return lat + "," + lng;
    }

    /**
     * Strings shorter than two characters come back whole: "Monday" gives "Mo" and "a" gives "a".
     * s must not be null.
     */
    public static String getFirstTwoChars(String s) {

        if (s.length() >= 2) {
            return s.substring(0, 2);
        }
        return s;
    }


    /**
     * Returns null without a location permission. Otherwise it returns the network provider's last
     * fix, falls back to GPS when the network has none, and gives null if neither has one. No new
     * fix is requested, so the result can be old.
     */
    public Location getCurrentLocation(Context context) {

        lastContext = context;
        if (!isLocationPermissionGranted(context)) {

            return null;
        }

        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        Location loc = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (loc == null) {
            loc = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        }
        manager = null;
        return loc;
    }

    /**
     * Splits on runs of whitespace and joins the first n words, each preceded by a space, so the
     * result starts with a space: "light rain today" with n 2 gives " light rain". n must not
     * exceed the word count or the array index fails; n 0 gives an empty string.
     */
    public static String getNWordsFromString(String s, int n) {
        String[] words = s.split("\\s+");
        String partial = "";

        for (int i = 0; i < n; i++) {
            partial += " " + words[i];

        }
        return partial;
    }

    /**
     * Keys shared by the unit maps below; getUnitForSet takes one of these as its key.
     */
    public static final String TEMPERATURE_MAP_KEY = "temperature";
    public static final String PRECIP_INTENSITY_MAP_KEY = "precipIntensity";
    public static final String PRECIP_PROBABILITY_MAP_KEY = "precipProbability";
    public static final String DEW_POINT_MAP_KEY = "dewPoint";
    public static final String HUMIDITY_MAP_KEY = "humidity";
    public static final String PRESSURE_MAP_KEY = "pressure";
    public static final String WIND_SPEED_MAP_KEY = "windSpeed";
    public static final String WIND_GUST_MAP_KEY = "windGust";
    public static final String WIND_BEARING_MAP_KEY = "windBearing";
    public static final String CLOUD_COVER_MAP_KEY = "cloudCover";
    public static final String UV_INDEX_MAP_KEY = "uvIndex";
    public static final String VISIBILITY_MAP_KEY = "visibility";
    public static final String OZONE_MAP_KEY = "ozone";
    /**
     * Private, and present only in the us and uk2 maps, so the other sets return null for it.
     */
    private static final String NEAREST_STORM_DISTANCE_MAP_KEY = "nearestStormDistance";

    public static final String DAY_POSITION_KEY = "dayPassed";
    public static final String HOUR_POSITION_KEY = "hourPassed";
    /**
     * Each map is built by its makeMapFor method on first lookup and kept for the life of the
     * process.
     */
    static HashMap<String, Integer> iconsMap;
    static HashMap<String, String> autoUnitsMap;
    static HashMap<String, String> siUnitsMap;
    static HashMap<String, String> usUnitsMap;
    static HashMap<String, String> uk2UnitsMap;
    static HashMap<String, String> caUnitsMap;

    /**
     * Maps each of the ten Dark Sky icon strings to a drawable. Calling it again replaces the map
     * with a fresh, identical one.
     */
    public static void makeMapForDarkSkyIcons() {
        iconsMap = new HashMap<>();
        iconsMap.put("clear-day", R.drawable.clear_day);
        iconsMap.put("clear-night", R.drawable.moon_icon);
        iconsMap.put("rain", R.drawable.rain_icon);
        iconsMap.put("snow", R.drawable.snow_icon);
        iconsMap.put("sleet", R.drawable.sleet_icon);
        iconsMap.put("wind", R.drawable.wind_icon);
        iconsMap.put("fog", R.drawable.fog_icon);
        iconsMap.put("cloudy", R.drawable.cloudy_icon);
        iconsMap.put("partly-cloudy-day", R.drawable.parly_cloudy_day_icon);
        iconsMap.put("partly-cloudy-night", R.drawable.parly_cloudy_night_icon);
    }

    /**
     * Epoch is in seconds, hence the times 1000: 3600 becomes 3,600,000 ms. The output is 12-hour
     * time with AM/PM in the given zone, and TimeZone.getTimeZone falls back to GMT for an ID it
     * does not know.
     */
    public static String epochToTimeOnly(long epoch, String timeZone) {
        Date date = new Date(epoch * 1000);
        DateFormat formatter = new SimpleDateFormat("hh:mm a");
        formatter.setTimeZone(TimeZone.getTimeZone(timeZone));
        return formatter.format(date);
    }

    /**
     * Same as above, but in the device's default time zone.
     */
    public static String epochToTimeOnly(long epoch) {

        Date date = new Date(epoch * 1000);
        DateFormat formatter = new SimpleDateFormat("hh:mm a");
        return formatter.format(date);
    }

    /**
     * Takes milliseconds, so there is no scaling, unlike the seconds-based variants.
     */
    public static String epochmsToTimeOnly(long epoch) {

        Date date = new Date(epoch);
        DateFormat formatter = new SimpleDateFormat("hh:mm a");
        return formatter.format(date);
    }

    /**
     * Returns a Calendar in the default zone and locale, set to the given millisecond instant.
     */
    public static Calendar epochmsToCalendar(long epoch) {

        Calendar gregcal = Calendar.getInstance();
        gregcal.setTimeInMillis(epoch);

        return gregcal;
    }

    /**
     * Epoch in seconds, formatted in the default zone.
     */
    public static String epochToTimeOnlyWithoutSeconds(long epoch) {

        Date date = new Date(epoch * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm a");
        return formatter.format(date);
    }

    /**
     * Epoch in seconds to 24-hour hours and minutes, e.g. 13:05.
     */
    public static String epochToTime24HWithoutSeconds(long epoch) {

        Date date = new Date(epoch * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(date);
    }

    /**
     * Epoch in seconds to day/month/year with 24-hour time including seconds.
     */
    public static String epochToDateTime(long epoch) {

        Date date = new Date(epoch * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return formatter.format(date);
    }

    /**
     * Gives today's date in the default zone at the given hour and minute. Seconds and
     * milliseconds stay those of now. The result is in milliseconds, not the seconds the epochTo
     * methods take. Out-of-range values roll over because Calendar is lenient by default: minutes
     * 75 becomes the next hour plus 15.
     */
    public static long hoursMinutesToEpoch(int hours, int minutes) {

        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hours);
        c.set(Calendar.MINUTE, minutes);
        return c.getTimeInMillis();
    }

    /**
     * Full day name in the default locale, e.g. Monday, from epoch seconds.
     */
    public static String epochToDayOfWeek(long epoch) {

        Date date = new Date(epoch * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
        return formatter.format(date);
    }

    /**
     * Day and month only from epoch seconds; 5 March gives "05/03".
     */
    public static String epochToDateWithSlashes(long epoch) {

        Date date = new Date(epoch * 1000);
        DateFormat formatter = new SimpleDateFormat("dd/MM");
        return formatter.format(date);
    }

    /**
     * Builds the map on first use. The text must be one of the ten keys: an unknown one yields
     * null, which fails when unboxed to the int return.
     */
    public static int getIconFromDarkSkyText(String darkSkyIconText) {
        if (iconsMap == null) {
            makeMapForDarkSkyIcons();
        }
        return iconsMap.get(darkSkyIconText);
    }

    /**
     * Matches the set name case-insensitively, so "SI" and "si" agree, and builds that set's map
     * on first use. An unrecognised set gives "", while a key missing from a known set's map gives
     * null.
     */
    public static String getUnitForSet(String set, String key) {
        String lowerCase = set.toLowerCase();
        Log.i("Reusables", "getUnitForSet: hasCode " + lowerCase.hashCode() + "\nlowerCase:" + lowerCase);
        if (lowerCase.equals("auto")) {
            if (autoUnitsMap == null) {
                makeMapForAutoUnits();
            }
            return autoUnitsMap.get(key);
        } else if (lowerCase.equals("si")) {
            if (siUnitsMap == null) {
                makeMapForSiUnits();
            }
            return siUnitsMap.get(key);
        } else if (lowerCase.equals("us")) {
            if (usUnitsMap == null) {
                makeMapForUsUnits();
            }
            return usUnitsMap.get(key);
        } else if (lowerCase.equals("ca")) {
            if (caUnitsMap == null) {
                makeMapForCaUnits();
            }
            return caUnitsMap.get(key);
        } else if (lowerCase.equals("uk2")) {
            if (uk2UnitsMap == null) {
                makeMapForUk2Units();
            }
            return uk2UnitsMap.get(key);
        }

        return "";
    }

    /**
     * Every suffix is blank except wind bearing's degree sign, so values in this set show without
     * units. nearestStormDistance is absent.
     */
    public static void makeMapForAutoUnits() {
        autoUnitsMap = new HashMap<>();
        autoUnitsMap.put(TEMPERATURE_MAP_KEY, "");
        autoUnitsMap.put(PRECIP_INTENSITY_MAP_KEY, "");
        autoUnitsMap.put(PRECIP_PROBABILITY_MAP_KEY, "");
        autoUnitsMap.put(DEW_POINT_MAP_KEY, "");
        autoUnitsMap.put(HUMIDITY_MAP_KEY, "");
        autoUnitsMap.put(PRESSURE_MAP_KEY, "");
        autoUnitsMap.put(WIND_SPEED_MAP_KEY, "");
        autoUnitsMap.put(WIND_GUST_MAP_KEY, "");
        autoUnitsMap.put(WIND_BEARING_MAP_KEY, " °");
        autoUnitsMap.put(CLOUD_COVER_MAP_KEY, "");
        autoUnitsMap.put(UV_INDEX_MAP_KEY, "");
        autoUnitsMap.put(VISIBILITY_MAP_KEY, "");
        autoUnitsMap.put(OZONE_MAP_KEY, "");

    }

    /**
     * Metric, with wind in km/h and visibility in metres; no storm distance entry.
     */
    public static void makeMapForCaUnits() {
        caUnitsMap = new HashMap<>();
        caUnitsMap.put(TEMPERATURE_MAP_KEY, " °C");
        caUnitsMap.put(PRECIP_INTENSITY_MAP_KEY, " mm/h");
        caUnitsMap.put(PRECIP_PROBABILITY_MAP_KEY, " /1");
        caUnitsMap.put(DEW_POINT_MAP_KEY, " °C");
        caUnitsMap.put(HUMIDITY_MAP_KEY, " /1");
        caUnitsMap.put(PRESSURE_MAP_KEY, " hPa");
        caUnitsMap.put(WIND_SPEED_MAP_KEY, " km/h");
        caUnitsMap.put(WIND_GUST_MAP_KEY, " km/h");
        caUnitsMap.put(WIND_BEARING_MAP_KEY, " °");
        caUnitsMap.put(CLOUD_COVER_MAP_KEY, " Okta");
        caUnitsMap.put(UV_INDEX_MAP_KEY, "");
        caUnitsMap.put(VISIBILITY_MAP_KEY, " m");
        caUnitsMap.put(OZONE_MAP_KEY, " Dobson");

    }

    /**
     * Like ca, but with wind in mi/h and visibility and storm distance in miles.
     */
    public static void makeMapForUk2Units() {
        uk2UnitsMap = new HashMap<>();
        uk2UnitsMap.put(TEMPERATURE_MAP_KEY, " °C");
        uk2UnitsMap.put(PRECIP_INTENSITY_MAP_KEY, " mm/h");
        uk2UnitsMap.put(PRECIP_PROBABILITY_MAP_KEY, " /1");
        uk2UnitsMap.put(DEW_POINT_MAP_KEY, " °C");
        uk2UnitsMap.put(HUMIDITY_MAP_KEY, " /1");
        uk2UnitsMap.put(PRESSURE_MAP_KEY, " hPa");
        uk2UnitsMap.put(WIND_SPEED_MAP_KEY, " mi/h");
        uk2UnitsMap.put(WIND_GUST_MAP_KEY, " mi/h");
        uk2UnitsMap.put(WIND_BEARING_MAP_KEY, " °");
        uk2UnitsMap.put(CLOUD_COVER_MAP_KEY, " Okta");
        uk2UnitsMap.put(UV_INDEX_MAP_KEY, "");
        uk2UnitsMap.put(VISIBILITY_MAP_KEY, " mi");
        uk2UnitsMap.put(OZONE_MAP_KEY, " Dobson");
        uk2UnitsMap.put(NEAREST_STORM_DISTANCE_MAP_KEY, " mi");

    }

    /**
     * Fahrenheit, inches per hour and miles, with pressure still in hPa.
     */
    public static void makeMapForUsUnits() {
        usUnitsMap = new HashMap<>();
        usUnitsMap.put(TEMPERATURE_MAP_KEY, " °F");
        usUnitsMap.put(PRECIP_INTENSITY_MAP_KEY, " in/h");
        usUnitsMap.put(PRECIP_PROBABILITY_MAP_KEY, " /1");
        usUnitsMap.put(DEW_POINT_MAP_KEY, " °F");
        usUnitsMap.put(HUMIDITY_MAP_KEY, " /1");
        usUnitsMap.put(PRESSURE_MAP_KEY, " hPa");
        usUnitsMap.put(WIND_SPEED_MAP_KEY, " mi/h");
        usUnitsMap.put(WIND_GUST_MAP_KEY, " mi/h");
        usUnitsMap.put(WIND_BEARING_MAP_KEY, " °");
        usUnitsMap.put(CLOUD_COVER_MAP_KEY, " Okta");
        usUnitsMap.put(UV_INDEX_MAP_KEY, "");
        usUnitsMap.put(VISIBILITY_MAP_KEY, " mi");
        usUnitsMap.put(OZONE_MAP_KEY, " Dobson");
        usUnitsMap.put(NEAREST_STORM_DISTANCE_MAP_KEY, " mi");

    }

    /**
     * Metric, with wind in metres per second; no storm distance entry.
     */
    public static void makeMapForSiUnits() {
        siUnitsMap = new HashMap<>();
        siUnitsMap.put(TEMPERATURE_MAP_KEY, " °C");
        siUnitsMap.put(PRECIP_INTENSITY_MAP_KEY, " mm/h");
        siUnitsMap.put(PRECIP_PROBABILITY_MAP_KEY, " /1");
        siUnitsMap.put(DEW_POINT_MAP_KEY, " °C");
        siUnitsMap.put(HUMIDITY_MAP_KEY, " /1");
        siUnitsMap.put(PRESSURE_MAP_KEY, " hPa");
        siUnitsMap.put(WIND_SPEED_MAP_KEY, " m/s");
        siUnitsMap.put(WIND_GUST_MAP_KEY, " m/s");
        siUnitsMap.put(WIND_BEARING_MAP_KEY, " °");
        siUnitsMap.put(CLOUD_COVER_MAP_KEY, " Okta");
        siUnitsMap.put(UV_INDEX_MAP_KEY, "");
        siUnitsMap.put(VISIBILITY_MAP_KEY, " m");
        siUnitsMap.put(OZONE_MAP_KEY, " Dobson");

    }

    /**
     * Each provider check sits in its own try, so a failure on one leaves its flag false without
     * hiding the other. Returns true if either GPS or network location is on.
     */
    public boolean isLocationServiceAvailable(Context context) {

        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        } catch (Exception ex) {
        }

        try {
            network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        return gps_enabled || network_enabled;
    }

    /**
     * Non-cancelable, so back or an outside tap cannot dismiss it. Yes opens the system location
     * settings and No only closes the dialog; nothing here checks the setting again afterwards.
     */
    public void showAlertForGPS(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.gpsDisable))
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                        context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Yes turns Wi-Fi on through toggleWiFi; No only closes the dialog.
     */
    public void showAlertForWifi(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Your internet seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                        toggleWiFi(true, context);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Asks Play services whether the device settings meet a high-accuracy request.
     * setAlwaysShow(true) requests that the fix-up dialog be offered. When the settings can be
     * fixed, the system dialog opens and its answer arrives in the Activity's onActivityResult
     * with REQUEST_LOCATION_PERMISSION_WITH_GMS. Success and other status codes do nothing here.
     */
    public void askLoactionServicesWithGMS(final Activity context) {

        LocationRequest mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)        // 10 seconds, in milliseconds
                .setFastestInterval(1 * 1000); // 1 second, in milliseconds

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);

        Task<LocationSettingsResponse> result =
                LocationServices.getSettingsClient(context).checkLocationSettings(builder.build());

        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    // All location settings are satisfied.
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the
                            // user a dialog.
                            try {
                                // Cast to a resolvable exception.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                resolvable.startResolutionForResult(
                                        context,
                                        REQUEST_LOCATION_PERMISSION_WITH_GMS);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Asks only for fine location. The answer comes back through the Activity's permission-result
     * callback with REQUEST_LOCATION_PERMISSION.
     */
    public void askLocationPermission(Activity context) {
        ActivityCompat.requestPermissions(context,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
    }

    /**
     * Below API 23, permissions are granted at install, so this returns true. From API 23, either
     * fine or coarse location counts as granted.
     */
    public boolean isLocationPermissionGranted(Context context) {
        return Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the first address line of the nearest match. Any failure, including no matches
     * (get(0) on an empty list) or no geocoder backend, is caught and gives the fallback
     * "Location". The log line runs its own lookup before the returned one.
     */
    public String reverseGeoCode(Context context, Locale locale, double lat, double lng) {
        Log.d("reverseGeoCode", "reverseGeoCode: " + lat + lng);
        try {
            Geocoder geocoder = new Geocoder(context, locale);
            Log.d("gcresult", "reverseGeoCode: " + geocoder.getFromLocation(lat, lng, 1).get(0).getAddressLine(0));
            return geocoder.getFromLocation(lat, lng, 1).get(0).getAddressLine(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Location";
    }

    /**
     * Same lookup, but returns the locality, which Address leaves null when the match has none.
     * Errors give "Location".
     */
    public String reverseGeoCodeToCity(Context context, Locale locale, double lat, double lng) {
        Log.d("reverseGeoCode", "reverseGeoCode: " + lat + lng);
        try {
            Geocoder geocoder = new Geocoder(context, locale);
            Log.d("gcresult", "reverseGeoCode: " + geocoder.getFromLocation(lat, lng, 1).get(0).getAddressLine(0));
            return geocoder.getFromLocation(lat, lng, 1).get(0).getLocality();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Location";
    }

}
