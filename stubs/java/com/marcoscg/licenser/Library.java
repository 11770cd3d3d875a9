// Stand-in for Licenser's library entry: a title, its link and its licence.
package com.marcoscg.licenser;

public final class Library {
    final String title;
    final String url;
    final int license;

    public Library(String title, String url, int license) {
        this.title = title;
        this.url = url;
        this.license = license;
    }
}
