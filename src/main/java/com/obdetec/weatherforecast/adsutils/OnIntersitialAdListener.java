package com.obdetec.weatherforecast.adsutils;

/**
 * Told how an interstitial request ended. Exactly one method is called per show request, and
 * callers go on with their navigation from either.
 */
public interface OnIntersitialAdListener {
    void onAdFailded();

    void onAdDismis();
}
