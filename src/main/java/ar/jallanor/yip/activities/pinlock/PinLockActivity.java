/*
 * Lock screen that asks for the saved PIN before opening TabsActivity. The PIN comes from
 * preferences under the key PinLockSetupActivity writes, with "1234" used when none was saved. A
 * correct entry forwards the launching intent's "isNewYear" flag to TabsActivity and finishes. A
 * wrong one clears the entry, turns the screen red and shows a retry label until the next digit
 * restores the normal colours.
 */
package ar.jallanor.yip.activities.pinlock;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import ar.jallanor.yip.R;
import ar.jallanor.yip.activities.TabsActivity;
import ar.jallanor.yip.utils.PreferencesUtils;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;

public class PinLockActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinlock);
        // Read once in onCreate, so a PIN saved while this screen is open is not seen until it is
        // recreated.
        final String pin = PreferencesUtils.getInstance(this).getString(PinLockSetupActivity.PIN_LOCK_CODE_KEY, "1234");

        final View container = findViewById(R.id.pin_lock_container);
        final PinLockView mPinLockView = findViewById(R.id.pin_lock_view);
        final TextView pinLockLabel = findViewById(R.id.pin_lock_label);
        pinLockLabel.setText(R.string.pin_lock_write_pin);

        IndicatorDots mIndicatorDots = findViewById(R.id.indicator_dots);
        mPinLockView.attachIndicatorDots(mIndicatorDots);
        mPinLockView.setPinLockListener(new PinLockListener() {
            @Override
            public void onComplete(String writtedPin) {
                // Compares whole strings, so the entered digits must match the stored PIN exactly.
                if (pin.equals(writtedPin)) {
                    Intent intent = new Intent(getApplicationContext(), TabsActivity.class);
                    boolean isNewYear = getIntent().getBooleanExtra("isNewYear", false);
                    intent.putExtra("isNewYear", isNewYear);
                    startActivity(intent);
                    // Finishing removes the lock screen from the back stack, so going back from
                    // TabsActivity does not return here.
                    finish();
                } else {
                    mPinLockView.resetPinLockView();
                    pinLockLabel.setText(R.string.retry);
                    pinLockLabel.setTextColor(getResources().getColor(R.color.white));
                    container.setBackgroundColor(getResources().getColor(R.color.delete_red));
                }
            }

            @Override
            public void onEmpty() {
                // do nothing
            }

            @Override
            public void onPinChange(int i, String s) {
                // Any change to the entry undoes the red error styling set after a wrong PIN.
                container.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                pinLockLabel.setTextColor(getResources().getColor(android.R.color.tertiary_text_light));
            }
        });
    }
}
