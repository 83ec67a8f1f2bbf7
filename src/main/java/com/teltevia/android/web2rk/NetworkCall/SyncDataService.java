/*
 * Asks the health backend to sync, from a background worker thread. onHandleIntent promotes the
 * service to the foreground and opens preferences. initializeSync then posts the stored access
 * token to the sync endpoint through APIRequests, whose reply comes back to getNetworkResponse
 * tagged with REQ_SYNC_URL.
 */
package com.teltevia.android.web2rk.NetworkCall;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.teltevia.android.web2rk.dashboard.Connect.StepCounterService;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import java.util.HashMap;

import org.json.JSONObject;

public class SyncDataService extends IntentService implements NetworkInterface{

    /**
     * Request code that ties the callServer call to its branch in getNetworkResponse.
     */
    public static final int REQ_SYNC_URL=5002;
    SharedPrefMemory sharedPrefMemory;

    public SyncDataService() {
        super("SyncDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // SyncData starts it with startForegroundService.
        StepCounterService.startInForeground(this, 4);
        sharedPrefMemory = new SharedPrefMemory(this,Context.MODE_PRIVATE, true);
        initializeSync();
    }

    public void initializeSync(){

        URLS urls = new URLS(this);
        // getGethealthUrl returns a static field that the URLS constructor just above fills from
        // resources, so the object must be built first.
        String url = urls.getGethealthUrl()+ "/user/syncs/";
        Log.i("Web2rk","URl: "+url);
        JSONObject jsonObject = new JSONObject();
        try{
            // With org.json, putting a null token removes the key, so the body is then an empty
            // object.
            jsonObject.put("access_token",sharedPrefMemory.getGHUserAccessToken());
        }catch (Exception e){
            e.printStackTrace();
        }

        new APIRequests(this, this).callServer(url, Request.Method.POST, String.valueOf(jsonObject), new HashMap<String, String>(), REQ_SYNC_URL);
    }

@Override
    public void getNetworkResponse(String response, int requestCode) {
        switch (requestCode){
            case REQ_SYNC_URL:

                Log.i("Web2rk","Response got for sync call\n"+response);
                break;
        }
    }

    @Override
    public void getNetworkError(VolleyError error, int requestCode) {

    }
}
