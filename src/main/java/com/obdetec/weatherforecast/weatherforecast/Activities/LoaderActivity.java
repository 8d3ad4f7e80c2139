/*
 * Start screen that checks prerequisites before opening the dashboard. onCreate initialises ads,
 * copies notification extras into GlobalData or clears them, wires the start and privacy-policy
 * buttons, and runs the requirement check. areAllRequirementsPresent asks for location permission
 * and then location services when online, and offers to switch Wi-Fi on when offline. The
 * permission and settings results, and connectivity changes reported through IInternetWatcher, all
 * feed back into proceedRequestData, so each answered prompt leads to the next check. The start
 * button opens DashboardActivity after an interstitial closes or fails to load.
 */
package com.obdetec.weatherforecast.weatherforecast.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.obdetec.weatherforecast.DashboardActivity;
import com.obdetec.weatherforecast.R;
import com.obdetec.weatherforecast.adsutils.LoadAdmobAds;
import com.obdetec.weatherforecast.adsutils.OnIntersitialAdListener;
import com.obdetec.weatherforecast.weatherforecast.ABTApplication;
import com.obdetec.weatherforecast.weatherforecast.GlobalData;
import com.obdetec.weatherforecast.weatherforecast.Internet.IInternetWatcher;
import com.obdetec.weatherforecast.weatherforecast.Reusables.ABTDatabaseHelper;
import com.obdetec.weatherforecast.weatherforecast.Reusables.Reusables;
import com.obdetec.weatherforecast.weatherforecast.Reusables.XmlSettings;

public class LoaderActivity extends AppCompatActivity implements IInternetWatcher {


