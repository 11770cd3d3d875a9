// Stand-in for Licenser, the licence-notice builder: one HTML page of the added libraries under the notice title, grouped by licence, each group followed by its licence text.
package com.marcoscg.licenser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Licenser {
    /** The notice title at the top of the page. */
    private String noticeTitle = "Notices for files:";
    private final Map<Integer, List<Library>> byLicense = new TreeMap<>();

    /** Sets the notice title; returns this builder. */
    public Licenser setCustomNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
        return this;
    }

    /** Adds a library; returns this builder. */
    public Licenser setLibrary(Library library) {
        List<Library> group = byLicense.get(library.license);
        if (group == null) {
            group = new ArrayList<>();
            byLicense.put(library.license, group);
        }
        group.add(library);
        return this;
    }

    /** The HTML page. */
    public String getHTMLContent() {
        StringBuilder html = new StringBuilder("<html><body><h3>").append(noticeTitle).append("</h3>");
        for (Map.Entry<Integer, List<Library>> group : byLicense.entrySet()) {
            html.append("<h4>").append(License.name(group.getKey())).append("</h4><ul>");
            for (Library library : group.getValue()) {
                html.append("<li><a href=\"").append(library.url).append("\">").append(library.title).append("</a></li>");
            }
            html.append("</ul><pre>").append(License.text(group.getKey())).append("</pre>");
        }
        return html.append("</body></html>").toString();
    }
}
