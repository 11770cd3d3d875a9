// Stand-in for ExoPlayer's TrackSelector (a video renderer, not rebuilt): the type only.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
