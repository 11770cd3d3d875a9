// Stand-in for the downloader's entry point (PRDownloader-like): new requests, and pause, resume and status by id.
package com.a;

import com.a.e.b_2;
import com.a.f.a_2;

public final class g_2 {
    private g_2() {
    }

    /** A request to fetch the URL into the folder under the file name. */
    public static com.a.f.b a(String url, String dirPath, String fileName) {
        return new com.a.f.b(url, dirPath, fileName);
    }

    /** Pauses the download with this id. */
    public static void a(int id) {
        a_2 request = b_2.get(id);
        if (request != null) {
            request.pause();
        }
    }

    /** Resumes the download with this id. */
    public static void b(int id) {
        a_2 request = b_2.get(id);
        if (request != null) {
            request.resume();
        }
    }

    /** The status of the download with this id. */
    public static l c(int id) {
        a_2 request = b_2.get(id);
        return request == null ? l.f : request.status();
    }
}
