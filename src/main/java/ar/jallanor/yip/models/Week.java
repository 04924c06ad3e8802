/*
 * Holds one calendar week as seven slots, 0 to 6, each filled by setDay with a Day plus its day
 * and month numbers kept in parallel arrays. getWeekRange joins the first and last slots as
 * day/month on two lines, for example 28/1 over 3/2; unset slots show 0/0.
 */
package ar.jallanor.yip.models;

import ar.jallanor.yip.Day;

public class Week {
    private Day days[];
    private int dayNumbers[];
    private int monthNumbers[];

    public Week() {
        this.days = new Day[7];
        dayNumbers = new int[7];
        monthNumbers = new int[7];
    }

    public void setDay(int position, Day day, int numDay, int numMonth) {
        days[position] = day;
        dayNumbers[position] = numDay;
        monthNumbers[position] = numMonth;
    }

    public Day getDay(int position) {
        return days[position];
    }

    public int getDayNumber(int position) {
        return dayNumbers[position];
    }

    public int getMonthNumber(int position) {
        return monthNumbers[position];
    }

    public String getWeekRange() {
        return dayNumbers[0] + "/" + monthNumbers[0] + "\n" + dayNumbers[6] + "/" + monthNumbers[6];
    }
}
