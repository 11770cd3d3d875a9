// Stand-in for ExoPlayer's DefaultBandwidthMeter (a video renderer, not rebuilt).
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
