/*
 * Tests the backup path from start to finish: signing in through BackupSignInActivity, the single
 * backup file that each save or delete rewrites, and restoring that file on a fresh install
 * through SplashActivity and BackupRestoreActivity. Backups are written to a temporary folder that
 * the test can list. Sign-in is answered by the test itself, in place of Google's service, and the
 * account is stored where the sign-in library would keep it. Each test starts with no signed-in
 * account, and the folder setting is removed afterwards.
 */
package ar.jallanor.yip;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import ar.jallanor.yip.activities.SettingsActivity;
import ar.jallanor.yip.activities.SplashActivity;
import ar.jallanor.yip.activities.TabsActivity;
import ar.jallanor.yip.activities.backup.BackupRestoreActivity;
import ar.jallanor.yip.activities.backup.BackupSignInActivity;
import ar.jallanor.yip.models.TabsModel;
import ar.jallanor.yip.utils.BackupHelper;
import ar.jallanor.yip.utils.JsonStorageUtils;
import ar.jallanor.yip.utils.PreferencesUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackupTest extends AppTest {

    /**
     * JUnit gives each test a new empty folder and deletes it afterwards, so a backup from one
     * test is never seen by the next.
     */
    @Rule
    public TemporaryFolder drive = new TemporaryFolder();

    @Before
    public void driveFolderAndNoSignIn() throws Exception {
        // Points Drive.FOLDER_PROPERTY at the temporary folder, so the backups that the app writes
        // land where backups() can list them.
        System.setProperty(Drive.FOLDER_PROPERTY, drive.getRoot().getPath());
        // The sign-in library keeps its store of the signed-in account in statics.
        for (Class<?> store : new Class<?>[]{Storage.class, zzp.class}) {
            // Clears every static field whose type is the store class itself, so an account stored
            // by an earlier test does not count as signed in.
            for (Field field : store.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == store) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    @After
    public void noDriveFolder() {
        // Clearing the property keeps the folder path out of later test classes that share this
        // JVM.
        System.clearProperty(Drive.FOLDER_PROPERTY);
    }

    private File[] backups() {
        // Counts only files ending in ".data", so any other file in the folder is ignored.
        return drive.getRoot().listFiles((dir, name) -> name.endsWith(".data"));
    }

    private static GoogleSignInAccount account() throws Exception {
        // The expiry is the current time in seconds plus 86400, one day ahead, so the account is
        // still valid while the test runs, and its granted scopes include the app-folder scope
        // that backup needs.
        return GoogleSignInAccount.zaa("{\"id\":\"1\",\"email\":\"user@example.org\",\"obfuscatedIdentifier\":\"user\","
                + "\"expirationTime\":" + (System.currentTimeMillis() / 1000 + 86400)
                + ",\"grantedScopes\":[\"" + Drive.SCOPE_APPFOLDER.getScopeUri() + "\"]}");
    }

    /**
     * Answers the sign-in intent that the activity started as Google's service would: the account,
     * with the app-folder scope, becomes the last signed-in one and comes back in the result.
     */
    private static void signInAsTheService(Activity activity, int resultCode) throws Exception {
        // Takes the request that the activity started for a result, so the answer goes back under
        // that request's intent.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent data = null;
        // Only RESULT_OK gets an account and data; any other code, such as RESULT_CANCELED, is
        // delivered with a null intent, as a cancelled sign-in would be.
        if (resultCode == Activity.RESULT_OK) {
            GoogleSignInAccount account = account();
            // The account is stored before the result is delivered below, so it is already in
            // place when the activity handles the result.
            zzp.zzd(context()).zzc(new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestScopes(Drive.SCOPE_APPFOLDER).build(), account);
            data = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        }
        // Delivers the answer to the activity's result handling, and idle() then runs whatever
        // that handling posted to the main looper.
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        idle();
    }

    /**
     * Runs BackupSignInActivity for the caller's request and hands its result back to the caller.
     */
    private static void signInFrom(Activity caller) throws Exception {
        // The caller must already have started the sign-in for a result, or there is no request
        // here to take.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        BackupSignInActivity signIn = Robolectric.buildActivity(BackupSignInActivity.class, request.intent).setup().get();
        signInAsTheService(signIn, Activity.RESULT_OK);
        // Passes on only the result code that the sign-in activity set, with no data, which is all
        // the caller is given.
        shadowOf(caller).receiveResult(request.intent, shadowOf(signIn).getResultCode(), null);
        idle();
    }

    private static String yearFile() throws Exception {
        // The year's stored content, read directly from internal storage, which the backup file is
        // compared against.
        return (String) InternalStorageUtil.readObject(context(), String.valueOf(YEAR));
    }

    @Test
    public void signInFailsWhenCancelledAndIsKeptWhenDone() throws Exception {
        // No intent is needed; setup alone starts the sign-in request that signInAsTheService then
        // answers.
        BackupSignInActivity cancelled = Robolectric.buildActivity(BackupSignInActivity.class).setup().get();
        signInAsTheService(cancelled, Activity.RESULT_CANCELED);
        // A cancelled sign-in gives SIGN_IN_FAILED and the retry toast.
        assertEquals(BackupSignInActivity.SIGN_IN_FAILED, shadowOf(cancelled).getResultCode());
        assertEquals("Sign in failed, retry", toast());

        BackupSignInActivity done = Robolectric.buildActivity(BackupSignInActivity.class).setup().get();
        signInAsTheService(done, Activity.RESULT_OK);
        // A completed sign-in gives SIGN_IN_SUCCESS, finishes the activity and stores true under
        // BACKUP_SIGNED_IN_KEY.
        assertEquals(BackupSignInActivity.SIGN_IN_SUCCESS, shadowOf(done).getResultCode());
        assertTrue(done.isFinishing());
        assertTrue(PreferencesUtils.getInstance(context()).getBoolean(BackupHelper.BACKUP_SIGNED_IN_KEY, false));
    }

    @Test
    public void signingInFromSettingsBacksUpEverySaveInOneFile() throws Exception {
        openTabs();
        writeDay(1, 1, 3, "");
        // Before any sign-in, a save writes no backup file.
        assertEquals("not ready: nothing is written", 0, backups().length);

        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // The settings screen holds its backup controls in the fragment tagged "Backup"; tapping
        // the not-working button starts the sign-in that signInFrom answers.
        View backup = controller.get().getSupportFragmentManager().findFragmentByTag("Backup").getView();
        click(backup, R.id.button_backup_notWorking);
        signInFrom(controller.get());
        // The settings are paused and resumed after the result, and the asserts then expect the
        // working button to be visible and the not-working one gone.
        controller.pause().resume();
        idle();
        assertEquals(View.VISIBLE, backup.findViewById(R.id.button_backup_working).getVisibility());
        assertEquals(View.GONE, backup.findViewById(R.id.button_backup_notWorking).getVisibility());

        writeDay(1, 2, 4, "");
        // After sign-in, a save leaves exactly one backup file, and that file holds the same text
        // as the year's stored content.
        assertEquals(1, backups().length);
        assertEquals(yearFile(), new String(Files.readAllBytes(backups()[0].toPath()), StandardCharsets.UTF_8));
        TabsModel.getInstance(context()).deleteDay(1, 2);
        idle();
        // A delete rewrites that same file and does not add a second, so the backup still matches
        // the year.
        assertEquals(1, backups().length);
        assertEquals(yearFile(), new String(Files.readAllBytes(backups()[0].toPath()), StandardCharsets.UTF_8));

        // The log is cleared first, so the check below sees only what listFiles logs; it expects a
        // line "title: " followed by the year, which shows the backup is named after the year.
        ShadowLog.clear();
        new BackupHelper(context()).listFiles();
        idle();
        assertTrue(ShadowLog.getLogsForTag("BackupHelper").stream().anyMatch(log -> log.msg.equals("title: " + YEAR)));
    }

    @Test
    public void aFreshInstallRestoresItsBackup() throws Exception {
        openTabs();
        // The signed-in flag is set directly, and updateBackupStatus below makes the model read
        // it, so the next save is backed up without going through the settings screen.
        PreferencesUtils.getInstance(context()).putBoolean(BackupHelper.BACKUP_SIGNED_IN_KEY, true);
        signInAsTheService(Robolectric.buildActivity(BackupSignInActivity.class).setup().get(), Activity.RESULT_OK);
        TabsModel.getInstance(context()).updateBackupStatus();
        writeDay(1, 5, 2, "");
        assertEquals(1, backups().length);
        // Deleting the year file, clearing the account store and the "Settings" preferences, then
        // resetting the singletons leaves the app as a fresh install would, with only the backup
        // left in the folder.
        context().deleteFile(String.valueOf(YEAR));
        zzp.zzd(context()).clear();
        context().getSharedPreferences("Settings", 0).edit().clear().commit();
        freshProcess();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no year file, the splash shows a dialog; its neutral button chooses restore.
        press(DialogAction.NEUTRAL);
        // The account store was cleared, so the splash asks for sign-in first; only after that
        // result does it start the restore request taken on the next line.
        signInFrom(splash);
        ShadowActivity.IntentForResult restoreRequest = shadowOf(splash).getNextStartedActivityForResult();
        BackupRestoreActivity restore = Robolectric.buildActivity(BackupRestoreActivity.class, restoreRequest.intent).setup().get();
        idle();
        // The restore finds the backup and sets RESTORE_SUCCESS, and that code is then handed back
        // to the splash.
        assertEquals(BackupRestoreActivity.RESTORE_SUCCESS, shadowOf(restore).getResultCode());
        shadowOf(splash).receiveResult(restoreRequest.intent, BackupRestoreActivity.RESTORE_SUCCESS, null);
        idle();

        // Once the restore succeeds, the splash goes on to the tabs, and January 5 holds mood 2
        // both in the model and in the year file read back from storage.
        follow(splash, TabsActivity.class);
        assertEquals(2, TabsModel.getInstance(context()).getYear().getMonth(1).getDay(5).getState());
        assertEquals(2, JsonStorageUtils.read(YEAR, context()).getMonth(1).getDay(5).getState());
    }

    @Test
    public void restoreWithoutBackupOrSignInGoesBackToTheDialog() throws Exception {
        // The restore is started directly, with only the year extra and no signed-in account.
        Intent intent = new Intent().putExtra("yearNumber", YEAR);
        BackupRestoreActivity noSignIn = Robolectric.buildActivity(BackupRestoreActivity.class, intent).setup().get();
        // With no account, the restore ends at setup with RESTORE_FAILED_NO_SIGNIN and a toast.
        assertEquals(BackupRestoreActivity.RESTORE_FAILED_NO_SIGNIN, shadowOf(noSignIn).getResultCode());
        assertEquals("You need to sign in first", toast());

        signInAsTheService(Robolectric.buildActivity(BackupSignInActivity.class).setup().get(), Activity.RESULT_OK);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        press(DialogAction.NEUTRAL);
        // This time an account is already stored, so the neutral button leads straight to the
        // restore request, with no sign-in step before it.
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        BackupRestoreActivity noFile = Robolectric.buildActivity(BackupRestoreActivity.class, request.intent).setup().get();
        idle();
        // The folder is empty, so the restore gives RESTORE_FAILED_NO_FILE.
        assertEquals(BackupRestoreActivity.RESTORE_FAILED_NO_FILE, shadowOf(noFile).getResultCode());
        assertEquals("No backup copies found", toast());
        shadowOf(splash).receiveResult(request.intent, BackupRestoreActivity.RESTORE_FAILED_NO_FILE, null);
        idle();
        // Once the failure is handed back, the splash shows the no-yip-found dialog again, titled
        // with the year.
        assertEquals(context().getString(R.string.first_time_no_yip_found_title) + YEAR, dialogTitle());
    }
}
