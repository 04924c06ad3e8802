/*
 * Robolectric tests of the toolbar menu on the tabs screen. Each item must open its screen or
 * dialog, and the info screens must close by the toolbar arrow. Sharing must save the mood grid as
 * one JPEG. Exporting must write the year as a Word document and send it through a content URI.
 * The community dialog must show by itself only on the first launch. Saving and exporting wait for
 * the storage permission, which grantStorage answers only after the test has checked that nothing
 * was written yet. Results are read back from the public picture and download folders.
 */
package ar.jallanor.yip;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import ar.jallanor.yip.activities.ContributorsActivity;
import ar.jallanor.yip.activities.FAQAboutActivity;
import ar.jallanor.yip.activities.SettingsActivity;
import ar.jallanor.yip.activities.ShareActivity;
import ar.jallanor.yip.activities.TabsActivity;
import ar.jallanor.yip.models.TabsModel;
import ar.jallanor.yip.utils.IdUtils;
import ar.jallanor.yip.utils.PreferencesUtils;
import ar.jallanor.yip.viewholders.FilaViewHolder;

import com.afollestad.materialdialogs.DialogAction;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTest {

    /**
     * grantStorage expects this as the one and only entry of the permission request.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Checks that the activity asked for the storage permission only, then grants it and hands the
     * answer back, as the system's permission dialog would.
     */
    private static void grantStorage(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // Granting on the shadow application alone does not tell the activity; replaying the
        // answer with the same request code lets it go on with the save or export, and idle()
        // follows so work it posts can run before the caller checks files.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
    }

    private static File[] filesIn(String publicDirectory) {
        File[] files = Environment.getExternalStoragePublicDirectory(publicDirectory).listFiles();
        // listFiles returns null when the folder does not exist, as before anything has been
        // saved, so an empty array is returned and callers can assert a length of zero.
        return files == null ? new File[0] : files;
    }

    @Test
    public void eachMenuItemOpensItsScreenOrDialog() {
        TabsActivity tabs = openTabs();
        // screens and items are parallel arrays: the item at index i must start the activity at
        // index i, so both change together.
        Class<?>[] screens = {FAQAboutActivity.class, ContributorsActivity.class, ShareActivity.class, SettingsActivity.class};
        int[] items = {R.id.action_faq_about_me, R.id.action_contributors, R.id.action_share, R.id.action_settings};
        for (int i = 0; i < items.length; i++) {
            menu(tabs, items[i]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own menu click.
            assertEquals(screens[i].getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        }
        // These items open dialogs or ask for a permission instead of starting an activity, so
        // each is checked on its own.
        menu(tabs, R.id.action_past_years);
        assertEquals(context().getString(R.string.past_years_enter_year), dialogTitle());
        menu(tabs, R.id.action_discord);
        assertEquals(context().getString(R.string.discord_dialog_title), dialogTitle());
        menu(tabs, R.id.action_export_docx);
        // Export begins with the storage permission request, so that request is the sign the item
        // was handled.
        assertEquals(STORAGE, shadowOf(tabs).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void faqAndContributorsShowTitleTextAndLeaveByTheArrow() {
        TabsActivity tabs = openTabs();
        // Four parallel arrays indexed together: menu item, toolbar title, body text and activity
        // class; both screens show their body in a view with the id faq_about_text.
        int[] items = {R.id.action_faq_about_me, R.id.action_contributors};
        int[] titles = {R.string.action_faq_about_me, R.string.action_contributors};
        int[] texts = {R.string.faq_about_text, R.string.contributors_text};
        Class<?>[] screens = {FAQAboutActivity.class, ContributorsActivity.class};
        for (int i = 0; i < items.length; i++) {
            menu(tabs, items[i]);
            Activity screen = follow(tabs, screens[i].asSubclass(Activity.class));
            Toolbar toolbar = screen.findViewById(R.id.toolbar);
            assertEquals(context().getString(titles[i]), toolbar.getTitle().toString());
            assertEquals(context().getString(texts[i]),
                    ((TextView) screen.findViewById(R.id.faq_about_text)).getText().toString());
            // The navigation arrow is found by type among the toolbar's children, so every
            // ImageButton there is clicked.
            for (int c = 0; c < toolbar.getChildCount(); c++) {
                if (toolbar.getChildAt(c) instanceof ImageButton) {
                    toolbar.getChildAt(c).performClick();
                }
            }
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSavesOneJpegOfTheGridAfterThePermission() throws Exception {
        TabsActivity tabs = openTabs();
        // The initial month is stored as 2 and reloaded into TabsModel, so the share screen must
        // hide month view 1 and show month view 2, as checked below.
        PreferencesUtils.getInstance(context()).putInt(PreferencesUtils.INITIAL_MONTH_KEY, 2);
        TabsModel.getInstance(context()).updateInitialMonth();
        // Arguments are month, day, mood and note: mood 4 on day 2 of month 3, with no note, which
        // is the cell whose pixel is sampled further down.
        writeDay(3, 2, 4, "");
        menu(tabs, R.id.action_share);
        ShareActivity share = follow(tabs, ShareActivity.class);

        assertEquals(View.GONE, share.findViewById(R.id.pixels_fragment_month_1).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.pixels_fragment_month_2).getVisibility());
        // The five mood buttons are found by names built at runtime, selectorButton1 to
        // selectorButton5.
        for (int mood = 1; mood <= 5; mood++) {
            assertEquals(View.VISIBLE, share.findViewById(IdUtils.getId("selectorButton" + mood, share)).getVisibility());
        }

        click(share.getWindow().getDecorView(), R.id.save_button);
        // Before the permission is granted the save must not write any file.
        assertEquals(0, filesIn(Environment.DIRECTORY_PICTURES).length);
        grantStorage(share);

        File[] images = filesIn(Environment.DIRECTORY_PICTURES);
        // Exactly one file must exist after the grant, and it must be a JPEG.
        assertEquals(1, images.length);
        assertTrue(images[0].getName().endsWith(".jpg"));
        Bitmap image;
        try (InputStream in = new FileInputStream(images[0])) {
            image = BitmapFactory.decodeStream(in);
        }
        RecyclerView grid = share.findViewById(R.id.recyclerview);
        View labels = share.findViewById(R.id.pixels_months_labels_container);
        FilaViewHolder row = (FilaViewHolder) grid.findViewHolderForAdapterPosition(0);
        int rowHeight = row.itemView.getHeight();
        assertEquals(grid.getWidth(), image.getWidth());
        // The image stacks the month labels, 31 day rows and the mood selector at the grid's
        // width; for example labels of 40 px, rows of 20 px and a selector of 60 px give 40 + 620
        // + 60 = 720 px of height.
        assertEquals(labels.getHeight() + 31 * rowHeight + share.findViewById(R.id.selector_container).getHeight(),
                image.getHeight());

        // months[2] is the March cell; it sits at the same place in every row, so the centre of
        // day 2 lies below the label strip and one row height down from row 0.
        View march = row.months[2];
        int pixel = image.getPixel(march.getLeft() + march.getWidth() / 2,
                labels.getHeight() + rowHeight + march.getTop() + march.getHeight() / 2);
        int mood4 = TabsModel.getInstance(context()).getPrimaryColor(4);
        // Each channel may differ by up to 8, which leaves room for JPEG compression shifting the
        // stored colour.
        assertEquals(Color.red(mood4), Color.red(pixel), 8);
        assertEquals(Color.green(mood4), Color.green(pixel), 8);
        assertEquals(Color.blue(mood4), Color.blue(pixel), 8);

        // Two toasts are expected: showedToast searches every toast shown for the saved message,
        // while toast() must give the hashtag message.
        assertTrue(ShadowToast.showedToast(context().getString(R.string.share_toast_saved)));
        assertEquals(context().getString(R.string.share_toast_hashtag), toast());
    }

    @Test
    public void exportWritesTheYearsDocxAndSendsIt() throws Exception {
        // AsyncTasks run inline, so the export finishes inside the permission callback and the
        // file exists when grantStorage returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // As on a phone, the public folders are inside the external storage that the
        // FileProvider's external-path names.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        TabsActivity tabs = openTabs();
        // Day 2 of March gets mood 4, a note and two emotions, one from an index and one from free
        // text; day 9 gets mood 1 and nothing else, so both a full and an empty entry reach the
        // document.
        writeDay(3, 2, 4, "A walk by the river", new Emotion(0), new Emotion("Sunny"));
        writeDay(3, 9, 1, "");
        menu(tabs, R.id.action_export_docx);
        assertEquals(0, filesIn(Environment.DIRECTORY_DOWNLOADS).length);
        grantStorage(tabs);

        File docx = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Year in Pixels - " + YEAR + ".docx");
        assertTrue(docx.exists());
        Intent send = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", send.getType());
        Uri uri = send.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("org.example.yip.fileprovider", uri.getAuthority());
        // The receiving app can only open the file through this content URI because read
        // permission on it is granted by the flag.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        XWPFDocument document;
        // Reading through the content resolver checks that the URI resolves to the written
        // document, not merely that a name was sent.
        try (InputStream in = context().getContentResolver().openInputStream(uri)) {
            document = new XWPFDocument(in);
        }
        List<XWPFParagraph> paragraphs = document.getParagraphs();
        // The paragraph count must be 13; index 0 is the bold title, index 1 is blank, and index 3
        // holds the March entries checked below.
        assertEquals(13, paragraphs.size());
        assertEquals("Year in Pixels - " + YEAR, paragraphs.get(0).getText());
        assertTrue(paragraphs.get(0).getRuns().get(0).isBold());
        assertEquals("", paragraphs.get(1).getText());

        List<XWPFRun> march = paragraphs.get(3).getRuns();
        // Each March day gives three runs (date, emotions, note), so two days give six and day i
        // starts at run 3 * i.
        assertEquals(6, march.size());
        PreferencesUtils prefs = PreferencesUtils.getInstance(context());
        String[] dates = {"2 of March", "9 of March"};
        // The indexed emotion is turned into its localised name and joined to the free-text one by
        // a comma and a space; a day without emotions leaves an empty run.
        String[] emotions = {new Emotion(0).getEmotionName(context()) + ", Sunny", ""};
        String[] notes = {"A walk by the river", ""};
        int[] moods = {4, 1};
        for (int i = 0; i < 2; i++) {
            XWPFRun date = march.get(3 * i);
            assertEquals(dates[i], date.text().trim());
            assertTrue(date.isBold());
            // The date run is coloured with the mood's primary colour as six lowercase hex digits;
            // the mask drops the alpha byte, so 0xff4caf50 becomes 4caf50.
            assertEquals(String.format("%06x", prefs.getPrimaryColor(moods[i], context()) & 0xffffff),
                    date.getColor().toLowerCase());
            assertEquals(emotions[i], march.get(3 * i + 1).text().trim());
            assertTrue(march.get(3 * i + 1).isBold());
            assertEquals(notes[i], march.get(3 * i + 2).text().trim());
            assertTrue(march.get(3 * i + 2).isItalic());
        }
    }

    @Test
    public void communityDialogOnTheFirstLaunchOnlyOpensTheLink() {
        TabsActivity tabs = openTabs();
        // On the first launch the community dialog opens without the menu being used.
        assertEquals(context().getString(R.string.discord_dialog_title), dialogTitle());
        press(DialogAction.POSITIVE);
        Intent link = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://yip-community.example/discord", link.getDataString());

        // Recorded dialogs are cleared so the null check below sees only what the second launch
        // shows.
        ShadowDialog.reset();
        tabs = openTabs();
        assertNull(ShadowDialog.getLatestDialog());
        menu(tabs, R.id.action_discord);
        assertNotNull(dialog());
        assertEquals(context().getString(R.string.discord_dialog_title), dialogTitle());
        // The first-launch flag is now stored as false, and the menu item still opens the dialog.
        assertFalse(PreferencesUtils.getInstance(context()).getBoolean("discordDialogFirstTime", true));
    }
}
