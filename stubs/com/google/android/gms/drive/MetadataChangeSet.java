// Part of the Drive replacement (see Drive): the title, MIME type and star to give a file.
package com.google.android.gms.drive;

import java.util.Properties;

public class MetadataChangeSet {

    static final String TITLE = "title";
    static final String MIME_TYPE = "mimeType";

    final Properties values;

    private MetadataChangeSet(Properties values) {
        this.values = values;
    }

    public static class Builder {

        private final Properties values = new Properties();

        public Builder setTitle(String title) {
            values.setProperty(TITLE, title);
            return this;
        }

        public Builder setMimeType(String mimeType) {
            values.setProperty(MIME_TYPE, mimeType);
            return this;
        }

        /**
         * The star is only stored as a property here; Drive would star the file.
         */
        public Builder setStarred(boolean starred) {
            values.setProperty("starred", String.valueOf(starred));
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(values);
        }
    }
}
