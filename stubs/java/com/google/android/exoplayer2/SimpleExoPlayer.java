// Stand-in for ExoPlayer's SimpleExoPlayer (a video renderer, not rebuilt): renders nothing, reports READY after prepare and IDLE after stop; once released it prepares no more.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer {
    public static final int STATE_IDLE = 1;
    public static final int STATE_READY = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;

    /** Prepares the source; the listeners hear STATE_READY on the main thread, unless it was released. */
    public void a(ExtractorMediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (released) {
            return;
        }
        report(STATE_READY);
    }

    /** Sets play-when-ready. */
    public void a(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    /** Adds a listener. */
    public void a(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** Sets the repeat mode; nothing is played, so it changes nothing. */
    public void a(int repeatMode) {
    }

    /** Stops playback; the listeners hear STATE_IDLE. */
    public void c(boolean reset) {
        report(STATE_IDLE);
    }

    /** Releases the player: playback stops (the listeners hear STATE_IDLE) for good. */
    public void v() {
        released = true;
        report(STATE_IDLE);
    }

    private void report(final int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Player.EventListener listener : new ArrayList<>(listeners)) {
                    listener.onPlayerStateChanged(playWhenReady, newState);
                }
            }
        });
    }
}
