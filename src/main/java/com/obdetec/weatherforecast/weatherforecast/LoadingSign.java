/*
 * Startup screen that checks network, location permission and location services, then asks the
 * request manager for hourly, daily and day data for either the saved location or the device's
 * current one. It opens the main screen on success. When a check fails it prompts the user, and
 * the permission, settings and connectivity callbacks call proceedRequestData again to retry.
 * FLAG_NEED_TO_REQUEST_DATA is the state shared by the request path and those callbacks. onDestroy
 * drops the watcher registration and location updates made here.
 */
package com.obdetec.weatherforecast.weatherforecast;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.obdetec.weatherforecast.R;
import com.obdetec.weatherforecast.weatherforecast.Activities.MainActivity;
import com.obdetec.weatherforecast.weatherforecast.Internet.IInternetWatcher;
import com.obdetec.weatherforecast.weatherforecast.Models.DarkSkyResponseHourlyDailyAndDayOnly;
import com.obdetec.weatherforecast.weatherforecast.Models.LocationModel;
import com.obdetec.weatherforecast.weatherforecast.Reusables.ABTDatabaseHelper;
import com.obdetec.weatherforecast.weatherforecast.Reusables.IRequestListener;
import com.obdetec.weatherforecast.weatherforecast.Reusables.RequestManager;
import com.obdetec.weatherforecast.weatherforecast.Reusables.Reusables;
import com.obdetec.weatherforecast.weatherforecast.Reusables.XmlSettings;

public class LoadingSign extends AppCompatActivity implements IInternetWatcher, IRequestListener {
    /*
     * Step1: Check Internet
     * Step2: Check GPS
     * Step3: If 1 & 2 passed request for Data
     * Step4: On Request Success Start Activity
     * */

    ABTDatabaseHelper databaseHelper;

    Reusables reusables;

    XmlSettings xmlSettings;
    /**
     * Stays true until a request is issued, and again after one fails, so a returning connection
     * can retry the startup flow.
     */
    public boolean FLAG_NEED_TO_REQUEST_DATA = true;
    LocationManager locationManager;
    private ConstraintLayout backgroundLL;


