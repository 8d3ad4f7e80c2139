/*
 * Lets the user search for a place by name and hands the chosen place back to the activity that
 * started it. Typing schedules a delayed lookup through typing_end_thread, and the search icon
 * triggers one at once. Both paths go through requestNow, whose callback passes the results to
 * fillSuggestions to fill the list. Tapping a suggestion builds an address line plus latitude and
 * longitude strings and finishes with RESULT_OK via sendBackOkResult, while Back finishes with
 * RESULT_CANCELED. The background comes from the "bg" entry in the "spbg" preferences, and a
 * width-adapted banner ad is loaded once the container is laid out.
 */
package com.obdetec.weatherforecast.weatherforecast.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obdetec.weatherforecast.R;
import com.obdetec.weatherforecast.weatherforecast.ABTApplication;
import com.obdetec.weatherforecast.weatherforecast.Internet.IOpenCage;
import com.obdetec.weatherforecast.weatherforecast.Models.GeocodeResults;
import com.obdetec.weatherforecast.weatherforecast.Models.Result;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LocationSearchActivity extends AppCompatActivity {

    EditText et_location_name;
    ListView lv_locations;
    /**
     * Rebuilt as a new list on every response that has a body; the adapter built in
     * fillSuggestions reads its rows from the list it was given.
     */
    ArrayList<Result> geocoderReceivedCities;
    ImageView iv_location_search;
    /**
     * Holds the body of the last response, which is null when the response had none.
     */
    GeocodeResults geocodeResults;
    LinearLayout backgroundLL;
    // importing for background
    SharedPreferences.Editor ed;
    SharedPreferences sp;


    /*
     * ---------------------------------------search while typing-----------
     * */


    long delay = 900;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * UI thread and may touch views and show toasts.
     */
    Handler handler = new Handler();
    /**
     * Time of the last non-empty edit, recorded just before each delayed post.
     */
    long lastEditTime = 0;
    Retrofit retrofit;
    IOpenCage openCage;


    /**
     * Runs delay ms after the last non-empty edit and searches whatever text the field holds then.
     * The check compares against lastEditTime + delay - 500: with delay 900 and lastEditTime 10000
     * the threshold is 10400, and a post firing at about 10900 passes it. A later edit cancels the
     * pending post in onTextChanged before a new one is scheduled, so only a real pause sends a
     * request.
     */
    public Runnable typing_end_thread = new Runnable() {
        @Override
        public void run() {

            if (System.currentTimeMillis() > (lastEditTime + delay - 500)) {
                requestNow(et_location_name.getText().toString());

            }

        }
    };


    /*
     * ------------------------ad stuff------------
     * */
    FrameLayout adContainerView;

    AdView adView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);

        // importing for background
        backgroundLL = findViewById(R.id.backgroundLL);
        // The same preference file and key are read by ManageLocationSettingsActivity, so both
        // screens show the same chosen background.
        sp = getSharedPreferences("spbg", Context.MODE_PRIVATE);

        ed = sp.edit();

        // banner ad start
        adContainerView = findViewById(R.id.banner_ad_layout);
        // Posting defers loadBanner until onCreate has returned and the container has been
        // attached and laid out.
        adContainerView.post(() -> {
            loadBanner();
        });


        initUI();
        settingBackground();

    }

    /**
     * Compares the stored value with four names and sets the matching drawable. A missing key
     * counts as "normal", and any other stored value leaves the layout's own background in place.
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


        // Called before any listener is attached, so it has already run by the time requestNow is
        // first reached.
        ABTApplication.getRequestManager().initOpenCageAPI();

        et_location_name = findViewById(R.id.et_location_name);
        et_location_name.requestFocus();

        et_location_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Cancels the pending search on every change, so a steady stream of keystrokes
                // keeps pushing the search back.
                handler.removeCallbacks(typing_end_thread);
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty text schedules nothing. Together with the cancel above, clearing the field
                // drops any pending search.
                if (s.length() > 0) {
                    lastEditTime = System.currentTimeMillis();
                    handler.postDelayed(typing_end_thread, delay);
                }


            }
        });

        // Opens the soft keyboard together with the focused search field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        lv_locations = findViewById(R.id.lv_locations);


        iv_location_search = findViewById(R.id.iv_location_search);
        iv_location_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String loc_name = et_location_name.getText().toString();
                // Only the exact empty string is rejected; text made only of spaces is still sent
                // as a query.
                if (loc_name.equalsIgnoreCase("")) {

                    Toast.makeText(LocationSearchActivity.this, getString(R.string.enter_place), Toast.LENGTH_LONG).show();

                } else {
                    requestNow(loc_name);
                }
            }
        });
    }

    /**
     * Sends the text as a geocode query, and the callback later updates the UI on the main thread.
     * A null body shows a toast and leaves the current suggestions in place. Otherwise the results
     * are copied into a fresh list, which replaces the list's adapter.
     */
    public void requestNow(String loc_name) {
        ABTApplication.getRequestManager().doGeoCodeRequest(loc_name, "YOUR_OPENCAGE_API_KEY", new Callback<GeocodeResults>() {
            @Override
            public void onResponse(@NonNull Call<GeocodeResults> call, @NonNull Response<GeocodeResults> response) {

                LocationSearchActivity.this.geocodeResults = response.body();

                if (response.body() == null) {

                    Toast.makeText(LocationSearchActivity.this, getResources().getString(R.string.emptyResponse), Toast.LENGTH_SHORT).show();

                } else {

                    geocoderReceivedCities = new ArrayList<>();
                    geocoderReceivedCities.addAll(response.body().getResults());

                    // Final changes in city-list (no error found)
                    fillSuggestions(geocoderReceivedCities);
                }
            }

            // A network failure shows a toast and leaves the list as it was.
            @Override
            public void onFailure(@NonNull Call<GeocodeResults> call, @NonNull Throwable t) {
                // The toast is the only effect; the suggestion list keeps whatever it showed
                // before.
                Toast.makeText(LocationSearchActivity.this, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Builds a two-line adapter over results. Line one joins locality, city, state and country,
     * skipping nulls, and puts a space after each. For a result with only city "Lyon" and country
     * "France", line one reads "Lyon France " with a trailing space. Line two is the formatted
     * address, and both lines are set to white text. Each call installs a new adapter and click
     * listener in place of the old ones.
     */
    public void fillSuggestions(final ArrayList<Result> results) {
        ArrayAdapter<Result> arrayAdapter = new ArrayAdapter<Result>(this, android.R.layout.simple_list_item_2, android.R.id.text1, results) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Result model = results.get(position);
                // super.getView inflates or reuses the two-line row, and fills text1 with its own
                // default text, which is overwritten below.
                View view = super.getView(position, convertView, parent);
                TextView text1 = view.findViewById(android.R.id.text1);
                TextView text2 = view.findViewById(android.R.id.text2);

                StringBuilder sb1 = new StringBuilder();
                if (model.getComponents().getLocality() != null) {
                    sb1.append(model.getComponents().getLocality()).append(" ");
                }
                if (model.getComponents().getCity() != null) {
                    sb1.append(model.getComponents().getCity()).append(" ");
                }
                if (model.getComponents().getState() != null) {
                    sb1.append(model.getComponents().getState()).append(" ");
                }
                if (model.getComponents().getCountry() != null) {
                    sb1.append(model.getComponents().getCountry()).append(" ");
                }
                text1.setText(sb1);
                text1.setTextColor(Color.WHITE);
                text2.setText(model.getFormatted());
                text2.setTextColor(Color.WHITE);

                return view;
            }
        };
        lv_locations.setAdapter(arrayAdapter);
        // The click rebuilds the same four-part line as row one, so the returned address matches
        // what the user saw, trailing space included.
        lv_locations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // return the clicked location to the caller

                Result model = (Result) parent.getAdapter().getItem(position);
                StringBuilder sb1 = new StringBuilder();
                if (model.getComponents().getLocality() != null) {
                    sb1.append(model.getComponents().getLocality()).append(" ");
                }
                if (model.getComponents().getCity() != null) {
                    sb1.append(model.getComponents().getCity()).append(" ");
                }
                if (model.getComponents().getState() != null) {
                    sb1.append(model.getComponents().getState()).append(" ");
                }
                if (model.getComponents().getCountry() != null) {
                    sb1.append(model.getComponents().getCountry()).append(" ");
                }

                String address = sb1.toString();
                // The coordinates are sent as strings, which is the type the caller reads back
                // from the extras.
                String lat = model.getGeometry().getLat().toString();
                String lon = model.getGeometry().getLng().toString();

                sendBackOkResult(address, lat, lon);

            }
        });


    }

    /**
     * The extra keys "addressline", "latitude" and "longitude" are the ones
     * ManageLocationSettingsActivity reads in onActivityResult, so a rename must be made on both
     * sides.
     */
    public void sendBackOkResult(String address, String lat, String lon) {
        Intent intent = new Intent();
        intent.putExtra("addressline", address);
        intent.putExtra("latitude", lat);
        intent.putExtra("longitude", lon);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void sendBackCanceledResult() {
        Intent intent = new Intent();

        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }


    /**
     * Replaces the default back behaviour so the caller always receives an explicit
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        sendBackCanceledResult();
    }


    /**
     * Creates a fresh ad view, removes anything already in the container, and requests an ad sized
     * by getAdSize.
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
     * Converts the screen width from pixels to density-independent units for the adaptive banner.
     * For example, 1080 px at density 2.75 gives 392.7, which the cast cuts down to 392.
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
        // adView stays null until the posted loadBanner has run, so lifecycle calls made before
        // then skip it.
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
        // Drops a pending search so that it cannot run and touch views after the activity is gone.
        handler.removeCallbacks(typing_end_thread);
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
