// Stand-in for AndroidVideoCache's HttpProxyCacheServer: names each URL's cache file under the app's cache folder; runs no proxy, so callers play the plain URL.
package com.danikula.videocache;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HttpProxyCacheServer {
    /** Port of the local proxy; none runs. */
    public int a;
    private final File cacheDir;

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
    }

    /** The cache file of the URL: its MD5 with the URL's extension. */
    public File a(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return new File(cacheDir, md5(url) + (extension.isEmpty() ? "" : "." + extension));
    }

    /** Marks the cache file as just used. */
    public void a(File file) {
        file.setLastModified(System.currentTimeMillis());
    }

    /** Whether the local proxy is running; it never is. */
    public boolean a() {
        return false;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
