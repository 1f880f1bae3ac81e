// Stand-in for the StartApp SDK's native ad request settings.
package com.startapp.android.publish.ads.nativead;

public class NativeAdPreferences {

    public NativeAdPreferences setAdsNumber(int adsNumber) {
        return this;
    }

    public NativeAdPreferences setPrimaryImageSize(int primaryImageSize) {
        return this;
    }
}
