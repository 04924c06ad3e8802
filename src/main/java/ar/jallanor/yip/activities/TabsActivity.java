/*
 * Main screen holding a two-page pager, Today first and Pixels second, with a tab strip, plus a
 * popup menu that opens other screens or runs actions. The shared TabsModel supplies the year for
 * the Word export. The export asks for storage permission first, is retried from
 * onRequestPermissionsResult after a grant, and ends in docxFileReady, which shares the file
 * through a FileProvider URI. onCreate also shows the new-year and rate dialogs, logs an app-open
 * event and shows the community dialog once. Back presses are held while an edit fragment has
 * unsaved changes.
 */
package ar.jallanor.yip.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import ar.jallanor.yip.R;
import ar.jallanor.yip.fragments.DayFragment;
import ar.jallanor.yip.fragments.EditDayFragment;
import ar.jallanor.yip.fragments.PixelsFragment;
import ar.jallanor.yip.fragments.TodayFragment;
import ar.jallanor.yip.models.TabsModel;
import ar.jallanor.yip.utils.AdHelper;
import ar.jallanor.yip.utils.NewYearUtils;
import ar.jallanor.yip.utils.PermissionsUtils;
import ar.jallanor.yip.utils.PreferencesUtils;
import ar.jallanor.yip.utils.RateAppUtils;
import ar.jallanor.yip.utils.WordUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

