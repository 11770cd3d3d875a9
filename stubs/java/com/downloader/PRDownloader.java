// Stand-in for PRDownloader's entry point: start-up settings, new requests, and pause, resume and status by id.
package com.downloader;

import android.content.Context;

import com.downloader.internal.ComponentHolder;
import com.downloader.internal.DownloadRequestQueue;
import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

public final class PRDownloader {
    private PRDownloader() {
    }

    /** Keeps the settings the downloads use and creates the request queue; called once at start-up. */
    public static void initialize(Context context, PRDownloaderConfig config) {
        ComponentHolder.getInstance().init(context, config);
        DownloadRequestQueue.initialize();
    }

    /** A request to fetch the URL into the folder under the file name. */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** Pauses the download with this id. */
    public static void pause(int downloadId) {
        DownloadRequest request = DownloadRequestQueue.get(downloadId);
        if (request != null) {
            request.pause();
        }
    }

    /** Resumes the download with this id. */
    public static void resume(int downloadId) {
        DownloadRequest request = DownloadRequestQueue.get(downloadId);
        if (request != null) {
            request.resume();
        }
    }

    /** The status of the download with this id. */
    public static Status getStatus(int downloadId) {
        DownloadRequest request = DownloadRequestQueue.get(downloadId);
        return request == null ? Status.UNKNOWN : request.getStatus();
    }
}
