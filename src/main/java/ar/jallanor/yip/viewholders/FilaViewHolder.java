/*
 * Holds the views of one grid row: a disabled day label, twelve month cells and six spacers.
 * setInitialMonth hides the months before a starting month and shows spacers in pairs to pad the
 * shortened row.
 */
package ar.jallanor.yip.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ar.jallanor.yip.R;
import ar.jallanor.yip.SquaredButton;

public class FilaViewHolder extends RecyclerView.ViewHolder {
    public SquaredButton day;
    /**
     * Index i holds the cell for month i+1, found through meses_id in the constructor.
     */
    public SquaredButton[] months = new SquaredButton[12];

    private int[] meses_id = {  R.id.fila_mes_1,  R.id.fila_mes_2, R.id.fila_mes_3,  R.id.fila_mes_4,
                                R.id.fila_mes_5,  R.id.fila_mes_6, R.id.fila_mes_7,  R.id.fila_mes_8,
                                R.id.fila_mes_9,  R.id.fila_mes_10,R.id.fila_mes_11, R.id.fila_mes_12};

    /**
     * Indices 0 to 2 are start spacers and 3 to 5 are end spacers, matching spacers_id.
     */
    private SquaredButton[] spacers = new SquaredButton[6];
    private int[] spacers_id = {R.id.fila_month_spacer_start_0,R.id.fila_month_spacer_start_1, R.id.fila_month_spacer_start_2,
                                R.id.fila_month_spacer_end_0, R.id.fila_month_spacer_end_1, R.id.fila_month_spacer_end_2};


    public FilaViewHolder(View v) {
        super(v);
        day = v.findViewById(R.id.fila_dia);
        day.setBackgroundResource(R.drawable.bg_disabled_btn);
        day.setEnabled(false);

        for (int i = 0; i < 12; i++) {
            months[i] = v.findViewById(meses_id[i]);
        }

        for(int i = 0; i < 6; i ++) {
            spacers[i] = v.findViewById(spacers_id[i]);
        }
    }

    /**
     * initialMonth is the count of months to hide and must be 0 to 12. Example with 7: months 0 to
     * 6 are set GONE, and 7/3 gives 2 pairs, so spacers 0, 1, 4 and 5 become INVISIBLE and keep
     * their space. Spacer 0 is then set GONE. Resetting everything to visible first lets a
     * recycled holder be reused with a different month.
     */
    public void setInitialMonth(int initialMonth) {
        // Los meses antes del inicial se esconden
        for(int i = 0; i < months.length; i++) {
            months[i].setVisibility(View.VISIBLE);
        }
        for(int i = 0; i < initialMonth; i++) {
            months[i].setVisibility(View.GONE);
        }

        // Los spacers a esconder
        for(int i = 0; i < spacers.length; i ++) {
            spacers[i].setVisibility(View.GONE);
        }

        // A mostrar
        int spacersAMostrar = initialMonth / 3;
        for(int i = 0; i < spacersAMostrar; i ++) {
            spacers[i].setVisibility(View.INVISIBLE);
            spacers[spacers.length - i - 1].setVisibility(View.INVISIBLE);
        }

        // El primer start spacer siempre se esconde
        spacers[0].setVisibility(View.GONE);
    }
}
