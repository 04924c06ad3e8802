/*
 * Base for settings pages. init stores a context and the PreferencesUtils instance for subclasses
 * to use in initView, then reports initialization complete.
 */
package ar.jallanor.yip.fragments.settings;

import android.content.Context;

import ar.jallanor.yip.fragments.InitializableFragment;
import ar.jallanor.yip.utils.PreferencesUtils;

public abstract class SettingsFragment extends InitializableFragment {

    protected Context context;
    protected PreferencesUtils preferencesUtils;

    public void init(Context context) {
        this.context = context;
        preferencesUtils = PreferencesUtils.getInstance(context);
        // Reported last, after both fields are set.
        super.onInitComplete();
    }
}
