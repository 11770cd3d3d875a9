// Stand-in for the licence-notice builder: one HTML page of the added libraries under the notice title, grouped by licence, each group followed by its licence text.
package com.c.a;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class c_2 {
    /** The notice title at the top of the page. */
    public String a = "Notices for files:";
    private final Map<Integer, List<a_2>> byLicense = new TreeMap<>();

    /** Adds a library; returns this builder. */
    public c_2 a(a_2 library) {
        List<a_2> group = byLicense.get(library.license);
        if (group == null) {
            group = new ArrayList<>();
            byLicense.put(library.license, group);
        }
        group.add(library);
        return this;
    }

    /** The HTML page. */
    public String a() {
        StringBuilder html = new StringBuilder("<html><body><h3>").append(a).append("</h3>");
        for (Map.Entry<Integer, List<a_2>> group : byLicense.entrySet()) {
            html.append("<h4>").append(b_2.name(group.getKey())).append("</h4><ul>");
            for (a_2 library : group.getValue()) {
                html.append("<li><a href=\"").append(library.url).append("\">").append(library.title).append("</a></li>");
            }
            html.append("</ul><pre>").append(b_2.text(group.getKey())).append("</pre>");
        }
        return html.append("</body></html>").toString();
    }
}
