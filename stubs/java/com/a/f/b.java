// Stand-in for the downloader's request builder (PRDownloader-like).
package com.a.f;

public final class b {
    private final String url;
    private final String dirPath;
    private final String fileName;

    public b(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /** Builds the request. */
    public a_2 a() {
        return new a_2(url, dirPath, fileName);
    }
}
