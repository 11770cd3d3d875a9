// Stand-in for the downloader's database helper type (PRDownloader-like).
package com.a.b;

public interface c {
}
