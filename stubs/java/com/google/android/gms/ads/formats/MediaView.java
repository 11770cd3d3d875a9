// Stand-in for Google Mobile Ads' MediaView (an ad service, not rebuilt): an empty frame in the native ad layouts.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
