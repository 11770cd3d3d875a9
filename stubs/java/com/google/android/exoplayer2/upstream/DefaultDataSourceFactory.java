// Stand-in for ExoPlayer's DefaultDataSourceFactory (a video renderer, not rebuilt).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
    }
}
