/*
 * Chooses the app language from a fixed list of codes. It applies that language to the context's
 * resources and to the default Locale, and stores the code in preferences so the next setLocale
 * restores it.
 */
package ar.jallanor.yip.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import java.util.Locale;

public class LocaleManager {

    /**
     * getLocaleIndex returns positions in this array. zh-cn and zh-tw carry a region that a plain
     * language code cannot express, so setNewLocale maps them to CHINA and TAIWAN.
     */
    private static final String[] locales = {"en", "es", "fr", "nl", "it", "de", "tr", "zh-cn", "zh-tw", "pt", "iw"};

    public static Context setLocale(Context context) {
        int i = getLocaleIndex(context);
        setNewLocale(context, i);
        return context;
    }

    /**
     * i must be between 0 and 10, the array bounds. The chosen code is stored after the resources
     * are updated.
     */
    public static void setNewLocale(Context context, int i) {
        if (locales[i].equals("zh-cn")) {
            updateResources(context, Locale.CHINA);
        } else if (locales[i].equals("zh-tw")) {
            updateResources(context, Locale.TAIWAN);
        } else {
            updateResources(context, locales[i]);
        }
        persistLanguage(context, locales[i]);
    }

    private static String getLocaleCode(Context context) {
        String code = context.getResources().getConfiguration().locale.getLanguage();
        return PreferencesUtils.getInstance(context).getString(PreferencesUtils.LOCALE_KEY, code);
    }

    /**
     * The stored code wins over the system language. If neither is in the list, for example a
     * system language of "ja", the result is 0, English.
     */
    public static int getLocaleIndex(Context context) {
        String code = getLocaleCode(context);
        for (int i = 0; i < locales.length; i++) {
            if (code.equals(locales[i])) {
                return i;
            }
        }
        return 0;
    }

    private static void persistLanguage(Context context, String languageCode) {
        PreferencesUtils.getInstance(context).putString(PreferencesUtils.LOCALE_KEY, languageCode);
    }

    private static void updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        updateResources(context, locale);
    }

    private static void updateResources(Context context, Locale locale) {

        Locale.setDefault(locale);

        Resources res = context.getResources();
        // Works on a copy of the current configuration with the new locale, then writes it back
        // into the same Resources, so the context that setLocale returns is the one passed in.
        Configuration config = new Configuration(res.getConfiguration());
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
        Log.d("LocaleManager", "updateConfiguration");
    }

    public static String[] getLocales() {
        return locales;
    }
}
