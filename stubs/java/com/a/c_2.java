// Stand-in for the downloader's completion listener (PRDownloader-like): hears, on the main thread, that a download ended.
package com.a;

public interface c_2 {
    /** The file is complete. */
    void a();

    /** The download failed. */
    default void a(Exception error) {
    }
}
