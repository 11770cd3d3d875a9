// Stand-in for Google Mobile Ads' VideoController (an ad service, not rebuilt): the type a native ad would hand out; none is ever loaded.
package com.google.android.gms.ads;

public abstract class VideoController {

    public abstract boolean hasVideoContent();

    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
