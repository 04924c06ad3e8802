/*
 * Defines the 16 stock emotions as indices 0 to 15 into a table of string resource ids. It builds
 * emotion lists that put the user's custom emotions, read from preferences, before the stock ones.
 */
package ar.jallanor.yip.utils;

import android.content.Context;

import ar.jallanor.yip.Emotion;
import ar.jallanor.yip.R;

import java.util.ArrayList;
import java.util.List;

public class EmotionUtils {

    public static final int HAPPINESS = 0;
    public static final int JOY = 1;
    public static final int LOVE = 2;
    public static final int EXCITEMENT = 3;
    public static final int TIREDNESS = 4;
    public static final int SADNESS = 5;
    public static final int FEAR = 6;
    public static final int NERVES = 7;
    public static final int ANGER = 8;
    public static final int STRESS = 9;
    public static final int EMPTINESS = 10;
    public static final int PEACE = 11;
    public static final int ANXIETY = 12;
    public static final int REMORSE = 13;
    public static final int OPTIMISM = 14;
    public static final int CHILL = 15;

    /**
     * Each constant above is the index of its name in this table, for example SADNESS = 5 selects
     * R.string.sadness. A new stock emotion needs both a constant and an entry at the matching
     * position.
     */
    public static final int[] IDS = {
            R.string.happiness,
            R.string.joy,
            R.string.love,
            R.string.excitement,
            R.string.tiredness,
            R.string.sadness,
            R.string.fear,
            R.string.nerves,
            R.string.anger,
            R.string.stress,
            R.string.emptiness,
            R.string.peace,
            R.string.anxiety,
            R.string.remorse,
            R.string.optimism,
            R.string.chill
    };

    /**
     * Passes each table index to Emotion, giving the 16 stock emotions in constant order.
     */
    public static List<Emotion> getAllStocks() {
        List<Emotion> stockList = new ArrayList<>();
        for (int i = 0; i < IDS.length; i++) {
            stockList.add(new Emotion(i));
        }
        return stockList;
    }

    public static List<Emotion> getAllCustoms(Context context) {
        return PreferencesUtils.getInstance(context).getCustomEmotions();
    }

    /**
     * Custom emotions come first, then the 16 stock ones. The custom ones are read back from a
     * string set, so their order among themselves is not fixed.
     */
    public static List<Emotion> getAll(Context context) {
        List<Emotion> allList = new ArrayList<>();
        allList.addAll(getAllCustoms(context));
        allList.addAll(getAllStocks());
        return allList;
    }

    /**
     * Holds only the stock names, localized through the given context. Custom emotions are left
     * out, so each position matches its constant.
     */
    public static ArrayList<String> getAllStrings(Context context) {
        ArrayList<String> allList = new ArrayList<>();
        for (int id : IDS) {
            allList.add(context.getString(id));
        }
        return allList;
    }
}
