/*
 * A DayFragment fixed to today's day and month, which newInstance reads from the shared TabsModel
 * and passes to init, with the day view's close button hidden.
 */
package ar.jallanor.yip.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ar.jallanor.yip.R;
import ar.jallanor.yip.models.TabsModel;

public class TodayFragment extends DayFragment {
    TabsModel model;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        AppCompatImageButton closeButton;
        // The parent may return no view, and the layout may lack the button, so both are checked.
        if (v != null) {
            closeButton = v.findViewById(R.id.fragment_day_close);
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            if (closeButton != null)
                closeButton.setVisibility(View.INVISIBLE);
        }
        return v;
    }

    public static TodayFragment newInstance(Context context) {
        TodayFragment result = new TodayFragment();
        TabsModel model = TabsModel.getInstance(context);
        // Day and month are passed as plain numbers, so this fragment keeps the date it was
        // created with.
        result.init(model.getTodayDayNum(), model.getTodayMonthNum(), context);
        return result;
    }
}
