// Stand-in for Facebook Audience Network's banner AdView (an ad service, not rebuilt): an empty view whose loads end in onError.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public final class AdView extends RelativeLayout implements Ad {
    private AbstractAdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AbstractAdListener listener) {
        this.listener = listener;
    }

    /** Reports "no fill" on the main thread to the listener set by then. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }
}
