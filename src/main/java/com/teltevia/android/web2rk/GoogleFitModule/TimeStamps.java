package com.teltevia.android.web2rk.GoogleFitModule;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltevia.android.web2rk.utils.AppUtils;
import com.teltevia.android.web2rk.utils.ConstantFields;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The time window of a step upload, as local "yyyy-MM-dd'T'HH:mm:ss" strings: start() is the last
 * sync (the start of today before the first one) and end() is now. update_last_sync() moves the
 * last sync to the start of the current hour, so the hour still under way is read again next time
 * and its bucket keeps the same start and source id.
 */
public class TimeStamps {

    private static final String LAST_SYNC = "StepsLastSync";
    private final SharedPreferences preferences;

    public TimeStamps(Context context) {
        preferences = context.getSharedPreferences(ConstantFields.SHARED_MEMORY_NAME, Context.MODE_MULTI_PROCESS);
    }

    public String start() {
        long lastSync = preferences.getLong(LAST_SYNC, 0);
        if (lastSync == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            lastSync = calendar.getTimeInMillis();
        }
        return format(lastSync);
    }

    public String end() {
        return format(System.currentTimeMillis());
    }

    public void update_last_sync() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        preferences.edit().putLong(LAST_SYNC, calendar.getTimeInMillis()).commit();
    }

    /**
     * @return epoch milliseconds of a local "yyyy-MM-dd'T'HH:mm:ss" time, or 0 when it does not
     * parse
     */
    public static long time_in_mills(String time) {
        Date date = AppUtils.convertStringtoDate(time, ConstantFields.DATETIMEFORMAT);
        return date == null ? 0 : date.getTime();
    }

    /** The device's offset from UTC now, such as "+05:30". */
    public static String getCurrentTimezoneOffset() {
        return AppUtils.getCurrentTimezoneOffset();
    }

    private static String format(long millis) {
        return new SimpleDateFormat(ConstantFields.DATETIMEFORMAT).format(new Date(millis));
    }
}
