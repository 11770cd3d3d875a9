// Stand-in for AndroidVideoCache's ProxyCacheUtils: URL encoding for the proxy path.
package com.danikula.videocache;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ProxyCacheUtils {
    private ProxyCacheUtils() {
    }

    /** Encodes the URL as UTF-8 for use in the proxy URL path. */
    public static String b(String url) {
        try {
            return URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
