/*
 * Tints emotion emoji drawables with each emotion's user color and builds chip views for chosen
 * emotions. Drawable names come from the patterns below with the emotion number filled in, and
 * IdUtils resolves them to ids. Deselected buttons get the plain emoji tinted as a whole. Selected
 * buttons and getEmojiDrawable get the filled layer list with only its background layer tinted.
 */
package ar.jallanor.yip.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.content.res.AppCompatResources;
import android.view.View;

import ar.jallanor.yip.Emotion;

import com.google.android.flexbox.FlexboxLayout;
import com.pchmn.materialchips.ChipView;

import java.util.ArrayList;

/**
 * Utilidad para seleccionar o deseleccionar las emociones en la pantalla principal.
 */
public class SelectorUtils {
    /**
     * Resource name patterns. For emotion 3 they give "emoji3", "emoji3_filled" and
     * "emoji3_filled_bg"; the last is looked up as a layer id, not a drawable.
     */
    public static final String EMOJI = "emoji%d";
    public static final String EMOJI_FILLED = "emoji%d_filled";
    public static final String EMOJI_FILLED_BG = "emoji%d_filled_bg";



    public static void deselect(View btn, int emotion, Context context) {
        int color = PreferencesUtils.getInstance(context).getPrimaryColor(emotion, context);
        String emojiField = StringUtils.format(EMOJI, emotion);
        int emojiId = IdUtils.getDrawableId(emojiField, context);
        Drawable imgEmoji = AppCompatResources.getDrawable(context, emojiId);
        // mutate() gives this drawable its own state, so the color filter does not spread to other
        // drawables loaded from the same resource. SRC_IN keeps the emoji's shape and replaces its
        // color.
        imgEmoji.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        btn.setBackgroundDrawable(imgEmoji);
    }

    public static void select(View btn, int emotion, Context context) {
        int color = PreferencesUtils.getInstance(context).getPrimaryColor(emotion, context);
        String emojiFillField = StringUtils.format(EMOJI_FILLED, emotion);
        int emojiFillId = IdUtils.getDrawableId(emojiFillField, context);
        String emojiFillBgField = StringUtils.format(EMOJI_FILLED_BG, emotion);
        int bgId = IdUtils.getId(emojiFillBgField, context);
        Drawable imgEmoji = AppCompatResources.getDrawable(context, emojiFillId);

        ((LayerDrawable) imgEmoji).findDrawableByLayerId(bgId).mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        btn.setBackgroundDrawable(imgEmoji);
    }

    public static Drawable getEmojiDrawable(int emotion, Context context){
        int color = PreferencesUtils.getInstance(context).getPrimaryColor(emotion, context);

        String emojiFillField = StringUtils.format(EMOJI_FILLED, emotion);
        int emojiFillId = IdUtils.getDrawableId(emojiFillField, context);
        String emojiFillBgField = StringUtils.format(EMOJI_FILLED_BG, emotion);
        int bgId = IdUtils.getId(emojiFillBgField, context);
        Drawable imgEmoji = AppCompatResources.getDrawable(context, emojiFillId);

        ((LayerDrawable) imgEmoji).findDrawableByLayerId(bgId).mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return imgEmoji;
    }

    //MAT CHIP LIB
    public static void displayEditableEmotion(Emotion emotion, final ArrayList<Emotion> emotions, final FlexboxLayout emotionChipSection, Context context){
        displayEmotion(emotion, true, emotions, emotionChipSection, context);
    }

    public static void displayEmotion(final Emotion emotion, final ArrayList<Emotion> emotions, final FlexboxLayout emotionChipSection, Context context){
        displayEmotion(emotion, false, emotions, emotionChipSection, context);
    }

    /**
     * editable only decides whether the chip shows a delete icon; the delete listener is attached
     * either way. On delete the chip is hidden but kept in the layout, and the emotion is removed
     * from the list the caller passed in.
     */
    private static void displayEmotion(final Emotion emotion, boolean editable, final ArrayList<Emotion> emotions,final FlexboxLayout emotionChipSection, Context context){
        String emotionName = emotion.getEmotionName(context);
        final ChipView chip = new ChipView(context);
        chip.setLabel(emotionName);
        chip.setDeletable(editable);
        emotionChipSection.addView(chip);

        chip.setOnDeleteClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip.setVisibility(View.GONE);
                emotions.remove(emotion);
            }
        });
    }


}
