// Small working replacement of pinlockview, which no registry serves: a keypad of the digits and
// delete that reports each key to the listener and the PIN once four digits are typed.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

public class PinLockView extends GridLayout {

    /**
     * The length is fixed at four here; the library's view lets setPinLength change it, and four
     * is only its default.
     */
    static final int PIN_LENGTH = 4;

    private String pin = "";
    private PinLockListener listener;
    private IndicatorDots indicatorDots;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B"};
        for (final String key : keys) {
            Button button = new Button(context);
            button.setText(key);
            button.setEnabled(!key.isEmpty());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Character.isDigit(key.charAt(0))) {
                        digit(key);
                    } else {
                        delete();
                    }
                }
            });
            addView(button);
        }
    }

    private void digit(String key) {
        if (pin.length() >= PIN_LENGTH) {
            return;
        }
        pin += key;
        changed();
        if (pin.length() == PIN_LENGTH && listener != null) {
            listener.onComplete(pin);
        }
    }

    private void delete() {
        if (pin.isEmpty()) {
            return;
        }
        pin = pin.substring(0, pin.length() - 1);
        changed();
        if (pin.isEmpty() && listener != null) {
            listener.onEmpty();
        }
    }

    private void changed() {
        if (indicatorDots != null) {
            indicatorDots.updateDot(pin.length());
        }
        if (listener != null) {
            listener.onPinChange(pin.length(), pin);
        }
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
        indicatorDots.updateDot(pin.length());
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public void resetPinLockView() {
        pin = "";
        if (indicatorDots != null) {
            indicatorDots.updateDot(0);
        }
    }
}
