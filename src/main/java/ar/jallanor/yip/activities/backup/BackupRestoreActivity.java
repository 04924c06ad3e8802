/*
 * Restores one year's backup from the app's Drive app folder into internal storage, without
 * setting any layout of its own. On start it checks that the last signed-in account holds the
 * app-folder scope and reads the year from the launching intent's "yearNumber" extra. It then
 * queries Drive for a file titled with that year, opens the first match read-only, reads it as
 * text and writes it locally under the year's name. Outcomes are reported through three helpers
 * that show a toast, set a result code and finish, so the caller learns the outcome in its result
 * callback.
 */
package ar.jallanor.yip.activities.backup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import ar.jallanor.yip.InternalStorageUtil;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

@SuppressLint("RestrictedApi")
public class BackupRestoreActivity extends Activity {
    private static final String TAG = "BackupRestoreActivity";
    /**
     * Set in signIn before the query and read later by writeFileToStorage to name the written
     * file; being static, it is shared by every instance of this activity.
     */
    private static int yearNumber;
    public static final int REQUEST_CODE_RESTORE = 3;
    /**
     * Built in signIn from the signed-in account; the query, openFile and discardContents calls
     * all go through it, so it must be set before searchForExistingFile runs.
     */
    private DriveResourceClient mDriveResourceClient;

    // CODES
    public static final int RESTORE_SUCCESS = 4;
    /**
     * Result codes passed to setResult; the caller receives them as the resultCode of its result
     * callback.
     */
    public static final int RESTORE_FAILED_NO_FILE = 5;
    public static final int RESTORE_FAILED_NO_SIGNIN = 6;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The restore starts from onStart, and each of its outcomes finishes the activity.
        signIn();
    }

    //--- SIGN IN STUFF ----//
    protected void signIn() {
        Set<Scope> requiredScopes = new HashSet<>(1);
        requiredScopes.add(Drive.SCOPE_APPFOLDER);
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
        // No sign-in is launched here: a missing account or a missing app-folder scope (the scope
        // BackupSignInActivity requests) ends the activity at once with RESTORE_FAILED_NO_SIGNIN.
        if (signInAccount == null || !signInAccount.getGrantedScopes().containsAll(requiredScopes)) {
            restoreFailedSignIn();
        } else {
            mDriveResourceClient = Drive.getDriveResourceClient(this, signInAccount);
            Bundle extras = getIntent().getExtras();
            // Missing extras are reported as a sign-in failure, not as a missing file.
            if (mDriveResourceClient == null || extras == null) {
                restoreFailedSignIn();
            } else {
                // Bundle.getInt returns 0 when the key is absent, so extras without "yearNumber"
                // make the search look for a file titled "0".
                yearNumber = extras.getInt("yearNumber"); // year is in the intent
                searchForExistingFile(String.valueOf(yearNumber));
            }
        }
    }
    //--- SIGN IN STUFF ----//

    private void restoreSuccessful() {
        Toast.makeText(this, "Restore backup successful!", Toast.LENGTH_LONG).show();
        Log.e(TAG, "Restore success.");
        setResult(RESTORE_SUCCESS);
        finish();
    }

    private void restoreFailed() {
        Toast.makeText(this, "No backup copies found", Toast.LENGTH_LONG).show();
        Log.e(TAG, "Restore failed.");
        setResult(RESTORE_FAILED_NO_FILE);
        finish();
    }

    private void restoreFailedSignIn() {
        Toast.makeText(this, "You need to sign in first", Toast.LENGTH_LONG).show();
        Log.e(TAG, "Restore failed.");
        setResult(RESTORE_FAILED_NO_SIGNIN);
        finish();
    }

    /**
     * Matches on exact title equality with the year string, so a title with an extension or suffix
     * is not found.
     */
    private void searchForExistingFile(final String year) {
        Log.d(TAG,"searchForExistingFile");
        Query query = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TITLE, year))
                .build();
        Task<MetadataBuffer> queryTask = mDriveResourceClient.query(query);
        queryTask.addOnSuccessListener(new OnSuccessListener<MetadataBuffer>() {
            @Override
            public void onSuccess(MetadataBuffer metadataBuffer) {
                // only the first matching file is restored
                for (Metadata metadata : metadataBuffer) {
                    Log.d(TAG,"File found for "+year);
                    retrieveContents(metadata.getDriveId().asDriveFile());
                    return;
                }
                Log.d(TAG,"No files found for "+year);
                // no file found
                restoreFailed();
            }
        }).addOnFailureListener(new OnFailureListener() {
            // A failed query is reported the same way as no match, with RESTORE_FAILED_NO_FILE.
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d(TAG,"No files found for "+year);
                restoreFailed();
            }
        });
    }

    private void retrieveContents(DriveFile file) {
        Task<DriveContents> openFileTask =
                mDriveResourceClient.openFile(file, DriveFile.MODE_READ_ONLY);
        openFileTask
                .continueWithTask(new Continuation<DriveContents, Task<Void>>() {
                    @Override
                    public Task<Void> then(@NonNull Task<DriveContents> task) throws Exception {
                        // getResult throws if opening failed; that fails the chained task and
                        // reaches the failure listener below.
                        DriveContents contents = task.getResult();
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(contents.getInputStream()));
                        StringBuilder builder = new StringBuilder();
                        String line;
                        // readLine strips line terminators and the loop appends "\n" after each
                        // line, so "a\r\nb" comes out as "a\nb\n": line endings become LF and a
                        // trailing newline is always present.
                        while ((line = reader.readLine()) != null) {
                            builder.append(line).append("\n");
                        }
                        String contentsAsString = builder.toString();
                        // The local write, and the success or failure result it triggers, happen
                        // before the contents are discarded.
                        writeFileToStorage(contentsAsString);
                        // Discarding releases the read-only contents without committing anything
                        // back to Drive.
                        return mDriveResourceClient.discardContents(contents);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "Unable to read contents", e);
                        restoreFailed();
                    }
                });
    }

    /**
     * The file name is the static year as a string. An IOException is reported as
     * RESTORE_FAILED_NO_FILE, the same code used when no backup exists.
     */
    private void writeFileToStorage(String contentsAsString) {
        try {
            InternalStorageUtil.writeObject(BackupRestoreActivity.this, String.valueOf(yearNumber), contentsAsString);
            restoreSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
            restoreFailed();
        }
    }
}
