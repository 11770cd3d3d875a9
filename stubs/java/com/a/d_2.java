// Stand-in for the downloader's pause listener (PRDownloader-like); the callers' listeners are empty.
package com.a;

public interface d_2 {
}
