// Small working replacement of pinlockview, which no registry serves: one dot per digit of the
// PIN, filled for each digit typed.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class IndicatorDots extends TextView {

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateDot(0);
    }

    void updateDot(int length) {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < PinLockView.PIN_LENGTH; i++) {
            dots.append(i < length ? '\u25CF' : '\u25CB');
        }
        setText(dots);
    }
}
