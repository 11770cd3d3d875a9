// Stand-in for ExoPlayer's TrackSelectionArray (a video renderer, not rebuilt): the type only.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
