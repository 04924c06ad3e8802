/*
 * Backs up one year's JSON to the app folder of the user's Google Drive, as one text file per year
 * titled with the year number. The constructor builds a Drive client only if the last signed-in
 * account granted the app-folder scope, and readyToBackup also requires a preference flag.
 * makeBackup searches for a file with that title, then overwrites the first match or creates a new
 * starred text file. Every step is an asynchronous Task whose outcome is only logged, so callers
 * get no result. A search that fails with an ApiException clears the flag, which stops later
 * backups.
 */
package ar.jallanor.yip.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

@SuppressLint("RestrictedApi")
public class BackupHelper {

    /**
     * Public so other classes can set this flag. readyToBackup reads it with default false, and a
     * failed search clears it.
     */
    public static final String BACKUP_SIGNED_IN_KEY = "backup_signed_in";
    private static final String TAG = "BackupHelper";

    private Context context;

    /**
     * Stays null when no account is signed in or the account lacks the app-folder scope. Every
     * Drive call goes through this client.
     */
    private DriveResourceClient mDriveResourceClient;

    public BackupHelper(final Context context) {
        this.context = context;
        // containsAll checks this one-element set against the scopes the account actually granted.
        Set<Scope> requiredScopes = new HashSet<>(1);
        requiredScopes.add(Drive.SCOPE_APPFOLDER);
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(context);
        if (signInAccount != null && signInAccount.getGrantedScopes().containsAll(requiredScopes)) {
            mDriveResourceClient = Drive.getDriveResourceClient(context, signInAccount);
        }
    }

    public boolean readyToBackup() {
        return mDriveResourceClient != null && PreferencesUtils.getInstance(context).getBoolean(BACKUP_SIGNED_IN_KEY, false);
    }

    /**
     * The year becomes its decimal string, for example 2018 becomes "2018". That string is both
     * the search title and the new file's title. The method returns at once.
     */
    public void makeBackup(final int year, final String jsonString) {
        if (!readyToBackup()) {
            Log.d(TAG, "Backup not ready!");
            return;
        }
        searchForExistingFile(String.valueOf(year), jsonString);
    }

    private void createFile(final String year, final String jsonString) {
        Log.d(TAG, "createFile");
        // Both tasks start together and whenAll waits for both before the continuation runs. If
        // either fails, the getResult calls below throw, and the exception reaches the failure
        // listener.
        final Task<DriveFolder> appFolderTask = mDriveResourceClient.getAppFolder();
        final Task<DriveContents> createContentsTask = mDriveResourceClient.createContents();
        Tasks.whenAll(appFolderTask, createContentsTask)
                .continueWithTask(new Continuation<Void, Task<DriveFile>>() {
                    @Override
                    public Task<DriveFile> then(@NonNull Task<Void> task) throws Exception {
                        DriveFolder parent = appFolderTask.getResult();
                        DriveContents contents = createContentsTask.getResult();
                        OutputStream outputStream = contents.getOutputStream();

                        // The writer uses the platform default charset. flush pushes the buffered
                        // characters into the contents stream before createFile takes the
                        // contents.
                        Writer writer = new OutputStreamWriter(outputStream);
                        writer.write(jsonString);
                        writer.flush();

                        // Titling the file with the year lets searchForExistingFile find it by
                        // exact title later. text/plain is the type listFiles filters on.
                        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                .setTitle(year)
                                .setMimeType("text/plain")
                                .setStarred(true)
                                .build();

                        Log.d(TAG, "then");
                        return mDriveResourceClient.createFile(parent, changeSet, contents);
                    }
                }).addOnSuccessListener(new OnSuccessListener<DriveFile>() {
            @Override
            public void onSuccess(DriveFile driveFile) {
                Log.d(TAG, "File created for " + year);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                e.printStackTrace();
                Log.d(TAG, "Failed on creating file for " + year);
            }
        });
    }

    private void rewriteContents(final DriveFile driveFile, final String jsonString) {
        Log.d(TAG, "rewriteContents");
        // The old contents are never read. The new JSON is written as the body and committed with
        // no metadata change, which is what the null argument means.
        Task<DriveContents> openTask = mDriveResourceClient.openFile(driveFile, DriveFile.MODE_WRITE_ONLY);
        openTask.continueWithTask(new Continuation<DriveContents, Task<Void>>() {
                    @Override
                    public Task<Void> then(@NonNull Task<DriveContents> task) throws Exception {
                        DriveContents contents = task.getResult();
                        OutputStream outputStream = contents.getOutputStream();
                        // getBytes uses the platform default charset, as the writer in createFile
                        // does.
                        outputStream.write(jsonString.getBytes());

                        return mDriveResourceClient.commitContents(contents, null);
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void empty) {
                        Log.d(TAG, "File updated");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "Unable to update file");
                    }
                });
    }

    private void searchForExistingFile(final String year, final String jsonString) {
        Log.d(TAG, "searchForExistingFile");
        // Exact title match. Only the first result is used, so any other files with the same title
        // are left untouched.
        Query query = new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, year)).build();
        mDriveResourceClient.query(query).addOnSuccessListener(new OnSuccessListener<MetadataBuffer>() {
            @Override
            public void onSuccess(MetadataBuffer buffer) {
                Iterator<Metadata> iterator = buffer.iterator();
                if (iterator.hasNext()) {
                    Metadata next = iterator.next();
                    Log.d(TAG, "File found for " + year);
                    rewriteContents(next.getDriveId().asDriveFile(), jsonString);
                } else {
                    Log.d(TAG, "No files found for " + year);
                    createFile(year, jsonString);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                e.printStackTrace();
                // Clearing the flag on an ApiException makes readyToBackup return false for later
                // calls. A file is still created for this call.
                if (e instanceof ApiException) {
                    PreferencesUtils.getInstance(context).putBoolean(BACKUP_SIGNED_IN_KEY, false);
                }
                Log.d(TAG, "No files found for " + year);
                createFile(year, jsonString);
            }
        });
    }

    /**
     * Logs the title of every text/plain file the query returns. Unlike makeBackup it does not
     * check readyToBackup, so the client must be non-null.
     */
    public void listFiles() {
        Query query = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.MIME_TYPE, "text/plain"))
                .build();
        mDriveResourceClient.query(query)
                .addOnSuccessListener(new OnSuccessListener<MetadataBuffer>() {
                    @Override
                    public void onSuccess(MetadataBuffer metadataBuffer) {
                        for (Metadata metadata : metadataBuffer) {
                            Log.d(TAG, "title: " + metadata.getTitle());
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Error retrieving files", e);
            }
        });
    }
}
