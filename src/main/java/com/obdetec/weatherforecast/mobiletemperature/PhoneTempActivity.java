/*
 * Shows a one-time snapshot of the battery state: on creation it inflates the layout, applies the
 * background chosen in the "spbg" preferences, reads the sticky battery-changed broadcast and
 * fills the gauge and text views from it. After layout, a posted task builds an adaptive banner ad
 * sized to the screen width. The lifecycle callbacks pause, resume and destroy that ad only once
 * it exists.
 */
package com.obdetec.weatherforecast.mobiletemperature;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.github.anastr.speedviewlib.PointerSpeedometer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obdetec.weatherforecast.R;

public class PhoneTempActivity extends AppCompatActivity {
    RelativeLayout backgroundLL;
    Typeface app_font_type, roboto_font_type;
    ActionBar actionBar;
    TextView txt_actionTitle;

    PointerSpeedometer pointerSpeedometer;

    public static Activity phone_temp_activity;
    FrameLayout adContainerView;
    AdView adView;

    TextView bat_per_txt, health_txt,voltage_txt,tec_txt;
    RelativeLayout rel_ad_layout;

    Button btn_boost;
    SharedPreferences sp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception thrown while building the screen or posting the ad task is printed and
        // swallowed instead of ending onCreate with an error.
        try {
            super.onCreate(savedInstanceState);
            setview();

            adContainerView = findViewById(R.id.banner_ad_layout);

            // Posting defers loadBanner until the container has been laid out, so the ad is built
            // after the view hierarchy exists.
            adContainerView.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setview() {
        setContentView(R.layout.activity_phone_temp);

        // Static field holding the most recently created instance; onDestroy clears it.
        phone_temp_activity = this;
        // Must be read before settingBackground, which looks up the "bg" key in these preferences.
        sp = getSharedPreferences("spbg", MODE_PRIVATE);

        backgroundLL = findViewById(R.id.backgroundLL);
        settingBackground();

        pointerSpeedometer = findViewById(R.id.pointerSpeedometer);

        bat_per_txt = findViewById(R.id.bat_per_txt);
        health_txt = findViewById(R.id.health_txt);
        voltage_txt = findViewById(R.id.voltage_txt);
        tec_txt = findViewById(R.id.tec_txt);

        bat_per_txt.setTypeface(app_font_type);
        health_txt.setTypeface(app_font_type);
        voltage_txt.setTypeface(app_font_type);
        tec_txt.setTypeface(app_font_type);

        // Runs last because it writes into the gauge and text views found above; it is called only
        // from here, so the values are read once per creation.
        updateBattery();
    }

    boolean celsius=true;
    int level,voltage,healthState,temperature;
    String health;
    /**
     * Passing a null receiver registers nothing and just returns the last sticky battery-changed
     * intent, which supplies every value read below.
     */
    private void updateBattery() {
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

        // Each health constant maps to its own label; a code matched by none of these checks
        // leaves health unchanged.
        healthState = batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
        if (healthState == BatteryManager.BATTERY_HEALTH_COLD) {
            health = "COLD";
        }
        if (healthState == BatteryManager.BATTERY_HEALTH_DEAD) {
            health = "Dead";
        }
        if (healthState == BatteryManager.BATTERY_HEALTH_GOOD) {
            health = "Good";
        }

        if (healthState == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
            health = "Over Heat";
        }
        if (healthState == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
            health = "Over Voltage";
        }
        if (healthState == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
            health = "Unknown";
        }
        if (healthState == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
            health = "Unspecified failure";
        }
        // the battery reports tenths of a degree Celsius
        temperature = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

        if (celsius) {
            // Integer division truncates: a reading of 287 tenths gives 28.
            temperature = (temperature / 10);
        } else {
            temperature = (temperature / 10);
            // Fahrenheit is computed from the already truncated whole degrees: 28 becomes 82.4,
            // cast down to 82.
            temperature = (int) (temperature * 9.0 / 5.0 + 32.0);
        }

        voltage = batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        String technology = batteryIntent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);

        health_txt.setText(health);
        bat_per_txt.setText(String.valueOf(level)+"%");
        // The needle animates to the new value over 3000 ms.
        pointerSpeedometer.speedTo(temperature,3000);
        pointerSpeedometer.setUnit("°C");
        voltage_txt.setText(voltage + "mV");
        tec_txt.setText(technology);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

private void BackScreen(){
    finish();

}
    /**
     * Compares the stored "bg" value against four names; a missing key counts as "normal", and any
     * other value keeps the layout's own background.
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

    /**
     * The ad view is created in code, placed in the cleared container, then sized and loaded.
     */
    private void loadBanner() {
        adView = new AdView(this);
        String admobid = getResources().getString(R.string.admob_banner_id);
        adView.setAdUnitId(admobid);

        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner: 1080 px at density 2.75
     * gives 392 dp, for which the SDK picks a height in the current orientation.
     */
    private AdSize getAdSize() {
        Display d = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        d.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }

    @Override
    public void onPause() {
        // adView stays null until the posted loadBanner task has run, so each lifecycle call on it
        // is guarded.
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
        // Clears the static reference only when it still points here, so destroying an older
        // instance does not drop a newer one.
        if (phone_temp_activity == this) phone_temp_activity = null;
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
