// Stand-in for the downloader's progress listener (PRDownloader-like): hears, on the main thread, the bytes done of a known total.
package com.a;

public interface e_2 {
    void a(j progress);
}
