// Stand-in for the licence-notice builder's library entry: a title, its link and its licence.
package com.c.a;

public final class a_2 {
    final String title;
    final String url;
    final int license;

    public a_2(String title, String url, int license) {
        this.title = title;
        this.url = url;
        this.license = license;
    }
}
