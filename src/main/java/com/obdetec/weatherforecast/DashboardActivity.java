package com.obdetec.weatherforecast;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.obdetec.weatherforecast.mobiletemperature.PhoneTempActivity;
import com.obdetec.weatherforecast.roomtemperature.RoomTempActivity;
import com.obdetec.weatherforecast.weatherforecast.LoadingSign;

/**
 * Hub screen with one button per feature. This screen is not finished when a feature opens, so
 * Back from the feature returns here.
 */
public class DashboardActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout backgroundLL;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        backgroundLL = findViewById(R.id.backgroundLL);
        sp = getSharedPreferences("spbg", MODE_PRIVATE);
        findViewById(R.id.btn_weather).setOnClickListener(this);
        findViewById(R.id.btn_room_temp).setOnClickListener(this);
        findViewById(R.id.btn_phone_temp).setOnClickListener(this);
        settingBackground();
    }

    /**
     * Weather goes through LoadingSign, which fetches the forecast before opening MainActivity.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_weather) {
            startActivity(new Intent(this, LoadingSign.class));
        } else if (id == R.id.btn_room_temp) {
            startActivity(new Intent(this, RoomTempActivity.class));
        } else if (id == R.id.btn_phone_temp) {
            startActivity(new Intent(this, PhoneTempActivity.class));
        }
    }

    /**
     * Same "bg" choices as the other screens. An unknown value keeps the layout's own background.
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
}
