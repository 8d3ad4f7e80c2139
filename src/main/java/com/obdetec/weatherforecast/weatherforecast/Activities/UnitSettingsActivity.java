/*
 * Lets the user pick one of five unit sets (auto, ca, uk2, us, si) with radio buttons and returns
 * the choice to the activity that started this one as an activity result. onCreate checks the
 * button that matches the unit set stored in the application's XmlSettings, wires the views, and
 * applies a background chosen by a string saved in the "spbg" preferences. Two maps, each built on
 * first use, translate between radio button ids and unit codes in opposite directions. On Done, a
 * changed unit is handed to XmlSettings and returned with RESULT_OK, and an unchanged one gives
 * RESULT_CANCELED. An adaptive AdMob banner fills the banner container and follows the activity's
 * pause, resume and destroy.
 */
package com.obdetec.weatherforecast.weatherforecast.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obdetec.weatherforecast.R;
import com.obdetec.weatherforecast.weatherforecast.ABTApplication;
import com.obdetec.weatherforecast.weatherforecast.Reusables.XmlSettings;

import java.util.HashMap;

public class UnitSettingsActivity extends AppCompatActivity {
    AdView adView;
    FrameLayout adContainerView;
    RadioGroup rg_unit_settings;
    Button btn_unit_settings_done;

    RadioButton selectedRadioButton;
    RadioButton rb_unit_settings_auto;
    RadioButton rb_unit_settings_ca;
    RadioButton rb_unit_settings_uk2;
    RadioButton rb_unit_settings_us;
    RadioButton rb_unit_settings_si;

    XmlSettings xmlSettings;

    /**
     * Radio button id to unit code, built by makeButtonToUnitMap the first time
     * mapRadioButtonToUnit runs.
     */
    HashMap<Integer, String> buttonToUnitMap;
    /**
     * Unit code to radio button id, the inverse of buttonToUnitMap, built by makeUnitButtonMap the
     * first time mapUnitToRadioButton runs.
     */
    private HashMap<String, Integer> unitRadioMap;
    RelativeLayout backgroundLL;
    ImageView backBtn;

