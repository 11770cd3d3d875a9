// Stand-in for the downloader's core (PRDownloader-like): holds the executors.
package com.a.a;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();
    public final b a = new b();

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }
}