    private static final String FB_RC_KEY_TITLE = "update_title";
    private static final String FB_RC_KEY_DESCRIPTION = "update_description";
    private static final String FB_RC_KEY_LATEST_VERSION = "latest_version_weather";
    private static final String FB_RC_KEY_FORCE_UPDATE_VERSION = "force_update_version_weather";
    /**
     * connectivityChanged reruns the checks only while this is true.
     */
    public boolean FLAG_NEED_TO_REQUEST_DATA = true;
    ProgressBar pb_loader;
    String TAG = "DashboardActivity";
    ABTDatabaseHelper databaseHelper;
    Reusables reusables;
    XmlSettings xmlSettings;
    Button startLoader, ppolicy;
    LinearLayout backgroundLL;
    SharedPreferences sp;
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loader);
        LoadAdmobAds.getInstance(this).initAds(this);

        startLoader = findViewById(R.id.btn_start_loader);
        ppolicy = findViewById(R.id.ppolicy);
        backgroundLL = findViewById(R.id.backgroundLL);
        sp = getSharedPreferences("spbg", MODE_PRIVATE);


        // Notification extras go into static GlobalData fields for later screens, and any missing
        // key stores null. Without extras they are cleared, because static fields outlive this
        // activity within the process and would otherwise carry values from an earlier launch.
        if (getIntent().getExtras() != null) {
            GlobalData.title = getIntent().getExtras().getString("title");
            GlobalData.body = getIntent().getExtras().getString("body");
            GlobalData.data = getIntent().getExtras().getString("data");
            if (GlobalData.data != null) {
                Log.d("TAGGGGG", GlobalData.data);
            }
        } else {
            GlobalData.title = null;
            GlobalData.body = null;
            GlobalData.data = null;
        }

        startLoader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only checks that an active network exists; offline, a toast replaces navigation.
                if (isNetworkAvailable()) {
                    gotoNext();
                } else
                    Toast.makeText(LoaderActivity.this, getString(R.string.internet_needed), Toast.LENGTH_SHORT).show();
            }
        });

        ppolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resolveActivity guards against devices with no app able to open the URL, which
                // would otherwise make startActivity throw.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.privacy_url)));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        xmlSettings = ABTApplication.getXmlSettings();
        reusables = ABTApplication.getReusableStatics();
        pb_loader = findViewById(R.id.pb_loader);

        databaseHelper = ABTApplication.getDatabaseInstance(this);

        proceedRequestData();

        registerAsIInternetWatcher();
        settingBackground();


    }


    /**
     * A missing ConnectivityManager counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null;
    }


    /**
     * Same "bg" preference mapping as the hour details screen: default "normal", unknown values
     * keep the layout background.
     */
    private void settingBackground() {
        if (sp.getString("bg", "normal").equals("normal")) {
            backgroundLL.setBackground(getResources().getDrawable(R.drawable.bg));
        } else if (sp.getString("bg", "normal").equals("white")) {
            backgroundLL.setBackground(getResources().getDrawable(R.drawable.grid_white_mountain));
        } else if (sp.getString("bg", "normal").equals("thunder")) {
            backgroundLL.setBackground(getResources().getDrawable(R.drawable.grid_lightning));
        } else if (sp.getString("bg", "normal").equals("yellow")) {
            backgroundLL.setBackground(getResources().getDrawable(R.drawable.grid_during_golden));
        }
    }

    private void registerAsIInternetWatcher() {
        // Paired with the removal in onDestroy so the receiver stops calling back into a destroyed
        // activity.
        ABTApplication.getInternetChangeReceiver().addInternetWatcher(this);
    }

    private void proceedRequestData() {

        areAllRequirementsPresent();
    }

    /**
     * Raises at most one prompt per call: permission first, and location services only once
     * permission is granted. The result callbacks call back in, moving to the next step. Offline
     * with Wi-Fi already on shows nothing; the isFinishing guard avoids showing a dialog on a
     * closing activity.
     */
    public void areAllRequirementsPresent() {
        if (reusables.isNetworkAvailable(this)) {
            if (!reusables.isLocationPermissionGranted(this)) {
                reusables.askLocationPermission(this);
            } else if (!reusables.isLocationServiceAvailable(this)) {
                reusables.askLoactionServicesWithGMS(this);
            }
        } else {
            if (!reusables.isWIFIEnable(this)) {
                if (!isFinishing()) {
                    showAlertForWifi();
                }
            }
        }
    }

    /**
     * Not cancelable, so the user must answer. Yes asks Reusables to turn Wi-Fi on, and
     * connectivityChanged reruns the checks once a connection arrives; No only shows a toast.
     */
    public void showAlertForWifi() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.internetOff))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        reusables.toggleWiFi(true, LoaderActivity.this);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Toast.makeText(LoaderActivity.this, getString(R.string.internet_needed), Toast.LENGTH_LONG).show();
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Location settings result: OK reruns the checks. Cancel either shows the GPS explanation or asks for
        // permission again.
        if (requestCode == Reusables.REQUEST_LOCATION_PERMISSION_WITH_GMS) {
            if (resultCode == Activity.RESULT_OK) {
                proceedRequestData();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    reusables.showAlertForGPS(this);
                } else {
                    reusables.askLocationPermission(this);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array, as on an interrupted request, is ignored. Granted reruns
        // the checks; denied shows the GPS explanation when a rationale is due, otherwise asks
        // again.
        if (requestCode == Reusables.REQUEST_LOCATION_PERMISSION) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    proceedRequestData();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                        reusables.showAlertForGPS(this);
                    } else {
                        reusables.askLocationPermission(this);
                    }
                }
            }
        }

    }

    @Override
    public void connectivityChanged(boolean connected) {
        // Lost connectivity is ignored; a regained one restarts the checks.
        if (connected && FLAG_NEED_TO_REQUEST_DATA) {
            proceedRequestData();
        }

    }

    public void gotoNext() {
        // The dashboard opens from both callbacks, so a failed ad still lets the user proceed;
        // this activity stays on the back stack beneath it.
        LoadAdmobAds.getInstance(this).showintersitialwithoutcounterLoading(this, new OnIntersitialAdListener() {
            @Override
            public void onAdFailded() {
                startActivity(new Intent(LoaderActivity.this, DashboardActivity.class));

            }

            @Override
            public void onAdDismis() {
                startActivity(new Intent(LoaderActivity.this, DashboardActivity.class));

            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregistered before super so no callback arrives during teardown.
        ABTApplication.getInternetChangeReceiver().removeInternetWatcher(this);
        super.onDestroy();
    }


}
