// Stand-in for the downloader's start-up clean-up (PRDownloader-like): drops database records older than the given days; this stand-in keeps no records, so there is nothing to drop.
package com.a.g;

public final class a_2$1 implements Runnable {
    public a_2$1(int days) {
    }

    @Override
    public void run() {
    }
}
