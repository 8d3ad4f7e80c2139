/*
 * Lists the daily forecast entries from the application's shared request manager in a vertical
 * RecyclerView. A tapped day opens TodayForecastDetailActivity, with the adapter-supplied index
 * passed as the "dayPassed" extra. If the list cannot be read, because a step in the response
 * chain or the list itself is null, a toast is shown and finish() is called. The background theme
 * comes from the "bg" key in the "spbg" preferences. An adaptive banner ad is loaded once the ad
 * container has been laid out, and it is paused, resumed and destroyed with the activity.
 */
package com.obdetec.weatherforecast.weatherforecast.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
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
import com.obdetec.weatherforecast.weatherforecast.Adapters.SevenDaysForecastAdapter;
import com.obdetec.weatherforecast.weatherforecast.Models.DailyData;

import java.util.List;

public class SevenDaysForecastActivity extends AppCompatActivity {
    RelativeLayout backgroundLL;
    RecyclerView rv_seven_days_forecast;
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    /**
     * Starts as null, so the check after the try block catches a missing list as well as a failed
     * lookup.
     */
    List<DailyData> dailyData = null;
    /**
     * Null until the posted loadBanner runs; the lifecycle methods check it before forwarding.
     */
    AdView adView;
    FrameLayout adContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seven_days_forecast);
        backgroundLL = findViewById(R.id.backgroundLL);
        adContainerView = findViewById(R.id.banner_ad_layout);

        // load the banner once the container has been laid out
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
        sp = getSharedPreferences("spbg", MODE_PRIVATE);
        ed = sp.edit();
        rv_seven_days_forecast = findViewById(R.id.rv_seven_days_forecast);
        try {
            // The chained getters throw NullPointerException if any step returns null. The catch
            // sends that into the same toast-and-finish handling as a null list.
            dailyData = ABTApplication.getRequestManager().getDarkSkyResponseHourlyDailyAndDayOnly().getDaily().getData();
        } catch (NullPointerException e) {
            Toast.makeText(this, R.string.some_problem, Toast.LENGTH_SHORT).show();
            finish();
        }
        if (dailyData == null) {
            Toast.makeText(this, R.string.some_problem, Toast.LENGTH_SHORT).show();
            finish();
        }
        initDailyRecycler();
        populateSevenDays();
        settingBackground();
    }

    private void settingBackground() {
        // A missing key counts as "normal"; any value other than the four listed leaves the
        // background the layout already has.
        if (sp.getString("bg","normal").equals("normal")){
            backgroundLL.setBackground(getResources().getDrawable(R.drawable.bg));
        }else if (sp.getString("bg","normal").equals("white")){
            backgroundLL.setBackground(getResources().getDrawable(R.drawable.grid_white_mountain));
        }else if (sp.getString("bg","normal").equals("thunder")){
            backgroundLL.setBackground(getResources().getDrawable(R.drawable.grid_lightning));
        }else if (sp.getString("bg","normal").equals("yellow")){
            backgroundLL.setBackground(getResources().getDrawable(R.drawable.grid_during_golden));
        }
    }

    private void initDailyRecycler() {
        // Tells RecyclerView that changes to the adapter's contents do not change its own size, so
        // it can skip measuring itself again.
        rv_seven_days_forecast.setHasFixedSize(true);
        LinearLayoutManager mDailyLayoutManager = new LinearLayoutManager(this);
        mDailyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_seven_days_forecast.setLayoutManager(mDailyLayoutManager);
    }

    private void populateSevenDays() {
        // The adapter receives the list exactly as read in onCreate.
        SevenDaysForecastAdapter adapter = new SevenDaysForecastAdapter(dailyData);
        adapter.setSevenDaysClickListener(new SevenDaysForecastAdapter.SevenDaysClickListener() {
            @Override
            public void onDayClicked(int dayPassed) {
                Intent iTodayForecastDetail = new Intent(SevenDaysForecastActivity.this, TodayForecastDetailActivity.class);
                iTodayForecastDetail.putExtra("dayPassed", dayPassed);
                startActivity(iTodayForecastDetail);
            }
        });
        rv_seven_days_forecast.setAdapter(adapter);
    }

    /**
     * Load a banner ad.
     * <p>
     * This method loads another banner ad in the background each time it's called.
     */
    private void loadBanner() {
        // A fresh AdView is created and the container is cleared on each call, so the container
        // holds at most one banner.
        adView = new AdView(this);
        String adUnitId = getResources().getString(R.string.admob_banner_id);
        adView.setAdUnitId(adUnitId);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent pixels, truncating. For example, 1440 px at
        // density 3.5 gives 411.43, which becomes 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        // adView is still null if the activity pauses before the posted loadBanner has run.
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
        // Releases the banner only if one was created.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        // Resumes the banner only if one was created.
        if (adView != null) {
            adView.resume();
        }
    }
}
