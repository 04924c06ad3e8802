// Part of the Drive replacement (see com.google.android.gms.drive.Drive): one condition of a query.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public interface Filter {
    boolean matches(Metadata metadata);
}
