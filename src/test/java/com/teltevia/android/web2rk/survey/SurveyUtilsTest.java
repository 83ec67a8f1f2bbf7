/*
 * Checks how SurveyUtils works out the next due date of a survey from a frequency and a date, both
 * as MM-dd-yyyy strings, and how it counts the days between two calendars. Expected dates are
 * built from the current clock rather than fixed dates.
 */
package com.teltevia.android.web2rk.survey;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SurveyUtilsTest {
    private final SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");

    /**
     * Returns today shifted by the given number of days, so -10 gives the date ten days ago, with
     * Calendar carrying over month and year ends.
     */
    private String daysFromToday(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format.format(calendar.getTime());
    }

    @Test
    public void nextDueDateFollowsTheFrequency() {
        String today = daysFromToday(0);
        assertEquals(daysFromToday(1), SurveyUtils.getDueDateFromFilledDate("daily", today));
        assertEquals(daysFromToday(7), SurveyUtils.getDueDateFromFilledDate("weekly", today));
        // "Biweekly" is passed with a capital letter and is still expected to give 14 days.
        assertEquals(daysFromToday(14), SurveyUtils.getDueDateFromFilledDate("Biweekly", today));
        // The expected month step comes from Calendar.MONTH rather than a fixed count of days, so
        // it follows the length of the current month.
        Calendar nextMonth = Calendar.getInstance();
        nextMonth.add(Calendar.MONTH, 1);
        assertEquals(format.format(nextMonth.getTime()), SurveyUtils.getDueDateFromFilledDate("monthly", today));
        // A one-time survey has no next due date, and the result is an empty string.
        assertEquals("", SurveyUtils.getDueDateFromFilledDate("onetime", today));
    }

    @Test
    public void overdueDateMovesOnInStepsUntilAfterToday() {
        // Due 10 days ago, weekly: one step is still past, two steps land 4 days ahead.
        assertEquals(daysFromToday(4), SurveyUtils.getDueDateFromFilledDate("weekly", daysFromToday(-10)));
        // A due date that cannot be read counts from today.
        assertEquals(daysFromToday(1), SurveyUtils.getDueDateFromFilledDate("daily", ""));
    }

    @Test
    public void differenceInDatesCountsCalendarDays() {
        Calendar first = Calendar.getInstance();
        first.set(2024, Calendar.MARCH, 1, 23, 30);
        Calendar second = Calendar.getInstance();
        second.set(2024, Calendar.MARCH, 4, 0, 15);
        // From 1 March 23:30 to 4 March 00:15 is just over two days of elapsed time, yet 3 is
        // expected, so whole calendar days are counted. Swapping the arguments gives the negative
        // count.
        assertEquals(3, SurveyUtils.getDifferenceInDates(first, second));
        assertEquals(-3, SurveyUtils.getDifferenceInDates(second, first));
    }
}
