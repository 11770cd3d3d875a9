// Stand-in for the downloader's settings holder (PRDownloader-like): the settings downloads use.
package com.a.e;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();
    /** Read and connect timeouts in milliseconds. */
    public int a, b;
    /** User agent, or null for the default. */
    public String c;
    /** HTTP client (unused: HttpURLConnection is used). */
    public Object d;
    /** Database helper. */
    public com.a.b.c e;

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }
}
