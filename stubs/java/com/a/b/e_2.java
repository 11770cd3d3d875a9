// Stand-in for the downloader's no-database helper (PRDownloader-like).
package com.a.b;

public final class e_2 implements c {
}
