// Part of the Drive replacement (see Drive): names one file of the app folder.
package com.google.android.gms.drive;

import java.io.File;

public class DriveId {

    private final File data;

    DriveId(File data) {
        this.data = data;
    }

    public DriveFile asDriveFile() {
        return new DriveFile(data);
    }
}
