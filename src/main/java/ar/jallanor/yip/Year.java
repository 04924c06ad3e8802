package ar.jallanor.yip;

import android.util.Log;

import ar.jallanor.yip.models.Week;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Year {

	private Month[] months;
	private int year;
	public Year(int year) {

	    this.year = year;

		months = new Month[12];

		for (int i = 0; i < 12; i++) {

            // Day 0 of the following month rolls back to the last day of month i. For example, i=1
            // lands on the end of February, giving 28 or 29.
            Calendar mycal = new GregorianCalendar(year, i + 1, 0);
            int daysInMonth = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);

            months[i] = new Month(daysInMonth);
            Log.d("newyear", "month: " + i + ", days: " + mycal.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
	}

	public int getYearNumber() {

	    return year;
    }

	/**
	 * Months are numbered 1..12 here; anything else returns null.
	 */
	public Month getMonth(int month) {

		if (month > 0 && month <= 12)
			return months[month-1];
		else
			return null;
	}

	public void delete(int monthNumber, int day) {

		Month month = months[monthNumber - 1];
		month.delete(day);
	}

	/**
	 * weekNumber counts 7-day blocks from January 1st, so week 1 starts on the 8th. A week
	 * crossing into a new month continues there, and one running past December comes back partly
	 * filled.
	 */
	public Week getWeekOfYear(int weekNumber) {

	    Week week = new Week();

	    //now let's translate the week number to days, so we know when it starts and ends
        int startDayNumber = ((weekNumber) * 7) + 1;

        int monthNumber = 1;

        //see in which month it starts
        while (startDayNumber - getMonth(monthNumber).getDayCount() > 0) {
            startDayNumber -= getMonth(monthNumber).getDayCount();
            monthNumber++;
        }
        //now monthNumber is the month and startDayNumber is the day of the month in which the week starts

        //copy the week days from there to week (declared at the top)
        int cont = 0;
        int dia = startDayNumber; // day number of the month
        while (cont < 7) {// for each day in a week

            //if it's the last day of the month (or out of scope) reset the dia counter and continue copying days from next month
            if (dia > getMonth(monthNumber).getDayCount()) {

                monthNumber++;
                dia = 1;

                if (monthNumber > 12) {
                    // past the end of the year
                    return week;
                }
            }

            //add the day to the obj
            week.setDay(
                    cont, //index
                    getMonth(monthNumber).getDay(dia), // Day value
                    dia, //day number
                    monthNumber); //monthnumber

            cont++; //index
            dia++; //day number
        }
        return week;
    }

	/**
	 * Rows are laid out as one label per month followed by that month's weeks. For example, if
	 * January has 5 week rows it occupies rows 0..5, and row 6 is February's label, which yields
	 * an empty Week. weekIdx must be below getWeeksCount().
	 */
	public Week getWeek(int weekIdx) {

	    Log.d("getWeek", "weekIdx: " + weekIdx);

        int monthIdx = -1;

        // monthIdx starts at -1, so the pre-increment checks January first.
        while (weekIdx - months[++monthIdx].getWeeksCount(monthIdx) - 1 >= 0) {

            weekIdx = weekIdx - months[monthIdx].getWeeksCount(monthIdx) - 1;
            Log.d("getWeek", "-------------");
            Log.d("getWeek", "!weekIdx: " + weekIdx);
        }

        int monthWeekIdx = weekIdx - 1;

        Log.d("getWeek", "monthIdx: " + monthIdx);
        Log.d("getWeek", "monthWeekIdx: " + monthWeekIdx);

        if (weekIdx == 0) {
            return new Week();
        }

        return months[monthIdx].getWeek(monthWeekIdx, monthIdx);
    }

    public int getWeeksCount() {

        // The label rows counted here are what getWeek subtracts one of per month.
        int count = 12; // one for every month label

	    for (int monthIdx = 0; monthIdx < 12; monthIdx++) {

            count += months[monthIdx].getWeeksCount(monthIdx);
        }
        return count;
    }
}
