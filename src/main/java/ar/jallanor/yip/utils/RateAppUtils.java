/*
 * Decides on each call whether to show a rating dialog and, if so, builds and shows it.
 * showRateAppDialogIfNecessary first asks shouldShowRateAppDialog, which counts calls down in
 * preferences and resets the count to a random 9 to 11 when it reaches zero. Both the rating
 * listener, once it opens the store page, and the never button set a stored flag that stops the
 * dialog for good. Firebase Analytics events are logged when the dialog is shown, when never is
 * pressed and when the store is opened.
 */
package ar.jallanor.yip.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ar.jallanor.yip.R;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Random;

// Pregunta cada 9 a 11 aperturas si ya calificaron la app en Play Store.

public class RateAppUtils {
    /**
     * Preference key of the flag that, once true, makes shouldShowRateAppDialog return false on
     * every later call.
     */
    private static final String NEVER_ALREADY_RATED = "never_already_rated";
    /**
     * Preference key of the countdown of remaining calls before the dialog is shown again.
     */
    private static final String TIMES_LEFT = "times_left";

    private static final String PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=ar.jallanor.yip";

    /**
     * Firebase Analytics event names logged by the dialog paths below.
     */
    private static final String ANALYTICS_DIALOG_SHOWED = "rate_dialog_showed";
    private static final String ANALYTICS_NEVER = "rate_never_pressed";
    private static final String ANALYTICS_PLAYSTORE = "rate_playtore_intent_4_5_stars";
    private static final String ANALYTICS_SUBMIT_FEEDBACK = "rate_submit_feedback_1_2_3_stars";

    public static void showRateAppDialogIfNecessary(Context context) {
        // This check runs before any analytics or dialog work, and it also decrements the stored
        // countdown, so every call counts toward the next showing.
        if(! shouldShowRateAppDialog(context)) {
            return;
        }

        final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        analytics.logEvent(ANALYTICS_DIALOG_SHOWED, null);

        final RatingDialog ratingDialog =
                new RatingDialog.Builder(context)
                        .threshold(1)
                        .title(context.getString(R.string.rate_app_dialog_content))
                        .negativeButtonText(context.getString(R.string.never))
                        .positiveButtonText(context.getString(R.string.maybe_later))
                        .formTitle(context.getString(R.string.rate_app_dialog_feedback_title))
                        .formHint("")
                        .formSubmitText(context.getString(R.string.submit))
                        .formCancelText(context.getString(R.string.cancelar))
                        .onThresholdCleared(new RatingDialog.Builder.RatingThresholdClearedListener() {
                            @Override
                            public void onThresholdCleared(RatingDialog ratingDialog, float rating, boolean thresholdCleared) {
                                // va a la playstore a calificar
                                Bundle bundle = new Bundle();
                                // rating is a float, so a four-star rating is logged as "4.0
                                // stars".
                                bundle.putString("stars", rating + " stars");
                                analytics.logEvent(ANALYTICS_PLAYSTORE, bundle);

                                Uri uri = Uri.parse(PLAYSTORE_URL);
                                try {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                    // The flag is set only after the store activity starts; if no
                                    // app can handle the intent, the exception is swallowed and
                                    // the dialog can return after a later countdown.
                                    setNeverAlreadyRated(context);
                                } catch (ActivityNotFoundException e) {
                                    // no hay app para abrir la Play Store
                                }
                            }
                        })
                        .build();

        ratingDialog.show();
        //no poner icono
        ratingDialog.getIconImageView().setVisibility(View.GONE);
        //mostrar el boton de nunca
        TextView negativeButton = ratingDialog.getNegativeButtonTextView();
        // setOnClickListener replaces any listener the dialog had on this view, so only the
        // handler below runs when never is pressed.
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent(ANALYTICS_NEVER, null);
                setNeverAlreadyRated(context);
                // The flag is stored before cancelling, so this dialog closes and no later call
                // shows it again.
                ratingDialog.cancel();
            }
        });
    }

    /**
     * Returns true once per countdown cycle. With no stored count, the first call reads the
     * fallback, say 10, and stores 9. Calls two to ten bring it down to 0, and call eleven reads
     * 0, returns true and stores a fresh 9, 10 or 11.
     */
    private static boolean shouldShowRateAppDialog(Context context) {
        // cuando llega a 0, se muestra y se vuelve a intentar en 9, 10 u 11 veces
        PreferencesUtils prefs = PreferencesUtils.getInstance(context);
        if(prefs.getBoolean(NEVER_ALREADY_RATED, false)) {
            return false;
        }

        int timesLeft = prefs.getInt(TIMES_LEFT, getTimes());
        if(timesLeft == 0) {
            prefs.putInt(TIMES_LEFT, getTimes());
            return true;
        } else {
            prefs.putInt(TIMES_LEFT, timesLeft - 1);
            return false;
        }
    }


    private static int getTimes() {
        Random random = new Random();
        // 9,10,11
        return (random.nextInt(3) + 9) ;
    }

    private static void setNeverAlreadyRated(Context context) {
        // para que no le vuelva a preguntar
        PreferencesUtils.getInstance(context).putBoolean(NEVER_ALREADY_RATED, true);
    }


}
