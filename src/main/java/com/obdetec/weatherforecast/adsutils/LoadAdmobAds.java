package com.obdetec.weatherforecast.adsutils;

import android.app.Activity;
import android.content.Context;

/**
 * Shared gate in front of screen changes that would show an interstitial. No interstitial is ever
 * loaded here, so every show call reports onAdFailded at once, on the caller's thread, and the
 * caller's navigation goes on.
 */
public class LoadAdmobAds {
    private static LoadAdmobAds instance;

    private LoadAdmobAds() {
    }

    /**
     * The context is not kept, since there is no ad state to tie to it.
     */
    public static LoadAdmobAds getInstance(Context context) {
        if (instance == null) {
            instance = new LoadAdmobAds();
        }
        return instance;
    }

    /**
     * Nothing to set up, because no interstitial is requested.
     */
    public void initAds(Context context) {
    }

    public void showIntersitialAd(Activity activity, OnIntersitialAdListener listener) {
        listener.onAdFailded();
    }

    public void showintersitialwithoutcounterLoading(Activity activity, OnIntersitialAdListener listener) {
        listener.onAdFailded();
    }
}
