// Small working replacement of materialchips' ChipView, which no registry serves: a chip that
// shows its label and, when deletable, a delete control.
package com.pchmn.materialchips;

import android.content.Context;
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
