/*
 * Runs the Google sign-in flow with the Drive app-folder scope and reports the outcome to the
 * caller. onStart builds a sign-in client and launches its intent. onActivityResult checks the
 * returned result code and the account task, then either stores a signed-in flag in preferences
 * and returns SIGN_IN_SUCCESS, or returns SIGN_IN_FAILED. Both paths finish the activity.
 */
package ar.jallanor.yip.activities.backup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import ar.jallanor.yip.utils.BackupHelper;
import ar.jallanor.yip.utils.PreferencesUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.tasks.Task;

import java.util.HashSet;
import java.util.Set;

@SuppressLint("RestrictedApi")
public class BackupSignInActivity extends Activity {
    private static final String TAG = "BackupSignInActivity";
    /**
     * Request code for the sign-in intent; onActivityResult acts only on this code.
     */
    public static final int REQUEST_CODE_SIGN_IN = 0;

    // CODES
    public static final int SIGN_IN_FAILED = 1;
    public static final int SIGN_IN_SUCCESS = 2;

    @Override
    protected void onStart() {
        super.onStart();
        signIn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                // A cancelled or failed sign-in screen returns a non-OK code, which is treated as
                // failure before the intent data is examined.
                if (resultCode != RESULT_OK) {
                    signInFailed();
                    return;
                }
                Task<GoogleSignInAccount> getAccountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
                // getSignedInAccountFromIntent returns a task already completed from the intent
                // data, so isSuccessful can be checked here without a listener.
                if (!getAccountTask.isSuccessful()) {
                    signInFailed();
                    return;
                }
                signInSuccessful();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //--- SIGN IN STUFF ----//
    protected void signIn() {
        Set<Scope> requiredScopes = new HashSet<>(1);
        requiredScopes.add(Drive.SCOPE_APPFOLDER);
        // Requests the same app-folder scope that BackupRestoreActivity checks among the granted
        // scopes before restoring.
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(Drive.SCOPE_APPFOLDER)
                        .build();
        GoogleSignInClient client = GoogleSignIn.getClient(this, signInOptions);

        // The result of the sign-in Intent is handled in onActivityResult.
        startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    private void signInSuccessful() {
        // The flag is only ever set to true here; a failed sign-in leaves any earlier value
        // untouched.
        PreferencesUtils.getInstance(this).putBoolean(BackupHelper.BACKUP_SIGNED_IN_KEY, true);
        Toast.makeText(this, "Sign in successful!", Toast.LENGTH_LONG).show();
        Log.e(TAG, "Sign-in success.");
        setResult(SIGN_IN_SUCCESS);
        finish();
    }

    private void signInFailed() {
        Toast.makeText(this, "Sign in failed, retry", Toast.LENGTH_LONG).show();
        Log.e(TAG, "Sign-in failed.");
        setResult(SIGN_IN_FAILED);
        finish();
    }
    //--- SIGN IN STUFF ----//
}
