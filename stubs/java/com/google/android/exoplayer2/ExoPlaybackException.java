// Stand-in for ExoPlayer's ExoPlaybackException (a video renderer, not rebuilt).
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
}
