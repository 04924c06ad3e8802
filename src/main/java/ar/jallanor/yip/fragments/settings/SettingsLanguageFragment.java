/*
 * A spinner of the locales LocaleManager offers, starting at the current locale's index. A choice
 * made by the user passes its position to LocaleManager.setNewLocale and then leaves the page
 * through the activity's back press.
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
import ar.jallanor.yip.utils.LocaleManager;

public class SettingsLanguageFragment extends SettingsFragment {

    public SettingsLanguageFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_language, container, false);
    }

    @Override
    protected void initView(View v) {
        AppCompatSpinner spinner = v.findViewById(R.id.locale_spinner);
        // The adapter position is the index handed to setNewLocale, so this list and
        // LocaleManager's indices must stay in the same order.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter(context, android.support.v7.appcompat.R.layout.support_simple_spinner_dropdown_item, LocaleManager.getLocales());
        spinner.setAdapter(adapter);
        spinner.setSelection(LocaleManager.getLocaleIndex(context));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The first selection event comes from setting the initial value, not from the user
            int check = 0;

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first event gives check = 1 and is skipped; a user's pick after it gives
                // check = 2 and is applied.
                if (++check > 1) {
                    LocaleManager.setNewLocale(context, i);
                    // Leaves the settings page once the new locale is set.
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }
}
