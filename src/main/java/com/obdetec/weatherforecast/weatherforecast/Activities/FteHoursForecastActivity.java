/*
 * Shows a vertical list of hourly forecast entries over the user's chosen background. onCreate
 * reads the "bg" preference written by the background picker and defers the banner until its
 * container is laid out. It then takes the hourly data list from the application's request
 * manager, showing an error toast and calling finish() if that lookup throws. Views and the
 * RecyclerView are set up next, then the adapter is filled and the background applied. Tapping a
 * row opens HourForecastDetailsActivity with the int the adapter reports, passed as the extra
 * "hourPassed".
 */
package com.obdetec.weatherforecast.weatherforecast.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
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
import com.obdetec.weatherforecast.weatherforecast.Adapters.FteHoursForecastAdapter;
import com.obdetec.weatherforecast.weatherforecast.Models.HourlyData;

import java.util.List;

public class FteHoursForecastActivity extends AppCompatActivity {

    RecyclerView rv_fte_hours_forecast;
    /**
     * Filled once in onCreate and handed to the adapter in populateAdapter.
     */
    List<HourlyData> hourlyDataList;
    /**
     * backgroundLL is the view that receives the theme drawable in settingBackground.
     */
    RelativeLayout rl_fte_hours_forecast_back,backgroundLL;

    AdView adView;
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    FrameLayout adContainerView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fte_hours_forecast);
        backgroundLL=findViewById(R.id.backgroundLL);
        sp = getSharedPreferences("spbg", Context.MODE_PRIVATE);
        ed = sp.edit();

        adContainerView = findViewById(R.id.banner_ad_layout);
        // Load the banner once the container view has been laid out.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });

        // Any exception anywhere in the chain from the request manager to the hourly data list is
        // caught here.
        try {
            hourlyDataList = ABTApplication.getRequestManager().getDarkSkyResponseHourlyDailyAndDayOnly().getHourly().getData();
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
            finish();
        }
        // initViews must run before populateAdapter, because the adapter is attached to the
        // RecyclerView that initViews finds and configures.
        initViews();
        populateAdapter();
        settingBackground();
    }

    /**
     * Maps the stored "bg" string to a drawable, with "normal" as the default, so a fresh install
     * gets R.drawable.bg. An unrecognised value leaves the layout's own background.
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
        rv_fte_hours_forecast = findViewById(R.id.rv_fte_hours_forecast);
        rl_fte_hours_forecast_back = findViewById(R.id.rl_fte_hours_forecast_back);

        rl_fte_hours_forecast_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initFteHoursForecastRecycler();
    }

    /*
  Function to setup recyclerView properties
   */
    private void initFteHoursForecastRecycler() {
        // Tells the RecyclerView that adapter content changes do not alter its own size, so it can
        // skip a full relayout on item updates.
        rv_fte_hours_forecast.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(FteHoursForecastActivity.this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_fte_hours_forecast.setLayoutManager(llm);
    }

    /*
    Function to populate recycler view on the Hourly weather screen
     */
    private void populateAdapter() {

        FteHoursForecastAdapter fteHoursForecastAdapter = new FteHoursForecastAdapter(hourlyDataList);
        rv_fte_hours_forecast.setAdapter(fteHoursForecastAdapter);

        // The listener reports an int, which is forwarded unchanged to the details screen under
        // "hourPassed".
        fteHoursForecastAdapter.setFteHoursForecastClickListener(new FteHoursForecastAdapter.FteHoursForecastClickListener() {
            @Override
            public void onFteHourClicked(int hourPassed) {
                Intent i = new Intent(FteHoursForecastActivity.this, HourForecastDetailsActivity.class);
                i.putExtra("hourPassed", hourPassed);
                startActivity(i);
            }
        });
    }


    /**
     * Same banner setup as the background screen. The container is cleared before the new AdView
     * is added, so it never holds two banners.
     */
    private  void loadBanner() {
        // Create the ad view.
        adView = new AdView(this);
        String adUnitId = getResources().getString(R.string.admob_banner_id);
        adView.setAdUnitId(adUnitId);

        adContainerView.removeAllViews();
        adContainerView.addView(adView);


        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Width in density-independent units is pixels divided by density. For example, 720 px at
     * density 2.0 gives 360, passed to the anchored adaptive size for the current orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * adView is null until the posted loadBanner runs, so pause, resume and destroy each check it
     * before use.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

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
