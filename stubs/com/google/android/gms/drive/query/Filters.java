// Part of the Drive replacement (see com.google.android.gms.drive.Drive): builds query conditions.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public class Filters {

    public static Filter eq(final SearchableField field, final String value) {
        return new Filter() {
            @Override
            public boolean matches(Metadata metadata) {
                return value.equals(metadata.getValue(field.name));
            }
        };
    }
}
