// Stand-in for Google Mobile Ads' NativeAd (an ad service, not rebuilt): only its image type.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
