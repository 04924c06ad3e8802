/*
 * Shows a year of day cells in a RecyclerView, under a row of twelve month labels and six spacers
 * whose visibility follows the model's initial month. onCreateView subscribes the fragment to the
 * shared TabsModel, builds a PixelsAdapter over the model's year with this fragment as its click
 * listener, collects the label and spacer views, and lays them out once. Each later model
 * notification reruns that layout through update. A click on a day goes to the hosting
 * TabsActivity, and onDestroyView removes both the fragment and the adapter from the model's
 * subscribers.
 */
package ar.jallanor.yip.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ar.jallanor.yip.R;
import ar.jallanor.yip.SquaredButton;
import ar.jallanor.yip.activities.TabsActivity;
import ar.jallanor.yip.adapters.PixelsAdapter;
import ar.jallanor.yip.models.TabsModel;
import ar.jallanor.yip.observer.Observable;
import ar.jallanor.yip.observer.Observer;

public class PixelsFragment extends Fragment implements PixelsAdapter.PixelsAdapterListener, Observer {

    private TabsModel model;

    //The three letters acronyms for the months tags
    private SquaredButton[] monthsLabels = new SquaredButton[12];
    /**
     * Same order as monthsLabels, so monthsLabels[i] is the view found for monthsLabels_id[i].
     */
    private int[] monthsLabels_id = new int[]{
            R.id.pixels_fragment_month_0,
            R.id.pixels_fragment_month_1,
            R.id.pixels_fragment_month_2,
            R.id.pixels_fragment_month_3,
            R.id.pixels_fragment_month_4,
            R.id.pixels_fragment_month_5,
            R.id.pixels_fragment_month_6,
            R.id.pixels_fragment_month_7,
            R.id.pixels_fragment_month_8,
            R.id.pixels_fragment_month_9,
            R.id.pixels_fragment_month_10,
            R.id.pixels_fragment_month_11};

    //Transparent instances used to position the month labels when the first month is not January
    private SquaredButton[] spacers = new SquaredButton[6];
    /**
     * The first three ids are start spacers and the last three are end spacers;
     * setSpacersAndMonthLabels pairs index i with index 5 - i.
     */
    private int[] spacers_id = new int[]{
            R.id.pixels_fragment_month_spacer_start_0,
            R.id.pixels_fragment_month_spacer_start_1,
            R.id.pixels_fragment_month_spacer_start_2,
            R.id.pixels_fragment_month_spacer_end_0,
            R.id.pixels_fragment_month_spacer_end_1,
            R.id.pixels_fragment_month_spacer_end_2};

    public PixelsFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pixels, container, false);

        //Get the shared TabsModel and listen for its changes
        model = TabsModel.getInstance(getContext());
        // From here until onDestroyView, every model change reaches update.
        model.suscribe(this);

        //The main content (all the pixels) are inside this RecyclerView Object
        RecyclerView recycler = v.findViewById(R.id.recyclerview);
        recycler.setHasFixedSize(true);
        // Passing this as the listener is how taps on a pixel reach onClickPixel.
        PixelsAdapter adapter = new PixelsAdapter(model.getYear(), getContext(), this);
        recycler.setAdapter(adapter);
        //use a linear layout manager
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));

        // Both lookups must finish before setSpacersAndMonthLabels, which touches every entry of
        // both arrays.
        for (int i = 0; i < 12; i++) {
            monthsLabels[i] = v.findViewById(monthsLabels_id[i]);
        }

        for (int i = 0; i < 6; i++) {
            spacers[i] = v.findViewById(spacers_id[i]);
        }
        setSpacersAndMonthLabels();
        return v;
    }

    public static PixelsFragment newInstance() {
        return new PixelsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Drops the subscriptions that onCreateView made for this view and its adapter.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        model.unsuscribe(this);
        // The adapter is taken back from the RecyclerView because the fragment keeps no field for
        // it.
        model.unsuscribe((PixelsAdapter) ((RecyclerView) getView().findViewById(R.id.recyclerview)).getAdapter());
    }

    @Override
    public void onClickPixel(int dayNum, int monthNum) {
        // A click that arrives after the fragment has left its activity is ignored; otherwise the
        // host is assumed to be a TabsActivity.
        if (getActivity() == null)
            return;
        ((TabsActivity) getActivity()).startDayFragment(dayNum, monthNum);
    }

    @Override
    public void update(Observable observable) {
        setSpacersAndMonthLabels();
    }

    /**
     * Example with initial month 7: labels 0 to 6 are hidden and 7 to 11 shown; 7 / 3 = 2 makes
     * spacers 0, 1, 5 and 4 visible, then spacer 0 is hidden again, leaving 1, 4 and 5.
     */
    private void setSpacersAndMonthLabels() {
        for (int i = 0; i < monthsLabels.length; i++)
            monthsLabels[i].setVisibility(View.VISIBLE);
        // All labels are made visible first, so a smaller initial month than before brings hidden
        // labels back.
        for (int i = 0; i < model.getInitialMonth(); i++)
            monthsLabels[i].setVisibility(View.GONE);

        for (int i = 0; i < spacers.length; i++)
            spacers[i].setVisibility(View.GONE);
        // One start spacer and one end spacer per full three hidden months, by integer division;
        // for initial months 0 to 2 the loop does not run and every spacer stays hidden.
        for (int i = 0; i < model.getInitialMonth() / 3; i++) {
            spacers[i].setVisibility(View.VISIBLE);
            spacers[spacers.length - i - 1].setVisibility(View.VISIBLE);
        }
        // This runs whatever the loop did, so once three or more months are hidden, the start side
        // shows one spacer fewer than the end side.
        spacers[0].setVisibility(View.GONE);
    }
}
