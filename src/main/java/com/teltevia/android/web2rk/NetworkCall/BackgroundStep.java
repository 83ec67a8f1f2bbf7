/*
 * Restarts step-collection services when its broadcast arrives: onReceive stores the Context, then
 * checkConnectedServices reads the connection flags from shared preferences. It starts
 * FitStepService and SHealthService for each flag that is set, so one broadcast may start both.
 */
package com.teltevia.android.web2rk.NetworkCall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.teltevia.android.web2rk.GoogleFitModule.FitStepService;
import com.teltevia.android.web2rk.SamsungSHealth.SHealthService;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

public class BackgroundStep extends BroadcastReceiver {

    /**
     * Set in onReceive before checkConnectedServices runs, because that method reads preferences
     * and starts services through it.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i("Web2rk", "Background  server service being called..");
        this.context = context;

        checkConnectedServices();
    }

    private void checkConnectedServices() {
        SharedPrefMemory sharedPrefMemory = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);

        if (sharedPrefMemory.getGoogleFitConnected()) {

            // From API 26, background apps must use startForegroundService, and the started
            // service is then expected to call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, FitStepService.class));
            } else {
                context.startService(new Intent(context, FitStepService.class));
            }
        }
        if (sharedPrefMemory.getIsSHealthConnected()) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, SHealthService.class));
            } else {
                context.startService(new Intent(context, SHealthService.class));
            }
        }

    }

}
