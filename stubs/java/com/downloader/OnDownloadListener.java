// Stand-in for PRDownloader's completion listener: hears, on the main thread, that a download is complete.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();
}
