// Stand-in for Facebook Audience Network's AdSettings (an ad service, not rebuilt).
package com.facebook.ads;

public final class AdSettings {
    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
    }
}
