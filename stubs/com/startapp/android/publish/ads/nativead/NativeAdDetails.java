// Stand-in for the StartApp SDK's native ad: the stand-in loader never gives one.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;

public interface NativeAdDetails {

    void sendClick(Context context);

    void sendImpression(Context context);

    String getPackacgeName();

    String getImageUrl();
}
