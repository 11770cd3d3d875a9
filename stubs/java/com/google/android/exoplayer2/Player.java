// Stand-in for ExoPlayer's Player interface (a video renderer, not rebuilt): only its listener type.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {

    interface EventListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onTimelineChanged(Timeline timeline, Object manifest, int reason);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        /** Loading changed. */
        void b(boolean isLoading);

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

        /** Repeat mode changed. */
        void a_(int repeatMode);

        /** Shuffle mode changed. */
        void a(boolean shuffleModeEnabled);

        /** Position discontinuity. */
        void b(int reason);

        void onPlayerError(ExoPlaybackException error);

        void onSeekProcessed();
    }
}
