/*
 * Reads step history from Google Fit for a time window supplied by TimeStamps and posts it to the
 * server as hourly records. Each intent recomputes the window and connects the GoogleApiClient.
 * onConnected starts a background task that uses STEP_TYPE to choose the read path, turns each
 * hourly bucket into a JSON object and posts the array along with the stored access token.
 * start_time, end_time and STEP_TYPE are written in onHandleIntent and read later by that task,
 * and the steps field is reset and reused by every counting method. A success callback tagged with
 * REQUEST_CODE_FIT moves the last-sync mark forward through TimeStamps.
 */
package com.teltevia.android.web2rk.GoogleFitModule;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.teltevia.android.web2rk.NetworkCall.APIRequests;
import com.teltevia.android.web2rk.NetworkCall.NetworkInterface;
import com.teltevia.android.web2rk.NetworkCall.Security;
import com.teltevia.android.web2rk.NetworkCall.URLS;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.google.android.gms.fitness.result.DataReadResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * It implements the two GoogleApiClient callback interfaces so that the client reports its
 * connection state here, and NetworkInterface so that APIRequests delivers the POST result back to
 * this class.
 */
public class FitStepService extends IntentService implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, NetworkInterface {

    /**
     * Built once in onCreate and reused by every intent. It is connected in onHandleIntent and
     * disconnected by FitHistorySteps after the read.
     */
    private GoogleApiClient mGoogleApiFitnessClient;
    private boolean mTryingToConnect = false;
    /**
     * These are the window bounds as strings from TimeStamps. They are set per intent and read
     * when the background task runs, so a later intent overwrites them.
     */
    String start_time, end_time;
    TimeStamps timeStamps;
    /**
     * "STEP_AGGREGATE_COUNT" selects a single summed total. Any other value, including the
     * "STEP_AGGREGATE_LIST" set in onHandleIntent, selects hourly records.
     */
    public String STEP_TYPE;
    private String serverUrl;
    private APIRequests apiRequests;
    /**
     * Passed to callServer with the POST and checked in getNetworkResponse to recognise that
     * reply.
     */
    final int REQUEST_CODE_FIT = 10112;
    SharedPrefMemory sharedPrefMemory;
    String last_sync_date;
    /**
     * A scratch counter shared by getDailyCount and both dumpDataSet overloads. Each overload
     * resets it to 0 on entry, so its value reflects only the last data set scanned.
     */
    int steps;
    public FitStepService() {
        // The name passed to super names the IntentService worker thread.
        super("GoogleFitService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("Web2rk","Inside Fit Step Service, Creating api client");
        // The client connects in onHandleIntent, once the window is set. onConnected then starts
        // the step read.
        mGoogleApiFitnessClient = new GoogleApiClient.Builder(this)
                .addApi(Fitness.SENSORS_API)
                .addApi(Fitness.HISTORY_API)
                .addApi(Fitness.RECORDING_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        Log.d("Web2rk","GoogleFitService created");
        sharedPrefMemory = new SharedPrefMemory(this, Context.MODE_PRIVATE,false);

        // URLS is constructed with this context before its static getter is read, so serverUrl is
        // built from the values that construction sets up.
        new URLS(this);
        serverUrl = URLS.getGethealthUrl() + "/user/steps_counts/";
        // This service is passed as the NetworkInterface, so callServer results arrive in
        // getNetworkResponse and getNetworkError below.
        apiRequests = new APIRequests(this, this);

        timeStamps = new TimeStamps(this);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // On Android 8.0 and later a notification needs an existing channel, so the
                // channel is registered before the foreground notification is built.
                String channelId = "com.teltevia.android.web2rk.zingpainapp48";
                String channelName = "My Steps Service";

                NotificationChannel serviceChannel = new NotificationChannel(
                        channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_NONE
                );
                //channel settings
                serviceChannel.setLightColor(getResources().getColor(R.color.colorAccent));
                serviceChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(serviceChannel);

                Notification notification = new NotificationCompat.Builder(this, channelId)
                        .setOngoing(true)
                        .setSmallIcon(R.drawable.notification_icon1)
                        .setContentTitle(this.getResources().getString(R.string.app_name))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .build();
                // This ties the service to the ongoing notification with id 2, so it runs as a
                // foreground service.
                startForeground(2, notification);
            }
        }catch (Exception e){
            // A failure while setting up the channel or notification is only printed, and the
            // service continues without foreground status.
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("Web2rk","inside OnHandleIntent");
        // A separate TimeStamps instance supplies each bound, and the interval is recomputed for
        // every intent.
        start_time = new TimeStamps(this).start();
        end_time = new TimeStamps(this).end();
        STEP_TYPE = "STEP_AGGREGATE_LIST";


        // stopSelf only asks the service to stop, so execution still continues to the connection
        // step below.
        if(start_time.equals(end_time)) {
            Log.i("Web2rk","Google fit service, both start and ennd timestamps are equal");

            this.stopSelf();
        }
        // The read is started only from onConnected, so when the client is already connected this
        // branch just logs.
        if (mGoogleApiFitnessClient.isConnected()) {
            Log.i("Web2rk", "Requesting steps from Google Fit");
        } else {
            Log.w("Web2rk", "mGoogleApiFitnessClient was disconnected , trying to connect");
            mGoogleApiFitnessClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i("Web2rk", "Google Fit connected in service.*********");
        // The History API calls use await and block, so the reads run on the AsyncTask's
        // background thread instead of the callback thread.
        new FitHistorySteps().execute();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The connection has been interrupted.
        if (cause == CAUSE_NETWORK_LOST) {
            Log.i("Web2rk", "Google Fit Connection lost.  Cause: Network Lost.");
        } else if (cause == CAUSE_SERVICE_DISCONNECTED) {
            Log.i("Web2rk",
                    "Google Fit Connection lost.  Reason: "
                            + "Service Disconnected");
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Error while connecting.
        Log.i("Web2rk", "Google Play services connection failed. Cause: " +
                result.toString());
    }

    private class FitHistorySteps extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            Log.i("Web2rk", "Google Fit getting steps in Async Task");
            // With the value set in onHandleIntent, this test fails and the hourly bucket path is
            // taken.
            if (STEP_TYPE.equals("STEP_AGGREGATE_COUNT")) {

                getStepsForTimePeriod(start_time, end_time);
            } else {

                getBucketsForTimePeriod(start_time, end_time);
            }
            // The read is done (the post needs no client), so the connection is released; the
            // service itself is usually destroyed by now.
            mGoogleApiFitnessClient.disconnect();
            return null;
        }
    }

    /**
     * Reads the current day's aggregated step total, waiting up to 30 seconds. An empty data set
     * yields -1. On a failed status, steps keeps whatever value it already held before being
     * handed to publishTodaysStepData.
     */
    public void getDailyCount() {
        //Invoke the History API to fetch the data with the query and await the result of
        //the read request
        DailyTotalResult result = Fitness.HistoryApi.readDailyTotal(mGoogleApiFitnessClient,
                DataType.AGGREGATE_STEP_COUNT_DELTA).await(30L, TimeUnit.SECONDS);
        if (result.getStatus().isSuccess()) {
            DataSet totalSet = result.getTotal();
            steps = (totalSet.isEmpty() ? -1 : totalSet.getDataPoints().get(0)
                    .getValue(Field.FIELD_STEPS).asInt());
        }
        publishTodaysStepData(steps);
    }

    private void getStepsForTimePeriod(String starttime, String endtime) {
        // time_in_mills turns the window strings into epoch milliseconds for the read request.
        long startTime = TimeStamps.time_in_mills(starttime);
        long endTime = TimeStamps.time_in_mills(endtime);


        // This describes the derived "estimated_steps" step-delta stream owned by the Google Play
        // services package, which is the source both read paths query.
        DataSource ESTIMATED_STEP_DELTAS = new DataSource.Builder()
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setType(DataSource.TYPE_DERIVED)
                .setStreamName("estimated_steps")
                .setAppPackageName("com.google.android.gms")
                .build();
        DataReadRequest readRequest = new DataReadRequest.Builder()
                .read(ESTIMATED_STEP_DELTAS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
        int totalSteps = 0;

        // Blocks the background thread for up to 60 seconds waiting for the raw step deltas in the
        // window.
        DataReadResult dataReadResult = Fitness.HistoryApi.readData(mGoogleApiFitnessClient,
                readRequest).await(60, TimeUnit.SECONDS);
        DataSet stepData = dataReadResult.getDataSet(DataType.TYPE_STEP_COUNT_DELTA);
        List<DataPoint> steps = stepData.getDataPoints();

        // Every field of each non-manual point is summed, and manual points are only logged. For
        // example, sensor points of 120 and 80 plus a user_input point of 500 give 200.
        for (DataPoint step : steps) {
            String streamName = step.getOriginalDataSource().getStreamName();
            boolean manualInput = streamName.equalsIgnoreCase("user_input");
            if (!manualInput) {
                for (Field field : step.getDataType().getFields()) {
                    totalSteps = totalSteps + step.getValue(field).asInt();
                }
            } else {
                for (Field field : step.getDataType().getFields()) {
                    Log.i("User Inputed", String.valueOf(step.getValue(field).asInt()));
                }
            }
        }
        publishTodaysStepData(totalSteps);
    }

    private void publishTodaysStepData(int steps_today) {
        // Collects the window, the count and fixed source values into a map that stays local to
        // this method.
        Map<String, String> data = new HashMap<String, String>();
        data.put("start_time", start_time);
        data.put("end_time", end_time);
        data.put("steps", String.valueOf(steps_today));
        data.put("source", "appbakery");
        data.put("source_id", "9988");
    }

    /**
     * Receives the JSON array text built by printData and parses it back into a JSONArray to nest
     * under steps_counts. If parsing fails the exception is printed and the params keep only the
     * keys added before it.
     */
    private void sendTodaysStepDataList(String data) {
        Log.i("Web2rk", "FitStepService posting step data.." + data);

        JSONObject params = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(data);
            params.put("access_token",sharedPrefMemory.getGHUserAccessToken());
            params.put("steps_counts",jsonArray);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Sends the POST body with an empty header map. The reply comes back tagged with
        // REQUEST_CODE_FIT.
        apiRequests.callServer( serverUrl,Request.Method.POST,String.valueOf(params), new HashMap<String, String>(),REQUEST_CODE_FIT);
    }

    private void getBucketsForTimePeriod(String starttime, String endtime) {
        long startTime = TimeStamps.time_in_mills(starttime);
        long endTime = TimeStamps.time_in_mills(endtime);


        DataSource ESTIMATED_STEP_DELTAS = new DataSource.Builder()
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setType(DataSource.TYPE_DERIVED)
                .setStreamName("estimated_steps")
                .setAppPackageName("com.google.android.gms")
                .build();
        // Aggregates the step deltas into one-hour buckets. For example, a window from 08:00 to
        // 11:00 gives three buckets, each holding one aggregated data set.
        DataReadRequest readRequest = new DataReadRequest.Builder()
                .aggregate(ESTIMATED_STEP_DELTAS, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .bucketByTime(1, TimeUnit.HOURS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
        DataReadResult dataReadResult = Fitness.HistoryApi.readData(mGoogleApiFitnessClient,
                readRequest).await(60, TimeUnit.SECONDS);
        // The blocking read above completes before printData converts and posts the result.
        printData(dataReadResult);
    }

    /**
     * Logs the query result and posts the collected step data points to the server.
     */
    private void printData(DataReadResult dataReadResult) {
        // stepCounts is filled by the int overload of dumpDataSet, and total_steps is used only
        // for the log line below. Only JSONstepCounts is sent.
        ArrayList<HashMap<String, String>> stepCounts = new ArrayList<HashMap<String, String>>();
        JSONArray JSONstepCounts = new JSONArray();
        int total_steps = 0;

        // A bucketed request returns its data through getBuckets. The plain getDataSets branch
        // covers results that come back unbucketed.
        if (dataReadResult.getBuckets().size() > 0) {
            Log.i("Web2rk",
                    "Number of returned buckets of DataSets is: " + dataReadResult.getBuckets().size());
            Iterator bucketIterator = dataReadResult.getBuckets().iterator();

            while (bucketIterator.hasNext()) {
                Bucket bucket = (Bucket) bucketIterator.next();
                List<DataSet> dataSets = bucket.getDataSets();
                Iterator dataSetIterator = dataSets.iterator();

                while (dataSetIterator.hasNext()) {
                    DataSet dataSet = (DataSet) dataSetIterator.next();
                    total_steps += dumpDataSet(dataSet, stepCounts);
                    // Each call to the JSONObject overload rescans the data set, logs again and
                    // resets steps. The check and the put each make their own call.
                    if(dumpDataSet(dataSet) != null){
                        JSONstepCounts.put(dumpDataSet(dataSet));
                    }

                }
            }
        } else if (dataReadResult.getDataSets().size() > 0) {
            Log.i("Web2rk",
                    "Number of returned DataSets is: " + dataReadResult.getDataSets().size());


            for (DataSet dataSet : dataReadResult.getDataSets()) {
                total_steps += dumpDataSet(dataSet, stepCounts);
                if(dumpDataSet(dataSet) != null){
                    JSONstepCounts.put(dumpDataSet(dataSet));
                }
            }
        }
        Log.d("Web2rk", "Total Step to be Sent" + total_steps);

        // When no bucket produced a record, nothing is posted and the last-sync mark stays where
        // it was.
        if(JSONstepCounts.length() > 0){
            sendTodaysStepDataList(String.valueOf(JSONstepCounts));
        }
    }


    /**
     * For each non-manual point, this adds every field value to steps and records one map per
     * point. The same map instance is appended once per field. The return value is steps summed
     * over the whole data set.
     */
    private int dumpDataSet(DataSet dataSet, ArrayList<HashMap<String, String>> stepCounts) {
       steps = 0;
        Log.i("Web2rk", "Data returned for Data type: " + dataSet.getDataType().getName());
        // The pattern has no zone, so times are formatted in the device's default time zone. The
        // separate utc_offset entry carries the offset.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        for (DataPoint dp : dataSet.getDataPoints()) {
            //checking for manually inputed data.
            String streamName = dp.getOriginalDataSource().getStreamName();
            boolean manualInput = streamName.equalsIgnoreCase("user_input");

            if (!manualInput) {
                HashMap<String, String> hmDataPoint = new HashMap<String, String>();
                Log.i("Web2rk", "Data point:");
                Log.i("Web2rk", "\tType: " + dp.getDataType().getName());
                Log.i("Web2rk", "\tStart: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
                Log.i("Web2rk", "\tEnd: " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));
                for (Field field : dp.getDataType().getFields()) {

                    Log.i("Web2rk", "\tField: " + field.getName() +
                            " Value: " + dp.getValue(field));
                    steps = steps + dp.getValue(field).asInt();
                    hmDataPoint.put("start_time", dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
                    hmDataPoint.put("end_time", dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));
                    hmDataPoint.put("timestamp", dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
                    hmDataPoint.put("steps", String.valueOf(dp.getValue(field).asInt()));
                    hmDataPoint.put("utc_offset",TimeStamps.getCurrentTimezoneOffset());
                    hmDataPoint.put("source", "appbakery");
                    // source_id comes from Security.generateHash applied to the formatted start
                    // time, so it depends only on the bucket start.
                    hmDataPoint.put("source_id", Security.generateHash(dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)),""));

                    stepCounts.add(hmDataPoint);

                }
            } else {
                for (Field field : dp.getDataType().getFields()) {
                    Log.i("Web2rk", "User Inputed" + String.valueOf(dp.getValue(field).asInt()));
                }

            }
        }
        return steps;
    }


    /**
     * Builds a JSON object from the first non-manual data point and returns right away, which
     * gives one record per data set. It returns null when the set has no points or only user_input
     * points.
     */
    private JSONObject dumpDataSet(DataSet dataSet) {
        steps = 0;
        Log.i("Web2rk", "Data returned for Data type: " + dataSet.getDataType().getName());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        for (DataPoint dp : dataSet.getDataPoints()) {
            //checking for manually inputed data.
            String streamName = dp.getOriginalDataSource().getStreamName();
            boolean manualInput = streamName.equalsIgnoreCase("user_input");

            if (!manualInput) {
                JSONObject jsonObject = new JSONObject();

                Log.i("Web2rk", "Data point:" +
                        "\tType: " + dp.getDataType().getName() +
                        "\tStart: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)) +
                        "\tEnd: " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));
                for (Field field : dp.getDataType().getFields()) {

                    Log.i("Web2rk", "\tField: " + field.getName() +
                            " Value: " + dp.getValue(field));
                    steps = steps + dp.getValue(field).asInt();
                    try {
                        jsonObject.put("start_time", dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
                        jsonObject.put("end_time", dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));
                        jsonObject.put("timestamp", dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
                        // Here steps is stored as a JSON number, while the map overload stores it
                        // as a string.
                        jsonObject.put("steps", dp.getValue(field).asInt());
                        jsonObject.put("utc_offset",TimeStamps.getCurrentTimezoneOffset());
                        jsonObject.put("source", "appbakery");
                        jsonObject.put("source_id", Security.generateHash(dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)),""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return jsonObject;
            } else {
                for (Field field : dp.getDataType().getFields()) {
                    Log.i("Web2rk", "User Inputed" + String.valueOf(dp.getValue(field).asInt()));
                }
            }
        }
        return null;
    }



    @Override
    public void getNetworkResponse(String response , int request_code) {
         Log.i("Web2rk","Response for data post: " + response);
         if(request_code == REQUEST_CODE_FIT){
             // TimeStamps records the sync so that it can inform the window computed for later
             // intents.
             timeStamps.update_last_sync();
         }
    }

    @Override
    public void getNetworkError(VolleyError error, int request_code) {
        NetworkResponse networkResponse = error.networkResponse;
        // Volley errors without a response body, such as timeouts or lost connections, produce no
        // toast and no log.
        if (networkResponse != null && networkResponse.data != null) {
            String errorResponse = new String(networkResponse.data);
            Toast.makeText(this,"Data sync failed.",Toast.LENGTH_SHORT).show();
            Log.i("Web2rk", "Volley error Request Code: "+ request_code +" Error: " + errorResponse );

        }


    }
}
