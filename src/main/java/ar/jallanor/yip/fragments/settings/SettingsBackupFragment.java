/*
 * Settings page that shows either a working or a not-working backup button, depending on whether
 * TabsModel reports a configured backup. The not-working button opens BackupSignInActivity for a
 * result. onActivityResult asks the model to refresh its backup status, and onResume then rebuilds
 * the buttons from the refreshed state.
 */
package ar.jallanor.yip.fragments.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ar.jallanor.yip.R;
import ar.jallanor.yip.activities.backup.BackupSignInActivity;
import ar.jallanor.yip.models.TabsModel;

public class SettingsBackupFragment extends SettingsFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_backup, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check skips rebuilding before the view exists or before init has run.
        if (getView() != null && isInitComplete())
            initView(getView());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any returning result triggers the refresh.
        super.onActivityResult(requestCode, resultCode, data);
        // The sign-in result refreshes the model's backup status, which onResume then shows.
        TabsModel.getInstance(getContext()).updateBackupStatus();
    }

    @Override
    protected void initView(View v) {
        AppCompatButton buttonNotWorking = v.findViewById(R.id.button_backup_notWorking);
        AppCompatButton buttonWorking = v.findViewById(R.id.button_backup_working);
        boolean isBackupConfigured = TabsModel.getInstance(getContext()).isBackupConfigured();
        // Both visibilities come from one flag, so exactly one of the two buttons shows.
        buttonWorking.setVisibility(isBackupConfigured ? View.VISIBLE : View.GONE);
        buttonNotWorking.setVisibility(!isBackupConfigured ? View.VISIBLE : View.GONE);
        // Each rerun of initView sets a new listener, which replaces the one set before.
        buttonNotWorking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result reaches onActivityResult, and the buttons are refreshed from onResume.
                startActivityForResult(new Intent(getContext(), BackupSignInActivity.class), 0);
            }
        });
    }
}
