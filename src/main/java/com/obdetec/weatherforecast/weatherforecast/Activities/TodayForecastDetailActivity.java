/*
 * Shows the forecast details for one day taken from the daily list that the application's request
 * manager holds, plus a horizontal strip of all days for switching between them. onCreate inflates
 * the layout and queues the banner ad. It then looks up the views through initViews and reads the
 * "dayPassed" extra to fill the text views for that day. Finally it builds the day strip in
 * fillRecycler and applies the background stored in preferences. Tapping a day in the strip
 * replaces selectedDayData and refills the same views. The banner AdView is created after onCreate
 * returns and follows the activity's pause, resume and destroy calls.
 */
package com.obdetec.weatherforecast.weatherforecast.Activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obdetec.weatherforecast.R;
import com.obdetec.weatherforecast.weatherforecast.ABTApplication;
import com.obdetec.weatherforecast.weatherforecast.Adapters.TodayForecastDetailAdapter;
import com.obdetec.weatherforecast.weatherforecast.Models.DailyData;
import com.obdetec.weatherforecast.weatherforecast.Reusables.Reusables;

import java.util.List;

public class TodayForecastDetailActivity extends Activity
{
    /**
     * Full daily list read once in initViews; it backs the adapter built in fillRecycler.
     */
    List<DailyData> dailyData;
    RecyclerView rv_today_forecast_detail;
    RelativeLayout rl_today_forecast_detail_back, backgroundLL;

    TextView tv_today_forecast_detail_day_temperature,
            tv_today_forecast_detail_day_summary,
            tv_today_forecast_detail_night_temperature,
            tv_today_forecast_detail_night_summary,
            tv_today_forecast_details_selected_day_and_date,
            tv_today_forecast_detail_day_humidity,
            tv_today_forecast_detail_night_humidity,
            tv_today_forecast_detail_day_uv_index,
            tv_today_forecast_detail_night_uv_index,
            tv_today_forecast_detail_day_precipitation,
            tv_today_forecast_detail_night_precipitation,
            tv_today_forecast_detail_day_chance_of_rain,
            tv_today_forecast_detail_night_chance_of_rain,
            tv_today_forecast_detail_day_wind_chill,
            tv_today_forecast_detail_day_dew_point,
            tv_today_forecast_detail_day_cloud_cover,
            tv_today_forecast_detail_day_pressure,
            tv_today_forecast_detail_day_sunrise,
            tv_today_forecast_detail_day_wind_speed,
            tv_today_forecast_detail_night_wind_chill,
            tv_today_forecast_detail_night_dew_point,
            tv_today_forecast_detail_night_cloud_cover,
            tv_today_forecast_detail_night_pressure,
            tv_today_forecast_detail_night_sunset,
            tv_today_forecast_detail_night_wind_speed;

    ImageView iv_today_forecast_detail_day_icon, iv_today_forecast_detail_night_icon;

    /**
     * Day whose values populateTextViews shows. It stays null when the intent has no extras, so
     * the detail views are not filled in that case.
     */
    DailyData selectedDayData;

    /**
     * Index into the daily list for the shown day. It starts at 0, is overwritten by the
     * "dayPassed" extra and by strip taps, and is handed to the adapter as its selected position.
     */
    int dayPosition = 0;

    /**
     * Preferences file "spbg", read only for its "bg" key in settingBackground.
     */
    SharedPreferences sp;
    SharedPreferences.Editor ed;

    /**
     * Stays null until loadBanner runs, so every lifecycle method checks it before use.
     */
    AdView adView;

