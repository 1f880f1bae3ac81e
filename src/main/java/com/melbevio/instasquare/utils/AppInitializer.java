/*
 * Keeps one interstitial ad in a static field shared by the whole process. init must run before
 * prepareInterstitial or showInterstitial, since both call methods on that field directly.
 * isInterstitialReady is the only method that handles the field before init, answering false.
 */
package com.melbevio.instasquare.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melbevio.instasquare.R;

/**
 * Holds the app-wide interstitial, made and loaded once when the application starts.
 */
public class AppInitializer {

    private static InterstitialAd interstitialAd;

    public static void init(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interestial_id));
        prepareInterstitial();
    }

    public static boolean isInterstitialReady() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * Asks for the next interstitial.
     */
    public static void prepareInterstitial() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void showInterstitial(Activity activity) {
        interstitialAd.show();
    }
}
