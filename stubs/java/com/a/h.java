// Stand-in for the downloader's start-up settings (PRDownloader-like): read and connect timeouts, user agent, HTTP client, database on or off.
package com.a;

public final class h {
    public final int a;
    public final int b;
    public final String c;
    public final Object d;
    public final boolean e;

    public h(a_2 builder, byte unused) {
        a = builder.a;
        b = builder.b;
        c = builder.c;
        d = builder.d;
        e = builder.e;
    }

    /** Settings to build from: timeouts in milliseconds (a read, b connect), user agent (c), HTTP client (d, unused: HttpURLConnection is used), database (e). */
    public static final class a_2 {
        public int a = 20000;
        public int b = 20000;
        public String c;
        public Object d;
        public boolean e;
    }
}
