/*
 * Shows the user's health data sources as a list and lets each one be connected or disconnected.
 * The list is built from three things: built-in entries (shealth, Step Counter, GPS) chosen from
 * the bundled devices.json asset, server devices fetched through APIRequests, and connection flags
 * stored in DashboardControllerActivity.sharedPrefMemory. Toggling a built-in entry goes through
 * runtime permissions, location-settings checks, WorkManager jobs and services. Toggling a server
 * device loads its connect or disconnect URL in an embedded WebView, and MyWebViewClient refetches
 * the list when the provider redirects back to a callback URL. Most flows end in reloadActivity,
 * which swaps in a fresh instance so that every view re-reads the stored flags and fetches again.
 */
package com.teltevia.android.web2rk.dashboard.Connect;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.android.volley.VolleyError;
import com.teltevia.android.web2rk.GoogleFitModule.TimeStamps;
import com.teltevia.android.web2rk.NetworkCall.APIRequests;
import com.teltevia.android.web2rk.NetworkCall.NetworkInterface;
import com.teltevia.android.web2rk.NetworkCall.Notifications;
import com.teltevia.android.web2rk.NetworkCall.SyncDataService;
import com.teltevia.android.web2rk.NetworkCall.URLS;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.SamsungSHealth.SHealthRegisterActivity;
import com.teltevia.android.web2rk.SamsungSHealth.SHealthService;
import com.teltevia.android.web2rk.dashboard.DashboardControllerActivity;
import com.teltevia.android.web2rk.survey.SurveyUtils;
import com.teltevia.android.web2rk.utils.MixPanelClass;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick handles the toolbar and overlay controls, NetworkInterface receives the APIRequests
 * callbacks routed by request code, and ItemClickListener receives row toggles from DeviceAdapter.
 */
public class DeviceListViewController extends Fragment implements View.OnClickListener, NetworkInterface, ItemClickListener
{
    /**
     * Set from TimeStamps in onCreateView. syncData enqueues a one-time step sync only when
     * starttime and endtime differ.
     */
    private String starttime;
    private String endtime;
    /**
     * Request code used both for the runtime permission request and to route verifyPermissions and
     * onRequestPermissionsResult to the step counter path.
     */
    public static final int REQUEST_ACTIVITY_RECOGNITION = 5002;
    /**
     * Request code that getNetworkResponse checks to recognise the device list response.
     */
    public static final int REQ_FETCH_DEVICES = 5001;
    /**
     * Static, so the static stepCounter and every fragment instance share the same WorkManager and
     * the most recent requests.
     */
    public static WorkManager mWorkManager;
    public static OneTimeWorkRequest mOneTimeWorkRequest;
    public static PeriodicWorkRequest mPeriodicWorkRequest;
    boolean firstTimeLaunch;
    /**
     * connectSHealth and connectGoogleFit are refreshed from preferences on each isDeviceConnected
     * call, and syncData reads them afterwards. isWearableConnected is recomputed from server
     * statuses in createdataset.
     */
    boolean connectSHealth, connectGoogleFit, isWearableConnected;
    /**
     * The "devices" object of the bundled asset. It stays null if the asset fails to parse in
     * getViews.
     */
    JSONObject devicesList;
    /**
     * Filled in compareDevicesLists from the "activities" arrays of the android_sensor and shealth
     * asset entries. createdataset searches them to decide which built-in rows appear.
     */
    JSONArray SensorActivities;
    JSONArray ShealthActivities;
    RecyclerView mRecyclerView;
    ConstraintLayout mOverlayLayout, mConstraintLayout;
    TextView alertmessage, toolbarLabel, backButtonLabel, noSensors, mOverlaymessage;
    ImageView backButton, syncDataView,imgclose;
    String[] permissions, activityRecoginationpermissions;
    String visibleControl;
    LocationManager locationManager;
    CircularProgressView progress_view;
    String devicesResponse;
    /**
     * Disconnect URLs of every server device in the latest response. They are persisted as a JSON
     * array in createdataset.
     */
    List<String> connectedUrls;
    List<Devicemodel> devicemodelslist;
    DeviceAdapter mDeviceAdapter;
    Gson gson;
    //Loading Web2Rk Device Json
    static Context context;
    /**
     * Raw asset text. It is parsed here in getViews and parsed again from scratch in each
     * compareDevicesLists call.
     */
    String devicesJSon;
    String jsonPath = "devices.json";

    JSONObject devicesJsonObject;
    /**
     * Default paths. getViews overwrites both with full URLs built from URLS.getGethealthUrl each
     * time the views are built.
     */
    public static String gFitConnectBaseUrl = "/v1/health/user/auth/googlefit";
    public static String gFitDisconnectBaseUrl = "/v1/health/user/disconnect/googlefit";
    WebView devicesWebView;

