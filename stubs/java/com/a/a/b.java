// Stand-in for the downloader's executor supplier (PRDownloader-like): the background threads downloads run on.
package com.a.a;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class b {
    private final Executor background = Executors.newCachedThreadPool();

    /** Background executor. */
    public Executor b() {
        return background;
    }
}
