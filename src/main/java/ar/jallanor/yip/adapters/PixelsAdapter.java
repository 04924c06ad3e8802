/*
 * Fills a 31-row grid where each row is one day number and each cell in it is that day in one
 * month, colored by the day's state from the shared TabsModel. The adapter subscribes to the model
 * when it is constructed. Each update re-reads the note-highlight setting and redraws every row.
 * Clicking a cell hands the 1-based day and month to the listener.
 */
package ar.jallanor.yip.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ar.jallanor.yip.Day;
import ar.jallanor.yip.R;
import ar.jallanor.yip.Year;
import ar.jallanor.yip.models.TabsModel;
import ar.jallanor.yip.observer.Observable;
import ar.jallanor.yip.observer.Observer;
import ar.jallanor.yip.utils.IdUtils;
import ar.jallanor.yip.viewholders.FilaViewHolder;

public class PixelsAdapter extends RecyclerView.Adapter<FilaViewHolder> implements Observer {

    private Context context;
    private Year year;
    private TabsModel model;
    private PixelsAdapterListener listener;

    /**
     * Text shown on cells whose day has a note: "~" when the model's highlight setting is on,
     * otherwise an empty string so notes leave no mark.
     */
    private String dayLabel;

    private static final String DAY_WITHOUT_NOTE_LABEL = "";
    private static final String DAY_WITH_NOTE_LABEL = "~";

    public interface PixelsAdapterListener{
        void onClickPixel(int dayNum, int monthNum);
    }

    public PixelsAdapter(Year year, Context context, PixelsAdapterListener listener) {
        this.context = context;
        this.year = year;
        model = TabsModel.getInstance(context);
        model.suscribe(this);
        this.listener = listener;
        dayLabel = model.getHighlightDaysWithNotes() ? DAY_WITH_NOTE_LABEL : DAY_WITHOUT_NOTE_LABEL;
    }

    @Override
    public void update(Observable observable) {
        dayLabel = model.getHighlightDaysWithNotes() ? DAY_WITH_NOTE_LABEL : DAY_WITHOUT_NOTE_LABEL;

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FilaViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.viewholder_fila_meses, viewGroup, false);
        return new FilaViewHolder(view);

    }



    @Override
    public void onBindViewHolder(@NonNull final FilaViewHolder filaViewHolder, int i) {

        // Positions are 0-based and days are 1-based, so row 0 shows day 1 and row 30 shows day
        // 31.
        final int dayNum = i+1;


        filaViewHolder.setInitialMonth(model.getInitialMonth());

        filaViewHolder.day.setText(String.valueOf(dayNum));

        // Months before the model's initial month are not bound here. j is the 0-based index into
        // months, so j = 0 is month 1.
        for(int j = model.getInitialMonth(); j < 12; j++){

            final int monthNum = j+1;

            Day day = year.getMonth(monthNum).getDay(dayNum);
            if(day == null) {
                // A null day hides the cell with INVISIBLE rather than GONE, so it keeps its place
                // in the row's layout.
                filaViewHolder.months[j].setVisibility(View.INVISIBLE);
            }else if(day.getState() == 0){
                filaViewHolder.months[j].setVisibility(View.VISIBLE);
                filaViewHolder.months[j].setBackgroundResource(IdUtils.getDrawableId("bg_celda0", context));
                filaViewHolder.months[j].setText("");
            } else {
                filaViewHolder.months[j].setVisibility(View.VISIBLE);
                filaViewHolder.months[j].setBackgroundColor(model.getPrimaryColor(day.getState()));

                // Text is cleared whenever there is no note because holders are reused across rows
                // and would otherwise keep an earlier row's label.
                if(day.getNote().equals("")){
                    filaViewHolder.months[j].setText("");
                } else {
                    filaViewHolder.months[j].setText(dayLabel);
                    filaViewHolder.months[j].setTextColor(Color.WHITE);
                }

            }

            filaViewHolder.months[j].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClickPixel(dayNum, monthNum);
                }
            });
        }



     }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at 31. For day numbers where getDay returns null, the cell ends
        // up hidden by the branch above.
        return 31;
    }

}
