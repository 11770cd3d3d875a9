// Stand-in for PRDownloader's cancel listener; nothing cancels in this stand-in.
package com.downloader;

public interface OnCancelListener {
}
