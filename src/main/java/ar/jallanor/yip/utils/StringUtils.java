/*
 * Fills one int into a pattern, using English digits under any device locale.
 */
package ar.jallanor.yip.utils;

import java.util.Locale;

public class StringUtils {
    public static String format(String s, int i) {
        return String.format(Locale.ENGLISH, s, i);
    }
}
