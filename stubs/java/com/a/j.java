// Stand-in for the downloader's progress (PRDownloader-like): bytes done (a) of the total (b).
package com.a;

public final class j {
    public final long a;
    public final long b;

    public j(long currentBytes, long totalBytes) {
        a = currentBytes;
        b = totalBytes;
    }
}
