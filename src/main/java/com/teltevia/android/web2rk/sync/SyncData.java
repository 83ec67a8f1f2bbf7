/*
 * WorkManager job that starts the sync foreground services when any data source is marked
 * connected, then uploads cached survey data and media through ServerHandler. Connection flags are
 * read from shared preferences on each run, and isDeviceConnected sets the two fields that decide
 * which optional services start. Each step that needs the network returns retry when checkNetwork
 * fails.
 */
package com.teltevia.android.web2rk.sync;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.teltevia.android.web2rk.GoogleFitModule.FitStepService;
import com.teltevia.android.web2rk.NetworkCall.SyncDataService;
import com.teltevia.android.web2rk.SamsungSHealth.SHealthService;
import com.teltevia.android.web2rk.utils.AppUtils;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.jsoup.helper.StringUtil;

/**
 * Background worker that starts the sync services and uploads cached survey data. It returns retry
 * whenever a needed network is missing. It runs in the background, so from O on the services are
 * started in the foreground; each of them calls startForeground.
 */
public class SyncData extends Worker {

    private Context mContext;
    private SharedPrefMemory sharedPrefMemory;

    /**
     * Set by isDeviceConnected on each doWork run; until that call they hold their default false
     * values.
     */
    boolean connectGoogleFit, connectSHealth;

    public SyncData(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        mContext = context;
        sharedPrefMemory = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);

    }

    @NonNull
    @Override
    public Result doWork() {

        // This call must stay before the two flag checks below, because it is what loads
        // connectGoogleFit and connectSHealth from preferences.
        if (isDeviceConnected()){
            if (AppUtils.checkNetwork(mContext)){
                ContextCompat.startForegroundService(mContext, new Intent(mContext, SyncDataService.class));
                if (connectGoogleFit){
                    ContextCompat.startForegroundService(mContext, new Intent(mContext, FitStepService.class));
                }
                if (connectSHealth){
                    ContextCompat.startForegroundService(mContext, new Intent(mContext, SHealthService.class));
                }

            }else {
                // Returning here also skips the survey upload below, so cached data waits for the
                // retried run.
                return Result.retry();
            }}

        // isBlank treats a null, empty or whitespace-only cache as nothing to send; in that case
        // no network is needed and the worker succeeds.
        if (!StringUtil.isBlank(sharedPrefMemory.getSurveyCacheData())) {
            if (AppUtils.checkNetwork(mContext)) {
                ServerHandler.getServerHandler(mContext).callApi(true);
                ServerHandler.getServerHandler(mContext).sendMediaFile();
            }else {
                return Result.retry();
            }
            }
            return Result.success();

    }

    private boolean isDeviceConnected() {
        connectGoogleFit = sharedPrefMemory.getGoogleFitConnected();
        connectSHealth = sharedPrefMemory.getIsSHealthConnected();
        boolean connectDevices = sharedPrefMemory.getIsConnectedDevices();
        boolean connectGPS = sharedPrefMemory.getGPSConnected();
        return connectGoogleFit || connectSHealth || connectDevices || connectGPS;
    }
}
