/*
 * Shows a one-button greeting for the new year as a MaterialDialog on the given activity, and does
 * nothing when the caller says the year is not new.
 */
package ar.jallanor.yip.utils;

import android.app.Activity;

import ar.jallanor.yip.R;

import com.afollestad.materialdialogs.MaterialDialog;

public class NewYearUtils {

    /**
     * Greets the new year, only when it was just created.
     */
    public static void showNewYearDialogIfNecessary(boolean isNewYear, Activity activity) {
        if (!isNewYear) {
            return;
        }
        // The dialog's title, content and button text all come from string resources, and show()
        // displays it at once.
        new MaterialDialog.Builder(activity)
                .title(R.string.new_year_dialog_title)
                .content(R.string.new_year_dialog_content)
                .positiveText(R.string.aceptar)
                .show();
    }
}
