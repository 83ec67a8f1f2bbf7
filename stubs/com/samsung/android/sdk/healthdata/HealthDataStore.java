/*
 * Stand-in for the Samsung Health SDK for Android (not served by any registry): the connection to
 * the health data store. The store itself is kept in the app's private preferences: the step
 * records (filled by a test or a run through putStepCount, as Samsung Health would hold them) and
 * the read permissions the user granted.
 */
package com.samsung.android.sdk.healthdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthDataStore {
    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }

    private static final String STORE = "samsung_health_standin";
    private final Context context;
    private final ConnectionListener listener;
    private boolean connected;

    public HealthDataStore(Context context, ConnectionListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void connectService() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                listener.onConnected();
            }
        });
    }

    public void disconnectService() {
        if (connected) {
            connected = false;
            listener.onDisconnected();
        }
    }

    /** Adds one step record to the store, as Samsung Health does when the user walks. */
    public static void putStepCount(Context context, long startTime, long endTime, int count) {
        SharedPreferences prefs = prefs(context);
        try {
            JSONArray records = new JSONArray(prefs.getString(HealthConstants.StepCount.HEALTH_DATA_TYPE, "[]"));
            records.put(new JSONObject()
                    .put(HealthConstants.StepCount.START_TIME, startTime)
                    .put(HealthConstants.StepCount.END_TIME, endTime)
                    .put(HealthConstants.StepCount.COUNT, count));
            prefs.edit().putString(HealthConstants.StepCount.HEALTH_DATA_TYPE, records.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    Context getContext() {
        if (!connected) {
            throw new IllegalStateException("The health data store is not connected");
        }
        return context;
    }
}
