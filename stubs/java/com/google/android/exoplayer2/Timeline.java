// Stand-in for ExoPlayer's Timeline (a video renderer, not rebuilt): the type only.
package com.google.android.exoplayer2;

public final class Timeline {
}
