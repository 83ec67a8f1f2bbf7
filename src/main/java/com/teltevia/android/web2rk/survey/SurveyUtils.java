package com.teltevia.android.web2rk.survey;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Survey helpers: assets as text, next due dates and day differences. Dates are MM-dd-yyyy, as
 * SurveyFrequencyDB stores them.
 */
public class SurveyUtils {

    /** The asset's text, or null when it cannot be read. */
    public static String loadJSONFromAsset(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName)) {
            byte[] buffer = new byte[is.available()];
            int read = 0;
            while (read < buffer.length) {
                int n = is.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(buffer, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The due date after a survey is filled today: the current due date moved on by the frequency
     * (daily, weekly, biweekly, monthly) until it lies after today. A one-time survey is not due
     * again (""); an unknown frequency keeps the current due date.
     */
    public static String getDueDateFromFilledDate(String frequency, String currentDueDate) {
        int field;
        int amount;
        if ("daily".equalsIgnoreCase(frequency)) {
            field = Calendar.DAY_OF_MONTH;
            amount = 1;
        } else if ("weekly".equalsIgnoreCase(frequency)) {
            field = Calendar.DAY_OF_MONTH;
            amount = 7;
        } else if ("biweekly".equalsIgnoreCase(frequency)) {
            field = Calendar.DAY_OF_MONTH;
            amount = 14;
        } else if ("monthly".equalsIgnoreCase(frequency)) {
            field = Calendar.MONTH;
            amount = 1;
        } else if ("onetime".equalsIgnoreCase(frequency)) {
            return "";
        } else {
            return currentDueDate;
        }
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
        Calendar today = Calendar.getInstance();
        Calendar due = Calendar.getInstance();
        try {
            due.setTime(format.parse(currentDueDate));
        } catch (ParseException | NullPointerException e) {
            due.setTime(today.getTime());
        }
        do {
            due.add(field, amount);
        } while (startOfDay(due) <= startOfDay(today));
        return format.format(due.getTime());
    }

    /** Whole days from first to second (negative when second is earlier), by calendar date. */
    public static long getDifferenceInDates(Calendar first, Calendar second) {
        long from = startOfDay(first);
        long to = startOfDay(second);
        return Math.round((to - from) / (double) TimeUnit.DAYS.toMillis(1));
    }

    private static long startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
