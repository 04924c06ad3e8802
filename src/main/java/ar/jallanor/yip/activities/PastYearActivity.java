/*
 * Shows a stored past year as a list of pixels. It loads the Year named by the YEAR_NUMBER extra
 * through JsonStorageUtils and hands it to a PixelsAdapter, which reports taps back here. A tapped
 * pixel opens a DayFragment for that day through startFragment.
 */
package ar.jallanor.yip.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import ar.jallanor.yip.R;
import ar.jallanor.yip.Year;
import ar.jallanor.yip.adapters.PixelsAdapter;
import ar.jallanor.yip.fragments.DayFragment;
import ar.jallanor.yip.utils.JsonStorageUtils;

import java.io.IOException;

public class PastYearActivity extends FragmentActivity implements PixelsAdapter.PixelsAdapterListener {

    public final static String YEAR_NUMBER = "yearNumber";

    private Year year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_year);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.icon_arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Defaults to 0 when the extra is absent.
        int yearNumber = getIntent().getIntExtra(YEAR_NUMBER, 0);

        // load year
        try {
            year = JsonStorageUtils.read(yearNumber, this);
        } catch (IOException e) {
            // A failed read shows a toast with the year number appended and leaves before the list
            // is built.
            Toast.makeText(this, getString(R.string.first_time_no_yip_found_title) + yearNumber, Toast.LENGTH_LONG).show();
            onBackPressed();
            // Returning keeps the recycler setup below from running with a null year.
            return;
        }

        setTitle(String.valueOf(yearNumber));

        // set up recycler view
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        // Tells RecyclerView that content changes don't alter its own size, so it can skip full
        // relayouts.
        recyclerView.setHasFixedSize(true);
        // This activity serves both as the context and as the pixel click listener.
        recyclerView.setAdapter(new PixelsAdapter(year, this, this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClickPixel(int dayNumber, int monthIdx) {

        DayFragment dFragment = new DayFragment();
        // dayNumber and monthIdx are passed on as received, together with the loaded year.
        dFragment.init(dayNumber, monthIdx, year, this);

        startFragment(dFragment);
    }
}
