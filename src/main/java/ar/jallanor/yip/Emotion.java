/*
 * Represents an emotion either by an index into EmotionUtils.IDS, turned into a localized string
 * through a Context, or by a custom name, which is marked by the number -1.
 */
package ar.jallanor.yip;

import android.content.Context;

import ar.jallanor.yip.utils.EmotionUtils;

public class Emotion {

    private int emotionNumber;
    private String emotionName;

    public Emotion(int emotionNumber) {
        this.emotionNumber = emotionNumber;
    }

    public Emotion(String customEmotionName) {
        this.emotionName = customEmotionName;
        this.emotionNumber = -1;
    }

    public String getEmotionName(Context context) {

        // Any number of 0 or more counts as indexed, so the stored name is only returned for
        // custom emotions.
        return (emotionNumber > -1) ? context.getString(getStringId()) : emotionName;
    }

    private int getEmotionNumber() {
        return emotionNumber;
    }

    private int getStringId() {
        return EmotionUtils.IDS[emotionNumber];
    }

    private String getEmotionName() {
        return emotionName;
    }

    /**
     * An indexed emotion compares numbers only, so it never equals a custom one (-1); custom
     * emotions compare names case-insensitively and are unequal if either name is null.
     */
    @Override
    public boolean equals(Object otherEmotion) {

        if (!(otherEmotion instanceof Emotion)) {
            return false;
        }

        if (this.emotionNumber > -1){
            return this.getEmotionNumber() == ((Emotion) otherEmotion).getEmotionNumber();
        } else if (this.emotionName != null && ((Emotion) otherEmotion).getEmotionName() != null) {
            return this.emotionName.toLowerCase().equals(((Emotion) otherEmotion).getEmotionName().toLowerCase());
        }

        return false;
    }

    /**
     * Overload picked when the argument's static type is Emotion; same rules without the type
     * check, so a null argument throws.
     */
    public boolean equals(Emotion otherEmotion) {

        if (this.emotionNumber > -1){
            return this.getEmotionNumber() == otherEmotion.getEmotionNumber();
        } else if (this.emotionName != null && otherEmotion.getEmotionName() != null) {
            return this.emotionName.toLowerCase().equals(otherEmotion.getEmotionName().toLowerCase());
        }

        return false;
    }

    @Override
    public String toString() {
        // Null for indexed emotions, since only the custom constructor sets the name.
        return emotionName;
    }
}
