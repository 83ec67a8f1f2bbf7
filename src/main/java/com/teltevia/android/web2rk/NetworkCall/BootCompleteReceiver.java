/*
 * Restores scheduled work after boot. onReceive builds the location objects and the preference
 * store, then setNotifications re-arms the server-sync alarm and, when the GPS alarm flag is set,
 * turns GPS collection back on. Each step runs only if its flag was saved as set before the
 * reboot.
 */
package com.teltevia.android.web2rk.NetworkCall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;

import com.teltevia.android.web2rk.dashboard.Connect.GpsController;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class BootCompleteReceiver extends BroadcastReceiver {

    Context context;
    SharedPrefMemory sharedPrefMemory;
    LocationManager locationManager;
    FusedLocationProviderClient fusedLocationClient;
    private LocationRequest mLocationRequest;
    int priority, distFilter;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        Log.i("Web2rk", "Boot complete receiver triggered");
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mLocationRequest = new LocationRequest();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        // Multi-process mode is used so that flags written by other processes of the app are read
        // here.
        sharedPrefMemory = new SharedPrefMemory(context,Context.MODE_MULTI_PROCESS,false);
        setNotifications();

    }

    public void setNotifications() {
        Notifications notifications = new Notifications(context);

        if(sharedPrefMemory.getIsAlarmSet()) {
            notifications.setServerSync();
        }

        // Captured before the flag check so that the Notifications constructor below receives
        // whether the GPS provider was enabled when this broadcast was handled.
        boolean checkgps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(sharedPrefMemory.getIsGpsAlarmSet()) {
            Log.i("Web2rk","Gps is Enabled");
            new GpsController(context).OnGps();
            new Notifications(context,checkgps);
        }
    }
}
