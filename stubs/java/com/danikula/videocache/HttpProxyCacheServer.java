// Stand-in for AndroidVideoCache's HttpProxyCacheServer: names each URL's cache file under the app's cache folder; runs no proxy, so callers play the cached file or else the plain URL.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HttpProxyCacheServer {
    private final File cacheDir;

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
    }

    /** The URL to play: the cache file's URI (the file marked as just used) when it exists, else the URL itself, as no proxy runs. */
    public String getProxyUrl(String url) {
        if (url == null) {
            throw new NullPointerException("Url can't be null!");
        }
        File cacheFile = getCacheFile(url);
        if (cacheFile.exists()) {
            cacheFile.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cacheFile).toString();
        }
        return url;
    }

    /** The cache file of the URL: its MD5 with the URL's extension. */
    private File getCacheFile(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return new File(cacheDir, md5(url) + (extension.isEmpty() ? "" : "." + extension));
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
