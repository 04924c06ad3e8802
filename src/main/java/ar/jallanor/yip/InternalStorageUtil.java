/*
 * Writes or reads one Java-serialized object in a private app file; both methods hold sDataLock,
 * so reads and writes made through them do not interleave.
 */
package ar.jallanor.yip;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class InternalStorageUtil {
    private InternalStorageUtil() {}

    static public void writeObject(final Context context, final String path,
            final Object obj) throws IOException {
        synchronized (sDataLock) {
            // MODE_PRIVATE replaces any earlier content of the file instead of appending.
            final FileOutputStream file = context.openFileOutput(path, Context.MODE_PRIVATE);
            final ObjectOutputStream oos = new ObjectOutputStream(file);
            oos.writeObject(obj);
            oos.close();
            file.close();
        }
    }

    static public Object readObject(final Context context, final String path)
            throws IOException, ClassNotFoundException {
        synchronized (sDataLock) {
            try (final FileInputStream file = context.openFileInput(path);
                 final ObjectInputStream ois = new ObjectInputStream(file)) {
                // The caller must cast the result; try-with-resources closes both streams even if
                // deserialization throws.
                return ois.readObject();
            }
        }
    }

    /**
     * Being public, other code can synchronize on it to exclude these methods.
     */
    public static final Object sDataLock = new Object();
}
