// Stand-in for the downloader's request queue (PRDownloader-like): the downloads in progress by id.
package com.a.e;

import com.a.f.a_2;

import java.util.HashMap;
import java.util.Map;

public final class b_2 {
    private static Map<Integer, a_2> requests;

    private b_2() {
    }

    /** Creates the queue; called once at start-up. */
    public static synchronized void a() {
        requests = new HashMap<>();
    }

    /** Adds the request; false when a request with this id is already in progress. */
    public static synchronized boolean add(int id, a_2 request) {
        if (requests.containsKey(id)) {
            return false;
        }
        requests.put(id, request);
        return true;
    }

    public static synchronized a_2 get(int id) {
        return requests.get(id);
    }

    public static synchronized void remove(int id) {
        requests.remove(id);
    }
}
