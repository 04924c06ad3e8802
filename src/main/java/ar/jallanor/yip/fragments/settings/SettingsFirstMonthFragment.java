/*
 * A spinner of month names from the meses array that reads and writes the chosen position under
 * INITIAL_MONTH_KEY. Each selection stores the position and calls TabsModel.updateInitialMonth so
 * that the model picks up the new value.
 */
package ar.jallanor.yip.fragments.settings;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import ar.jallanor.yip.R;
import ar.jallanor.yip.models.TabsModel;
import ar.jallanor.yip.utils.PreferencesUtils;

public class SettingsFirstMonthFragment extends SettingsFragment {

    public SettingsFirstMonthFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_first_month, container, false);
    }

    @Override
    protected void initView(View v) {
        AppCompatSpinner spinner = v.findViewById(R.id.initial_month_spinner);
        spinner.setAdapter(ArrayAdapter.createFromResource(context, R.array.meses, android.support.v7.appcompat.R.layout.support_simple_spinner_dropdown_item));
        // Nothing saved yet means 0, the first entry of the array.
        spinner.setSelection(preferencesUtils.getInt(PreferencesUtils.INITIAL_MONTH_KEY, 0));
        // A selection event for the restored position only writes back the value that was already
        // stored.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner position is stored as is, so the value ranges over the array
                // indices, for example 3 for the fourth entry; PixelsFragment hides that many
                // month labels.
                preferencesUtils.putInt(PreferencesUtils.INITIAL_MONTH_KEY, i);
                TabsModel.getInstance(context).updateInitialMonth();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }
}
