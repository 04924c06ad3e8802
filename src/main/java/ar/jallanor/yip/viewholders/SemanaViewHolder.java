/*
 * Holds the views of one week row: a disabled day label and seven day cells looked up from fixed
 * ids.
 */
package ar.jallanor.yip.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import ar.jallanor.yip.R;
import ar.jallanor.yip.SquaredButton;

public class SemanaViewHolder extends RecyclerView.ViewHolder {
    public Button day;
    public SquaredButton[] days = new SquaredButton[7];
    private int[] days_id = {   R.id.fila_dia_1,  R.id.fila_dia_2, R.id.fila_dia_3,
                                R.id.fila_dia_4,  R.id.fila_dia_5, R.id.fila_dia_6,
                                R.id.fila_dia_7};



    public SemanaViewHolder(View v) {
        super(v);
        day = v.findViewById(R.id.fila_dia);
        day.setBackgroundResource(R.drawable.bg_disabled_btn);
        day.setEnabled(false);

        for (int i = 0; i < 7; i++) {
            days[i] = v.findViewById(days_id[i]);
        }
    }


    /**
     * Gives a day cell wrap-content size, a one-pixel margin on each side (setMargins takes
     * pixels) and no padding, replacing any layout params it had.
     */
    private void setLayoutParams(SquaredButton day) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(1, 1, 1, 1);


        day.setLayoutParams(params);
        day.setPadding(0,0,0,0);

    }
}
