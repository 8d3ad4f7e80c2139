/*
 * Shows room temperature on a gauge, in Celsius or Fahrenheit, from one of two sources chosen in
 * onResume: the ambient temperature sensor when the device has one, otherwise a battery-changed
 * receiver that estimates the room from the battery temperature. Both paths store the latest
 * Celsius reading in the shared field tmp and drive the same gauge. The convert button flips
 * isFahrenh and redraws from tmp. onPause unregisters whichever source the battery flag names. A
 * medium-rectangle banner loads after layout, and a loading animation is hidden once an ad loads
 * and shown again if loading fails.
 */
package com.obdetec.weatherforecast.roomtemperature;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.github.anastr.speedviewlib.PointerSpeedometer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.obdetec.weatherforecast.R;
import com.obdetec.weatherforecast.databinding.ActivityRoomTempBinding;

public class RoomTempActivity extends AppCompatActivity {
    private ActivityRoomTempBinding roomTempBinding;

    RelativeLayout backgroundLL;
    Typeface app_font_type, roboto_font_type;
    ActionBar actionBar;
    TextView txt_actionTitle;

    FrameLayout adContainerView;
    AdView adView;
    RelativeLayout rel_ad_layout;
    Button btn_convert;
    PointerSpeedometer pointerSpeedometer;

    SensorManager mySensorManager;
    Sensor AmbientTemperatureSensor;
    SensorEventListener AmbientTemperatureSensorListener;

    boolean battery = false;
    SharedPreferences sp;

    public static Activity room_temp_activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data binding inflates the layout and keeps the binding, which the ad listener later uses
        // to reach the loading animation view.
        roomTempBinding= DataBindingUtil.setContentView(this,R.layout.activity_room_temp);

        room_temp_activity = this;

        adContainerView = findViewById(R.id.banner_ad_layout);

        // The posted task runs after onCreate returns, so loadBanner sees the views set up by
        // setview and settingBackground below.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });

        setview();

        // Preferences are read here, just before settingBackground, their only user in this class.
        sp = getSharedPreferences("spbg", MODE_PRIVATE);
        backgroundLL = findViewById(R.id.backgroundLL);
        settingBackground();
    }

    private void setview() {

        pointerSpeedometer = findViewById(R.id.pointerSpeedometer);

        btn_convert = findViewById(R.id.btn_fah_cel);
        btn_convert.setText("Convert to Fahrenheit");
        btn_convert.setTypeface(app_font_type);

        // The listener is only created here; onResume registers it and onPause unregisters it.
        AmbientTemperatureSensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // TYPE_TEMPERATURE is the older sensor type; events from either type are handled
                // the same way.
                if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE
                        || event.sensor.getType() == Sensor.TYPE_TEMPERATURE) {

                    // Ambient temperature sensors report degrees Celsius in values[0]; the value
                    // is kept in tmp for the unit toggle, and the gauge shows it in the chosen unit.
                    tmp = event.values[0];
                    // Fahrenheit is computed on every event so the toggle has a current value:
                    // 21.5 °C gives 70.7, cast to 70.
                    temp_feh = (int) (tmp * 9.0 / 5.0 + 32.0);
                    pointerSpeedometer.speedTo(isFahrenh ? temp_feh : tmp, 3000);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };

        btn_convert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convertTemp();
            }
        });
    }

    mBatInfoReceiver myBatInfoReceiver;
    // Fallback when there is no ambient temperature sensor: estimates room temperature from the battery
    class mBatInfoReceiver extends BroadcastReceiver {
        /**
         * Starting value that onReceive compares against before it updates the gauge.
         */
        private int temp = -100;

        @Override
        public void onReceive(Context arg0, Intent intent) {
            temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            if (temp != -100) {
                // Converts tenths of a degree to whole degrees, then subtracts 5 as the estimated
                // gap between battery and room: 315 gives 31, then 26. The whole-number result
                // goes into tmp so the unit toggle reuses it.
                tmp = temp / 10 - 5;
                // In Fahrenheit mode the converted value is shown with the °F label: 26 gives 78.
                if (isFahrenh) {
                    //Show Fahrenheit Degree
                    temp_feh = (int) (tmp * 9.0 / 5.0 + 32.0);
                    pointerSpeedometer.speedTo(temp_feh, 3000);
                    pointerSpeedometer.setUnit("°F");
                } else {
                    pointerSpeedometer.speedTo(tmp, 3000);
                    pointerSpeedometer.setUnit("°C");

                }
            }
        }

    }


    /**
     * State shared by the sensor listener, the battery receiver and convertTemp: isFahrenh is the
     * unit on screen, tmp the last Celsius reading and temp_feh its Fahrenheit form.
     */
    boolean isFahrenh = false;
    float tmp = 0;
    int temp_feh;

    /**
     * Flips the unit and redraws from the stored tmp without waiting for a new reading. The
     * Celsius branch uses the single-argument speedTo, while the Fahrenheit branch animates over
     * 3000 ms.
     */
    private void convertTemp() {
        if (isFahrenh) {
            btn_convert.setText("Convert to Fahrenheit");
            isFahrenh = false;
            pointerSpeedometer.speedTo(tmp);
            pointerSpeedometer.setUnit("°C");
        } else {
            //Show Fahrenheit Degree
            temp_feh = (int) (tmp * 9.0 / 5.0 + 32.0);

            btn_convert.setText("Convert to Celsius");
            isFahrenh = true;

            pointerSpeedometer.speedTo(temp_feh, 3000);
            pointerSpeedometer.setUnit("°F");
        }
    }


    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();

        // battery is set only when onResume fell back to the receiver, so this unregisters the
        // source that was chosen there.
        if (this.battery) {
            unregisterReceiver(myBatInfoReceiver);
        } else {
            mySensorManager.unregisterListener(AmbientTemperatureSensorListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

        // The sensor is looked up on every resume; a null result means the device has no ambient
        // temperature sensor and selects the battery receiver.
        mySensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        AmbientTemperatureSensor = mySensorManager
                .getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);

        if (AmbientTemperatureSensor != null) {
            mySensorManager.registerListener(AmbientTemperatureSensorListener,
                    AmbientTemperatureSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            // A fresh receiver is stored in the field, so onPause unregisters the same instance
            // registered here. Because the battery broadcast is sticky, onReceive gets the last
            // battery intent right away and the gauge fills without waiting for a change.
            myBatInfoReceiver = new mBatInfoReceiver();
            IntentFilter batFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(myBatInfoReceiver, batFilter);
            this.battery = true;
        }
    }
    /**
     * Uses the same "bg" mapping as the phone temperature screen: a missing key counts as
     * "normal", and an unknown value keeps the layout background.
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

    private void loadBanner() {
        adView = new AdView(this);
        String admob_banner_id = getResources().getString(R.string.admob_banner_id);
        adView.setAdUnitId(admob_banner_id);

        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // A fixed 300x250 dp medium rectangle, so unlike the phone screen no width is measured.
        AdSize adSize = AdSize.MEDIUM_RECTANGLE;
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        // The loading animation stays visible until an ad loads and returns on failure, filling
        // the ad area while no ad is shown.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                roomTempBinding.loadingLottieLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                roomTempBinding.loadingLottieLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Clears the static reference only when it still points at this instance, so a newer
        // screen's reference survives an older one's destruction.
        if (room_temp_activity == this) room_temp_activity = null;
        super.onDestroy();
    }

}
