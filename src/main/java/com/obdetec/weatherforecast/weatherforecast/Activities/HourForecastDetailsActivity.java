/*
 * Shows the details of one hour from the hourly forecast cached by the application's request
 * manager, starting at the index passed in the "hourPassed" extra, and lets the user step to
 * neighbouring hours. onCreate queues an adaptive banner, binds the views and captures the hourly
 * list in initViews, then picks the hour and fills the screen through populateViews. hourPosition
 * and selectedHourData are the shared state: onClick moves the index within the list and repaints.
 * The background drawable comes from the "bg" preference in "spbg", and the banner's lifecycle
 * follows the activity's pause, resume and destroy.
 */
package com.obdetec.weatherforecast.weatherforecast.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obdetec.weatherforecast.R;
import com.obdetec.weatherforecast.weatherforecast.ABTApplication;
import com.obdetec.weatherforecast.weatherforecast.Models.HourlyData;
import com.obdetec.weatherforecast.weatherforecast.Reusables.Reusables;

import java.util.List;

public class HourForecastDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Filled by populateViews, each with a value followed by the unit suffix for the current unit
     * set.
     */
    TextView  tv_hour_details_date_and_time ,  tv_hour_details_temperature ,  tv_hour_details_summary  ;
    TextView  tv_hour_details_humidity, tv_hour_details_ozone, tv_hour_details_precipitation;
    TextView  tv_hour_details_apparent_temperature  , tv_hour_details_uv_index , tv_hour_details_dew_point ,  tv_hour_details_cloud_cover ;
    TextView  tv_hour_details_pressure , tv_hour_details_visibility , tv_hour_details_wind_bearing , tv_hour_details_wind_speed   ;
    ImageView   iv_hourly_details_icon ;
    ImageButton  ib_hourly_details_previous , ib_hourly_details_next;
    RelativeLayout rl_hour_forecast_details_back;

    /**
     * Hourly list captured in initViews; it stays null when the lookup chain throws, which both
     * the onCreate condition and the next button test.
     */
    List<HourlyData> refToHourlyData ;
    HourlyData selectedHourData ;

    /**
     * Index of the shown hour in refToHourlyData; onClick keeps it between 0 and size - 1.
     */
    int hourPosition  = 0 ;

    LinearLayout backgroundLL;
    SharedPreferences sp;
    SharedPreferences.Editor editor;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hour_forecast_details);

        adContainerView = findViewById(R.id.banner_ad_layout);
        // post queues loadBanner to run after onCreate returns, once the container is attached to
        // the window.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });

        backgroundLL= findViewById(R.id.backgroundLL );
        sp  = getSharedPreferences("spbg",MODE_PRIVATE);
        editor  = sp.edit();



        // Must run before the extras check, because it sets refToHourlyData, which that check
        // tests.
        initViews();
        Bundle extras = getIntent().getExtras();
        // Without cached hours initViews has shown a toast and finished the screen.
        if(extras!= null && refToHourlyData != null){
            // A missing extra falls back to hour 0.
            hourPosition = extras.getInt("hourPassed" , 0);
            // A negative index shows a toast and leaves the views with their layout defaults.
            if(hourPosition > -1){
                selectedHourData = ABTApplication.getRequestManager().getDarkSkyResponseHourlyDailyAndDayOnly().getHourly().getData().get(hourPosition);
                populateViews();
            }
            else {
                Toast.makeText(this, getString(R.string.hour_data_missing), Toast.LENGTH_SHORT).show();
            }
        }

        // Applied whether or not an hour was found.
        settingBackground();
    }
    /**
     * Reads the "bg" key with default "normal", so a fresh install gets R.drawable.bg; for example
     * "thunder" selects grid_lightning, and any unrecognised value keeps the layout's own
     * background.
     */
    private void settingBackground() {
        if (sp.getString("bg", "normal").equals("normal")) {
            backgroundLL.setBackground(getResources().getDrawable(R.drawable.bg));
        }
        else if (sp.getString("bg","normal").equals("white")){
            backgroundLL.setBackground(getResources().getDrawable(R.drawable.grid_white_mountain));
        }
        else if (sp.getString("bg","normal").equals("thunder")){
            backgroundLL.setBackground(getResources().getDrawable(R.drawable.grid_lightning));
        }
        else if (sp.getString("bg","normal").equals("yellow")){
            backgroundLL.setBackground(getResources().getDrawable(R.drawable.grid_during_golden));
        }
    }
    /**
     * Besides binding views, grabs the hourly list. A NullPointerException from any link of the
     * lookup chain is caught with a toast and finish(); finish() does not stop this method, so the
     * listeners below are still set.
     */
    private void initViews(){
        tv_hour_details_date_and_time = findViewById(R.id.tv_hour_details_date_and_time);

        tv_hour_details_temperature = findViewById(R.id.tv_hour_details_temperature);
        tv_hour_details_summary = findViewById(R.id.tv_hour_details_summary);
        tv_hour_details_humidity = findViewById(R.id.tv_hour_details_humidity);
        tv_hour_details_ozone = findViewById(R.id.tv_hour_details_ozone);
        tv_hour_details_precipitation = findViewById(R.id.tv_hour_details_precipitation);

        tv_hour_details_apparent_temperature = findViewById(R.id.tv_hour_details_apparent_temperature);
        tv_hour_details_uv_index = findViewById(R.id.tv_hour_details_uv_index);
        tv_hour_details_dew_point = findViewById(R.id.tv_hour_details_dew_point);
        tv_hour_details_cloud_cover = findViewById(R.id.tv_hour_details_cloud_cover);

        tv_hour_details_pressure = findViewById(R.id.tv_hour_details_pressure);
        tv_hour_details_visibility = findViewById(R.id.tv_hour_details_visibility);
        tv_hour_details_wind_bearing = findViewById(R.id.tv_hour_details_wind_bearing);
        tv_hour_details_wind_speed = findViewById(R.id.tv_hour_details_wind_speed);

        iv_hourly_details_icon = findViewById(R.id.iv_hourly_details_icon);

        ib_hourly_details_previous = findViewById(R.id.ib_hourly_details_previous);
        ib_hourly_details_next = findViewById(R.id.ib_hourly_details_next);

        try {
            refToHourlyData = ABTApplication.getRequestManager().getDarkSkyResponseHourlyDailyAndDayOnly().getHourly().getData();
        }catch (NullPointerException ne){Toast.makeText(this, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();finish();}

        ib_hourly_details_previous.setOnClickListener(this);
        ib_hourly_details_next.setOnClickListener(this);

        rl_hour_forecast_details_back = findViewById(R.id.rl_hour_forecast_details_back);
        // The back row behaves like the system back button.
        rl_hour_forecast_details_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    onBackPressed();
            }
        });
    }
    /**
     * Needs selectedHourData set. Every value gets a suffix from Reusables.getUnitForSet, keyed by
     * MainActivity.selectedUnitSet and a field name, so switching unit sets changes labels without
     * touching this code.
     */
    private void populateViews(){
        /* dateAndTime , temperature, summary ; */
        tv_hour_details_date_and_time.setText(Reusables.epochToTimeOnly(selectedHourData.getTime()));
        // Math.round turns the double into a whole long before concatenation, e.g. 21.6 shows as
        // "22" plus the unit, while the apparent temperature below is printed unrounded through
        // toString.
        tv_hour_details_temperature.setText(Math.round(selectedHourData.getTemperature().doubleValue()) +Reusables.getUnitForSet(MainActivity.selectedUnitSet,"temperature"));
        tv_hour_details_summary.setText(selectedHourData.getSummary());

        /* Humidity, Ozone, Precipitation   */

        tv_hour_details_humidity.setText(selectedHourData.getHumidity().toString() +Reusables.getUnitForSet(MainActivity.selectedUnitSet,"humidity"));
        tv_hour_details_ozone.setText(selectedHourData.getOzone().toString()+Reusables.getUnitForSet(MainActivity.selectedUnitSet,"ozone"));
        tv_hour_details_precipitation.setText(selectedHourData.getPrecipProbability().toString()+Reusables.getUnitForSet(MainActivity.selectedUnitSet,"precipProbability"));

        /* Apparent temperature , UV Index, Dew Point, Cloud Cover  */

        tv_hour_details_apparent_temperature.setText(selectedHourData.getApparentTemperature().toString() +Reusables.getUnitForSet(MainActivity.selectedUnitSet,"temperature"));
        tv_hour_details_uv_index.setText(selectedHourData.getUvIndex().toString()+Reusables.getUnitForSet(MainActivity.selectedUnitSet,"uvIndex"));
        tv_hour_details_dew_point.setText(selectedHourData.getDewPoint().toString()+Reusables.getUnitForSet(MainActivity.selectedUnitSet,"dewPoint"));
        tv_hour_details_cloud_cover.setText(selectedHourData.getCloudCover().toString()+Reusables.getUnitForSet(MainActivity.selectedUnitSet,"cloudCover"));

        /* Pressure, Visibility, Wind bearing, windSpeed*/

        tv_hour_details_pressure.setText(selectedHourData.getPressure().toString() +Reusables.getUnitForSet(MainActivity.selectedUnitSet,"pressure"));
        tv_hour_details_visibility.setText(selectedHourData.getVisibility().toString()+Reusables.getUnitForSet(MainActivity.selectedUnitSet,"visibility"));
        tv_hour_details_wind_bearing.setText(selectedHourData.getWindBearing().toString()+Reusables.getUnitForSet(MainActivity.selectedUnitSet,"windBearing"));
        tv_hour_details_wind_speed.setText(selectedHourData.getWindSpeed().toString()+Reusables.getUnitForSet(MainActivity.selectedUnitSet,"windSpeed"));

        /* Get the icon from Reusables */
        iv_hourly_details_icon.setImageResource(Reusables.getIconFromDarkSkyText(selectedHourData.getIcon()));

    }

    @Override
    public void onClick(View view) {
        /* Move to next and prev hours*/
        switch (view.getId()){
            // Next: with 24 hours and position 22, the index becomes 23 and that hour is shown; at
            // 23 the toast appears instead.
            case R.id.ib_hourly_details_next:
                if(refToHourlyData == null){
                    Toast.makeText(this, getString(R.string.null_reference), Toast.LENGTH_SHORT).show();
                }
                else if (hourPosition < refToHourlyData.size() - 1){
                    // Pre-increment, so the index moves before the fetch and stays in step with
                    // selectedHourData.
                    selectedHourData = refToHourlyData.get(++hourPosition);
                    populateViews();
                }else{
                    Toast.makeText(this, getString(R.string.invalid_record), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ib_hourly_details_previous:
                // Previous stops at index 0 with the same toast.
                if(hourPosition != 0){
                    selectedHourData = refToHourlyData.get(--hourPosition);
                    populateViews();
                }else{
                    Toast.makeText(this, getString(R.string.invalid_record), Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }
    AdView adView;
    FrameLayout adContainerView;
    /**
     * Creates a fresh AdView and clears the container first, so only one banner sits in it; the ad
     * size must be set before loadAd.
     */
    private void loadBanner() {
        // Create the banner view.
        adView = new AdView(this);
        String strbannerId = getResources().getString(R.string.admob_banner_id);
        adView.setAdUnitId(strbannerId);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);


    }
    /**
     * Width in dp is pixels divided by density, e.g. 1080 px at density 2.75 gives 392.7,
     * truncated to 392, which is passed to the anchored adaptive size for the current orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth);
    }
    @Override
    public void onPause() {
        // adView is null until the posted loadBanner has run, hence the checks here and in
        // onDestroy and onResume.
        if (adView!=null){
            adView.pause();
        }
        super.onPause();
    }
    @Override
    public void onDestroy() {
        if (adView!=null){
            adView.destroy();
        }
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Resumed after super, mirroring onPause, which pauses before super.
        if (adView!=null){
            adView.resume();
        }
    }

}
