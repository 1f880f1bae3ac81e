// Stand-in for the StartApp SDK's interstitial: it is never ready.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd extends Ad {

    public StartAppAd(Context context) {
    }

    public boolean isReady() {
        return false;
    }

    public void loadAd() {
    }

    public void showAd() {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
