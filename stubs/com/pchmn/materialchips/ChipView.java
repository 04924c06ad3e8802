// Small working replacement of materialchips' ChipView, which no registry serves: a chip that
// shows its label and, when deletable, a delete control, on a plain grey pill with space around it.
package com.pchmn.materialchips;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChipView extends LinearLayout {

    private final TextView label;
    private final TextView delete;

    public ChipView(Context context) {
        super(context);
        label = new TextView(context);
        delete = new TextView(context);
        delete.setText(" \u2715");
        delete.setVisibility(GONE);
        int dp = Math.round(context.getResources().getDisplayMetrics().density);
        GradientDrawable pill = new GradientDrawable();
        pill.setColor(0xFFE0E0E0);
        pill.setCornerRadius(16 * dp);
        setBackground(new InsetDrawable(pill, 3 * dp));
        setPadding(13 * dp, 8 * dp, 11 * dp, 8 * dp);
        label.setTextColor(0xDE000000);
        delete.setTextColor(0x8A000000);
        addView(label);
        addView(delete);
    }

    public void setLabel(String text) {
        label.setText(text);
    }

    public void setDeletable(boolean deletable) {
        delete.setVisibility(deletable ? VISIBLE : GONE);
    }

    public void setOnDeleteClicked(OnClickListener listener) {
        delete.setOnClickListener(listener);
    }
}
