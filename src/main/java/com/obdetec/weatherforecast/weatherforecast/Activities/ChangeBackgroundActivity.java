/*
 * Lets the user pick one of four background themes and shows which one is stored. onCreate opens
 * the "spbg" preferences, defers the banner until its container is laid out, then binds views,
 * wires click handlers and marks the current choice. Tapping a tile opens a full-screen preview
 * dialog numbered 1 to 4. Confirming writes the matching string under "bg", starts MainActivity
 * and closes this screen. The banner AdView follows the activity's pause, resume and destroy
 * callbacks.
 */
package com.obdetec.weatherforecast.weatherforecast.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obdetec.weatherforecast.R;

public class ChangeBackgroundActivity extends AppCompatActivity {

    ImageView backBtnLoc;
    RelativeLayout whiteMountainsLay, normalMountainsLay, yellowMountainsLay, thrillMountainsLay;
    LinearLayout backgroundLL;

    AdView adView;
    /**
     * Preferences and editor shared by settingBackground, which reads key "bg", and the dialog's
     * confirm handler, which writes it.
     */
    SharedPreferences sp;
    SharedPreferences.Editor ed;

    /**
     * One check icon per tile; settingBackground hides the three that do not match the stored
     * choice.
     */
    ImageView normalbgCheckboxIv, whitebgCheckboxIv, yellowbgCheckboxIv, thrillbgCheckboxIv;

    FrameLayout adContainerView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_background);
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
        // initUI must run before clicks and settingBackground, because both dereference the view
        // fields it fills.
        initUI();
        clicks();
        settingBackground();
    }

    /**
     * Reads "bg" with "normal" as the default, so a fresh install marks the normal tile. A stored
     * value matching none of the four strings changes no icon.
     */
    private void settingBackground() {
        if (sp.getString("bg", "normal").equals("normal")) {
            whitebgCheckboxIv.setVisibility(View.GONE);
            yellowbgCheckboxIv.setVisibility(View.GONE);
            thrillbgCheckboxIv.setVisibility(View.GONE);
            normalbgCheckboxIv.setImageResource(R.drawable.ic_check);

        } else if (sp.getString("bg", "normal").equals("white")) {
            whitebgCheckboxIv.setImageResource(R.drawable.ic_check);
            yellowbgCheckboxIv.setVisibility(View.GONE);
            thrillbgCheckboxIv.setVisibility(View.GONE);
            normalbgCheckboxIv.setVisibility(View.GONE);

        } else if (sp.getString("bg", "normal").equals("thunder")) {
            whitebgCheckboxIv.setVisibility(View.GONE);
            yellowbgCheckboxIv.setVisibility(View.GONE);
            thrillbgCheckboxIv.setImageResource(R.drawable.ic_check);
            normalbgCheckboxIv.setVisibility(View.GONE);

        } else if (sp.getString("bg", "normal").equals("yellow")) {
            whitebgCheckboxIv.setVisibility(View.GONE);
            yellowbgCheckboxIv.setImageResource(R.drawable.ic_check);
            thrillbgCheckboxIv.setVisibility(View.GONE);
            normalbgCheckboxIv.setVisibility(View.GONE);
        }
    }

    private void initUI() {
        backBtnLoc = findViewById(R.id.backBtnLoc);

        whiteMountainsLay = findViewById(R.id.whiteMountainsLay);
        normalMountainsLay = findViewById(R.id.normalMountainsLay);
        yellowMountainsLay = findViewById(R.id.yellowMountainsLay);
        thrillMountainsLay = findViewById(R.id.thrillMountainsLay);

        normalbgCheckboxIv = findViewById(R.id.normalbgCheckboxIv);
        whitebgCheckboxIv = findViewById(R.id.whitebgCheckboxIv);
        yellowbgCheckboxIv = findViewById(R.id.yellowbgCheckboxIv);
        thrillbgCheckboxIv = findViewById(R.id.thrillbgCheckboxIv);

    }

    /**
     * Option numbers are 1 normal, 2 white, 3 thunder, 4 yellow. This mapping must stay the same
     * in comonPopupDialog and setImageToDialog.
     */
    private void clicks() {
        normalMountainsLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comonPopupDialog(1);
            }
        });
        whiteMountainsLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comonPopupDialog(2);
            }
        });
        thrillMountainsLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comonPopupDialog(3);
            }
        });
        yellowMountainsLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comonPopupDialog(4);
            }
        });

        backBtnLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds a dialog from show_dialog and sizes it to the full screen. Its views are looked up
     * only after show(), because the AlertDialog installs its custom view when first shown.
     */
    public void comonPopupDialog(int option){
        AlertDialog.Builder builder = new AlertDialog.Builder(ChangeBackgroundActivity.this);
        builder.setView(R.layout.show_dialog);
        AlertDialog dialog=builder.create();
        // A transparent window background lets the previewed drawable fill the dialog without the
        // default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Set after show() so the MATCH_PARENT size applies to the window being displayed.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView setWpView = dialog.findViewById(R.id.setWpIv);
        RelativeLayout layout =dialog.findViewById( R.id.comon_bg);
        ImageView backiv=dialog.findViewById(R.id.backiv);
        backiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Previews the chosen theme inside the dialog before anything is saved.
        setImageToDialog(layout,option);

        setWpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the option back to the stored string, for example option 3 writes
                // "thunder". Any other option writes nothing, but the toast and navigation still
                // run.
                if (option==1){
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so later reads in this process see the new value.
                    ed.putString("bg", "normal").apply();
                }else if (option==2){
                    ed.putString("bg", "white").apply();
                }else if (option==3){
                    ed.putString("bg", "thunder").apply();
                }else if (option==4){
                    ed.putString("bg", "yellow").apply();
                }
                Toast.makeText(ChangeBackgroundActivity.this, "Background Image Changed Successfully", Toast.LENGTH_SHORT).show();
                // Opens MainActivity and finishes this screen, so it is not left on the back stack
                // behind the main screen.
                startActivity(new Intent(getApplicationContext(),MainActivity.class));
                finish();
            }
        });
    }
    /**
     * Uses the same 1 to 4 numbering as clicks; any other value leaves the layout's background
     * unchanged.
     */
    public void setImageToDialog(RelativeLayout layout,int option)
    {
        if (option == 1) {
            layout.setBackground(getResources().getDrawable(R.drawable.bg));
        } else if (option == 2) {
            layout.setBackground(getResources().getDrawable(R.drawable.grid_white_mountain));
        } else if (option == 3) {
            layout.setBackground(getResources().getDrawable(R.drawable.grid_lightning));
        } else if (option == 4) {
            layout.setBackground(getResources().getDrawable(R.drawable.grid_during_golden));
        }

    }


    /**
     * Creates a new AdView on each call and clears the container first, so repeated calls leave
     * only one banner in it. The ad unit id comes from a string resource.
     */
    private  void loadBanner() {
        // Create the ad view.
        adView = new AdView(this);
        String adUnitId = getResources().getString(R.string.admob_banner_id);
        adView.setAdUnitId(adUnitId);

        adContainerView.removeAllViews();
        adContainerView.addView(adView);


        // The adaptive size depends on the current screen width, so it is computed here rather
        // than fixed in the layout.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to density-independent units, which the adaptive
     * banner API expects. For example, 1080 px at density 2.625 gives 411.43, truncated to 411.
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
     * adView stays null until the posted loadBanner runs, so each lifecycle callback checks it
     * first.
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
