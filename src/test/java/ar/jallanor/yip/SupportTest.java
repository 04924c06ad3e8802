/*
 * Robolectric tests of the rate dialog and the support heart on the tabs screen.
 * launchesUntilRateDialog opens the tabs repeatedly and leaves the dialog it finds, and the
 * activity showing it, in static fields for the test to act on. If no dialog shows within twelve
 * launches it returns Integer.MAX_VALUE, and the tests use that to assert the dialog has stopped.
 * The heart is compared by its drawable's constant state, and the last ad view is a stored
 * Calendar that the final test moves back.
 */
package ar.jallanor.yip;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageButton;

import ar.jallanor.yip.activities.TabsActivity;

import com.codemybrainsout.ratingdialog.RatingDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SupportTest extends AppTest {

    /**
     * Set only when a dialog is found, so they keep the last one even after a later search fails.
     */
    private static RatingDialog rating;
    private static TabsActivity ratedTabs;

    /**
     * Opens the app until the rate dialog shows, and returns how many launches that took.
     */
    private static int launchesUntilRateDialog() {
        for (int launches = 1; launches <= 12; launches++) {
            // Recorded dialogs are cleared each launch so only dialogs from this launch are
            // inspected.
            ShadowDialog.reset();
            TabsActivity tabs = openTabs();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof RatingDialog && dialog.isShowing()) {
                    rating = (RatingDialog) dialog;
                    ratedTabs = tabs;
                    return launches;
                }
            }
            // Each launch without the dialog finishes its activity before the next one opens.
            tabs.finish();
        }
        // No showing rate dialog in twelve launches.
        return Integer.MAX_VALUE;
    }

    private static void assertBetween(int min, int max, int value) {
        assertTrue(min + " <= " + value + " <= " + max, min <= value && value <= max);
    }

    private static boolean heartFilled(TabsActivity tabs) {
        Drawable heart = ((ImageButton) tabs.findViewById(R.id.ad_heart)).getDrawable();
        // Equal constant states mean the button displays the filled heart drawable and not another
        // icon.
        return heart.getConstantState().equals(
                ContextCompat.getDrawable(tabs, R.drawable.icon_heart).getConstantState());
    }

    @Test
    public void rateDialogComesEveryTenToTwelveLaunchesUntilNever() {
        assertBetween(10, 12, launchesUntilRateDialog());
        rating.cancel();
        assertBetween(10, 12, launchesUntilRateDialog());

        // The negative button must close the dialog and keep it from returning.
        rating.getNegativeButtonTextView().performClick();
        idle();
        assertFalse(rating.isShowing());
        assertEquals(Integer.MAX_VALUE, launchesUntilRateDialog());
    }

    @Test
    public void aStarOpensTheStorePageAndStopsTheRateDialog() {
        launchesUntilRateDialog();
        rating.getRatingBarView().setRating(4);
        idle();

        // Rating four stars must start a view intent for the store page, and after that the dialog
        // must not come back.
        Intent store = shadowOf(ratedTabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=ar.jallanor.yip", store.getDataString());
        assertEquals(Integer.MAX_VALUE, launchesUntilRateDialog());
    }

    @Test
    public void theHeartIsFilledForTheRestOfTheDayAfterTheAd() {
        TabsActivity tabs = openTabs();
        assertFalse(heartFilled(tabs));

        click(tabs.getWindow().getDecorView(), R.id.ad_heart);
        assertEquals(context().getString(R.string.ad_title), dialogTitle());
        click(dialog().getCustomView(), R.id.coffee);

        assertTrue(heartFilled(tabs));
        assertEquals(context().getString(R.string.ad_thanks), toast());
        assertTrue(heartFilled(openTabs()));
    }

    @Test
    public void theHeartIsOutlinedOnAnotherDay() throws Exception {
        // One pass per field: the last ad view moves back one day, one month or one year, and each
        // change alone must leave the heart outlined.
        int[] fields = {Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR};
        for (int field : fields) {
            Calendar other = Calendar.getInstance();
            other.add(field, -1);
            InternalStorageUtil.writeObject(context(), "last_ad_view", other);
            assertFalse(heartFilled(openTabs()));
        }
    }
}
