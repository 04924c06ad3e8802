/*
 * Two-step PIN creation: the first completed entry is held in the pin field and the second must
 * match it. On a match, the PIN and an enabled flag are saved to preferences and the activity
 * finishes. On a mismatch, the held value is cleared and the user starts again from the first
 * step. Shares its layout with PinLockActivity.
 */
package ar.jallanor.yip.activities.pinlock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import ar.jallanor.yip.R;
import ar.jallanor.yip.utils.PreferencesUtils;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;

public class PinLockSetupActivity extends AppCompatActivity {
    public static final String PIN_LOCK_CODE_KEY = "pin_lock_code";
    /**
     * Set to true here once a PIN is confirmed; nothing in this class sets it back to false.
     */
    public static final String IS_PIN_LOCK_ENABLED_KEY = "pin_lock_enabled";
    /**
     * Null or empty while waiting for the first entry; otherwise holds the first entry waiting for
     * confirmation. It lives only in this instance, so recreating the activity restarts the setup.
     */
    private String pin;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinlock);
        final PinLockView mPinLockView = findViewById(R.id.pin_lock_view);
        final TextView pinLockLabel = findViewById(R.id.pin_lock_label);
        pinLockLabel.setText(getString(R.string.pin_lock_create_pin));

        IndicatorDots mIndicatorDots = findViewById(R.id.indicator_dots);
        mPinLockView.attachIndicatorDots(mIndicatorDots);

        mPinLockView.setPinLockListener(new PinLockListener() {
            @Override
            public void onComplete(String newPin) {
                // Both null (fresh start) and "" (after a mismatch) mean the first step.
                if (PinLockSetupActivity.this.pin == null || PinLockSetupActivity.this.pin.isEmpty()) {
                    // first pin
                    pinLockLabel.setText(getString(R.string.pin_lock_confirm_pin));
                    PinLockSetupActivity.this.pin = newPin;
                } else {
                    // second pin
                    if (PinLockSetupActivity.this.pin.equals(newPin)) {
                        // match
                        Toast.makeText(PinLockSetupActivity.this, getString(R.string.pin_lock_setted_up_toast), Toast.LENGTH_SHORT).show();

                        PreferencesUtils instance = PreferencesUtils.getInstance(getApplicationContext());
                        // Saved under the key PinLockActivity reads, replacing its "1234" default.
                        instance.putString(PIN_LOCK_CODE_KEY, newPin);
                        instance.putBoolean(IS_PIN_LOCK_ENABLED_KEY, true);

                        PinLockSetupActivity.this.finish();
                    } else {
                        // missmatch
                        Toast.makeText(PinLockSetupActivity.this, getString(R.string.pin_lock_missmatch_toast), Toast.LENGTH_SHORT).show();
                        pinLockLabel.setText(getString(R.string.pin_lock_create_pin));
                        PinLockSetupActivity.this.pin = "";
                    }
                }
                // Runs after every completed entry, so the view is empty for the confirmation step
                // and for the retry after a mismatch.
                mPinLockView.resetPinLockView();
            }

            @Override
            public void onEmpty() {
                // do nothing
            }

            @Override
            public void onPinChange(int i, String s) {
                // do nothing
            }
        });
    }

}
