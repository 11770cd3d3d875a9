// Stand-in for the downloader's database helper (PRDownloader-like): this stand-in keeps no records, so downloads do not outlive the process.
package com.a.b;

import android.content.Context;

public final class a_2 implements c {
    public a_2(Context context) {
    }
}
