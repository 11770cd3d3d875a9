// Stand-in for PRDownloader's start-or-resume listener; the callers' listeners are empty.
package com.downloader;

public interface OnStartOrResumeListener {
}
