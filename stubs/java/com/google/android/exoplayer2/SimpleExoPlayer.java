// Stand-in for ExoPlayer's SimpleExoPlayer (a video renderer, not rebuilt): renders nothing, reports READY after prepare and IDLE after stop; once released it prepares no more.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;

    /** Prepares the source; the listeners hear STATE_READY on the main thread, unless it was released. */
    public void prepare(ExtractorMediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (released) {
            return;
        }
        report(STATE_READY);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** Sets the repeat mode; nothing is played, so it changes nothing. */
    public void setRepeatMode(int repeatMode) {
    }

    /** Stops playback; the listeners hear STATE_IDLE. */
    public void stop(boolean reset) {
        report(STATE_IDLE);
    }

    /** Releases the player: playback stops (the listeners hear STATE_IDLE) for good. */
    public void release() {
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
