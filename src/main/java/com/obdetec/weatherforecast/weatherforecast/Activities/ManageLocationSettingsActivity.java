/*
 * Shows the saved locations from the database and lets the user add, select or delete them, or
 * switch the show-my-location setting. fillListFromCursor reloads the rows into locationModelList,
 * which the adapter built in fillRecycler displays, and the adapter reports taps and deletions
 * through the two listener methods. Adding opens LocationSearchActivity for a result and inserts
 * the returned place. is_setting_same starts true and turns false on any select, delete or toggle.
 * Leaving the screen then returns RESULT_OK when it is false and RESULT_CANCELED otherwise.
 */
package com.obdetec.weatherforecast.weatherforecast.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obdetec.weatherforecast.R;
import com.obdetec.weatherforecast.weatherforecast.ABTApplication;
import com.obdetec.weatherforecast.weatherforecast.Adapters.LocationAdapter;
import com.obdetec.weatherforecast.weatherforecast.Models.LocationModel;
import com.obdetec.weatherforecast.weatherforecast.Reusables.ABTDatabaseHelper;
import com.obdetec.weatherforecast.weatherforecast.Reusables.XmlSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ManageLocationSettingsActivity extends AppCompatActivity implements LocationAdapter.LocationAdapterClickListener, LocationAdapter.LocationAdapterDeleteListener {

    /**
     * Request code for the search screen; onActivityResult acts only on results that carry this
     * code.
     */
    private final int REQUEST_CODE_SEARCH_LOCATIONS = 330;

    RecyclerView rv_locations;
    ImageView backBtnLoc;
    /**
     * Stays true until the user changes something, and decides which result code leaving the
     * screen sends.
     */
    boolean is_setting_same = true;

    ABTDatabaseHelper databaseHelper;
    /**
     * Kept as one instance and refilled in place, so the reference handed to the adapter in
     * fillRecycler stays the same.
     */
    List<LocationModel> locationModelList = new ArrayList<>();
    Cursor allLocations;
    LocationAdapter locationAdapter;
    RelativeLayout rl_manage_location_add_location;
    RelativeLayout rl_manage_location_back;
    ImageView iv_current_location;
    RelativeLayout rl_current_location;
    /**
     * Local copy of the show-my-location setting, kept in step with the stored value by
     * setLocationCbState.
     */
    boolean my_location_state = false;
    XmlSettings xmlSettings;

    // for using geocoder to get address details
    Geocoder geocoder;
    List<Address> addressList;

    // importing for background
    RelativeLayout backgroundLL;
    SharedPreferences.Editor ed;
    SharedPreferences sp;



    /*
     * ------------------------ad stuff------------
     * */
    FrameLayout adContainerView;

    AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_location_settings);

        // importing for background
        backgroundLL = findViewById(R.id.backgroundLL);
        // The same preference file and key as the search screen, so both screens show the same
        // background.
        sp = getSharedPreferences("spbg", Context.MODE_PRIVATE);

        ed = sp.edit();

        // banner ad start
        adContainerView = findViewById(R.id.banner_ad_layout);
        // Posting defers loadBanner until onCreate has returned and the container has been laid
        // out.
        adContainerView.post(() -> {
            loadBanner();
        });


        initUI();
        settingBackground();
    }

    /**
     * Picks one of four drawables by the stored name, with "normal" as the default. An unknown
     * value keeps the layout's own background.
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

    private void initUI() {

        Toast.makeText(this, getResources().getString(R.string.long_tap), Toast.LENGTH_SHORT).show();

        rv_locations = findViewById(R.id.rv_locations);

        // The rows are loaded before fillRecycler creates the adapter, so the first layout already
        // shows them.
        databaseHelper = ABTApplication.getDatabaseInstance(this);

        fillListFromCursor();
        fillRecycler();


        backBtnLoc = findViewById(R.id.backBtnLoc);

        rl_manage_location_back = findViewById(R.id.rl_manage_location_back);
        // Makes the same choice as onBackPressed: the result code depends on whether anything
        // changed on this screen.
        rl_manage_location_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_setting_same)
                    sendBackCanceledResult();
                else sendBackOkResult();
            }
        });
        rl_manage_location_add_location = findViewById(R.id.rl_manage_location_add_location);
        rl_manage_location_add_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen place comes back in onActivityResult under
                // REQUEST_CODE_SEARCH_LOCATIONS.
                startActivityForResult(new Intent(ManageLocationSettingsActivity.this, LocationSearchActivity.class), REQUEST_CODE_SEARCH_LOCATIONS);
            }
        });


        iv_current_location = findViewById(R.id.iv_current_location);
        rl_current_location = findViewById(R.id.rl_current_location);

        // Toggling the setting counts as a change, so the screen closes at once with RESULT_OK.
        rl_current_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLocationCbState();

                is_setting_same = false;
                onBackPressed();
            }
        });


        xmlSettings = ABTApplication.getXmlSettings();
        // Restores the stored setting. setLocationCbState writes the same value back, so the
        // stored value does not change here.
        setLocationCbState(xmlSettings.getSettingShowMyLocation());
    }


    /**
     * Updates the icon, the local flag and the stored setting together, so all three agree after
     * any call.
     */
    private void setLocationCbState(boolean b) {
        if (b) {

            iv_current_location.setImageResource(R.drawable.ic_on_btn);

        } else {
            iv_current_location.setImageResource(R.drawable.ic_off_btn);

        }
        my_location_state = b;
        xmlSettings.setSettingShowMyLocation(b);

    }

    /**
     * Flips the current state through setLocationCbState, so the stored setting is updated too.
     */
    public void toggleLocationCbState() {
        if (my_location_state) {
            setLocationCbState(false);
        } else {
            setLocationCbState(true);
        }
    }


    private void fillRecycler() {
        rv_locations.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_locations.setLayoutManager(layoutManager);
        locationAdapter = new LocationAdapter(locationModelList, this);
        locationAdapter.setLocationAdapterDeleteListener(this);
        locationAdapter.setLocationAdapterClickListener(this);
        rv_locations.setAdapter(locationAdapter);
    }

    /**
     * Reads every row by column position: 0 id, 1 title, 2 latitude, 3 longitude and 4 status,
     * each as a string. The list is cleared first so repeated calls do not duplicate entries, and
     * the cursor is closed afterwards. Callers must notify the adapter themselves.
     */
    private void fillListFromCursor() {

        allLocations = databaseHelper.getAllLocations();

        locationModelList.clear();

        while (allLocations.moveToNext()) {
            LocationModel model = new LocationModel();

            model.set_id(allLocations.getString(0));
            model.setLocation_title(allLocations.getString(1));
            model.setLocation_lat(allLocations.getString(2));
            model.setLocation_lon(allLocations.getString(3));
            model.setLocation_status(allLocations.getString(4));

            locationModelList.add(model);


        }
        allLocations.close();
    }

    /**
     * Returns the first of up to five geocoder matches for the name, or null when the geocoder
     * returns null or throws. An empty match list makes get(0) throw, and the outer catch turns
     * that into null as well.
     */
    private Address getAddressUsingGeocoder(String location) {

        geocoder = new Geocoder(this, Locale.getDefault());
        try {
            addressList = geocoder.getFromLocationName(location, 5);
            if (addressList == null) {
                return null;
            }
            Address address = addressList.get(0);
            try {
                Log.d("Addd", "getLatLngFromAddress: " + addressList.toString());
            } catch (Exception ignored) {
            }
            return address;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * Marks the tapped location as selected in the database, reloads the list and turns off
     * show-my-location. It then closes with RESULT_OK, since is_setting_same is now false.
     * position is not used here.
     */
    @Override
    public void OnLocationSelected(int location_id, int position) {
        is_setting_same = false;

        databaseHelper.setSelectedLocation(location_id);

        fillListFromCursor();
        locationAdapter.notifyDataSetChanged();

        setLocationCbState(false);

        onBackPressed();

    }

    @Override
    public void OnLocationDeleted(int location_id, int position) {
        // Counts as a change even when the delete removes no rows.
        is_setting_same = false;

        int numbOfRowsDeleted = databaseHelper.deleteLocation(location_id);
        // The list and the adapter change only when a row was really removed, so the display stays
        // in step with the database.
        if (numbOfRowsDeleted > 0) {

            locationModelList.remove(position);

            locationAdapter.notifyItemRemoved(position);

        }


    }

    public void sendBackOkResult() {
        Intent intent = new Intent();

        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    public void sendBackCanceledResult() {
        Intent intent = new Intent();

        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }


    /**
     * Overrides the default to finish with a result: RESULT_OK after any change and
     * RESULT_CANCELED otherwise.
     */
    @Override
    public void onBackPressed() {
        if (is_setting_same)
            sendBackCanceledResult();
        else sendBackOkResult();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled searches skip this block and go straight to the
        // superclass.
        if (requestCode == REQUEST_CODE_SEARCH_LOCATIONS && resultCode == Activity.RESULT_OK) {

            // A null data intent throws on getStringExtra, and the catch below turns that into a
            // toast.
            try {

                String address = data.getStringExtra("addressline");
                String lat = data.getStringExtra("latitude");
                String lon = data.getStringExtra("longitude");

                // All three extras must be present for an insert; the list is reloaded and redrawn
                // either way.
                if (address != null && lat != null && lon != null)
                    databaseHelper.insertLocation(address, lat, lon, false);

                fillListFromCursor();
                locationAdapter.notifyDataSetChanged();

            } catch (NullPointerException e) {
                Toast.makeText(this, getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Creates a fresh ad view, clears the container, and requests an ad sized by getAdSize.
     */
    private void loadBanner() {
        // Create the banner view.
        adView = new AdView(this);

        String adUnitid = getResources().getString(R.string.admob_banner_id);

        adView.setAdUnitId(adUnitid);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }


    /**
     * Uses the same pixel-to-dp conversion as the search screen. For example, 720 px at density
     * 2.0 gives an ad width of 360.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onPause() {
        // adView stays null until the posted loadBanner has run, so early lifecycle calls skip it.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }


}
