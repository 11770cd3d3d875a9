// Stand-in for Facebook Audience Network's AbstractAdListener (an ad service, not rebuilt): callbacks with empty defaults.
package com.facebook.ads;

public abstract class AbstractAdListener {
    public void onError(Ad ad, AdError error) {
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onAdClicked(Ad ad) {
    }

    public void onInterstitialDisplayed(Ad ad) {
    }

    public void onInterstitialDismissed(Ad ad) {
    }

    public void onLoggingImpression(Ad ad) {
    }
}
