package com.teltevia.android.web2rk.NetworkCall;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.teltevia.android.web2rk.dashboard.Connect.GpsController;
import com.teltevia.android.web2rk.utils.ConstantFields;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

/**
 * The repeating alarms of the background work: the hourly server sync, which reaches BackgroundStep,
 * and the GPS alarm, which reaches GpsController's location receiver. Each records in the
 * preferences that it is set, so BootCompleteReceiver can set it again after a restart.
 */
public class Notifications {

    private static final int REQ_SERVER_SYNC = 7001;

    private final Context context;
    private final AlarmManager alarmManager;
    private final SharedPrefMemory sharedPrefMemory;

    public Notifications(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        sharedPrefMemory = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);
    }

    /**
     * Records that GPS tracking is on and, while the GPS provider is enabled, arms the GPS alarm
     * that keeps the location updates running.
     */
    public Notifications(Context context, boolean gpsEnabled) {
        this(context);
        if (gpsEnabled) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + ConstantFields.ALARM_START_TIME,
                    ConstantFields.ALARM_REPEAT_TIME_GPS, GpsController.locationIntent(context));
        }
        sharedPrefMemory.setIsGpsAlarmSet(true);
        sharedPrefMemory.commit();
    }

    public void setServerSync() {
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + ConstantFields.ALARM_START_TIME,
                ConstantFields.ALARM_REPEAT_TIME_STEPS, serverSyncIntent());
        sharedPrefMemory.setIsAlarmSet(true);
        sharedPrefMemory.commit();
    }

    public void disableSteps() {
        PendingIntent pendingIntent = serverSyncIntent();
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
        sharedPrefMemory.setIsAlarmSet(false);
        sharedPrefMemory.commit();
    }

    private PendingIntent serverSyncIntent() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, REQ_SERVER_SYNC, new Intent(context, BackgroundStep.class), flags);
    }
}
