// Stand-in for ExoPlayer's ExoPlayerFactory (a video renderer, not rebuilt).
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class i {
    private i() {
    }

    /** Creates a player. */
    public static SimpleExoPlayer a(Context context, DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
