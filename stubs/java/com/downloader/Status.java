// Stand-in for PRDownloader's download status: running, paused, or unknown for an id not in progress.
package com.downloader;

public enum Status {
    RUNNING, PAUSED, UNKNOWN
}
