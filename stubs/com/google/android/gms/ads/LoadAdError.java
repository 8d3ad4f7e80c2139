// Stand-in for Google Mobile Ads' LoadAdError (an ad service, not rebuilt here): a message only.
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
