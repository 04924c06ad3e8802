// Part of the Drive replacement (see Drive): the contents of a file opened for reading, or being
// written until they are committed.
package com.google.android.gms.drive;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class DriveContents {

    final DriveFile file;
    final InputStream input;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    DriveContents(DriveFile file, InputStream input) {
        this.file = file;
        this.input = input;
    }

    public InputStream getInputStream() {
        return input;
    }

    public ByteArrayOutputStream getOutputStream() {
        return output;
    }
}
