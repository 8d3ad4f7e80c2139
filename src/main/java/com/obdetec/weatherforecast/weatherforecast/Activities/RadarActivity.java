/*
 * Shows a weather radar page in an in-app WebView with JavaScript enabled. A non-empty "urlToLoad"
 * extra is loaded as given. Otherwise a widget URL is built from the device's latitude and
 * longitude, with a temperature overlay in Celsius at zoom 5. Nothing loads when the shared
 * Reusables or its current location is null.
 */
package com.obdetec.weatherforecast.weatherforecast.Activities;

import android.location.Location;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.obdetec.weatherforecast.R;
import com.obdetec.weatherforecast.weatherforecast.ABTApplication;
import com.obdetec.weatherforecast.weatherforecast.Reusables.Reusables;

public class RadarActivity extends AppCompatActivity {

    Reusables reusables;
    private Location currentLocation;
    WebView wv_radar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar);

        wv_radar = findViewById(R.id.wv_radar);
        wv_radar.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links followed in the page open inside this view rather than
        // in an external browser.
        wv_radar.setWebViewClient(new WebViewClient());
        reusables= ABTApplication.getReusableStatics();

        if (reusables != null) {
            currentLocation = reusables.getCurrentLocation(this);
            if (currentLocation != null) {
                String generalForPoint = "https://goweatherradar.com/widget/YOUR_WIDGET_ID?" +
                        "lat=" + currentLocation.getLatitude() + "&lng=" + currentLocation.getLongitude() + "&overlay=temp" +
                        "&metricTemp=c&zoom=5";

                String urlToLoad = getIntent().getStringExtra("urlToLoad");
                if (urlToLoad != null && !urlToLoad.equals("")) wv_radar.loadUrl(urlToLoad);
                else wv_radar.loadUrl(generalForPoint);
            }
        }
    }

}
