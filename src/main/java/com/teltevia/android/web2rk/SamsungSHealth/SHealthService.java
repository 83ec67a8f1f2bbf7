/*
 * Each start runs one upload as a chain of callbacks. onStartCommand fixes the window and
 * connects, onConnected reads the step records, postSteps builds and sends the JSON, and the
 * network callbacks end the run through finishSync. The reading flag is set before connecting and
 * cleared when the run ends, so overlapping starts never open a second connection. start_time and
 * end_time hold the window across the callbacks.
 */
package com.teltevia.android.web2rk.SamsungSHealth;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.teltevia.android.web2rk.GoogleFitModule.TimeStamps;
import com.teltevia.android.web2rk.NetworkCall.APIRequests;
import com.teltevia.android.web2rk.NetworkCall.NetworkInterface;
import com.teltevia.android.web2rk.NetworkCall.Security;
import com.teltevia.android.web2rk.NetworkCall.URLS;
import com.teltevia.android.web2rk.dashboard.Connect.StepCounterService;
import com.teltevia.android.web2rk.utils.ConstantFields;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthConstants;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the step records Samsung Health holds for the window given by TimeStamps and posts them to
 * /user/steps_counts/, one entry per record. The last-sync time moves forward only after a post
 * succeeds. Runs in the foreground from O on, as it may be started with startForegroundService.
 */
public class SHealthService extends Service implements HealthDataStore.ConnectionListener, NetworkInterface {
    /**
     * The step post is sent under this request code, and getNetworkResponse checks it before
     * moving the last-sync time.
     */
    final int REQUEST_CODE_FIT = 10112;
    HealthDataStore store;
    SharedPrefMemory sharedPrefMemory;
    String start_time, end_time;
    /**
     * True from the connect call until finishSync or onConnectionFailed, and onStartCommand
     * ignores starts while it is set.
     */
    boolean reading;

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPrefMemory = new SharedPrefMemory(this, Context.MODE_PRIVATE, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A service launched with startForegroundService on O and later must move to the
            // foreground soon after it starts.
            StepCounterService.startInForeground(this, 3);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while a read or post is under way adds nothing.
        if (!reading) {
            start_time = new TimeStamps(this).start();
            end_time = new TimeStamps(this).end();
            // Equal strings mean a zero-length window, so the run stops without ever connecting to
            // Samsung Health.
            if (start_time.equals(end_time)) {
                stopSelf();
            } else {
                reading = true;
                store = new HealthDataStore(this, this);
                store.connectService();
            }
        }
        // The system does not restart the service after killing it, and the next alarm starts a
        // new run.
        return START_NOT_STICKY;
    }

    @Override
    public void onConnected() {
        // Selects records whose local start time lies in the window. For a last sync at 09:00 and
        // a run at 10:25, records starting from 09:00 up to 10:25 are read.
        HealthDataResolver.ReadRequest request = new HealthDataResolver.ReadRequest.Builder()
                .setDataType(HealthConstants.StepCount.HEALTH_DATA_TYPE)
                .setLocalTimeRange(HealthConstants.StepCount.START_TIME, HealthConstants.StepCount.TIME_OFFSET,
                        TimeStamps.time_in_mills(start_time), TimeStamps.time_in_mills(end_time))
                .build();
        try {
            // Results are delivered on the main thread through this Handler. A SecurityException
            // here means step read access is missing, and the run ends.
            new HealthDataResolver(store, new Handler(Looper.getMainLooper())).read(request).setResultListener(
                    new HealthResultHolder.ResultListener<HealthDataResolver.ReadResult>() {
                        @Override
                        public void onResult(HealthDataResolver.ReadResult result) {
                            postSteps(result);
                        }
                    });
        } catch (SecurityException e) {
            Log.i("Web2rk", "Samsung Health step count is not readable: " + e.getMessage());
            finishSync();
        }
    }

    private void postSteps(HealthDataResolver.ReadResult result) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(ConstantFields.DATETIMEFORMAT);
        JSONArray stepCounts = new JSONArray();
        try {
            for (HealthData data : result) {
                // source_id hashes only the record's start time, so the same record read again in
                // a later run gets the same id.
                String start = dateFormat.format(data.getLong(HealthConstants.StepCount.START_TIME));
                stepCounts.put(new JSONObject()
                        .put("start_time", start)
                        .put("end_time", dateFormat.format(data.getLong(HealthConstants.StepCount.END_TIME)))
                        .put("timestamp", start)
                        .put("steps", data.getInt(HealthConstants.StepCount.COUNT))
                        .put("utc_offset", TimeStamps.getCurrentTimezoneOffset())
                        .put("source", "shealth")
                        .put("source_id", Security.generateHash(start, "")));
            }
            // The result is closed once every record has been copied, before anything is sent.
            result.close();
            // With no records the last-sync time stays where it is, so the next run reads from the
            // same start.
            if (stepCounts.length() == 0) {
                finishSync();
                return;
            }
            JSONObject params = new JSONObject();
            // The health-API access token stored at consent travels in the body, while the headers
            // stay empty.
            params.put("access_token", sharedPrefMemory.getGHUserAccessToken());
            params.put("steps_counts", stepCounts);
            new URLS(this);
            new APIRequests(this, this).callServer(URLS.getGethealthUrl() + URLS.GETHEALTH_POSTDATA,
                    Request.Method.POST, params.toString(), new HashMap<String, String>(), REQUEST_CODE_FIT);
        } catch (JSONException e) {
            e.printStackTrace();
            finishSync();
        }
    }

    @Override
    public void getNetworkResponse(String response, int request_code) {
        Log.i("Web2rk", "Response for Samsung Health data post: " + response);
        if (request_code == REQUEST_CODE_FIT) {
            // The last sync moves to the start of the current hour only once the server has
            // accepted the post.
            new TimeStamps(this).update_last_sync();
        }
        finishSync();
    }

    @Override
    public void getNetworkError(VolleyError error, int request_code) {
        Log.i("Web2rk", "Samsung Health data post failed: " + error);
        // A failed post leaves the last-sync time alone, so the same window is sent again on the
        // next run.
        finishSync();
    }

    private void finishSync() {
        // Every path after a successful connection ends here, which clears the flag, releases the
        // store and stops the service.
        reading = false;
        store.disconnectService();
        stopSelf();
    }

    @Override
    public void onConnectionFailed(HealthConnectionErrorResult error) {
        Log.i("Web2rk", "Samsung Health connection failed: " + error.getErrorCode());
        // The store never connected, so only the flag is cleared before stopping.
        reading = false;
        stopSelf();
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only ever started, never bound.
        return null;
    }
}
