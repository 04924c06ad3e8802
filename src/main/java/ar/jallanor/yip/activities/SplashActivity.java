/*
 * Launch screen that decides where the app starts. onCreate applies the saved locale, tries to
 * read the current year's stored data and, when notifications are enabled, schedules the reminder.
 * If the year's data exists, it moves on to the pin lock screen or the tabs screen and finishes.
 * Otherwise a non-cancelable dialog offers to create the year or to search for a backup. Every
 * declined or failed path, including results from the sign-in and restore screens, returns to that
 * dialog, so the user stays here until a year is created or restored.
 */
package ar.jallanor.yip.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import ar.jallanor.yip.R;
import ar.jallanor.yip.activities.backup.BackupRestoreActivity;
import ar.jallanor.yip.activities.backup.BackupSignInActivity;
import ar.jallanor.yip.activities.pinlock.PinLockActivity;
import ar.jallanor.yip.activities.pinlock.PinLockSetupActivity;
import ar.jallanor.yip.reminder.ReminderUtils;
import ar.jallanor.yip.utils.BackupHelper;
import ar.jallanor.yip.utils.JsonStorageUtils;
import ar.jallanor.yip.utils.LocaleManager;
import ar.jallanor.yip.utils.PreferencesUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.FileNotFoundException;
import java.util.Calendar;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";

    public static final String FIRST_TIME_KEY = "firstTime";


    /**
     * The year is read when this screen is built, so a launch after New Year opens the new year.
     */
    private final int yearNumber = Calendar.getInstance().get(Calendar.YEAR);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleManager.setLocale(getApplicationContext());

        // Only FileNotFoundException marks the year as missing. Any other read failure is logged,
        // and startup continues as if the year exists.
        boolean wasYearCreated = true;
        try {
            JsonStorageUtils.read(yearNumber, this);
        } catch (FileNotFoundException exception) {
            Log.d(TAG, "FileNotFoundException");
            wasYearCreated = false;
        } catch (Exception exception) {
            Log.e(TAG, "Year read failed", exception);
        }

        // Schedule the reminder if notifications are enabled
        PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(this);
        // The reminder is set again on every launch at the stored hour, whether or not the year
        // exists.
        if (preferencesUtils.areNotificationsEnabled()) {
            ReminderUtils.setReminderAt(
                    preferencesUtils.getNotificationsHour(), this);
        }

        if (wasYearCreated) {
            goNextActivity(false);
        } else {
            noYearFoundDialog();
        }
    }

    /**
     * The dialog can't be dismissed, so one of its two buttons must be chosen. Create goes through
     * a confirmation dialog, and search goes to backup sign-in or to restore.
     */
    private void noYearFoundDialog() {

        new MaterialDialog.Builder(this)
                .title(getString(R.string.first_time_no_yip_found_title) + yearNumber)
                .content(getString(R.string.first_time_no_yip_found_content))
                .cancelable(false)
                .positiveText(getString(R.string.create_new))
                .neutralText(getString(R.string.backup_button_search))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        newYearWarningDialog();
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        searchBackup();
                    }
                })
                .show();
    }

    private void searchBackup() {
        BackupHelper backupHelper = new BackupHelper(this);
        // If backup is not ready the user signs in first. The result comes back with
        // REQUEST_CODE_SIGN_IN.
        if (!backupHelper.readyToBackup()) {
            launchBackupSignInActivity();
        } else {
            launchRestoreBackupActivity();
        }
    }

    /**
     * Confirms creating an empty year. Answering no goes back to the no-year dialog instead of
     * closing.
     */
    private void newYearWarningDialog() {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.first_time_warning_title))
                .content(getString(R.string.first_time_warning_content))
                .cancelable(false)
                .positiveText(getString(R.string.si))
                .negativeText(getString(R.string.no))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        createNewYear();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        noYearFoundDialog();
                    }
                }).show();
    }

    /**
     * The year's file is created before leaving, and true is passed so that the next screen gets
     * isNewYear set.
     */
    private void createNewYear() {
        Log.d(TAG, "Happy new year!");
        JsonStorageUtils.create(yearNumber, this);
        goNextActivity(true);
    }

    /**
     * The pin lock is used only when its preference is stored as true, and it defaults to off. The
     * isNewYear flag is passed on unchanged either way.
     */
    private void goNextActivity(boolean isNewYear) {
        PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(this);
        if (preferencesUtils.getBoolean(PinLockSetupActivity.IS_PIN_LOCK_ENABLED_KEY, false))
            launchPinLockActivity(isNewYear);
        else
            launchTabsActivity(isNewYear);
    }

    /**
     * finish removes the splash screen from the back stack, so pressing back on the next screen
     * does not return here.
     */
    private void launchPinLockActivity(boolean isNewYear) {
        Intent intent = new Intent(getApplicationContext(), PinLockActivity.class);
        intent.putExtra("isNewYear", isNewYear);
        startActivity(intent);
        finish();
    }

    /**
     * Same handoff as the pin lock launch, but straight to the main tabs screen.
     */
    private void launchTabsActivity(boolean isNewYear) {
        Intent intent = new Intent(getApplicationContext(), TabsActivity.class);
        intent.putExtra("isNewYear", isNewYear);
        startActivity(intent);
        finish();
    }

    private void launchBackupSignInActivity() {
        Intent intent = new Intent(getApplicationContext(), BackupSignInActivity.class);
        startActivityForResult(intent, BackupSignInActivity.REQUEST_CODE_SIGN_IN);
    }

    /**
     * The year number extra tells the restore screen which year to restore. Its result comes back
     * in onActivityResult with REQUEST_CODE_RESTORE.
     */
    private void launchRestoreBackupActivity() {
        Intent intent = new Intent(getApplicationContext(), BackupRestoreActivity.class);
        intent.putExtra("yearNumber", yearNumber);
        startActivityForResult(intent, BackupRestoreActivity.REQUEST_CODE_RESTORE);
    }

    /**
     * Request codes other than the two handled below are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes match the two launches above. Any result code other than the
        // matching success reopens the no-year dialog.
        switch (requestCode) {
            case BackupSignInActivity.REQUEST_CODE_SIGN_IN:
                // sign-in finished successfully
                if (resultCode == BackupSignInActivity.SIGN_IN_SUCCESS) {
                    launchRestoreBackupActivity();
                } else {
                    noYearFoundDialog();
                }
                break;
            case BackupRestoreActivity.REQUEST_CODE_RESTORE:
                // backup restored successfully
                if (resultCode == BackupRestoreActivity.RESTORE_SUCCESS) {
                    // A restored year is not new, so false is passed and no new-year flag reaches
                    // the next screen.
                    goNextActivity(false);
                } else {
                    noYearFoundDialog();
                }
                break;
        }
    }

}
