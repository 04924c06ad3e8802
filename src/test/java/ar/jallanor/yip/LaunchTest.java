/*
 * Robolectric tests of how the app starts. With a file for the current year, the launch reaches
 * the tabs without the new-year dialog. On a fresh install, the splash screen asks, warns, and
 * only after two confirmations writes the year's file before passing to the tabs with the
 * isNewYear flag set. Both tests use the YEAR constant and helpers inherited from AppTest.
 */
package ar.jallanor.yip;

import android.app.Dialog;

import ar.jallanor.yip.activities.SplashActivity;
import ar.jallanor.yip.activities.TabsActivity;
import ar.jallanor.yip.utils.JsonStorageUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTest {

    /**
     * Matches on title text across every dialog Robolectric has recorded as shown, not only the
     * latest one, because another dialog may have opened after it. Each recorded dialog is cast to
     * MaterialDialog, so any dialog of another class makes the cast throw.
     */
    private static boolean shown(int titleId) {
        String title = context().getString(titleId);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (title.contentEquals(((MaterialDialog) dialog).getTitleView().getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launchWithThisYearsFileOpensTheTabs() {
        TabsActivity tabs = openTabs();

        assertFalse(tabs.getIntent().getBooleanExtra("isNewYear", true));
        assertFalse(shown(R.string.new_year_dialog_title));
    }

    @Test
    public void freshInstallCreatesTheYearAfterTheWarning() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String noYear = context().getString(R.string.first_time_no_yip_found_title) + YEAR;
        assertEquals(noYear, dialogTitle());

        press(DialogAction.POSITIVE);
        assertEquals(context().getString(R.string.first_time_warning_title), dialogTitle());
        press(DialogAction.NEGATIVE);
        assertEquals(noYear, dialogTitle());
        // Backing out of the warning must not have written the year's file yet.
        assertFalse(context().getFileStreamPath(String.valueOf(YEAR)).exists());

        press(DialogAction.POSITIVE);
        press(DialogAction.POSITIVE);

        assertTrue(InternalStorageUtil.readObject(context(), String.valueOf(YEAR)) instanceof String);
        assertEquals(YEAR, JsonStorageUtils.read(YEAR, context()).getYearNumber());
        TabsActivity tabs = follow(splash, TabsActivity.class);
        assertTrue(tabs.getIntent().getBooleanExtra("isNewYear", false));
        assertTrue(shown(R.string.new_year_dialog_title));
    }
}
