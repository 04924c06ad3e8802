// Part of the Drive replacement (see Drive): a file's id with its title and MIME type.
package com.google.android.gms.drive;

import java.util.Properties;

public class Metadata {

    private final DriveId driveId;
    private final Properties values;

    Metadata(DriveId driveId, Properties values) {
        this.driveId = driveId;
        this.values = values;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public String getTitle() {
        return values.getProperty(MetadataChangeSet.TITLE);
    }

    public String getValue(String field) {
        return values.getProperty(field);
    }
}
