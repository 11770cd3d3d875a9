// Stand-in for ExoPlayer's TrackGroupArray (a video renderer, not rebuilt): the type only.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
