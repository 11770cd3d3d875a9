// Stand-in for PRDownloader's settings holder: the settings downloads use.
package com.downloader.internal;

import android.content.Context;

import com.downloader.PRDownloaderConfig;

public final class ComponentHolder {
    private static final ComponentHolder INSTANCE = new ComponentHolder();
    /** Read and connect timeouts in milliseconds. */
    private int readTimeout;
    private int connectTimeout;

    private ComponentHolder() {
    }

    public static ComponentHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context, PRDownloaderConfig config) {
        readTimeout = config.getReadTimeout();
        connectTimeout = config.getConnectTimeout();
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }
}
