/*
 * Runs a voluntary-support heart button. The constructor starts loading an interstitial ad, picks
 * the button icon from whether an ad was watched today, and opens a dialog when the button is
 * tapped. In that dialog, tapping the coffee view shows the ad only if it has finished loading. It
 * then fills the heart and stores the current Calendar, so isHeartFilled in a later instance keeps
 * the heart filled for the rest of that day. After each close a fresh ad is requested, and a
 * separate static countdown shows a support toast every few calls.
 */
package ar.jallanor.yip.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;
import android.widget.Toast;

import ar.jallanor.yip.InternalStorageUtil;
import ar.jallanor.yip.R;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

public class AdHelper {

    private static final String UNIT_TEST_ID = "ca-app-pub-3940256099942544/1033173712";
    private static final String UNIT_ID = "YOUR_AD_UNIT_ID";

    private static final String LAST_AD_VIEW_KEY = "last_ad_view";
    private static final String TOAST_SUPPORT_COUNT = "toast_support_count";

    private InterstitialAd mInterstitialAd;
    private AppCompatImageButton button;
    private Context context;

    /**
     * The context must be set first, because initAd and isHeartFilled both read it. The ad starts
     * loading before the icon is chosen.
     */
    public AdHelper(final Context context, final AppCompatImageButton button) {
        this.context = context;
        initAd();

        this.button = button;
        this.button.setImageResource(isHeartFilled() ? R.drawable.icon_heart : R.drawable.icon_heart_outline);
        this.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdDialog();
            }
        });
    }

    private void initAd() {
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");

        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(UNIT_ID);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Requesting a new ad once the shown one closes lets isLoaded become true again, so the
        // coffee view can show another ad later.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Toast.makeText(context, context.getResources().getString(R.string.ad_thanks), Toast.LENGTH_SHORT).show();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    public void showAdDialog() {
        // Both dialog events are logged with no parameters.
        final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("ad_dialog_open", null);

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.ad_title)
                .customView(R.layout.dialog_ad, false)
                .show();
        View view = dialog.getCustomView();
        if (view != null) {
            view.findViewById(R.id.coffee).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFirebaseAnalytics.logEvent("ad_coffee", null);
                    // If the ad is still loading or failed to load, the user only gets a retry
                    // toast and no date is stored.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        button.setImageResource(R.drawable.icon_heart);
                        try {
                            // The whole Calendar is serialized, but isHeartFilled compares only
                            // its year, month and day. A failed write is only printed, so the
                            // heart stays filled now but shows outlined again when the next
                            // AdHelper is built.
                            InternalStorageUtil.writeObject(context, LAST_AD_VIEW_KEY, Calendar.getInstance());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.ad_retry), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Countdown kept in preferences. With nothing stored, the start is a random 5 or 6, since
     * nextInt(2) yields 0 or 1, and each call stores one less, for example 5 becomes 4. A call
     * that reads 0 shows the toast and resets the counter to a new 5 or 6. The toast therefore
     * appears on every sixth or seventh call.
     */
    public static void showSupportMeToastIfNecessary(Context context) {
        PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(context);
        int randomCount = new Random().nextInt(2) + 5;
        int count = preferencesUtils.getInt(TOAST_SUPPORT_COUNT, randomCount);
        if (count == 0)  {
            Toast.makeText(context, context.getString(R.string.selector_nice_day_ad_support_toast), Toast.LENGTH_LONG).show();
            preferencesUtils.putInt(TOAST_SUPPORT_COUNT, randomCount);
        } else {
            preferencesUtils.putInt(TOAST_SUPPORT_COUNT, --count);
        }
    }

    /**
     * True only when a stored Calendar exists and matches today's year, month and day in the
     * device's default time zone. A null read, an IOException or a ClassNotFoundException all end
     * in false.
     */
    private boolean isHeartFilled() {
        try {
            Calendar today = Calendar.getInstance();
            Calendar last = (Calendar) InternalStorageUtil.readObject(context, LAST_AD_VIEW_KEY);
            if (last != null && last.get(Calendar.YEAR) == today.get(Calendar.YEAR) && last.get(Calendar.MONTH) == today.get(Calendar.MONTH) && last.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
