// Part of the Drive replacement (see Drive): a file of the app folder.
package com.google.android.gms.drive;

import java.io.File;

public class DriveFile {

    public static final int MODE_READ_ONLY = 268435456;
    public static final int MODE_WRITE_ONLY = 536870912;

    final File data;

    DriveFile(File data) {
        this.data = data;
    }
}
