// Part of the Drive replacement (see Drive): each file of the app folder is kept as <id>.data,
// its contents, beside <id>.properties, its title and MIME type.
package com.google.android.gms.drive;

import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public class DriveResourceClient {

    private final File folder;

    DriveResourceClient(File folder) {
        this.folder = folder;
    }

    /**
     * Every task here is already complete when it is returned, whereas the Drive client does its
     * work in the background and completes its task later.
     */
    public Task<DriveFolder> getAppFolder() {
        return Tasks.forResult(new DriveFolder());
    }

    public Task<MetadataBuffer> query(Query query) {
        List<Metadata> found = new ArrayList<>();
        File[] files = folder.listFiles();
        try {
            for (File file : files == null ? new File[0] : files) {
                String name = file.getName();
                if (name.endsWith(".properties")) {
                    String id = name.substring(0, name.length() - ".properties".length());
                    Metadata metadata = new Metadata(new DriveId(new File(folder, id + ".data")), load(file));
                    if (query.matches(metadata)) {
                        found.add(metadata);
                    }
                }
            }
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new MetadataBuffer(found));
    }

    public Task<DriveContents> createContents() {
        return Tasks.forResult(new DriveContents(null, null));
    }

    public Task<DriveContents> openFile(DriveFile file, int mode) {
        try {
            // Any mode but read-only gets no input stream here, so MODE_READ_WRITE gives nothing
            // to read, unlike Drive.
            InputStream input = mode == DriveFile.MODE_READ_ONLY ? new FileInputStream(file.data) : null;
            return Tasks.forResult(new DriveContents(file, input));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * The parent argument is ignored, and every file lands in the one folder.
     */
    public Task<DriveFile> createFile(DriveFolder parent, MetadataChangeSet changeSet, DriveContents contents) {
        DriveFile file = new DriveFile(new File(folder, UUID.randomUUID() + ".data"));
        try {
            folder.mkdirs();
            write(file, contents, changeSet);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(file);
    }

    public Task<Void> commitContents(DriveContents contents, MetadataChangeSet changeSet) {
        try {
            write(contents.file, contents, changeSet);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> discardContents(DriveContents contents) {
        try {
            if (contents.input != null) {
                contents.input.close();
            }
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    private static void write(DriveFile file, DriveContents contents, MetadataChangeSet changeSet)
            throws IOException {
        try (OutputStream out = new FileOutputStream(file.data)) {
            contents.getOutputStream().writeTo(out);
        }
        if (changeSet != null) {
            File propertiesFile = propertiesOf(file.data);
            Properties properties = propertiesFile.exists() ? load(propertiesFile) : new Properties();
            properties.putAll(changeSet.values);
            try (OutputStream out = new FileOutputStream(propertiesFile)) {
                properties.store(out, null);
            }
        }
    }

    private static File propertiesOf(File data) {
        String name = data.getName();
        return new File(data.getParentFile(), name.substring(0, name.length() - ".data".length()) + ".properties");
    }

    private static Properties load(File propertiesFile) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(propertiesFile)) {
            properties.load(in);
        }
        return properties;
    }
}