    /**
     * The bundle keys written here are the ones onCreate reads. reloadActivity calls this with
     * "Wearables" and the current firstTimeLaunch to rebuild the screen in the same mode.
     */
    public static DeviceListViewController newInstance(String screen, boolean firstlaunch) {

        DeviceListViewController mFragment = new DeviceListViewController();
        Bundle data = new Bundle();
        data.putString("visibleControl", screen);
        data.putBoolean("InitialLaunch", firstlaunch);
        mFragment.setArguments(data);
        return mFragment;
    }
    /**
     * Collections and empty activity arrays are created up front, so createdataset can clear, add
     * and search them even before compareDevicesLists has run.
     */
    public DeviceListViewController() {
        this.connectedUrls = new ArrayList<>();
        this.permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        this.activityRecoginationpermissions = new String[]{Manifest.permission.ACTIVITY_RECOGNITION};
        this.devicesResponse = "";
        this.devicemodelslist = new ArrayList<>();
        this.gson = new Gson();
        this.devicesList = null;
        this.ShealthActivities = new JSONArray();
        this.SensorActivities = new JSONArray();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the argument bundle set by newInstance.
        visibleControl = getArguments().getString("visibleControl");
        firstTimeLaunch=getArguments().getBoolean("InitialLaunch");

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // context must be assigned before getViews, because getViews uses it for resources, URLS,
        // the location service and the asset load.
        View view = inflater.inflate(R.layout.activity_device_view_controlle, container, false);
        context = getActivity();
        getViews(view);
        starttime = new TimeStamps(context).start();
        endtime= new TimeStamps(context).end();

        // JavaScript and DOM storage are enabled for provider login pages. MyWebViewClient
        // intercepts the redirects. onItemClick applies the same settings again before each load.
        devicesWebView.getSettings().setJavaScriptEnabled(true);
        devicesWebView.getSettings().setDomStorageEnabled(true);
        devicesWebView.setWebViewClient(new  MyWebViewClient());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(firstTimeLaunch) {
            backButton.setVisibility(View.VISIBLE);
        }else if(devicesWebView.getVisibility()==View.VISIBLE){
            backButton.setVisibility(View.VISIBLE);
            backButtonLabel.setVisibility(View.VISIBLE);
            alertmessage.setVisibility(View.GONE);
            syncDataView.setVisibility(View.GONE);

        }else  if(devicesWebView.getVisibility()!=View.VISIBLE) {
            backButton.setVisibility(View.GONE);
            backButtonLabel.setVisibility(View.GONE);
            syncDataView.setVisibility(View.VISIBLE);
            handleAlertMessage();
        }
        // When no source is connected, the sync icon turns grey and loses its listener. For
        // example, if every stored flag is false, taps on it do nothing until a later resume finds
        // a connection.
        if (!isDeviceConnected()) {
            syncDataView.clearColorFilter();
            syncDataView.setColorFilter(Color.GRAY);
            syncDataView.setOnClickListener(null);
        }else {
            syncDataView.clearColorFilter();
            syncDataView.setColorFilter(Color.WHITE);
            syncDataView.setOnClickListener(this);
        }
        // This runs on every resume, so each resume issues another device fetch through
        // connectWebview.
        setLayoutVisibility();
    }

