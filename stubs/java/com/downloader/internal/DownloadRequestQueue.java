// Stand-in for PRDownloader's request queue: the downloads in progress by id.
package com.downloader.internal;

import com.downloader.request.DownloadRequest;

import java.util.HashMap;
import java.util.Map;

public final class DownloadRequestQueue {
    private static Map<Integer, DownloadRequest> requests;

    private DownloadRequestQueue() {
    }

    /** Creates the queue; called once at start-up. */
    public static synchronized void initialize() {
        requests = new HashMap<>();
    }

    /** Adds the request; false when a request with this id is already in progress. */
    public static synchronized boolean add(int id, DownloadRequest request) {
        if (requests.containsKey(id)) {
            return false;
        }
        requests.put(id, request);
        return true;
    }

    public static synchronized DownloadRequest get(int id) {
        return requests.get(id);
    }

    public static synchronized void remove(int id) {
        requests.remove(id);
    }
}
