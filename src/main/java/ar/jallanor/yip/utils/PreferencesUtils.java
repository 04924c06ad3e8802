/*
 * Wraps one SharedPreferences file, "Settings", in a process-wide singleton with typed getters and
 * setters. It also names the keys for colors, notifications, migration flags, locale and custom
 * emotions. Most writes use apply, which returns before the value reaches disk, while putStringSet
 * uses a synchronous commit. Per-state and per-year keys come from templates whose %d slot takes
 * the number.
 */
package ar.jallanor.yip.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import ar.jallanor.yip.Emotion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PreferencesUtils {

    private static final String COLOR_DEFAULT = "estado%dDefault";
    private static final String PRIMARY_COLOR = "color%d";
    private static final String SECONDARY_COLOR = "color%d_secondary";
    private static final String MIGRATION = "migration%d";

    private static final String SETTINGS = "Settings";
    private static final String NOTIFICATIONS = "notificaciones";
    private static final String NOTIFICATIONS_HOUR = "hora";
    private static final int NOTIFICATIONS_HOUR_DEFAULT_VALUE = 8;

    public static final String LOCALE_KEY = "locale";

    public static final String INITIAL_MONTH_KEY = "initial_month";
    public static final String HIGHLIGHT_DAYS_W_NOTES_KEY = "hihglight_days_with_notes";

    private static final String CUSTOM_EMOTIONS = "custom_emotions";

    /**
     * Static fields that the constructor assigns. They are shared by every caller through the one
     * instance.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private static PreferencesUtils INSTANCE;

    private PreferencesUtils(final Context context) {
        preferences = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * The first caller's context creates the only instance, and contexts passed later are ignored.
     */
    public static PreferencesUtils getInstance(final Context context) {
        if (INSTANCE == null) {
            INSTANCE = new PreferencesUtils(context);
        }
        return INSTANCE;
    }

    public void putBoolean(final String key, final boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putInt(final String key, final int value) {
        editor.putInt(key, value).apply();
    }

    public int getInt(final String key, final int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putString(final String key, final String value) {
        editor.putString(key, value).apply();
    }

    public String getString(final String key, final String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * The key is removed and committed before the new set is written and committed again. Both
     * commits are synchronous, so the call blocks until the set is stored.
     */
    public void putStringSet(final String key, final Set<String> set) {
        PreferencesUtils.editor.remove(key);
        PreferencesUtils.editor.commit();
        PreferencesUtils.editor.putStringSet(key, set);
        PreferencesUtils.editor.commit();
    }

    /**
     * A missing key yields a new empty set.
     */
    public Set<String> getStringSet(final String key) {
        return preferences.getStringSet(key, new HashSet<String>());
    }

    public void putPrimaryColor(final int state, final int value) {
        this.putInt(StringUtils.format(PRIMARY_COLOR, state), value);
    }

    /**
     * The default comes from a color resource named by the estado template, read as a color string
     * and parsed by Color.parseColor. A stored int overrides it. The resource must exist, because
     * getColorId yields 0 for an unknown name.
     */
    public int getPrimaryColor(final int state, final Context context) {
        String defaultColorId = StringUtils.format(COLOR_DEFAULT, state);
        String defaultColor = context.getResources().getString(IdUtils.getColorId(defaultColorId, context));
        return this.getInt(StringUtils.format(PRIMARY_COLOR, state), Color.parseColor(defaultColor));
    }

    public void putSecondaryColor(final int state, final int value) {
        this.putInt(StringUtils.format(SECONDARY_COLOR, state), value);
    }

    /**
     * An unset secondary color falls back to the primary color, which falls back in turn to the
     * resource default.
     */
    public int getSecondaryColor(final int state, final Context context) {
        return this.getInt(StringUtils.format(SECONDARY_COLOR, state), this.getPrimaryColor(state, context));
    }

    public void enableNotifications(final boolean value) {
        putBoolean(NOTIFICATIONS, value);
    }

    public boolean areNotificationsEnabled() {
        // Notifications default to enabled, and the hour defaults to 8, an hour of the day.
        return getBoolean(NOTIFICATIONS, true);
    }

    public void setNotificationsHour(final int hourOfDay) {
        putInt(NOTIFICATIONS_HOUR, hourOfDay);
    }

    public int getNotificationsHour() {
        return getInt(NOTIFICATIONS_HOUR, NOTIFICATIONS_HOUR_DEFAULT_VALUE);
    }

    public void setMigrationDoneFor(int year) {
        putBoolean(StringUtils.format(MIGRATION, year), true);
    }

    /**
     * One flag per year, false until setMigrationDoneFor stores true.
     */
    public boolean isMigrationDoneFor(int year) {
        return getBoolean(StringUtils.format(MIGRATION, year), false);
    }

    /**
     * Emotions are stored by their toString form, so duplicates collapse into one and order is
     * lost. getCustomEmotions rebuilds each one with the String constructor, so toString and that
     * constructor must round-trip.
     */
    public void setCustomEmotions(List<Emotion> emotionList) {

        Set<String> emotionStrings = new HashSet<>();
        for (Emotion emotion : emotionList) {
            emotionStrings.add(emotion.toString());
        }

        putStringSet(CUSTOM_EMOTIONS, new HashSet<>(emotionStrings));
    }

    public List<Emotion> getCustomEmotions() {
        Set<String> emotionStrings = getStringSet(CUSTOM_EMOTIONS);
        List<Emotion> customEmotions = new ArrayList<>();
        for (String emotionString : emotionStrings) {
            customEmotions.add(new Emotion(emotionString));
        }
        return customEmotions;
    }
}
