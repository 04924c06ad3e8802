package ar.jallanor.yip;

import java.util.ArrayList;

/**
 * One day of the year: a mood state from 1 to 5 (0 = no entry), a note and its emotions. Stored as
 * Gson JSON inside Year.
 */
public class Day {

    /**
     * The empty day that fills every slot of a new Month.
     */
    public static final Day DUMMY_DAY = new Day(0, "", new ArrayList<Emotion>());

    private int state;
    private String note;
    private ArrayList<Emotion> emotions;

    public Day(int state, String note, ArrayList<Emotion> emotions) {
        this.state = state;
        this.note = note;
        this.emotions = emotions;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public ArrayList<Emotion> getEmotions() {
        return emotions;
    }

    public void setEmotions(ArrayList<Emotion> emotions) {
        this.emotions = emotions;
    }
}
