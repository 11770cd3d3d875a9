// Stand-in for the downloader's start-or-resume listener (PRDownloader-like); the callers' listeners are empty.
package com.a;

public interface f_2 {
}