    SharedPreferences sp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_sign);
        backgroundLL = findViewById(R.id.constrant_main);
        // The background choice is read from the private "spbg" preferences and defaults to
        // "normal".
        sp = getSharedPreferences("spbg", Context.MODE_PRIVATE);
        xmlSettings = ABTApplication.getXmlSettings();
        reusables = ABTApplication.getReusableStatics();
        databaseHelper = ABTApplication.getDatabaseInstance(this);
        // A check that fails here is retried later from the permission result, the settings result
        // or a connectivity change.
        proceedRequestData();
        registerAsIInternetWatcher();
        settingBackground();
    }

    private void settingBackground() {
        // Each branch reads the same key; a value other than the four listed leaves the layout's
        // own background in place.
        if(sp.getString("bg", "normal").equals("normal")){
            backgroundLL.setBackground(getResources().getDrawable(R.drawable.bg));
        }else if(sp.getString("bg", "normal").equals("white")){
            backgroundLL.setBackground(getResources().getDrawable(R.drawable.grid_white_mountain));
        }else if(sp.getString("bg", "normal").equals("thunder")){
            backgroundLL.setBackground(getResources().getDrawable(R.drawable.grid_lightning));
        }else if(sp.getString("bg", "normal").equals("yellow")){
            backgroundLL.setBackground(getResources().getDrawable(R.drawable.grid_during_golden));
        }
    }


    private void registerAsIInternetWatcher() {
        ABTApplication.getInternetChangeReceiver().addInternetWatcher(this);
    }

    /**
     * Does nothing unless every requirement passes, since areAllRequirementsPresent raises its own
     * prompts. With "show my location" on, or with no saved location, it waits for a device fix.
     * Otherwise it requests at once for the saved location.
     */
    private void proceedRequestData() {
        if (areAllRequirementsPresent()) {
            if (xmlSettings.getSettingShowMyLocation()) {
                addLocationListener();
            } else {
                LocationModel selectedLocation = databaseHelper.getSelectedLocation();
                if (selectedLocation != null) {
                    requestDataForSelectedLocation(selectedLocation);
                } else {
                    addLocationListener();
                }
            }
        }
    }

    /**
     * Registers one listener on both GPS and network providers, every 200 ms with no distance
     * threshold, so whichever delivers a fix first triggers the request. Without either location
     * permission it returns with nothing registered.
     */
    private void addLocationListener() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 200, 0, locationListener);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 200, 0, locationListener);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.failedTogetLoc), Toast.LENGTH_SHORT).show();
        }
    }

    public void requestDataForSelectedLocation(LocationModel selectedLocation) {
        RequestManager requestManager = ABTApplication.getRequestManager();
        requestManager.setLastArea(selectedLocation.getLocation_title());
        requestManager.initRetrofitDarkSkyAPI();
        // Coordinates are sent as "lat,lon"; for example, 51.5 and -0.12 give "51.5,-0.12".
        String selectedLocationStr = selectedLocation.getLocation_lat() + "," + selectedLocation.getLocation_lon();
        // The listener is added before the request is issued so that its success or failure
        // callback reaches this activity.
        requestManager.addListener(this);
        requestManager.doRequestForHourlyDailyAndDayData(selectedLocationStr, xmlSettings.getSelectedUnitSet());
        // Cleared so a later connectivity change does not start a second request; the failure
        // callback sets it again.
        FLAG_NEED_TO_REQUEST_DATA = false;
    }

    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The fix passed in is not used; requestDataForCurrentLocation reads the location
            // again through Reusables.
            requestDataForCurrentLocation();
            // Removing this listener stops both providers, so one fix leads to one request.
            locationManager.removeUpdates(this);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    public void requestDataForCurrentLocation() {
        RequestManager requestManager = ABTApplication.getRequestManager();
        requestManager.setLastArea("Current Location");
        requestManager.initRetrofitDarkSkyAPI();

        String locationStr;
        // With a null location nothing is requested, but the flag below is cleared either way.
        Location location = reusables.getCurrentLocation(this);
        if (location != null) {
            locationStr = reusables.getLocationStringFromLatLong(location.getLatitude(), location.getLongitude());
            requestManager.addListener(this);
            requestManager.doRequestForHourlyDailyAndDayData(locationStr, xmlSettings.getSelectedUnitSet());
        }
        FLAG_NEED_TO_REQUEST_DATA = false;
    }

    /**
     * Checks network, then permission, then location services, stopping at the first that fails
     * and asking for it; returns true only when all three pass. With no network, the Wi-Fi dialog
     * appears only when Wi-Fi is off.
     */
    public boolean areAllRequirementsPresent() {
        boolean isRequirementPresent = false;
        if (reusables.isNetworkAvailable(this)) {
            if (reusables.isLocationPermissionGranted(this)) {
                if (reusables.isLocationServiceAvailable(this)) {
                    isRequirementPresent = true;
                } else {
                    reusables.askLoactionServicesWithGMS(this);
                }
            } else {
                reusables.askLocationPermission(this);
            }
        } else {
            if (!reusables.isWIFIEnable(this)) { // Need to Enable WIFI
                showAlertForWifi();
            }
        }

        return isRequirementPresent;
    }

    // For Internet
    public void showAlertForWifi() {
        // The dialog cannot be cancelled, so the user must choose. Yes asks Reusables to turn
        // Wi-Fi on, and any retry then comes through connectivityChanged. No shows a toast and
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.internetOff))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        reusables.toggleWiFi(true, LoadingSign.this);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Toast.makeText(LoadingSign.this, getString(R.string.internet_needed), Toast.LENGTH_LONG).show();
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    // Location Services Result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the location settings request is handled. OK retries the flow. Cancel shows the GPS alert when a
        // rationale is due, otherwise it asks for permission again.
        if (requestCode == Reusables.REQUEST_LOCATION_PERMISSION_WITH_GMS) {
            if (resultCode == RESULT_OK) {
                proceedRequestData();
            } else if (resultCode == RESULT_CANCELED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    reusables.showAlertForGPS(this);
                } else {
                    reusables.askLocationPermission(this);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is examined; an empty result array, as when the request is
        // interrupted, is ignored.
        if (requestCode == Reusables.REQUEST_LOCATION_PERMISSION && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                proceedRequestData();
            } else {
                // Permission was denied
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Same handling as a cancelled settings request in onActivityResult.
                    reusables.showAlertForGPS(this);
                } else {
                    reusables.askLocationPermission(this);
                }
            }
        }

    }

    // On Internet Connection Change
    @Override
    public void connectivityChanged(boolean isInternetAvailable) {
        // Retries only when connectivity is gained and FLAG_NEED_TO_REQUEST_DATA is set, so a
        // request already issued is not repeated.
        if (isInternetAvailable) {
            if (FLAG_NEED_TO_REQUEST_DATA) {
                proceedRequestData();
            }
        }
    }


    // Response Reading
    @Override
    public void onDarkSkyResponseHourlyDailyAndDayOnlySuccess(DarkSkyResponseHourlyDailyAndDayOnly darkSkyResponse) {
        // The response object is not read here. This only opens the main screen, and no finish
        // call follows, so this activity stays on the back stack.
        startActivity(new Intent(LoadingSign.this, MainActivity.class));
    }

    /**
     * A failed request shows a message and lets a returning connection retry the startup flow.
     */
    @Override
    public void onDarkSkyResponseHourlyDailyAndDayOnlyFailure() {
        FLAG_NEED_TO_REQUEST_DATA = true;
        Toast.makeText(this, getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
    }

    /**
     * This screen only issues the hourly, daily and day request, so the full-response callbacks
     * have no work.
     */
    @Override
    public void onDarkSkyResponseAllSuccess() {

    }

    @Override
    public void onDarkSkyResponseAllFailure() {

    }

    @Override
    public void onDestroy() {
        // Dropping the watcher stops the app-wide receiver from calling this activity after it is
        // gone. Location updates are removed only if addLocationListener ran.
        ABTApplication.getInternetChangeReceiver().removeInternetWatcher(this);
        if (locationManager != null) locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }
}
