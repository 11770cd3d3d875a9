// Stand-in for the downloader's cancel listener (PRDownloader-like); nothing cancels in this stand-in.
package com.a;

public interface b_2 {
}
