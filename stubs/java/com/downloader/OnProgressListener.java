// Stand-in for PRDownloader's progress listener: hears, on the main thread, the bytes done of a known total.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
