// Part of the Drive replacement (see com.google.android.gms.drive.Drive): the fields a query can
// test.
package com.google.android.gms.drive.query;

public class SearchableField {

    public static final SearchableField TITLE = new SearchableField("title");
    public static final SearchableField MIME_TYPE = new SearchableField("mimeType");

    final String name;

    private SearchableField(String name) {
        this.name = name;
    }
}
