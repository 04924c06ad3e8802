/*
 * A Button measured as a square, with its height derived from the width constraint.
 */
package ar.jallanor.yip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

@SuppressLint("AppCompatCustomView")
public class SquaredButton extends Button {
    public SquaredButton(Context context) {
        super(context);
    }

    public SquaredButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions makes them resolve alike; an exact width of
        // 120px yields 120x120.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
