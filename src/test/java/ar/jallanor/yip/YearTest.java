/*
 * Checks the year model: migrating an old-format file through JsonStorageUtils.read, the
 * Sunday-first week grid of months and of the year, seven-day weeks of the year, and month
 * averages and edits. The migration test writes under YEAR's name with context() from AppTest,
 * then overwrites the same file with a stream that cannot be read.
 */
package ar.jallanor.yip;

import android.content.Context;

import ar.jallanor.yip.models.Week;
import ar.jallanor.yip.utils.JsonStorageUtils;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class YearTest extends AppTest {

    @Test
    public void anOldFormatFileIsMigratedWithItsMoods() throws Exception {
        // The old collection takes a zero-based day, then a zero-based month, so getCelda(0, 1)
        // becomes February 1; notes are not carried over.
        ColeccionCeldas old = new ColeccionCeldas();
        old.getCelda(0, 1).setEstado(4);
        old.getCelda(30, 11).setEstado(1);
        old.getCelda(30, 11).setNota("kept out");
        InternalStorageUtil.writeObject(context(), String.valueOf(YEAR), old);

        Year year = JsonStorageUtils.read(YEAR, context());

        assertEquals(4, year.getMonth(2).getDay(1).getState());
        assertEquals(1, year.getMonth(12).getDay(31).getState());
        assertEquals("", year.getMonth(12).getDay(31).getNote());
        assertEquals(0, year.getMonth(1).getDay(1).getState());
        // Reading leaves a String under the same name, so the old object is replaced once it is
        // migrated.
        assertTrue(InternalStorageUtil.readObject(context(), String.valueOf(YEAR)) instanceof String);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new Later());
        }
        // ISO-8859-1 maps each byte to one char and back, and both names are six characters long,
        // so the class name keeps its length prefix but names a class that cannot be loaded.
        String unknown = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1).replace("$Later", "$Gone_");
        try (OutputStream file = context().openFileOutput(String.valueOf(YEAR), Context.MODE_PRIVATE)) {
            file.write(unknown.getBytes(StandardCharsets.ISO_8859_1));
        }
        assertEquals("an unreadable file gives an empty year", 0, JsonStorageUtils.read(YEAR, context()).getMonth(2).getDay(1).getState());
    }

    /**
     * Written, then renamed in the stream, to stand for a class that this build lacks.
     */
    private static class Later implements Serializable {
    }

    @Test
    public void monthWeeksStartAtTheWeekdayOfTheFirst() {
        Year year = new Year(YEAR);
        Month march = year.getMonth(3);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so this gives the column index, with Sunday as
        // 0.
        int firstWeekday = new GregorianCalendar(YEAR, Calendar.MARCH, 1).get(Calendar.DAY_OF_WEEK) - 1;

        Week first = march.getWeek(0, 2);
        assertNull(firstWeekday == 0 ? null : first.getDay(firstWeekday - 1));
        assertEquals(1, first.getDayNumber(firstWeekday));
        assertEquals(3, first.getMonthNumber(firstWeekday));
        assertEquals(8 - firstWeekday, march.getWeek(1, 2).getDayNumber(0));
        // A 31-day month whose 1st falls in column 6 spans ceil(37 / 7) = 6 weeks.
        assertEquals((int) Math.ceil((31 + firstWeekday) / 7f), march.getWeeksCount(2));
    }

    @Test
    public void yearRowsAreAMonthLabelThenItsWeeks() {
        Year year = new Year(YEAR);
        int januaryWeeks = year.getMonth(1).getWeeksCount(0);
        int rows = 12;
        for (int m = 0; m < 12; m++) {
            rows += year.getMonth(m + 1).getWeeksCount(m);
        }
        assertEquals(rows, year.getWeeksCount());

        assertEquals(0, year.getWeek(0).getDayNumber(6));
        int firstWeekday = new GregorianCalendar(YEAR, Calendar.JANUARY, 1).get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(1, year.getWeek(1).getDayNumber(firstWeekday));
        // Row 0 is January's label and rows 1 to januaryWeeks are its weeks, so February's label
        // comes next.
        Week februaryLabel = year.getWeek(januaryWeeks + 1);
        for (int i = 0; i < 7; i++) {
            assertNull(februaryLabel.getDay(i));
        }
        // The 1st falls in column 6 at the latest, so the last column of a month's first week is
        // always in that month.
        assertEquals(2, year.getWeek(januaryWeeks + 2).getMonthNumber(6));
    }

    @Test
    public void weekkkCountsSevenDayBlocksAcrossMonths() {
        Year year = new Year(2025);

        // Weeks here are seven-day blocks counted from January 1, so index 4 covers days 29 to 35
        // of 2025, which are January 29 to February 4.
        Week fifth = year.getWeekOfYear(4);
        assertEquals(29, fifth.getDayNumber(0));
        assertEquals(1, fifth.getMonthNumber(0));
        assertEquals(4, fifth.getDayNumber(6));
        assertEquals(2, fifth.getMonthNumber(6));
        assertEquals("29/1\n4/2", fifth.getWeekRange());

        // Index 52 starts at day 365, December 31, and the year has no day after it.
        Week last = year.getWeekOfYear(52);
        assertEquals(31, last.getDayNumber(0));
        assertNull(last.getDay(1));
    }

    @Test
    public void monthAverageAndDayEdits() {
        Year year = new Year(2025);
        Month february = year.getMonth(2);
        assertEquals(28, february.getDayCount());
        assertEquals(29, new Year(2024).getMonth(2).getDayCount());
        for (int d = 1; d <= 28; d++) {
            february.setDay(d, new Day(d <= 14 ? 2 : 5, "", new ArrayList<Emotion>()));
        }
        // Fourteen 2s and fourteen 5s give 98 / 28 = 3.5, so the average is truncated to 3, not
        // rounded.
        assertEquals(3, february.getAverageState());
        for (int d = 1; d <= 14; d++) {
            february.delete(d);
        }
        assertEquals("deleted days are not counted", 5, february.getAverageState());
        assertEquals(0, new Month(30).getAverageState());

        // Day 29 is past the 28 days of February 2025, so this set is ignored.
        february.setDay(29, new Day(1, "", new ArrayList<Emotion>()));
        assertNull(february.getDay(29));
        assertNull(year.getMonth(13));
        year.delete(2, 3);
        assertEquals(0, february.getDay(3).getState());
        // An unset day within range gives the one shared DUMMY_DAY instance, not a new Day.
        assertSame(Day.DUMMY_DAY, new Month(30).getDay(30));
    }
}
