// Stand-in for Facebook Audience Network's AudienceNetworkAds (an ad service, not rebuilt): no ad is ever served.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }

    /** Whether this process is the ad network's own; the stand-in runs none. */
    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