    FrameLayout adContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_forecast_detail);
        backgroundLL = findViewById(R.id.backgroundLL);
        sp = getSharedPreferences("spbg", MODE_PRIVATE);
        ed = sp.edit();

        adContainerView = findViewById(R.id.banner_ad_layout);

        // The Runnable runs on the main thread after onCreate has returned, so the ad view is
        // built only once the rest of the screen setup is done.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });

        initViews();
        // Without the cached days initViews has shown a toast and finished the screen.
        if (isFinishing()) return;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                // A missing "dayPassed" key yields 0, which selects the first day.
                dayPosition = bundle.getInt("dayPassed", 0);
                // Only a negative index is rejected here. An index past the end of the list throws
                // from get, which lands in the catch below.
                if (dayPosition > -1) {
                    selectedDayData = ABTApplication.getRequestManager().getDarkSkyResponseHourlyDailyAndDayOnly().getDaily().getData().get(dayPosition);
                    populateViews();
                } else {
                    Toast.makeText(this, getString(R.string.day_data_missing), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any failure while reading the selected day, such as an absent response or an
                // out-of-range index, shows a generic toast and finishes the screen.
                Toast.makeText(this, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        // Runs whether or not a day was loaded above, so the strip is built even without extras.
        fillRecycler();
        settingBackground();
    }

    /**
     * Compares the saved "bg" value, which defaults to "normal" when unset, against four known
     * names. A value matching none of them leaves the layout's own background unchanged.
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

    private void initViews() {
        try {
            // A missing response, daily block or data list throws NullPointerException here,
            // before any view is looked up; the toast below is shown and the screen finishes.
            dailyData = ABTApplication.getRequestManager().getDarkSkyResponseHourlyDailyAndDayOnly().getDaily().getData();

            rv_today_forecast_detail = findViewById(R.id.rv_today_forecast_detail);

            rl_today_forecast_detail_back = findViewById(R.id.rl_today_forecast_detail_back);
            rl_today_forecast_detail_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            initTextViews();
        }catch (NullPointerException th){
            Toast.makeText(this, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Binds every day and night field and both icons; populateTextViews relies on all of them
     * being set first.
     */
    private void initTextViews() {
        tv_today_forecast_detail_day_temperature = findViewById(R.id.tv_today_forecast_detail_day_temperature);
        tv_today_forecast_detail_day_summary = findViewById(R.id.tv_today_forecast_detail_day_summary);
        tv_today_forecast_detail_night_temperature = findViewById(R.id.tv_today_forecast_detail_night_temperature);
        tv_today_forecast_detail_night_summary = findViewById(R.id.tv_today_forecast_detail_night_summary);
        iv_today_forecast_detail_day_icon = findViewById(R.id.iv_today_forecast_detail_day_icon);
        iv_today_forecast_detail_night_icon = findViewById(R.id.iv_today_forecast_detail_night_icon);
        tv_today_forecast_details_selected_day_and_date = findViewById(R.id.tv_today_forecast_details_selected_day_and_date);
        tv_today_forecast_detail_day_humidity = findViewById(R.id.tv_today_forecast_detail_day_humidity);
        tv_today_forecast_detail_day_uv_index = findViewById(R.id.tv_today_forecast_detail_day_uv_index);
        tv_today_forecast_detail_day_precipitation = findViewById(R.id.tv_today_forecast_detail_day_precipitation);
        tv_today_forecast_detail_day_chance_of_rain = findViewById(R.id.tv_today_forecast_detail_day_chance_of_rain);
        tv_today_forecast_detail_day_wind_chill = findViewById(R.id.tv_today_forecast_detail_day_wind_chill);
        tv_today_forecast_detail_day_dew_point = findViewById(R.id.tv_today_forecast_detail_day_dew_point);
        tv_today_forecast_detail_day_cloud_cover = findViewById(R.id.tv_today_forecast_detail_day_cloud_cover);
        tv_today_forecast_detail_day_pressure = findViewById(R.id.tv_today_forecast_detail_day_pressure);
        tv_today_forecast_detail_day_sunrise = findViewById(R.id.tv_today_forecast_detail_day_sunrise);
        tv_today_forecast_detail_day_wind_speed = findViewById(R.id.tv_today_forecast_detail_day_wind_speed);
        tv_today_forecast_detail_night_humidity = findViewById(R.id.tv_today_forecast_detail_night_humidity);
        tv_today_forecast_detail_night_uv_index = findViewById(R.id.tv_today_forecast_detail_night_uv_index);
        tv_today_forecast_detail_night_precipitation = findViewById(R.id.tv_today_forecast_detail_night_precipitation);
        tv_today_forecast_detail_night_chance_of_rain = findViewById(R.id.tv_today_forecast_detail_night_chance_of_rain);
        tv_today_forecast_detail_night_wind_chill = findViewById(R.id.tv_today_forecast_detail_night_wind_chill);
        tv_today_forecast_detail_night_dew_point = findViewById(R.id.tv_today_forecast_detail_night_dew_point);
        tv_today_forecast_detail_night_cloud_cover = findViewById(R.id.tv_today_forecast_detail_night_cloud_cover);
        tv_today_forecast_detail_night_pressure = findViewById(R.id.tv_today_forecast_detail_night_pressure);
        tv_today_forecast_detail_night_sunset = findViewById(R.id.tv_today_forecast_detail_night_sunset);
        tv_today_forecast_detail_night_wind_speed = findViewById(R.id.tv_today_forecast_detail_night_wind_speed);
    }

    private void populateViews(){
        // Sets the layout manager for a valid day loaded in onCreate; fillRecycler attaches one
        // otherwise.
        rv_today_forecast_detail.setHasFixedSize(true);

        // The strip scrolls horizontally, one cell per day.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rv_today_forecast_detail.setLayoutManager(linearLayoutManager);
        populateTextViews();
    }

    private void fillRecycler() {
        // Guards against replacing a layout manager that populateViews has already set; without
        // one the RecyclerView would lay out nothing.
        if (rv_today_forecast_detail.getLayoutManager() == null)
            rv_today_forecast_detail.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        TodayForecastDetailAdapter todayForecastDetailAdapter = new TodayForecastDetailAdapter(dailyData);
        // The adapter receives the same index used for the detail views, so the strip and the
        // details start on the same day.
        todayForecastDetailAdapter.setSelectedItemPosition(dayPosition);
        rv_today_forecast_detail.setAdapter(todayForecastDetailAdapter);
        todayForecastDetailAdapter.setTodayForecastDetailClickListener(new TodayForecastDetailAdapter.TodayForecastDetailClickListener() {
            @Override
            public void onDayClicked(int position) {
                // Storing the tapped position keeps dayPosition in step with what is displayed.
                dayPosition = position;
                // The day is fetched again through the request manager rather than from the
                // dailyData field.
                selectedDayData = ABTApplication.getRequestManager().getDarkSkyResponseHourlyDailyAndDayOnly().getDaily().getData().get(dayPosition);
                populateTextViews();
            }
        });
    }

    /**
     * Writes the fields of selectedDayData into the views. Each numeric value is followed by the
     * unit that Reusables.getUnitForSet returns for MainActivity.selectedUnitSet and the field's
     * key. The night column reuses most day values; it differs only in the minimum temperature,
     * the night icon, precipIntensityMax and the sunset time.
     */
    public void populateTextViews()
    {
        // The views are filled in order. A null value makes toString or equals throw
        // NullPointerException, which is caught below. Views set before that point show the new
        // day, while the ones after it keep their earlier text.
        try {
            //Unit of temperature for selected unit set
            tv_today_forecast_detail_day_temperature.setText(Math.round(selectedDayData.getTemperatureMax()) + Reusables.getUnitForSet(MainActivity.selectedUnitSet, "temperature"));
            tv_today_forecast_detail_day_summary.setText(selectedDayData.getSummary());
            tv_today_forecast_detail_night_temperature.setText(Math.round(selectedDayData.getTemperatureMin()) + Reusables.getUnitForSet(MainActivity.selectedUnitSet, "temperature"));
            // The night summary is built from the same day summary through getNWordsFromString
            // with a count of 2.
            tv_today_forecast_detail_night_summary.setText(Reusables.getNWordsFromString(selectedDayData.getSummary(),2));
            iv_today_forecast_detail_day_icon.setImageResource(Reusables.getIconFromDarkSkyText(selectedDayData.getIcon()));
            String nightIcon;

            // The comparison ignores case. "clear-day" and "partly-cloudy-day" switch to their
            // "-night" forms, and any other icon name, such as "rain", is passed through unchanged
            // for the night image.
            if (selectedDayData.getIcon().equalsIgnoreCase("clear-day")) {
                nightIcon = "clear-night";
            } else if (selectedDayData.getIcon().equalsIgnoreCase("partly-cloudy-day")) {
                nightIcon = "partly-cloudy-night";
            } else {
                nightIcon = selectedDayData.getIcon();
            }
            iv_today_forecast_detail_night_icon.setImageResource(Reusables.getIconFromDarkSkyText(nightIcon));
            // Day of week and slash-separated date are joined by a tab, both derived from the same
            // epoch time.
            tv_today_forecast_details_selected_day_and_date.setText(Reusables.epochToDayOfWeek(selectedDayData.getTime()) + "\t" + Reusables.epochToDateWithSlashes(selectedDayData.getTime()));
            //Unit for humidity for selected unit set
            tv_today_forecast_detail_day_humidity.setText(selectedDayData.getHumidity().toString() + Reusables.getUnitForSet(MainActivity.selectedUnitSet, "humidity"));
            tv_today_forecast_detail_day_uv_index.setText(selectedDayData.getUvIndex().toString() + Reusables.getUnitForSet(MainActivity.selectedUnitSet, "uvIndex"));
            tv_today_forecast_detail_day_precipitation.setText(selectedDayData.getPrecipIntensity().toString() + Reusables.getUnitForSet(MainActivity.selectedUnitSet, "precipIntensity"));
            tv_today_forecast_detail_day_chance_of_rain.setText(selectedDayData.getPrecipProbability().toString() + Reusables.getUnitForSet(MainActivity.selectedUnitSet, "precipProbability"));
            // This view is filled from the gust value, not from a computed chill.
            tv_today_forecast_detail_day_wind_chill.setText(selectedDayData.getWindGust().toString() + Reusables.getUnitForSet(MainActivity.selectedUnitSet, "windGust"));
            tv_today_forecast_detail_day_dew_point.setText(selectedDayData.getDewPoint().toString() + Reusables.getUnitForSet(MainActivity.selectedUnitSet, "dewPoint"));
            tv_today_forecast_detail_day_cloud_cover.setText(selectedDayData.getCloudCover().toString() + Reusables.getUnitForSet(MainActivity.selectedUnitSet, "cloudCover"));
            tv_today_forecast_detail_day_pressure.setText(selectedDayData.getPressure().toString() + Reusables.getUnitForSet(MainActivity.selectedUnitSet, "pressure"));
            tv_today_forecast_detail_day_sunrise.setText(Reusables.epochToTimeOnly(selectedDayData.getSunriseTime()));
            tv_today_forecast_detail_day_wind_speed.setText(selectedDayData.getWindSpeed().toString() + Reusables.getUnitForSet(MainActivity.selectedUnitSet, "windSpeed"));
            tv_today_forecast_detail_night_humidity.setText(selectedDayData.getHumidity().toString() + Reusables.getUnitForSet(MainActivity.selectedUnitSet, "humidity"));
            tv_today_forecast_detail_night_uv_index.setText(selectedDayData.getUvIndex().toString() + Reusables.getUnitForSet(MainActivity.selectedUnitSet, "uvIndex"));
            // The night precipitation shows the day's maximum intensity, while the day column
            // above shows getPrecipIntensity.
            tv_today_forecast_detail_night_precipitation.setText(selectedDayData.getPrecipIntensityMax().toString() + Reusables.getUnitForSet(MainActivity.selectedUnitSet, "precipIntensity"));
            tv_today_forecast_detail_night_chance_of_rain.setText(selectedDayData.getPrecipProbability().toString() + Reusables.getUnitForSet(MainActivity.selectedUnitSet, "precipProbability"));
            tv_today_forecast_detail_night_wind_chill.setText(selectedDayData.getWindGust().toString() + Reusables.getUnitForSet(MainActivity.selectedUnitSet, "windGust"));
            tv_today_forecast_detail_night_dew_point.setText(selectedDayData.getDewPoint().toString() + Reusables.getUnitForSet(MainActivity.selectedUnitSet, "dewPoint"));
            tv_today_forecast_detail_night_cloud_cover.setText(selectedDayData.getCloudCover().toString() + Reusables.getUnitForSet(MainActivity.selectedUnitSet, "cloudCover"));
            tv_today_forecast_detail_night_pressure.setText(selectedDayData.getPressure().toString() + Reusables.getUnitForSet(MainActivity.selectedUnitSet, "pressure"));
            tv_today_forecast_detail_night_sunset.setText(Reusables.epochToTimeOnly(selectedDayData.getSunsetTime()));
            tv_today_forecast_detail_night_wind_speed.setText(selectedDayData.getWindSpeed().toString() + Reusables.getUnitForSet(MainActivity.selectedUnitSet, "windSpeed"));
        }catch (NullPointerException th){
            // The toast is the only response here; the screen stays open with whatever was filled
            // before the failure.
            Toast.makeText(this, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
        }
    }

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        // Pausing the ad view before the activity's own pause stops its work while the screen is
        // hidden.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        // The ad is resumed only after the activity itself has resumed.
        if (adView != null) {
            adView.resume();
        }
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        // Destroying the ad view before super.onDestroy releases it while the activity still
        // exists.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Builds a fresh AdView each time it runs. Clearing the container first means a repeated call
     * replaces the old banner instead of stacking a second one.
     */
    private void loadBanner() {
        adView = new AdView(this);
        String adUnitId=getResources().getString(R.string.admob_banner_id);
        adView.setAdUnitId(adUnitId);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // The ad size comes from the current screen width, so the banner is sized at run time
        // rather than fixed in the layout.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest =
                new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Converts the display width from pixels to density-independent units for the adaptive banner.
     * For example, 1080 pixels at density 2.75 gives 392.7, which the int cast truncates to 392.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The division uses floats before the cast, so the fractional part is dropped only once,
        // at the end.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size for the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
