// Stand-in for Google Mobile Ads' AdView (an ad service, not rebuilt here): loads no ad, and
// reports each load as failed to the listener, later on the main looper as a real load would.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        // No ad is requested, so the id is not needed.
    }

    public void setAdSize(AdSize adSize) {
        // Nothing is shown, so the view keeps no size of its own.
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Posted, so a listener set right after loadAd still hears the failure.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(
                            new LoadAdError("Ads are not available in this build"));
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        adListener = null;
    }
}
