/*
 * Lets the user turn the daily reminder on or off and choose its hour. Both choices are stored in
 * preferences, and then ReminderUtils schedules or cancels the alarm. The spinner position itself
 * is stored as the hour, and ReminderUtils adds 12 to it, so position 0 means 12:00. The switch
 * also enables or disables the spinner, so the hour can only be changed while reminders are on.
 */
package ar.jallanor.yip.fragments.settings;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import ar.jallanor.yip.R;
import ar.jallanor.yip.reminder.ReminderUtils;

public class SettingsReminderFragment extends SettingsFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_reminder, container, false);
    }

    @Override
    protected void initView(View view) {
        final AppCompatSpinner spinner = view.findViewById(R.id.spinner);
        spinner.setAdapter(ArrayAdapter.createFromResource(context, R.array.horas, R.layout.support_simple_spinner_dropdown_item));
        spinner.setEnabled(preferencesUtils.areNotificationsEnabled());
        spinner.setSelection(preferencesUtils.getNotificationsHour());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The hour is saved even while reminders are off, so turning them on later uses
                // it. The alarm is only rescheduled while reminders are enabled.
                preferencesUtils.setNotificationsHour(position);
                if (preferencesUtils.areNotificationsEnabled()) {
                    setNotificaciones(true, position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        final SwitchCompat switchCompatReminder = view.findViewById(R.id.switchCompat);
        switchCompatReminder.setChecked(preferencesUtils.areNotificationsEnabled());
        switchCompatReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the switch, so this is the new state.
                boolean isChecked = switchCompatReminder.isChecked();
                preferencesUtils.enableNotifications(isChecked);
                // Turning off cancels the alarm; turning on schedules it for the stored hour,
                // which is the one the spinner shows.
                setNotificaciones(isChecked, preferencesUtils.getNotificationsHour());
                spinner.setEnabled(isChecked);
            }
        });
    }

    /**
     * When the fragment is detached, getActivity returns null and nothing is scheduled or
     * cancelled, even though the caller has already written the preference.
     */
    private void setNotificaciones(boolean enable, int spinnerPos) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (enable) {
                ReminderUtils.setReminderAt(spinnerPos, activity);
            } else {
                ReminderUtils.turnOffReminder(activity);
            }
        }
    }
}
