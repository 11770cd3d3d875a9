// Stand-in for the downloader's status (PRDownloader-like): running (b), paused (c), or unknown (f) for an id not in progress.
package com.a;

public enum l {
    b, c, f
}