    SharedPreferences sp;
    SharedPreferences.Editor ed;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_settings);
        backgroundLL = findViewById(R.id.backgroundLL);
        sp = getSharedPreferences("spbg", MODE_PRIVATE);
        ed = sp.edit();
        adContainerView = findViewById(R.id.banner_ad_layout);

        // Load the banner once the container has been laid out.
        adContainerView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        loadBanner();
                    }
                });

        xmlSettings = ABTApplication.getXmlSettings();
        // The stored unit set decides which button starts checked, e.g. "si" selects
        // rb_unit_settings_si, and an unknown code falls back to the us button.
        selectedRadioButton = findViewById(mapUnitToRadioButton(xmlSettings.getSelectedUnitSet()));
        selectedRadioButton.setChecked(true);

        initViews();
        // Runs after sp and backgroundLL are assigned at the top of onCreate, which it depends on.
        settingBackground();
    }

    private void settingBackground() {
        // Picks one of four drawables by the saved "bg" value, which defaults to "normal" when
        // none is saved; any other value leaves the layout's own background in place.
        if(sp.getString("bg","normal").equals("normal"))
            backgroundLL.setBackground(getResources().getDrawable(R.drawable.bg));
        else if(sp.getString("bg","normal").equals("white"))
        backgroundLL.setBackground(getResources().getDrawable(R.drawable.grid_white_mountain));
        else if(sp.getString("bg","normal").equals("thunder"))
            backgroundLL.setBackground(getResources().getDrawable(R.drawable.grid_lightning));
        else if(sp.getString("bg","normal").equals("yellow"))
            backgroundLL.setBackground(getResources().getDrawable(R.drawable.grid_during_golden));

    }

    private void initViews() {
        rg_unit_settings = findViewById(R.id.rg_unit_settings);
        rb_unit_settings_auto = findViewById(R.id.rb_unit_settings_auto);
        rb_unit_settings_ca = findViewById(R.id.rb_unit_settings_ca);
        rb_unit_settings_uk2 = findViewById(R.id.rb_unit_settings_uk2);
        rb_unit_settings_us = findViewById(R.id.rb_unit_settings_us);
        rb_unit_settings_si = findViewById(R.id.rb_unit_settings_si);
        btn_unit_settings_done = findViewById(R.id.btn_unit_settings_done);

        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btn_unit_settings_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The group's checked id is looked up in buttonToUnitMap to get the unit code.
                int selectedId = rg_unit_settings.getCheckedRadioButtonId();
                String unit = mapRadioButtonToUnit(selectedId);
                // The comparison ignores case, so a stored "US" and a selected "us" count as
                // unchanged and nothing is written.
                if (!xmlSettings.getSelectedUnitSet().equalsIgnoreCase(unit)) {
                    xmlSettings.setSelectedUnitSet(unit);
                    // XmlSettings is updated before the result is sent and the activity finishes.
                    sendBackOkResult(unit);
                } else sendBackCanceledResult();
            }
        });
    }

    private void makeButtonToUnitMap() {
        buttonToUnitMap = new HashMap<>();
        buttonToUnitMap.put(R.id.rb_unit_settings_auto, "auto");
        buttonToUnitMap.put(R.id.rb_unit_settings_ca, "ca");
        buttonToUnitMap.put(R.id.rb_unit_settings_uk2, "uk2");
        buttonToUnitMap.put(R.id.rb_unit_settings_us, "us");
        buttonToUnitMap.put(R.id.rb_unit_settings_si, "si");
    }

    private void makeUnitButtonMap() {
        unitRadioMap = new HashMap<>();
        unitRadioMap.put("auto", R.id.rb_unit_settings_auto);
        unitRadioMap.put("ca", R.id.rb_unit_settings_ca);
        unitRadioMap.put("uk2", R.id.rb_unit_settings_uk2);
        unitRadioMap.put("us", R.id.rb_unit_settings_us);
        unitRadioMap.put("si", R.id.rb_unit_settings_si);
    }

    /**
     * A code missing from the map makes get return null, and unboxing that null to int throws
     * NullPointerException; the catch turns this into the us button, so any unknown or null unit
     * checks us.
     */
    private int mapUnitToRadioButton(String unit) {
        if (unitRadioMap == null) makeUnitButtonMap();

        try {
            return unitRadioMap.get(unit);
        } catch (NullPointerException npe) {
            return R.id.rb_unit_settings_us;
        }
    }

    /**
     * Gives the unit code for one of the five radio button ids; the Done handler calls it with the
     * group's checked id.
     */
    public String mapRadioButtonToUnit(int radioButton) {
        if (buttonToUnitMap == null) makeButtonToUnitMap();

        try {
            return buttonToUnitMap.get(radioButton);
        } catch (NullPointerException npe) {
            return "us";
        }
    }

    /**
     * Finishes with RESULT_OK and the chosen code under the "unit" extra.
     */
    public void sendBackOkResult(String unit) {
        Intent data = new Intent();
        data.putExtra("unit", unit);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Finishes with RESULT_CANCELED and an empty Intent, which tells the caller that the unit did
     * not change.
     */
    public void sendBackCanceledResult() {
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Each call creates a new AdView and clears the container first, so only one banner is
     * attached; the size is set before loadAd, which AdMob requires.
     */
    private void loadBanner() {
        adView = new AdView(this);
        String unitBannerId = getResources().getString(R.string.admob_banner_id);

        adView.setAdUnitId(unitBannerId);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width from pixels to density-independent pixels, which the adaptive
        // size expects, e.g. 1080 px at density 2.625 gives 411 dp after truncation.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * adView stays null until the posted loadBanner runs, hence the null checks here and in
     * onResume and onDestroy.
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
