package com.teltevia.android.web2rk.dashboard.Connect;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.teltevia.android.web2rk.NetworkCall.APIRequests;
import com.teltevia.android.web2rk.NetworkCall.NetworkInterface;
import com.teltevia.android.web2rk.NetworkCall.Notifications;
import com.teltevia.android.web2rk.NetworkCall.Security;
import com.teltevia.android.web2rk.NetworkCall.URLS;
import com.teltevia.android.web2rk.utils.ConstantFields;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * GPS tracking. OnGps asks the location service for updates with the stored DistanceFilter,
 * DesiredAccuracy and RefreshInterval, and LocationReceiver posts each location taken as an
 * observation to URLS.GPS_URL. The GPS alarm reaches the same receiver and asks for the updates
 * again, so they keep running.
 */
public class GpsController {

    private static final int REQ_LOCATION = 7002;
    private static final int REQ_POST_LOCATION = 7003;

    private final Context context;
    private final SharedPrefMemory sharedPrefMemory;

    public GpsController(Context context) {
        this.context = context;
        sharedPrefMemory = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);
    }

    public void OnGps() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        requestUpdates(context, sharedPrefMemory);
        sharedPrefMemory.setGPSConnected(true);
        sharedPrefMemory.setLocationUpdate(true);
        sharedPrefMemory.commit();
        new Notifications(context, locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    public void OffGps() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        PendingIntent pendingIntent = locationIntent(context);
        locationManager.removeUpdates(pendingIntent);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
        pendingIntent.cancel();
        sharedPrefMemory.setGPSConnected(false);
        sharedPrefMemory.setIsGpsAlarmSet(false);
        sharedPrefMemory.setLocationUpdate(false);
        sharedPrefMemory.commit();
    }

    /** The broadcast that both the location updates and the GPS alarm send to LocationReceiver. */
    public static PendingIntent locationIntent(Context context) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The location service adds the location to this intent, so it must stay mutable.
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getBroadcast(context, REQ_LOCATION, new Intent(context, LocationReceiver.class), flags);
    }

    private static void requestUpdates(Context context, SharedPrefMemory prefs) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = "high".equalsIgnoreCase(prefs.getDesiredAccuracy())
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!locationManager.isProviderEnabled(provider)) {
            provider = provider.equals(LocationManager.GPS_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        }
        long intervalMillis = seconds(prefs.getRefreshInterval()) * 1000;
        try {
            locationManager.requestLocationUpdates(provider, intervalMillis, meters(prefs.getDistanceFilter()),
                    locationIntent(context));
        } catch (SecurityException | IllegalArgumentException e) {
            Log.i("Web2rk", "Location updates not started: " + e.getMessage());
        }
    }

    /** Refresh interval in seconds; 600 when it is not a number. */
    private static long seconds(String refreshInterval) {
        try {
            return Long.parseLong(refreshInterval.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 600;
        }
    }

    /** A distance filter is a number of meters or one unit: "meter", "kilometer" or "mile". */
    private static float meters(String distanceFilter) {
        if (distanceFilter == null) {
            return 0;
        }
        switch (distanceFilter.trim().toLowerCase()) {
            case "mile":
                return 1609.34f;
            case "kilometer":
            case "km":
                return 1000f;
            case "meter":
            case "m":
                return 1f;
            default:
                try {
                    return Float.parseFloat(distanceFilter.trim());
                } catch (NumberFormatException e) {
                    return 0;
                }
        }
    }

    /**
     * Posts a location it is given; an alarm (no location, no provider news) renews the location
     * updates. Nothing happens once GPS is turned off.
     */
    public static class LocationReceiver extends BroadcastReceiver implements NetworkInterface {

        @Override
        public void onReceive(Context context, Intent intent) {
            SharedPrefMemory prefs = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);
            if (!prefs.getGPSConnected()) {
                return;
            }
            Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
            if (location == null) {
                // A provider's on/off news is no alarm: renewing on it would be answered by the
                // same news again while the provider stays off.
                if (!intent.hasExtra(LocationManager.KEY_PROVIDER_ENABLED)) {
                    requestUpdates(context, prefs);
                }
                return;
            }
            try {
                JSONObject observation = new JSONObject();
                observation.put("str_value", location.getLatitude() + "," + location.getLongitude());
                observation.put("concept_value", "");
                observation.put("entry_date", new SimpleDateFormat(ConstantFields.VisitDateTimeFormat).format(new Date(location.getTime())));
                observation.put("double_value", 0);
                observation.put("int_value", 0);
                observation.put("survey_type", "gps");
                JSONObject body = new JSONObject();
                body.put("participant_id", prefs.getPaticipantId());
                body.put("observations", new JSONArray().put(observation));
                String url = new URLS(context).getAppBakeryBaseUrl() + URLS.GPS_URL;
                new APIRequests(context.getApplicationContext(), this).callServer(url, Request.Method.POST,
                        String.valueOf(body), new Security(context).getParticipantHeader(), REQ_POST_LOCATION);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void getNetworkResponse(String response, int requestCode) {
            Log.i("Web2rk", "Location posted: " + response);
        }

        @Override
        public void getNetworkError(VolleyError error, int requestCode) {
            Log.i("Web2rk", "Location post failed: " + error);
        }
    }
}
