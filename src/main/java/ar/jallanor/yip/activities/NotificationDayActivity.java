/*
 * Opens one day for editing from a notification: it reads day and month numbers from the launch
 * Intent extras and hosts an EditDayFragment set up with them. On Back it either shows the
 * fragment's unsaved-changes warning or launches SplashActivity and finishes.
 */
package ar.jallanor.yip.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import ar.jallanor.yip.R;
import ar.jallanor.yip.fragments.EditDayFragment;
import ar.jallanor.yip.reminder.NotificationUtils;
import ar.jallanor.yip.utils.LocaleManager;

public class NotificationDayActivity extends android.support.v4.app.FragmentActivity {
    private EditDayFragment editDayFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleManager.setLocale(getApplicationContext());
        setContentView(R.layout.activity_notification_day);

        // Created before the extras check because onBackPressed, called on the next lines, reads
        // areUnsavedChanges from it.
        editDayFragment = new EditDayFragment();

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            onBackPressed();
            return;
        }

        // A missing key gives 0, which is passed on to the fragment unchecked.
        int dayNumber = extras.getInt(NotificationUtils.DAY_NUM_KEY);
        int monthNumber = extras.getInt(NotificationUtils.MONTH_NUM_KEY);
        editDayFragment.init(dayNumber, monthNumber, this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.notification_day_activity_fragment_container, editDayFragment);
        transaction.setPrimaryNavigationFragment(editDayFragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {

        // While there are unsaved changes, Back only warns and the activity stays.
        if (editDayFragment.areUnsavedChanges()) {
            editDayFragment.unsavedChangesWarning();
        } else {

            // Back always starts SplashActivity rather than returning to whatever screen was
            // below.
            Intent launchNewIntent = new Intent(NotificationDayActivity.this, SplashActivity.class);
            startActivity(launchNewIntent);

            finish();
        }
    }
}
