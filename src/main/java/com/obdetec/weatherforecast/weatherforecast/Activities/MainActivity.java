/*
 * Shows the current forecast held by the application's request manager: the current conditions,
 * today's sun arc, hourly and daily lists, a wind-speed chart over the daily entries, an embedded
 * radar page and simple activity suggestions. onCreate either hands off to LoaderActivity when no
 * response is cached, or builds the screen in a fixed order: views, response reference, day data,
 * chart, background. Several navigation targets are stored in nextActivity before an interstitial
 * ad is shown, and the ad's dismiss or failure callback then starts that target. When the unit or
 * location screens return OK, or a location fix arrives, the activity registers as the request
 * listener and asks for fresh data. The success callback then recreates the activity so it redraws
 * from the request manager's response.
 */
package com.obdetec.weatherforecast.weatherforecast.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.marcinmoskala.arcseekbar.ArcSeekBar;
import com.obdetec.weatherforecast.DashboardActivity;
import com.obdetec.weatherforecast.R;
import com.obdetec.weatherforecast.adsutils.LoadAdmobAds;
import com.obdetec.weatherforecast.adsutils.OnIntersitialAdListener;
import com.obdetec.weatherforecast.weatherforecast.ABTApplication;
import com.obdetec.weatherforecast.weatherforecast.Adapters.DailyAdapter;
import com.obdetec.weatherforecast.weatherforecast.Adapters.HourlyAdapter;
import com.obdetec.weatherforecast.weatherforecast.GlobalData;
import com.obdetec.weatherforecast.weatherforecast.Models.Currently;
import com.obdetec.weatherforecast.weatherforecast.Models.DailyData;
import com.obdetec.weatherforecast.weatherforecast.Models.DarkSkyResponseHourlyDailyAndDayOnly;
import com.obdetec.weatherforecast.weatherforecast.Models.LocationModel;
import com.obdetec.weatherforecast.weatherforecast.Reusables.ABTDatabaseHelper;
import com.obdetec.weatherforecast.weatherforecast.Reusables.IRequestListener;
import com.obdetec.weatherforecast.weatherforecast.Reusables.RequestManager;
import com.obdetec.weatherforecast.weatherforecast.Reusables.Reusables;
import com.obdetec.weatherforecast.weatherforecast.Reusables.XmlSettings;
import com.obdetec.weatherforecast.weatherforecast.ViewDialog;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, IRequestListener {
    /**
     * Request code for the unit settings screen; onActivityResult treats it like the location
     * code, refetching on RESULT_OK.
     */
    private static final int REQUEST_CODE_UNIT_SETTINGS = 799;
    /**
     * Request code for the location management screen; on RESULT_OK it also checks location
     * services before refetching.
     */
    private static final int REQUEST_CODE_MANAGE_LOCATION = 801;
    RecyclerView rvHourlyForecast;
    RecyclerView rvDailyForecast;
    ImageView ivCenterIcon;
    ArcSeekBar asbMain;
    LineChart lineChart;
    private WebView wvMain;
    TextView tvTemperature;
    private TextView tvSummary;
    private TextView tvWindDirection;
    private TextView tvWindSpeed;
    private TextView tvHumidity;
    private TextView tvSunriseTime;
    private TextView tvSunsetTime;
    private TextView tvDetailsHumidity;
    private TextView tvDetailsOzone;
    private TextView tvDetailsPrecipitation;
    private TextView tvDetailsChanceOfRain;
    private TextView tvDetailsUVIndex;
    private TextView tvDetailsDewPoint;
    private TextView tvDetailsCloudCover;
    private TextView tvDetailsPressure;
    private TextView tvDetailsSunrise;
    private TextView tvDetailsSunset;
    private TextView tvDetailsWindSpeed;
    private TextView tvSuggestionFlight;
    private TextView tvSuggestionJogging;
    private TextView tvSuggestionHiking;
    private TextView tvSuggestionBicycling;
    private TextView tvSuggestionSwimming;
    private TextView tvSuggestionBarbecue;
    RequestManager requestManager;
    /**
     * Response drawn by this screen, copied from the request manager in
     * fetchReferenceToAPIResponse; every populate method reads it, so it must be set before any of
     * them runs.
     */
    DarkSkyResponseHourlyDailyAndDayOnly darkSkyResponseHourlyDailyAndDayOnly;
    Reusables reusables;
    /**
     * Static, so every instance shares it. It is set first from saved settings and then replaced
     * by the units reported in the response flags. It is passed to Reusables.getUnitForSet to pick
     * each label's suffix.
     */
    public static String selectedUnitSet;
    RelativeLayout mainLay;
    ImageView iv_f_c;
    LinearLayout ll_switch_main_f_c;
    private TextView tv_main_city, tv_main_next_seven_days, tv_main_next_fte_hours;
    private ImageView iv_main_change_location;
    RelativeLayout backgroundLL;
    TextView tv_home,tv_nav_drawer_radar,tv_nav_changeBg,quitTv,privacyTv,shareTv,feedbackTv;
    LinearLayout navItemLay,navigationLay;
    /**
     * Positions of the last tapped daily and hourly items, stored before the interstitial so
     * nextActivtys can pass them as extras once the ad closes.
     */
    public int gDayPosition,gHourPosition;
    ImageView nav_Img;
    private View drawerCloseView;
    /**
     * Device location read in populateDayDataInViews; getWindyEmbedUrl builds coordinates from it,
     * and a null value sends those branches to the fallback page through the caught exception.
     */
    Location currentLocation;
    LocationManager locationManager;
    ABTDatabaseHelper databaseHelper;
    XmlSettings xmlSettings;
    TextView manageLocationSettings,notificationSettings;
    /**
     * Starts false on every creation; setFcCbState keeps it and the saved setting in step.
     */
    boolean f_c_state = false;
    TextView unitSettingsTv;
    /**
     * Loading dialog for a refetch; it stays null until onActivityResult or the location listener
     * creates it.
     */
    ProgressDialog progressDialog;
    /**
     * Preferences file "spbg", whose "bg" key selects the background drawable in
     * settingBackground.
     */
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    /**
     * Name of the screen to open after the interstitial; nextActivtys matches it against fixed
     * strings, so any value set here must equal one of its case labels to navigate.
     */
    String nextActivity;
    FrameLayout adContainerView;
    AdView adView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        adContainerView = findViewById(R.id.banner_ad_layout);

        // Queued on the UI thread, so the banner is built after the container is attached to the
        // window rather than in the middle of onCreate.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
        // Pending data in GlobalData shows a dialog with its body and title before the forecast is
        // drawn.
        if (GlobalData.data != null){
            new ViewDialog().showDialog(this, GlobalData.body, GlobalData.title,GlobalData.data);
        }
        // Without a cached response there is nothing to draw, so control passes to LoaderActivity
        // and this instance finishes.
        requestManager = ABTApplication.getRequestManager();
        if (requestManager != null && requestManager.getDarkSkyResponseHourlyDailyAndDayOnly() != null) {
            backgroundLL=findViewById(R.id.backgroundLL);
            sp=getSharedPreferences("spbg",MODE_PRIVATE);
            ed=sp.edit();

            xmlSettings = ABTApplication.getXmlSettings();
            databaseHelper = ABTApplication.getDatabaseInstance(this);
            // Only a starting value; fetchReferenceToAPIResponse overwrites it with the units the
            // response itself reports.
            selectedUnitSet = xmlSettings.getSelectedUnitSet();

            Log.i("TAG", "onCreate: "+selectedUnitSet);
            // initUI must come first because the populate steps write into the views it looks up.
            // fetchReferenceToAPIResponse must come before them because they read the response
            // field it sets.
            initUI();
            fetchReferenceToAPIResponse();
            populateDayDataInViews();
            populateChart();
            settingBackground();
        }
        else{
            startActivity(new Intent(this, LoaderActivity.class));
            finish();
        }

    }

    /**
     * Matches the stored "bg" value against four names, using "normal" when the key is absent. Any
     * other stored value matches none, so the background from the layout stays.
     */
    private void settingBackground() {
        if(sp.getString("bg","normal").equals("normal")){
        backgroundLL.setBackground(getResources().getDrawable(R.drawable.bg));
        } else if(sp.getString("bg","normal").equals("white")){

            backgroundLL.setBackground(getResources().getDrawable(R.drawable.grid_white_mountain));

        }
        else if(sp.getString("bg","normal").equals("thunder")){
            backgroundLL.setBackground(getResources().getDrawable(R.drawable.grid_lightning));

        }
        else if(sp.getString("bg","normal").equals("yellow")){
            backgroundLL.setBackground(getResources().getDrawable(R.drawable.grid_during_golden));

        }

    }

    /**
     * nextActivity must already be set. Both the failure and dismiss callbacks call nextActivtys,
     * so navigation happens whether or not an ad is shown.
     */
    public void showInterstitial(){
        LoadAdmobAds.getInstance(this).showIntersitialAd(this, new OnIntersitialAdListener() {
            @Override
            public void onAdFailded() {

                nextActivtys();

            }

            @Override
            public void onAdDismis() {
                nextActivtys();
            }
        });
    }
    /**
     * Opens the screen named by nextActivity; a name matching no case opens nothing. The location
     * screen is started for a result so onActivityResult can refetch when it returns OK.
     */
    public void nextActivtys(){
        switch (nextActivity){
            case "ManageLocationSettings":
                startActivityForResult(new Intent(getApplicationContext(), ManageLocationSettingsActivity.class), REQUEST_CODE_MANAGE_LOCATION);

                break;
            case "ChangeBackground":
                startActivity(new Intent(this, ChangeBackgroundActivity.class));

                break;
            case "FteHoursForecast":
                startActivity(new Intent(this, FteHoursForecastActivity.class));
                break;
            case "SevenDaysForecast":
                startActivity(new Intent(this, SevenDaysForecastActivity.class));

                break;
            case "HourForecastDetails":
                Intent hourIntent = new Intent(this, HourForecastDetailsActivity.class);
                // The detail screens receive the stored list positions under "hourPassed" and
                // "dayPassed".
                hourIntent.putExtra("hourPassed", gHourPosition);
                startActivity(hourIntent);

                break;
            case "TodayForecastDetail":
                Intent dayIntent = new Intent(this, TodayForecastDetailActivity.class);
                dayIntent.putExtra("dayPassed", gDayPosition);
                startActivity(dayIntent);
                break;
        }
    }
    /**
     * Builds one chart point per daily entry, labelled with the weekday and valued by wind speed,
     * while tracking the largest speed to size the y axes.
     */
    private void populateChart() {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        int i = 0;
        float maxWspeed = 0;
        for (DailyData dailyData : darkSkyResponseHourlyDailyAndDayOnly.getDaily().getData()) {
            // Keeps the first two characters of the weekday text from Reusables.epochToDayOfWeek,
            // so that text must have at least two characters.
            xVals.add(Reusables.epochToDayOfWeek(dailyData.getTime()).substring(0, 2));
            float wSpeed = dailyData.getWindSpeed().floatValue();
            // Each day's x index is its position in the daily list, counting from 0, matching the
            // label added to xVals in the same pass.
            yVals.add(new BarEntry(wSpeed, i++));
            if (wSpeed > maxWspeed)
                maxWspeed = wSpeed;
        }
        // Headroom above the tallest point: for daily speeds 3.2, 7.5 and 5.0, maxWspeed ends at
        // 7.5 and both axes top out at 9.5.
        float maxYVal = maxWspeed + 2;
        LineDataSet set1 = new LineDataSet(yVals, "Wind Speed");
        set1.setDrawCubic(true);
        set1.setColor(getResources().getColor(R.color.off_yellow));
        set1.setValueTextColor(getResources().getColor(R.color.off_yellow));
        // Animates the values rising along the y axis over 5000 ms when the chart is drawn.
        lineChart.animateY(5000);
        LineData data = new LineData(xVals, set1);
        lineChart.setPinchZoom(false);
        lineChart.getLegend().setTextColor(getResources().getColor(R.color.off_yellow));
        lineChart.getXAxis().setTextColor(Color.parseColor("#FFFFFF"));
        // With touch off the chart is display-only; no drag, zoom or highlight reaches it.
        lineChart.setTouchEnabled(false);
        lineChart.setDrawGridBackground(false);
        lineChart.getXAxis().setDrawGridLines(false);
        YAxis yAxisLeft = lineChart.getAxisLeft();
        yAxisLeft.setDrawGridLines(false);
        // Both axes share the same maximum and hide their labels, so only the curve and the x
        // labels show.
        yAxisLeft.setAxisMaxValue(maxYVal);
        yAxisLeft.setDrawLabels(false);
        YAxis yAxisRight = lineChart.getAxisRight();
        yAxisRight.setDrawGridLines(false);
        yAxisRight.setAxisMaxValue(maxYVal);
        yAxisRight.setDrawLabels(false);
        lineChart.setData(data);

    }

    /**
     * After this runs, selectedUnitSet reflects the response's own units, so the unit suffixes
     * match the numbers shown even if saved settings differ.
     */
    private void fetchReferenceToAPIResponse() {
        darkSkyResponseHourlyDailyAndDayOnly = requestManager.getDarkSkyResponseHourlyDailyAndDayOnly();
        if (darkSkyResponseHourlyDailyAndDayOnly != null) {
            selectedUnitSet = darkSkyResponseHourlyDailyAndDayOnly.getFlags().getUnits();
        }
    }

    /**
     * Looks up every view this screen writes to or listens on and wires most clicks to onClick. It
     * also sets up both recyclers with layout managers, ready for the adapters added later in
     * populateDayDataInViews.
     */
    private void initUI() {
        iv_f_c = findViewById(R.id.iv_f_c);
        ll_switch_main_f_c = findViewById(R.id.ll_switch_main_f_c);
        drawerCloseView = findViewById(R.id.drawerCloseView);

        ll_switch_main_f_c.setOnClickListener(this);
        tv_home = findViewById(R.id.tv_home);
        tv_home.setOnClickListener(this);
        tv_nav_drawer_radar = findViewById(R.id.tv_nav_drawer_radar);
        tv_nav_changeBg = findViewById(R.id.tv_nav_changeBg);
        quitTv = findViewById(R.id.quitTv);
        privacyTv=findViewById(R.id.privacyTv);
        shareTv=findViewById(R.id.shareTv);
        feedbackTv=findViewById(R.id.feedbackTv);

        tv_nav_drawer_radar.setOnClickListener(this);
        tv_nav_changeBg.setOnClickListener(this);
        lineChart = findViewById(R.id.line_chart_main);
        tv_main_city = findViewById(R.id.tv_main_city);
        tv_main_next_seven_days = findViewById(R.id.tv_main_next_seven_days);
        // OR-ing UNDERLINE_TEXT_FLAG into the current flags keeps any paint flags the view already
        // has.
        tv_main_next_seven_days.setPaintFlags(tv_main_next_seven_days.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_main_next_seven_days.setOnClickListener(this);
        mainLay=findViewById(R.id.mainLay);
        navItemLay=findViewById(R.id.navItemLay);
        navigationLay=findViewById(R.id.navigationLay);
        // Tapping the area outside the drawer hides the navigation layout.
        drawerCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationLay.setVisibility(View.GONE);
            }
        });
        unitSettingsTv=findViewById(R.id.unitSettingsTv);
        manageLocationSettings=findViewById(R.id.manageLocationSettings);
        manageLocationSettings.setOnClickListener(this);
        notificationSettings=findViewById(R.id.notificationSettings);
        notificationSettings.setOnClickListener(this);
        unitSettingsTv.setOnClickListener(this);
        quitTv.setOnClickListener(this);
        shareTv.setOnClickListener(this);
        feedbackTv.setOnClickListener(this);
        privacyTv.setOnClickListener(this);
        mainLay.setOnClickListener(this);
        navItemLay.setOnClickListener(this);



        iv_main_change_location = findViewById(R.id.iv_main_change_location);
        iv_main_change_location.setOnClickListener(this);
        tv_main_city.setOnClickListener(this);
        asbMain = findViewById(R.id.asb_main);
        ivCenterIcon = findViewById(R.id.iv_center_icon);
        nav_Img=findViewById(R.id.nav_Iv);
        nav_Img.setOnClickListener(this);
        tv_main_next_fte_hours = findViewById(R.id.tv_main_next_fte_hours);
        tv_main_next_fte_hours.setPaintFlags(tv_main_next_fte_hours.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_main_next_fte_hours.setOnClickListener(this);
        ivCenterIcon.setOnClickListener(this);
        tvTemperature = findViewById(R.id.tv_temperature);
        tvSummary = findViewById(R.id.tv_summary);
        tvWindDirection = findViewById(R.id.tv_wind_direction);
        tvWindSpeed = findViewById(R.id.tv_wind_speed);
        tvHumidity = findViewById(R.id.tv_humidity);
        tvSunriseTime = findViewById(R.id.tv_sunrise_time);
        tvSunsetTime = findViewById(R.id.tv_sunset_time);
        tvDetailsHumidity = findViewById(R.id.tv_details_humidity);
        tvDetailsOzone = findViewById(R.id.tv_details_ozone);
        tvDetailsPrecipitation = findViewById(R.id.tv_details_precipitation);
        tvDetailsChanceOfRain = findViewById(R.id.tv_details_chance_of_rain);
        tvDetailsUVIndex = findViewById(R.id.tv_details_uv_index);
        tvDetailsDewPoint = findViewById(R.id.tv_details_dew_point);
        tvDetailsCloudCover = findViewById(R.id.tv_details_cloud_cover);
        tvDetailsPressure = findViewById(R.id.tv_details_pressure);
        tvDetailsSunrise = findViewById(R.id.tv_details_sunrise);
        tvDetailsSunset = findViewById(R.id.tv_details_sunset);
        tvDetailsWindSpeed = findViewById(R.id.tv_details_wind_speed);
        wvMain = findViewById(R.id.wv_main);
        tvSuggestionFlight = findViewById(R.id.tv_suggestion_flight);
        tvSuggestionJogging = findViewById(R.id.tv_suggestion_jogging);
        tvSuggestionHiking = findViewById(R.id.tv_suggestion_hiking);
        tvSuggestionBicycling = findViewById(R.id.tv_suggestion_bicycling);
        tvSuggestionSwimming = findViewById(R.id.tv_suggestion_swimming);
        tvSuggestionBarbecue = findViewById(R.id.tv_suggestion_barbecue);
        rvHourlyForecast = findViewById(R.id.rv_hourly_forecast);
        // The layout manager is attached here, before populateHourlyDataInRecycler sets the
        // adapter.
        initHourlyRecycler();
        rvDailyForecast = findViewById(R.id.rv_daily_forecast);
        initDailyRecycler();
    }


    /**
     * Fills every current-condition label from the response, then loads the radar page, the
     * suggestions, the city name and the sun arc, and finally attaches the hourly and daily
     * adapters.
     */
    private void populateDayDataInViews() {

        reusables = ABTApplication.getReusableStatics();
        int iconId = Reusables.getIconFromDarkSkyText(darkSkyResponseHourlyDailyAndDayOnly.getCurrently().getIcon());
        Currently currently = darkSkyResponseHourlyDailyAndDayOnly.getCurrently();
        asbMain.setOnTouchListener(null);
        ivCenterIcon.setImageResource(iconId);
        // The temperature passes through its string form and is rounded to a whole number: 21.6
        // shows as 22, and 21.4 as 21.
        int temp = Math.round(Float.parseFloat(currently.getTemperature().toString()));
        tvTemperature.setText(temp + Reusables.getUnitForSet(selectedUnitSet, "temperature"));
        tvSummary.setText(currently.getSummary());
        tvWindDirection.setText(currently.getWindBearing().toString() + Reusables.getUnitForSet(selectedUnitSet, "windBearing"));
        tvWindSpeed.setText(currently.getWindSpeed().toString() + Reusables.getUnitForSet(selectedUnitSet, "windSpeed"));
        tvHumidity.setText(currently.getHumidity().toString() + Reusables.getUnitForSet(selectedUnitSet, "humidity"));
        // Today is taken as the first daily entry, so the daily list must not be empty; sunrise
        // and sunset are formatted in the response's timezone.
        DailyData todayData = darkSkyResponseHourlyDailyAndDayOnly.getDaily().getData().get(0);
        tvSunriseTime.setText(Reusables.epochToTimeOnly(todayData.getSunriseTime(), darkSkyResponseHourlyDailyAndDayOnly.getTimezone()));
        tvSunsetTime.setText(Reusables.epochToTimeOnly(todayData.getSunsetTime(), darkSkyResponseHourlyDailyAndDayOnly.getTimezone()));
        tvDetailsHumidity.setText(currently.getHumidity().toString() + Reusables.getUnitForSet(selectedUnitSet, "humidity"));
        tvDetailsOzone.setText(currently.getOzone().toString() + Reusables.getUnitForSet(selectedUnitSet, "ozone"));
        tvDetailsPrecipitation.setText(currently.getPrecipIntensity().toString() + Reusables.getUnitForSet(selectedUnitSet, "precipIntensity"));
        tvDetailsChanceOfRain.setText(currently.getPrecipProbability().toString() + Reusables.getUnitForSet(selectedUnitSet, "precipProbability"));
        tvDetailsUVIndex.setText(currently.getUvIndex().toString() + Reusables.getUnitForSet(selectedUnitSet, "uvIndex"));
        tvDetailsDewPoint.setText(currently.getDewPoint().toString() + Reusables.getUnitForSet(selectedUnitSet, "dewPoint"));
        tvDetailsCloudCover.setText(currently.getCloudCover().toString() + Reusables.getUnitForSet(selectedUnitSet, "cloudCover"));
        tvDetailsPressure.setText(currently.getPressure().toString() + Reusables.getUnitForSet(selectedUnitSet, "pressure"));
        tvDetailsSunrise.setText(Reusables.epochToTimeOnly(todayData.getSunriseTime(), darkSkyResponseHourlyDailyAndDayOnly.getTimezone()));
        tvDetailsSunset.setText(Reusables.epochToTimeOnly(todayData.getSunsetTime(), darkSkyResponseHourlyDailyAndDayOnly.getTimezone()));
        tvDetailsWindSpeed.setText(currently.getWindSpeed().toString() + Reusables.getUnitForSet(selectedUnitSet, "windSpeed"));
        // Read before loadUrl, because getWindyEmbedUrl needs it whenever show-my-location is on
        // or no location is saved.
        currentLocation = reusables.getCurrentLocation(MainActivity.this);
        // The embedded radar page runs with JavaScript, and the plain WebViewClient keeps page
        // loads inside this view.
        wvMain.getSettings().setJavaScriptEnabled(true);
        wvMain.setWebViewClient(new WebViewClient());
        wvMain.loadUrl(getWindyEmbedUrl());
        // Returning true consumes every touch, so the page can't be panned here. Lifting a finger
        // opens RadarActivity with the same URL.
        wvMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(MainActivity.this, RadarActivity.class);
                    intent.putExtra("urlToLoad",getWindyEmbedUrl());
                    startActivity(intent);
                }
                return true;
            }
        });
        tvSuggestionFlight.setText(getFlightSuggestion(currently));
        tvSuggestionJogging.setText(getJoggingSuggestion(currently));
        tvSuggestionHiking.setText(getHikingSuggestion(currently));
        tvSuggestionBicycling.setText(getBicyclingSuggestion(currently));
        tvSuggestionSwimming.setText(getSwimmingSuggestion(currently));
        tvSuggestionBarbecue.setText(getBarbecueSuggestion(currently));
        // The city label shows the area name last stored in the request manager, such as "Current
        // Location" or a saved location's title.
        tv_main_city.setText(requestManager.getLastArea());
        // The arc spans sunrise to sunset. With sunrise at 1000 and sunset at 44200, the maximum
        // is 43200. A current time of 22600 gives progress 21600, halfway along the arc.
        asbMain.setMaxProgress((int) (todayData.getSunsetTime() - todayData.getSunriseTime()));
        asbMain.setProgress((int) (currently.getTime() - todayData.getSunriseTime()));
        populateHourlyDataInRecycler();
        populateDailyDataInRecycler();

    }

    /**
     * A tapped hour stores its position and target name, then shows the interstitial; the detail
     * screen opens from nextActivtys.
     */
    private void populateHourlyDataInRecycler() {
        HourlyAdapter hourlyAdapter = new HourlyAdapter(darkSkyResponseHourlyDailyAndDayOnly.getHourly().getData());
        rvHourlyForecast.setAdapter(hourlyAdapter);
        hourlyAdapter.setHourlyClickListener(new HourlyAdapter.HourlyClickListener() {
            @Override
            public void onHourlyItemClicked(int hourPosition) {
                nextActivity="HourForecastDetails";
                gHourPosition=hourPosition;
                showInterstitial();
            }
        });

    }

    /**
     * Same flow as the hourly list, using the day position and the day detail screen.
     */
    private void populateDailyDataInRecycler() {
        DailyAdapter dailyAdapter = new DailyAdapter(darkSkyResponseHourlyDailyAndDayOnly.getDaily().getData());
        dailyAdapter.setDailyAdapterClickListener(new DailyAdapter.DailyAdapterClickListener() {
            @Override
            public void onDayClicked(int dayPosition) {
                nextActivity="TodayForecastDetail";
                gDayPosition=dayPosition;
                showInterstitial();
            }
        });
        rvDailyForecast.setAdapter(dailyAdapter);

    }

    /**
     * setHasFixedSize tells the RecyclerView that adapter changes don't change its own size; items
     * scroll horizontally.
     */
    private void initDailyRecycler() {
        rvDailyForecast.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvDailyForecast.setLayoutManager(layoutManager);
    }

    private void initHourlyRecycler() {
        rvHourlyForecast.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvHourlyForecast.setLayoutManager(layoutManager);
    }

    /**
     * Lower-cases the summary and looks for three substrings: "Mostly Cloudy" contains "cloud" and
     * gives "Risky", while "Clear" gives "Recommended". The swimming, bicycling, hiking and
     * jogging checks below use the same rule.
     */
    private String getBarbecueSuggestion(Currently currently) {
        String summary = currently.getSummary().toLowerCase();
        if (summary.contains("rain") || summary.contains("cloud") || summary.contains("snow"))
            return "Risky";
        else
            return "Recommended";
    }

    private String getSwimmingSuggestion(Currently currently) {
        String summary = currently.getSummary().toLowerCase();
        if (summary.contains("rain") || summary.contains("cloud") || summary.contains("snow"))
            return "Risky";
        else
            return "Recommended";
    }

    private String getBicyclingSuggestion(Currently currently) {
        String summary = currently.getSummary().toLowerCase();
        if (summary.contains("rain") || summary.contains("cloud") || summary.contains("snow"))
            return "Risky";
        else
            return "Recommended";
    }

    private String getHikingSuggestion(Currently currently) {
        String summary = currently.getSummary().toLowerCase();
        if (summary.contains("rain") || summary.contains("cloud") || summary.contains("snow"))
            return "Risky";
        else
            return "Recommended";
    }

    private String getJoggingSuggestion(Currently currently) {
        String summary = currently.getSummary().toLowerCase();
        if (summary.contains("rain") || summary.contains("cloud") || summary.contains("snow"))
            return "Risky";
        else
            return "Recommended";
    }

    /**
     * Same substring test as the other suggestions, with "Delays Expected" and "Normal" as its two
     * answers.
     */
    private String getFlightSuggestion(Currently currently) {
        String summary = currently.getSummary().toLowerCase();
        if (summary.contains("rain") || summary.contains("cloud") || summary.contains("snow"))
            return "Delays Expected";
        else
            return "Normal";
    }

    /**
     * Switches the toggle image, then records the state in the field and in xmlSettings so both
     * agree.
     */
    private void setFcCbState(boolean b) {
        if (b) {
            iv_f_c.setImageResource(R.drawable.ic_on_btn);
        } else {
            iv_f_c.setImageResource(R.drawable.ic_off_btn);
        }
        f_c_state = b;
        xmlSettings.setSettingFc(b);
    }

    /**
     * Flips the state held in f_c_state, which starts false on each creation rather than being
     * read back from settings.
     */
    private void toggleFcCbState() {
        if (f_c_state)
            setFcCbState(false);
        else
            setFcCbState(true);
    }

    /**
     * Routes clicks by view id. Some targets open at once, some go through showInterstitial after
     * setting nextActivity, and the drawer entries also hide the navigation layout.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.unitSettingsTv:
                navigationLay.setVisibility(View.GONE);
                // Started for a result so onActivityResult can refetch in the chosen units when
                // the screen returns OK.
                startActivityForResult(new Intent(getApplicationContext(), UnitSettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), REQUEST_CODE_UNIT_SETTINGS);
                break;
            case R.id.tv_main_next_seven_days:
                nextActivity="SevenDaysForecast";
                // This case sets nextActivity but opens the seven-day screen at once, with no ad.
                startActivity(new Intent(this, SevenDaysForecastActivity.class));
                break;
            case R.id.tv_main_next_fte_hours:
                nextActivity="FteHoursForecast";
                showInterstitial();
                break;
            case R.id.iv_main_change_location:
                nextActivity="ManageLocationSettings";
                showInterstitial();
                break;
            case R.id.tv_main_city:
                nextActivity="ManageLocationSettings";
                showInterstitial();
                break;
            case R.id.manageLocationSettings:
                nextActivity="ManageLocationSettings";
                showInterstitial();
                break;
            case R.id.ll_switch_main_f_c:
                toggleFcCbState();
                break;
            case R.id.tv_nav_changeBg:
                // The location entries above and this background entry all wait for the
                // interstitial to end before opening.
                nextActivity="ChangeBackground";
                showInterstitial();
                break;


            case R.id.tv_nav_drawer_radar:
                // Opens the radar screen directly, passing the same URL the embedded view loads.
                Intent intent = new Intent(MainActivity.this, RadarActivity.class);
                intent.putExtra("urlToLoad", getWindyEmbedUrl());
                startActivity(intent);

                break;
            case R.id.quitTv:
                navigationLay.setVisibility(View.GONE);
                // Opens the dashboard without finishing this activity, so it stays on the back
                // stack.
                startActivity(new Intent(MainActivity.this, DashboardActivity.class));
                break;
            case R.id.privacyTv:
                navigationLay.setVisibility(View.GONE);
                Intent privacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.privacy_url)));
                startActivity(privacyIntent);
                break;
            case R.id.feedbackTv:
                navigationLay.setVisibility(View.GONE);
                final String appPackageName=getPackageName();
                // The store page link is built from this app's own package name.
                Intent feedbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                startActivity(feedbackIntent);
                break;
            case R.id.mainLay:
                // This case only installs a tap-and-swipe listener; from then on, a left swipe or
                // single tap on the main layout hides the drawer.
                mainLay.setOnTouchListener(new TapNSwipeListener(this) {

                    @Override
                    public void swipeLft() {
                        navigationLay.setVisibility(View.GONE);
                    }
                    @Override
                    public void singleTapUp() {
                        navigationLay.setVisibility(View.GONE);

                    }

                });
                break;
            case R.id.navItemLay:
                // Same idea for the drawer items: once installed, a left swipe on them hides the
                // drawer.
                navItemLay.setOnTouchListener(new TapNSwipeListener(this) {

                    @Override
                    public void swipeLft() {
                        navigationLay.setVisibility(View.GONE);
                    }

                });
                break;
            case R.id.shareTv:
                navigationLay.setVisibility(View.GONE);
               shareApp();
                break;
            case R.id.nav_Iv:
                // The menu icon is the only shown control that makes the drawer visible.
                navigationLay.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_home:
                navigationLay.setVisibility(View.GONE);
                break;
            case R.id.notificationSettings:
                // Opens notification settings after the ad is dismissed or fails to show, so the
                // screen opens either way.
                LoadAdmobAds.getInstance(MainActivity.this).showIntersitialAd(MainActivity.this, new OnIntersitialAdListener() {
                    @Override
                    public void onAdFailded() {
                        startActivity(new Intent(getApplicationContext(), NotificationSettingsActivity.class));

                    }

                    @Override
                    public void onAdDismis() {
                        startActivity(new Intent(getApplicationContext(), NotificationSettingsActivity.class));

                    }
                });
              break;
        }
    }

    /**
     * Reports true when the system has an active network. A missing connectivity service counts as
     * offline.
     */
    private boolean checkNetworkAvailability() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return (activeNetworkInfo != null);
    }

    /**
     * Chooses where to fetch for: the device when show-my-location is on, otherwise the saved
     * selected location. When no location is saved, it falls back to the device. The result
     * arrives in the listener callbacks below.
     */
    public void recreateActivityWithNewData() {

        if (xmlSettings.getSettingShowMyLocation())
            requestDataForCurrentLocation();
        else {
            LocationModel locationModel = this.databaseHelper.getSelectedLocation();
            if (locationModel != null) {
                requestDataForSelectedLocation(locationModel);
                // The area title is stored so the city label shows this location's name after the
                // activity is recreated.
                requestManager.setLastArea(locationModel.getLocation_title());
            } else requestDataForCurrentLocation();
        }

    }

    /**
     * Fetches a forecast for a saved location in the unit set from settings. This activity is
     * registered as a listener before the request starts.
     */
    public void requestDataForSelectedLocation(LocationModel locationModel) {
        RequestManager requestManager = ABTApplication.getRequestManager();
        // Retrofit is set up again before each request for a selected location.
        requestManager.initRetrofitDarkSkyAPI();
        // Coordinates are joined as "lat,lon", for example "24.86,67.01".
        String latlong = locationModel.getLocation_lat() + "," + locationModel.getLocation_lon();
        requestManager.addListener(this);
        requestManager.doRequestForHourlyDailyAndDayData(latlong, xmlSettings.getSelectedUnitSet());
    }

    /**
     * When reusables is null, nothing is requested. Without a device location the failure callback
     * runs instead of a request.
     */
    private void requestDataForCurrentLocation() {
        if (reusables != null) {
            Location currentLocation = reusables.getCurrentLocation(MainActivity.this);
            if (currentLocation != null) {
                // The location string comes from Reusables.getLocationStringFromLatLong, and the
                // area label becomes "Current Location" for the city view after recreation.
                requestManager.doRequestForHourlyDailyAndDayData(reusables.getLocationStringFromLatLong(currentLocation.getLatitude(), currentLocation.getLongitude()), xmlSettings.getSelectedUnitSet());
                requestManager.setLastArea("Current Location");
                requestManager.addListener(this);
            } else onDarkSkyResponseHourlyDailyAndDayOnlyFailure();
        }
    }

    /**
     * For the unit and location screens, only RESULT_OK triggers a refetch. If the location screen
     * returns with show-my-location on but location services off, the user is asked to enable them
     * and the method returns early, skipping both the refetch and the call to super. RESULT_OK for
     * the location settings request starts listening for a location fix instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_UNIT_SETTINGS || requestCode == REQUEST_CODE_MANAGE_LOCATION) {
            if (resultCode == RESULT_OK) {

                if (requestCode == REQUEST_CODE_MANAGE_LOCATION && xmlSettings.getSettingShowMyLocation()) {
                    if (!reusables.isLocationServiceAvailable(MainActivity.this)) {
                        reusables.askLoactionServicesWithGMS(MainActivity.this);
                        return;
                    }

                }
                // The dialog is shown before the request starts; the success or failure callback
                // dismisses it, and the failure one also runs when no request can be sent.
                progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.setMessage(getResources().getString(R.string.loading));
                progressDialog.show();
                recreateActivityWithNewData();

            }
        } else if (requestCode == Reusables.REQUEST_LOCATION_PERMISSION_WITH_GMS) {
            if (resultCode == RESULT_OK)
                addLocationListener();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Builds the radar widget URL with a temperature overlay, metric temperatures and zoom 5. For
     * lat 51.5 and lng -0.12, the query is "lat=51.5&lng=-0.12&overlay=temp&metricTemp=c&zoom=5".
     * The device location is used when show-my-location is on or no location is saved, and the
     * saved location otherwise.
     */
    public String getWindyEmbedUrl() {
        try {
            if (xmlSettings.getSettingShowMyLocation()) {
                return "https://goweatherradar.com/widget/YOUR_WIDGET_ID?lat=" + currentLocation.getLatitude() + "&lng=" + currentLocation.getLongitude() + "&overlay=temp&" +
                        "metricTemp=c&" +
                        "zoom=5";
            } else {
                LocationModel selectedLocation = databaseHelper.getSelectedLocation();
                if (selectedLocation != null)
                    return "https://goweatherradar.com/widget/YOUR_WIDGET_ID?lat=" + selectedLocation.getLocation_lat() + "&lng=" + selectedLocation.getLocation_lon() + "&overlay=temp&" +
                            "metricTemp=c&" +
                            "zoom=5";
                else
                    return "https://goweatherradar.com/widget/YOUR_WIDGET_ID?lat=" + currentLocation.getLatitude() + "&lng=" + currentLocation.getLongitude() + "&overlay=temp&" +
                            "metricTemp=c&" +
                            "zoom=5";
            }
        } catch (Exception e) {
            // Any exception while building the URL, such as a null currentLocation, falls back to
            // the site's general page instead.
            return "https://goweatherradar.com/en";
        }
    }

    /**
     * Dismisses the loading dialog and tells the user; the shown forecast stays.
     */
    @Override
    public void onDarkSkyResponseHourlyDailyAndDayOnlyFailure() {
        if (progressDialog != null) progressDialog.dismiss();
        Toast.makeText(this, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDarkSkyResponseHourlyDailyAndDayOnlySuccess(DarkSkyResponseHourlyDailyAndDayOnly model) {
        progressDialog.dismiss();
        recreate();
    }

    /**
     * This screen only requests the hourly, daily and current data, so the callbacks for the full
     * response do nothing.
     */
    @Override
    public void onDarkSkyResponseAllFailure() {

    }

    @Override
    public void onDarkSkyResponseAllSuccess() {

    }


    /**
     * Handles a location fix after location services are enabled: it starts the refetch, shows the
     * loading dialog that the result callbacks dismiss, and stops listening.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

            recreateActivityWithNewData();

            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.show();
            // Removing the updates here means only the first fix triggers a refetch.
            locationManager.removeUpdates(this);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Listens to both the GPS and network providers, whichever gives a fix first. It returns
     * without registering when neither fine nor coarse location permission is granted.
     */
    private void addLocationListener() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        try {
            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Asks for updates at least 200 ms apart with no minimum distance, so any movement or
            // new fix is reported.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 200, 0, locationListener);
            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 200, 0,
                    locationListener);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.this, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
        }


    }
    /**
     * Sends plain text made of the share message resource followed by a store link, letting the
     * user pick any app that accepts text.
     */
    private void shareApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.shareApp)+"https://play.google.com/store/apps/details?id=com.example.roomthermometer");
        shareIntent.setType("text/plain");
        startActivity(shareIntent);

    }
    /**
     * Back closes the drawer when it is open. Otherwise it opens the dashboard without calling
     * super, so this activity is not finished.
     */
    @Override
    public void onBackPressed() {
    if(navigationLay.getVisibility()==View.VISIBLE){
    navigationLay.setVisibility(View.GONE);}
    else{
        startActivity(new Intent(MainActivity.this, DashboardActivity.class));

    }
    }

    /**
     * Creates a fresh banner with the unit id from resources and replaces whatever the container
     * held, then loads an ad at the adaptive size.
     */
    private void loadBanner() {

        adView = new AdView(this);
        String adId = this.getResources().getString(R.string.admob_banner_id);
        adView.setAdUnitId(adId);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();

        adView.setAdSize(adSize);


        AdRequest adRequest =
                new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
    /**
     * Converts the screen width from pixels to density-independent pixels for the adaptive banner:
     * 1080 px at density 2.75 gives 392 after truncation.
     */
    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    @Override
    public void onPause() {
        // The banner is paused and resumed with the activity, and is null only before loadBanner
        // runs.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Removes the location listener if one was registered, so no fix can reach a destroyed
        // activity.
        if (locationManager != null) locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

}
