/*
 * A switch that shows and stores the HIGHLIGHT_DAYS_W_NOTES_KEY preference, and passes every
 * change to TabsModel.
 */
package ar.jallanor.yip.fragments.settings;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ar.jallanor.yip.R;
import ar.jallanor.yip.models.TabsModel;
import ar.jallanor.yip.utils.PreferencesUtils;

public class SettingsHighlightNotesFragment extends SettingsFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_highlight_notes, container, false);
    }

    @Override
    protected void initView(View v) {
        final SwitchCompat switchCompatLineNotes = v.findViewById(R.id.line_notes_switch);
        // The flag defaults to true.
        switchCompatLineNotes.setChecked(preferencesUtils.getBoolean(PreferencesUtils.HIGHLIGHT_DAYS_W_NOTES_KEY, true));
        // A click listener rather than a checked-change listener, so setChecked above stores
        // nothing; by the time onClick runs the switch has already toggled, so isChecked gives the
        // new state.
        switchCompatLineNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = switchCompatLineNotes.isChecked();
                // The preference and the model get the same value, the preference first.
                preferencesUtils.putBoolean(PreferencesUtils.HIGHLIGHT_DAYS_W_NOTES_KEY, isChecked);
                TabsModel.getInstance(getContext()).setHighlightDaysWithNotes(isChecked);
            }
        });
    }
}
