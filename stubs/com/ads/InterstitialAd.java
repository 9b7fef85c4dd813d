package com.ads;

import android.content.Context;

/**
 * Stand-in for an ad network's full-screen (interstitial) ad. No ad network is reached: a load
 * never completes, so isLoaded() stays false and nothing is ever shown.
 */
public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void loadAd() {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
    }
}
