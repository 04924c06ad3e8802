/*
 * Builds the settings screen from seven separate fragments, each added to its own container in the
 * activity layout with a fixed tag. The toolbar's navigation arrow and the Up action both route to
 * onBackPressed.
 */
package ar.jallanor.yip.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import ar.jallanor.yip.R;
import ar.jallanor.yip.fragments.settings.SettingsBackupFragment;
import ar.jallanor.yip.fragments.settings.SettingsColorsFragment;
import ar.jallanor.yip.fragments.settings.SettingsFirstMonthFragment;
import ar.jallanor.yip.fragments.settings.SettingsFragment;
import ar.jallanor.yip.fragments.settings.SettingsHighlightNotesFragment;
import ar.jallanor.yip.fragments.settings.SettingsLanguageFragment;
import ar.jallanor.yip.fragments.settings.SettingsPinLockFragment;
import ar.jallanor.yip.fragments.settings.SettingsReminderFragment;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.icon_arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each call commits its own transaction; where each section appears comes from its
        // container id, not from the order of these calls.
        startFragment(
                new SettingsReminderFragment(),
                R.id.activity_settings_fragment_container_reminder,
                "Reminder");

        startFragment(
                new SettingsColorsFragment(),
                R.id.activity_settings_fragment_container_colors,
                "Colors");

        startFragment(
                new SettingsHighlightNotesFragment(),
                R.id.activity_settings_fragment_container_highlight_notes,
                "HighlightNotes");

        startFragment(
                new SettingsFirstMonthFragment(),
                R.id.activity_settings_fragment_container_first_month,
                "FirstMonth");

        startFragment(
                new SettingsPinLockFragment(),
                R.id.activity_settings_fragment_container_pin_lock,
                "PinLock");

        startFragment(
                new SettingsBackupFragment(),
                R.id.activity_settings_fragment_container_backup,
                "Backup");

        startFragment(
                new SettingsLanguageFragment(),
                R.id.activity_settings_fragment_container_language,
                "Language");
    }

    /**
     * init(this) runs right away, while commit only schedules the transaction, so the fragment
     * holds its activity reference before any of its lifecycle callbacks run.
     */
    protected void startFragment(SettingsFragment f, int containerId, String tag) {

        f.init(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The tag lets the fragment manager look the fragment up later with findFragmentByTag.
        transaction.add(containerId, f, tag);
        transaction.commit();
    }

    @Override
    public boolean onSupportNavigateUp(){
        // Up behaves like Back; returning true marks the event as handled.
        onBackPressed();
        return true;
    }
}
