package com.teltevia.android.web2rk.dashboard.Connect;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.utils.ConstantFields;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

/**
 * Counts the phone's steps with the step-counter sensor while the Connect screen's step counter is
 * on. numofSteps holds the steps of the current day, prevstep the last raw sensor value (the
 * sensor counts from the last reboot); SyncStepData reads the first and resets both on a new day.
 */
public class StepCounterService extends Service implements SensorEventListener {
    public static int numofSteps;
    public static int prevstep;
    SharedPrefMemory sharedPrefMemory;
    SensorManager sensorManager;

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPrefMemory = new SharedPrefMemory(this, Context.MODE_PRIVATE, true);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // After the process was restarted the day's count comes back from the stored total.
        if (numofSteps <= 0) {
            numofSteps = sharedPrefMemory.getSteps();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? ConstantFields.ACTION.START_ACTION : intent.getAction();
        if (ConstantFields.ACTION.STOP_ACTION.equals(action)) {
            sensorManager.unregisterListener(this);
            sharedPrefMemory.setGoogleFitConnected(false);
            sharedPrefMemory.commit();
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter == null) {
            Log.i("Web2rk", "This phone has no step counter sensor");
            sharedPrefMemory.setGoogleFitConnected(false);
            sharedPrefMemory.commit();
            stopSelf();
            return START_NOT_STICKY;
        }
        sharedPrefMemory.setGoogleFitConnected(true);
        sharedPrefMemory.commit();
        startInForeground(this, ConstantFields.ID_SERVICE);
        // The first reading after a start is the baseline the following readings count from.
        prevstep = 0;
        sensorManager.unregisterListener(this);
        sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        return START_STICKY;
    }

    /** Puts a step service in the foreground with the silent "My Steps Service" notification. */
    public static void startInForeground(Service service, int id) {
        String channelId = "com.teltevia.android.web2rk.zingpainapp48";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "My Steps Service", NotificationManager.IMPORTANCE_NONE);
            ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(service, channelId)
                .setOngoing(true)
                .setSmallIcon(R.drawable.notification_icon1)
                .setContentTitle(service.getResources().getString(R.string.app_name))
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        service.startForeground(id, notification);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int total = (int) event.values[0];
        if (prevstep > 0) {
            // A total below the last one means the phone rebooted and the sensor began again at 0.
            numofSteps += total >= prevstep ? total - prevstep : total;
        }
        prevstep = total;
        sharedPrefMemory.setSteps(numofSteps);
        sharedPrefMemory.commit();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
