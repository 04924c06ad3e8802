/*
 * Renders the user's year of pixels into one JPEG in the public Pictures folder. onCreate binds a
 * PixelsAdapter over the model's year to a RecyclerView and sets the month labels and spacers from
 * the model's initial month. The save button calls exportLayoutToBitmap. That method makes sure
 * write permission is granted, snapshots the month labels container, every adapter row and the
 * selector container, stacks them top to bottom with mergeBitmaps and passes the result to
 * saveBitmapToStorage. If permission has to be requested, the export stops and
 * onRequestPermissionsResult restarts it once the first result is a grant.
 */
package ar.jallanor.yip.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import ar.jallanor.yip.R;
import ar.jallanor.yip.SquaredButton;
import ar.jallanor.yip.adapters.PixelsAdapter;
import ar.jallanor.yip.models.TabsModel;
import ar.jallanor.yip.utils.IdUtils;
import ar.jallanor.yip.utils.PermissionsUtils;
import ar.jallanor.yip.utils.SelectorUtils;
import ar.jallanor.yip.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class ShareActivity extends AppCompatActivity implements PixelsAdapter.PixelsAdapterListener {

    private TabsModel model;

    /**
     * Filled in onCreate from monthsLabels_id index for index, so index i is month i counting from
     * zero. setSpacersAndMonthLabels relies on that order.
     */
    private SquaredButton[] monthsLabels = new SquaredButton[12];
    private int[] monthsLabels_id = {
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
            R.id.pixels_fragment_month_11,
    };

    /**
     * Indices 0 to 2 hold the start spacers and 3 to 5 the end spacers, matching spacers_id.
     * setSpacersAndMonthLabels turns them on in pairs from both ends.
     */
    private SquaredButton[] spacers = new SquaredButton[6];

    private int[] spacers_id = {
            R.id.pixels_fragment_month_spacer_start_0,
            R.id.pixels_fragment_month_spacer_start_1,
            R.id.pixels_fragment_month_spacer_start_2,
            R.id.pixels_fragment_month_spacer_end_0,
            R.id.pixels_fragment_month_spacer_end_1,
            R.id.pixels_fragment_month_spacer_end_2
    };

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.icon_arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The model's year feeds the adapter, and its initial month drives the label and spacer
        // layout below.
        model = TabsModel.getInstance(this);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);

        // The activity is both the adapter's context and its listener. onClickPixel does nothing
        // here, so the grid is only shown and exported.
        PixelsAdapter adapter = new PixelsAdapter(model.getYear(), this, this);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        for (int i = 0; i < monthsLabels.length; i++) {
            monthsLabels[i] = findViewById(monthsLabels_id[i]);
        }

        for (int i = 0; i < spacers.length; i++) {
            spacers[i] = findViewById(spacers_id[i]);
        }

        // Must run after both arrays above are filled, since it changes the visibility of every
        // element in them.
        setSpacersAndMonthLabels();

        // Index 0 is never filled. Buttons 1 to 5 are looked up through the generated id names
        // selectorButton1 to selectorButton5, and each is passed to SelectorUtils.deselect with
        // its own number.
        SquaredButton[] selectorButtons = new SquaredButton[6];
        for (int i = 1; i < 6; ++i) {
            String name = StringUtils.format("selectorButton%d", i);
            selectorButtons[i] = findViewById(
                    IdUtils.getId(name, this));
            SelectorUtils.deselect(selectorButtons[i], i, this);
        }

        View saveButton = findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportLayoutToBitmap();
            }
        });
    }

    // boilerplate methods of PixelsAdapterListener
    @Override
    public void onClickPixel(int index, int value) {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        // The request code is not checked. Export restarts whenever the first result is a grant,
        // which matches the single request made with code 0 in exportLayoutToBitmap.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            exportLayoutToBitmap();
    }


    public void exportLayoutToBitmap() {
        // write permission
        if (!PermissionsUtils.checkAndRequestGranted(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, 0, this)) return;
        /*
         * 1. create bitmap of Months labels
         * 2. create bitmap of pixels recyclerview
         * 3. create bitmap of selector buttons
         * 4. merge them
         */

        Bitmap monthsLabelsBitmap = getBitmapFromView(findViewById(R.id.pixels_months_labels_container));
        Bitmap recyclerViewBitmap = getBitmapFromRecyclerView(recyclerView);
        Bitmap buttonsBitmap = getBitmapFromView(findViewById(R.id.selector_container));
        // mergeBitmaps puts its first argument on top, so the final order is labels, then pixel
        // rows, then selector buttons. Each merge takes the second argument's width, so the
        // selector container's width sets the final width.
        Bitmap wholeBitmap = mergeBitmaps(monthsLabelsBitmap, recyclerViewBitmap);
        wholeBitmap = mergeBitmaps(wholeBitmap, buttonsBitmap);
        saveBitmapToStorage(wholeBitmap);
    }

    /**
     * Draws every adapter row, not just the visible ones, by binding each position in turn into
     * one view holder created for view type 0. The holder is measured once, at the RecyclerView's
     * width with unconstrained height, and the first row's height is used for every row, so rows
     * are taken to be equally tall. With 12 items of 80 px, the bitmap is 960 px high. Rows are
     * drawn from their drawing caches at x 0, each one row height lower than the last.
     */
    public static Bitmap getBitmapFromRecyclerView(RecyclerView recyclerView) {

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int itemCount = adapter.getItemCount();
        RecyclerView.ViewHolder firstItem = adapter.createViewHolder(recyclerView, 0);
        adapter.onBindViewHolder(firstItem, 0);
        firstItem.itemView.measure(
                View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );

        firstItem.itemView.layout(0, 0, firstItem.itemView.getMeasuredWidth(),
                firstItem.itemView.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(
                recyclerView.getMeasuredWidth(),
                firstItem.itemView.getMeasuredHeight() * itemCount,
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(bitmap);
        // A white fill goes down first so that gaps and transparent parts of rows do not come out
        // black in the JPEG.
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        // each item is drawn below the previous one, at the same left offset
        int last_t = 0;

        // The cache is enabled, built, copied onto the canvas and then destroyed, so the next bind
        // produces a fresh snapshot instead of reusing the old one.
        firstItem.itemView.setDrawingCacheEnabled(true);
        firstItem.itemView.buildDrawingCache();
        canvas.drawBitmap(firstItem.itemView.getDrawingCache(), 0f, last_t, paint);
        last_t += firstItem.itemView.getMeasuredHeight();
        firstItem.itemView.setDrawingCacheEnabled(false);
        firstItem.itemView.destroyDrawingCache();

        for (int index = 1; index < itemCount; ++index) {
            // The view is not measured or laid out again after rebinding, so each row keeps the
            // size computed for row 0.
            adapter.onBindViewHolder(firstItem, index);

            firstItem.itemView.setDrawingCacheEnabled(true);
            firstItem.itemView.buildDrawingCache();

            canvas.drawBitmap(
                    firstItem.itemView.getDrawingCache(), 0f, last_t, paint);
            last_t += firstItem.itemView.getMeasuredHeight();
            firstItem.itemView.setDrawingCacheEnabled(false);
            firstItem.itemView.destroyDrawingCache();
        }
        return bitmap;
    }

    /**
     * Uses the view's current width and height, so the view must already be laid out when this
     * runs.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            // bgDrawable is null, then draw white background on the canvas
            // otherwise, the final bitmap image will be in black background
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Stacks part2 directly below part1. The result has part2's width, the summed height and
     * part1's pixel config. For example, a 1080×200 label strip over a 1080×3000 pixel grid gives
     * 1080×3200.
     */
    public static Bitmap mergeBitmaps(Bitmap part1, Bitmap part2) {
        Bitmap bmOverlay = Bitmap.createBitmap(part2.getWidth(),
                part1.getHeight() + part2.getHeight(),
                part1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(part1, new Matrix(), null);
        canvas.drawBitmap(part2, 0f, part1.getHeight(), null);
        return bmOverlay;
    }

    public void saveBitmapToStorage(Bitmap image) {
        String root = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString();
        File myDir = new File(root);
        // The result of mkdirs is not checked. A folder that can't be created shows up as an
        // exception from the stream below.
        myDir.mkdirs();

        // The millisecond timestamp gives each export its own name, so the delete below only
        // matters if two saves fall in the same millisecond.
        long ts = Calendar.getInstance().getTimeInMillis();

        String fname = "Year in Pixels - " + ts + ".jpg";
        File file = new File(myDir, fname);
        if (file.exists()) file.delete();

        Log.i("LOAD", root + fname);

        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG has no alpha channel, which is why the capture methods paint a background
            // first. The two toasts appear only if compress and flush return without throwing. Any
            // failure is printed and no toast is shown.
            image.compress(Bitmap.CompressFormat.JPEG, 98, out);
            out.flush();
            Toast.makeText(this, getString(R.string.share_toast_saved), Toast.LENGTH_SHORT).show();
            Toast.makeText(this, getString(R.string.share_toast_hashtag), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the labels for months before the model's initial month and shows spacer pairs from
     * both ends, one pair per full three months skipped, then always hides the first start spacer.
     * For example, initial month 7 hides labels 0 to 6 and gives spacersToShow 2. Spacers 0, 1, 4
     * and 5 become visible, then spacer 0 is hidden again, leaving 1, 4 and 5.
     */
    private void setSpacersAndMonthLabels() {
        /*
         * Trick to fill right the pixels calendar area.
         * Make all the pixels areas GONE, and only visible when needed..
         */

        for (int i = 0; i < monthsLabels.length; ++i) {
            monthsLabels[i].setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < model.getInitialMonth(); ++i) {
            monthsLabels[i].setVisibility(View.GONE);
        }

        for (int i = 0; i < spacers.length; ++i) {
            spacers[i].setVisibility(View.GONE);
        }

        int spacersToShow = model.getInitialMonth() / 3;
        for (int i = 0; i < spacersToShow; ++i) {
            spacers[i].setVisibility(View.VISIBLE);
            spacers[spacers.length - i - 1].setVisibility(View.VISIBLE);
        }

        spacers[0].setVisibility(View.GONE);
    }

}
