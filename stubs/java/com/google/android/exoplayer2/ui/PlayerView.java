// Stand-in for ExoPlayer's PlayerView (a video renderer, not rebuilt): an empty frame that holds the player.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout {
    private SimpleExoPlayer player;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    /** Shows a spinner while buffering; this stand-in draws none. */
    public void setShowBuffering(boolean showBuffering) {
    }

    /** Hides the playback controls; this stand-in has none. */
    public void hideController() {
    }
}
