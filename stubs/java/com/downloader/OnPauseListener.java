// Stand-in for PRDownloader's pause listener; the callers' listeners are empty.
package com.downloader;

public interface OnPauseListener {
}