public class TabsActivity extends FragmentActivity implements
        PopupMenu.OnMenuItemClickListener,
        WordUtils.WordUtilsListener {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Request code for the storage permission asked for by the Word export.
     * onRequestPermissionsResult uses it to resume the export.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 0;
    private TabsModel tabsModel;
    private AdHelper adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tabs);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // A new popup menu is inflated on every click. Its listener is attached after show, which
        // still comes before any item can be tapped.
        findViewById(R.id.menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(TabsActivity.this,
                        findViewById(R.id.menu_button));
                popupMenu.getMenuInflater().inflate(
                        R.menu.menu_tabs, popupMenu.getMenu());
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(TabsActivity.this);
            }
        });

        AppCompatImageButton adHeart = findViewById(R.id.ad_heart);
        adHelper = new AdHelper(this, adHeart);

        // The extra defaults to false, so it is true only when the launching screen set isNewYear,
        // as the splash screen does after creating a year.
        NewYearUtils.showNewYearDialogIfNecessary(getIntent().getBooleanExtra("isNewYear", false), this);

        RateAppUtils.showRateAppDialogIfNecessary(this);

        tabsModel = TabsModel.getInstance(this);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.viewpager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.APP_OPEN, null);

        PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(this);
        // The preference defaults to true, so the community dialog appears only on the first
        // launch. The flag is cleared right after the dialog is shown.
        if (preferencesUtils.getBoolean("discordDialogFirstTime", true)) {
            discordDialog();
            preferencesUtils.putBoolean("discordDialogFirstTime", false);
        }
    }

    /**
     * Each handled item returns true. Any other id is passed to onOptionsItemSelected.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_faq_about_me:
                goToActivity(FAQAboutActivity.class);
                return true;
            case R.id.action_contributors:
                goToActivity(ContributorsActivity.class);
                return true;
            case R.id.action_share:
                goToActivity(ShareActivity.class);
                return true;
            case R.id.action_export_docx:
                generateDocxFile();
                return true;
            case R.id.action_past_years:
                pastYearsDialog();
                return true;
            case R.id.action_discord:
                discordDialog();
                return true;
            case R.id.action_settings:
                goToActivity(SettingsActivity.class);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void goToActivity(Class activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);
    }

    /**
     * Position 0 builds the Today fragment with this activity passed in, and every other position
     * builds the Pixels fragment. getCount limits positions to 0 and 1.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return TodayFragment.newInstance(TabsActivity.this);
                default:
                    return PixelsFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return TabsActivity.this.getResources().getString(R.string.hoy);
                case 1:
                    return TabsActivity.this.getResources().getString(R.string.pixels);
            }
            // Only reached for positions other than 0 and 1, which getCount never produces.
            return null;
        }
    }

    /**
     * If permission is missing, the method returns here and is called again from
     * onRequestPermissionsResult after a grant. The toast appears as soon as generation starts,
     * and the finished file arrives later in docxFileReady.
     */
    private void generateDocxFile() {
        if (!PermissionsUtils.checkAndRequestGranted(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_WRITE_EXTERNAL_STORAGE, this)) return;

        WordUtils.generateDocxFile(tabsModel.getYear(), this, this);
        Toast.makeText(this, "Creating file", Toast.LENGTH_SHORT).show();
    }

    /**
     * The input accepts numbers only and can't be empty. The typed text is parsed as an int and
     * passed to PastYearActivity under YEAR_NUMBER.
     */
    private void pastYearsDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.past_years_enter_year)
                .positiveText(R.string.aceptar)
                .negativeText(R.string.cancelar)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input("2018", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        Intent intent = new Intent(TabsActivity.this, PastYearActivity.class);
                        intent.putExtra(PastYearActivity.YEAR_NUMBER, Integer.parseInt(input.toString()));
                        startActivity(intent);
                    }
                }).show();
    }

    /**
     * Logs one analytics event each time the dialog is shown, and another when its button opens
     * the link in a viewer.
     */
    private void discordDialog() {
        Resources r = getResources();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .icon(r.getDrawable(R.drawable.discord))
                .title(R.string.discord_dialog_title)
                .content(R.string.discord_dialog_content)
                .positiveText(R.string.discord_dialog_launch_text)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        FirebaseAnalytics.getInstance(TabsActivity.this).logEvent("discord_dialog_clicked", null);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://yip-community.example/discord"));
                        startActivity(intent);
                    }
                })
                .backgroundColor(r.getColor(R.color.discordGrey))
                .titleColor(r.getColor(R.color.white))
                .contentColor(r.getColor(R.color.white))
                .positiveColor(r.getColor(R.color.discordBlurple));
        builder.show();
        FirebaseAnalytics.getInstance(this).logEvent("discord_dialog_showed", null);
    }

    @Override
    public void docxFileReady(File fileLocation) {
        // The file is exposed through a content URI under this authority, which has to match a
        // FileProvider declared for the app.
        Uri uri = FileProvider.getUriForFile(this,
                "org.example.yip.fileprovider",
                fileLocation);

        // setType first sets an HTML type, then setDataAndType replaces it with the Word document
        // MIME type. The read-permission flag lets the receiving app open the content URI.
        Intent shareIntent = ShareCompat.IntentBuilder.from(this)
                .setStream(uri)
                .setType("text/html")
                .getIntent()
                .setAction(Intent.ACTION_SEND)
                .setDataAndType(uri,
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(shareIntent);
    }

    /**
     * When the primary navigation fragment is an EditDayFragment with unsaved changes, the back
     * press is consumed and its warning is shown. Otherwise normal back handling runs.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = fragmentManager.getPrimaryNavigationFragment();
        if (fragment instanceof EditDayFragment) {
            EditDayFragment editFragment =
                    (EditDayFragment) fragment;
            if (editFragment.areUnsavedChanges()) {
                editFragment.unsavedChangesWarning();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Stops at the first denied permission. Only when every result is a grant does the
        // matching request resume.
        for (int grantResult : grantResults)
            if (grantResult != PackageManager.PERMISSION_GRANTED) return;
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE:
                generateDocxFile();
                break;
        }
    }

    /**
     * Each call builds a fresh fragment, initialised with the month, the day and this activity,
     * before handing it to startFragment.
     */
    public void startDayFragment(int monthOfYear, int day) {
        DayFragment dayFragment = new DayFragment();
        dayFragment.init(monthOfYear, day, this);
        startFragment(dayFragment);
    }

    /**
     * Same as startDayFragment but opens the edit view, which onBackPressed checks for unsaved
     * changes.
     */
    public void startEditDayFragment(int monthOfYear, int day) {
        EditDayFragment editDayFragment = new EditDayFragment();
        editDayFragment.init(monthOfYear, day, this);
        startFragment(editDayFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled here, and it makes the model refresh its backup status.
        switch (requestCode) {
            case 0:
                tabsModel.updateBackupStatus();
                break;
        }
    }

}
