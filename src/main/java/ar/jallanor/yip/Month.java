/*
 * Holds one month's Day entries, 1-based in its public accessors, and slices them into calendar
 * weeks that start on Sunday, because DAY_OF_WEEK minus one gives 0 for Sunday. getWeeksCount and
 * getWeek both depend on the weekday of the month's first day.
 */
package ar.jallanor.yip;

import android.util.Log;

import ar.jallanor.yip.models.Week;

import java.util.ArrayList;
import java.util.Calendar;

public class Month {

	private Day[] days;
	
	public Month(int daysCount) {
		
		days = new Day[daysCount];
		
		for (int i = 0; i < daysCount; i++) {
			// Every slot starts out as the same shared Day.DUMMY_DAY object.
			days[i] = Day.DUMMY_DAY;
		}
	}
	
	public int getDayCount() {

        return days.length;
    }
	public Day getDay(int day) {

		// Day numbers outside 1..count give null rather than throwing.
		if (day > 0 && day <= days.length)
			return days[day-1];
		else
			return null;
	}

	public Day[] getDays() {

		return days;
	}
	
	public void setDay(int day, Day newDay) {
		
		if (day > 0 && day <= days.length)
			days[day-1] = newDay;
	}
	
	public int getAverageState(){
		
		int count = 0;
		int daysCounted = 0;
		
		for (Day day: days) {
			
			// Only days with an entry count; unset and deleted days have state 0.
			if (day != null && day.getState() > 0) {
				count += day.getState();
				daysCounted++;
			}
		}
		// Integer division truncates: states 3, 4 and 4 sum to 11 and average to 3.
		return daysCounted == 0 ? 0 : count / daysCounted;
	}
	
	/**
	 * There is no range check here, so d must be 1..count. The slot gets an empty day of its own,
	 * so that a later edit of it reaches no other slot.
	 */
	public void delete(int d) {
		
		days[d-1] = new Day(0, "", new ArrayList<Emotion>());
	}

    public Week getWeek(int weekNumber, int monthNumber) {

        Week week = new Week();

        int startDayOfMonthNumber;
        int startDayOfWeekNumber = getDayOfWeekIdx(0, monthNumber);

        if (weekNumber == 0) {
            startDayOfMonthNumber = 0;
        } else {
            // If the 1st falls on Wednesday (3), week 1 starts at index 7-3=4, the 5th, which is a
            // Sunday.
            startDayOfMonthNumber = (7 * weekNumber) - startDayOfWeekNumber;
        }
        if (weekNumber == 0) {
            startDayOfWeekNumber = startDayOfWeekNumber;
        } else {
            // Only week 0 begins partway through the row; later weeks fill from Sunday.
            startDayOfWeekNumber = 0;
        }

        Log.d("month_getWeek", "weekIdx: " + weekNumber);
        Log.d("month_getWeek", "monthIdx: " + monthNumber);
        Log.d("month_getWeek", "startDayOfMonthIdx: " + startDayOfMonthNumber);
        Log.d("month_getWeek", "startDayOfWeekIdx: " + startDayOfWeekNumber);

        int dayOfMonthCounter = startDayOfMonthNumber;

        // Stops at Saturday or at the month's last day, so the final week may be partly filled.
        for (int dayOfWeekCounter = startDayOfWeekNumber ; dayOfWeekCounter < 7 && dayOfMonthCounter < days.length; dayOfWeekCounter++, dayOfMonthCounter++) {

            Day day = days[dayOfMonthCounter];
            // Day and month are passed on 1-based.
            week.setDay(dayOfWeekCounter, day, dayOfMonthCounter + 1, monthNumber + 1);
        }

        return week;
    }

    public int getWeeksCount(int monthIdx) {

        int startDayOfWeekIdx = getDayOfWeekIdx(0, monthIdx);

        // E.g. 31 days starting on Friday (5): ceil(36/7) = 6 rows.
        return (int) Math.ceil((days.length + startDayOfWeekIdx) / 7f);
    }

    private int getDayOfWeekIdx(int dayNumber, int monthIdx) {

        // The weekday is computed for the current calendar year, since Month stores no year of its
        // own.
        int year = Calendar.getInstance().get(Calendar.YEAR);

        Calendar cal = Calendar.getInstance();
        cal.set(year, monthIdx, (dayNumber + 1));

        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
