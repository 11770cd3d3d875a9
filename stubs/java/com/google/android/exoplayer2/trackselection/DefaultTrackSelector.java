// Stand-in for ExoPlayer's DefaultTrackSelector (a video renderer, not rebuilt).
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector extends TrackSelector {
}