    /**
     * Mixes views from the fragment's own layout with toolbar views owned by the host activity:
     * the back button, its label, the title and the sync icon. Changes to the activity's views
     * outlive this fragment, which is why onStop hides the back controls.
     */
    public void getViews(View view){
        mRecyclerView=view.findViewById(R.id.devicelist);
        backButton=getActivity().findViewById(R.id.activity_back_button);
        backButtonLabel=getActivity().findViewById(R.id.back_button_label);
        backButtonLabel.setText(context.getResources().getString(R.string.back_button));
        toolbarLabel=getActivity().findViewById(R.id.top_label_title);
        alertmessage=view.findViewById(R.id.txt_alertmessage);
        mConstraintLayout=view.findViewById(R.id.overlay_view);
        // The text is prefixed with "*", and the span replaces character 0 to 1 with the alert
        // icon, so the icon appears before the message.
        ImageSpan image = new ImageSpan(getContext(), R.drawable.ic_alert);
        SpannableString sp2 = new SpannableString( "*"+alertmessage .getText());
        sp2.setSpan(image, 0, 1, 0);
        alertmessage.setText(sp2);
        toolbarLabel.setText(R.string.wearablesensors);
        backButton.clearColorFilter();
        backButton.setColorFilter(getResources().getColor(R.color.white));
        backButton.setOnClickListener(this);
        backButtonLabel.setOnClickListener(this);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        devicesJSon= SurveyUtils.loadJSONFromAsset(context, this.jsonPath);
        progress_view=view.findViewById(R.id.progress_view);
        devicesWebView = view.findViewById(R.id.containerView);
        imgclose=view.findViewById(R.id.img_close);
        mOverlayLayout=view.findViewById(R.id.overlayLayout);
        mOverlayLayout.setOnClickListener(this);
        imgclose.setOnClickListener(this);
        noSensors=view.findViewById(R.id.label_nodevices);
        syncDataView=getActivity().findViewById(R.id.syncDataView);
        syncDataView.setVisibility(View.VISIBLE);

        URLS urls = new URLS(context);
        gFitConnectBaseUrl = urls.getGethealthUrl() + "/user/auth/googlefit";


        urls = new URLS(context);
        gFitDisconnectBaseUrl = urls.getGethealthUrl() + "/user/disconnect/googlefit";
        // On a parse failure the stack trace is printed and devicesList keeps its constructor
        // value of null.
        try {
            devicesJsonObject = new JSONObject(devicesJSon);
            devicesList = this.devicesJsonObject.optJSONObject("devices");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("Web2rk","Devices.Json:\n"+this.devicesJsonObject+"\nDevices List: "+this.devicesList);
        // Starts the first device fetch while the view is being created. onResume later triggers
        // another one through setLayoutVisibility.
        connectWebview();
        // Once the user has closed the connect overlay (saved in onClick), it stays hidden on
        // every later visit.
        if(DashboardControllerActivity.sharedPrefMemory.getIsConnectOverlayClosed())
            mConstraintLayout.setVisibility(View.GONE);

        mOverlaymessage=view.findViewById(R.id.txt_overlaymeassage);
        mOverlaymessage.setText(getResources().getString(R.string.connectoverlay));
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches by view id. The back button and its label share the WebView-history logic,
        // and the close icon and the overlay background share the same case.
        switch (v.getId())
        {
            case R.id.activity_back_button:
              // On first launch, back hands control to the dashboard: default style, participant
              // arms fetch, footer shown and sync icon hidden. It does not navigate the WebView.
              if (firstTimeLaunch){
                  ((DashboardControllerActivity)getActivity()).setDefaultStyle();
                  ((DashboardControllerActivity)getActivity()).GetParticipantArms();
                  getActivity().findViewById(R.id.footer).setVisibility(View.VISIBLE);
                  syncDataView.setVisibility(View.GONE);
              }else{
                  // Within a provider flow, back steps through WebView history. When there is none
                  // left, the fragment is rebuilt to return to the list, and the title is reset.
                  if (devicesWebView.canGoBack()) {
                      devicesWebView.goBack();
                  }else{
                      reloadActivity();
                      if (progress_view.getVisibility() == View.VISIBLE) {
                          progress_view.setVisibility(View.GONE);
                      }
                      toolbarLabel.setText(getResources().getString(R.string.wearablesensors));
                  }
              }
                break;
            case R.id.back_button_label:
                // Same as the back button outside first launch, except the title is not reset
                // here.
                if (devicesWebView.canGoBack()) {
                    devicesWebView.goBack();
                }else{
                    reloadActivity();
                    if (progress_view.getVisibility() == View.VISIBLE) {
                        progress_view.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.img_close:
            case R.id.overlayLayout:
                // Hides the overlay and persists the choice so getViews hides it on later visits.
                mConstraintLayout.setVisibility(View.GONE);
                DashboardControllerActivity.sharedPrefMemory.setIsConnectOverlayClosed(true);
                DashboardControllerActivity.sharedPrefMemory.commit();
                break;
            case R.id.syncDataView:
                syncData();
                break;
        }
    }

    /**
     * Opens the dashboard with an empty "DashboardStatus" extra. setLayoutVisibility uses it when
     * there is nothing to show and the dashboard has not yet been launched.
     */
    public void moveToNext(){

        Intent mIntent=new Intent(context, DashboardControllerActivity.class);
        mIntent.putExtra("DashboardStatus","");
        startActivity(mIntent);

    }
    /**
     * Decides from the bundled asset alone whether there is anything to list. Example: an asset
     * with exactly the keys healthkit and GPS has length 2 and counts as empty; adding a third key
     * such as shealth makes the length 3 and falls through. Either way the method ends by fetching
     * from the server.
     */
    private void setLayoutVisibility()
    {
        // An object with no keys shows the "no sensors" label if the dashboard was already
        // launched. Otherwise it jumps straight to the dashboard.
        if (!this.devicesList.keys().hasNext()) {
            Log.i("Web2rk", "Devices JSON is empty");
            if(DashboardControllerActivity.sharedPrefMemory.getIsDashboardLaunched()) {
                noSensors.setVisibility(View.VISIBLE);
                alertmessage.setVisibility(View.GONE);
                syncDataView.setVisibility(View.GONE);
            }else{
                moveToNext();
            }
        }
        else if (this.devicesList.length() == 2 && devicesList.has("healthkit") && this.devicesList.has("GPS")) {
            if(DashboardControllerActivity.sharedPrefMemory.getIsDashboardLaunched()) {
                noSensors.setVisibility(View.VISIBLE);
                alertmessage.setVisibility(View.GONE);
                syncDataView.setVisibility(View.GONE);
            }else{
                moveToNext();
            }
        }
        if(firstTimeLaunch) {
            backButton.setVisibility(View.VISIBLE);
        }
        connectWebview();
    }

    public void connectWebview() {
            fetchDevicesFromServer();
    }
    /**
     * The token travels as a query parameter, and the spinner stays up until getNetworkResponse or
     * getNetworkError hides it.
     */
    public void fetchDevicesFromServer(){
        String token = DashboardControllerActivity.sharedPrefMemory.getGHUserAccessToken();
        progress_view.setVisibility(View.VISIBLE);
        URLS urls = new URLS(context);
        String url = urls.getGethealthUrl() + "/user/devices/?access_token=" + token;
        // The access token is left out of the log
        Log.i("Web2rk", "URl: "+urls.getGethealthUrl() + "/user/devices/");
        new APIRequests(context, this).callServer(url, new HashMap<String, String>(), REQ_FETCH_DEVICES);
    }
    /**
     * Expects a top-level "devices" array. On any JSONException the stack trace is printed and the
     * current list is left unchanged.
     */
    private void parseJson(String response) {
        try {
            JSONObject jsonObjectAll = new JSONObject(response);
            JSONArray serverDevices = jsonObjectAll.getJSONArray("devices");
            createdataset(compareDevicesLists(serverDevices));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only server devices whose "name" matches, ignoring case, the "device.name" of some
     * asset entry. Example: an asset entry named "abc" keeps server objects named "ABC" and "abc"
     * and drops the rest. A server object matching two asset entries is added twice. The same pass
     * also records side data for the keys android_sensor, GPS and shealth.
     */
    public JSONArray compareDevicesLists(JSONArray devices) throws JSONException
    {
        JSONArray devicesArray = new JSONArray();
        Log.i("Web2rk", "Devices List from get health:\n" + devices);

        // The asset text is parsed again to get a fresh object. A missing "devices" key throws,
        // and parseJson catches it.
        JSONObject tempDevicesList = new JSONObject(devicesJSon).getJSONObject("devices");
        Iterator<?> keys = tempDevicesList.keys();

        while (keys.hasNext())
        {
            String key = (String) keys.next();
            JSONObject device = tempDevicesList.getJSONObject(key);
            // Every asset entry needs a "device" object with a "name", or the exception aborts the
            // whole comparison and nothing is shown.
            device = device.getJSONObject("device");
            String deviceDisplayName = device.getString("name");

            for (int i = 0; i < devices.length(); i++)
            {
                JSONObject obj = devices.getJSONObject(i);
                if (obj.getString("name").equalsIgnoreCase(deviceDisplayName)) {
                    devicesArray.put(obj);
                }
            }
            if (key.equals("android_sensor")) {
                device = tempDevicesList.getJSONObject(key);
                this.SensorActivities = device.getJSONArray("activities");
            }
            if (key.equals("GPS")) {

                JSONObject obj = tempDevicesList.getJSONObject(key);
                obj = obj.getJSONObject("device");
                // Missing settings fall back to "mile", "medium" and "600". All three are stored
                // as strings and committed together.
                String filter =obj.optString("distanceFilter","mile");

                String accuracy =obj.optString("desiredAccuracy","medium");

                String interval =obj.optString("refreshInterval","600");
                DashboardControllerActivity.sharedPrefMemory.setDistanceFilter(filter);
                DashboardControllerActivity.sharedPrefMemory.setDesiredAccuracy(accuracy);
                DashboardControllerActivity.sharedPrefMemory.setRefreshInterval(interval);
                DashboardControllerActivity.sharedPrefMemory.commit();

            }
            if (key.equals("shealth")) {
                device = tempDevicesList.getJSONObject(key);
                this.ShealthActivities = device.getJSONArray("activities");
            }
        }
        return devicesArray;
    }

    /**
     * Rebuilds the whole row list. Built-in rows are added conditionally, then one row per matched
     * server device, then everything is sorted by name and handed to a new adapter. Connection
     * results are persisted last, and the alert is refreshed.
     */
    public void createdataset(JSONArray jsonArray){
        if(devicemodelslist!=null)
            devicemodelslist.clear();
        connectedUrls.clear();
        int googleFitState,sHealthState;
        isWearableConnected = false;
        if (this.ShealthActivities.length() > 0) {
            // A built-in row's state is 1 when its stored flag is true and 0 otherwise. The
            // adapter receives these as the row status.
            sHealthState = DashboardControllerActivity.sharedPrefMemory.getIsSHealthConnected()?1:0;
            devicemodelslist.add(new Devicemodel("file:///android_asset/shealth.png","S Health","","","",sHealthState,""));
        }
        // A substring test on the serialized array, so any activity text containing "Steps" adds
        // the Step Counter row. The GPS check below works the same way.
        if (this.SensorActivities.toString().contains("Steps")) {
            googleFitState = DashboardControllerActivity.sharedPrefMemory.getGoogleFitConnected()?1:0;
            devicemodelslist.add(new Devicemodel("file:///android_asset/android.png","Step Counter","","","",googleFitState,""));
        }

        if (this.SensorActivities.toString().contains("GPS")) {
            String locationStatus="";
            int gpsState=0;
            // The status text is "Location On" or "Location Off" depending on the system GPS
            // provider. It is shown only while the GPS flag is stored as connected and is blank
            // otherwise.
            locationStatus = (this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) ? "Location On" : "Location Off";
            gpsState=(DashboardControllerActivity.sharedPrefMemory.getGPSConnected()) ?1:0;
            locationStatus=(DashboardControllerActivity.sharedPrefMemory.getGPSConnected()) ?locationStatus:"";
            devicemodelslist.add(new Devicemodel("file:///android_asset/gps_icon.png","GPS","","","",gpsState,locationStatus));
        }

        for(int i=0;i<jsonArray.length();i++){

            try
            {
                // optString returns "" and optInt returns 0 for missing keys, so a server device
                // without conn_status is treated as disconnected. Only a non-object element
                // throws, and that element is skipped.
                String imageUrl = jsonArray.getJSONObject(i).optString("logo_url");
                String displayName = jsonArray.getJSONObject(i).optString("display_name");
                String url = jsonArray.getJSONObject(i).optString("connect_url");
                String disconnecturl = jsonArray.getJSONObject(i).optString("disconnect_url");
                connectedUrls.add(disconnecturl);
                String desc = jsonArray.getJSONObject(i).optString("desc");
                int status = jsonArray.getJSONObject(i).optInt("conn_status");
                // Any non-zero status, not only 1, marks a wearable as connected.
                if (status != 0) {
                    isWearableConnected = true;
                }
                devicemodelslist.add(new Devicemodel(imageUrl,displayName,url,disconnecturl,desc,status,""));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Orders rows by display name, ignoring case. Example: Step Counter, GPS and S Health
        // become GPS, S Health, Step Counter.
        Collections.sort(devicemodelslist, new Comparator<Devicemodel>() {
            public int compare(Devicemodel device1, Devicemodel device2) {
                return device1.getDisplayName().compareToIgnoreCase(device2.getDisplayName());
            }
        });
        mDeviceAdapter=new DeviceAdapter(context,devicemodelslist,this);
        final LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context,DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setAdapter(mDeviceAdapter);

        // Every server device's disconnect URL is stored, whatever its status. The stored value is
        // cleared to null when the response has no matched devices.
        if(!connectedUrls.isEmpty())
        {
            DashboardControllerActivity.sharedPrefMemory.setConnectedUrls(this.gson.toJson(connectedUrls));
        }
        else
        {
            DashboardControllerActivity.sharedPrefMemory.setConnectedUrls(null);
        }
        // This flag covers only server devices. isDeviceConnected combines it with the separate
        // built-in flags.
        DashboardControllerActivity.sharedPrefMemory.setIsConnectedDevices(isWearableConnected);
        DashboardControllerActivity.sharedPrefMemory.commit();
        handleAlertMessage();
    }
    private void handleAlertMessage()
    {
        if (!isDeviceConnected()){
            alertmessage.setVisibility(View.VISIBLE);
        }else{
            alertmessage.setVisibility(View.GONE);
        }
    }
    /**
     * For each permission, either the whole array is requested again or the next step runs:
     * stepCounter for activity recognition, checkIsGpsEnabled for anything else. The callers pass
     * one-element arrays, so exactly one action happens.
     */
    public void verifyPermissions(Activity activity, int requestcode, String[] permission) {
        for (String c : permission) {
            int result = ActivityCompat.checkSelfPermission(activity, c);
            if (requestcode == REQUEST_ACTIVITY_RECOGNITION) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    this.requestPermissions(permission, requestcode);
                } else {
                    // When the permission is already granted, counting starts without rebuilding
                    // the fragment, unlike the pre-Q path in showstepcounter.
                    this.stepCounter("Start", this.getActivity());
                }
            } else if (result != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(permission, requestcode);
            } else {
                this.checkIsGpsEnabled();
                Log.i("Web2rk", "location permission granted");
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String TAG = "TAGGG0";
        if (grantResults.length > 0) {
            if (requestCode == 3) {
                boolean accepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (!accepted) {
                    this.showAlertandExit(3);
                } else {
                    this.checkIsGpsEnabled();
                    Log.i(TAG, " permission granted");
                }
            } else if (requestCode == REQUEST_ACTIVITY_RECOGNITION) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.stepCounter("Start", this.getActivity());
                } else {
                    this.showAlertandExit(REQUEST_ACTIVITY_RECOGNITION);
                }
            }
        }
    }
    /**
     * OK opens this app's settings page. Exit rebuilds the fragment, which leaves the source still
     * disconnected.
     */
    public void showAlertandExit(int requestCode){
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle("Permissions Error");
        builder.setMessage("Please provide sufficient permissions for the app to work properly");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
               gotoSettings();
            }
        });
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                reloadActivity();
            }
        });
        builder.show();
    }
    /**
     * The fragment is rebuilt right after the settings page is launched, without waiting for the
     * user to return.
     */
    private void gotoSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
        reloadActivity();
    }

    /**
     * Checks whether device location settings meet a high-accuracy request (10000 ms interval,
     * 5000 ms fastest). setAlwaysShow asks the system to always show the resolution dialog when
     * one is needed. The callback disconnects the temporary client first and then acts on the
     * status.
     */
    private void checkIsGpsEnabled() {
        Log.d("Gps", "GPS");
        GoogleApiClient googleApiClient;
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                googleApiClient.disconnect();
                final Status status = result.getStatus();

                switch (status.getStatusCode()) {
                    // Settings already satisfied: GPS tracking is turned on through GpsController
                    // and the fragment is rebuilt.
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i("Web2rk", "All location settings are satisfied.");
                        new GpsController(context).OnGps();
                        reloadActivity();
                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        Log.i("Web2rk", "Location settings are not satisfied. Show the user a dialog to " +
                                "upgrade location settings ");
                        try {
                            // Shows the system dialog through the host activity under
                            // REQUEST_PERMISSION_GPS. onActivityResult below handles that code
                            // with OnGps or the manual settings prompt.
                            status.startResolutionForResult(getActivity(), DashboardControllerActivity.REQUEST_PERMISSION_GPS);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("Web2rk", "PendingIntent unable to execute request.");
                        }
                        break;

                    // Only logged. The GPS toggle stays off and no prompt is shown.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("Web2rk", "Location settings are inadequate, and cannot be fixed here. Dialog " +
                                "not created.");
                        break;
                }
            }
        });
    }
    /**
     * Replaces this fragment in container_frame with a fresh instance, so views, preferences and
     * the server list are all read again. It is not added to the back stack. If there is no
     * activity or the commit throws, the exception is caught and this instance refetches instead.
     */
    public void reloadActivity(){
        try {
            FragmentTransaction ft = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container_frame, DeviceListViewController.newInstance("Wearables",firstTimeLaunch)).disallowAddToBackStack();
            ft.commit();

        }
        catch (Exception e){
            e.printStackTrace();
            connectWebview();
        }

    }
    /**
     * Step notifications are turned off only if the other step source is not connected. Example:
     * disconnecting SHealth while GoogleFit is still stored as connected leaves them on.
     */
    public void disableServices(String ServiceName) {
        switch (ServiceName) {
            case "GoogleFit":
                if (!DashboardControllerActivity.sharedPrefMemory.getIsSHealthConnected()) {
                    new Notifications(context).disableSteps();
                    return;
                }
                return;
            case "SHealth":
                if (!DashboardControllerActivity.sharedPrefMemory.getGoogleFitConnected()) {
                    new Notifications(context).disableSteps();
                    return;
                }
                return;
            default:
                return;
        }
    }
    /**
     * With nothing connected, an info dialog is shown. Otherwise nothing starts until the user
     * presses dismiss. SyncDataService always starts; a one-time SyncStepData runs only if the
     * step counter is connected and the timestamps differ; SHealthService starts only if shealth
     * is connected. The dialog cannot be cancelled, so a button press is required.
     */
    public void syncData(){
        final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);

        if(!isDeviceConnected()){
            alertDialog.setMessage(getResources().getString(R.string.nowearable));
            alertDialog.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }else {
            alertDialog.setTitle(getResources().getString(R.string.thankyou));
            alertDialog.setMessage(getResources().getString(R.string.backsync));

            alertDialog.setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MixPanelClass.trackEvent("Sync Button Clicked","Sync Clicked",context);
                    context.startService(new Intent(context, SyncDataService.class));
                    // connectGoogleFit and connectSHealth hold the values read by the
                    // isDeviceConnected call at the top of this method.
                    if(connectGoogleFit && !starttime.equals(endtime)) {
                        if (mWorkManager == null) {
                            mWorkManager = WorkManager.getInstance();
                        }
                        mOneTimeWorkRequest = new OneTimeWorkRequest.Builder(SyncStepData.class).build();
                        mWorkManager.enqueue(mOneTimeWorkRequest);
                    }
                    if(connectSHealth){
                        context.startService(new Intent(context, SHealthService.class));
                    }
                }
            });

        }
        alertDialog.setCancelable(false);
        alertDialog.show();

    }
    /**
     * Besides returning true when any of the four stored flags is set, this updates
     * connectGoogleFit and connectSHealth as a side effect.
     */
    private boolean isDeviceConnected() {
        connectGoogleFit=DashboardControllerActivity.sharedPrefMemory.getGoogleFitConnected();
        connectSHealth=DashboardControllerActivity.sharedPrefMemory.getIsSHealthConnected();
        boolean deviceConnected = DashboardControllerActivity.sharedPrefMemory.getIsConnectedDevices();
        boolean gpsEnabled = DashboardControllerActivity.sharedPrefMemory.getGPSConnected();
        return (connectGoogleFit || connectSHealth || deviceConnected || gpsEnabled);
    }

    @Override
    public void getNetworkResponse(String response, int requestcode) {
        // The spinner is hidden for every response code. Code 11 is only logged.
        progress_view.setVisibility(View.GONE);
        if(requestcode==11)
            Log.i("Web2rk","Location update successful: "+response);
        if (requestcode == REQ_FETCH_DEVICES) {
            Log.i("Web2rk", "Response got for devices call\n" + response);
            devicesResponse = response;
            parseJson(devicesResponse);
            // The list is shown again in case onItemClick hid it for a WebView flow.
            if (mRecyclerView.getVisibility() == View.GONE) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void getNetworkError(VolleyError error, int requestcode) {
        // Only the spinner is cleared, so the list keeps whatever it showed before the failed
        // fetch.
        progress_view.setVisibility(View.GONE);}

    /**
     * Code 2 is the shealth registration started by startSHealthActivity; the other codes are
     * location flows. Result codes other than OK and CANCELED are ignored.
     * REQUEST_PERMISSIONFROM_GPS comes back from the location settings page opened by
     * displayPromptForEnablingGPS, and triggers a fresh settings check.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                this.reloadActivity();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                this.reloadActivity();
                Toast.makeText(context, "Could not connect to step sensor service.", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                this.reloadActivity();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                this.reloadActivity();
                Toast.makeText(context, "Could not connect to shealth service.", Toast.LENGTH_SHORT).show();
            }
        }
        else if (requestCode == DashboardControllerActivity.REQUEST_PERMISSION_GPS) {
            if (resultCode == Activity.RESULT_OK) {
                new GpsController(context).OnGps();
                this.reloadActivity();
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                displayPromptForEnablingGPS();
            }
        }else if(requestCode==DashboardControllerActivity.REQUEST_PERMISSIONFROM_GPS){
            checkIsGpsEnabled();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        backButton.setVisibility(View.GONE);
        backButtonLabel.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int position, View v, boolean checked) {
        String displayname=devicemodelslist.get(position).getDisplayName();
        if(displayname.equalsIgnoreCase("S Health")){
            if (!DashboardControllerActivity.sharedPrefMemory.getIsSHealthConnected() && checked) {
                startSHealthActivity("");
            }
            else if (DashboardControllerActivity.sharedPrefMemory.getIsSHealthConnected() && !checked) {
                startSHealthActivity("DisconnectSHealth");
            }

        }else if(displayname.equalsIgnoreCase("Step Counter")){
            if (!DashboardControllerActivity.sharedPrefMemory.getGoogleFitConnected() && checked) {
                showstepcounter("");
            }
            else if (DashboardControllerActivity.sharedPrefMemory.getGoogleFitConnected() && !checked) {
                showstepcounter("DisconnectAndroid");
            }
        }else if(displayname.equalsIgnoreCase("gps")) {
            if (!DashboardControllerActivity.sharedPrefMemory.getGPSConnected() && checked) {
                showGPS("");
            } else if (DashboardControllerActivity.sharedPrefMemory.getGPSConnected() && !checked) {
                showGPS("Disconnecting from GPS");
            }
        }else{

            // Showing the WebView and hiding the list puts the fragment into browse mode, which
            // onResume and onPageFinished detect through the WebView's visibility.
            devicesWebView.setVisibility(View.VISIBLE);

            mRecyclerView.setVisibility(View.GONE);
            devicesWebView.getSettings().setJavaScriptEnabled(true);
            devicesWebView.getSettings().setDomStorageEnabled(true);
            devicesWebView.setWebViewClient(new  MyWebViewClient());
            Log.d("Web2rk","Connection Status: "+devicemodelslist.get(position).getConnStatus());
            Log.d("Web2rk","Connect Url: "+devicemodelslist.get(position).getConnectUrl());
            // A connect URL loads only for status 0 switched on. A disconnect URL loads only for
            // status 1 switched off, and the fragment is rebuilt right after the load starts.
            // Every other combination, including statuses other than 0 and 1, returns to the list.
            if(devicemodelslist.get(position).getConnStatus()==0 && checked ){
                devicesWebView.loadUrl(devicemodelslist.get(position).getConnectUrl());
            }
           else if(devicemodelslist.get(position).getConnStatus()==1 && !checked ){
               devicesWebView.loadUrl(devicemodelslist.get(position).getDisconnectUrl());
                devicesWebView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                reloadActivity();

            }else{
                devicesWebView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Disconnecting clears the flag before stopping, so a rebuilt list shows the row off.
     * Connecting on Android Q or later (API 29) must first hold ACTIVITY_RECOGNITION, so it goes
     * through verifyPermissions. Earlier versions start counting immediately and rebuild.
     */
    public void showstepcounter(String message) {
        if (message.equals("DisconnectAndroid")) {
            DashboardControllerActivity.sharedPrefMemory.setGoogleFitConnected(false);
            DashboardControllerActivity.sharedPrefMemory.commit();
            stepCounter("stop", this.getActivity());
            reloadActivity();
        } else {
            Toast.makeText(this.getContext(), "Connecting to android sensor", Toast.LENGTH_SHORT).show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                verifyPermissions(this.getActivity(), REQUEST_ACTIVITY_RECOGNITION, this.activityRecoginationpermissions);
            } else {
                stepCounter("Start", this.getActivity());
                reloadActivity();
            }
        }

    }
    /**
     * Static so it can run without a fragment instance. If sharedPrefMemory is still null, it is
     * built from the static context set in onCreateView. Start schedules an hourly SyncStepData
     * under the unique name "Periodic" with REPLACE, so repeat starts reset one schedule rather
     * than adding more. Both branches end by sending the start or stop action to
     * StepCounterService.
     */
    public static void stepCounter(String message, final FragmentActivity activity) {
        mWorkManager = WorkManager.getInstance();
        if (DashboardControllerActivity.sharedPrefMemory == null) {
            DashboardControllerActivity.sharedPrefMemory = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);
        }
        Intent myIntent = new Intent(activity, StepCounterService.class);
        if (message.equalsIgnoreCase("Start")) {
            mPeriodicWorkRequest = new PeriodicWorkRequest.Builder(SyncStepData.class, 1, TimeUnit.HOURS).addTag("Periodic").build();
            mWorkManager.enqueueUniquePeriodicWork("Periodic", ExistingPeriodicWorkPolicy.REPLACE, mPeriodicWorkRequest);
            myIntent.setAction("test.action.start");
        } else {
            // Stop runs one last sync. The observer cancels the periodic work when that sync
            // reports success, and the finally block cancels the periodic work right away in every
            // case as well.
            mOneTimeWorkRequest = new OneTimeWorkRequest.Builder(SyncStepData.class).build();
            mWorkManager.enqueue(mOneTimeWorkRequest);
            try {
                mWorkManager.getWorkInfoByIdLiveData(mOneTimeWorkRequest.getId()).observe(activity, new Observer<WorkInfo>() {
                    public void onChanged(@Nullable WorkInfo workInfo) {
                        if (workInfo != null && workInfo.getState().isFinished() && workInfo.getOutputData().getBoolean("result", false)) {
                            mWorkManager.cancelAllWorkByTag("Periodic");
                        }
                    }
                });
            } catch (Exception e) {
                Log.d("Web2rk","Error While stoping periodic request");
            } finally {
                mWorkManager.cancelAllWorkByTag("Periodic");
            }
            myIntent.setAction("test.action.stop");
        }
        activity.startService(myIntent);
    }
    /**
     * Disconnecting turns tracking off and rebuilds. Connecting shows the given message as a toast
     * and requests location permission under code 3, which continues into checkIsGpsEnabled once
     * granted.
     */
    public void showGPS(String message) {
        GpsController controller = new GpsController(context);
        if (message.equals("Disconnecting from GPS")) {
            controller.OffGps();
            reloadActivity();
        } else {
            Toast.makeText(this.getContext(), message, Toast.LENGTH_SHORT).show();
            this.verifyPermissions(this.getActivity(), 3, this.permissions);
        }
    }
    /**
     * Disconnect clears the flag, then disableServices checks whether step notifications can be
     * turned off, then rebuilds. Connect opens the registration screen under request code 2, and
     * either outcome rebuilds in onActivityResult.
     */
    public void startSHealthActivity(String message) {
        if (message.equals("DisconnectSHealth")) {
            DashboardControllerActivity.sharedPrefMemory.setIsSHealthConnected(false);
            DashboardControllerActivity.sharedPrefMemory.commit();
            disableServices("SHealth");
            reloadActivity();
            return;
        }
        Toast.makeText(this.getContext(), "Connecting to SHealth", Toast.LENGTH_SHORT).show();
        startActivityForResult(new Intent(context, SHealthRegisterActivity.class), 2);
    }

    /**
     * Shown when the system location dialog was cancelled. OK opens the location source settings
     * through the host activity under REQUEST_PERMISSIONFROM_GPS and rebuilds; Cancel only
     * rebuilds.
     */
    public void displayPromptForEnablingGPS(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
        final String message = context.getResources().getString(R.string.gpspermission);
        builder.setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.okay),
                        new DialogInterface.OnClickListener() {
                            public void onClick(@SuppressWarnings("unused") final DialogInterface d, @SuppressWarnings("unused") final int id) {
                                getActivity().startActivityForResult(new Intent(action), DashboardControllerActivity.REQUEST_PERMISSIONFROM_GPS);
                                d.dismiss();
                                reloadActivity();
                            }
                        })
                .setNegativeButton(context.getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface d, @SuppressWarnings("unused") final int id) {
                                d.cancel();
                                reloadActivity();
                            }
                        });
        builder.create().show();
    }

    /**
     * Drives the spinner and watches navigation inside provider flows: it returns to the list on
     * the app's callback URLs and moves Google account sign-in out to a Custom Tab.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("Web2rk", "Url being loaded\n"+url);
            // The spinner is shown for every navigation and hidden again by the matching rules
            // below or by onPageCommitVisible.
            progress_view.setVisibility(View.VISIBLE);

            // These sign-in pages keep the spinner hidden so it does not cover the login form.
            if(url.contains("https://www.fitbit.com/login/transferpage?disableThirdPartyLogin")||url.contains("https://accounts.fitbit.com/login?targetUrl")){
                progress_view.setVisibility(View.GONE);
            }
            // Callback URLs come from the base URL by replacing "/v1/health" with "/callback/" or
            // "/defaultcallback/". For example, a base ending in "/v1/health" yields one ending in
            // "/callback/". On a match the WebView is hidden and the list refetched, yet false is
            // still returned, so the callback page loads behind the list.
            if(url.contains(new URLS(context).getBaseUrl().replace("/v1/health","/callback/"))||
                    url.contains(new URLS(context).getBaseUrl().replace("/v1/health","/defaultcallback/"))){

                if (progress_view.getVisibility() == View.VISIBLE) {
                    progress_view.setVisibility(View.GONE);
                }
                Log.i("Web2rk", "Redirecting to App Control after callback");
                devicesWebView.setVisibility(View.GONE);
                fetchDevicesFromServer();
            }
            Log.i("ResearchDroid","redirect url  "+url);
            // Google sign-in opens in a Custom Tab instead of the WebView. Returning true stops
            // the WebView from loading it, and the WebView is hidden so the list shows when the
            // user comes back.
            if (url.contains("https://accounts.google.com")) {
                Log.i("Web2rk", "Redirecting to Chrome Custom tabs for Google Fit authentication");
                Uri uri = Uri.parse(url);
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(getResources().getColor(R.color.colorAccent));
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(context, uri);
                if (progress_view.getVisibility() == View.VISIBLE) {
                    progress_view.setVisibility(View.GONE);
                }
                devicesWebView.setVisibility(View.GONE);
                return true;
            }
            return false;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }
        @Override
        public void onPageFinished(WebView view, String url) {
            // Puts the toolbar into browse mode only while the WebView is visible, matching the
            // corresponding branch in onResume.
            if(devicesWebView.getVisibility()==View.VISIBLE){
                backButton.setVisibility(View.VISIBLE);
                backButtonLabel.setVisibility(View.VISIBLE);
                alertmessage.setVisibility(View.GONE);
                syncDataView.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            // Hides the spinner once the new page's content is first drawn.
            if (progress_view.getVisibility() == View.VISIBLE) {
                progress_view.setVisibility(View.GONE);
            }
            super.onPageCommitVisible(view, url);
        }
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }


}
