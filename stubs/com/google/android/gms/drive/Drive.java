// Small working replacement of the Drive API's app folder, which no registry serves. The app
// folder's files live in a folder of this machine named by the system property yip.drive.dir
// (default: <java.io.tmpdir>/yip-drive), shared by every install of the app.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.io.File;

public final class Drive {

    public static final String FOLDER_PROPERTY = "yip.drive.dir";

    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

    public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
        String folder = System.getProperty(FOLDER_PROPERTY,
                new File(System.getProperty("java.io.tmpdir"), "yip-drive").getPath());
        return new DriveResourceClient(new File(folder));
    }
}
