/*
 * Checks how Notifications and the boot broadcast schedule alarms, using Robolectric's
 * ShadowAlarmManager. setServerSync must set the alarm flag and a repeating alarm to
 * BackgroundStep. Firing that alarm must start FitStepService, and disableSteps must clear both
 * the flag and the alarm. A boot broadcast must schedule again the step and GPS alarms whose flags
 * are set. alarmTo finds a scheduled alarm by the receiver class its PendingIntent targets.
 */
package com.teltevia.android.web2rk.NetworkCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.teltevia.android.web2rk.GoogleFitModule.FitStepService;
import com.teltevia.android.web2rk.dashboard.Connect.GpsController;
import com.teltevia.android.web2rk.utils.ConstantFields;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class BackgroundAlarmsTest {

    private Application app;
    private SharedPrefMemory prefs;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // Each test gets the application, prefs and alarm shadow afresh.
        app = RuntimeEnvironment.getApplication();
        prefs = new SharedPrefMemory(app, Context.MODE_MULTI_PROCESS, true);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void theServerSyncAlarmIsSetReachesBackgroundStepAndIsCancelled() throws Exception {
        // The Google Fit flag is set and committed before setServerSync runs; the assertions below
        // expect the alarm to be set with it.
        prefs.setGoogleFitConnected(true);
        prefs.commit();

        new Notifications(app).setServerSync();

        assertTrue(prefs.getIsAlarmSet());
        ShadowAlarmManager.ScheduledAlarm alarm = alarmTo(BackgroundStep.class);
        // The alarm repeats at the step interval constant.
        assertEquals(ConstantFields.ALARM_REPEAT_TIME_STEPS, alarm.interval);
        // Fires the alarm's PendingIntent as the alarm manager would. Idling the main looper lets
        // the broadcast reach BackgroundStep before the started service is read.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FitStepService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        new Notifications(app).disableSteps();

        assertFalse(prefs.getIsAlarmSet());
        // A null from alarmTo means no scheduled alarm targets BackgroundStep any more.
        assertNull(alarmTo(BackgroundStep.class));
    }

    @Test
    public void afterABootTheSetAlarmsAreSetAgain() {
        prefs.setIsAlarmSet(true);
        prefs.setIsGpsAlarmSet(true);
        prefs.commit();
        // Both location permissions and an enabled GPS provider are in place before boot; the last
        // assertion expects GPS to be marked connected afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // Sent as a system boot would send it; idling the looper delivers it to the receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ConstantFields.ALARM_REPEAT_TIME_STEPS, alarmTo(BackgroundStep.class).interval);
        // Each alarm is matched by its receiver and checked against its own interval constant.
        assertEquals(ConstantFields.ALARM_REPEAT_TIME_GPS, alarmTo(GpsController.LocationReceiver.class).interval);
        assertTrue(prefs.getGPSConnected());
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent's saved intent names the receiver
     * class, or null if none does. Alarms with no PendingIntent are skipped, so their null
     * operation is never read.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmTo(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && receiver.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }
}
