// Stand-in for the AppLovin SDK's interstitial: it is never ready.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

public class AppLovinInterstitialAd {

    public static boolean isAdReadyToDisplay(Context context) {
        return false;
    }

    public static void show(Activity activity) {
    }
}
